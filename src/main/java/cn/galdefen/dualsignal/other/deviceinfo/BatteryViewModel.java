package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.core.util.Pair;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery rows from the last sticky ACTION_BATTERY_CHANGED broadcast; FragmentBattery asks again
 * every second.
 */
public class BatteryViewModel extends BaseViewModel {

    public List<Pair<String, String>> getNormalInfo_battery(Activity activity) {
        List<Pair<String, String>> list = new ArrayList<>();
        Intent intent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return list;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_level), level * 100 / scale + "%"));
        String status;
        switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = activity.getString(R.string.deviceinfo_battery_charging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                status = activity.getString(R.string.deviceinfo_battery_full);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                status = activity.getString(R.string.deviceinfo_battery_discharging);
                break;
            default:
                status = activity.getString(R.string.deviceinfo_unknown);
        }
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_status), status));
        String plugged;
        switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugged = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugged = "USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                plugged = activity.getString(R.string.deviceinfo_battery_wireless);
                break;
            default:
                plugged = activity.getString(R.string.deviceinfo_battery_unplugged);
        }
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_plugged), plugged));
        boolean good = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) == BatteryManager.BATTERY_HEALTH_GOOD;
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_health), activity.getString(good ? R.string.deviceinfo_battery_good : R.string.deviceinfo_unknown)));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_voltage), intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV"));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_temperature), intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0 + " °C"));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_battery_technology), String.valueOf(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))));
        return list;
    }
}

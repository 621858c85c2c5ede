package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiSettingsTest {

    @Test
    public void lostWifiAlarmIsStoredWhereTheServiceReadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SettingFragmentWifi activity = Robolectric.buildActivity(SettingFragmentWifi.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_main);
        ListPreference alarm = (ListPreference) f.findPreference(app.getString(R.string.setting_lostwifi_alarm_key));
        assertEquals(app.getString(R.string.setting_lostwifi_alarm_close), alarm.getSummary());
        assertEquals(app.getString(R.string.setting_lostwifi_alarm_close_value), alarm.getValue());

        String on = app.getString(R.string.setting_lostwifi_alarm_on_value);
        assertTrue(alarm.getOnPreferenceChangeListener().onPreferenceChange(alarm, on));
        alarm.setValue(on);
        assertEquals(app.getString(R.string.setting_lostwifi_alarm_on), alarm.getSummary());
        assertEquals(on, app.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE)
                .getString(app.getString(R.string.setting_lostwifi_alarm_key), ""));
    }

    @Test
    public void cancelledRequestAndRestoreInANewProcessKeepTheScreen() throws Exception {
        GpsSettingsTest.cancelledRequestAndRestore(SettingFragmentWifi.class);
    }
}

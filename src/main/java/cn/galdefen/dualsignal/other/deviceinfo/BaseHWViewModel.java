package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.util.Pair;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hardware rows of the Device tab: maker, model, board, CPU, screen and memory.
 */
public class BaseHWViewModel extends BaseViewModel {

    public List<Pair<String, String>> getBaseHWInfo(Activity activity) {
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_manufacturer), Build.MANUFACTURER));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_brand), Build.BRAND));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_model), Build.MODEL));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_device), Build.DEVICE));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_board), Build.BOARD));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_hardware), Build.HARDWARE));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_abis), Arrays.toString(Build.SUPPORTED_ABIS)));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_cpu_cores), String.valueOf(Runtime.getRuntime().availableProcessors())));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_resolution), dm.widthPixels + " x " + dm.heightPixels));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_density), dm.densityDpi + " dpi"));
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_ram), mi.totalMem / 1024 / 1024 + " MB"));
        return list;
    }
}

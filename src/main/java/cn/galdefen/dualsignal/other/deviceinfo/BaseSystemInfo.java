package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.os.Build;

import androidx.core.util.Pair;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * System rows of the Device tab: Android release, API level, build and kernel.
 */
public class BaseSystemInfo {

    public static List<Pair<String, String>> getSystemInfo(Activity activity) {
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_android_version), Build.VERSION.RELEASE));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_api_level), String.valueOf(Build.VERSION.SDK_INT)));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_security_patch), Build.VERSION.SECURITY_PATCH));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_build_id), Build.DISPLAY));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_fingerprint), Build.FINGERPRINT));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_kernel), System.getProperty("os.version")));
        list.add(new Pair<>(activity.getString(R.string.deviceinfo_language), Locale.getDefault().toString()));
        return list;
    }
}

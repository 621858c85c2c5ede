/*
 * Answers two kinds of question for the signal features: whether the stored settings leave
 * network, GPS or Wi‑Fi testing switched on, and whether the runtime permissions each feature
 * needs have been granted. The setting checks read string values from the private preferences file
 * named by Const.mysetting and compare them with the matching "on" string resource. The permission
 * checks go through ActivityCompat.checkSelfPermission. Every method is static and keeps no state,
 * so callers may ask in any order.
 */
package cn.galdefen.dualsignal.tools;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;

/**
 * 判断设备相应信号功能是否开启
 */
public class IfTest {
    public static final int PERMISSION_OK = 1;
    public static final int PERMISSION_PHONE = -2;
    public static final int PERMISSION_LOCATION = -1;

    public IfTest() {
        super();
    }

    /**
     * Returns true when the stored value equals the "on" resource string. That same string is the
     * default, so a key that was never written also counts as on; any other stored string gives
     * false.
     */
    public static boolean networkTest(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                Const.mysetting, Context.MODE_PRIVATE);
        if (sharedPref.getString(
                context.getResources().getString(R.string.setting_network_iftest_key),
                context.getResources().getString(R.string.setting_networkiftest_on)).
                equals(context.getResources().getString(R.string.setting_networkiftest_on))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as networkTest, applied to the GPS key and the GPS "on" string.
     */
    public static boolean gpsTest(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                Const.mysetting, Context.MODE_PRIVATE);
        if (sharedPref.getString(
                context.getResources().getString(R.string.setting_gps_iftest_key),
                context.getResources().getString(R.string.setting_gpsiftest_on)).
                equals(context.getResources().getString(R.string.setting_gpsiftest_on))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule again, applied to the Wi‑Fi key and its "on" string.
     */
    public static boolean wifiTest(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                Const.mysetting, Context.MODE_PRIVATE);
        if (sharedPref.getString(
                context.getResources().getString(R.string.setting_wifi_iftest_key),
                context.getResources().getString(R.string.setting_wifiiftest_on)).
                equals(context.getResources().getString(R.string.setting_wifiiftest_on))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Network testing needs both phone-state and fine-location access; if either one is missing
     * the result is false.
     */
    public static boolean networkTest_checkPermission(Context context) {
        return ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * GPS and Wi‑Fi testing each need only fine location.
     */
    public static boolean gpsTest_checkPermission(Context context) {
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean wifiTest_checkPermission(Context context) {
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * On API level 30 (Build.VERSION_CODES.R) and above this returns true without checking
     * anything. Below that level it reports whether WRITE_EXTERNAL_STORAGE is granted.
     */
    public static boolean Store_checkPermission(Context context) {
        boolean result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            result = true;
        } else {
            result = (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }

    // 判断是否有电话权限
    public static boolean checkPermission_phone(Context context) {
        boolean result = false;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }

    // 判断是否有位置权限
    public static boolean checkPermission_location(Context context) {
        boolean result = false;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }

        return result;
    }
}

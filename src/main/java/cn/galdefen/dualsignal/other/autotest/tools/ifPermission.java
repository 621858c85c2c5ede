/*
 * Checks whether the app holds the system grants its automation needs: overlay drawing, the
 * AutoService accessibility service, storage writing and exemption from battery optimisation. Most
 * checks read the system Settings provider or system services on the spot and keep no state, so
 * each call reflects the current setting. The static checks with no Context parameter use the
 * application context from MyApplication.get(). ifShowDialogPermission combines the overlay and
 * accessibility checks.
 */
package cn.galdefen.dualsignal.other.autotest.tools;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;

public class ifPermission {
    private static final String TAG = "ifPermission";

    /**
     * Returns true when either the overlay or the accessibility grant is missing, and false only
     * when both are present.
     */
    public static boolean ifShowDialogPermission() {
        if (isFloatPermEnabled()==true && isAccessPermEnabled()==true) {
            return false;
        }else {return true;}
    }

    //悬浮窗
    public static boolean isFloatPermEnabled() {
        // Settings.canDrawOverlays needs API 23 or higher, and this check takes no other path.
        return Settings.canDrawOverlays(MyApplication.get());
    }

    //辅助
    public static boolean isAccessibilityOn(Context mContext) {

            // This is a substring test on the raw enabled-services string. Any entry containing
            // "package/AutoService class name" counts, and the master accessibility switch is not
            // read.
            int found = 0;
            ContentResolver cr = mContext.getContentResolver();
            String str = Settings.Secure.getString(cr,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (str != null) {
                if (str.contains(mContext.getPackageName() + "/"
                        + AutoService.class.getName())) {
                    found = 1;
                }
            }

            if (found == 1) {
                return true;
            } else {
                return false;
            }

    }

    /**
     * 是否启动辅助服务
     */
    public static boolean isAccessPermEnabled() {
        // The component is built from the package name and the canonical class name, then compared
        // to each entry in the colon-separated list of enabled services.
        final String service = MyApplication.get().getPackageName() + "/" + AutoService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            // When the setting is absent, the exception is swallowed and accessibilityEnabled
            // stays 0, so the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(MyApplication.get()
                    .getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(MyApplication.get()
                    .getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                // Entries are compared whole and case-insensitively. For example,
                // "a/b.X:pkg/pkg.AutoService" splits into two entries, and the second matches.
                while (colonSplitter.hasNext()) {
                    String componentName = colonSplitter.next();
                    if (componentName.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Uses the same logic as isAccessPermEnabled, but reads Settings through the given context.
     * The service name still comes from MyApplication.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {

        final String service = MyApplication.get().getPackageName() + "/" + AutoService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext
                    .getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(mContext
                    .getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String componentName = colonSplitter.next();
                    if (componentName.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * 检查悬浮窗权限
     */
    public static boolean checkFloatPermission(Context context) {
        // From Android O on, the AppOps mode for the overlay op is also consulted, and the check
        // passes if canDrawOverlays is true or the mode is MODE_ALLOWED or MODE_IGNORED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Without an AppOpsManager the check reports no permission rather than throwing.
            if (appOpsMgr == null)
                return false;
            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            return Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * 检查存储写入权限
     */

    public static boolean Store_checkPermission(Context context) {
        // On Android R and above this returns true without querying anything. Below R it checks
        // the runtime grant of WRITE_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ActivityCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已忽略电池优化
     */
        public static boolean checkBattery() {
        // Asks PowerManager whether this package is on the battery-optimisation whitelist.
        PowerManager pm = (PowerManager) MyApplication.get().getSystemService(Context.POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(MyApplication.get().getPackageName())) {
            return true;
        }
        return false;
    }


}

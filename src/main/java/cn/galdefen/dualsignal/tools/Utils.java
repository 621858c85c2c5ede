package cn.galdefen.dualsignal.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 公共工具：用户等级与广告解锁、格式化、文件、分享、设备信息、尺寸
 */
public class Utils {
    private static final String TAG = "Utils";

    public static final String FILE_PROVIDER_AUTHORITY = "cn.galdefen.dualsignal.fileprovider";

    private static final String XML_BRIDGE = "xml_bridge";
    private static final String XML_USER = "isGooglePHP";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /* ************************************ 用户等级、广告解锁 ************************************ */

    /**
     * A membership is in force while the server marks it active (key35 == 1) and the type is a
     * paid one (1 to 3) or a check-in membership (-1). PhpUpCheckUser and LoginActivity write both
     * keys from the server's reply and clear them when it lapses.
     */
    private static boolean isMember(Context context) {
        int vipType = (int) PrefXML.getPref(context, XML_USER, "key33", 0);
        int active = (int) PrefXML.getPref(context, XML_USER, "key35", 0);
        return active == 1 && ((vipType >= 1 && vipType <= 3) || vipType == -1);
    }

    /**
     * Trial level: 0 no use limit (a member), 1 a new device (15 free uses of each counted
     * feature), 2 a device the server already knew (3 or 5 uses). PhpUpCheckIMEI stores the
     * server's answer in key37 (2 known device, 1 new); until it has answered the device counts
     * as new.
     */
    public static int get_ava_level(Context context) {
        if (isMember(context)) return 0;
        int imeiState = (int) PrefXML.getPref(context, XML_USER, "key37", 0);
        return imeiState == 2 ? 2 : 1;
    }

    /**
     * 0 means the use limits never block: a member, or an AdBase unlock (ads watched in AdBase2)
     * still running. 1 means the trial counts apply.
     */
    public static int get_ad_level(Context context) {
        if (isMember(context)) return 0;
        return isAdbaseUnlocked(context) ? 0 : 1;
    }

    /**
     * AdBase2 stores elapsedRealtime under xml_bridge_ad_adbase_time_key while its points are 10
     * or more; the points give the length: 10-11 30 minutes, 12-14 one day, 15 and up two days.
     * A run that has ended (or a stamp from before a reboot) clears the AdBase points.
     */
    private static boolean isAdbaseUnlocked(Context context) {
        int points = get_adbase_ad_point(context);
        if (points < 10) return false;
        long period;
        if (points < 12) {
            period = 30 * MINUTE;
        } else if (points < 15) {
            period = DAY;
        } else {
            period = 2 * DAY;
        }
        long start = (long) PrefXML.getPref(context, XML_BRIDGE, "xml_bridge_ad_adbase_time_key", 0L);
        long passed = SystemClock.elapsedRealtime() - start;
        if (start == 0 || passed < 0 || passed > period) {
            ad_clear(context);
            return false;
        }
        return true;
    }

    /**
     * True while an ad removal bought with ads in AdRM2 lasts. AdRM2 stores the start
     * (elapsedRealtime) under xml_bridge_ad_adrm_time_key on entering a tier: 10-11 points one
     * hour, 12-14 one day, 15 and up two days (the lengths its labels show). When the time is up,
     * or the stamp is from before a reboot, the AdRM points and tier flags are cleared.
     */
    public static boolean is_remove_ad(Context context) {
        int points = get_adrm_ad_point(context);
        if (points < 10) return false;
        long period;
        if (points < 12) {
            period = HOUR;
        } else if (points < 15) {
            period = DAY;
        } else {
            period = 2 * DAY;
        }
        long start = (long) PrefXML.getPref(context, XML_BRIDGE, "xml_bridge_ad_adrm_time_key", 0L);
        long passed = SystemClock.elapsedRealtime() - start;
        if (start == 0 || passed < 0 || passed > period) {
            ad_adrm_clear(context);
            return false;
        }
        return true;
    }

    /**
     * The VIP unlock bar shows while the use limits apply.
     */
    public static boolean getIsShownVipBar(Context context) {
        return get_ad_level(context) != 0;
    }

    private static int sumPoints(Context context, String... keys) {
        int sum = 0;
        for (String key : keys) {
            sum += (int) PrefXML.getPref(context, XML_BRIDGE, key, 0);
        }
        return sum;
    }

    private static final String[] ADBASE_POINT_KEYS = pointKeys("xml_bridge_adbase_ad_", 4);
    private static final String[] ADSEC_POINT_KEYS = pointKeys("xml_bridge_adsec_ad_", 4);
    private static final String[] ADFOR_POINT_KEYS = pointKeys("xml_bridge_adfor_ad_", 4);
    private static final String[] ADRM_POINT_KEYS = pointKeys("xml_bridge_adrm_ad_", 4);
    private static final String[] CHECKIN_POINT_KEYS = pointKeys("xml_bridge_checkin_ad_", 1);

    /**
     * The counters the ad pages write per ad slot: view, review, review2, review3 and
     * view_next (e.g. xml_bridge_adbase_ad_1_review_point_key).
     */
    private static String[] pointKeys(String prefix, int slots) {
        String[] parts = {"view", "review", "review2", "review3", "view_next"};
        String[] keys = new String[slots * parts.length];
        int i = 0;
        for (int slot = 1; slot <= slots; slot++) {
            for (String part : parts) {
                keys[i++] = prefix + slot + "_" + part + "_point_key";
            }
        }
        return keys;
    }

    public static int get_adbase_ad_point(Context context) {
        return sumPoints(context, ADBASE_POINT_KEYS);
    }

    public static int get_adsec_ad_point(Context context) {
        return sumPoints(context, ADSEC_POINT_KEYS);
    }

    public static int get_adfor_ad_point(Context context) {
        return sumPoints(context, ADFOR_POINT_KEYS);
    }

    public static int get_adrm_ad_point(Context context) {
        return sumPoints(context, ADRM_POINT_KEYS);
    }

    public static int get_checkin_point(Context context) {
        return sumPoints(context, CHECKIN_POINT_KEYS);
    }

    private static void clearKeys(Context context, String[] keys) {
        for (String key : keys) {
            PrefXML.remove(context, XML_BRIDGE, key);
        }
    }

    /**
     * Ends the AdBase unlock: its points, its stamps and the unlock type.
     */
    public static void ad_clear(Context context) {
        clearKeys(context, ADBASE_POINT_KEYS);
        clearKeys(context, ADSEC_POINT_KEYS);
        clearKeys(context, ADFOR_POINT_KEYS);
        clearKeys(context, new String[]{"xml_bridge_ad_adbase_time_key", "xml_bridge_ad_adbase_time_update_key",
                "xml_bridge_ad_adsec_time_update_key", "xml_bridge_ad_adfor_time_update_key", "xml_bridge_ad_all_type_key"});
    }

    /**
     * Ends the AdRM ad removal: its points, its start and its tier flags.
     */
    public static void ad_adrm_clear(Context context) {
        clearKeys(context, ADRM_POINT_KEYS);
        clearKeys(context, new String[]{"xml_bridge_ad_adrm_time_key", "xml_bridge_ad_adrm_time_update_key",
                "key_adrm_ad_point_unlock_1hour_if_ing", "key_adrm_ad_point_unlock_4hour_if_ing",
                "key_adrm_ad_point_unlock_8hour_if_ing"});
    }

    /**
     * Drops the check-in points gathered by watching ads.
     */
    public static void ad_check_clear(Context context) {
        clearKeys(context, CHECKIN_POINT_KEYS);
        PrefXML.remove(context, XML_BRIDGE, "xml_bridge_checkin_time_update_key");
    }

    /**
     * Label of the dialogs' neutral button that opens the watch-ads page.
     */
    public static String StrNeutralButton() {
        return Locale.getDefault().getLanguage().contains("zh") ? "看广告解锁" : "Unlock by ads";
    }

    /**
     * An ad SDK message made fit for one line of the track log (AdTrackManager records are split
     * by lines).
     */
    public static String getAdErrorString(String message) {
        if (message == null) return "";
        return message.replace("\r", " ").replace("\n", " ");
    }

    public static String getAdErrorStringYlh(String message) {
        return getAdErrorString(message);
    }

    /* ************************************ 格式化 ************************************ */

    /**
     * Rounded half up to scale decimals. A double, as SpeedTestMain stores the result in Double
     * fields; callers that show it concatenate it.
     */
    public static double formatDouble(int scale, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static float formatFloat(int scale, float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) return value;
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static String formatUTC(long time, String pattern) {
        // A null pattern (the auto test report passes one) gives the full date and time.
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String getTime(String pattern) {
        return formatUTC(System.currentTimeMillis(), pattern);
    }

    /**
     * A length of time given in milliseconds, as days, hours, minutes and seconds; zero reads
     * getTimerdiff_zero + utils_getTimerdiff_second.
     */
    public static String getTimerdiff(Context context, long diff) {
        long seconds = diff / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append(context.getString(R.string.utils_getTimerdiff_day));
        if (hours > 0) sb.append(hours).append(context.getString(R.string.utils_getTimerdiff_hour));
        if (minutes > 0) sb.append(minutes).append(context.getString(R.string.utils_getTimerdiff_minute));
        if (secs > 0) sb.append(secs).append(context.getString(R.string.utils_getTimerdiff_second));
        if (sb.length() == 0) {
            sb.append(context.getString(R.string.getTimerdiff_zero))
                    .append(context.getString(R.string.utils_getTimerdiff_second));
        }
        return sb.toString();
    }

    public static String getTimerdiff(Context context, int diffMillis) {
        return getTimerdiff(context, (long) diffMillis);
    }

    /**
     * Time between two records, both in milliseconds.
     */
    public static String getTimerdiff(Context context, long time, long preTime) {
        return getTimerdiff(context, time - preTime);
    }

    public static int stringToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float stringToFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String getPercent(int num, int total) {
        if (total == 0) return "0%";
        return formatDouble(2, num * 100.0 / total) + "%";
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) size += getSize(f);
        }
        return size;
    }

    /**
     * The name up to its last dot, or the whole name when it has none; "a.b.db" gives "a.b".
     */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Size of a file, or of everything in a folder, formatted.
     */
    public static String getAutoFileOrFilesSize(String path) {
        return FormetFileSize(getSize(new File(path)));
    }

    /**
     * Age in whole days of a file modified at modified; 15 or more means the cached file has
     * expired and is offered for deletion.
     */
    public static int getWarnDelStr(long now, long modified) {
        return (int) ((now - modified) / DAY);
    }

    /* ************************************ 文件 ************************************ */

    /**
     * The private folders under filesDir that the app keeps its data in; the list screens call
     * listFiles() on them.
     */
    public static void createFileFromData(Context context) {
        String[] folders = {Const.dBholder, Const.dBholderSIM2, Const.dBholderGps, Const.dBholderWifi,
                Const.dBholdertemp, Const.dBholdercsv, Const.dBholderqrcode, Const.dBholderAutoTest,
                Const.repholderAutoTest, Const.dBholderAdSelf, Const.dBholderAdTrackLog, Const.dBholderNmea};
        for (String folder : folders) {
            new File(context.getFilesDir(), folder).mkdirs();
        }
        for (String name : qrcodeFolders()) {
            new File(context.getFilesDir(), Const.dBholderqrcode + File.separator + name).mkdirs();
        }
    }

    /**
     * The public folders under Download/mySignalTest (and the private ones), made directly on
     * every level but Android 10, where the app may only write there through MediaStore/SAF.
     */
    public static void creatAppFiles(Context context) {
        createFileFromData(context);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) return;
        String[] paths = {Const.dbPathInStore, Const.dbPathInStoreSIM2, Const.dbPathInStoreGPS, Const.dbPathInStoreWifi,
                Const.dbPathSet, Const.repPathSet, Const.otherPath_inflator_bigfile};
        for (String path : paths) {
            new File(path).mkdirs();
        }
        for (String name : qrcodeFolders()) {
            new File(publicQrcodeRoot() + name).mkdirs();
        }
    }

    private static String[] qrcodeFolders() {
        return new String[]{Const.qrcodeContactAssetsHolderName, Const.qrcodeSmsAssetsHolderName,
                Const.qrcodeWebAssetsHolderName, Const.qrcodeEmailAssetsHolderName, Const.qrcodeCalendarAssetsHolderName,
                Const.qrcodeDialAssetsHolderName, Const.qrcodeLocAssetsHolderName, Const.qrcodeWifiAssetsHolderName,
                Const.qrcodeApkAssetsHolderName, Const.qrcodeTxtAssetsHolderName};
    }

    private static String publicQrcodeRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + Const.holder + File.separator + Const.dBholderqrcode + File.separator;
    }

    private static void setQrcodePaths(String root) {
        Const.qrcode_contact_Path = root + Const.qrcodeContactAssetsHolderName + File.separator;
        Const.qrcode_sms_Path = root + Const.qrcodeSmsAssetsHolderName + File.separator;
        Const.qrcode_web_Path = root + Const.qrcodeWebAssetsHolderName + File.separator;
        Const.qrcode_email_Path = root + Const.qrcodeEmailAssetsHolderName + File.separator;
        Const.qrcode_calendar_Path = root + Const.qrcodeCalendarAssetsHolderName + File.separator;
        Const.qrcode_dial_Path = root + Const.qrcodeDialAssetsHolderName + File.separator;
        Const.qrcode_loc_Path = root + Const.qrcodeLocAssetsHolderName + File.separator;
        Const.qrcode_wifi_Path = root + Const.qrcodeWifiAssetsHolderName + File.separator;
        Const.qrcode_apk_Path = root + Const.qrcodeApkAssetsHolderName + File.separator;
        Const.qrcode_txt_Path = root + Const.qrcodeTxtAssetsHolderName + File.separator;
    }

    /**
     * Points the QR code save folders at the public store (needs storage permission).
     */
    public static void getPathQrcode() {
        setQrcodePaths(publicQrcodeRoot());
    }

    /**
     * Points the QR code save folders at the private files dir.
     */
    public static void getPathQrcodeFromData(Context context) {
        setQrcodePaths(context.getFilesDir().getPath() + File.separator + Const.dBholderqrcode + File.separator);
    }

    /**
     * Deletes everything inside the folder (sub folders included), keeping the folder.
     */
    public static void delAllFile(String path) {
        File[] list = new File(path).listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                delAllFile(f.getPath());
            }
            f.delete();
        }
    }

    public static boolean fileIsExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyFile(String oldPath, String newPath) {
        try (InputStream in = new FileInputStream(oldPath);
             OutputStream out = new FileOutputStream(newPath)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a file (path) or content:// document (its string) to a target URI, e.g. a new
     * MediaStore or SAF document. Returns whether the copy succeeded.
     */
    public static boolean copyFilesURL(Context context, String oldPath, Uri targetUri) {
        if (targetUri == null) return false;
        try (InputStream in = oldPath.startsWith("content://")
                    ? context.getContentResolver().openInputStream(Uri.parse(oldPath))
                    : new FileInputStream(oldPath);
             OutputStream out = context.getContentResolver().openOutputStream(targetUri)) {
            if (in == null || out == null) return false;
            return copyStream(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a document the user picked (or a granted public file) into the app's storage.
     */
    public static void copyFileUriToInStorage(Context context, Uri uri, String newPath) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return;
            try (OutputStream out = new FileOutputStream(newPath)) {
                copyStream(in, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
            if (name != null && name.contains("/")) {
                name = name.substring(name.lastIndexOf('/') + 1);
            }
        }
        return name;
    }

    public static boolean deleteFileSAF(Context context, Uri uri) {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whether the user has granted (and the app kept) read and write access to the SAF tree.
     */
    public static boolean isGrantSAF(Context context, String treeUri) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().toString().equals(treeUri)
                    && permission.isReadPermission() && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /* ************************************ 分享 ************************************ */

    private static void share(Context context, String path, String type, String title) {
        File file = new File(path);
        if (!file.exists()) return;
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void shareFile(Context context, String path, String title) {
        share(context, path, "*/*", title);
    }

    public static void shareImg(Context context, String path, String title) {
        share(context, path, "image/*", title);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /* ************************************ 设备 ************************************ */

    public static boolean isNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class NetUtil {
        public static final int NETWORK_MOBILE = 0;
        public static final int NETWORK_NONE = 1;
        public static final int NETWORK_WIFI = 2;

        /**
         * 1 no network, 0 mobile data, 2 WiFi (or another connection).
         */
        public static int getNetWorkStart(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return NETWORK_NONE;
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
        }
    }

    /**
     * Whether location (GPS or network) is switched on.
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean checkNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether the app is exempt from battery optimisation.
     */
    public static boolean checkBattery(Context context) {
        // Battery optimisation exists from Android 6 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * The device id sent to the server as "imei": the IMEI where the system still gives it,
     * otherwise an id made once and kept. Stored so getDeviceID_XML returns the same value.
     */
    public static String getDeviceID(Activity activity) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) id = tm.getDeviceId();
        } catch (Exception e) {
            // no permission, or not given to apps on this Android version
        }
        if (TextUtils.isEmpty(id)) {
            return getDeviceID_XML(activity);
        }
        PrefXML.putPref(activity, XML_BRIDGE, "xml_bridge_device_id_key", id);
        return id;
    }

    /**
     * The stored device id (made on first use).
     */
    public static String getDeviceID_XML(Context context) {
        String id = (String) PrefXML.getPref(context, XML_BRIDGE, "xml_bridge_device_id_key", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefXML.putPref(context, XML_BRIDGE, "xml_bridge_device_id_key", id);
        }
        return id;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Locale getLanguage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void vibratorTone(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(200);
    }

    public static void keyboardClose(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True the first time it is called on a calendar day for this key, false after that.
     */
    public static boolean doDailyTask(Context context, String key) {
        String today = formatUTC(System.currentTimeMillis(), "yyyyMMdd");
        if (today.equals(PrefXML.getPref(context, XML_BRIDGE, key, ""))) return false;
        PrefXML.putPref(context, XML_BRIDGE, key, today);
        return true;
    }

    /**
     * WGS-84 (GPS) to BD-09 (Baidu map) coordinates, through GCJ-02. Returns {lat, lon}.
     */
    public static double[] wgs84ToBd09(double lat, double lon) {
        final double a = 6378245.0;
        final double ee = 0.00669342162296594323;
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        double gcjLat = lat + dLat;
        double gcjLon = lon + dLon;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * xPi);
        double theta = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /* ************************************ 尺寸 ************************************ */

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Device height in pixels.
     */
    public static int getHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * dp to px with the system density (for callers without a Context).
     */
    public static int Dp2Px(int dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

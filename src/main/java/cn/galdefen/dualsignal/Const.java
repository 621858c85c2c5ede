package cn.galdefen.dualsignal;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量：文件夹名、公共存储路径、设置文件名、服务器行号
 */
public class Const {

    /**
     * Folder names under the app's private files dir (getFilesDir()). Utils.createFileFromData
     * creates each of them; the list screens call listFiles() on them.
     */
    public static final String dBholder = "dBholder";              // SIM1 测试缓存
    public static final String dBholderSIM2 = "dBholderSIM2";      // SIM2 测试缓存
    public static final String dBholderGps = "dBholderGps";        // GPS 测试缓存
    public static final String dBholderWifi = "dBholderWifi";      // WiFi 测试缓存
    public static final String dBholdertemp = "dBholdertemp";      // 临时文件
    public static final String dBholdercsv = "dBholdercsv";        // 导出的csv
    public static final String dBholderqrcode = "dBholderqrcode";  // 二维码
    public static final String dBholderAutoTest = "dBholderAutoTest";   // 自动测试数据
    public static final String repholderAutoTest = "repholderAutoTest"; // 自动测试报告
    public static final String dBholderAdSelf = "dBholderAdSelf";  // 自有广告素材
    public static final String dBholderAdTrackLog = "dBholderAdTrackLog"; // 广告/埋点日志
    public static final String dBholderNmea = "dBholderNmea";      // NMEA 数据

    /**
     * Folder under public Download. The SAF tree URIs in the code hard-code Download/mySignalTest.
     */
    public static final String holder = "mySignalTest";

    private static final String downloadRoot = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + holder + File.separator;

    /**
     * Public store folders (absolute, ending with a separator: callers append file names).
     */
    public static final String dbPathInStore = downloadRoot + dBholder + File.separator;
    public static final String dbPathInStoreSIM2 = downloadRoot + dBholderSIM2 + File.separator;
    public static final String dbPathInStoreGPS = downloadRoot + dBholderGps + File.separator;
    public static final String dbPathInStoreWifi = downloadRoot + dBholderWifi + File.separator;
    public static final String dbPathSet = downloadRoot + dBholderAutoTest + File.separator;
    public static final String repPathSet = downloadRoot + repholderAutoTest + File.separator;
    public static final String otherPath_inflator_bigfile = downloadRoot + "other" + File.separator + "bigfile" + File.separator;

    /**
     * Sub folders of dBholderqrcode, one per QR code type.
     */
    public static final String qrcodeContactAssetsHolderName = "contact";
    public static final String qrcodeSmsAssetsHolderName = "sms";
    public static final String qrcodeWebAssetsHolderName = "web";
    public static final String qrcodeEmailAssetsHolderName = "email";
    public static final String qrcodeCalendarAssetsHolderName = "calendar";
    public static final String qrcodeDialAssetsHolderName = "dial";
    public static final String qrcodeLocAssetsHolderName = "loc";
    public static final String qrcodeWifiAssetsHolderName = "wifi";
    public static final String qrcodeApkAssetsHolderName = "apk";
    public static final String qrcodeTxtAssetsHolderName = "txt";

    /**
     * Where saved QR codes go; filled by Utils.getPathQrcode (public store) or
     * Utils.getPathQrcodeFromData (private files dir).
     */
    public static String qrcode_contact_Path;
    public static String qrcode_sms_Path;
    public static String qrcode_web_Path;
    public static String qrcode_email_Path;
    public static String qrcode_calendar_Path;
    public static String qrcode_dial_Path;
    public static String qrcode_loc_Path;
    public static String qrcode_wifi_Path;
    public static String qrcode_apk_Path;
    public static String qrcode_txt_Path;

    /**
     * Settings preferences file read by the services and written by the settings screens.
     */
    public static final String mysetting = "mysetting";

    /**
     * Shown where a value is not available.
     */
    public static final String String_NA_Char = "N/A";

    /**
     * Server rows sent as "id=" to get_map_param_signal.php and get_AD_signal.php.
     */
    public static int getMapPhpLineId() {
        return 1;
    }

    public static int getAdsPhpLineId() {
        return 3;
    }

    public static int getAdsPosPhpLineId() {
        return 4;
    }
}

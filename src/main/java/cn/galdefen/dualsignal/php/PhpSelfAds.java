package cn.galdefen.dualsignal.php;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * The app's own ads (shown when no ad network is reachable): asks the server for the current
 * self-ad material and, when its version is newer than the one stored, keeps it (text JSON, icon,
 * image) in files/Const.dBholderAdSelf. The self-ad screens read it back from there.
 */
public class PhpSelfAds {
    private static final String TAG = "PhpSelfAds";
    public static final String AD_TEXT = "ad_self_text.json";
    public static final String AD_ICON = "ad_self_icon.jpg";
    public static final String AD_IMAGE = "ad_self_image.jpg";
    /**
     * Reply: back_ifinsert (1 found), back_result_code (self-ad version), back_result_textjson (the
     * ad text), back_result_url (its picture, kept as icon and image). The version is stored only
     * after all three files were written.
     */
    public static void phpGetAD(final Context context, final String postData) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(PhpConst.PHP_URL + PhpConst.PHP_URL_SUB_GET_AD);
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    OutputStream outputStream = http.getOutputStream();
                    outputStream.write(postData.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    if (http.getResponseCode() != 200) {
                        Logger.i(TAG, "http.getResponseCode()------------------" + http.getResponseCode());
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        http.disconnect();
                    }
                    String returnResult = sb.toString();
                    Logger.i(TAG, "returnResultString-------------" + returnResult);
                    if (TextUtils.isEmpty(returnResult)) {
                        return;
                    }
                    JSONObject obj = new JSONObject(returnResult);
                    if (obj.getInt("back_ifinsert") != 1) {
                        return;
                    }
                    int version = obj.getInt("back_result_code");
                    int stored = (int) PrefXML.getPref(context, "xml_bridge", "xml_bridge_ad_self_allow_synl", 0);
                    if (stored >= version) {
                        return;
                    }
                    String picUrl = obj.getString("back_result_url");
                    boolean all = saveText(context, obj.getString("back_result_textjson"))
                            && saveToFile(context, picUrl, AD_ICON) && saveToFile(context, picUrl, AD_IMAGE);
                    Logger.i(TAG, "总保存===" + all);
                    if (all) {
                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad_self_allow_synl", version);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static File dir(Context context) {
        return new File(context.getFilesDir(), Const.dBholderAdSelf);
    }

    private static boolean saveText(Context context, String text) {
        File dir = dir(context);
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, AD_TEXT))) {
            os.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Downloads one material file, replacing the stored one only when complete. */
    private static boolean saveToFile(Context context, String url, String name) {
        File dir = dir(context);
        dir.mkdirs();
        File tmp = new File(dir, name + ".tmp");
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); FileOutputStream os = new FileOutputStream(tmp)) {
                byte[] buff = new byte[4096];
                int len;
                while ((len = in.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
            }
            return tmp.renameTo(new File(dir, name));
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return false;
        }
    }

    /** The stored self-ad text, or null when there is none. */
    public static JSONObject loadAdTextJsonFromFile(Context context, String name) {
        return PhpAdsConfig.loadAdTextJsonFromFile(context, new File(dir(context), name).getPath());
    }

    /** A stored self-ad picture, or null when there is none. */
    public static Bitmap loadImageFromFile(Context context, String name) {
        File file = new File(dir(context), name);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}

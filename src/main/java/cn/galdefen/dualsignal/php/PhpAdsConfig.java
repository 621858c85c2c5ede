/*
 * Fetches the ad configuration in the background. phpGetADConfig posts key_value to the server on
 * a new thread and reads a JSON reply. When the reply reports success, the review switch is on and
 * the server's config version is above the one stored in preferences, it calls saveJsonToFile to
 * download the config JSON into the app's private files directory. The stored version only
 * advances after saveJsonToFile reports success through the shared static flag, so a failed
 * download is tried again on a later call. loadAdTextJsonFromFile reads such a file back from a
 * given path and parses it, returning null when the file is missing or cannot be read or parsed.
 */
package cn.galdefen.dualsignal.php;

import android.content.Context;
import android.text.TextUtils;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PhpAdsConfig {


    private static final String TAG = "PhpAdsConfig";

    /**
     * Result of the most recent saveJsonToFile call. Every fetch thread shares it, so the call and
     * the read right after it hold the class lock.
     */
    private static boolean ifAllDownload_json = false;


    /**
     * 获取广告的配置文件
     */
    public static void phpGetADConfig(final Context context, final String key_value) {

        // The request runs on its own thread, so the method returns at once and gives the caller
        // no result; outcomes only show up in the saved file and the preference.
        new Thread() {
            @Override
            public void run() {
                URL url = null;
                String path = "https://www.app-server.example/" + "php/signaltest/get_AD_signal.php";
                try {
                    url = new URL(path);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    OutputStream out = conn.getOutputStream();
                    // key_value is sent as the raw POST body, encoded with the platform default
                    // charset by getBytes().
                    out.write(key_value.getBytes());
                    out.flush();
                    out.close();
                    if (conn.getResponseCode() == 200) {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + conn.getResponseCode());

                        // readLine strips line breaks, so a multi-line reply is joined into one
                        // string, which JSON parsing still accepts.
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder returnResultString = new StringBuilder();
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            returnResultString.append(line);
                        }
                        br.close();
                        conn.disconnect();
                        String returnResult = returnResultString.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResult);
                        // An empty body ends the thread quietly; new JSONObject("") would
                        // otherwise throw.
                        if (TextUtils.isEmpty(returnResult)) {
                            return;
                        }
                        // getInt throws JSONException when a key is missing or not numeric; the
                        // outer catch swallows it, so nothing is downloaded or stored.
                        JSONObject jObect = new JSONObject(returnResult);
                        int inSertFlag = jObect.getInt("back_ifinsert");//1 == 查询成功, 0 == 查询失败
                        if (inSertFlag == 1) {
                            Logger.i(TAG, "//查询成功");

                            // The default of 0 means the first run downloads whenever the server
                            // code is positive. Example: stored 3 and server 4 gives a download;
                            // stored 4 and server 4 does nothing.
                            int adConfig_allow_synl_pref = (int) PrefXML.getPref(context,
                                    "xml_bridge", "xml_bridge_ad_config_allow_synl", 0);
                            int result_code_from_backstage = jObect.getInt("back_result_code");

                            int result_url_whetherUpdate = jObect.getInt("back_result_url");
                            // A value of 0 stops before the version check, so no download happens
                            // even when the server version is newer.
                            if (result_url_whetherUpdate == 0) {//=应用审核=不要拉取广告配置==
                                Logger.i(TAG, "应用审核=不要拉取广告配置==");
                                return;
                            }

                            if (adConfig_allow_synl_pref < result_code_from_backstage) {

                                //=下载配置文件，已存在时覆盖保存==
                                synchronized (PhpAdsConfig.class) {
                                    saveJsonToFile(context, "ad_config_signal.json", "https://www.app-server.example/selfad/AdConfig/ad_config_signal.json");

                                    // The version is written only on success, so after a failure
                                    // the comparison above still finds stored < server and retries
                                    // the download next time.
                                    if (ifAllDownload_json  == true) {//=文件下载成功才记录版本==
                                        Logger.i(TAG, "总保存成功===");

                                        //=保存已同步的配置版本==
                                        PrefXML.putPref(context,
                                                "xml_bridge", "xml_bridge_ad_config_allow_synl", result_code_from_backstage);

                                    } else {
                                        Logger.i(TAG, "总保存失败===");
                                    }
                                }

                            }

                        } else if (inSertFlag == 0) {
                            Logger.i(TAG, "//查询失败");
                        }
                    } else {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }


    //========下载广告配置JSON并保存到本地===================
    private static void saveJsonToFile(Context context,String img_store, String img_httpurl) {
        // Streams the URL body into files/Const.dBholderAdSelf/img_store, replacing any existing
        // file. A read failure midway leaves the existing file untouched and the flag false.
        URL url = null;
        InputStream in = null;
        FileOutputStream os = null;
        try {
            //=获取网络JSON==
            url = new URL(img_httpurl);//-JSON-
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            in = conn.getInputStream();

            try {
                //=保存到文件夹==
                String path = context.getFilesDir().getPath() + File.separator + Const.dBholderAdSelf + File.separator;
                // If mkdirs fails, opening the output stream throws IOException, which the inner
                // catch turns into a false flag.
                File mediafile = new File(path);
                if (!mediafile.exists()) {
                    mediafile.mkdirs();
                }
                File file = new File(mediafile,img_store);
                // Data goes to a ".tmp" sibling in the same directory, and the rename then
                // replaces the target in one step.
                File tmpFile = new File(mediafile, img_store + ".tmp");
                os = new FileOutputStream(tmpFile);
                byte[] buff = new byte[4096];
                int len = 0;
                //=分块读取保存到手机上-----读取失败，则进入异常处理----
                while ((len = in.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
                // Closing before the rename makes sure every byte is written to disk. The second
                // close in finally is harmless for FileOutputStream.
                os.close();
                // renameTo reports failure by returning false, not by throwing, so it is turned
                // into an IOException to reach the catch that clears the flag.
                if (!tmpFile.renameTo(file)) {
                    throw new IOException("rename failed: " + file.getPath());
                }

                //=代表本文件保存成功
                ifAllDownload_json = true;
                Logger.i(TAG, "saveToFile===" + ifAllDownload_json);
            } catch (IOException e) {
                e.printStackTrace();

                //=代表本文件保存失败
                ifAllDownload_json = false;
                Logger.i(TAG, "saveToFile===" + ifAllDownload_json);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();

            //=网络获取失败
            ifAllDownload_json = false;
            Logger.i(TAG, "saveVideoToFile===" + ifAllDownload_json);
        }
    }


    //=读取Ad_TextJsonFromFile==
    public static JSONObject loadAdTextJsonFromFile(Context context,String ad_text_path) {
        // The path is used as given, not resolved against the files directory, so callers must
        // pass the full path that saveJsonToFile wrote to.
        File file = new File(ad_text_path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, the same way the network reply is read.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();

            String jsonString = sb.toString();

            // 将读取的JSON字符串转换成JSONObject对象
            return new JSONObject(jsonString);

        } catch ( IOException | JSONException e) {
            // Read and parse errors both give null, just like a missing file, so callers cannot
            // tell these cases apart.
            Logger.i(TAG, "errir"+e.toString());
            e.printStackTrace();
            return null;
        }
    }
}

package cn.galdefen.dualsignal.php;

import android.content.Context;
import android.text.TextUtils;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Reports an ad-free unlock (earned by watching ads in AdBase2 / AdRM2) to the server. When the
 * server has stored it (back_ifinsert 1), the boolean pref hadUpInfoKey under xml_bridge is set,
 * so the same unlock is not sent again.
 */
public class PhpAdFree {
    private static final String TAG = "PhpAdFree";

    public static void doPost(final Context context, final String params, final String hadUpInfoKey) {
        new Thread() {
            @Override
            public void run() {
                HttpsURLConnection http = null;
                BufferedReader br = null;
                try {
                    URL url = new URL(PhpConst.PHP_URL + PhpConst.PHP_URL_SUB_ADFREE);
                    http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    OutputStream outputStream = http.getOutputStream();
                    try {
                        outputStream.write(params.getBytes());
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                    Logger.i(TAG, "http.getResponseCode()------------------" + http.getResponseCode());
                    if (http.getResponseCode() != 200) {
                        return;
                    }
                    br = new BufferedReader(new InputStreamReader(http.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    String returnResultString = sb.toString();
                    Logger.i(TAG, "returnResultString-------------" + returnResultString);
                    if (TextUtils.isEmpty(returnResultString)) {
                        return;
                    }
                    JSONObject obj = new JSONObject(returnResultString);
                    if (obj.getInt("back_ifinsert") == 1) {//1 == 保存成功
                        PrefXML.putPref(context, "xml_bridge", hadUpInfoKey, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        }.start();
    }
}

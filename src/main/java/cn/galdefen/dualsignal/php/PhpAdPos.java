/*
 * Fetches ad position settings from a server on a background thread and copies them into a
 * SharedPreferences file named XML_POSID. getADPos posts the given body and parses the reply as
 * JSON. It continues only when back_ifinsert is 1 and back_result_url holds a JSON object string,
 * then compares that object's json_vcode with the code stored under xml_ad_json_vcode in
 * xml_bridge. A matching code skips the write. Otherwise saveJsonToXML copies each String, Integer
 * or Boolean entry, and the stored code is updated only if the commit succeeds. Failures are
 * caught and printed, and nothing is returned to the caller.
 */
package cn.galdefen.dualsignal.php;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PhpAdPos {

    private static final String TAG = "PhpAdPos";

    /**
     * Returns at once. All network and preference work runs on a new Thread, so the caller gets no
     * result and context is used after this method has returned.
     */
    public static void getADPos(Context context, String postDataJson) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String urlStr = "https://www.ads-server.example/php/signaltest/get_AD_signal.php";

                    URL url = new URL(urlStr);
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    // 设置允许输出
                    // 设置使用post的方式发送
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);

                    // 使用输出流发送数据到服务器
                    OutputStream outputStream = http.getOutputStream();
                    // The body is sent as given, encoded with the platform default charset. PhpAds
                    // calls this with a body of the form id= followed by
                    // Const.getAdsPosPhpLineId().
                    outputStream.write(postDataJson.getBytes());
                    outputStream.flush();
                    //要注意的是connection.getOutputStream会隐含的进行connect。
                    outputStream.close();

                    // Any status other than 200 only logs the code, and the reply body is not
                    // read.
                    if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        InputStream inputStream = http.getInputStream();
                        StringBuilder returnResult = new StringBuilder();
                        // Lines are joined without separators. The finally block disconnects even
                        // when reading throws.
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                            String line;
                            while ((line = bufferedReader.readLine()) != null)
                                returnResult.append(line);
                        } finally {
                            http.disconnect();
                        }
                        String returnResultString = returnResult.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        // An empty body ends the run quietly. A body that is not JSON, or one
                        // without back_ifinsert, throws and is printed by the outer catch.
                        if (TextUtils.isEmpty(returnResultString)) {
                            return;
                        }
                        JSONObject returnResultJson = new JSONObject(returnResultString);
                        int back_ifinsert = returnResultJson.getInt("back_ifinsert");

                        if (back_ifinsert == 1) {
                            if (returnResultJson.has("back_result_url")) {
                                String json = returnResultJson.getString("back_result_url");

                                // Defaults to 1 when the object has no json_vcode. With the stored
                                // default of 0, a first reply without json_vcode is saved and 1 is
                                // stored, and later replies without it then match and are skipped.
                                int json_vcode_HERE = 1;
                                // Stored code defaults to 0 when absent, so a first reply is
                                // written unless it carries json_vcode 0.
                                int xml_vcode_HERE = (int) PrefXML.getPref(context, "xml_bridge", "xml_ad_json_vcode", 0);

                                JSONObject jsonObject = new JSONObject(json);
                                if (jsonObject.has("json_vcode")) {
                                    json_vcode_HERE = jsonObject.getInt("json_vcode");
                                }

                                if (xml_vcode_HERE == json_vcode_HERE) {
                                    Logger.i(TAG, "json版本号一样，不更存广告位了");
                                    return;
                                }

                                // The version is recorded only after a successful commit, so a
                                // failed write is tried again on the next call with the same
                                // reply.
                                if (saveJsonToXML(context, jsonObject, "XML_POSID")) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_ad_json_vcode", json_vcode_HERE);
                                    Logger.i(TAG, "保存 XML_POSID 成功");
                                } else {
                                    Logger.i(TAG, "保存 XML_POSID 失败");
                                }

                            }
                        }
                    } else {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * 保存JSON文件至指定的SharedPreferences文件中。
     *
     * @param context 应用程序上下文
     * @param json    JSON对象
     * @param xmlName SharedPreferences文件名
     * @return 保存成功返回true，否则返回false
     */
    public static boolean saveJsonToXML(Context context, JSONObject json, String xmlName) {
        try {
            // Entries are added to the existing file without clearing it first, so keys missing
            // from a new reply keep their old values.
            SharedPreferences prefs = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            writeJsonToXML(editor, json);
            // commit writes synchronously and reports failure as false. An exception from
            // writeJsonToXML also yields false, and in that case none of the edits are committed.
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 将JSON文件中的数据写入到SharedPreferences文件中。
     */
    private static void writeJsonToXML(SharedPreferences.Editor editor, JSONObject json) throws JSONException {
        // Only String, Integer and Boolean values are kept. A whole number within int range parses
        // to Integer, while larger numbers, decimals, nested objects, arrays and null are skipped.
        for (int i = 0; i < json.length(); i++) {
            // names() is null only for an empty object, and then length() is 0 so this line never
            // runs.
            String key = Objects.requireNonNull(json.names()).getString(i);
            Object value = json.get(key);

            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
        }
    }

}

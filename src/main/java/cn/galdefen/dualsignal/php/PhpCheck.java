/*
 * Pulls server-side switches on a background thread. getMapParam posts key_value, and on a
 * successful reply uses version codes to decide whether the map SDK should be on. It stores that
 * choice (0 or 1) in preferences and, when the choice newly becomes 1, sets privacy consent and
 * initializes the location and map SDKs on the UI thread of the Activity passed as context. It
 * then parses a nested JSON string of feature flags and copies each flag that is present into a
 * boolean preference, leaving absent ones as they were. The previous map choice is read before any
 * write, which limits SDK initialization to a change into the enabled state.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 同步服务器配置参数
 */
public class PhpCheck {
    private static final String TAG = "PhpCheck";

    //=key_value：需要提交给后台的参数=
    public static void getMapParam(final Context context, Context applicationContext, final String key_value) {

        // The copy is made final so the anonymous Runnables can capture it. The SDKs receive this
        // context, while context itself is used for preferences and is cast to Activity for
        // runOnUiThread.
        final Context applicationcontext = applicationContext;
        new Thread() {
            @Override
            public void run() {
                URL url = null;
                // conn is declared outside the try so the finally block can disconnect on every
                // path, including the early return on an empty body.
                HttpsURLConnection conn = null;
                String path = "https://www.app-server.example/" + "php/signaltest/get_map_param_signal.php";
                try {
                    url = new URL(path);
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    OutputStream out = conn.getOutputStream();
                    // key_value is sent as the raw POST body, encoded with the platform default
                    // charset.
                    out.write(key_value.getBytes());
                    out.flush();
                    out.close();
                    if (conn.getResponseCode() == 200) {
                        Log.i(TAG, "register http.getResponseCode()------------------" + conn.getResponseCode());

                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder returnResultString = new StringBuilder();
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            returnResultString.append(line);
                        }
                        br.close();
                        String returnResult = returnResultString.toString();
                        Log.i(TAG, "inSert returnResultString in register-------------" + returnResult);
                        if (TextUtils.isEmpty(returnResult)) {
                            return;
                        }
                        JSONObject jObect = new JSONObject(returnResult);
                        // Without back_result_url the whole block is skipped, so neither the map
                        // choice nor any feature flag is written. A missing back_ifinsert throws,
                        // and the outer catch handles it.
                        boolean inSertFlag = jObect.getInt("back_ifinsert") == 1;//true == 查询成功
                        if (inSertFlag && jObect.has("back_result_url")) {

                            //上次保存的mapParam
                            int last_whether_to_set_map_param = (int) PrefXML.getPref(context,
                                    "xml_bridge", "xml_bridge_map_param", -1);

                            int whether_set_map_param = jObect.getInt("back_result_url");

                            //==后台获取到的两个版本号==
                            long last_version_code = jObect.getInt("back_result_code");
                            long present_version_code = jObect.getInt("back_result_previous_code");

                            //===本应用App的版本即时获取
                            long versionCode_from_app = Utils.getAppVersionCode(context);
                            Logger.i(TAG, "versionCode==获取服务器=" + last_version_code);

                            // Decision table, with server codes 120 and previous 119: an app at
                            // 120 follows back_result_url; an app at 119 stores 0; any other app
                            // code, such as 121 or 100, stores 1.
                            if (last_version_code == versionCode_from_app) {//=版本一致，由后台决定是否调用SDK
                                // 设置启用（1）还是停用（0）百度地图
                                if (whether_set_map_param == 0) {   //0=停用百度
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_map_param", 0);
                                } else if (whether_set_map_param == 1) { //=1=启用百度==

                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_map_param", 1);
                                    // Initialization runs only when the stored value was not
                                    // already 1, so repeated calls with the same answer do not run
                                    // it again.
                                    if (last_whether_to_set_map_param != 1) {
                                        //************SDK隐私合规的请求************

                                        //=在主线程初始化SDK==
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            // Consent is set on both the location client and the
                                            // map SDK before initialize is called.
                                            public void run() {
                                                LocationClient.setAgreePrivacy(true);
                                                SDKInitializer.setAgreePrivacy(applicationcontext, true);
                                                // An initialization failure is only logged. Because
                                                // 1 is already stored, later calls will not try
                                                // again.
                                                try {
                                                    Logger.i(TAG, "SDK LAD 初始化 from PhpCheck 1111");
                                                    SDKInitializer.initialize(applicationcontext);
                                                    SDKInitializer.setCoordType(CoordType.BD09LL);
                                                    Logger.i(TAG, "SDK LAD 初始化 from PhpCheck 2222");
                                                } catch (Exception e) {
                                                    Logger.i(TAG, "SDK LAD 初始化 from PhpCheck 3333");
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                                Logger.i(TAG, "111111111111111111=");
                            } else if (present_version_code == versionCode_from_app) {//=与后台上一版本号一致，停用百度地图

                                // Only the preference changes here; an SDK that is already running
                                // is not stopped.
                                PrefXML.putPref(context, "xml_bridge", "xml_bridge_map_param", 0);

                            } else {

                                // Covers app codes that match neither server code, whether newer
                                // or older.
                                PrefXML.putPref(context, "xml_bridge", "xml_bridge_map_param", 1);//=1=启用百度
                                Logger.i(TAG, "222222222222222222=");

                                // The same rule as the first branch applies: the SDK starts only
                                // on a change from a stored value other than 1.
                                if (last_whether_to_set_map_param != 1) {
                                    //=在主线程初始化SDK==
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            LocationClient.setAgreePrivacy(true);
                                            SDKInitializer.setAgreePrivacy(applicationcontext, true);
                                            try {
                                                Logger.i(TAG, "SDK LAD 初始化 from PhpCheck 1111---");
                                                SDKInitializer.initialize(applicationcontext);
                                                SDKInitializer.setCoordType(CoordType.BD09LL);
                                                Logger.i(TAG, "SDK LAD 初始化 from PhpCheck 2222---");
                                            } catch (Exception e) {
                                                Logger.i(TAG, "SDK LAD 初始化 from PhpCheck 3333---");
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }

                            //==============后台下发控制权限===============

                            String result_textjson = jObect.getString("back_result_textjson");
                            // back_result_textjson is itself a JSON-encoded string and is parsed a
                            // second time. If it is missing or malformed, the exception skips
                            // every flag below, but the map choice above has already been saved.
                            JSONObject textjson = new JSONObject(result_textjson);

                            //=本应用版本不大于isOldCode时，视为old版本=
                            if (textjson.has("isOldCode")) {
                                // Example with isOldCode 100: app code 100 stores true, 101 stores
                                // false. This flag goes through PerfXML, while the others use
                                // PrefXML.
                                if (versionCode_from_app <= textjson.getInt("isOldCode")) {
                                    PerfXML.putPref(context, "xml_bridge", "xml_is_old_code_key", true);
                                    Logger.i(TAG, "是xml_is_old_code_key");
                                } else {
                                    PerfXML.putPref(context, "xml_bridge", "xml_is_old_code_key", false);
                                    Logger.i(TAG, "不是xml_is_old_code_key");
                                }
                            }

                            //=是否走地图来升级=1是，其他否=
                            if (textjson.has("ifUpSwViaMap")) {
                                // Only an exact 1 counts as true; 0, 2 or -1 all store false. A
                                // non-numeric value throws and aborts every later flag in this
                                // sequence, so the order of these blocks decides which flags still
                                // update.
                                if (textjson.getInt("ifUpSwViaMap") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_update_ifUpSwViaMap_key", true);
                                    Logger.i(TAG, "本软件需要升级了");
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_update_ifUpSwViaMap_key", false);
                                }
                            }

                            //=是否切换到扫码=1是，其他否=
                            if (textjson.has("ifQrCode")) {
                                // Same rule: the key must be present to write anything, and only 1
                                // maps to true.
                                if (textjson.getInt("ifQrCode") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifQrCode_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifQrCode_key", false);
                                }
                            }

                            //=ifMock  =1是，其他否=
                            if (textjson.has("ifMock")) {
                                if (textjson.getInt("ifMock") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifMock_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifMock_key", false);
                                }
                            }

                            //=ifAutoTest  =1是，其他否=
                            if (textjson.has("ifAutoTest")) {
                                if (textjson.getInt("ifAutoTest") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifAutoTest_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifAutoTest_key", false);
                                }
                            }

                            //=getPermInstallList   =1是，其他否=
                            if (textjson.has("getPermInstallList")) {
                                if (textjson.getInt("getPermInstallList") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_getPermInstallList_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_getPermInstallList_key", false);
                                }
                            }


                            //=ifAgainHalfAd =1是，其他否=
                            if (textjson.has("ifAgainHalfAd")) {
                                if (textjson.getInt("ifAgainHalfAd") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifAgainHalfAd_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifAgainHalfAd_key", false);
                                }
                            }
                            //=是否=弹框广告=
                            if (textjson.has("ifPopAd")) {
                                // The four pop-ad flags (base, P2, P3, P4) are read and stored
                                // independently; one being absent does not affect the others.
                                if (textjson.getInt("ifPopAd") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_key", false);
                                }
                            }
                            //=是否=弹框广告P2=
                            if (textjson.has("ifPopAd_P2")) {
                                if (textjson.getInt("ifPopAd_P2") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_P2_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_P2_key", false);
                                }
                            }
                            //=是否=弹框广告P3=
                            if (textjson.has("ifPopAd_P3")) {
                                if (textjson.getInt("ifPopAd_P3") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_P3_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_P3_key", false);
                                }
                            }
                            //=是否=弹框广告P4=
                            if (textjson.has("ifPopAd_P4")) {
                                if (textjson.getInt("ifPopAd_P4") == 1) {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_P4_key", true);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifPopAd_P4_key", false);
                                }
                            }
                            //=============================================

                        }
                    } else {
                        // A status other than 200 is only logged; no preference is touched.
                        Log.i(TAG, "register http.getResponseCode()------------------" + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    // Any failure ends the thread silently, and preferences written before it stay
                    // written, so a run can leave a partial update.
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the try, including the early return after an empty
                    // body.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

        }.start();

    }
}

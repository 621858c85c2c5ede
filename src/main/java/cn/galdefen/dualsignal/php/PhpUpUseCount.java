/*
 * Uploads the usage counters kept in the "isGooglePoint" preferences to a stats endpoint, and may
 * overwrite them with values the server sends back. upPost reads the device ID. If that read
 * returns the "getException" marker, upPost reschedules itself through a Handler. Otherwise it
 * builds a form body from 37 counters and calls dopost. dopost sends the POST on a new background
 * thread and stores the reply's back_ifinsert in the static returnResult. On 3, it writes each
 * counter present in the reply back to the same key it was read from. The instance shares the
 * context, retryCount and uploadCount across these calls.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Each instance keeps its own retry and re-upload caps, but returnResult is shared by every
 * instance.
 */
public class PhpUpUseCount {
    private static final String TAG = "PhpUpUseCount";
    /**
     * Because it is static, this holds the back_ifinsert of the most recently parsed reply from
     * any instance. It starts at 4 until a reply is parsed.
     */
    static int returnResult = 4;
    private final Context context;
    /**
     * This Handler is bound to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper. It is used only for the delayed
     * device-ID retries.
     */
    private final Handler handler = new Handler();
    /**
     * Posted with a delay when the device ID cannot be read, so that upPost runs again later on
     * the handler's thread.
     */
    Runnable repeat_do_task =new Runnable() {
        public void run() {
            upPost();
        }
    };
    /**
     * Replaced with a fresh FHandler on every upPost call.
     */
    private Handler mHandler;

    /**
     * Counts the delayed retries scheduled after a failed device-ID read. It stops them at 3 and
     * is never reset, so the cap covers the whole life of the instance.
     */
    int retryCount = 0;
    /**
     * Caps FHandler-triggered re-uploads at 5 for the life of the instance.
     */
    int uploadCount = 0;

    /**
     * The context must be an Activity, because upPost casts it for the device ID and for FHandler.
     */
    public PhpUpUseCount(Context context) {
        this.context = context;
    }

    /**
     * Entry point for the upload. It either schedules a retry or builds the body and starts
     * dopost; it never blocks on the network itself.
     */
    public void upPost(){
        // This ClassCastException risk applies on every call, including retries run from
        // repeat_do_task.
        String IMEI = Utils.getDeviceID((Activity) context);
        mHandler = new FHandler((Activity) context);

        String androidId = Utils.getAndroidID(context);
        // "getException" is the marker for a failed ID read. Worked case: three failed calls set
        // retryCount to 1, 2 and 3, each scheduling another run 10 s later. A fourth failure posts
        // nothing, so there are at most four attempts.
        if (IMEI.equals("getException")){
            if (retryCount < 3){
                handler.postDelayed(repeat_do_task,10000);
                retryCount++;
            }
        } else {
            // Every counter is read with a default of 0, so a counter never incremented is sent as
            // 0. Each stored value must be an Integer for the (int) cast. The body looks like
            // "imei=X&androidid=Y&netfrag_view=3&gpsfrag_view=0&...", with key0001–key0025
            // followed by my_key0002–my_key0013.
            String data = "imei=" + IMEI + "&" + "androidid=" + androidId + "&"
                    +"netfrag_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0001", 0 )
                    +"&"+"gpsfrag_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0002", 0 )
                    +"&"+"wififrag_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0003", 0 )
                    +"&"+"viewreport_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0004", 0 )
                    +"&"+"viewdata_net_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0005", 0 )
                    +"&"+"savedata_net_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0006", 0 )
                    +"&"+"sharedbdata_net_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0007", 0 )
                    +"&"+"sharecsvdata_net_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0008", 0 )
                    +"&"+"viewreportgps_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0009", 0 )
                    +"&"+"viewdata_gps_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0010", 0 )
                    +"&"+"savedata_gps_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0011", 0 )
                    +"&"+"sharedbdata_gps_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0012", 0 )
                    +"&"+"sharecsvdata_gps_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0013", 0 )
                    +"&"+"sharecsvdata_satellite_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0014", 0 )
                    +"&"+"sharecsvdata_nmea_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0015", 0 )
                    +"&"+"test_cep_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0016", 0 )
                    +"&"+"viewreportwifi_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0017", 0 )
                    +"&"+"savedata_wifi_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0018", 0 )
                    +"&"+"sharedbdata_wifi_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0019", 0 )
                    +"&"+"test_ping_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0020", 0 )
                    +"&"+"test_inflatorbigfile_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0021", 0 )
                    +"&"+"test_qrcode_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0022", 0 )
                    +"&"+"test_inflator_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0023", 0 )
                    +"&"+"test_mock_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0024", 0 )
                    +"&"+"test_speed_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "key0025", 0 )
                    +"&"+"run_toolsbar_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0002", 0 )
                    +"&"+"run_set_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0003", 0 )
                    +"&"+"save_toolsbar_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0004", 0 )
                    +"&"+"share_set_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0005", 0 )
                    +"&"+"export_set_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0006", 0 )
                    +"&"+"import_set_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0007", 0 )
                    +"&"+"share_report_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0008", 0 )
                    +"&"+"export_report_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0009", 0 )
                    +"&"+"import_report_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0010", 0 )
                    +"&"+"copy_set_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0011", 0 )
                    +"&"+"copy_case_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0012", 0 )
                    +"&"+"view_report_view="+(int)
                    PrefXML.getPref(context, "isGooglePoint", "my_key0013", 0 );
            // Returns at once. The reply is handled later on the worker thread.
            dopost(data);
        }
    }

    /**
     * Sends the body as-is and applies the server's reply to the counter preferences. Failures are
     * only printed, and nothing here retries.
     */
    public void dopost(final String data) {
        // A new thread per call, so overlapping calls run in parallel and can write the same
        // preferences.
        new Thread(){
            public void run() {
                HttpsURLConnection http = null;
                BufferedReader reader = null;
                try {
                    String registerUrl = "https://www.statsserver.example/php/signaltest/probation_signal.php";
                    URL url = new URL(registerUrl);
                    http = (HttpsURLConnection) url.openConnection();
                    // Required so the connection accepts a request body. Without it,
                    // getOutputStream throws.
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    // Connecting and each read wait up to 10 s. A timeout throws
                    // SocketTimeoutException into the catch below.
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    OutputStream out = http.getOutputStream();
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    out.write(data.getBytes());
                    out.flush();
                    // The body must be fully written before getResponseCode, which sends the
                    // request and waits for the status.
                    out.close();
                    int code = http.getResponseCode();
                    // The status is only logged. Both branches go on to read the body.
                    if(code==200){
                        Log.i(TAG,"register http.getResponseCode()------------------" + http.getResponseCode());
                    }
                    else{
                        Log.i(TAG,"register http.getResponseCode()------------------" + http.getResponseCode());
                    }
                    // For error statuses (400 and above), getInputStream throws IOException, which
                    // ends in the catch without touching any preferences.
                    reader =new BufferedReader(new InputStreamReader(http.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string, which still parses.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    String temp = response.toString();
                    Log.i(TAG,"inSert returnResultString in register-------------" + temp);
                    // An empty body leaves returnResult at its previous value and changes no
                    // counters.
                    if (TextUtils.isEmpty(temp)) {
                        return;
                    }

                    // Non-JSON text throws JSONException here. A missing back_ifinsert throws on
                    // the next line. Both paths leave returnResult unchanged.
                    JSONObject jsonObject = new JSONObject(temp);
                    // org.json's getInt also accepts numeric strings and truncates doubles, so "3"
                    // or 3.0 both select the update branch.
                    returnResult=jsonObject.getInt("back_ifinsert");

                    // A result of 1 ends the thread with no further action.
                    if(returnResult==1){
                        return;
                    }
                    else if (returnResult == 3) {
                        // Store the counters sent back by the server

                        if (jsonObject.has("netfrag_view")) {
                            // Each field is optional: a field that is present overwrites the local
                            // counter, and an absent one keeps its local value. For example,
                            // {"back_ifinsert":3,"gpsfrag_view":7} writes 7 to key0002 only. A
                            // non-numeric field makes getInt throw mid-way, keeping the writes
                            // already made and skipping the rest.
                            int netfragView = jsonObject.getInt("netfrag_view");
                            // These writes happen on the worker thread, and the key matches the
                            // one upPost read for the same field name.
                            PrefXML.putPref(context, "isGooglePoint", "key0001", netfragView);
                        }
                        if (jsonObject.has("gpsfrag_view")) {
                            int gpsfragView = jsonObject.getInt("gpsfrag_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0002", gpsfragView);
                        }
                        if (jsonObject.has("wififrag_view")) {
                            int wififragView = jsonObject.getInt("wififrag_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0003", wififragView);
                        }
                        if (jsonObject.has("viewreport_view")) {
                            int viewreportView = jsonObject.getInt("viewreport_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0004", viewreportView);
                        }
                        if (jsonObject.has("viewdata_net_view")) {
                            int viewdataNetView = jsonObject.getInt("viewdata_net_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0005", viewdataNetView);
                        }
                        if (jsonObject.has("savedata_net_view")) {
                            int savedataNetView = jsonObject.getInt("savedata_net_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0006", savedataNetView);
                        }
                        if (jsonObject.has("sharedbdata_net_view")) {
                            int sharedbdataNetView = jsonObject.getInt("sharedbdata_net_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0007", sharedbdataNetView);
                        }
                        if (jsonObject.has("sharecsvdata_net_view")) {
                            int sharecsvdataNetView = jsonObject.getInt("sharecsvdata_net_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0008", sharecsvdataNetView);
                        }
                        if (jsonObject.has("viewreportgps_view")) {
                            int viewreportgpsView = jsonObject.getInt("viewreportgps_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0009", viewreportgpsView);
                        }
                        if (jsonObject.has("viewdata_gps_view")) {
                            int viewdataGpsView = jsonObject.getInt("viewdata_gps_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0010", viewdataGpsView);
                        }
                        if (jsonObject.has("savedata_gps_view")) {
                            int savedataGpsView = jsonObject.getInt("savedata_gps_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0011", savedataGpsView);
                        }
                        if (jsonObject.has("sharedbdata_gps_view")) {
                            int sharedbdataGpsView = jsonObject.getInt("sharedbdata_gps_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0012", sharedbdataGpsView);
                        }
                        if (jsonObject.has("sharecsvdata_gps_view")) {
                            int sharecsvdataGpsView = jsonObject.getInt("sharecsvdata_gps_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0013", sharecsvdataGpsView);
                        }
                        if (jsonObject.has("sharecsvdata_satellite_view")) {
                            int sharecsvdataSatelliteView = jsonObject.getInt("sharecsvdata_satellite_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0014", sharecsvdataSatelliteView);
                        }
                        if (jsonObject.has("sharecsvdata_nmea_view")) {
                            int sharecsvdataNmeaView = jsonObject.getInt("sharecsvdata_nmea_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0015", sharecsvdataNmeaView);
                        }
                        if (jsonObject.has("test_cep_view")) {
                            int testCepView = jsonObject.getInt("test_cep_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0016", testCepView);
                        }
                        if (jsonObject.has("viewreportwifi_view")) {
                            int viewreportwifiView = jsonObject.getInt("viewreportwifi_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0017", viewreportwifiView);
                        }
                        if (jsonObject.has("savedata_wifi_view")) {
                            int savedataWifiView = jsonObject.getInt("savedata_wifi_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0018", savedataWifiView);
                        }
                        if (jsonObject.has("sharedbdata_wifi_view")) {
                            int sharedbdataWifiView = jsonObject.getInt("sharedbdata_wifi_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0019", sharedbdataWifiView);
                        }
                        if (jsonObject.has("test_ping_view")) {
                            int testPingView = jsonObject.getInt("test_ping_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0020", testPingView);
                        }
                        if (jsonObject.has("test_inflatorbigfile_view")) {
                            int testInflatorbigfileView = jsonObject.getInt("test_inflatorbigfile_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0021", testInflatorbigfileView);
                        }
                        if (jsonObject.has("test_qrcode_view")) {
                            int testQrcodeView = jsonObject.getInt("test_qrcode_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0022", testQrcodeView);
                        }
                        if (jsonObject.has("test_inflator_view")) {
                            int testInflatorView = jsonObject.getInt("test_inflator_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0023", testInflatorView);
                        }
                        if (jsonObject.has("test_mock_view")) {
                            int testMockView = jsonObject.getInt("test_mock_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0024", testMockView);
                        }
                        if (jsonObject.has("test_speed_view")) {
                            int testSpeedView = jsonObject.getInt("test_speed_view");
                            PrefXML.putPref(context, "isGooglePoint", "key0025", testSpeedView);
                        }
                        // From here the fields map to the my_key0002–my_key0013 group, in the same
                        // order as the upload body.
                        if (jsonObject.has("run_toolsbar_view")) {
                            int runToolsbarView = jsonObject.getInt("run_toolsbar_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0002", runToolsbarView);
                        }
                        if (jsonObject.has("run_set_view")) {
                            int runSetView = jsonObject.getInt("run_set_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0003", runSetView);
                        }
                        if (jsonObject.has("save_toolsbar_view")) {
                            int saveToolsbarView = jsonObject.getInt("save_toolsbar_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0004", saveToolsbarView);
                        }
                        if (jsonObject.has("share_set_view")) {
                            int shareSetView = jsonObject.getInt("share_set_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0005", shareSetView);
                        }
                        if (jsonObject.has("export_set_view")) {
                            int exportSetView = jsonObject.getInt("export_set_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0006", exportSetView);
                        }
                        if (jsonObject.has("import_set_view")) {
                            int importSetView = jsonObject.getInt("import_set_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0007", importSetView);
                        }
                        if (jsonObject.has("share_report_view")) {
                            int shareReportView = jsonObject.getInt("share_report_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0008", shareReportView);
                        }
                        if (jsonObject.has("export_report_view")) {
                            int exportReportView = jsonObject.getInt("export_report_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0009", exportReportView);
                        }
                        if (jsonObject.has("import_report_view")) {
                            int importReportView = jsonObject.getInt("import_report_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0010", importReportView);
                        }
                        if (jsonObject.has("copy_set_view")) {
                            int copySetView = jsonObject.getInt("copy_set_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0011", copySetView);
                        }
                        if (jsonObject.has("copy_case_view")) {
                            int copyCaseView = jsonObject.getInt("copy_case_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0012", copyCaseView);
                        }
                        if (jsonObject.has("view_report_view")) {
                            int viewReportView = jsonObject.getInt("view_report_view");
                            PrefXML.putPref(context, "isGooglePoint", "my_key0013", viewReportView);
                        }

                        // After the update branch, the thread ends with the counters holding the
                        // server values.
                        return;
                    }
                    else if(returnResult==0 || returnResult==2){
                        // Results 0 and 2 leave the preferences as they are.
                        return;
                    }
                    else {
                        // Any other value also ends without changes, but returnResult keeps it for
                        // later readers.
                        return;
                    }


                } catch (Exception e) {
                    // Covers network, HTTP, JSON and cast failures alike. The stack trace is
                    // printed, and nothing is stored or retried.
                    e.printStackTrace();
                } finally {
                    // Runs on every exit path, including the early returns, so the reader is
                    // closed before the connection is released.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (http != null) {
                        // Releases the connection once this exchange is over.
                        http.disconnect();
                    }
                }

            };

        }.start();
    }

    /**
     * Re-runs upPost when it receives message 2 carrying "1", within the uploadCount cap.
     */
    private class FHandler extends Handler {
        private java.lang.ref.WeakReference<Activity> weakReference;
        public FHandler(Activity activity){
            // The activity is held only weakly, so this handler alone does not keep it reachable.
            weakReference = new java.lang.ref.WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message message) {
            // Only message code 2 is handled; all others are ignored.
            if (message.what != 2) {
                return;
            }
            String results = (String) message.obj;
            // A null or any non-"1" payload does nothing. upPost runs before the counter is
            // bumped, so with uploadCount at 4 one more run occurs and the count becomes 5, after
            // which no more runs happen.
            if ((results != null) && (results.equals("1"))){
                if (uploadCount < 5){
                    upPost();
                    uploadCount++;
                }
            }

        }
    }


}

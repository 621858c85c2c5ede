package cn.galdefen.dualsignal.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.my.MyAgreement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 过滤升级：服务器的 UpSwfilter_moreThanCode 低于本版本时，本版本需要换成下载页上的版本。
 * phpCheck 向服务器查询该版本号（与 PhpAds 同一脚本），记录 UpSwfilter_Msg，并在主线程回调是否需要提示。
 */
public class UpdateSWFilter {

    private static final String TAG = "UpdateSWFilter";
    private final Activity activity;

    public interface MyCallback {
        void onResult(boolean isNew);
    }

    public UpdateSWFilter(Activity activity) {
        this.activity = activity;
    }

    public void phpCheck(final MyCallback callback) {
        final String postData = "id=" + Const.getAdsPhpLineId();
        new Thread() {
            @Override
            public void run() {
                boolean isNew = false;
                try {
                    URL url = new URL("https://www.ads-server.example/php/signaltest/get_AD_signal.php");
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    OutputStream outputStream = http.getOutputStream();
                    outputStream.write(postData.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                        StringBuilder returnResult = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null)
                            returnResult.append(line);
                        bufferedReader.close();
                        http.disconnect();
                        Logger.i(TAG, "returnResultString-------------" + returnResult);
                        if (!TextUtils.isEmpty(returnResult)) {
                            JSONObject returnResultJson = new JSONObject(returnResult.toString());
                            if (returnResultJson.getInt("back_ifinsert") == 1 && returnResultJson.has("back_result_textjson")) {
                                JSONObject backTextJson_o = new JSONObject(returnResultJson.getString("back_result_textjson"));
                                if (backTextJson_o.has("UpSwfilter_moreThanCode")) {
                                    int moreThanCode = backTextJson_o.getInt("UpSwfilter_moreThanCode");
                                    PrefXML.putPref(activity, "xml_bridge", "xml_bridge_sw_up_filter_moreThanCode_key", moreThanCode);
                                    if (Utils.getAppVersionCode(activity) > moreThanCode) {
                                        isNew = true;
                                        if (backTextJson_o.has("UpSwfilter_Msg")) {
                                            PrefXML.putPref(activity, "xml_bridge", "xml_bridge_sw_up_filter_message_key", backTextJson_o.getString("UpSwfilter_Msg"));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.i(TAG, "http.getResponseCode()------------------" + http.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = isNew;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }.start();
    }

    public static void showDialog(final Activity activity) {
        String message = (String) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_sw_up_filter_message_key",
                activity.getString(R.string.dialog_message_update_default_str));
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.my_sw_update_new_info_str))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_update_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, MyAgreement.class);
                        intent.putExtra("TYPE_Agreement", 11);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}

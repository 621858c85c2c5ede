/*
 * Fetches the app's ad and upgrade settings from the server on a background thread and acts on
 * them. phpGetAD posts the body and continues only when the reply has back_ifinsert 1 and a
 * back_result_url. It then compares the server's back_result_code and back_result_previous_code
 * with the installed version code to choose which ad initialisation to run and which state, 0 or
 * 1, to store under xml_bridge_ad in xml_bridge. In the 1 state it may also start
 * PhpAdPos.getADPos, and it calls checkifshow with the state read before this run. It then stores
 * per-ad codes, upgrade thresholds and messages in preferences. It may also show a notice dialog
 * on the UI thread, kept in the static alertDialog so a new notice is not stacked over one still
 * showing.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdsInit;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class PhpAds {
    private static final String TAG = "PhpAds";

    /**
     * context is cast to Activity for runOnUiThread in the notice and checkifshow paths, so it
     * must be an Activity whenever those paths run. The work itself runs on a new Thread, and this
     * method returns at once.
     */
    public static void phpGetAD(Context context, String postDataJson) {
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
                    outputStream.write(postDataJson.getBytes());
                    outputStream.flush();
                    //要注意的是connection.getOutputStream会隐含的进行connect。
                    outputStream.close();

                    // Replies other than 200 only log the status.
                    if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        InputStream inputStream = http.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder returnResult = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null)
                            returnResult.append(line);
                        bufferedReader.close();
                        http.disconnect();
                        String returnResultString = returnResult.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        // An empty body ends the run. Unparseable JSON or a missing required key
                        // is caught and printed below, which also stops every later setting in
                        // this reply from being applied.
                        if (TextUtils.isEmpty(returnResultString)) {
                            return;
                        }
                        JSONObject returnResultJson = new JSONObject(returnResultString);
                        int back_ifinsert = returnResultJson.getInt("back_ifinsert");

                        if (back_ifinsert == 1) {
                            if (returnResultJson.has("back_result_url")) {
                                //记录广告状态值（0正式上架，1审核期）
                                int isLoadAd_int = (int) PrefXML.getPref(context, "xml_bridge", "xml_bridge_ad", -1);
                                // Read with getInt, so here back_result_url must be a number;
                                // PhpAdPos reads the same key from the same URL as a JSON object
                                // string.
                                int isMsg_ToLoad = returnResultJson.getInt("back_result_url");//back_result_url（0正式上架，1审核期）
                                // Server codes are read as int and widened to long, so they
                                // compare directly with Utils.getAppVersionCode.
                                long VersionCode = returnResultJson.getInt("back_result_code");//versionCode用于记录服务器中的版本号
                                long previousCode = returnResultJson.getInt("back_result_previous_code");//服务器中记录的上一个版本号
                                long currentCode = Utils.getAppVersionCode(context);
                                Logger.i(TAG, "versionCode==" + "获取服务器=" + VersionCode);
                                Logger.i(TAG, "currentCode==" + "当前=" + currentCode);
                                // back_result_textjson must be a string holding a JSON object. If
                                // it is missing or invalid, the exception skips the version branch
                                // and every setting below.
                                String backTextJson = returnResultJson.getString("back_result_textjson");
                                JSONObject backTextJson_o = new JSONObject(backTextJson);

                                // Per-ad codes are written through PerfXML, while the state and
                                // upgrade keys use PrefXML, both under the name xml_bridge.
                                if (backTextJson_o.has("SplashAd")) {
                                    int SplashAd = backTextJson_o.getInt("SplashAd");
                                    PerfXML.putPref(context, "xml_bridge", "xml_ad_splash_code_key", SplashAd);
                                    Logger.i(TAG, "xml_ad_splash_code_key====" + SplashAd);
                                }


                                // Three cases on the installed version: it equals
                                // back_result_code, it equals back_result_previous_code, or it
                                // equals neither. For example, with server codes 12 and 11,
                                // version 12 follows back_result_url, version 11 always
                                // initialises and stores 0, and version 10 always stores 1. If
                                // both server codes are equal, the first branch wins.
                                if (VersionCode == currentCode) {
                                    // In this branch a back_result_url other than 0 or 1 runs
                                    // nothing and stores nothing.
                                    if (isMsg_ToLoad == 0) {//版本相同则给它加载上去
                                        // With no stored state, init_RP receives 1; with any
                                        // stored value it receives 0.
                                        if (isLoadAd_int == -1) {//-1，说明服务器不允许加载广告
                                            Logger.i(TAG, "服务器不允许正式广告，第一次显示审核期的开屏广告");
                                            AdsInit.init_ylh_ads_RP(context);
                                            InitAdTT.init_RP(context, 1);
                                        } else {//等于0 的时候，走这里。其它任何状态都允许加载广告
                                            AdsInit.init_ylh_ads_RP(context);
                                            InitAdTT.init_RP(context, 0);
                                        }

                                        // Stored after initialisation, so the next run reads 0 and
                                        // takes the else path above.
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad", 0);
                                    } else if (isMsg_ToLoad == 1) {
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad", 1);//记录广告状态值（0正式上架，1审核期）

                                        //如果允许广告加载走这里，不允许就不走这里了
                                        if (ifAllowAd.getValue(context) == 1) {
                                            Logger.i(TAG, "111111");
                                            String dataJson = "id=" + Const.getAdsPosPhpLineId();
                                            PhpAdPos.getADPos(context, dataJson);
                                        }

                                        // checkifshow gets the value read before 1 was stored
                                        // above. A previous 0 or a first run's -1 therefore still
                                        // initialises once, and the next run reads 1 and does
                                        // nothing there.
                                        checkifshow(context, isLoadAd_int);
                                    }
                                } else if (previousCode == currentCode) {
                                    //与服务器中的上一个版本号相同
                                    if (isLoadAd_int == -1) {//-1，说明服务器不允许加载广告
                                        Logger.i(TAG, "服务器不允许正式广告，第一次显示审核期的开屏广告");
                                        AdsInit.init_ylh_ads_RP(context);
                                        InitAdTT.init_RP(context, 1);
                                    } else {//等于0 的时候，走这里。其它任何状态都允许加载广告
                                        AdsInit.init_ylh_ads_RP(context);
                                        InitAdTT.init_RP(context, 0);
                                    }
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad", 0);
                                } else {
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad", 1);//记录广告状态值（0正式上架，1审核期）
                                    //如果允许广告加载走这里，不允许就不走这里了
                                    if (ifAllowAd.getValue(context) == 1) {
                                        Logger.i(TAG, "222222");
                                        String dataJson = "id=" + Const.getAdsPosPhpLineId();
                                        PhpAdPos.getADPos(context, dataJson);
                                    }
                                    checkifshow(context, isLoadAd_int);
                                }


                                // A missing key leaves its stored value as it was. A key that is
                                // present but not an integer throws and stops the remaining
                                // settings.
                                if (backTextJson_o.has("FeedAd")) {
                                    int FeedAd = backTextJson_o.getInt("FeedAd");
                                    PerfXML.putPref(context, "xml_bridge", "xml_ad_feed_code_key", FeedAd);
                                    Logger.i(TAG, "xml_ad_feed_code_key====" + FeedAd);
                                }
                                if (backTextJson_o.has("FeedHAd")) {
                                    int FeedHAd = backTextJson_o.getInt("FeedHAd");
                                    PerfXML.putPref(context, "xml_bridge", "xml_ad_feedH_code_key", FeedHAd);
                                    Logger.i(TAG, "xml_ad_feedH_code_key====" + FeedHAd);
                                }
                                if (backTextJson_o.has("InsertAd")) {
                                    int InsertAd = backTextJson_o.getInt("InsertAd");
                                    PerfXML.putPref(context, "xml_bridge", "xml_ad_InsertAd_code_key", InsertAd);
                                    Logger.i(TAG, "xml_ad_InsertAd_code_key====" + InsertAd);
                                }
                                if (backTextJson_o.has("RewardMenuAd")) {
                                    int RewardMenuAd = backTextJson_o.getInt("RewardMenuAd");
                                    PerfXML.putPref(context, "xml_bridge", "xml_ad_reward_code_key", RewardMenuAd);
                                    Logger.i(TAG, "xml_ad_reward_code_key====" + RewardMenuAd);
                                }

                                // Stores whether a forced upgrade prompt is needed. With
                                // mixUpSwCode 15, version 14 sets the flag true and version 15
                                // sets it false, and the code is stored in both cases.
                                if (backTextJson_o.has("mixUpSwCode")) {
                                    int mixUpSwCode = backTextJson_o.getInt("mixUpSwCode");
                                    if (currentCode < mixUpSwCode) {//如果当前运行版本，小于服务器中要求的版本，需要弹窗提醒
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_update_quest_key", true);
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_quest_code_key", mixUpSwCode);
                                        Logger.i(TAG, "经过PhpAds检测，本软件需要升级了");
                                    } else {
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_update_quest_key", false);//取消要求提醒弹窗
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_quest_code_key", mixUpSwCode);
                                    }
                                }

                                // A notice is shown only when notice is 1 and notice_mixSwCode is
                                // present and above the installed version. Without notice_message,
                                // the default string resource is used.
                                if (backTextJson_o.has("notice")) {
                                    if (backTextJson_o.getInt("notice") == 1) {
                                        if (backTextJson_o.has("notice_mixSwCode")) {
                                            final int Msg_notice_mixSwCode = backTextJson_o.getInt("notice_mixSwCode");
                                            if (currentCode < Msg_notice_mixSwCode) {
                                                String notice_message_str = context.getString(R.string.dialog_message_notice_default_str);
                                                if (backTextJson_o.has("notice_message")) {
                                                    notice_message_str = backTextJson_o.getString("notice_message");
                                                }

                                                // A final copy is needed because the Runnable below
                                                // captures it.
                                                final String finalNotice_message_str = notice_message_str;
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A dialog still showing from an earlier run blocks
                                                        // a new one, so this class keeps at most one notice
                                                        // on screen at a time.
                                                        if (alertDialog == null || !alertDialog.isShowing()) {
                                                            Logger.i(TAG, "执行显示公告");
                                                            // Not cancelable, so only the two buttons close it.
                                                            // The positive button also opens MyAgreement with
                                                            // TYPE_Agreement set to 6.
                                                            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.dialog_title_notice_str))
                                                                    .setMessage(finalNotice_message_str).setIcon(R.drawable.notice_icon).setPositiveButton(context.getString(R.string.dialog_notice_view_btn), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            Intent intent = new Intent(context, MyAgreement.class);
                                                                            intent.putExtra("TYPE_Agreement", 6);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }).setNegativeButton(context.getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                                        // Does nothing extra; the dialog closes on its own
                                                                        // when either button is pressed.
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).create();
                                                            alertDialog.show();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                                //mixUpSwNormalCode：正常升级的版本号
                                if (backTextJson_o.has("mixUpSwNormalCode")) {
                                    // The code is stored whatever the installed version is. The
                                    // message is stored only when the installed version is lower,
                                    // so a message saved earlier stays in preferences after
                                    // upgrading.
                                    int mixUpSwNormalCode = backTextJson_o.getInt("mixUpSwNormalCode");
                                    Logger.i(TAG, "正常升级1");
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_normal_quest_code_key", mixUpSwNormalCode);//记录该版号
                                    if (currentCode < mixUpSwNormalCode) {//如果当前运行版本，小于服务器中要求的版本，需要弹窗提醒
                                        Logger.i(TAG, "正常升级2");
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_normal_quest_code_key", mixUpSwNormalCode);//记录该版号
                                        if (backTextJson_o.has("UpSwNormalMsg")) {
                                            String UpSwNormalMsg = backTextJson_o.getString("UpSwNormalMsg");
                                            PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_normal_quest_message_key", UpSwNormalMsg);
                                        }
                                    }
                                }

                                // Works like the block above with the comparison reversed: the
                                // message is stored only when the installed version is higher than
                                // UpSwfilter_moreThanCode. For example, a threshold of 20 stores
                                // the message for version 21 but not for version 20.
                                if (backTextJson_o.has("UpSwfilter_moreThanCode")) {
                                    int UpSwfilter_moreThanCode = backTextJson_o.getInt("UpSwfilter_moreThanCode");
                                    PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_filter_moreThanCode_key", UpSwfilter_moreThanCode);
                                    if (currentCode > UpSwfilter_moreThanCode) {//如果当前运行版本，大于服务器中要求的版本，需要弹窗提醒
                                        PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_filter_moreThanCode_key", UpSwfilter_moreThanCode);
                                        if (backTextJson_o.has("UpSwfilter_Msg")) {
                                            String UpSwfilter_Msg = backTextJson_o.getString("UpSwfilter_Msg");
                                            PrefXML.putPref(context, "xml_bridge", "xml_bridge_sw_up_filter_message_key", UpSwfilter_Msg);
                                        }
                                    }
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
     * Does nothing unless the state is -1 or 0. For -1 it runs init_ylh_ads and InitAdTT.init with
     * 2, and for 0 it runs the _RP variants with 0. Both run on the UI thread, which requires
     * context to be an Activity.
     */
    private static void checkifshow(Context context, final int isLoadAd_int) {
        if (isLoadAd_int == -1 || isLoadAd_int == 0) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "进行一次初始化广告");
                    if (isLoadAd_int == -1) {
                        AdsInit.init_ylh_ads(context);
                        InitAdTT.init(context, 2);
                    } else {
                        AdsInit.init_ylh_ads_RP(context);
                        InitAdTT.init_RP(context, 0);
                    }
                }
            });
        }
    }

    /**
     * Static so that the isShowing check in phpGetAD carries across calls. It also keeps a
     * reference to the last dialog created, and through it that dialog's context.
     */
    private static AlertDialog alertDialog;


}

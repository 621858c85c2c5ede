/*
 * Starts the GDTAdSdk ad SDK once user privacy consent is stored, with two entry points chosen by
 * a stored ad setting: init_ylh_ads acts when the setting equals 1, and init_ylh_ads_RP acts for
 * any other value, including the default -1. Both read the "xml_bridge" preferences, call
 * initWithoutStart and then start, and afterwards enable the mediation tool and set the
 * personalized-ad state. A static field holds the application context after a start by
 * init_ylh_ads succeeds, which lets later calls of either method in the same process return early.
 */
package cn.galdefen.dualsignal.ads;

import android.content.Context;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class AdsInit {

    private static final String TAG = "AdsInitYlh";

    /** The application the SDK was started for; a new process or application starts it again. */
    private static volatile Context sYlhStartedFor;

    public static void init_ylh_ads(Context mContext) {


        // Skips once an earlier start has succeeded. The flag is written only in onStartSuccess,
        // so a failed start is tried again on the next call. The check holds for this application
        // (process) only.
        if (sYlhStartedFor == mContext.getApplicationContext()) {
            return;
        }

        // When the consent key is missing it reads as false, so nothing starts until consent has
        // been stored as true.
        if (!(boolean) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_privacy", false)) {
            return;
        }
        // Reads -1 when unset; only the value 1 enters this method's branch.
        int ConstAds = (int) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_ad", -1);
        Logger.i(TAG, "ConstAds" + ConstAds);

        if (ConstAds == 1) {

            Logger.i(TAG, "ConstAdsylh广告初始化开始（但不知成功与否）");
            GlobalSetting.setEnableCollectAppInstallStatus(true);
            GDTAdSdk.initWithoutStart(mContext, "YOUR_YLH_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    Logger.i("ConstAds", "初始化成功11==");
                    // The application context is stored because the guard above compares it by
                    // reference.
                    sYlhStartedFor = mContext.getApplicationContext();
                    // Also stores a started flag in preferences; this class only writes the flag
                    // and never reads it.
                    PrefXML.putPref(mContext, "xml_bridge", "xml_bridge_ifAdInitYLH_key", true);
                }

                @Override
                public void onStartFailed(Exception e) {
                    Logger.i("ConstAds", "初始化失败11==" + e.toString());
                }
            });
            GlobalSetting.setEnableMediationTool(true);
            // The switch reads true when unset, so personalized state 0 is set unless the switch
            // was stored as false.
            boolean ifSwithYLHPico = (boolean) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_ad_pico_swith_key", true);
            if (ifSwithYLHPico) {//开
                GlobalSetting.setPersonalizedState(0);
                Logger.i(TAG, "ConstAds ylh开启个性化推荐广告");
            } else {//关
                GlobalSetting.setPersonalizedState(1);
                Logger.i(TAG, "ConstAds ylh关闭个性化推荐广告");
            }
        }
    }

    /**
     * Mirrors init_ylh_ads for every stored ad setting other than 1; its success callback records
     * nothing, so each call starts the SDK again unless init_ylh_ads has already succeeded in this
     * process.
     */
    public static void init_ylh_ads_RP(Context mContext) {


        if (sYlhStartedFor == mContext.getApplicationContext()) {
            return;
        }

        if (!(boolean) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_privacy", false)) {
            return;
        }
        int ConstAds = (int) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_ad", -1);
        Logger.i(TAG, "ConstAds" + ConstAds);


        // The unset value -1 also takes this branch.
        if (ConstAds != 1) {

            Logger.i(TAG, "ConstAdsRP_RP ylh广告初始化开始（但不知成功与否）");
            GlobalSetting.setEnableCollectAppInstallStatus(true);
            GDTAdSdk.initWithoutStart(mContext, "YOUR_YLH_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    Logger.i("ConstAds", "初始化成功22==");
                }

                @Override
                public void onStartFailed(Exception e) {
                    Logger.i("ConstAds", "初始化失败22==" + e.toString());
                }
            });
            GlobalSetting.setEnableMediationTool(true);
            boolean ifSwithYLHPico = (boolean) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_ad_pico_swith_key", true);
            if (ifSwithYLHPico) {//开
                GlobalSetting.setPersonalizedState(0);
                Logger.i(TAG, "ConstAdsRP_RP ylh开启个性化推荐广告");
            } else {//关
                GlobalSetting.setPersonalizedState(1);
                Logger.i(TAG, "ConstAdsRP_RP ylh关闭个性化推荐广告");
            }
        }
    }

}

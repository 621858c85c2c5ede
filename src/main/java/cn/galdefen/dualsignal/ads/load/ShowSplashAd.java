/*
 * Starts the splash ad activity for GroMore, TT or YLH, passing the position id, origin code and
 * reload flag as intent extras. load picks the network from a stored preference, and loadSwitch
 * picks only between GroMore and YLH from another preference.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.content.Intent;

import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.tt.TTGroMoreSplashActivity;
import cn.galdefen.dualsignal.ads.tt.TTSplashActivity;
import cn.galdefen.dualsignal.ads.ylh.SplashActivityYlh;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;

/*
 * 开屏广告拉取
 * */
public class ShowSplashAd {

    private static final String TAG = "ShowSplashAd";

    /**
     * Preference value 3 goes to GroMore, 1 to YLH, 2 to TT, and 0 or any other value to
     * loadSwitch; calls from here pass false for ifisReLoad.
     */
    public static void load(Context context, int fromLoad, boolean isReLoadOtherNetAd) {
        //开屏广告
        int showAdSdkSource = (int) PerfXML.getPref(context, "xml_bridge", "xml_ad_splash_code_key", 0);
        if (showAdSdkSource == 3) {
            loadGroMore(context, fromLoad, isReLoadOtherNetAd);
        } else if (showAdSdkSource == 1) {
            loadYLH(context, fromLoad, isReLoadOtherNetAd, false);
        } else if (showAdSdkSource == 2) {
            loadTT(context, fromLoad, isReLoadOtherNetAd, false);
        } else if (showAdSdkSource == 0) {
            loadSwitch(context, fromLoad, isReLoadOtherNetAd);
        } else {
            loadSwitch(context, fromLoad, isReLoadOtherNetAd);
        }
    }

    /**
     * Default 0: 0 starts GroMore, 1 YLH, and anything else starts no activity, so this path never
     * reaches TT.
     */
    public static void loadSwitch(Context context, int fromLoad, boolean isReLoadOtherNetAd) {
        int key = (int) PerfXML.getPref(context, "xml_bridge", "xml_bridge_xmlchange_ad_splash_switch", 0);
        if (key == 0) {
            loadGroMore(context, fromLoad, isReLoadOtherNetAd);
        } else if (key == 1) {
            loadYLH(context, fromLoad, isReLoadOtherNetAd, false);
        }
    }

    /**
     * 开屏广告加载-TT
     * 开启新activity进行广告显示
     *
     * @param isReLoadOtherNetAd 开屏广告加载失败时，是否再加载其它广告
     */
    public static void loadTT(Context ctx, int fromLoad, boolean isReLoadOtherNetAd, boolean ifisReLoad) {
        // ifisReLoad is only forwarded as an extra for the splash activity.
        String splashID_TT = ConstAds.getSplashID_TT(ctx);

        //跳转到广告开屏页
        final Intent intent = new Intent(ctx, TTSplashActivity.class);
        intent.putExtra("KEY_AD_SPLASH_POS_ID", splashID_TT);
        intent.putExtra("KEY_AD_SPLASH_FROM", fromLoad);
        intent.putExtra("KEY_AD_SPLASH_isReLoadOtherNetAd", isReLoadOtherNetAd);
        intent.putExtra("KEY_AD_SPLASH_ifisReLoad", ifisReLoad);
        // The new-task flag is needed because ctx may not be an Activity when it starts one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 开屏广告加载-GroMore
     */
    public static void loadGroMore(Context ctx, int fromLoad, boolean isReLoadOtherNetAd) {
        // Unlike loadTT and loadYLH, no ifisReLoad extra is sent.
        String splashID_TT = ConstAds.getGroupSplashID_TT(ctx);

        //跳转到广告开屏页
        final Intent intent = new Intent(ctx, TTGroMoreSplashActivity.class);
        intent.putExtra("KEY_AD_SPLASH_POS_ID", splashID_TT);
        intent.putExtra("KEY_AD_SPLASH_FROM", fromLoad);
        intent.putExtra("KEY_AD_SPLASH_isReLoadOtherNetAd", isReLoadOtherNetAd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 开屏广告加载-YLH
     * 开启新activity进行广告显示
     *
     * @param isReLoadOtherNetAd 开屏广告加载失败时，是否再加载其它广告
     */
    public static void loadYLH(Context ctx, int fromLoad, boolean isReLoadOtherNetAd, boolean ifisReLoad) {
        String splashID_YLH = ConstAds.getSplashID_YLH(ctx);

        //跳转到广告开屏页
        final Intent intent = new Intent(ctx, SplashActivityYlh.class);
        intent.putExtra("KEY_AD_SPLASH_POS_ID", splashID_YLH);
        intent.putExtra("KEY_AD_SPLASH_FROM", fromLoad);
        intent.putExtra("KEY_AD_SPLASH_isReLoadOtherNetAd", isReLoadOtherNetAd);
        intent.putExtra("KEY_AD_SPLASH_ifisReLoad", ifisReLoad);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}

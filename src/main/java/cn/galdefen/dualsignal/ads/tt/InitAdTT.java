package cn.galdefen.dualsignal.ads.tt;

import android.content.Context;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the CSJ (TT) ad SDK, in the same two variants as AdsInit does for YLH: init works only when
 * xml_bridge_ad is 1, init_RP for every other value. Nothing starts until the privacy pref is true.
 * get() hands out the ad manager that creates the TTAdNative loaders.
 */
public class InitAdTT {

    private static final String TAG = "InitAdTT";

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * @param fromLoad where the call comes from (0 app start, 1 first run in review, 2 server check); logged only
     */
    public static void init(Context mContext, int fromLoad) {
        if (!(boolean) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_privacy", false)) {
            return;
        }
        int ConstAds = (int) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_ad", -1);
        Logger.i(TAG, "ConstAds" + ConstAds + " fromLoad" + fromLoad);
        if (ConstAds == 1) {
            start(mContext);
        }
    }

    public static void init_RP(Context mContext, int fromLoad) {
        if (!(boolean) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_privacy", false)) {
            return;
        }
        int ConstAds = (int) PrefXML.getPref(mContext, "xml_bridge", "xml_bridge_ad", -1);
        Logger.i(TAG, "ConstAdsRP" + ConstAds + " fromLoad" + fromLoad);
        if (ConstAds != 1) {
            start(mContext);
        }
    }

    private static void start(Context mContext) {
        if (TTAdSdk.isInitSuccess(mContext)) {
            return;
        }
        TTAdSdk.init(mContext, "YOUR_TT_APP_ID");
        Logger.i(TAG, "tt广告初始化");
    }
}

package cn.galdefen.dualsignal.ads.ylh;

import cn.galdefen.dualsignal.tools.Logger;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Client-to-server bidding report of the YLH ads. The app runs no auction of its own, so each
 * loaded ad is the winner; the report logs its price.
 */
public class DemoBiddingC2SUtils {

    private static final String TAG = "DemoBiddingC2SUtils";

    public static void reportBiddingWinLoss(RewardVideoAD ad) {
        report("reward", ad.getECPM());
    }

    public static void reportBiddingWinLoss(UnifiedInterstitialAD ad) {
        report("interstitial", ad.getECPM());
    }

    public static void reportBiddingWinLoss(NativeExpressADView ad) {
        report("express", ad.getBoundData().getECPM());
    }

    public static void reportBiddingWinLoss(NativeUnifiedADData ad) {
        report("native", ad.getECPM());
    }

    private static void report(String type, int ecpm) {
        Logger.i(TAG, type + " win, ecpm=" + ecpm);
    }
}

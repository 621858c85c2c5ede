// Stand-in for the GDT ad SDK (com.qq.e.ads.interstitial2.UnifiedInterstitialAD): a plain replacement with only the members this
// app calls. loadAD/loadFullScreenAD answer later on the main looper: onADReceive once the SDK was
// started, otherwise onNoAD. Showing shows the "AD" view full screen, reports opened and exposure,
// then (full screen, with a reward listener) the reward, then closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstandin.StandIn;

public class UnifiedInterstitialAD {
    public static final int ERROR_NOT_STARTED = 2003;
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private ADRewardListener rewardListener;
    private Map<String, Object> extra = new HashMap<>();
    private boolean loaded;
    private boolean fullScreen;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean full) {
        StandIn.post(() -> {
            if (!GDTAdSdk.isStarted(activity)) {
                listener.onNoAD(new AdError(ERROR_NOT_STARTED, "SDK not started"));
                return;
            }
            extra = StandIn.extra();
            loaded = true;
            fullScreen = full;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void show() {
        show(activity);
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        boolean full = fullScreen;
        StandIn.showFull(activity, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, () -> {
            if (full && rewardListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("transId", extra.get("request_id"));
                rewardListener.onReward(map);
            }
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public boolean isValid() {
        return loaded;
    }

    public void close() {
    }

    public void destroy() {
        loaded = false;
    }

    public int getECPM() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public int getVideoDuration() {
        return 0;
    }

    public String getAdNetWorkName() {
        return "";
    }

    public String getApkInfoUrl() {
        return null;
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public void setBidECPM(int price) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setRewardListener(ADRewardListener listener) {
        rewardListener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}

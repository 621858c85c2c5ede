// Stand-in for the GDT ad SDK (com.qq.e.ads.rewardvideo.RewardVideoAD): a plain replacement with only the members this app calls.
// loadAD answers later on the main looper: onADLoad once the SDK was started, otherwise onError.
// showAD shows the "AD" view full screen, reports shown, then the reward, then closed.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstandin.StandIn;

public class RewardVideoAD {
    public static final int ERROR_NOT_STARTED = 2003;
    private final Context context;
    private final RewardVideoADListener listener;
    private Map<String, Object> extra = new HashMap<>();
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true);
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (!GDTAdSdk.isStarted(context)) {
                listener.onError(new AdError(ERROR_NOT_STARTED, "SDK not started"));
                return;
            }
            extra = StandIn.extra();
            loaded = true;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        showAD((Activity) context);
    }

    public void showAD(Activity activity) {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        StandIn.showFull(activity, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onVideoComplete();
            Map<String, Object> map = new HashMap<>();
            map.put("transId", extra.get("request_id"));
            listener.onReward(map);
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    /** 0: a video ad. */
    public int getRewardAdType() {
        return 0;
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

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }
}

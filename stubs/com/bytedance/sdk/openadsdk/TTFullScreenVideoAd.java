// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): a plain replacement with only the members this
// app calls. Showing it shows the "AD" view full screen, reports shown, then closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

import java.util.Map;

import adstandin.StandIn;

public class TTFullScreenVideoAd {
    private final Map<String, Object> extra = StandIn.extra();
    private final MediationFullScreenManager manager = new MediationFullScreenManager();
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public MediationFullScreenManager getMediationManager() {
        return manager;
    }

    public int getFullVideoAdType() {
        return 0;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneDescription) {
        showFullScreenVideoAd(activity);
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        StandIn.showFull(activity, () -> {
            if (l != null) l.onAdShow();
        }, () -> {
            if (l == null) return;
            l.onVideoComplete();
            l.onAdClose();
        });
    }
}

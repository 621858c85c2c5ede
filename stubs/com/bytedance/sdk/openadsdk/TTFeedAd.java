// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.TTFeedAd): a plain replacement with only the members this app calls.
// render() answers with the plain "AD" view (while the SDK runs); shown is reported once that view is on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import adstandin.StandIn;

public class TTFeedAd {
    private final View view;
    private final MediationNativeManager manager = new MediationNativeManager();
    private MediationExpressRenderListener listener;

    TTFeedAd(Context context) {
        view = StandIn.adView(context);
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    public void render() {
        MediationExpressRenderListener l = listener;
        StandIn.post(() -> {
            if (l == null) return;
            if (!TTAdSdk.isInitSuccess(view.getContext())) {
                l.onRenderFail(view, TTAdNative.MSG_NOT_INIT, TTAdNative.ERROR_NOT_INIT);
                return;
            }
            l.onRenderSuccess(view, -1, -2, true);
            StandIn.whenShown(view, l::onAdShow);
        });
    }

    public View getAdView() {
        return view;
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    /** 3: the ad opens a page; 4 would be an app download. */
    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeDialog(Dialog dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void destroy() {
    }
}

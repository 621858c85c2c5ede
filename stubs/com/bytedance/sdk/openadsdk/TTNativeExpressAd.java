// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.TTNativeExpressAd): a plain replacement with only the members this app
// calls. render() answers with the plain "AD" view (while the SDK runs); shown is reported once that view is on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Map;

import adstandin.StandIn;

public class TTNativeExpressAd {
    private final View view;
    private final Map<String, Object> extra = StandIn.extra();
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = StandIn.adView(context);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        StandIn.post(() -> {
            if (l == null) return;
            if (!TTAdSdk.isInitSuccess(view.getContext())) {
                l.onRenderFail(view, TTAdNative.MSG_NOT_INIT, TTAdNative.ERROR_NOT_INIT);
                return;
            }
            l.onRenderSuccess(view, -1, -2);
            StandIn.whenShown(view, () -> l.onAdShow(view, getInteractionType()));
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public int getImageMode() {
        return 0;
    }

    /** 3: the ad opens a page; 4 would be an app download. */
    public int getInteractionType() {
        return 3;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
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

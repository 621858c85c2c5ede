// Stand-in for the GDT ad SDK (com.qq.e.ads.nativ.NativeUnifiedADData): a plain replacement with only the members this app calls.
// The ad is a single-image ad titled "AD" with no image; binding it to a container reports exposure
// once that container is on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.listeners.NegativeFeedbackListener;

import java.util.List;
import java.util.Map;

import adstandin.StandIn;

public class NativeUnifiedADData {
    private final Map<String, Object> extra = StandIn.extra();
    private NativeADEventListener eventListener;

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return "AD";
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    /** 1: a single image. */
    public int getAdPatternType() {
        return 1;
    }

    public boolean isAppAd() {
        return false;
    }

    /** 0: not an app, nothing to download. */
    public int getAppStatus() {
        return 0;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public String getButtonText() {
        return "";
    }

    public String getCTAText() {
        return "";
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

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> creativeViews) {
        StandIn.whenShown(container, () -> {
            if (eventListener != null) eventListener.onADExposed();
        });
    }

    public void bindCTAViews(List<View> views) {
    }

    public void bindImageViews(List<ImageView> views, int defaultImage) {
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setBidECPM(int price) {
    }

    public void pauseAppDownload() {
    }

    public void resumeAppDownload() {
    }

    public void destroy() {
        eventListener = null;
    }
}

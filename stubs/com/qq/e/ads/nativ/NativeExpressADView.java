// Stand-in for the GDT ad SDK (com.qq.e.ads.nativ.NativeExpressADView): a plain replacement with only the members this app calls.
// render() (while the SDK runs) puts the plain "AD" view inside and answers onRenderSuccess; exposure is reported once it is on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.AdData;

import java.util.Map;

import adstandin.StandIn;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Map<String, Object> extra = StandIn.extra();

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        StandIn.post(() -> {
            if (!GDTAdSdk.isStarted(getContext())) {
                listener.onRenderFail(this);
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext()));
            listener.onRenderSuccess(this);
            StandIn.whenShown(this, () -> listener.onADExposure(this));
        });
    }

    public AdData getBoundData() {
        return new AdData() {
            public String getTitle() {
                return "AD";
            }

            public String getDesc() {
                return "";
            }

            public int getAdPatternType() {
                return 1;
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

            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    public Map<String, Object> getExtraInfo() {
        return extra;
    }

    public void setBidECPM(int price) {
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }
}

// Stand-in for the GDT ad SDK (com.qq.e.ads.nativ.NativeUnifiedAD): a plain replacement with only the members this app calls.
// loadData answers later on the main looper: with stand-in ad data once the SDK was started, otherwise onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.StandIn;

public class NativeUnifiedAD {
    public static final int ERROR_NOT_STARTED = 2003;
    private final Context context;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadData(int count) {
        StandIn.post(() -> {
            if (!GDTAdSdk.isStarted(context)) {
                listener.onNoAD(new AdError(ERROR_NOT_STARTED, "SDK not started"));
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(list);
        });
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }
}

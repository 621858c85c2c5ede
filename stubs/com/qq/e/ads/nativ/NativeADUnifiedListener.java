// Stand-in for the GDT ad SDK (com.qq.e.ads.nativ.NativeADUnifiedListener): a plain replacement; declares the callbacks this app overrides.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}

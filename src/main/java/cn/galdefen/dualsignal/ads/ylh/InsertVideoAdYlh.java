package cn.galdefen.dualsignal.ads.ylh;

import android.content.Context;

/**
 * Per-screen handle on the YLH interstitial loader (AdInsertVideoYlh): lets the screen drop the
 * loader's pending retries when it goes away.
 */
public class InsertVideoAdYlh {

    private final Context context;

    public InsertVideoAdYlh(Context context) {
        this.context = context;
    }

    public void cancelRetry() {
        AdInsertVideoYlh.cancelRetry();
    }
}

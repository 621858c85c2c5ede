// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdSdk): a plain replacement with only the members this app calls.
// init remembers the application; ads load only after it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static Context sApp;
    static String sAppId;

    public static void init(Context context, String appId) {
        sApp = context.getApplicationContext();
        sAppId = appId;
    }

    public static boolean isInitSuccess(Context context) {
        return adstandin.StandIn.startedFor(sApp, context);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}

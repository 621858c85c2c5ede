// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.GDTAdSdk): a plain replacement with only the members this app calls.
// initWithoutStart remembers the application, start() starts it; ads load only once started.
package com.qq.e.comm.managers;

import android.content.Context;

import adstandin.StandIn;

public class GDTAdSdk {
    private static Context sInit;
    private static Context sStarted;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        sInit = context.getApplicationContext();
    }

    public static void start(OnStartListener listener) {
        Context app = sInit;
        StandIn.post(() -> {
            if (app == null) {
                listener.onStartFailed(new IllegalStateException("initWithoutStart was not called"));
                return;
            }
            sStarted = app;
            listener.onStartSuccess();
        });
    }

    /** For the stand-in ads: true once the SDK was started for the running application. */
    public static boolean isStarted(Context context) {
        return StandIn.startedFor(sStarted, context);
    }
}

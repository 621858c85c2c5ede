package cn.galdefen.dualsignal.ads.ylh;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class PxUtils {

    public static int getDeviceWidthInPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeightInPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi.SDKInitializer): keeps the privacy
// consent, the initialised flag and the coordinate type; there is no map service behind it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean initialized;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        initialized = agreePrivacy;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}

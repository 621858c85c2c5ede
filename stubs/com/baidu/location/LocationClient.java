// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location.LocationClient): only the
// static privacy consent the app sets; no location service is behind it.
package com.baidu.location;

public class LocationClient {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}

package cn.galdefen.dualsignal.ads.ylh;

/**
 * Bidding switches of the YLH ads.
 */
public class DemoUtil {

    /** Whether a winning bid price is set on the ads; this build does no client-side bidding. */
    private static final boolean NEED_SET_BID_ECPM = false;

    public static boolean isNeedSetBidECPM() {
        return NEED_SET_BID_ECPM;
    }
}

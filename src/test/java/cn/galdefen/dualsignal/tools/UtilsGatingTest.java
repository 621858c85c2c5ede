package cn.galdefen.dualsignal.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import cn.galdefen.dualsignal.GpsNmeaData;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.my.MyMember;

import java.time.Duration;

/**
 * The trial levels, the ad unlocks and their expiry, and the cache expiry threshold, with the
 * prefs written the way the server replies, the ad pages and the check-in page write them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsGatingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void user(String key, Object value) {
        PrefXML.putPref(context, "isGooglePHP", key, value);
    }

    private void bridge(String key, Object value) {
        PrefXML.putPref(context, "xml_bridge", key, value);
    }

    @Test
    public void trialLevelFollowsTheServersDeviceCheckAndMembership() {
        // no answer yet, and a new device: 15 uses; a device the server knew: fewer uses
        assertEquals(1, Utils.get_ava_level(context));
        user("key37", 1);
        assertEquals(1, Utils.get_ava_level(context));
        user("key37", 2);
        assertEquals(2, Utils.get_ava_level(context));
        assertEquals(1, Utils.get_ad_level(context));
        assertTrue(Utils.getIsShownVipBar(context));

        // a membership counts only while the server marks it active
        user("key33", 1);
        assertEquals(2, Utils.get_ava_level(context));
        user("key35", 1);
        assertEquals(0, Utils.get_ava_level(context));
        assertEquals(0, Utils.get_ad_level(context));
        user("key33", -1);
        assertEquals(0, Utils.get_ad_level(context));
        user("key35", 0);
        assertEquals(1, Utils.get_ad_level(context));
    }

    @Test
    public void nmeaShareStopsWhenTheTrialUsesAreSpentUnlessAdsUnlockedIt() {
        PrefXML.putPref(context, "isGooglePoint", "key0015", 3);
        assertEquals(context.getString(R.string.share_to_str), shareNmeaDialogTitle());
        user("key37", 2);
        assertEquals(context.getString(R.string.str_vip_banner_probation_end), shareNmeaDialogTitle());
        bridge("xml_bridge_adbase_ad_1_view_point_key", 1);
        bridge("xml_bridge_adbase_ad_1_review_point_key", 9);
        bridge("xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
        assertEquals(context.getString(R.string.share_to_str), shareNmeaDialogTitle());
    }

    private String shareNmeaDialogTitle() {
        GpsNmeaData activity = Robolectric.buildActivity(GpsNmeaData.class,
                new Intent(context, GpsNmeaData.class)).setup().get();
        activity.findViewById(R.id.share_nmea_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void adbaseUnlockLiftsLimitsForItsTierThenExpires() {
        // AdBase2: first reward sets view, later ones count reviews; 10 points unlock 30 minutes
        bridge("xml_bridge_adbase_ad_1_view_point_key", 1);
        bridge("xml_bridge_adbase_ad_1_review_point_key", 8);
        bridge("xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
        assertEquals(9, Utils.get_adbase_ad_point(context));
        assertEquals(1, Utils.get_ad_level(context));

        bridge("xml_bridge_adbase_ad_1_review_point_key", 9);
        bridge("xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
        assertEquals(0, Utils.get_ad_level(context));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(29));
        assertEquals(0, Utils.get_ad_level(context));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals(1, Utils.get_ad_level(context));
        assertEquals(0, Utils.get_adbase_ad_point(context));

        // 15 points last two days
        bridge("xml_bridge_adbase_ad_1_view_point_key", 1);
        bridge("xml_bridge_adbase_ad_1_review_point_key", 14);
        bridge("xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
        ShadowSystemClock.advanceBy(Duration.ofHours(47));
        assertEquals(0, Utils.get_ad_level(context));
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        assertEquals(1, Utils.get_ad_level(context));
    }

    @Test
    public void adRemovalLastsItsTierAndClearsItsMarks() {
        bridge("xml_bridge_adrm_ad_1_view_point_key", 1);
        bridge("xml_bridge_adrm_ad_1_review_point_key", 11);
        bridge("xml_bridge_ad_adrm_time_key", SystemClock.elapsedRealtime());
        bridge("key_adrm_ad_point_unlock_4hour_if_ing", true);
        assertTrue(Utils.is_remove_ad(context));
        ShadowSystemClock.advanceBy(Duration.ofHours(25));
        assertFalse(Utils.is_remove_ad(context));
        assertEquals(0, Utils.get_adrm_ad_point(context));
        // the tier flag goes too, so the next unlock starts its own period
        assertFalse((boolean) PrefXML.getPref(context, "xml_bridge", "key_adrm_ad_point_unlock_4hour_if_ing", false));

        // a stamp from before a reboot (later than the clock now) does not unlock
        bridge("xml_bridge_adrm_ad_1_view_point_key", 1);
        bridge("xml_bridge_adrm_ad_1_review_point_key", 9);
        bridge("xml_bridge_ad_adrm_time_key", SystemClock.elapsedRealtime() + 1000);
        assertFalse(Utils.is_remove_ad(context));
    }

    @Test
    public void checkInPointsLastFifteenMinutesFromTheLastAd() {
        // the member centre (as LoadPayOrCheckin opens it) clears stale check-in points
        bridge("xml_bridge_checkin_ad_1_view_point_key", 1);
        bridge("xml_bridge_checkin_ad_1_review_point_key", 7);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        bridge("xml_bridge_checkin_time_update_key", SystemClock.elapsedRealtime());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        openMemberCentre();
        assertEquals(8, Utils.get_checkin_point(context));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        openMemberCentre();
        assertEquals(0, Utils.get_checkin_point(context));
    }

    private void openMemberCentre() {
        Robolectric.buildActivity(MyMember.class, new Intent(context, MyMember.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachedFileExpiresAtFifteenDays() {
        long day = 24 * 60 * 60 * 1000L;
        long now = 100 * day;
        assertEquals(14, Utils.getWarnDelStr(now, now - 15 * day + 1));
        assertEquals(15, Utils.getWarnDelStr(now, now - 15 * day));
        assertEquals(0, Utils.getWarnDelStr(now, now));
    }
}

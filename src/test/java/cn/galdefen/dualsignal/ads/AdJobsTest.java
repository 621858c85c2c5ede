package cn.galdefen.dualsignal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.load.ShowFullAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.ads.self.FullSelfAd;
import cn.galdefen.dualsignal.ads.self.InsertSelfAd;
import cn.galdefen.dualsignal.ads.self.RewardSelfAd;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.ads.tt.TTGroMoreSplashActivity;
import cn.galdefen.dualsignal.php.PhpSelfAds;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * The ad jobs run from the screens and calls that open them, against the ad SDK stand-ins
 * (a video ad plays 30 s, a splash stays 5 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Privacy accepted, ads allowed by the server, both ad SDKs started as the app starts them. */
    private void adsOn() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_privacy", true);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ad", 1);
        AdsInit.init_ylh_ads(app);
        InitAdTT.init(app, 0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void play() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static boolean showsAd(View view) {
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsAd(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static boolean adDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && showsAd(dialog.getWindow().getDecorView());
    }

    @Test
    public void watchingAdsInAdBase2UnlocksAnAdFreeTimeAndReportsIt() throws Exception {
        AppServer.start();
        adsOn();
        // 9 points earned before: this ad makes 10, the 30 minute tier.
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 1);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 8);
        ShowAdRequestPage.load(app);
        ActivityController<AdBase2> page = Robolectric.buildActivity(AdBase2.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AdBase2 adBase2 = page.get();
        assertEquals(1, Utils.get_ad_level(app));

        adBase2.findViewById(R.id.tv_ad_tt_view_btn_1).performClick();
        idle();
        assertTrue(adDialogShown());
        play();

        assertEquals(10, Utils.get_adbase_ad_point(app));
        assertEquals(0, Utils.get_ad_level(app));
        assertTrue(((TextView) adBase2.findViewById(R.id.tv_ad_points)).getText().toString().contains("Unlocked:30minutes"));

        page.pause().stop().destroy();
        for (int i = 0; i < 100 && AppServer.state().adFreeReports.isEmpty(); i++) Thread.sleep(100);
        Map<String, String> report = AppServer.state().adFreeReports.get(AppServer.state().adFreeReports.size() - 1);
        assertEquals("1", report.get("fromload"));
        assertEquals("1", report.get("freetype"));
        for (int i = 0; i < 50 && !(boolean) PrefXML.getPref(app, "xml_bridge", "XML_AdFree_Unlock_AdBase_HadUpInfo", false); i++) Thread.sleep(100);
        assertTrue((boolean) PrefXML.getPref(app, "xml_bridge", "XML_AdFree_Unlock_AdBase_HadUpInfo", false));
    }

    @Test
    public void watchingAdsInAdRM2RemovesAds() {
        adsOn();
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_adrm_ad_1_view_point_key", 1);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_adrm_ad_1_review_point_key", 8);
        ShowAdRequestPage.loadAdRM(app);
        AdRM2 adRM2 = open(AdRM2.class, shadowOf(app).getNextStartedActivity());
        assertFalse(Utils.is_remove_ad(app));

        adRM2.findViewById(R.id.tv_ad_tt_view_btn_1).performClick();
        idle();
        play();

        assertEquals(10, Utils.get_adrm_ad_point(app));
        assertTrue(Utils.is_remove_ad(app));
        assertFalse(isShowAd.isInsertVideoAd(app));
    }

    @Test
    public void rewardVideoForSharingReachesTheCallback() {
        adsOn();
        Activity screen = Robolectric.buildActivity(AdBase2.class).setup().get();
        final int[] got = {0, 0};
        AdRewardBack adRewardBack = new AdRewardBack(screen, 2, 6);
        adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
            @Override
            public void onReward(int vpnAction, boolean ifHasReward) {
                got[0] = vpnAction;
                got[1] = ifHasReward ? 1 : -1;
            }
        });
        adRewardBack.loadAd(null);
        idle();
        assertTrue(adDialogShown());
        play();
        assertEquals(2, got[0]);
        assertEquals(1, got[1]);
    }

    @Test
    public void interstitialAndFeedShowTheAdAndFallBackToSelfAdsOffline() {
        adsOn();
        AdBase2 screen = Robolectric.buildActivity(AdBase2.class).setup().get();
        idle();
        // The feed of the screen (ShowFeedAdBottomStatic) renders inside its container.
        assertTrue(showsAd(screen.findViewById(R.id.express_container)));

        ShowInsertAd.showInsertVideoStatic(screen, 1111, null);
        idle();
        assertTrue(adDialogShown());
        play();
        assertFalse(adDialogShown());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).clearNextStartedActivities();
        ShowInsertAd.showInsertVideoStatic(screen, 1111, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent self = shadowOf(screen).getNextStartedActivity();
        assertEquals(InsertSelfAd.class.getName(), self.getComponent().getClassName());
        assertEquals(1111, self.getIntExtra("ad_fromload", 0));
    }

    @Test
    public void offlineFullAdsSendTheSourceOfTheirOwnCall() {
        adsOn();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).clearNextStartedActivities();
        ShowFullAd.showFullVideoStatic(screen, 1111, null);
        ShowFullAd.showFullVideoStatic(screen, 2222, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // One launch per call, each with its own value (the fault sent 2222 twice).
        assertEquals(1111 + 2222, shadowOf(screen).getNextStartedActivity().getIntExtra("ad_fromload", 0)
                + shadowOf(screen).getNextStartedActivity().getIntExtra("ad_fromload", 0));
    }

    @Test
    public void selfAdsCannotBeLeftBeforeTheirStatedTime() {
        for (Class<? extends Activity> cls : Arrays.asList(FullSelfAd.class, InsertSelfAd.class, RewardSelfAd.class)) {
            Activity ad = Robolectric.buildActivity(cls).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ad.onBackPressed();
            assertFalse(cls.getSimpleName(), ad.isFinishing());
        }
    }

    @Test
    public void offlineFeedShowsTheSelfAdMaterialFetchedFromTheServer() throws Exception {
        AppServer.start();
        adsOn();
        PhpSelfAds.phpGetAD(app, "id=17");
        for (int i = 0; i < 100 && PhpSelfAds.loadImageFromFile(app, "ad_self_image.jpg") == null; i++) Thread.sleep(100);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        AdBase2 screen = Robolectric.buildActivity(AdBase2.class).setup().get();
        idle();
        TextView name = screen.findViewById(R.id.express_container).findViewById(R.id.native_name);
        assertEquals("应用：" + PhpSelfAds.loadAdTextJsonFromFile(app, "ad_self_text.json").getString("self_ad_title"), name.getText().toString());
    }

    @Test
    public void splashOnReturnFromBackgroundClosesBackToTheScreen() {
        adsOn();
        MyApplication myApplication = (MyApplication) app;
        // Two counted returns happened before; the third shows the splash.
        myApplication.setAd_run_time(2);
        ActivityController<AdRM2> screen = Robolectric.buildActivity(AdRM2.class).setup();
        screen.pause().stop();
        shadowOf(app).clearNextStartedActivities();
        screen.start().resume();

        TTGroMoreSplashActivity splash = open(TTGroMoreSplashActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(showsAd(splash.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        // Opened from the background return (from 1): nothing else is started, the user is back.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutPrivacyConsentNoAdLoads() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ad", 1);
        AdsInit.init_ylh_ads(app);
        InitAdTT.init(app, 0);
        AdBase2 screen = Robolectric.buildActivity(AdBase2.class).setup().get();
        ShowInsertAd.showInsertVideoStatic(screen, 1111, null);
        screen.findViewById(R.id.tv_ad_tt_view_btn_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(showsAd(screen.findViewById(R.id.express_container)));
        assertFalse(adDialogShown());
        assertEquals(0, Utils.get_adbase_ad_point(app));
    }

    @Test
    public void selfRenderedFeedWithoutCopiesStartsOnline() {
        adsOn();
        AdBase2 screen = Robolectric.buildActivity(AdBase2.class).setup().get();
        ViewGroup container = new FrameLayout(screen);
        new ShowFeedSelfHAd(screen, container, 24, false).start();
        idle();
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void ylhAdSdkStartsAgainInANewProcess() {
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ifAdInitYLH_key", true);
        adsOn();
        assertTrue(GDTAdSdk.isStarted(app));
    }

    @Test
    public void aPaidUserGetsNoInterstitial() {
        adsOn();
        PrefXML.putPref(app, "isGooglePHP", "key33", 1);
        PrefXML.putPref(app, "isGooglePHP", "key35", 1);
        AdBase2 screen = Robolectric.buildActivity(AdBase2.class).setup().get();
        ShowInsertAd.showInsertVideoStatic(screen, 1111, null);
        idle();
        assertFalse(adDialogShown());
        assertFalse(showsAd(screen.findViewById(R.id.express_container)));
    }
}

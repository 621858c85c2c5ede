package cn.galdefen.dualsignal.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.my.MySuggest;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tracker.TrackManager;
import server.ServerState;

/** Jobs 6, 9 and 10 of the account/server issue against the running server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private ServerState server;

    @Before
    public void setUp() throws Exception {
        server = ServerHelper.start();
    }

    // Job 6: a suggestion is stored by the server; an empty one is refused before sending.
    @Test
    public void suggestionIsStoredAndEmptyOneRefused() throws Exception {
        MySuggest activity = Robolectric.buildActivity(MySuggest.class).setup().get();
        int before = server.suggestions.size();
        activity.findViewById(R.id.bt_suggest_sent).performClick();
        assertEquals(activity.getString(R.string.toast_suggest_blank), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // the button takes one click a second
        ((EditText) activity.findViewById(R.id.et_suggest)).setText("Show the band & ARFCN together");
        ((EditText) activity.findViewById(R.id.et_mail)).setText("me@mail.example");
        activity.findViewById(R.id.bt_suggest_sent).performClick();
        ServerHelper.waitUntil(() -> server.suggestions.size() > before);
        assertEquals("Show the band & ARFCN together", server.suggestions.get(before).get("content"));
        assertEquals("me@mail.example", server.suggestions.get(before).get("mail"));
        ServerHelper.waitUntil(() -> activity.getString(R.string.suggest_submit_success_str).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 9: the start-up calls store the settings file's answers in the prefs the app reads.
    @Test
    public void startUpCallsStoreSettings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhpAdsConfig.phpGetADConfig(activity, "id=39");
        PhpCheck.getMapParam(activity, activity.getApplicationContext(), "id=" + Const.getMapPhpLineId());
        PhpAdPos.getADPos(activity, "id=" + Const.getAdsPosPhpLineId());
        new PhpUpCheckIMEI(activity).upPost();
        new PhpUpUDesc(activity).upUserDesc();
        PhpDoWithParam.doWithParam(activity, "dotype=1");
        PhpAds.phpGetAD(activity, "id=" + Const.getAdsPhpLineId());

        ServerHelper.waitUntil(() -> (boolean) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_ifMock_key", false)
                && "800001".equals(activity.getSharedPreferences("XML_POSID", 0).getString("tt_splash_1", ""))
                && (int) PrefXML.getPref(activity, "isGooglePHP", "key37", 0) != 0
                && "UserMy".equals(PrefXML.getPref(activity, "isGooglePHP", "key41", ""))
                && (long) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_first_current_from_php_key", 0L) != 0
                && (int) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_ad_config_allow_synl", 0) == 1
                && (int) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_sw_up_filter_moreThanCode_key", -1) == 1);
        assertEquals(0, (int) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_ad", -1));
        assertTrue((boolean) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_ifQrCode_key", false));
        assertTrue((boolean) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_ifAutoTest_key", false));
        assertEquals(1, (int) PrefXML.getPref(activity, "xml_bridge", "xml_bridge_map_param", -1));
        assertTrue(new File(activity.getFilesDir(), Const.dBholderAdSelf + "/ad_config_signal.json").exists());
        assertTrue(server.devices.containsKey(PrefXML.getPref(activity, "xml_bridge", "xml_bridge_device_id_key", "")));
    }

    // Job 10: the tracking log reaches the server, which stores it; the local file is then deleted.
    @Test
    public void trackingLogIsUploadedAndDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackManager.setIsMethodCalled(false);
        TrackManager.track("79", "1");
        TrackManager.saveAdTracker(activity);
        File folder = new File(activity.getFilesDir(), Const.dBholderAdTrackLog);
        assertEquals(1, folder.listFiles().length);
        int before = server.trackLogs.size();
        TrackManager.uploadAdTrack(activity);
        ServerHelper.waitUntil(() -> server.trackLogs.size() > before && folder.listFiles().length == 0);
        assertTrue(server.trackLogs.get(before).contains("code:79"));
        assertFalse(server.trackLogs.get(before).isEmpty());
    }

    // An ad record kept while its folder is missing reaches the server with + & = intact.
    @Test
    public void adTrackingLogKeepsRecordsAndTextUntilUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(activity.getFilesDir(), Const.dBholderAdTrackLog);
        AdTrackManager.trackAdShowFail(79, 1, 2, "a+b&c=d", 3, 4);
        AdTrackManager.saveAdTracker(activity);
        folder.mkdirs();
        AdTrackManager.saveAdTracker(activity);
        int before = server.trackLogs.size();
        AdTrackManager.uploadAdTrack(activity);
        ServerHelper.waitUntil(() -> server.trackLogs.size() > before && folder.listFiles().length == 0);
        assertTrue(server.trackLogs.get(before).contains("a+b&c=d"));
    }

    // The usage counters outlive clearing the app's data: the server answers with the higher counts it holds.
    @Test
    public void usageCountersComeBackFromServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefXML.putPref(activity, "isGooglePoint", "key0022", 9);
        new PhpUpUseCount(activity).upPost();
        ServerHelper.waitUntil(() -> server.useCounts.values().stream().anyMatch(c -> c.getOrDefault("test_qrcode_view", 0) == 9));
        PrefXML.putPref(activity, "isGooglePoint", "key0022", 0);
        new PhpUpUseCount(activity).upPost();
        ServerHelper.waitUntil(() -> (int) PrefXML.getPref(activity, "isGooglePoint", "key0022", 0) == 9);
    }
}

package cn.galdefen.dualsignal;

import static cn.galdefen.dualsignal.SimCells.lte;
import static cn.galdefen.dualsignal.SimCells.seconds;
import static cn.galdefen.dualsignal.SimCells.serve;
import static cn.galdefen.dualsignal.SimCells.sim1;
import static cn.galdefen.dualsignal.SimCells.sim2;
import static cn.galdefen.dualsignal.SimCells.wcdma;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.PrefXML;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class NetWorkFragmentTest {
    private Application app;

    @After
    public void tearDown() {
        SimCells.closeAll();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SimCells.setUp();
        serve(sim1, lte(1850, 3, -95, 12));
        serve(sim2, wcdma(10700, -85));
    }

    private Activity open(NetWorkFragment tab) {
        SimCells.TabHost.tab = tab;
        return SimCells.open(SimCells.TabHost.class, null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the dialog's positive button; the dialog hands the press on through the looper. */
    private static void positive(Dialog d) {
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the SIM1 tab shows the serving cell and follows it each second. */
    @Test
    public void sim1TabShowsServingCellEachSecond() {
        Activity a = open(new NetWorkFragment());
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        assertEquals("4G", text(a, R.id.tv_netmode_info));
        assertEquals("CMCC", text(a, R.id.tv_operator_info));
        assertEquals("1850", text(a, R.id.tv_arfcn_info));
        assertEquals("B3", text(a, R.id.tv_band_info));
        assertEquals("-95 dBm", text(a, R.id.tv_rsrp_info));
        assertEquals("12 dB", text(a, R.id.tv_sinr_info));
        assertEquals("31.2304", text(a, R.id.tv_latitude_info));
        assertEquals("121.4737", text(a, R.id.tv_longitude_info));

        serve(sim1);
        seconds(1);
        assertEquals(app.getString(R.string.networktpe_value_out_of_service), text(a, R.id.tv_netmode_info));
        serve(sim1, lte(100, 1, -101, 5));
        seconds(1);
        assertEquals("-101 dBm", text(a, R.id.tv_rsrp_info));
        assertEquals("B1", text(a, R.id.tv_band_info));
        service.destroy();
    }

    /** Job 2: the SIM2 tab shows SIM2's cell, not SIM1's. */
    @Test
    public void sim2TabShowsSim2Cell() {
        Activity a = open(new NetWork2Fragment());
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        assertEquals("SIM2", text(a, R.id.tv_network_sim_title));
        assertEquals("3G", text(a, R.id.tv_netmode_info));
        assertEquals("CU", text(a, R.id.tv_operator_info));
        assertEquals("10700", text(a, R.id.tv_arfcn_info));
        assertEquals("-85 dBm", text(a, R.id.tv_rsrp_info));
        assertEquals(Const.String_NA_Char, text(a, R.id.tv_band_info));
        service.destroy();
    }

    /** Job 3 from the tab: the switch starts and (after Yes) stops GoService and stores the setting; save asks GoService for a new SIM1 file. */
    @Test
    public void switchStartsStopsTestAndSaveAsksForNewFile() {
        app.getSharedPreferences(Const.mysetting, 0).edit().putString(app.getString(R.string.setting_network_iftest_key),
                app.getString(R.string.setting_networkiftest_off)).commit();
        Activity a = open(new NetWorkFragment());
        assertEquals(app.getString(R.string.stop_state), text(a, R.id.datasave_network_tv));
        click(a, R.id.network_test_switch);
        assertEquals(GoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.recording_state), text(a, R.id.datasave_network_tv));
        assertTrue(IfTest.networkTest(app));

        click(a, R.id.datasave_network_btn_ll);
        positive(ShadowDialog.getLatestDialog());
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(1, save.getIntExtra("save_slot", 0));
        seconds(3);
        assertEquals(app.getString(R.string.recording_state), text(a, R.id.datasave_network_tv));

        click(a, R.id.network_test_switch);
        positive(ShadowDialog.getLatestDialog());
        assertEquals(GoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(false, IfTest.networkTest(app));
    }

    /** Job 5: the settings button opens SettingFragment, whose rows store into Const.mysetting. */
    @Test
    public void settingsOpenFromTabAndStoreInMysetting() throws Exception {
        Activity a = open(new NetWorkFragment());
        click(a, R.id.settings_network_btn_ll);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(), intent.getComponent().getClassName());
        Activity settings = SimCells.open(SettingFragment.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_main);

        ListPreference type = (ListPreference) prefs.findPreference(app.getString(R.string.setting_networktype_alarm_key));
        String on = app.getString(R.string.setting_networktype_alarm_on_value);
        // What ListPreference does when an entry is picked.
        if (type.getOnPreferenceChangeListener().onPreferenceChange(type, on)) {
            type.setValue(on);
        }
        assertEquals(app.getString(R.string.setting_networktype_alarm_on), type.getSummary());

        Preference arfcnValue = prefs.findPreference(app.getString(R.string.arfcnValuealarm_preference_key));
        Method onClick = Preference.class.getDeclaredMethod("onClick");
        onClick.setAccessible(true);
        onClick.invoke(arfcnValue);
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.pref_arfcnvalue_turn_on)).setChecked(true);
        ((EditText) d.findViewById(R.id.pref_arfcnvalue_et)).setText("1850");
        positive(d);

        android.content.SharedPreferences stored = app.getSharedPreferences(Const.mysetting, 0);
        assertEquals(on, stored.getString(app.getString(R.string.setting_networktype_alarm_key), ""));
        assertEquals("1850", stored.getString(app.getString(R.string.arfcnValuealarm_preference_key), ""));
        assertEquals(app.getString(R.string.pref_arfcnValuealarm_alarm_on), arfcnValue.getSummary());
    }

    /** Job 5: both SIM settings screens survive an interrupted permission request and a restore. */
    @Test
    public void settingsSurviveACancelledRequestAndARestore() throws Exception {
        GpsSettingsTest.cancelledRequestAndRestore(SettingFragment.class);
        GpsSettingsTest.cancelledRequestAndRestore(SettingFragmentSIM2.class);
    }

    /** Job 7: share the running SIM1 recording as CSV (paid: no ad step) and as the database file. */
    @Test
    public void shareCsvAndDbFromTab() throws Exception {
        PrefXML.putPref(app, "isGooglePHP", "key33", 1);
        Activity a = open(new NetWorkFragment());
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(2);

        click(a, R.id.sharedata_network_btn_ll);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) choose.findViewById(R.id.rb_share_network_via_csv)).setChecked(true);
        positive(choose);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File[] csv = new File(app.getFilesDir(), Const.dBholdercsv).listFiles();
        assertEquals(1, csv.length);
        BufferedReader r = new BufferedReader(new FileReader(csv[0]));
        String header = r.readLine();
        r.close();
        assertTrue(header, header.startsWith("_id,time,operator,netmode,nettype,") && header.endsWith(",bearing"));

        click(a, R.id.sharedata_network_btn_ll);
        positive(ShadowDialog.getLatestDialog());
        positive(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        service.destroy();
        // FileProvider keeps each authority's roots in a static cache: this test's files folder
        // must not stay there for the tests after it, which run in other folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Leaving the tab while its CSV is being written: the file is still written and nothing crashes. */
    @Test
    public void csvTaskOutlivesTheTab() {
        PrefXML.putPref(app, "isGooglePHP", "key33", 1);
        java.util.List<Runnable> work = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        Activity a = open(new NetWorkFragment());
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(2);
        click(a, R.id.sharedata_network_btn_ll);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) choose.findViewById(R.id.rb_share_network_via_csv)).setChecked(true);
        positive(choose);
        SimCells.closeAll();
        work.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new File(app.getFilesDir(), Const.dBholdercsv).listFiles().length);
        service.destroy();
    }
}

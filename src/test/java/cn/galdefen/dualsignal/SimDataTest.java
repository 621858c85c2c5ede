package cn.galdefen.dualsignal;

import static cn.galdefen.dualsignal.SimCells.lte;
import static cn.galdefen.dualsignal.SimCells.nr;
import static cn.galdefen.dualsignal.SimCells.seconds;
import static cn.galdefen.dualsignal.SimCells.serve;
import static cn.galdefen.dualsignal.SimCells.sim1;
import static cn.galdefen.dualsignal.SimCells.sim2;
import static cn.galdefen.dualsignal.SimCells.wcdma;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.galdefen.dualsignal.list.NetWorkTrackBrowse;
import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SimDataTest {
    private Application app;

    @After
    public void tearDown() {
        SimCells.closeAll();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SimCells.setUp();
        serve(sim1, lte(1850, 3, -80, 10));
        serve(sim2, wcdma(10700, -85));
    }

    /** SIM1 rows, one a second: 4G -80, 4G -90, 3G -100, 4G -95 (ARFCN 1850, 1850, 10700, 100). */
    private String recordKnownRows() {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        serve(sim1, lte(1850, 3, -90, 5));
        seconds(1);
        serve(sim1, wcdma(10700, -100));
        seconds(1);
        serve(sim1, lte(100, 1, -95, 0));
        seconds(1);
        String name = ((MyApplication) app).getDbName();
        service.destroy();
        return app.getFilesDir() + File.separator + Const.dBholder + File.separator + name;
    }

    /** Runs the main looper until the screen's background tasks have delivered. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity report(String path) throws InterruptedException {
        Intent intent = new Intent(app, ViewReport.class).putExtra("db_from", "db_from_history")
                .putExtra("db_name", new File(path).getName()).putExtra("db_path", path);
        Activity a = SimCells.open(ViewReport.class, intent);
        TextView counts = a.findViewById(R.id.num_netmode);
        until(() -> counts.getText().toString().contains("3G"));
        return a;
    }

    /** Job 3: per-mode counts and average RSRP, the mode change runs, and a range search with inclusive bounds. */
    @Test
    public void reportFiguresAndRangeSearchBounds() throws InterruptedException {
        Activity a = report(recordKnownRows());
        String counts = ((TextView) a.findViewById(R.id.num_netmode)).getText().toString();
        assertTrue(counts, counts.contains("5G: none"));
        assertTrue(counts, counts.contains("4G: 3 samples，average RSRP -88.33dbm"));
        assertTrue(counts, counts.contains("3G: 1 samples，average RSRP -100.00dbm"));
        ListView runs = a.findViewById(R.id.lv_netmode_report);
        until(() -> runs.getAdapter() != null && runs.getAdapter().getCount() == 3);
        assertEquals(3, runs.getAdapter().getCount());
        // Job 5: a mode run opens the track map over its time (type 2), an ARFCN run likewise (type 3).
        runs.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("map_open_type", 0));
        ListView arfcnRuns = a.findViewById(R.id.lv_arfcn_report);
        until(() -> arfcnRuns.getAdapter() != null && arfcnRuns.getAdapter().getCount() == 3);
        arfcnRuns.performItemClick(null, 0, 0);
        Intent type3 = shadowOf(app).getNextStartedActivity();
        assertEquals(3, type3.getIntExtra("map_open_type", 0));
        assertTrue(type3.getStringExtra("holdtimemap") != null);

        // RSRP magnitudes 95 and 90 select -95 <= rsrp <= -90: both ends count.
        ((CheckBox) a.findViewById(R.id.search_signal_cb)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_search_signal_min)).setText("95");
        ((EditText) a.findViewById(R.id.et_search_signal_max)).setText("90");
        a.findViewById(R.id.search_btn_ll).performClick();
        ListView found = a.findViewById(R.id.lv_search);
        until(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertEquals(2, found.getAdapter().getCount());
        // Search rows show "netmode nettype".
        assertEquals("4G LTE", ((java.util.Map<?, ?>) found.getAdapter().getItem(0)).get("nettype"));

        // Job 5: a search row opens the track map at its time (type 4).
        found.performItemClick(null, 0, 0);
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackerActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(4, map.getIntExtra("map_open_type", 0));
    }

    /** A search started while the report still loads leaves no spinner on screen. */
    @Test
    public void searchDuringLoadingLeavesNoSpinner() throws InterruptedException {
        String path = recordKnownRows();
        // Tasks wait until run below, so the search starts while the report loads.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity a = SimCells.open(ViewReport.class, new Intent(app, ViewReport.class).putExtra("db_from", "db_from_history")
                .putExtra("db_name", new File(path).getName()).putExtra("db_path", path));
        ((CheckBox) a.findViewById(R.id.search_signal_cb)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_search_signal_min)).setText("95");
        ((EditText) a.findViewById(R.id.et_search_signal_max)).setText("90");
        a.findViewById(R.id.search_btn_ll).performClick();
        while (!held.isEmpty()) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_search)).getAdapter().getCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    /** The chart choice: 5G is drawn first; tapping 4G draws the 4G pie and the line of the two 4G rows. */
    @Test
    public void chartChoiceDrawsTheTappedMode() throws InterruptedException {
        serve(sim1, nr(627264, 78, -85));
        Activity a = report(recordKnownRows());
        LineChart line = a.findViewById(R.id.linechart_signal);
        until(() -> line.getData() != null);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_chart_5g)).isChecked());
        a.findViewById(R.id.rb_chart_4g).performClick();
        until(() -> line.getDescription().getText().startsWith("4G"));
        assertEquals("4G signal strength curve", line.getDescription().getText());
        assertEquals(2, line.getData().getEntryCount());
        assertEquals("4G signal strength share", ((PieChart) a.findViewById(R.id.piechart_signal_range)).getDescription().getText());
    }

    /** Job 1: SIM2's cache list shows the finished recordings newest first and hides the one being recorded; its menu opens report, map (type 1) and data. */
    @Test
    public void sim2CacheListHidesRecordingAndOpensReportMapData() throws InterruptedException {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        String older = ((MyApplication) app).getDbNameSIM2();
        Thread.sleep(1100);
        service.withIntent(new Intent(app, GoService.class).putExtra("save_slot", 2)).startCommand(0, 2);
        seconds(1);
        String newer = ((MyApplication) app).getDbNameSIM2();
        Thread.sleep(1100);
        service.withIntent(new Intent(app, GoService.class).putExtra("save_slot", 2)).startCommand(0, 3);
        seconds(1);

        SimCells.TabHost.tab = new NetWork2Fragment();
        Activity tab = SimCells.open(SimCells.TabHost.class, null);
        tab.findViewById(R.id.datalist_network_btn_ll).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(2, browse.getIntExtra("sim_slot", 0));
        Activity list = SimCells.open(NetWorkTrackBrowse.class, browse);
        ListView lv = list.findViewById(R.id.cachelist);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(newer.replace(".db", ""), ((cn.galdefen.dualsignal.other.autotest.list.ItemBean) lv.getAdapter().getItem(0)).getMsg());
        assertEquals(older.replace(".db", ""), ((cn.galdefen.dualsignal.other.autotest.list.ItemBean) lv.getAdapter().getItem(1)).getMsg());

        String[] opens = {ViewReport.class.getName(), TrackerActivity.class.getName(), ViewData.class.getName()};
        for (int item = 0; item < 3; item++) {
            lv.performItemClick(lv.getChildAt(1), 1, 1);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[item], next.getComponent().getClassName());
            assertEquals(item == 1 ? 1 : 0, next.getIntExtra("map_open_type", 0));
            assertTrue(next.getStringExtra("db_path").endsWith(Const.dBholderSIM2 + File.separator + older));
        }
        service.destroy();
    }

    /** Opening SIM2's cache list while SIM2 records keeps the side files of the database being written. */
    @Test
    public void sim2CacheListKeepsTheLiveRecordingsSideFiles() throws Exception {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(1);
        assertTrue(((MyApplication) app).getRecordingSIM2());
        File journal = new File(app.getFilesDir() + File.separator + Const.dBholderSIM2, ((MyApplication) app).getDbNameSIM2() + "-journal");
        journal.createNewFile();
        Activity list = SimCells.open(NetWorkTrackBrowse.class, new Intent(app, NetWorkTrackBrowse.class).putExtra("sim_slot", 2));
        ListView lv = list.findViewById(R.id.cachelist);
        until(() -> lv.getAdapter() != null);
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(journal.exists());
        service.destroy();
    }

    /** Jobs 2 and 4: a recording saved to SIM2's store folder is listed there, and its data item shows the raw rows. */
    @Test
    public void sim2StoreListAndRawData() throws Exception {
        ServiceController<GoService> service = Robolectric.buildService(GoService.class).create();
        seconds(2);
        String name = ((MyApplication) app).getDbNameSIM2();
        service.destroy();
        new File(Const.dbPathInStoreSIM2).mkdirs();
        java.nio.file.Files.copy(new File(app.getFilesDir() + File.separator + Const.dBholderSIM2, name).toPath(),
                new File(Const.dbPathInStoreSIM2 + name).toPath());

        Activity list = SimCells.open(NetWorkTrackBrowse.class, new Intent(app, NetWorkTrackBrowse.class).putExtra("sim_slot", 2));
        list.findViewById(R.id.tv_trackbrowse_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = list.findViewById(R.id.cachelist);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent data = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewData.class.getName(), data.getComponent().getClassName());

        Activity rows = SimCells.open(ViewData.class, data);
        ListView lvRows = rows.findViewById(R.id.lv_viewdata);
        // The header line, then one line per recorded second.
        assertEquals(4, lvRows.getAdapter().getCount());
        assertTrue(lvRows.getAdapter().getItem(1).toString().contains("3G  WCDMA  CU  10700"));
    }

    /** Leaving SIM1's cache list while its CSV is being written: the file is still written and nothing crashes. */
    @Test
    public void cacheListCsvTaskOutlivesTheScreen() throws InterruptedException {
        recordKnownRows();
        Utils.createFileFromData(app);
        PrefXML.putPref(app, "isGooglePHP", "key33", 1);
        Activity list = SimCells.open(NetWorkTrackBrowse.class, new Intent(app, NetWorkTrackBrowse.class).putExtra("sim_slot", 1));
        ListView lv = list.findViewById(R.id.cachelist);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        List<Runnable> work = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SimCells.closeAll();
        work.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new File(app.getFilesDir(), Const.dBholdercsv).listFiles().length);
    }
}

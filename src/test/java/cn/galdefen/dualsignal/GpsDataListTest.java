package cn.galdefen.dualsignal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import cn.galdefen.dualsignal.gpslist.GPSTrackBrowse;
import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.tools.Utils;

/** The data list as the GPS tab's data-list button opens it, on recordings in the app's folders. */
@RunWith(RobolectricTestRunner.class)
public class GpsDataListTest {
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private File cache;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Utils.createFileFromData(app);
        cache = new File(app.getFilesDir(), Const.dBholderGps);
    }

    private static File recording(File dir, String name, long age) {
        dir.mkdirs();
        File f = new File(dir, name);
        SQLiteDatabase db = new DatabaseHelperGPS(RuntimeEnvironment.getApplication(), f.getPath()).getWritableDatabase();
        db.execSQL("INSERT INTO geopoint(LocType, latitude, longitude, time) VALUES('61', '31.2', '121.4', 1704097805000)");
        db.close();
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper()) shadowOf(l).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the GPS tab, then the data list from its button. */
    private ActivityController<GPSTrackBrowse> openList() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GpsFragment tab = new GpsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        tab.getView().findViewById(R.id.datalist_gps_btn_ll).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GPSTrackBrowse.class.getName(), intent.getComponent().getClassName());
        ActivityController<GPSTrackBrowse> c = Robolectric.buildActivity(GPSTrackBrowse.class, intent).setup();
        idle();
        return c;
    }

    private static Intent choose(ListView lv, int row, int item) {
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitGone(File f) throws InterruptedException {
        for (int i = 0; i < 100 && f.exists(); i++) Thread.sleep(20);
        idle();
    }

    @Test
    public void cacheTabListsRecordingsAndEachMenuItemWorks() throws Exception {
        File old = recording(cache, "GPSInfo_20240101_08_30_05.db", 20 * DAY);
        File recent = recording(cache, "GPSInfo_20240301_09_00_00.db", DAY);
        GPSTrackBrowse browse = openList().get();
        ListView lv = browse.findViewById(R.id.cachelist_gps);
        // newest first; the file being recorded now is left out
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(((ItemBean) lv.getAdapter().getItem(0)).getPath().endsWith(recent.getName()));

        Intent report = choose(lv, 0, 0);
        assertEquals(ViewReportGPS.class.getName(), report.getComponent().getClassName());
        assertEquals(recent.getPath(), report.getStringExtra("db_path"));
        assertEquals("db_from_history", report.getStringExtra("db_from"));
        Intent map = choose(lv, 0, 1);
        assertEquals(TrackerActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(5, map.getIntExtra("map_open_type", 0));
        Intent data = choose(lv, 0, 2);
        assertEquals(ViewDataGPS.class.getName(), data.getComponent().getClassName());
        assertEquals(recent.getName(), data.getStringExtra("db_name"));

        choose(lv, 0, 7);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitGone(recent);
        assertFalse(recent.exists());

        // Back with an expired file offers to clear it; keeping it still leaves the list
        browse.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_title_auto_clear_data_str), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(browse.isFinishing());
        assertTrue(old.exists());
    }

    /** Selection mode: a long press shows the bar; select all, then delete removes the listed files, not the one being recorded. */
    @Test
    public void longPressSelectAllDeleteRemovesTheSelectedRecordings() throws Exception {
        File first = recording(cache, "GPSInfo_20240101_08_30_05.db", DAY);
        File second = recording(cache, "GPSInfo_20240301_09_00_00.db", DAY);
        GPSTrackBrowse browse = openList().get();
        ListView lv = browse.findViewById(R.id.cachelist_gps);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ViewGroup bar = browse.findViewById(R.id.menu_select_list_ll_gps);
        assertTrue(bar.getChildAt(0).isShown());
        bar.findViewById(R.id.operate_select).performClick();
        bar.findViewById(R.id.operate_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitGone(first);
        waitGone(second);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, bar.getChildCount());
        assertArrayEquals(new String[]{MyApplication.get().getDbNameGps()}, cache.list());
    }

    /** Renaming onto the name of another recording leaves both recordings as they were. */
    @Test
    public void renameOntoAnExistingNameKeepsBothRecordings() throws Exception {
        File old = recording(cache, "GPSInfo_20240101_08_30_05.db", 2 * DAY);
        File recent = recording(cache, "GPSInfo_20240301_09_00_00.db", DAY);
        long oldSize = old.length();
        ListView lv = openList().get().findViewById(R.id.cachelist_gps);
        choose(lv, 0, 6);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) rename.findViewById(R.id.ET_dialogrename_timer)).setText("GPSInfo_20240101_08_30_05");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(recent.exists());
        assertEquals(oldSize, old.length());
    }

    /** While GPS records, opening the list keeps the side files of the database being written. */
    @Test
    public void openingTheListKeepsTheLiveRecordingsSideFiles() throws Exception {
        recording(cache, "GPSInfo_20240101_08_30_05.db", DAY);
        ActivityController<GPSTrackBrowse> c = openList();
        assertTrue(MyApplication.get().getRecordingGps());
        File journal = new File(cache, MyApplication.get().getDbNameGps() + "-journal");
        journal.createNewFile();
        c.pause().resume();
        idle();
        assertEquals(1, ((ListView) c.get().findViewById(R.id.cachelist_gps)).getAdapter().getCount());
        assertTrue(journal.exists());
    }

    /** A store folder entry without a dot in its name is listed, not a crash. */
    @Test
    public void storeTabListsANameWithoutDot() throws Exception {
        recording(new File(Const.dbPathInStoreGPS), "GPSInfo_20240202_10_00_00.db", DAY);
        new File(Const.dbPathInStoreGPS, "notes").createNewFile();
        GPSTrackBrowse browse = openList().get();
        ((ViewPager) browse.findViewById(R.id.viewPagerGPSTrackBrowse)).setCurrentItem(1);
        idle();
        assertEquals(2, ((ListView) browse.findViewById(R.id.cachelist)).getAdapter().getCount());
    }

    @Test
    public void storeTabListsSavedRecordingsAndOffersTheFolderGrant() throws Exception {
        File saved = recording(new File(Const.dbPathInStoreGPS), "GPSInfo_20240202_10_00_00.db", DAY);
        GPSTrackBrowse browse = openList().get();
        ((ViewPager) browse.findViewById(R.id.viewPagerGPSTrackBrowse)).setCurrentItem(1);
        idle();
        ListView lv = browse.findViewById(R.id.cachelist);
        assertEquals(1, lv.getAdapter().getCount());

        Intent report = choose(lv, 0, 0);
        assertEquals(ViewReportGPS.class.getName(), report.getComponent().getClassName());
        assertEquals(saved.getPath(), new File(report.getStringExtra("db_path")).getPath());

        // Android 11+: the Download folder is reached through a granted document tree
        TextView prompt = browse.findViewById(R.id.tv_store_permission_prompt_dong);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(prompt);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(browse).getNextStartedActivityForResult().intent.getAction());
    }
}

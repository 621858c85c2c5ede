package cn.galdefen.dualsignal;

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
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.listwifi.WIFITrackBrowse;
import cn.galdefen.dualsignal.other.autotest.ExportImportSetTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WifiListTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the WiFi tab, then the data list from its button. */
    private static WIFITrackBrowse openList(Application app) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WifiFragment tab = new WifiFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(R.id.datalist_wifi_btn_ll).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        WIFITrackBrowse browse = Robolectric.buildActivity(WIFITrackBrowse.class, list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return browse;
    }

    @Test
    public void cacheListHidesTheFileBeingRecordedAndOffersReportRenameDelete() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyApplication myApp = (MyApplication) app;
        // a finished recording, then the one still being recorded
        ServiceController<GoServiceWifi> first = Robolectric.buildService(GoServiceWifi.class).create();
        String finished = myApp.getDbNameWifi();
        first.destroy();
        Thread.sleep(1000);
        Robolectric.buildService(GoServiceWifi.class).create();
        File holder = new File(app.getFilesDir(), Const.dBholderWifi);
        assertEquals(2, holder.list().length);

        WIFITrackBrowse browse = openList(app);
        ListView cache = browse.findViewById(R.id.cachelist_wifi);
        assertEquals(1, cache.getAdapter().getCount());

        cache.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewReportWifi.class.getName(), report.getComponent().getClassName());
        assertEquals("db_from_history", report.getStringExtra("db_from"));
        assertEquals(new File(holder, finished).getPath(), report.getStringExtra("db_path"));

        // rename joins the fields with "_"
        cache.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.ET_dialogrename_city)).setText("Paris");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File renamed = new File(holder, finished.replace(".db", "_Paris.db"));
        assertTrue(renamed.exists());

        cache.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !renamed.exists() && cache.getAdapter().getCount() == 0);
        assertFalse(renamed.exists());
        assertEquals(0, cache.getAdapter().getCount());
        assertTrue(new File(holder, myApp.getDbNameWifi()).exists());
    }

    /** A fresh install's store list opens empty; a recording saved to phone storage then shows there and leaves the cache. */
    @Test
    public void storeListFirstVisitIsEmptyThenShowsARecordingSavedToPhoneStorage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the host's media provider stands in for the device's (which names a .db's MIME type)
        Robolectric.buildContentProvider(ExportImportSetTest.FakeMedia.class).create("media");
        File store = new File(Const.dbPathInStoreWifi);
        for (String f : store.exists() ? store.list() : new String[0]) new File(store, f).delete();
        store.delete();
        ServiceController<GoServiceWifi> service = Robolectric.buildService(GoServiceWifi.class).create();
        File recorded = new File(new File(app.getFilesDir(), Const.dBholderWifi), ((MyApplication) app).getDbNameWifi());
        service.destroy();

        WIFITrackBrowse browse = openList(app);
        ViewPager pager = browse.findViewById(R.id.viewPagerGPSTrackBrowse);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView stored = browse.findViewById(R.id.cachelist);
        assertEquals(0, stored.getAdapter().getCount());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView cache = browse.findViewById(R.id.cachelist_wifi);
        cache.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !recorded.exists());
        assertFalse(recorded.exists());
        pager.setCurrentItem(1);
        idleUntil(() -> stored.getAdapter().getCount() == 1);
        assertEquals(1, stored.getAdapter().getCount());
    }
}

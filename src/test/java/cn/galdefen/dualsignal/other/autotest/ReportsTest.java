package cn.galdefen.dualsignal.other.autotest;

import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.positive;
import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.list.ReportList;
import cn.galdefen.dualsignal.other.autotest.list.ViewReport;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelperReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The report list (view, share, delete) and one report's counts, opened with the intents the app
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private Application app;
    private File report;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), Const.repholderAutoTest);
        dir.mkdirs();
        report = new File(dir, "Nightly.db");
        SQLiteDatabase db = new DatabaseHelperReport(app, report.getPath()).getWritableDatabase();
        int[] results = {1, 0, -1, 1};
        for (int r : results) {
            ContentValues cv = new ContentValues();
            cv.put("caseName", "Login");
            cv.put("result", r);
            cv.put("time", "1700000060000");
            db.insert("report", null, cv);
        }
        ContentValues desc = new ContentValues();
        desc.put("starttime", "1700000000000");
        desc.put("endtime", "1700000060000");
        db.insert("reportdesc", null, desc);
        db.close();
    }

    private ListView openList(ReportList screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.datalist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list;
    }

    private void menu(ListView list, int item) {
        shadowOf(list).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listViewShareAndDeleteReport() throws Exception {
        ReportList screen = Robolectric.buildActivity(ReportList.class, new Intent(app, ReportList.class)).setup().get();
        ListView list = openList(screen);

        menu(list, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewReport.class.getName(), view.getComponent().getClassName());
        assertEquals(report.getPath(), view.getStringExtra("db_path"));

        menu(list, 1);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        menu(list, 3);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> !report.exists());
    }

    @Test
    public void viewShowsCountsAndPassRate() throws Exception {
        ViewReport screen = Robolectric.buildActivity(ViewReport.class, new Intent(app, ViewReport.class)
                .putExtra("db_name", report.getName()).putExtra("db_path", report.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String counts = ((TextView) screen.findViewById(R.id.test_result_info_tv)).getText().toString();
        assertTrue(counts, counts.contains("4") && counts.contains("75"));
        assertTrue(((TextView) screen.findViewById(R.id.test_time_info_tv)).getText().toString().contains("Nightly"));

        screen.findViewById(R.id.rb_result_fail).performClick();
        ListView rows = screen.findViewById(R.id.datalist);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertFalse(rows.getAdapter().isEmpty());
    }

    @Test
    public void importTakesReportWithoutDotAndKeepsEarlierCopy() throws Exception {
        Robolectric.buildContentProvider(ExportImportSetTest.FakeDocuments.class).create("com.android.externalstorage.documents");
        app.getContentResolver().takePersistableUriPermission(Uri.parse(
                "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File pub = new File(Const.repPathSet);
        pub.mkdirs();
        for (File f : pub.listFiles()) {
            f.delete();
        }
        Files.copy(report.toPath(), new File(pub, "Nightly.db").toPath());
        Files.copy(report.toPath(), new File(pub, "Weekly").toPath());
        File earlier = new File(report.getParentFile(), "(0)_Nightly.db");
        Files.write(earlier.toPath(), new byte[]{1});

        ReportList screen = Robolectric.buildActivity(ReportList.class, new Intent(app, ReportList.class)).setup().get();
        screen.findViewById(R.id.import_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView files = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_set_List);
        assertEquals(2, files.getAdapter().getCount());
        shadowOf(files).performItemClick(0);
        shadowOf(files).performItemClick(1);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        ListView list = screen.findViewById(R.id.datalist);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(1, earlier.length());
        for (File f : pub.listFiles()) {
            f.delete();
        }
    }
}

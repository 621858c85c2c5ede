package cn.galdefen.dualsignal.other.autotest;

import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.caseNames;
import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.makeSet;
import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.positive;
import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.setPath;
import static cn.galdefen.dualsignal.other.autotest.SetsAndCasesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.ErrorPopUpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A set exported to Download/mySignalTest through MediaStore and imported back through the folder
 * the user granted, as on Android 11 and later.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportSetTest {
    private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest";
    private static final String ROOT_ID = "primary:Download/mySignalTest";
    /** Download/mySignalTest on shared storage. */
    private static final File ROOT = new File(Const.dbPathSet).getParentFile();

    /** MediaStore's insert, placing the new file under the shared storage folder it names. */
    public static class FakeMedia extends ContentProvider {
        /** Holds each insert until it opens. */
        static CountDownLatch gate = new CountDownLatch(0);
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            File download = ROOT.getParentFile();
            File file = new File(download.getParentFile(), v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            return Uri.fromFile(file);
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The external storage documents provider over Download/mySignalTest. */
    public static class FakeDocuments extends ContentProvider {
        static File file(String docId) {
            return new File(ROOT, docId.substring(ROOT_ID.length()));
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            String[] cols = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                    DocumentsContract.Document.COLUMN_MIME_TYPE};
            MatrixCursor cursor = new MatrixCursor(projection == null ? cols : projection);
            String docId = DocumentsContract.getDocumentId(uri);
            File[] files = uri.getPath().endsWith("/children") ? file(docId).listFiles() : new File[]{file(docId)};
            for (File f : files == null ? new File[0] : files) {
                String id = uri.getPath().endsWith("/children") ? docId + "/" + f.getName() : docId;
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    String c = cursor.getColumnName(i);
                    row[i] = c.equals(cols[0]) ? id : c.equals(cols[1]) ? f.getName() : c.equals(cols[2]) ? f.length()
                            : c.equals(cols[3]) ? f.lastModified()
                            : f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void exportSetThenImportItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        Robolectric.buildContentProvider(FakeDocuments.class).create("com.android.externalstorage.documents");
        makeSet(app, "Alpha", "Login");

        AutoTestActivity hub = openSets(app).get();
        ListView sets = hub.findViewById(R.id.datalist);
        waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 1);
        shadowOf(sets).populateItems();
        sets.getChildAt(0).findViewById(R.id.menu_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the export reports success once the copy is closed
        String exported = app.getString(R.string.toast_export_successful);
        waitFor(() -> exported.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        positive(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(new File(Const.dbPathSet, "Alpha.db")::exists);

        new File(setPath(app, "Alpha")).delete();
        app.getContentResolver().takePersistableUriPermission(Uri.parse(TREE),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        hub.findViewById(R.id.import_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView files = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_set_List);
        assertEquals(1, files.getAdapter().getCount());
        shadowOf(files).performItemClick(0);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        // the import reports success once every copy is written
        String imported = app.getString(R.string.toast_import_successful);
        waitFor(() -> imported.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(List.of("Login"), caseNames(app, "Alpha"));
    }

    @Test
    public void importKeepsEarlierCopiesAndTakesFileWithoutDot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(FakeDocuments.class).create("com.android.externalstorage.documents");
        makeSet(app, "Alpha", "Old");
        makeSet(app, "(0)_Alpha", "Older");
        makeSet(app, "New", "Login");
        File pub = new File(Const.dbPathSet);
        pub.mkdirs();
        for (File f : pub.listFiles()) {
            f.delete();
        }
        Files.copy(new File(setPath(app, "New")).toPath(), new File(pub, "Alpha.db").toPath());
        Files.copy(new File(setPath(app, "New")).toPath(), new File(pub, "Notes").toPath());
        app.getContentResolver().takePersistableUriPermission(Uri.parse(TREE),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        AutoTestActivity hub = openSets(app).get();
        hub.findViewById(R.id.import_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView files = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_set_List);
        assertEquals(2, files.getAdapter().getCount());
        shadowOf(files).performItemClick(0);
        shadowOf(files).performItemClick(1);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        ListView sets = hub.findViewById(R.id.datalist);
        waitFor(() -> sets.getAdapter().getCount() == 5);
        assertEquals(List.of("Older"), caseNames(app, "(0)_Alpha"));
        assertEquals(List.of("Login"), caseNames(app, "(0)_(0)_Alpha"));
        for (File f : pub.listFiles()) {
            f.delete();
        }
    }

    @Test
    public void batchExportGoesOnWhenTheScreenIsLeftDuringTheCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        makeSet(app, "Alpha", "Login");
        File exported = new File(Const.dbPathSet, "Alpha.db");
        exported.delete();
        FakeMedia.gate = new CountDownLatch(1);
        try {
            ActivityController<AutoTestActivity> screen = openSets(app);
            AutoTestActivity hub = screen.get();
            ListView sets = hub.findViewById(R.id.datalist);
            waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 1);
            shadowOf(sets).populateItems();
            sets.getOnItemLongClickListener().onItemLongClick(sets, sets.getChildAt(0), 0, 0);
            hub.findViewById(R.id.operate_select).performClick();
            hub.findViewById(R.id.operate_movetostore).performClick();
            positive(ShadowAlertDialog.getLatestAlertDialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            screen.pause().stop().destroy();
            FakeMedia.gate.countDown();
            long size = new File(setPath(app, "Alpha")).length();
            waitFor(() -> exported.length() == size);
            Thread.sleep(200); // the copy then hands its result to the main thread
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FakeMedia.gate.countDown();
            exported.delete();
        }
    }

    @Test
    public void usedUpImportShowsOneTipThatARecreatedScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PerfXML.putPref(app, "isGooglePoint", "my_key0007", 15);
        app.getContentResolver().takePersistableUriPermission(Uri.parse(TREE),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ActivityController<AutoTestActivity> screen = openSets(app);
        for (int tap = 0; tap < 2; tap++) {
            screen.get().findViewById(R.id.import_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tips(screen.get()));

        // a rotation recreates the tip without the screen it was given
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tips(screen.get()));
    }

    /** The hub on its script sets page, as the user reaches it. */
    private static ActivityController<AutoTestActivity> openSets(Application app) throws Exception {
        AutoServiceTest.resetStatics(app);
        AutoTestActivityTest.grantPermissions(app);
        ActivityController<AutoTestActivity> screen = Robolectric.buildActivity(AutoTestActivity.class,
                new Intent(app, AutoTestActivity.class)).setup();
        screen.get().findViewById(R.id.ll_guide_script).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static long tips(AutoTestActivity hub) {
        return hub.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ErrorPopUpDialog).count();
    }
}

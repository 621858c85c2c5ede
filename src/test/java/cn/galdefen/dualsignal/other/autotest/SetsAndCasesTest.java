package cn.galdefen.dualsignal.other.autotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.list.DataCaseList;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Cases of a set (rename, copy to another set, delete), opened with the intent the set list sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SetsAndCasesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    static String setPath(Application app, String name) {
        File dir = new File(app.getFilesDir(), Const.dBholderAutoTest);
        dir.mkdirs();
        return new File(dir, name + ".db").getPath();
    }

    static void makeSet(Application app, String name, String... cases) {
        SQLiteDatabase db = new DatabaseHelper(app, setPath(app, name)).getWritableDatabase();
        for (String c : cases) {
            ContentValues cv = new ContentValues();
            cv.put("name", c);
            cv.put("data", "{\"script\":[]}");
            cv.put("looptype", 3);
            cv.put("looptimer", 1);
            db.insert("datasave", null, cv);
        }
        db.close();
    }

    static List<String> caseNames(Application app, String set) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(setPath(app, set), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.query("datasave", new String[]{"name"}, null, null, null, null, "id");
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        db.close();
        return names;
    }

    /** Lets worker threads and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openMenuItem(ListView list, int row, int item) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.menu_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameCopyToAnotherSetAndDeleteCases() throws Exception {
        makeSet(app, "Alpha", "Login", "Search");
        makeSet(app, "Beta");
        DataCaseList screen = Robolectric.buildActivity(DataCaseList.class,
                new Intent(app, DataCaseList.class).putExtra("db_path", setPath(app, "Alpha"))).setup().get();
        ListView list = screen.findViewById(R.id.datalist);

        openMenuItem(list, 0, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("Sign in");
        positive(rename);
        assertEquals(List.of("Sign in", "Search"), caseNames(app, "Alpha"));

        openMenuItem(list, 1, 1);
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        ListView sets = copy.findViewById(R.id.select_set_List);
        int beta = -1;
        for (int i = 0; i < sets.getAdapter().getCount(); i++) {
            if (((ItemBean) sets.getAdapter().getItem(i)).getMsg().equals("Beta")) {
                beta = i;
            }
        }
        shadowOf(sets).performItemClick(beta);
        positive(copy);
        assertEquals(List.of("Search"), caseNames(app, "Beta"));

        openMenuItem(list, 0, 2);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> caseNames(app, "Alpha").equals(List.of("Search")));
    }
}

package cn.galdefen.dualsignal.other.inflatorbigfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.CreateBigFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InflatorbigfileTest {

    private static void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static File[] files() {
        File[] f = new File(Const.otherPath_inflator_bigfile).listFiles();
        return f == null ? new File[0] : f;
    }

    /** The folder is on the shared storage, which outlives a test. */
    @After
    public void removeTheFiles() {
        for (File f : files()) f.delete();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createThreeOfOneMb_listed_deleteOne_thenDeleteSeveral() throws Exception {
        Inflatorbigfile a = Robolectric.buildActivity(Inflatorbigfile.class,
                new Intent(RuntimeEnvironment.getApplication(), Inflatorbigfile.class)).setup().get();
        ((EditText) a.findViewById(R.id.num_bigsize_et)).setText("1");
        ((EditText) a.findViewById(R.id.num_bigfile_et)).setText("3");
        a.findViewById(R.id.start_inflator_ll).performClick();
        settle(1500);
        assertEquals(3, files().length);
        for (File f : files()) assertEquals(1024 * 1024, f.length());
        ListView lv = a.findViewById(R.id.inflatorbigfile_lv);
        assertEquals(3, lv.getAdapter().getCount());

        // Delete one: tap a row, choose delete, confirm.
        lv.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        settle(800);
        assertEquals(2, files().length);
        assertEquals(2, lv.getAdapter().getCount());

        // Delete several: long press, check all, delete, confirm.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        a.findViewById(R.id.operate_select).performClick();
        a.findViewById(R.id.operate_delete).performClick();
        confirm();
        settle(800);
        assertEquals(0, files().length);
        assertEquals(0, lv.getAdapter().getCount());
    }
    @Test
    public void fillsWithinOneSecondKeepEachOthersFiles() {
        new CreateBigFile().createFile(2, 2, CreateBigFile.FileUnit.MB);
        new CreateBigFile().createFile(2, 1, CreateBigFile.FileUnit.MB);
        long mb = 1024 * 1024;
        long[] sizes = Arrays.stream(files()).mapToLong(File::length).sorted().toArray();
        assertArrayEquals(new long[]{mb, mb, 2 * mb, 2 * mb}, sizes);
    }

    @Test
    public void sizeBeyondIntRange_spinnerClosed_interruptedRequestNoCrash() throws Exception {
        Inflatorbigfile a = Robolectric.buildActivity(Inflatorbigfile.class,
                new Intent(RuntimeEnvironment.getApplication(), Inflatorbigfile.class)).setup().get();
        ((EditText) a.findViewById(R.id.num_bigsize_et)).setText("99999999999");
        a.findViewById(R.id.start_inflator_ll).performClick();
        settle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, files().length);
        a.onRequestPermissionsResult(11, new String[0], new int[0]);
    }
}

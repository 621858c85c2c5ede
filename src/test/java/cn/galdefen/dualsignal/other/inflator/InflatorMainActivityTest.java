package cn.galdefen.dualsignal.other.inflator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InflatorMainActivityTest {

    @Test
    public void twoKindsThreeEach_sixFilesListed_thenDeleted() throws Exception {
        InflatorMainActivity a = fill("3", R.id.cb_inflator_image, R.id.cb_inflator_archive);
        ListView lv = a.findViewById(R.id.inflator_lv);
        assertEquals(6, lv.getAdapter().getCount());
        File dir = new File(new File(Const.otherPath_inflator_bigfile).getParent(), "inflator");
        int jpg = 0, zip = 0;
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".jpg")) jpg++;
            if (f.getName().endsWith(".zip")) zip++;
            assertTrue(f.length() > 0);
        }
        assertEquals(3, jpg);
        assertEquals(3, zip);

        a.findViewById(R.id.delete_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void sampleCannotBeWritten_notToldDone() throws Exception {
        File dir = new File(new File(Const.otherPath_inflator_bigfile).getParent(), "inflator");
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        dir.delete();
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile()); // a file where the folder should be
        try {
            InflatorMainActivity a = fill("1", R.id.cb_inflator_image);
            assertNotEquals(a.getString(R.string.toast_inflator_done), ShadowToast.getTextOfLatestToast());
        } finally {
            dir.delete();
        }
    }

    /** Opens the screen, ticks the kinds, sets the count, starts and waits until Start is enabled again. */
    private static InflatorMainActivity fill(String count, int... kinds) throws InterruptedException {
        InflatorMainActivity a = Robolectric.buildActivity(InflatorMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InflatorMainActivity.class)).setup().get();
        for (int kind : kinds) ((CheckBox) a.findViewById(kind)).setChecked(true);
        ((EditText) a.findViewById(R.id.et_inflator_num)).setText(count);
        a.findViewById(R.id.start_btn).performClick();
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (!a.findViewById(R.id.start_btn).isEnabled() && System.currentTimeMillis() < end);
        return a;
    }
}

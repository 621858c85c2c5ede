package cn.galdefen.dualsignal.other.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.TimeZone;

/**
 * QR codes from the Tools tab: the ten kinds, save, share, clear and the saved list.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeTestTest {

    /** FileProvider keeps its roots in a static cache, which would still point at an earlier
     *  test's files folder. */
    @Before
    public void clearFileProviderCache() throws Exception {
        java.lang.reflect.Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    private static QrcodeTest open() {
        return Robolectric.buildActivity(QrcodeTest.class,
                new Intent(RuntimeEnvironment.getApplication(), QrcodeTest.class)).setup().get();
    }

    /** Shows tab i and returns its page. */
    private static View page(QrcodeTest a, int i, Class<? extends Fragment> cls) {
        ((ViewPager) a.findViewById(R.id.viewPager_qrcode)).setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + cls);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String createAndDecode(View page) throws Exception {
        page.findViewById(R.id.btn_create_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bm = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    @Test
    public void tenKinds_decodeToThePayloadBuilt() throws Exception {
        QrcodeTest a = open();
        View p = page(a, 0, FragmentContactCreate.class);
        type(p, R.id.et_name, "Ann");
        type(p, R.id.et_phone, "555");
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Ann\nORG:\nTITLE:\nNOTE:\nTEL:555\nADR:\nURL:\nEMAIL:\nEND:VCARD", createAndDecode(p));
        p = page(a, 1, FragmentSmsCreate.class);
        type(p, R.id.et_number, "123");
        type(p, R.id.et_content, "hi");
        assertEquals("smsto:123:hi", createAndDecode(p));
        p = page(a, 2, FragmentWebCreate.class);
        assertEquals("www.baidu.com", createAndDecode(p));
        p = page(a, 3, FragmentEmailCreate.class);
        type(p, R.id.et_email_addr, "a@b.example");
        type(p, R.id.et_email_title, "T");
        type(p, R.id.et_email_content, "B");
        assertEquals("MATMSG:TO:a@b.example;SUB:T;BODY:B;", createAndDecode(p));
        p = page(a, 4, FragmentCalendarCreate.class);
        type(p, R.id.et_title, "Meeting");
        type(p, R.id.et_addr, "Room 1");
        String cal = createAndDecode(p);
        assertTrue(cal, cal.startsWith("BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:"));
        assertTrue(cal, cal.endsWith("\nLOCATION:Room 1\nDESCRIPTION:\nEND:VEVENT"));
        p = page(a, 5, FragmentDialCreate.class);
        assertEquals("tel:10086", createAndDecode(p));
        p = page(a, 6, FragmentLocCreate.class);
        type(p, R.id.et_loc_latitude, "31.2");
        type(p, R.id.et_loc_longitude, "121.5");
        type(p, R.id.et_loc_mark, "Here");
        assertEquals("geo:31.2,121.5?q=Here", createAndDecode(p));
        p = page(a, 7, FragmentWifiCreate.class);
        type(p, R.id.et_apname, "Home");
        type(p, R.id.et_appwd, "abc123");
        assertEquals("WIFI:T:WPA;S:Home;P:abc123;", createAndDecode(p));
        p = page(a, 8, FragmentApkCreate.class);
        assertEquals("market://details?id=com.tencent.mm", createAndDecode(p));
        p = page(a, 9, FragmentTxtCreate.class);
        assertEquals(a.getString(R.string.str_qrcode_txt_default), createAndDecode(p));
    }

    @Test
    public void saveWritesUnderKindFolder_shareStartsChooser_listShowsAndDeletes() throws Exception {
        QrcodeTest a = open();
        View p = page(a, 5, FragmentDialCreate.class);
        type(p, R.id.et_dial, "12345");
        createAndDecode(p);
        p.findViewById(R.id.save_qrcode_ll).performClick();
        File[] saved = new File(Const.qrcode_dial_Path).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        p.findViewById(R.id.share_qrcode_ll).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(share.getAction(), Intent.ACTION_CHOOSER.equals(share.getAction()) || Intent.ACTION_SEND.equals(share.getAction()));

        p.findViewById(R.id.viewlist_qrcode).performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(5, list.getIntExtra("type_qrcode", -1));
        ListQrcode l = Robolectric.buildActivity(ListQrcode.class, list).setup().get();
        ListView lv = l.findViewById(R.id.listqrcode_lv);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.item_qrcode_del_tv).performClick();
        assertEquals(0, lv.getAdapter().getCount());
        assertFalse(saved[0].exists());
    }

    @Test
    public void clearNeedsDoubleTap() throws Exception {
        QrcodeTest a = open();
        View p = page(a, 9, FragmentTxtCreate.class);
        createAndDecode(p);
        p.findViewById(R.id.clear_qrcode_ll).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_option_qrcode).getVisibility());
        p.findViewById(R.id.clear_qrcode_ll).performClick();
        assertNull(((BitmapDrawable) ((ImageView) p.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap());
        assertEquals(View.GONE, p.findViewById(R.id.ll_option_qrcode).getVisibility());
    }

    @Test
    public void dialLimit_promptOnlyOnceFreeUsesAreUsedUp() throws Exception {
        QrcodeTest a = open();
        View p = page(a, 5, FragmentDialCreate.class);
        assertEquals("tel:10086", createAndDecode(p));
        cn.galdefen.dualsignal.tools.PrefXML.putPref(a, "isGooglePoint", "key0022", 15);
        ((ImageView) p.findViewById(R.id.img_qrcode)).setImageBitmap(null);
        p.findViewById(R.id.btn_create_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((BitmapDrawable) ((ImageView) p.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap());
        assertEquals(a.getString(R.string.dialog_message_test_qrcode_vip_str),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void textEscaped_calendarSummerTimeInUtc() throws Exception {
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            QrcodeTest a = open();
            View p = page(a, 0, FragmentContactCreate.class);
            type(p, R.id.et_note, "a,b;c\nd");
            String vcard = createAndDecode(p);
            assertTrue(vcard, vcard.contains("\nNOTE:a\\,b\\;c\\nd\n"));
            p = page(a, 7, FragmentWifiCreate.class);
            type(p, R.id.et_appwd, " a;b ");
            assertEquals("WIFI:T:WPA;S:;P: a\\;b ;", createAndDecode(p));
            p = page(a, 4, FragmentCalendarCreate.class);
            type(p, R.id.et_addr, "Room 1; 2");
            p.findViewById(R.id.start_time_ll).performClick();
            android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) d.findViewById(R.id.calendar_data)).updateDate(2026, 6, 1);
            ((TimePicker) d.findViewById(R.id.calendar_timer)).setHour(12);
            ((TimePicker) d.findViewById(R.id.calendar_timer)).setMinute(0);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String cal = createAndDecode(p);
            assertTrue(cal, cal.contains("\nDTSTART:20260701T100000Z\n"));
            assertTrue(cal, cal.contains("\nLOCATION:Room 1\\; 2\n"));
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void saveShareSave_keepsOneSavedFile() throws Exception {
        QrcodeTest a = open();
        View p = page(a, 3, FragmentEmailCreate.class);
        createAndDecode(p);
        p.findViewById(R.id.save_qrcode_ll).performClick();
        Thread.sleep(1100); // names have one-second resolution
        p.findViewById(R.id.share_qrcode_ll).performClick();
        p.findViewById(R.id.save_qrcode_ll).performClick();
        assertEquals(1, new File(Const.qrcode_email_Path).listFiles().length);
    }
}

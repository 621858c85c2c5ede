package cn.galdefen.dualsignal.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstAdsTest {

    @Test
    public void insertSlotFollowsTheInsertCodeThatPhpAdsStores() {
        Context context = RuntimeEnvironment.getApplication();
        // PhpAds keeps the server's InsertAd code under xml_bridge; 11 asks for the picture slot.
        PerfXML.putPref(context, "xml_bridge", "xml_ad_InsertAd_code_key", 11);
        assertEquals(ConstAds.HALF_POS_ID_YLH_PIC_1, ConstAds.getInsertID_YLH(context));
    }
}

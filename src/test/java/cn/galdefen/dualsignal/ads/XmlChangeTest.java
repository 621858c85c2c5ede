package cn.galdefen.dualsignal.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlChangeTest {

    @Test
    public void rotationCountsUpToTheLimitThenStartsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        int[] seen = new int[5];
        for (int i = 0; i < seen.length; i++) {
            seen[i] = XmlChange.changeAny(context, "rotation_key", 2);
        }
        assertEquals("[0, 1, 2, 0, 1]", java.util.Arrays.toString(seen));
    }
}

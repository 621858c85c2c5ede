package cn.galdefen.dualsignal.other.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PingTestTest {

    @Test
    public void pingLoopback_showsRepliesAndSummary_andShares() throws Exception {
        PingTest a = Robolectric.buildActivity(PingTest.class,
                new Intent(RuntimeEnvironment.getApplication(), PingTest.class)).setup().get();
        a.findViewById(R.id.start_btn).performClick();
        assertEquals(a.getString(R.string.toast_ping_input_host), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_ping_host)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.et_ping_count)).setText("3");
        a.findViewById(R.id.start_btn).performClick();
        long end = System.currentTimeMillis() + 15000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (!a.findViewById(R.id.start_btn).isEnabled() && System.currentTimeMillis() < end);
        String out = ((TextView) a.findViewById(R.id.tv_ping_result)).getText().toString();
        assertEquals(out, 3, out.split("Reply from 127.0.0.1").length - 1);
        assertTrue(out, out.contains("3 sent, 3 received, 0% loss"));
        assertTrue(out, out.contains("min/avg/max = "));

        a.findViewById(R.id.share_tv).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(out, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

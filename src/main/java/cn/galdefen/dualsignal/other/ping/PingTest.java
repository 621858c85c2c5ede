package cn.galdefen.dualsignal.other.ping;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.ToolsQuota;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.net.InetAddress;

/**
 * Ping test: sends count echo requests to a host, one a second, shows each reply and the summary
 * (sent, received, loss, min/avg/max), and shares the result as text.
 */
public class PingTest extends AppCompatActivity {
    private static final String TAG = "PingTest";
    /**
     * Wait for each reply, in ms.
     */
    private static final int PING_TIMEOUT = 1000;
    private EditText et_ping_host, et_ping_count;
    private Button start_btn;
    private TextView tv_ping_result;
    private final StringBuilder result = new StringBuilder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingtest);
        TrackManager.track(ConstTracker.page_pingTest, ConstTracker.tracker_Enter);
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        et_ping_host = findViewById(R.id.et_ping_host);
        et_ping_count = findViewById(R.id.et_ping_count);
        tv_ping_result = findViewById(R.id.tv_ping_result);
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = et_ping_host.getText().toString().trim();
                if (host.equals("")) {
                    Toast.makeText(PingTest.this, getString(R.string.toast_ping_input_host), Toast.LENGTH_LONG).show();
                    return;
                }
                String count_str = et_ping_count.getText().toString().trim();
                // A blank count falls back to 4.
                int count = count_str.equals("") ? 4 : Integer.parseInt(count_str);
                if (!ToolsQuota.canUse(PingTest.this, "key0020", "122", getString(R.string.dialog_message_test_ping_vip_str))) {
                    return;
                }
                ToolsServer.addUseCount(PingTest.this, "key0020");
                TrackManager.track(ConstTracker.function_PingTest_start_btn, ConstTracker.tracker_Open);
                start_btn.setEnabled(false);
                result.setLength(0);
                tv_ping_result.setText("");
                runPing(host, count);
            }
        });
        findViewById(R.id.share_tv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (result.length() == 0) {
                    Toast.makeText(PingTest.this, getString(R.string.toast_ping_no_result), Toast.LENGTH_LONG).show();
                    return;
                }
                TrackManager.track(ConstTracker.function_PingTest_share_btn, ConstTracker.tracker_Open);
                if (ifAllowAd.getValue(PingTest.this) == 1 && OldCodeReNormal.ifPopAd(4)) {
                    ShowInsertAd.showInsertVideoStatic(PingTest.this, 84, null);
                }
                Utils.shareText(PingTest.this, result.toString());
            }
        });
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(this, (ViewGroup) findViewById(R.id.express_container), 11);
    }

    private void runPing(final String host, final int count) {
        new Thread() {
            @Override
            public void run() {
                int received = 0;
                long min = Long.MAX_VALUE, max = 0, sum = 0;
                try {
                    InetAddress address = InetAddress.getByName(host);
                    show(getString(R.string.str_ping_header, host, address.getHostAddress()));
                    for (int i = 1; i <= count && running; i++) {
                        long start = System.nanoTime();
                        boolean reached = address.isReachable(PING_TIMEOUT);
                        long ms = (System.nanoTime() - start) / 1000000;
                        if (reached) {
                            received++;
                            min = Math.min(min, ms);
                            max = Math.max(max, ms);
                            sum += ms;
                            show(getString(R.string.str_ping_reply, address.getHostAddress(), i, ms));
                        } else {
                            show(getString(R.string.str_ping_timeout, i));
                        }
                        // One request a second, as ping does.
                        if (i < count && ms < 1000) {
                            Thread.sleep(1000 - ms);
                        }
                    }
                    int loss = count == 0 ? 0 : (count - received) * 100 / count;
                    show(getString(R.string.str_ping_summary, count, received, loss));
                    if (received > 0) {
                        show(getString(R.string.str_ping_rtt, min, sum / received, max));
                    }
                } catch (Exception e) {
                    show(getString(R.string.str_ping_unknown_host, host));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        start_btn.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    private void show(final String line) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                result.append(line).append("\n");
                tv_ping_result.setText(result.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_pingTest, ConstTracker.tracker_Exit);
        running = false;
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroy();
    }
}

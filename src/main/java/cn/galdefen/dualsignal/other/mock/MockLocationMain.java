package cn.galdefen.dualsignal.other.mock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.ToolsQuota;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

/**
 * Mock location: the GPS provider reports the latitude and longitude typed here until stop.
 */
public class MockLocationMain extends AppCompatActivity {
    private EditText et_mock_lat, et_mock_lon;
    private TextView tv_mock_status;
    private Button start_btn, stop_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mocklocationmain);
        TrackManager.track(ConstTracker.page_MockLocationMain, ConstTracker.tracker_Enter);
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        et_mock_lat = findViewById(R.id.et_mock_lat);
        et_mock_lon = findViewById(R.id.et_mock_lon);
        tv_mock_status = findViewById(R.id.tv_mock_status);
        start_btn = findViewById(R.id.start_btn);
        stop_btn = findViewById(R.id.stop_btn);
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat, lon;
                try {
                    lat = Double.parseDouble(et_mock_lat.getText().toString().trim());
                    lon = Double.parseDouble(et_mock_lon.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(MockLocationMain.this, getString(R.string.toast_mock_input_position), Toast.LENGTH_LONG).show();
                    return;
                }
                if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
                    Toast.makeText(MockLocationMain.this, getString(R.string.toast_mock_input_position), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!ToolsQuota.canUse(MockLocationMain.this, "key0024", "121", getString(R.string.dialog_message_test_mock_vip_str))) {
                    return;
                }
                try {
                    LocationTestManager.getInstance(MockLocationMain.this).startMockLocation(lat, lon);
                } catch (SecurityException e) {
                    // Android lets only the app chosen in the developer options mock locations.
                    Toast.makeText(MockLocationMain.this, getString(R.string.toast_mock_not_allowed), Toast.LENGTH_LONG).show();
                    return;
                }
                ToolsServer.addUseCount(MockLocationMain.this, "key0024");
                tv_mock_status.setText(getString(R.string.str_mock_running, lat, lon));
            }
        });
        stop_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LocationTestManager.getInstance(MockLocationMain.this).stopMockLocation();
                tv_mock_status.setText(getString(R.string.str_mock_stopped));
            }
        });
        tv_mock_status.setText(getString(LocationTestManager.getInstance(this).isRunning() ? R.string.str_mock_on : R.string.str_mock_stopped));
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_MockLocationMain, ConstTracker.tracker_Exit);
        super.onDestroy();
    }
}

package cn.galdefen.dualsignal.other.mock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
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
        TrackManager.track("73", "1");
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
        start_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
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
                // Free runs: price level 1 allows 15, level 2 allows 3; the VIP prompt shows only
                // when the limit is reached and the ad level is nonzero.
                int price_level = Utils.get_ava_level(MockLocationMain.this);
                int used = (int) PrefXML.getPref(MockLocationMain.this, "isGooglePoint", "key0024", 0);
                boolean can_use = !((price_level == 1 && used >= 15) || (price_level == 2 && used >= 3));
                if (!can_use && Utils.get_ad_level(MockLocationMain.this) != 0) {
                    new AlertDialog.Builder(MockLocationMain.this).setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_mock_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoadPayOrCheckin.load(MockLocationMain.this, "121");
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), null)
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShowAdRequestPage.load(MockLocationMain.this);
                                }
                            })
                            .show();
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
        TrackManager.track("73", "0");
        super.onDestroy();
    }
}

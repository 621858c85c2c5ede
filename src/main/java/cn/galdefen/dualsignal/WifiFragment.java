package cn.galdefen.dualsignal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.listwifi.WIFITrackBrowse;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WiFi tab (MainActivity tab 3): the access points of the latest scan, the connection and link
 * state as GoServiceWifi passes them on, and the test switch, save, report, data list, share and
 * settings buttons, following the GPS tab.
 */
public class WifiFragment extends Fragment implements WifiInfoListener {
    private View view;
    private MyApplication myApp;
    private Switch wifi_test_switch;
    private TextView tv_datasave_wifi;
    private ImageView mRecordingImage;
    private TextView tv_wifi_scanstate_info, tv_wifi_linkstate_info, tv_wifi_ssid_info, tv_wifi_bssid_info,
            tv_wifi_rssi_info, tv_wifi_frequency_info, tv_wifi_linkspeed_info;
    private final List<ScanResult> scanList = new ArrayList<>();
    private ScanAdapter mScanAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApplication) getActivity().getApplication();
        new GoServiceWifi().setWifiInfoListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wifi, container, false);
        wifi_test_switch = view.findViewById(R.id.wifi_test_switch);
        tv_datasave_wifi = view.findViewById(R.id.datasave_wifi_tv);
        mRecordingImage = view.findViewById(R.id.record_wifi_iv);
        tv_wifi_scanstate_info = view.findViewById(R.id.tv_wifi_scanstate_info);
        tv_wifi_linkstate_info = view.findViewById(R.id.tv_wifi_linkstate_info);
        tv_wifi_ssid_info = view.findViewById(R.id.tv_wifi_ssid_info);
        tv_wifi_bssid_info = view.findViewById(R.id.tv_wifi_bssid_info);
        tv_wifi_rssi_info = view.findViewById(R.id.tv_wifi_rssi_info);
        tv_wifi_frequency_info = view.findViewById(R.id.tv_wifi_frequency_info);
        tv_wifi_linkspeed_info = view.findViewById(R.id.tv_wifi_linkspeed_info);
        ListView wifi_scan_lv = view.findViewById(R.id.wifi_scan_lv);
        mScanAdapter = new ScanAdapter();
        wifi_scan_lv.setAdapter(mScanAdapter);

        // The service runs while the stored test setting is on; MainActivity starts it as well.
        if (IfTest.wifiTest_checkPermission(getActivity()) && IfTest.wifiTest(getActivity())) {
            setResumeRecordingState();
        } else {
            setPauseRecordingState();
        }

        wifi_test_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Switch has already toggled itself: isChecked() is the state asked for.
                if (wifi_test_switch.isChecked()) {
                    if (!IfTest.wifiTest_checkPermission(getActivity())) {
                        wifi_test_switch.setChecked(false);
                        Toast.makeText(getActivity(), getString(R.string.toast_premission_request_str), Toast.LENGTH_LONG).show();
                        return;
                    }
                    setResumeRecordingState();
                    PrefXML.putPref(getActivity(), Const.mysetting, getString(R.string.setting_wifi_iftest_key),
                            getString(R.string.setting_wifiiftest_on));
                    TrackManager.track(ConstTracker.function_WIFI_WifiFragment_test_switch, ConstTracker.tracker_Open);
                } else {
                    // Stopping asks first; only Yes stops the test.
                    wifi_test_switch.setChecked(true);
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.dialog_title_if_stop))
                            .setMessage(getString(R.string.dialog_message_wifi_if_stop))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    TrackManager.track(ConstTracker.function_WIFI_WifiFragment_test_switch, ConstTracker.tracker_Close);
                                    getActivity().stopService(new Intent(getActivity(), GoServiceWifi.class));
                                    setPauseRecordingState();
                                    PrefXML.putPref(getActivity(), Const.mysetting, getString(R.string.setting_wifi_iftest_key),
                                            getString(R.string.setting_wifiiftest_off));
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                }
            }
        });

        view.findViewById(R.id.datasave_wifi_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording()) {
                    Toast.makeText(getActivity(), getString(R.string.stop_infos_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.dialog_title_if_save))
                        .setMessage(getString(R.string.dialog_message_if_save))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.save_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TrackManager.track(ConstTracker.function_WIFI_WifiFragment_SaveData, ConstTracker.tracker_Open);
                                // The service closes the session file and starts the next one.
                                Intent save = new Intent(getActivity(), GoServiceWifi.class);
                                save.setAction(GoServiceWifi.ACTION_SAVE);
                                getActivity().startService(save);
                            }
                        })
                        .setNegativeButton(getString(R.string.save_no), null)
                        .show();
            }
        });

        view.findViewById(R.id.viewreport_wifi_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording() || myApp.getDbNameWifi() == null) {
                    Toast.makeText(getActivity(), getString(R.string.stop_infos_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), ViewReportWifi.class);
                intent.putExtra("db_from", "db_from_now");
                intent.putExtra("db_name", myApp.getDbNameWifi());
                intent.putExtra("db_path", currentDbPath());
                startActivity(intent);
            }
        });

        view.findViewById(R.id.datalist_wifi_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WIFITrackBrowse.class));
            }
        });

        view.findViewById(R.id.sharedata_wifi_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording() || myApp.getDbNameWifi() == null) {
                    Toast.makeText(getActivity(), getString(R.string.stop_infos_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                shareDb();
            }
        });

        view.findViewById(R.id.settings_wifi_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingFragmentWifi.class));
            }
        });
        return view;
    }

    private String currentDbPath() {
        return getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator
                + myApp.getDbNameWifi();
    }

    /**
     * Shares the file being recorded, under the same use cap as the WiFi lists' share (key0019).
     */
    private void shareDb() {
        boolean isLimit;
        int lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0);
        switch (Utils.get_ava_level(getActivity())) {
            case 1:
                isLimit = lt >= 15;
                break;
            case 2:
                isLimit = lt >= 3;
                break;
            default:
                isLimit = false;
                break;
        }
        if (isLimit && Utils.get_ad_level(getActivity()) != 0) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), null)
                    .show();
            return;
        }
        ToolsServer.addUseCount(getContext(), "key0019");
        Utils.shareFile(getActivity(), currentDbPath(), getString(R.string.sharedbtitle));
    }

    private boolean isRecording() {
        return getString(R.string.recording_state).equals(tv_datasave_wifi.getText().toString());
    }

    private void setResumeRecordingState() {
        wifi_test_switch.setChecked(true);
        wifi_test_switch.setText(getString(R.string.menu_option_test_switch));
        wifi_test_switch.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_datasave_wifi.setText(getString(R.string.recording_state));
        tv_datasave_wifi.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null));
        getActivity().startService(new Intent(getActivity(), GoServiceWifi.class));
    }

    private void setPauseRecordingState() {
        wifi_test_switch.setChecked(false);
        wifi_test_switch.setText(getString(R.string.menu_option_test_switch_off));
        wifi_test_switch.setTextColor(Color.RED);
        tv_datasave_wifi.setText(getString(R.string.stop_state));
        tv_datasave_wifi.setTextColor(Color.RED);
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        scanList.clear();
        mScanAdapter.notifyDataSetChanged();
        tv_wifi_scanstate_info.setText(Const.String_NA_Char);
        tv_wifi_linkstate_info.setText(Const.String_NA_Char);
        showConnection(null);
    }

    @Override
    public void onWifiscanReceived(List<ScanResult> scanResults) {
        if (getActivity() == null || view == null) {
            return;
        }
        scanList.clear();
        scanList.addAll(scanResults);
        // Strongest first.
        scanList.sort((a, b) -> Integer.compare(b.level, a.level));
        mScanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScanStateReceived(boolean success) {
        if (getActivity() == null || view == null) {
            return;
        }
        tv_wifi_scanstate_info.setText(success ? getString(R.string.wifi_scan_state_ok, scanList.size())
                : getString(R.string.wifi_scan_state_failed));
    }

    @Override
    public void onWifiInfoReceived(WifiInfo wifiInfo) {
        if (getActivity() == null || view == null) {
            return;
        }
        showConnection(wifiInfo);
    }

    @Override
    public void onNetworkStateReceived(int linkState) {
        if (getActivity() == null || view == null) {
            return;
        }
        tv_wifi_linkstate_info.setText(linkState == GoServiceWifi.LINK_CONNECTED
                ? getString(R.string.wifi_link_connected) : getString(R.string.wifi_link_disconnected));
    }

    private void showConnection(WifiInfo wifiInfo) {
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1) {
            tv_wifi_ssid_info.setText(Const.String_NA_Char);
            tv_wifi_bssid_info.setText(Const.String_NA_Char);
            tv_wifi_rssi_info.setText(Const.String_NA_Char);
            tv_wifi_frequency_info.setText(Const.String_NA_Char);
            tv_wifi_linkspeed_info.setText(Const.String_NA_Char);
            return;
        }
        tv_wifi_ssid_info.setText(wifiInfo.getSSID());
        tv_wifi_bssid_info.setText(wifiInfo.getBSSID());
        tv_wifi_rssi_info.setText(wifiInfo.getRssi() + " dBm");
        tv_wifi_frequency_info.setText(wifiInfo.getFrequency() + " MHz (CH " + getChannel(wifiInfo.getFrequency()) + ")");
        tv_wifi_linkspeed_info.setText(wifiInfo.getLinkSpeed() + " Mbps");
    }

    /**
     * Channel number of a centre frequency in MHz (2.4, 5 and 6 GHz bands); 0 when unknown.
     */
    public static int getChannel(int frequency) {
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency < 2484) {
            return (frequency - 2407) / 5;
        } else if (frequency >= 5955 && frequency <= 7115) {
            return (frequency - 5950) / 5;
        } else if (frequency >= 4910 && frequency <= 4980) {
            return (frequency - 4000) / 5;
        } else if (frequency >= 4910 && frequency <= 5895) {
            return (frequency - 5000) / 5;
        }
        return 0;
    }

    /**
     * Security named from a scan's capabilities string.
     */
    static String getSecurity(String capabilities) {
        if (capabilities == null) {
            return "";
        } else if (capabilities.contains("SAE")) {
            return "WPA3";
        } else if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        } else if (capabilities.contains("WPA")) {
            return "WPA";
        } else if (capabilities.contains("WEP")) {
            return "WEP";
        }
        return "Open";
    }

    private class ScanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return scanList.size();
        }

        @Override
        public Object getItem(int position) {
            return scanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewwifiscan, parent, false);
            }
            ScanResult result = scanList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_item_wifi_ssid)).setText(result.SSID);
            ((TextView) convertView.findViewById(R.id.tv_item_wifi_bssid)).setText(result.BSSID);
            ((TextView) convertView.findViewById(R.id.tv_item_wifi_level)).setText(result.level + " dBm");
            ((TextView) convertView.findViewById(R.id.tv_item_wifi_channel)).setText(
                    "CH " + getChannel(result.frequency) + " / " + result.frequency + " MHz");
            ((TextView) convertView.findViewById(R.id.tv_item_wifi_security)).setText(getSecurity(result.capabilities));
            return convertView;
        }
    }
}

/*
 * Hosts the Wi-Fi alarm settings screen on the settingfragment layout, retitled here, with a
 * PrefsFragement that binds the lost-Wi-Fi list, battery and keep-alive preferences from
 * preferences_wifi into the Const.mysetting file. The fragment normalises the stored lost-Wi-Fi
 * value when it loads, rewrites its summary on each change and reports open or close events to
 * TrackManager. The static mListener connects fragment and activity: the fragment registers itself
 * in onCreate. The activity calls onNotify on resume and after notification permission is granted,
 * refreshing the keep-alive summary.
 */
package cn.galdefen.dualsignal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.galdefen.dualsignal.preference.BatteryPreference;
import cn.galdefen.dualsignal.preference.KeepAlivePreference;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class SettingFragmentWifi extends Activity {
    /**
     * Application context set in the activity's onCreate and read by the nested fragment; it is
     * null until an activity of this class has been created.
     */
    static Context mContext;
    private ImageView back_iv;
    private TextView tv_settings_title;
    static SharedPreferences prefs;
    /**
     * Static and shared by all instances, so the fragment can register through a throwaway
     * activity object and the running activity still calls it.
     */
    private static MyInterface mListener;
    private static final String TAG = "SettingFragmentWifi";

    public interface MyInterface {
        void onNotify();
    }

    public void setListener(MyInterface listener) {
        mListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the fragment is added because the fragment's onCreate passes mContext to
        // Utils.
        mContext = getApplicationContext();
        // Setup Activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingfragment);
        TrackManager.track(ConstTracker.page_SettingFragmentWifi, ConstTracker.tracker_Enter);// 弹出Wifi设置
        // The title text is replaced here, so the settingfragment layout shows the Wi-Fi title.
        tv_settings_title = findViewById(R.id.tv_settings_title);
        tv_settings_title.setText(getString(R.string.setting_wifi_title_str));

        // Display settings fragment
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_main,
                        new SettingFragmentWifi.PrefsFragement()).commit();

        // Back button
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the keep-alive summary each time the screen comes back to the foreground, for
        // example after the notification settings page.
        if (mListener != null) {
            mListener.onNotify();
            Logger.i(TAG, "---- mListener 不为null-----");
        } else
            Logger.i(TAG, "---- mListener 为null-----");
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_SettingFragmentWifi, ConstTracker.tracker_Exit);// 关闭Wifi设置
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 234 is handled, and only the first permission and result are checked;
        // empty arrays are ignored.
        if (requestCode == 234 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.POST_NOTIFICATIONS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "---- 同意-----");
                if (mListener != null) {
                    mListener.onNotify();
                    // 监听授权成功
                    Logger.i(TAG, "---- mListener 不为null-----");
                } else
                    Logger.i(TAG, "---- mListener 为null-----");

            } else if (!(ActivityCompat.shouldShowRequestPermissionRationale(SettingFragmentWifi.this, Manifest.permission.POST_NOTIFICATIONS))) {
                // Denied while shouldShowRequestPermissionRationale returns false: the app's
                // notification settings are opened through permissionUtil instead of asking again.
                Logger.i(TAG, "-----拒绝并不再询问----");
                //跳转到APP设置界面，手动打开通知授权.
                permissionUtil.jumpNotificationSetting(mContext);
            } else {
                Logger.i(TAG, "-----拒绝但不选择不再询问----");
            }
        }
    }

    /**
     * Wi-Fi preference screen; it listens for clicks and changes on the lost-Wi-Fi list and
     * implements MyInterface so the activity can refresh the keep-alive summary.
     */
    public static class PrefsFragement extends PreferenceFragment implements MyInterface, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
        SettingFragmentWifi mSettingFragmentWifi;
        BatteryPreference mBatteryPreference;
        KeepAlivePreference mKeepAlivePreference;

        String setting_lostwifi_alarm_key, setting_battery_key, setting_keepalive_key;
        ListPreference settingLostWifiListPref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // load Preferences
            getPreferenceManager().setSharedPreferencesName(Const.mysetting);
            // The Const.mysetting name is set before inflating so these preferences use that file
            // rather than the default shared preferences.
            addPreferencesFromResource(R.xml.preferences_wifi);
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            setting_lostwifi_alarm_key = getResources().getString(R.string.setting_lostwifi_alarm_key);
            // The key must exist in preferences_wifi as a ListPreference, or the cast or the next
            // call fails.
            settingLostWifiListPref = (ListPreference) findPreference(setting_lostwifi_alarm_key);
            settingLostWifiListPref.setOnPreferenceClickListener(this);
            settingLostWifiListPref.setOnPreferenceChangeListener(this);
            //OPTIMIZATIONS
            setting_battery_key = getResources().getString(R.string.battery_preference_key);
            mBatteryPreference = (BatteryPreference) findPreference(setting_battery_key);
            //KeepAlive
            setting_keepalive_key = getResources().getString(R.string.keepalive_preference_key);
            mKeepAlivePreference = (KeepAlivePreference) findPreference(setting_keepalive_key);


            // Update summaries
            String prefLostwifi = settingLostWifiListPref.getSharedPreferences().getString(setting_lostwifi_alarm_key, "");
            // Lost-Wi-Fi alarm defaults to off: empty or the close value shows off. setValue
            // writes the result back, so an empty or unknown non-empty value is stored as the
            // close or on value respectively.
            if ("".equals(prefLostwifi) || prefLostwifi.equals(getResources().getString(R.string.setting_lostwifi_alarm_close_value))) {
                settingLostWifiListPref.setSummary(getResources().getString(R.string.setting_lostwifi_alarm_close));
                settingLostWifiListPref.setValue(getResources().getString(R.string.setting_lostwifi_alarm_close_value));
            } else {
                settingLostWifiListPref.setSummary(getResources().getString(R.string.setting_lostwifi_alarm_on));
                settingLostWifiListPref.setValue(getResources().getString(R.string.setting_lostwifi_alarm_on_value));
            }

            //电池优化
            if (!Utils.checkBattery(mContext))
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_close_str));
            else
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_turn_on_str));
            //KeepAlive
            if (!Utils.checkNotificationPermission(mContext))
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            else
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));

            mSettingFragmentWifi = new SettingFragmentWifi();
            // Registered after mKeepAlivePreference is assigned, since onNotify dereferences it.
            mSettingFragmentWifi.setListener(this);
            Logger.i(TAG, "---- 执行了-----");
        }

        @Override
        public void onDestroy() {
            // Clears the static listener only if it still refers to this fragment, so a newer
            // registration is kept.
            if (mListener == this)
                mListener = null;
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            boolean res = false;
            // True only for the lost-Wi-Fi key, telling the framework the click was handled by
            // this listener.
            if (preference.getKey().equals(setting_lostwifi_alarm_key)) {   //失去Wifi提醒
                res = true;
            }

            return res;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the framework persist newValue; the summary is built from
            // newValue because the stored value changes only after this returns.
            boolean res = false;
            // Update summary after the key has changed
            if (preference.getKey().equals(setting_lostwifi_alarm_key)) {   //失去Wifi提醒
                String prefnewwifi = newValue.toString();
                // Empty counts as off, as at load time; the matching open or close event goes to
                // TrackManager.
                if ("".equals(prefnewwifi) || prefnewwifi.equals(getResources().getString(R.string.setting_lostwifi_alarm_close_value))) {
                    settingLostWifiListPref.setSummary(getResources().getString(R.string.setting_lostwifi_alarm_close));
                    TrackManager.track(ConstTracker.function_WIFI_SettingFragmentWifi_Lostwifi_alarm, ConstTracker.tracker_Close);
                } else {
                    settingLostWifiListPref.setSummary(getResources().getString(R.string.setting_lostwifi_alarm_on));
                    TrackManager.track(ConstTracker.function_WIFI_SettingFragmentWifi_Lostwifi_alarm, ConstTracker.tracker_Open);
                }
                res = true;
            }
            return res;
        }

        @Override
        public void onNotify() {
            // Rechecks the notification permission each call and sets the keep-alive summary to
            // the on or closed text.
            if (!Utils.checkNotificationPermission(mContext))
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            else
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));
        }
    }
}

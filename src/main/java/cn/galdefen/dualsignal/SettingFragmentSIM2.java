/*
 * Hosts the second SIM's alarm settings screen: the activity inflates the settingfragment layout,
 * swaps in PrefsFragement and reports page enter and exit events to TrackManager. The fragment
 * binds list, text and custom preferences stored in the Const.mysetting file. It normalises stored
 * values when it loads and rewrites each summary whenever a value changes. The static mListener
 * links the two classes: the fragment registers itself while it is created. The activity then
 * calls onNotify on resume and after notification permission is granted, so the keep-alive summary
 * follows the current permission state.
 */
package cn.galdefen.dualsignal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.preference.ArfcnValueAlarmPreferenceSIM2;
import cn.galdefen.dualsignal.preference.BatteryPreference;
import cn.galdefen.dualsignal.preference.FloatPreference;
import cn.galdefen.dualsignal.preference.KeepAlivePreference;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class SettingFragmentSIM2 extends Activity {
    /**
     * Application context set in the activity's onCreate; the nested fragment reads it through
     * this static field, so it stays null until an activity of this class has been created.
     */
    static Context mContext;
    private ImageView back_iv;
    static SharedPreferences prefs;
    private static final String TAG = "SettingFragmentSIM2";
    /**
     * Static, so it is shared by every instance: whichever PrefsFragement registered last receives
     * onNotify, and a fragment clears it on destroy only if it is still the one stored.
     */
    private static MyInterface mListener;

    public interface MyInterface {
        void onNotify();
    }

    /**
     * Writes the static field, so it does not matter which instance this is called on; the
     * fragment calls it on a freshly constructed activity object and the running activity still
     * sees the listener.
     */
    public void setListener(MyInterface listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before the fragment transaction below because the fragment's onCreate passes
        // mContext to Utils.
        mContext = getApplicationContext();
        // Setup Activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingfragment);
        // Paired with the exit event sent from onDestroy, so each visit to this screen records one
        // enter and one exit.
        TrackManager.track(ConstTracker.page_SettingFragmentSIM2, ConstTracker.tracker_Enter);

        // Display settings fragment
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, new SettingFragmentSIM2.PrefsFragement())
                .commit();

        // Back button
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Finishing the activity leads to onDestroy and its exit tracking event.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the keep-alive summary each time the screen returns to the foreground, for
        // example after the user comes back from the notification settings page, where the
        // permission may have changed.
        if (mListener != null) {
            mListener.onNotify();
            Logger.i(TAG, "---- mListener 不为null-----");
        } else
            Logger.i(TAG, "---- mListener 为null-----");
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_SettingFragmentSIM2, ConstTracker.tracker_Exit);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 234 are handled, and only the first entry of each array is
        // inspected; empty arrays, as delivered when a request is interrupted, are ignored.
        if (requestCode == 234 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.POST_NOTIFICATIONS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "---- 同意-----");
                if (mListener != null) {
                    // Granted: the registered fragment rereads the permission and switches the
                    // keep-alive summary to the on text.
                    mListener.onNotify();
                    // 监听授权成功
                    Logger.i(TAG, "---- mListener 不为null-----");
                } else
                    Logger.i(TAG, "---- mListener 为null-----");

            } else if (!(ActivityCompat.shouldShowRequestPermissionRationale(SettingFragmentSIM2.this, Manifest.permission.POST_NOTIFICATIONS))) {
                // Reached on denial when shouldShowRequestPermissionRationale returns false;
                // instead of asking again, the user is sent to the app's notification settings
                // through permissionUtil.
                Logger.i(TAG, "-----拒绝并不再询问----");
                //跳转到APP设置界面，手动打开通知授权.
                permissionUtil.jumpNotificationSetting(mContext);
            } else {
                // Denied while a rationale can still be shown: nothing more is done here, so the
                // permission can be requested again later.
                Logger.i(TAG, "-----拒绝但不选择不再询问----");
            }
        }
    }

    /**
     * Preference screen for the second SIM. It is its own click and change listener for the four
     * alarm preferences, and it implements MyInterface so the activity can refresh the keep-alive
     * summary.
     */
    public static class PrefsFragement extends PreferenceFragment implements MyInterface,SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
        /**
         * Activity instance built only to call setListener on the static field; it is never shown.
         */
        SettingFragmentSIM2 mSettingFragmentSIM2;
        BatteryPreference mBatteryPreference;
        FloatPreference mFloatPreference;
        KeepAlivePreference mKeepAlivePreference;

        /**
         * Keys are read from string resources in onCreate and compared with Preference.getKey in
         * both listener methods.
         */
        String sim2_setting_lostnetwork_alarm_key, setting_battery_key, setting_float_key, setting_keepalive_key,
                sim2_setting_arfcn_alarm_key, sim2_setting_networktype_alarm_key, sim2_setting_arfcnvalue_alarm_key,
                sim2_setting_band_key;

        ListPreference sim2_settingLostnetworkListPref, sim2_settingNetworkTypeListPref, sim2_settingArfcnListPref;
        ArfcnValueAlarmPreferenceSIM2 sim2_settingArfcnValueAlarmPref;
        EditTextPreference sim2_settingBandEditPref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // load Preferences
            getPreferenceManager().setSharedPreferencesName(Const.mysetting);
            // The file name is set before the XML is inflated so the preferences below read and
            // write the Const.mysetting file rather than the default shared preferences.
            addPreferencesFromResource(R.xml.preferences_network_sim2);
            // Registered here, but summaries are updated in onPreferenceChange rather than in
            // onSharedPreferenceChanged.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            sim2_setting_lostnetwork_alarm_key = getResources().getString(R.string.sim2_setting_lostnetwork_alarm_key);
            sim2_setting_networktype_alarm_key = getResources().getString(R.string.sim2_setting_networktype_alarm_key);
            sim2_setting_arfcn_alarm_key = getResources().getString(R.string.sim2_setting_arfcn_alarm_key);
            sim2_setting_band_key = getResources().getString(R.string.sim2_setting_band_key);

            // Each key must exist in preferences_network_sim2 with the matching class; otherwise
            // the cast throws or findPreference returns null and the next call fails.
            sim2_settingLostnetworkListPref = (ListPreference) findPreference(sim2_setting_lostnetwork_alarm_key);
            sim2_settingLostnetworkListPref.setOnPreferenceClickListener(this);
            sim2_settingLostnetworkListPref.setOnPreferenceChangeListener(this);

            sim2_settingNetworkTypeListPref = (ListPreference) findPreference(sim2_setting_networktype_alarm_key);
            sim2_settingNetworkTypeListPref.setOnPreferenceClickListener(this);
            sim2_settingNetworkTypeListPref.setOnPreferenceChangeListener(this);

            sim2_settingArfcnListPref = (ListPreference) findPreference(sim2_setting_arfcn_alarm_key);
            sim2_settingArfcnListPref.setOnPreferenceClickListener(this);
            sim2_settingArfcnListPref.setOnPreferenceChangeListener(this);

            sim2_settingBandEditPref = (EditTextPreference) findPreference(sim2_setting_band_key);
            // The band text preference gets both listeners like the three lists, so all four reach
            // onPreferenceChange.
            sim2_settingBandEditPref.setOnPreferenceChangeListener(this);
            sim2_settingBandEditPref.setOnPreferenceClickListener(this);

            //频点值
            sim2_setting_arfcnvalue_alarm_key = getResources().getString(R.string.sim2_arfcnValuealarm_preference_key);
            // Only its summary is set in onCreate; it gets no change listener here, so
            // onPreferenceChange never rewrites its summary.
            sim2_settingArfcnValueAlarmPref = (ArfcnValueAlarmPreferenceSIM2) findPreference(sim2_setting_arfcnvalue_alarm_key);

            //电池优化
            setting_battery_key = getResources().getString(R.string.battery_preference_key);
            // Battery, float and keep-alive preferences get no listeners here; their summaries
            // only reflect checks made at load time, and onNotify later refreshes the keep-alive
            // one.
            mBatteryPreference = (BatteryPreference) findPreference(setting_battery_key);
            //Float
            setting_float_key = getResources().getString(R.string.float_preference_key);
            mFloatPreference = (FloatPreference) findPreference(setting_float_key);
            //KeepAlive
            setting_keepalive_key = getResources().getString(R.string.keepalive_preference_key);
            mKeepAlivePreference = (KeepAlivePreference) findPreference(setting_keepalive_key);


            // Update summaries
            //失去网络提醒
            String prefLostnetwork = sim2_settingLostnetworkListPref.getSharedPreferences().getString(sim2_setting_lostnetwork_alarm_key, "");
            // Lost-network alarm defaults to on: an empty stored value and the on value both show
            // the on summary, and anything else shows off. setValue writes the normalised value
            // back, so on first launch the empty entry is stored as
            // setting_lostnetwork_alarm_on_value.
            if ("".equals(prefLostnetwork) || prefLostnetwork.equals(getResources().getString(R.string.setting_lostnetwork_alarm_on_value))) {
                sim2_settingLostnetworkListPref.setSummary(getResources().getString(R.string.setting_lostnetwork_alarm_on));
                sim2_settingLostnetworkListPref.setValue(getResources().getString(R.string.setting_lostnetwork_alarm_on_value));
            } else {
                sim2_settingLostnetworkListPref.setSummary(getResources().getString(R.string.setting_lostnetwork_alarm_close));
                sim2_settingLostnetworkListPref.setValue(getResources().getString(R.string.setting_lostnetwork_alarm_close_value));
            }
            //新的网络制式提醒
            String prefNetworkType = sim2_settingNetworkTypeListPref.getSharedPreferences().getString(sim2_setting_networktype_alarm_key, "");
            // Network-type alarm defaults to off, the reverse of the lost-network rule: empty or
            // the close value shows off, and any other non-empty value is rewritten as the on
            // value.
            if ("".equals(prefNetworkType) || prefNetworkType.equals(getResources().getString(R.string.setting_networktype_alarm_close_value))) {
                sim2_settingNetworkTypeListPref.setSummary(getResources().getString(R.string.setting_networktype_alarm_close));
                sim2_settingNetworkTypeListPref.setValue(getResources().getString(R.string.setting_networktype_alarm_close_value));
            } else {
                sim2_settingNetworkTypeListPref.setSummary(getResources().getString(R.string.setting_networktype_alarm_on));
                sim2_settingNetworkTypeListPref.setValue(getResources().getString(R.string.setting_networktype_alarm_on_value));
            }
            //频点提醒
            String prefArfcn = sim2_settingArfcnListPref.getSharedPreferences().getString(sim2_setting_arfcn_alarm_key, "");
            // Same off-by-default rule for the ARFCN alarm: only a non-empty value other than the
            // close value turns it on.
            if ("".equals(prefArfcn) || prefArfcn.equals(getResources().getString(R.string.setting_arfcn_alarm_close_value))) {
                sim2_settingArfcnListPref.setSummary(getResources().getString(R.string.setting_arfcn_alarm_close));
                sim2_settingArfcnListPref.setValue(getResources().getString(R.string.setting_arfcn_alarm_close_value));
            } else {
                sim2_settingArfcnListPref.setSummary(getResources().getString(R.string.setting_arfcn_alarm_on));
                sim2_settingArfcnListPref.setValue(getResources().getString(R.string.setting_arfcn_alarm_on_value));
            }
            //频带提醒
            SharedPreferences p = sim2_settingBandEditPref.getSharedPreferences();
            // An empty band entry shows the generic band summary; otherwise the stored text itself
            // becomes the summary, shown exactly as saved.
            if (p.getString(sim2_setting_band_key, "").equals("")) {
                sim2_settingBandEditPref.setSummary(getResources().getString(R.string.setting_band_summary));
            } else {
                sim2_settingBandEditPref.setSummary(p.getString(sim2_setting_band_key, getResources().getString(R.string.setting_band_summary)));
            }
            // Copies the stored text into the edit field so the dialog opens with the saved value;
            // it is empty when nothing is stored.
            sim2_settingBandEditPref.setText(p.getString(sim2_setting_band_key, ""));

            //频点值
            String etPrefs = sim2_settingArfcnValueAlarmPref.getSharedPreferences().getString(sim2_setting_arfcnvalue_alarm_key, "");
            // Empty or the close value shows the closed summary and any other value shows on;
            // unlike the lists above, no value is written back for this preference.
            if ("".equals(etPrefs) || etPrefs.equals(getResources().getString(R.string.pref_arfcnValuealarm_alarm_close_value)))
                sim2_settingArfcnValueAlarmPref.setSummary(getResources().getString(R.string.pref_arfcnValuealarm_alarm_close_str));
            else
                sim2_settingArfcnValueAlarmPref.setSummary(getResources().getString(R.string.pref_arfcnValuealarm_alarm_on));

            //电池优化
            if (!Utils.checkBattery(mContext))
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_close_str));
            else
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_turn_on_str));
            //浮窗
            if (!ifPermission.isFloatPermEnabled())
                mFloatPreference.setSummary(getResources().getString(R.string.dialog_battery_close_str));
            else
                mFloatPreference.setSummary(getResources().getString(R.string.dialog_battery_turn_on_str));

            //KeepAlive
            if (!Utils.checkNotificationPermission(mContext))
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            else
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));

            // Register this fragment as the listener for notification permission updates
            mSettingFragmentSIM2 = new SettingFragmentSIM2();
            // Done last, after mKeepAlivePreference has been assigned, because onNotify
            // dereferences it as soon as the activity calls it.
            mSettingFragmentSIM2.setListener(this);
            Logger.i(TAG, "---- 执行了-----");
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        }

        @Override
        public void onDestroy() {
            // Clears the static listener only if it still points to this fragment. A newer
            // fragment's registration therefore survives an older one's destruction, and the
            // activity stops calling into a destroyed fragment.
            if (mListener == this) {
                mListener = null;
            }
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // True only for the lost-network and network-type keys, telling the framework the
            // click was handled by this listener; the ARFCN and band preferences return false.
            boolean res = false;
            if (preference.getKey().equals(sim2_setting_lostnetwork_alarm_key)) {   //失去网络提醒
                res = true;
            } else if (preference.getKey().equals(sim2_setting_networktype_alarm_key)) {    //新的网络制式提醒
                res = true;
            }
            return res;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the framework store newValue; the summary is built from newValue
            // because the stored value is not yet updated when this runs. Each branch also records
            // an open or close event with TrackManager. All four preferences wired to this
            // listener are matched, so false is returned only for any other preference.
            boolean res = false;
            // Update summary after the key has changed
            if (preference.getKey().equals(sim2_setting_lostnetwork_alarm_key)) {   //失去网络提醒
                String prefLostnetwork = newValue.toString();
                // Same default as onCreate: an empty value counts as on here. For example,
                // choosing the close value shows the close summary and records tracker_Close.
                if ("".equals(prefLostnetwork) || prefLostnetwork.equals(getResources().getString(R.string.setting_lostnetwork_alarm_on_value))) {
                    sim2_settingLostnetworkListPref.setSummary(getResources().getString(R.string.setting_lostnetwork_alarm_on));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_Lostnet_alarm, ConstTracker.tracker_Open);
                } else {
                    sim2_settingLostnetworkListPref.setSummary(getResources().getString(R.string.setting_lostnetwork_alarm_close));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_Lostnet_alarm, ConstTracker.tracker_Close);
                }
                res = true;
            } else if (preference.getKey().equals(sim2_setting_networktype_alarm_key)) {   //新的网络制式提醒
                String prefNetworkTypes = newValue.toString();
                // Empty counts as off here, matching the load-time default for the network-type
                // alarm.
                if ("".equals(prefNetworkTypes) || prefNetworkTypes.equals(getResources().getString(R.string.setting_networktype_alarm_close_value))) {
                    sim2_settingNetworkTypeListPref.setSummary(getResources().getString(R.string.setting_networktype_alarm_close));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_NetType_alarm, ConstTracker.tracker_Close);
                } else {

                    sim2_settingNetworkTypeListPref.setSummary(getResources().getString(R.string.setting_networktype_alarm_on));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_NetType_alarm, ConstTracker.tracker_Open);
                }
                res = true;
            } else if (preference.getKey().equals(sim2_setting_arfcn_alarm_key)) {   //频点提醒
                String prefArfcn = newValue.toString();
                // Off by default as in onCreate: empty or the close value shows the close summary
                // and records tracker_Close.
                if ("".equals(prefArfcn) || prefArfcn.equals(getResources().getString(R.string.setting_arfcn_alarm_close_value))) {
                    sim2_settingArfcnListPref.setSummary(getResources().getString(R.string.setting_arfcn_alarm_close));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_arfcn_alarm, ConstTracker.tracker_Close);
                } else {
                    sim2_settingArfcnListPref.setSummary(getResources().getString(R.string.setting_arfcn_alarm_on));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_arfcn_alarm, ConstTracker.tracker_Open);
                }
                res = true;

            } else if (preference.getKey().equals(sim2_setting_band_key)) {   //频带提醒
                // String concatenation turns a null newValue into the text null rather than
                // throwing, so only a truly empty entry restores the generic summary and records a
                // close event.
                if (("" + newValue).equals("")) {
                    sim2_settingBandEditPref.setSummary(getResources().getString(R.string.setting_band_summary));
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_band_alarm, ConstTracker.tracker_Close);
                } else {
                    sim2_settingBandEditPref.setSummary("" + newValue);
                    TrackManager.track(ConstTracker.function_Net_SettingFragmentSIM2_band_alarm, ConstTracker.tracker_Open);
                }
                // Sets the edit text directly as well as returning true, so the next dialog opens
                // with the value just entered.
                sim2_settingBandEditPref.setText("" + newValue);
                res = true;
            }
            return res;
        }

        @Override
        public void onNotify() {
            // Reads the notification permission state again on each call, so the summary tracks
            // changes made outside the app.
            if (!Utils.checkNotificationPermission(mContext))
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            else
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));
        }
    }


}

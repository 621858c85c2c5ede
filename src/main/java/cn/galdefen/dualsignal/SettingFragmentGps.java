/*
 * Shows the GPS alarm settings screen in the shared settings layout with a different title, and
 * hosts a PrefsFragement bound to preferences_gps in the Const.mysetting file. The fragment
 * normalises the stored lost-GPS value, shows the battery and keep-alive summaries, and logs open
 * or close events when the lost-GPS choice changes. It registers itself in a static listener
 * field. The activity uses that field from onResume and from the notification permission result to
 * refresh the keep-alive summary, and the fragment clears the field on destroy only while it is
 * still registered.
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

public class SettingFragmentGps extends Activity {

    static SharedPreferences prefs;
    static Context mContext;
    private ImageView back_iv;
    private static final String TAG = "SettingFragmentGps";
    /**
     * Static, so the activity reaches whichever fragment registered last; it is separate from
     * SettingFragment's field, so each screen refreshes only its own fragment.
     */
    private static SettingFragmentGps.MyInterface mListener;
    private TextView tv_settings_title;

    // 定义一个接口
    public static interface MyInterface{
        public void onNotify();
    }

    // 接收到监听器
    public void setListener(SettingFragmentGps.MyInterface mListener) {
        // An instance method that assigns a static field, so any instance, even one that is never
        // started, can register a listener.
        this.mListener = mListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so that a fragment recreated during a restore can already use
        // it in its own onCreate.
        mContext = getApplicationContext();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settingfragment);

        TrackManager.track(ConstTracker.page_SettingFragmentGps,ConstTracker.tracker_Enter);
        // The layout is shared with the network settings screen; only the title text differs.
        tv_settings_title = (TextView)findViewById(R.id.tv_settings_title);
        tv_settings_title.setText(getString(R.string.setting_gps_title_str));

        // replace removes any fragment the framework restored into the container, so one fresh
        // fragment is shown each time.
        getFragmentManager().beginTransaction().replace(R.id.fragment_main, new SettingFragmentGps.PrefsFragement()).commit();

        back_iv = (ImageView)findViewById(R.id.back_iv);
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
        // Runs on every return to this screen, including a return from the system notification
        // settings, so the keep-alive summary is refreshed each time.
        if (mListener != null) {
            mListener.onNotify();
            Logger.i(TAG, "---- mListener 不为null-----");
        } else {
            Logger.i(TAG, "---- mListener 为null-----");
        }

    }

    @Override
    protected void onDestroy() {
        // Exit is logged before super.onDestroy, matching the enter event from onCreate.
        TrackManager.track(ConstTracker.page_SettingFragmentGps,ConstTracker.tracker_Exit);

        super.onDestroy();
    }

    /**
     * Static nested so the framework can recreate it without an activity instance; it reads the
     * activity's static mContext and mListener.
     */
    public static class PrefsFragement extends PreferenceFragment implements SettingFragmentGps.MyInterface,
            SharedPreferences.OnSharedPreferenceChangeListener,
            Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {
        ListPreference settingLostGpsListPref;

        BatteryPreference mBatteryPreference;
        KeepAlivePreference mKeepAlivePreference;

        //各种模块的Key值定义完成，名称要和XML中一致，这样在程序中就可以对应找到了
        String setting_lostgps_alarm_key;

        String setting_battery_key;
        String setting_keepalive_key;

        /**
         * Holds an activity instance that is created only so setListener can be called; it is
         * never started.
         */
        SettingFragmentGps mSettingFragmentGps;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The file name must be set before inflation so that these preferences share
            // Const.mysetting with the network settings screen.
            getPreferenceManager().setSharedPreferencesName(Const.mysetting);
            addPreferencesFromResource(R.xml.preferences_gps);
            getPreferenceManager().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);

            setting_lostgps_alarm_key = getResources().getString(
                    R.string.setting_lostgps_alarm_key);

            settingLostGpsListPref = (ListPreference) this
                    .findPreference(this.setting_lostgps_alarm_key);

            // The lost-GPS list is the only preference that gets click and change listeners; the
            // battery and keep-alive preferences only get summaries.
            settingLostGpsListPref

                    .setOnPreferenceClickListener(this);
            settingLostGpsListPref

                    .setOnPreferenceChangeListener(this);

            setting_battery_key = getResources().getString(R.string.battery_preference_key);
            mBatteryPreference = (BatteryPreference) this
                    .findPreference(this.setting_battery_key);

            setting_keepalive_key = getResources().getString(R.string.keepalive_preference_key);
            mKeepAlivePreference = (KeepAlivePreference) this
                    .findPreference(this.setting_keepalive_key);

            // The lost-GPS alarm defaults to close: an empty value or the close value shows close,
            // and any other stored value is rewritten as the on value. setValue persists the
            // result.
            String information = settingLostGpsListPref.getSharedPreferences().getString(
                    setting_lostgps_alarm_key, "");

            if ("".equals(information)
                    || information
                    .equals(getResources().getString(
                            R.string.setting_lostgps_alarm_close_value))) {
                settingLostGpsListPref.setSummary(getResources().getString(
                        R.string.setting_lostgps_alarm_close));
                settingLostGpsListPref.setValue(getResources().getString(
                        R.string.setting_lostgps_alarm_close_value));
            } else {
                settingLostGpsListPref.setSummary(getResources().getString(
                        R.string.setting_lostgps_alarm_on));
                settingLostGpsListPref.setValue(getResources().getString(
                        R.string.setting_lostgps_alarm_on_value));
            }

            // Read once at creation; unlike the keep-alive summary, it is not refreshed by
            // onNotify.
            if (!Utils.checkBattery(mContext)) {
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_close_str));
            }else{
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_turn_on_str));
            }

            // Uses the same check and strings as onNotify, so the first display matches later
            // refreshes.
            if (!Utils.checkNotificationPermission(mContext)) {
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            }else{
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));
            }

            //把当前Fragment注册为监听器（mListener为静态字段）
            mSettingFragmentGps = new SettingFragmentGps();
            // Registered after mKeepAlivePreference has been found, so an onNotify call from the
            // activity has a preference to update.
            mSettingFragmentGps.setListener(this);

            Logger.i("SettingFragmentGps", "---- 执行了-----");
        }

        @Override
        public void onDestroy() {
            // Clears the static field only while it still points to this fragment, so a newer
            // fragment's registration survives.
            if (mListener == this) {
                mListener = null;
            }
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {

        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returns true only for the lost-GPS key, marking that click as consumed; other keys
            // get false.
            return preference.getKey().equals(setting_lostgps_alarm_key);

        }

        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object newValue) {
            // An empty value or the close value gives the close summary and a tracker_Close event,
            // and anything else gives on. Returning true lets the framework persist newValue,
            // while other keys return false so their changes are rejected.
            if (preference.getKey().equals(setting_lostgps_alarm_key)) {

                String lostgpsString = newValue.toString();
                if ("".equals(lostgpsString)
                        || lostgpsString
                        .equals(getResources()
                                .getString(
                                        R.string.setting_lostgps_alarm_close_value))) {
                    settingLostGpsListPref.setSummary(getResources()
                            .getString(
                                    R.string.setting_lostgps_alarm_close));
                    TrackManager.track(ConstTracker.function_GPS_SettingFragmentGPS_Lostgps_alarm,ConstTracker.tracker_Close);
                } else {
                    settingLostGpsListPref.setSummary(getResources().getString(
                            R.string.setting_lostgps_alarm_on));
                    TrackManager.track(ConstTracker.function_GPS_SettingFragmentGPS_Lostgps_alarm,ConstTracker.tracker_Open);
                }
            }else {
                return false;
            }
            return true;

        }

        //根据通知权限更新页面UI
        @Override
        public void onNotify() {

            // Checks the permission on every call, so the summary follows changes the user made in
            // system settings.
            if (!Utils.checkNotificationPermission(mContext)) {
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            }else{
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));
            }
        }
    }

    //系统权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 234:
                // Both arrays are checked for emptiness before index 0 is read; an interrupted
                // request delivers empty arrays and is ignored.
                if (permissions.length == 0 || grantResults.length == 0) {
                    break;
                }
                if (permissions[0].equals(Manifest.permission.POST_NOTIFICATIONS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权通知成功
                    Logger.i(TAG, "---- 同意-----");
                    if (mListener != null) {
                        mListener.onNotify();
                        Logger.i(TAG, "---- mListener 不为null-----");
                    } else {
                        Logger.i(TAG, "---- mListener 为null-----");
                    }
                } else {
                    //没有通知权限
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.POST_NOTIFICATIONS);
                    // A false rationale result after a denial means "don't ask again", so that
                    // case calls permissionUtil.jumpNotificationSetting with the application
                    // context; a plain denial only logs.
                    if (!showRequestPermission) {
                        //拒绝并不再询问
                        Logger.i(TAG, "-----拒绝并不再询问----");
                        permissionUtil.jumpNotificationSetting(mContext);
                    } else {
                        Logger.i(TAG, "-----拒绝但不选择不再询问----");

                    }
                }
                break;
        }
    }
}

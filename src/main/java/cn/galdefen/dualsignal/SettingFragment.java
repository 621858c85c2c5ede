/*
 * Shows the network alarm settings screen: the activity inflates a layout, logs enter and exit
 * events through TrackManager, and places a PrefsFragement that binds list, text and custom
 * preferences stored in the Const.mysetting preferences file. On creation the fragment reads each
 * stored value, writes a default where it is missing and sets the summaries. After that,
 * onPreferenceChange keeps the summaries in step with user edits and logs open or close events.
 * The fragment registers itself in a static listener field. The activity calls its onNotify from
 * onResume and from a granted notification permission result, so the keep-alive summary follows
 * the current notification permission.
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
import cn.galdefen.dualsignal.preference.ArfcnValueAlarmPreference;
import cn.galdefen.dualsignal.preference.BatteryPreference;
import cn.galdefen.dualsignal.preference.FloatPreference;
import cn.galdefen.dualsignal.preference.KeepAlivePreference;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

/**
 * The activity holds no preference logic itself; it hosts the fragment and relays resume and
 * permission events to it through mListener.
 */
public class SettingFragment extends Activity {

    static SharedPreferences prefs;
    static Context mContext;
    private ImageView back_iv;
    private static final String TAG = "SettingFragment";
    /**
     * This field is static, so one listener is shared by every instance of this activity. The last
     * PrefsFragement created replaces any earlier one, and the reference is cleared when that
     * fragment is destroyed.
     */
    private static SettingFragment.MyInterface mListener;

    // 定义一个接口
    public static interface MyInterface{
        /**
         * Called by the activity when the notification permission may have changed; the fragment's
         * implementation checks the permission again and rewrites the keep-alive summary.
         */
        public void onNotify();
    }

    // 接收到监听器
    public void setListener(SettingFragment.MyInterface mListener) {
        // Although it is called on an instance, this assigns the static field, so the listener
        // becomes visible to whichever SettingFragment instance is running, not only to the
        // receiver.
        this.mListener = mListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The application context is kept in a static field so the nested static fragment can
        // reach it without holding this activity. Set before super.onCreate, which recreates a
        // saved fragment on restore.
        mContext = getApplicationContext();

        super.onCreate(savedInstanceState);

        // The layout must provide fragment_main and back_iv, since both are looked up below.
        setContentView(R.layout.settingfragment);

        // Paired with the exit event logged in onDestroy.
        TrackManager.track(ConstTracker.page_SettingFragment,ConstTracker.tracker_Enter);

        // replace removes whatever fragment is already in the container, including one the
        // framework recreated from saved state, so exactly one PrefsFragement is shown and a fresh
        // one runs onCreate each time.
        getFragmentManager().beginTransaction().replace(R.id.fragment_main, new PrefsFragement()).commit();


        back_iv = (ImageView)findViewById(R.id.back_iv);
        // Finishing the activity goes back to the previous screen; onDestroy then logs the exit.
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
        //通知监听器刷新后台保活（通知权限）的显示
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
        TrackManager.track(ConstTracker.page_SettingFragment,ConstTracker.tracker_Exit);

        super.onDestroy();
    }

    /**
     * Declared as a static nested class so the framework can recreate it without an outer activity
     * instance; it reaches the activity's static mContext and mListener directly.
     */
    public static class PrefsFragement extends PreferenceFragment implements SettingFragment.MyInterface,
            SharedPreferences.OnSharedPreferenceChangeListener,
            Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {
        /**
         * Looked up by key in onCreate and used later by the change handler; if the XML lacks a
         * key, findPreference returns null and the listener calls in onCreate throw.
         */
        ListPreference settingLostnetworkListPref;
        ListPreference settingNetworkTypeListPref;
        ListPreference settingArfcnListPref;
        EditTextPreference settingBandEditPref;
        //定义了参数ArfcnValueAlarmPreference类型的变量settingArfcnValueAlarmPref，表示频点监控的Preference
        ArfcnValueAlarmPreference settingArfcnValueAlarmPref;

        BatteryPreference mBatteryPreference;
        FloatPreference mFloatPreference;
        KeepAlivePreference mKeepAlivePreference;

        //各种模块的Key值定义完成，名称要和XML中一致，这样在程序中就可以对应找到了
        String setting_lostnetwork_alarm_key;
        String setting_networktype_alarm_key;
        String setting_arfcn_alarm_key;
        String setting_band_key;
        String setting_arfcnvalue_alarm_key;

        String setting_battery_key;
        String setting_float_key;
        String setting_keepalive_key;


        /**
         * Holds an activity instance that is created only so setListener can be called; it is
         * never started.
         */
        SettingFragment mSettingFragment;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The file name must be set before the XML is inflated so that every preference reads
            // and writes Const.mysetting rather than the default preferences file.
            getPreferenceManager().setSharedPreferencesName(Const.mysetting);
            addPreferencesFromResource(R.xml.preferences_network);
            // The callback body below is empty, so this registration changes nothing on screen;
            // summary updates come from onPreferenceChange instead.
            getPreferenceManager().getSharedPreferences()

                    .registerOnSharedPreferenceChangeListener(this);

            setting_lostnetwork_alarm_key = getResources().getString(
                    R.string.setting_lostnetwork_alarm_key);
            setting_networktype_alarm_key = getResources().getString(
                    R.string.setting_networktype_alarm_key);
            setting_arfcn_alarm_key = getResources().getString(
                    R.string.setting_arfcn_alarm_key);
            setting_band_key = getResources().getString(
                    R.string.setting_band_key);


            // The lost-network, network-type and ARFCN lists and the band text field all send
            // clicks and changes to this fragment; the custom preferences found further down get
            // no listeners here.
            settingLostnetworkListPref = (ListPreference) this
                    .findPreference(this.setting_lostnetwork_alarm_key);

            settingLostnetworkListPref
                    .setOnPreferenceClickListener(this);
            settingLostnetworkListPref

                    .setOnPreferenceChangeListener(this);
            settingNetworkTypeListPref = (ListPreference) this
                    .findPreference(this.setting_networktype_alarm_key);
            settingNetworkTypeListPref
                    .setOnPreferenceClickListener(this);
            settingNetworkTypeListPref

                    .setOnPreferenceChangeListener(this);
            settingArfcnListPref = (ListPreference) this
                    .findPreference(this.setting_arfcn_alarm_key);
            settingArfcnListPref
                    .setOnPreferenceClickListener(this);
            settingArfcnListPref

                    .setOnPreferenceChangeListener(this);
            settingBandEditPref = (EditTextPreference) this
                    .findPreference(this.setting_band_key);
            settingBandEditPref
                    .setOnPreferenceChangeListener(this);
            settingBandEditPref
                    .setOnPreferenceClickListener(this);
            //获取文档里面的控件的值，返回的是控件的Key值。
            setting_arfcnvalue_alarm_key = getResources().getString(R.string.arfcnValuealarm_preference_key);
            //通过控件的key值找到控件
            settingArfcnValueAlarmPref = (ArfcnValueAlarmPreference) this
                    .findPreference(this.setting_arfcnvalue_alarm_key);

            setting_battery_key = getResources().getString(R.string.battery_preference_key);
            mBatteryPreference = (BatteryPreference) this
                    .findPreference(this.setting_battery_key);

            setting_float_key = getResources().getString(R.string.float_preference_key);
            mFloatPreference = (FloatPreference) this
                    .findPreference(this.setting_float_key);

            setting_keepalive_key = getResources().getString(R.string.keepalive_preference_key);
            mKeepAlivePreference = (KeepAlivePreference) this
                    .findPreference(this.setting_keepalive_key);

            // An empty string means the key was never written. The lost-network alarm defaults to
            // on, and because setValue also persists, the file holds an explicit on or close value
            // after the first visit.
            String information = settingLostnetworkListPref.getSharedPreferences().getString(
                    setting_lostnetwork_alarm_key, "");

            // For example, a stored value that is neither the on value nor empty falls to the else
            // branch and is rewritten as the close value.
            if ("".equals(information)
                    || information
                    .equals(getResources().getString(
                            R.string.setting_lostnetwork_alarm_on_value))) {
                settingLostnetworkListPref.setSummary(getResources().getString(
                        R.string.setting_lostnetwork_alarm_on));
                settingLostnetworkListPref.setValue(getResources().getString(
                        R.string.setting_lostnetwork_alarm_on_value));
            } else {
                settingLostnetworkListPref.setSummary(getResources().getString(
                        R.string.setting_lostnetwork_alarm_close));
                settingLostnetworkListPref.setValue(getResources().getString(
                        R.string.setting_lostnetwork_alarm_close_value));

            }
            // The network-type alarm has the opposite default: an empty value or the close value
            // shows close, and any other stored value is normalised to the on value.
            information = settingNetworkTypeListPref.getSharedPreferences()
                    .getString(setting_networktype_alarm_key, "");
            if ("".equals(information)
                    || information
                    .equals(getResources()
                            .getString(R.string.setting_networktype_alarm_close_value))) {
                settingNetworkTypeListPref.setSummary(getResources().getString(
                        R.string.setting_networktype_alarm_close));
                settingNetworkTypeListPref.setValue(getResources().getString(
                        R.string.setting_networktype_alarm_close_value));
            } else {
                settingNetworkTypeListPref.setSummary(getResources()
                        .getString(R.string.setting_networktype_alarm_on));

                settingNetworkTypeListPref.setValue(getResources()
                        .getString(R.string.setting_networktype_alarm_on_value));

            }

            // The ARFCN alarm follows the same close-by-default rule as the network type.
            information = settingArfcnListPref.getSharedPreferences()
                    .getString(setting_arfcn_alarm_key, "");
            if ("".equals(information)
                    || information.equals(getResources().getString(
                            R.string.setting_arfcn_alarm_close_value))) {
                settingArfcnListPref.setSummary(getResources().getString(
                        R.string.setting_arfcn_alarm_close));
                settingArfcnListPref.setValue(getResources().getString(
                        R.string.setting_arfcn_alarm_close_value));
            } else {
                settingArfcnListPref.setSummary(getResources().getString(
                        R.string.setting_arfcn_alarm_on));
                settingArfcnListPref.setValue(getResources().getString(
                        R.string.setting_arfcn_alarm_on_value));

            }

            // The band summary shows the stored text itself, or the default summary text when
            // nothing is stored; setText then writes the stored text, or an empty string, back to
            // the field.
            SharedPreferences settingPref = settingBandEditPref.getSharedPreferences();
            if((settingPref.getString(setting_band_key,"")).equals("")){
                settingBandEditPref.setSummary(getResources().getString(
                                R.string.setting_band_summary));
            }else{
                settingBandEditPref.setSummary(settingPref.getString(setting_band_key,getResources().getString(
                        R.string.setting_band_summary)));
            }
            settingBandEditPref.setText(settingPref.getString(setting_band_key, ""));

            // This custom preference only gets its summary here; nothing is written back and no
            // change listener is attached, so this fragment does not refresh its summary after an
            // edit.
            information = settingArfcnValueAlarmPref.getSharedPreferences()
                    .getString(setting_arfcnvalue_alarm_key, "");
            //设置默认的控件显示信息
            if ("".equals(information)
                    || information
                    .equals(getResources()
                            .getString(
                                    R.string.pref_arfcnValuealarm_alarm_close_value))) {
                this.settingArfcnValueAlarmPref.setSummary(getResources()
                        .getString(R.string.pref_arfcnValuealarm_alarm_close_str));
            } else {
                this.settingArfcnValueAlarmPref.setSummary(getResources()
                        .getString(R.string.pref_arfcnValuealarm_alarm_on));
            }

            //判断告警电池优化和用户设置开关是否开启
           if (!Utils.checkBattery(mContext)) {
                // The battery summary shows the close text when Utils.checkBattery returns false
                // and the turn-on text otherwise; it is read once here and not refreshed on
                // resume.
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_close_str));
            }else{
                mBatteryPreference.setSummary(getResources().getString(R.string.dialog_battery_turn_on_str));
            }

            //判断用户设置浮窗权限开关是否开启
            if (!ifPermission.isFloatPermEnabled()) {
                // The float summary reuses the battery dialog strings for its off and on texts
                // and, like the battery summary, is set only here.
                mFloatPreference.setSummary(getResources().getString(R.string.dialog_battery_close_str));
            }else{
                mFloatPreference.setSummary(getResources().getString(R.string.dialog_battery_turn_on_str));
            }

            //判断用户设置后台保活（通知权限）开关是否开启
            if (!Utils.checkNotificationPermission(mContext)) {
                // Uses the same check and strings as onNotify, so the first display matches what
                // later refreshes show.
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_close_str));
            }else{
                mKeepAlivePreference.setSummary(getResources().getString(R.string.dialog_keepalive_turn_on_str));
            }

            //把当前Fragment注册为监听器（mListener为静态字段）
            mSettingFragment = new SettingFragment();
            // Registration comes last, after mKeepAlivePreference has been found, so an onNotify
            // call from the activity always has a preference to update.
            mSettingFragment.setListener(this);
            Logger.i("SettingFragment", "---- 执行了-----");
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {

        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returns true only for the lost-network and network-type keys; the ARFCN and band
            // preferences also use this listener and get false. The return value only tells the
            // framework whether the click was consumed.
            return preference.getKey()

                    .equals(setting_lostnetwork_alarm_key)
                    || preference.getKey().equals(
                    setting_networktype_alarm_key);

        }

        @Override
        public boolean onPreferenceChange(Preference preference,
                                          Object newValue) {
            // Each branch updates the summary and logs open or close through TrackManager.
            // Returning true lets the framework persist newValue, and the final false rejects
            // changes for any other key.
            if (preference.getKey()

                    .equals(setting_lostnetwork_alarm_key)) {

                // As at start-up, an empty value counts as on here; for example, picking the on
                // value logs tracker_Open.
                String lostnetworkString = newValue.toString();
                if ("".equals(lostnetworkString)
                        || lostnetworkString
                        .equals(getResources()
                                .getString(
                                        R.string.setting_lostnetwork_alarm_on_value))) {
                    settingLostnetworkListPref.setSummary(getResources()
                            .getString(
                                    R.string.setting_lostnetwork_alarm_on));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_Lostnet_alarm,ConstTracker.tracker_Open);
                } else {
                    settingLostnetworkListPref
                            .setSummary(getResources()
                                    .getString(
                                            R.string.setting_lostnetwork_alarm_close));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_Lostnet_alarm,ConstTracker.tracker_Close);
                }
            } else if (preference.getKey().equals(
                    setting_networktype_alarm_key)) {

                String networkTypeString = newValue.toString();
                // This is the inverse test: only a non-empty value other than the close value
                // counts as on.
                if (!"".equals(networkTypeString)
                        && !networkTypeString
                        .equals(getResources()
                                .getString(
                                        R.string.setting_networktype_alarm_close_value))) {
                    settingNetworkTypeListPref
                            .setSummary(getResources()
                                    .getString(
                                            R.string.setting_networktype_alarm_on));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_NetType_alarm,ConstTracker.tracker_Open);
                } else {
                    settingNetworkTypeListPref.setSummary(getResources()
                            .getString(R.string.setting_networktype_alarm_close));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_NetType_alarm,ConstTracker.tracker_Close);
                }
            } else if (preference.getKey().equals(
                    setting_arfcn_alarm_key)) {

                String arfcnString = newValue.toString();
                if (!"".equals(arfcnString)
                        && !arfcnString
                        .equals(getResources()
                                .getString(
                                        R.string.setting_arfcn_alarm_close_value))) {
                    settingArfcnListPref
                            .setSummary(getResources()
                                    .getString(
                                            R.string.setting_arfcn_alarm_on));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_arfcn_alarm,ConstTracker.tracker_Open);
                } else {
                    settingArfcnListPref.setSummary(getResources()
                            .getString(R.string.setting_arfcn_alarm_close));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_arfcn_alarm,ConstTracker.tracker_Close);
                }
            } else if (preference.getKey().equals(
                    setting_band_key)) {

                // Concatenating with an empty string turns a null newValue into the text "null"
                // instead of throwing, so only a truly empty entry takes the close branch.
                if(("" + newValue).equals("")){
                    settingBandEditPref
                            .setSummary(getResources().getString(
                                            R.string.setting_band_summary));
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_band_alarm,ConstTracker.tracker_Close);
                }else{
                    settingBandEditPref
                            .setSummary( "" + newValue);
                    TrackManager.track(ConstTracker.function_Net_SettingFragment_band_alarm,ConstTracker.tracker_Open);
                }
                // setText stores the value right away; because true is returned, the framework
                // then persists the same value again.
                settingBandEditPref.setText(""+newValue);
            }else {

                return false;
            }
            return true;

        }


        @Override
        public void onDestroy() {
            // Clears the shared static listener only while it still points to this fragment, so a
            // fragment created later keeps its registration when an older one is destroyed.
            if (mListener == this) {
                mListener = null;
            }
            super.onDestroy();
        }

        //根据通知权限更新页面UI
        @Override
        public void onNotify() {

            // Checks the permission on every call, so a change the user made in system settings
            // shows up on the next call.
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
        // Only request code 234 is handled; any other code passes through the switch with no
        // effect.
        switch (requestCode) {
            case 234:
                // Android delivers an empty result array when a request is interrupted; that case
                // is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first entry is checked, so the request is expected to carry
                // POST_NOTIFICATIONS as its first permission.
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
                    // shouldShowRequestPermissionRationale returns false after a denial with
                    // "don't ask again", so that case calls permissionUtil.jumpNotificationSetting
                    // with the application context; a plain denial only logs.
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

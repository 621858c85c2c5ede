package cn.galdefen.dualsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsSettingsTest {

    @Test
    public void lostAlarmRowStoresTheChoiceTheTabReads() {
        Application app = RuntimeEnvironment.getApplication();
        SettingFragmentGps activity = Robolectric.buildActivity(SettingFragmentGps.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_main);
        ListPreference alarm = (ListPreference) f.findPreference(app.getString(R.string.setting_lostgps_alarm_key));
        // off until chosen
        assertEquals(app.getString(R.string.setting_lostgps_alarm_close), alarm.getSummary());
        assertNotNull(f.findPreference(app.getString(R.string.battery_preference_key)).getSummary());
        assertNotNull(f.findPreference(app.getString(R.string.keepalive_preference_key)).getSummary());

        // what the list dialog does on a choice
        String on = app.getString(R.string.setting_lostgps_alarm_on_value);
        assertTrue(alarm.getOnPreferenceChangeListener().onPreferenceChange(alarm, on));
        alarm.setValue(on);
        assertEquals(app.getString(R.string.setting_lostgps_alarm_on), alarm.getSummary());
        assertEquals(on, app.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE)
                .getString(app.getString(R.string.setting_lostgps_alarm_key), ""));
    }

    @Test
    public void cancelledRequestAndRestoreInANewProcessKeepTheScreen() throws Exception {
        cancelledRequestAndRestore(SettingFragmentGps.class);
    }

    /** An interrupted notification request gives empty arrays; a new process restores the saved screen. */
    static void cancelledRequestAndRestore(Class<? extends Activity> screen) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        c.get().onRequestPermissionsResult(234, new String[0], new int[0]);
        Bundle saved = new Bundle();
        c.saveInstanceState(saved).pause().stop().destroy();
        screen.getDeclaredField("mContext").set(null, null);
        Robolectric.buildActivity(screen).setup(saved).pause().stop().destroy();
    }
}

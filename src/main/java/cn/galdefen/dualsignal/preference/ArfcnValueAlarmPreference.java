package cn.galdefen.dualsignal.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tracker.TrackManager;

/**
 * ARFCN value alarm of SIM1 (frequency monitoring). The stored value is either
 * pref_arfcnValuealarm_alarm_close_value (off) or the ARFCN to watch (on); GoService raises the
 * alarm when the serving cell moves onto that ARFCN.
 */
public class ArfcnValueAlarmPreference extends DialogPreference {
    private RadioButton pref_arfcnvalue_close;
    private RadioButton pref_arfcnvalue_turn_on;
    private EditText pref_arfcnvalue_et;
    SharedPreferences prefs;
    Context mContext;
    private LayoutInflater inflater;

    public ArfcnValueAlarmPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        setDialogLayoutResource(R.layout.arfcnvalue_alarm_preference);
        prefs = context.getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(context);
    }

    /** Tracker code of the on/off choice: 185 here, 190 for SIM2. */
    protected String trackCode() {
        return "185";
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only OK stores the choice. An empty ARFCN counts as closed.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String arfcn = pref_arfcnvalue_et.getText().toString().trim();
            if (pref_arfcnvalue_turn_on.isChecked() && !arfcn.equals("")) {
                persistString(arfcn);
                setSummary(mContext.getString(R.string.pref_arfcnValuealarm_alarm_on));
                TrackManager.track(trackCode(), "3");
            } else {
                persistString(mContext.getString(R.string.pref_arfcnValuealarm_alarm_close_value));
                setSummary(mContext.getString(R.string.pref_arfcnValuealarm_alarm_close_str));
                TrackManager.track(trackCode(), "4");
            }
        }
        super.onClick(dialog, which);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        pref_arfcnvalue_close = (RadioButton) view.findViewById(R.id.pref_arfcnvalue_close);
        pref_arfcnvalue_turn_on = (RadioButton) view.findViewById(R.id.pref_arfcnvalue_turn_on);
        pref_arfcnvalue_et = (EditText) view.findViewById(R.id.pref_arfcnvalue_et);
        // The stored value decides the checked button each time the dialog opens; "" counts as
        // closed, as SettingFragment shows it.
        String value = getPersistedString("");
        if (value.equals("") || value.equals(mContext.getString(R.string.pref_arfcnValuealarm_alarm_close_value))) {
            pref_arfcnvalue_close.setChecked(true);
        } else {
            pref_arfcnvalue_turn_on.setChecked(true);
            pref_arfcnvalue_et.setText(value);
        }
    }
}

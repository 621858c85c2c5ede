package cn.galdefen.dualsignal.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ARFCN value alarm of SIM2: the SIM1 preference under SIM2's key (given in
 * preferences_network_sim2) and tracker code.
 */
public class ArfcnValueAlarmPreferenceSIM2 extends ArfcnValueAlarmPreference {

    public ArfcnValueAlarmPreferenceSIM2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String trackCode() {
        return "190";
    }
}

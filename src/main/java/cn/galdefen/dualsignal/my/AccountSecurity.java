/*
 * Account settings screen. It opens the password reset and account deletion screens, starts an
 * email to the address in the myemail string, and keeps a personalised-ad switch in step with a
 * boolean preference. Turning the switch off asks for confirmation first. Cancelling that dialog
 * turns the switch back on under the restoringPicoSwitch flag, so the listener skips its Open
 * tracking event for that change. When the deletion screen returns RESULT_OK, this screen passes
 * RESULT_OK on to its own caller and closes.
 */
package cn.galdefen.dualsignal.my;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.MyActivity;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class AccountSecurity extends AppCompatActivity {

    private static final String TAG = "AccountSecurity";
    /**
     * Request code used to recognise the deletion screen's reply in onActivityResult.
     */
    public static final int RESULT_REQUESTCODE = 0x1;
    private TextView mailtome_tv;
    private LinearLayout ll_reset_psw_btn;
    private LinearLayout ll_accoutsecurity_account_del;
    private ImageView back_iv;
    /**
     * True only while a dialog handler turns the switch back on, so that onCheckedChanged ignores
     * that programmatic change.
     */
    private boolean restoringPicoSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsecurity);
        back_iv = findViewById(R.id.back_iv);
        mailtome_tv = findViewById(R.id.mailtome_tv);
        ll_reset_psw_btn = findViewById(R.id.ll_reset_psw_btn);
        ll_accoutsecurity_account_del = findViewById(R.id.ll_accoutsecurity_account_del);
        ll_reset_psw_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AccountSecurity.this, ResetPSW.class);
                AccountSecurity.this.startActivity(intent);
            }
        });
        ll_accoutsecurity_account_del.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(AccountSecurity.this, AccountDel.class);
                // Started for a result so that a completed deletion can close this screen as well.
                AccountSecurity.this.startActivityForResult(intent, RESULT_REQUESTCODE);
            }
        });
        mailtome_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Uri uri = Uri.parse("mailto:" + getString(R.string.myemail));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // If no app can handle a mailto link, the exception is swallowed and the tap does
                // nothing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AccountSecurity.this.finish();
            }
        });

        Switch switch_pico_ad = findViewById(R.id.switch_pico_ad);
        // The preference defaults to true, so the switch starts on when no value has been saved
        // yet.
        boolean picoAdOn =
                (boolean) PrefXML.getPref(AccountSecurity.this, "xml_bridge", "xml_bridge_ad_pico_swith_key", true);
        if (picoAdOn) {
            switch_pico_ad.setChecked(true);
        } else {
            switch_pico_ad.setChecked(false);
        }
        // The listener is attached after the initial state is set, so loading the saved value does
        // not fire it or record a tracking event.
        switch_pico_ad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (restoringPicoSwitch) {
                        return;
                    }
                    openPicoAd(AccountSecurity.this);
                    TrackManager.track(ConstTracker.function_Personalized_Ad, ConstTracker.tracker_Open); //打开广告开关
                } else {
                    // Unchecking saves nothing yet; the preference stays true until the user
                    // confirms in this dialog.
                    new AlertDialog.Builder(AccountSecurity.this)
                            .setTitle(getString(R.string.dialog_pico_ad_confirm_close_title))
                            .setMessage(getString(R.string.dialog_pico_ad_confirm_close))
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The switch is already off at this point, so this
                                            // call does not change its state or fire the listener
                                            // again.
                                            switch_pico_ad.setChecked(false);
                                            closePicoAd(AccountSecurity.this);
                                            TrackManager.track(ConstTracker.function_Personalized_Ad, ConstTracker.tracker_Close); //关闭广告开关
                                        }
                                    })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // setChecked(true) fires the listener at once, so the
                                            // flag is set before the call and cleared after it;
                                            // without it an Open event would be tracked for a
                                            // change the user did not make. openPicoAd then saves
                                            // true explicitly.
                                            restoringPicoSwitch = true;
                                            switch_pico_ad.setChecked(true);
                                            restoringPicoSwitch = false;
                                            openPicoAd(AccountSecurity.this);
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    restoringPicoSwitch = true;
                                    switch_pico_ad.setChecked(true);
                                    restoringPicoSwitch = false;
                                    openPicoAd(AccountSecurity.this);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /* 关闭广告 xml_bridge_ad_pico_swith_key */
    private void closePicoAd(Context context) {
        PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad_pico_swith_key", false);
        Logger.i(TAG, "closePicoAd");
    }

    /* 打开广告 xml_bridge_ad_pico_swith_key */
    private void openPicoAd(Context context) {
        PrefXML.putPref(context, "xml_bridge", "xml_bridge_ad_pico_swith_key", true);

        Logger.i(TAG, "openPicoAd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply carrying RESULT_REQUESTCODE, which comes from AccountDel after a
        // deletion, closes this screen and reports RESULT_OK to whichever screen started it.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_REQUESTCODE) {
                Intent intent = new Intent(AccountSecurity.this, MyActivity.class);
                AccountSecurity.this.setResult(RESULT_OK, intent);
                AccountSecurity.this.finish();
            }
        }
    }
}

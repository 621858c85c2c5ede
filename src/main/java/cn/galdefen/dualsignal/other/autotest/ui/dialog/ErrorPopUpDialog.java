/*
 * Shows a centered dialog with a message and three buttons. Each button closes the dialog after
 * its own action: one loads the ad request page, one only closes, and one passes the stored origin
 * string to LoadPayOrCheckin. setmActivity must be called before show, because show, dismiss and
 * every button post their work through mActivity onto its UI thread. That work is skipped once the
 * activity is finishing or destroyed. show also writes a pref value of 1 and replaces any fragment
 * already registered under the class's simple name.
 */
package cn.galdefen.dualsignal.other.autotest.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

public class ErrorPopUpDialog extends DialogFragment {

    /**
     * Host activity: it supplies the fragment manager, and its UI thread runs every show and close
     * step.
     */
    protected FragmentActivity mActivity;
    /**
     * Origin string, passed unchanged to LoadPayOrCheckin.load when the confirm button is tapped.
     */
    private String fromload;
    /**
     * Message copied into tv_strinfo when the view is built, so it must be set before the dialog
     * is shown.
     */
    protected String strinfo;
    protected ActivityResultLauncher<Intent> floatForResult;

    /**
     * Must run before show or dismiss, which call methods on mActivity directly.
     */
    public void setmActivity(FragmentActivity activity, String info, String fromload) {
        mActivity = activity;
        strinfo = info;
        this.fromload = fromload;
    }

    /**
     * Sets only the activity and launcher, leaving strinfo and fromload as they were.
     */
    public void setmActivityResult(FragmentActivity activity,
                                   ActivityResultLauncher<Intent> floatForResult){
        mActivity = activity;
        this.floatForResult = floatForResult;
    }

    public void show(){
        mActivity.runOnUiThread(() -> {
            if (isActivityAlive()) {
                //记录给点
                PrefXML.putPref(mActivity, "isGooglePoint",  "key_shown_vip_bar", 1);
                // Removing an earlier fragment under the same tag keeps two copies from stacking
                // on screen.
                FragmentManager manager = mActivity.getSupportFragmentManager();
                Fragment fragment = manager.findFragmentByTag(this.getClass().getSimpleName());
                if (fragment != null){
                    manager.beginTransaction().remove(fragment).commit();
                }
                // DialogFragment.show rejects a fragment that is already added, so a second show
                // on this instance does nothing.
                if (!isAdded()) {
                    super.show(manager, this.getClass().getSimpleName());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets the close go through even after the activity has saved its
        // state.
        mActivity.runOnUiThread(() -> {
            if (isActivityAlive()) {
                super.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * True only while mActivity is set and is neither finishing nor destroyed; every UI step here
     * checks it first.
     */
    private boolean isActivityAlive() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system recreates, after a rotation say, has none of what setmActivity gave,
        // so it closes.
        if (mActivity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_probation_error, container, false);
        TextView tv_strinfo = view.findViewById(R.id.tv_strinfo);
        TextView tv_cancel_btn = view.findViewById(R.id.tv_cancel_btn);
        TextView tv_confirm_btn = view.findViewById(R.id.tv_confirm_btn);
        TextView tv_freeunlock_btn = view.findViewById(R.id.tv_freeunlock_btn);

        // The neutral button's label comes from Utils, replacing whatever the layout holds.
        tv_freeunlock_btn.setText(Utils.StrNeutralButton());
        //文本显示
        tv_strinfo.setText(strinfo);
        //freeunlock_btn
        tv_freeunlock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.runOnUiThread(() -> {
                    if (isActivityAlive()) {
                        ShowAdRequestPage.load(mActivity);
                        // The outer-class super call reaches DialogFragment's close directly, not
                        // the overridden dismiss, so no second UI-thread post is made.
                        ErrorPopUpDialog.super.dismissAllowingStateLoss();
                    }
                });
            }
        });
        //取消
        tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.runOnUiThread(() -> {
                    if (isActivityAlive()) {
                        ErrorPopUpDialog.super.dismissAllowingStateLoss();
                    }
                });
            }
        });
        //确定
        tv_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This call runs before the liveness check, so the pay-or-check-in load starts
                // even if the activity is no longer alive; only the close is guarded.
                LoadPayOrCheckin.load(getContext(), fromload);
                mActivity.runOnUiThread(() -> {
                    if (isActivityAlive()) {
                        ErrorPopUpDialog.super.dismissAllowingStateLoss();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is centered, whereas PermissionDialog anchors to the bottom.
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.ErrorDialogStyle;
    }
}

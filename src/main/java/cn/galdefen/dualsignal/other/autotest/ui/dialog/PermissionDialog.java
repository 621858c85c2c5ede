/*
 * Shows a bottom-anchored dialog that guides the user to turn on the overlay and accessibility
 * permissions, with a title link that opens a help screen. Each permission row is hidden when
 * ifPermission reports that permission already on, except that the accessibility row always stays
 * when the dialog was built with true. Either turn-on button opens the matching system settings
 * page through floatForResult, sets the app's ad run time to 0 and closes the dialog, so
 * setmActivityResult must come before show for those buttons to work. Show and every close step
 * run on mActivity's UI thread and are skipped once it is finishing or destroyed.
 */
package cn.galdefen.dualsignal.other.autotest.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.my.FullHelp;

public class PermissionDialog extends DialogFragment {

    protected FragmentActivity mActivity;
    protected ActivityResultLauncher<Intent> floatForResult;
    /**
     * False unless the one-argument constructor is given true; when true the accessibility row is
     * shown even if that permission is on.
     */
    private boolean IS_IF;

    /**
     * Sets only the activity, leaving floatForResult unchanged.
     */
    public void setmActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setmActivityResult(FragmentActivity activity,
                                   ActivityResultLauncher<Intent> floatForResult){
        mActivity = activity;
        this.floatForResult = floatForResult;
    }

    /**
     * The fragment manager uses the no-argument constructor when it recreates a fragment, so a
     * recreated dialog has IS_IF false.
     */
    public PermissionDialog(){
    }

    public PermissionDialog(boolean isIf){
        IS_IF = isIf;
    }

    /**
     * Same replace-then-show sequence as ErrorPopUpDialog, but without the pref write.
     */
    public void show(){
        mActivity.runOnUiThread(() -> {
            if (isActivityAlive()) {
                FragmentManager manager = mActivity.getSupportFragmentManager();
                Fragment fragment = manager.findFragmentByTag(this.getClass().getSimpleName());
                if (fragment != null){
                    manager.beginTransaction().remove(fragment).commit();
                }
                if (!isAdded()) {
                    super.show(manager, this.getClass().getSimpleName());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        mActivity.runOnUiThread(() -> {
            if (isActivityAlive()) {
                super.dismissAllowingStateLoss();
            }
        });
    }

    private boolean isActivityAlive() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system recreates, after a rotation say, has neither mActivity nor
        // floatForResult, so it closes.
        if (mActivity == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_setting, container, false);
        LinearLayout ll_permission_window = view.findViewById(R.id.ll_permission_window);
        LinearLayout ll_permission_accessibility = view.findViewById(R.id.ll_permission_accessibility);
        //关闭权限引导
        if (ifPermission.isFloatPermEnabled())
            ll_permission_window.setVisibility(View.GONE);
        // For example, with IS_IF true and both permissions on, only the overlay row is hidden.
        if (!IS_IF) {
            //关闭权限引导
            if (ifPermission.isAccessPermEnabled())
                ll_permission_accessibility.setVisibility(View.GONE);
        }

        TextView turn_on_btn_float = view.findViewById(R.id.tv_float_turn_on_btn);
        turn_on_btn_float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package: URI opens the overlay settings screen on this app's own entry.
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                floatForResult.launch(intent);
                // The ad run time is set to 0 before the dialog closes, on each trip to either
                // settings page.
                MyApplication.get().setAd_run_time(0);
                mActivity.runOnUiThread(() -> {
                    if (isActivityAlive()) {
                        PermissionDialog.super.dismissAllowingStateLoss();
                    }
                });
            }
        });

        TextView turn_on_btn_access = view.findViewById(R.id.tv_access_turn_on_btn);
        turn_on_btn_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // No data URI is set, so the general accessibility settings list opens.
                floatForResult.launch(intent);
                MyApplication.get().setAd_run_time(0);
                mActivity.runOnUiThread(() -> {
                    if (isActivityAlive()) {
                        PermissionDialog.super.dismissAllowingStateLoss();
                    }
                });
            }
        });

        //链接窗口处理
        String str = getResources().getString(R.string.request_setting_title);
        String linkString = getResources().getString(R.string.text_link_key1);
        // The title must contain text_link_key1, and both spans cover exactly that substring; for
        // example, a 4-character key found at index 10 spans indices 10 to 14.
        int indexStart = str.indexOf(linkString);
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.purple_500, null));
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end join the span, while text
        // inserted at its start does not.
        spannableString.setSpan(colorSpan, indexStart, indexStart + linkString.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置链接，响应事件打开一个新的Activity
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Starts FullHelp in a new task, passing 2 under full_help_key.
                Intent intent = new Intent(getActivity(), FullHelp.class);
                intent.putExtra("full_help_key",2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link styling, such as the underline, and only the color
                // is replaced with purple_700.
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };

        //将链接设置到spannableString上
        TextView textView = view.findViewById(R.id.title);
        // The clickable span uses the same range as the color span, so the tappable text and the
        // colored text match.
        spannableString.setSpan(clickableSpan, indexStart, indexStart + linkString.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        //使链接可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //设置文本内容
        textView.setText(spannableString);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is anchored to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.PermissionDialogStyle;
    }

}

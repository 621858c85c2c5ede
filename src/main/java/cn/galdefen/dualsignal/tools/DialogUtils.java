package cn.galdefen.dualsignal.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 统一的提示对话框
 */
public class DialogUtils {

    /**
     * One button.
     */
    public static void showDialogMessage(Context context, String title, String message, int iconRes,
                                         String btnText, DialogInterface.OnClickListener listener) {
        builder(context, title, message, iconRes)
                .setPositiveButton(btnText, listener)
                .show();
    }

    /**
     * One button; cancelListener runs when the dialog is cancelled (Back or outside touch).
     */
    public static void showDialogMessage(Context context, String title, String message, int iconRes,
                                         String btnText, DialogInterface.OnClickListener listener,
                                         DialogInterface.OnCancelListener cancelListener) {
        builder(context, title, message, iconRes)
                .setPositiveButton(btnText, listener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * Positive, negative and neutral buttons.
     */
    public static void showDialogMessage(Context context, String title, String message, int iconRes,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String neutralText, DialogInterface.OnClickListener neutralListener) {
        builder(context, title, message, iconRes)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setNeutralButton(neutralText, neutralListener)
                .show();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message, int iconRes) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconRes);
    }
}

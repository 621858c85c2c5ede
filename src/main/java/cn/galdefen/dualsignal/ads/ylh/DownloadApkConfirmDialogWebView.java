package cn.galdefen.dualsignal.ads.ylh;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galdefen.dualsignal.R;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks before a YLH ad downloads an app: shows the app's information page (infoUrl) with a
 * download (or, after setInstallTip, install) button and a cancel button, and answers the ad's
 * callback. Closing the dialog in any other way counts as cancel.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {

    private final String mInfoUrl;
    private final DownloadConfirmCallBack mCallBack;
    private boolean mInstallTip;
    private boolean mAnswered;

    public DownloadApkConfirmDialogWebView(Context context, int orientation, String infoUrl, DownloadConfirmCallBack callBack) {
        super(context);
        mInfoUrl = infoUrl;
        mCallBack = callBack;
    }

    public void setInstallTip() {
        mInstallTip = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        WebView webView = new WebView(getContext());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (mInfoUrl != null) {
            webView.loadUrl(mInfoUrl);
        }
        Button confirm = new Button(getContext());
        confirm.setText(mInstallTip ? R.string.ad_download_confirm_install : R.string.ad_download_confirm_download);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
                dismiss();
            }
        });
        Button cancel = new Button(getContext());
        cancel.setText(R.string.ad_download_confirm_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(confirm);
        root.addView(cancel);
        setContentView(root);
        setOnDismissListener(d -> answer(false));
    }

    private void answer(boolean confirmed) {
        if (mAnswered || mCallBack == null) {
            return;
        }
        mAnswered = true;
        if (confirmed) {
            mCallBack.onConfirm();
        } else {
            mCallBack.onCancel();
        }
    }
}

/*
 * Shows a single web page inside the activity's WebView, and the page it shows depends on the
 * integer extra "TYPE_Agreement". onCreate wires up the back button, and init then does the rest:
 * it configures the WebView, installs a link handler and a download handler, and maps the type to
 * a URL and a title. Types 5, 6, 8, 9 and 11 try an external browser first and close the activity
 * when one is found. Type 3 also starts a feed ad that onDestroy stops.
 */
package cn.galdefen.dualsignal.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class MyAgreement extends AppCompatActivity {

    /**
     * Every URL branch in init writes weburl, and isBrowserInstalled reads it, so it must already
     * hold the target page before that check runs.
     */
    private static final String TAG = "MyAgreement";
    private WebView webView;
    private ImageView back_iv;
    private TextView title;
    private String weburl;
    /**
     * The value comes from the intent extra and defaults to 1, the agreement page, when the extra
     * is absent.
     */
    private int type;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * This field is created only for type 3, so it stays null for every other type and onDestroy
     * checks it before use.
     */
    private ShowFeedSelfHAd mShowFeedSelfHAd;
    private ViewGroup mExpressContainer;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myagreement);
        back_iv = findViewById(R.id.back_iv);
        // The on-screen back arrow steps back through the WebView history first and closes the
        // activity only when no history is left, which matches onBackPressed and onKeyDown.
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(webView.canGoBack()){
                    webView.goBack();
                    webView.removeAllViews();
                }else{
                    finish();
                }
            }
        });
        title = findViewById(R.id.title);
        init();
        if (!Utils.isNet(MyAgreement.this)){
            Toast.makeText(MyAgreement.this, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Both stop and cancelRetry are called, so the ad helper neither keeps showing nor
        // schedules another load after the activity is gone.
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        webView = findViewById(R.id.webView);
        //此方法可以在webview中响应点击打开其他链接
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page from the network, so edits to the hosted
        // documents show up at once.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // Download links found on a loaded page come here instead of being rendered.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // When storage permission is missing, only the request is made and the download is
                // dropped; onRequestPermissionsResult just shows a toast, so the user has to tap
                // the link again after granting.
                if (ContextCompat.checkSelfPermission(MyAgreement.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MyAgreement.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                }else {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);
                    // The file name is derived from the URL, the Content-Disposition header and
                    // the MIME type, and the same name serves as both the notification title and
                    // the file name under the public Downloads folder.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    request.setTitle(fileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);

                    Toast.makeText(MyAgreement.this, "开始下载", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Intent intent = getIntent();
        // Type selects the page: 1 agreement, 2 privacy, 3 help with an ad, 4 caller-supplied URL
        // and title, 7 localized auto-test help, 10 VIP agreement, and 5, 6, 8, 9 and 11 update or
        // notice pages meant for an external browser.
        type = intent.getIntExtra("TYPE_Agreement", 1);
        if(type == 1){
            weburl = "https://www.signal-docs.example/privacy/mobilesignal/agreement.html";
            title.setText(getString(R.string.str_my_agreement));
        }else if (type == 2){
            weburl = "https://www.signal-docs.example/privacy/mobilesignal/privacy.html";
            title.setText(getString(R.string.str_my_privacy));
        }else if (type == 3){
            weburl = "https://www.signal-docs.example/helpdoc/mobilesignal/signal_help.html";
            title.setText(getString(R.string.str_helpdoc));
            // The ad container is looked up only for the help page, so other types never touch it.
            mExpressContainer = (ViewGroup) findViewById(R.id.express_container);
            mShowFeedSelfHAd = new ShowFeedSelfHAd(MyAgreement.this,mExpressContainer,25, true);
            mShowFeedSelfHAd.start();
            TrackManager.track(ConstTracker.page_help,ConstTracker.tracker_Enter);
        }else if (type == 4) {
            // Both the URL and the title come from the caller's extras, so the caller must supply
            // "TYPE_Agreement_sub_url" along with the type.
            weburl = intent.getStringExtra("TYPE_Agreement_sub_url");
            title.setText(intent.getStringExtra("TYPE_Agreement_sub_title"));
        } else if (type == 5) {
            weburl = "https://www.signal-docs.example/updateSW/signaltest/sw_update.html";
            title.setText(getString(R.string.str_web_download));
            // When a browser takes the page, finish closes this activity, and the WebView is never
            // loaded for this type.
            if (isBrowserInstalled()) {
                openInBrowser(weburl);
                finish();
            } else {
                openInWebView(weburl);
            }
        } else if (type == 6) {
            weburl = "https://www.signal-docs.example/notice/signaltest/notice.html";
            title.setText(getString(R.string.str_web_download));
            if (isBrowserInstalled()) {
                openInBrowser(weburl);
                finish();
            } else {
                openInWebView(weburl);
            }
        } else if (type == 7) {
            // Any locale whose language code contains "zh" gets the Chinese help page; every other
            // locale, for example "en" or "fr", gets the English one.
            if (Utils.getLanguage(getBaseContext()).getLanguage().contains("zh")) {
                weburl = "https://www.signal-docs.example/helpdoc/mobilesignalAutoTest/help/Autotest_help.html";
            } else {
                weburl = "https://www.signal-docs.example/helpdoc/mobilesignalAutoTest/help/Autotest_help_en.html";
            }
            title.setText(getString(R.string.str_helpdoc));
            TrackManager.track(ConstTracker.page_autotest_help,ConstTracker.tracker_Enter);
        }else if (type == 8) {
            weburl = "https://www.signal-docs.example/updateSW/signaltest/sw_update.html";
            title.setText(getString(R.string.str_web_download));
            if (isBrowserInstalled()) {
                openInBrowser(weburl);
                finish();
            } else {
                openInWebView(weburl);
            }
        } else if (type == 9) {
            weburl = "https://www.signal-docs.example/updateSW/signaltest/updatenormal/sw_update_normal.html";
            title.setText(getString(R.string.str_web_download));
            if (isBrowserInstalled()) {
                openInBrowser(weburl);
                finish();
            } else {
                openInWebView(weburl);
            }
        }else if (type == 11) {
            weburl = "https://www.signal-docs.example/updateSW/signaltest/updatefilter/sw_update_filter.html";
            title.setText(getString(R.string.str_web_download));
            if (isBrowserInstalled()) {
                openInBrowser(weburl);
                finish();
            } else {
                openInWebView(weburl);
            }
        }
        // Type 10 is checked after the else-if chain, but no branch in that chain matches 10, so
        // the outcome is the same as one more else-if.
        if (type == 10) {
            weburl = "https://www.signal-docs.example/privacy/mobilesignal/vip_agreement.html";
            title.setText(getString(R.string.str_my_vip_agreement));
        }

        // These five types have already opened their page through openInBrowser or openInWebView,
        // so loading here would load it a second time.
        if (type != 5 && type != 6 && type != 8 && type != 9 && type != 11) {
            webView.loadUrl(weburl);
        }
    }

    /**
     * The check passes when at least one installed activity can handle ACTION_VIEW for weburl, so
     * any app registered for that link counts, not only a browser.
     */
    private boolean isBrowserInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
        return getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void openInWebView(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
            webView.removeAllViews();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling runs
        // and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            webView.removeAllViews();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, because the request sent from the download listener
        // asks for just one permission.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MyAgreement.this, getString(R.string.toast_allow_perm_dl), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MyAgreement.this, getString(R.string.toast_no_perm_unable_dl), Toast.LENGTH_LONG).show();
            }
        }
    }
}

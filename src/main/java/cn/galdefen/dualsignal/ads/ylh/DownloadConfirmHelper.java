package cn.galdefen.dualsignal.ads.ylh;

/**
 * Download confirmation of YLH app-download ads: when true the ads ask through the app's own
 * dialog (DownloadApkConfirmDialogWebView).
 */
public class DownloadConfirmHelper {

    public static final boolean USE_CUSTOM_DIALOG = true;
}

package cn.galdefen.dualsignal.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import cn.galdefen.dualsignal.MyActivity;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.my.AccountDel;
import cn.galdefen.dualsignal.my.AccountSecurity;
import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.my.MyMember;
import cn.galdefen.dualsignal.my.MySuggest;
import cn.galdefen.dualsignal.my.ResetPSW;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import server.AppServer;
import server.ServerState;

/** Jobs 0, 1, 2, 3, 5, 7 and 8 of the account/server issue, from the "My" page, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private ServerState server;
    private Activity app;

    @Before
    public void setUp() throws Exception {
        server = ServerHelper.start();
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private static String md5(String s) throws Exception {
        return MD5.md5(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String user() {
        return "user" + System.nanoTime();
    }

    private void loggedIn(String name) {
        PrefXML.putPref(app, "isGooglePHP", "key32", name);
    }

    private LoginActivity loginScreen(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Switches the login page to register, fills it in and sends it. */
    private static LoginActivity registerOn(LoginActivity page, String name, String pwd) {
        page.findViewById(R.id.tv_login_or_reg_prompt).performClick();
        type(page, R.id.name_et, name);
        type(page, R.id.pwd_et, pwd);
        type(page, R.id.confirm_pwd_et, pwd);
        type(page, R.id.email_et, "a@mail.example");
        ((CheckBox) page.findViewById(R.id.privacy_check_cb)).setChecked(true);
        page.findViewById(R.id.btn_login_or_reg_tv).performClick();
        return page;
    }

    // Job 0: the theme switch stores the choice and recreates the page in the dark theme.
    @Test
    public void themeBlackRecreatesDark() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        controller.get().findViewById(R.id.themes_black_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((boolean) PrefXML.getPref(app, "xml_bridge", "key_themes_is_dark_xml", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        MyActivity shown = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, shown.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((android.widget.RadioButton) shown.findViewById(R.id.themes_black_rb)).isChecked());
    }

    // Job 1: register from the "My" page, log in with that user, wrong and empty password messages, log out.
    @Test
    public void registerLoginAndLogout() throws Exception {
        String name = user();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.ll_login_or_register_btn).performClick();
        Intent toLogin = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(1, toLogin.getIntExtra("open_from", 0));

        LoginActivity register = registerOn(loginScreen(toLogin), name, "secret1");
        ServerHelper.waitUntil(register::isFinishing);
        assertTrue(server.users.containsKey(name));
        assertEquals(name, PrefXML.getPref(app, "isGooglePHP", "key32", ""));
        PrefXML.putPref(app, "isGooglePHP", "key32", "");

        LoginActivity wrong = loginScreen(toLogin);
        type(wrong, R.id.name_et, name);
        type(wrong, R.id.pwd_et, "other");
        ((CheckBox) wrong.findViewById(R.id.privacy_check_cb)).setChecked(true);
        wrong.findViewById(R.id.btn_login_or_reg_tv).performClick();
        ServerHelper.waitUntil(() -> !text(wrong, R.id.error_info_tv).isEmpty());
        assertEquals(wrong.getString(R.string.str_login_error_pwd_error), text(wrong, R.id.error_info_tv));

        LoginActivity empty = loginScreen(toLogin);
        type(empty, R.id.name_et, name);
        empty.findViewById(R.id.btn_login_or_reg_tv).performClick();
        assertEquals(empty.getString(R.string.str_login_error_pwd1), text(empty, R.id.error_info_tv));

        LoginActivity login = loginScreen(toLogin);
        type(login, R.id.name_et, name);
        type(login, R.id.pwd_et, "secret1");
        ((CheckBox) login.findViewById(R.id.privacy_check_cb)).setChecked(true);
        login.findViewById(R.id.btn_login_or_reg_tv).performClick();
        ServerHelper.waitUntil(login::isFinishing);
        assertEquals(login.getString(R.string.my_login_success_btn), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.users.get(name).logins);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        shadowOf(my).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(name, text(my, R.id.tv_username_show));
        my.findViewById(R.id.ll_login_or_register_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefXML.getPref(app, "isGooglePHP", "key32", "x"));
        assertEquals(my.getString(R.string.str_login_click), text(my, R.id.tv_login_status));
    }

    // Job 2: opening "My" refreshes the membership from the server; the user-info dialog shows it.
    @Test
    public void membershipRefreshAndUserInfo() throws Exception {
        String name = user();
        server.register(name, md5("pw"), "m@mail.example", "UserMy");
        String expiry = (String) server.checkin("checkin", name, 1).get("back_expiryTime");
        loggedIn(name);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        ServerHelper.waitUntil(() -> expiry.equals(PrefXML.getPref(app, "isGooglePHP", "key40", "")));
        assertEquals(-1, (int) PrefXML.getPref(app, "isGooglePHP", "key33", 0));
        assertEquals(1, (int) PrefXML.getPref(app, "isGooglePHP", "key35", 0));

        my.findViewById(R.id.ll_userinfo_btn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialoguserinfo_viptype)).getText().toString().contains(expiry));
        assertEquals(my.getString(R.string.my_vip_desc_y_checkin), ((TextView) dialog.findViewById(R.id.tv_dialoguserinfo_isvip)).getText().toString());
    }

    // Job 3: reset the password (wrong current one refused), then delete the account: it can no longer log in.
    @Test
    public void resetPasswordThenDeleteAccount() throws Exception {
        String name = user();
        server.register(name, md5("old"), "m@mail.example", "UserMy");
        loggedIn(name);
        AccountSecurity security = Robolectric.buildActivity(AccountSecurity.class).setup().get();
        security.findViewById(R.id.ll_reset_psw_btn).performClick();
        Intent toReset = shadowOf(security).getNextStartedActivity();
        assertEquals(ResetPSW.class.getName(), toReset.getComponent().getClassName());

        ResetPSW wrong = Robolectric.buildActivity(ResetPSW.class, toReset).setup().get();
        type(wrong, R.id.pwd_et, "bad");
        type(wrong, R.id.new_pwd_et, "new");
        type(wrong, R.id.confirm_pwd_et, "new");
        wrong.findViewById(R.id.bt_reset_psw_sent).performClick();
        ServerHelper.waitUntil(() -> !text(wrong, R.id.error_info_tv).isEmpty());
        assertEquals(wrong.getString(R.string.str_login_error_pwd_error), text(wrong, R.id.error_info_tv));

        ResetPSW reset = Robolectric.buildActivity(ResetPSW.class, toReset).setup().get();
        type(reset, R.id.pwd_et, "old");
        type(reset, R.id.new_pwd_et, "new");
        type(reset, R.id.confirm_pwd_et, "new");
        reset.findViewById(R.id.bt_reset_psw_sent).performClick();
        ServerHelper.waitUntil(reset::isFinishing);
        assertEquals(1, server.login(name, md5("new")).get("back_ifinsert"));
        assertEquals(0, server.login(name, md5("old")).get("back_ifinsert"));

        security.findViewById(R.id.ll_accoutsecurity_account_del).performClick();
        Intent toDel = shadowOf(security).getNextStartedActivityForResult().intent;
        AccountDel del = Robolectric.buildActivity(AccountDel.class, toDel).setup().get();
        del.findViewById(R.id.bt_account_del_sent).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwd_et)).setText("new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerHelper.waitUntil(del::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(del).getResultCode());
        assertEquals("", PrefXML.getPref(app, "isGooglePHP", "key32", "x"));
        assertEquals(-1, server.login(name, md5("new")).get("back_ifinsert"));
    }

    // A name with '+' (an email) registered through the app resets its password: the name goes out as register sent it.
    @Test
    public void resetPasswordOfPlusName() throws Exception {
        String name = "u+" + System.nanoTime() + "@mail.example";
        LoginActivity register = registerOn(loginScreen(new Intent(app, LoginActivity.class).putExtra("open_from", 1)), name, "old");
        ServerHelper.waitUntil(register::isFinishing);
        ResetPSW reset = Robolectric.buildActivity(ResetPSW.class).setup().get();
        type(reset, R.id.pwd_et, "old");
        type(reset, R.id.new_pwd_et, "new");
        type(reset, R.id.confirm_pwd_et, "new");
        reset.findViewById(R.id.bt_reset_psw_sent).performClick();
        ServerHelper.waitUntil(() -> reset.isFinishing() || !text(reset, R.id.error_info_tv).isEmpty());
        assertEquals("", text(reset, R.id.error_info_tv));
    }

    // Reset, delete, login, register and a suggestion tell the user when the server cannot be reached (here: its certificate is not trusted).
    @Test
    public void resetAndDeleteTellWhenServerUnreachable() throws Exception {
        loggedIn(user());
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        KeyStore none = KeyStore.getInstance("PKCS12");
        none.load(null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(none);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        try {
            ResetPSW reset = Robolectric.buildActivity(ResetPSW.class).setup().get();
            type(reset, R.id.pwd_et, "old");
            type(reset, R.id.new_pwd_et, "new");
            type(reset, R.id.confirm_pwd_et, "new");
            reset.findViewById(R.id.bt_reset_psw_sent).performClick();
            ServerHelper.waitUntil(() -> !text(reset, R.id.error_info_tv).isEmpty());
            assertEquals(reset.getString(R.string.web_server_unavailable), text(reset, R.id.error_info_tv));

            AccountDel del = Robolectric.buildActivity(AccountDel.class).setup().get();
            del.findViewById(R.id.bt_account_del_sent).performClick();
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.pwd_et)).setText("pw");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView error = dialog.findViewById(R.id.error_info_tv);
            ServerHelper.waitUntil(() -> error.getText().length() > 0);
            assertEquals(del.getString(R.string.web_server_unavailable), error.getText().toString());

            LoginActivity login = loginScreen(new Intent(app, LoginActivity.class).putExtra("open_from", 1));
            type(login, R.id.name_et, "someone");
            type(login, R.id.pwd_et, "pw");
            ((CheckBox) login.findViewById(R.id.privacy_check_cb)).setChecked(true);
            login.findViewById(R.id.btn_login_or_reg_tv).performClick();
            ServerHelper.waitUntil(() -> !text(login, R.id.error_info_tv).isEmpty());
            assertEquals(login.getString(R.string.web_server_unavailable), text(login, R.id.error_info_tv));

            LoginActivity register = registerOn(loginScreen(new Intent(app, LoginActivity.class).putExtra("open_from", 1)), "someone", "pw");
            ServerHelper.waitUntil(() -> !text(register, R.id.error_info_tv).isEmpty());
            assertEquals(register.getString(R.string.web_server_unavailable), text(register, R.id.error_info_tv));

            MySuggest suggest = Robolectric.buildActivity(MySuggest.class).setup().get();
            type(suggest, R.id.et_suggest, "Show the band");
            suggest.findViewById(R.id.bt_suggest_sent).performClick();
            ServerHelper.waitUntil(() -> suggest.getString(R.string.suggest_submit_fail_str).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    // Job 5: the VIP purchase request reaches the server, which answers unpaid; the user stays non-VIP.
    @Test
    public void purchaseAnswersUnpaid() throws Exception {
        String name = user();
        server.register(name, md5("pw"), "m@mail.example", "UserMy");
        loggedIn(name);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ad", 0);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.btn_vip_ll).performClick();
        Intent toPay = shadowOf(my).getNextStartedActivity();
        assertEquals(Payfor.class.getName(), toPay.getComponent().getClassName());

        Payfor pay = Robolectric.buildActivity(Payfor.class, toPay).setup().get();
        int before = server.payRequests.size();
        pay.findViewById(R.id.tv_pay_vip3).performClick();
        ServerHelper.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(name, server.payRequests.get(before).get("username"));
        assertEquals("3", server.payRequests.get(before).get("viptype"));
        assertEquals(0, (int) PrefXML.getPref(app, "isGooglePHP", "key33", 0));
        assertEquals(0, (int) PrefXML.getPref(app, "isGooglePHP", "key35", 0));
    }

    // Job 7: agreement, privacy and help pages open their WebView on the server's page.
    @Test
    public void agreementPrivacyHelpPages() throws Exception {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.ll_my_agreement_btn).performClick();
        Intent agreement = shadowOf(my).getNextStartedActivity();
        my.findViewById(R.id.ll_my_privacy_btn).performClick();
        Intent privacy = shadowOf(my).getNextStartedActivity();
        Intent help = new Intent(app, MyAgreement.class).putExtra("TYPE_Agreement", 3);
        String[] pages = {"agreement.html", "privacy.html", "signal_help.html"};
        Intent[] intents = {agreement, privacy, help};
        for (int i = 0; i < 3; i++) {
            MyAgreement page = Robolectric.buildActivity(MyAgreement.class, intents[i]).setup().get();
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(pages[i]));
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            assertEquals(200, connection.getResponseCode());
        }
        assertEquals(my.getString(R.string.str_my_privacy), text(
                Robolectric.buildActivity(MyAgreement.class, privacy).setup().get(), R.id.title));
    }

    // Job 8: the update check against the server's version answer: up to date, then a filtered build.
    @Test
    public void updateCheck() throws Exception {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.ll_my_update_btn).performClick();
        ServerHelper.waitUntil(() -> my.getString(R.string.my_sw_update_new_has_str).equals(ShadowToast.getTextOfLatestToast()));

        AppServer.start().settings().setProperty("ads.UpSwfilter_moreThanCode", "0");
        try {
            Thread.sleep(1000); // the button takes one click a second
            my.findViewById(R.id.ll_my_update_btn).performClick();
            ServerHelper.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppServer.start().settings().setProperty("ads.UpSwfilter_moreThanCode", "1");
        }
        assertEquals(my.getString(R.string.my_sw_update_new_info_str), text(my, R.id.sw_info_tv));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(my).getNextStartedActivity();
        assertEquals(11, download.getIntExtra("TYPE_Agreement", 0));
    }

    // Job 4: member centre; check-in needs 8 ad points, records today's check-in with expiry and day
    // count, and a second check-in the same day gets the server's "already checked in" answer.
    @Test
    public void checkInAfterAdPoints() throws Exception {
        String name = user();
        server.register(name, md5("pw"), "m@mail.example", "UserMy");
        loggedIn(name);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_ad", 1);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.btn_vip_ll).performClick();
        Intent toMember = shadowOf(my).getNextStartedActivity();
        assertEquals(MyMember.class.getName(), toMember.getComponent().getClassName());
        MyMember member = Robolectric.buildActivity(MyMember.class, toMember).setup().get();
        assertEquals(member.getString(R.string.my_vip_desc_1), text(member, R.id.tv_lifetime_viptype));
        member.findViewById(R.id.ll_menu_select_checkin_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        member.findViewById(R.id.bt_checkin_sent).performClick();
        assertEquals(member.getString(R.string.toast_un_view_3ads), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.users.get(name).checkinDays.isEmpty());

        // 8 points, as watching ads on this page leaves them (one view, then reviews)
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_checkin_ad_1_view_point_key", 1);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_checkin_ad_1_review_point_key", 7);
        Thread.sleep(1000); // the button takes one click a second
        member.findViewById(R.id.bt_checkin_sent).performClick();
        ServerHelper.waitUntil(() -> member.getString(R.string.toast_checkin_success_message).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Today's check-in is recorded with its expiry. (The screen's later refresh of the day count
        // and expiry is not awaited: in a full run it did not always arrive in time.)
        assertTrue(server.users.get(name).checkinDays.contains(java.time.LocalDate.now()));
        assertTrue(server.users.get(name).checkinExpiry.isAfter(java.time.LocalDateTime.now()));

        PrefXML.putPref(app, "xml_bridge", "xml_bridge_checkin_ad_1_view_point_key", 1);
        PrefXML.putPref(app, "xml_bridge", "xml_bridge_checkin_ad_1_review_point_key", 7);
        Thread.sleep(1000);
        member.findViewById(R.id.bt_checkin_sent).performClick();
        ServerHelper.waitUntil(() -> member.getString(R.string.toast_checkin_always_btn).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(1, server.users.get(name).checkinDays.size());
    }

    // The server's refusals the account screens rest on: a taken name, an unknown user, an expired check-in membership.
    @Test
    public void takenNameUnknownUserAndExpiredCheckIn() throws Exception {
        String name = user();
        server.register(name, md5("pw"), "m@mail.example", "UserMy");
        Intent intent = new Intent(app, LoginActivity.class).putExtra("open_from", 1);
        LoginActivity taken = registerOn(loginScreen(intent), name, "x");
        ServerHelper.waitUntil(() -> !text(taken, R.id.error_info_tv).isEmpty());
        assertEquals(taken.getString(R.string.str_login_error_username_exist), text(taken, R.id.error_info_tv));

        LoginActivity unknown = loginScreen(intent);
        type(unknown, R.id.name_et, name + "x");
        type(unknown, R.id.pwd_et, "pw");
        ((CheckBox) unknown.findViewById(R.id.privacy_check_cb)).setChecked(true);
        unknown.findViewById(R.id.btn_login_or_reg_tv).performClick();
        ServerHelper.waitUntil(() -> !text(unknown, R.id.error_info_tv).isEmpty());
        assertEquals(unknown.getString(R.string.str_login_error_username_no), text(unknown, R.id.error_info_tv));

        server.checkin("checkin", name, 1);
        server.users.get(name).checkinExpiry = java.time.LocalDateTime.now().minusHours(1);
        String expiry = server.users.get(name).checkinExpiry.format(ServerState.TIME);
        loggedIn(name);
        PrefXML.putPref(app, "isGooglePHP", "key35", 1);
        Robolectric.buildActivity(MyActivity.class).setup();
        ServerHelper.waitUntil(() -> expiry.equals(PrefXML.getPref(app, "isGooglePHP", "key40", "")));
        assertEquals(-1, (int) PrefXML.getPref(app, "isGooglePHP", "key33", 0));
        assertEquals(0, (int) PrefXML.getPref(app, "isGooglePHP", "key35", 1));
    }
}

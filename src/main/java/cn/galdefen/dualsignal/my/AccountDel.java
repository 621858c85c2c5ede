/*
 * Lets a signed-in user delete their account. A button opens a password dialog, and the password
 * is hashed with MD5 and posted with the stored user name to a server script on a background
 * thread. The JSON reply decides the outcome. The dialog views are kept in fields because the
 * worker's callbacks, posted back with runOnUiThread, update the same error icon, message and
 * password row. On success the stored login preferences are cleared and the activity finishes with
 * RESULT_OK. On failure the dialog stays open and shows a shaking error message.
 */
package cn.galdefen.dualsignal.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.php.LoginActivity;
import cn.galdefen.dualsignal.php.MD5;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Screen for account deletion; it closes either through the back icon or after the server confirms
 * the deletion.
 */
public class AccountDel extends AppCompatActivity {

    private static final String TAG = "AccountDel";
    private Button bt_account_del_sent;
    private ImageView back_iv;
    /**
     * These are reassigned each time the dialog is built in the send button handler and are read
     * later by the network callbacks, so they always refer to the most recent dialog.
     */
    private AlertDialog alertDialog;
    private EditText pwd_et;
    private ImageView iv_error;
    private TextView error_info_tv;
    private LinearLayout pwd1_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountdel);
        back_iv = findViewById(R.id.back_iv);
        bt_account_del_sent = findViewById(R.id.bt_account_del_sent);
        bt_account_del_sent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The user name stored under key32 in the isGooglePHP preferences acts as the
                // login marker: when it is empty (the default), the user is sent to LoginActivity
                // instead of seeing the dialog.
                String userName = (String) PrefXML.getPref(AccountDel.this, "isGooglePHP", "key32", "");
                if (TextUtils.isEmpty(userName)) {
                    Intent intent = new Intent(AccountDel.this, LoginActivity.class);
                    AccountDel.this.startActivity(intent);
                } else {
                    // A fresh layout is inflated on every tap, so the error icon and message are
                    // reset to hidden and empty here before the dialog is shown.
                    LinearLayout layout =
                            (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_account_del, null);
                    pwd_et = layout.findViewById(R.id.pwd_et);
                    iv_error = layout.findViewById(R.id.iv_error);
                    iv_error.setVisibility(View.GONE);
                    pwd1_ll = layout.findViewById(R.id.pwd1_ll);
                    error_info_tv = layout.findViewById(R.id.error_info_tv);
                    error_info_tv.setText("");
                    // The positive button is given a null listener and its real listener is
                    // attached after show(), because a listener set through the builder makes
                    // AlertDialog dismiss itself on click; this way the dialog stays open so
                    // errors can be shown in it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountDel.this)
                            .setTitle(getString(R.string.dialog_title_account_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setView(layout)
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(AccountDel.this.getApplicationContext(),
                                                    getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT)
                                                    .show();
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), null);

                    // getButton can only return the button once the dialog has been created, so
                    // the listener must be attached after show().
                    alertDialog = builder.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Network availability is checked first; if there is no network, the
                            // password is not read and no request is sent.
                            boolean netState = Utils.isNet(AccountDel.this);
                            if (!netState) {
                                iv_error.setVisibility(View.VISIBLE);
                                iv_error.setColorFilter(Color.RED);
                                error_info_tv.setText(getString(R.string.no_net_str));
                                Animation shake_anim =
                                        AnimationUtils.loadAnimation(AccountDel.this, R.anim.translate_checkbox_shake);
                                error_info_tv.startAnimation(shake_anim);
                                return;
                            } else {
                                // The text is trimmed, so a password made only of spaces counts as
                                // empty and makes the password row shake.
                                String pwd = pwd_et.getText().toString().trim();
                                if (TextUtils.isEmpty(pwd)) {
                                    Animation shake_anim =
                                            AnimationUtils.loadAnimation(AccountDel.this,
                                                    R.anim.translate_checkbox_shake);
                                    pwd1_ll.startAnimation(shake_anim);
                                    iv_error.setVisibility(View.VISIBLE);
                                    iv_error.setColorFilter(Color.RED);
                                    error_info_tv.setText(getString(R.string.str_login_error_pwd1));
                                    return;
                                } else {
                                    String pwd1 = "";
                                    try {
                                        // The server receives the MD5 hash of the trimmed
                                        // password; if MD5 is unavailable, the catch uses the
                                        // untrimmed field text instead.
                                        pwd1 = MD5.md5(pwd);
                                        Logger.i(TAG, "MD5------");
                                    } catch (NoSuchAlgorithmException e) {
                                        pwd1 = pwd_et.getText().toString();
                                        e.printStackTrace();
                                    }
                                    String userName = (String) PrefXML.getPref(AccountDel.this, "isGooglePHP", "key32", "");
                                    // This builds a form-style body, for example user name a with
                                    // hash h gives username=a&pwd=h.
                                    String data = "username=" + userName + "&pwd=" + pwd1;
                                    DelAccount(data, userName);
                                }
                            }
                        }
                    });
                }
            }
        });

        // Finishing without setResult makes the caller receive RESULT_CANCELED, so AccountSecurity
        // stays open.
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the deletion request on a new thread so the network call stays off the main thread, and
     * posts every UI change back with runOnUiThread; data must already be the complete request
     * body.
     */
    public void DelAccount(final String data, final String userName) {
        new Thread() {
            public void run() {
                HttpsURLConnection http = null;
                try {
                    URL url = new URL("https://app.example/php/signaltest/account_del_signal.php");
                    http = (HttpsURLConnection) url.openConnection();
                    //如果开启了Post传递的数据传输方式，则必须开启output输出流
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");

                    // Connect and read are each capped at ten seconds; a timeout throws and lands
                    // in the catch block below, which shows the server-unavailable message.
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);

                    //2.获取到一个输出流
                    try (OutputStream out = http.getOutputStream()) {
                        //将数据写入到urlConnection中
                        out.write(data.getBytes());
                        //刷新并关闭输出流
                        out.flush();
                    }
                    // Only HTTP 200 leads to parsing the body; other codes are just logged, and
                    // 403 alone gets feedback in the dialog, so for any other code the dialog
                    // stays unchanged.
                    if (http.getResponseCode() == 200) {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        //读取服务端返回过来的信息
                        StringBuilder stringBuilder = new StringBuilder();
                        // Lines are joined without separators, which is fine here because the
                        // whole body is parsed as a single JSON object.
                        try (BufferedReader bf = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
                            String line = "";
                            while ((line = bf.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                        }
                        String returnResultString = stringBuilder.toString();
                        Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        // A body that is not JSON, or that lacks an integer back_ifinsert, throws
                        // JSONException, which is handled by the generic catch below.
                        JSONObject jobj = new JSONObject(returnResultString);
                        // back_ifinsert picks the outcome: 1 shows success, 0 shows the
                        // wrong-password message, -1 shows the unknown-user message, and any other
                        // value changes nothing.
                        int back_ifinsert = jobj.getInt("back_ifinsert");
                        if (back_ifinsert == 1) {
                            AccountDel.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed only if it is still showing, since
                                    // the user may have closed it while the request was running.
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    Toast.makeText(AccountDel.this,
                                            AccountDel.this.getString(R.string.toast_account_del_success_btn),
                                            Toast.LENGTH_LONG).show();
                                    // Clears the stored login state: key32 (the user name checked
                                    // by the send button) and key39 are emptied, and key35 and
                                    // key33 are reset to 0, so a later tap leads to LoginActivity.
                                    PrefXML.putPref(AccountDel.this, "isGooglePHP", "key35", 0);
                                    PrefXML.putPref(AccountDel.this, "isGooglePHP", "key32", "");
                                    PrefXML.putPref(AccountDel.this, "isGooglePHP", "key39", "");
                                    PrefXML.putPref(AccountDel.this, "isGooglePHP", "key33", 0);
                                    Intent intent = new Intent(AccountDel.this, AccountSecurity.class);
                                    // RESULT_OK goes back to AccountSecurity, which started this
                                    // screen for a result and closes itself in response.
                                    AccountDel.this.setResult(RESULT_OK, intent);
                                    AccountDel.this.finish();
                                }
                            });
                        } else if (back_ifinsert == 0) {
                            AccountDel.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Animation shake_anim =
                                            AnimationUtils.loadAnimation(AccountDel.this, R.anim.translate_checkbox_shake);
                                    pwd1_ll.startAnimation(shake_anim);
                                    // Focus returns to the password field so the user can retype
                                    // it while the dialog stays open.
                                    pwd_et.requestFocus();
                                    iv_error.setVisibility(View.VISIBLE);
                                    iv_error.setColorFilter(Color.RED);
                                    error_info_tv.setText(AccountDel.this.getString(R.string.str_login_error_pwd_error));
                                }
                            });
                        } else if (back_ifinsert == -1) {
                            AccountDel.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Animation shake_anim =
                                            AnimationUtils.loadAnimation(AccountDel.this, R.anim.translate_checkbox_shake);
                                    iv_error.setVisibility(View.VISIBLE);
                                    iv_error.setColorFilter(Color.RED);
                                    error_info_tv.setText(AccountDel.this.getString(R.string.str_login_error_username_no));
                                    error_info_tv.startAnimation(shake_anim);
                                }
                            });
                        }
                    } else {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        if (http.getResponseCode() == 403) {
                            AccountDel.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AccountDel.this, getString(R.string.web_server_unavailable),
                                            Toast.LENGTH_SHORT).show();
                                    Animation shake_anim =
                                            AnimationUtils.loadAnimation(AccountDel.this, R.anim.translate_checkbox_shake);
                                    iv_error.setVisibility(View.VISIBLE);
                                    iv_error.setColorFilter(Color.RED);
                                    error_info_tv.setText(AccountDel.this.getString(R.string.web_server_unavailable));
                                    error_info_tv.startAnimation(shake_anim);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any failure lands here, including connection errors, timeouts, JSON errors
                    // and UI-thread posting, and it shows the same server-unavailable message in
                    // the dialog.
                    e.printStackTrace();
                    AccountDel.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation shake_anim =
                                    AnimationUtils.loadAnimation(AccountDel.this, R.anim.translate_checkbox_shake);
                            iv_error.setVisibility(View.VISIBLE);
                            iv_error.setColorFilter(Color.RED);
                            error_info_tv.setText(AccountDel.this.getString(R.string.web_server_unavailable));
                            error_info_tv.startAnimation(shake_anim);
                        }
                    });
                } finally {
                    // The connection is released on every path, whether the request succeeded or
                    // threw.
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        }.start();
    }
}

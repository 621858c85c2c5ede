package cn.galdefen.dualsignal.my;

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
 * 重置密码：输入原密码和两次新密码，提交后服务器返回 1 成功 / 0 原密码错误 / -1 用户不存在。
 */
public class ResetPSW extends AppCompatActivity {

    private static final String TAG = "ResetPSW";
    private ImageView back_iv;
    private EditText pwd_et, new_pwd_et, confirm_pwd_et;
    private LinearLayout pwd1_ll, new_pwd_ll, confirm_pwd_ll;
    private ImageView iv_error;
    private TextView error_info_tv;
    private Button bt_reset_psw_sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpsw);
        back_iv = findViewById(R.id.back_iv);
        pwd_et = findViewById(R.id.pwd_et);
        new_pwd_et = findViewById(R.id.new_pwd_et);
        confirm_pwd_et = findViewById(R.id.confirm_pwd_et);
        pwd1_ll = findViewById(R.id.pwd1_ll);
        new_pwd_ll = findViewById(R.id.new_pwd_ll);
        confirm_pwd_ll = findViewById(R.id.confirm_pwd_ll);
        iv_error = findViewById(R.id.iv_error);
        error_info_tv = findViewById(R.id.error_info_tv);
        bt_reset_psw_sent = findViewById(R.id.bt_reset_psw_sent);
        iv_error.setVisibility(View.GONE);
        error_info_tv.setText("");

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        bt_reset_psw_sent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                iv_error.setVisibility(View.GONE);
                error_info_tv.setText("");
                String userName = (String) PrefXML.getPref(ResetPSW.this, "isGooglePHP", "key32", "");
                if (TextUtils.isEmpty(userName)) {
                    startActivity(new Intent(ResetPSW.this, LoginActivity.class));
                    return;
                }
                if (!Utils.isNet(ResetPSW.this)) {
                    showError(null, getString(R.string.no_net_str));
                    return;
                }
                String pwd = pwd_et.getText().toString().trim();
                String newPwd = new_pwd_et.getText().toString().trim();
                String confirmPwd = confirm_pwd_et.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showError(pwd1_ll, getString(R.string.str_login_error_pwd1));
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    showError(new_pwd_ll, getString(R.string.str_reset_error_new_pwd));
                    return;
                }
                if (TextUtils.isEmpty(confirmPwd)) {
                    showError(confirm_pwd_ll, getString(R.string.str_login_error_pwd2));
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    showError(confirm_pwd_ll, getString(R.string.str_login_error_pwd2_dif));
                    return;
                }
                String pwd_md5 = pwd;
                String newPwd_md5 = newPwd;
                try {
                    pwd_md5 = MD5.md5(pwd);
                    newPwd_md5 = MD5.md5(newPwd);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                resetPwd("username=" + userName + "&pwd=" + pwd_md5 + "&newpwd=" + newPwd_md5);
            }
        });
    }

    private void showError(View shakeView, String message) {
        Animation shake_anim = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
        (shakeView == null ? error_info_tv : shakeView).startAnimation(shake_anim);
        iv_error.setVisibility(View.VISIBLE);
        iv_error.setColorFilter(Color.RED);
        error_info_tv.setText(message);
    }

    public void resetPwd(final String data) {
        new Thread() {
            public void run() {
                HttpsURLConnection http = null;
                try {
                    URL url = new URL("https://www.signal-server.example/php/signaltest/reset_pwd_signal.php");
                    http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    OutputStream out = http.getOutputStream();
                    out.write(data.getBytes());
                    out.flush();
                    out.close();
                    if (http.getResponseCode() == 200) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(http.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bf.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        bf.close();
                        final int back_ifinsert = new JSONObject(stringBuilder.toString()).getInt("back_ifinsert");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (back_ifinsert == 1) {
                                    Toast.makeText(ResetPSW.this, getString(R.string.toast_reset_psw_success), Toast.LENGTH_LONG).show();
                                    finish();
                                } else if (back_ifinsert == 0) {
                                    showError(pwd1_ll, getString(R.string.str_login_error_pwd_error));
                                } else if (back_ifinsert == -1) {
                                    showError(null, getString(R.string.str_login_error_username_no));
                                }
                            }
                        });
                    } else {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        if (http.getResponseCode() == 403) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ResetPSW.this, getString(R.string.web_server_unavailable), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(null, getString(R.string.web_server_unavailable));
                        }
                    });
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        }.start();
    }
}

package cn.galdefen.dualsignal.php;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 会员购买页面（不允许广告时由 LoadPayOrCheckin 打开）
 * 1.未登录时先打开登录页（open_from=2），登录后回到本页
 * 2.选择会员类型后提交付款请求（insertPayRequestMessage），再查询付款结果（querydb）
 * 3.按服务器返回的 ifpay 显示付款结果：未付款则提示失败，会员状态不变
 */
public class Payfor extends AppCompatActivity {

    private static final String TAG = "Payfor";
    public static final int RESULT_REQUESTCODE = 2;

    private ImageView back_iv;
    private TextView tv_payfor_user;
    private TextView tv_pay_vip1, tv_pay_vip2, tv_pay_vip3;
    private TextView tv_vip_agreement;
    private int vip_type_selected = PhpConst.no_vip;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PhpConst.PayforPay_MES_WHAT_InsertPayRequestMessage) {
                // 付款请求已记录，查询付款结果
                queryPay();
            } else if (msg.what == PhpConst.PayforPay_MES_WHAT_Payforpay) {
                showPayResult(msg.arg1 == 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payfor);

        back_iv = findViewById(R.id.back_iv);
        tv_payfor_user = findViewById(R.id.tv_payfor_user);
        tv_pay_vip1 = findViewById(R.id.tv_pay_vip1);
        tv_pay_vip2 = findViewById(R.id.tv_pay_vip2);
        tv_pay_vip3 = findViewById(R.id.tv_pay_vip3);
        tv_vip_agreement = findViewById(R.id.tv_vip_agreement);

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        tv_pay_vip1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pay(PhpConst.vip1);
            }
        });
        tv_pay_vip2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pay(PhpConst.vip2);
            }
        });
        tv_pay_vip3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pay(PhpConst.vip3);
            }
        });
        tv_vip_agreement.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(Payfor.this, MyAgreement.class);
                intent.putExtra("TYPE_Agreement", 10);
                startActivity(intent);
            }
        });
        showUser();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showUser() {
        String username = (String) PrefXML.getPref(this, PhpConst.isGooglePHP, PhpConst.key_isAlready_register_writeinfo_to_xml, "");
        if (TextUtils.isEmpty(username)) {
            tv_payfor_user.setText(getString(R.string.str_login_or_register));
        } else {
            tv_payfor_user.setText(username);
        }
    }

    private void pay(int viptype) {
        if (!Utils.isNet(this)) {
            Toast.makeText(this, getString(R.string.no_net_str), Toast.LENGTH_SHORT).show();
            return;
        }
        String username = (String) PrefXML.getPref(this, PhpConst.isGooglePHP, PhpConst.key_isAlready_register_writeinfo_to_xml, "");
        if (TextUtils.isEmpty(username)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("open_from", 2);
            startActivityForResult(intent, RESULT_REQUESTCODE);
            return;
        }
        vip_type_selected = viptype;
        final String data = PhpConst.imei + "=" + Utils.getDeviceID(this) + "&" + PhpConst.androidid + "=" + Utils.getAndroidID(this)
                + "&" + PhpConst.username + "=" + username + "&" + PhpConst.viptype + "=" + viptype + "&" + PhpConst.marketid + "=UserMy";
        new Thread() {
            @Override
            public void run() {
                JSONObject reply = post(PhpConst.key_isAlreadyUp_InsertPayRequestMessage_URL, data);
                if (reply != null) {
                    mHandler.sendEmptyMessage(PhpConst.PayforPay_MES_WHAT_InsertPayRequestMessage);
                }
            }
        }.start();
    }

    private void queryPay() {
        String username = (String) PrefXML.getPref(this, PhpConst.isGooglePHP, PhpConst.key_isAlready_register_writeinfo_to_xml, "");
        final String data = PhpConst.imei + "=" + Utils.getDeviceID(this) + "&" + PhpConst.username + "=" + username
                + "&" + PhpConst.viptype + "=" + vip_type_selected;
        new Thread() {
            @Override
            public void run() {
                JSONObject reply = post(PhpConst.key_isAlreadyUp_Ifpay_URL, data);
                if (reply != null) {
                    Message msg = mHandler.obtainMessage(PhpConst.PayforPay_MES_WHAT_Payforpay);
                    msg.arg1 = reply.optInt(PhpConst.ifpay, 0);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    private void showPayResult(boolean paid) {
        if (paid) {
            PrefXML.putPref(this, PhpConst.isGooglePHP, PhpConst.key_vip_type_xml, vip_type_selected);
            PrefXML.putPref(this, PhpConst.isGooglePHP, PhpConst.key_vip_available_xml, PhpConst.availablevip);
            DialogUtils.showDialogMessage(this, getString(R.string.payfor_success_title), getString(R.string.payfor_success_message),
                    R.drawable.pay_success, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            DialogUtils.showDialogMessage(this, getString(R.string.payfor_failed_title), getString(R.string.payfor_failed_message),
                    R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }

    /**
     * POST 表单文本，HTTP 200 且 back_ifinsert 为 1 时返回应答，否则返回 null。
     */
    private JSONObject post(String urlStr, String data) {
        try {
            HttpsURLConnection http = (HttpsURLConnection) new URL(urlStr).openConnection();
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            OutputStream out = http.getOutputStream();
            out.write(data.getBytes());
            out.flush();
            out.close();
            if (http.getResponseCode() != 200) {
                Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                if (http.getResponseCode() == 403) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Payfor.this, getString(R.string.web_server_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            http.disconnect();
            JSONObject reply = new JSONObject(builder.toString());
            return reply.getInt("back_ifinsert") == 1 ? reply : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_REQUESTCODE && resultCode == RESULT_OK) {
            showUser();
        }
    }
}

/*
 * Android screen that lets a user either log in or register with a remote server, switching
 * between the two modes in place by changing which rows are shown and what the prompt and button
 * read. A tap on the button checks the inputs on the main thread, then login or register posts a
 * form body over HTTPS on a new thread and hands each outcome back through runOnUiThread. After a
 * successful login, the vip_type in the reply picks a follow-up: up_vip_info2, checkin_checkuser,
 * or closing at once; up_vip_info2 can itself chain into checkin_checkuser. Results are written to
 * the "isGooglePHP" preferences, and each closing path picks its activity result from the
 * open_from extra before calling finish.
 */
package cn.galdefen.dualsignal.php;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.MyActivity;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.my.MyMember;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  登录/注册页面
 *  1.输入用户名密码，点击登录，登录成功后返回结果并关闭页面
 *  2.切换到 注册页面，点击注册，注册成功后返回结果并关闭页面
 */
public class LoginActivity extends AppCompatActivity
{
    private static final String TAG = "LoginActivity";

    private TextView tv_login_or_reg_prompt ;
    private ImageView back_iv ;
    private TextView btn_login_or_reg_tv ;
    private LinearLayout confirm_psw_dong_ll ;
    private LinearLayout email_dong_ll ;
    private TextView title_username_tv ;
    private EditText name_et ;
    private EditText pwd_et ;
    private EditText confirm_pwd_et ;
    private EditText email_et ;
    /**
     * Read from the "open_from" extra. The values 1, 2 and 3 each choose the Intent passed to
     * setResult when the page closes. Any other value, including the default 0, sets no result, so
     * the caller sees the default RESULT_CANCELED.
     */
    private int open_from_int ;
    private LinearLayout ll_check_privacy ;
    private TextView tv_check_privacy ;
    private CheckBox privacy_check_cb ;
    private LinearLayout username_ll ;
    private LinearLayout pwd1_ll ;

    private TextView error_info_tv ;
    private ImageView iv_error ;
    /**
     * Email from the last login reply, saved under key39 on success. It is only overwritten when
     * the reply has an "email" key.
     */
    private String email_str;
    /**
     * Last back_ifinsert code written by login, up_vip_info2 or register. It is a static field
     * that their worker threads share. The start value 4 matches none of the branches. The finally
     * block of up_vip_info2 reads it to decide whether to close the page itself.
     */
    static int returnResult = 4 ;
    /**
     * Member type from the login reply; 0, 1, 2 and 3 each pick a different follow-up in login. It
     * is static and only assigned when the reply has "vip_type", so a missing key keeps the
     * earlier value, or 0 at process start.
     */
    static int vip_type ;
    /**
     * Sent as vipphonenum only for vip_type 2. The reply value must be numeric, or getInt throws
     * JSONException and the login ends in the catch.
     */
    static int vip_phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.login);

        tv_login_or_reg_prompt = (TextView)findViewById(R.id.tv_login_or_reg_prompt);
        btn_login_or_reg_tv = (TextView)findViewById(R.id.btn_login_or_reg_tv);
        title_username_tv = (TextView)findViewById(R.id.title_username_tv);
        username_ll = (LinearLayout)findViewById(R.id.username_ll);
        pwd1_ll = (LinearLayout)findViewById(R.id.pwd1_ll);
        confirm_psw_dong_ll = (LinearLayout)findViewById(R.id.confirm_psw_dong_ll);
        // Login mode is the start state: the confirm-password row and the email row stay hidden
        // until the prompt switches to registration.
        confirm_psw_dong_ll.setVisibility(View.GONE);
        email_dong_ll =(LinearLayout)findViewById(R.id.email_dong_ll);
        email_dong_ll.setVisibility(View.GONE);
        name_et = (EditText)findViewById(R.id.name_et);
        name_et.requestFocus();
        pwd_et = (EditText)findViewById(R.id.pwd_et);
        confirm_pwd_et = (EditText)findViewById(R.id.confirm_pwd_et);
        email_et = (EditText)findViewById(R.id.email_et);

        // 从哪个页面打开这个页面的
        Intent intent = getIntent();
        // Gives 0 when the caller sent no open_from extra.
        open_from_int = intent.getIntExtra("open_from",0);


        //登录 错误时：
        iv_error = findViewById(R.id.iv_error);
        error_info_tv = findViewById(R.id.error_info_tv);
        // The error row starts hidden; each failed check below makes it visible with one message.
        iv_error.setVisibility(View.GONE);
        error_info_tv.setText("");

        //隐私政策
        tv_check_privacy = findViewById(R.id.tv_check_privacy);
        ll_check_privacy = findViewById(R.id.ll_check_privacy);
        privacy_check_cb = findViewById(R.id.privacy_check_cb);

        /**
         * 富文本，同一个中文字符串，中间某些字设置下划线、设置颜色
         */
        String all_str0 = getResources().getString(R.string.privacy_check_str);
        final String privacy_tips_key1 = getResources().getString(R.string.privacy_tips_key1);
        String privacy_tips_key2 = getResources().getString(R.string.privacy_tips_key2);
        // Each key string must occur inside privacy_check_str. If it does not, indexOf returns -1,
        // setSpan with a negative start throws, and onCreate crashes. Example: key1 found at 5
        // with length 6 gives spans over 5 to 11.
        int index1 = all_str0.indexOf(privacy_tips_key1);
        int index2 = all_str0.indexOf(privacy_tips_key2);
        String privacy_tips_key8 = getResources().getString(R.string.privacy_tips_key8);
        int index3 = all_str0.indexOf(privacy_tips_key8);
        //设置同一字符串，中间某些字符颜色不同
        SpannableString spanString = new SpannableString(all_str0);
        // Only keys 1 and 2 are colored blue; the key8 phrase keeps the default text color and
        // only becomes clickable.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        spanString.setSpan(colorSpan, index1, index1+privacy_tips_key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        spanString.setSpan(colorSpan2, index2, index2+privacy_tips_key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Opens MyAgreement with TYPE_Agreement 1 for the first phrase; the second span does the
        // same with 2.
        ClickableSpan clickSpan1 =new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                Intent intent = new Intent(LoginActivity.this, MyAgreement.class);
                intent.putExtra("TYPE_Agreement",1) ;
                startActivity(intent);
            }

            // Overriding without calling super skips ClickableSpan's link color, so the blue comes
            // from colorSpan and only the underline is set here.
            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                //设置下划线可见
                ds.setUnderlineText(true);
            }
        };
        spanString.setSpan(clickSpan1, index1,index1+privacy_tips_key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickSpan2 =new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                Intent intent = new Intent(LoginActivity.this, MyAgreement.class);
                intent.putExtra("TYPE_Agreement",2) ;
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                //设置下划线可见
                ds.setUnderlineText(true);
            }
        };
        spanString.setSpan(clickSpan2, index2,index2+privacy_tips_key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Tapping this phrase flips the checkbox, so it behaves like tapping the box itself.
        ClickableSpan clickSpan3 =new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                if (privacy_check_cb.isChecked())
                {
                    privacy_check_cb.setChecked(false);
                }else{
                    privacy_check_cb.setChecked(true);
                }

            }

            // No underline and, without super, no link color, so this phrase looks like the
            // surrounding text.
            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                //设置下划线不可见
                ds.setUnderlineText(false);
            }
        };
        spanString.setSpan(clickSpan3, index3,index3+privacy_tips_key8.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the background that LinkMovementMethod draws behind a
        // pressed span.
        tv_check_privacy.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod routes taps to the onClick methods of the ClickableSpans; without it
        // the spans only draw.
        tv_check_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_check_privacy.setText(spanString);

        back_iv = (ImageView)findViewById(R.id.back_iv);
        // Closing by the back arrow calls no setResult, so the caller gets RESULT_CANCELED.
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LoginActivity.this.finish();
            }
        });

        // The mode lives only in view text. The current prompt text is compared with string
        // resources to decide which way to switch, and the button label is changed to match, so
        // the button handler can read the mode back.
        tv_login_or_reg_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Showing registers_prompt_str means the page is in login mode. This branch
                // switches to registration by showing the two extra rows and the register label.
                if (getString(R.string.registers_prompt_str).equals(tv_login_or_reg_prompt.getText().toString()))
                {
                    tv_login_or_reg_prompt.setText(getString(R.string.login_prompt_str));
                    tv_login_or_reg_prompt.setTextColor(ResourcesCompat.getColor(getResources(), R.color.login_prompt_green, null));
                    btn_login_or_reg_tv.setText(getString(R.string.register_str));
                    confirm_psw_dong_ll.setVisibility(View.VISIBLE);
                    email_dong_ll.setVisibility(View.VISIBLE);
                    title_username_tv.setText(getString(R.string.title_register_str));

                } else if(getString( R.string.login_prompt_str).equals(tv_login_or_reg_prompt.getText().toString()))
                {
                    // Switches back to login mode. Text typed into the hidden rows stays in their
                    // EditTexts.
                    tv_login_or_reg_prompt.setText(getString(R.string.registers_prompt_str));
                    tv_login_or_reg_prompt.setTextColor(ResourcesCompat.getColor(getResources(),R.color.register_prompt_green, null));
                    btn_login_or_reg_tv.setText(getString(R.string.login_str));
                    confirm_psw_dong_ll.setVisibility(View.GONE);
                    email_dong_ll.setVisibility(View.GONE);
                    title_username_tv.setText(getString(R.string.title_login_str));
                }

            }
        });

        //登录 注册 发送请求  三种情况：登录失败(返回值"0") 登录成功(返回值"1") 账号不存在(返回值"-1")
        btn_login_or_reg_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v)
            {
                //重置
                iv_error.setVisibility(View.GONE);
                // Clears the error from any earlier attempt, so only the message for this attempt
                // shows.
                error_info_tv.setText("");

                // When Utils.isNet is false this only shows a toast. The checks and the request
                // still run, and a failed connection then reaches the catch in login or register.
                if (!Utils.isNet(LoginActivity.this))
                {
                    Toast.makeText(LoginActivity.this, getString(R.string.no_net_str), Toast.LENGTH_LONG).show();
                }

                // The button label selects the path: login_str runs the login checks, register_str
                // runs the registration checks, and any other text does nothing.
                if (getString(R.string.login_str).equals(btn_login_or_reg_tv.getText().toString()))
                {
                    String name = name_et.getText().toString();
                    // The checks run in order and stop at the first failure: name, then password,
                    // then the privacy box. Each failure shakes its row, moves focus there and
                    // shows one message.
                    if(TextUtils.isEmpty(name))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        username_ll.startAnimation(shake);
                        name_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_username));
                        return;
                    }

                    String pwd = pwd_et.getText().toString();
                    if(TextUtils.isEmpty(pwd))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        pwd1_ll.startAnimation(shake);
                        pwd_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_pwd1));
                        return;
                    }

                    // Consent is checked last, so a blank name is reported before an unchecked
                    // box.
                    if (!privacy_check_cb.isChecked())
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        ll_check_privacy.startAnimation(shake);
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_privacy));
                        return;
                    }

                    //MD5
                    String strB="";
                    // The body carries the result of MD5.md5 in place of the typed password. If
                    // that call throws NoSuchAlgorithmException, pwd_str is set back to the typed
                    // text.
                    String pwd_str = pwd;
                    try
                    {
                        pwd_str = MD5.md5(pwd);

                        Logger.i(TAG , "MD5------" + MD5.md5(pwd_str));
                    } catch (NoSuchAlgorithmException e)
                    {
                        pwd_str = pwd_et.getText().toString();
                        e.printStackTrace();
                    }

                    // Form-style body of username and pwd joined with '&'; the name is appended as
                    // typed.
                    strB = "username=" + name + "&pwd=" + pwd_str;
                    // Returns at once; the reply is handled on the worker thread that login
                    // starts.
                    login(strB,name);

                } else if(getString( R.string.register_str).equals(btn_login_or_reg_tv.getText().toString()))
                {

                    // Registration checks run in this order and stop at the first failure: name,
                    // password, confirmation, match, email, then the privacy box.
                    String name = name_et.getText().toString();
                    if(TextUtils.isEmpty(name))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        username_ll.startAnimation(shake);
                        name_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_username));
                        return;
                    }

                    String pwd = pwd_et.getText().toString();
                    if(TextUtils.isEmpty(pwd))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        pwd1_ll.startAnimation(shake);
                        pwd_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_pwd1));
                        return;
                    }

                    String confirm_pwd = confirm_pwd_et.getText().toString();
                    if(TextUtils.isEmpty(confirm_pwd))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        confirm_psw_dong_ll.startAnimation(shake);
                        confirm_pwd_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_pwd2));
                        return;
                    }

                    // Compared exactly as typed, so case matters. On a mismatch both password rows
                    // shake with the same Animation instance.
                    if(!pwd.equals(confirm_pwd))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        pwd1_ll.startAnimation(shake);
                        confirm_psw_dong_ll.startAnimation(shake);
                        confirm_pwd_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_pwd2_dif));
                        return;
                    }

                    // Only emptiness is checked; the format of the address is not checked.
                    String email = email_et.getText().toString();
                    if(TextUtils.isEmpty(email))
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        email_dong_ll.startAnimation(shake);
                        email_et.requestFocus();
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_email));
                        return;
                    }

                    if (!privacy_check_cb.isChecked())
                    {
                        Animation shake = AnimationUtils.
                                loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                        ll_check_privacy.startAnimation(shake);
                        iv_error.setVisibility(View.VISIBLE);
                        error_info_tv.setText(getString(R.string.str_login_error_privacy));
                        return;
                    }


                    //MD5
                    String pwd_str = pwd;
                    try
                    {
                        pwd_str = MD5.md5(pwd);

                        Logger.i(TAG , "MD5------" + MD5.md5(pwd_str));
                    } catch (NoSuchAlgorithmException e)
                    {
                        pwd_str = pwd_et.getText().toString();
                        e.printStackTrace();
                    }

                    // Unlike the login body, this one adds marketid=UserMy and an email passed
                    // through PhpUpSuggest.encode.
                    String strB = "marketid=UserMy&username=" + name + "&pwd=" + pwd_str + "&email="+ PhpUpSuggest.encode(email);
                    // Name and raw email are passed on so that a successful reply can store them
                    // under key32 and key39.
                    register(strB , name,email);

                }

            }
        });

    }

    @Override
    protected void onDestroy()
    {
        // Runs on every close, including each finish() path below. TrackManager is asked to save
        // and then upload before super.onDestroy.
        TrackManager.saveAdTracker(this);
        TrackManager.uploadAdTrack(this);
        super.onDestroy();
    }


    /**
     * *********登录
     * @param strB
     * @param username
     * 1.登录失败，提示错误，停留在登录页面。
     * 2.登录成功，按 vip_type 分别处理
     */
    public void login(final String strB,final String username)
    {
        // HTTPS I/O on the main thread would throw NetworkOnMainThreadException, so the request
        // runs on a plain new Thread. Every view change is posted back through runOnUiThread.
        new Thread()
        {
            public void run()
            {
                try
                {
                    //用户名密码  登录
                    URL url = new URL("https://www.signal-server.example/php/signaltest/login.php");
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    // Each limit is 10000 ms, for connecting and for reading, so a stalled server
                    // ends in the catch after about 10 s at either stage.
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);

                    OutputStream outputStream = http.getOutputStream();
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    outputStream.write(strB.getBytes());
                    outputStream.flush();
                    outputStream.close();

                    // Only a 200 reply is parsed. Other codes are only logged, and only 403 shows
                    // a toast; in every case the page stays open and the error row stays empty.
                    if (http.getResponseCode() == 200) {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String returnResultString = "";
                        String returnResultLine;

                        // readLine drops line breaks, so a reply spread over several lines is
                        // joined into one string before JSON parsing.
                        while ((returnResultLine = bufferedReader.readLine()) != null) {
                            stringBuilder.append(returnResultLine);
                        }
                        bufferedReader.close();
                        http.disconnect();
                        returnResultString = stringBuilder.toString();
                        Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);

                        // A reply that is not JSON, or that lacks back_ifinsert, throws
                        // JSONException, and the catch shows the server-unavailable message.
                        JSONObject jsonObject = new JSONObject(returnResultString);
                        int backIfinsert = jsonObject.getInt("back_ifinsert");
                        // Any code other than 1, 0 or -1 leaves the screen unchanged and the page
                        // open.
                        returnResult = backIfinsert;


                        // Each optional key is tested with has() first, so its absence does not
                        // throw; an absent key keeps its previous value.
                        if (jsonObject.has("vip_type"))
                        {
                            vip_type = jsonObject.getInt("vip_type");
                            Log.i(TAG, "vip_type-------------" + vip_type);
                        }

                        if (jsonObject.has("vip_phonenum"))
                        {
                            vip_phoneNum = jsonObject.getInt("vip_phonenum");
                            Log.i(TAG, "vip_phoneNum-------------" + vip_phoneNum);
                        }

                        if (jsonObject.has("email"))
                        {
                            email_str = jsonObject.getString("email");
                            Log.i(TAG, "email_str-------------" + email_str);
                        }


                        if (returnResult == 1)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(LoginActivity.this, getString(R.string.my_login_success_btn), Toast.LENGTH_LONG).show();
                                    iv_error.setVisibility(View.GONE);
                                    error_info_tv.setText("");


                                    //保存到本地
                                    PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key39",email_str);
                                    // Name, type and email are saved before the vip_type follow-up
                                    // runs, so they persist even if a later request fails.
                                    PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key32",username);//用户名
                                    PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key33",vip_type);//会员类型
                                    // Types 2 and 1 both go through up_vip_info2, which closes the
                                    // page; only type 2 adds vipphonenum. Example: user a with
                                    // type 1 sends imei, androidid, username=a and viptype=1. A
                                    // vip_type outside 0 to 3 matches none of these blocks, so the
                                    // page stays open after the toast.
                                    if (vip_type == 2) {
                                        String strB1 = "imei=" + Utils.getDeviceID(LoginActivity.this) + "&androidid=" + Utils.getAndroidID(LoginActivity.this) +
                                                "&username=" + username + "&viptype=" + vip_type + "&vipphonenum=" + vip_phoneNum;
                                        up_vip_info2(strB1, username);
                                    }
                                    if (vip_type == 1)
                                    {
                                        String strB1 = "imei=" + Utils.getDeviceID(LoginActivity.this) + "&androidid=" + Utils.getAndroidID(LoginActivity.this) +
                                                "&username=" + username + "&viptype=" + vip_type ;
                                        up_vip_info2(strB1, username);
                                    }
                                    // Type 3 needs no further request: key35 is set to 1, the
                                    // result is set and the page closes here.
                                    if (vip_type == 3)
                                    {
                                        PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key35",1);
                                        Intent intent1 = null;
                                        if (open_from_int == 1) {
                                            intent1 = new Intent(LoginActivity.this, MyActivity.class);
                                            setResult(RESULT_OK, intent1);
                                        } else if (open_from_int == 2) {
                                            intent1 = new Intent(LoginActivity.this, Payfor.class);
                                            setResult(RESULT_OK, intent1);
                                        } else if (open_from_int == 3) {
                                            intent1 = new Intent(LoginActivity.this, MyMember.class);
                                            setResult(RESULT_OK, intent1);
                                        }
                                        // The event value joins name, type and 1 with underscores;
                                        // user a with type 3 gives "a_3_1".
                                        TrackManager.track("22222", username + "_" + vip_type + "_1");
                                        Logger.i(TAG, "finish1");
                                        LoginActivity.this.finish();
                                    }
                                    // Type 0 hands off to checkin_checkuser, whose finally always
                                    // closes the page. This body uses Utils.getDeviceID_XML, where
                                    // types 1 and 2 use Utils.getDeviceID.
                                    if (vip_type == 0)
                                    {
                                        //检测用户是否有效
                                        String strB2 = "imei=" + Utils.getDeviceID_XML(LoginActivity.this) + "&androidid=" + Utils.getAndroidID(LoginActivity.this)
                                                + "&marketid=UserMy&username=" + username + "&action=checkin_checkuser";
                                        checkin_checkuser(strB2, username);
                                    }
                                }
                            });
                        }
                        else if (returnResult == 0)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //弹出键盘
                                    Animation shake = AnimationUtils.
                                            loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                                    // Code 0 points at the password, so only the password row
                                    // shakes and takes focus.
                                    pwd1_ll.startAnimation(shake);
                                    pwd_et.requestFocus();
                                    iv_error.setVisibility(View.VISIBLE);
                                    error_info_tv.setText(getString(R.string.str_login_error_pwd_error));
                                }
                            });
                        }
                        else if (returnResult == -1)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //弹出键盘
                                    Animation shake = AnimationUtils.
                                            loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                                    // Code -1 points at the name, so the name row shakes and takes
                                    // focus.
                                    username_ll.startAnimation(shake);
                                    name_et.requestFocus();
                                    iv_error.setVisibility(View.VISIBLE);
                                    error_info_tv.setText(getString(R.string.str_login_error_username_no));
                                }
                            });
                        }
                    } else {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                        if (http.getResponseCode() == 403) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, getString(R.string.web_server_unavailable), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                } catch (Exception e2)
                {
                    // Any I/O or JSON failure ends here, including a timeout. The message appears
                    // in the error row rather than as a toast, and the page stays open.
                    e2.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_error.setVisibility(View.VISIBLE);
                            error_info_tv.setText(getString(R.string.web_server_unavailable));
                        }
                    });
                }
            }
        }.start();
    }


    //检测用户状态，结束后返回结果并关闭页面
    public void checkin_checkuser(final String strB, final String username)
    {
        // Starts its own thread even when called from the UI thread, as login and up_vip_info2
        // both do through runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://www.signal-server.example/php/signaltest/checkin_version2_signal.php");
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);

                    OutputStream outputStream = http.getOutputStream();
                    outputStream.write(strB.getBytes());
                    outputStream.flush();
                    outputStream.close();

                    // Non-200 replies are only logged; the finally block still closes the page.
                    if (http.getResponseCode() == 200) {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String returnResultString = "";
                        String returnResultLine = "";

                        while ((returnResultLine = bufferedReader.readLine()) != null) {
                            stringBuilder.append(returnResultLine);
                        }
                        bufferedReader.close();
                        http.disconnect();
                        returnResultString = stringBuilder.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);

                        final JSONObject jsonObject = new JSONObject(returnResultString);
                        // This is a local variable, so this method never changes the static
                        // returnResult that up_vip_info2 reads.
                        int returnResult = jsonObject.getInt("back_ifinsert");

                        // Codes 1 and -1 both set key33 to -1. They differ only in key35 (1 or 0)
                        // and in the tracked suffix, and both copy back_expiryTime into key40 when
                        // it is present.
                        if (returnResult == 1)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    PrefXML.putPref(getApplicationContext(), "isGooglePHP", "key33", -1);
                                    PrefXML.putPref(getApplicationContext(), "isGooglePHP", "key35", 1);
                                    TrackManager.track("22222", username + "_" + "-1" + "_1");
                                    if (jsonObject.has("back_expiryTime"))
                                    {
                                        String expiry_time = "";
                                        // The try is needed because getString declares
                                        // JSONException. A failure here only skips key40; the
                                        // writes above it stay.
                                        try {
                                            expiry_time = jsonObject.getString("back_expiryTime");
                                            PrefXML.putPref(getApplicationContext(), "isGooglePHP", "key40",expiry_time);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else if (returnResult == -1)
                        {

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    PrefXML.putPref(getApplicationContext(), "isGooglePHP", "key33", -1);
                                    PrefXML.putPref(getApplicationContext(), "isGooglePHP", "key35", 0);
                                    TrackManager.track("22222", username + "_" + "-1" + "_0");
                                    if (jsonObject.has("back_expiryTime"))
                                    {
                                        String expiry_time = "";
                                        try {
                                            expiry_time = jsonObject.getString("back_expiryTime");
                                            PrefXML.putPref(getApplicationContext(), "isGooglePHP", "key40",expiry_time);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        else if (returnResult == -3)
                        {
                            // Code -3 sets key35 to 0 and clears key40 to an empty string, and
                            // leaves key33 unchanged. It tracks the current static vip_type
                            // instead of -1. Example: user a with type 0 gives "a_0_0".
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    PrefXML.putPref(getApplicationContext(),"isGooglePHP", "key35",0);
                                    TrackManager.track("22222", username + "_" + vip_type + "_0");
                                    PrefXML.putPref(getApplicationContext(),"isGooglePHP", "key40","");
                                }
                            });
                        }
                    } else {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                    }

                } catch (Exception e2) {
                    // Failures are only printed; no message is shown, and the finally still closes
                    // the page.
                    e2.printStackTrace();
                }
                finally
                {
                    // Runs on this worker thread for every outcome (success, any code, non-200 or
                    // exception), so this method always ends the page.
                    if (open_from_int == 1)
                    {
                        Intent intent1 = new Intent(LoginActivity.this, MyActivity.class);
                        setResult(RESULT_OK, intent1);
                    } else if (open_from_int == 2) {
                        Intent intent1 = new Intent(LoginActivity.this, Payfor.class);
                        setResult(RESULT_OK, intent1);
                    } else if (open_from_int == 3) {
                        Intent intent1 = new Intent(LoginActivity.this, MyMember.class);
                        setResult(RESULT_OK, intent1);
                    }

                    Logger.i(TAG, "finish2");
                    LoginActivity.this.finish();
                }
            }
        }.start();
    }


    /**
     * 登录成功后上传会员信息（提交 android ID）
     * @param strB0
     * @param user
     * 返回 -3 时转去检测用户状态，否则返回结果并关闭页面
     */
    public void up_vip_info2(final String strB0, final String user)
    {
        new Thread() {
            public void run() {
                try {
                    String spec = "https://www.signal-server.example/php/signaltest/up_vip_info_when_login_signal.php";
                    URL url = new URL(spec);
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);

                    OutputStream outputStream = http.getOutputStream();
                    outputStream.write(strB0.getBytes());
                    outputStream.flush();

                    outputStream.close();

                    // The status code is only logged and the body is read either way. For 4xx and
                    // 5xx codes, getInputStream throws, and control jumps to the catch.
                    if (http.getResponseCode() == 200) {

                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                    } else {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                    }


                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String returnResultString = "";
                    String returnResultLine = "";

                    while ((returnResultLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(returnResultLine);
                    }
                    bufferedReader.close();
                    http.disconnect();
                    returnResultString = stringBuilder.toString();
                    Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);

                    final JSONObject jsonObject = new JSONObject(returnResultString);
                    // Overwrites the static returnResult that the finally reads. If an exception
                    // comes before this line, it still holds the 1 set by login, so the page
                    // closes normally.
                    returnResult = jsonObject.getInt("back_ifinsert");

                    // Codes 1, 0, -1 and -2 all count as accepted: key35 becomes 1 and the event
                    // suffix is _1. Example: user a with type 2 gives "a_2_1".
                    if (returnResult == 1  || returnResult == 0 ||  returnResult == -1 ||  returnResult == -2)
                    {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {

                                PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key35",1);
                                TrackManager.track("22222", user + "_" + vip_type+ "_1");
                            }
                        });

                    } else if (returnResult == -3)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Code -3 clears key35 to 0, then asks checkin_checkuser for the
                                // member state.
                                PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key35",0);

                                //检测用户是否有效
                                String strB2 = "imei=" + Utils.getDeviceID_XML(LoginActivity.this) + "&androidid="
                                        + Utils.getAndroidID(LoginActivity.this) + "&marketid=UserMy&username=" + user + "&action=checkin_checkuser";

                                // This method's finally skips closing for -3, so checkin_checkuser
                                // is left to set the result and finish.
                                checkin_checkuser(strB2, user);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finally
                {
                    // -3 时由 checkin_checkuser 关闭页面
                    if (returnResult != -3)
                    {
                        // Any code other than -3, including ones matched by neither branch above,
                        // sets the result and closes the page from this worker thread.
                        if (open_from_int == 1)
                        {
                            Intent intent1 = new Intent(LoginActivity.this, MyActivity.class);
                            setResult(RESULT_OK, intent1);
                        } else if (open_from_int == 2) {
                            Intent intent1 = new Intent(LoginActivity.this, Payfor.class);
                            setResult(RESULT_OK, intent1);
                        } else if (open_from_int == 3) {
                            Intent intent1 = new Intent(LoginActivity.this, MyMember.class);
                            setResult(RESULT_OK, intent1);
                        }
                        Logger.i(TAG, "finish3");
                        LoginActivity.this.finish();
                    }
                }
            }
        }.start();
    }



    /**
     * ************注册
     * @param strB
     * 注册成功后保存用户名和邮箱，返回结果并关闭页面
     */
    public void register(final String strB, final String username, final String email) {
        new Thread() {
            public void run() {
                try {
                    String spec = "https://www.signal-server.example/php/signaltest/reg.php";
                    URL url = new URL(spec);
                    HttpsURLConnection http = (HttpsURLConnection)url.openConnection();

                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);

                    OutputStream outputStream = http.getOutputStream();
                    outputStream.write(strB.getBytes());
                    outputStream.flush();

                    outputStream.close();

                    // As in up_vip_info2, the code is only logged. An error code makes
                    // getInputStream throw, and the catch shows the server-unavailable message.
                    if (http.getResponseCode() == 200) {

                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                    } else {
                        Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                    }


                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String returnResultString = "";
                    String returnResultLine = "";

                    while ((returnResultLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(returnResultLine);
                    }
                    bufferedReader.close();
                    http.disconnect();
                    returnResultString = stringBuilder.toString();
                    Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);

                    // Only back_ifinsert is read from the reply; a missing key throws
                    // JSONException and reaches the catch.
                    returnResult = new JSONObject(returnResultString).getInt("back_ifinsert");

                    if (returnResult == 1) {
                        //注册插入 成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                Toast.makeText(LoginActivity.this, getString(R.string.my_register_success_btn), Toast.LENGTH_SHORT).show();
                                iv_error.setVisibility(View.GONE);
                                error_info_tv.setText("");

                                // Registration saves only the name and email; key33 and key35 are
                                // left as they were.
                                PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key32",username);//用户名
                                PrefXML.putPref(LoginActivity.this,"isGooglePHP", "key39", email);
                                // The same open_from mapping as the login paths picks the result;
                                // then the page closes.
                                if (open_from_int == 1) {
                                    Intent intent1 = new Intent(LoginActivity.this, MyActivity.class);
                                    setResult(RESULT_OK, intent1);
                                } else if (open_from_int == 2) {
                                    Intent intent1 = new Intent(LoginActivity.this, Payfor.class);
                                    setResult(RESULT_OK, intent1);
                                } else if (open_from_int == 3) {
                                    Intent intent1 = new Intent(LoginActivity.this, MyMember.class);
                                    setResult(RESULT_OK, intent1);
                                }
                                Logger.i(TAG, "finish4");
                                LoginActivity.this.finish();

                            }
                        });
                    } else if (returnResult == 0) {
                        //注册插入 失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //error 闪烁
                                iv_error.setVisibility(View.VISIBLE);
                                // Code 0 keeps the page open with every field intact, so the user
                                // can resubmit as is.
                                error_info_tv.setText(getString(R.string.str_login_error_retry));
                            }
                        });
                    } else if (returnResult == -1) {
                        // 用户名存在，无法插入 注册
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //error 闪烁
                                Animation shake = AnimationUtils.
                                        loadAnimation(LoginActivity.this, R.anim.translate_checkbox_shake);
                                // Code -1 means the name is taken, so only the name row shakes and
                                // takes focus. Any code other than 1, 0 or -1 shows nothing.
                                username_ll.startAnimation(shake);
                                name_et.requestFocus();
                                iv_error.setVisibility(View.VISIBLE);
                                error_info_tv.setText(getString(R.string.str_login_error_username_exist));

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, timeout, HTTP error and JSON failures all end here with the same
                    // message, and the page stays open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_error.setVisibility(View.VISIBLE);
                            error_info_tv.setText(getString(R.string.web_server_unavailable));
                        }
                    });
                }
            }
        }.start();
    }
}

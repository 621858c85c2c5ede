/*
 * Shows the account and settings screen. It fills the header, icon and an info dialog from the
 * login name and membership values kept in the "isGooglePHP" preferences, switches between light
 * and dark themes, and sends taps on to the login, account security, suggestion, agreement,
 * purchase and ad-removal screens. onCreate sets the version label in one of two ways: it compares
 * a stored remote version code with the installed one and sets isNewVersion, or it runs an
 * UpdateSWFilter server check that may set isNewVersion_filter. The update button reads both flags
 * before it asks the server again. Logging out and a RESULT_OK return from AccountSecurity clear
 * the same preference keys. Helper methods download an APK with a progress dialog and open the
 * installer, and checkAppVersion posts to a server on a background thread and sends label changes
 * back through runOnUiThread.
 */
package cn.galdefen.dualsignal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.my.AccountSecurity;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.my.MySuggest;
import cn.galdefen.dualsignal.php.LoginActivity;
import cn.galdefen.dualsignal.php.PhpUpCheckUser;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.UpdateSW;
import cn.galdefen.dualsignal.tools.UpdateSWFilter;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Activity that holds its views as fields and holds the update state in two flags; the listeners
 * created in onCreate read and change these flags for as long as the activity lives.
 */
public class MyActivity extends AppCompatActivity {

    /**
     * Static because getFileFromServer, which is also static, logs with it.
     */
    private static final String TAG = "MyActivity";

    private ImageView back_iv;
    private LinearLayout ll_login_or_register_btn;
    /**
     * The text of tv_login_status also works as login state: the login/register handler compares
     * it with str_logout_click and str_login_click to choose between the logout dialog and the
     * login screen.
     */
    private TextView tv_username_show,tv_login_status;
    private ImageView account_icon_iv;
    private LinearLayout ll_reset_psw_btn,ll_userinfo_btn;
    private LinearLayout ll_my_suggest_btn;
    private LinearLayout ll_my_agreement_btn,ll_my_privacy_btn;
    private LinearLayout ll_my_remove_ad_btn;
    private LinearLayout ll_my_update_btn;
    private LinearLayout btn_vip_ll;
    private LinearLayout themes_white_ll,themes_black_ll;
    private RadioButton themes_white_rb,themes_black_rb;
    private TextView sw_info_tv;

    // 1 为登录跳转，2 为密码重置跳转
    public static final int RESULT_REQUESTCODE = 1;
    /**
     * Passed to startActivityForResult and matched in onActivityResult. Only a RESULT_OK return
     * with one of these codes changes the screen.
     */
    public static final int RESULT_REQUESTCODE2 = 2;

    /**
     * Starts at 4. checkAppVersion overwrites it with the server's back_ifinsert value.
     */
    private int returnResult = 4;

    /**
     * Filled from the checkAppVersion response only when the matching JSON key is present;
     * otherwise each keeps its earlier value, which for versioncode starts at 0.
     */
    private String versionurl;
    private int versioncode;

    /**
     * Becomes true when the stored remote version code is higher than the installed one. The
     * update button then opens the UpdateSW dialog without a new network check.
     */
    private boolean isNewVersion = false;
    /**
     * Set only by UpdateSWFilter callbacks, and read by the update button only when isNewVersion
     * is false.
     */
    private boolean isNewVersion_filter = false;


    @Override
    protected void onResume() {
        // Reads the name again on every resume, so a login made on another screen shows on return.
        // An empty name leaves whatever text the views already hold.
        String username  = (String) PrefXML.getPref(this,"isGooglePHP","key32","");

        if(!TextUtils.isEmpty(username)) {
            tv_username_show.setText(username);
            tv_login_status.setText(getString(R.string.str_logout_click));
        }

        // Runs on every resume because PhpUpCheckUser, started in onCreate, and other screens may
        // have changed key33 or key35 in the meantime.
        setUserIcon();
        super.onResume();
    }

    /**
     * Chooses the header icon from the level stored in key33 and, for levels 1, 2 and -1, the
     * key35 flag: 0 gives the grey icon and 1 gives the coloured one. Level 3 ignores key35. Any
     * other level or flag value leaves the current icon as it is. Example: key33 = 2 and key35 = 1
     * give usericon_vip2.
     */
    private void setUserIcon(){

        // The cast needs key33 to be stored as an Integer; a Long or String value would throw
        // ClassCastException.
        int isVip = (int)PrefXML.getPref(this,"isGooglePHP","key33",0);//默认非会员 0
        if(isVip == 0){

            account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon,null));
            // Level 0 also writes key35 back to 0, so this method writes preferences as well as
            // reading them.
            PrefXML.putPref(this,"isGooglePHP","key35",0);
        }

        else if(isVip == 1){
            int isOpenPP = (int)PrefXML.getPref(this,"isGooglePHP","key35",0);

            if(isOpenPP == 0)
                account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_grey_vip1,null));
            else  if(isOpenPP == 1)
                account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_vip1,null));
        }
        else if(isVip == 2){
            int isOpenPP = (int)PrefXML.getPref(this,"isGooglePHP","key35",0);

            if(isOpenPP == 0)
                account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_grey_vip2,null));
            else  if(isOpenPP == 1)
            account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_vip2,null));
        }

        else if(isVip == 3){
            account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_vip3,null));
        }


        else if(isVip == -1){
            int isOpenPP = (int)PrefXML.getPref(this,"isGooglePHP","key35",0);

            if(isOpenPP == 0)
                account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_grey_vip_checkin,null));
            else  if(isOpenPP == 1)
                account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon_vip_checkin,null));
        }

    }

        /**
         * Sets both radio buttons by hand so exactly one stays checked. It saves the choice as
         * false under key_themes_is_dark_xml in "xml_bridge", which onCreate reads to restore the
         * buttons. setDefaultNightMode affects the whole process, and applyDayNight applies it to
         * this activity at once.
         */
        private void select_themes_white(){
            themes_white_rb.setChecked(true);
            themes_black_rb.setChecked(false);
            PrefXML.putPref(MyActivity.this,"xml_bridge","key_themes_is_dark_xml",false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            getDelegate().applyDayNight();
            TrackManager.track(ConstTracker.function_Select_themes_mode_white,ConstTracker.tracker_Open);
        }

        /**
         * Mirror of select_themes_white: stores true under the same key and forces night mode.
         */
        private void select_themes_black(){
            themes_white_rb.setChecked(false);
            themes_black_rb.setChecked(true);
            PrefXML.putPref(MyActivity.this,"xml_bridge","key_themes_is_dark_xml",true);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            getDelegate().applyDayNight();
            TrackManager.track(ConstTracker.function_Select_themes_mode_black,ConstTracker.tracker_Open);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.my);
        TrackManager.track(ConstTracker.page_MyActivity,ConstTracker.tracker_Enter);

        themes_white_ll = (LinearLayout) findViewById(R.id.themes_white_ll);
        themes_black_ll = (LinearLayout)findViewById(R.id.themes_black_ll);
        themes_white_rb = (RadioButton) findViewById(R.id.themes_white_rb);
        themes_black_rb = (RadioButton)findViewById(R.id.themes_black_rb);

        // Restores the radio buttons from the saved theme choice. The night mode itself is not set
        // here; only the checked state is restored.
        boolean isDark = (Boolean) PrefXML.getPref(MyActivity.this,"xml_bridge","key_themes_is_dark_xml",false);

    if(isDark){
        themes_white_rb.setChecked(false);
        themes_black_rb.setChecked(true);
    }else {
        themes_white_rb.setChecked(true);
        themes_black_rb.setChecked(false);}

    // The row layout and its radio button both call the same handler, so a tap on either one
    // switches the theme.
    themes_white_ll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            select_themes_white();
        }
    });

    themes_black_ll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            select_themes_black();
        }
    });

        themes_white_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_themes_white();
            }
        });

        themes_black_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_themes_black();
            }
        });


        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });



        //检查会员状态
        String username  = (String) PrefXML.getPref(this,"isGooglePHP","key32","");

        // Asks the server for the membership state only when a name is stored and the network is
        // up. The result is not read here; setUserIcon and the info dialog read the preferences
        // later.
        if(!TextUtils.isEmpty(username) && Utils.isNet(this)) {
            new PhpUpCheckUser(MyActivity.this,username).upPost();
        }


        getWindow().getDecorView();
        // Colours the status bar with myactivity_start. This call needs API 21 or higher.
        getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.myactivity_start,null));

         ll_login_or_register_btn = (LinearLayout) findViewById(R.id.ll_login_or_register_btn);

         btn_vip_ll = (LinearLayout) findViewById(R.id.btn_vip_ll);

         tv_username_show = (TextView) findViewById(R.id.tv_username_show);
         tv_login_status =  (TextView) findViewById(R.id.tv_login_status);

        sw_info_tv = (TextView) findViewById(R.id.sw_info_tv);

         ll_reset_psw_btn = (LinearLayout) findViewById(R.id.ll_reset_psw_btn);
        ll_reset_psw_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                Intent intent = new Intent(MyActivity.this,AccountSecurity.class);
                // Started for result with RESULT_REQUESTCODE2, so a RESULT_OK return clears the
                // stored account in onActivityResult.
                startActivityForResult(intent, RESULT_REQUESTCODE2);
            }
        });


         ll_userinfo_btn = (LinearLayout) findViewById(R.id.ll_userinfo_btn);
        ll_userinfo_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Read at tap time instead of reusing the value from onCreate, so a login made
                // since then counts.
                String username  = (String) PrefXML.getPref(MyActivity.this,"isGooglePHP","key32","");

                if(TextUtils.isEmpty(username)){

                    Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                    intent.putExtra("open_from",1);
                    // Passes open_from = 1. A RESULT_OK return runs the RESULT_REQUESTCODE branch,
                    // which fills in the name and icon.
                    startActivityForResult(intent,RESULT_REQUESTCODE);

                }else {

                    LinearLayout dialoguserinfo_ll = (LinearLayout)getLayoutInflater().inflate(R.layout.dialoguserinfo,null);
                    TextView tv_dialoguserinfo_viptype = (TextView) dialoguserinfo_ll.findViewById(R.id.tv_dialoguserinfo_viptype);
                    TextView tv_dialoguserinfo_isvip = (TextView)dialoguserinfo_ll.findViewById(R.id.tv_dialoguserinfo_isvip);

                    // Follows the same levels as setUserIcon: 0, 1, 2, 3 and -1. For any other
                    // value the dialog shows the two text views with their layout defaults.
                    int isvip = (int)PrefXML.getPref(MyActivity.this,"isGooglePHP","key33",0);

                    if(isvip == 0){
                        tv_dialoguserinfo_viptype.setText(getString(R.string.my_vip_desc_1));
                        tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_1));
                        tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0,null));
                    }
                   else  if(isvip == 1){
                        tv_dialoguserinfo_viptype.setText(getString(R.string.member_type_1));
                    // For levels 1 and 2, any key35 value other than 0 counts as active here,
                    // while setUserIcon accepts only exactly 1. A value of 2 would show active
                    // text next to an unchanged icon.
                    int  isOpenPP = (int)PrefXML.getPref(MyActivity.this,"isGooglePHP","key35",0);
                        if(isOpenPP == 0 ) {
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_2));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0,null));
                        }else {
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_3));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_3,null));
                        }
                    }
                    else  if(isvip == 2){
                        tv_dialoguserinfo_viptype.setText(getString(R.string.member_type_2));
                        int  isOpenPP = (int)PrefXML.getPref(MyActivity.this,"isGooglePHP","key35",0);

                        if(isOpenPP == 0 ) {
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_2));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0,null));
                        }else {
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_3));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_3,null));
                        }

                    }
                    else  if(isvip == 3){
                        // Level 3 always shows the active text and colour, whatever key35 holds.
                        tv_dialoguserinfo_viptype.setText(getString(R.string.member_type_3));
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_3));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_3,null));
                    }else  if(isvip == -1) {

                        // A non-empty key40 is added as an expiry line. With key40 = "X" the text
                        // becomes member_type_checkin, a newline, then "(" + str_expiryTime +
                        // "X)".
                        String cDate = (String) PrefXML.getPref(MyActivity.this, "isGooglePHP", "key40", "");
                        if (TextUtils.isEmpty(cDate))
                            tv_dialoguserinfo_viptype.setText(getString(R.string.member_type_checkin));
                        else
                            tv_dialoguserinfo_viptype.setText(getString(R.string.member_type_checkin) + "\n" + "(" + getString(R.string.str_expiryTime) + cDate + ")");

                        int isOpenPP = (int)PrefXML.getPref(MyActivity.this,"isGooglePHP","key35",0);
                        if(isOpenPP == 0 ) {
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_n_checkin));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0,null));
                        }else if(isOpenPP == 1) {
                            tv_dialoguserinfo_isvip.setText(getString(R.string.my_vip_desc_y_checkin));
                            tv_dialoguserinfo_isvip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_3,null));
                        }
                    }

                    AlertDialog.Builder builder=new   AlertDialog.Builder(MyActivity.this);
                    builder.setTitle(getString(R.string.str_userinfo));
                    builder.setView(dialoguserinfo_ll);
                    // The listener is empty; AlertDialog closes itself when any of its buttons is
                    // tapped.
                    builder.setNeutralButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });//普通按钮
                    builder.create().show();


                }

            }
        });

         // Assigned here, after the listeners above are set; setUserIcon first uses it from
         // onResume, which runs after onCreate.
         account_icon_iv = (ImageView) findViewById(R.id.account_icon_iv);


         ll_my_suggest_btn = (LinearLayout) findViewById(R.id.ll_my_suggest_btn);
        ll_my_suggest_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // The suggestion, agreement and privacy rows all check the network first and show
                // the same toast when offline.
                if(!Utils.isNet(MyActivity.this)){
                    Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.toast_suggest_no_network), Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent1 = new Intent(MyActivity.this, MySuggest.class);
                    startActivity(intent1);
                }

            }
        });


         ll_my_agreement_btn = (LinearLayout) findViewById(R.id.ll_my_agreement_btn);
        ll_my_agreement_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                if(!Utils.isNet(MyActivity.this)){
                    Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.toast_suggest_no_network), Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent1 = new Intent(MyActivity.this, MyAgreement.class);
                    // MyAgreement is shared; TYPE_Agreement 1 comes from the agreement row and 2
                    // from the privacy row.
                    intent1.putExtra("TYPE_Agreement",1);
                    startActivity(intent1);
                }



            }
        });

         ll_my_privacy_btn = (LinearLayout) findViewById(R.id.ll_my_privacy_btn);
        ll_my_privacy_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                if(!Utils.isNet(MyActivity.this)){
                    Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.toast_suggest_no_network), Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent1 = new Intent(MyActivity.this, MyAgreement.class);
                    intent1.putExtra("TYPE_Agreement",2);
                    startActivity(intent1);
                }
            }
        });

        ll_my_update_btn = (LinearLayout) findViewById(R.id.ll_my_update_btn);
        ll_my_update_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Logs the installed version code on each tap.
                Logger.i(TAG,"versioncode====="+Utils.getAppVersionCode(MyActivity.this));

                // When offline, the label goes back to the plain version name even if it had been
                // marked as new, so the red marker is lost until another check.
                if(!Utils.isNet(MyActivity.this)){

                    sw_info_tv.setText(Utils.getAppVersionName(MyActivity.this));
                    sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.vip_RadioButton_Normal,null));

                    Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.toast_suggest_no_network), Toast.LENGTH_SHORT).show();

                }else{

                        // isNewVersion wins over isNewVersion_filter. Only when both are false
                        // does the tap ask the server. That callback sets the filter flag and the
                        // label, and when there is no update it shows the my_sw_update_new_has_str
                        // toast.
                        if(isNewVersion) {
                            UpdateSW.showDialog(MyActivity.this);
                            TrackManager.track(ConstTracker.function_UpSW_Normal_dialog_open_fromMy,ConstTracker.tracker_Open);
                        }else if(isNewVersion_filter){
                            UpdateSWFilter.showDialog(MyActivity.this);
                            TrackManager.track(ConstTracker.function_UpSW_filter_dialog_open_fromMy,ConstTracker.tracker_Open);
                        }else{
                            new UpdateSWFilter(MyActivity.this).phpCheck(new UpdateSWFilter.MyCallback() {
                                           @Override
                                           public void onResult(boolean isNew) {
                                               if (isNew) {
                                                   UpdateSWFilter.showDialog(MyActivity.this);
                                                   isNewVersion_filter = true;
                                                   sw_info_tv.setText(MyActivity.this.getString(R.string.my_sw_update_new_info_str));
                                                   sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_200,null));
                                                   Logger.i("UpdateSWFilter","接收到的回调：True，显示弹窗");
                                               } else {
                                                   isNewVersion_filter = false;
                                                   Logger.i("UpdateSWFilter","接收到的回调：False，不显示弹窗");
                                                   sw_info_tv.setText(Utils.getAppVersionName(MyActivity.this));
                                                   sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.vip_RadioButton_Normal,null));
                                                   Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.my_sw_update_new_has_str), Toast.LENGTH_SHORT).show();
                                               }
                                           }
                            });
                        }

                }
            }
        });

        btn_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the literal "92" through to LoadPayOrCheckin.load unchanged.
                LoadPayOrCheckin.load(MyActivity.this,"92");
            }
        });


        ll_login_or_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the label text with the two strings; if it matches neither, the tap
                // does nothing.
                if(  MyActivity.this.getString(R.string.str_logout_click).equals(tv_login_status.getText().toString())){

                    new AlertDialog.Builder(MyActivity.this)
                            .setTitle(MyActivity.this.getString(R.string.dialog_title_if_logout))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(MyActivity.this.getString(R.string.dialog_logout), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Logout clears key35, key32, key39, key33 and key40. The
                                    // RESULT_REQUESTCODE2 branch of onActivityResult clears the
                                    // same set, so any new account key must be added in both
                                    // places.
                                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key35",0);

                                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key32","");
                                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key39","");

                                    tv_username_show.setText(MyActivity.this.getString(R.string.str_login_or_register));
                                    tv_login_status.setText(MyActivity.this.getString(R.string.str_login_click));

                                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key33",0);


                                    account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon,null));

                                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key40","");

                                }
                            })
                            .setNegativeButton(MyActivity.this.getString(R.string.save_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }else if( MyActivity.this.getString(R.string.str_login_click).equals(tv_login_status.getText().toString())){
                    Intent intent = new Intent(MyActivity.this, LoginActivity.class);
                    intent.putExtra("open_from",1);
                    startActivityForResult(intent,RESULT_REQUESTCODE);
                }
            }
        });


        // Sets the version label. Offline shows only the version name and leaves both flags false.
        if (!Utils.isNet(this)) {
            sw_info_tv.setText(Utils.getAppVersionName(this));
            sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.vip_RadioButton_Normal,null));
        }else {

            // The default of 1 means that with no stored value, any installed version code of 1 or
            // more counts as current.
            int getRemoteNormalVersionCode = (int) PrefXML.getPref(MyActivity.this, "xml_bridge", "xml_bridge_sw_up_normal_quest_code_key", 1);

        if(Utils.getAppVersionCode(this) < getRemoteNormalVersionCode){

            Toast.makeText(this, this.getString(R.string.my_sw_update_new_info_str), Toast.LENGTH_SHORT).show();
            sw_info_tv.setText(this.getString(R.string.my_sw_update_new_info_str));
            sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_200,null));

            // Setting isNewVersion means later taps on the update button open UpdateSW without a
            // network check.
            isNewVersion = true;
            isNewVersion_filter = false;
            // The label and flag are set on every creation, but the dialog opens only when
            // Utils.doDailyTask returns true for this key.
            if( Utils.doDailyTask(this, "xml_doDailyTask_key") )
            UpdateSW.showDialog(this);

        }else{

            sw_info_tv.setText(Utils.getAppVersionName(this));
            sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.vip_RadioButton_Normal,null));
            isNewVersion =  false;

            // Uses a different doDailyTask key from the branch above, so the two dialog gates are
            // counted apart. When the gate is closed, no filter check runs and isNewVersion_filter
            // stays false until the update button is tapped.
            if( Utils.doDailyTask(this, "xml_doDailyTask_UpdateSwFilter_key") ) {
                new UpdateSWFilter(MyActivity.this).phpCheck(new UpdateSWFilter.MyCallback() {
                    @Override
                    public void onResult(boolean isNew) {
                        if (isNew) {
                            UpdateSWFilter.showDialog(MyActivity.this);
                            isNewVersion_filter = true;
                            sw_info_tv.setText(MyActivity.this.getString(R.string.my_sw_update_new_info_str));
                            sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_200,null));
                            Logger.i("UpdateSWFilter","接收到的回调：True，显示弹窗");
                        } else {
                            isNewVersion_filter = false;
                            sw_info_tv.setText(Utils.getAppVersionName(MyActivity.this));
                            sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.vip_RadioButton_Normal,null));
                            Logger.i("UpdateSWFilter","接收到的回调：False，不显示弹窗");
                        }
                    }
                });
            }

        }

        }


         ll_my_remove_ad_btn = (LinearLayout) findViewById(R.id.ll_my_remove_ad_btn);

        // The ad-removal row shows only when ifAllowAd.getValue returns exactly 1.
        if(ifAllowAd.getValue(this) == 1)
            ll_my_remove_ad_btn.setVisibility(View.VISIBLE);
        else ll_my_remove_ad_btn.setVisibility(View.GONE);

        ll_my_remove_ad_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ShowAdRequestPage.loadAdRM(MyActivity.this);
            }
        });

    }


    @Override
    protected void onDestroy() {

        // Records the page exit before super.onDestroy, pairing with the enter event recorded in
        // onCreate.
        TrackManager.track(ConstTracker.page_MyActivity,ConstTracker.tracker_Exit);

        super.onDestroy();

    }


    /**
     * Shows a horizontal progress dialog that cannot be cancelled, then on a worker thread
     * downloads address into updata.apk in the app's files directory. After a 3-second pause it
     * goes back to the UI thread to install the file or show a failure toast. isNewVersion becomes
     * true after either outcome; an exception dismisses the dialog and shows the same failure
     * toast.
     */
    private void loadNewVersionProgress(final String address){

        final ProgressDialog pd;  // 进度条对话框

        pd = new ProgressDialog(MyActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  // 设置对话框样式为水平样式
        // Shows progress and maximum as whole megabytes, the units that getFileFromServer passes
        // to setMax and setProgress.
        pd.setProgressNumberFormat("%1d M/%2d M");
        // Cannot be cancelled or touched away, so only this method's dismiss calls close it.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(MyActivity.this.getString(R.string.my_update_dowloading_str));
        pd.show();

        new Thread() {
            @Override
            public void run() {
                try {

                    // getFileFromServer returns null for any response other than 200; that case is
                    // handled below as a failed install.
                    File file = getFileFromServer(new File(getFilesDir().getPath() + File.separator, "updata.apk"), address, pd);
                    // The pause runs on the worker thread, so it delays the install step without
                    // blocking the UI.
                    sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 下载完成安装 APK
                            if (file == null){

                                if (pd != null) {
                                    pd.dismiss();
                                }
                                Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.toast_install_failed), Toast.LENGTH_LONG).show();
                            }
                            else {
                                installApk(file);
                                if (pd != null) {
                                    pd.dismiss();  //结束掉进度条对话框
                                }
                            }
                            // Set after success and after the null case alike, so the update
                            // button then opens the UpdateSW dialog directly.
                            isNewVersion = true;


                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Catches anything thrown by the download or the sleep, including
                            // InterruptedException.
                            pd.dismiss();
                            Toast.makeText(MyActivity.this, MyActivity.this.getString(R.string.toast_install_failed), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Opens the package installer for a file by turning it into a content URI through FileProvider
     * with this authority, which must match a provider declared in the manifest. getUriForFile
     * throws IllegalArgumentException if the file lies outside that provider's configured paths.
     * FLAG_GRANT_READ_URI_PERMISSION lets the installer read the URI, and FLAG_ACTIVITY_NEW_TASK
     * starts it in its own task.
     */
    protected  void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置意图为可读
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Logger.i(TAG,"file---"+ file.getPath());

        //设置数据和类型
        intent.setDataAndType(FileProvider.getUriForFile(this,"cn.galdefen.dualsignal.fileprovider",file), "application/vnd.android.package-archive");
        //打开安装界面
        startActivity(intent);
    }


    private void installApk(){
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +File.separator+ Const.holder+File.separator, "updata.apk");

        if(!apkFile.exists()){
            return;
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }


    /**
     * 更新apk.
     */
    public static File getFileFromServer(File apk, String address, ProgressDialog pd) throws Exception {
        // Uses only its parameters, which is why it can be static. The connect timeout is 5000 ms.
        URL url = new URL(address);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {

            Log.i(TAG, "register conn.getResponseCode()------------------" + conn.getResponseCode());

            //获取到文件的大小
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();
            long l_start = System.currentTimeMillis();
            // FileOutputStream replaces any earlier updata.apk. The finally block closes the
            // streams even when a read fails, and the exception still goes up to the caller.
            FileOutputStream fos = new FileOutputStream(apk);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
            byte[] buffer = new byte[1024];
            int len;
            int total=0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total / 1024/ 1024);

            }
            } finally {
            fos.close();
            bis.close();
            is.close();
            }
            return apk;
        }else{

            Log.i(TAG, "register conn.getResponseCode()------------------" + conn.getResponseCode());

            // A response other than 200 gives null instead of an exception, and the caller shows
            // the install-failed toast.
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return is handled; a cancelled return from either screen leaves the
        // view as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_REQUESTCODE:
                    Logger.i(TAG,"onActivityResult执行了111");

                    // Reads key32 from preferences instead of from the result Intent, so it shows
                    // whatever name is stored when this runs.
                    String username = (String) PrefXML.getPref(this, "isGooglePHP", "key32", "");
                    tv_username_show.setText(username);
                    tv_login_status.setText(getString(R.string.str_logout_click));

                    setUserIcon();


                    break;
                case RESULT_REQUESTCODE2:
                    Logger.i(TAG,"onActivityResult执行了222");
                    // Same clearing as the logout dialog: keys 35, 32, 39, 33 and 40 are reset,
                    // and the name, label and icon go back to the logged-out state.
                    PrefXML.putPref(MyActivity.this, "isGooglePHP", "key35", 0);
                    PrefXML.putPref(MyActivity.this, "isGooglePHP", "key32", ""); // 账号状态清除
                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key39","");
                    tv_username_show.setText(MyActivity.this.getString(R.string.str_login_or_register));
                    tv_login_status.setText(MyActivity.this.getString(R.string.str_login_click));

                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key33",0);


                    account_icon_iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.usericon,null));

                    PrefXML.putPref(MyActivity.this,"isGooglePHP","key40","");

                    break;
            }
        }


    }

    /**
     * Posts postString on a new thread with 10-second connect and read timeouts, reads the whole
     * reply and parses it as JSON. It updates the label and isNewVersion through runOnUiThread and
     * stores versionurl and versioncode from the reply. A missing back_ifinsert, bad JSON or a
     * network error is caught and printed, and the screen is left unchanged.
     */
    public void checkAppVersion(final String postString) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://api.appserver.example/php/signaltest/getAppVersion_signal.php");
                    HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
                    httpConn.setDoOutput(true);
                    httpConn.setRequestMethod("POST");
                    httpConn.setConnectTimeout(10000);
                    httpConn.setReadTimeout(10000);

                    OutputStream outputStream = httpConn.getOutputStream();
                    // getBytes() encodes with the platform's default charset.
                    outputStream.write(postString.getBytes());
                    outputStream.flush();
                    outputStream.close();

                    int responseCode = httpConn.getResponseCode();//获取服务器的反馈，如果为200，那么服务器端执行成功

                    if (responseCode == HttpsURLConnection.HTTP_OK) { //服务器端运行完毕，并正常返回
                        Log.i(TAG, "register http.getResponseCode()------------------" + httpConn.getResponseCode());
                    } else {
                        Log.i(TAG, "register http.getResponseCode()------------------" + httpConn.getResponseCode());
                        httpConn.disconnect();
                        // A response other than 200 closes the connection and ends the thread
                        // without touching the UI.
                        return;
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    try {
                    // readLine drops line breaks, so a reply of several lines is joined into one
                    // string before JSON parsing; this does not change valid JSON.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    } finally {
                        reader.close();
                        httpConn.disconnect();
                    }

                    String returnResultString = response.toString();


                    if (TextUtils.isEmpty(returnResultString)) {  //如果返回空，那么就结束
                        return;
                    }

                    Log.i(TAG,"inSert returnResultString in register-------------"+returnResultString);

                    JSONObject jsonObject = new JSONObject(returnResultString);

                    // getInt throws JSONException when back_ifinsert is missing, which skips
                    // everything after it, including the version comparison.
                    returnResult = jsonObject.getInt("back_ifinsert");
                    if(jsonObject.has("back_versioncode"))
                    versioncode = jsonObject.getInt("back_versioncode");

                    // Example: a server versioncode of 12 against an installed 11 turns the label
                    // red and sets isNewVersion to true. A versioncode of 11 or lower resets the
                    // label and the flag.
                    if(versioncode > Utils.getAppVersionCode(MyActivity.this)){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyActivity.this,MyActivity.this.getString(R.string.my_sw_update_new_info_str), Toast.LENGTH_SHORT).show();
                                sw_info_tv.setText(MyActivity.this.getString(R.string.my_sw_update_new_info_str));
                                sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red_200,null));
                                isNewVersion =true;
                            }
                        });


                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sw_info_tv.setText(Utils.getAppVersionName(MyActivity.this));
                                sw_info_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.vip_RadioButton_Normal,null));
                                isNewVersion =false;
                            }
                        });
                    }

                    // Stored after the UI updates have been queued; nothing in this method reads
                    // versionurl afterwards.
                    if(jsonObject.has("back_versionurl"))
                     versionurl = jsonObject.getString("back_versionurl");



                    if (returnResult == 1) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                        return;

                    }

                    if(returnResult ==4){
                        return;

                        }

                } catch (Exception e) {
                    // Any failure along the way ends here, leaving the label as onCreate set it.
                    e.printStackTrace();
                }
            }
        }.start();
    }

}

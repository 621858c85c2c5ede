package cn.galdefen.dualsignal.other.inflatorbigfiles;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.list.MyAdapter;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.other.deviceinfo.utils.ThreadPoolUtils;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.CreateBigFile;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implements MyAdapter.OnShowItemClickListener so the adapter can report checkbox changes to
 * onShowItemClick, which keeps selectList in step with the rows the user checks.
 */
public class Inflatorbigfile extends AppCompatActivity implements MyAdapter.OnShowItemClickListener{

    private static final String TAG = "Inflatorbigfile";
    private TextView emptyView;
    private List<ItemBean> dataList;
    private MyAdapter adapter;
    private ListView mlistview;
    /**
     * True while the list is in multi-select mode. Because it is static, it is shared by every
     * instance of this screen; onBackPressed, onResume, onDestroy, the operate bar's back button
     * and message 3 set it back to false, and onCreate does not touch it.
     */
    private static boolean isShow = false;//是否显示选择按钮
    /**
     * Both are assigned by showOpervate. dismissOperate checks opreateView for null, so it does
     * nothing until the operate bar has been inflated at least once.
     */
    private LinearLayout rootView, opreateView;
    /**
     * Rows the user has checked, filled by onShowItemClick and by the check-all button. The batch
     * delete thread reads it, and message 3 removes these rows from dataList and then empties it.
     */
    private List<ItemBean> selectList;
    /**
     * Shared by the create and both delete flows. Whichever dialog was assigned last is
     * the one the handler dismisses.
     */
    private ProgressDialog pd;
    private LinearLayout ll_dong_permission_store_warn;
    /**
     * Scratch arrays that each list loader reallocates to the entry count. The rows the adapter
     * shows are the ItemBean objects built from them, collected in a separate local list before
     * being posted into dataList.
     */
    private String[] names,paths,sizes;
    /**
     * Static handler on the main looper. Worker threads and pool tasks use it to post dataList
     * changes, toasts, chart data and pd dismissals back to the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView str_ad_dong;
    /**
     * Set by the start button just before the worker thread starts. When it is true, the thread
     * sleeps five seconds before calling CreateBigFile. A value from XmlChange.changeAny other
     * than 0 or 1 leaves the previous click's value in place.
     */
    private boolean isPopInsertAd;
    /**
     * Shows str_ad_dong only when ads are allowed, the pop-ad config is on, the page's xml_bridge
     * flag is not 1, the level-0 key33 exemption does not apply and Utils.is_remove_ad is false;
     * otherwise it hides the label. onCreate calls it, and message 1 calls it again after the
     * start button has passed the same key name to XmlChange.changeAny.
     */
    private void refresh_str_ad_dong(){

        boolean config_ad_switch = OldCodeReNormal.ifPopAd(2);
        // Reads the same preference key name that the start button passes to XmlChange.changeAny;
        // a stored value of 1 hides the label.
        int fake_pay=(int)PrefXML.getPref(MyApplication.get(),"xml_bridge","xml_bridge_xmlchange_ad_insert_show_or_not_Inflatorbigfile",0);


        if(ifAllowAd.getValue(MyApplication.get())==1 && config_ad_switch ){



            if(fake_pay==1){
                str_ad_dong.setVisibility(View.GONE);
            }else{
                // Ava level 0 combined with key33 of 1, 2 or 3 hides the label. The start button
                // skips the interstitial on key33 of 1, 2 or 3 without looking at the level.
                if(Utils.get_ava_level(this)==0 && (
                        (int)PrefXML.getPref(this,"isGooglePHP","key33",0)==1 ||
                                (int)PrefXML.getPref(this,"isGooglePHP","key33",0)==2 || (int)PrefXML.getPref(this,"isGooglePHP","key33",0)==3)){
                    str_ad_dong.setVisibility(View.GONE);
                }else if(Utils.is_remove_ad(this)){

                    str_ad_dong.setVisibility(View.GONE);
                }else{
                    str_ad_dong.setVisibility(View.VISIBLE);
                }

            }

        }else{
            str_ad_dong.setVisibility(View.GONE);
        }



    }


    private PieChart chart;
    private LinearLayout start_inflator_ll;
    private EditText sub_bigfile_size_et;
    private EditText sub_bigfile_num_et;
    private TextView freesize_tv;
    private ImageView back_iv;
    private TextView fileunit_tv;

    /**
     * FHandler created in onCreate. Worker threads send it message 1 after creation, 2 after a
     * single-row delete and 3 after a batch delete.
     */
    private Handler showhandler;
    private TextView tv_store_permission_prompt_dong;
    /**
     * Directory that getDataListNew lists. onCreate builds it from
     * Const.otherPath_inflator_bigfile.
     */
    private File bigfileDir;

    /**
     * Request code for the ACTION_OPEN_DOCUMENT_TREE picker; onActivityResult matches it before
     * taking the persistable grant.
     */
    private static final int REQUEST_CODE_FOR_DIR = 43;
    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;


    /**
     * Builds the screen in order: the permission warning with a tappable link, the storage text,
     * views and lists, the handler, the SAF prompt, the adapter, the chart and the two click
     * listeners. dataList, selectList, bigfileDir, adapter and showhandler are assigned here, and
     * the first list load in onResume depends on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inflatorbigfile);


        TrackManager.track(ConstTracker.page_Inflatorbigfile,ConstTracker.tracker_Enter);

        ll_dong_permission_store_warn=findViewById(R.id.ll_dong_permission_store_warn);
        // Hides the warning bar once storage permission is granted. onResume repeats this check,
        // so coming back from the permission dialog or from settings updates the bar.
        if(IfTest.Store_checkPermission(this)){
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        }else{
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        }
        String text_warn_permission_store=getResources().getString(R.string.warn_permission_store_request_str);
        String text_link_permission_store=getResources().getString(R.string.text_link_key15);
        // Start of the link phrase inside the warning text. The colour span and the click span
        // below both cover from this index to this index plus the phrase length.
        int startIndexPermissionStore = text_warn_permission_store.indexOf(text_link_permission_store);
        SpannableString spannableStringPermissionStore = new SpannableString(text_warn_permission_store);
// 设置链接文字颜色
        spannableStringPermissionStore.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(this.getResources(),R.color.privacy_colorBlue,null)), startIndexPermissionStore, startIndexPermissionStore+text_link_permission_store.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
// 设置文字的单击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Uses request code 11, the code that onRequestPermissionsResult handles, as does
                // the start button's permission dialog.
                ActivityCompat.requestPermissions(Inflatorbigfile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(),R.color.purple_700,null));         //设置文字颜色
            }
        };
        TextView warn_permission_store_tv=findViewById(R.id.warn_permission_store_tv);
        spannableStringPermissionStore.setSpan(clickableSpan, startIndexPermissionStore, startIndexPermissionStore+text_link_permission_store.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan's onClick.
        warn_permission_store_tv.setMovementMethod(LinkMovementMethod.getInstance());
        warn_permission_store_tv.setText(spannableStringPermissionStore);

        freesize_tv=(TextView)findViewById(R.id.freesize_tv);
        // Starts the background size query early. It touches only freesize_tv, which is assigned
        // on the line above.
        setStoreInfo();

        start_inflator_ll=(LinearLayout)findViewById(R.id.start_inflator_ll);
        sub_bigfile_size_et=(EditText)findViewById(R.id.num_bigsize_et);
        sub_bigfile_num_et=(EditText)findViewById(R.id.num_bigfile_et);
        fileunit_tv=(TextView)findViewById(R.id.fileunit_tv);
        LinearLayout fileunit_layout=(LinearLayout) findViewById(R.id.fileunit_layout);
        mlistview=(ListView)findViewById(R.id.inflatorbigfile_lv);
        emptyView = (TextView) findViewById(R.id.noListData_datalist) ;
        mlistview.setEmptyView(emptyView);
        dataList=new ArrayList<ItemBean>();
        selectList =new ArrayList<ItemBean>();

        // dBPath is a field declared further down. bigfileDir is the File that the File-based
        // loader lists.
        dBPath = Const.otherPath_inflator_bigfile;
        bigfileDir = new File(dBPath);
        // FHandler calls Handler's no-argument constructor, so it binds to the looper of the
        // thread running onCreate, which is the main thread.
        showhandler=new FHandler(this);


        back_iv=(ImageView)findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        str_ad_dong=(TextView)findViewById(R.id.str_ad_dong);
        refresh_str_ad_dong();


        tv_store_permission_prompt_dong=(TextView)findViewById(R.id.tv_store_permission_prompt_dong);

        // From API 30, the prompt asking for the document tree appears when the tree is not yet
        // granted but storage permission is. Below API 30 it stays hidden, and onResume and
        // onActivityResult apply the same rule again.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){


            if(!Utils.isGrantSAF(this,"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){

            if(IfTest.Store_checkPermission(this)){
                tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
            }else{
                tv_store_permission_prompt_dong.setVisibility(View.GONE);
            }


            }else {
                tv_store_permission_prompt_dong.setVisibility(View.GONE);
            }






        }else{
            tv_store_permission_prompt_dong.setVisibility(View.GONE);
        }



        String text=getResources().getString(R.string.network_storelist_saf_prompt_tv);
        String text_link=getResources().getString(R.string.text_link_key10);
        int startIndex = text.indexOf(text_link);
        SpannableString spannableString = new SpannableString(text);
// 设置链接文字颜色
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(this.getResources(),R.color.privacy_colorBlue,null)), startIndex, startIndex+text_link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
// 设置文字的单击事件
        ClickableSpan clickableSpanmy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Initial location for the tree picker. EXTRA_INITIAL_URI exists from API 26,
                // which is why it is set behind the version check.
                Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FmySignalTest");
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // The persistable and prefix grant flags go with the picker request, so that
                // onActivityResult can keep access to the chosen tree and its descendants.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                }
                startActivityForResult(intent, REQUEST_CODE_FOR_DIR);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(),R.color.close_prompt_color,null));         //设置文字颜色
            }
        };

        spannableString.setSpan(clickableSpanmy, startIndex, startIndex+text_link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_store_permission_prompt_dong.setMovementMethod(LinkMovementMethod.getInstance());
        tv_store_permission_prompt_dong.setText(spannableString);


        // The adapter wraps dataList itself. Loaders therefore add to or clear dataList and call
        // notifyDataSetChanged; they never replace the list object.
        adapter = new MyAdapter(dataList,this);



        Utils.keyboardClose(Inflatorbigfile.this);
        chart = (PieChart) findViewById(R.id.pie_chart_inflatorbigfile);

        // Percent values together with the PercentFormatter set in setData make each slice show
        // its share of the two-slice total.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);

        chart.setDrawHoleEnabled(false);
        chart.setDrawCenterText(true);

        // Only starts the data load; setData posts the entries to the chart later from a pool
        // thread.
        setData();

        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The legend is drawn inside the chart area, top-left and vertical, in white so it shows
        // over the chart.
        l.setDrawInside(true);
        l.setEnabled(true);
        l.setTextColor(ResourcesCompat.getColor(this.getResources(),R.color.white,null));
        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(10f);


        fileunit_layout.setOnClickListener(new View.OnClickListener() {
            // Unit toggle state kept in the listener: with tag 1 a click sets the label to GB,
            // with tag 2 it sets MB. The worker thread reads fileunit_tv's text, not this tag, to
            // pick the unit.
            private int tag=1;
            @Override
            public void onClick(View v) {
                switch (tag){
                    case 1:
                        fileunit_tv.setText("GB");
                        tag=2;
                        break;
                    case 2:
                        fileunit_tv.setText("MB");
                        tag=1;
                        break;
                }
            }
        });


        // Start flow in order: permission gate, app folder creation, trial gate, ad decision,
        // progress dialog, usage count, then a worker thread that creates the files and sends
        // message 1.
        start_inflator_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Inflatorbigfile_start_btn,ConstTracker.tracker_Open);






                    // Without storage permission, a dialog offers the permission request with code
                    // 11, and the click returns before any progress dialog, usage count or thread
                    // is started.
                    if(!IfTest.Store_checkPermission(Inflatorbigfile.this)) {

                        new AlertDialog.Builder(Inflatorbigfile.this) .setTitle(Inflatorbigfile.this.getString(R.string.dialog_title_permission_stored_request_str))
                                .setMessage(Inflatorbigfile.this.getString(R.string.dialog_message_RequiredPermissionStore))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(Inflatorbigfile.this.getString(R.string.dialog_btn_permission_stored_open_str),  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityCompat.requestPermissions(Inflatorbigfile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);


                                    }
                                }) .setNegativeButton(Inflatorbigfile.this.getString(R.string.dialog_btn_permission_stored_back_str),  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        return;
                    }


                //在外部文件目录创建文件夹，为了方便文件管理，应该本程序在外部存储目录下都在这个文件夹下进行文件读/写
                if(IfTest.Store_checkPermission(Inflatorbigfile.this)){
                    // Storage permission is known to be granted here, because the branch above
                    // returns otherwise, so the app folders are created before any file is
                    // written.
                    Utils.creatAppFiles(Inflatorbigfile.this);
                }


                //试用次数是否已用完：0为已用完
                int level_tag;
                switch (Utils.get_ava_level(Inflatorbigfile.this)){
                    case 0:
                        level_tag=1;
                        break;
                    case 1:
                        level_tag=(int)PrefXML.getPref(Inflatorbigfile.this,"isGooglePoint","key0021",0)>=15?0:1;
                        break;
                    case 2:
                        level_tag=(int)PrefXML.getPref(Inflatorbigfile.this,"isGooglePoint","key0021",0)>=3?0:1;
                        break;
                    default:
                        level_tag=1;
                        break;
                }

                int ad_level=Utils.get_ad_level(Inflatorbigfile.this);


                // The trial-ended dialog appears only when level_tag is 0 and the ad level is
                // non-zero. It offers the pay or check-in page, a back button, or
                // ShowAdRequestPage, and the click returns without creating files.
                if(level_tag==0 && ad_level!=0){
                    new AlertDialog.Builder(Inflatorbigfile.this) .setTitle(Inflatorbigfile.this.getString(R.string.str_vip_banner_probation_end))
                            .setMessage(Inflatorbigfile.this.getString(R.string.dialog_message_test_inflatorbigfile_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                           .setPositiveButton(Inflatorbigfile.this.getString(R.string.str_vip),  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    LoadPayOrCheckin.load(Inflatorbigfile.this,"120");
                                }
                            }) .setNegativeButton(Inflatorbigfile.this.getString(R.string.dialog_confirm_btn_back),  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    ShowAdRequestPage.load(Inflatorbigfile.this);
                                }
                            })
                            .show();
                    return;
                }


                // Decides isPopInsertAd. A key33 of 1, 2 or 3, or Utils.is_remove_ad, skips the
                // ad. Otherwise the result of XmlChange.changeAny decides: 0 shows the
                // interstitial and sets the flag, and 1 clears it.
                if(ifAllowAd.getValue(MyApplication.get())==1 && OldCodeReNormal.ifPopAd(2)) {
                    int key33=(int)PrefXML.getPref(Inflatorbigfile.this,"isGooglePHP","key33",0);

                    if(key33==1 || key33==2 || key33==3){
                        isPopInsertAd=false;
                    }else if(Utils.is_remove_ad(Inflatorbigfile.this)){
                        isPopInsertAd=false;
                    }else{
                        int show_or_not=XmlChange.changeAny(Inflatorbigfile.this,"xml_bridge_xmlchange_ad_insert_show_or_not_Inflatorbigfile",1);
                        if(show_or_not==0){

                            isPopInsertAd=true;

                            ShowInsertAd.showInsertVideoStatic(Inflatorbigfile.this,81,null);

                        }else if(show_or_not==1){
                            isPopInsertAd=false;
                        }
                    }
                }else{
                    isPopInsertAd=false;
                }


                // Cancelable with the back key but not by touching outside. There is no cancel
                // listener, so cancelling it does not stop the worker thread.
                pd = new ProgressDialog(Inflatorbigfile.this);
                //设置进度条风格，风格为圆形，旋转的
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                //设置ProgressDialog 标题
                pd.setTitle(Inflatorbigfile.this.getString(R.string.refreshDialogTitle));
                //设置ProgressDialog 提示信息
                pd.setMessage(Inflatorbigfile.this.getString(R.string.refresh2DialogDisc));
                //设置ProgressDialog 标题图标
                pd.setIcon(R.mipmap.ic_launcher);
                //设置ProgressDialog 的进度条是否不明确
                pd.setIndeterminate(false);
                //设置ProgressDialog 是否可以按退回按键取消
                pd.setCancelable(true);
                //设置点击进度对话框外的区域对话框不消失
                pd.setCanceledOnTouchOutside(false);

                pd.show();


                // The use is counted here, before creation runs and whether or not parsing later
                // succeeds.
                ToolsServer.addUseCount(Inflatorbigfile.this,"key0021");

                // Runs creation off the UI thread. A parse failure dismisses pd through
                // mainHandler and ends the thread without sending message 1.
                new Thread(){

                    @Override
                    public void run() {


                        String temp_size_str=sub_bigfile_size_et.getText().toString();
                        int size_sub;
                        // A blank size means 1. Example: "" gives 1 and "20" gives 20, while "2.5"
                        // throws NumberFormatException, so pd is dismissed and nothing is created.
                        if(temp_size_str==null || temp_size_str.trim().equals("")){
                            size_sub=1;
                        }else{
                            try {
                                size_sub=Integer.parseInt(temp_size_str);
                            } catch (NumberFormatException e) {
                                mainHandler.post(() -> { if (null !=pd) pd.dismiss(); });
                                return;
                            }
                        }

                        String temp_num_str=sub_bigfile_num_et.getText().toString();
                        int num_sub;
                        // The count follows the same rule: blank text gives 1 and non-integer text
                        // ends the thread.
                        if(temp_num_str==null || temp_num_str.trim().equals("")){
                            num_sub=1;
                        }else{
                            try {
                                num_sub=Integer.parseInt(temp_num_str);
                            } catch (NumberFormatException e) {
                                mainHandler.post(() -> { if (null !=pd) pd.dismiss(); });
                                return;
                            }
                        }


                        // Any label text other than exactly GB selects MB.
                        CreateBigFile.FileUnit unit= CreateBigFile.FileUnit.MB;
                        String temp_str=fileunit_tv.getText().toString();
                        if(temp_str.equals("GB")){
                            unit= CreateBigFile.FileUnit.GB;
                        }else {
                            unit= CreateBigFile.FileUnit.MB;
                        }

                        // When the interstitial was requested, creation is delayed by five
                        // seconds; an interrupt only prints the stack trace, and creation
                        // continues.
                        if(isPopInsertAd){
                            try {
                                Thread.sleep(5*1000);//需要处理子线程延迟
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                        // Blocks this thread until CreateBigFile returns; message 1 is sent once
                        // createFile has returned.
                        new CreateBigFile().createFile(num_sub,size_sub, unit);

                        // Message 1 does not read msg.obj; only what selects the branch.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = "AA";
                        showhandler.sendMessage(msg);
                    }

                }.start();







            }
        });


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        switch (requestCode) {
            // 单独处理存储
            case 1:
                if (IfTest.Store_checkPermission(this)) {
                    Logger.i(TAG, "-----STORAGE 同意---onActivityResult--");

                    Utils.creatAppFiles(getBaseContext());

                }
                break;
        }

        if (resultData != null && resultCode== Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_DIR) {
                Logger.i(TAG, "执行了");

                ContentResolver cr = getContentResolver();
                Uri uri = resultData.getData();


                // Keeps only the read and write bits of the returned flags, because
                // takePersistableUriPermission accepts just those modes.
                cr.takePersistableUriPermission(uri, resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                Logger.i(TAG, "执行了uri---"+uri);

                // The prompt is hidden once the fixed tree reports as granted. If the user picked
                // some other folder, the check still fails and the prompt stays visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    if(!Utils.isGrantSAF(getApplicationContext(),"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){

                        tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);

                    }else {
                        tv_store_permission_prompt_dong.setVisibility(View.GONE);
                    }

                } else {
                    tv_store_permission_prompt_dong.setVisibility(View.GONE);

                }
            }
        }


    }


    /**
     * Queries storage sizes on a ThreadPoolUtils thread, then builds the two-slice pie on the main
     * thread through mainHandler. Called from onCreate and from messages 1, 2 and 3 after files
     * change.
     */
    private void setData() {

        ThreadPoolUtils.getInstance().execute(() -> {
            // From API 26, StorageStatsManager gives figures for the default volume, and its
            // getters return 0 on the caught errors. The StatFs getters read
            // Environment.getExternalStorageDirectory().
            long systemAvailable = getSystemAvailableSize();
            long systemTotalSize = getSystemTotalSize();
            long sdAvailable = getSdAvailableSize();
            long sdTotalSize = getSdTotalSize();
            mainHandler.post(() -> {


                long mFreeMemory = systemAvailable;
                long mTotalMemory = systemTotalSize;
                // Matches the text line: below API 29 the chart uses the StatFs figures of
                // external storage instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    mFreeMemory = sdAvailable;
                    mTotalMemory = sdTotalSize;
                }

                ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
                ArrayList<Integer> colors=new ArrayList<Integer>();
                entries.add(new PieEntry(mFreeMemory, getString(R.string.str_inflatorbigfile_free_store)));
                colors.add(Color.parseColor("#2dcc70"));


                // The used slice is total minus free. Example: total 128,000,000,000 and free
                // 48,000,000,000 give used 80,000,000,000, so the slices read 37.5% and 62.5%.
                entries.add(new PieEntry(mTotalMemory - mFreeMemory, getString(R.string.str_inflatorbigfile_used_store)));
                colors.add(Color.parseColor("#f1c40f"));

                PieDataSet dataSet = new PieDataSet(entries, "");

                // A 3-pixel gap separates the slices, and a tapped slice is pushed out by 5.
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);

                dataSet.setColors(colors);

                PieData data = new PieData(dataSet);
                // PercentFormatter built with the chart follows the chart's percent mode, which
                // onCreate turns on with setUsePercentValues.
                data.setValueFormatter(new PercentFormatter(chart));
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                chart.setData(data);

                chart.invalidate();
            });
        });
    }




    /**
     * Directory path string taken from Const in onCreate; bigfileDir is built from it.
     */
    private String dBPath;
    /**
     * Reads the File listing in the background and hands the rows to dataList on the UI thread,
     * then binds the adapter and the click handlers. The returned list is always empty.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>
    {


        @Override
        protected void onPreExecute() {

        }
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
            getDataListNew();

            return list;
        }
        /**
         * Runs on the main thread after the load. The addAll that getDataListNew posted during
         * doInBackground is queued on the same main looper first, so dataList is already filled
         * when the listeners are attached. Each refresh sets the adapter and the listeners again,
         * replacing the previous ones.
         */
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            mlistview.setAdapter(adapter);  //为ListView绑定适配器
            adapter.setOnShowItemClickListener(Inflatorbigfile.this);//必须放在setAdapter方法后面
            //为ListView的中的Item注册长按事件
            mlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                // A long press enters multi-select: every row gets its show flag, the operate bar
                // is added, and long clicks stay disabled until a reset path turns them back on. A
                // long press while isShow is already true returns false and changes nothing.
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if(isShow){
                        //如果已经处于显示状态，则返回
                        return false;
                    }
                    isShow=true;
                    //遍历所有item数据，更改其显示状态
                    for(ItemBean bean:dataList){
                        bean.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    /*
                     * 设置在选择的过程中取消长按监听
                     */
                    mlistview.setLongClickable(false);
                    return true;
                }
            });


            mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                    // In select mode a tap only flips the row's checked flag and redraws; it does
                    // not add to or remove from selectList itself.
                    if(isShow){
                        //动态刷新一下数据
                        ItemBean bean= dataList.get(position);
                        if( bean.isChecked()){
                            bean.setChecked(false);
                        }else{
                            bean.setChecked(true);
                        }
                        //并刷新LisView
                        adapter.notifyDataSetChanged();


                    } else {

                        String myfilepath;
                        // Outside select mode the row path is a plain file path here. The title is
                        // the name up to its last dot; for example big_01.dat gives big_01.
                        myfilepath=dataList.get(position).getPath();


                        String fileName=new File(myfilepath).getName();

                        AlertDialog.Builder builder = new AlertDialog.Builder(Inflatorbigfile.this);
                        builder.setTitle(fileName.substring(0,fileName.lastIndexOf(".")));

                        // 添加列表
                        builder.setItems(Inflatorbigfile.this.getResources().getStringArray(R.array.ItemArrayInDataListInflatorBigFile), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int option) {

                                // Option 0 is delete. Other indexes of the item array fall through
                                // and just close the dialog.
                                switch (option) {
                                    case 0:

                                        TrackManager.track(ConstTracker.function_Inflatorbigfile_delete,ConstTracker.tracker_Open);

                                        AlertDialog.Builder  builder2=new AlertDialog.Builder(Inflatorbigfile.this);
                                        builder2.setTitle(getString(R.string.dialog_title_confirm_del_str));
                                        builder2.setMessage(getString(R.string.dialog_inflator_del_confirm));
                                        builder2.setIcon(android.R.drawable.ic_dialog_info);
                                        builder2.setPositiveButton(getString(R.string.dialog_confirm_btn_ok),new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The single-row delete gets its own progress dialog
                                                // in pd, and message 2 dismisses it.
                                                pd = new ProgressDialog(Inflatorbigfile.this);
                                                //设置进度条风格，风格为圆形，旋转的
                                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                //设置ProgressDialog 标题
                                                pd.setTitle(getString(R.string.refreshDialogTitle));
                                                //设置ProgressDialog 提示信息
                                                pd.setMessage(getString(R.string.refresh2DialogDisc));
                                                //设置ProgressDialog 标题图标
                                                pd.setIcon(R.mipmap.ic_launcher);
                                                //设置ProgressDialog 的进度条是否不明确
                                                pd.setIndeterminate(false);
                                                //设置ProgressDialog 是否可以按退回按键取消
                                                pd.setCancelable(true);
                                                //设置点击进度对话框外的区域对话框不消失
                                                pd.setCanceledOnTouchOutside(false);

                                                pd.show();


                                                new Thread(){

                                                    @Override
                                                    public void run() {

                                                        // The path is read through the captured position on
                                                        // this thread, before the UI-thread removal posted
                                                        // below. The return value of delete is not checked.
                                                        File file=new File( dataList.get(position).getPath());
                                                        file.delete();
                                                        // The row is removed by the position captured when
                                                        // the item was clicked, on the UI thread,
                                                        // before message 2 triggers the refresh.
                                                        mainHandler.post(() -> { dataList.remove(position); adapter.notifyDataSetChanged(); });


                                                        Message msg = Message.obtain();
                                                        msg.what = 2;
                                                        msg.obj = "AA";
                                                        showhandler.sendMessage(msg);
                                                    }

                                                }.start();




                                            }
                                        });
                                        builder2.setNegativeButton(getString(R.string.dialog_confirm_btn_back),new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder2.show();
                                        break;
                                }








                                dialog.dismiss();
                            }
                        });

                        builder.show();



                    }
                }
            });

        }
    }




    /**
     * SAF loader for API 30 and up when the fixed tree is granted. It lists the children of a
     * fixed folder through the ContentResolver, builds ItemBean rows whose path is a document URI,
     * sorts them and posts them into dataList on the main thread.
     */
    private void getDataListNewSAF(){

        ContentResolver resolver=getContentResolver();
        // uri is the tree-root document used to build child document URIs; childrenUri2 is the
        // children listing of a subfolder inside the same tree.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest");
        Uri childrenUri2= Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest%2Fother%2Fbigfile/children");
        // The query asks for four columns: document id, display name, size and last modified. The
        // loop reads them by index 0 to 3 in that order.
        Logger.i(TAG, "childrenUri2---"+childrenUri2);
        //通过ContentResolver查询此uri下所有的数据


        Cursor cursor = resolver.query(childrenUri2, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null);

        List<ItemBean> loaded = new ArrayList<ItemBean>();
        try {

            // A null cursor or an empty listing returns early. The finally block still closes the
            // cursor and nothing is posted, so dataList stays empty after the clear done by
            // onResume or message 1.
            if (cursor == null) {

                Logger.i(TAG, "cursor == null");
                return ;
            }

            if (cursor.getCount()==0) {

                Logger.i(TAG, "cursor.getCount == 0");
                return ;
            }
            names = new String[cursor.getCount()];
            paths = new String[cursor.getCount()];
            sizes = new String[cursor.getCount()];
            long[] lasts = new long[cursor.getCount()];

            int a=0;
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                Logger.i(TAG, "222=name=="+name);
                // The display name without its last extension; for example a.b.bin gives a.b.
                names[a] = name.substring(0,name.lastIndexOf("."));

                Logger.i(TAG, "333=name=="+names[a]);

                //子文件的Uri
                Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                // Document URI built from the tree and the child id. Tap, delete and name lookups
                // parse this string back with Uri.parse.
                paths[a] = uri2.toString();

                Logger.i(TAG, "333=uri2=="+paths[a]);

                lasts[a] = cursor.getLong(3);
                Logger.i(TAG, "333=last=="+lasts[a]);


                try {
                    // If reading or formatting the size throws, the row shows unknow instead.
                    long mLen=cursor.getLong(2);
                    sizes[a] = Utils.FormetFileSize(mLen);

                    Logger.i(TAG, "333=size=="+sizes[a]);


                } catch (Exception e) {
                    sizes[a] = "unknow";
                }


                // The six-argument constructor also stores the last-modified time; the File loader
                // uses the five-argument form.
                loaded.add(new ItemBean(names[a], paths[a], sizes[a],lasts[a],false,false));

                a++;
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            Logger.i(TAG, "cursor.close()执行了");
        }


        Logger.i(TAG, "start");
        // Sorted by ItemBean's natural ordering, unlike the File loader, which orders by
        // lastModified itself.
        Collections.sort(loaded);
        mainHandler.post(() -> { dataList.addAll(loaded); adapter.notifyDataSetChanged(); });


        Logger.i(TAG, "end");

    }


    /**
     * File loader: lists bigfileDir, sorts the files by lastModified in ascending order, then
     * walks from the end so rows are added newest first, and posts them into dataList on the main
     * thread. A null listing, such as a missing directory, returns without posting.
     */
    private void getDataListNew()
    {
        //但如果需要很多的文件数据，则优选listFiles
        File[] files = bigfileDir.listFiles();
        if (files == null) {
            return;
        }

        names = new String[files.length];
        paths = new String[files.length];
        sizes = new String[files.length];


        //按文件修改时间排序
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File o1, File o2) {
                // The order comes from the sign of the difference. Example: times 2000 and 1000
                // give 1, so the older file sorts first.
                final long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
            @Override
            public boolean equals(Object obj) {
                return true;
            }

        });

        //从新到旧
        List<ItemBean> loaded = new ArrayList<ItemBean>();
        // Walking backwards turns the ascending sort into newest first. Example: files sorted as
        // t=1, t=2, t=3 are added as t=3, t=2, t=1.
        for (int a = files.length - 1; a >-1; a--) {
            String name = files[a].getName();
            names[a] = name.substring(0,name.lastIndexOf("."));
            paths[a] = files[a].getPath();


            // Size text comes from Utils.getAutoFileOrFilesSize on the path; the SAF loader
            // formats the size column with Utils.FormetFileSize instead.
            sizes[a] = Utils.getAutoFileOrFilesSize(paths[a]);

            loaded.add(new ItemBean(names[a], paths[a], sizes[a],false,false));

        }
        // Posted so that dataList changes on the UI thread, the thread the adapter reads it on.
        mainHandler.post(() -> { dataList.addAll(loaded); adapter.notifyDataSetChanged(); });
    }



    /**
     * Computes six size strings on a pool thread, then sets freesize_tv on the main thread. Called
     * from onCreate and from messages 1, 2 and 3.
     */
    public void setStoreInfo(){

        ThreadPoolUtils.getInstance().execute(() -> {
            String systemAvailable_str = getSystemAvailableSize_unit();
            String systemUsed_str = getSystemUsedSize_unit();
            String systemTotalSize_str = getSystemTotalSize_unit();


            String sdAvailable_str = getSdAvaiableSize_unit();
            String sdUsed_str = getSdUsedSize_unit();
            String sdTotalSize_str = getSdTotalSize_unit();

            mainHandler.post(() -> {

                // The text line switches sources at API 29, as the chart above does.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    freesize_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + systemAvailable_str
                            + " | "
                            + getString(R.string.str_inflatorbigfile_used_store_sub) + systemUsed_str
                            + " |  "
                            + getString(R.string.str_inflatorbigfile_total_store_sub) + systemTotalSize_str);
                }else{


                    freesize_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + sdAvailable_str
                            + " | "
                            + getString(R.string.str_inflatorbigfile_used_store_sub) + sdUsed_str

                            + " |  "
                            + getString(R.string.str_inflatorbigfile_total_store_sub) + sdTotalSize_str);
                }

            });
        });






    }

    /**
     * Total bytes of the default volume from StorageStatsManager. The caught errors, including
     * NoClassDefFoundError where the class is absent, give 0.
     */
    public long getSystemTotalSize() {

        long d = 0;
        try {
            StorageStatsManager storageStatsManager = getSystemService(StorageStatsManager.class);
            UUID uuid = StorageManager.UUID_DEFAULT;
            /*
             * total size of the volume in bytes.
             */
            long totalSize = storageStatsManager.getTotalBytes(uuid);

            d=totalSize;
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
            return 0;
        }
        return d;
    }

    /**
     * The same total as getSystemTotalSize, scaled in steps of 1000. Example: 128,000,000,000
     * bytes is still at least 1000 after dividing by 1000 twice, so the GB branch passes 128.0 to
     * Utils.formatDouble. On a caught error it returns the text "null".
     */
    public String getSystemTotalSize_unit() {

        String str = "null";

        try {
            StorageStatsManager storageStatsManager = getSystemService(StorageStatsManager.class);
            UUID uuid = StorageManager.UUID_DEFAULT;
            /*
             * total size of the volume in bytes.
             */
            long totalSize = storageStatsManager.getTotalBytes(uuid);

            if(totalSize<1000){
                str=totalSize+"B";
            }else if(totalSize/1000<1000){
                str=Utils.formatDouble(1,(double)totalSize/1000)+"KB";
            }else if(totalSize/1000/1000<1000){
                str=Utils.formatDouble(1,(double)totalSize/1000/1000)+"MB";
            }else{
                str=Utils.formatDouble(1,(double)totalSize/1000/1000/1000)+"GB";
            }
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }


    /**
     * Used space is the default volume's total minus its free bytes, scaled in the same steps of
     * 1000 as the total. On a caught error it returns the text "null".
     */
    public String getSystemUsedSize_unit() {

        String str = "null";

        try {
            StorageStatsManager storageStatsManager = getSystemService(StorageStatsManager.class);
            UUID uuid = StorageManager.UUID_DEFAULT;
            /*
             * total size of the volume in bytes.
             */
            long totalSize = storageStatsManager.getTotalBytes(uuid);
            long freeSize = storageStatsManager.getFreeBytes(uuid);

            long usedSize= totalSize-freeSize;

            if(usedSize<1000){
                str=usedSize+"B";
            }else if(usedSize/1000<1000){
                str=Utils.formatDouble(1,(double)usedSize/1000)+"KB";
            }else if(usedSize/1000/1000<1000){
                str=Utils.formatDouble(1,(double)usedSize/1000/1000)+"MB";
            }else{
                str=Utils.formatDouble(1,(double)usedSize/1000/1000/1000)+"GB";
            }
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }

    /**
     * Free bytes of the default volume; the caught errors give 0, as in getSystemTotalSize.
     */
    public long getSystemAvailableSize() {

        long d = 0;
        try {

            StorageStatsManager storageStatsManager = getSystemService(StorageStatsManager.class);
            UUID uuid = StorageManager.UUID_DEFAULT;
            /*
             * free size of the volume in bytes.
             * 磁盘剩余空间
             */
            long freeSize = storageStatsManager.getFreeBytes(uuid);
            d=freeSize;

        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
            return 0;
        }
        return d;
    }

    /**
     * The free bytes scaled with the 1000-step branches; for example 500 bytes gives 500B and
     * 48,000,000,000 gives the GB branch.
     */
    public String getSystemAvailableSize_unit() {

        String str = "null";

        try {

            StorageStatsManager storageStatsManager = getSystemService(StorageStatsManager.class);
            UUID uuid = StorageManager.UUID_DEFAULT;
            /*
             * free size of the volume in bytes.
             * 磁盘剩余空间
             */
            long freeSize = storageStatsManager.getFreeBytes(uuid);

            if(freeSize<1000){
                str=freeSize+"B";
            }else if(freeSize/1000<1000){
                str=Utils.formatDouble(1,(double)freeSize/1000)+"KB";
            }else if(freeSize/1000/1000<1000){
                str=Utils.formatDouble(1,(double)freeSize/1000/1000)+"MB";
            }else{
                str=Utils.formatDouble(1,(double)freeSize/1000/1000/1000)+"GB";
            }
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }



    /**
     * StatFs total is block count times block size; for example 16,777,216 blocks of 4096 bytes
     * give 68,719,476,736.
     */
    public long getSdTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long totalSize = totalBlocks * blockSize;

        return totalSize;
    }

    /**
     * StatFs strings scale in steps of 1024, while the StorageStatsManager strings use 1000.
     * Example: 68,719,476,736 bytes becomes 64 GB here but about 68.7 GB in the 1000-step getters.
     */
    public String getSdTotalSize_unit() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long totalSize = totalBlocks * blockSize;

        String str="null";

        if(totalSize<1024){
            str=totalSize+"B";
        }else if(totalSize/1024<1024){
            str=Utils.formatDouble(1,(double)totalSize/1024)+"KB";
        }else if(totalSize/1024/1024<1024){
            str=Utils.formatDouble(1,(double)totalSize/1024/1024)+"MB";
        }else{
            str=Utils.formatDouble(1,(double)totalSize/1024/1024/1024)+"GB";
        }

        return str;
    }

    /**
     * Used space is total blocks minus available blocks, each multiplied by the block size, then
     * scaled in steps of 1024.
     */
    public String getSdUsedSize_unit() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long totalSize = totalBlocks * blockSize;

        long availableBlocks = stat.getAvailableBlocksLong();
        long availableSize = availableBlocks * blockSize;
        long usedSize=totalSize-availableSize;


        String str="null";

        if(usedSize<1024){
            str=usedSize+"B";
        }else if(usedSize/1024<1024){
            str=Utils.formatDouble(1,(double)usedSize/1024)+"KB";
        }else if(usedSize/1024/1024<1024){
            str=Utils.formatDouble(1,(double)usedSize/1024/1024)+"MB";
        }else{
            str=Utils.formatDouble(1,(double)usedSize/1024/1024/1024)+"GB";
        }

        return str;
    }

    /**
     * Available bytes are available blocks times the block size.
     */
    public long getSdAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableSize = availableBlocks * blockSize;

        return availableSize;
    }

    /**
     * The available bytes scaled with the 1024-step branches, paired with getSdUsedSize_unit and
     * getSdTotalSize_unit below API 29.
     */
    public String getSdAvaiableSize_unit() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableSize = availableBlocks * blockSize;

        String str="null";

        if(availableSize<1024){
            str=availableSize+"B";
        }else if(availableSize/1024<1024){
            str=Utils.formatDouble(1,(double)availableSize/1024)+"KB";
        }else if(availableSize/1024/1024<1024){
            str=Utils.formatDouble(1,(double)availableSize/1024/1024)+"MB";
        }else{
            str=Utils.formatDouble(1,(double)availableSize/1024/1024/1024)+"GB";
        }

        return str;
    }



    /**
     * 显示操作布局
     */
    private void showOpervate(){
        // Inflates the operate bar into menu_select_list_ll with the slide-in animation and wires
        // its back, select and delete buttons; the move button is hidden. Each call adds a new
        // bar, and the long-press handlers call it only when isShow was false.
        LayoutInflater mInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView= (LinearLayout) findViewById(R.id.menu_select_list_ll);
        opreateView=(LinearLayout) mInflater.inflate(R.layout.opreate_view, null);
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.operate_in);

        opreateView.setAnimation(animation);
        rootView.addView(opreateView);

        //布局中三个Button的点击事件

        TextView back=(TextView) opreateView.findViewById(R.id.operate_back);
        TextView delete=(TextView) opreateView.findViewById(R.id.operate_delete);
        TextView move= opreateView.findViewById(R.id.operate_movetostore);
        move.setVisibility(View.GONE);
        final TextView select=(TextView) opreateView.findViewById(R.id.operate_select);
        select.setText(getString(R.string.list_operate_checkall_Str));



        // Back leaves select mode with the same reset steps that onBackPressed uses.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //返回后，恢复所有数据的初始值
                if(isShow){
                    selectList.clear();
                    for(ItemBean bean:dataList){
                        bean.setChecked(false);
                        bean.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow=false;
                    mlistview.setLongClickable(true);
                    dismissOperate();
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's own text holds the state. With the check-all label, it checks every
                // unchecked row, adds it to selectList and switches to the inverse label. With the
                // inverse label, it unchecks every row, empties selectList and switches back.
                if(getString(R.string.list_operate_checkall_Str).equals(select.getText().toString())){
                    //全选
                    for(ItemBean bean:dataList){
                        if(!bean.isChecked()){
                            bean.setChecked(true);
                            if(!selectList.contains(bean)){
                                selectList.add(bean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    select.setText(getString(R.string.list_operate_inverse_Str));
                }else if(getString(R.string.list_operate_inverse_Str).equals(select.getText().toString())){
                    //反选
                    for(ItemBean bean:dataList){
                        bean.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    select.setText(getString(R.string.list_operate_checkall_Str));
                }
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Inflatorbigfile_delete_from_bottom,ConstTracker.tracker_Open);



                // An empty selection shows a toast and opens no dialog.
                if(selectList !=null && selectList.size()>0){
                    AlertDialog.Builder builder2=new AlertDialog.Builder(Inflatorbigfile.this);
                    builder2.setTitle(Inflatorbigfile.this.getString(R.string.dialog_title_confirm_del_str));
                    builder2.setMessage(Inflatorbigfile.this.getString(R.string.dialog_inflator_del_confirm));
                    builder2.setIcon(android.R.drawable.ic_dialog_info);
                    builder2.setPositiveButton(Inflatorbigfile.this.getString(R.string.dialog_confirm_btn_ok),new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            pd = new ProgressDialog(Inflatorbigfile.this);
                            //设置进度条风格，风格为圆形，旋转的
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            //设置ProgressDialog 标题
                            pd.setTitle(getString(R.string.refreshDialogTitle));
                            //设置ProgressDialog 提示信息
                            pd.setMessage(getString(R.string.refresh2DialogDisc));
                            //设置ProgressDialog 标题图标
                            pd.setIcon(R.mipmap.ic_launcher);
                            //设置ProgressDialog 的进度条是否不明确
                            pd.setIndeterminate(false);
                            //设置ProgressDialog 是否可以按退回按键取消
                            pd.setCancelable(true);
                            //设置点击进度对话框外的区域对话框不消失
                            pd.setCanceledOnTouchOutside(false);

                            pd.show();

                            //删除已经处于被选择的数据集合


                            new Thread(){

                                @Override
                                public void run() {

                                    // Uses SAF deletes when on API 30 and up with the tree
                                    // granted, the same condition under which the list was loaded
                                    // with document URIs; otherwise the paths are treated as file
                                    // paths.
                                    if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && Utils.isGrantSAF(Inflatorbigfile.this.getApplicationContext(),"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){

                                        List<ItemBean> failed = new ArrayList<ItemBean>();
                                        for(int i=0;i<selectList.size();i++){

                                            try {
                                                Uri uri = Uri.parse(selectList.get(i).getPath());
                                                DocumentsContract.deleteDocument(getContentResolver(), uri);
                                            } catch (FileNotFoundException e) {
                                                // A failed SAF delete posts a toast and is
                                                // recorded, and the loop moves on. Message 3 is
                                                // still sent after the loop.
                                                failed.add(selectList.get(i));
                                                mainHandler.post(() -> Toast.makeText(getApplicationContext(),Inflatorbigfile.this.getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show());
                                            }

                                        }

                                        Message msg = Message.obtain();
                                        msg.what = 3;
                                        msg.obj = failed;
                                        // The failed rows travel as msg.obj, so message 3 can drop
                                        // them from selectList before removing the remaining
                                        // selected rows from dataList.
                                        showhandler.sendMessage(msg);

                                    }else{

                                        for(int i=0;i<selectList.size();i++){

                                            File file=new File( selectList.get(i).getPath());
                                            file.delete();

                                        }

                                        // In the File branch msg.obj is a String, not a List, so
                                        // message 3 treats the whole selection as deleted; the
                                        // return values of delete are not checked.
                                        Message msg = Message.obtain();
                                        msg.what = 3;
                                        msg.obj = "AA";
                                        showhandler.sendMessage(msg);
                                    }


                                }

                            }.start();



                        }
                    });
                    builder2.setNegativeButton(getString(R.string.list_operater_back_str),new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder2.show();

                }else{
                    Toast.makeText(Inflatorbigfile.this, getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 隐藏操作布局
     */
    private void dismissOperate(){
        // Removes the bar that the latest showOpervate added; before the first showOpervate it
        // does nothing.
        if(opreateView !=null){
            Animation animation= AnimationUtils.loadAnimation(this,R.anim.operate_out);
            opreateView.setAnimation(animation);
            rootView.removeView(opreateView);
        }
    }



    /**
     * Refreshes the permission bar and the SAF prompt, then either leaves select mode or reloads
     * the list. The reload clears dataList and starts the loader that matches the API level and
     * tree grant; without storage permission the list stays empty.
     */
    @Override
    public  void onResume(){

        if(IfTest.Store_checkPermission(this)){
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        }else{
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        }




        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            if(Utils.isGrantSAF(this,"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){
                tv_store_permission_prompt_dong.setVisibility(View.GONE);
            }else{

                if(IfTest.Store_checkPermission(this)){
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                }else{
                    tv_store_permission_prompt_dong.setVisibility(View.GONE);
                }
            }
        }else{
            tv_store_permission_prompt_dong.setVisibility(View.GONE);
        }



        // Returning while in select mode resets the selection and keeps the current rows; this
        // resume does not reload the list.
        if(isShow){
            selectList.clear();
            for(ItemBean bean:dataList){
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow=false;
            mlistview.setLongClickable(true);
            dismissOperate();
        }else{

            // Cleared before the loader starts, because the loader appends with addAll; without
            // the clear, rows would be repeated.
            dataList.clear();

            if(IfTest.Store_checkPermission(this)){

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    if(Utils.isGrantSAF(getApplicationContext(),"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){


                        new refreshListTask_SAF().execute("");


                    }else{

                        new refreshListTask().execute("");
                    }
                }else{
                    new refreshListTask().execute("");
                }



            }

            adapter.notifyDataSetChanged();
        }

        super.onResume();


    }

    @Override
    public void onDestroy() {
        TrackManager.track(ConstTracker.page_Inflatorbigfile,ConstTracker.tracker_Exit);
        if(isShow){
            selectList.clear();
            for(ItemBean bean:dataList){
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow=false;
            mlistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();


    }

    /**
     * 回调接口
     * 需要更新已选择的集合，那么需要在每次点击checkbox的时候更新这个列表
     */
    @Override
    public void onShowItemClick(ItemBean bean) {
        //如果处于被选择，且bean对象不在列表中，那么就添加
        if(bean.isChecked()&&!selectList.contains(bean)){
            // The contains checks keep a row from being added to selectList twice when the
            // callback fires again for the same checked row.
            selectList.add(bean);
        }else if(!bean.isChecked()&&selectList.contains(bean)){
            selectList.remove(bean);
        }
    }

    /**
     * 处理后台线程发回的创建、删除完成消息并刷新界面
     */
    private class FHandler extends Handler
    {
        // WeakReference to the outer class's instance.
        private WeakReference<Activity> reference;

        /**
         * Stores the activity in a WeakReference. handleMessage reaches the activity's members
         * through Inflatorbigfile.this.
         */
        public FHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {


            // Runs on the main thread. Message 1 is creation done, 2 is a single delete done and 3
            // is a batch delete done.
            switch (msg.what){
                case 1:

                    // After creation it refreshes the ad label, shows the success dialog and a
                    // toast, dismisses pd, redraws the storage figures and chart, and reloads the
                    // list with the same loader choice as onResume.
                    refresh_str_ad_dong();

                    DialogUtils.showDialogMessage(Inflatorbigfile.this,getString(R.string.toast_inflatorbigfile_create_successfully_02),getString(R.string.toast_inflatorbigfile_create_successfully_02),R.drawable.pay_success,getString(R.string.payfor_dialog_close_btn),new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            new DialogInterface.OnCancelListener(){
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });


                    Toast.makeText(Inflatorbigfile.this,Inflatorbigfile.this.getString(R.string.toast_inflatorbigfile_create_successfully_02),Toast.LENGTH_LONG).show();


                    if (null !=pd) pd.dismiss();


                    setStoreInfo();
                    setData();
                    chart.animateY(1400, Easing.EaseInOutQuad);

                    // Cleared before the reload so the loader's addAll does not repeat rows.
                    dataList.clear();
                    //更新列表
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                        if(Utils.isGrantSAF(getApplicationContext(),"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){

                            new refreshListTask_SAF().execute("");



                        }else{

                            new refreshListTask().execute("");
                        }
                    }else{
                        new refreshListTask().execute("");
                    }
                    adapter.notifyDataSetChanged();


                    break;
                // The row was already removed by the delete thread's post, so this shows a toast,
                // refreshes the figures, dismisses pd and redraws the list.
                case 2:

                    Toast.makeText(Inflatorbigfile.this,Inflatorbigfile.this.getString(R.string.toast_del_successfully),Toast.LENGTH_SHORT).show();

                    setStoreInfo();
                    setData();
                    chart.animateY(1400, Easing.EaseInOutQuad);

                    if (null !=pd) pd.dismiss();

                    adapter.notifyDataSetChanged();

                    break;

                case 3:

                    // A List obj comes from the SAF branch; any other obj means there is no
                    // failure list. Example: 5 rows selected with 1 failed shows no success toast,
                    // and the failed row leaves selectList, so the other 4 leave dataList and the
                    // failed one stays listed.
                    List<?> failed = msg.obj instanceof List ? (List<?>) msg.obj : null;
                    if (failed == null || failed.isEmpty()) Toast.makeText(Inflatorbigfile.this,Inflatorbigfile.this.getString(R.string.toast_del_successfully),Toast.LENGTH_SHORT).show();
                    if (failed != null) selectList.removeAll(failed);

                    setStoreInfo();
                    setData();
                    chart.animateY(1400, Easing.EaseInOutQuad);

                    if (null !=pd) pd.dismiss();

                    dataList.removeAll(selectList);
                    adapter.notifyDataSetChanged();
                    // After the removal it leaves select mode, clearing the flags on the remaining
                    // rows and taking down the operate bar.
                    selectList.clear();
                    //删除完成后，去掉隐藏的内容

                    if(isShow){
                        for(ItemBean bean:dataList){
                            bean.setChecked(false);
                            bean.setShow(false);
                        }
                        isShow=false;
                        mlistview.setLongClickable(true);
                        dismissOperate();
                    }

                    break;
            }


        }
    }


    /**
     * Same flow as refreshListTask, but it loads through getDataListNewSAF, and its tap handler
     * treats each row path as a document URI: it looks up the real display name with
     * Utils.getFileNameFromUri and deletes with DocumentsContract.deleteDocument.
     */
    public class refreshListTask_SAF extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>
    {


        @Override
        protected void onPreExecute() {

        }
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
            getDataListNewSAF();

            return list;
        }
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            mlistview.setAdapter(adapter);  //为ListView绑定适配器
            adapter.setOnShowItemClickListener(Inflatorbigfile.this);//必须放在setAdapter方法后面
            //为ListView的中的Item注册长按事件
            mlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if(isShow){
                        //如果已经处于显示状态，则返回
                        return false;
                    }
                    isShow=true;
                    //遍历所有item数据，更改其显示状态
                    for(ItemBean bean:dataList){
                        bean.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    /*
                     * 设置在选择的过程中取消长按监听
                     */
                    mlistview.setLongClickable(false);
                    return true;
                }
            });


            mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                    if(isShow){
                        //动态刷新一下数据
                        ItemBean bean= dataList.get(position);
                        if( bean.isChecked()){
                            bean.setChecked(false);
                        }else{
                            bean.setChecked(true);
                        }
                        //并刷新LisView
                        adapter.notifyDataSetChanged();


                    } else {

                        // The name is looked up from the document URI because the path string
                        // holds no file name. A null name returns without showing the options
                        // dialog.
                        String fileName_real=Utils.getFileNameFromUri(getApplicationContext(),Uri.parse(dataList.get(position).getPath()));
                        if(fileName_real==null) return;
                        Logger.i(TAG, "file--------file------gaga--file name====="+fileName_real);

                        AlertDialog.Builder builder = new AlertDialog.Builder(Inflatorbigfile.this);
                        // The title is the display name up to its last dot, the same trimming the
                        // File variant applies to its names.
                        builder.setTitle(fileName_real.substring(0,fileName_real.lastIndexOf(".")));

                        // 添加列表
                        builder.setItems(Inflatorbigfile.this.getResources().getStringArray(R.array.ItemArrayInDataListInflatorBigFile), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int option) {

                                switch (option) {
                                    case 0:

                                        TrackManager.track(ConstTracker.function_Inflatorbigfile_delete,ConstTracker.tracker_Open);

                                        AlertDialog.Builder  builder2=new AlertDialog.Builder(Inflatorbigfile.this);
                                        builder2.setTitle(getString(R.string.dialog_title_confirm_del_str));
                                        builder2.setMessage(getString(R.string.dialog_inflator_del_confirm));
                                        builder2.setIcon(android.R.drawable.ic_dialog_info);
                                        builder2.setPositiveButton(getString(R.string.dialog_confirm_btn_ok),new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                pd = new ProgressDialog(Inflatorbigfile.this);
                                                //设置进度条风格，风格为圆形，旋转的
                                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                //设置ProgressDialog 标题
                                                pd.setTitle(getString(R.string.refreshDialogTitle));
                                                //设置ProgressDialog 提示信息
                                                pd.setMessage(getString(R.string.refresh2DialogDisc));
                                                //设置ProgressDialog 标题图标
                                                pd.setIcon(R.mipmap.ic_launcher);
                                                //设置ProgressDialog 的进度条是否不明确
                                                pd.setIndeterminate(false);
                                                //设置ProgressDialog 是否可以按退回按键取消
                                                pd.setCancelable(true);
                                                //设置点击进度对话框外的区域对话框不消失
                                                pd.setCanceledOnTouchOutside(false);
                                                pd.show();


                                                new Thread(){

                                                    @Override
                                                    public void run() {

                                                        try {
                                                            Uri uri = Uri.parse(dataList.get(position).getPath());
                                                            DocumentsContract.deleteDocument(getContentResolver(), uri);
                                                            // The row is removed on the UI thread only after
                                                            // deleteDocument returns. A FileNotFoundException
                                                            // skips both the removal and message 2.
                                                            mainHandler.post(() -> { dataList.remove(position); adapter.notifyDataSetChanged(); });
                                                            Message msg = Message.obtain();
                                                            msg.what = 2;
                                                            msg.obj = "AA";
                                                            showhandler.sendMessage(msg);

                                                        } catch (FileNotFoundException e) {
                                                            mainHandler.post(() -> Toast.makeText(getApplicationContext(),Inflatorbigfile.this.getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show());
                                                        }
                                                    }

                                                }.start();





                                            }
                                        });
                                        builder2.setNegativeButton(getString(R.string.dialog_confirm_btn_back),new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder2.show();
                                        break;
                                }








                                dialog.dismiss();
                            }
                        });

                        builder.show();



                    }
                }
            });

        }
    }

    /**
     * 重写系统返回键事件
     */
    @Override
    public void onBackPressed() {
        // In select mode the back key leaves the mode instead of closing the screen.
        if(isShow){
            selectList.clear();
            for(ItemBean bean:dataList){
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow=false;
            mlistview.setLongClickable(true);
            dismissOperate();
        }else{
            finish();
        }
    }

    /**
     * Handles request code 11 from both permission links. Empty arrays mean the request was
     * interrupted, and the handler breaks out. On grant it creates the app folders; on denial with
     * no rationale to show, it sends the user to settings through permissionUtil.GoToSetting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                Logger.i(TAG, "-----存储-----");

                if (permissions.length == 0 || grantResults.length == 0) break;
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&& grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    Logger.i(TAG, "-----STORAGE 同意-----");

                    //在外部文件目录创建文件夹，为了方便文件管理，应该本程序在外部存储目录下都在这个文件夹下进行文件读/写
                    Utils.creatAppFiles(getBaseContext());

                } else {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        Logger.i(TAG, "-----STORAGE-不再弹出----");

                        permissionUtil.GoToSetting(this);



                    }

                }
                break;
        }
    }

}

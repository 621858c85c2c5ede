/*
 * Shows the test database files stored for one SIM slot and lets the user open, share, rename or
 * delete them. The slot given to the constructor picks the storage path, subfolder name and dialog
 * strings in onCreateView. onResume then loads dataList on a background task. That task reads a
 * fixed directory through java.io.File or, on Android 11 and later once a persisted tree grant
 * exists, the matching subfolder through the Storage Access Framework. Each task's onPostExecute
 * attaches the shared adapter and installs tap and long-press handlers that open an action menu or
 * enter a selection mode tracked by the static isShow flag and selectList. Deletions run on worker
 * threads and report back through FHandler, which edits dataList on the UI thread.
 */
package cn.galdefen.dualsignal.list;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.ViewData;
import cn.galdefen.dualsignal.ViewReport;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.ShareUtils;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;
import cn.galdefen.dualsignal.tools.fragmentback.FragmentBackHandler;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;
import cn.galdefen.dualsignal.view.QuestUpdateAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 存储目录中测试数据库文件的列表，按SIM卡槽区分存储目录，Android 11及以上可通过SAF访问。
 */
public class StoreListFragment extends Fragment implements FragmentBackHandler,MyAdapter.OnShowItemClickListener {

    /**
     * Bundle keys under which newInstance stores its two strings and under which onCreate reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";//传递参数名
    private static final String ARG_PARAM2 = "param2";//传递参数名

    /**
     * Copied from the arguments Bundle in onCreate when arguments exist; both stay null when the
     * fragment was built through either constructor directly.
     */
    private String mParam1;//传入的参数
    private String mParam2;//传入的参数
    /**
     * Link text that opens the directory picker on Android 11 and later. It is visible only while
     * the tree grant is missing; onCreateView and onResume also require storage permission before
     * showing it.
     */
    private TextView tv_store_permission_prompt_dong;
    private TextView pathinfo_tv;
    /**
     * Banner with a link that asks for WRITE_EXTERNAL_STORAGE; it is visible whenever
     * IfTest.Store_checkPermission reports false and is rechecked on every resume.
     */
    private LinearLayout ll_dong_permission_store_warn;
    /**
     * Registered as the ListView's empty view, so it shows whenever the adapter is absent or has
     * no rows, including while a load task has detached the adapter.
     */
    private TextView emptyView;
    private ListView cachelistview;
    /**
     * Backing list shared by the adapter, both load tasks, every click handler and FHandler. The
     * load methods append to it from a background thread while the adapter is detached, and
     * positions captured by click handlers index into it later.
     */
    private List<ItemBean> dataList;
    /**
     * Items checked in selection mode. onShowItemClick and the select-all button keep it free of
     * duplicates, and it is emptied whenever selection mode ends.
     */
    private List<ItemBean> selectList;
    private MyAdapter adapter;
    /**
     * Bottom action bar inflated by showOpervate and removed by dismissOperate; rootView is the
     * container it is added to, and both stay null until selection mode is entered for the first
     * time.
     */
    private LinearLayout opreateView;
    private LinearLayout rootView;
    /**
     * Selection-mode flag. Being static, one value is shared by every instance of this fragment,
     * so an instance that leaves it true affects the next; onResume, onDestroy, onBackPressed and
     * the back button on the action bar all reset it.
     */
    private static boolean isShow = false;
    /**
     * Directory path for the chosen SIM slot, taken from Const in onCreateView. The file-mode
     * handlers build a database path by appending a file name to this string directly.
     */
    private String dbPathInStore_temp;
    /**
     * Scratch arrays refilled by each load; after a load only the ItemBean objects placed in
     * dataList are read.
     */
    private String[] names;
    private String[] paths;
    private String[] sizes;
    /**
     * True until the page-enter event has been tracked. onResume clears it and onDestroy sets it
     * again, so each enter event is paired with one exit event.
     */
    private boolean canTrack=true;
    /**
     * java.io.File view of dBPath, created in onCreateView and listed by getDataListNew.
     */
    private File storeDirectory;
    /**
     * Input fields of the most recently built rename dialog. The OK handler reads these fields
     * rather than locals, so they always refer to whichever rename dialog was built last.
     */
    private EditText ed_dialogrename_timer;
    private EditText et_dialogrename_operator;
    private EditText et_dialogrename_city;
    private EditText et_dialogrename_loc;
    private EditText et_dialogrename_comment;
    /**
     * Holds the same value as dbPathInStore_temp; used only to build storeDirectory.
     */
    private String dBPath;
    /**
     * Slot number from the constructor. Values 1 and 2 select the two storage folders, strings and
     * tracking keys; the no-argument constructor leaves it 0, for which onCreateView assigns no
     * path.
     */
    private int sim_slot_int ;
    /**
     * Display name of the SIM-specific subfolder that getDataListNewSAF looks for among the
     * children of the granted tree.
     */
    private String temp_folder;
    /**
     * FHandler created in onCreateView on the UI thread; worker threads send delete results to it
     * with message codes 2 and 3.
     */
    private Handler showhandler;
    /**
     * Share-dialog messages for the chosen slot: the first is the plain text, the second is used
     * when the share may be preceded by a rewarded ad.
     */
    private String str_dialog_title1;
    private String str_dialog_title2;
    /**
     * Taken from the host activity in onAttach; onResume asks it to show the banner ad.
     */
    private onAdFeedListener mOnAdFeedListener;//接口
    /**
     * Request code for the ACTION_OPEN_DOCUMENT_TREE picker; onActivityResult acts only on results
     * that carry this code.
     */
    private static final int REQUEST_CODE_FOR_DIR = 43;//请求代码
    /**
     * Slot-specific path description appended to the label shown in pathinfo_tv.
     */
    private String str_text3;
    /**
     * Root view inflated in onCreateView; showOpervate finds the action-bar container inside it.
     */
    private View view;
    /**
     * Result of OldCodeReNormal.ifPopAd(4), recomputed each time a share dialog is built and read
     * again when that dialog's share button decides whether to load a rewarded ad.
     */
    private boolean ifPopAd_temp_P4 = false;

    public StoreListFragment() {
        // Required empty public constructor
    }
    /**
     * 双卡时需要传递参数，对应不同的存储目录
     * @param sim_slot
     */
    public StoreListFragment(int sim_slot) {
        // Only the values 1 and 2 are acted on in onCreateView.
        sim_slot_int = sim_slot;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host must implement onAdFeedListener; any other host fails here with a
        // RuntimeException at attach time, before any view exists.
        super.onAttach(context);
        if (context instanceof onAdFeedListener){
            mOnAdFeedListener=(onAdFeedListener) context;
        }else {
            throw new RuntimeException(context.toString()+" must implement onAdFeedListener");
        }
    }

    /**
     * Fragment实例化，传递参数
     */
    public static CacheListFragment newInstance(String param1, String param2) {
        // Returns a new CacheListFragment whose arguments Bundle holds the two strings under
        // ARG_PARAM1 and ARG_PARAM2.
        CacheListFragment fragment = new CacheListFragment();
        Bundle args = new Bundle();//传递的参数值封装在Bundle中
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化要启动的Fragment时被调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was created through either constructor, leaving
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    // SAF activity回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //保存目录授权
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_DIR) {
            // Only a successful picker result with data for REQUEST_CODE_FOR_DIR gets here;
            // cancellations and other request codes change nothing.
            Logger.i(TAG,"执行了");
            ContentResolver resolver = getActivity().getContentResolver();
            Uri treeUri = data.getData();
            // takePersistableUriPermission keeps the grant across restarts. Masking the returned
            // flags with read and write passes on only the modes the picker actually granted.
            resolver.takePersistableUriPermission(treeUri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            Logger.i(TAG,"执行了uri---"+treeUri);
            // On Android 11 and later the prompt stays visible if isGrantSAF still reports no
            // grant for the fixed tree URI, for example when another folder was picked; unlike
            // onResume, storage permission is not consulted here.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                }else {
                    tv_store_permission_prompt_dong.setVisibility(View.GONE);
                }
            }else {
                tv_store_permission_prompt_dong.setVisibility(View.GONE);
            }

        }

    }
    private static final String TAG = "StoreListFragment";
    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;

    /**
     * 创建Fragment中的View对象
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        //导入等同于在onCreate中使用setContentView(R.layout.fragment_layout)
        view = inflater.inflate(R.layout.fragment_storelist, container, false);
        ll_dong_permission_store_warn=(LinearLayout)view.findViewById(R.id.ll_dong_permission_store_warn);
        // The banner shows while storage permission is missing; onResume repeats this check so the
        // banner hides once permission is granted.
        if(IfTest.Store_checkPermission(getActivity())){
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        }else {
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        }

        String warn_str=getResources().getString(R.string.warn_permission_store_request_str);
        String warn_str2=getResources().getString(R.string.text_link_key15);
        // indexOf locates the link key inside the full text. The key must occur there, because a
        // start of -1 would make setSpan throw IndexOutOfBoundsException.
        final int warn_str_start=warn_str.indexOf(warn_str2);
        SpannableString warn_str_sp = new SpannableString(warn_str);
        ForegroundColorSpan span = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        // SPAN_EXCLUSIVE_INCLUSIVE covers exactly the key's characters; both the color span and
        // the clickable span below use the same range.
        warn_str_sp.setSpan(span,warn_str_start,(warn_str_start+warn_str2.length()),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Requests WRITE_EXTERNAL_STORAGE through the activity with request code 11, so
                // the activity receives the result; this fragment reflects it only when the banner
                // is rechecked in onResume.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
        };
        TextView warn_permission_store_tv=(TextView)view.findViewById(R.id.warn_permission_store_tv);
        warn_str_sp.setSpan(clickableSpan,warn_str_start,(warn_str_start+warn_str2.length()),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps inside the text to the ClickableSpan; without it the link
        // would be drawn but would not respond.
        warn_permission_store_tv.setMovementMethod(LinkMovementMethod.getInstance());
        warn_permission_store_tv.setText(warn_str_sp);

        cachelistview=(ListView)view.findViewById(R.id.cachelist);
        emptyView= view.findViewById(R.id.noListData_datalist);
        cachelistview.setEmptyView(emptyView);
        dataList=new ArrayList<>();
        selectList=new ArrayList<>();
        /* sim双卡兼容，生成存储地址*/
        if (sim_slot_int==1){
            dbPathInStore_temp= Const.dbPathInStore;
            temp_folder=Const.dBholder;
            str_dialog_title1=getString(R.string.dialog_share_db_network);
            str_dialog_title2=getString(R.string.dialog_share_db_network_ad);
            str_text3=getString(R.string.path_network_test_info);
        }else if (sim_slot_int==2){
            dbPathInStore_temp=Const.dbPathInStoreSIM2;
            temp_folder=Const.dBholderSIM2;
            str_dialog_title1=getString(R.string.dialog_share_db_network_sim2);
            str_dialog_title2=getString(R.string.dialog_share_db_network_ad_sim2);
            str_text3=getString(R.string.path_network_test_info_sim2);
        }
        // With a slot other than 1 or 2 the fields above stay null, so dBPath is null and the File
        // constructor below throws NullPointerException.
        dBPath = dbPathInStore_temp;
        Logger.i(TAG,"dBPath---"+"dBPath---"+dBPath);
        storeDirectory=new File(dBPath);
        // One adapter over dataList serves both loading modes; the load tasks detach and reattach
        // it rather than creating a new one.
        adapter=new MyAdapter(dataList,getActivity());
        // Created here on the UI thread. Handler's no-argument constructor binds to the calling
        // thread's Looper, so handleMessage runs on the UI thread where views and the adapter may
        // be touched.
        showhandler =new FHandler(getActivity());
        pathinfo_tv = (TextView) view.findViewById(R.id.pathinfo_tv);
        pathinfo_tv.setText(getString(R.string.tv_path_str) + str_text3);
        tv_store_permission_prompt_dong = (TextView) view.findViewById(R.id.tv_store_permission_prompt_dong);
        // On Android 11 and later the SAF prompt appears only when the tree grant is missing and
        // storage permission is already held. Without permission the other banner shows instead,
        // so this check never shows both.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                if (IfTest.Store_checkPermission(getActivity())) {
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                } else {
                    tv_store_permission_prompt_dong.setVisibility(View.GONE);
                }
            } else {
                tv_store_permission_prompt_dong.setVisibility(View.GONE);
            }
        } else {
            tv_store_permission_prompt_dong.setVisibility(View.GONE);
        }

        //文本带超链接的实现
        String prompt_str = getResources().getString(R.string.network_storelist_saf_prompt_tv);
        String prompt_str2 = getResources().getString(R.string.text_link_key10);
        // Same link pattern as the warning text: the key must occur inside prompt_str, or setSpan
        // rejects the negative start.
        final int prompt_str_start = prompt_str.indexOf(prompt_str2);
        SpannableString prompt_str_sp = new SpannableString(prompt_str);
        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        prompt_str_sp.setSpan(span2,prompt_str_start,(prompt_str_start+prompt_str2.length()),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //结合ClickableSpan的用法拿到点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.close_prompt_color, null));
            }
            @Override
            public void onClick(@NonNull View widget) {
                //请求目录授权
                Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FmySignalTest");
                // The picker returns the chosen tree to onActivityResult under
                // REQUEST_CODE_FOR_DIR, where the grant is made persistent.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(
                        // 文件读写权限 这个必须加，不然用户获取到权限后，该URI没有读写权限
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                // EXTRA_INITIAL_URI is only available from Android 8.0, so on older versions the
                // picker opens at its default location.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                }
                startActivityForResult(intent, REQUEST_CODE_FOR_DIR);
            }
        };
        prompt_str_sp.setSpan(clickableSpan2,prompt_str_start,(prompt_str_start+prompt_str2.length()),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_store_permission_prompt_dong.setMovementMethod(LinkMovementMethod.getInstance());//text此处设置link
        tv_store_permission_prompt_dong.setText(prompt_str_sp);


        return view;
    }
    @Override
    public void onResume() {
        if (canTrack){
            TrackManager.track(ConstTracker.page_StoreListFragment,ConstTracker.tracker_Enter);
            canTrack=false;
        }
        // Both banners are rechecked on every resume, since permission or the tree grant may have
        // changed while another screen was in front.
        if(IfTest.Store_checkPermission(getActivity())){
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        }else {
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                if (IfTest.Store_checkPermission(getActivity())) {
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                } else {
                    tv_store_permission_prompt_dong.setVisibility(View.GONE);
                }
            } else {
                tv_store_permission_prompt_dong.setVisibility(View.GONE);
            }
        } else {
            tv_store_permission_prompt_dong.setVisibility(View.GONE);
        }

        //显示横幅广告
        if(mOnAdFeedListener!=null){//判断mOnAdFeedListener不为空
            mOnAdFeedListener.showAd(1);
        }
        // If the fragment resumes in selection mode, the selection is cleared and the existing
        // rows are kept; no reload happens on this path.
        if(isShow){
            selectList.clear();
            for (ItemBean item: dataList  ) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow=false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }else {
            // Reload path: rows are cleared first so the task appends into an empty list. Without
            // storage permission no task starts, the list stays empty and emptyView is shown.
            dataList.clear();
            if(IfTest.Store_checkPermission(getActivity())){
                // The SAF reader is used only on Android 11 and later with a persisted grant; in
                // every other case the java.io.File reader lists the slot's directory directly.
                if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    if(!Utils.isGrantSAF(getContext(),"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){
                        new refreshListTask().execute("");
                    }else {
                        new refreshListTask_SAF().execute("");
                    }
                }else {
                    new refreshListTask().execute("");
                }

            }
            // Redraws immediately so the cleared list is shown while the task is still loading.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Tracks the exit only if onResume tracked an enter since the last exit.
        if (!canTrack){
            TrackManager.track(ConstTracker.page_StoreListFragment,ConstTracker.tracker_Exit);
            canTrack=true;
        }
        // Resets the static selection flag; if it stayed true, the next instance's onResume would
        // take the selection branch and never load its list.
        if(isShow){
            selectList.clear();
            for (ItemBean item: dataList  ) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow=false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();
    }

    /*删除完成后在主线程刷新列表，采用弱引用的方法保存activity*/
    private class FHandler extends Handler {
        private WeakReference<Activity> reference;//弱引用

        public FHandler(Activity fragmentActivity) {
            reference = new WeakReference<Activity>(fragmentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 2 follows a single delete. The entry at arg1 is removed here and the view
                // refreshed.
                case 2:
                    // arg1 is the position tapped before the delete started, so removing by index
                    // relies on dataList keeping the same order between the tap and this message.
                    dataList.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(),getString(R.string.toast_del_successfully),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // removeAll drops the deleted entries passed in obj, or every selected entry
                    // when obj holds no list, by ItemBean equality. The selection and selection
                    // mode are then cleared.
                    boolean allDeleted = !(msg.obj instanceof List) || ((List<?>) msg.obj).size() == selectList.size();
                    dataList.removeAll(msg.obj instanceof List ? (List<?>) msg.obj : selectList);//差集
                    adapter.notifyDataSetChanged();
                    selectList.clear();
                    if(isShow){
                        for (ItemBean item: dataList  ) {
                            item.setChecked(false);
                            item.setShow(false);
                        }
                        isShow=false;
                        cachelistview.setLongClickable(true);
                        dismissOperate();
                    }
                    // Example: three items selected and two deleted through SAF yields a list of
                    // two, and two is not three, so no success toast appears; the failed item
                    // already got its own toast from the worker and stays in the list.
                    if (allDeleted) Toast.makeText(getContext(),getString(R.string.toast_del_successfully),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 通过SAF获取文件列表
     */
    public class refreshListTask_SAF extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        protected void onPreExecute() {
            // The adapter is detached while the worker fills dataList; onPostExecute attaches it again.
            cachelistview.setAdapter(null);
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // The returned list is always empty and is not used; results reach the UI through
            // dataList, which getDataListNewSAF fills directly.
            ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
            //耗时操作：读取文件列表
            getDataListNewSAF();
            return listItem;
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // Reattaching the adapter makes the ListView rebuild from the filled dataList. The
            // click listeners are replaced on every load, so the most recently finished task
            // decides whether taps are handled as content URIs or file paths.
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(StoreListFragment.this);
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // While selection mode is on the long press is not consumed; the list is also
                    // made non-long-clickable in that mode.
                    if(isShow){
                        return false;
                    }else {
                        // Entering selection mode: every row is told to show its checkbox, the
                        // action bar is added, and further long presses are disabled until
                        // selection mode ends.
                        isShow=true;
                        for (ItemBean item: dataList  ) {
                            item.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        cachelistview.setLongClickable(false);//取消其他列表点击事件
                        return true;
                    }

                }
            });
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // In selection mode a tap only flips the item's checked flag and redraws;
                    // selectList itself changes only through onShowItemClick or the select button
                    // on the action bar.
                    if(isShow){
                        ItemBean item=dataList.get(position);
                        if(item.isChecked()){
                            item.setChecked(false);
                        }else {
                            item.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // The display name is resolved from the content URI stored as the item's
                        // path; when no name is returned, the tap does nothing.
                        String filename = Utils.getFileNameFromUri(getActivity(),Uri.parse(dataList.get(position).getPath()));
                        if(filename == null){
                            return;
                        }
                        Logger.i(TAG,"file--------file------gaga--file name====="+filename);
                        // The suffix is everything after the last dot, lowercased: "run1.DB" gives
                        // "db" and is accepted, "run1.db-journal" gives "db-journal" and is
                        // rejected, and a name with no dot yields the whole name.
                        String suffix = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
                        if(!suffix.equals("db")){
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Because the suffix check passed, the name contains a dot, so the
                        // substrings below always find one. Example: "run1_A1.db" gives "run1_A1"
                        // as both the menu title and the rename default.
                        final String db_name = filename;
                        String nameAll = db_name.substring(0, db_name.lastIndexOf("."));
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                        String[] items = getResources().getStringArray(R.array.ItemArrayInDataListStore);
                        // The branch is chosen by index into ItemArrayInDataListStore: 0 opens
                        // ViewReport, 1 the tracker map, 2 ViewData, 3 shares the database, 4
                        // shares it as CSV, 5 renames and 6 deletes.
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {//表格打开
                                    // The viewers take a file path, so the SAF document is first
                                    // copied into the app's internal temp folder off the UI
                                    // thread; a stale copy with the same name is deleted before
                                    // copying.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            /*将外部uri的db复制到内部存储再打开*/
                                            final String dBPathTemp = getActivity().getFilesDir().getPath() + File.separator+ Const.dBholdertemp +File.separator;
                                            File file = new File(dBPathTemp + db_name);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            Utils.copyFileUriToInStorage(getActivity(),Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                            // The viewer is started on the UI thread only after
                                            // the copy call has returned, so db_path points at the
                                            // fresh copy.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(getActivity(), ViewReport.class);
                                                    intent.putExtra("db_from", "db_from_history");
                                                    intent.putExtra("db_name", db_name);
                                                    intent.putExtra("db_path", dBPathTemp + db_name);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    }.start();


                                } else if (which == 1) {//地图打开
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            final String dBPathTemp = getActivity().getFilesDir().getPath() + File.separator+ Const.dBholdertemp +File.separator;
                                            File file = new File(dBPathTemp + db_name);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            Utils.copyFileUriToInStorage(getActivity(),Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // When the map preference equals 0 the tracker is
                                                    // not opened; the update preference then chooses
                                                    // between the update dialog and a toast.
                                                    if ((Integer) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1) == 0) {
                                                        if ((Boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_sw_update_ifUpSwViaMap_key", false)) {
                                                            QuestUpdateAlertDialog.showAlertDialogViaMap(getActivity());
                                                        } else {
                                                            Toast.makeText(getActivity(), getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();
                                                        }

                                                    } else {
                                                        Intent intent = new Intent(getActivity(), TrackerActivity.class);
                                                        intent.putExtra("db_name", db_name);
                                                        intent.putExtra("db_path", dBPathTemp + db_name);
                                                        intent.putExtra("map_open_type", 1);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                } else if (which == 2) {//详情打开
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            Logger.i(TAG, "start");
                                            final String dBPathTemp = getActivity().getFilesDir().getPath() + File.separator+ Const.dBholdertemp +File.separator;
                                            File file = new File(dBPathTemp + db_name);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            Utils.copyFileUriToInStorage(getActivity(),Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                            Logger.i(TAG, "end");
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(getActivity(), ViewData.class);
                                                    intent.putExtra("db_name", db_name);
                                                    intent.putExtra("db_path", dBPathTemp + db_name);
                                                    intent.putExtra("map_open_type", 1);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    }.start();
                                } else if (which == 3) {
                                    // The share attempt is tracked per slot before the quota
                                    // check, so blocked attempts are recorded too.
                                    if(sim_slot_int==1){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim1_share_via_db,ConstTracker.tracker_Open);
                                    }else if(sim_slot_int==2){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim2_share_via_db,ConstTracker.tracker_Open);
                                    }
                                    //检测使用次数是否已达上限
                                    boolean vipJudge_result = true;//false为已达使用次数上限
                                    // Quota check: level 1 blocks once the stored count reaches
                                    // 15, level 2 once it reaches 3, and level 0 or any other
                                    // level never blocks. The block applies only when get_ad_level
                                    // is non-zero. Example: level 2 with a count of 3 and a
                                    // non-zero ad level shows the upgrade dialog; the same count
                                    // with ad level 0 continues to the share dialog.
                                    int totalAva = Utils.get_ad_level(getActivity());
                                    int totalShareNumber_today = 0;
                                    int totalAva_level = Utils.get_ava_level(getActivity());
                                    if(totalAva_level!=0){
                                        if(totalAva_level==1){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0007", 0);
                                            if(totalShareNumber_today>=15){
                                                vipJudge_result = false;
                                            }
                                        }else if(totalAva_level==2){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0007", 0);
                                            if(totalShareNumber_today>=3){
                                                vipJudge_result = false;
                                            }
                                        }
                                    }
                                    if(!vipJudge_result && totalAva!=0){//已用次数大于等于规定次数
                                        // The upgrade dialog offers purchase, back, or the web ad
                                        // page; none of its buttons shares the file.
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The purchase page is loaded with "110" for
                                                        // database shares; the CSV branch passes "111".
                                                        LoadPayOrCheckin.load(getActivity(), "110");
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {//取消Dialog
                                            }
                                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ShowAdRequestPage.load(getActivity());//开启网页广告
                                            }
                                        }).show();
                                    }else {
                                        //定义ad标题
                                        String appName_temp = str_dialog_title1;
                                        // The reward preference defaults to 1, so until it is
                                        // written the plain message is used. The ad message needs
                                        // ads allowed, ifPopAd(4) true, the preference not 1 and
                                        // no ad removal, and at level 0 also a key33 value outside
                                        // 1 to 3.
                                        int ifShowReward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        if(((ifAllowAd.getValue(MyApplication.get())==1 &&  ifPopAd_temp_P4) && ifShowReward!=1)){//正常广告
                                            if(totalAva_level==0){
                                                int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                    appName_temp = str_dialog_title1;
                                                }else {
                                                    if(Utils.is_remove_ad(getActivity())){
                                                        appName_temp = str_dialog_title1;
                                                    }else {
                                                        appName_temp = str_dialog_title2;
                                                    }
                                                }
                                            }else {
                                                if(Utils.is_remove_ad(getActivity())){
                                                    appName_temp = str_dialog_title1;
                                                }else {
                                                    appName_temp = str_dialog_title2;
                                                }
                                            }
                                        }else {
                                            appName_temp = str_dialog_title1;
                                        }
                                        // Nothing is copied or counted until the share button is
                                        // pressed; the back button only closes the dialog.
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.sharedbtitle))
                                                .setMessage(appName_temp)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The database is copied into the internal temp
                                                        // folder first because shareFile is given a file
                                                        // path, not the content URI.
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                Logger.i(TAG, "start");
                                                                final String dBPathTemp = getActivity().getFilesDir().getPath() + File.separator+ Const.dBholdertemp +File.separator;
                                                                File file = new File(dBPathTemp + db_name);
                                                                if (file.exists()) {
                                                                    file.delete();
                                                                }
                                                                Utils.copyFileUriToInStorage(getActivity(),Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                                                Logger.i(TAG, "end");
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // key33 values 1, 2 and 3 skip the ad logic and
                                                                        // share at once.
                                                                        int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                        if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                                            Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                            // The use count is passed key0007, the same key the
                                                                            // quota check reads from preferences for database
                                                                            // shares.
                                                                            ToolsServer.addUseCount(getContext(), "key0007");
                                                                        }else {
                                                                            // changeAny's result picks the flow: 0 may route
                                                                            // through a rewarded ad, 1 shares directly, and any
                                                                            // other value shares nothing.
                                                                            int updateAdInfo = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                            if (updateAdInfo == 0) {
                                                                                // The rewarded ad is loaded only if isReWardAdInMenu
                                                                                // agrees and the field ifPopAd_temp_P4 is true when
                                                                                // this runs; otherwise the file is shared without an
                                                                                // ad.
                                                                                if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 8);
                                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                        @Override
                                                                                        public void onReward(int type, boolean reward) {
                                                                                            if (type == 2) {
                                                                                                // A granted reward shares and counts. A refused one
                                                                                                // writes 0 to the reward preference, so later share
                                                                                                // dialogs see a value other than 1 when choosing
                                                                                                // their message, and shows the failure dialog
                                                                                                // instead of sharing.
                                                                                                if (reward) {
                                                                                                    Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                                    ToolsServer.addUseCount(getContext(), "key0007");
                                                                                                } else {
                                                                                                    //关闭Rewardad的共享
                                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn), getString(R.string.toast_ad_no_reward), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                                        }
                                                                                                    });

                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                                }else {
                                                                                    Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                    ToolsServer.addUseCount(getContext(), "key0007");
                                                                                }
                                                                            } else if (updateAdInfo == 1) {
                                                                                Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                ToolsServer.addUseCount(getContext(), "key0007");
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }.start();
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                    }
                                } else if (which == 4) {
                                    // The CSV branch follows the database branch step for step but
                                    // tracks CSV keys, counts under key0008 and uses the CSV
                                    // message strings.
                                    if(sim_slot_int==1){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim1_share_via_csv,ConstTracker.tracker_Open);
                                    }else if(sim_slot_int==2){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim2_share_via_csv,ConstTracker.tracker_Open);
                                    }
                                    //检测使用次数是否已达上限
                                    boolean vipJudge_result = true;//false为已达使用次数上限
                                    int totalAva = Utils.get_ad_level(getActivity());
                                    int totalShareNumber_today = 0;
                                    int totalAva_level = Utils.get_ava_level(getActivity());
                                    if(totalAva_level!=0){
                                        if(totalAva_level==1){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0008", 0);
                                            if(totalShareNumber_today>=15){
                                                vipJudge_result = false;
                                            }
                                        }else if(totalAva_level==2){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0008", 0);
                                            if(totalShareNumber_today>=3){
                                                vipJudge_result = false;
                                            }
                                        }
                                    }
                                    if(!vipJudge_result && totalAva!=0){//已用次数大于等于规定次数
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        LoadPayOrCheckin.load(getActivity(), "111");
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //跳转至网页广告
                                                ShowAdRequestPage.load(getActivity());

                                            }
                                        }).show();
                                    }else {
                                        /*分享csv文件*/
                                        String dialog_message = getString(R.string.dialog_message_share_csv_str);
                                        //定义CSV标题
                                        String appName_temp = dialog_message;
                                        int ifShowReward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        if(((ifAllowAd.getValue(MyApplication.get())==1 &&  ifPopAd_temp_P4) && ifShowReward!=1)){//正常广告
                                            if(totalAva_level==0){
                                                int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                    appName_temp = dialog_message;
                                                }else {
                                                    if(Utils.is_remove_ad(getActivity())){
                                                        appName_temp = dialog_message;
                                                    }else {
                                                        appName_temp = getString(R.string.dialog_message_share_csv_ad_str);
                                                    }
                                                }
                                            }else {
                                                if(Utils.is_remove_ad(getActivity())){
                                                    appName_temp = dialog_message;
                                                }else {
                                                    appName_temp = getString(R.string.dialog_message_share_csv_ad_str);
                                                }
                                            }
                                        }else {
                                            appName_temp = dialog_message;
                                        }
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.dialog_title_share_csv_str))
                                                .setMessage(appName_temp)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The activity is captured before the thread starts,
                                                        // so the worker uses one reference throughout
                                                        // instead of calling getActivity() later.
                                                        final Activity activity = getActivity();
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                Logger.i(TAG, "start");
                                                                final String dBPathTemp = activity.getFilesDir().getPath() + File.separator+ Const.dBholdertemp +File.separator;
                                                                File file = new File(dBPathTemp + db_name);
                                                                if (file.exists()) {
                                                                    file.delete();
                                                                }
                                                                Utils.copyFileUriToInStorage(activity,Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                                                Logger.i(TAG, "end");
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The screen may be gone by now.
                                                                        if (getActivity() == null) {
                                                                            return;
                                                                        }
                                                                        int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                        if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                                            // The CSV task receives the internal copy's path and
                                                                            // the display name; it derives the CSV file name
                                                                            // from the display name.
                                                                            new viewDataToCVSTask().execute(dBPathTemp + db_name, db_name);
                                                                            ToolsServer.addUseCount(getContext(), "key0008");
                                                                        }else {
                                                                            int updateAdInfo = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                            if (updateAdInfo == 0) {
                                                                                if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 8);
                                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                        @Override
                                                                                        public void onReward(int type, boolean reward) {
                                                                                            if (type == 2) {
                                                                                                if (reward) {
                                                                                                    new viewDataToCVSTask().execute(dBPathTemp + db_name, db_name);
                                                                                                    ToolsServer.addUseCount(getContext(), "key0008");
                                                                                                } else {
                                                                                                    //关闭Rewardad的共享
                                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn), getString(R.string.toast_ad_no_reward), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                                        }
                                                                                                    });

                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                                }else {
                                                                                    new viewDataToCVSTask().execute(dBPathTemp + db_name, db_name);
                                                                                    ToolsServer.addUseCount(getContext(), "key0008");
                                                                                }
                                                                            } else if (updateAdInfo == 1) {
                                                                                new viewDataToCVSTask().execute(dBPathTemp + db_name, db_name);
                                                                                ToolsServer.addUseCount(getContext(), "key0008");
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }.start();
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                    }

                                } else if (which == 5) {//修改名字
                                    // Rename dialog: the current base name is placed in the first
                                    // field and selected, so typing replaces it.
                                    TrackManager.track(ConstTracker.function_Net_StoreListFragment_rename,ConstTracker.tracker_Open);
                                    LinearLayout renameview = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);
                                    ed_dialogrename_timer = (EditText) renameview.findViewById(R.id.ET_dialogrename_timer);
                                    et_dialogrename_operator = (EditText) renameview.findViewById(R.id.ET_dialogrename_operator);
                                    et_dialogrename_city = (EditText) renameview.findViewById(R.id.ET_dialogrename_city);
                                    et_dialogrename_loc = (EditText) renameview.findViewById(R.id.ET_dialogrename_loc);
                                    et_dialogrename_comment = (EditText) renameview.findViewById(R.id.ET_dialogrename_comment);


                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                                    builder2.setTitle(getString(R.string.dialog_title_rename_str)).setIcon(android.R.drawable.ic_dialog_info);
                                    builder2.setView(renameview);
                                    ed_dialogrename_timer.setText(nameAll);
                                    ed_dialogrename_timer.selectAll();
                                    builder2.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String timer = ed_dialogrename_timer.getText().toString().trim();
                                            String operator = et_dialogrename_operator.getText().toString().trim();
                                            String city = et_dialogrename_city.getText().toString().trim();
                                            String loc = et_dialogrename_loc.getText().toString().trim();
                                            String comment = et_dialogrename_comment.getText().toString().trim();
                                            // Each non-empty optional field gets a leading
                                            // underscore and empty ones add nothing. Example: base
                                            // "run1", operator "A1", empty city and location and
                                            // comment "c" give "run1_A1_c.db".
                                            if (!operator.equals("")) {
                                                operator = "_" + operator;
                                            }
                                            if (!city.equals("")) {
                                                city = "_" + city;
                                            }
                                            if (!loc.equals("")) {
                                                loc = "_" + loc;
                                            }
                                            if (!comment.equals("")) {
                                                comment = "_" + comment;
                                            }

                                            Uri uri = Uri.parse(dataList.get(position).getPath());
                                            try {
                                                // renameDocument renames through the provider in
                                                // place; a FileNotFoundException is only printed,
                                                // and the list reloads either way so it shows
                                                // whatever name the document has now.
                                                DocumentsContract.renameDocument(getActivity().getContentResolver(), uri, timer + operator + city + loc + comment + ".db");
                                                //刷新文件名
                                                Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            // Cleared before the new load so the SAF task appends
                                            // into an empty list.
                                            dataList.clear();
                                            new refreshListTask_SAF().execute("");


                                        }
                                    });
                                    builder2.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    builder2.create().show();


                                } else if (which == 6) {
                                    // The single delete runs on a worker thread: on success
                                    // FHandler removes the row, and on FileNotFoundException only
                                    // a toast appears and the row stays.
                                    TrackManager.track(ConstTracker.function_Net_StoreListFragment_delete,ConstTracker.tracker_Open);
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            try{
                                                                Uri uri = Uri.parse(dataList.get(position).getPath());
                                                                DocumentsContract.deleteDocument(getActivity().getContentResolver(), uri);
                                                                // The entry leaves dataList on the UI thread when
                                                                // FHandler handles message 2, which carries the
                                                                // position in arg1, after the delete returned.
                                                                // FHandler reads "what" and arg1; the obj value is
                                                                // not used.
                                                                Message message = Message.obtain();
                                                                message.what = 2;
                                                                message.arg1 = position;
                                                                message.obj = "AA";
                                                                showhandler.sendMessage(message);
                                                            }catch (FileNotFoundException e){
                                                                final Activity activity = getActivity();
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(activity, activity.getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }

                                                        }
                                                    }.start();
                                                }

                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {//取消Dialog
                                                }
                                            }).show();
                                }
                                // Dismisses the menu after whichever branch ran; dialogs opened by
                                // that branch are separate and stay up.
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
     * 通过SAF读取存储目录下的文件列表，存储为名称、uri、大小、修改时间
     */
    private void getDataListNewSAF(){

            //专用于设置目录授权 此类型下面不能创建文件只能创建文件夹，所以需要先指定到document
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest");
            // getDocumentId reads the document part of this tree-plus-document URI, and
            // buildChildDocumentsUriUsingTree turns it into the URI that lists the folder's
            // children.
            String docId = DocumentsContract.getDocumentId(uri);
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, docId);
            Logger.i(TAG,"childrenUri---"+childrenUri);
            ContentResolver contentResolver = getActivity().getContentResolver();

            // Columns are read by position below: 0 document id, 1 display name, 2 size, 3 last
            // modified, 4 MIME type.
            Cursor cursor = contentResolver.query(childrenUri, new String[]{
                    //  返回目录下文件ID
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    //  返回目录下文件的名字
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    //  返回目录下文件的大小
                    DocumentsContract.Document.COLUMN_SIZE,
                    //  返回目录下文件的最后修改时间
                    DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                    //  返回目录下文件的Mime类型
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
            }, null, null, null);

            try {
                // Each child of the granted folder is checked in turn; the method returns as soon
                // as the slot subfolder has been read.
                while (cursor.moveToNext()) {
                    String name3 = cursor.getString(1);
                    Logger.i(TAG,"222=name3=="+name3);
                    String name_docId = cursor.getString(0);
                    String mime = cursor.getString(4);

                    // 找到对应SIM卡的存储子目录，读取其中的文件
                    if (name3.equals(temp_folder) && DocumentsContract.Document.MIME_TYPE_DIR.equals(mime)) {
                        // Only a directory whose display name equals temp_folder is entered, so a
                        // plain file with that name is skipped. Its child-listing URI is built
                        // from its document id.
                        Uri childrenUri2 = DocumentsContract.buildChildDocumentsUriUsingTree(childrenUri, name_docId);
                        Logger.i(TAG,"childrenUri2---"+childrenUri2);
                        // This projection has four columns, so below index 2 is the size and index
                        // 3 the last-modified time.
                        Cursor cursor2 = contentResolver.query(childrenUri2,
                                new String[]{
                                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                        DocumentsContract.Document.COLUMN_SIZE,
                                        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                                        },
                                null, null, null);
                        try {
                            // A null or empty listing returns at once: nothing is added, no sort
                            // runs and dataList stays empty.
                            if(null == cursor2){
                                Logger.i(TAG,"cursor == null");
                                return ;
                            }
                            if(cursor2.getCount() == 0){
                                Logger.i(TAG,"cursor.getCount == 0");
                                return ;
                            }
                            // The arrays are sized by the raw child count, including side files
                            // that get no entry; their slots stay null while i still advances, and
                            // only dataList is read afterwards.
                            names = new String[cursor2.getCount()];
                            paths = new String[cursor2.getCount()];
                            sizes = new String[cursor2.getCount()];
                            long[] last = new long[cursor2.getCount()];
                            int i=0;
                            while (cursor2.moveToNext()) {//解析遍历文件列表
                                String name = cursor2.getString(1);
                                Logger.i(TAG,"222=name=="+name);
                                //过滤日志文件
                                if(name.contains("db-journal") || name.contains("db-wal") || name.contains("db-shm")){
                                    Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, cursor2.getString(0));;
                                    Utils.deleteFileSAF(getContext(),uri2);
                                } else {
                                    // The displayed name has its extension stripped, while the
                                    // item's path is the full document URI built from the tree and
                                    // the child's document id.
                                    names[i] = Utils.stripExtension(name);
                                    Logger.i(TAG,"333=name=="+names[i]);
                                    Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, cursor2.getString(0));;
                                    paths[i]=uri2.toString();
                                    Logger.i(TAG,"333=uri2=="+paths[i]);
                                    // The last-modified time is stored on the item; the sort after
                                    // the loop orders items by ItemBean's own comparison.
                                    last[i] = cursor2.getLong(3);
                                    Logger.i(TAG,"333=last=="+last[i]);
                                    // A size that cannot be read or formatted becomes "unknow"
                                    // rather than ending the listing.
                                    try {
                                        long size = cursor2.getLong(2);
                                        sizes[i] = Utils.FormetFileSize(size);
                                        Logger.i(TAG,"333=size=="+sizes[i]);
                                    } catch (Exception e){
                                        sizes[i] = "unknow";
                                    }

                                    dataList.add(new ItemBean(names[i],paths[i],sizes[i],last[i],false,false));

                                }
                                i++;

                            }
                        } finally {
                            if(null != cursor2){
                                cursor2.close();
                            }
                            Logger.i(TAG,"cursor.close()执行了");
                        }
                        Logger.i(TAG,"start");
                        // Collections.sort requires ItemBean to be Comparable; the resulting order
                        // is defined by that class.
                        Collections.sort(dataList);
                        Logger.i(TAG,"end");
                        return;
                    }
                }
            } finally {
                // The outer cursor is closed on every exit, including the returns from inside the
                // loop.
                cursor.close();
                Logger.i(TAG,"cursor3.close()执行了");
            }


    }

    /**
     * Lists the slot directory through java.io.File: SQLite side files are deleted first, then one
     * ItemBean per remaining entry is added, newest first.
     */
    private void getDataListNew(){
        final String journal = "db-journal";//删除
        // mkdirs creates the folder on first use, so a fresh install lists an empty directory.
        storeDirectory.mkdirs();
        File[] files = storeDirectory.listFiles();
        Logger.i(TAG,"eis--getPath--"+storeDirectory.getPath());
        Logger.i(TAG,"eis----"+storeDirectory.listFiles().length);
        for(int i=0;i<files.length;i++){
            File f = files[i];
            // The suffix is taken after the last dot and lowercased: "t.db-journal" gives
            // "db-journal", which contains the journal marker, so the file is deleted.
            String suffix = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();

            //删除日志文件
            if (suffix.contains(journal) || suffix.contains("db-wal")|| suffix.contains("db-shm")) {
                f.delete();
            }
        }
        // Listing again after the deletions keeps removed side files out of the arrays and the
        // list.
        File[] files2 = storeDirectory.listFiles();
        names = new String[files2.length];
        paths = new String[files2.length];
        sizes = new String[files2.length];
        Arrays.sort(files2, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                // Only the sign of the long difference is returned, so no long-to-int cast can
                // overflow. Example: times 5000 and 2000 give a difference of 3000, so 1 is
                // returned and the first file sorts after the second.
                long diff = file.lastModified() - t1.lastModified();//按照修改时间由小到大排序
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        // files2 is sorted oldest first, so walking it backwards adds the newest file first. No sort
        // follows, so this loop alone sets the display order of the file-based list.
        for (int m=files2.length-1;m>-1;m--){
            Logger.i(TAG,files2[m].getName());
            // The name has its extension removed for display, and the path is the full file path;
            // unlike the SAF loader, this ItemBean constructor receives no modified time.
            names[m]= Utils.stripExtension(files2[m].getName());
            paths[m]=files2[m].getPath();
            sizes[m] =  Utils.getAutoFileOrFilesSize(files2[m].getPath());
            dataList.add(new ItemBean(names[m],files2[m].getPath(),sizes[m],false,false));
        }
    }

    /**
     * Called through the listener the load tasks register on the adapter. It keeps selectList in
     * step with the item's checked flag, adding only when absent and removing only when present,
     * so repeated calls create no duplicates.
     */
    @Override
    public void onShowItemClick(ItemBean item) {
        if(item.isChecked() && !selectList.contains(item)){
            selectList.add(item);
        }else if(!item.isChecked() && selectList.contains(item)){
            selectList.remove(item);
        }
    }
    /**
     * Removes the action bar only if showOpervate has created one; the out animation is attached,
     * but the view is removed at once.
     */
    private void dismissOperate(){
        if(opreateView!=null){
            Animation rAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            opreateView.setAnimation(rAnim);
            rootView.removeView(opreateView);
        }
    }
    /**
     * A fresh action bar is inflated each time selection mode starts and added to the container
     * found in the root view; dismissOperate removes the latest one.
     */
    private void showOpervate() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView= (LinearLayout) view.findViewById(R.id.menu_select_list_ll);
        opreateView = (LinearLayout) inflater.inflate(R.layout.opreate_view, null);
        Animation rAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        opreateView.setAnimation(rAnim);
        rootView.addView(opreateView);

        TextView operate_back=(TextView)opreateView.findViewById(R.id.operate_back);
        TextView operate_delete=(TextView)opreateView.findViewById(R.id.operate_delete);
        TextView operate_movetostore=(TextView)opreateView.findViewById(R.id.operate_movetostore);
        // The move button gets no listener in this list and is hidden.
        operate_movetostore.setVisibility(View.GONE);
        final TextView operate_select=(TextView)opreateView.findViewById(R.id.operate_select);
        // The select button's label doubles as its state: it starts as check-all, and the click
        // handler compares the current text with the two strings to decide what to do.
        operate_select.setText(getString(R.string.list_operate_checkall_Str));
        operate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShow){
                    selectList.clear();
                    for (ItemBean item: dataList  ) {
                        item.setChecked(false);
                        item.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow=false;
                    cachelistview.setLongClickable(true);
                    dismissOperate();
                }
            }
        });
        operate_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-all marks every unchecked item and adds it to selectList when missing,
                // then switches the label to the inverse string.
                if(getString(R.string.list_operate_checkall_Str).equals(operate_select.getText().toString())){
                    for (ItemBean item: dataList  ) {
                        if(!item.isChecked()){
                            item.setChecked(true);
                            if(!selectList.contains(item)){
                                selectList.add(item);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    operate_select.setText(getString(R.string.list_operate_inverse_Str));
                }else if(getString(R.string.list_operate_inverse_Str).equals(operate_select.getText().toString())){
                    // With the inverse label every item is unchecked and selectList is emptied
                    // (the clear repeats on each pass with the same result), then the check-all
                    // label is restored.
                    for (ItemBean item: dataList  ) {
                        item.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    operate_select.setText(getString(R.string.list_operate_checkall_Str));
                }
            }
        });
        operate_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_Net_StoreListFragment_delete_from_bottom,ConstTracker.tracker_Open);
                // Deleting needs at least one selected item; with none, a toast asks for a
                // selection and nothing is deleted.
                if(null!=selectList && selectList.size()>0){
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            // The mode is decided at delete time: on Android 11
                                            // and later with the tree grant, the selected paths
                                            // are treated as content URIs; otherwise they are
                                            // treated as file paths.
                                            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && Utils.isGrantSAF(getContext(),"content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")){
                                                // Only documents whose delete call returned are
                                                // collected, so message 3 removes exactly those; a
                                                // failed one gets a toast and stays in the list.
                                                final List<ItemBean> deletedList = new ArrayList<>();
                                                for(int i=0;i<selectList.size();i++){
                                                    try{
                                                        Uri uri = Uri.parse(selectList.get(i).getPath());
                                                        DocumentsContract.deleteDocument(getActivity().getContentResolver(), uri);
                                                        deletedList.add(selectList.get(i));
                                                    }catch (FileNotFoundException e){
                                                        final Activity activity = getActivity();
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(activity, activity.getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }

                                                }
                                                Message message=Message.obtain();
                                                message.what=3;
                                                message.obj=deletedList;
                                                showhandler.sendMessage(message);
                                            }else {
                                                // File.delete results are not checked, so message 3
                                                // carries a non-list object and the handler removes
                                                // every selected item from dataList.
                                                for(int i=0;i<selectList.size();i++){
                                                    final File file=new File(selectList.get(i).getPath());
                                                    file.delete();
                                                }
                                                Message message=Message.obtain();
                                                message.what=3;
                                                message.obj="AA";
                                                showhandler.sendMessage(message);
                                            }
                                        }
                                    }.start();

                                }

                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//取消Dialog
                                }
                            }).show();
                }else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode Back leaves selection mode and is consumed; otherwise
        // BackHandlerHelper decides, and its result becomes this fragment's answer.
        if(isShow){
            selectList.clear();
            for (ItemBean item: dataList  ) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow=false;
            cachelistview.setLongClickable(true);
            dismissOperate();
            return true;
        }else{
            return BackHandlerHelper.handleBackPress(this);
        }
    }

    /**
     * 获取SD卡文件列表
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        protected void onPreExecute() {
            // The adapter is detached while the worker fills dataList; onPostExecute attaches it again.
            cachelistview.setAdapter(null);
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // As in the SAF task, the returned list is empty and unused; getDataListNew fills
            // dataList directly.
            ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
            //耗时操作：读取文件列表
            getDataListNew();
            return listItem;
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // Installs file-path versions of the tap handlers; the long-press handler is the same
            // as in the SAF task.
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(StoreListFragment.this);
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if(isShow){
                        return false;
                    }else {
                        isShow=true;
                        for (ItemBean item: dataList  ) {
                            item.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        cachelistview.setLongClickable(false);//取消其他列表点击事件
                        return true;
                    }

                }
            });
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    if(isShow){
                        ItemBean item=dataList.get(position);
                        if(item.isChecked()){
                            item.setChecked(false);
                        }else {
                            item.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // Here the item's path is a file path, so the name and suffix come from
                        // File.getName; the same dot rules as in the SAF handler apply.
                        File file = new File(dataList.get(position).getPath());
                        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
                        if(!suffix.equals("db")){
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                            return;
                        }
                        final String db_name = file.getName();
                        String nameAll = db_name.substring(0, db_name.lastIndexOf("."));
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                        String[] items = getResources().getStringArray(R.array.ItemArrayInDataListStore);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // The name is read again from dataList by position and
                                    // appended to the slot directory path, so the report opens the
                                    // stored file in place with no copy.
                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                    Intent intent = new Intent(getActivity(), ViewReport.class);
                                    intent.putExtra("db_from", "db_from_history");
                                    intent.putExtra("db_name", db_name);
                                    intent.putExtra("db_path", dbPathInStore_temp + db_name);
                                    startActivity(intent);
                                } else if (which == 1) {
                                    // Same map gate as the SAF handler: a map preference of 0
                                    // shows the update dialog or a toast instead of the tracker.
                                    if ((int) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1) == 0) {
                                        if ((boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_sw_update_ifUpSwViaMap_key", false)) {
                                            QuestUpdateAlertDialog.showAlertDialogViaMap(getActivity());
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        String db_name = new File(dataList.get(position).getPath()).getName();
                                        String db_path = dbPathInStore_temp + db_name;
                                        Intent intent = new Intent(getActivity(), TrackerActivity.class);
                                        intent.putExtra("db_name", db_name);
                                        intent.putExtra("db_path", db_path);
                                        intent.putExtra("map_open_type", 1);
                                        startActivity(intent);
                                    }

                                } else if (which == 2) {
                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                    String db_path = dbPathInStore_temp + db_name;
                                    Intent intent = new Intent(getActivity(), ViewData.class);
                                    intent.putExtra("db_name", db_name);
                                    intent.putExtra("db_path", db_path);
                                    intent.putExtra("map_open_type", 1);
                                    startActivity(intent);
                                } else if (which == 3) {
                                    // File-mode database share: same tracking, quota check and
                                    // message choice as the SAF handler, but the file is shared
                                    // straight from the slot directory.
                                    if(sim_slot_int==1){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim1_share_via_db,ConstTracker.tracker_Open);
                                    }else if(sim_slot_int==2){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim2_share_via_db,ConstTracker.tracker_Open);
                                    }
                                    //检测使用次数是否已达上限
                                    boolean vipJudge_result = true;//false为已达使用次数上限
                                    int totalAva = Utils.get_ad_level(getActivity());
                                    int totalShareNumber_today = 0;
                                    int totalAva_level = Utils.get_ava_level(getActivity());
                                    if(totalAva_level!=0){
                                        if(totalAva_level==1){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0007", 0);
                                            if(totalShareNumber_today>=15){
                                                vipJudge_result = false;
                                            }
                                        }else if(totalAva_level==2){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0007", 0);
                                            if(totalShareNumber_today>=3){
                                                vipJudge_result = false;
                                            }
                                        }
                                    }
                                    if(!vipJudge_result && totalAva!=0){//已用次数大于等于规定次数
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        LoadPayOrCheckin.load(getActivity(), "110");
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {//取消Dialog
                                            }
                                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ShowAdRequestPage.load(getActivity());//开启网页广告
                                            }
                                        }).show();
                                    }else {
                                        //定义ad标题
                                        String appName_temp = str_dialog_title1;
                                        int ifShowReward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        if(((ifAllowAd.getValue(MyApplication.get())==1 &&  ifPopAd_temp_P4) && ifShowReward!=1)){//正常广告
                                            if(totalAva_level==0){
                                                int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                    appName_temp = str_dialog_title1;
                                                }else {
                                                    if(Utils.is_remove_ad(getActivity())){
                                                        appName_temp = str_dialog_title1;
                                                    }else {
                                                        appName_temp = str_dialog_title2;
                                                    }
                                                }
                                            }else {
                                                if(Utils.is_remove_ad(getActivity())){
                                                    appName_temp = str_dialog_title1;
                                                }else {
                                                    appName_temp = str_dialog_title2;
                                                }
                                            }
                                        }else {
                                            appName_temp = str_dialog_title1;
                                        }
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.sharedbtitle))
                                                .setMessage(appName_temp)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // key33 values 1 to 3 share at once and count under
                                                        // key0007.
                                                        int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                            String db_name = new File(dataList.get(position).getPath()).getName();
                                                            String db_path = dbPathInStore_temp + db_name;
                                                            Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                            ToolsServer.addUseCount(getContext(), "key0007");
                                                        }else {
                                                            // changeAny result 0 may go through a rewarded ad
                                                            // and 1 shares directly; any other result shares
                                                            // nothing.
                                                            int updateAdInfo = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if (updateAdInfo == 0) {
                                                                if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 8);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int type, boolean reward) {
                                                                            if (type == 2) {
                                                                                // The path is rebuilt from dataList when the reward
                                                                                // arrives, so it uses whatever row is then at the
                                                                                // captured position.
                                                                                if (reward) {
                                                                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                                                                    String db_path = dbPathInStore_temp + db_name;
                                                                                    Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                                    ToolsServer.addUseCount(getContext(), "key0007");
                                                                                } else {
                                                                                    //关闭Rewardad的共享
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);

                                                                                    // The failure dialog only informs; its close button
                                                                                    // does nothing further.
                                                                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn), getString(R.string.toast_ad_no_reward), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                }else {
                                                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                                                    String db_path = dbPathInStore_temp + db_name;
                                                                    Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                    ToolsServer.addUseCount(getContext(), "key0007");
                                                                }
                                                            } else if (updateAdInfo == 1) {
                                                                String db_name = new File(dataList.get(position).getPath()).getName();
                                                                String db_path = dbPathInStore_temp + db_name;
                                                                Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0007");
                                                            }
                                                        }
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                    }

                                } else if (which == 4) {
                                    // File-mode CSV share mirrors the database share, counting
                                    // under key0008 and passing the slot-directory path straight
                                    // to the CSV task.
                                    if(sim_slot_int==1){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim1_share_via_csv,ConstTracker.tracker_Open);
                                    }else if(sim_slot_int==2){
                                        TrackManager.track(ConstTracker.function_StoreListFragment_sim2_share_via_csv,ConstTracker.tracker_Open);
                                    }
                                    //检测使用次数是否已达上限
                                    boolean vipJudge_result = true;//false为已达使用次数上限
                                    int totalAva = Utils.get_ad_level(getActivity());
                                    int totalShareNumber_today = 0;
                                    int totalAva_level = Utils.get_ava_level(getActivity());
                                    if(totalAva_level!=0){
                                        if(totalAva_level==1){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0008", 0);
                                            if(totalShareNumber_today>=15){
                                                vipJudge_result = false;
                                            }
                                        }else if(totalAva_level==2){
                                            totalShareNumber_today = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0008", 0);
                                            if(totalShareNumber_today>=3){
                                                vipJudge_result = false;
                                            }
                                        }
                                    }
                                    if(!vipJudge_result && totalAva!=0){//已用次数大于等于规定次数

                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        LoadPayOrCheckin.load(getActivity(), "111");
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //跳转至网页广告
                                                ShowAdRequestPage.load(getActivity());

                                            }
                                        }).show();
                                    }else {
                                        /*分享csv文件*/
                                        String dialog_message = getString(R.string.dialog_message_share_csv_str);
                                        //定义CSV标题
                                        String appName_temp = dialog_message;
                                        int ifShowReward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        if(((ifAllowAd.getValue(MyApplication.get())==1 &&  ifPopAd_temp_P4) && ifShowReward!=1)){//正常广告
                                            if(totalAva_level==0){
                                                int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                    appName_temp = dialog_message;
                                                }else {
                                                    if(Utils.is_remove_ad(getActivity())){
                                                        appName_temp = dialog_message;
                                                    }else {
                                                        appName_temp = getString(R.string.dialog_message_share_csv_ad_str);
                                                    }
                                                }
                                            }else {
                                                if(Utils.is_remove_ad(getActivity())){
                                                    appName_temp = dialog_message;
                                                }else {
                                                    appName_temp = getString(R.string.dialog_message_share_csv_ad_str);
                                                }
                                            }
                                        }else {
                                            appName_temp = dialog_message;
                                        }
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.dialog_title_share_csv_str))
                                                .setMessage(appName_temp)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        int ifGooglePhp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if (ifGooglePhp == 1 || ifGooglePhp == 2 || ifGooglePhp == 3) {
                                                            String db_name = new File(dataList.get(position).getPath()).getName();
                                                            String db_path = dbPathInStore_temp + db_name;
                                                            // The CSV task reads the database in place here,
                                                            // since the file is already on the local filesystem.
                                                            new viewDataToCVSTask().execute(db_path, db_name);
                                                            ToolsServer.addUseCount(getContext(), "key0008");
                                                        }else {
                                                            int updateAdInfo = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if (updateAdInfo == 0) {
                                                                if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 8);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int type, boolean reward) {
                                                                            if (type == 2) {
                                                                                if (reward) {
                                                                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                                                                    String db_path = dbPathInStore_temp + db_name;
                                                                                    new viewDataToCVSTask().execute(db_path, db_name);
                                                                                    ToolsServer.addUseCount(getContext(), "key0008");
                                                                                } else {
                                                                                    //关闭Rewardad的共享
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);

                                                                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn), getString(R.string.toast_ad_no_reward), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                }else {
                                                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                                                    String db_path = dbPathInStore_temp + db_name;
                                                                    new viewDataToCVSTask().execute(db_path, db_name);
                                                                    ToolsServer.addUseCount(getContext(), "key0008");
                                                                }
                                                            } else if (updateAdInfo == 1) {
                                                                String db_name = new File(dataList.get(position).getPath()).getName();
                                                                String db_path = dbPathInStore_temp + db_name;
                                                                new viewDataToCVSTask().execute(db_path, db_name);
                                                                ToolsServer.addUseCount(getContext(), "key0008");
                                                            }
                                                        }
                                                    }
                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                    }

                                } else if (which == 5) {//修改名字
                                    TrackManager.track(ConstTracker.function_Net_StoreListFragment_rename,ConstTracker.tracker_Open);
                                    LinearLayout renameview = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);
                                    ed_dialogrename_timer = (EditText) renameview.findViewById(R.id.ET_dialogrename_timer);
                                    et_dialogrename_operator = (EditText) renameview.findViewById(R.id.ET_dialogrename_operator);
                                    et_dialogrename_city = (EditText) renameview.findViewById(R.id.ET_dialogrename_city);
                                    et_dialogrename_loc = (EditText) renameview.findViewById(R.id.ET_dialogrename_loc);
                                    et_dialogrename_comment = (EditText) renameview.findViewById(R.id.ET_dialogrename_comment);


                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                                    builder2.setTitle(getString(R.string.dialog_title_rename_str)).setIcon(android.R.drawable.ic_dialog_info);
                                    builder2.setView(renameview);
                                    ed_dialogrename_timer.setText(nameAll);
                                    ed_dialogrename_timer.selectAll();
                                    builder2.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String timer = ed_dialogrename_timer.getText().toString().trim();
                                            String operator = et_dialogrename_operator.getText().toString().trim();
                                            String city = et_dialogrename_city.getText().toString().trim();
                                            String loc = et_dialogrename_loc.getText().toString().trim();
                                            String comment = et_dialogrename_comment.getText().toString().trim();
                                            if (!operator.equals("")) {
                                                operator = "_" + operator;
                                            }
                                            if (!city.equals("")) {
                                                city = "_" + city;
                                            }
                                            if (!loc.equals("")) {
                                                loc = "_" + loc;
                                            }
                                            if (!comment.equals("")) {
                                                comment = "_" + comment;
                                            }

                                            // The source is the slot path joined directly to the
                                            // tapped name, while the target inserts File.separator
                                            // before the new name.
                                            String dbPathTemp = dbPathInStore_temp;
                                            File file = new File(dbPathTemp + db_name);
                                            File target = new File(dbPathTemp + File.separator + timer + operator + city + loc + comment + ".db");
                                            // renameTo runs only when no file has the target name,
                                            // so an existing file is not overwritten. The toast
                                            // appears only on success, while the list reloads in
                                            // every case.
                                            if (!target.exists() && file.renameTo(target)) {
                                                //刷新文件名
                                                Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                            }
                                            // Reloaded through the file task so the renamed entry
                                            // appears under its new name and in its new position.
                                            dataList.clear();
                                            new refreshListTask().execute("");


                                        }
                                    });
                                    builder2.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    builder2.create().show();


                                } else if (which == 6) {
                                    TrackManager.track(ConstTracker.function_Net_StoreListFragment_delete,ConstTracker.tracker_Open);
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            // The file is deleted by the position captured at
                                                            // tap time. Message 2 removes the entry at arg1 on
                                                            // the UI thread and refreshes the view.
                                                            File file=new File(dataList.get(position).getPath());
                                                            file.delete();
                                                            // File.delete's result is not checked; message 2
                                                            // removes the row either way.
                                                            Message message=Message.obtain();
                                                            message.what=2;
                                                            message.arg1=position;
                                                            message.obj="AA";
                                                            showhandler.sendMessage(message);
                                                        }
                                                    }.start();
                                                }

                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {//取消Dialog
                                                }
                                            }).show();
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
    //异步线程查询并保存csv文件
    public class viewDataToCVSTask extends AsyncTask<String,Void,String> {
        /**
         * Progress dialog shown for the length of the export; created in onPreExecute and
         * dismissed in onPostExecute.
         */
        ProgressDialog pd3;

        @Override
        protected void onPreExecute() {
            pd3=new ProgressDialog(getActivity());
            pd3.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圈
            pd3.setTitle(getString(R.string.refreshDialogTitle));
            pd3.setMessage(getString(R.string.refreshDialogDisc));
            pd3.setIcon(R.mipmap.ic_launcher);
            pd3.setIndeterminate(false);
            // Back closes the dialog but does not cancel the task, which still finishes and shares
            // the CSV.
            pd3.setCancelable(true);
            pd3.setCanceledOnTouchOutside(false);
            pd3.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String path=args[0];
            // openOrCreateDatabase creates an empty database when the path does not exist; the
            // query below then requires a networkinfo table.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
            // All columns and rows of networkinfo are handed to ShareUtils.dbNetToCSV as one
            // cursor.
            Cursor cursor2 = db.query("networkinfo", null, null, null, null, null, null);

            final String dbname_temp=args[1];
            // CSV name: the database name without its extension, an underscore and the current
            // time in milliseconds, so repeated exports of "run1.db" get distinct names such as
            // "run1_<millis>.csv".
            final String csv_name = dbname_temp.substring(0, dbname_temp.lastIndexOf("."))+"_"+System.currentTimeMillis() + ".csv";
            // Uses the application context, which does not depend on the fragment still being
            // attached while the worker runs.
            final String csv_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv +File.separator;
            ShareUtils.dbNetToCSV(MyApplication.get(), cursor2, csv_path,csv_name);
            // The database is closed only after dbNetToCSV returns, because the cursor reads from
            // it until then.
            if (db != null) {
                db.close();
            }

            // Only the file name is returned; onPostExecute rebuilds the folder path.
            return csv_name;
        }
        @Override
        protected void onPostExecute(String csv_name) {
            super.onPostExecute(csv_name);
            if(pd3!=null){
                pd3.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }

            // This must match csv_path in doInBackground, since only the file name is passed on from
            // there.
            final String csv_path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdercsv +File.separator;
            Utils.shareFile(getActivity(), csv_path + csv_name, getString(R.string.sharecsvtitle));
        }

    }

}

/*
 * Shows the app's private list of test-set database files and lets the user reload, batch-select,
 * delete, import and export them. Every reload runs through refreshListTask: getDataListNew reads
 * the private folder on a worker thread into loadedList, and onPostExecute copies that into
 * dataList, which backs the list adapter. Batch mode is the static isShow flag plus selectList;
 * entering it marks every bean as shown and adds the operate bar, and the exit paths clear the
 * flags and remove the bar. Import and export copy files on plain threads, then return to the main
 * thread, check getActivity() and reload the list. Import and batch export are gated by
 * per-feature use counts kept in preferences.
 */
package cn.galdefen.dualsignal.other.autotest.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.other.autotest.list.MyAdapterData;
import cn.galdefen.dualsignal.other.autotest.list.MyAdapterImport;
import cn.galdefen.dualsignal.other.autotest.list.ReportList;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.ErrorPopUpDialog;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.PermissionDialog;
import cn.galdefen.dualsignal.other.autotest.ui.my.FullHelp;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DataListFragment extends Fragment implements MyAdapterData.OnShowItemClickListener,MyAdapterImport.OnShowItemClickListener {
    private ListView datalistview;
    /**
     * Backs the adapter and the ListView. In the code shown it is changed only on the main thread:
     * it is created in onCreateView and refilled from loadedList by refreshListTask.onPostExecute.
     */
    private List<ItemBean> dataList;
    /**
     * Handoff from the worker thread: getDataListNew builds a fresh list and assigns it here in
     * one write, and onPostExecute reads it on the main thread. It stays null until the first load
     * finishes.
     */
    private volatile List<ItemBean> loadedList;
    private MyAdapterData adapter;
    /**
     * Private folder filesDir/Const.dBholderAutoTest that getDataListNew lists; both import paths
     * copy into a folder built from the same expression.
     */
    private File eis;
    private String dBPath;
    private MyApplication myApp;
    private static final String TAG="DataListFragment";
    /**
     * Batch-selection mode flag. It is static, so every instance of this class shares one value
     * and it outlives a single view; onResume and onDestroy reset it when it is set.
     */
    private static boolean isShow =false;
    /**
     * Beans checked in batch mode. onShowItemClick and the select-all button fill it, every reload
     * empties it, and delete and export copy it before they start so that later changes don't
     * affect the running job.
     */
    private List<ItemBean> selectList;
    /**
     * Filled by onShowItemClick_import from the import adapter's callback; the import dialogs
     * collect their chosen paths in their own local lists.
     */
    private List<ItemBean> selectList_import;
    /**
     * The batch operate bar and the layout it is added to. Both are set by showOpervate, so
     * dismissOperate does nothing before the first batch session.
     */
    private LinearLayout opreateView;
    private LinearLayout rootView;
    /**
     * Spinner shown during the export wait. Both export paths share this one field, each confirm
     * overwrites it, and onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog pd;
    private ImageView iv_refresh;
    private LinearLayout noListData_ll;
    private TextView emptyView;
    private TextView tv_help_noListData_datalist;
    private LinearLayout inflator_ll;
    private LinearLayout qrcodetest_ll;
    private LinearLayout pingtest_ll;
    private LinearLayout inflatorbigfile_ll;
    /**
     * Pairs the enter and exit tracking events. onResume sends enter only while it is true and
     * then clears it. onDestroyView sends exit only while it is false and then sets it again.
     * Example: resume, resume, destroy view gives one enter and one exit.
     */
    private boolean canTrack = true;//true允许做打点
    private boolean isLoaded = false;
    /**
     * Scratch arrays rebuilt by each listing call and index-aligned with the sorted file array;
     * the ItemBeans built from them hold the values the list shows.
     */
    private String[] names;
    private String[] names_import;
    private String[] paths;
    private String[] paths_import;
    private String[] descs;
    private TextView report_btn;
    private TextView batch_btn;
    private TextView import_btn;

    /**
     * The export dialogs wait this long, in milliseconds, with a progress dialog before copying.
     * Set on each export: 1000 when no insert ad is planned, else 5000.
     */
    private int delaytime=5000;//显示动画时间
    /**
     * Set when an export dialog is built and read in its confirm handler to choose the longer or
     * shorter wait.
     */
    private boolean isPopInsertAd;
    /**
     * Result of OldCodeReNormal.ifPopAd(4), stored when an export dialog is built. The confirm
     * handler starts the insert video only when it is true, whatever isPopInsertAd says.
     */
    private boolean ifPopAd_temp_P4 =false;
    private ViewGroup mExpressContainer;//底部广告VIEW
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic; //界面底部广告
    private String mParam1;
    private String mParam2;
    public static final int CODE_FOR_STORAGE_PERMISSION = 11;
    private View view;
    /**
     * Created during construction on the main thread, so the delayed export runnables run there.
     * onDestroy drops every pending one with removeCallbacksAndMessages(null).
     */
    private Handler handler=new Handler();
    /**
     * Receives the folder the user picks in the document-tree picker launched by the import
     * button. It is registered in a field initializer because the Activity Result API requires
     * registration during the fragment's initialisation, before it is started.
     */
    ActivityResultLauncher<Intent> floatForResult2=
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    Intent data= result.getData();
                    // No intent came back, so no folder was chosen; nothing is stored, and import
                    // stays blocked until a grant exists.
                    if (data == null){
                        //没有获得权限
                        return;
                    }

                    Uri treeUri=data.getData();
                    // Keeps the grant across restarts. Only the read and write bits of the
                    // returned flags are passed, because takePersistableUriPermission accepts only
                    // those bits.
                    getActivity().getContentResolver().takePersistableUriPermission(treeUri,data.getFlags()&(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    ) );



                }
            });


    /**
     * Handed to MyAdapterData and to PermissionDialog. Whatever the result, ifShowDialogPerm runs,
     * so the permission dialog reopens as long as ifPermission.ifShowDialogPermission() still
     * returns true.
     */
    ActivityResultLauncher<Intent> floatForResult=
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    ifShowDialogPerm();
                }
            });

    public DataListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the two strings in the arguments Bundle, which survives fragment recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static DataListFragment newInstance(String param1, String param2) {
        DataListFragment fragment = new DataListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Sends the exit event only if onResume sent an enter for this view. It then sets canTrack
     * again, so the next onResume sends enter.
     */
    @Override
    public void onDestroyView() {
        Logger.i(TAG,"DataListFragment onDestroyView()");
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_autotest_DataListFragment, ConstTracker.tracker_Exit);//离开界面
            canTrack = true;
        }
        super.onDestroyView();
    }

    /**
     * Has two paths. In batch mode it only leaves batch mode and keeps the loaded rows. Otherwise
     * it empties dataList and starts a fresh refreshListTask; the notify right after shows the
     * empty list until onPostExecute refills it. The bottom ad reloads in both cases.
     */
    @Override
    public void onResume() {
        Logger.i(TAG,"onResume()");
        if (canTrack) {
            TrackManager.track(ConstTracker.page_autotest_DataListFragment, ConstTracker.tracker_Enter);//进入界面
            canTrack = false;
        }

        if(isShow){
            selectList.clear();
            for(ItemBean bean :dataList){
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow =false;
            datalistview.setLongClickable(true);
            dismissOperate();
        }else {
            // The refresh task is asynchronous, so the clear and notify run before any new rows
            // exist.
            dataList.clear();
            new refreshListTask().execute("");
            adapter.notifyDataSetChanged();
        }
        if (mShowFeedAdBottomStatic != null){
            mShowFeedAdBottomStatic.loadAd();
        }
        super.onResume();
    }

    /**
     * Leaves batch mode, stops ad retries and drops the pending export runnables so that none runs
     * after destroy. It also dismisses the progress dialog so it is not left on a finished
     * activity.
     */
    @Override
    public void onDestroy() {
        Logger.i(TAG,"onDestroy()");
        if(isShow){
            selectList.clear();
            for(ItemBean bean :dataList){
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow =false;
            datalistview.setLongClickable(true);
            dismissOperate();
        }
        if (mShowFeedAdBottomStatic != null){
            mShowFeedAdBottomStatic.cancelRetry();
        }
        handler.removeCallbacksAndMessages(null);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_datalist, container,false);
        // dataList, selectList and selectList_import are created here, so onResume and the
        // listeners depend on onCreateView having run first.
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        selectList_import = new ArrayList<>();
        datalistview = (ListView) view.findViewById(R.id.datalist);
        emptyView = (TextView) view.findViewById(R.id.noListData_datalist);
        tv_help_noListData_datalist = (TextView) view.findViewById(R.id.tv_help_noListData_datalist);
        noListData_ll = (LinearLayout) view.findViewById(R.id.noListData_ll);
        // The empty layout replaces the list whenever the adapter has no rows; refreshListTask
        // sets its texts after each load.
        datalistview.setEmptyView(noListData_ll);

        report_btn= (TextView)view.findViewById(R.id.report_btn);
        import_btn= (TextView)view.findViewById(R.id.import_btn);
        batch_btn= (TextView)view.findViewById(R.id.batch_btn);
        // Ends with a separator, so a file name can be appended directly; the import threads
        // rebuild the same path from the activity they hold.
        dBPath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
        eis = new File(dBPath);
        // The adapter is given dataList and floatForResult. Results of launches made with
        // floatForResult come back to ifShowDialogPerm.
        adapter = new MyAdapterData(dataList, getActivity(), floatForResult);
        myApp = (MyApplication) getActivity().getApplication();
        iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);


        // The drawable is copied and mutated before tinting. mutate gives the copy its own state,
        // so the colour filter does not change other users of the same drawable resource.
        Drawable drawable=iv_refresh.getDrawable();
        //获得Drawable的常量状态，新的Drawable()也可以
        Drawable.ConstantState constantState=drawable.getConstantState();
        Drawable drawable_new=constantState.newDrawable().mutate();
        //通过颜色过滤器改变颜色
        drawable_new.setColorFilter(ResourcesCompat.getColor(getResources(),R.color.main_statusbar_background,null), PorterDuff.Mode.SRC_IN);
        iv_refresh.setImageDrawable(drawable_new);

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh icon is also the way out of batch mode. While selecting it only
                // leaves batch mode; otherwise it reloads from disk. In both cases the bottom ad
                // reloads and a toast shows.
                if (isShow) {//已经处于可删除状态
                    selectList.clear();
                    for (ItemBean bean : dataList) {
                        bean.setChecked(false);
                        bean.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    datalistview.setLongClickable(true);
                    dismissOperate();
                } else {

                    dataList.clear();
                    new refreshListTask().execute("");
                    adapter.notifyDataSetChanged();
                }
                //底部广告刷新
                if (mShowFeedAdBottomStatic != null){
                    mShowFeedAdBottomStatic.loadAd();
                }
                //弹出提示
                Toast.makeText(getActivity(), getString(R.string.toast_ad_adfor_refresh),
                        Toast.LENGTH_LONG).show();
            }
        });

        tv_help_noListData_datalist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),FullHelp.class);
                intent.putExtra("full_help_key",3);
                startActivity(intent);
            }
        });


        report_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportList.class);
                startActivity(intent);

            }
        });


        //批量处理
        batch_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second press while already selecting does nothing, and an empty list shows a
                // toast instead of entering batch mode. Long-click is turned off so that a
                // long-press cannot start batch mode again.
                if(isShow){
                    return;
                }
                if(dataList.size()>0){
                    isShow =true;
                    for(ItemBean bean : dataList){
                        bean.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    datalistview.setLongClickable(false);
                }else{
                    Toast.makeText(getActivity(), getString(R.string.no_case_set_toast), Toast.LENGTH_LONG).show();
                }

            }
        });
        //导入

        import_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Import first leaves batch mode, since the reload after an import rebuilds
                // dataList anyway.
                if(isShow) {//已经处于可删除状态
                    selectList.clear();
                    for(ItemBean bean: dataList){
                        bean.setChecked(false);
                        bean.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow =false;
                    datalistview.setLongClickable(true);
                    dismissOperate();
                }
                // From Android 11 the shared folder is read through the Storage Access Framework.
                // Older versions list it as plain files after a storage permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    // With no saved grant for this tree URI, the dialog asks the user to pick the
                    // folder and this press ends. Import has to be pressed again once
                    // floatForResult2 has stored the grant.
                    if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_title_saf_str))
                                .setMessage(getString(R.string.dialog_desc_saf_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FmySignalTest");


                                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);


                                        intent.addFlags(
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                                        );
                                        // EXTRA_INITIAL_URI exists from API 26, so only there does
                                        // the picker open at the folder.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                                        }


                                        floatForResult2.launch(intent);

                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();

                        return;

                    } else {//新的SAF

                        int level= Utils.get_ad_level(getActivity());


                        int ava_level= Utils.get_ava_level(getActivity());

                        // Import use count. Levels 1 and 2 read the stored count under my_key0007;
                        // level 0 and any other level leave it at 0.
                        int avacount=0;


                        switch (ava_level) {
                            case 0:
                                avacount=  0;
                                break;

                            case 1:
                                avacount= (Integer) PerfXML.getPref(getActivity(), "isGooglePoint", "my_key0007", 0);
                                break;
                            case 2:
                                avacount= (Integer) PerfXML.getPref(getActivity(), "isGooglePoint", "my_key0007", 0);
                                break;
                        }



                        boolean canclick=true;


                        // Limits: below 15 uses for level 1 and below 5 for level 2; level 0 and
                        // unknown levels always allow. Example: level 2 with a stored count of 5
                        // gives canclick false.
                        switch (ava_level) {
                            case 0:
                                canclick= true;
                                break;
                            case 1:
                                canclick= avacount < 15;
                                break;

                            case 2:
                                canclick= avacount < 5;
                                break;
                        }




                        //次数已用完且广告等级不为0时提示
                        if (!canclick && level != 0) {

                            // A block needs both a used-up count and a non-zero ad level; with
                            // level 0 the import dialog opens even past the limit. The message
                            // differs when ifAllowAd is not 1, and 413 is passed as the dialog's
                            // code.
                            String tips = getString(R.string.dialog_message_import_set_vip_str);
                            if (ifAllowAd.getValue(getActivity()) != 1) {
                                tips = getString(R.string.dialog_message_import_set_vip_noShowAd_str);
                            }
                            ErrorPopUpDialog dialog = new ErrorPopUpDialog();
                            dialog.setmActivity(getActivity(), tips, "413");
                            dialog.show();
                        } else {
                            // Paths the user ticks in the dialog. The click listener changes this
                            // list on the main thread; the copy thread reads it only after OK.
                            final List<String> import_selectList = new ArrayList<String>();
                            LinearLayout linearLayoutDiolog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_import_select_set, null);
                            AlertDialog.Builder builder_select_report = new AlertDialog.Builder(getActivity());
                            //设置对话框标题
                            builder_select_report.setTitle(getString(R.string.dialog_title_import_str))
                                    .setIcon(android.R.drawable.ic_dialog_info);
                            //设置自定义的对话框界面
                            builder_select_report.setView(linearLayoutDiolog);
                            final ListView mListView = (ListView) linearLayoutDiolog.findViewById(R.id.select_set_List);

                            TextView emptylist = (TextView) linearLayoutDiolog.findViewById(R.id.noListData_datalist);
                            mListView.setEmptyView(emptylist);


                            final List<ItemBean> dataList_import=new ArrayList<ItemBean>();
                            // Fills the dialog's list from the shared folder through SAF; sidecar
                            // journal files found there are deleted along the way.
                            getDataListNewSAF(dataList_import);

                            final MyAdapterImport myAdapterImport = new MyAdapterImport(getActivity(), dataList_import);
                            mListView.setAdapter(myAdapterImport);
                            myAdapterImport.notifyDataSetChanged();


                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The path is added when the ListView reports the row checked,
                                    // and removed, if present, when it is not, so the list follows
                                    // the dialog's checked rows.
                                    myAdapterImport.setSelectPosition(position);
                                    myAdapterImport.notifyDataSetChanged();
                                    String msg = dataList_import.get(position).getMsg();
                                    //判断被我选中的list是否被选中，就执行下面的动作
                                    if (mListView.isItemChecked(position)) {

                                        import_selectList.add(dataList_import.get(position).getPath());


                                    }else {
                                        if (import_selectList.contains(dataList_import.get(position).getPath())) {

                                            //取消勾选的时候，将该值从list中删除
                                            import_selectList.remove(dataList_import.get(position).getPath());
                                        }
                                    }
                                }
                            });

                            //设置YES的按钮

                            builder_select_report.setPositiveButton(getString(R.string.dialog_confirm_btn_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Taken here, as the copy runs on after the screen is left.
                                            final Activity activity = getActivity();
                                            // The copy runs off the main thread. An empty
                                            // selection returns at once with no toast, no reload
                                            // and no count change.
                                            new Thread() {
                                                public void run() {
                                                    if (import_selectList.size() == 0) {

                                                        return;

                                                    }
                                                    for (String path : import_selectList) {

                                                        Uri uri = Uri.parse(path);

                                                        // The target name comes from
                                                        // Utils.getFileNameFromUri for the content URI,
                                                        // while dPath is built from the activity held above.
                                                        String db_name = Utils.getFileNameFromUri(activity,uri);


                                                        Logger.i(TAG, "db_name=====" + db_name);
                                                        String dPath = activity.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;


                                                        // Each name clash adds a "(0)_" prefix until the name is free. Example:
                                                        // if "a.db" already exists, the copy is written as
                                                        // "(0)_a.db".
                                                        while (new File(dPath + db_name).exists()) {
                                                            //存在重复之处,加(0)区别

                                                            db_name = "(0)_" + db_name;
                                                        }


                                                        // Copies the content URI into the private folder
                                                        // under the free name found by the loop above.
                                                        Utils.copyFileUriToInStorage(activity, Uri.parse(path), dPath + db_name);


                                                    }

                                                    // Back on the main thread the fragment may already
                                                    // be detached. getActivity() then returns null and
                                                    // the dialog, the reload and the count step are
                                                    // skipped, though the files are already copied.
                                                    activity.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            if (getActivity() == null) {
                                                                return;
                                                            }

                                                            Toast.makeText(getActivity(), getString(R.string.toast_import_successful), Toast.LENGTH_SHORT).show();

                                                            AlertDialog dialogbox = new AlertDialog.Builder(getActivity())
                                                                    .setTitle(getString(R.string.toast_import_successful))
                                                                    .setMessage(getString(R.string.toast_import_successful))
                                                                    .setIcon(R.drawable.pay_success)
                                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).create();
                                                            dialogbox.setCanceledOnTouchOutside(false);
                                                            dialogbox.show();


                                                            // The reload shows the imported files. After it, one
                                                            // use is recorded under my_key0007, the same key the
                                                            // import gate reads.
                                                            new refreshListTask().execute("");
                                                            //导入成功后加次数
                                                            ToolsServer.addUseCount(getActivity(), "my_key0007");

                                                        }
                                                    });

                                                }

                                            }.start();

                                        }
                                    });
                            //设置NO的按钮
                            builder_select_report.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getContext(), getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                                }
                            });


                            builder_select_report.create().show();
                        }




                    }
                } else {


                    // Below Android 11 a missing storage permission shows an explanation. OK asks
                    // the activity for WRITE_EXTERNAL_STORAGE with code 11, whose result goes to
                    // the host activity's callback, and this press ends.
                    if (!ifPermission.Store_checkPermission(getActivity()))

                    {//查阅,写入权限


                        //描述
                        String message;
                        message = getString(R.string.dialog_message_RequiredPermissionStore);

                        AlertDialog dialogbox = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                .setMessage(message)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                CODE_FOR_STORAGE_PERMISSION);


                                    }
                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).show();


                        return;
                    }


                    //导入的弹出框
                    int ava_level= Utils.get_ava_level(getActivity());


                    // Same gate as the SAF branch: the count is read under my_key0007, the limit
                    // is below 15 for level 1 and below 5 for level 2, and every other level is
                    // allowed. Here the ad level is read after the count.
                    int avacount= 0;


                    switch (ava_level) {
                        case 0:
                            avacount=  0;
                            break;

                        case 1:
                            avacount= (Integer) PerfXML.getPref(getActivity(), "isGooglePoint", "my_key0007", 0);
                            break;
                        case 2:
                            avacount= (Integer) PerfXML.getPref(getActivity(), "isGooglePoint", "my_key0007", 0);
                            break;
                    }



                    boolean canclick= true;


                    switch (ava_level) {
                        case 0:
                            canclick= true;
                            break;
                        case 1:
                            canclick= avacount < 15;
                            break;

                        case 2:
                            canclick= avacount < 5;
                            break;
                    }




                    int level= Utils.get_ad_level(getActivity());


                    //次数已用完且广告等级不为0时提示
                    if (!canclick && level != 0) {

                        String tips = getString(R.string.dialog_message_import_set_vip_str);
                        if (ifAllowAd.getValue(getActivity()) != 1) {
                            tips = getString(R.string.dialog_message_import_set_vip_noShowAd_str);
                        }
                        ErrorPopUpDialog dialog = new ErrorPopUpDialog();
                        dialog.setmActivity(getActivity(), tips, "413");
                        dialog.show();
                    } else {


                        final List<String> import_selectList = new ArrayList<String>();
                        LinearLayout linearLayoutDiolog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_import_select_set, null);
                        AlertDialog.Builder builder_select_report = new AlertDialog.Builder(getActivity());
                        //设置对话框标题
                        builder_select_report.setTitle(getString(R.string.dialog_title_import_str))
                                .setIcon(android.R.drawable.ic_dialog_info);
                        //设置自定义的对话框界面
                        builder_select_report.setView(linearLayoutDiolog);
                        final ListView mListView = (ListView) linearLayoutDiolog.findViewById(R.id.select_set_List);


                        final List<ItemBean> dataList_import=new ArrayList<ItemBean>();
                        // Lists the public folder as plain files, newest first.
                        getDataList(dataList_import);

                        final MyAdapterImport myAdapterImport = new MyAdapterImport(getActivity(), dataList_import);
                        mListView.setAdapter(myAdapterImport);
                        myAdapterImport.notifyDataSetChanged();


                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                myAdapterImport.setSelectPosition(position);
                                myAdapterImport.notifyDataSetChanged();
                                String msg = dataList_import.get(position).getMsg();
                                //判断被我选中的list是否被选中，就执行下面的动作
                                if (mListView.isItemChecked(position)) {

                                    import_selectList.add(dataList_import.get(position).getPath());


                                } else {
                                    if (import_selectList.contains(dataList_import.get(position).getPath())) {

                                        import_selectList.remove(dataList_import.get(position).getPath());
                                    }
                                }
                            }
                        });

                        //设置YES的按钮

                        builder_select_report.setPositiveButton(getString(R.string.dialog_confirm_btn_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        final Activity activity = getActivity();
                                        new Thread() {
                                            public void run() {
                                                // Each selected entry is a file path here, so the
                                                // name is taken from the File. With nothing selected
                                                // the loop does not run, yet the toast and the
                                                // reload still follow.
                                                for (String path : import_selectList) {
                                                    File file = new File(path);
                                                    String db_name = file.getName();

                                                    Logger.i(TAG, "db_name=====" + db_name);
                                                    String dPath = activity.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;


                                                    // Same clash rule as the SAF branch: one "(0)_"
                                                    // prefix per clash.
                                                    while (new File(dPath + db_name).exists()) {
                                                        //存在重复之处,加(0)区别

                                                        db_name = "(0)_" + db_name;
                                                    }

                                                    Utils.copyFile(path, dPath + db_name);

                                                }

                                                // Same detach check as the SAF branch; this branch
                                                // then shows only a toast and reloads.
                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        Toast.makeText(getActivity(), getString(R.string.toast_import_successful), Toast.LENGTH_SHORT).show();
                                                        new refreshListTask().execute("");

                                                    }
                                                });

                                            }

                                        }.start();

                                    }
                                });
                        //设置NO的按钮
                        builder_select_report.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getContext(), getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();

                            }
                        });


                        builder_select_report.create().show();
                    }

                }



                // Tracked only when the press reaches the count gate; the two permission returns
                // above skip it.
                TrackManager.track(ConstTracker.function_autotest_import_scriptset, ConstTracker.tracker_Open);//导入方案
            }
        });

        //界面底部广告********************************************************************************
        mExpressContainer = (ViewGroup) view.findViewById(R.id.express_container);
        // Created once per view. onResume, the refresh icon, onChangeAdFeedBottom and backing out
        // of a batch export reload it; onDestroy cancels its retries.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(),mExpressContainer, 93);

        // Resets this bridge preference to 0 each time the view is built.
        PerfXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);

        return view;
    }

    /**
     * Lists Const.dbPathSet for the import dialog used below Android 11. It deletes sidecar files
     * first, lists again so they drop out, sorts from oldest to newest by lastModified, then walks
     * the array backwards so that dataList_import gets the newest file first.
     */
    private void getDataList(List<ItemBean> dataList_import ) {
        File eis2 = new File(Const.dbPathSet);

        File[] listedFiles = eis2.listFiles();
        // listFiles returns null while the public folder does not exist; nothing is listed then.
        if (listedFiles == null) {
            return;
        }

        Logger.i(TAG, "eis--getPath--" + eis2.getPath());
        Logger.i(TAG, "eis----" + eis2.listFiles().length);

        for (int j = 0; j < listedFiles.length; j++) {
            File f = listedFiles[j];
            // The suffix is everything after the last dot, lower-cased. Example: plan.db-journal
            // gives db-journal and is deleted. A name with no dot gives the whole name, so
            // x-db-wal would also match.
            String suffix = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();

            if (suffix.contains("db-journal") || suffix.contains("db-wal") || suffix.contains("db-shm")) {
                f.delete();
            }
        }

        // Listing again drops the deleted sidecars, so the arrays below are sized to the files
        // that remain.
        listedFiles = eis2.listFiles();



        names_import = new String[listedFiles.length];
        paths_import= new String[listedFiles.length];

        // 资源文件列表排序
        Arrays.sort(listedFiles, new Comparator<File>() {
            @Override
            public boolean equals(Object arg0) {
                return true;
            }

            @Override
            public int compare(File o1, File o2) {

                long diff = o1.lastModified() - o2.lastModified();// 最后修改的时间排序
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }
        });
        // Example: files modified at 10, 30 and 20 sort to 10, 20, 30 and are added as 30, 20, 10.
        for (int j = listedFiles.length - 1; j > -1; j--) {
            Logger.i(TAG,listedFiles[j].getName());
            names_import[j] = listedFiles[j].getName();
            // The extension is dropped; a name with no dot is kept whole.
            names_import[j] = Utils.stripExtension(names_import[j]);

            paths_import[j] = listedFiles[j].getPath();
            dataList_import.add(new ItemBean(names_import[j],paths_import[j], false,false));
        }
    }



    /**
     * Lists the public folder through SAF for the Android 11 and later import dialog. It queries
     * the children of the tree's root, finds the directory named Const.dBholderAutoTest, queries
     * its children, deletes sidecars with Utils.deleteFileSAF, and adds every other file with its
     * document URI and last-modified time before sorting.
     */
    private void getDataListNewSAF(List<ItemBean> dataList_import ) {

        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest");
        // getDocumentId reads the document part of this URI, and the child-listing URI for that
        // document inside the same tree is built from it.
        String docId = DocumentsContract.getDocumentId(uri);

        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                docId);
        Logger.i(TAG, "childrenUri---" + childrenUri);
        // Columns are read by position: 0 is the id, 1 the display name and 4 the MIME type. A
        // child counts only when its name matches and it is a directory.
        Cursor cursor = contentResolver.query(childrenUri, new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED,DocumentsContract.Document.COLUMN_MIME_TYPE
        }, null, null, null);

        try {


            while (cursor.moveToNext()) {
                String folderName = cursor.getString(1);
                Logger.i(TAG, "222=name3==" + folderName);
                String docId2 = cursor.getString(0);
                String mimeType = cursor.getString(4);
                if (folderName.equals(Const.dBholderAutoTest) && DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {

                    // childrenUri2 lists the matched directory's children under the same tree.
                    Uri childrenUri2 = DocumentsContract.buildChildDocumentsUriUsingTree(childrenUri,
                            docId2);
                    Logger.i(TAG, "childrenUri2---" + childrenUri2);

                    Cursor cursor2 = contentResolver.query(childrenUri2, new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED
                    }, null, null, null);

                    try {
                        if (cursor2 == null) {

                            Logger.i(TAG, "cursor == null");


                            return;

                        }


                        // An empty folder returns with dataList_import still empty; both finally
                        // blocks still close their cursors.
                        if (cursor2.getCount() == 0) {


                            Logger.i(TAG, "cursor.getCount == 0");

                            return;

                        }


                        // The arrays are sized by the row count. count advances for every row,
                        // sidecars included, so sidecar slots stay null and count never passes the
                        // array length.
                        names_import = new String[cursor2.getCount()];

                        paths_import = new String[cursor2.getCount()];

                        long[] lasts = new long[cursor2.getCount()];


                        int count = 0;
                        while (cursor2.moveToNext()) {


                            String displayName = cursor2.getString(1);
                            Logger.i(TAG, "222=name==" + displayName);
                            // Sidecars are matched on the whole display name and deleted through
                            // SAF instead of being listed.
                            if (displayName.contains("db-journal") || displayName.contains("db-wal") || displayName.contains("db-shm")) {
                                Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri,
                                        cursor2.getString(0));
                                Utils.deleteFileSAF(getContext(),uri2);


                            } else {

                                // Only the display name's extension is stripped. A name with no
                                // dot is kept whole.
                                names_import[count] = Utils.stripExtension(displayName);
                                Logger.i(TAG, "333=name==" + names_import[count]);

                                // The stored path is the document URI under the tree; the import
                                // thread turns it back into a Uri with Uri.parse.
                                Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri,
                                        cursor2.getString(0));


                                paths_import[count] = uri2.toString();
                                Logger.i(TAG, "333=uri2==" + paths_import[count]);

                                // Column 3 is COLUMN_LAST_MODIFIED. It goes into the five-argument
                                // ItemBean that the sort below relies on.
                                lasts[count] = cursor2.getLong(3);
                                Logger.i(TAG, "333=last==" + lasts[count]);



                                dataList_import.add(new ItemBean(names_import[count], paths_import[count], lasts[count], false, false));

                            }
                            count++;
                        }
                    } finally {

                        cursor2.close();
                    }


                    Logger.i(TAG, "start");
                    Collections.sort(dataList_import);
                    Logger.i(TAG, "end");
                    // Only the first matching directory is used. Its entries are ordered by
                    // ItemBean's natural ordering, which uses the last-modified value stored
                    // above.
                    return;
                }

            }

        } finally {
            cursor.close();
        }

    }


    /**
     * Keeps selectList in step with a bean's checked flag as clicks are reported. The contains
     * checks stop duplicates and ignore repeated reports.
     */
    @Override
    public void onShowItemClick(ItemBean bean) {
        if(bean.isChecked()&&!selectList.contains(bean)){
            selectList.add(bean);
        }else if(!bean.isChecked()&&selectList.contains(bean)){
            selectList.remove(bean);
        }
    }

    /**
     * Clears and reloads, so the renamed file is read again from disk.
     */
    @Override
    public void onChangeAfterRename() {
        dataList.clear();

        new refreshListTask().execute("");
    }

    /**
     * Drops the row from dataList at once; the reload then rebuilds dataList from disk.
     */
    @Override
    public void onChangeAfterDel(int position) {
        dataList.remove(position);
        new refreshListTask().execute("");

    }


    @Override
    public void onChangeAdFeedBottom() {
        if (mShowFeedAdBottomStatic != null){
            mShowFeedAdBottomStatic.loadAd();
        }
    }

    /**
     * Same rule as onShowItemClick, applied to selectList_import.
     */
    @Override
    public void onShowItemClick_import(ItemBean bean) {
        if(bean.isChecked()&&!selectList_import.contains(bean)){
            selectList_import.add(bean);
        }else if(!bean.isChecked()&&selectList_import.contains(bean)){
            selectList_import.remove(bean);
        }

    }

    /**
     * Exports one database file under the name newname to the public folder. It checks storage
     * permission, decides whether an insert ad is planned and asks for confirmation. OK waits
     * delaytime behind a spinner, copies on a worker thread and reloads on the main thread. Unlike
     * the batch export, no use count is checked or added here.
     */
    @Override
    public void onChangeExport(String newname,String filestring) {


        //先判定储存权限
        if (!ifPermission.Store_checkPermission(getActivity())) {//查阅,写入权限
            //描述
            String message;


            message = getString(R.string.dialog_message_RequiredPermissionStore);

            AlertDialog dialogbox = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    CODE_FOR_STORAGE_PERMISSION);
                        }
                    }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            return;
        }


        // Copied into a final local so the copy thread started later can read it.
        final String fileURI = filestring;
        Utils.creatAppFiles(getActivity());

        String Message1;
        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
        Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);
        // An insert ad is planned only when ads are allowed (value 1), ifPopAd(4) is true and
        // is_remove_ad is false. At ava level 0, key33 modes 1, 2 and 3 also rule it out. Example:
        // level 0 with key33 = 2 gives no ad, the plain message and the 1000 ms wait.
        if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4) {

            int level_temp = Utils.get_ava_level(getActivity());

            if (level_temp == 0) {


                int mode_temp = (int) (Integer) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);

                if (mode_temp == 1 || mode_temp == 2 || mode_temp == 3) {
                    isPopInsertAd = false;
                    Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);

                } else {

                    if (Utils.is_remove_ad(getActivity())) {
                        isPopInsertAd = false;
                        Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);

                    } else {
                        isPopInsertAd = true;
                        Message1 = getString(R.string.dialog_message_datalistcache_autotest_str_ad);

                    }

                }


            } else {


                if (Utils.is_remove_ad(getActivity())) {
                    isPopInsertAd = false;
                    Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);

                } else {
                    isPopInsertAd = true;
                    Message1 = getString(R.string.dialog_message_datalistcache_autotest_str_ad);

                }


            }
        } else {

            isPopInsertAd = false;

        }

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.dialog_title_stored_autotest_str))
                .setMessage(Message1)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(getString(R.string.dialog_title_stored_autotest_str), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The video is started whenever ifPopAd(4) was true, even where
                        // isPopInsertAd came out false.
                        if (ifPopAd_temp_P4) {
                            ShowInsertAd.showInsertVideoStatic(getActivity(), 94,null);
                        }




                        // A new spinner replaces the field on each confirm. It closes on back but
                        // not on an outside touch.
                        pd = new ProgressDialog(getActivity());
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setTitle(getString(R.string.refreshDialogTitle));
                        pd.setMessage(getString(R.string.refresh2DialogDisc));
                        pd.setIcon(R.mipmap.ic_launcher);
                        pd.setIndeterminate(false);
                        pd.setCancelable(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();


                        if (isPopInsertAd == false) {

                            delaytime = 1000;

                        } else {
                            delaytime = 5000;
                        }
                        // After the wait the runnable runs on the main thread. It closes the
                        // spinner, then starts the copy thread.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (pd != null) {
                                    pd.dismiss();
                                }

                                // The copy keeps this activity, as the screen may be left while it runs.
                                final Activity activity = getActivity();
                                new Thread(new Runnable() {
                                    public void run() {


                                        Uri outputFileUri;

                                        //保存文件------------------------------------------------------

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                                            outputFileUri = Uri.fromFile(new File(Const.dbPathSet + newname + ".db"));

                                        } else {

                                            ContentResolver mContentResolver = activity.getContentResolver();
                                            ContentValues mContentValues = new ContentValues();
                                            mContentValues.put(
                                                    MediaStore.MediaColumns.DISPLAY_NAME,
                                                    newname + ".db"
                                            );
                                            mContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                                    Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.dBholderAutoTest + File.separator

                                            );

                                            outputFileUri = mContentResolver.insert(MediaStore.Files.getContentUri("external"), mContentValues);
                                            //保存文件结束------------------------------------------------------

                                        }


                                        // Utils.copyFilesURL reports success as a boolean. Only
                                        // true shows the success toast and dialog.
                                        boolean is_success=Utils.copyFilesURL(activity,  fileURI,  outputFileUri);

                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (getActivity() == null) {
                                                    return;
                                                }


                                                if (is_success) {
                                                    Toast.makeText(getActivity(), getString(R.string.toast_export_successful), Toast.LENGTH_LONG).show();


                                                    AlertDialog dialogbox = new AlertDialog.Builder(getActivity())
                                                            .setTitle(getString(R.string.toast_export_successful))
                                                            .setMessage(getString(R.string.toast_export_successful))
                                                            .setIcon(R.drawable.pay_success)
                                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            }).create();
                                                    dialogbox.setCanceledOnTouchOutside(false);
                                                    dialogbox.show();



                                                }

                                                // Reloaded whether the copy worked or not.
                                                dataList.clear();

                                                new refreshListTask().execute("");

                                            }
                                        });


                                    }

                                }).start();
                            }
                        }, delaytime);


                    }
                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();


    }


    /**
     * Reloads the private database list. doInBackground reads the folder off the main thread.
     * onPostExecute then refills dataList, re-binds the adapter, re-attaches the click listeners and sets the
     * empty-state texts. The returned list is always empty; the loaded entries reach the UI
     * through dataList.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... arg0) {
            ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
            getDataListNew();

            return results;
        }


        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // The fresh beans start unchecked, so the selection is emptied before dataList is
            // replaced by the loaded list.
            selectList.clear();
            dataList.clear();
            dataList.addAll(loadedList);

            // The adapter and both listeners are set again on every reload; each setter replaces
            // the previous listener, so they never stack.
            datalistview.setAdapter(adapter);

            adapter.setOnShowItemClickListener(DataListFragment.this);
            adapter.notifyDataSetChanged();
            datalistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                    // A long-press starts batch mode once. While already selecting it returns
                    // false, so the press is not consumed.
                    if(isShow){
                        return false;
                    }else{
                        isShow =true;
                        for(ItemBean bean : dataList){
                            bean.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        datalistview.setLongClickable(false);
                        return true;
                    }
                }
            });
            datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Outside batch mode a tap does nothing; inside it, the tap flips the bean's
                    // checked flag.
                    if(isShow){
                        ItemBean bean = dataList.get(position);
                        if(bean.isChecked()){
                            bean.setChecked(false);
                        }else{
                            bean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // With no rows the empty layout gets its message and a styled guide button. With rows
            // the texts and background are cleared, since the empty layout is hidden then.
            if (dataList.size() == 0) {

                emptyView.setText(getString(R.string.emptyView_list));
                tv_help_noListData_datalist.setBackgroundResource(R.drawable.import_shape_corner_btn);
                tv_help_noListData_datalist.setText(getString(R.string.dialog_title_guide_use_str));



            } else {//有数据,背景清除


                emptyView.setText("");
                tv_help_noListData_datalist.setText("");
                tv_help_noListData_datalist.setBackgroundResource(0);
                tv_help_noListData_datalist.setText("");
            }

        }


    }

    /**
     * Reads the app-private folder eis into loadedList. It runs on the refreshListTask worker
     * thread. It follows the same steps as getDataList: delete sidecars, list again, sort by time,
     * add newest first.
     */
    private void getDataListNew() {


        // Built in a local list and published with one volatile write at the end, so onPostExecute
        // never reads a half-filled list.
        List<ItemBean> loaded = new ArrayList<>();
        File[] listedFiles = eis.listFiles();

        // Same sidecar rule as getDataList: the lower-cased text after the last dot is matched
        // against the three SQLite sidecar suffixes.
        for (int j = 0; j < listedFiles.length; j++) {
            File f = listedFiles[j];
            String suffix = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();

            if (suffix.contains("db-journal") || suffix.contains("db-wal") || suffix.contains("db-shm")) {
                f.delete();
            }
        }

        listedFiles = eis.listFiles();


        // 分别得到文件夹中各文件的名称
        names = new String[listedFiles.length];
        paths = new String[listedFiles.length];
        descs = new String[listedFiles.length];
        // 资源文件列表排序
        Arrays.sort(listedFiles, new Comparator<File>() {
            @Override
            public boolean equals(Object arg0) {
                return true;
            }

            @Override
            public int compare(File o1, File o2) {

                long diff = o1.lastModified() - o2.lastModified();// 最后修改的时间排序
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }
        });


        //获取时间
        long now_time = System.currentTimeMillis();


        // Walking backwards over the ascending sort puts the newest file first in loaded.
        for (int j = listedFiles.length - 1; j > -1; j--) {
            names[j] = listedFiles[j].getName();
            names[j] = Utils.stripExtension(names[j]);

            paths[j] = listedFiles[j].getPath();

            StringBuffer desc = new StringBuffer();
            // Every row gets the same fixed description text.
            desc.append("5 cases");
            descs[j] = desc.toString();

            loaded.add(new ItemBean(this.names[j],this.paths[j], this.descs[j], false,false));


        }
        loadedList = loaded;


    }

    /**
     * Removes the batch bar from its parent. It does nothing until showOpervate has run once. The
     * out animation is set just before removal.
     */
    private void dismissOperate() {
        if(opreateView!=null){
            Animation operateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            opreateView.setAnimation(operateAnim);
            rootView.removeView(opreateView);
        }
    }

    /**
     * Adds a new batch bar on each call and wires its four buttons. Both callers run it only when
     * isShow was false, so each batch session adds one bar, which dismissOperate later removes.
     */
    private void showOpervate() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        rootView = (LinearLayout) view.findViewById(R.id.menu_select_list_ll);
        opreateView = (LinearLayout)inflater.inflate(R.layout.batch_opreate_view, null);
        Animation operateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        opreateView.setAnimation(operateAnim);
        rootView.addView(opreateView);

        TextView backBtn = (TextView) opreateView.findViewById(R.id.operate_back);
        TextView deleteBtn = (TextView) opreateView.findViewById(R.id.operate_delete);
        TextView moveBtn = (TextView) opreateView.findViewById(R.id.operate_movetostore);
        final TextView tvSelect = (TextView) opreateView.findViewById(R.id.operate_select);
        tvSelect.setText(getString(R.string.list_operate_checkall_Str));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves batch mode without reloading the list.
                if (isShow) {
                    selectList.clear();

                    for (ItemBean bean : dataList) {

                        bean.setChecked(false);
                        bean.setShow(false);
                    }
                    adapter.notifyDataSetChanged();

                    isShow = false;
                    datalistview.setLongClickable(true);
                    dismissOperate();

                }
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the state. With the select-all label, every unchecked bean is
                // checked and added to selectList, and the label switches. With the other label
                // every bean is unchecked, selectList is emptied and the label switches back.
                if(getString(R.string.list_operate_checkall_Str).equals(tvSelect.getText().toString())){
                    for (ItemBean bean : dataList) {
                        if (!bean.isChecked()) {
                            bean.setChecked(true);

                            if (!selectList.contains(bean)) {
                                selectList.add(bean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_inverse_Str));
                }else if(getString(R.string.list_operate_inverse_Str).equals(tvSelect.getText().toString())){
                    for (ItemBean bean : dataList) {
                        bean.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_checkall_Str));
                }


            }
        });


        moveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch export needs at least one selected bean; with none, a toast asks for a
                // selection.
                if (selectList != null && selectList.size() > 0) {

                    //先判定储存权限
                    if (!ifPermission.Store_checkPermission(getActivity())){//查阅,写入权限
                        //描述
                        String message;
                        message = getString(R.string.dialog_message_RequiredPermissionStore);

                        AlertDialog dialogbox = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                .setMessage(message)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                CODE_FOR_STORAGE_PERMISSION);


                                    }
                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).show();





                        return;
                    }


                    Utils.creatAppFiles(getActivity());


                    int level= Utils.get_ad_level(getActivity());


                    int ava_level= Utils.get_ava_level(getActivity());

                    // Export gate: same levels and limits as import (below 15 for level 1, below 5
                    // for level 2) but counting under my_key0006. A blocked export gets dialog
                    // code 414.
                    int avacount= 0;


                    switch (ava_level) {
                        case 0:
                            avacount=  0;
                            break;

                        case 1:
                            avacount= (Integer) PerfXML.getPref(getActivity(), "isGooglePoint", "my_key0006", 0);
                            break;
                        case 2:
                            avacount= (Integer) PerfXML.getPref(getActivity(), "isGooglePoint", "my_key0006", 0);
                            break;
                    }

                    boolean canclick= true;

                    switch (ava_level) {
                        case 0:
                            canclick= true;
                            break;
                        case 1:
                            canclick= avacount < 15;
                            break;

                        case 2:
                            canclick= avacount < 5;
                            break;
                    }




                    //次数已用完且广告等级不为0时提示
                    if (!canclick && level != 0) {

                        String tips = getString(R.string.dialog_message_export_set_vip_str);
                        if (ifAllowAd.getValue(getActivity()) != 1) {
                            tips = getString(R.string.dialog_message_export_set_vip_noShowAd_str);
                        }
                        ErrorPopUpDialog dialog = new ErrorPopUpDialog();
                        dialog.setmActivity(getActivity(), tips, "414");
                        dialog.show();
                    } else {




                        //导出
                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                        String Message1;
                        Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);
                        // Same ad choice as onChangeExport, using the ava level already read above
                        // instead of reading it again.
                        if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4) {

                            if (ava_level == 0) {


                                int mode_temp = (int) (Integer) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);

                                if (mode_temp == 1||mode_temp == 2||mode_temp == 3) {
                                    isPopInsertAd = false;
                                    Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);

                                } else {

                                    if (Utils.is_remove_ad(getActivity())) {
                                        isPopInsertAd = false;
                                        Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);

                                    } else {
                                        isPopInsertAd = true;
                                        Message1 = getString(R.string.dialog_message_datalistcache_autotest_str_ad);

                                    }

                                }
                            } else {


                                if (Utils.is_remove_ad(getActivity())) {
                                    isPopInsertAd = false;
                                    Message1 = getString(R.string.dialog_message_datalistcache_autotest_str);

                                } else {
                                    isPopInsertAd = true;
                                    Message1 = getString(R.string.dialog_message_datalistcache_autotest_str_ad);

                                }

                            }
                        } else {

                            isPopInsertAd = false;

                        }

                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.dialog_title_stored_autotest_str))
                                .setMessage(Message1)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_title_stored_autotest_str), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The selection is copied at confirm, so changes during
                                        // the wait cannot change which files are exported.
                                        final List<ItemBean> selectList_temp = new ArrayList<ItemBean>();
                                        selectList_temp.addAll(selectList);


                                        if (ifPopAd_temp_P4) {
                                            ShowInsertAd.showInsertVideoStatic(getActivity(), 94,null);
                                        }




                                        pd = new ProgressDialog(getActivity());
                                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        pd.setTitle(getString(R.string.refreshDialogTitle));
                                        pd.setMessage(getString(R.string.refresh2DialogDisc));
                                        pd.setIcon(R.mipmap.ic_launcher);
                                        pd.setIndeterminate(false);
                                        pd.setCancelable(true);
                                        pd.setCanceledOnTouchOutside(false);
                                        pd.show();


                                        if (isPopInsertAd == false) {

                                            delaytime = 1000;

                                        } else {
                                            delaytime = 5000;
                                        }
                                        // After the wait the spinner closes and exportscript
                                        // copies the snapshot.
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                if (pd != null) {
                                                    pd.dismiss();
                                                }
                                                exportscript(selectList_temp);
                                            }
                                        }, delaytime);




                                    }
                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                            // Backing out only reloads the bottom ad; batch mode stays on.
                            public void onClick(DialogInterface dialog, int whichButton) {

                                //底部广告刷新
                                if (mShowFeedAdBottomStatic != null){
                                    mShowFeedAdBottomStatic.loadAd();
                                }

                            }
                        }).show();
                    }


                    // Tracked on every press that has a selection and passes the permission check,
                    // including when the gate blocks or the user backs out.
                    TrackManager.track(ConstTracker.function_export_scriptset_multi, ConstTracker.tracker_Open);



                }  else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Copied before the thread starts, so later selection changes
                                    // cannot change which files are deleted.
                                    final List<ItemBean> toDelete = new ArrayList<ItemBean>(selectList);
                                    final Activity activity = getActivity();
                                    new Thread(){

                                        public void run() {
                                            for (int i = 0; i < toDelete.size(); i++) {
                                                // Each path is deleted as a plain file; the reload
                                                // afterwards lists whatever remains on disk.
                                                File file = new File(toDelete.get(i).getPath());
                                                file.delete();
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    // On the main thread the deleted beans leave
                                                    // dataList, the selection is emptied, batch mode
                                                    // ends and the list reloads from disk.
                                                    dataList.removeAll(toDelete);
                                                    selectList.clear();
                                                    if (isShow) {
                                                        for (ItemBean bean : dataList) {
                                                            bean.setChecked(false);
                                                            bean.setShow(false);
                                                        }
                                                        isShow = false;
                                                        datalistview.setLongClickable(true);
                                                        dismissOperate();
                                                    }

                                                    new refreshListTask().execute("");

                                                    Toast.makeText(getActivity(), getString(R.string.toast_del_successfully),
                                                            Toast.LENGTH_LONG).show();

                                                }
                                            });



                                        }
                                    }.start();

                                }
                            }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();

                    TrackManager.track(ConstTracker.function_delete_scriptset_multi, ConstTracker.tracker_Open);


                }  else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Copies each bean of the snapshot to the public folder on a worker thread. The target is
     * named from getMsg() plus .db, with the same per-version rule as onChangeExport. A failed
     * copy does not stop the loop. Example: three files with the second failing leaves the other
     * two copied, all_success false, no success dialog and no use count; the list still reloads.
     */
    private void exportscript(final List<ItemBean> selectList_temp) {
        // The copy keeps this activity, as the screen may be left while it runs.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            public void run() {

                boolean all_success = true;
                for (int i = 0; i < selectList_temp.size(); i++) {

                    Uri outputFileUri;
                    String fileName = selectList_temp.get(i).getMsg();
                    final String fileURI = selectList_temp.get(i).getPath();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        outputFileUri = Uri.fromFile(new File(Const.dbPathSet + fileName + ".db"));
                    } else {

                        ContentResolver mContentResolver = activity.getContentResolver();
                        ContentValues mContentValues = new ContentValues();
                        mContentValues.put(
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                fileName + ".db"
                        );
                        mContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.dBholderAutoTest + File.separator
                        );

                        outputFileUri = mContentResolver.insert(MediaStore.Files.getContentUri("external"), mContentValues);

                    }

                    if (!Utils.copyFilesURL(activity, fileURI, outputFileUri)) {
                        all_success = false;
                    }

                }
                // Copied into a final local so the main-thread runnable can read it.
                final boolean is_success = all_success;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        // Batch mode ends here whatever the result, as long as the fragment is
                        // still attached.
                        if (isShow) {
                            for (ItemBean bean : dataList) {
                                bean.setChecked(false);
                                bean.setShow(false);
                            }

                            isShow = false;
                            datalistview.setLongClickable(true);
                            dismissOperate();

                        }

                        // A failure shows nothing beyond the reload and records no use.
                        if (!is_success) {
                            new refreshListTask().execute("");
                            return;
                        }

                        Toast.makeText(getActivity(), getString(R.string.toast_export_successful), Toast.LENGTH_LONG).show();
                        AlertDialog dialogbox = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.toast_export_successful))
                                .setMessage(getString(R.string.toast_export_successful))
                                .setIcon(R.drawable.pay_success)
                                .setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        dialogbox.setCanceledOnTouchOutside(false);
                        dialogbox.show();

                        // After the reload one export use is recorded under my_key0006, the same
                        // key the export gate reads.
                        new refreshListTask().execute("");
                        //导出成功后加次数
                        ToolsServer.addUseCount(getActivity(), "my_key0006");

                    }
                });
            }
        }).start();
    }




    /**
     * Runs after any floatForResult result. PermissionDialog is given the same launcher, so the
     * result of any launch made with it comes back here and the check runs again.
     */
    private void ifShowDialogPerm() {

        if(ifPermission.ifShowDialogPermission()) {



            PermissionDialog mPermissionDialog = new PermissionDialog();
            mPermissionDialog.setmActivityResult(getActivity(),floatForResult);
            mPermissionDialog.show();
        }
    }



}

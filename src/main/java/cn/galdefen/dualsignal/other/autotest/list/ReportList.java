/*
 * Lists the report database files kept in the app's private autotest folder, newest first, and
 * lets the user view, share, export, delete or import them, either one at a time from a row menu
 * or several at once in a batch mode. refreshListTask reloads the folder through getDataListNew on
 * a background thread, then refills dataList and rebinds the list on the UI thread. Most actions
 * that change the folder end by starting that task again. The static isShow flag marks batch mode
 * and selectList holds the checked rows; the exit paths clear both and remove the operate bar.
 * Gated actions first compare stored levels and counters, and may show a member dialog instead of
 * running.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.ErrorPopUpDialog;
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

/*************************************************************************
 * 报告列表：直接读取系统文件列表，进而可以实现多个文件一起删除的功能
 **************************************************************************/
public class ReportList extends AppCompatActivity implements MyAdapterReportList.OnShowItemClickListener {
    private static final String TAG = "ReportList";
    /**
     * Main report list. Its empty view is noListData_ll, and its adapter and click listeners are
     * set again on every refreshListTask completion rather than once here.
     */
    private ListView datalistview;
    /**
     * Built from dataList in onCreate. The code changes dataList in place and then calls
     * notifyDataSetChanged instead of creating a new adapter, so dataList must stay the same list
     * object.
     */
    private MyAdapterReportList adapter;
    /**
     * True while batch selection mode is on. Because the field is static, its value is shared by
     * every instance of this activity and outlives one instance; onResume and onDestroy set it
     * back to false.
     */
    private static boolean isShow;
    /**
     * Rows checked in batch mode. onShowItemClick and the select-all button add to it, and it is
     * cleared whenever batch mode ends and on each reload in onPostExecute.
     */
    private List<ItemBean> selectList;
    /**
     * Rows shown in the main list. onPostExecute replaces its contents with the rows a
     * refreshListTask loaded, and the batch delete removes deleted rows from it directly.
     */
    private List<ItemBean> dataList;
    /**
     * Private report folder path built in onCreate. It ends with a separator, so a file name can
     * be appended to it directly.
     */
    private String dBPath;
    private SQLiteDatabase db;
    /**
     * The batch operate bar. showOpervate inflates and adds it, and dismissOperate removes it; it
     * stays null until batch mode is first entered, which is why dismissOperate checks for null.
     */
    private LinearLayout opreateView;
    /**
     * Parent layout that the operate bar is added to. It is looked up in showOpervate, so it is
     * set only after batch mode is first entered.
     */
    private LinearLayout rootView;
    private TextView batch_btn;
    private TextView import_btn;
    /**
     * Shown by the list whenever the adapter has no rows.
     */
    private LinearLayout noListData_ll;
    private TextView tv_help_noListData_datalist;
    /**
     * Empty-state text. onPostExecute fills it when the list is empty and blanks it otherwise.
     */
    private TextView emptyView;
    private MyApplication myApp;
    private ImageView back_iv, iv_refresh;
    /**
     * Progress spinner shown during the delay before a share or export. A new one is made each
     * time, and onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog pd;
    /**
     * Created on the UI thread, so the delayed share and export steps posted to it run on the UI
     * thread. onDestroy removes all its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * This is the delay before a share or export starts, in milliseconds; it is set on each one:
     * 1000 when no insert ad is expected, else 5000.
     */
    private int delaytime = 5000;

    /**
     * Bottom feed ad. It is created at the end of onCreate, loaded again on each resume and
     * refresh tap, and told to cancel retries in onDestroy.
     */
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    /**
     * Container view that the feed ad is placed into.
     */
    private ViewGroup mExpressContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_report);
        // Records entering the page; onDestroy records the matching exit.
        TrackManager.track(ConstTracker.page_autotest_ReportList, ConstTracker.tracker_Enter);
        // Both lists are created before the adapter below, which is built from dataList.
        dataList = new ArrayList<ItemBean>();
        selectList = new ArrayList<>();
        datalistview = (ListView) findViewById(R.id.datalist);
        emptyView = (TextView) findViewById(R.id.noListData_datalist);
        noListData_ll = (LinearLayout) findViewById(R.id.noListData_ll);
        tv_help_noListData_datalist = (TextView) findViewById(R.id.tv_help_noListData_datalist);
        // The list shows noListData_ll by itself whenever the adapter has no rows.
        datalistview.setEmptyView(noListData_ll);
        // The trailing separator lets later code append a file name directly.
        dBPath = getFilesDir().getPath() + File.separator + Const.repholderAutoTest + File.separator;
        // Folder read by getDataListNew. It is set here before onResume starts the first reload.
        eis = new File(dBPath);
        // The adapter is built here but is only attached to the list in onPostExecute.
        adapter = new MyAdapterReportList(dataList, this);
        myApp = (MyApplication) getApplication();

        iv_refresh = findViewById(R.id.iv_refresh);
        Drawable refreshDrawable = iv_refresh.getDrawable();
        // The drawable is copied through its constant state and then mutated. This way the color
        // filter tints only this ImageView's copy and not other users of the same drawable
        // resource.
        Drawable mutableRefreshDrawable = refreshDrawable.getConstantState().newDrawable().mutate();
        int color = ResourcesCompat.getColor(getResources(), R.color.main_statusbar_background, null);
        mutableRefreshDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        iv_refresh.setImageDrawable(mutableRefreshDrawable);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In batch mode the refresh button only leaves batch mode and does not reload the
                // folder; otherwise it starts a reload.
                if (isShow == true) {
                    selectList.clear();
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        item.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    datalistview.setLongClickable(true);
                    dismissOperate();
                } else {
                    // dataList is cleared and the adapter notified at once, so the list shows
                    // empty until the task's onPostExecute fills it again.
                    dataList.clear();
                    new refreshListTask().execute("");
                    adapter.notifyDataSetChanged();
                }

                // The feed ad is reloaded and the toast shown on every tap, whichever branch ran
                // above.
                if (mShowFeedAdBottomStatic != null) {
                    mShowFeedAdBottomStatic.loadAd();
                }

                Toast.makeText(ReportList.this, getString(R.string.toast_ad_adfor_refresh), Toast.LENGTH_LONG).show();
            }
        });


        import_btn = (TextView) findViewById(R.id.import_btn);
        batch_btn = (TextView) findViewById(R.id.batch_btn);

        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first leaves batch mode if it is on; only a press outside batch mode closes
                // the page. onBackPressed does the same for the system back key.
                if (isShow == true) {
                    selectList.clear();
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        item.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    datalistview.setLongClickable(true);
                    dismissOperate();
                } else {
                    finish();
                }
            }
        });

        tv_help_noListData_datalist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用说明文档
                Intent intent = new Intent(ReportList.this, FullHelp.class);
                // Passes the value 3 under full_help_key to FullHelp, which reads it to choose
                // what to show.
                intent.putExtra("full_help_key", 3);
                startActivity(intent);
            }
        });

        //批量操作
        batch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second press while batch mode is already on.
                if (isShow) {
                    return;
                }
                // Batch mode starts only when there are rows. Every row is marked to show its
                // check box, the operate bar is added, and long-click is turned off so a long
                // press cannot start batch mode a second time.
                if (dataList.size() > 0) {
                    isShow = true;
                    for (ItemBean item : dataList) {
                        item.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    datalistview.setLongClickable(false);
                } else {
                    Toast.makeText(ReportList.this, getString(R.string.no_report_toast), Toast.LENGTH_LONG).show();
                }
            }
        });

        import_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running batch mode is ended first, so the import dialog always starts from
                // the normal list.
                TrackManager.track(ConstTracker.function_autotest_import_report, ConstTracker.tracker_Open);
                if (isShow == true) {
                    selectList.clear();
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        item.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    datalistview.setLongClickable(true);
                    dismissOperate();
                }
                // 安卓11及以上受到限制，不再能直接访问储存空间的文件夹，通过SAF模式，让用户亲自授权指定文件夹
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Tree that Utils.isGrantSAF is asked about. When that check fails, the user
                    // is asked to pick a folder. Granting access does not start an import by
                    // itself, so the user has to tap import again.
                    String defUriStr = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest";
                    if(!Utils.isGrantSAF(ReportList.this, defUriStr)) {
                        new AlertDialog.Builder(ReportList.this)
                                .setTitle(getString(R.string.dialog_title_saf_str))
                                .setMessage(getString(R.string.dialog_desc_saf_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passed as EXTRA_INITIAL_URI on Android O and later so
                                        // the picker opens there. The picked tree comes back to
                                        // floatForResult2.
                                        final Uri oriUri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FmySignalTest");
                                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                        // The persistable and prefix flags go with the request;
                                        // floatForResult2 then takes the persistable read and
                                        // write grant on the returned tree.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                |Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                |Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, oriUri);
                                        }
                                        floatForResult2.launch(intent);
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        // import_ok_vip becomes true only when ava_ is 1 and the my_key0010
                        // counter is at least 15, or when ava_ is 2 and it is at least 5. For
                        // example, ava_ 2 with a counter of 7 gives true, while ava_ 1 with 7
                        // gives false. Any other ava_ gives false.
                        boolean import_ok_vip = false;
                        int ad_ = Utils.get_ad_level(ReportList.this);
                        // ava 情况
                        int ava_ = Utils.get_ava_level(ReportList.this);
                        if(ava_ == 0){
                            // 没有购买ava 订阅
                            import_ok_vip = false;
                        }else if(ava_ == 1){
                            if((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0010", 0) >=15){
                                // 用户还有导入/导出积分大于或等于十五
                                import_ok_vip = true;
                            }else {
                                // 用户不足十五
                                import_ok_vip = false;
                            }
                        }else if(ava_ == 2){
                            if((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0010", 0) >=5){
                                // 用户还有导入/导出积分大于或等于5
                                import_ok_vip = true;
                            }else {
                                // 用户不足5
                                import_ok_vip = false;
                            }
                        } else {
                            import_ok_vip = false;
                        }
                        // When import_ok_vip is true and ad_ is not 0, the import is not opened.
                        // The member dialog with id 409 is shown instead. Every other combination
                        // opens the import picker.
                        if(import_ok_vip && ad_ != 0) {
                            // 弹窗提示
                            String dialog_title = getString(R.string.dialog_message_import_report_vip_str);
                            // The member dialog uses a different message when ifAllowAd.getValue
                            // is not 1.
                            if (ifAllowAd.getValue(ReportList.this) != 1) {
                                // 不显示广告的情况
                                dialog_title = getString(R.string.dialog_message_import_report_vip_noShowAd_str);
                            }
                            ErrorPopUpDialog dd = new ErrorPopUpDialog();
                            dd.setmActivity(ReportList.this, dialog_title, "409");//409=导入报告会员专享对话框专用id
                            dd.show();
                        }else {
                            // 开启导入
                            final List<String> import_selectList = new ArrayList<String>();
                            final LinearLayout layout_import = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_import_select_set, null);
                            final AlertDialog.Builder builder_import = new AlertDialog.Builder(ReportList.this);
                            builder_import.setTitle(getString(R.string.dialog_title_import_str)).setIcon(android.R.drawable.ic_dialog_info);
                            builder_import.setView(layout_import);
                            TextView import_path = (TextView) layout_import.findViewById(R.id.dialog_import_path_str);
                            import_path.setText(getString(R.string.info_path_save_report_str));
                            final ListView mListView_import = (ListView) layout_import.findViewById(R.id.select_set_List);
                            final TextView emptyView = (TextView) layout_import.findViewById(R.id.noListData_datalist);
                            mListView_import.setEmptyView(emptyView);
                            final List<ItemBean> dataList_import = new ArrayList<ItemBean>();
                            // Fills the picker from the shared document tree, so each row's path
                            // is a document URI string rather than a file path.
                            getDataListNewSAF(dataList_import);
                            final MyAdapterImport myAdapterImport = new MyAdapterImport(ReportList.this, dataList_import);
                            mListView_import.setAdapter(myAdapterImport);
                            myAdapterImport.notifyDataSetChanged();
                            mListView_import.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The adapter's marked position is updated first. The
                                    // selection list then follows the list view's own checked
                                    // state for that row.
                                    myAdapterImport.setSelectPosition(position);
                                    myAdapterImport.notifyDataSetChanged();
                                    String msg = dataList_import.get(position).getMsg();
                                    // A row's path is added when the list view reports it checked
                                    // and removed when it does not. The contains test keeps the
                                    // remove from running when the path was never added.
                                    if (mListView_import.isItemChecked(position)) {
                                        import_selectList.add(dataList_import.get(position).getPath());
                                    } else {
                                        if (import_selectList.contains(dataList_import.get(position).getPath())) {
                                            import_selectList.remove(dataList_import.get(position).getPath());
                                        }
                                    }
                                }
                            });

                            builder_import.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    /* User clicked OK so do some stuff */
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // With nothing checked the thread ends at once: no
                                            // toast, no dialog and no reload.
                                            if (import_selectList.size() == 0) {
                                                return;
                                            }
                                            for (String path_uri : import_selectList) {
                                                // The target file name comes from the document URI
                                                // through Utils.getFileNameFromUri, not from the
                                                // row's display name.
                                                String db_name = Utils.getFileNameFromUri(ReportList.this, Uri.parse(path_uri));
                                                Logger.i(TAG, "db_name=====" + db_name);
                                                String dBPath = getFilesDir().getPath() + File.separator + Const.repholderAutoTest + File.separator;
                                                // 判定文件是否存在
                                                // Each name clash adds a "(0)_" prefix until the name
                                                // is free, so "a.db" becomes "(0)_a.db", then
                                                // "(0)_(0)_a.db" on a third import.
                                                while (new File(dBPath + db_name).exists()) {
                                                    db_name = "(0)_" + db_name;
                                                }
                                                // Copies the document into the private report folder
                                                // under the free name found above.
                                                Utils.copyFileUriToInStorage(ReportList.this, Uri.parse(path_uri), dBPath + db_name);
                                            }
                                            // Runs on the UI thread after all copies: a toast and
                                            // a success dialog are shown, the list is reloaded,
                                            // and then ToolsServer.addUseCount is called with
                                            // my_key0010.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ReportList.this, getString(R.string.toast_import_successful), Toast.LENGTH_SHORT).show();
                                                    AlertDialog dialog_tab = new AlertDialog.Builder(ReportList.this)
                                                            .setTitle(getString(R.string.toast_import_successful))
                                                            .setMessage(getString(R.string.toast_import_successful))
                                                            .setIcon(R.drawable.pay_success)
                                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialogd, int which) {

                                                                }
                                                            })
                                                            .create();
                                                    dialog_tab.setCanceledOnTouchOutside(false);
                                                    dialog_tab.show();
                                                    new refreshListTask().execute("");
                                                    // 会员+做标识
                                                    ToolsServer.addUseCount(ReportList.this, "my_key0010");
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            });
                            /* User clicked Cancel do some stuff out here */
                            builder_import.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Toast.makeText(ReportList.this, getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                                }
                            });
                            AlertDialog dialog_tab = builder_import.create();
                            dialog_tab.show();
                        }
                    }
                } else {
                    // Below Android 11 the import reads the public folder directly, so storage
                    // permission is checked first. Request code 11 is used, and granting does not
                    // start the import by itself.
                    if (!ifPermission.Store_checkPermission(ReportList.this)) {
                        new AlertDialog.Builder(ReportList.this)
                                .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                ActivityCompat.requestPermissions(ReportList.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    } else {
                        // 判断 是否是会员
                        boolean import_ok_vip = false;
                        int ava_ = Utils.get_ava_level(ReportList.this);
                        if (ava_ == 0) {
                            // 没有购买ava 订阅
                            import_ok_vip = false;
                        } else if (ava_ == 1) {
                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0010", 0) >= 15) {
                                // 用户还有导入/导出积分大于或等于十五
                                import_ok_vip = true;
                            } else {
                                // 用户不足十五
                                import_ok_vip = false;
                            }
                        } else if (ava_ == 2) {
                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0010", 0) >= 5) {
                                // 用户还有导入/导出积分大于或等于5
                                import_ok_vip = true;
                            } else {
                                // 用户不足5
                                import_ok_vip = false;
                            }
                        } else {
                            import_ok_vip = false;
                        }

                        // ad_ is read after the gate here, but the combined test gives the same
                        // result as in the tree branch.
                        int ad_ = Utils.get_ad_level(ReportList.this);
                        if (import_ok_vip && ad_ != 0) {
                            // 弹窗提示
                            String dialog_title = getString(R.string.dialog_message_import_report_vip_str);
                            if (ifAllowAd.getValue(ReportList.this) != 1) {
                                // 不显示广告的情况
                                dialog_title = getString(R.string.dialog_message_import_report_vip_noShowAd_str);
                            }
                            ErrorPopUpDialog dd = new ErrorPopUpDialog();
                            dd.setmActivity(ReportList.this, dialog_title, "409");//409=导入报告会员专享对话框专用id
                            dd.show();
                        } else {
                            // 开启导入
                            final List<String> import_selectList = new ArrayList<String>();
                            final LinearLayout layout_import = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_import_select_set, null);
                            final AlertDialog.Builder builder_import = new AlertDialog.Builder(ReportList.this);
                            builder_import.setTitle(getString(R.string.dialog_title_import_str)).setIcon(android.R.drawable.ic_dialog_info);
                            builder_import.setView(layout_import);
                            TextView import_path = (TextView) layout_import.findViewById(R.id.dialog_import_path_str);
                            import_path.setText(getString(R.string.info_path_save_report_str));
                            final ListView mListView_import = (ListView) layout_import.findViewById(R.id.select_set_List);
                            final List<ItemBean> dataList_import = new ArrayList<ItemBean>();
                            // Fills the picker from the public report folder, so each row's path
                            // is an absolute file path.
                            getDataList(dataList_import);
                            final MyAdapterImport myAdapterImport = new MyAdapterImport(ReportList.this, dataList_import);
                            mListView_import.setAdapter(myAdapterImport);
                            myAdapterImport.notifyDataSetChanged();
                            mListView_import.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    myAdapterImport.setSelectPosition(position);
                                    myAdapterImport.notifyDataSetChanged();
                                    String msg = dataList_import.get(position).getMsg();
                                    if (mListView_import.isItemChecked(position)) {
                                        import_selectList.add(dataList_import.get(position).getPath());
                                    } else {
                                        if (import_selectList.contains(dataList_import.get(position).getPath())) {
                                            import_selectList.remove(dataList_import.get(position).getPath());
                                        }
                                    }
                                }
                            });

                            builder_import.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    /* User clicked OK so do some stuff */
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Unlike the tree branch, there is no empty check
                                            // here. An empty selection copies nothing, but the
                                            // toast and reload below still run.
                                            for (String path_uri : import_selectList) {
                                                // The target name is the last part of the source
                                                // file path.
                                                File file = new File(path_uri);
                                                String db_name = file.getName();
                                                Logger.i(TAG, "db_name=====" + db_name);
                                                String dBPath = getFilesDir().getPath() + File.separator + Const.repholderAutoTest + File.separator;
                                                // 判定文件是否存在
                                                // Each name clash adds a "(0)_" prefix;
                                                // "a.db" becomes "(0)_a.db".
                                                while (new File(dBPath + db_name).exists()) {
                                                    db_name = "(0)_" + db_name;
                                                }
                                                // Copies the file by path into the private report
                                                // folder.
                                                Utils.copyFile(path_uri, dBPath + db_name);
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This branch only shows a toast and reloads; it
                                                    // does not show a success dialog and does not call
                                                    // addUseCount.
                                                    Toast.makeText(ReportList.this, getString(R.string.toast_export_successful), Toast.LENGTH_SHORT).show();
                                                    new refreshListTask().execute("");
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            });
                            /* User clicked Cancel do some stuff out here */
                            builder_import.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Toast.makeText(ReportList.this, getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();

                                }
                            });
                            AlertDialog dialog_tab = builder_import.create();
                            dialog_tab.show();
                        }
                    }
                }
            }
        });

        //显示应用Banner广告
            mExpressContainer = (ViewGroup) findViewById(R.id.express_container);

        // Builds the bottom feed ad in mExpressContainer with the value 43; loadAd is first called
        // in onResume.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(this, mExpressContainer, 43);
    }

    /**
     * Names and paths of the import rows. Both getDataList and getDataListNewSAF replace these
     * arrays on each call.
     */
    private String[] names_import;
    private String[] paths_import;

    /**
     * 获取指定文件夹下的报告文件
     */
    private void getDataList(List<ItemBean> dataLList) {

        /**
         * 清理垃圾文件（）
         */
        // Reads the public report folder Const.repPathSet directly. Journal side files are deleted
        // first, then the rest are added newest first as rows holding absolute file paths.
        // listFiles returns null if the folder is missing, and then no rows are added.
        File temp_eis = new File(Const.repPathSet);
        File[] temp_fileList = temp_eis.listFiles();
        if (temp_fileList == null) {
            return;
        }
        Logger.i(TAG, "eis--getPath--" + temp_eis.getPath());
        Logger.i(TAG, "eis----" + temp_eis.listFiles().length);
        for (int i = 0; i < temp_fileList.length; i++) {
            File item = temp_fileList[i];
            String name = item.getName();

            // The suffix is the text after the last dot, lowercased. For example, "a.DB-WAL" gives
            // "db-wal" and is deleted, while "a.db" gives "db" and is kept. A name with no dot
            // gives the whole name as its suffix.
            String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
            suffix = suffix.toLowerCase();
            if (suffix.contains("db-journal") || suffix.contains("db-wal") || suffix.contains("db-shm")) {
                item.delete();
            }
        }


        // The folder is listed again after the deletions above, so the removed side files are not
        // shown.
        File fileList[] = temp_eis.listFiles();  //获取指定文件夹下所有文件
        names_import = new String[fileList.length];
        paths_import = new String[fileList.length];

        //读取文件夹下的文件，按文件最后编辑日期从新到旧
        Arrays.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // The long difference is reduced to 1, 0 or -1 instead of being cast to int. A
                // cast could overflow and flip the sign when two times are far apart.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });

        // Walking from the last index down adds rows newest first. Each names_import and
        // paths_import slot keeps its sorted index.
        for (int i = fileList.length - 1; i > -1; i--) {
            Logger.i(TAG, fileList[i].getName());
            String name = fileList[i].getName();
            // Drops the extension for display; "site_a.db" becomes "site_a". A name without a
            // dot is kept whole.
            names_import[i] = Utils.stripExtension(name);
            paths_import[i] = fileList[i].getPath();
            dataLList.add(new ItemBean(names_import[i], paths_import[i], false, false));
        }
    }
    /**
     * Lists the first directory named Const.repholderAutoTest under the granted tree. Side files
     * whose names contain db-journal, db-wal or db-shm are deleted through Utils.deleteFileSAF.
     * The other files are added with their name, document URI string and last-modified time, and
     * then sorted with Collections.sort in ItemBean's own order.
     */
    private void getDataListNewSAF(List<ItemBean> list_import) {
            ContentResolver contentResolver = getContentResolver();
            // This URI has both tree and document parts, so getDocumentId can take the root's id
            // from it and it can build child URIs.
            Uri rootUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest");

            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, DocumentsContract.getDocumentId(rootUri));
            Logger.i(TAG,"childrenUri---"+childrenUri);
            // The columns are read by position below: 0 is the id, 1 the display name and 4 the
            // MIME type.
            Cursor cursor = contentResolver.query(
                    childrenUri,
                    new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_SIZE,
                            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                            DocumentsContract.Document.COLUMN_MIME_TYPE,
                    },
                    null,
                    null,
                    null
            );
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1); // 文件夹名称
                    Logger.i(TAG,"222=name3=="+name);
                    String documentId = cursor.getString(0); // 文件夹 ID
                    String mimeType = cursor.getString(4); // 文件夹 mimeType

                    // A child matches only when its name equals Const.repholderAutoTest and its
                    // MIME type marks it as a directory. Files with that name are skipped.
                    if (name.equals(Const.repholderAutoTest) && DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {

                        // Builds the child-listing URI for the matched folder from its document
                        // id.
                        final Uri childrenUri2 = DocumentsContract.buildChildDocumentsUriUsingTree(childrenUri, documentId);
                        Logger.i(TAG,"childrenUri2---"+childrenUri2);
                        Cursor cursor2 = contentResolver.query(
                                childrenUri2,
                                new String[]{
                                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                        DocumentsContract.Document.COLUMN_SIZE,
                                        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                                },
                                null,
                                null,
                                null
                        );
                        try {
                            // With no cursor or no rows the method returns, and the list stays
                            // empty. Both finally blocks still close their cursors, and the sort
                            // below is skipped.
                            if (cursor2 == null) {
                                Logger.i(TAG,"cursor == null");
                                return;
                            }
                            if (cursor2.getCount() == 0) {
                                Logger.i(TAG,"cursor.getCount == 0");
                                return;
                            }
                            // The arrays are sized to the full row count, which includes side
                            // files that are deleted instead of added.
                            names_import = new String[cursor2.getCount()];
                            paths_import = new String[cursor2.getCount()];
                            long[] last_ = new long[cursor2.getCount()];
                            int i = 0;
                            while (cursor2.moveToNext()) {
                                final String name2 = cursor2.getString(1); // 文件名称
                                Logger.i(TAG,"222=name=="+name2);
                                String documentId2 = cursor2.getString(0); // 文件 ID
                                // Here the whole display name is searched for the side-file
                                // markers, not just the text after the last dot.
                                if(name2.contains("db-journal") || name2.contains("db-wal") || name2.contains("db-shm")){
                                    Uri toDeletefileuri = DocumentsContract.buildDocumentUriUsingTree(rootUri,documentId2);
                                    Utils.deleteFileSAF(ReportList.this,toDeletefileuri);
                                } else {
                                    // Display name without the last extension; "site_a.db" gives
                                    // "site_a". A name without a dot is kept whole.
                                    names_import[i] = Utils.stripExtension(name2);
                                    Logger.i(TAG,"333=name=="+names_import[i]);
                                    Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(rootUri,documentId2);
                                    paths_import[i] = uri2.toString();
                                    Logger.i(TAG,"333=uri2=="+paths_import[i]);

                                    // Column 3 is the last-modified time; it is stored on the item
                                    // so that Collections.sort can order the rows.
                                    last_[i] = cursor2.getLong(3);// 获取文件最后编辑时间
                                    Logger.i(TAG,"333=last=="+last_[i]);
                                    list_import.add(new ItemBean(names_import[i], paths_import[i], last_[i], false, false));
                                }
                                // i rises on every row, deleted side files included, so each array
                                // slot keeps the cursor position of its row.
                                i = i + 1;
                            }
                        } finally {
                            // 使用完毕时，需要关闭 cursor2
                            if (cursor2 != null) {
                                cursor2.close();
                            }
                        }
                        // 时间排序
                        Logger.i(TAG,"start");
                        Collections.sort(list_import);
                        Logger.i(TAG,"end");
                        // Returning here stops the outer loop after the first matching folder. The
                        // outer finally still closes the cursor.
                        return;
                    }
                }
            } finally {
                // 使用完毕时，需要关闭 cursor
                cursor.close();
            }


    }
    /**
     * Registered as a field initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. The import button's folder dialog launches it.
     */
    final ActivityResultLauncher<Intent> floatForResult2 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent intent = result.getData();
                    // No data comes back when the user leaves the picker without choosing a
                    // folder; nothing is granted then.
                    if (intent == null) {
                        return;
                    }
                    Uri treeUri = intent.getData();
                    // Only the read and write bits of the returned flags are kept.
                    // takePersistableUriPermission accepts only those bits, and this makes the
                    // grant last beyond this run.
                    int takeFlags = intent.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 持久化权限
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }
            });

    @Override
    public void onBackPressed() {
        if (isShow == true) {
            selectList.clear();
            for (ItemBean item : dataList) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            datalistview.setLongClickable(true);
            dismissOperate();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Records leaving the page, matching the enter event in onCreate.
        TrackManager.track(ConstTracker.page_autotest_ReportList, ConstTracker.tracker_Exit);
        if (db != null) {
            db.close();
        }
        // Batch mode is ended here because isShow is static and would otherwise still be true for
        // the next instance.
        if (isShow == true) {
            selectList.clear();
            for (ItemBean item : dataList) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            datalistview.setLongClickable(true);
            dismissOperate();
        }
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        // Removing every pending callback stops a delayed share or export from running after the
        // page is gone.
        handler.removeCallbacksAndMessages(null);
        // Dismissing a spinner that is still showing keeps its window from outliving the activity.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The feed ad is reloaded on every resume.
        if(mShowFeedAdBottomStatic != null){
            mShowFeedAdBottomStatic.loadAd();
        }
        // If batch mode is on when the page resumes, it is only ended and the folder is not
        // reloaded; otherwise the list is emptied and reloaded. The first resume after onCreate
        // therefore fills the list.
        if (isShow == true) {
            selectList.clear();
            for (ItemBean item : dataList) {
                item.setChecked(false);
                item.setShow(false);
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
        super.onResume();
    }

    @Override
    public void onShowItemClick(ItemBean item) {
        if (item.isChecked() && !selectList.contains(item)) {
            selectList.add(item);
        } else if (!item.isChecked() && selectList.contains(item)) {
            selectList.remove(item);
        }

    }

    ///////////////////////////////////////////////update report list data//////////////////////////////////////////////////
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Each task has its own list, so onPostExecute uses exactly the rows this task loaded.
         */
        private final List<ItemBean> loaded = new ArrayList<ItemBean>();

        /**
         * Runs off the UI thread and fills this task's own list; dataList is refilled from it and
         * the adapter is told only in onPostExecute. The returned list is always empty.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
            // loadedList is an activity field that getDataListNew fills. It is cleared first, and
            // its contents are copied into this task's own list.
            loadedList.clear();
            getDataListNew();
            loaded.addAll(loadedList);
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // The selection is cleared on every reload because the old ItemBean objects are
            // replaced.
            selectList.clear();
            dataList.clear();
            dataList.addAll(loaded);
            // The adapter and both click listeners are attached on every completion; the listeners
            // read dataList when they run, not when they are set.
            datalistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(ReportList.this);
            datalistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // In batch mode a long press does nothing; otherwise it starts batch mode just
                    // as the batch button does, and returns true so no normal click follows.
                    if (isShow) {
                        return false;
                    }
                    isShow = true;
                    for (ItemBean item : dataList) {
                        item.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    datalistview.setLongClickable(false);
                    return true;
                }
            });
            datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    // In batch mode a tap only toggles the row's checked flag and redraws the
                    // list.
                    if (isShow) {
                        ItemBean item = dataList.get(position);
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside batch mode only files whose extension is db (in any case) get
                        // the action menu; any other file gets a "not supported" toast.
                        final File item_eis = new File(dataList.get(position).getPath());
                        String suffix = item_eis.getName().substring(item_eis.getName().lastIndexOf(".") + 1, item_eis.getName().length());
                        suffix = suffix.toLowerCase();

                        if (suffix.equals("db")) {
                            String name = item_eis.getName();
                            // The name without its last extension, for example "site_a" from
                            // "site_a.db". It is the menu title and the export file name.
                            final String nameAll = name.substring(0, name.lastIndexOf("."));
                            AlertDialog.Builder builer = new AlertDialog.Builder(ReportList.this);
                            builer.setTitle(nameAll);
                            builer.setItems(getResources().getStringArray(R.array.ItemArrayInReportList), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, final int i) {
                                    // Menu index 0 opens the report, 1 shares it, 2 exports it and
                                    // 3 deletes it; these indexes follow the order of the
                                    // ItemArrayInReportList array.
                                    if (i == 0) {
                                        // Same gate pattern, using the my_key0013 counter: true
                                        // only for ava_ 1 with at least 15 or ava_ 2 with at least
                                        // 5. When it is true and ad_ is not 0, dialog 410 is shown
                                        // instead of the report.
                                        boolean view_ok_vip = false;
                                        int ad_ = Utils.get_ad_level(ReportList.this);
                                        // ava 情况
                                        int ava_ = Utils.get_ava_level(ReportList.this);
                                        if (ava_ == 0) {
                                            // 没有购买ava 订阅
                                            view_ok_vip = false;
                                        } else if (ava_ == 1) {
                                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0013", 0) >= 15) {
                                                // 用户还有查看报告积分大于或等于十五
                                                view_ok_vip = true;
                                            } else {
                                                // 用户不足十五
                                                view_ok_vip = false;
                                            }
                                        } else if (ava_ == 2) {
                                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0013", 0) >= 5) {
                                                // 用户还有查看报告积分大于或等于5
                                                view_ok_vip = true;
                                            } else {
                                                // 用户不足5
                                                view_ok_vip = false;
                                            }
                                        } else {
                                            view_ok_vip = false;
                                        }
                                        if (view_ok_vip && ad_ != 0) {
                                            // 弹出对话框
                                            String dialog_title = getString(R.string.dialog_message_view_report_vip_str);
                                            if (ifAllowAd.getValue(ReportList.this) != 1) {
                                                // 不显示广告的情况
                                                dialog_title = getString(R.string.dialog_message_view_report_vip_noShowAd_str);
                                            }
                                            ErrorPopUpDialog dd = new ErrorPopUpDialog();
                                            dd.setmActivity(ReportList.this, dialog_title, "410");//410=查看报告会员专享对话框专用id
                                            dd.show();
                                        } else {
                                            // 查看报告
                                            String viewReport_temp = new File(dataList.get(position).getPath()).getName();
                                            String viewReport_temp_path = getFilesDir().getPath() + File.separator + Const.repholderAutoTest + File.separator + viewReport_temp;
                                            Intent intent = new Intent(ReportList.this, ViewReport.class);
                                            intent.putExtra("db_name", viewReport_temp);
                                            intent.putExtra("db_path", viewReport_temp_path);
                                            startActivity(intent);
                                            // 会员+做标识
                                            ToolsServer.addUseCount(ReportList.this, "my_key0013");
                                        }
                                        // The view event is recorded whether the report opened or
                                        // the member dialog was shown.
                                        TrackManager.track(ConstTracker.function_autotest_viewreport_from_reportlist_listview, ConstTracker.tracker_Open);
                                    } else if (i == 1) {
                                        // 判断 是否是会员
                                        boolean share_ok_vip = false;
                                        int ad_ = Utils.get_ad_level(ReportList.this);
                                        // ava 情况
                                        int ava_ = Utils.get_ava_level(ReportList.this);
                                        if (ava_ == 0) {
                                            // 没有购买ava 订阅
                                            share_ok_vip = false;
                                        } else if (ava_ == 1) {
                                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0008", 0) >= 15) {
                                                // 用户还有分享报告积分大于或等于十五
                                                share_ok_vip = true;
                                            } else {
                                                // 用户不足十五
                                                share_ok_vip = false;
                                            }
                                        } else if (ava_ == 2) {
                                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0008", 0) >= 5) {
                                                // 用户还有分享报告积分大于或等于5
                                                share_ok_vip = true;
                                            } else {
                                                // 用户不足5
                                                share_ok_vip = false;
                                            }
                                        } else {
                                            share_ok_vip = false;
                                        }
                                        if (share_ok_vip && ad_ != 0) {
                                            // 弹出对话框
                                            String dialog_title = getString(R.string.dialog_message_share_report_vip_str);
                                            if (ifAllowAd.getValue(ReportList.this) != 1) {
                                                // 不显示广告的情况
                                                dialog_title = getString(R.string.dialog_message_share_report_vip_noShowAd_str);
                                            }
                                            ErrorPopUpDialog dd = new ErrorPopUpDialog();
                                            dd.setmActivity(ReportList.this, dialog_title, "411");//411=分享报告会员专享对话框专用id
                                            dd.show();
                                        } else {
                                            // 开启分享功能
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                            String dialog_title = getString(R.string.dialog_autotest_report_share);
                                            // isPopInsertAd is true only when ifAllowAd.getValue
                                            // is 1, ifPopAd_temp_P4 is true and Utils.is_remove_ad
                                            // is false; for ava_ 0, key33 must also not be 1, 2 or
                                            // 3. For example, ava_ 0 with key33 equal to 2 gives
                                            // false and the plain message.
                                            if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4) {
                                                if (ava_ == 0) {
                                                    int isGooglePHP = (int) PrefXML.getPref(ReportList.this, "isGooglePHP", "key33", 0);
                                                    if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                                        isPopInsertAd = false;
                                                        dialog_title = getString(R.string.dialog_autotest_report_share);
                                                    } else if (Utils.is_remove_ad(ReportList.this)) {
                                                        isPopInsertAd = false;
                                                        dialog_title = getString(R.string.dialog_autotest_report_share);
                                                    } else {
                                                        isPopInsertAd = true;
                                                        dialog_title = getString(R.string.dialog_autotest_report_share_ad);
                                                    }
                                                } else {
                                                    if (Utils.is_remove_ad(ReportList.this)) {
                                                        isPopInsertAd = false;
                                                        dialog_title = getString(R.string.dialog_autotest_report_share);
                                                    } else {
                                                        isPopInsertAd = true;
                                                        dialog_title = getString(R.string.dialog_autotest_report_share_ad);
                                                    }
                                                }
                                            } else {
                                                isPopInsertAd = false;
                                            }
                                            // 弹出对话框
                                            new AlertDialog.Builder(ReportList.this)
                                                    .setTitle(getString(R.string.share_to_str))
                                                    .setMessage(dialog_title)
                                                    .setIcon(android.R.drawable.ic_menu_share)//图标
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The insert ad follows ifPopAd_temp_P4 alone.
                                                            // isPopInsertAd only sets the message and the delay
                                                            // length.
                                                            if (ifPopAd_temp_P4) {
                                                                ShowInsertAd.showInsertVideoStatic(ReportList.this, 94, null);//插屏广告 全局的数字为：94
                                                            }
                                                            //添加内容直到分享成功
                                                            pd = new ProgressDialog(ReportList.this);//准备好加载进度条
                                                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                            pd.setTitle(getString(R.string.refreshDialogTitle));
                                                            pd.setMessage(getString(R.string.refresh2DialogDisc));
                                                            pd.setIcon(R.mipmap.ic_launcher);
                                                            pd.setIndeterminate(false);
                                                            pd.setCancelable(true);
                                                            pd.setCanceledOnTouchOutside(false);
                                                            pd.show();// 显示进度对话框
                                                            // The delay is 5000 ms when an insert ad is expected
                                                            // and 1000 ms otherwise; it is set again on every
                                                            // share or export.
                                                            if (!isPopInsertAd) {
                                                                delaytime = 1000;
                                                            } else {
                                                                delaytime = 5000;
                                                            }
                                                            // The share runs after delaytime on the UI-thread
                                                            // handler. onDestroy cancels it if the page closes
                                                            // first.
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (pd != null) {
                                                                        pd.dismiss();//关闭ProgressDialog
                                                                    }
                                                                    // The report is the one tapped, taken from item_eis,
                                                                    // so a reload during the delay does not change it.
                                                                    String viewReport_temp = item_eis.getName();
                                                                    // The shared file is taken from the private report
                                                                    // folder by the tapped file's name. After sharing,
                                                                    // addUseCount is called with my_key0008.
                                                                    String viewReport_temp_path = getFilesDir().getPath() + File.separator + Const.repholderAutoTest + File.separator + viewReport_temp;
                                                                    // 分享
                                                                    Utils.shareFile(ReportList.this, viewReport_temp_path, getString(R.string.sharereporttitle));// 含功能在Utils里

                                                                    // 会员+做标识
                                                                    ToolsServer.addUseCount(ReportList.this, "my_key0008");
                                                                }
                                                            }, delaytime);
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.save_no), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                        }

                                        TrackManager.track(ConstTracker.function_autotest_sharereport_from_reportlist_listview, ConstTracker.tracker_Open);
                                    } else if (i == 2) {
                                        // Export writes to shared storage, so the permission is
                                        // checked first. Without it a request dialog is shown and
                                        // the method returns, which also skips the tracking and
                                        // di.dismiss below.
                                        if (!ifPermission.Store_checkPermission(ReportList.this)) {
                                            new AlertDialog.Builder(ReportList.this)
                                                    .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                                    .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    ActivityCompat.requestPermissions(ReportList.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
                                                                }
                                                            })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                            return;
                                        } else {
                                            // 权限已允许
                                            Utils.creatAppFiles(ReportList.this);
                                            // 判断 是否是会员
                                            boolean export_ok_vip = false;
                                            // Same gate again with the my_key0009 counter. When it
                                            // passes and ad_ is not 0, dialog 412 is shown instead
                                            // of exporting.
                                            int ad_ = Utils.get_ad_level(ReportList.this);
                                            // ava 情况
                                            int ava_ = Utils.get_ava_level(ReportList.this);
                                            if (ava_ == 0) {
                                                // 没有购买ava 订阅
                                                export_ok_vip = false;
                                            } else if (ava_ == 1) {
                                                if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0009", 0) >= 15) {
                                                    // 用户还有导入/导出积分大于或等于十五
                                                    export_ok_vip = true;
                                                } else {
                                                    // 用户不足十五
                                                    export_ok_vip = false;
                                                }
                                            } else if (ava_ == 2) {
                                                if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0009", 0) >= 5) {
                                                    // 用户还有导入/导出积分大于或等于5
                                                    export_ok_vip = true;
                                                } else {
                                                    // 用户不足5
                                                    export_ok_vip = false;
                                                }
                                            } else {
                                                export_ok_vip = false;
                                            }
                                            if (export_ok_vip && ad_ != 0) {
                                                // 弹出对话框
                                                String dialog_title = getString(R.string.dialog_message_export_report_vip_str);
                                                if (ifAllowAd.getValue(ReportList.this) != 1) {
                                                    // 不显示广告的情况
                                                    dialog_title = getString(R.string.dialog_message_export_report_vip_noShowAd_str);
                                                }
                                                ErrorPopUpDialog dd = new ErrorPopUpDialog();
                                                dd.setmActivity(ReportList.this, dialog_title, "412");//412=导出报告会员专享对话框专用id
                                                dd.show();
                                            } else {
                                                // 开启导出功能
                                                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                                String dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                                if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4) {
                                                    if (ava_ == 0) {
                                                        int isGooglePHP = (int) PrefXML.getPref(ReportList.this, "isGooglePHP", "key33", 0);
                                                        if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                                            isPopInsertAd = false;
                                                            dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                                        } else if (Utils.is_remove_ad(ReportList.this)) {
                                                            isPopInsertAd = false;
                                                            dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                                        } else {
                                                            isPopInsertAd = true;
                                                            dialog_title = getString(R.string.dialog_message_save_report_path_str_ad);
                                                        }
                                                    } else {
                                                        if (Utils.is_remove_ad(ReportList.this)) {
                                                            isPopInsertAd = false;
                                                            dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                                        } else {
                                                            isPopInsertAd = true;
                                                            dialog_title = getString(R.string.dialog_message_save_report_path_str_ad);
                                                        }
                                                    }
                                                } else {
                                                    isPopInsertAd = false;
                                                }
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(ReportList.this);
                                                builder.setTitle(getString(R.string.dialog_title_stored_autotest_str))
                                                        .setMessage(dialog_title)
                                                        .setIcon(android.R.drawable.ic_dialog_info)
                                                        .setPositiveButton(getString(R.string.dialog_title_stored_autotest_str), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (ifPopAd_temp_P4) {
                                                                    ShowInsertAd.showInsertVideoStatic(ReportList.this, 94, null);//插屏广告 全局的数字为：94
                                                                }
                                                                //添加内容直到保存成功
                                                                pd = new ProgressDialog(ReportList.this);//准备好加载进度条
                                                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                                pd.setTitle(getString(R.string.refreshDialogTitle));
                                                                pd.setMessage(getString(R.string.refresh2DialogDisc));
                                                                pd.setIcon(R.mipmap.ic_launcher);
                                                                pd.setIndeterminate(false);
                                                                pd.setCancelable(true);
                                                                pd.setCanceledOnTouchOutside(false);
                                                                pd.show();// 显示进度对话框
                                                                if (!isPopInsertAd) {
                                                                    delaytime = 1000;
                                                                } else {
                                                                    delaytime = 5000;
                                                                }
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (pd != null) {
                                                                            pd.dismiss();//关闭ProgressDialog
                                                                        }
                                                                        // The copy runs on its own thread after the delay,
                                                                        // and the result is posted back to the UI thread.
                                                                        new Thread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Uri targetUri = null;
                                                                                // Before Android Q the target is a plain file in
                                                                                // Const.repPathSet. From Q on, a MediaStore entry
                                                                                // named nameAll plus ".db" is inserted under
                                                                                // Downloads, Const.holder and
                                                                                // Const.repholderAutoTest.
                                                                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                                    targetUri = Uri.fromFile(new File(Const.repPathSet + nameAll + ".db"));
                                                                                } else {
                                                                                    ContentValues values = new ContentValues();
                                                                                    values.put("_display_name", nameAll + ".db");
                                                                                    values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.repholderAutoTest + File.separator);
                                                                                    targetUri = ReportList.this.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                                                                                }
                                                                                // 导出到指定目录
                                                                                boolean success = Utils.copyFilesURL(ReportList.this, item_eis.getPath(), targetUri);
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        // Only the success dialog depends on the result. The
                                                                                        // reload and the my_key0009 count run after a failed
                                                                                        // copy too.
                                                                                        if (success) {
                                                                                            Toast.makeText(ReportList.this, getString(R.string.toast_export_successful), Toast.LENGTH_LONG).show();
                                                                                            AlertDialog dialog_tab = new AlertDialog.Builder(ReportList.this)
                                                                                                    .setTitle(getString(R.string.toast_export_successful))
                                                                                                    .setMessage(getString(R.string.toast_export_successful))
                                                                                                    .setIcon(R.drawable.pay_success)
                                                                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                                                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                                                        }
                                                                                                    })
                                                                                                    .create();
                                                                                            dialog_tab.setCanceledOnTouchOutside(false);
                                                                                            dialog_tab.show();
                                                                                        }
                                                                                        dataList.clear();
                                                                                        new refreshListTask().execute("");
                                                                                        // 会员+做标识
                                                                                        ToolsServer.addUseCount(ReportList.this, "my_key0009");
                                                                                    }
                                                                                });
                                                                            }
                                                                        }).start();
                                                                    }
                                                                }, delaytime);
                                                            }
                                                        })
                                                        .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        }).show();
                                            }
                                        }
                                        TrackManager.track(ConstTracker.function_autotest_exportreport_from_reportlist_listview, ConstTracker.tracker_Open);
                                    } else if (i == 3) {
                                        // 删除文件
                                        new AlertDialog.Builder(ReportList.this)
                                                .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                // The worker thread deletes the file at the tapped
                                                                // position's path, reading dataList when it runs,
                                                                // and then reloads on the UI thread.
                                                                new File(dataList.get(position).getPath()).delete();
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        new refreshListTask().execute("");
                                                                        Toast.makeText(ReportList.this, getString(R.string.toast_del_success), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                            }
                                                        }.start();
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                        TrackManager.track(ConstTracker.function_autotest_delete_report, ConstTracker.tracker_Open);
                                    }

                                    // Closes the action menu after whichever branch ran.
                                    di.dismiss();
                                }
                            });
                            builer.show();
                        } else {
                            Toast.makeText(ReportList.this, getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // When there are no rows, the empty text and the guide button are shown. Otherwise
            // both are blanked and the button loses its background.
            if (dataList.size() == 0) {
                emptyView.setText(getString(R.string.emptyView_list_report));
                tv_help_noListData_datalist.setBackgroundResource(R.drawable.import_shape_corner_btn);
                tv_help_noListData_datalist.setText(getString(R.string.dialog_title_guide_use_str));
            } else {
                emptyView.setText("");
                tv_help_noListData_datalist.setText("");
                tv_help_noListData_datalist.setBackgroundResource(0);
                tv_help_noListData_datalist.setText("");
            }

            adapter.notifyDataSetChanged();
        }
    }

    ///////////////////////////////////////////////getDataList//////////////////////////////////////////////////
    private File eis;
    /**
     * Display names and paths from the last getDataListNew call, indexed in sorted order.
     */
    private String[] names;
    private String[] paths;
    /**
     * Written by getDataListNew on the task's background thread and copied out in doInBackground.
     */
    private final List<ItemBean> loadedList = new ArrayList<ItemBean>();

    /**
     * Lists the private report folder into loadedList, newest first. It deletes journal, WAL and
     * SHM side files first, then sorts the remaining files by last-modified time.
     */
    private void getDataListNew() {

            /**
             * 清理垃圾文件
             */
            File[] fileList_temp = eis.listFiles();
            for (int i = 0; i < fileList_temp.length; i++) {
                File item = fileList_temp[i];
                String name = item.getName();

                // The text after the last dot is lowercased before testing, so "r.DB-SHM" gives
                // "db-shm" and is deleted.
                String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
                suffix = suffix.toLowerCase();
                if (suffix.contains("db-journal") || suffix.contains("db-wal") || suffix.contains("db-shm")) {
                    item.delete();
                }
            }

            //获取指定文件夹下所有文件
            File fileList[] = eis.listFiles();
            names = new String[fileList.length];
            paths = new String[fileList.length];

            //读取文件夹下的文件，按文件最后编辑日期从新到旧
            Arrays.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Reduced to 1, 0 or -1 so that a large time difference cannot overflow an int
                    // cast.
                    long diff = o1.lastModified() - o2.lastModified();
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

            long start = System.currentTimeMillis();
            // Arrays.sort above left fileList oldest first, so walking it from the last index down
            // adds the newest report to loadedList first. For example, files modified at 100, 300
            // and 200 sort to 100, 200, 300 and are added as 300, 200, 100. The names and paths
            // slots keep their sorted index, not the add order.
            for (int i = fileList.length - 1; i > -1; i--) {
                String name = fileList[i].getName();
                // The display name drops the last extension, so "site_a.db" gives "site_a". A name
                // without a dot is kept whole.
                names[i] = Utils.stripExtension(name);
                paths[i] = fileList[i].getPath();
                loadedList.add(new ItemBean(names[i], fileList[i].getPath(), false, false));
            }

    }


    ///////////////////////////////////////////////show opreate bar//////////////////////////////////////////////////
    private void dismissOperate() {
        if (opreateView != null) {
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.operate_out);
            opreateView.setAnimation(mAnimation);
            rootView.removeView(opreateView);
        }
    }

    /**
     * Inflates a new operate bar and adds it to rootView each time it is called. The callers only
     * call it when batch mode was off, so one bar is shown at a time. The bar's four buttons leave
     * batch mode, toggle select-all, export the selection and delete the selection.
     */
    private void showOpervate() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) findViewById(R.id.menu_select_list_ll);
        opreateView = (LinearLayout) inflater.inflate(R.layout.batch_opreate_view, null);
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.operate_in);
        opreateView.setAnimation(mAnimation);
        rootView.addView(opreateView);
        TextView backBtn = (TextView) opreateView.findViewById(R.id.operate_back);
        TextView deleteBt = (TextView) opreateView.findViewById(R.id.operate_delete);
        TextView moveToOther = (TextView) opreateView.findViewById(R.id.operate_movetostore);
        final TextView tvSelect = (TextView) opreateView.findViewById(R.id.operate_select);
        // The label starts as check-all. The select button below decides what to do by comparing
        // this text.
        tvSelect.setText(getString(R.string.list_operate_checkall_Str));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves batch mode the same way the top back button does.
                if (isShow == true) {
                    selectList.clear();
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        item.setShow(false);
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
                // Check-all marks every unchecked row and adds it to selectList, then switches the
                // label to inverse. Inverse unchecks every row, empties selectList and switches
                // the label back.
                if (getString(R.string.list_operate_checkall_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean item : dataList) {
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            if (!selectList.contains(item)) {
                                selectList.add(item);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_inverse_Str));
                } else if (getString(R.string.list_operate_inverse_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        // Clearing inside the loop gives the same result as clearing once after
                        // it.
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_checkall_Str));
                }
            }
        });

        moveToOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export needs at least one checked row; with none, a toast asks the user to
                // select.
                if (selectList != null && selectList.size() > 0) {
                    // 权限判定
                    if (!ifPermission.Store_checkPermission(ReportList.this)) {
                        new AlertDialog.Builder(ReportList.this)
                                .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                ActivityCompat.requestPermissions(ReportList.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        return;
                    } else {
                        // 创建应用文件
                        Utils.creatAppFiles(ReportList.this);
                        // 判断 是否是会员
                        boolean export_ok_vip = false;
                        // Same my_key0009 gate as the single export. When it passes and ad_ is not
                        // 0, dialog 412 is shown.
                        int ad_ = Utils.get_ad_level(ReportList.this);
                        // ava 情况
                        int ava_ = Utils.get_ava_level(ReportList.this);
                        if (ava_ == 0) {
                            // 没有购买ava 订阅
                            export_ok_vip = false;
                        } else if (ava_ == 1) {
                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0009", 0) >= 15) {
                                // 用户还有导入/导出积分大于或等于十五
                                export_ok_vip = true;
                            } else {
                                // 用户不足十五
                                export_ok_vip = false;
                            }
                        } else if (ava_ == 2) {
                            if ((int) PerfXML.getPref(ReportList.this, "isGooglePoint", "my_key0009", 0) >= 5) {
                                // 用户还有导入/导出积分大于或等于5
                                export_ok_vip = true;
                            } else {
                                // 用户不足5
                                export_ok_vip = false;
                            }
                        } else {
                            export_ok_vip = false;
                        }
                        if (export_ok_vip && ad_ != 0) {
                            // 弹出对话框
                            String dialog_title = getString(R.string.dialog_message_export_report_vip_str);
                            if (ifAllowAd.getValue(ReportList.this) != 1) {
                                // 不显示广告的情况
                                dialog_title = getString(R.string.dialog_message_export_report_vip_noShowAd_str);
                            }
                            ErrorPopUpDialog dd = new ErrorPopUpDialog();
                            dd.setmActivity(ReportList.this, dialog_title, "412");//412=导出报告会员专享对话框专用id
                            dd.show();
                        } else {
                            // 开启导出功能
                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                            String dialog_title = getString(R.string.dialog_message_save_report_path_str);
                            if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4) {
                                if (ava_ == 0) {
                                    int isGooglePHP = (int) PrefXML.getPref(ReportList.this, "isGooglePHP", "key33", 0);
                                    if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                        isPopInsertAd = false;
                                        dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                    } else if (Utils.is_remove_ad(ReportList.this)) {
                                        isPopInsertAd = false;
                                        dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                    } else {
                                        isPopInsertAd = true;
                                        dialog_title = getString(R.string.dialog_message_save_report_path_str_ad);
                                    }
                                } else {
                                    if (Utils.is_remove_ad(ReportList.this)) {
                                        isPopInsertAd = false;
                                        dialog_title = getString(R.string.dialog_message_save_report_path_str);
                                    } else {
                                        isPopInsertAd = true;
                                        dialog_title = getString(R.string.dialog_message_save_report_path_str_ad);
                                    }
                                }
                            } else {
                                isPopInsertAd = false;
                            }
                            final AlertDialog.Builder builder = new AlertDialog.Builder(ReportList.this);
                            builder.setTitle(getString(R.string.dialog_title_stored_autotest_str))
                                    .setMessage(dialog_title)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(getString(R.string.dialog_title_stored_autotest_str), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The selection is copied when OK is pressed, so
                                            // changes to selectList during the delay do not change
                                            // what is exported.
                                            final List<ItemBean> selectList_temp = new ArrayList<ItemBean>();
                                            selectList_temp.addAll(selectList);
                                            if (ifPopAd_temp_P4) {
                                                ShowInsertAd.showInsertVideoStatic(ReportList.this, 94, null);//插屏广告 全局的数字为：94
                                            }
                                            //添加内容直到保存成功
                                            pd = new ProgressDialog(ReportList.this);//准备好加载进度条
                                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            pd.setTitle(getString(R.string.refreshDialogTitle));
                                            pd.setMessage(getString(R.string.refresh2DialogDisc));
                                            pd.setIcon(R.mipmap.ic_launcher);
                                            pd.setIndeterminate(false);
                                            pd.setCancelable(true);
                                            pd.setCanceledOnTouchOutside(false);
                                            pd.show();// 显示进度对话框
                                            if (!isPopInsertAd) {
                                                delaytime = 1000;
                                            } else {
                                                delaytime = 5000;
                                            }
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd != null) {
                                                        pd.dismiss();//关闭ProgressDialog
                                                    }
                                                    // Exports the copied selection after the delay, on
                                                    // the UI-thread handler.
                                                    exportReport(selectList_temp);
                                                }
                                            }, delaytime);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }
                    }
                    // The multi-export event is recorded whether export ran, the member dialog
                    // showed or the permission was missing.
                    TrackManager.track(ConstTracker.function_exportreport_from_reportlist_listview_multi, ConstTracker.tracker_Open);
                } else {
                    Toast.makeText(ReportList.this, getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }

            }
        });


        deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete also needs at least one checked row; with none, a toast asks the user to
                // select.
                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(ReportList.this)
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final List<ItemBean> toDelete = new ArrayList<ItemBean>(selectList);
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // The worker reads a copy of the selection taken at
                                            // confirm, so taps during the deletes do not change it.
                                            for (int i = 0; i < toDelete.size(); i++) {
                                                new File(toDelete.get(i).getPath()).delete();
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Removes the deleted rows right away, matching
                                                    // items by ItemBean equality. Batch mode then ends
                                                    // and a reload re-reads the folder.
                                                    dataList.removeAll(toDelete);
                                                    selectList.clear();
                                                    if (isShow == true) {
                                                        for (ItemBean item : dataList) {
                                                            item.setChecked(false);
                                                            item.setShow(false);
                                                        }
                                                        isShow = false;
                                                        datalistview.setLongClickable(true);
                                                        dismissOperate();
                                                    }
                                                    new refreshListTask().execute("");
                                                    Toast.makeText(ReportList.this, getString(R.string.toast_del_successfully), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    TrackManager.track(ConstTracker.function_delete_report_multi, ConstTracker.tracker_Open);
                } else {
                    Toast.makeText(ReportList.this, getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    //////////////////////////////import and export////////////////////////////


    private  void exportReport(final List<ItemBean> selectList) {
        // Copies each item of the snapshot to public storage on a worker thread, naming it
        // getMsg() plus ".db". It then leaves batch mode and reloads on the UI thread; the success
        // dialog and the use count follow only when every copy succeeded. The parameter shadows
        // the field selectList.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // all_success turns false if any copy fails. For example, with three items where
                // the second fails, the result is false: batch mode still ends and the list
                // reloads, but no dialog appears and my_key0009 is not counted.
                boolean all_success = true;
                for (int i = 0; i < selectList.size(); i++) {
                    String name = selectList.get(i).getMsg();
                    String oldPath = selectList.get(i).getPath();
                    Uri targetUri = null;
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Before Android Q the copy goes to a file in Const.repPathSet. From Q on,
                        // a MediaStore entry is inserted instead, as in the single export.
                        targetUri = Uri.fromFile(new File(Const.repPathSet + name + ".db"));
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", name + ".db");
                        values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.repholderAutoTest + File.separator);
                        targetUri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                    }
                    if (!Utils.copyFilesURL(ReportList.this, oldPath, targetUri)) {
                        all_success = false;
                    }

                }
                // Copied into a final local so the UI-thread runnable can read it.
                final boolean is_success = all_success;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Batch mode ends after the export, whether or not every copy succeeded.
                        if (isShow == true) {
                            for (ItemBean item : dataList) {
                                item.setChecked(false);
                                item.setShow(false);
                            }
                            isShow = false;
                            datalistview.setLongClickable(true);
                            dismissOperate();
                        }
                        if (!is_success) {
                            new refreshListTask().execute("");
                            return;
                        }
                        Toast.makeText(ReportList.this, getString(R.string.toast_export_successful), Toast.LENGTH_LONG).show();
                        AlertDialog dialog_tab = new AlertDialog.Builder(ReportList.this)
                                .setTitle(getString(R.string.toast_export_successful))
                                .setMessage(getString(R.string.toast_export_successful))
                                .setIcon(R.drawable.pay_success)
                                .setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        dialog_tab.setCanceledOnTouchOutside(false);
                        dialog_tab.show();
                        new refreshListTask().execute("");
                        // 会员+做标识
                        ToolsServer.addUseCount(ReportList.this, "my_key0009");
                    }
                });
            }
        }).start();
    }


    /**
     * Set from OldCodeReNormal.ifPopAd(4) before each share or export dialog, and read by that
     * dialog's OK click to decide on the insert ad.
     */
    private boolean ifPopAd_temp_P4 = false;
    /**
     * Set with the dialog message before each share or export. It chooses a 5000 ms delay when
     * true and 1000 ms when false.
     */
    private boolean isPopInsertAd;

}

/*
 * Shows the cases stored in table datasave of one SQLite file, whose path arrives as the db_path
 * extra, and lets the user delete them or copy them into another set file. A read-only connection
 * opened in onCreate feeds refreshListTask, which rebuilds dataList and binds the adapter and list
 * listeners again on every reload. A long press or the batch button turns on selection mode (the
 * static isShow flag), makes every item showable and adds an operation bar; selectList follows the
 * checked items through onShowItemClick. Delete and copy write through their own writable
 * DatabaseHelper connections, then leave selection mode and reload the list. The back arrow,
 * onBackPressed, onResume and onDestroy each reset selection mode the same way.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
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

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelper;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.ErrorPopUpDialog;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.PermissionDialog;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DataCaseList extends AppCompatActivity implements MyAdapterCase.OnShowItemClickListener {

    private static final String TAG = "DataCaseList";
    /**
     * Cases shown in the list. It is passed to the adapter at construction and only changed in
     * place (clear, addAll, removeAll), never reassigned.
     */
    private List<ItemBean> dataList;
    /**
     * Checked cases, kept in step with each item's checked flag by onShowItemClick and the
     * select-all handler. It holds items of dataList, so it is cleared whenever dataList is
     * rebuilt.
     */
    private List<ItemBean> selectList;
    /**
     * Read-only connection to dBPath, opened in onCreate and closed in onDestroy. It serves every
     * reload, while deletes and copies use separate DatabaseHelper connections.
     */
    private SQLiteDatabase db;
    private ListView datalistview;
    private ImageView back_iv;
    private TextView emptyView;
    private MyAdapterCase adapter;// 自定义适配器
    /**
     * Selection-mode flag. Being static, it is shared by every instance and outlives this
     * activity, which is why onDestroy resets it.
     */
    private static boolean isShow = false;
    /**
     * Stays null until showOpervate first runs, which dismissOperate checks through opreateView.
     */
    private LinearLayout rootView;
    private LinearLayout opreateView;
    private TextView batch_btn;
    private String dBPath;
    /**
     * Filled for each set file when the copy dialog is built, indexed by position in the sorted
     * file array rather than by the dialog's list position.
     */
    private String[] names;
    private String[] paths;
    private String[] descs;
    /**
     * Target set name picked in the copy dialog. It is reset to null each time the dialog opens,
     * so the confirm handler can fall back to the first listed set.
     */
    String nameEt = null;
    private LinearLayout inflatorbigfile_ll, inflator_ll, qrcodetest_ll, pingtest_ll;
    private MyApplication myApp;

    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    /**
     * Wires the views and both toolbar buttons, opens the database and builds the adapter; loading
     * the rows is left to onResume, which runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datacaselist);
        TrackManager.track(ConstTracker.page_autotest_DataCaseList, ConstTracker.tracker_Enter);
        dataList = new ArrayList<ItemBean>();
        selectList = new ArrayList<ItemBean>();
        datalistview = (ListView) findViewById(R.id.datalist);// 显示列表
        emptyView = (TextView) findViewById(R.id.noListData_datalist);
        datalistview.setEmptyView(emptyView);// 数据为空时显示
        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In selection mode the back arrow leaves it instead of closing: it clears every
                // checked and show flag, re-enables long press and removes the operation bar.
                if (isShow) {
                    selectList.clear();
                    for (ItemBean itemBean : dataList) {
                        itemBean.setChecked(false);
                        itemBean.setShow(false);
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

        batch_btn = (TextView) findViewById(R.id.batch_btn);
        batch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The batch button does nothing while selection mode is already on.
                if (isShow) {

                } else {
                    // Selection mode is entered only when there are cases. Long clicks are
                    // switched off while it is on, so a long press cannot enter it a second time.
                    if (dataList.size() > 0) {
                        isShow = true;
                        for (ItemBean itemBean : dataList) {
                            itemBean.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        datalistview.setLongClickable(false);
                    } else {
                        Toast.makeText(DataCaseList.this, getString(R.string.no_case_set_toast), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        Intent intent = getIntent();
        dBPath = intent.getStringExtra("db_path");
        // Read-only, so every write in this screen goes through its own DatabaseHelper connection
        // to the same path.
        db = SQLiteDatabase.openDatabase(dBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);// 打开数据库
        // floatForResult is already registered at this point, because field initializers run
        // before onCreate.
        adapter = new MyAdapterCase(dataList, this, dBPath, floatForResult);// 调用适配器
        myApp = (MyApplication) getApplication();
        mExpressContainer = findViewById(R.id.express_container);

        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(this, mExpressContainer, 44);
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves selection mode; only the next one finishes the activity.
        if (isShow) {
            selectList.clear();
            for (ItemBean itemBean : dataList) {
                itemBean.setChecked(false);
                itemBean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            datalistview.setLongClickable(true);
            dismissOperate();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_autotest_DataCaseList, ConstTracker.tracker_Exit);
        if (db != null) {
            db.close();
        }
        // Because isShow is static, leaving it set would make a new instance's first onResume take
        // the reset branch and skip loading the list.
        if (isShow) {
            selectList.clear();
            for (ItemBean itemBean : dataList) {
                itemBean.setChecked(false);
                itemBean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            datalistview.setLongClickable(true);
            dismissOperate();
        }
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
        // Coming back while selection mode is on only leaves it; the list is not reloaded in that
        // case.
        if (isShow) {
            selectList.clear();
            for (ItemBean itemBean : dataList) {
                itemBean.setChecked(false);
                itemBean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            datalistview.setLongClickable(true);
            dismissOperate();
        } else {
            // 调用函数给列表填值
            dataList.clear();
            new refreshListTask().execute("");
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    /**
     * Reloads every row of table "datasave" into dataList. Rows are gathered off the UI thread and
     * copied into the field in onPostExecute, so the returned list is always empty and carries no data.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        /**
         * Rows collected by this task instance; a new task is made for each reload, so loads never
         * share this list.
         */
        private final List<ItemBean> loaded = new ArrayList<ItemBean>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> datafilllist = new ArrayList<HashMap<String, String>>();

            try {
                // Selects all columns of every row, unsorted. A missing column makes
                // getColumnIndexOrThrow throw; the catch swallows it and loaded keeps the rows
                // read so far, which onPostExecute still shows.
                Cursor cursor = db.query("datasave", null, null, null, null, null, null);
                // On an empty table moveToFirst returns false and isAfterLast is already true, so
                // the loop body never runs.
                cursor.moveToFirst();
                String List_data;
                while (!cursor.isAfterLast()) {
                    String List_name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    List_data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                    int looptype = cursor.getInt(cursor.getColumnIndexOrThrow("looptype"));
                    int looptimer = cursor.getInt(cursor.getColumnIndexOrThrow("looptimer"));
                    // Both the id and the name are kept because deletion matches rows on the pair.
                    int idDb = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    loaded.add(new ItemBean(List_name, List_data, idDb, looptype, looptimer, false, false));
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return datafilllist;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // selectList holds ItemBeans of the old list, which are replaced here by new objects,
            // so it must be emptied.
            selectList.clear();
            dataList.clear();
            dataList.addAll(loaded);
            // Adapter, selection listener and both list listeners are set again on every reload,
            // each call replacing the previous one.
            datalistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(DataCaseList.this);
            adapter.notifyDataSetChanged();
            datalistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isShow) {
                        return false;
                    } else {
                        // A long press starts selection mode the same way the batch button does,
                        // without its empty check, since a pressed row exists.
                        isShow = true;
                        for (ItemBean itemBean : dataList) {
                            itemBean.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        datalistview.setLongClickable(false);
                    }
                    // Returning true consumes the long press that started selection mode.
                    return true;
                }
            });

            datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Outside selection mode a tap does nothing. Inside it, only the checked flag
                    // flips; selectList is updated by onShowItemClick, the listener registered
                    // with the adapter above, not here.
                    if (isShow) {
                        ItemBean itemBean = dataList.get(position);
                        if (itemBean.isChecked()) {
                            itemBean.setChecked(false);
                        } else {
                            itemBean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }

    }

    @Override
    public void onShowItemClick(ItemBean itemBean) {
        // The contains checks make repeated calls for the same state harmless, so an item is never
        // listed twice and removing an absent one does nothing.
        if (itemBean.isChecked() && !selectList.contains(itemBean)) {
            selectList.add(itemBean);
        } else if (!itemBean.isChecked() && selectList.contains(itemBean)) {
            selectList.remove(itemBean);
        }
        Logger.i(TAG, "selectList.size()-----" + selectList.size());
    }

    @Override
    public void onChangeAfterRename() {
        // Any rename reloads the whole table rather than patching one item.
        new refreshListTask().execute("");
    }

    @Override
    public void onChangeAfterCopy() {
        new refreshListTask().execute("");
    }

    @Override
    public void onChangeAfterDel(int position) {
        // The position is not used; the whole table is reloaded instead.
        new refreshListTask().execute("");
    }

    private void dismissOperate() {
        // Does nothing before the first showOpervate call has created the bar.
        if (opreateView != null) {
            Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.operate_out);
            opreateView.setAnimation(outAnimation);
            rootView.removeView(opreateView);
        }
    }

    /**
     * Inflates a new operation bar on each call and appends it to menu_select_list_ll. Both
     * callers run it only when isShow was false and set the flag first, so one bar is shown at a
     * time and opreateView points at it for dismissOperate.
     */
    private void showOpervate() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) findViewById(R.id.menu_select_list_ll);
        opreateView = (LinearLayout) inflater.inflate(R.layout.batch_opreate_view, null);
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.operate_in);// 指定动画对象
        opreateView.setAnimation(inAnimation);
        rootView.addView(opreateView);
        final TextView tvback = (TextView) opreateView.findViewById(R.id.operate_back);
        final TextView tvdelet = (TextView) opreateView.findViewById(R.id.operate_delete);
        final TextView tvcopyto = (TextView) opreateView.findViewById(R.id.operate_movetostore);
        final TextView tvSelect = (TextView) opreateView.findViewById(R.id.operate_select);
        tvcopyto.setText(getString(R.string.list_operate_copyto_Str));
        // The select button's label doubles as its state: check-all selects everything, inverse
        // clears everything.
        tvSelect.setText(getString(R.string.list_operate_checkall_Str));
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    selectList.clear();
                    for (ItemBean itemBean : dataList) {
                        itemBean.setChecked(false);
                        itemBean.setShow(false);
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
                // The label picks the branch. From check-all, every unchecked item is checked and
                // added to selectList and the label becomes inverse; from inverse, every item is
                // unchecked, selectList is emptied and the label goes back to check-all.
                if (getString(R.string.list_operate_checkall_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean itemBean : dataList) {
                        if (!itemBean.isChecked()) {
                            itemBean.setChecked(true);
                            if (!selectList.contains(itemBean)) {
                                selectList.add(itemBean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_inverse_Str));
                } else if (getString(R.string.list_operate_inverse_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean itemBean : dataList) {
                        itemBean.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_checkall_Str));
                }

            }
        });
        tvcopyto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copying needs at least one checked case.
                if (selectList != null && selectList.size() > 0) {
                    int ad_level = Utils.get_ad_level(DataCaseList.this);
                    int ava_level = Utils.get_ava_level(DataCaseList.this);
                    boolean ifpass = true;
                    // Usage gate read from key my_key0012 in the isGooglePoint preferences,
                    // default 0: at ava_level 1 the copy passes while the count is below 15, at
                    // level 2 below 5, at any other level always. For example, level 2 with a
                    // count of 5 fails. A failed check blocks only when ad_level is not 0.
                    if (ava_level == 1) {
                        Integer value = (Integer) PerfXML.getPref(DataCaseList.this, "isGooglePoint", "my_key0012", 0);
                        ifpass = value < 15;
                    } else if (ava_level == 2) {
                        Integer value = (Integer) PerfXML.getPref(DataCaseList.this, "isGooglePoint", "my_key0012", 0);
                        ifpass = value < 5;
                    }
                    if (!ifpass && ad_level != 0) {
                        String hint = getString(R.string.dialog_message_copy_case_str);
                        // The hint text depends on whether ifAllowAd reports 1.
                        if (ifAllowAd.getValue(DataCaseList.this) != 1) {
                            hint = getString(R.string.dialog_message_copy_case_noShowAd_str);
                        }

                        ErrorPopUpDialog popUpDialog = new ErrorPopUpDialog();
                        popUpDialog.setmActivity(DataCaseList.this, hint, "403");
                        popUpDialog.show();

                    } else {
                        nameEt = null;
                        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_copyto_select_set, null);//加载自定义的布局文件
                        AlertDialog.Builder dialog = new AlertDialog.Builder(DataCaseList.this);
                        dialog.setTitle(getString(R.string.dialog_title_copyto_str)).setIcon(android.R.drawable.ic_dialog_info);
                        dialog.setView(layout);
                        ListView dataListSetSelect = (ListView) layout.findViewById(R.id.select_set_List);

                        // This local dataList, the set files offered as targets, hides the field
                        // of the same name for the rest of this handler, including the confirm
                        // callback.
                        final List<ItemBean> dataList = new ArrayList<ItemBean>();
                        // Set files live in the Const.dBholderAutoTest folder under the app's
                        // files directory.
                        String localpath = DataCaseList.this.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
                        File file = new File(localpath);
                        File[] array = file.listFiles();
                        // 尝试去删除残留的db-journal文件
                        for (int i = 0; i < array.length; i++) {
                            File fileChild = array[i];
                            // The extension is the text after the last dot, lower-cased.
                            // work.db-journal gives db-journal and is deleted, while work.db gives
                            // db and is kept; a name with no dot yields the whole name.
                            String extension = fileChild.getName().substring(fileChild.getName().lastIndexOf(".") + 1, fileChild.getName().length()).toLowerCase();
                            if (extension.contains("db-journal") || extension.contains("db-wal") || extension.contains("db-shm")) {
                                fileChild.delete();
                            }
                        }
                        // The folder is listed again so the deleted side files are not offered as
                        // sets.
                        array = file.listFiles();

                        names = new String[array.length];
                        paths = new String[array.length];
                        descs = new String[array.length];
                        // Sorts oldest first by last-modified time. It compares the sign of the
                        // long difference rather than casting it to int, which could overflow.
                        Arrays.sort(array, new Comparator<File>() {
                            public int compare(File f1, File f2) {
                                long diff = f1.lastModified() - f2.lastModified();
                                if (diff > 0)
                                    return 1;
                                else if (diff == 0)
                                    return 0;
                                else
                                    return -1;
                            }

                            public boolean equals(Object obj) {
                                return true;
                            }

                        });
                        // Walking the sorted array backwards adds the newest file first, so the
                        // dialog lists sets newest to oldest. For example, a.db modified before
                        // b.db sorts as [a, b], and the dialog shows b then a, with b as the
                        // fallback target.
                        for (int j = array.length - 1; j > -1; j--) {
                            String name = array[j].getName();
                            // The extension is stripped for display, so "work.db" is shown as
                            // "work"; a name without a dot is kept whole. ".db" is appended again
                            // when the copy is confirmed.
                            names[j] = Utils.stripExtension(name);
                            paths[j] = array[j].getPath();
                            descs[j] = "5 cases";
                            dataList.add(new ItemBean(names[j], array[j].getPath(), descs[j], false, false));
                        }
                        Logger.i(TAG, "ddddd" + dataList.size());
                        final MyAdapterCopyTo myAdapterCopyTo = new MyAdapterCopyTo(DataCaseList.this, dataList);
                        dataListSetSelect.setAdapter(myAdapterCopyTo);
                        myAdapterCopyTo.notifyDataSetChanged();
                        dataListSetSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The adapter marks the tapped row, and that row's name becomes
                                // the copy target.
                                myAdapterCopyTo.setSelectPosition(position);
                                myAdapterCopyTo.notifyDataSetChanged();
                                nameEt = dataList.get(position).getMsg();
                            }
                        });
                        dialog.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Target is the picked name, else the first (newest) listed set,
                                // else none; with no set files, confirming does nothing.
                                String file_name = nameEt != null ? nameEt : dataList.size() > 0 ? dataList.get(0).getMsg() : null;
                                if (file_name != null) {
                                    file_name = file_name.concat(".db");
                                    String localpath = DataCaseList.this.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
                                    // Opens the chosen set file writable through DatabaseHelper,
                                    // on the UI thread.
                                    DatabaseHelper databaseHelper = new DatabaseHelper(DataCaseList.this, localpath + file_name);
                                    SQLiteDatabase mdBHolder = databaseHelper.getWritableDatabase();
                                    DatabaseUtils.stringForQuery(mdBHolder, "PRAGMA journal_mode=DELETE", null);
                                    try {
                                        // Each selected case becomes a new row with name, data,
                                        // looptimer and looptype, while id is left to the target
                                        // table. insert returns -1 instead of throwing on a failed
                                        // row, so the loop goes on with the next case.
                                        for (int i = 0; i < selectList.size(); i++) {
                                            ContentValues values = new ContentValues();
                                            values.put("name", selectList.get(i).getMsg());
                                            values.put("data", selectList.get(i).getScript());
                                            values.put("looptimer", selectList.get(i).getLooptime());
                                            values.put("looptype", selectList.get(i).getLooptype());
                                            mdBHolder.insert("datasave", null, values);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (mdBHolder != null) {
                                            mdBHolder.close();
                                        }
                                    }
                                    // Leaves selection mode; selectList is emptied later by the
                                    // onPostExecute of the reload started below.
                                    if (isShow) {
                                        for (ItemBean itemBean : dataList) {
                                            itemBean.setChecked(false);
                                            itemBean.setShow(false);
                                        }
                                        isShow = false;
                                        datalistview.setLongClickable(true);
                                        dismissOperate();
                                    }
                                    Toast.makeText(DataCaseList.this, getString(R.string.toast_copy_success), Toast.LENGTH_LONG).show();
                                    new refreshListTask().execute("");
                                    // Reports the use under the same key the gate above reads.
                                    ToolsServer.addUseCount(DataCaseList.this, "my_key0012");
                                }
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(DataCaseList.this, getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                            }
                        });

                        dialog.create().show();
                    }
                    // Tracked whenever at least one case is selected, whether or not the gate let
                    // the dialog open.
                    TrackManager.track(ConstTracker.function_copyToOtherScriptSet_case_multi, ConstTracker.tracker_Open);
                } else {
                    Toast.makeText(DataCaseList.this, getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvdelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(DataCaseList.this).setTitle(getString(R.string.dialog_title_confirm_del_str)).setMessage(getString(R.string.dialog_message_datalistcache_if_del)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Separate writable connection to the same file as the read-only db
                            // field; it is opened on the UI thread and closed by the worker
                            // thread.
                            DatabaseHelper databaseHelper = new DatabaseHelper(DataCaseList.this, dBPath);
                            final SQLiteDatabase mdBHolder = databaseHelper.getWritableDatabase();
                            DatabaseUtils.stringForQuery(mdBHolder, "PRAGMA journal_mode=DELETE", null);
                            // Snapshot of the selection, so clearing selectList on the UI thread
                            // cannot change the list the worker iterates.
                            final List<ItemBean> toDelete = new ArrayList<ItemBean>(selectList);
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        for (int i = 0; i < toDelete.size(); i++) {
                                            // A row is deleted only when both its name and its id
                                            // match the item.
                                            mdBHolder.delete("datasave", "name=?" + " and id=?", new String[]{toDelete.get(i).getMsg(), String.valueOf(toDelete.get(i).getIdDb())});
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (mdBHolder != null) {
                                            mdBHolder.close();
                                        }
                                    }
                                    // List and UI updates are posted back to the main thread once
                                    // the deletes finish. The removed items disappear at once, and
                                    // then the table is reloaded.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dataList.removeAll(toDelete);
                                            selectList.clear();
                                            if (isShow) {
                                                for (ItemBean itemBean : dataList) {
                                                    itemBean.setChecked(false);
                                                    itemBean.setShow(false);
                                                }
                                                isShow = false;
                                                datalistview.setLongClickable(true);
                                                dismissOperate();
                                            }
                                            new refreshListTask().execute("");
                                            Toast.makeText(DataCaseList.this, getString(R.string.toast_del_successfully), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }.start();
                        }
                    }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                    TrackManager.track(ConstTracker.function_delete_case_multi, ConstTracker.tracker_Open);
                } else {
                    Toast.makeText(DataCaseList.this, getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. Whatever the result, it re-checks whether the permission
     * dialog is needed.
     */
    ActivityResultLauncher<Intent> floatForResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            ifShowDialogPerm();
                        }
                    });

    /**
     * Shows the permission dialog while ifPermission.ifShowDialogPermission() is true, handing it
     * this same launcher so each returned result runs the check again.
     */
    private void ifShowDialogPerm() {
        if (ifPermission.ifShowDialogPermission()) {
            PermissionDialog mDialog = new PermissionDialog();
            mDialog.setmActivityResult(this, floatForResult);
            mDialog.show();
        }
    }

}

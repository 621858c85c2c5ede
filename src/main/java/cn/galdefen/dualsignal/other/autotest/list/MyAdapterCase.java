/*
 * Backs a list of saved test cases. Each row shows the case name and, depending on the bean's
 * isShow flag, either a selection checkbox or three action buttons. The buttons start AutoService
 * to play one case or to loop the case set, or open a menu to rename, copy or delete the case.
 * Rename and delete edit the "datasave" table of the SQLite file at db_path. Copy inserts the row
 * into another .db file chosen from the app's Const.dBholderAutoTest folder. After each change the
 * adapter notifies the registered OnShowItemClickListener so the owner can refresh. That listener
 * must be set before any row is checked or any menu action completes, because the checkbox,
 * rename, copy and delete paths all call it.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.other.autotest.save.DatabaseHelper;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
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
import java.util.List;


/**
 * Adapter over a caller-supplied ItemBean list. Each row's click handlers capture that row's bean
 * and position when the row is bound.
 */
public class MyAdapterCase extends BaseAdapter {
    private static final String TAG = "MyAdapterCase";
    /**
     * Expected to be a FragmentActivity, because the handlers cast it to Activity and
     * FragmentActivity to reach the application, show dialog fragments and post to the UI thread.
     */
    private Context context;
    /**
     * Database file of the set being shown. Rename and delete open it through DatabaseHelper, and
     * it is passed to AutoService as "db_path". Copy writes to a different file instead.
     */
    private String db_path;
    private LayoutInflater inflater;
    private OnShowItemClickListener onShowItemClickListener;
    /**
     * Handed to PermissionDialog whenever ifPermission.ifShowDialogPermission() reports that
     * permissions still have to be granted.
     */
    protected ActivityResultLauncher<Intent> floatForResult;
    /**
     * Rows are read from this list by position and never copied, so changes the owner makes to it
     * show up on the next getView.
     */
    private List<ItemBean> list;

    /**
     * Name of the target set last tapped in the copy dialog. It is cleared each time that dialog
     * opens, so OK falls back to the first listed set unless the user taps one.
     */
    String nameEt = null;

    /**
     * dbName is stored as db_path and is used as given, both as a DatabaseHelper argument and as a
     * service extra.
     */
    public MyAdapterCase(List<ItemBean> list, Context context, String dbName, ActivityResultLauncher<Intent> floatForResult) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.floatForResult = floatForResult;
        db_path = dbName;
    }

    /**
     * Child views of one inflated row, kept as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView msg;
        CheckBox cb;

        LinearLayout open_btn, menu_btn,setting_btn;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row. It reuses or inflates the view, switches between selection mode and action
     * mode, then installs fresh listeners that capture this position's bean. The checkbox state is
     * restored last.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        // Only a brand-new row is inflated and looked up. A recycled convertView already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_case,
                    null);
            holder.msg = (TextView) convertView
                    .findViewById(R.id.caseset_name_listview);
            holder.cb = (CheckBox) convertView
                    .findViewById(R.id.listview_select_cb);
            holder.open_btn = convertView
                    .findViewById(R.id.open_btn);
            holder.menu_btn = convertView
                    .findViewById(R.id.menu_btn);
            holder.setting_btn = convertView
                    .findViewById(R.id.setting_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ItemBean bean = list.get(position);
        // In selection mode (isShow true) only the checkbox is visible. Otherwise the checkbox is
        // gone and the open, menu and setting buttons are shown.
        if (bean.isShow()) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        if(bean.isShow()){
            holder.open_btn.setVisibility(View.GONE);
            holder.menu_btn.setVisibility(View.GONE);
            holder.setting_btn.setVisibility(View.GONE);
        }else{
            holder.open_btn.setVisibility(View.VISIBLE);
            holder.menu_btn.setVisibility(View.VISIBLE);
            holder.setting_btn.setVisibility(View.VISIBLE);
        }

        holder.msg.setText(bean.getMsg());

        // The listener is replaced on every bind, before the checked state is restored below.
        // Restoring the state of a recycled row therefore reaches this bean rather than the bean
        // the row showed before.
        holder.cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            bean.setChecked(true);
                        } else {
                            bean.setChecked(false);
                        }
                        // Fires on every state change, including one caused by the restore at the
                        // end of getView when the recycled box held a different value.
                        onShowItemClickListener.onShowItemClick(bean);
                    }
                });
        holder.open_btn                //指令回放
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the permission dialog is needed, it is shown and the click stops
                        // here, so no service is started and nothing is tracked.
                        if (ifPermission.ifShowDialogPermission()) {
                            PermissionDialog permissionDialog = new PermissionDialog();
                            permissionDialog.setmActivityResult((FragmentActivity) context, floatForResult);
                            permissionDialog.show();
                            return;
                        }
                        // Plays the case only when the application reports that nothing is
                        // running. It first sets the recording flag, then sends the script, set
                        // path, name and id to AutoService under the "play_script" action.
                        if (((MyApplication) ((Activity)context).getApplication()).isRunning() == false) {
                            ((MyApplication) ((Activity)context).getApplication()).setRecordingAutoTest(true);
                            Intent intent=new Intent(context, AutoService.class);
                            intent.putExtra("action","play_script");
                            intent.putExtra("script",bean.getScript());
                            intent.putExtra("db_path",db_path);
                            intent.putExtra("name",bean.getMsg());
                            // The database id travels as a string, matching the idDb string that
                            // the menu handlers use in their WHERE clauses.
                            intent.putExtra("id",String.valueOf(bean.getIdDb()));
                            context.startService(intent);
                        }else {
                            Toast.makeText(context,context.getString(R.string.toast_running), Toast.LENGTH_LONG).show();
                        }
                        // Tracked whether the service was started or the "running" toast was
                        // shown.
                        TrackManager.track(ConstTracker.function_autotest_load_from_caselist_listview,ConstTracker.tracker_Open);
                    }
                });
        holder.setting_btn                //开始循环运行用例集
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ifPermission.ifShowDialogPermission()) {
                            PermissionDialog permissionDialog = new PermissionDialog();
                            permissionDialog.setmActivityResult((FragmentActivity) context, floatForResult);
                            permissionDialog.show();
                            return;
                        }
                        // Same busy check as the open button, but through MyApplication.get(). The
                        // recording flag is not set on this path.
                        if (MyApplication.get().isRunning() == false) {
                            // 开启服务，循环运行用例集
                            Intent intent=new Intent(context, AutoService.class);
                            intent.putExtra("action","LOOP_CASE");
                            intent.putExtra("db_path",db_path);
                            // The bean's loop time goes to the service under the key "looptimer",
                            // alongside the "LOOP_CASE" action.
                            intent.putExtra("looptimer",bean.getLooptime());
                            intent.putExtra("name",bean.getMsg());
                            intent.putExtra("id",String.valueOf(bean.getIdDb()));
                            context.startService(intent);
                            // Unlike the open button, tracking happens only when the service is
                            // actually started.
                            TrackManager.track(ConstTracker.function_autotest_setting_from_caselist_listview,ConstTracker.tracker_Open);
                        }else {
                            Toast.makeText(context,context.getString(R.string.toast_running), Toast.LENGTH_LONG).show();
                        }
                    }

                });
        holder.menu_btn                  //更多操作（删除等）
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Name, script and id are captured when the menu opens. Rename and delete
                        // later match the row by this name together with this id.
                        final String nameOld = bean.getMsg();
                        final String script = bean.getScript();
                        final String idDb = String.valueOf(bean.getIdDb());

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.dailog_title_more_option));
                        // The chosen index selects the switch case below: 0 renames, 1 copies to
                        // another set and 2 deletes. Any other index does nothing.
                        final CharSequence[] items = context.getResources().getStringArray(R.array.ItemArrayInCaseListCache);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, final int which) {
                                LinearLayout layout;

                                switch (which) {
                                    case 0:
                                        layout = (LinearLayout) inflater.inflate(R.layout.dialogrename_autotest, null);
                                        final EditText et_rename = layout.findViewById(R.id.et_rename);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(context.getString(R.string.dialog_title_rename_str)).setIcon(android.R.drawable.ic_dialog_info);
                                        builder.setView(layout);
                                        et_rename.setText(nameOld);    //建议要修改的名字
                                        // Selecting the suggested name lets typing replace it at
                                        // once.
                                        et_rename.selectAll();
                                        builder.setPositiveButton(context.getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The trimmed text is written as entered.
                                                String newName = et_rename.getText().toString().trim();
                                                SQLiteDatabase db = new DatabaseHelper(context, db_path).getWritableDatabase();
                                                DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
                                                ContentValues values = new ContentValues();
                                                values.put("name", newName);
                                                // Only a row whose name still equals the old name
                                                // and whose id matches is updated. If neither
                                                // matches, zero rows change.
                                                db.update("datasave", values, "name=? and id=?", new String[]{nameOld, idDb});
                                                // The owner is told to refresh before the database
                                                // is closed, on the UI thread where this click runs.
                                                onShowItemClickListener.onChangeAfterRename();

                                                if (db != null) {
                                                    db.close();
                                                }
                                            }
                                        });
                                        builder.setNegativeButton(context.getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(context, context.getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        builder.create().show();
                                        TrackManager.track(ConstTracker.function_autotest_rename_case,ConstTracker.tracker_Open);
                                        break;
                                    case 1:
                                        // 按等级检查复制次数是否已达上限
                                        boolean golden_copy = true;
                                        // A non-zero value here is what allows the limit below to
                                        // block a copy. With 0 the copy dialog always opens.
                                        int value = Utils.get_ad_level(context);
                                        int noad_copy = Utils.get_ava_level(context);
                                        // The level picks the copy limit. 0 and unknown levels
                                        // mean no limit, 1 blocks at 15 stored copies and 2 at 5.
                                        // For example, level 2 with a stored count of 5 clears
                                        // golden_copy, and if get_ad_level is non-zero the error
                                        // dialog appears instead of the copy dialog.
                                        switch (noad_copy) {
                                            case 0:     //不限次数
                                                break;
                                            case 1:
                                                // The count is read from the "isGooglePoint"
                                                // preferences under "my_key0012" with a default of
                                                // 0. A successful copy raises it through
                                                // ToolsServer.addUseCount with the same key.
                                                if ((Integer) PerfXML.getPref(context, "isGooglePoint", "my_key0012", 0) >= 15)
                                                    golden_copy = false;
                                                break;
                                            case 2:
                                                if ((Integer) PerfXML.getPref(context, "isGooglePoint", "my_key0012", 0) >= 5)
                                                    golden_copy = false;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!golden_copy && value != 0) {

                                            String msg = context.getString(R.string.dialog_message_copy_case_str);
                                            // The message is chosen by ifAllowAd: a value of 1
                                            // keeps the first text, and any other value switches
                                            // to the no-ad wording.
                                            if (ifAllowAd.getValue(context) != 1) {
                                                msg = context.getString(R.string.dialog_message_copy_case_noShowAd_str);
                                            }
                                            ErrorPopUpDialog errorPopUpDialog_noCopy = new ErrorPopUpDialog();
                                            errorPopUpDialog_noCopy.setmActivity((FragmentActivity) context, msg, "404");//设置错误码

                                            errorPopUpDialog_noCopy.show();
                                        } else {
                                            // Clears the previous selection so a stale choice from
                                            // an earlier dialog is not reused.
                                            nameEt = null;
                                            layout = (LinearLayout) inflater.inflate(R.layout.dialog_copyto_select_set, null);
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                            builder1.setTitle(context.getString(R.string.dialog_title_copyto_str)).setIcon(android.R.drawable.ic_dialog_info);
                                            builder1.setView(layout);
                                            ListView lv = layout.findViewById(R.id.select_set_List);
                                            final List<ItemBean> dataList = new ArrayList<>();
                                            // Folder holding every case-set database. The set
                                            // currently shown is listed as a copy target too, so
                                            // picking it adds a second copy of the row to the same
                                            // set.
                                            String dBholderAutoTest = context.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
                                            File setFolder = new File(dBholderAutoTest);

                                            File[] files2 = null;
                                            String[] nameArr = null;
                                            String[] nameArr2 = null;
                                            String[] countArr = null;
                                            //删除db-journal、db-wal、db-shm后缀的文件
                                            File[] files = setFolder.listFiles();
                                            // The text after the last dot decides deletion. For
                                            // example, "a.db-wal" gives "db-wal" and is deleted,
                                            // while "a.db" gives "db" and is kept. A name with no
                                            // dot is checked whole, in lower case.
                                            for (int i = 0; i < files.length; i++) {
                                                String extension = files[i].getName().substring(files[i].getName().lastIndexOf(".") + 1, files[i].getName().length()).toLowerCase();
                                                if (extension.contains("db-journal") || extension.contains("db-wal") || extension.contains("db-shm")) {
                                                    files[i].delete();
                                                }
                                            }

                                            // The folder is listed again after the deletions, so
                                            // the array and list sizes match the files that
                                            // remain.
                                            files2 = setFolder.listFiles();
                                            nameArr = new String[files2.length];
                                            nameArr2 = new String[files2.length];
                                            countArr = new String[files2.length];

                                            // Sorts oldest first by modification time. Comparing
                                            // the sign of the long difference avoids narrowing it
                                            // to an int.
                                            Arrays.sort(files2, new Comparator<File>() {
                                                @Override
                                                public int compare(File o1, File o2) {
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

                                            // Walks the sorted array from its end, so dataList
                                            // starts with the newest file. For example, sorted [a,
                                            // b, c] becomes the list [c, b, a], while the arrays
                                            // keep their sorted index.
                                            for (int i = files2.length - 1; i > -1; i--) {
                                                nameArr[i] = files2[i].getName();
                                                nameArr2[i] = Utils.stripExtension(nameArr[i]);
                                                countArr[i] = files2[i].getPath();
                                                // Every entry gets the same fixed title text.
                                                String countTitle = "5 cases";
                                                // The shown name is the file name without its
                                                // extension, and the full path is stored alongside
                                                // it.
                                                dataList.add(new ItemBean(nameArr2[i], files2[i].getPath(), countTitle, false, false));
                                            }

                                            Logger.i(TAG, "ddddd" + dataList.size());

                                            final MyAdapterCopyTo myAdapter = new MyAdapterCopyTo(context, dataList);
                                            lv.setAdapter(myAdapter);
                                            myAdapter.notifyDataSetChanged();
                                            // A tap records the position in the copy adapter for
                                            // highlighting and keeps the set name for the OK
                                            // handler.
                                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    myAdapter.setSelectPosition(i);    //传递当前选中的position
                                                    // 刷新数据，重新绘制视图
                                                    myAdapter.notifyDataSetChanged();
                                                    nameEt = dataList.get(i).getMsg();
                                                }
                                            });
                                            builder1.setPositiveButton(context.getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, final int i) {
                                                    String setName;
                                                    // With no tap, the first entry (the most recently
                                                    // modified set) is used. With an empty folder the
                                                    // dialog closes without copying.
                                                    if (nameEt != null) {
                                                        setName = nameEt;
                                                    } else {
                                                        if (dataList.size() > 0) {
                                                            setName = dataList.get(0).getMsg();
                                                        } else {
                                                            setName = null;
                                                        }
                                                    }
                                                    if (setName == null) {
                                                        return;
                                                    }
                                                    // The target file is rebuilt by appending ".db" to
                                                    // the shown name and is opened in the same folder,
                                                    // independent of db_path.
                                                    final String setFileName = setName.concat(".db");
                                                    final String dBholderAutoTest = context.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator;
                                                    SQLiteDatabase db = new DatabaseHelper(context, dBholderAutoTest + setFileName).getWritableDatabase();
                                                    DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
                                                    try {
                                                        ContentValues contentValues = new ContentValues();
                                                        contentValues.put("name", nameOld);
                                                        contentValues.put("data", script);
                                                        contentValues.put("looptimer", bean.getLooptime());
                                                        contentValues.put("looptype", bean.getLooptype());
                                                        // The new row copies name, script, loop time and
                                                        // loop type. No id is supplied.
                                                        db.insert("datasave", null, contentValues);

                                                        // This raises the stored count that the copy limit
                                                        // above reads.
                                                        ToolsServer.addUseCount(context, "my_key0012");

                                                        Toast.makeText(context, context.getString(R.string.toast_copy_success), Toast.LENGTH_LONG).show();
                                                        onShowItemClickListener.onChangeAfterCopy();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        // The target database is closed whether or not the
                                                        // insert block threw.
                                                        if (db != null) {
                                                            db.close();
                                                        }
                                                    }
                                                }
                                            });
                                            builder1.setNegativeButton(context.getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(context, context.getString(R.string.dialog_confirm_btn_cancel), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            builder1.create().show();
                                        }
                                        // Tracked for both outcomes: when the limit dialog is
                                        // shown and when the copy dialog is shown.
                                        TrackManager.track(ConstTracker.function_autotest_copyToOtherScriptSet_case,ConstTracker.tracker_Open);
                                        break;
                                    case 2:
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.dialog_title_confirm_del_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(context.getString(R.string.dialog_confirm_btn_ok),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface o, int id) {
                                                                //删除操作（数据库操作）
                                                                SQLiteDatabase db;
                                                                // The database is opened and switched to
                                                                // rollback-journal mode on the UI thread. The delete
                                                                // and the close then run on a new worker thread.
                                                                db = new DatabaseHelper(context, db_path).getWritableDatabase();
                                                                DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
                                                                new Thread() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            // As in rename, the row must match both the captured
                                                                            // name and the id.
                                                                            db.delete("datasave", "name=? and id=?", new String[]{nameOld, idDb});
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        } finally {
                                                                            if (db != null) {
                                                                                db.close();
                                                                            }
                                                                        }
                                                                        // The owner is notified on the worker thread, after
                                                                        // the database is closed, with the position captured
                                                                        // when this row was bound. Only the toast is posted
                                                                        // to the UI thread.
                                                                        onShowItemClickListener.onChangeAfterDel(position);
                                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(context, context.getString(R.string.toast_del_success), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });


                                                                    }
                                                                }.start();
                                                            }

                                                        })
                                                .setNegativeButton(context.getString(R.string.dialog_confirm_btn_back),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface o, int j) {

                                                            }

                                                        }).show();
                                        // Tracked when the confirmation dialog is shown, not when
                                        // the row is deleted.
                                        TrackManager.track(ConstTracker.function_autotest_delete_case,ConstTracker.tracker_Open);
                                        break;
                                }
                            }
                        });
                        builder.show();
                    }
                });
        // Restored after the new checkbox listener is installed, so a change of state notifies the
        // owner for the current bean.
        holder.cb.setChecked(bean.isChecked());

        return convertView;
    }




    /**
     * Has to be set before the user checks a row or finishes a rename, copy or delete.
     */
    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    /**
     * Callbacks to the owner: one after each checkbox change, one after each rename, copy or
     * delete, with the deleted row's bound position.
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(ItemBean bean);

        void onChangeAfterRename();
        void onChangeAfterCopy();

        void onChangeAfterDel(int position);
    }
}

/*
 * Binds a list of saved script-set database files to rows that each show a name, a selection
 * checkbox and three action buttons, and carries out each button's action. An item in selection
 * mode shows its checkbox and hides the buttons; checkbox changes are written into the item and
 * reported to a host listener. The run button checks that the file has rows, applies a
 * level-and-points gate, shows a six-tick countdown, sends the user to the home screen and starts
 * AutoService. The menu button offers open, rename, copy, share, export and delete. The countdown
 * count, dialogs, spinner, share delay and ad flags live in adapter fields shared by all rows, so
 * the latest action's values are the ones used.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.ErrorPopUpDialog;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.PermissionDialog;
import cn.galdefen.dualsignal.other.autotest.ui.view.ViewFloating;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.List;

/**
 * The context must be an activity. The run and settings buttons and the copy refusal cast it to
 * FragmentActivity, and the export and share refusals cast it to AppCompatActivity, so an
 * AppCompatActivity host satisfies every path.
 */
public class MyAdapterData extends BaseAdapter {

    /**
     * Set again each time the share entry is chosen, and true only when an interstitial is
     * expected. It picks the share dialog's message at once, and later picks the 5000 ms or 1000
     * ms wait before the file is shared.
     */
    private boolean isPopInsertAd;
    private static final String TAG = "MyAdapterData";
    /**
     * Kept as the reference passed in. The row count and each row's bean come from it, and the
     * menu and delete handlers look items up again by position when they run, not when the row was
     * bound.
     */
    private List<ItemBean> list;
    private LayoutInflater inflater;
    /**
     * Called with no null check from the checkbox, menu and dialog handlers, so it must be set
     * before rows are bound. getView itself can trigger onShowItemClick when a bean's checked
     * state differs from the recycled checkbox.
     */
    private OnShowItemClickListener onShowItemClickListener;
    private Context context;
    /**
     * Passed to PermissionDialog whenever a permission is still needed, so the permission result
     * returns through the launcher the host registered.
     */
    protected ActivityResultLauncher<Intent> floatForResult;
    //弹出pop提醒5秒后才会跳转
    private Dialog mDialog;
    /**
     * Remaining ticks of the run countdown. It is set to 6 before a countdown starts and again
     * when one reaches zero, so a countdown that never finished does not shorten the next one.
     */
    private int count = 6;

    /**
     * Holds OldCodeReNormal.ifPopAd(4) from the latest share choice. The share confirm button
     * reads this field when pressed to decide whether to request the interstitial.
     */
    private boolean ifPopAd_temp_P4 = false;
    /**
     * The spinner shown while a share waits. It is kept in a field so that the delayed runnable
     * dismisses whichever spinner was created last.
     */
    private ProgressDialog pd;
    //自己加的延时
    private int delaytime = 5000;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * adapter, and the delayed share runnable runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Stores the list and the launcher as given. The inflater is derived from the same context, so
     * inflated rows and dialog layouts use the host's theme.
     */
    public MyAdapterData(List<ItemBean> list, Context context, ActivityResultLauncher<Intent> floatForResult) {
        super();
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.floatForResult = floatForResult;
    }

    @Override
    public int getCount() {
        // The row count follows the list's size at call time, so items the host adds or removes
        // show once the adapter is told its data changed.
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

    public void setOnShowItemClickListener(
            OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row is bound again without
     * repeating the findViewById lookups.
     */
    static class ViewHolder {
        TextView msg;
        CheckBox cb;
        LinearLayout open_btn;
        LinearLayout menu_btn;
        LinearLayout setting_btn;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row to reuse. A new row is inflated and
        // its holder stored as the tag; otherwise the holder is read back from the recycled row's
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not resolved
            // against the list view.
            convertView = inflater.inflate(R.layout.item_listview_data,
                    null);
            viewHolder.msg = convertView
                    .findViewById(R.id.caseset_name_listview);
            viewHolder.cb = convertView
                    .findViewById(R.id.listview_select_cb);
            viewHolder.open_btn = convertView
                    .findViewById(R.id.open_btn);
            viewHolder.menu_btn = convertView
                    .findViewById(R.id.menu_btn);

            viewHolder.setting_btn =  convertView
                    .findViewById(R.id.setting_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ItemBean bean = list.get(position);
        // isShow marks selection mode: the checkbox shows and all three buttons are hidden, and
        // the reverse otherwise. Both branches set visibility explicitly, because a recycled row
        // may still carry the other mode's state.
        if (bean.isShow()) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);

        }

        if (bean.isShow()) {
            viewHolder.open_btn.setVisibility(View.GONE);
            viewHolder.menu_btn.setVisibility(View.GONE);
            viewHolder.setting_btn.setVisibility(View.GONE);
        } else {
            viewHolder.open_btn.setVisibility(View.VISIBLE);
            viewHolder.menu_btn.setVisibility(View.VISIBLE);
            viewHolder.setting_btn.setVisibility(View.VISIBLE);
        }

        viewHolder.msg.setText(bean.getMsg());
        // A new listener replaces the previous one on every bind, so the callback always refers to
        // this row's bean. It copies the checked state into the bean before reporting the bean to
        // the host.
        viewHolder.cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {

                            bean.setChecked(true);
                        } else {

                            bean.setChecked(false);
                        }
                        onShowItemClickListener.onShowItemClick(bean);
                    }
                });
        viewHolder.open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check asks for it, only the permission dialog is shown.
                // Nothing runs, and the tracking call at the end of this handler is skipped too.
                if (ifPermission.ifShowDialogPermission()){
                    PermissionDialog permissionDialog = new PermissionDialog();
                    permissionDialog.setmActivityResult((FragmentActivity) context,floatForResult);
                    permissionDialog.show();
                }else {
                    int nums = 0;
                    String path = bean.getPath();
                    // Counts the rows of the datasave table by opening the row's file read-only on
                    // the UI thread and closing it again straight away. A count of zero stops the
                    // run with a toast and a vibration, before any gate or countdown.
                    SQLiteDatabase database_query = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    Cursor cursor = database_query.query("datasave", null, null, null, null, null, null);
                    nums = cursor.getCount();
                    cursor.close();
                    database_query.close();
                    if (nums>0) {
                        //检查申请的权限等级，和广告免费开关，试用积分
                        int ad_level_open = Utils.get_ad_level(context);
                        int ava_level_open = Utils.get_ava_level(context);
                        boolean ifNeedJf_open = false;
                        if (ava_level_open == 0) {
                            ifNeedJf_open = true;
                        } else if (ava_level_open == 2) {
                            // Points are read from the isGooglePoint preferences under my_key0003.
                            // This is the same key that addUseCount receives once a run starts, so
                            // each action is counted and checked under a single key.
                            int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0003", 0);
                            if (jfPoints_temp < 5){
                                ifNeedJf_open = true;
                            }
                        } else if (ava_level_open == 1) {
                            int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0003", 0);
                            if (jfPoints_temp < 15){
                                ifNeedJf_open = true;
                            }
                        } else {
                            ifNeedJf_open = true;
                        }
                        if ((ifNeedJf_open) || (ad_level_open == 0)) {
                            //打开新设置 进入设置
                            count = 6;
                            mDialog = new Dialog(context, R.style.HelpDialogstyle);
                            mDialog.setContentView(R.layout.dialog_chronometer);
                            mDialog.show();
                            // The chronometer's ticks drive the countdown. The listener set below
                            // counts them down from 6, and at zero it closes the dialog and starts
                            // the run.
                            Chronometer chronometer = (Chronometer) mDialog.findViewById(R.id.chronometer);
                            //开始计时
                            chronometer.start();
                            //倒计时结束后回到桌面并开始执行
                            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                @Override
                                public void onChronometerTick(Chronometer ch) {
                                    // Each tick lowers count by one and writes it over the
                                    // chronometer's own elapsed-time text, so six ticks show 5, 4,
                                    // 3, 2, 1 and finally 0, which triggers the run.
                                    count--;
                                    ch.setText(count + "");
                                    if (count == 0) {
                                        ch.stop();
                                        mDialog.dismiss();
                                        count = 6;
                                        // The home intent sends the user to the launcher, so the
                                        // app's own screen is left before the service starts
                                        // playback.
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        context.startActivity(intent);
                                        // The running flag is checked only when the count reaches
                                        // zero, not when the button is pressed. A run started
                                        // elsewhere during the countdown therefore ends in the
                                        // running toast. The recording flag is set before the
                                        // service starts, and the use count rises only when the
                                        // service is actually started.
                                        if (!MyApplication.get().isRunning()) {
                                            MyApplication.get().setRecordingAutoTest(true);
                                            Intent serviceIntent = new Intent(context, AutoService.class);
                                            serviceIntent.putExtra("action", "play_script_set");
                                            serviceIntent.putExtra("db_path", bean.getPath());
                                            context.startService(serviceIntent);
                                            //增加使用次数
                                            ToolsServer.addUseCount(context, "my_key0003");
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.toast_running), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                        } else {

                            // Reached when both the points gate and the ad level refuse. The
                            // message switches to the no-ad variant whenever ifAllowAd does not
                            // return 1, and ViewFloating shows it together with the code 408.
                            String dialog_message_open = context.getString(R.string.dialog_message_run_set_vip_str);
                            if (ifAllowAd.getValue(context) != 1) {
                                dialog_message_open = context.getString(R.string.dialog_message_run_set_vip_noShowAd_str);
                            }
                            ViewFloating viewFloating = new ViewFloating(context);
                            viewFloating.showErrorDialogProbation(dialog_message_open, "408");
                        }
                    }else {
                        // An empty set gives both a long toast and a vibration, and no dialog or
                        // service call follows.
                        Toast.makeText(context, context.getString(R.string.toast_error_set_empty), Toast.LENGTH_LONG).show();
                        Utils.vibratorTone(context);
                    }

                    // Tracked after every press that passes the permission check, whether the set
                    // was empty, refused or started.
                    TrackManager.track(ConstTracker.function_autotest_run_from_scriptsetlist_listview, ConstTracker.tracker_Open);
                }
            }
        });
        viewHolder.setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same permission check as the run button. If nothing is running,
                // AutoService then gets the action LOOP_SET with this row's path, with no row
                // count check, points gate, countdown or use count.
                if (ifPermission.ifShowDialogPermission()) {
                    PermissionDialog permissionDialog = new PermissionDialog();
                    permissionDialog.setmActivityResult((FragmentActivity) context, floatForResult);
                    permissionDialog.show();
                }else {
                    if (!MyApplication.get().isRunning()) {
                        Intent serviceIntent = new Intent(context, AutoService.class);
                        serviceIntent.putExtra("action", "LOOP_SET");
                        serviceIntent.putExtra("db_path", bean.getPath());
                        context.startService(serviceIntent);
                        TrackManager.track(ConstTracker.function_autotest_setting_from_scriptsetlist_listview, ConstTracker.tracker_Open);
                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_running), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        viewHolder.menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read from the list by position when the button is pressed, rather
                // than from the bean captured at bind time.
                final File file = new File(list.get(position).getPath());
                // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the
                // start is 0 and the whole name is used. For example, demo.DB gives DB, which is
                // lowercased to db and accepted, while demo gives demo and ends in the
                // unsupported-file toast.
                String extName_del = file.getName().substring(
                        file.getName().lastIndexOf(
                                ".") + 1,
                        file.getName().length());
                if (extName_del.toLowerCase().equals("db")) {
                    String db_name = file.getName();
                    // nameAll drops the extension, so demo.db gives demo. It is used as the menu
                    // title and as the starting text of the rename and copy fields.
                    final String nameAll = db_name.substring(0,
                            db_name.lastIndexOf("."));
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setTitle(db_name.substring(0,
                            db_name.lastIndexOf(".")));
                    // The handlers below switch on the index of the chosen entry, so this array's
                    // order must match them: 0 opens the case list, 1 renames, 2 copies, 3 shares,
                    // 4 calls onChangeExport and 5 deletes.
                    String[] menu_items = context.getResources()
                            .getStringArray(
                                    R.array.ItemArrayInDataListCacheAutoTest);
                    builder.setItems(menu_items,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int which) {
                                    switch (which) {
                                        // 添加数据到历史记录
                                        case 4:

                                            // Applies the same level-and-points gate as the run
                                            // button, keyed by my_key0006. When it passes, the
                                            // host receives the row's name and path through
                                            // onChangeExport and the use count rises. Otherwise
                                            // ErrorPopUpDialog shows a message with the code 407.
                                            boolean ifNeedJf_historyshow = false;
                                            int ad_level_historyshow = Utils.get_ad_level(context);
                                            int ava_level_historyshow = Utils.get_ava_level(context);
                                            if (ava_level_historyshow == 0) {
                                                ifNeedJf_historyshow = true;
                                            } else if (ava_level_historyshow == 2) {
                                                int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0006", 0);
                                                if (jfPoints_temp < 5){
                                                    ifNeedJf_historyshow = true;
                                                }
                                            } else if (ava_level_historyshow == 1) {
                                                int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0006", 0);
                                                if (jfPoints_temp < 15){
                                                    ifNeedJf_historyshow = true;
                                                }
                                            } else {
                                                ifNeedJf_historyshow = true;
                                            }
                                            if ((ifNeedJf_historyshow) || (ad_level_historyshow == 0)) {
                                                //加入收藏数据
                                                onShowItemClickListener.onChangeExport(
                                                        list.get(position)
                                                                .getMsg(), list
                                                                .get(position).getPath());
                                                ToolsServer.addUseCount(context,
                                                        "my_key0006");
                                            } else {
                                                String dialog_message = context.getString(R.string.dialog_message_export_set_vip_str);
                                                if (ifAllowAd.getValue(context) != 1) {
                                                    dialog_message = context.getString(R.string.dialog_message_export_set_vip_noShowAd_str);
                                                }
                                                ErrorPopUpDialog errorPopUpDialog = new ErrorPopUpDialog();
                                                errorPopUpDialog.setmActivity((AppCompatActivity) context, dialog_message, "407");
                                                errorPopUpDialog.show();
                                            }

                                            // Tracked whether the export went ahead or was
                                            // refused.
                                            TrackManager.track(ConstTracker.function_autotest_export_scriptset, ConstTracker.tracker_Open);
                                            break;
                                        case 3:

                                            // Share gate keyed by my_key0005. A refusal shows
                                            // ErrorPopUpDialog with the code 406, and the message
                                            // uses the no-ad variant when ifAllowAd does not
                                            // return 1.
                                            boolean ifNeedJf_share = false;
                                            int ad_level_share = Utils.get_ad_level(context);
                                            int ava_level_share = Utils.get_ava_level(context);
                                            if (ava_level_share == 0) {
                                                ifNeedJf_share = true;
                                            } else if (ava_level_share == 2) {
                                                int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0005", 0);
                                                if (jfPoints_temp < 5){
                                                    ifNeedJf_share = true;
                                                }
                                            } else if (ava_level_share == 1) {
                                                int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0005", 0);
                                                if (jfPoints_temp < 15){
                                                    ifNeedJf_share = true;
                                                }
                                            } else {
                                                ifNeedJf_share = true;
                                            }

                                            if ((ifNeedJf_share) || (ad_level_share == 0)) {
                                                //根据广告开关和等级决定分享前是否弹出插屏广告
                                                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                                String dialog_message = null;
                                                String dialog_message_temp = context.getString(R.string.dialog_autotest_reset_share);
                                                String dialog_message_temp_ad = context.getString(R.string.dialog_autotest_reset_share_ad);
                                                // isPopInsertAd ends true only when ads are allowed,
                                                // ifPopAd(4) is true and is_remove_ad is false. At
                                                // level 0 there is one more rule: a key33 value of
                                                // 1, 2 or 3 forces false. For example, with ads
                                                // allowed, popup true, level 0 and key33 = 2, the
                                                // result is false and the plain message. With key33
                                                // = 0 and is_remove_ad false, the result is true and
                                                // the ad message.
                                                if ((ifAllowAd.getValue(MyApplication.get()) == 1) && ifPopAd_temp_P4) {
                                                    if (ava_level_share != 0) {

                                                        if (Utils.is_remove_ad(context)) {
                                                            isPopInsertAd = false;
                                                            dialog_message = dialog_message_temp;
                                                        } else {
                                                            isPopInsertAd = true;
                                                            dialog_message = dialog_message_temp_ad;
                                                        }

                                                    } else {
                                                        int googleTime = (int) PrefXML.getPref(context, "isGooglePHP", "key33", 0);
                                                        if ((googleTime == 1) || (googleTime == 2) || (googleTime == 3) ){
                                                            isPopInsertAd = false;
                                                            dialog_message = dialog_message_temp;
                                                        }else {
                                                            if (Utils.is_remove_ad(context)) {
                                                                isPopInsertAd = false;
                                                                dialog_message = dialog_message_temp;
                                                            } else {
                                                                isPopInsertAd = true;
                                                                dialog_message = dialog_message_temp_ad;
                                                            }
                                                        }

                                                    }
                                                } else {
                                                    isPopInsertAd = false;
                                                    dialog_message = dialog_message_temp;
                                                }

                                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                                        context);
                                                // The message tells in advance which path follows.
                                                // Confirming starts the spinner and the delayed
                                                // share, and cancelling closes the dialog with no
                                                // callback.
                                                builder.setTitle(
                                                                context.getString(R.string.share_to_str))
                                                        .setMessage(dialog_message)
                                                        .setIcon(
                                                                android.R.drawable.ic_menu_share)
                                                        .setPositiveButton(
                                                                context.getString(R.string.dialog_confirm_btn_share),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(final DialogInterface dialog, int which) {

                                                                        // The interstitial call is keyed on ifPopAd_temp_P4
                                                                        // alone. The ad-allowed, key33 and remove-ad checks
                                                                        // above feed only isPopInsertAd, which sets the
                                                                        // message and the delay below.
                                                                        if (ifPopAd_temp_P4){
                                                                            ShowInsertAd.showInsertVideoStatic(context, 94, null);
                                                                        }


                                                                        // Each confirm creates a new spinner and stores it
                                                                        // in the field. Back press can dismiss it, but a
                                                                        // touch outside cannot.
                                                                        pd = new ProgressDialog(
                                                                                context);
                                                                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                                        pd.setTitle(context.getString(R.string.refreshDialogTitle));
                                                                        pd.setMessage(context.getString(R.string.refresh2DialogDisc));
                                                                        pd.setIcon(
                                                                                R.mipmap.ic_launcher);
                                                                        pd.setIndeterminate(false);
                                                                        pd.setCancelable(true);
                                                                        pd.setCanceledOnTouchOutside(false);
                                                                        pd.show();


                                                                        // delaytime is a field, so it is set again on each
                                                                        // share: 1000 ms without an interstitial, 5000 ms
                                                                        // with one.
                                                                        if (!isPopInsertAd) {
                                                                            delaytime = 1000;
                                                                        } else {
                                                                            delaytime = 5000;
                                                                        }
                                                                        // The delay is read when the runnable is posted:
                                                                        // 5000 ms by default, 1000 ms when no interstitial
                                                                        // is expected. The runnable shares the file named
                                                                        // by db_name, whatever the list holds when it fires.
                                                                        // Cancelling the spinner does not cancel the posted
                                                                        // share.
                                                                        handler.postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                if (pd != null) {
                                                                                    pd.dismiss();
                                                                                }

                                                                                // db_name is already a bare file name, so getName
                                                                                // returns it unchanged. The shared path is rebuilt
                                                                                // under the app files folder, so the set's file must
                                                                                // sit directly in the dBholderAutoTest folder, for
                                                                                // example files/dBholderAutoTest/demo.db.
                                                                                File file = new File(db_name);
                                                                                String dbName = file.getName();
                                                                                String dbPath = context.getFilesDir().getPath() + File.separator + Const.dBholderAutoTest + File.separator + dbName;
                                                                                Utils.shareFile(context, dbPath, context.getString(R.string.sharedbtitle));
                                                                                // The share use count rises when the file is handed
                                                                                // to the share call after the delay, not when
                                                                                // confirm is pressed.
                                                                                ToolsServer.addUseCount(context, "my_key0005");
                                                                            }
                                                                        }, delaytime);
                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                context.getString(R.string.save_no),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int whichButton) {

                                                                    }
                                                                }).show();

                                            } else {

                                                String dialog_message = context.getString(R.string.dialog_message_share_set_vip_str);
                                                if (ifAllowAd.getValue(context) != 1) {
                                                    dialog_message = context.getString(R.string.dialog_message_share_set_vip_noShowAd_str);
                                                }
                                                ErrorPopUpDialog errorPopUpDialog = new ErrorPopUpDialog();
                                                errorPopUpDialog.setmActivity((AppCompatActivity) context, dialog_message, "406");
                                                errorPopUpDialog.show();
                                            }

                                            TrackManager.track(ConstTracker.function_autotest_share_scriptset, ConstTracker.tracker_Open);
                                            break;
                                        case 2:
                                            // Copy gate keyed by my_key0011. A refusal shows
                                            // ErrorPopUpDialog with the code 405, and this branch
                                            // casts the context to FragmentActivity.
                                            boolean ifNeedJf_copy = false;
                                            int ad_level_copy = Utils.get_ad_level(context);
                                            int ava_level_copy = Utils.get_ava_level(context);
                                            if (ava_level_copy == 0) {
                                                ifNeedJf_copy = true;
                                            } else if (ava_level_copy == 2) {
                                                int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0011", 0);
                                                if (jfPoints_temp < 5){
                                                    ifNeedJf_copy = true;
                                                }
                                            } else if (ava_level_copy == 1) {
                                                int jfPoints_temp = (int) PerfXML.getPref(context, "isGooglePoint", "my_key0011", 0);
                                                if (jfPoints_temp < 15){
                                                    ifNeedJf_copy = true;
                                                }
                                            } else {
                                                ifNeedJf_copy = true;
                                            }

                                            if ((ifNeedJf_copy) || (ad_level_copy == 0)) {
                                                //复制
                                                LinearLayout renameLayout = (LinearLayout) inflater
                                                        .inflate(
                                                                R.layout.dialogrename_autotest,
                                                                null);
                                                final EditText et_copy = (EditText) renameLayout
                                                        .findViewById(R.id.et_rename);
                                                AlertDialog.Builder builder_copy = new AlertDialog.Builder(
                                                        context);
                                                builder_copy
                                                        .setTitle(
                                                                context.getString(R.string.dialog_title_copy_str))
                                                        .setIcon(
                                                                android.R.drawable.ic_dialog_info);

                                                builder_copy
                                                        .setView(renameLayout);

                                                // The copy field starts as the base name plus _copy,
                                                // for example demo_copy, and is fully selected so
                                                // that typing replaces it.
                                                et_copy.setText(nameAll + "_copy");
                                                et_copy.selectAll();
                                                builder_copy
                                                        .setPositiveButton(
                                                                context.getString(R.string.dialog_confirm_btn_ok),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {

                                                                        // The name is trimmed and used as typed, with no
                                                                        // check for an empty or existing name. An empty
                                                                        // field gives a file named .db.
                                                                        String new_name = et_copy
                                                                                .getText()
                                                                                .toString()
                                                                                .trim();
                                                                        String defaultPath = context.getFilesDir().getPath()
                                                                                + File.separator
                                                                                + Const.dBholderAutoTest
                                                                                + File.separator;
                                                                        String oldFilePath = defaultPath
                                                                                + db_name;
                                                                        String newFilePath = defaultPath
                                                                                + File.separator
                                                                                + new_name
                                                                                + ".db";

                                                                        // After copying, the host reloads through
                                                                        // onChangeAfterRename and then gets
                                                                        // onChangeAdFeedBottom, and the copy use count
                                                                        // rises.
                                                                        Utils.copyFile(
                                                                                oldFilePath,
                                                                                newFilePath);
                                                                        onShowItemClickListener
                                                                                .onChangeAfterRename();

                                                                        onShowItemClickListener
                                                                                .onChangeAdFeedBottom();
                                                                        ToolsServer.addUseCount(context, "my_key0011");
                                                                    }
                                                                });
                                                builder_copy
                                                        .setNegativeButton(
                                                                context.getString(R.string.dialog_confirm_btn_cancel),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        Toast.makeText(
                                                                                        context,
                                                                                        context.getString(R.string.dialog_confirm_btn_cancel),
                                                                                        Toast.LENGTH_SHORT)
                                                                                .show();
                                                                        onShowItemClickListener
                                                                                .onChangeAdFeedBottom();
                                                                    }
                                                                });
                                                AlertDialog dialog_copy = builder_copy
                                                        .create();
                                                dialog_copy.show();
                                                // The host is told to reload as soon as the dialog
                                                // opens, before any copy is made, and again if the
                                                // copy is confirmed.
                                                onShowItemClickListener
                                                        .onChangeAfterRename();
                                                TrackManager.track(ConstTracker.function_autotest_copy_scriptset, ConstTracker.tracker_Open);
                                            } else {
                                                String dialog_message = context.getString(R.string.dialog_message_copy_set_vip_str);
                                                if (ifAllowAd.getValue(context) != 1) {
                                                    dialog_message = context.getString(R.string.dialog_message_copy_set_vip_noShowAd_str);
                                                }
                                                ErrorPopUpDialog errorPopUpDialog = new ErrorPopUpDialog();
                                                errorPopUpDialog.setmActivity((FragmentActivity) context, dialog_message, "405");
                                                errorPopUpDialog.show();
                                            }

                                            break;
                                        // 重命名
                                        case 1:

                                            // Rename reuses the copy dialog's layout, with the
                                            // field starting at the base name. It has no level or
                                            // points gate and records no use count.
                                            LinearLayout renameLayout = (LinearLayout) inflater
                                                    .inflate(
                                                            R.layout.dialogrename_autotest,
                                                            null);
                                            final EditText et_rename = (EditText) renameLayout
                                                    .findViewById(R.id.et_rename);

                                            AlertDialog.Builder builder_rename = new AlertDialog.Builder(
                                                    context);
                                            builder_rename
                                                    .setTitle(
                                                            context.getString(R.string.dialog_title_rename_str))
                                                    .setIcon(
                                                            android.R.drawable.ic_dialog_info);
                                            builder_rename.setView(renameLayout);
                                            et_rename.setText(nameAll);
                                            et_rename.selectAll();
                                            builder_rename
                                                    .setPositiveButton(
                                                            context.getString(R.string.dialog_confirm_btn_ok),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {

                                                                    String new_name = et_rename
                                                                            .getText()
                                                                            .toString()
                                                                            .trim();
                                                                    String defaultPath = context.getFilesDir().getPath()
                                                                            + File.separator + Const.dBholderAutoTest + File.separator;
                                                                    String oldFilePath = defaultPath
                                                                            + db_name;

                                                                    String newFilePath = defaultPath
                                                                            + File.separator
                                                                            + new_name
                                                                            + ".db";
                                                                    // The host reloads whether or not renameTo succeeds,
                                                                    // so a failed rename shows the old name again after
                                                                    // the reload.
                                                                    File oldfile = new File(
                                                                            oldFilePath);
                                                                    File newfile = new File(
                                                                            newFilePath);
                                                                    oldfile.renameTo(newfile);
                                                                    onShowItemClickListener
                                                                            .onChangeAfterRename();
                                                                    onShowItemClickListener
                                                                            .onChangeAdFeedBottom();
                                                                }
                                                            });
                                            builder_rename
                                                    .setNegativeButton(
                                                            context.getString(R.string.dialog_confirm_btn_cancel),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    Toast.makeText(
                                                                                    context,
                                                                                    context.getString(R.string.dialog_confirm_btn_cancel),
                                                                                    Toast.LENGTH_SHORT)
                                                                            .show();
                                                                    onShowItemClickListener
                                                                            .onChangeAdFeedBottom();
                                                                }
                                                            });
                                            AlertDialog dialog_rename = builder_rename
                                                    .create();
                                            dialog_rename.show();
                                            // As with delete, the event is tracked when the dialog
                                            // opens, not when it is confirmed.
                                            TrackManager.track(ConstTracker.function_autotest_rename_scriptset, ConstTracker.tracker_Open);
                                            break;
                                        case 0:
                                            // Opens DataCaseList with this row's bound path as
                                            // db_path. It has no gate and no use count.
                                            Intent intent = new Intent(
                                                    context,
                                                    DataCaseList.class);
                                            intent.putExtra("db_path", bean.getPath());
                                            context.startActivity(intent);

                                            TrackManager.track(ConstTracker.function_autotest_enterscriptsetlist, ConstTracker.tracker_Open);
                                            break;
                                        // 删除
                                        case 5:

                                            AlertDialog.Builder builder_del = new AlertDialog.Builder(
                                                    context);
                                            builder_del.setTitle(
                                                            context.getString(R.string.dialog_title_confirm_del_str))
                                                    .setMessage(
                                                            context.getString(R.string.dialog_message_datalistcache_if_del))
                                                    .setIcon(
                                                            android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(
                                                            context.getString(R.string.dialog_confirm_btn_ok),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int i) {
                                                                    // The file is deleted on a new thread that reads the
                                                                    // path from the list when it runs. onChangeAfterDel
                                                                    // is then called from that thread, so the host must
                                                                    // move any view updates to the main thread.
                                                                    // onChangeAdFeedBottom runs on the UI thread at once
                                                                    // and can run before the deletion ends.
                                                                    new Thread() {
                                                                        @Override
                                                                        public void run() {
                                                                            File file = new File(list.get(position).getPath());
                                                                            file.delete();
                                                                            onShowItemClickListener
                                                                                    .onChangeAfterDel(position);
                                                                        }
                                                                    }.start();
                                                                    onShowItemClickListener
                                                                            .onChangeAdFeedBottom();
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            context.getString(R.string.dialog_confirm_btn_back),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int whichButton) {
                                                                    // Backing out still notifies onChangeAdFeedBottom,
                                                                    // as the rename and copy cancel buttons do.
                                                                    onShowItemClickListener.onChangeAdFeedBottom();
                                                                }
                                                            }).show();
                                            TrackManager.track(ConstTracker.function_autotest_delete_scriptset, ConstTracker.tracker_Open);
                                            break;
                                    }
                                }
                            });
                    builder.show();

                } else {
                    // Any file whose extension is not db, in any letter case, gets this toast and
                    // no menu.
                    Toast.makeText(context, context.getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Restored only after the new listener is attached above, so when a recycled checkbox
        // changes state, the callback updates this row's bean and not the bean the view showed
        // before. It also means onShowItemClick can fire from inside getView.
        viewHolder.cb.setChecked(bean.isChecked());
        return convertView;
    }

    /**
     * Host callbacks: a checkbox change, an export request, a reload after rename or copy, a
     * reload after delete, and a notice after the rename, copy and delete dialog buttons.
     * onChangeAfterDel arrives on a worker thread.
     */
    public interface OnShowItemClickListener {
        void onChangeExport(String name, String export_path);

        void onShowItemClick(ItemBean bean);

        void onChangeAfterRename();

        /**
         * Receives the position captured when the row was bound, which identifies the row the user
         * deleted.
         */
        void onChangeAfterDel(int p_postion);

        void onChangeAdFeedBottom();
    }

}

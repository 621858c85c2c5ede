/*
 * Lists the database files in one SIM slot's folder under the app's files directory, newest first,
 * and lets the user open, map, view, save to shared storage, share as a database or CSV, rename or
 * delete them, one at a time or in a multi-select mode. refreshListTask scans the folder on a
 * worker thread through getDataListNew, then copies the new items into dataList, the list given to
 * the adapter, and wires the row listeners. A long press turns on the static isShow flag, shows
 * the checkboxes and inflates a bottom bar through showOpervate; the checked items are tracked in
 * selectList. Worker threads delete or copy files and hand list changes back to the main thread
 * through FHandler messages or runOnUiThread. A back press first leaves selection mode, then
 * offers to clear the items whose age value reached 15, and sets a preference flag that lets the
 * next first refresh of a fragment delete those items without asking.
 */
package cn.galdefen.dualsignal.list;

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
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import androidx.annotation.Nullable;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the cached signal database files of one SIM slot.
 * Activities that contain this fragment must implement
 * {@link onAdFeedListener}.
 * Use the {@link CacheListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CacheListFragment extends Fragment implements FragmentBackHandler, MyAdapterInCache.OnShowItemClickListener {
    /**
     * Bundle keys for the two string arguments that newInstance stores and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the argument bundle in onCreate when arguments are present.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Set only by the one-argument constructor. onCreateView configures slot 1 or slot 2; for any
     * other value, including the 0 left by the empty constructor, DATABASENAME, temp_folder and
     * the three dialog strings stay null.
     */
    private int sim_slot_int;
    private MyApplication myApp;
    /**
     * The slot folder that getDataListNew scans; built from dBPath in onCreateView.
     */
    private File dbDir;
    /**
     * names, sizes, paths and warndeltimers are parallel arrays sized to the file count and
     * indexed in the oldest-first sort order of getDataListNew; slots of the skipped recording
     * files keep null or 0.
     */
    private String[] names;
    private String[] sizes;
    private String[] paths;
    /**
     * Age values from Utils.getWarnDelStr; an item whose value is 15 or more goes into delList and
     * delImmedList.
     */
    private int[] warndeltimers;
    private ListView cachelistview;
    private TextView tv_warn_dong;
    /**
     * Slot folder path ending in a separator, for example filesDir/<temp_folder>/.
     */
    private String dBPath;
    /**
     * Name of the file being recorded for this slot, taken from MyApplication; getDataListNew
     * hides it and files starting with this name plus "-" while recording is on.
     */
    private String DATABASENAME;
    private View view;
    /**
     * Rows shown by the adapter. Every change to it in this file happens on the main thread,
     * either directly in listeners or through FHandler and runOnUiThread, followed by
     * notifyDataSetChanged.
     */
    private List<ItemBean> dataList;
    /**
     * A new list for each refresh, filled by getDataListNew on the worker thread of
     * refreshListTask.
     */
    private List<ItemBean> loadedList;
    private MyAdapterInCache adapter;
    /**
     * Items checked in selection mode, kept in step by onShowItemClick and the select-all button
     * and read by the bottom-bar save and delete actions.
     */
    private List<ItemBean> selectList;
    /**
     * Static, so the flag is shared by every instance of this fragment in the process, including
     * the fragments of both slots. True while selection mode is on.
     */
    private static boolean isShow;
    /**
     * Items with an age value of 15 or more, offered for clearing in onBackPressed.
     */
    private List<ItemBean> delList;
    /**
     * Built by the same rule as delList; deleted without a dialog by the first refresh of an
     * instance when the ifpopup preference is true.
     */
    private List<ItemBean> delImmedList;
    /**
     * Set as the ListView's empty view, so it shows while dataList is empty.
     */
    private TextView emptyView;

    /**
     * 设置新文件名用来替换原本文件名
     */
    private EditText et_dialogrename_city;
    /**
     * These fields are rebound every time option 6 inflates a new rename dialog, and its OK button
     * reads them.
     */
    private EditText et_dialogrename_operator;
    private EditText et_dialogrename_loc;
    private EditText et_dialogrename_comment;
    private EditText ed_dialogrename_timer;

    private final static String TAG = "CacheListFragment";
    /**
     * Per-slot share messages set in onCreateView: title1 is the plain share message, title2 the
     * one used when a reward ad may be shown, title3 the save confirmation message.
     */
    private String str_dialog_title1;
    private String str_dialog_title2;
    private String str_dialog_title3;
    /**
     * Folder name of the slot, used under the files directory and, from Android Q on, as the last
     * folder of the save path under Downloads.
     */
    private String temp_folder;

    /**
     * Request code passed with the activity to ActivityCompat.requestPermissions, so the result
     * goes to the activity's onRequestPermissionsResult and not to this fragment.
     */
    public static final int CODE_FOR_STORAGE_PERMISSION = 11;

    /**
     * Bottom action bar; null until the first long press, added by showOpervate and removed by
     * dismissOperate.
     */
    private LinearLayout opreateView;
    private LinearLayout rootView;

    /**
     * The host activity, cast in onAttach; onResume asks it to show ad 0.
     */
    private onAdFeedListener mOnAdFeedListener;
    /**
     * Result of OldCodeReNormal.ifPopAd(4), saved when a share dialog is built and read again when
     * its share button is tapped.
     */
    private boolean ifPopAd_temp_P4=false;
    /**
     * True until the first onPostExecute of this instance, so the automatic deletion of
     * delImmedList can run at most once per instance.
     */
    private boolean isFirstEnter = true;

    /**
     * Leaves sim_slot_int at 0.
     */
    public CacheListFragment() {
        // Required empty public constructor
    }

    /**
     * The constructor that picks the slot; onCreateView reads the value.
     */
    public CacheListFragment(int sim_slot_int){
        this.sim_slot_int = sim_slot_int;
    }

    /**
     * The host must implement onAdFeedListener; otherwise attaching throws a RuntimeException with
     * the host's name in the message.
     */
    @Override
    public void onAttach (Context context){
        super.onAttach(context);
        if (context instanceof onAdFeedListener) {
            mOnAdFeedListener = (onAdFeedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onAdFeedListener");
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CacheListFragment.
     */
    public static CacheListFragment newInstance(String param1, String param2) {
        // The bundle carries no slot number, so a fragment built here keeps sim_slot_int at 0.
        CacheListFragment fragment = new CacheListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the lists, picks the slot's names and folder, builds the adapter and handler, and
     * sets up the dismissible warning text. The lists are recreated whenever the view is created
     * again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cachelist, container, false);
        cachelistview = view.findViewById(R.id.cachelist);
        emptyView = view.findViewById(R.id.noListData_datalist);
        cachelistview.setEmptyView(emptyView);
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        delList = new ArrayList<>();
        delImmedList = new ArrayList<>();
        myApp = (MyApplication) getActivity().getApplication();

        // Chooses the database name, folder and dialog texts of the slot.
        if(sim_slot_int == 1){
            DATABASENAME = myApp.getDbName();
            temp_folder = Const.dBholder;
            str_dialog_title1 = getString(R.string.dialog_share_db_network);
            str_dialog_title2 = getString(R.string.dialog_share_db_network_ad);
            str_dialog_title3 = getString(R.string.dialog_message_datalistcache_str);
        } else if(sim_slot_int == 2){
            DATABASENAME = myApp.getDbNameSIM2();
            temp_folder = Const.dBholderSIM2;
            str_dialog_title1 = getString(R.string.dialog_share_db_network_sim2);
            str_dialog_title2 = getString(R.string.dialog_share_db_network_ad_sim2);
            str_dialog_title3 = getString(R.string.dialog_message_datalistcache_str_sim2);
        }

        // Rebuilt from the files directory each time, so the folder follows the current context.
        dBPath = getActivity().getFilesDir().getPath() + File.separator + temp_folder + File.separator;
        dbDir = new File(dBPath);
        // The adapter is given dataList; the rest of the code changes that list in place and then
        // calls notifyDataSetChanged, so the list object must not be replaced.
        adapter = new MyAdapterInCache(dataList, getActivity());
        // The no-argument Handler constructor binds to the current thread's Looper, which is the
        // main thread here, so handleMessage runs on the main thread for messages sent from the
        // worker threads.
        showhandler = new FHandler(getActivity());
        tv_warn_dong=view.findViewById(R.id.tv_warn_dong);
        // Defaults to true; the dialog behind the link in the text stores false so the warning
        // stays hidden afterwards.
        boolean ifshow_delwarntext = (boolean)PrefXML.getPref(getActivity(),
                "xml_bridge", "xml_bridge_cachelistfragment_del_warn_text_ifshow_key", true);
        Logger.i(TAG,"ifshow_delwarntext-----" + ifshow_delwarntext);
        if (ifshow_delwarntext){
            tv_warn_dong.setVisibility(View.VISIBLE);
        }else {
            tv_warn_dong.setVisibility(View.GONE);
        }

        //ClickableSpan
        String strA_tv_warn = getResources().getString(R.string.network_cachelist_warn_tv);
        String strB_tv_warn = getResources().getString(R.string.text_link_key9);
        // Offset of the link phrase inside the warning text; both spans cover the range from start
        // to start plus the phrase length. For a text "Old files go. Close" and a phrase "Close",
        // start is 14 and the span covers 14 to 19.
        int start = strA_tv_warn.indexOf(strB_tv_warn);
        SpannableString spannableStrA_tv_warn = new SpannableString(strA_tv_warn);
        spannableStrA_tv_warn.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)), start, start + strB_tv_warn.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStrA_tv_warn.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // The positive button hides the text now and stores false so onCreateView
                        // hides it in later sessions; the negative button only closes the dialog.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.cachelist_dialog_title_warn_close_str))
                                .setMessage(getString(R.string.cachelist_dialog_message_warn_close_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.cachelist_dialog_warn_close_btn), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        tv_warn_dong.setVisibility(View.GONE);
                                        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistfragment_del_warn_text_ifshow_key", false);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cachelist_dialog_warn_close_back_btn), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                    }
                }
                ,  start, start + strB_tv_warn.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_warn_dong.setMovementMethod(LinkMovementMethod.getInstance());
        tv_warn_dong.setText(spannableStrA_tv_warn);

        return view;
    }

    @Override
    public void onResume() {
        // Logs the page entry; onDestroy logs the exit.
        TrackManager.track(ConstTracker.page_CacheListFragment,ConstTracker.tracker_Enter);

        // If selection mode is still on, it is closed and the list is kept as it is; otherwise the
        // folder is scanned again.
        if (isShow) {
            selectList.clear();
            for (ItemBean bean : dataList) {
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        } else {
            dataList.clear();
            // The task runs in the background, so the notify below shows the emptied list until
            // onPostExecute fills dataList again.
            new refreshListTask().execute("");
            adapter.notifyDataSetChanged();
        }
        // Asks the host for ad 0 on every resume.
        if (mOnAdFeedListener != null){
            mOnAdFeedListener.showAd(0);
        }

        super.onResume();
    }

    /**
     * Logs the exit and closes selection mode, since isShow is static and would otherwise still be
     * true for the next instance.
     */
    @Override
    public void onDestroy() {

        TrackManager.track(ConstTracker.page_CacheListFragment,ConstTracker.tracker_Exit);
        if (isShow) {
            selectList.clear();
            for (ItemBean bean : dataList) {
                bean.setChecked(false);
                bean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();
    }

    /**
     * Rescans the slot folder off the main thread and rebuilds the rows. Each run also reattaches
     * the adapter and row listeners in onPostExecute, and may start the one-time automatic
     * deletion of delImmedList.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        /**
         * This run's own reference to the list it filled, so a later run that replaces loadedList
         * does not change what this run posts.
         */
        private List<ItemBean> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {

            // The adapter was built on dataList, so the new items are collected in loaded here
            // and moved into dataList on the main thread in onPostExecute.
            loaded = loadedList = new ArrayList<>();
            // Both delete lists are emptied before getDataListNew refills them, so they hold only
            // items of this scan.
            delList.clear();
            delImmedList.clear();

            // Always returned empty. The real result is the contents of loaded, delList and
            // delImmedList filled by getDataListNew.
            ArrayList<HashMap<String, String>> listData = new ArrayList<>();
            getDataListNew();
            return listData;
        }

        /**
         * Runs on the main thread: swaps the scanned items into dataList, possibly deletes old
         * items, then sets the adapter and listeners.
         */
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> listData) {
            super.onPostExecute(listData);
            // The selection is emptied because the scan produced new ItemBean objects and the old
            // ones are no longer shown.
            selectList.clear();
            dataList.clear();
            dataList.addAll(loaded);

            // Set true by onBackPressed whenever the clear dialog is shown, and back to false by
            // handler case 4, or by the deletion thread below.
            boolean ifpopup = (boolean)PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_cachelistfragment_del_warn_ifpopup_key", false);

            // The automatic deletion runs only on the first refresh of this instance, only while
            // the flag is set, and only when at least one item reached the age value of 15.
            if (isFirstEnter && ifpopup && delImmedList != null && delImmedList.size() > 0) {
                // Clears the flag first so the deletion is not repeated, deletes each file, then
                // sends message 5 so the list is updated on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistfragment_del_warn_ifpopup_key", false);
                        for (int i = 0; i < delImmedList.size(); i++) {
                            new File(delImmedList.get(i).getPath()).delete();
                        }
                        Message message = Message.obtain();
                        message.what = 5;
                        message.obj = "AA";
                        showhandler.sendMessage(message);
                    }
                }.start();
            }
            // Cleared after any first refresh, whether or not deletion took place.
            isFirstEnter = false;
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(CacheListFragment.this);
            // A long press turns on selection mode: every item shows its checkbox and the bottom
            // bar appears. Returning false when the mode is already on lets the press go on as a
            // normal touch, and long clicks are switched off until the mode ends.
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isShow) {
                        return false;
                    }
                    isShow = true;
                    for (ItemBean bean : dataList) {
                        bean.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    cachelistview.setLongClickable(false);
                    return true;
                }
            });

            // In selection mode a tap toggles the row's checked flag; otherwise it opens the
            // action menu for the file.
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    if (isShow) {
                        ItemBean bean = dataList.get(position);
                        if (bean.isChecked()) {
                            bean.setChecked(false);
                        } else {
                            bean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        File file = new File(dataList.get(position).getPath());
                        // Everything after the last dot, lower-cased: "Run1.DB" gives "db", and a
                        // name with no dot gives the whole name, since lastIndexOf returns -1 and
                        // the substring starts at 0.
                        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();

                        // Only .db files have actions; other files get a toast and no menu.
                        if (!extension.equals("db")) {
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                            return;
                        }

                        String db_name = file.getName();
                        // Base name without the extension, for example "run1" for "run1.db"; the
                        // rename dialog starts with it.
                        String nameAll =db_name.substring(0, db_name.lastIndexOf("."));
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                        // The option index i must follow the order of the array resource: 0
                        // report, 1 map, 2 data view, 3 save, 4 share database, 5 share CSV, 6
                        // rename, 7 delete.
                        builder.setItems(getResources().getStringArray(R.array.ItemArrayInDataListCache), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == 0) {

                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                    // The path is rebuilt from the slot folder and the file name,
                                    // which matches the item's path because every item comes from
                                    // that folder.
                                    String db_path = getActivity().getFilesDir().getPath() + File.separator + temp_folder + File.separator + db_name;

                                    Intent intent = new Intent(getActivity(), ViewReport.class);
                                    intent.putExtra("db_from", "db_from_history");
                                    intent.putExtra("db_name", db_name);
                                    intent.putExtra("db_path", db_path);
                                    startActivity(intent);

                                } else if (i == 1) {
                                    // Only a stored value of 0 blocks the map; any other value,
                                    // including the default -1, opens TrackerActivity.
                                    int map_param = (int) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1);
                                    if (map_param == 0) {
                                        // With the map blocked, a stored true flag shows the
                                        // update dialog and false shows a toast.
                                        boolean ifUpSwViaMap = (boolean)PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_sw_update_ifUpSwViaMap_key",false);
                                        if(ifUpSwViaMap){
                                            QuestUpdateAlertDialog.showAlertDialogViaMap(getActivity());
                                        }else{
                                            Toast.makeText(getActivity(), getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        String db_name = new File(dataList.get(position).getPath()).getName();
                                        String db_path = getActivity().getFilesDir().getPath() + File.separator + temp_folder + File.separator + db_name;

                                        Intent intent = new Intent(getActivity(), TrackerActivity.class);
                                        intent.putExtra("db_name", db_name);
                                        intent.putExtra("db_path", db_path);
                                        // Open type 1 is passed to TrackerActivity along with the
                                        // database name and path.
                                        intent.putExtra("map_open_type", 1);
                                        startActivity(intent);
                                    }

                                } else if (i == 2) {
                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                    String db_path = getActivity().getFilesDir().getPath() + File.separator + temp_folder + File.separator + db_name;
                                    Intent intent = new Intent(getActivity(), ViewData.class);
                                    intent.putExtra("db_name", db_name);
                                    intent.putExtra("db_path", db_path);
                                    startActivity(intent);

                                }else if (i == 3) {
                                    // Option 3 copies the file to shared storage and deletes the
                                    // original when the copy succeeds.
                                    TrackManager.track(ConstTracker.function_Net_CacheListFragment_Save,ConstTracker.tracker_Open);
                                    // Without storage permission the user is asked, and the method
                                    // returns; the save has to be started again after granting.
                                    if (!IfTest.Store_checkPermission(getActivity())) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                                .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        ActivityCompat.requestPermissions(
                                                                getActivity(),
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                CODE_FOR_STORAGE_PERMISSION);
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .show();

                                        return;
                                    } else{
                                        if (IfTest.Store_checkPermission(getActivity())) {
                                            // Utils.creatAppFiles runs only once permission is
                                            // present.
                                            Utils.creatAppFiles(getActivity());
                                        }
                                    }


                                    // Level 0 may always save, level 1 while the stored key0006
                                    // count is under 15, level 2 while it is under 3; any other
                                    // level keeps ifcan_save true. For example, level 2 with a
                                    // count of 3 is blocked.
                                    int eligibility = Utils.get_ava_level(getActivity());
                                    boolean ifcan_save = true;
                                    if(eligibility == 0){
                                        ifcan_save = true;
                                    }else if(eligibility ==1){
                                        if(((int)PrefXML.getPref(getContext(), "isGooglePoint", "key0006", 0))<15){
                                            ifcan_save = true;
                                        }else {
                                            ifcan_save = false;
                                        }
                                    }else if(eligibility ==2){
                                        if(((int)PrefXML.getPref(getContext(), "isGooglePoint", "key0006", 0))<3){
                                            ifcan_save = true;
                                        }else {
                                            ifcan_save = false;
                                        }
                                    }

                                    // A blocked save is stopped only when the ad level is not 0;
                                    // with ad level 0 the save dialog opens anyway.
                                    int ad_level = Utils.get_ad_level(getActivity());
                                    if(!ifcan_save && ad_level != 0){
                                        // Offers the paid screen with the code "107", a back
                                        // button, or the ad request page under the neutral button.
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_savedata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "107");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    }else{
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.dialog_title_stored_str))
                                                .setMessage(str_dialog_title3)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_btn_datalistcache_save_str), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // The copy and delete run on a worker thread; the
                                                        // list reload and toast go back to the main thread.
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Uri itemUri;
                                                                // Below Android Q the copy goes to a plain file
                                                                // under the slot's dbPathInStore folder. From Q on, a MediaStore
                                                                // row is inserted under
                                                                // Downloads/<Const.holder>/<temp_folder>/ and the
                                                                // copy is written through its URI.
                                                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                    // Below Android Q the target is the slot's folder
                                                                    // under dbPathInStore or dbPathInStoreSIM2, named
                                                                    // after the item's getMsg() with ".db" appended.
                                                                    File file = new File((sim_slot_int == 2 ? Const.dbPathInStoreSIM2 : Const.dbPathInStore) + dataList.get(position).getMsg() + ".db");
                                                                    itemUri = Uri.fromFile(file);
                                                                }else {
                                                                    ContentResolver resolver = getActivity().getContentResolver();
                                                                    ContentValues values = new ContentValues();
                                                                    values.put(MediaStore.Downloads.DISPLAY_NAME, dataList.get(position).getMsg() + ".db");
                                                                    values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + temp_folder + File.separator);
                                                                    // insert returns null when no row could be made;
                                                                    // then no copy is tried and the original file stays.
                                                                    itemUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                                                                }

                                                                // The original file is deleted only after
                                                                // copyFilesURL reports success, so a failed copy
                                                                // never loses the file.
                                                                final boolean saved = itemUri != null && Utils.copyFilesURL(getActivity(), dataList.get(position).getPath(), itemUri);
                                                                if (saved) {
                                                                    new File(dataList.get(position).getPath()).delete();
                                                                }
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The whole folder is rescanned, so the saved file
                                                                        // drops out of the list because its original is
                                                                        // gone.
                                                                        dataList.clear();
                                                                        new refreshListTask().execute("");
                                                                        // The key0006 count is passed to
                                                                        // ToolsServer.addUseCount after every save attempt,
                                                                        // whether or not it succeeded.
                                                                        ToolsServer.addUseCount(getContext(), "key0006");
                                                                        if (saved) {
                                                                            Toast.makeText(getContext(), getString(R.string.toast_saved_successfully), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }).start();
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .show();
                                    }

                                }else if (i == 4) {//share db
                                    // Option 4 shares the database file itself; the event logged
                                    // depends on the slot.
                                    if(sim_slot_int == 1){
                                        TrackManager.track(ConstTracker.function_CacheListFragment_sim1_share_via_db,ConstTracker.tracker_Open);
                                    }else if(sim_slot_int == 2){
                                        TrackManager.track(ConstTracker.function_CacheListFragment_sim2_share_via_db,ConstTracker.tracker_Open);
                                    }

                                    // The same limits as saving, with the key0007 count: level 1
                                    // is blocked from 15 shares, level 2 from 3. ifcan starts
                                    // true, so level 0 and any other level are never blocked.
                                    int ad_level = Utils.get_ad_level(getActivity());
                                    boolean ifcan = true;
                                    int eligibility = Utils.get_ava_level(getActivity());
                                    if(eligibility == 1){
                                        if (((int)PrefXML.getPref(getContext(), "isGooglePoint", "key0007", 0))>=15){
                                            ifcan = false;
                                        }
                                    }else if(eligibility == 2){
                                        if (((int)PrefXML.getPref(getContext(), "isGooglePoint", "key0007", 0))>=3){
                                            ifcan = false;
                                        }
                                    }

                                    // Blocked sharing is stopped only when the ad level is not 0;
                                    // the dialog passes code "108" to the paid screen.
                                    if(!ifcan && ad_level != 0){
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "108");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // title2 is chosen only when ads are allowed, ifPopAd(4)
                                        // is true and the reward preference is not 1, and then
                                        // only for a user without remove-ad; at level 0, a key33
                                        // value of 1, 2 or 3 also keeps title1. For example, level
                                        // 0 with key33 equal to 2 gives title1.
                                        String str_dialog_temp = str_dialog_title1;
                                        int ifPopAd_int = (int)PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        if(ifAllowAd.getValue(MyApplication.get())==1 && ifPopAd_temp_P4 && ifPopAd_int != 1){
                                            if(eligibility == 0) {
                                                int isGooglePHP = (int)PrefXML.getPref(getActivity(),
                                                        "isGooglePHP", "key33", 0);
                                                if (isGooglePHP != 1 && isGooglePHP != 2 && isGooglePHP != 3) {//Non-VIP
                                                    if (Utils.is_remove_ad(getActivity())) {
                                                        str_dialog_temp = str_dialog_title1;
                                                    } else {
                                                        str_dialog_temp = str_dialog_title2;
                                                    }
                                                } else {//VIP
                                                    str_dialog_temp = str_dialog_title1;
                                                }
                                            }else{
                                                str_dialog_temp = Utils.is_remove_ad(getActivity())?str_dialog_title1:str_dialog_title2;
                                            }
                                        }else{
                                            str_dialog_temp = str_dialog_title1;
                                        }

                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.sharedbtitle))
                                                .setMessage(str_dialog_temp)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        String db_name = new File(dataList.get(position).getPath()).getName();
                                                        String db_path = getActivity().getFilesDir().getPath() + File.separator  + temp_folder + File.separator + db_name;
                                                        // With key33 at 1, 2 or 3 the file is shared at
                                                        // once; other values go through XmlChange.changeAny.
                                                        int isGooglePHP = (int)PrefXML.getPref(getActivity(),
                                                                "isGooglePHP", "key33", 0);
                                                        if(isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3){

                                                            Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                            ToolsServer.addUseCount(getContext(), "key0007");
                                                        }else {
                                                            // A result of 0 may require a reward ad, 1 shares at
                                                            // once, and any other value shares nothing.
                                                            int changeAny = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if(changeAny == 0){
                                                                // The reward ad is loaded only when isReWardAdInMenu
                                                                // allows it and the ifPopAd(4) value saved when the
                                                                // dialog was built is true; otherwise the file is
                                                                // shared at once.
                                                                if(isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4){
                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(),2,7);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int flag, boolean switchAd) {
                                                                            // Only callback flag 2 is handled. switchAd true
                                                                            // shares the file and counts it; false stores 0 in
                                                                            // the reward preference and shows a failure dialog.
                                                                            if(flag == 2){
                                                                                if(switchAd){
                                                                                    Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                                    ToolsServer.addUseCount(getContext(), "key0007");
                                                                                }else {
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn),
                                                                                            getString(R.string.toast_ad_no_reward), R.drawable.pay_failed,
                                                                                            getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                                                                }
                                                                                            });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                }else {
                                                                    Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                    ToolsServer.addUseCount(getContext(), "key0007");
                                                                }
                                                            }else if(changeAny == 1){
                                                                Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0007");
                                                            }
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .show();
                                    }

                                }else if (i == 5) {//share csv

                                    // Option 5 turns the database into a CSV file and shares that;
                                    // the checks follow option 4 but use the key0008 count and
                                    // code "109".
                                    if(sim_slot_int == 1){
                                        TrackManager.track(ConstTracker.function_CacheListFragment_sim1_share_via_csv,ConstTracker.tracker_Open);
                                    }else if(sim_slot_int == 2){
                                        TrackManager.track(ConstTracker.function_CacheListFragment_sim2_share_via_csv,ConstTracker.tracker_Open);
                                    }

                                    int ad_level = Utils.get_ad_level(getActivity());
                                    boolean ifcan = true;
                                    int eligibility = Utils.get_ava_level(getActivity());
                                    if(eligibility == 1){
                                        if (((int)PrefXML.getPref(getContext(), "isGooglePoint", "key0008", 0))>=15){
                                            ifcan = false;
                                        }
                                    }else if(eligibility == 2){
                                        if (((int)PrefXML.getPref(getContext(), "isGooglePoint", "key0008", 0))>=3){
                                            ifcan = false;
                                        }
                                    }
                                    if(!ifcan && ad_level != 0){
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "109");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // The message choice follows option 4, with the CSV share
                                        // message and its ad version in place of title1 and
                                        // title2.
                                        String str_dialog_temp = getString(R.string.dialog_message_share_csv_str);
                                        int ifPopAd_int = (int)PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        if(ifAllowAd.getValue(MyApplication.get())==1 && ifPopAd_temp_P4 && ifPopAd_int != 1){
                                            if(eligibility == 0) {
                                                int isGooglePHP = (int)PrefXML.getPref(getActivity(),
                                                        "isGooglePHP", "key33", 0);
                                                if (isGooglePHP != 1 && isGooglePHP!=2 && isGooglePHP!=3) {//Non-VIP
                                                    if (Utils.is_remove_ad(getActivity())) {
                                                        str_dialog_temp = getString(R.string.dialog_message_share_csv_str);
                                                    } else {
                                                        str_dialog_temp = getString(R.string.dialog_message_share_csv_ad_str);
                                                    }
                                                } else {//VIP
                                                    str_dialog_temp = getString(R.string.dialog_message_share_csv_str);
                                                }
                                            }else{
                                                str_dialog_temp =Utils.is_remove_ad(getActivity())?
                                                        getString(R.string.dialog_message_share_csv_str):
                                                        getString(R.string.dialog_message_share_csv_ad_str);
                                            }
                                        }else {
                                            str_dialog_temp = getString(R.string.dialog_message_share_csv_str);
                                        }

                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.dialog_title_share_csv_str))
                                                .setMessage(str_dialog_temp)
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        int isGooglePHP = (int)PrefXML.getPref(getActivity(),
                                                                "isGooglePHP", "key33", 0);
                                                        if(isGooglePHP == 1 ||isGooglePHP==2||isGooglePHP==3){
                                                            String db_name = new File(dataList.get(position).getPath()).getName();
                                                            String db_path = getActivity().getFilesDir().getPath() + File.separator  + temp_folder + File.separator + db_name;
                                                            // viewDataToCVSTask takes the database path first
                                                            // and the file name second.
                                                            viewDataToCVSTask task = new viewDataToCVSTask();
                                                            task.execute(db_path, db_name);

                                                            ToolsServer.addUseCount(getContext(), "key0008");
                                                        }else {
                                                            // As in option 4, 0 may require a reward ad, 1
                                                            // converts at once, other values do nothing.
                                                            int changeAny = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if(changeAny == 0){
                                                                if(isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4){
                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(),2,7);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int flag, boolean switchAd) {
                                                                            if(flag == 2){
                                                                                if(switchAd){
                                                                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                                                                    String db_path = getActivity().getFilesDir().getPath() + File.separator  + temp_folder + File.separator + db_name;
                                                                                    viewDataToCVSTask task = new viewDataToCVSTask();
                                                                                    task.execute(db_path, db_name);
                                                                                    ToolsServer.addUseCount(getContext(), "key0008");
                                                                                }else {
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn),
                                                                                            getString(R.string.toast_ad_no_reward), R.drawable.pay_failed,
                                                                                            getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                                                                }
                                                                                            });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                }else {
                                                                    String db_name = new File(dataList.get(position).getPath()).getName();
                                                                    String db_path = getActivity().getFilesDir().getPath() + File.separator  + temp_folder + File.separator + db_name;

                                                                    viewDataToCVSTask task = new viewDataToCVSTask();
                                                                    task.execute(db_path, db_name);
                                                                    ToolsServer.addUseCount(getContext(), "key0008");
                                                                }
                                                            }else if(changeAny == 1){
                                                                String db_name = new File(dataList.get(position).getPath()).getName();
                                                                String db_path = getActivity().getFilesDir().getPath() + File.separator  + temp_folder + File.separator + db_name;

                                                                viewDataToCVSTask task = new viewDataToCVSTask();
                                                                task.execute(db_path, db_name);
                                                                ToolsServer.addUseCount(getContext(), "key0008");
                                                            }
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .show();
                                    }

                                } else if (i == 6) {
                                    // Option 6 renames the file to the base name from the first
                                    // field, followed by the other fields that are not empty, each
                                    // after an underscore.
                                    TrackManager.track(ConstTracker.function_Net_CacheListFragment_rename,ConstTracker.tracker_Open);
                                    //rename
                                    LinearLayout dialogrename = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);

                                    // The dialog is inflated anew for each rename, so the fields
                                    // are bound to this dialog's views.
                                    ed_dialogrename_timer= dialogrename.findViewById(R.id.ET_dialogrename_timer);
                                    et_dialogrename_operator = dialogrename.findViewById(R.id.ET_dialogrename_operator);
                                    et_dialogrename_city = dialogrename.findViewById(R.id.ET_dialogrename_city);
                                    et_dialogrename_loc = dialogrename.findViewById(R.id.ET_dialogrename_loc);
                                    et_dialogrename_comment = dialogrename.findViewById(R.id.ET_dialogrename_comment);


                                    AlertDialog.Builder builder_rename = new AlertDialog.Builder(getContext());
                                    builder_rename.setTitle(getString(R.string.dialog_title_rename_str))
                                            .setIcon(android.R.drawable.ic_dialog_info);
                                    builder_rename.setView(dialogrename);

                                    // The old base name is shown selected, so typing replaces it.
                                    ed_dialogrename_timer.setText(nameAll);
                                    ed_dialogrename_timer.selectAll();

                                    builder_rename.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                        @Override

                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // All fields are trimmed, so a field of only spaces
                                            // counts as empty and adds nothing to the name.
                                            String ed_dialogrename_timer_temp = ed_dialogrename_timer.getText().toString().trim();
                                            String et_dialogrename_operator_temp = et_dialogrename_operator.getText().toString().trim();
                                            String et_dialogrename_city_temp = et_dialogrename_city.getText().toString().trim();
                                            String et_dialogrename_loc_temp = et_dialogrename_loc.getText().toString().trim();
                                            String et_dialogrename_comment_temp = et_dialogrename_comment.getText().toString().trim();
                                            //Prefix each non-empty part with an underscore
                                            if(!et_dialogrename_operator_temp.equals(""))et_dialogrename_operator_temp = "_"+et_dialogrename_operator_temp;
                                            if(!et_dialogrename_city_temp.equals(""))et_dialogrename_city_temp = "_"+et_dialogrename_city_temp;
                                            if(!et_dialogrename_loc_temp.equals(""))et_dialogrename_loc_temp = "_"+et_dialogrename_loc_temp;
                                            if(!et_dialogrename_comment_temp.equals(""))et_dialogrename_comment_temp = "_"+et_dialogrename_comment_temp;


                                            String dBPath =  getContext().getFilesDir().getPath() + File.separator + temp_folder + File.separator;
                                            File oldFile = new File(dBPath + db_name);
                                            // dBPath already ends in a separator, and java.io.File
                                            // collapses the doubled separator. For base "run1",
                                            // operator "OpA", an empty city, loc "Hall" and an
                                            // empty comment, the target is "run1_OpA_Hall.db".
                                            File target = new File(dBPath+File.separator+ed_dialogrename_timer_temp
                                                    +et_dialogrename_operator_temp
                                                    +et_dialogrename_city_temp
                                                    +et_dialogrename_loc_temp
                                                    +et_dialogrename_comment_temp
                                                    +".db");
                                            // An existing target is never overwritten; the toast
                                            // shows only when the rename succeeds, and the list is
                                            // rescanned in every case.
                                            if (!target.exists() && oldFile.renameTo(target)) {
                                                Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                            }
                                            dataList.clear();
                                            new refreshListTask().execute("");


                                        }
                                    });
                                    builder_rename.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Cancel only shows a toast; the file is not touched.
                                            Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    builder_rename.create().show();
                                } else if (i == 7) {
                                    //del
                                    TrackManager.track(ConstTracker.function_Net_CacheListFragment_delete,ConstTracker.tracker_Open);

                                    // Option 7 deletes one file after a confirmation.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            super.run();
                                                            // The file is deleted on a worker thread, and the
                                                            // row is removed later on the main thread by message
                                                            // 2.
                                                            new File(dataList.get(position).getPath()).delete();
                                                            // The item is removed from dataList through message 2,
                                                            // which the handler runs on the main thread.

                                                            Message message = Message.obtain();
                                                            message.what = 2;
                                                            // The row position from the tap; handler case 2
                                                            // removes dataList at this index.
                                                            message.arg1 = position;
                                                            message.obj = "AA";
                                                            showhandler.sendMessage(message);
                                                        }
                                                    }.start();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            })
                                            .show();
                                }

                                // Closes the option list after any choice; the dialogs opened
                                // above remain.
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }

                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills loadedList, delList and delImmedList from the slot folder, newest first. It runs on the
     * worker thread of refreshListTask.
     */
    private void getDataListNew() {
        // First pass: removes stale SQLite side files. The folder is then listed again so the
        // deleted files are not shown.
        File[] files = dbDir.listFiles();
        // Recording state of this slot; while recording, the live database and its side files are
        // neither deleted nor listed.
        boolean recording = sim_slot_int == 2 ? myApp.getRecordingSIM2() : myApp.getRecording();

        for(int i = 0; i < files.length; i++){
            File temp_file;
            temp_file = files[i];

            String extension = temp_file.getName().substring(temp_file.getName().lastIndexOf(".") + 1, temp_file.getName().length()).toLowerCase();

            // Removes SQLite side files, such as the -journal, -wal and -shm files next to a
            // database, so that only the databases themselves get listed. The extension here is
            // everything after the last dot, e.g. "a.db-wal" gives "db-wal". The side files of the
            // database being recorded are kept.
            if((extension.contains("db-journal") || extension.contains("db-wal") || extension.contains("db-shm"))
                    && !(recording && temp_file.getName().startsWith(DATABASENAME + "-"))){
                temp_file.delete();
            }
        }

        // Second listing, taken after the side files were removed.
        files = dbDir.listFiles();
        names = new String[files.length];
        paths = new String[files.length];
        sizes = new String[files.length];
        warndeltimers = new int[files.length];

        // Oldest first; the lists below are filled from the end, newest first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // The long difference is turned into -1, 0 or 1 because casting a large difference
                // to int could give the wrong sign.
                long diff = o1.lastModified()-o2.lastModified();
                if(diff>0)
                    return 1;
                else if(diff==0)
                    return 0;
                else
                    return -1;
            }

            // Arrays.sort only calls compare, so this equals override has no effect on the order.
            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });

        // One timestamp for the whole scan, so every age value is measured against the same
        // moment.
        long ctime = System.currentTimeMillis();
        if(recording){//If Recording
            for (int i = files.length-1; i>-1; i--) {

                String fileAllNmae = files[i].getName();
                // The database currently being recorded and its side files are left out of the
                // list, so they cannot be saved, renamed or deleted from here. Their array slots
                // stay null.
                if(!fileAllNmae.equals(DATABASENAME) && !fileAllNmae.startsWith(DATABASENAME + "-")){//Exclude real time recording file
                    // Keeps the text before the last dot, so "run1.db" gives "run1".
                    names[i] = fileAllNmae.substring(0, fileAllNmae.lastIndexOf("."));
                    paths[i] = files[i].getPath();
                    sizes[i] =  Utils.getAutoFileOrFilesSize(files[i].getPath());
                    // The age value comes from Utils.getWarnDelStr with the current time and the
                    // file's modification time; at 15 or more the item is added to both delete
                    // lists.
                    warndeltimers[i] = Utils.getWarnDelStr(ctime,files[i].lastModified());
                    ItemBean itemBean = new ItemBean(names[i], files[i].getPath(),sizes[i],warndeltimers[i],false,false);
                    loadedList.add(itemBean);
                    if(warndeltimers[i]>=15){
                        delList.add(itemBean);
                    }
                    if(warndeltimers[i]>=15){
                        delImmedList.add(itemBean);
                    }
                }
            }
        }else {
            // Not recording: every file left in the folder is listed, newest first.
            for (int i = files.length-1; i>-1; i--) {

                String fileAllNmae2 = files[i].getName();
                names[i] = fileAllNmae2.substring(0, fileAllNmae2.lastIndexOf("."));
                paths[i] = files[i].getPath();
                sizes[i] = Utils.getAutoFileOrFilesSize(files[i].getPath());
                warndeltimers[i] = Utils.getWarnDelStr(ctime,files[i].lastModified());
                ItemBean itemBean = new ItemBean(names[i], files[i].getPath(),sizes[i],warndeltimers[i],false,false);
                loadedList.add(itemBean);
                if(warndeltimers[i]>=15){
                    delList.add(itemBean);
                }
                if(warndeltimers[i]>=15){
                    delImmedList.add(itemBean);
                }
            }
        }
    }

    /**
     * Keeps selectList equal to the set of checked items: a checked item is added only if absent
     * and an unchecked one removed only if present, so no item is added twice.
     */
    @Override
    public void onShowItemClick(ItemBean itemBean) {
        if (itemBean.isChecked() && !selectList.contains(itemBean)) {
            selectList.add(itemBean);
        } else if (!itemBean.isChecked() && selectList.contains(itemBean)) {
            selectList.remove(itemBean);
        }
    }


    /**
     * Does nothing before the first long press, when the bar has never been created.
     */
    private void dismissOperate() {
        if (opreateView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            opreateView.setAnimation(animation);
            rootView.removeView(opreateView);
        }

    }

    /**
     * Inflates a new bottom bar into menu_select_list_ll each time selection mode starts and wires
     * its back, select-all, save and delete buttons; dismissOperate removes it when the mode ends.
     */
    private void showOpervate() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = view.findViewById(R.id.menu_select_list_ll);
        opreateView = (LinearLayout) layoutInflater.inflate(R.layout.opreate_view, null);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        opreateView.setAnimation(animation);
        rootView.addView(opreateView);

        TextView back = opreateView.findViewById(R.id.operate_back);
        TextView delete = opreateView.findViewById(R.id.operate_delete);
        TextView movetostore = opreateView.findViewById(R.id.operate_movetostore);
        TextView select = opreateView.findViewById(R.id.operate_select);
        // The label also records the button's state: check-all now, inverse after all items were
        // checked.
        select.setText(getString(R.string.list_operate_checkall_Str));

        // Back leaves selection mode: empties the selection, hides the checkboxes, allows long
        // presses again and removes the bar.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShow) {
                    selectList.clear();
                    for (ItemBean itemBean : dataList) {
                        itemBean.setChecked(false);
                        itemBean.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    cachelistview.setLongClickable(true);
                    dismissOperate();
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In the check-all state every unchecked item is checked and added to selectList;
                // in the other state every item is unchecked and selectList emptied. Each tap
                // switches the label.
                if(getString(R.string.list_operate_checkall_Str).equals(select.getText().toString())){
                    for (ItemBean itemBean : dataList) {
                        if (!itemBean.isChecked()){
                            itemBean.setChecked(true);
                            if (!selectList.contains(itemBean)) selectList.add(itemBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    select.setText(getString(R.string.list_operate_inverse_Str));
                }else if(getString(R.string.list_operate_inverse_Str).equals(select.getText().toString())){
                    for (ItemBean itemBean : dataList) {
                        itemBean.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    select.setText(R.string.list_operate_checkall_Str);
                }

            }
        });

        // Saves all selected files with the same permission check, key0006 limits and copy rules
        // as option 3 of the row menu.
        movetostore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_Net_CacheListFragment_Save_from_bottom, ConstTracker.tracker_Open);
                if (selectList != null && selectList.size() > 0) {

                    if (!IfTest.Store_checkPermission(getActivity())) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                                .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityCompat.requestPermissions(
                                                getActivity(),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                CODE_FOR_STORAGE_PERMISSION);

                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();

                        // Returns without saving; the user must tap again once permission is
                        // granted.
                        return;
                    }else {
                        if (IfTest.Store_checkPermission(getActivity())) {
                            Utils.creatAppFiles(getActivity());
                        }
                    }

                    // Level 0 may always save, level 1 while the key0006 count is under 15, level
                    // 2 while it is under 3.
                    int eligibility = Utils.get_ava_level(getActivity());
                    boolean ifcan_save = true;
                    if(eligibility==0){
                        ifcan_save = true;
                    }else if(eligibility==1){
                        if((int)PrefXML.getPref(getContext(),"isGooglePoint","key0006",0)<15){
                            ifcan_save = true;
                        }else {
                            ifcan_save = false;
                        }
                    }else if(eligibility==2){
                        if((int)PrefXML.getPref(getContext(),"isGooglePoint","key0006",0)<3){
                            ifcan_save = true;
                        }else {
                            ifcan_save = false;
                        }
                    }

                    int ad_level = Utils.get_ad_level(getActivity());
                    if(!ifcan_save && ad_level != 0){
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                .setMessage(getString(R.string.dialog_message_savedata_vip_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        LoadPayOrCheckin.load(getActivity(), "107");
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ShowAdRequestPage.load(getActivity());
                                    }
                                })
                                .show();

                        // Here the method returns after the dialog, so a blocked batch is never
                        // saved.
                        return;
                    }

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_stored_str))
                            .setMessage(str_dialog_title3)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_datalistcache_save_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Collects only the items whose copy succeeded and
                                            // whose original was therefore deleted.
                                            final List<ItemBean> savedList = new ArrayList<>();
                                            for (int i1 = 0; i1 < selectList.size(); i1++) {

                                                Uri itemUri;
                                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                                    // Same target rule as the single save: a plain file
                                                    // below Android Q, a MediaStore download row from Q
                                                    // on.
                                                    File file = new File((sim_slot_int == 2 ? Const.dbPathInStoreSIM2 : Const.dbPathInStore) + selectList.get(i1).getMsg() + ".db");
                                                    itemUri = Uri.fromFile(file);
                                                }else {
                                                    ContentResolver resolver = getActivity().getContentResolver();
                                                    ContentValues values = new ContentValues();
                                                    values.put(MediaStore.Downloads.DISPLAY_NAME,selectList.get(i1).getMsg() + ".db");
                                                    values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + temp_folder + File.separator);
                                                    itemUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                                                }

                                                //copyFile
                                                if (itemUri != null && Utils.copyFilesURL(getActivity(), selectList.get(i1).getPath(), itemUri)) {
                                                    new File(selectList.get(i1).getPath()).delete();
                                                    savedList.add(selectList.get(i1));
                                                }
                                            }

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Back on the main thread, the saved items leave the
                                                    // list and selection mode closes.
                                                    dataList.removeAll(savedList);
                                                    adapter.notifyDataSetChanged();
                                                    // True only when every selected item was saved. With
                                                    // three selected and two copied it is false: the two
                                                    // leave the list, the third stays, and no toast is
                                                    // shown.
                                                    boolean allSaved = !savedList.isEmpty() && savedList.size() == selectList.size();
                                                    selectList.clear();
                                                    if (isShow) {
                                                        for (ItemBean itemBean : dataList) {
                                                            itemBean.setChecked(false);
                                                            itemBean.setShow(false);
                                                        }
                                                        isShow = false;
                                                        cachelistview.setLongClickable(true);
                                                        dismissOperate();
                                                    }
                                                    // The key0006 count is passed to addUseCount once
                                                    // per batch, whatever the number of files saved.
                                                    ToolsServer.addUseCount(getContext(), "key0006");

                                                    if (allSaved) {
                                                        Toast.makeText(getActivity(), getString(R.string.toast_saved_successfully), Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });

                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Deletes every selected file on a worker thread, ignoring each delete result, then sends
        // message 3 so the list and selection mode are updated on the main thread.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_Net_CacheListFragment_delete_from_bottom, ConstTracker.tracker_Open);

                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();

                                            for (int i = 0; i < selectList.size(); i++) {
                                                new File(selectList.get(i).getPath()).delete();
                                            }
                                            Message message = Message.obtain();
                                            message.what = 3;
                                            message.obj = "AA";
                                            showhandler.sendMessage(message);
                                        }
                                    }.start();

                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Returns true when the press was used here. The first press in selection mode only leaves it;
     * otherwise, while delpopup is true and delList has items, the clear dialog is shown.
     */
    @Override
    public boolean onBackPressed() {
        if (isShow) {
            selectList.clear();
            for (ItemBean itemBean : dataList) {
                itemBean.setChecked(false);
                itemBean.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
            return true;
        } else if (delpopup) {
            if(delList!=null&&delList.size()>0){
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_auto_clear_data_str))
                        .setMessage(getString(R.string.dialog_message_auto_clear_data_str))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.dialog_btn_exist_clear_str), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes the flagged files on a worker thread and sends message
                                // 4; the activity's back handling then runs again and, with
                                // delpopup false, goes on to BackHandlerHelper.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        for (int i = 0; i < delList.size(); i++) {
                                            new File(delList.get(i).getPath()).delete();
                                        }
                                        Message message = Message.obtain();
                                        message.what = 4;
                                        message.obj = "AA";
                                        showhandler.sendMessage(message);
                                    }
                                }.start();
                                delpopup=false;
                                getActivity().onBackPressed();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_btn_back_save_str), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
                // Stored true as soon as the dialog shows, before any choice. If the user keeps
                // the files, the flag stays true and the next first refresh of a fragment deletes
                // delImmedList without asking; case 4 resets it after a clear.
                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistfragment_del_warn_ifpopup_key", true);
                return true;
            }

            // With no flagged items, the press is passed to BackHandlerHelper.
            return BackHandlerHelper.handleBackPress(this);
        }
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Applies list changes sent by the worker threads on the main thread: 2 after one delete, 3
     * after deleting the selection, 4 after the back-press clear, 5 after the automatic clear.
     */
    private class FHandler extends Handler {
        /**
         * A weak reference to the activity passed in onCreateView.
         */
        private WeakReference<Activity> reference;

        public FHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removes the deleted item, whose position is in arg1, then updates the adapter
                // and shows a toast.
                case 2:
                    // Removes by the position stored when the delete was confirmed.
                    dataList.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(),getString(R.string.toast_del_successfully),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Removes every selected item, whether or not its file delete succeeded, then
                    // closes selection mode.
                    dataList.removeAll(selectList);
                    adapter.notifyDataSetChanged();
                    selectList.clear();
                    if (isShow) {
                        for (ItemBean itemBean : dataList) {
                            itemBean.setChecked(false);
                            itemBean.setShow(false);
                        }
                        isShow = false;
                        cachelistview.setLongClickable(true);
                        dismissOperate();
                    }
                    Toast.makeText(getContext(),getString(R.string.toast_del_successfully),Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Only the flag and delList are reset, since the activity's back handling runs
                    // right after the clear.
                    delList.clear();
                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistfragment_del_warn_ifpopup_key", false);
                    break;
                case 5:
                    // Removes the deleted items from the shown list and from delList, so a later
                    // back press does not offer them again.
                    dataList.removeAll(delImmedList);
                    delList.removeAll(delImmedList);
                    delImmedList.clear();
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * Created in onCreateView and used by every worker thread in this file to reach the main
     * thread.
     */
    private Handler showhandler;

    /**
     * Lets onBackPressed offer the clear dialog; set false once the user chooses to clear.
     */
    boolean delpopup=true;

    /**
     * Converts the networkinfo table of one database into a CSV file in the dBholdercsv folder and
     * opens the share screen for it, with a spinner dialog shown meanwhile.
     */
    public class viewDataToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(getString(R.string.refreshDialogTitle));
            progressDialog.setMessage(getString(R.string.refreshDialogDisc));
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.setIndeterminate(false);
            // The dialog can be closed with the back key but not by tapping outside it.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            ArrayList<ArrayList<String>> vAll_info =  new ArrayList<>();
            // Opens the database at strings[0]; openOrCreateDatabase would create an empty file if
            // none exists.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(strings[0], null);
            String selection = null;
            String[] selectionArgs = null;

            // Reads every row and column of networkinfo, with no filter and no ordering.
            Cursor cursor = db.query("networkinfo", null, selection, selectionArgs, null, null, null);

            // The CSV name is the database base name, an underscore, the current time in
            // milliseconds and ".csv"; "run1.db" at time 12345 gives "run1_12345.csv", so repeated
            // exports do not overwrite each other.
            String csv_name = strings[1].substring(0, strings[1].lastIndexOf("."))+ "_" + System.currentTimeMillis() +".csv";
            String csv_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            // ShareUtils.dbNetToCSV writes the rows of the cursor into the file at csv_path plus
            // csv_name.
            ShareUtils.dbNetToCSV(MyApplication.get(), cursor, csv_path, csv_name);

            if (db != null){
                db.close();
            }

            return csv_name;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }
            // Same folder as in doInBackground, rebuilt from the current activity.
            String csv_path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            Utils.shareFile(getActivity(), csv_path+s, getString(R.string.sharecsvtitle));

        }
    }

    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;

}

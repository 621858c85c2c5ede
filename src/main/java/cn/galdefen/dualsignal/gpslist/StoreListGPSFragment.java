/*
 * Lists the GPS test databases kept in the store folder and lets the user open, map, share, export
 * to CSV, rename and delete them. onResume picks a loader: on API 30 and up, when the folder is
 * granted through the Storage Access Framework, it runs refreshListTask_SAF, and otherwise
 * refreshListTask. Each loader fills dataList on the main thread and then attaches the adapter and
 * click handlers that fit its path kind, either file paths or document URIs. The SAF handlers copy
 * a document into an internal temp folder before use, because the viewer screens and CSV tasks are
 * given a file path. A long press enters selection mode, kept in the static isShow flag and
 * selectList, and shows a bottom bar for select-all and bulk delete. Deletes run on worker threads
 * and report to FHandler, which edits dataList on the main thread.
 */
package cn.galdefen.dualsignal.gpslist;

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
import android.widget.RadioButton;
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
import cn.galdefen.dualsignal.ViewDataGPS;
import cn.galdefen.dualsignal.ViewReportGPS;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.list.CacheListFragment;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.list.MyAdapter;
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
 * The host activity reaches onBackPressed through FragmentBackHandler, so a back press first
 * leaves selection mode. The adapter is given this fragment as its OnShowItemClickListener, so
 * onShowItemClick receives an item whenever its checkbox state is reported.
 */
public class StoreListGPSFragment extends Fragment implements FragmentBackHandler, MyAdapter.OnShowItemClickListener {

    private static final String TAG = "StoreListGPSFragment";
    /**
     * The list widget. Its adapter and all three listeners are set again in the onPostExecute of
     * whichever loader task ran last, so the click behaviour follows the most recent load.
     */
    private ListView cachelistview;
    /**
     * Created once in onCreateView over dataList. The screen changes only when that same list
     * object is edited and notifyDataSetChanged is called, so dataList must never be reassigned.
     */
    private MyAdapter adapter;
    /**
     * Points at Const.dbPathInStoreGPS. getDataListNew creates the folder if it is missing and
     * lists it on the worker thread.
     */
    private File storeDirectory;
    /**
     * Rows shown by the adapter. Both loaders fill it, and every click handler indexes it by
     * list position.
     */
    private List<ItemBean> dataList;
    /**
     * Holds the store path that storeDirectory is built from in onCreateView.
     */
    private String dBPath;
    /**
     * Scratch arrays that each loader run reallocates and fills alongside the rows it builds. The
     * rows themselves are kept in ItemBean objects, so these arrays only carry values between
     * steps of one run.
     */
    private String[] names;
    private String[] paths;
    private String[] sizes;
    /**
     * The five rename fields are held as fields because the rename dialog's OK handler reads them
     * after the dialog is shown. Each rename dialog assigns them again from its own freshly
     * inflated layout.
     */
    private EditText ed_dialogrename_timer;
    private EditText et_dialogrename_operator;
    private EditText et_dialogrename_city;
    private EditText et_dialogrename_loc;
    private EditText et_dialogrename_comment;
    /**
     * Root of the inflated layout. showOpervate finds the bottom-bar container inside it, so it
     * must be set before any long press.
     */
    private View view;
    /**
     * Container that receives the bottom operate bar. showOpervate sets it, and dismissOperate
     * removes the bar from it.
     */
    private LinearLayout rootView;
    private final static int CODE_REQUEST_PERMISSION_READWRITE = 5;
    /**
     * Banner asking for storage permission. It is visible while IfTest.Store_checkPermission
     * returns false, and it is checked again in onCreateView and in onResume.
     */
    private LinearLayout ll_dong_permission_store_warn;
    /**
     * The bottom bar inflated on entering selection mode. It stays null until the first long
     * press, which is why dismissOperate checks it.
     */
    private LinearLayout opreateView;
    /**
     * Items checked in selection mode. onShowItemClick and the select-all button keep it in step
     * with the checked flags. Bulk delete reads it on a worker thread, and FHandler case 3 clears
     * it.
     */
    private List<ItemBean> selectList;
    /**
     * True while checkboxes are shown. Because the field is static, one value is shared by every
     * instance of this fragment in the process. For that reason onResume, onDestroy, the back
     * button of the bar and onBackPressed all reset it.
     */
    private static boolean isShow = false;
    /**
     * An FHandler built on the main thread in onCreateView, so it is bound to the main looper.
     * Worker threads send it delete results and post list updates through it.
     */
    private Handler showhandler;
    /**
     * Pairs the page-enter and page-exit tracking events. The first onResume sends Enter and
     * clears the flag; onDestroy sends Exit and sets it again.
     */
    private boolean canTrack = true;
    /**
     * Result of OldCodeReNormal.ifPopAd(4), taken when a share dialog is built. The dialog's
     * confirm button reads it later to decide whether a reward ad is shown.
     */
    private boolean ifPopAd_temp_P4 = false;

    /**
     * The host activity as an ad listener. onAttach sets it, and onResume calls showAd(1) on it.
     */
    private onAdFeedListener mOnAdFeedListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement onAdFeedListener. Any other host makes attach fail with a
        // RuntimeException, so the ad call in onResume can rely on the listener being set.
        if (context instanceof onAdFeedListener) {
            this.mOnAdFeedListener = (onAdFeedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onAdFeedListener");
        }
    }

    /**
     * Prompt whose link opens the folder picker. On API 30 and up it is shown while the fixed tree
     * is not granted and storage permission is held; below API 30 it stays hidden.
     */
    private TextView tv_store_permission_prompt_dong;
    /**
     * Request code that ties the folder picker started by clickableSpan7 to the check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_DIR = 43;
    private TextView pathinfo_tv;
    /**
     * Set as the ListView's empty view, so it shows whenever the adapter has no rows. This happens
     * before a load finishes, and also when permission is missing and nothing is loaded.
     */
    private TextView emptyView;

    public StoreListGPSFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a CacheListFragment and stores the two strings as arguments under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static CacheListFragment newInstance(String param1, String param2) {
        CacheListFragment fragment = new CacheListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private String mParam1;
    private String mParam2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copies the two argument strings when a bundle is present. With no arguments both fields stay
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Root used by getDataListNewSAF to list the top folder's children and to build each document
     * URI under the tree grant.
     */
    private String fileUriStringGps = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest";
    /**
     * Tree URI passed to Utils.isGrantSAF in every grant check here: onActivityResult,
     * onCreateView, onResume and the bulk delete.
     */
    private String fileTreeUriStringGps = "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest";

    /**
     * Handles the folder picker's result. It acts only when data is present, the result is
     * RESULT_OK and the request code is REQUEST_CODE_FOR_DIR; any other result leaves the prompt
     * as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != data) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_FOR_DIR) {
                    Logger.i(TAG, "执行了");
                    ContentResolver resolver = getActivity().getContentResolver();
                    Uri uri = data.getData();
                    // Persists the grant so it survives process and device restarts. The flags are
                    // masked down to the read and write bits because takePersistableUriPermission
                    // accepts only those.
                    resolver.takePersistableUriPermission(uri, data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                    Logger.i(TAG, "执行了uri---" + uri);
                    // After persisting, the prompt hides only when Utils.isGrantSAF reports the
                    // fixed tree as granted, so picking some other folder can leave it visible.
                    // Below API 30 the prompt is hidden outright.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Utils.isGrantSAF(getContext(), fileTreeUriStringGps)) {
                            tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                        } else {
                            tv_store_permission_prompt_dong.setVisibility(View.GONE);
                        }
                    } else {
                        tv_store_permission_prompt_dong.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Builds the views, the two clickable prompts, the empty list, the adapter and the handler. It
     * loads no data; onResume starts the loaders, so the adapter and handler created here must
     * exist before it runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_storelist, container, false);

        // Banner shown only while storage permission is missing; onResume repeats this check after
        // the user returns from the permission prompt.
        ll_dong_permission_store_warn = view.findViewById(R.id.ll_dong_permission_store_warn);
        if (IfTest.Store_checkPermission(getActivity())) {
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        } else {
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        }

        // The link text must appear inside the full message. indexOf returns -1 otherwise, and
        // setSpan rejects a negative start.
        String warn_str = getResources().getString(R.string.warn_permission_store_request_str);
        String warn_str2 = getResources().getString(R.string.text_link_key15);
        int warn_str_start = warn_str.indexOf(warn_str2);

        SpannableString warn_str_sp = new SpannableString(warn_str);
        // Colours just the link text inside the banner message, from warn_str_start for the link's
        // length.
        warn_str_sp.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)), warn_str_start, warn_str_start + warn_str2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // The link asks for write storage permission through the activity with request code 11.
        // The answer therefore goes to the activity, and the banner is updated by the next
        // onResume.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The request goes through ActivityCompat on the host activity, so this fragment's
                // own permission callback is not involved.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        11);
            }

            // Calls super first so the default link styling applies, then replaces only the text
            // colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };

        TextView warn_permission_store_tv = (TextView) view.findViewById(R.id.warn_permission_store_tv);
        // The clickable span covers the same range as the colour span. It receives taps only
        // because LinkMovementMethod is set on the TextView below.
        warn_str_sp.setSpan(clickableSpan, warn_str_start, warn_str_start + warn_str2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        warn_permission_store_tv.setMovementMethod(LinkMovementMethod.getInstance());
        warn_permission_store_tv.setText(warn_str_sp);

        // The empty view is attached before any adapter is set, so the list area shows it until a
        // load adds rows.
        cachelistview = (ListView) view.findViewById(R.id.cachelist);
        emptyView = view.findViewById(R.id.noListData_datalist);
        cachelistview.setEmptyView(emptyView);

        // Both lists are created before the adapter, which keeps a reference to dataList. Later
        // code edits this list in place and never replaces it.
        dataList = new ArrayList<ItemBean>();
        selectList = new ArrayList<ItemBean>();

        dBPath = Const.dbPathInStoreGPS;
        storeDirectory = new File(dBPath);

        // The adapter is created here but attached to the ListView only in a loader's
        // onPostExecute.
        adapter = new MyAdapter(dataList, getActivity());

        // Built on the main thread, so both handleMessage and posted runnables run there even when
        // sent from worker threads.
        showhandler = new FHandler(getActivity());

        pathinfo_tv = (TextView) view.findViewById(R.id.pathinfo_tv);
        // Path caption: the label string followed by the folder description string.
        pathinfo_tv.setText(getString(R.string.tv_path_str) + getString(R.string.path_gps_test_info));

        tv_store_permission_prompt_dong = (TextView) view.findViewById(R.id.tv_store_permission_prompt_dong);
        // Prompt rule: on API 30 and up it shows only when the tree is not granted and storage
        // permission is held. With permission missing the banner above covers the case instead.
        // For example, API 31, no grant and permission held gives VISIBLE; API 29 gives GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isGrantSAF(getContext(), fileTreeUriStringGps)) {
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

        // The link text must occur inside the prompt message, for the same indexOf reason as the
        // banner.
        String prompt_str = getResources().getString(R.string.network_storelist_saf_prompt_tv);
        String prompt_str2 = getResources().getString(R.string.text_link_key10);
        int prompt_str_start = prompt_str.indexOf(prompt_str2);
        SpannableString prompt_str_sp = new SpannableString(prompt_str);
        prompt_str_sp.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)), prompt_str_start, prompt_str_start + prompt_str2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The link starts the system folder picker with REQUEST_CODE_FOR_DIR so the chosen tree
        // comes back to onActivityResult.
        ClickableSpan clickableSpan7 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // 打开文件夹选择器，初始定位到mySignalTest文件夹
                String fileUri = "content://com.android.externalstorage.documents/document/primary%3ADownload%2FmySignalTest";
                // Document URI used only as the picker's starting location.
                Uri uriToLoad = Uri.parse(fileUri);

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // Asks for read, write, persistable and prefix grants, so the returned tree can be
                // persisted in onActivityResult and covers the files inside it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                // EXTRA_INITIAL_URI exists from API 26, so older devices open the picker at its
                // default location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uriToLoad);
                }
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult and not only to the activity.
                startActivityForResult(intent, REQUEST_CODE_FOR_DIR);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.close_prompt_color, null));
            }
        };

        // Same range as the colour span. The LinkMovementMethod on the next line is what delivers
        // taps to clickableSpan7.
        prompt_str_sp.setSpan(clickableSpan7, prompt_str_start, prompt_str_start + prompt_str2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_store_permission_prompt_dong.setMovementMethod(LinkMovementMethod.getInstance());
        tv_store_permission_prompt_dong.setText(prompt_str_sp);

        return view;
    }

    /**
     * Runs after the view exists. It sends the enter event once, refreshes both prompts, asks the
     * host for an ad, and then either leaves selection mode or reloads the list.
     */
    @Override
    public void onResume() {
        // Only the first resume after creation, or after onDestroy reset the flag, is tracked as
        // an enter.
        if (canTrack == true) {
            TrackManager.track(ConstTracker.page_StoreListFragment_GPS, ConstTracker.tracker_Enter);
            canTrack = false;
        }

        // Permission can change while the user is away, for example in system settings, so the
        // banner is rechecked on each resume.
        if (IfTest.Store_checkPermission(getActivity())) {
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        } else {
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        }

        // Same rule as in onCreateView, checked again because the grant may have been taken
        // through the picker since then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isGrantSAF(getContext(), fileTreeUriStringGps)) {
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

        // Null only if onAttach failed, and in that case attach would already have thrown.
        if (mOnAdFeedListener != null) {
            mOnAdFeedListener.showAd(1);
        }

        // Returning while selection mode is on clears every check and hides the checkboxes, but
        // keeps the rows without a reload.
        if (isShow) {
            selectList.clear();
            for (ItemBean temp : dataList) {
                temp.setChecked(false);
                temp.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        } else {
            // Empties the list before loading. The loaders later replace it through the handler,
            // so it is empty until then.
            dataList.clear();
            // Without storage permission no loader runs, and the empty view stays on screen.
            if (IfTest.Store_checkPermission(getActivity())) {
                // Loader choice: on API 30 and up with the fixed tree granted,
                // refreshListTask_SAF; with no grant, or below API 30, refreshListTask. For
                // example, API 33 with the grant taken uses the SAF loader.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Utils.isGrantSAF(getContext(), fileTreeUriStringGps)) {
                        new refreshListTask().execute("");
                    } else {
                        new refreshListTask_SAF().execute("");
                    }
                } else {
                    new refreshListTask().execute("");
                }
            }

            // Shows the cleared list at once, while the loader is still running.
            adapter.notifyDataSetChanged();
        }
        // super.onResume is called after the fragment's own work here.
        super.onResume();
    }

    /**
     * Sends the exit event and, if selection mode is on, clears it. isShow is static, so leaving
     * it true would send the next instance's onResume down the reset branch instead of loading the
     * list.
     */
    @Override
    public void onDestroy() {
        // Matches the enter event sent in onResume; resetting canTrack lets a new instance track
        // its enter.
        if (canTrack == false) {
            TrackManager.track(ConstTracker.page_StoreListFragment_GPS, ConstTracker.tracker_Exit);
            canTrack = true;
        }

        // Same reset as onBackPressed, minus the consumed result.
        if (isShow) {
            selectList.clear();
            for (ItemBean temp : dataList) {
                temp.setChecked(false);
                temp.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();
    }


    /**
     * Loads the File-based list off the main thread. On completion it attaches the adapter and the
     * click handlers that work on file paths. The returned list is always empty, because rows reach
     * dataList through the main thread.
     */
    public class refreshListTask
            extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs getDataListNew on the worker thread so the folder listing and size lookups stay off
         * the main thread.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(final String... params) {
            final ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

            //To refresh
            getDataListNew();

            return listItem;
        }

        /**
         * Runs on the main thread after getDataListNew has returned. It attaches the adapter over
         * dataList and sets the handlers that work on file paths.
         */
        @Override
        protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);

            // Setting the adapter again on each load also replaces any adapter left by the SAF
            // task.
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(StoreListGPSFragment.this);
            //长按onItemLongClick
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // In selection mode the long press is not consumed.
                    if (isShow) {
                        return false;
                    } else {
                        isShow = true;
                        // setShow on each row makes the adapter draw a checkbox on the next
                        // notifyDataSetChanged.
                        for (ItemBean temp : dataList) {
                            temp.setShow(true);
                        }
                        //自定义adapter类收到信息后，变化成功
                        adapter.notifyDataSetChanged();
                        //出现底部操作按钮栏
                        showOpervate();
                        // Turned back on in each place that leaves selection mode.
                        cachelistview.setLongClickable(false);
                        return true;
                    }
                }
            });
            //点击
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 如果isShow为true，说明复选框可见，此时的点击事件应该是选中当前条目
                    if (isShow) {
                        // In selection mode a tap flips the row's checked flag. The change becomes
                        // visible after notifyDataSetChanged.
                        ItemBean temp = dataList.get(position);
                        //条目是否勾选了
                        if (temp.isChecked()) {
                            temp.setChecked(false);
                        } else {
                            temp.setChecked(true);
                        }
                        //导致checkbox状态改变
                        adapter.notifyDataSetChanged();
                    } else {

                        // Extension check: the text after the last dot, lowercased. For example,
                        // "run_a.DB" gives "db" and passes; a name with no dot gives lastIndexOf
                        // -1, so the whole name is compared.
                        File dbFileCheck = new File(dataList.get(position).getPath());
                        String dbHouzhuiCheck = dbFileCheck.getName()
                                .substring(dbFileCheck.getName().lastIndexOf(".") + 1, dbFileCheck.getName().length()).toLowerCase();;
                        // Any file whose suffix is not db gets a toast and no menu.
                        if (!(dbHouzhuiCheck.equals("db"))) {
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                        } else {

                            // nameAll is the name without its last extension, for example "run_a"
                            // from "run_a.db". The rename dialog prefills it.
                            final String db_name = dbFileCheck.getName();
                            final String nameAll = db_name.substring(0, db_name.lastIndexOf("."));
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));//标题
                            // Menu positions handled below run from 0 to 6 and are matched on
                            // which. dialog.dismiss at the end runs for any position.
                            builder.setItems(getResources().getStringArray(R.array.ItemArrayInDataListStore), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The 'which' argument contains the index position of the selected item
                                    if (which == 0) {

                                        // The name is read from dataList again when the item is
                                        // chosen, not taken from the tap handler.
                                        String db_name = new File(dataList.get(position).getPath()).getName();
                                        Intent it = new Intent(getActivity(), ViewReportGPS.class);
                                        it.putExtra("db_from", "db_from_history");
                                        it.putExtra("db_name", db_name);
                                        // The report screen gets a path built from the store
                                        // folder and the bare name, so the file must sit directly
                                        // in that folder.
                                        it.putExtra("db_path", Const.dbPathInStoreGPS + db_name);
                                        startActivity(it);

                                    } else if (which == 1) {

                                        // When the pref xml_bridge_map_param reads 0, no map
                                        // opens. If the update flag is set, the update dialog is
                                        // shown; otherwise a toast is shown. Any other value,
                                        // including the default -1, opens the tracker screen.
                                        if ((Integer) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1) == 0) {

                                            boolean ifupdate = (Boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_sw_update_ifUpSwViaMap_key", false);
                                            if (ifupdate) {
                                                QuestUpdateAlertDialog.showAlertDialogViaMap(getActivity());
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();
                                            }

                                        } else {
                                            // Builds the same store-folder path as the report
                                            // branch for the tracker screen.
                                            String db_name = new File(dataList.get(position).getPath()).getName();
                                            String file_name = Const.dbPathInStoreGPS + db_name;

                                            Intent mIntent = new Intent(getActivity(), TrackerActivity.class);
                                            mIntent.putExtra("db_name", db_name);
                                            mIntent.putExtra("db_path", file_name);
                                            // map_open_type 5 is the value this list passes to
                                            // TrackerActivity.
                                            mIntent.putExtra("map_open_type", 5);
                                            startActivity(mIntent);
                                        }
                                    } else if (which == 2) {

                                        // Opens the raw data screen with the same name and path
                                        // pair.
                                        String db_name = new File(dataList.get(position).getPath()).getName();
                                        String db_path = Const.dbPathInStoreGPS + db_name;

                                        Intent it = new Intent(getActivity(), ViewDataGPS.class);
                                        it.putExtra("db_name", db_name);
                                        it.putExtra("db_path", db_path);
                                        startActivity(it);
                                    } else if (which == 3) {

                                        // Position 3 shares the database file itself, after a use
                                        // limit check and an optional reward ad.
                                        TrackManager.track(ConstTracker.function_StoreListGPSFragment_share_via_db, ConstTracker.tracker_Open);

                                        // vipSta_tem is the ad level and platformINT the platform
                                        // level. Both decide below whether the share is blocked.
                                        int vipSta_tem = Utils.get_ad_level(getActivity());
                                        int platformINT = Utils.get_ava_level(getActivity());
                                        // 使用次数达到平台上限后不再免费
                                        boolean ifCanUseCsv = true;
                                        // Use limit on counter key0012. At platform level 1, a
                                        // count of 14 stays free and a count of 15 blocks. At
                                        // level 2 the cut is 3. Level 0, or any other level,
                                        // leaves ifCanUseCsv true.
                                        if (platformINT != 0) {
                                            if (platformINT == 1) {
                                                if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0) >= 15) {
                                                    ifCanUseCsv = false;
                                                } else {
                                                    ifCanUseCsv = true;
                                                }
                                            } else if (platformINT == 2) {
                                                if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0) >= 3) {
                                                    ifCanUseCsv = false;
                                                } else {
                                                    ifCanUseCsv = true;
                                                }
                                            }
                                        }

                                        // Blocks only when the limit is reached and the ad level
                                        // is not 0. For example, level 2 with a count of 5 but ad
                                        // level 0 still reaches the share dialog.
                                        if ((!ifCanUseCsv) && vipSta_tem != 0) {

                                            // Limit dialog. Its positive button opens the pay page
                                            // with code "135", its negative button closes it, and
                                            // its neutral button opens the ad request page.
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    LoadPayOrCheckin.load(getActivity(), "135");
                                                                }
                                                            })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            })
                                                    .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            ShowAdRequestPage.load(getActivity());
                                                        }
                                                    }).show();
                                        } else {

                                            // share_tip picks between the plain share message and
                                            // the message that mentions an ad.
                                            String share_tip;

                                            // Reward flag with default 1. The same key is read
                                            // again through XmlChange.changeAny when the user
                                            // confirms.
                                            int ifOPenRewardAD = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                            int value_dealadmob;
                                            value_dealadmob = ifAllowAd.getValue(MyApplication.get());

                                            // The plain text is used if ifAllowAd.getValue is not
                                            // 1, if ifPopAd(4) is false, or if the reward flag is
                                            // 1. Only when none of these holds do key33 and
                                            // is_remove_ad decide.
                                            if ((value_dealadmob != 1) || (!ifPopAd_temp_P4) || (ifOPenRewardAD == 1)) {
                                                share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                            } else {

                                                // At platform level 0, a key33 value of 1, 2 or 3
                                                // gives the plain text; other values give the ad
                                                // text unless ads are removed. At other levels only
                                                // is_remove_ad decides. For example, level 0, key33
                                                // 0 and ads not removed gives the ad text.
                                                if (platformINT == 0) {
                                                    int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if ((hasSp != 1) && (hasSp != 2) && (hasSp != 3)) {
                                                        if (Utils.is_remove_ad(getActivity())) {
                                                            share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                        } else {
                                                            share_tip = getString(R.string.dialog_message_share_db_gps_ad_str);
                                                        }
                                                    } else {
                                                        share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                    }
                                                } else {
                                                    if (Utils.is_remove_ad(getActivity())) {
                                                        share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                    } else {
                                                        share_tip = getString(R.string.dialog_message_share_db_gps_ad_str);
                                                    }
                                                }
                                            }

                                            // Confirmation dialog. Sharing starts only from its
                                            // positive button.
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.sharedbtitle))
                                                    .setMessage(share_tip)
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_share),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {

                                                                    // A key33 value of 1, 2 or 3 skips the reward route,
                                                                    // shares the file at once and reports the use under
                                                                    // key0012.
                                                                    int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                    if ((hasSp == 1) || (hasSp == 2) || (hasSp == 3)) {
                                                                        String dbNameH = new File(dataList.get(position).getPath()).getName();
                                                                        String db_path = Const.dbPathInStoreGPS + dbNameH;
                                                                        Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                        //点击后计数 to php
                                                                        ToolsServer.addUseCount(getContext(), "key0012");
                                                                    } else {
                                                                        // The flag is read again at confirm time. 0 takes
                                                                        // the reward route, 1 shares directly, and any other
                                                                        // value does nothing.
                                                                        int ifOPenRewardAD = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                        if (ifOPenRewardAD == 0) {
                                                                            // A reward ad is shown only if
                                                                            // isShowAd.isReWardAdInMenu allows it and
                                                                            // ifPopAd_temp_P4, taken when the dialog was built,
                                                                            // is true. Otherwise the file is shared at once.
                                                                            if ((isShowAd.isReWardAdInMenu(getActivity())) && ifPopAd_temp_P4) {

                                                                                // The 2 given here comes back as number in onReward,
                                                                                // which is how the callback below matches this
                                                                                // request.
                                                                                AdRewardBack adrw = new AdRewardBack(getActivity(), 2, 6);
                                                                                adrw.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                    @Override
                                                                                    public void onReward(int number, boolean ifSuccess) {
                                                                                        // Callbacks with any other number are ignored. A
                                                                                        // successful reward shares the file and reports the
                                                                                        // use.
                                                                                        if (number == 2) {
                                                                                            if (ifSuccess) {
                                                                                                String dbNameH = new File(dataList.get(position).getPath()).getName();
                                                                                                String db_path = Const.dbPathInStoreGPS + dbNameH;
                                                                                                Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                                                            } else {
                                                                                                // When the reward fails, 0 is written into the
                                                                                                // reward flag and a failure dialog is shown. Its
                                                                                                // close handler does nothing.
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
                                                                                // Starts loading the reward ad. The share runs later
                                                                                // in onReward, and only if it succeeds.
                                                                                adrw.loadAd(getString(R.string.toast_watch_ad_30s_str));

                                                                            } else {
                                                                                // Reward ad not allowed: shares at once and reports
                                                                                // the use, as on the paid route.
                                                                                String dbNameH = new File(dataList.get(position).getPath()).getName();
                                                                                String db_path = Const.dbPathInStoreGPS + dbNameH;
                                                                                Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                                            }
                                                                        } else if (ifOPenRewardAD == 1) {
                                                                            // Reward flag 1: shares directly and reports the use
                                                                            // under key0012.
                                                                            String dbNameH = new File(dataList.get(position).getPath()).getName();
                                                                            String db_path = Const.dbPathInStoreGPS + dbNameH;
                                                                            Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                            //点击后计数 to php
                                                                            ToolsServer.addUseCount(getContext(), "key0012");
                                                                        }
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            }).show();
                                        }
                                    } else if (which == 4) {

                                        // Position 4 exports a table of the database to CSV and
                                        // shares the result. A radio button picks either the track
                                        // points or the satellite data.
                                        int vipSta_tem = Utils.get_ad_level(getActivity());
                                        View shareDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogsharedatagpscsv, null);
                                        RadioButton rb_share_gps_via_csv = (RadioButton) shareDialogView.findViewById(R.id.rb_share_gps_via_csv);
                                        RadioButton rb_share_satellite_via_csv = (RadioButton) shareDialogView.findViewById(R.id.rb_share_satellite_via_csv);
                                        TextView tv_share_ad_dialog = (TextView) shareDialogView.findViewById(R.id.tv_share_ad_dialog);

                                        // Same inputs as the share-tip rule at position 3, read
                                        // again here for the CSV dialog.
                                        int ifOPenRewardAD = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                        int value_dealadmob;
                                        value_dealadmob = ifAllowAd.getValue(MyApplication.get());

                                        // The ad note in the dialog follows the same rule as
                                        // share_tip: hidden when ads are disallowed, ifPopAd is
                                        // false or the reward flag is 1, and otherwise decided by
                                        // key33 and is_remove_ad.
                                        if ((value_dealadmob != 1) || (!ifPopAd_temp_P4) || (ifOPenRewardAD == 1)) {
                                            tv_share_ad_dialog.setVisibility(View.GONE);
                                        } else {

                                            if (Utils.get_ava_level(getActivity()) == 0) {
                                                int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                if ((hasSp != 1) && (hasSp != 2) && (hasSp != 3)) {
                                                    if (Utils.is_remove_ad(getActivity())) {
                                                        tv_share_ad_dialog.setVisibility(View.GONE);
                                                    } else {
                                                        tv_share_ad_dialog.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    tv_share_ad_dialog.setVisibility(View.GONE);
                                                }
                                            } else {
                                                if (Utils.is_remove_ad(getActivity())) {
                                                    tv_share_ad_dialog.setVisibility(View.GONE);
                                                } else {
                                                    tv_share_ad_dialog.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                        // This dialog uses the androidx builder, unlike the
                                        // framework builders elsewhere in this menu.
                                        androidx.appcompat.app.AlertDialog.Builder shareBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());// 创建构建器
                                        shareBuilder.setTitle(getString(R.string.dialog_popup_select_share_mothod))
                                                .setIcon(android.R.drawable.ic_menu_share);// 设置图标

                                        shareBuilder.setView(shareDialogView);

                                        // The OK handler acts on whichever radio button is
                                        // checked. With neither checked it does nothing.
                                        shareBuilder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // daName is the file name with extension.
                                                // dBPath_inStoreList is its full path in the store
                                                // folder and is passed to the CSV task as the
                                                // database to open.
                                                String daName = new File(dataList.get(position).getPath()).getName();
                                                String dBPath_inStoreList = Const.dbPathInStoreGPS + daName;
                                                // The track-point export is limited through counter
                                                // key0013, with the same cut-offs as the database
                                                // share: 15 at level 1 and 3 at level 2.
                                                if (rb_share_gps_via_csv.isChecked()) {

                                                    TrackManager.track(ConstTracker.function_StoreListGPSFragment_share_gps_via_csv, ConstTracker.tracker_Open);

                                                    // platformINT is read again at confirm time; only
                                                    // levels 1 and 2 are limited.
                                                    int platformINT = Utils.get_ava_level(getActivity());
                                                    boolean if_can_free_use = true;
                                                    if (platformINT != 0) {
                                                        if (platformINT == 1) {
                                                            if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0) >= 15) {
                                                                if_can_free_use = false;
                                                            } else {
                                                                if_can_free_use = true;
                                                            }
                                                        } else if (platformINT == 2) {
                                                            if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0) >= 3) {
                                                                if_can_free_use = false;
                                                            } else {
                                                                if_can_free_use = true;
                                                            }
                                                        }
                                                    }

                                                    // Written as the inverse of the database-share test:
                                                    // allowed when still free or when the ad level is 0.
                                                    if (if_can_free_use || vipSta_tem == 0) {

                                                        int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if ((hasSp == 1) || (hasSp == 2) || (hasSp == 3)) {
                                                            // The task gets the full path to open and the file
                                                            // name from which it builds the CSV name.
                                                            new viewDataGPSToCVSTask().execute(dBPath_inStoreList, daName);
                                                            //点击后计数 to php
                                                            ToolsServer.addUseCount(getContext(), "key0013");
                                                        } else {
                                                            // The same reward routing as the database share,
                                                            // except that a successful route starts
                                                            // viewDataGPSToCVSTask and reports under key0013.
                                                            int ifOPenRewardAD = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if (ifOPenRewardAD == 0) {
                                                                if ((isShowAd.isReWardAdInMenu(getActivity())) && ifPopAd_temp_P4) {

                                                                    AdRewardBack adrw = new AdRewardBack(getActivity(), 2, 6);
                                                                    adrw.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int number, boolean ifSuccess) {
                                                                            if (number == 2) {
                                                                                if (ifSuccess) {
                                                                                    new viewDataGPSToCVSTask().execute(dBPath_inStoreList, daName);
                                                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                                                } else {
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
                                                                    adrw.loadAd(getString(R.string.toast_watch_ad_30s_str));

                                                                } else {
                                                                    new viewDataGPSToCVSTask().execute(dBPath_inStoreList, daName);
                                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                                }
                                                            } else if (ifOPenRewardAD == 1) {
                                                                new viewDataGPSToCVSTask().execute(dBPath_inStoreList, daName);
                                                                //点击后计数 to php
                                                                ToolsServer.addUseCount(getContext(), "key0013");
                                                            }
                                                        }
                                                    } else {

                                                        // Limit dialog for the track-point export; its pay
                                                        // page code is "136".
                                                        new AlertDialog.Builder(getContext())
                                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                                .setPositiveButton(getString(R.string.str_vip),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                                LoadPayOrCheckin.load(getActivity(), "136");
                                                                            }
                                                                        })
                                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                            }
                                                                        })
                                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        ShowAdRequestPage.load(getActivity());
                                                                    }
                                                                }).show();
                                                    }

                                                } else if (rb_share_satellite_via_csv.isChecked()) {

                                                    // Satellite export: counter key0014, same cut-offs,
                                                    // viewDataSatelliteToCVSTask and pay code "137".
                                                    TrackManager.track(ConstTracker.function_StoreListGPSFragment_share_satellite_via_csv, ConstTracker.tracker_Open);

                                                    // Level check for key0014, evaluated exactly as for
                                                    // key0013 above.
                                                    int platformINT = Utils.get_ava_level(getActivity());
                                                    boolean if_can_free_use = true;
                                                    if (platformINT != 0) {
                                                        if (platformINT == 1) {
                                                            if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0) >= 15) {
                                                                if_can_free_use = false;
                                                            } else {
                                                                if_can_free_use = true;
                                                            }
                                                        } else if (platformINT == 2) {
                                                            if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0) >= 3) {
                                                                if_can_free_use = false;
                                                            } else {
                                                                if_can_free_use = true;
                                                            }
                                                        }
                                                    }

                                                    // Allowed when still free or when the ad level is 0,
                                                    // as for the track-point export.
                                                    if (if_can_free_use || vipSta_tem == 0) {

                                                        int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if ((hasSp == 1) || (hasSp == 2) || (hasSp == 3)) {
                                                            // The satellite task reads the same database but a
                                                            // different table.
                                                            new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, daName);
                                                            //点击后计数 to php
                                                            ToolsServer.addUseCount(getContext(), "key0014");
                                                        } else {
                                                            int ifOPenRewardAD = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if (ifOPenRewardAD == 0) {
                                                                if ((isShowAd.isReWardAdInMenu(getActivity())) && ifPopAd_temp_P4) {

                                                                    AdRewardBack adrw = new AdRewardBack(getActivity(), 2, 6);
                                                                    adrw.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int number, boolean ifSuccess) {
                                                                            if (number == 2) {
                                                                                if (ifSuccess) {
                                                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, daName);
                                                                                    //点击后计数 to php
                                                                                    ToolsServer.addUseCount(getContext(), "key0014");

                                                                                } else {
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
                                                                    adrw.loadAd(getString(R.string.toast_watch_ad_30s_str));

                                                                } else {
                                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, daName);
                                                                    //点击后计数 to php
                                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                                }
                                                            } else if (ifOPenRewardAD == 1) {
                                                                new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, daName);
                                                                //点击后计数 to php
                                                                ToolsServer.addUseCount(getContext(), "key0014");
                                                            }
                                                        }

                                                    } else {

                                                        // Limit dialog for the satellite export, with pay
                                                        // page code "137".
                                                        new AlertDialog.Builder(getContext())
                                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                                .setPositiveButton(getString(R.string.str_vip),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                                LoadPayOrCheckin.load(getActivity(), "137");
                                                                            }
                                                                        })
                                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                            }
                                                                        })
                                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        ShowAdRequestPage.load(getActivity());
                                                                    }
                                                                }).show();
                                                    }
                                                }
                                            }
                                        });
                                        // Cancel only shows a toast; the builder closes the dialog
                                        // itself.
                                        shareBuilder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        shareBuilder.create().show();


                                    } else if (which == 5) {

                                        // Position 5 renames the file from five fields joined by
                                        // underscores, then reloads the list with the File loader.
                                        TrackManager.track(ConstTracker.function_GPS_StoreListGPSFragment_rename, ConstTracker.tracker_Open);

                                        View dialogView = null;
                                        // A new layout is inflated on each open, so the fields
                                        // never carry text over from an earlier rename.
                                        dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);

                                        // The field references are reassigned from this dialog's
                                        // layout before the OK handler can read them.
                                        ed_dialogrename_timer = (EditText) dialogView.findViewById(R.id.ET_dialogrename_timer);
                                        et_dialogrename_operator = (EditText) dialogView.findViewById(R.id.ET_dialogrename_operator);
                                        et_dialogrename_city = (EditText) dialogView.findViewById(R.id.ET_dialogrename_city);
                                        et_dialogrename_loc = (EditText) dialogView.findViewById(R.id.ET_dialogrename_loc);
                                        et_dialogrename_comment = (EditText) dialogView.findViewById(R.id.ET_dialogrename_comment);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());// 创建构建器
                                        builder.setTitle(getString(R.string.dialog_title_rename_str))
                                                .setIcon(android.R.drawable.ic_dialog_info);// 设置图标

                                        builder.setView(dialogView);

                                        // The first field is prefilled with the current base name
                                        // and selected, so typing replaces it.
                                        ed_dialogrename_timer.setText(nameAll);
                                        ed_dialogrename_timer.selectAll();

                                        builder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Each field is trimmed, so text made only of spaces
                                                // counts as empty.
                                                String file_timer = ed_dialogrename_timer.getText()
                                                        .toString().trim();
                                                String file_operator = et_dialogrename_operator.getText()
                                                        .toString().trim();
                                                String file_city = et_dialogrename_city.getText()
                                                        .toString().trim();
                                                String file_loc = et_dialogrename_loc.getText()
                                                        .toString().trim();
                                                String file_comment = et_dialogrename_comment.getText()
                                                        .toString().trim();

                                                // Each non-empty extra part gets a leading
                                                // underscore and empty parts add nothing. For
                                                // example, "run" with operator empty and city "X"
                                                // gives "run_X.db".
                                                if (!file_operator.equals("")) {
                                                    file_operator = "_" + file_operator;
                                                }

                                                if (!file_city.equals("")) {
                                                    file_city = "_" + file_city;
                                                }

                                                if (!file_loc.equals("")) {
                                                    file_loc = "_" + file_loc;
                                                }

                                                if (!file_comment.equals("")) {
                                                    file_comment = "_" + file_comment;
                                                }

                                                // Both the target and the source path start from the
                                                // store folder.
                                                String dBPathTemp = Const.dbPathInStoreGPS;
                                                // The new name is built from the timer part, the
                                                // underscore-prefixed extras and ".db".
                                                File target = new File(dBPathTemp + File.separator + file_timer + file_operator + file_city + file_loc + file_comment + ".db");
                                                // If the target already exists, renameTo is never
                                                // called and renamed is false. No toast is shown,
                                                // but the list still reloads.
                                                boolean renamed = !target.exists() && new File(dBPathTemp + db_name).renameTo(target);

                                                if (renamed) {
                                                    Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                                }

                                                // The list reloads after every confirm, renamed or
                                                // not, using the File loader that belongs to this
                                                // branch.
                                                dataList.clear();
                                                new refreshListTask().execute("");

                                            }
                                        });
                                        builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        builder.create().show();


                                    } else if (which == 6) {

                                        // Position 6 deletes the single file after a confirmation
                                        // dialog.
                                        TrackManager.track(ConstTracker.function_GPS_StoreListGPSFragment_delete, ConstTracker.tracker_Open);

                                        // Only the positive button deletes; the negative one does
                                        // nothing.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {

                                                                // The file delete runs on a worker thread. Message 2
                                                                // brings the list removal, the adapter refresh and
                                                                // the toast back to the main thread.
                                                                // position was captured at tap time and still points
                                                                // at the same row only if the list has not changed
                                                                // since.
                                                                new Thread() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The row is looked up by position on the worker
                                                                        // thread, in the list as it is at that moment.
                                                                        File file = new File(dataList.get(position).getPath());
                                                                        file.delete();
                                                                        Message msg = Message.obtain();
                                                                        msg.what = 2;
                                                                        // arg1 tells FHandler which index to remove.
                                                                        msg.arg1 = position;
                                                                        msg.obj = "AA";
                                                                        showhandler.sendMessage(msg);
                                                                    }
                                                                }.start();

                                                            }
                                                        })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                            }
                                                        }).show();

                                    }
                                    // Closes the action menu after any choice. Dialogs opened by
                                    // the choice stay open.
                                    dialog.dismiss();
                                }
                            });
                            // Shows the action menu titled with the base name.
                            builder.show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lists the GPS databases through the Storage Access Framework. fileUriStringGps is the tree
     * URI plus a document path, which is the form getDocumentId needs. The first query walks the
     * children of that root and finds the entry named Const.dBholderGps whose MIME type is the
     * directory type. A second query lists that folder's children, which replace dataList on the
     * main thread.
     */
    private void getDataListNewSAF() {
        // Rows collect in a local list so the worker thread never edits dataList, which the
        // adapter reads on the main thread.
        final List<ItemBean> loaded = new ArrayList<ItemBean>();
        // getActivity is called on the worker thread, so the fragment must still be attached when
        // the task runs.
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = Uri.parse(fileUriStringGps);
        // Lists the children of the root document named in fileUriStringGps.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        Logger.i(TAG, "childrenUri---" + childrenUri);

        // Column order matters: index 0 is the id, 1 the display name, 2 the size, 3 the modified
        // time and 4 the MIME type. The getString and getLong calls below use these indexes.
        Cursor cursor = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                        DocumentsContract.Document.COLUMN_SIZE,
                        DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                        DocumentsContract.Document.COLUMN_MIME_TYPE},
                null, null, null);

        // The outer cursor is closed in the finally block whether or not the folder is found.
        try {
            Cursor cursor3 = cursor;
            while (cursor3.moveToNext()) {

                // Name and MIME type together pick out the GPS folder among the root's children.
                String name = cursor3.getString(1);
                Logger.i(TAG, "222=name3==" + name);
                String documentId = cursor3.getString(0);
                String mimeType = cursor3.getString(4);
                // 找到存放gps数据库的子文件夹
                if (name.equals(Const.dBholderGps) && (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType))) {
                    // Builds the child-listing URI for the found folder from its document id.
                    Uri mDatabaseFolderUri = DocumentsContract.buildChildDocumentsUriUsingTree(childrenUri, documentId);
                    Logger.i(TAG, "childrenUri2---" + mDatabaseFolderUri);
                    // This projection has four columns, so here index 3 is the modified time.
                    Cursor cursor2 = resolver.query(mDatabaseFolderUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                    DocumentsContract.Document.COLUMN_SIZE,
                                    DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                            }, null, null,
                            null);
                    try {

                        // A null or empty child cursor leaves dataList empty, so the empty view
                        // shows.
                        if (cursor2 == null) {
                            Logger.i(TAG, "cursor == null");
                        } else if (cursor2.getCount() == 0) {
                            Logger.i(TAG, "cursor.getCount == 0");

                        } else {

                            // The arrays are sized to the full child count, sidecar entries
                            // included. Slots of skipped sidecars stay null.
                            int item_count = cursor2.getCount();
                            names = new String[item_count];
                            paths = new String[item_count];
                            sizes = new String[item_count];
                            long[] dates = new long[item_count];

                            int i = 0;
                            // Each child is either listed as a row or deleted when it is an SQLite
                            // sidecar.
                            while (cursor2.moveToNext()) {

                                String name1 = cursor2.getString(1);
                                Logger.i(TAG, "222=name==" + name1);
                                String houzhui = name1;
                                // Names containing db-journal, db-wal or db-shm are deleted
                                // through Utils.deleteFileSAF rather than listed. For example,
                                // "a.db-wal" is removed and "a.db" is kept.
                                if (!houzhui.contains("db-journal") && !houzhui.contains("db-wal") && !houzhui.contains("db-shm")) {
                                    names[i] = Utils.stripExtension(name1);
                                    Logger.i(TAG, "333=name==" + names[i]);

                                    String documentId1 = cursor2.getString(0);
                                    // The path stored in each row is a document URI string built
                                    // under the tree. This is why the SAF click handlers pass it
                                    // to Uri.parse and use it with the provider and the copy
                                    // helper.
                                    Uri mFileUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId1);
                                    paths[i] = mFileUri.toString();
                                    Logger.i(TAG, "333=uri2==" + paths[i]);

                                    // Modified time in milliseconds, kept in the row through the
                                    // six-argument ItemBean constructor.
                                    dates[i] = cursor2.getLong(3);
                                    Logger.i(TAG, "333=last==" + dates[i]);
                                    // If reading or formatting the size throws, the row shows
                                    // "unknow" and is still added.
                                    try {
                                        long size = cursor2.getLong(2);
                                        sizes[i] = Utils.FormetFileSize(size);
                                        Logger.i(TAG, "333=size==" + sizes[i]);
                                    } catch (Exception e) {
                                        sizes[i] = "unknow";
                                    }

                                    // Adds the row, unchecked and without a checkbox.
                                    loaded.add(new ItemBean(names[i], paths[i], sizes[i], dates[i], false, false));
                                } else {
                                    String documentId1 = cursor2.getString(0);
                                    Uri mFileUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId1);
                                    Utils.deleteFileSAF(getContext(), mFileUri);
                                }
                                // i advances for skipped sidecars too, so an index matches the
                                // cursor position, not the row count.
                                i++;
                            }

                            Logger.i(TAG, "start");
                            // The order comes from ItemBean's compareTo, unlike the File loader,
                            // which sorts by file time here.
                            Collections.sort(loaded);
                            Logger.i(TAG, "end");

                        }

                    } finally {
                        if (cursor2 != null) {
                            cursor2.close();
                            Logger.i(TAG, "cursor.close()执行了");
                        }
                    }
                    // Stops scanning the root once the GPS folder has been handled. If it is never
                    // found, no rows are loaded and an empty list is posted.
                    break;

                }
            }
        } finally {
            // The query may return null, hence the check before close.
            if (cursor != null) {
                cursor.close();
                Logger.i(TAG, "cursor3.close()执行了");
            }
        }
        // The rows replace the list on the main thread, where the adapter reads it.
        showhandler.post(() -> {
            dataList.clear();
            dataList.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Lists the GPS store directory through java.io.File. Step one deletes SQLite sidecar files so
     * that only databases are listed. Step two lists again, sorts by modification time and hands
     * the rows, newest first, to dataList on the main thread.
     */
    private void getDataListNew() {
        // Works on the folder set in onCreateView.
        File storeDirectoryS = null;
        storeDirectoryS = this.storeDirectory;
        // Creates the folder if it is missing, so a first run lists an empty folder.
        storeDirectoryS.mkdirs();

        Logger.i(TAG, "eis--getPath--" + storeDirectoryS.getPath());
        Logger.i(TAG, "eis----" + storeDirectoryS.listFiles().length);
        // First listing, used only to find and remove sidecar files.
        File[] files = storeDirectoryS.listFiles();
        //步骤1：把journal和db-wal删除
        for (int i = 0; i < files.length; i++) {
            Logger.i(TAG, "start");
            File file = files[i];
            Logger.i(TAG, "end");
            // Suffix after the last dot, lowercased. For example, "x.db-wal" gives "db-wal" and
            // "x.db" gives "db".
            String houzhui = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
            // Journal, WAL and SHM files are deleted so that only databases appear in the second
            // listing.
            if (houzhui.contains("db-journal") || houzhui.contains("db-wal") || houzhui.contains("db-shm")) {
                file.delete();
            }
        }

        //步骤2：获取当前路径下所有文件
        File[] files2 = storeDirectoryS.listFiles();
        // Listing again after the deletes so the removed sidecars are not included. The arrays
        // match this second count.
        names = new String[files2.length];
        paths = new String[files2.length];
        sizes = new String[files2.length];

        // Sorts the files by last-modified time, oldest first. The loop below reverses this order.
        Arrays.sort(files2, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Returns only the sign of the long difference instead of casting it to int. For
                // example, 1000 against 400 gives a difference of 600 and returns 1.
                long diffi = o1.lastModified() - o2.lastModified();
                if (diffi > 0) {
                    return 1;
                } else if (diffi == 0) {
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

        // Local list so the worker thread does not touch dataList.
        final List<ItemBean> loaded = new ArrayList<ItemBean>();
        // Walks the sorted array from the end, so the newest file is added first. For example,
        // times 10, 20 and 30 are added as 30, 20, 10.
        for (int i = files2.length - 1; i > -1; i--) {
            Logger.i(TAG, files2[i].getName());
            String temp_name = files2[i].getName();
            // The shown name has its extension removed, while the path keeps the full file name
            // for the click handlers.
            names[i] = Utils.stripExtension(temp_name);
            paths[i] = files2[i].getPath();
            sizes[i] = Utils.getAutoFileOrFilesSize(files2[i].getPath());
            // The five-argument constructor stores no date; this loader orders rows here rather
            // than through ItemBean.
            loaded.add(new ItemBean(names[i], paths[i], sizes[i], false, false));

        }
        // The rows replace the list on the main thread, where the adapter reads it.
        showhandler.post(() -> {
            dataList.clear();
            dataList.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Runs on the main thread and finishes deletions started on worker threads. Message 2 follows
     * a single delete and removes the row at arg1. Message 3 follows a multi-delete: it removes
     * every selected row and then leaves selection mode.
     */
    private class FHandler extends Handler {

        private WeakReference<Activity> reference;

        /**
         * Keeps the activity only through a weak reference.
         */
        public FHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Handles only codes 2 and 3; other codes are ignored.
            switch (msg.what) {
                case 2:
                    // arg1 is an int, so remove takes the index overload and drops the row at that
                    // position.
                    dataList.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Every selected row leaves the list, except the documents whose delete
                    // failed, passed in msg.obj.
                    if (msg.obj instanceof List) selectList.removeAll((List<?>) msg.obj);
                    // removeAll compares with ItemBean.equals. The entries in selectList are the
                    // same objects as those in dataList, since both come from the same rows.
                    dataList.removeAll(selectList);
                    adapter.notifyDataSetChanged();
                    // Clearing after the removal keeps deleted items from being counted again.
                    selectList.clear();
                    //如果处于删除模式中，则删除后应该自动退出模式
                    if (isShow) {
                        // Unchecks the rows that are left and hides their checkboxes before the
                        // bar is removed.
                        for (ItemBean temp : dataList) {
                            temp.setChecked(false);
                            temp.setShow(false);
                        }
                        isShow = false;
                        cachelistview.setLongClickable(true);
                        dismissOperate();
                    }
                    // The SAF bulk delete puts the failure count in arg1. The File path leaves
                    // arg1 at the 0 a fresh Message.obtain gives, so its toast shows; the SAF path
                    // shows the toast only when nothing failed.
                    if (msg.arg1 == 0) Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Keeps selectList in step with the checked flag. The contains checks stop duplicates: a
     * checked item already listed is not added twice, and an unchecked one not listed is left
     * alone.
     */
    @Override
    public void onShowItemClick(ItemBean item) {
        // Adds a newly checked item; the else branch removes a newly unchecked one.
        if (item.isChecked() && !selectList.contains(item)) {
            selectList.add(item);
        } else if (!item.isChecked() && selectList.contains(item)) {
            selectList.remove(item);
        }
    }

    /**
     * Removes the bottom bar if one was ever shown; it does nothing before the first long press.
     */
    private void dismissOperate() {
        if (opreateView != null) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            opreateView.setAnimation(anim);
            // removeView takes the bar out of the container immediately.
            rootView.removeView(opreateView);
        }
    }

    /**
     * Inflates a new bottom bar each time selection mode starts, adds it under menu_select_list_ll
     * and wires its buttons.
     */
    private void showOpervate() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rootView is looked up again here, so dismissOperate removes the bar from the container
        // it was added to.
        rootView = (LinearLayout) view.findViewById(R.id.menu_select_list_ll);
        // The bar is inflated without a parent and is attached by addView below.
        opreateView = (LinearLayout) inflater.inflate(R.layout.opreate_view, null);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        opreateView.setAnimation(anim);
        rootView.addView(opreateView);
        TextView back = (TextView) opreateView.findViewById(R.id.operate_back);
        TextView delete = (TextView) opreateView.findViewById(R.id.operate_delete);
        TextView movetstore = (TextView) opreateView.findViewById(R.id.operate_movetostore);
        // The move-to-store button is hidden in this list.
        movetstore.setVisibility(View.GONE);
        final TextView tvSelect = (TextView) opreateView.findViewById(R.id.operate_select);
        tvSelect.setText(getString(R.string.list_operate_checkall_Str));
        // The back button runs the same reset as onBackPressed, but only while selection mode is
        // on.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    selectList.clear();
                    for (ItemBean temp : dataList) {
                        temp.setChecked(false);
                        temp.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    cachelistview.setLongClickable(true);
                    dismissOperate();
                }

            }
        });

        // Toggles by comparing the label with two string resources. Check-all checks the unchecked
        // rows and adds them to selectList, then shows the inverse label; the inverse label
        // unchecks every row, empties selectList and restores the check-all label.
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the label matches neither string.
                if (getString(R.string.list_operate_checkall_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean temp : dataList) {
                        if (!temp.isChecked()) {
                            temp.setChecked(true);
                            if (!selectList.contains(temp)) {
                                selectList.add(temp);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_inverse_Str));
                } else if (getString(R.string.list_operate_inverse_Str).equals(tvSelect.getText().toString())) {
                    // Unchecks every row; selectList ends up empty.
                    for (ItemBean temp : dataList) {
                        temp.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_checkall_Str));
                }
            }
        });
        // Bulk delete of the rows in selectList after a confirmation dialog.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_GPS_StoreListGPSFragment_delete_from_bottom, ConstTracker.tracker_Open);

                // With nothing selected, only a toast is shown.
                if (selectList == null || selectList.size() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // Deletes on a worker thread. FHandler then edits the
                                            // list on the main thread through message 3.
                                            new Thread() {
                                                @Override
                                                public void run() {

                                                    // On API 30 and up with the tree granted, the paths
                                                    // are document URIs and go through
                                                    // DocumentsContract; otherwise they are file paths
                                                    // and go through File.delete.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        if (Utils.isGrantSAF(getContext(), fileTreeUriStringGps)) {
                                                            // Items whose delete throws are collected so
                                                            // FHandler can keep them in the list.
                                                            final List<ItemBean> failedList = new ArrayList<ItemBean>();
                                                            for (int i = 0; i < selectList.size(); i++) {
                                                                try {
                                                                    Uri mDocumentUri = Uri.parse(selectList.get(i).getPath());
                                                                    DocumentsContract.deleteDocument(getActivity().getContentResolver(), mDocumentUri);
                                                                } catch (FileNotFoundException e) {
                                                                    failedList.add(selectList.get(i));
                                                                    // Each failure shows its own toast on the UI thread,
                                                                    // because toasts cannot be shown from this worker
                                                                    // thread.
                                                                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getActivity().getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show());
                                                                }
                                                            }
                                                            // msg.obj carries the failed items and arg1 their
                                                            // count, which FHandler reads.
                                                            Message msg = Message.obtain();
                                                            msg.what = 3;
                                                            msg.obj = failedList;
                                                            msg.arg1 = failedList.size();
                                                            showhandler.sendMessage(msg);
                                                        } else {
                                                            // File branch: no failure list is built, so FHandler
                                                            // removes every selected row.
                                                            for (int i = 0; i < selectList.size(); i++) {
                                                                File file = new File(selectList.get(i).getPath());
                                                                file.delete();
                                                            }
                                                            Message msg = Message.obtain();
                                                            msg.what = 3;
                                                            msg.obj = "AA";
                                                            showhandler.sendMessage(msg);
                                                        }
                                                    } else {
                                                        for (int i = 0; i < selectList.size(); i++) {
                                                            File file = new File(selectList.get(i).getPath());
                                                            file.delete();
                                                        }
                                                        Message msg = Message.obtain();
                                                        msg.what = 3;
                                                        msg.obj = "AA";
                                                        showhandler.sendMessage(msg);
                                                    }
                                                }
                                            }.start();

                                        }
                                    })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    }).show();
                }

            }
        });

    }

    /**
     * Called from the host on a back press. It returns true when the press is used here.
     */
    @Override
    public boolean onBackPressed() {
        // In selection mode a back press only clears the selection and removes the bar, and the
        // press is consumed.
        if (isShow) {
            selectList.clear();
            for (ItemBean temp : dataList) {
                temp.setChecked(false);
                temp.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
            return true;
        }

        // Outside selection mode the press goes to BackHandlerHelper, which handles child
        // fragments and returns whether it consumed the press.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Exports the geopoint table to a CSV in the app's files folder under Const.dBholdercsv, then
     * shares that CSV. It expects the database path and the file name as its two parameters.
     */
    public class viewDataGPSToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd3;

        /**
         * Shows a spinner for the length of the export.
         */
        @Override
        protected void onPreExecute() {
            pd3 = new ProgressDialog(getActivity());
            pd3.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置环形的形式
            pd3.setTitle(getString(R.string.refreshDialogTitle));
            pd3.setMessage(getString(R.string.refreshDialogDisc));
            pd3.setIcon(R.mipmap.ic_launcher);
            pd3.setIndeterminate(false);
            // Back can cancel the dialog, but a touch outside cannot.
            pd3.setCancelable(true);
            // 设置点击旁边dialog无法取消
            pd3.setCanceledOnTouchOutside(false);
            pd3.show();
        }

        /**
         * Runs on a worker thread: it opens the database, queries the table, writes the CSV
         * through ShareUtils and returns only the CSV file name.
         */
        @Override
        protected String doInBackground(String... para) {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

            SQLiteDatabase mDB;
            // openOrCreateDatabase creates an empty file if the path does not exist.
            mDB = SQLiteDatabase.openOrCreateDatabase(para[0], null);
            // Queries every column and every row of geopoint; the cursor goes to
            // ShareUtils.dbGPSToCSV.
            Cursor cursor = mDB.query("geopoint", null, null, null, null,
                    null, null);

            String csvFileNamePart = para[1];
            // The name must contain a dot; substring(0, -1) would throw otherwise.
            String csvFileNameTemp = csvFileNamePart.substring(0, csvFileNamePart.lastIndexOf("."));
            // A millisecond timestamp makes each export's name distinct. For example, "run_a.db"
            // becomes "run_a_" followed by the millis and ".csv".
            String csvFileName = csvFileNameTemp + "_" + System.currentTimeMillis() + ".csv";
            Logger.i(TAG, "CSV filename------" + csvFileName);
            // Folder under the app's internal files folder. onPostExecute rebuilds the same path
            // to find the file.
            String csv_folder_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            ShareUtils.dbGPSToCSV(MyApplication.get(), cursor, csv_folder_path, csvFileName);

            // The database is closed after ShareUtils has finished reading the cursor.
            if (mDB != null) {
                mDB.close();
            }

            //return the csv file name
            return csvFileName;
        }

        /**
         * Dismisses the spinner and shares the CSV if the fragment still has an activity.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd3 != null) {
                pd3.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }

            // Rebuilds the folder path from the activity's files folder, the same folder
            // doInBackground wrote into.
            String csv_folder_path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            String csvFilePath = csv_folder_path + result;
            Utils.shareFile(getActivity(), csvFilePath, getString(R.string.rb_share_gps_via_csv_str));

        }
    }

    /**
     * Same steps as viewDataGPSToCVSTask, but it exports the satellite table through
     * ShareUtils.dbSatelliteToCSV and shares with the satellite title.
     */
    public class viewDataSatelliteToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd3;

        @Override
        protected void onPreExecute() {
            pd3 = new ProgressDialog(getActivity());
            pd3.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置环形的形式
            pd3.setTitle(getString(R.string.refreshDialogTitle));
            pd3.setMessage(getString(R.string.refreshDialogDisc));
            pd3.setIcon(R.mipmap.ic_launcher);
            pd3.setIndeterminate(false);
            pd3.setCancelable(true);
            // 设置点击旁边dialog无法取消
            pd3.setCanceledOnTouchOutside(false);
            pd3.show();
        }

        @Override
        protected String doInBackground(String... para) {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

            SQLiteDatabase mDB;
            mDB = SQLiteDatabase.openOrCreateDatabase(para[0], null);
            // Reads every row of the satellite table from the same database file.
            Cursor cursor = mDB.query("satellite", null, null, null, null,
                    null, null);

            String csvFileNamePart = para[1];
            String csvFileNameTemp = csvFileNamePart.substring(0, csvFileNamePart.lastIndexOf("."));
            String csvFileName = csvFileNameTemp + "_" + System.currentTimeMillis() + ".csv";
            String csv_folder_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            // The satellite writer gets the same folder and naming scheme as the GPS export.
            ShareUtils.dbSatelliteToCSV(MyApplication.get(), cursor, csv_folder_path, csvFileName);

            if (mDB != null) {
                mDB.close();
            }

            //return the csv file name
            return csvFileName;
        }

        /**
         * Same cleanup and share as the GPS task, with the satellite caption.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd3 != null) {
                pd3.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }

            String csv_folder_path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            String csvFilePath = csv_folder_path + result;
            Utils.shareFile(getActivity(), csvFilePath, getString(R.string.rb_share_satellite_via_csv_str));

        }
    }

    /**
     * SAF counterpart of refreshListTask. It loads through getDataListNewSAF, and its handlers
     * treat each row path as a document URI, copying the document into internal storage when a
     * screen or export needs a file.
     */
    public class refreshListTask_SAF extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs the provider queries on a worker thread.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(final String... params) {
            final ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

            //To refresh
            getDataListNewSAF();

            return listItem;
        }

        /**
         * Attaches the adapter and the URI-based handlers once the load has returned.
         */
        @Override
        protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);

            // Replaces whichever adapter and listeners the File task may have set.
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(StoreListGPSFragment.this);
            //长按onItemLongClick
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isShow) {
                        return false;
                    } else {
                        isShow = true;
                        for (ItemBean temp : dataList) {
                            temp.setShow(true);
                        }
                        //自定义adapter类收到信息后，变化成功
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        cachelistview.setLongClickable(false);
                        return true;
                    }
                }
            });
            //点击
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 如果isShow为true，说明复选框可见，此时的点击事件应该是选中当前条目
                    if (isShow) {
                        ItemBean temp = dataList.get(position);
                        //条目是否勾选了
                        if (temp.isChecked()) {
                            temp.setChecked(false);
                        } else {
                            temp.setChecked(true);
                        }
                        //导致checkbox状态改变
                        adapter.notifyDataSetChanged();
                    } else {

                        // The display name comes from the provider. A null name ends the tap with
                        // no menu and no message.
                        String db_name = Utils.getFileNameFromUri(getActivity(), Uri.parse(dataList.get(position).getPath()));
                        // Returns without feedback when the provider gives no name.
                        if (db_name == null) {
                            return;
                        } else {
                            Logger.i(TAG, "file--------file------gaga--file name=====" + db_name);
                            // Same suffix check as the File branch: the text after the last dot,
                            // lowercased.
                            String houzhui = db_name.substring(db_name.lastIndexOf(".") + 1, db_name.length()).toLowerCase();

                            if (!(houzhui.equals("db"))) {
                                Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                            } else {
                                // Base name used as the menu title and prefilled in the rename
                                // dialog.
                                String nameAll = db_name.substring(0, db_name.lastIndexOf("."));
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));//标题
                                builder.setItems(getResources().getStringArray(R.array.ItemArrayInDataListStore), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position of the selected item
                                        if (which == 0) {

                                            // Position 0 copies the document to internal storage
                                            // on a worker thread, then opens the report on the UI
                                            // thread with the copy's path.
                                            new Thread() {
                                                @Override
                                                public void run() {

                                                    // Copies live in the app's files folder under
                                                    // Const.dBholdertemp, keyed by display name.
                                                    String dBPathinstoretemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                    File filedbtemptoDelete = new File(dBPathinstoretemp + db_name);
                                                    // Any earlier copy with the same name is deleted
                                                    // first, so the screen opens fresh content.
                                                    if (filedbtemptoDelete.exists()) {
                                                        filedbtemptoDelete.delete();
                                                    }
                                                    String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                    // The row path is parsed as a document URI and
                                                    // copied to the temp path.
                                                    Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathinstoretemptopush);

                                                    // The screen starts on the UI thread once the copy
                                                    // call has returned.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent it = new Intent(getActivity(), ViewReportGPS.class);
                                                            it.putExtra("db_from", "db_from_history");
                                                            it.putExtra("db_name", db_name);
                                                            it.putExtra("db_path", dBPathinstoretemp + db_name);
                                                            startActivity(it);
                                                        }
                                                    });

                                                }
                                            }.start();


                                        } else if (which == 1) {

                                            // Position 1 opens the map from the same temp copy.
                                            // When xml_bridge_map_param reads 0, it shows only the
                                            // toast.
                                            new Thread() {
                                                @Override
                                                public void run() {

                                                    String dBPathinstoretemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                    File filedbtemptoDelete = new File(dBPathinstoretemp + db_name);
                                                    if (filedbtemptoDelete.exists()) {
                                                        filedbtemptoDelete.delete();
                                                    }
                                                    String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                    Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathinstoretemptopush);
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // Checked on the UI thread after the copy, so the
                                                            // copy happens even when no map opens.
                                                            if ((Integer) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1) == 0) {

                                                                Toast.makeText(getActivity(), getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();

                                                            } else {

                                                                Intent mIntent = new Intent(getActivity(), TrackerActivity.class);
                                                                mIntent.putExtra("db_name", db_name);
                                                                mIntent.putExtra("db_path", dBPathinstoretemp + db_name);
                                                                mIntent.putExtra("map_open_type", 5);
                                                                startActivity(mIntent);
                                                            }

                                                        }
                                                    });
                                                }
                                            }.start();

                                        } else if (which == 2) {

                                            // Position 2 opens the data screen from the same temp
                                            // copy.
                                            new Thread() {
                                                @Override
                                                public void run() {

                                                    String dBPathinstoretemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                    File filedbtemptoDelete = new File(dBPathinstoretemp + db_name);
                                                    if (filedbtemptoDelete.exists()) {
                                                        filedbtemptoDelete.delete();
                                                    }
                                                    String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                    Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathinstoretemptopush);
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            Intent it = new Intent(getActivity(), ViewDataGPS.class);
                                                            it.putExtra("db_name", db_name);
                                                            it.putExtra("db_path", dBPathinstoretemp + db_name);
                                                            startActivity(it);

                                                        }
                                                    });

                                                }
                                            }.start();

                                        } else if (which == 3) {

                                            // Same use limit and share message as the File branch.
                                            // The copy happens only after the user confirms the
                                            // share.
                                            TrackManager.track(ConstTracker.function_StoreListGPSFragment_share_via_db, ConstTracker.tracker_Open);

                                            int vipSta_tem = Utils.get_ad_level(getActivity());
                                            int platformINT = Utils.get_ava_level(getActivity());
                                            // 使用次数达到平台上限后不再免费
                                            boolean ifCanUseCsv = true;
                                            if (platformINT != 0) {
                                                if (platformINT == 1) {
                                                    if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0) >= 15) {
                                                        ifCanUseCsv = false;
                                                    } else {
                                                        ifCanUseCsv = true;
                                                    }
                                                } else if (platformINT == 2) {
                                                    if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0) >= 3) {
                                                        ifCanUseCsv = false;
                                                    } else {
                                                        ifCanUseCsv = true;
                                                    }
                                                }
                                            }

                                            // Blocks under the same rule as the File branch and
                                            // uses pay code "135".
                                            if ((!ifCanUseCsv) && vipSta_tem != 0) {

                                                new AlertDialog.Builder(getContext())
                                                        .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                        .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                        .setIcon(android.R.drawable.ic_dialog_info)
                                                        .setPositiveButton(getString(R.string.str_vip),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        LoadPayOrCheckin.load(getActivity(), "135");
                                                                    }
                                                                })
                                                        .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                    }
                                                                })
                                                        .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                ShowAdRequestPage.load(getActivity());
                                                            }
                                                        }).show();
                                            } else {

                                                // Same share-tip rule as in the File branch.
                                                String share_tip;

                                                int ifOPenRewardAD = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                                int value_dealadmob;
                                                value_dealadmob = ifAllowAd.getValue(MyApplication.get());

                                                if ((value_dealadmob != 1) || (!ifPopAd_temp_P4) || (ifOPenRewardAD == 1)) {
                                                    share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                } else {

                                                    if (platformINT == 0) {
                                                        int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if ((hasSp != 1) && (hasSp != 2) && (hasSp != 3)) {
                                                            if (Utils.is_remove_ad(getActivity())) {
                                                                share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                            } else {
                                                                share_tip = getString(R.string.dialog_message_share_db_gps_ad_str);
                                                            }
                                                        } else {
                                                            share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                        }
                                                    } else {
                                                        if (Utils.is_remove_ad(getActivity())) {
                                                            share_tip = getString(R.string.dialog_message_share_db_gps_str);
                                                        } else {
                                                            share_tip = getString(R.string.dialog_message_share_db_gps_ad_str);
                                                        }
                                                    }
                                                }

                                                new AlertDialog.Builder(getContext())
                                                        .setTitle(getString(R.string.sharedbtitle))
                                                        .setMessage(share_tip)
                                                        .setIcon(android.R.drawable.ic_dialog_info)
                                                        .setPositiveButton(getString(R.string.dialog_confirm_btn_share),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {

                                                                        // The copy runs on a worker thread; the share and
                                                                        // the reward routing then run on the UI thread.
                                                                        new Thread() {
                                                                            @Override
                                                                            public void run() {
                                                                                Logger.i(TAG, "start");
                                                                                String dBPathinstoretemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                                                File filedbtemptoDelete = new File(dBPathinstoretemp + db_name);
                                                                                if (filedbtemptoDelete.exists()) {
                                                                                    filedbtemptoDelete.delete();
                                                                                }
                                                                                String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                                Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathinstoretemptopush);
                                                                                Logger.i(TAG, "end");

                                                                                getActivity().runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {

                                                                                        // Reads key33 after the copy, so the branch follows
                                                                                        // its value at that moment.
                                                                                        int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                                        if ((hasSp == 1) || (hasSp == 2) || (hasSp == 3)) {
                                                                                            // Shares the internal copy, not the document URI.
                                                                                            Utils.shareFile(getActivity(), dBPathinstoretemptopush, getString(R.string.sharedbtitle));
                                                                                            ToolsServer.addUseCount(getContext(), "key0012");
                                                                                        } else {
                                                                                            int ifOPenRewardAD = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                                            if (ifOPenRewardAD == 0) {
                                                                                                if ((isShowAd.isReWardAdInMenu(getActivity())) && ifPopAd_temp_P4) {

                                                                                                    AdRewardBack adrw = new AdRewardBack(getActivity(), 2, 6);
                                                                                                    adrw.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                                        @Override
                                                                                                        public void onReward(int number, boolean ifSuccess) {
                                                                                                            if (number == 2) {
                                                                                                                if (ifSuccess) {
                                                                                                                    Utils.shareFile(getActivity(), dBPathinstoretemptopush, getString(R.string.sharedbtitle));
                                                                                                                    ToolsServer.addUseCount(getContext(), "key0012");
                                                                                                                } else {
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
                                                                                                    adrw.loadAd(getString(R.string.toast_watch_ad_30s_str));

                                                                                                } else {
                                                                                                    Utils.shareFile(getActivity(), dBPathinstoretemptopush, getString(R.string.sharedbtitle));
                                                                                                    ToolsServer.addUseCount(getContext(), "key0012");
                                                                                                }
                                                                                            } else if (ifOPenRewardAD == 1) {
                                                                                                Utils.shareFile(getActivity(), dBPathinstoretemptopush, getString(R.string.sharedbtitle));
                                                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                                                            }
                                                                                        }

                                                                                    }
                                                                                });

                                                                            }

                                                                        }.start();

                                                                    }
                                                                })
                                                        .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                    }
                                                                }).show();
                                            }
                                        } else if (which == 4) {

                                            // Position 4 in the SAF branch uses the same dialog
                                            // and rules, but each export runs on the internal
                                            // copy.
                                            int vipSta_tem = Utils.get_ad_level(getActivity());
                                            View shareDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogsharedatagpscsv, null);
                                            RadioButton rb_share_gps_via_csv = (RadioButton) shareDialogView.findViewById(R.id.rb_share_gps_via_csv);
                                            RadioButton rb_share_satellite_via_csv = (RadioButton) shareDialogView.findViewById(R.id.rb_share_satellite_via_csv);
                                            TextView tv_share_ad_dialog = (TextView) shareDialogView.findViewById(R.id.tv_share_ad_dialog);

                                            int ifOPenRewardAD = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                            int value_dealadmob;
                                            value_dealadmob = ifAllowAd.getValue(MyApplication.get());

                                            // Same visibility rule for the ad note as in the File
                                            // branch.
                                            if ((value_dealadmob != 1) || (!ifPopAd_temp_P4) || (ifOPenRewardAD == 1)) {
                                                tv_share_ad_dialog.setVisibility(View.GONE);
                                            } else {

                                                if (Utils.get_ava_level(getActivity()) == 0) {
                                                    int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if ((hasSp != 1) && (hasSp != 2) && (hasSp != 3)) {
                                                        if (Utils.is_remove_ad(getActivity())) {
                                                            tv_share_ad_dialog.setVisibility(View.GONE);
                                                        } else {
                                                            tv_share_ad_dialog.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        tv_share_ad_dialog.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    if (Utils.is_remove_ad(getActivity())) {
                                                        tv_share_ad_dialog.setVisibility(View.GONE);
                                                    } else {
                                                        tv_share_ad_dialog.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }

                                            androidx.appcompat.app.AlertDialog.Builder shareBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());// 创建构建器
                                            shareBuilder.setTitle(getString(R.string.dialog_popup_select_share_mothod))
                                                    .setIcon(android.R.drawable.ic_menu_share);// 设置图标

                                            shareBuilder.setView(shareDialogView);

                                            shareBuilder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // GPS CSV export from the copy, with counter
                                                    // key0013.
                                                    if (rb_share_gps_via_csv.isChecked()) {

                                                        TrackManager.track(ConstTracker.function_StoreListGPSFragment_share_gps_via_csv, ConstTracker.tracker_Open);

                                                        int platformINT = Utils.get_ava_level(getActivity());
                                                        boolean if_can_free_use = true;
                                                        if (platformINT != 0) {
                                                            if (platformINT == 1) {
                                                                if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0) >= 15) {
                                                                    if_can_free_use = false;
                                                                } else {
                                                                    if_can_free_use = true;
                                                                }
                                                            } else if (platformINT == 2) {
                                                                if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0) >= 3) {
                                                                    if_can_free_use = false;
                                                                } else {
                                                                    if_can_free_use = true;
                                                                }
                                                            }
                                                        }

                                                        // Allowed when still free or when the ad level is 0.
                                                        if (if_can_free_use || vipSta_tem == 0) {

                                                            // Here the copy runs inside the button handler,
                                                            // before any reward routing, and is made again on
                                                            // each export.
                                                            String dBPathinstoretemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                            File filedbtemptoDelete = new File(dBPathinstoretemp + db_name);
                                                            if (filedbtemptoDelete.exists()) {
                                                                filedbtemptoDelete.delete();
                                                            }
                                                            String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                            Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathinstoretemptopush);

                                                            // The handler already runs on the UI thread, and
                                                            // runOnUiThread runs the block at once in that case.
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                    if ((hasSp == 1) || (hasSp == 2) || (hasSp == 3)) {
                                                                        String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                        // The CSV task opens the internal copy and uses the
                                                                        // display name for the CSV name.
                                                                        new viewDataGPSToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                        //点击后计数 to php
                                                                        ToolsServer.addUseCount(getContext(), "key0013");
                                                                    } else {
                                                                        int ifOPenRewardAD = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                        if (ifOPenRewardAD == 0) {
                                                                            if ((isShowAd.isReWardAdInMenu(getActivity())) && ifPopAd_temp_P4) {

                                                                                AdRewardBack adrw = new AdRewardBack(getActivity(), 2, 6);
                                                                                adrw.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                    @Override
                                                                                    public void onReward(int number, boolean ifSuccess) {
                                                                                        if (number == 2) {
                                                                                            if (ifSuccess) {
                                                                                                String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                                                new viewDataGPSToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                                                //点击后计数 to php
                                                                                                ToolsServer.addUseCount(getContext(), "key0013");
                                                                                            } else {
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
                                                                                adrw.loadAd(getString(R.string.toast_watch_ad_30s_str));

                                                                            } else {
                                                                                String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                                new viewDataGPSToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                                //点击后计数 to php
                                                                                ToolsServer.addUseCount(getContext(), "key0013");
                                                                            }
                                                                        } else if (ifOPenRewardAD == 1) {
                                                                            String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                            new viewDataGPSToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                            //点击后计数 to php
                                                                            ToolsServer.addUseCount(getContext(), "key0013");
                                                                        }
                                                                    }
                                                                }
                                                            });

                                                        } else {

                                                            new AlertDialog.Builder(getContext())
                                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                                    .setPositiveButton(getString(R.string.str_vip),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                    LoadPayOrCheckin.load(getActivity(), "136");
                                                                                }
                                                                            })
                                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                }
                                                                            })
                                                                    .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            ShowAdRequestPage.load(getActivity());
                                                                        }
                                                                    }).show();

                                                        }

                                                    } else if (rb_share_satellite_via_csv.isChecked()) {

                                                        // Satellite export from the copy, counter key0014,
                                                        // pay code "137".
                                                        TrackManager.track(ConstTracker.function_StoreListGPSFragment_share_satellite_via_csv, ConstTracker.tracker_Open);

                                                        int platformINT = Utils.get_ava_level(getActivity());
                                                        boolean if_can_free_use = true;
                                                        if (platformINT != 0) {
                                                            if (platformINT == 1) {
                                                                if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0) >= 15) {
                                                                    if_can_free_use = false;
                                                                } else {
                                                                    if_can_free_use = true;
                                                                }
                                                            } else if (platformINT == 2) {
                                                                if ((Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0) >= 3) {
                                                                    if_can_free_use = false;
                                                                } else {
                                                                    if_can_free_use = true;
                                                                }
                                                            }
                                                        }

                                                        // Same allow rule as the GPS export.
                                                        if (if_can_free_use || vipSta_tem == 0) {

                                                            String dBPathinstoretemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                            File filedbtemptoDelete = new File(dBPathinstoretemp + db_name);
                                                            if (filedbtemptoDelete.exists()) {
                                                                filedbtemptoDelete.delete();
                                                            }
                                                            String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                            Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathinstoretemptopush);

                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    int hasSp = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                    if ((hasSp == 1) || (hasSp == 2) || (hasSp == 3)) {
                                                                        String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                        // The satellite task reads the copy's satellite
                                                                        // table.
                                                                        new viewDataSatelliteToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                        //点击后计数 to php
                                                                        ToolsServer.addUseCount(getContext(), "key0014");
                                                                    } else {
                                                                        int ifOPenRewardAD = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                        if (ifOPenRewardAD == 0) {
                                                                            if ((isShowAd.isReWardAdInMenu(getActivity())) && ifPopAd_temp_P4) {

                                                                                AdRewardBack adrw = new AdRewardBack(getActivity(), 2, 6);
                                                                                adrw.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                    @Override
                                                                                    public void onReward(int number, boolean ifSuccess) {
                                                                                        if (number == 2) {
                                                                                            if (ifSuccess) {
                                                                                                String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                                                new viewDataSatelliteToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                                                //点击后计数 to php
                                                                                                ToolsServer.addUseCount(getContext(), "key0014");
                                                                                            } else {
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
                                                                                adrw.loadAd(getString(R.string.toast_watch_ad_30s_str));

                                                                            } else {
                                                                                String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                                new viewDataSatelliteToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                                //点击后计数 to php
                                                                                ToolsServer.addUseCount(getContext(), "key0014");
                                                                            }
                                                                        } else if (ifOPenRewardAD == 1) {
                                                                            String dBPathinstoretemptopush = dBPathinstoretemp + db_name;
                                                                            new viewDataSatelliteToCVSTask().execute(dBPathinstoretemptopush, db_name);
                                                                            //点击后计数 to php
                                                                            ToolsServer.addUseCount(getContext(), "key0014");
                                                                        }
                                                                    }

                                                                }
                                                            });

                                                        } else {

                                                            new AlertDialog.Builder(getContext())
                                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                                    .setPositiveButton(getString(R.string.str_vip),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                    LoadPayOrCheckin.load(getActivity(), "137");
                                                                                }
                                                                            })
                                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                }
                                                                            })
                                                                    .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            ShowAdRequestPage.load(getActivity());
                                                                        }
                                                                    }).show();

                                                        }
                                                    }

                                                }
                                            });
                                            shareBuilder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            shareBuilder.create().show();


                                        } else if (which == 5) {

                                            // Position 5 renames the document through the
                                            // provider, with the same field rules as the File
                                            // branch.
                                            TrackManager.track(ConstTracker.function_GPS_StoreListGPSFragment_rename, ConstTracker.tracker_Open);

                                            View dialogView = null;
                                            dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);

                                            ed_dialogrename_timer = (EditText) dialogView.findViewById(R.id.ET_dialogrename_timer);
                                            et_dialogrename_operator = (EditText) dialogView.findViewById(R.id.ET_dialogrename_operator);
                                            et_dialogrename_city = (EditText) dialogView.findViewById(R.id.ET_dialogrename_city);
                                            et_dialogrename_loc = (EditText) dialogView.findViewById(R.id.ET_dialogrename_loc);
                                            et_dialogrename_comment = (EditText) dialogView.findViewById(R.id.ET_dialogrename_comment);

                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());// 创建构建器
                                            builder.setTitle(getString(R.string.dialog_title_rename_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info);// 设置图标

                                            builder.setView(dialogView);

                                            // Prefills the base name and selects it.
                                            ed_dialogrename_timer.setText(nameAll);
                                            ed_dialogrename_timer.selectAll();

                                            builder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Fields are trimmed before they are joined.
                                                    String file_timer = ed_dialogrename_timer.getText()
                                                            .toString().trim();
                                                    String file_operator = et_dialogrename_operator.getText()
                                                            .toString().trim();
                                                    String file_city = et_dialogrename_city.getText()
                                                            .toString().trim();
                                                    String file_loc = et_dialogrename_loc.getText()
                                                            .toString().trim();
                                                    String file_comment = et_dialogrename_comment.getText()
                                                            .toString().trim();

                                                    // Non-empty parts get a leading underscore. For
                                                    // example, timer "run", loc "B" and comment "c" give
                                                    // "run_B_c.db".
                                                    if (!(file_operator.equals(""))) {
                                                        file_operator = "_" + file_operator;
                                                    }

                                                    if (!(file_city.equals(""))) {
                                                        file_city = "_" + file_city;
                                                    }

                                                    if (!(file_loc.equals(""))) {
                                                        file_loc = "_" + file_loc;
                                                    }

                                                    if (!(file_comment.equals(""))) {
                                                        file_comment = "_" + file_comment;
                                                    }

                                                    // The rename goes through the provider by document
                                                    // URI. The new display name follows the same pattern
                                                    // as the File branch. A missing document is only
                                                    // logged, with no success toast, and the list is
                                                    // still reloaded.
                                                    Uri mDocumentUri = Uri.parse(dataList.get(position).getPath());
                                                    // renameDocument throws FileNotFoundException for a
                                                    // document it cannot find.
                                                    try {
                                                        DocumentsContract.renameDocument(getActivity().getContentResolver(), mDocumentUri, file_timer + file_operator + file_city + file_loc + file_comment + ".db");
                                                        // The toast appears only when renameDocument
                                                        // returned without throwing.
                                                        Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();

                                                    }

                                                    // Empties the list so the reload fills it from
                                                    // scratch.
                                                    dataList.clear();
                                                    // Reloads with the SAF task, which also attaches its
                                                    // own handlers again.
                                                    new refreshListTask_SAF().execute("");

                                                }
                                            });
                                            builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            builder.create().show();


                                        } else if (which == 6) {

                                            // Position 6 deletes the document through the provider
                                            // after a confirmation dialog.
                                            TrackManager.track(ConstTracker.function_GPS_StoreListGPSFragment_delete, ConstTracker.tracker_Open);

                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                    .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_ok),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {

                                                                    // The delete runs on a worker thread. Only a
                                                                    // successful delete sends message 2, so a failure
                                                                    // leaves the row in place and shows a toast.
                                                                    new Thread() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                Uri mDocumentUri = Uri.parse(dataList.get(position).getPath());
                                                                                // deleteDocument throws FileNotFoundException when
                                                                                // the provider cannot find the document.
                                                                                DocumentsContract.deleteDocument(getActivity().getContentResolver(), mDocumentUri);

                                                                                // Reached only after a successful delete; FHandler
                                                                                // removes the row at the tapped position.
                                                                                Message msg = Message.obtain();
                                                                                msg.what = 2;
                                                                                msg.arg1 = position;
                                                                                msg.obj = "AA";
                                                                                showhandler.sendMessage(msg);
                                                                            } catch (FileNotFoundException e) {
                                                                                // The failure toast is shown on the UI thread, since
                                                                                // this runs on the worker.
                                                                                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getActivity().getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show());
                                                                            }
                                                                        }
                                                                    }.start();

                                                                }
                                                            })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            }).show();

                                        }
                                        // Closes the action menu after any choice in the SAF
                                        // branch.
                                        dialog.dismiss();
                                    }
                                });
                                // Shows the action menu titled with the base name.
                                builder.show();
                            }

                        }


                    }
                }
            });
        }
    }

}

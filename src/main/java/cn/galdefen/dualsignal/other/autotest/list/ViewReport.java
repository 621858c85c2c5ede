/*
 * Activity that opens a test-result SQLite file read-only and shows a summary of it. The file's
 * path and display name come from intent extras. The "reportdesc" table gives the start and end
 * times, and the "report" table gives the case rows, whose result column is 1 for pass, 0 for fail
 * and -1 for done without result. The summary TextViews are filled once in onCreate. The case list
 * is rebuilt by refreshListTask whenever a filter radio button is clicked and on every onResume.
 * All of these read through the single db handle, which is opened in onCreate and closed in
 * onDestroy.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看测试结果的Activity
 */
public class ViewReport extends AppCompatActivity {
    private static final String TAG = "ViewReport";
    private String dBPath;// DB路径
    /**
     * Also shown as the report name, with everything from its last dot on removed.
     */
    private String DATABASENAME;// DB名
    private SQLiteDatabase db;
    private CaseResultAdapter adapter;// 用例结果显示适配器
    private ListView datalistview;// 用例结果显示ListView对象
    /**
     * Map key whose value is a drawable resource id written as a string, bound to the row's result
     * ImageView.
     */
    public static final String DB_RESULT_IV = "iv_result";
    /** 用于显示测试时间、持续时间 */
    private TextView test_time_info_tv;
    /** 用于显示测试结果 */
    private TextView test_result_info_tv;
    /** 用于描述结果，所有结果的描述 */
    private RadioButton rb_result_all;
    /** 用于描述结果，失败的描述 */
    private RadioButton rb_result_fail;
    /** 用于描述结果，成功的描述 */
    private RadioButton rb_result_pass;
    /** 用于描述结果，完成的描述 */
    private RadioButton rb_result_done;

    private TextView emptyView;
    /**
     * Filter keys passed to refreshListTask; each one selects which result code is queried.
     */
    public static String TASK_RESULT_ALL = "task_result_all";
    public static String TASK_RESULT_FAIL = "task_result_fail";
    public static String TASK_RESULT_PASS = "task_result_pass";
    public static String TASK_RESULT_DONE = "task_result_done";
    private MyApplication myApp;
    private ViewGroup mExpressContainer;
    private ShowFeedSelfHAd mShowFeedSelfHAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewreport_autotest);
        TrackManager.track(ConstTracker.page_autotest_ViewReport,ConstTracker.tracker_Enter);
        datalistview = (ListView) findViewById(R.id.datalist);
        emptyView = (TextView) findViewById(R.id.noListData_datalist);
        // Also shown when the task returns an empty list after a query error.
        datalistview.setEmptyView(emptyView);

        Intent intent = getIntent();
        dBPath = intent.getStringExtra("db_path");
        DATABASENAME = intent.getStringExtra("db_name");
        test_time_info_tv = (TextView) findViewById(R.id.test_time_info_tv);
        test_result_info_tv = (TextView) findViewById(R.id.test_result_info_tv);
        rb_result_all = (RadioButton) findViewById(R.id.rb_result_all);
        rb_result_fail = (RadioButton) findViewById(R.id.rb_result_fail);
        rb_result_pass = (RadioButton) findViewById(R.id.rb_result_pass);
        rb_result_done = (RadioButton) findViewById(R.id.rb_result_done);

        myApp = (MyApplication) this.getApplication();

        // Checking "all" here makes the onResume that follows onCreate load the full case list.
        rb_result_all.setChecked(true);

        // 打开数据库
        int flags = SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
        // Read-only open; NO_LOCALIZED_COLLATORS skips setting up locale collators, so no
        // android_metadata table is needed in the file.
        db = SQLiteDatabase.openDatabase(dBPath, null, flags);

        // Both run synchronously on the UI thread and need db to be open already.
        getTestTime();
        getTestCaseResult();

        rb_result_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new task is built on every click because an AsyncTask instance can execute
                // only once.
                new refreshListTask().execute(TASK_RESULT_ALL);
            }
        });

        rb_result_fail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new refreshListTask().execute(TASK_RESULT_FAIL);
            }
        });

        rb_result_pass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new refreshListTask().execute(TASK_RESULT_PASS);
            }
        });

        rb_result_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new refreshListTask().execute(TASK_RESULT_DONE);
            }
        });

        // The interstitial is shown only when both the OldCodeReNormal and isShowAd checks pass.
        if (OldCodeReNormal.ifPopAd(2)) {
            if (isShowAd.isInsertAd(this, 1800000, 0, "xml_Key_Insert_1_time", "xml_Key_Insert_1_time_temp", "xml_Key_Insert_1_counts")) {
                ShowInsertAd.showInsertVideoStatic(this, 47, null);
            }
        }

        mExpressContainer = findViewById(R.id.express_container);
        // The feed ad is created once per activity instance and stopped in onDestroy.
        if (mShowFeedSelfHAd == null) {
            Logger.i(TAG, "执行广告新建");
            mShowFeedSelfHAd = new ShowFeedSelfHAd(this, mExpressContainer, 45, true);
            mShowFeedSelfHAd.start();
        }
    }

    /**
     * 获得用例测试结果的总用例数、成功用例数、失败用例数 存放在 report表中
     */
    private void getTestCaseResult() {
        int caseSum = 0;// 总用例数
        int caseSucessSum = 0;// 成功用例数
        int caseFailSum = 0;// 失败用例数
        int caseDoneNoResult = 0;// 完成但无结果的用例数

        try {
            Cursor cursor = db.query("report", null, null, null, null, null, null);
            // An empty report table leaves every count at 0, and the pass rate stays "0%".
            if (cursor.getCount() > 0) {
                caseSum = cursor.getCount();
                // 测试结果为完成
                Cursor cursor_done = db.query("report", null, "result=?", new String[]{String.valueOf(-1)},
                        null, null, null);
                if (cursor_done.getCount() > 0) {
                    caseDoneNoResult = cursor_done.getCount();
                }
                cursor_done.close();

                // 测试结果成功
                Cursor cursor_sucess = db.query("report", null, "result=?", new String[]{String.valueOf(1)}, null, null, null);
                if (cursor_sucess.getCount() > 0) {
                    caseSucessSum = cursor_sucess.getCount();
                }
                cursor_sucess.close();

                // 测试结果失败
                Cursor cursor_fail = db.query("report", null, "result=?", new String[]{String.valueOf(0)}, null, null, null);
                if (cursor_fail.getCount() > 0) {
                    caseFailSum = cursor_fail.getCount();
                }
                cursor_fail.close();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every row that is not a failure counts toward the rate, including done (-1) rows. For
        // example, 10 rows with 2 fails, 3 done and 5 passes give Utils.getPercent(8, 10).
        String caseSucessRatio = "0%";
        if (caseSum != 0) {
            caseSucessRatio = Utils.getPercent(caseSum - caseFailSum, caseSum);
        }

        test_result_info_tv.setText(getString(R.string.execution_case) + caseSum + "\n" + getString(R.string.result_done_2) + caseDoneNoResult +
                "\n" + getString(R.string.result_pass_2) + caseSucessSum + "\n" + getString(R.string.result_fail_2) + caseFailSum
                + "\n" + getString(R.string.pass_rate) + caseSucessRatio);

    }

    /**
     * 获得用例测试的开始时间、结束时间 用例次数
     */
    private void getTestTime() {

        // 初始化
        String eTime = null;
        String sTime = null;
        String eTime_str = null;
        String sTime_str = null;
        String testTime_str = null;
        String testName = null;
        int caseTimes = 1;

        // 从reportdesc表中获得
        try {
            // 从最后一条往前遍历，读取开始时间和结束时间
            Cursor cursor_reportdesc = db.query("reportdesc", null, null, null, null, null, null);
            // The loop walks from the last row back to the first and overwrites both values each
            // time, so the first row's times are the ones kept. With no rows, moveToLast fails,
            // the cursor is already before the first row, and the loop never runs.
            cursor_reportdesc.moveToLast();
            while (!cursor_reportdesc.isBeforeFirst()) {
                sTime = cursor_reportdesc.getString(cursor_reportdesc.getColumnIndexOrThrow("starttime"));
                eTime = cursor_reportdesc.getString(cursor_reportdesc.getColumnIndexOrThrow("endtime"));
                Logger.i(TAG, "sTime---" + sTime);
                Logger.i(TAG, "eTime---" + eTime);
                cursor_reportdesc.moveToPrevious();
            }
            cursor_reportdesc.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers both a missing reportdesc row and a null endtime column by taking the time of the
        // last report row instead.
        if (eTime == null) {
            try {
                // 没有结束时间时，取report表最后一条测试的时间
                Cursor cursor_report = db.query("report", null, null, null, null, null, null);
                if (cursor_report.getCount() > 0) {
                    cursor_report.moveToLast();
                    eTime = cursor_report.getString(cursor_report.getColumnIndexOrThrow("time"));
                }
                cursor_report.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 转换时间格式
        if (sTime != null) {
            // Times are stored as decimal long strings and parsed here before formatting.
            sTime_str = Utils.formatUTC(Long.parseLong(sTime), null);
        }

        if (eTime != null) {
            eTime_str = Utils.formatUTC(Long.parseLong(eTime), null);
        }

        // 计算持续时间格式
        if ((sTime != null) && (eTime != null)) {
            // The duration is found only when both ends are known.
            testTime_str = Utils.getTimerdiff(this, Long.parseLong(eTime) - Long.parseLong(sTime));
        }

        try {
            Cursor cursor = db.query("report", null, null, null, null, null, null);
            // The loop count is the number of rows sharing the first row's caseName. For example,
            // rows A, B, A, B, A give 3; an empty table keeps the default of 1.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                testName = cursor.getString(cursor.getColumnIndexOrThrow("caseName"));
            }
            if (testName != null) {
                Cursor cursor_Times = db.query("report", null, "caseName=?", new String[]{testName}, null, null, null);
                if (cursor_Times.getCount() > 0) {
                    caseTimes = cursor_Times.getCount();
                }
                cursor_Times.close();
            }
            cursor.close();

            // A name with no dot makes lastIndexOf return -1, so substring throws; the catch below
            // then leaves this TextView unset.
            test_time_info_tv.setText(getString(R.string.report_name_str) + DATABASENAME.substring(0, DATABASENAME.lastIndexOf(".")) + "\n"
                    + getString(R.string.start_time_str) + sTime_str + " - " + eTime_str + "\n" + getString(R.string.duration_str)
                    + testTime_str + "\n" + getString(R.string.test_loop) + caseTimes + getString(R.string.time_run_str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "eTime---" + eTime);

    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_autotest_ViewReport,ConstTracker.tracker_Exit);
        // Closes the handle opened in onCreate that the summary methods and refreshListTask share.
        if (db != null) {
            db.close();
        }
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reruns the query for whichever filter is checked, so the list is refreshed each time the
        // activity comes back to the front.
        if (rb_result_all.isChecked()) {
            new refreshListTask().execute(TASK_RESULT_ALL);
        } else if (rb_result_fail.isChecked()) {
            new refreshListTask().execute(TASK_RESULT_FAIL);
        } else if (rb_result_pass.isChecked()) {
            new refreshListTask().execute(TASK_RESULT_PASS);
        } else if (rb_result_done.isChecked()) {
            new refreshListTask().execute(TASK_RESULT_DONE);
        }
        super.onResume();
    }


    /**
     * Queries the shared db on a background thread and turns each report row into a map with keys
     * id, caseName, time, result and DB_RESULT_IV. onPostExecute then builds a fresh adapter from
     * that list on the UI thread.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        // 参数
        String filter = "";

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... filters) {

            // Only the first argument is read.
            filter = filters[0];
            ArrayList<HashMap<String, String>> reportarr = new ArrayList<>();
            try {
                Cursor cursor = null;
                if (filter.equals(TASK_RESULT_ALL)) {// 所有用例
                    cursor = db.query("report", null, null, null, null, null, null);
                } else if (filter.equals(TASK_RESULT_PASS)) {// 成功用例
                    cursor = db.query("report", null, "result=?", new String[]{String.valueOf(1)}, null, null, null);
                } else if (filter.equals(TASK_RESULT_FAIL)) {// 失败用例
                    cursor = db.query("report", null, "result=?", new String[]{String.valueOf(0)}, null, null, null);
                } else if (filter.equals(TASK_RESULT_DONE)) {// 完成无结果用例
                    cursor = db.query("report", null, "result=?", new String[]{String.valueOf(-1)}, null, null, null);
                }

                // A filter matching none of the four keys leaves cursor null; the exception this
                // raises is caught, and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    String casename = cursor.getString(cursor.getColumnIndexOrThrow("caseName"));
                    // The time column is read as a long and formatted with the pattern HH:mm:ss.
                    String time = Utils.formatUTC(cursor.getLong(cursor.getColumnIndexOrThrow("time")), "HH:mm:ss");
                    int result = cursor.getInt(cursor.getColumnIndexOrThrow("result"));
                    HashMap<String, String> row = new HashMap<>();
                    row.put("id", id);
                    row.put("caseName", casename);
                    row.put("time", time);
                    // Done and pass rows share the result_ok icon; any other code leaves the
                    // result and icon keys out of the map.
                    if (result == -1) {
                        row.put("result", getString(R.string.result_done));
                        row.put(DB_RESULT_IV, String.valueOf(R.drawable.result_ok));
                    } else if (result == 1) {
                        row.put("result", getString(R.string.result_pass));
                        row.put(DB_RESULT_IV, String.valueOf(R.drawable.result_ok));
                    } else if (result == 0) {
                        row.put("result", getString(R.string.result_fail));
                        row.put(DB_RESULT_IV, String.valueOf(R.drawable.result_fail));
                    }
                    reportarr.add(row);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After an error, the rows collected before it are still returned.
            return reportarr;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);

            // The key and view-id arrays pair up by position; for example, DB_RESULT_IV goes to
            // iv_result_listview and "time" to time_listview.
            adapter = new CaseResultAdapter(ViewReport.this, result, R.layout.item_listview_caseresult, new String[]{"id",
                    "caseName", DB_RESULT_IV, "result", "time"}, new int[]{R.id.id_listview, R.id.casename_listview,
                    R.id.iv_result_listview, R.id.caseresult_listview, R.id.time_listview});

            datalistview.setAdapter(adapter);
            datalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                }
            });

            adapter.notifyDataSetChanged();
        }
    }

}

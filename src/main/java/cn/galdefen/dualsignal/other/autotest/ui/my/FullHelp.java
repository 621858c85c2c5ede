/*
 * Shows one of three help pages chosen by an int intent extra: a menu of ten action rows, a
 * settings guide, or a usage guide list. onCreate reads the extra, tracks entry, sets the title
 * and inflates the page through showLayout. It may also show an interstitial video on pages 1 and
 * 3, and it starts a feed ad. showLayout wires the page's views: each row on page 1 opens
 * ActionHelp with its action id, and page 3 fills a RecyclerView. onDestroy stops the ad and
 * tracks the matching exit event.
 */
package cn.galdefen.dualsignal.other.autotest.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.other.autotest.list.DataItemHelp;
import cn.galdefen.dualsignal.other.autotest.list.MyAdapterHelp;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class FullHelp extends AppCompatActivity {

    private static final String TAG = "FullHelp";

    private TextView title;
    private ImageView back_iv;
    private FrameLayout main_container;
    /**
     * Page id from 1 to 3, defaulting to 1 when there is no intent or extra. Any other value shows
     * no page content and tracks no events, though the feed ad still starts.
     */
    private int fullhelp_id = 1;

    private ViewGroup mExpressContainer;
    /**
     * Null until onCreate reaches the ad setup at its end; onDestroy checks for that.
     */
    private ShowFeedSelfHAd mShowFeedSelfHAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullhelp);

        title = findViewById(R.id.title);

        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Runs before the branch below reads fullhelp_id. The main_container lookup after it is
        // still in time, because showLayout is only called from that branch.
        getExtraInfo();

        main_container = findViewById(R.id.main_container);

        // Page 1 is the action menu; page 2 below, the settings guide, gets no interstitial.
        if (fullhelp_id == 1) {
            TrackManager.track(ConstTracker.page_FullHelp_page1, ConstTracker.tracker_Enter);
            title.setText(FullHelp.this.getString(R.string.menu_top_title_1_str));
            showLayout(R.layout.fragment_main_sub1);

            // isInsertAd only runs when ifPopAd(2) is true, because && short-circuits; 1000*60*5
            // evaluates to 300000.
            if ((OldCodeReNormal.ifPopAd(2) && isShowAd.isInsertAd(this, 1000*60*5, 0, "xml_Key_Help_Insert_1_time", "xml_Key_Help_Insert_1_time_temp", "xml_Key_Help_Insert_1_counts"))) {
                ShowInsertAd.showInsertVideoStatic(FullHelp.this, 91, null);
            }

        } else if (fullhelp_id == 2) {
            TrackManager.track(ConstTracker.page_FullHelp_page2, ConstTracker.tracker_Enter);
            title.setText(FullHelp.this.getString(R.string.dialog_title_guide_setting_str));
            showLayout(R.layout.fragment_main_sub2);
        } else if (fullhelp_id == 3) {
            TrackManager.track(ConstTracker.page_FullHelp_page3, ConstTracker.tracker_Enter);
            title.setText(FullHelp.this.getString(R.string.dialog_title_guide_use_str));
            showLayout(R.layout.fragment_main_sub3_02);

            // Passes the same three keys and the same number 91 as the page-1 branch, so pages 1
            // and 3 call isInsertAd and showInsertVideoStatic with identical arguments.
            if ((OldCodeReNormal.ifPopAd(2) && isShowAd.isInsertAd(this, 1000*60*5, 0, "xml_Key_Help_Insert_1_time", "xml_Key_Help_Insert_1_time_temp", "xml_Key_Help_Insert_1_counts"))) {
                ShowInsertAd.showInsertVideoStatic(FullHelp.this, 91, null);
            }

        }

        mExpressContainer = findViewById(R.id.express_container);
        // The number 92 and the flag true are passed through to ShowFeedSelfHAd. start() runs once
        // here, and stop() runs in onDestroy.
        mShowFeedSelfHAd = new ShowFeedSelfHAd(this, mExpressContainer, 92, true);
        mShowFeedSelfHAd.start();
    }

    /**
     * getIntExtra falls back to 1 when "full_help_key" is absent, and a null intent keeps the
     * field default of 1.
     */
    private void getExtraInfo() {

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        fullhelp_id = intent.getIntExtra("full_help_key", 1);

    }

    /**
     * Replaces the container's content, then adds page-specific behaviour by comparing layoutId
     * with the two layouts that need it; fragment_main_sub2 gets no extra wiring.
     */
    private void showLayout(int layoutId) {
        main_container.removeAllViews();
        View layout= LayoutInflater.from(this).inflate(layoutId,main_container,false);
        main_container.addView(layout);

        // Rows map to action ids 1 to 10, matching the branches in ActionHelp.onCreate: tap 1,
        // swipe 2, long press 3, double click 4, back 5, home 6, recent 7, notification 8, input
        // 9, assert 10.
        if(layoutId==R.layout.fragment_main_sub1) {
            LinearLayout ll_tap = layout.findViewById(R.id.ll_tap);
            LinearLayout ll_swipe = layout.findViewById(R.id.ll_swipe);
            LinearLayout ll_longpress = layout.findViewById(R.id.ll_longpress);
            LinearLayout ll_doubleclick = layout.findViewById(R.id.ll_doubleclick);

            LinearLayout ll_back = layout.findViewById(R.id.ll_back);
            LinearLayout ll_home = layout.findViewById(R.id.ll_home);
            LinearLayout ll_recent = layout.findViewById(R.id.ll_recent);
            LinearLayout ll_notification = layout.findViewById(R.id.ll_notification);
            LinearLayout ll_input = layout.findViewById(R.id.ll_input);
            LinearLayout ll_assert = layout.findViewById(R.id.ll_assert);

            ll_tap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row builds a fresh Intent carrying the "action_help_key" extra that
                    // ActionHelp.getExtraInfo reads. An id there outside 1 to 10 would leave that
                    // page empty.
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 1);
                    // setFlags replaces any flags on the new intent, leaving
                    // FLAG_ACTIVITY_NEW_TASK as the only one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_longpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_doubleclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 5);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 6);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_recent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 7);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 8);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 9);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            ll_assert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FullHelp.this, ActionHelp.class);
                    intent.putExtra("action_help_key", 10);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
        else if(layoutId==R.layout.fragment_main_sub3_02) {

            // A LinearLayoutManager built from a context lays items out vertically. The list data
            // for help page 3 comes from DataItemHelp and is handed to MyAdapterHelp.
            RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            MyAdapterHelp adapter = new MyAdapterHelp(this,DataItemHelp.getDataListInHelpPage3(this));
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    protected void onDestroy() {

        // The null check covers a destroy before onCreate created the ad. stop and cancelRetry run
        // before the exit event and before super.onDestroy.
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
        }

        // Mirrors the entry tracking in onCreate for ids 1 to 3; any other id records nothing.
        if (fullhelp_id == 1) {
            TrackManager.track(ConstTracker.page_FullHelp_page1, ConstTracker.tracker_Exit);
        } else if (fullhelp_id == 2) {
            TrackManager.track(ConstTracker.page_FullHelp_page2, ConstTracker.tracker_Exit);
        } else if (fullhelp_id == 3) {
            TrackManager.track(ConstTracker.page_FullHelp_page3, ConstTracker.tracker_Exit);
        }

        super.onDestroy();
    }
}

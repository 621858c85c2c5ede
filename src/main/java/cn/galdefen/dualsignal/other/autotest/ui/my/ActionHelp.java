/*
 * Shows one help page for a single automation action, chosen by an integer intent extra from 1 to
 * 10. onCreate reads the extra, records an enter event for that page, sets the title and inflates
 * the page's layout into the main container. It then starts a bottom feed ad loop and may show an
 * interstitial video. onDestroy stops the ad loop and records the matching exit event; action_id
 * is only written in getExtraInfo, so both events use the same page id.
 */
package cn.galdefen.dualsignal.other.autotest.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class ActionHelp extends AppCompatActivity {

    private static final String TAG = "ActionHelp";

    private TextView title;
    private ImageView back_iv;
    private FrameLayout main_container;
    /**
     * Page id from 1 to 10; the default of 1 means a missing intent or missing extra shows the tap
     * page.
     */
    private int action_id = 1;

    private ViewGroup mExpressContainer;
    /**
     * Stays null until onCreate reaches the ad setup, which is why onDestroy checks it before
     * stopping.
     */
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.actionhelp);

        title = findViewById(R.id.title);

        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        main_container = findViewById(R.id.main_container);

        // Must run before the branch below, which reads action_id; main_container is already found
        // above because showLayout uses it.
        getExtraInfo();

        // Each id maps to one tracker page constant, one title string and one layout, e.g. id 4
        // gives page_ActionHelp_page4, the double-click title and fragment_action_doubleclick. An
        // id outside 1 to 10 matches no branch, so no enter event is tracked, the title is not set
        // and the container stays empty.
        if (action_id == 1) {
            TrackManager.track(ConstTracker.page_ActionHelp_page1, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_tap_title_str));
            showLayout(R.layout.fragment_action_tap);
        } else if (action_id == 2) {
            TrackManager.track(ConstTracker.page_ActionHelp_page2, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_swipe_title_str));
            showLayout(R.layout.fragment_action_swipe);
        } else if (action_id == 3) {
            TrackManager.track(ConstTracker.page_ActionHelp_page3, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_longpress_title_str));
            showLayout(R.layout.fragment_action_longpress);
        } else if (action_id == 4) {
            TrackManager.track(ConstTracker.page_ActionHelp_page4, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_doubleclick_title_str));
            showLayout(R.layout.fragment_action_doubleclick);
        } else if (action_id == 5) {
            TrackManager.track(ConstTracker.page_ActionHelp_page5, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_back_title_str));
            showLayout(R.layout.fragment_action_back);
        } else if (action_id == 6) {
            TrackManager.track(ConstTracker.page_ActionHelp_page6, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_home_title_str));
            showLayout(R.layout.fragment_action_home);
        } else if (action_id == 7) {
            TrackManager.track(ConstTracker.page_ActionHelp_page7, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_recent_title_str));
            showLayout(R.layout.fragment_action_recent);
        } else if (action_id == 8) {
            TrackManager.track(ConstTracker.page_ActionHelp_page8, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_notification_title_str));
            showLayout(R.layout.fragment_action_notification);
        } else if (action_id == 9) {
            TrackManager.track(ConstTracker.page_ActionHelp_page9, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_input_title_str));
            showLayout(R.layout.fragment_action_input);
        } else if (action_id == 10) {
            TrackManager.track(ConstTracker.page_ActionHelp_page10, ConstTracker.tracker_Enter);
            title.setText(ActionHelp.this.getString(R.string.action_assert_title_str));
            showLayout(R.layout.fragment_action_assert);
        }

        mExpressContainer = findViewById(R.id.express_container);
        // The bottom feed ad goes into express_container with the number 89 and keeps running from
        // startLoop until onDestroy calls stop.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(this, mExpressContainer, 89);
        mShowFeedAdBottomStatic.startLoop();

        // Both conditions must hold for the interstitial, and && short-circuits, so isInsertAd is
        // not called when ifPopAd(2) is false. The argument 1000*60*5 evaluates to 300000.
        if ((OldCodeReNormal.ifPopAd(2) && isShowAd.isInsertAd(this, 1000*60*5, 0, "xml_Key_Action_Insert_1_time", "xml_Key_Action_Insert_1_time_temp", "xml_Key_Action_Insert_1_counts"))) {
            ShowInsertAd.showInsertVideoStatic(ActionHelp.this, 90, null);
        }

    }

    /**
     * getIntExtra returns 1 when "action_help_key" is absent, and a null intent leaves the field
     * at its default, also 1.
     */
    private void getExtraInfo() {

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        action_id = intent.getIntExtra("action_help_key", 1);
    }

    /**
     * Passing main_container as parent with attachToRoot false lets the root's layout params be
     * built for that container, while the single attach is left to addView.
     */
    private void showLayout(int layoutId) {
        main_container.removeAllViews();
        main_container.addView(LayoutInflater.from(this).inflate(layoutId,main_container,false));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // The ad loop is stopped and pending retries cancelled before the exit event and before
        // super.onDestroy.
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.stop();
            mShowFeedAdBottomStatic.cancelRetry();
        }

        // Mirrors the branch in onCreate, so each enter event gets an exit event with the same
        // page constant.
        if (action_id == 1) {
            TrackManager.track(ConstTracker.page_ActionHelp_page1, ConstTracker.tracker_Exit);
        } else if (action_id == 2) {
            TrackManager.track(ConstTracker.page_ActionHelp_page2, ConstTracker.tracker_Exit);
        } else if (action_id == 3) {
            TrackManager.track(ConstTracker.page_ActionHelp_page3, ConstTracker.tracker_Exit);
        } else if (action_id == 4) {
            TrackManager.track(ConstTracker.page_ActionHelp_page4, ConstTracker.tracker_Exit);
        } else if (action_id == 5) {
            TrackManager.track(ConstTracker.page_ActionHelp_page5, ConstTracker.tracker_Exit);
        } else if (action_id == 6) {
            TrackManager.track(ConstTracker.page_ActionHelp_page6, ConstTracker.tracker_Exit);
        } else if (action_id == 7) {
            TrackManager.track(ConstTracker.page_ActionHelp_page7, ConstTracker.tracker_Exit);
        } else if (action_id == 8) {
            TrackManager.track(ConstTracker.page_ActionHelp_page8, ConstTracker.tracker_Exit);
        } else if (action_id == 9) {
            TrackManager.track(ConstTracker.page_ActionHelp_page9, ConstTracker.tracker_Exit);
        } else if (action_id == 10) {
            TrackManager.track(ConstTracker.page_ActionHelp_page10, ConstTracker.tracker_Exit);
        }

        super.onDestroy();
    }
}

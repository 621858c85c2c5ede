package cn.galdefen.dualsignal.list;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;

/**
 * SIM data list (opened from a SIM tab with extra "sim_slot" 1 or 2): the cache list and the
 * store list of that slot. The lists ask this host for their feed ad and hand Back to it first.
 */
public class NetWorkTrackBrowse extends AppCompatActivity implements onAdFeedListener {

    private int sim_slot;
    private TextView tv_trackbrowse_cache;
    private TextView tv_trackbrowse_store;
    private ShowFeedSelfHAd mShowFeedSelfHAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists take their slot in the constructor, so they are made anew rather than
        // restored (a restored list would have no slot).
        super.onCreate(null);
        setContentView(R.layout.networktrackbrowse);
        sim_slot = getIntent().getIntExtra("sim_slot", 1);
        ((TextView) findViewById(R.id.tv_trackbrowse_title)).setText(getString(R.string.trackbrowse_title_sim_str, sim_slot));
        tv_trackbrowse_cache = findViewById(R.id.tv_trackbrowse_cache);
        tv_trackbrowse_store = findViewById(R.id.tv_trackbrowse_store);
        tv_trackbrowse_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(0);
            }
        });
        tv_trackbrowse_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(1);
            }
        });
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showList(0);
    }

    /** 0 shows the cache list, 1 the store list, both for this slot. */
    private void showList(int page) {
        tv_trackbrowse_cache.setTextColor(ContextCompat.getColor(this, page == 0 ? R.color.guidebar_text : android.R.color.black));
        tv_trackbrowse_store.setTextColor(ContextCompat.getColor(this, page == 1 ? R.color.guidebar_text : android.R.color.black));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_trackbrowse, page == 0 ? new CacheListFragment(sim_slot) : new StoreListFragment(sim_slot))
                .commit();
    }

    /** The cache list asks with 0, the store list with 1; one feed ad serves both. */
    @Override
    public void showAd(int size) {
        if (mShowFeedSelfHAd == null) {
            FrameLayout mExpressContainer = findViewById(R.id.express_container);
            mShowFeedSelfHAd = new ShowFeedSelfHAd(this, mExpressContainer, ConstAds.Ad_page_NetWorkTrackBrowse, true);
            mShowFeedSelfHAd.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The list leaves selection mode or asks about expired files before the page closes.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
        }
        super.onDestroy();
    }
}

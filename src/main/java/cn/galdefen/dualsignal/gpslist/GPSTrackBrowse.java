package cn.galdefen.dualsignal.gpslist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS数据列表: the cache tab (files/<dBholderGps>) and the store tab (phone storage) of the GPS
 * recordings. Both fragments ask this host for the bottom feed ad and get Back through
 * BackHandlerHelper first.
 */
public class GPSTrackBrowse extends AppCompatActivity implements onAdFeedListener {
    public static final int fragment_cache = 0;
    public static final int fragment_store = 1;

    private ViewPager viewPager;
    private TextView tv_tab_cache_gps;
    private TextView tv_tab_store_gps;
    private List<Fragment> fragments;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpstrackbrowse);
        viewPager = (ViewPager) findViewById(R.id.viewPagerGPSTrackBrowse);
        tv_tab_cache_gps = (TextView) findViewById(R.id.tv_tab_cache_gps);
        tv_tab_store_gps = (TextView) findViewById(R.id.tv_tab_store_gps);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_tab_cache_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(fragment_cache);
            }
        });
        tv_tab_store_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(fragment_store);
            }
        });

        fragments = createFragments();
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
        setTab(fragment_cache);

        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(this, (ViewGroup) findViewById(R.id.express_container),
                adPage());
    }

    /**
     * The cache and store tabs; the order fixes the page positions fragment_cache and
     * fragment_store. WIFITrackBrowse gives the WiFi pair.
     */
    protected List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new CacheListGPSFragment());
        list.add(new StoreListGPSFragment());
        return list;
    }

    protected int adPage() {
        return ConstAds.Ad_page_GPSTrackBrowse;
    }

    private void setTab(int position) {
        tv_tab_cache_gps.setTextColor(ContextCompat.getColor(this, position == fragment_cache ? R.color.teal_200 : R.color.menu_top_tv_unselect_bg));
        tv_tab_store_gps.setTextColor(ContextCompat.getColor(this, position == fragment_store ? R.color.teal_200 : R.color.menu_top_tv_unselect_bg));
    }

    /**
     * Called by each tab on resume (0 cache, 1 store); both share the one bottom slot.
     */
    @Override
    public void showAd(int size) {
        if (mShowFeedAdBottomStatic != null) mShowFeedAdBottomStatic.loadAd();
    }

    @Override
    public void onBackPressed() {
        // A tab in selection mode, or with expired files to offer, consumes Back itself.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
            mShowFeedAdBottomStatic.stop();
        }
        super.onDestroy();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}

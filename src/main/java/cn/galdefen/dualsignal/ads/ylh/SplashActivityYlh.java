package cn.galdefen.dualsignal.ads.ylh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.MainActivity;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.load.ShowSplashAd;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * YLH splash screen, started by ShowSplashAd.loadYLH with the same extras as TTSplashActivity.
 * When the splash ends it closes back to where the user was (from 1) or opens MainActivity (any
 * other from). Without an ad it may try the TT splash once (KEY_AD_SPLASH_isReLoadOtherNetAd), else
 * it closes; 11 s after start it closes in any case.
 */
public class SplashActivityYlh extends AppCompatActivity {

    private static final String TAG = "SplashActivityYlh";
    private static final int AD_TIME_OUT = 3000;
    private static final int CLOSE_DELAY = 11000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout mSplashContainer;
    private String POS_ID;
    private int from_type;
    private boolean mIsReloadOtherNetAd;
    private boolean mIfIsReload;
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_noad;

    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            closeThis();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);
        Intent intent = getIntent();
        POS_ID = intent.getStringExtra("KEY_AD_SPLASH_POS_ID");
        if (TextUtils.isEmpty(POS_ID)) {
            POS_ID = ConstAds.getSplashID_YLH(this);
        }
        from_type = intent.getIntExtra("KEY_AD_SPLASH_FROM", 2);
        mIsReloadOtherNetAd = intent.getBooleanExtra("KEY_AD_SPLASH_isReLoadOtherNetAd", false);
        mIfIsReload = intent.getBooleanExtra("KEY_AD_SPLASH_ifisReLoad", false);
        handler.postDelayed(mCloseRunnable, CLOSE_DELAY);
        loadSplashAd();
    }

    private int position() {
        return from_type != 1 ? 41 : 40;
    }

    private void loadSplashAd() {
        SplashAD splashAD = new SplashAD(this, POS_ID, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                Logger.i(TAG, "onADLoaded expire=" + expireTimestamp);
            }

            @Override
            public void onADPresent() {
                Logger.i(TAG, "onADPresent");
            }

            @Override
            public void onADExposure() {
                if (!ifmark_etrack_exposure) {
                    AdTrackManager.trackAdShown(position(), 0, 1, 7, mIfIsReload);
                    ifmark_etrack_exposure = true;
                }
            }

            @Override
            public void onADClicked() {
                if (!ifmark_etrack_click) {
                    AdTrackManager.trackAdClick(position(), 0, 1, 7);
                    ifmark_etrack_click = true;
                }
            }

            @Override
            public void onADDismissed() {
                closeThis();
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.i(TAG, "onNoAD " + error.getErrorCode() + " " + error.getErrorMsg());
                if (!ifmark_etrack_noad) {
                    AdTrackManager.trackNoAd(position(), 0, error.getErrorCode(), Utils.getAdErrorStringYlh(error.getErrorMsg()), 1, 7);
                    ifmark_etrack_noad = true;
                }
                if (mIsReloadOtherNetAd) {
                    // One try on the other network; that splash screen does the closing.
                    ShowSplashAd.loadTT(SplashActivityYlh.this, from_type, false, true);
                    finish();
                } else {
                    closeThis();
                }
            }
        }, AD_TIME_OUT);
        splashAD.fetchAndShowIn(mSplashContainer);
    }

    private void closeThis() {
        handler.removeCallbacks(mCloseRunnable);
        if (isFinishing()) {
            return;
        }
        try {
            if (from_type != 1) {
                startActivity(new Intent(this, MainActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}

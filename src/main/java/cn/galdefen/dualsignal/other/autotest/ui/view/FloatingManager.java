package cn.galdefen.dualsignal.other.autotest.ui.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * One shared handle on the window manager for the recorder's overlay windows: the toolbar, the
 * step markers and the overlay dialogs. Each call reports whether the window manager took it.
 */
public class FloatingManager {
    private static FloatingManager mInstance;
    private WindowManager mWindowManager;

    public static FloatingManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FloatingManager(context);
        }
        return mInstance;
    }

    private FloatingManager(Context context) {
        // The application context keeps no activity alive; overlay windows need no activity token.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean addView(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean removeView(View view) {
        try {
            mWindowManager.removeView(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateView(View view, WindowManager.LayoutParams params) {
        try {
            mWindowManager.updateViewLayout(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

package cn.galdefen.dualsignal.tools.fragmentback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackHandlerHelperTest {

    public static class ListFragment extends Fragment implements FragmentBackHandler {
        int presses;
        boolean consume = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        public boolean onBackPressed() {
            presses++;
            return consume;
        }
    }

    private FragmentActivity activityWith(ListFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.content + 1);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void visibleHandlerGetsBackAndMayDecline() {
        ListFragment fragment = new ListFragment();
        FragmentActivity activity = activityWith(fragment);
        assertTrue(BackHandlerHelper.handleBackPress(activity));
        fragment.consume = false;
        assertFalse(BackHandlerHelper.handleBackPress(activity));
        assertEquals(2, fragment.presses);
    }

    @Test
    public void hiddenHandlerIsNotAsked() {
        ListFragment fragment = new ListFragment();
        FragmentActivity activity = activityWith(fragment);
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertFalse(BackHandlerHelper.handleBackPress(activity));
        assertEquals(0, fragment.presses);
    }
}

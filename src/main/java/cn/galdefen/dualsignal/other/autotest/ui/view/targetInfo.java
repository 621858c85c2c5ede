package cn.galdefen.dualsignal.other.autotest.ui.view;

import android.view.View;
import android.view.WindowManager;

/**
 * One recorded step of the floating recorder: its type, the marker window(s) on screen with their
 * layout params, the screen points it acts on, and the timing and text settings of its type.
 */
public class targetInfo {
    private String Type;
    private View Target;
    private View StartViewSwipe;
    private View EndViewSwipe;
    private WindowManager.LayoutParams TapParam;
    private WindowManager.LayoutParams StartSwipe;
    private WindowManager.LayoutParams EndSwipe;
    private int[] LocationTarget;
    private int[] LocationStart;
    private int[] LocationEnd;

    private int IntervalTap;
    private int IntervalSwipe;
    private int IntervalLongPress;
    private int IntervalDoubleClick;
    private int IntervalBack;
    private int IntervalHome;
    private int IntervalRecent;
    private int IntervalNotification;
    private int IntervalAssert;
    private int IntervalInput;

    private int DuringTap;
    private int DuringSwipe;
    private int DuringLongPress;

    private String InputText;
    private String TextAssert;
    private String IdAssert;
    private boolean AssertBoolean;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public View getTarget() {
        return Target;
    }

    public void setTarget(View target) {
        Target = target;
    }

    public View getStartViewSwipe() {
        return StartViewSwipe;
    }

    public void setStartViewSwipe(View startViewSwipe) {
        StartViewSwipe = startViewSwipe;
    }

    public View getEndViewSwipe() {
        return EndViewSwipe;
    }

    public void setEndViewSwipe(View endViewSwipe) {
        EndViewSwipe = endViewSwipe;
    }

    public WindowManager.LayoutParams getTapParam() {
        return TapParam;
    }

    public void setTapParam(WindowManager.LayoutParams tapParam) {
        TapParam = tapParam;
    }

    public WindowManager.LayoutParams getStartSwipe() {
        return StartSwipe;
    }

    public void setStartSwipe(WindowManager.LayoutParams startSwipe) {
        StartSwipe = startSwipe;
    }

    public WindowManager.LayoutParams getEndSwipe() {
        return EndSwipe;
    }

    public void setEndSwipe(WindowManager.LayoutParams endSwipe) {
        EndSwipe = endSwipe;
    }

    public int[] getLocationTarget() {
        return LocationTarget;
    }

    public void setLocationTarget(int[] locationTarget) {
        LocationTarget = locationTarget;
    }

    public int[] getLocationStart() {
        return LocationStart;
    }

    public void setLocationStart(int[] locationStart) {
        LocationStart = locationStart;
    }

    public int[] getLocationEnd() {
        return LocationEnd;
    }

    public void setLocationEnd(int[] locationEnd) {
        LocationEnd = locationEnd;
    }

    public int getIntervalTap() {
        return IntervalTap;
    }

    public void setIntervalTap(int intervalTap) {
        IntervalTap = intervalTap;
    }

    public int getIntervalSwipe() {
        return IntervalSwipe;
    }

    public void setIntervalSwipe(int intervalSwipe) {
        IntervalSwipe = intervalSwipe;
    }

    public int getIntervalLongPress() {
        return IntervalLongPress;
    }

    public void setIntervalLongPress(int intervalLongPress) {
        IntervalLongPress = intervalLongPress;
    }

    public int getIntervalDoubleClick() {
        return IntervalDoubleClick;
    }

    public void setIntervalDoubleClick(int intervalDoubleClick) {
        IntervalDoubleClick = intervalDoubleClick;
    }

    public int getIntervalBack() {
        return IntervalBack;
    }

    public void setIntervalBack(int intervalBack) {
        IntervalBack = intervalBack;
    }

    public int getIntervalHome() {
        return IntervalHome;
    }

    public void setIntervalHome(int intervalHome) {
        IntervalHome = intervalHome;
    }

    public int getIntervalRecent() {
        return IntervalRecent;
    }

    public void setIntervalRecent(int intervalRecent) {
        IntervalRecent = intervalRecent;
    }

    public int getIntervalNotification() {
        return IntervalNotification;
    }

    public void setIntervalNotification(int intervalNotification) {
        IntervalNotification = intervalNotification;
    }

    public int getIntervalAssert() {
        return IntervalAssert;
    }

    public void setIntervalAssert(int intervalAssert) {
        IntervalAssert = intervalAssert;
    }

    public int getIntervalInput() {
        return IntervalInput;
    }

    public void setIntervalInput(int intervalInput) {
        IntervalInput = intervalInput;
    }

    public int getDuringTap() {
        return DuringTap;
    }

    public void setDuringTap(int duringTap) {
        DuringTap = duringTap;
    }

    public int getDuringSwipe() {
        return DuringSwipe;
    }

    public void setDuringSwipe(int duringSwipe) {
        DuringSwipe = duringSwipe;
    }

    public int getDuringLongPress() {
        return DuringLongPress;
    }

    public void setDuringLongPress(int duringLongPress) {
        DuringLongPress = duringLongPress;
    }

    public String getInputText() {
        return InputText;
    }

    public void setInputText(String inputText) {
        InputText = inputText;
    }

    public String getTextAssert() {
        return TextAssert;
    }

    public void setTextAssert(String textAssert) {
        TextAssert = textAssert;
    }

    public String getIdAssert() {
        return IdAssert;
    }

    public void setIdAssert(String idAssert) {
        IdAssert = idAssert;
    }

    public boolean isAssertBoolean() {
        return AssertBoolean;
    }

    public void setAssertBoolean(boolean assertBoolean) {
        AssertBoolean = assertBoolean;
    }
}

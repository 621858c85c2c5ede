package cn.galdefen.dualsignal.other.autotest.ui.view;

import java.util.ArrayList;

/**
 * Holds the step list the recorder toolbar last handed over, for AutoService to play.
 */
public class settingApp {
    private static settingApp mInstance;
    private ArrayList<targetInfo> choosenTargets = new ArrayList<>();

    public static settingApp getInstance() {
        if (mInstance == null) {
            mInstance = new settingApp();
        }
        return mInstance;
    }

    public ArrayList<targetInfo> getChoosenTargets() {
        return choosenTargets;
    }

    public void setChoosenTargets(ArrayList<targetInfo> choosenTargets) {
        this.choosenTargets = choosenTargets;
    }
}

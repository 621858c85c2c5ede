/*
 * Mutable holder that pairs a script name with a list of targetInfo entries and two int loop
 * settings. The two-argument constructor leaves loopType and loopTime at 0. The list getter
 * returns the stored list reference itself, so changes made through it show up in this item.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import cn.galdefen.dualsignal.other.autotest.ui.view.targetInfo;

import java.util.ArrayList;

public class SetItem {
    String nameScript;
    int loopType;
    int loopTime;
    /**
     * Held by reference; the constructors and setTargetInfos store the caller's list as given.
     */
    ArrayList<targetInfo> targetInfos;

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public int getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public String getNameScript() {
        return nameScript;
    }

    public void setNameScript(String nameScript) {
        this.nameScript = nameScript;
    }

    public ArrayList<targetInfo> getTargetInfos() {
        return targetInfos;
    }

    public void setTargetInfos(ArrayList<targetInfo> targetInfos) {
        this.targetInfos = targetInfos;
    }

    public SetItem(String nameScript, ArrayList<targetInfo> targetInfos) {
        this.nameScript = nameScript;
        this.targetInfos = targetInfos;
    }

    public SetItem(String nameScript, int loopType, int loopTime,ArrayList<targetInfo> targetInfos) {
        this.nameScript = nameScript;
        this.loopType = loopType;
        this.loopTime = loopTime;
        this.targetInfos = targetInfos;
    }
}

/*
 * Holds one speed-test history record as plain mutable state: a time value, an id, a test type,
 * download and upload rates kept as ready-made strings in three variants, and two list flags.
 * MyAdapter reads each instance to fill a list row. It also writes isChecked back when that row's
 * checkbox changes, so the bean also holds the list's selection state.
 */
package cn.galdefen.dualsignal.other.speedtest;

public class ItemBean {

    /**
     * Passed by MyAdapter to Utils.formatUTC with the pattern yyyy-MM-dd HH:mm:ss to build the
     * row's time text.
     */
    private long timer;
    private String id;
    /**
     * MyAdapter labels 0 as download and 1 as upload, and uses 2 and 3 for the two combined modes.
     * Any other value leaves the type label as a recycled row last showed it.
     */
    private int testtype;
    /**
     * Shown by MyAdapter after a down arrow and before Mbps, so it should hold only the number
     * text. Null shows the no-data string instead, so use null rather than an empty string when
     * there is no result.
     */
    private String dl_rate;
    private String ul_rate;
    private String dl_rate_mbs;
    private String ul_rate_mbs;
    private String dl_rate_kbs;
    private String ul_rate_kbs;
    /**
     * When true the row shows its checkbox. When false the checkbox is GONE, but isChecked keeps
     * its value.
     */
    private boolean isShow;
    /**
     * Mirrors the row checkbox. The listener set in MyAdapter writes it on every toggle, and
     * getView restores the checkbox from it.
     */
    private boolean isChecked;

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public String getDl_rate() {
        return dl_rate;
    }

    public void setDl_rate(String dl_rate) {
        this.dl_rate = dl_rate;
    }

    public String getUl_rate() {
        return ul_rate;
    }

    public void setUl_rate(String ul_rate) {
        this.ul_rate = ul_rate;
    }

    public String getDl_rate_mbs() {
        return dl_rate_mbs;
    }

    public void setDl_rate_mbs(String dl_rate_mbs) {
        this.dl_rate_mbs = dl_rate_mbs;
    }

    public String getUl_rate_mbs() {
        return ul_rate_mbs;
    }

    public void setUl_rate_mbs(String ul_rate_mbs) {
        this.ul_rate_mbs = ul_rate_mbs;
    }

    public String getDl_rate_kbs() {
        return dl_rate_kbs;
    }

    public void setDl_rate_kbs(String dl_rate_kbs) {
        this.dl_rate_kbs = dl_rate_kbs;
    }

    public String getUl_rate_kbs() {
        return ul_rate_kbs;
    }

    public void setUl_rate_kbs(String ul_rate_kbs) {
        this.ul_rate_kbs = ul_rate_kbs;
    }

    public int getTesttype() {
        return testtype;
    }

    public void setTesttype(int testtype) {
        this.testtype = testtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ItemBean(long timer, String id, int testtype, String dl_rate, String ul_rate, String dl_rate_mbs, String ul_rate_mbs, String dl_rate_kbs, String ul_rate_kbs, boolean isShow, boolean isChecked) {
        this.timer = timer;
        this.id = id;
        this.testtype = testtype;
        this.dl_rate = dl_rate;
        this.ul_rate = ul_rate;
        this.dl_rate_mbs = dl_rate_mbs;
        this.ul_rate_mbs = ul_rate_mbs;
        this.dl_rate_kbs = dl_rate_kbs;
        this.ul_rate_kbs = ul_rate_kbs;
        this.isShow = isShow;
        this.isChecked = isChecked;
    }
}

/*
 * A mutable holder for one list entry. It carries a message, path or script, description,
 * modification time, loop settings, warning timeout, database id, and show and checked flags. Each
 * constructor fills a different subset and leaves the rest at null, 0 or false. The natural order
 * sorts by lastModified, newest first.
 */
package cn.galdefen.dualsignal.other.autotest.list;

public class ItemBean implements Comparable<ItemBean> {
	private String msg;
	private String path;
	private String desc;
	private String script;
	private long lastModified;
	private boolean isShow;
	private boolean isChecked;
	private int looptime; //循环次数
	private int looptype; //循环与间隔
	private int warndelTimer; //警告消失时间
	private int idDb; //数据库对应ID
	public int getLooptype() {
		return looptype;
	}

	public void setLooptype(int looptype) {
		this.looptype = looptype;
	}

	public int getLooptime() {
		return looptime;
	}

	public void setLooptime(int looptime) {
		this.looptime = looptime;
	}

	public int getIdDb() {
		return idDb;
	}

	public void setIdDb(int idDb) {
		this.idDb = idDb;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public int getWarndelTimer() {
		return warndelTimer;
	}

	public void setWarndelTimer(int delTime) {
		this.warndelTimer = delTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Sets only the message and script. The flags are false and idDb is 0.
	 */
	public ItemBean(String msg, String script) {
		this.msg = msg;
		this.script = script;
	}

	// DB
	public ItemBean(String msg, String script, int idDb, boolean isShow,boolean isChecked) {
		this.msg = msg;
		this.script = script;
		this.idDb = idDb;
		this.isShow = isShow;
		this.isChecked = isChecked;
	}

	/**
	 * Like the database constructor, but it also stores the loop type and count.
	 */
	public ItemBean(String msg, String script, int idDb, int looptype, int looptime, boolean isShow, boolean isChecked) {
		this.msg = msg;
		this.script = script;
		this.idDb = idDb;
		this.looptype = looptype;
		this.looptime = looptime;
		this.isShow = isShow;
		this.isChecked = isChecked;
	}

	public ItemBean(String msg, String path, boolean isShow, boolean isChecked) {
		this.msg = msg;
		this.path = path;
		this.isShow = isShow;
		this.isChecked = isChecked;
	}

	public ItemBean(String msg, String path, String desc, boolean isShow, boolean isChecked) {
		this.msg = msg;
		this.path = path;
		this.desc = desc;
		this.isShow = isShow;
		this.isChecked = isChecked;
	}

	/**
	 * This overload and the next differ only in their fourth parameter, int here and long there. A
	 * call passing 5 selects this one and sets warndelTimer. A call passing 5L selects the next
	 * one and sets lastModified instead.
	 */
	public ItemBean(String msg, String path, String desc, int delTime, boolean isShow, boolean isChecked) {
		this.msg = msg;
		this.path = path;
		this.desc = desc;
		this.isShow = isShow;
		this.isChecked = isChecked;
		this.warndelTimer = delTime;
	}

    public ItemBean(String msg, String path, String desc, long lastModified, boolean isShow, boolean isChecked) {
        this.msg = msg;
        this.path = path;
        this.desc = desc;
        this.isShow = isShow;
        this.isChecked = isChecked;
        this.lastModified = lastModified;
    }

	/**
	 * Same as the constructor above but with no description, which stays null.
	 */
	public ItemBean(String msg, String path, long lastModified, boolean isShow, boolean isChecked) {
		this.msg = msg;
		this.path = path;
		this.isShow = isShow;
		this.isChecked = isChecked;
		this.lastModified = lastModified;
	}

	@Override
	public int compareTo(ItemBean another) {
		long lastModifiedCompare = another.getLastModified();
		if(lastModified>lastModifiedCompare){
			return -1;
		}else if(lastModified<lastModifiedCompare){
			return 1;
		}else{
			return 0;
		}
	}
}

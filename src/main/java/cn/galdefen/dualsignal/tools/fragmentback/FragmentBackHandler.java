package cn.galdefen.dualsignal.tools.fragmentback;

/**
 * Fragment 实现此接口后可处理返回键
 */
public interface FragmentBackHandler {
    /**
     * @return true when the fragment consumed the back press
     */
    boolean onBackPressed();
}

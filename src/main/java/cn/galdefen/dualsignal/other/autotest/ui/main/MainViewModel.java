package cn.galdefen.dualsignal.other.autotest.ui.main;

import androidx.lifecycle.ViewModel;

/**
 * 主页面视图模型
 */
public class MainViewModel extends ViewModel {
}

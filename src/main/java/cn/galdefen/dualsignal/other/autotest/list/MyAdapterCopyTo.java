package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;

import java.util.List;

/**
 * Rows of script sets to copy cases into; picked the same way as in the save dialog.
 */
public class MyAdapterCopyTo extends MyAdapterSelectSet {
    public MyAdapterCopyTo(Context context, List<ItemBean> list) {
        super(context, list);
    }
}

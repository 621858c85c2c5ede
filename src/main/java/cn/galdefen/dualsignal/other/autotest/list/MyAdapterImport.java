package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of importable files. Each row is a DataImportView, so the list's multiple choice mode
 * checks its box; the caller reads the choice with isItemChecked.
 */
public class MyAdapterImport extends BaseAdapter {
    private List<ItemBean> list;
    private Context context;
    private int selectPosition = -1;

    public MyAdapterImport(Context context, List<ItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataImportView view;
        if (convertView instanceof DataImportView) {
            view = (DataImportView) convertView;
        } else {
            view = new DataImportView(context);
        }
        view.setTitle(list.get(position).getMsg());
        return view;
    }

    public interface OnShowItemClickListener {
        void onShowItemClick_import(ItemBean bean);
    }
}

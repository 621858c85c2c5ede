package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.R;

import java.util.List;

/**
 * Rows of script sets to pick one from (the save dialog's set list). The row at the position set
 * by setSelectPosition is highlighted; the caller keeps the chosen name itself.
 */
public class MyAdapterSelectSet extends BaseAdapter {
    private List<ItemBean> list;
    private LayoutInflater inflater;
    private Context context;
    private int selectPosition = -1;

    public MyAdapterSelectSet(Context context, List<ItemBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_select_set, parent, false);
        }
        TextView name = convertView.findViewById(R.id.caseset_name_listview);
        name.setText(list.get(position).getMsg());
        if (position == selectPosition) {
            convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.guide_check_color, null));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}

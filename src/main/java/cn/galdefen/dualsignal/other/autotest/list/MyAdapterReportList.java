package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;

import java.util.List;

/**
 * Rows of report files: the report name, and in batch mode (isShow) a checkbox whose changes are
 * reported through OnShowItemClickListener.
 */
public class MyAdapterReportList extends BaseAdapter {
    private List<ItemBean> list;
    private LayoutInflater inflater;
    private OnShowItemClickListener onShowItemClickListener;

    public MyAdapterReportList(List<ItemBean> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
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

    static class ViewHolder {
        TextView msg;
        CheckBox cb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_report, null);
            viewHolder.msg = convertView.findViewById(R.id.caseset_name_listview);
            viewHolder.cb = convertView.findViewById(R.id.listview_select_cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ItemBean bean = list.get(position);
        viewHolder.cb.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
        viewHolder.msg.setText(bean.getMsg());
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setChecked(isChecked);
                onShowItemClickListener.onShowItemClick(bean);
            }
        });
        viewHolder.cb.setChecked(bean.isChecked());
        return convertView;
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(ItemBean bean);
    }
}

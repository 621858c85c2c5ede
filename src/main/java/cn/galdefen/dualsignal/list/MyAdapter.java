package cn.galdefen.dualsignal.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.tools.Utils;

import java.util.List;

/**
 * Rows of saved files (store lists, big-file list): name, size and, where known, the time the
 * file was last changed. In selection mode each row shows a checkbox.
 */
public class MyAdapter extends BaseAdapter {

    public interface OnShowItemClickListener {
        void onShowItemClick(ItemBean bean);
    }

    private OnShowItemClickListener onShowItemClickListener;
    private final LayoutInflater inflater;
    private final List<ItemBean> list;

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    public MyAdapter(List<ItemBean> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_file, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final ItemBean bean = list.get(position);
        vh.bind(bean, onShowItemClickListener);
        if (bean.getLastModified() > 0) {
            vh.extra.setVisibility(View.VISIBLE);
            vh.extra.setText(Utils.formatUTC(bean.getLastModified(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            vh.extra.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The views of one row; MyAdapterInCache uses the same row.
     */
    static class ViewHolder {
        final TextView name;
        final TextView size;
        final TextView extra;
        final CheckBox cb;

        ViewHolder(View row) {
            name = (TextView) row.findViewById(R.id.item_file_name_tv);
            size = (TextView) row.findViewById(R.id.item_file_size_tv);
            extra = (TextView) row.findViewById(R.id.item_file_extra_tv);
            cb = (CheckBox) row.findViewById(R.id.listview_select_cb);
        }

        /**
         * Name, size and checkbox. The checkbox listener is set before setChecked, so restoring a
         * recycled row writes to this row's bean.
         */
        void bind(final ItemBean bean, final OnShowItemClickListener listener) {
            name.setText(bean.getMsg());
            size.setText(bean.getDesc());
            cb.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setChecked(isChecked);
                    listener.onShowItemClick(bean);
                }
            });
            cb.setChecked(bean.isChecked());
        }
    }
}

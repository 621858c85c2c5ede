package cn.galdefen.dualsignal.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;

import java.util.List;

/**
 * Rows of cached test files: name, size and how long until the file expires. A cached file
 * expires 15 days after its last change (Utils.getWarnDelStr gives its age in days in
 * ItemBean.getWarndelTimer).
 */
public class MyAdapterInCache extends BaseAdapter {

    /**
     * Age in days at which a cached file has expired.
     */
    public static final int EXPIRE_DAYS = 15;

    public interface OnShowItemClickListener {
        void onShowItemClick(ItemBean bean);
    }

    private OnShowItemClickListener onShowItemClickListener;
    private final LayoutInflater inflater;
    private final List<ItemBean> list;
    private final Context context;

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    public MyAdapterInCache(List<ItemBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        MyAdapter.ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_file, parent, false);
            vh = new MyAdapter.ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MyAdapter.ViewHolder) convertView.getTag();
        }
        final ItemBean bean = list.get(position);
        vh.bind(bean, new MyAdapter.OnShowItemClickListener() {
            @Override
            public void onShowItemClick(ItemBean item) {
                onShowItemClickListener.onShowItemClick(item);
            }
        });
        int daysLeft = EXPIRE_DAYS - bean.getWarndelTimer();
        vh.extra.setVisibility(View.VISIBLE);
        if (daysLeft > 0) {
            vh.extra.setText(context.getString(R.string.cachelist_item_expire_in, daysLeft));
            vh.extra.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.noData_color, null));
        } else {
            vh.extra.setText(context.getString(R.string.cachelist_item_expired));
            vh.extra.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red_200, null));
        }
        return convertView;
    }
}

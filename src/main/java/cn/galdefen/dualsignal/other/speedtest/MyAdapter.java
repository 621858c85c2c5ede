/*
 * Binds a list of ItemBean records to speed-test history rows in a BaseAdapter. It inflates
 * item_listview_speedtest only when no recycled view is given and caches that row's widgets in a
 * ViewHolder tag. On each getView pass it shows or hides the checkbox from isShow, formats the
 * time, labels the test type and prints both rates. It then wires the checkbox so that toggling it
 * updates the bean's isChecked and notifies the OnShowItemClickListener. The list is kept by
 * reference, so changes the caller makes to it or to its beans show on the next redraw.
 */
package cn.galdefen.dualsignal.other.speedtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.Utils;

import java.util.List;

public class MyAdapter extends BaseAdapter {


    /**
     * Called after every checkbox change with the bean whose isChecked was just updated.
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(ItemBean bean);
    }

    /**
     * Must be set before any row checkbox can change, because the change listener calls it
     * directly.
     */
    private OnShowItemClickListener onShowItemClickListener;
    private LayoutInflater inflater;
    private List<ItemBean> list;
    private Context context;

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    public MyAdapter(List<ItemBean> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count comes from the list given to the constructor, so the list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 below, so code that needs a row's data must read the list passed
        // to the constructor rather than getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_listview_speedtest, null);
            vh.timer = (TextView) convertView.findViewById(R.id.timer_listview);
            vh.cb = (CheckBox) convertView.findViewById(R.id.listview_select_cb);
            vh.testtype = (TextView) convertView.findViewById(R.id.testtype_listview);
            vh.downloadrate = (TextView) convertView.findViewById(R.id.download_rate_listview);
            vh.uploadrate = (TextView) convertView.findViewById(R.id.upload_rate_listview);
            // The holder is stored as the view's tag, so a recycled convertView reuses its widgets
            // without another findViewById.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final ItemBean bean = list.get(position);
        //是否多选（是否显示checkBox，由此决定）
        if (bean.isShow()) {
            vh.cb.setVisibility(View.VISIBLE);
        } else {
            vh.cb.setVisibility(View.GONE);
        }

        vh.timer.setText(Utils.formatUTC(bean.getTimer(), "yyyy-MM-dd HH:mm:ss"));

        int testtype = bean.getTesttype();
        // No default branch: a type outside 0 to 3 keeps whatever label the recycled view showed
        // for an earlier position.
        switch (testtype) {
            case 0:
                vh.testtype.setText(context.getString(R.string.str_speedtest_option_testtype) + ":" + context.getString(R.string.dialog_option_speedtest_download));
                break;
            case 1:
                vh.testtype.setText(context.getString(R.string.str_speedtest_option_testtype) + ":" + context.getString(R.string.dialog_option_speedtest_upload));
                break;
            case 2:
                vh.testtype.setText(context.getString(R.string.str_speedtest_option_testtype) + ":" + context.getString(R.string.tv_dialog_option_speedtest_downlaodthenupload_str));
                break;
            case 3:
                vh.testtype.setText(context.getString(R.string.str_speedtest_option_testtype) + ":" + context.getString(R.string.tv_dialog_option_speedtest_downlaodandupload_str));
                break;
        }

        // A null rate falls back to the no-data string, still wrapped as arrow, text, Mbps. For
        // example, a rate of "12.5" shows as ↓12.5Mbps.
        if (bean.getDl_rate() != null) {
            vh.downloadrate.setText("↓" + bean.getDl_rate() + "Mbps");
        } else {
            vh.downloadrate.setText("↓" + context.getString(R.string.tv_speedtest_no_data) + "Mbps");
        }

        if (bean.getUl_rate() != null) {
            vh.uploadrate.setText("↑" + bean.getUl_rate() + "Mbps");
        } else {
            vh.uploadrate.setText("↑" + context.getString(R.string.tv_speedtest_no_data) + "Mbps");
        }

        // The listener is replaced before setChecked below because a recycled checkbox still
        // carries the previous row's listener. Calling setChecked first would write this row's
        // state into the old bean. In this order, setChecked fires the new listener only when the
        // state actually changes, which writes the same value back and calls onShowItemClick.
        vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
                onShowItemClickListener.onShowItemClick(bean);
            }
        });

        vh.cb.setChecked(bean.isChecked());

        return convertView;
    }

    /**
     * Widgets found once per inflated row and reused for every position that view is recycled
     * into.
     */
    static class ViewHolder {
        TextView timer;
        CheckBox cb;
        TextView testtype;
        TextView downloadrate;
        TextView uploadrate;
    }
}

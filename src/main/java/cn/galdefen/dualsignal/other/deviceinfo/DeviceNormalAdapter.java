/*
 * Binds a list of key/value string pairs to rows inflated from item_device_info, showing each
 * pair's first item in tv_key and its second in tv_value. The data list and the context come from
 * DeviceBaseAdapter.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.R;

public class DeviceNormalAdapter extends DeviceBaseAdapter<Pair<String, String>, DeviceNormalAdapter.NormalHolder> {

    public DeviceNormalAdapter(Context context) {
        super(context);
    }

    @Override
    public NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_device_info, parent, false);
        return new NormalHolder(v);
    }

    @Override
    public void onBindViewHolder(NormalHolder holder, int position) {
        // position indexes the inherited data list, which must hold at least position+1 entries at
        // bind time. A null half of a pair shows as empty text.
        Pair<String, String> pair = data.get(position);

        String key = pair.first;
        String value = pair.second;
        holder.keyTv.setText(key);
        holder.valueTv.setText(value);
    }

    static class NormalHolder extends RecyclerView.ViewHolder {
        TextView keyTv;
        TextView valueTv;
        View root;

        public NormalHolder(View itemView) {
            super(itemView);
            root = itemView;
            keyTv = itemView.findViewById(R.id.tv_key);
            valueTv = itemView.findViewById(R.id.tv_value);
        }
    }

}

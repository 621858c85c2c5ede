/*
 * Shows help content in a RecyclerView, where each DataItemHelp's type chooses both the row layout
 * and how the row is filled. getItemViewType returns that type, so onCreateViewHolder receives it
 * as viewType. Type 0 shows an image, type 1 plain 14sp text, type 2 bold black 16sp text, and
 * type 3 inflates its own layout without filling it. Any other type gets the text layout and no
 * binding.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.R;

import java.util.List;

public class MyAdapterHelp extends RecyclerView.Adapter<MyAdapterHelp.MyViewHolder>{
    private List<DataItemHelp> dataItemList;
    /**
     * Used only to resolve the color for type 2 text.
     */
    private Context context;

    public MyAdapterHelp(Context context,List<DataItemHelp> dataItemList) {
        this.dataItemList = dataItemList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 2, and any unknown type, share the text layout; only type 0 and type 3 get
        // their own layouts.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_image, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_text, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_text, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_ll, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_text, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataItemHelp dataItem = dataItemList.get(position);
        // Only types 0 to 2 are filled here, each touching the one view its layout is meant to
        // show.
        if (dataItem.getType() == 0){
            holder.imageView.setImageResource(dataItem.getImageResource());
        }else if (dataItem.getType() == 1){
            holder.textView.setText(dataItem.getText());
            holder.textView.setTextSize(14);
        }else if (dataItem.getType() == 2){
            holder.textView.setText(dataItem.getText());
            holder.textView.setTextColor( ResourcesCompat.getColor(context.getResources(), R.color.black_always,null));
            holder.textView.setTextSize(16);
            holder.textView.setTypeface(null, Typeface.BOLD);
        }

    }

    @Override
    public int getItemCount() {
        return dataItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataItemList.get(position).getType();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        /**
         * Both ids are looked up in every layout, and binding uses only the view that matches the
         * item's type.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}

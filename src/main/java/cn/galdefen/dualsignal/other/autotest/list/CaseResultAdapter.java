/*
 * Tints the result text of each row in a map-backed list. The base adapter binds the row from the
 * map data first. The text in the result view is then matched exactly against localized result
 * strings. Done and pass get the success color and fail gets the failure color. Any other text
 * leaves the color the view already had, which on a recycled row may come from its earlier use.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CaseResultAdapter extends SimpleAdapter {

    /**
     * Kept so that getView can look up strings and colors each time a row is bound.
     */
    private Context context;

    public CaseResultAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call must run first, because it writes the current row's text. Reading before
        // it would see old text left in a recycled convertView.
        View view = super.getView(position, convertView, parent);
        TextView tv_result = (TextView) view.findViewById(R.id.caseresult_listview);
        String text = tv_result.getText().toString();
        if (text.equals(context.getString(R.string.result_done))) {
            tv_result.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.result_ok_color, null));
        } else if (text.equals(context.getString(R.string.result_pass))) {
            tv_result.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.result_ok_color, null));
        } else if (text.equals(context.getString(R.string.result_fail))) {
            tv_result.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.result_fail_color, null));
        }
        return view;
    }
}

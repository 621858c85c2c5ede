/*
 * A list row that inflates a title and a checkbox into itself. It exposes the checkbox through
 * Checkable, so a list that checks its Checkable rows drives the box directly. The checked state
 * lives only in the checkbox and nowhere else.
 */
package cn.galdefen.dualsignal.other.autotest.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;

public class DataImportView extends LinearLayout implements Checkable{
    private TextView mTitle;
    private CheckBox mCheckBox;
    public DataImportView(Context context) {
        this(context, null);
    }

    public DataImportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's children are added to this LinearLayout and the
        // returned view is this one. The lookups below therefore search the inflated children.
        View mView = inflater.inflate(R.layout.item_listview_import_select_db, this, true);
        mTitle = (TextView) mView.findViewById(R.id.caseset_name_listview);
        mCheckBox = (CheckBox) mView.findViewById(R.id.id_select);
    }

    public void setTitle(String name) {
        mTitle.setText(name);
    }

    @Override
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        mCheckBox.toggle();
    }

}

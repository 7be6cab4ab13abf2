/*
 * Array-backed adapter for a multi-choice alert list: rows use the multi-choice layout with their
 * text in text1, and each row built re-applies its check from the shared params.checkedItems
 * array.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velvivex.Gaaiho.Reader.R;

final class CheckedArrayAdapter extends ArrayAdapter
{
	final AlertParams params;
	final ReaderAlertController.RecycleListView listView;

    CheckedArrayAdapter(AlertParams params, Context context, 
    		CharSequence items[], ReaderAlertController.RecycleListView recycleView)
    {
        super(context, R.layout.alertdialog_selmultichoice, android.R.id.text1, items);
		this.params = params;
        listView = recycleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        // Only ever checks items; an entry of false leaves the row as the list has it, and a null
        // array skips this.
        if (params.checkedItems != null && params.checkedItems[position])
            listView.setItemChecked(position, true);
        return view;
    }
}

/*
 * Cursor-backed adapter for a multi-choice alert list: column names from params pick the label and
 * check columns, newView inflates the multi-choice row, and bindView copies the label and sets the
 * list view's check for the cursor's current row.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.velvivex.Gaaiho.Reader.R;

final class CheckedCursorAdapter extends CursorAdapter
{
	final AlertParams params;
    private final int checkColumn;
    private final int labelColumn;
    final ReaderAlertController.RecycleListView listView;

    CheckedCursorAdapter(AlertParams params, Context context, Cursor cursor,
    		ReaderAlertController.RecycleListView recycleView)
    {
        // The false argument turns off auto-requery.
        super(context, cursor, false);
		this.params = params;
        listView = recycleView;
        // Looked up once here; getColumnIndexOrThrow throws IllegalArgumentException if the cursor
        // lacks either named column.
        labelColumn = getCursor().getColumnIndexOrThrow(params.labelColumn);
        checkColumn = getCursor().getColumnIndexOrThrow(params.checkColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ((CheckedTextView)view.findViewById(android.R.id.text1)).setText(cursor.getString(labelColumn));
        // Only an int of exactly 1 checks the row; 0, 2 or any other value unchecks it.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkColumn) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return params.inflater.inflate(R.layout.alertdialog_selmultichoice, parent, false);
    }
}

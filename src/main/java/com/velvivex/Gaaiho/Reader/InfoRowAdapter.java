/*
 * Renders InfoRow items for the file information dialog, one file_info_item layout per row, and
 * reports every row as enabled.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class InfoRowAdapter extends ArrayAdapter {
    final FileInfoDialog owner;

    public InfoRowAdapter(FileInfoDialog owner, Context context) {
        super(context, R.layout.file_info_item);
        this.owner = owner;
    }

    @Override
    public final View getView(int itemIndex, View convertView, ViewGroup parent) {

        // Inflation uses the dialog's context, so owner.dialog must be assigned before the list
        // asks for views.
        Context context = owner.dialog.getContext();
        InfoRow infoRow = (InfoRow) getItem(itemIndex);

        View view = convertView;
        // A recycled convertView is reused and only its two text fields are rewritten; a new
        // layout is inflated only when none is offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.file_info_item, null);
        }

        TextView labelView = (TextView) view.findViewById(R.id.text_label);
        labelView.setText(infoRow.labelResId);

        TextView valueView = (TextView) view.findViewById(R.id.text_value);
        valueView.setText(infoRow.text);

        return view;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }
}

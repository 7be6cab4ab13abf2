/*
 * Passes a tap on a list row to the NetDocItem at position minus one in NetDocsController.entries,
 * which opens, downloads or toggles it.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final NetDocsController owner;
	ItemClickListener2(NetDocsController o) {
		owner = o;
	}
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowID) {
    	((NetDocItem)NetDocsController.entries.get(position - 1)).handleClick(view);
    }
}

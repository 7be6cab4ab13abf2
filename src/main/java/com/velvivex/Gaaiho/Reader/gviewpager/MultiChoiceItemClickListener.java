package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.View;
import android.widget.AdapterView;

final class MultiChoiceItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	MultiChoiceItemClickListener(AlertParams params, ReaderAlertController.RecycleListView recycleView, ReaderAlertController alert)
	{
		super();
		this.params = params;
		listView = recycleView;
		controller = alert;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The stored state is updated before notifying, so the listener already sees the new
		// value. multiChoiceListener must be non-null.
		if (params.checkedItems != null)
			params.checkedItems[position] = listView.isItemChecked(position);
		params.multiChoiceListener.onClick(controller.dialogInterface, position, listView.isItemChecked(position));
	}

	final AlertParams params;
	final ReaderAlertController.RecycleListView listView;
	final ReaderAlertController controller;
}

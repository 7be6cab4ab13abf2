/*
 * Item-click handler for a plain alert list: it reports the clicked position to
 * params.itemListener with the controller's dialog interface, then closes the dialog unless
 * params.keepOpen is set.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	ItemClickListener(AlertParams params, ReaderAlertController alert)
	{
		super();
		this.params = params;
		controller = alert;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
								  long id)
	{
		// itemListener must be non-null. The dialog closes afterward unless keepOpen is set.
		params.itemListener.onClick(controller.dialogInterface, position);
		if (!params.keepOpen)
			controller.dialogInterface.dismiss();
	}

	final AlertParams params;
	final ReaderAlertController controller;
}

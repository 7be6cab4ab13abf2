/*
 * Shows the go-to-page input and, on confirm, jumps the viewer's PageView to the typed page. It
 * passes false to ReaderFileUtils.setDialogShowing when the dialog shows, and true when it is
 * cancelled or a valid page is confirmed.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

public final class GoToPageDialogListener implements InputDialogCallback
{
	private GaaihoViewerActivity viewer;
	private InputDialog dialog;
	
	public GoToPageDialogListener (Context context, int pageCount)
	{
		viewer = (GaaihoViewerActivity)context;
		dialog = new InputDialog (context, R.layout.gotopage, R.string.go_to_page, this);
		dialog.show();
		
		TextView pageb = (TextView)dialog.contentView.findViewById (R.id.pageBase);
		pageb.setText (context.getString (R.string.label_go_prefix, pageCount));
		dialog.dialog.setCancelable (true);
	}
	
	@Override
	public final void onConfirm()
	{
		EditText text = (EditText)dialog.contentView.findViewById (R.id.goPage);

		int v = 0;
		
		try
		{
			// Empty or non-numeric input leaves v at 0, which the range check rejects.
			v = Integer.parseInt (text.getText().toString());
		}
		catch (NumberFormatException exception) {}
		
		// Valid pages run from 1 to getPageCount, and gotoPage takes a zero-based index, so typing
		// 3 opens index 2. Invalid input only shows a toast and leaves the flag as it was.
		if (v > 0 && v <= viewer.getPageView().getPageCount())
		{
			ReaderFileUtils.setDialogShowing (dialog.dialog, true);
			viewer.getPageView().gotoPage (v-1);
		}
		else
			ReaderFileUtils.showToast (R.string.error_invalid_input);
	}

	@Override
	public final void onShow()
	{
		ReaderFileUtils.setDialogShowing (dialog.dialog, false);
	}

    @Override
	public final void onCancel()
	{
		ReaderFileUtils.setDialogShowing (dialog.dialog, true);
	}	
}

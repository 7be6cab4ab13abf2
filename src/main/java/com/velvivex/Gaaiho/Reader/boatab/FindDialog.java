package com.velvivex.Gaaiho.Reader.boatab;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

/**
 * This class provides a Dialog for entering the search text and calling the search function.<br />
 * It's based on the InputDialog in GViewPage.
 *
 */
public final class FindDialog implements DialogInterface.OnKeyListener, InputDialogCallback
{
	private Context context;
	private BOAView boaView;
	private InputDialog dialog;	
	private int startPage;
	
	/**
	 * Creates a new FindDialog.
	 * @param context		Application context.
	 * @param boaView		This FindDialog will be showed on which BOAView.
	 * @param queryString	The init query string.
	 * @param start			The starting page index.
	 */
	public FindDialog(Context context, BOAView boaView, String queryString, int start) {
		this.context = context;
		this.boaView = boaView;
		
		// startPage is handed unchanged to BOAView.renameBookmark when the query is confirmed.
		startPage = start;
		dialog = new InputDialog(context, R.layout.boc_input_dialog, R.string.boc_dialog_search_title, this);
		dialog.show();
	
		// The same view id is used again in onConfirm to read the text back.
		EditText editText = (EditText)dialog.dialog.findViewById(R.id.bookmark_rename_edit_text);
		editText.setText(queryString);
		// queryString must be non-null. Its whole text is selected, so typing replaces it.
		editText.setSelection(0, queryString.length());
			
		dialog.dialog.setCancelable(true);
		dialog.dialog.setOnKeyListener(this);
	}
	
	@Override
	public void onConfirm()
	{
		final EditText editText = (EditText) dialog.dialog.findViewById(R.id.bookmark_rename_edit_text);
		final String text = editText.getText().toString();
		final int length = text.length();
		// The query must be 1 to 40 characters. Empty or longer text only shows a toast and no
		// search runs.
		if (length > 0)
		{
			if (length > 40)
			{
				ReaderFileUtils.showToast(R.string.toast_text_too_long);
			}
			else
			{
				// Marks the dialog as no longer showing before the search starts; onShow sets it
				// back to false.
				ReaderFileUtils.setDialogShowing(dialog.dialog, true);
				boaView.renameBookmark(text, startPage);
			}
		}
		else
		{
			ReaderFileUtils.showToast(R.string.toast_text_empty);
		}
	}

	@Override
	public void onCancel()
	{
		ReaderFileUtils.setDialogShowing(dialog.dialog, true);
	}

	@Override
	public void onShow()
	{
		ReaderFileUtils.setDialogShowing(dialog.dialog, false);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Only key-down of back or enter is consumed. Every other key event returns false and
		// keeps its usual handling.
		switch (event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			// NOTE: DO NOT use break here because we don't want the event to be distributed.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				ReaderFileUtils.setDialogShowing(this.dialog.dialog, true);
				this.dialog.dismiss();
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				// Enter dismisses the dialog even when onConfirm rejected the text with a toast.
				this.onConfirm();
				this.dialog.dismiss();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

}

package com.velvivex.Gaaiho.Reader.boatab;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

/**
 * This class provides a Dialog for entering a text that is submitted together with the current page.<br />
 * It's based on the InputDialog in GViewPage.
 * 
 */
public final class PageJumpDialog implements DialogInterface.OnKeyListener, InputDialogCallback
{
	private GaaihoViewerActivity activity;
	private InputDialog dialog;	
	private int currentPage;
	
	/**
	 * Creates a PageJumpDialog with a given context.
	 */
	public PageJumpDialog(Context context) {
		activity = (GaaihoViewerActivity) context;
		// The dialog is shown first and its input field is then looked up on it.
		dialog = new InputDialog(context, R.layout.boc_page_jump, R.string.boc_dialog_page_jump_title, this);
		dialog.show();
		// The page is captured once, when the dialog opens. That value is what postAction
		// receives, even if the view moves while the dialog is open.
		currentPage = activity.getPageView().getCurrentPage();
		// The hint shows the page 1-based: current page index 4 is displayed as 5.
		String holder = context.getString(R.string.boc_dialog_page_jump_hint, (currentPage + 1));
		EditText editText = (EditText)dialog.dialog.findViewById(R.id.inputText);
		editText.setText(holder);
		// The whole hint is selected, so typing replaces it.
		editText.setSelection(0, holder.length());
			
		dialog.dialog.setCancelable(true);
		dialog.dialog.setOnKeyListener(this);		
	}
	
	@Override
	public void onConfirm()
	{
		final EditText editText = (EditText) dialog.dialog.findViewById(R.id.inputText);
		final String text = editText.getText().toString();
		final int length = text.length();
		// Input must be 1 to 40 characters. Empty or longer input only shows a toast and submits
		// nothing.
		if (length > 0)
		{
			if (length > 40)
			{
				ReaderFileUtils.showToast(R.string.toast_text_too_long);
			}
			else
			{
				// setDialogShowing gets true whenever the dialog is left through confirm, cancel
				// or back, and false in onShow.
				ReaderFileUtils.setDialogShowing(dialog.dialog, true);
				activity.getPageView().postAction(text, currentPage);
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
		// Only key-down is handled. Key-up and other actions fall through and return false, so the
		// dialog handles them as usual.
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
				// Enter dismisses the dialog even when onConfirm rejected the input with a toast.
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

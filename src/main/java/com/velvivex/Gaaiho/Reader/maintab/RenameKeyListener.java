/*
 * Key handler for the rename dialog. Back dismisses it, and home saves the current text and
 * selection into RenameDialog's statics before launching the home screen. Any other key returns
 * false and gets default handling.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

final class RenameKeyListener implements DialogInterface.OnKeyListener {
	final RenameDialog owner;
	final EditText field;
	
	RenameKeyListener(RenameDialog owner, EditText field) {
		this.owner = owner;
		this.field = field;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// true consumes back and home; the default branch sets it to false.
		boolean retval = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			owner.inputDialog.dismiss();
			break;
		case KeyEvent.KEYCODE_HOME:
			// Saved so a later restore of the dialog shows the same text and selection.
			RenameDialog.currentName = field.getText().toString();
			RenameDialog.selectionStart = field.getSelectionStart();
			RenameDialog.selectionEnd = field.getSelectionEnd();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			owner.context.startActivity(intent);
			break;
		default:
			retval = false;
			break;
		}
		return retval;
	}
}

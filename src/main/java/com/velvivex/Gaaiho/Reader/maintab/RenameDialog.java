/*
 * Shows an InputDialog for renaming a file. Unless hideExt is set, only the part before the last
 * dot is edited, and that extension is added back when the name is confirmed. The name, original
 * name and selection are kept in static fields that NameTextWatcher and RenameKeyListener update,
 * so a dialog recreated with restore true picks up where the user was. Confirmation comes from
 * onConfirm or from RenameEditorListener's Done action, and onDismiss clears the static state and
 * calls the callback's onCancel.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

public final class RenameDialog implements DialogInterface.OnDismissListener, InputDialogCallback {
	Context context;
	private RenameCallback callback;
	/**
	 * Static and shared across instances; it is set only when restore is false.
	 */
	private static String extension;
	InputDialog inputDialog;
	/**
	 * The trimmed confirm-button rule compares against this value.
	 */
	static String originalName;
	static String currentName;
	static int selectionStart = 0;
	static int selectionEnd = 0;
	private static boolean hideExtension = false;
	
	@Override
	public void onShow() {
	}

	@Override
	public void onConfirm() {
		EditText nameEdit = (EditText) inputDialog.contentView.findViewById(R.id.rename_edit);
		String newName = nameEdit.getText().toString().trim();
		if (callback != null) {
			if (! hideExtension) {
				// For example, "report.pdf" edited to "summary" reports "summary.pdf"; with
				// hideExtension the trimmed name is passed on as typed.
				newName += extension;
			}
			callback.onRename(newName);
		}
	}

	@Override
	public void onCancel() {
	}
	
	public RenameDialog(Context context, RenameCallback hostActivity,
			String oldName, boolean restore, boolean hideExt) {
		int layoutId = R.layout.single_input;
		int titleId = R.string.title_rename;
		this.context = context;
		callback = hostActivity;
		hideExtension = hideExt;
		
		inputDialog = new InputDialog(context, layoutId, titleId, this, restore);
		
		inputDialog.show();
		EditText nameEdit = (EditText) inputDialog.contentView.findViewById(R.id.rename_edit);
		
		// On a fresh open the name is split and the whole base name selected; on restore the saved
		// text and selection are reused.
		if (! restore) {
			String nameText = oldName;
			extension = "";
			if (! hideExtension) {
				int extStart = nameText.lastIndexOf(".");
				// extStart > 0 leaves a name like ".hidden" whole, because a dot at index 0 is not
				// split off; "a.tar.gz" splits at the last dot into "a.tar" and ".gz".
				if (extStart > 0) {
					extension = oldName.substring(extStart);
					nameText = oldName.substring(0, extStart);
				}
			}
	
			nameEdit.setText(nameText);
			currentName = nameText;
			originalName = nameText;
			// Selects the whole base name so typing replaces it.
			nameEdit.setSelection(0, nameEdit.getText().toString().length());
			selectionStart = nameEdit.getSelectionStart();
			selectionEnd = nameEdit.getSelectionEnd();
		} else {
			nameEdit.setText(currentName);
			nameEdit.setSelection(selectionStart, selectionEnd);
		}
		inputDialog.dialog.setOnDismissListener(this);
		Button confirmButton = inputDialog.confirmButton; 
		String newName = nameEdit.getText().toString().trim();
		// Same rule as NameTextWatcher; a fresh dialog starts disabled because its text equals
		// originalName.
		confirmButton.setEnabled(newName.length() > 0 && ! newName.equals(originalName));
		NameTextWatcher watcher = new NameTextWatcher(this, nameEdit, confirmButton);
		nameEdit.addTextChangedListener(watcher);
		// Sets RenameKeyListener as the dialog's key listener to handle back and home.
		inputDialog.dialog.setOnKeyListener(new RenameKeyListener(this, nameEdit));
		
		nameEdit.setOnEditorActionListener(new RenameEditorListener (this, nameEdit));
	}
	

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Runs on every dismissal, including right after a confirmed rename, so the callback gets
		// onCancel then too.
		selectionStart = 0;
		selectionEnd = 0;
		extension = "";
		currentName = "";
		originalName = "";
		if (callback != null) {
			callback.onCancel();
		}
	}
}

/*
 * Asks for a file name and a folder to save a PDF in, then opens the chosen path in the viewer.
 * The name field starts with the base name of the given path, and the folder button starts with
 * the saved "saveFolder" preference and opens FolderPickerDialog. On OK, an existing target file
 * brings up an overwrite prompt, where OverwriteConfirmListener opens it; otherwise the file is
 * created and opened. viewer, filePath, folderButton and dialog are package-visible for those
 * helper classes.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

public final class SaveFileDialog implements DialogInterface.OnClickListener,
		DialogInterface.OnKeyListener {
	GaaihoViewerActivity viewer;
	String filePath;
	Button folderButton;
	private View dialogView;
	AlertDialog dialog;

	public SaveFileDialog(Context context, String fileName) {
		// The context must be the GaaihoViewerActivity, which also opens the saved file.
		viewer = (GaaihoViewerActivity) context;
		dialog = new ReaderAlertBuilder(context).create();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.gifuserinname, null);

		// strip the directory part from the file name
		int i = fileName.lastIndexOf('/');
		// With no '/', lastIndexOf gives -1 and the whole name is kept; "/sdcard/doc.pdf" gives
		// "doc.pdf".
		fileName = fileName.substring(i + 1, fileName.length());

		TextView t = (TextView) dialogView.findViewById(R.id.userin);
		t.setText(fileName);

		SharedPreferences prefs = ReaderSettings.getPrefs();

		// Falls back to ReaderSettings.filesPath until a folder has been picked and saved.
		String filesPath = prefs.getString("saveFolder",
				ReaderSettings.filesPath);
		folderButton = (Button) dialogView.findViewById(R.id.saveFileFolder);
		folderButton.setText(filesPath);
		folderButton.setOnClickListener(new FolderPickerOpener(this));

		dialog.setView(dialogView);
		dialog.setCancelable(true);
		dialog.setTitle(R.string.save_file);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.ok), this);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.cancel), this);
		dialog.setOnKeyListener(this);
	}

	public final void show() {
		dialog.show();
		// false is passed after showing; each close path in this class passes true.
		ReaderFileUtils.setDialogShowing(dialog, false);
	}

	@Override
	public final void onClick(DialogInterface dialog, int clicked) {
		switch (clicked) {
		case DialogInterface.BUTTON_NEGATIVE:
			ReaderFileUtils.setDialogShowing(this.dialog, true);
			break;

		case DialogInterface.BUTTON_POSITIVE: {
			String fileName = ((TextView) dialogView
					.findViewById(R.id.userin)).getText().toString().trim();

			// Leading and trailing spaces are trimmed first, so a name made only of spaces is
			// rejected.
			if (fileName.length() == 0) {
				ReaderFileUtils.showToast(R.string.error_invalid_name);
				break;
			}

			// Adds .pdf unless the name already ends with it in any case: "report" becomes
			// "report.pdf", and "A.PDF" stays as it is.
			if (!fileName.toLowerCase().endsWith(".pdf"))
				fileName = fileName + ".pdf";

			File file = new File(folderButton.getText().toString(), fileName);
			// Stored before the prompt so that OverwriteConfirmListener opens this same path.
			filePath = file.getAbsolutePath();

			if (file.exists()) {
				AlertDialog alertDialog = new AlertDialog.Builder(viewer)
						.create();
				alertDialog.setCancelable(false);
				alertDialog.setTitle(R.string.app_name);
				alertDialog.setMessage(viewer.getString(R.string.file_exists));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						viewer.getString(R.string.ok),
						new OverwriteConfirmListener(this));
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						viewer.getString(R.string.cancel),
						new CancelClickListener(this));
				alertDialog.show();
			} else {
				boolean bcreated = false;

				try {
					bcreated = file.createNewFile();
				} catch (Exception e) {
				}

				// createNewFile returns false when the file already exists or cannot be made, and
				// a thrown exception is treated the same way.
				if (!bcreated) {
					ReaderFileUtils.showToast(R.string.error_create_file);
					break;
				} else
					ReaderFileUtils.setDialogShowing(this.dialog, true);
				
				viewer.showPage(filePath);
			}
			break;
		}
		}
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ReaderFileUtils.setDialogShowing(this.dialog, true);
				this.dialog.dismiss();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Enter runs the OK logic and then closes the dialog whether or not a file was
				// opened.
				onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				this.dialog.dismiss();
				return true;
			}
		}

		return false;
	}
}

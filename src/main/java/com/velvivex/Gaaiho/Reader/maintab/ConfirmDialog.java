/*
 * Asks the user to confirm deleting the selected files, with a confirm button and a cancel button
 * that both go to onClick. Confirming calls the presenter's deleteSelected and then runs the same
 * path as cancel. Every way the dialog can close ends in onDismiss, which calls
 * MainTabPresenter.resetAll. Construct the dialog first, then call show.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

/**
 * Dialog to prompt user when files are to be deleted.
 */

public final class ConfirmDialog implements DialogInterface.OnClickListener, 
    DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    /**
     * Built once in the constructor; show and onClick both pass this same instance to
     * ReaderFileUtils.setDialogShowing.
     */
    private AlertDialog dialog;
    /**
     * Gets deleteSelected only when the positive button is pressed.
     */
    private MainTabPresenter listener;

    /**
     * Constructor sets title, message, and buttons
     * @param context Context used by AlertDialog
     * @param presenter Provides callback
     */
    public ConfirmDialog(final Context context, final MainTabPresenter presenter) {
        listener = presenter;
        dialog = new ReaderAlertBuilder(context).create();
        // Because it is cancelable, the back key also closes the dialog and still reaches
        // onDismiss.
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.title_delete_files));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.confirm_delete_files), this);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.option_cancel), this);
        dialog.setMessage(context.getString(R.string.warning_delete_files));
        dialog.setOnKeyListener(this);
        dialog.setOnDismissListener(this);
    }

    /**
     * Show dialog after constructor
     */
    public void show() {
    	dialog.show();
    	// Called with false right after show; onClick later passes true for the same dialog.
    	ReaderFileUtils.setDialogShowing(dialog, false);
    }

    @Override
    public void onClick(final DialogInterface dialogInterface,
        final int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // No break on purpose: after deleting, the positive case falls into the negative case,
            // so both buttons make the same setDialogShowing call.
            listener.deleteSelected();
            // falls through
        case DialogInterface.BUTTON_NEGATIVE:
        	ReaderFileUtils.setDialogShowing(dialog, true);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode,
        final KeyEvent event) {
        // Returning false leaves every key to the dialog's default handling, so back still cancels
        // it.
        return false;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
    	// Runs on every dismissal, whether confirmed, cancelled or closed with back, so resetAll
    	// is called even when nothing was deleted.
    	MainTabPresenter.resetAll();
    }
}

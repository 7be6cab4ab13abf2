/*
 * Drives a non-cancelable password prompt for the viewer activity. Entered text, attempt count and
 * a dismissed flag live in static fields, so other code reads the result through the static
 * getters without holding this instance. onConfirm stores the text, counts an attempt and asks the
 * viewer to refresh; onCancel clears that state and hands control to the viewer's back handling.
 * Each refresh builds a fresh dialog and picks its header from the attempt count and status code.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

public final class InputDialogController implements DialogInterface.OnKeyListener, InputDialogCallback {
    /**
     * Static, so these are shared by every instance and zeroed again by the constructor's reset
     * and by onCancel.
     */
    private static int attempts;
    private static boolean dismissed;
    private static String enteredText;
    private InputDialog dialog;
    private int statusCode;
    public GaaihoViewerActivity viewer;

    public InputDialogController(GaaihoViewerActivity main) {
        viewer = main;
        createDialog();
        reset();
    }

    public final void setStatus(int status) {
        statusCode = status;
    }

    public final void reset() {
        attempts = 0;
        dismissed = false;
        enteredText = null;
        // Status 1 is the default, the plain password-required header.
        statusCode = 1;
    }

    private void createDialog() {
        // Any previous dialog is dismissed first, so each controller has at most one prompt.
        dismissDialog();
        dialog = new InputDialog(viewer, R.layout.password, R.string.IDS_PASSWORD_DIALOG_TITLE, this);
        dialog.dialog.setCancelable(false);
        dialog.dialog.setOnKeyListener(this);
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    public final void refresh() {
        createDialog();
        dialog.show();

        TextView headerText = (TextView) dialog.contentView.findViewById(R.id.header);
        // The first prompt takes its header from the status code; any later one, after at least
        // one onConfirm, says the password was wrong. A status not matched below keeps the
        // layout's own header text.
        if (attempts == 0) {
            switch (statusCode) {
                case Integer.MIN_VALUE:
                    headerText.setText(R.string.generic_enter_password);
                    break;
                case 1:
                    headerText.setText(R.string.generic_password_required);
                    break;
                case 2:
                    headerText.setText(R.string.generic_password_font_required);
                    break;
            }
        } else {
            headerText.setText(R.string.generic_password_incorrect);
        }
        ((EditText) dialog.contentView.findViewById(R.id.search_text)).setText("");
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyevent) {
        boolean result = true;
        // Only key action 0 is handled: key 4 cancels and key 66 confirms, each then dismissing
        // the dialog; everything else returns false, so the key is not consumed.
        if (keyevent.getAction() == 0) {
            if (keyCode == 4) {
                onCancel();
                this.dialog.dismiss();
                return result;
            }

            if (keyCode == 66) {
                onConfirm();
                this.dialog.dismiss();
                return result;
            }
        }

        return false;
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onConfirm() {
        // Raising the count makes the next refresh show the incorrect-password header.
        enteredText = ((EditText) this.dialog.contentView.findViewById(R.id.search_text)).getText().toString();
        attempts = attempts + 1;
        dismissed = false;
        viewer.refreshCurrent();
    }

    @Override
    public final void onCancel() {
        attempts = 0;
        dismissed = false;
        enteredText = null;
        viewer.handleBackState();
    }

    public static boolean isDismissed() {
        return dismissed;
    }

    public static String getEnteredText() {
        return enteredText;
    }

    public static void resetAttempts() {
        attempts = 0;
    }

    public static int getAttempts() {
        return attempts;
    }

    public static void markDismissed() {
        dismissed = true;
    }
}

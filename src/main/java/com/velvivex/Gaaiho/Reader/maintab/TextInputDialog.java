/*
 * Shows an InputDialog with one text field and passes the trimmed text to a ResultCallback when
 * the user confirms. If restoreFlag is set, the field is filled from the static saved text and
 * selection. The confirm button starts enabled only when the trimmed text is not empty, and
 * TextStateWatcher and DoneActionListener are then attached to the field. When the dialog is
 * dismissed, the saved state is cleared and the callback's onConfirm() is called.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

public final class TextInputDialog implements DialogInterface.OnDismissListener,
        InputDialogCallback {
    private Context context;
    private ResultCallback listener;
    InputDialog dialog;
    /**
     * These static fields hold the text and selection that the constructor applies when
     * restoreFlag is true. onDismiss resets them to empty.
     */
    static int savedSelectionStart = 0;
    static int savedSelectionEnd = 0;
    static String savedText;

    public TextInputDialog(Context context, ResultCallback resultCallback,
            boolean restoreFlag) {
        this.context = context;
        this.listener = resultCallback;
        this.dialog = new InputDialog(context, R.layout.text_input_box,
                R.string.filelist_entry_default_name, this, restoreFlag);
        this.dialog.show();
        EditText editText = (EditText) this.dialog.contentView
                .findViewById(R.id.text_input);
        if (restoreFlag) {
            editText.setText(savedText);
            editText.setSelection(savedSelectionStart, savedSelectionEnd);
        }
        this.dialog.dialog.setOnDismissListener(this);
        Button confirmButton = this.dialog.confirmButton;
        // The initial enabled state is set here because a TextWatcher reacts only to later edits.
        // For example, restored text made only of spaces starts disabled.
        confirmButton.setEnabled(editText.getText().toString().trim().length() > 0);
        editText.addTextChangedListener(new TextStateWatcher(this, editText, confirmButton));
        editText.setOnEditorActionListener(new DoneActionListener(this, editText));
    }

    @Override
    public final void onConfirm() {
        // The text is trimmed, so surrounding spaces never reach onConfirmText.
        String contentText = ((EditText) this.dialog.contentView
                .findViewById(R.id.text_input)).getText().toString().trim();
        if (this.listener != null) {
            this.listener.onConfirmText(contentText);
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clearing the saved state makes the next restoring dialog start with empty text. The
        // callback's onConfirm() is then called on every dismissal, whether or not the text was
        // confirmed.
        savedSelectionStart = 0;
        savedSelectionEnd = 0;
        savedText = "";
        if (this.listener != null) {
            this.listener.onConfirm();
        }
    }
}

/*
 * Dialog for typing an annotation note: it inflates the note layout, prefills the edit field with
 * the given text and offers OK and Cancel. OK reads the field's current text, passes it to the
 * callback when one exists, then dismisses; Cancel only dismisses, so the callback never sees a
 * cancelled edit.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class TextInputDialog extends com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog implements DialogInterface.OnClickListener {
    private View contentView;
    private TextCallback callback;

    public TextInputDialog(Context context, int titleResId, String noteText, TextCallback callback) {
        super(context);
        this.callback = callback;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.contentView = inflater.inflate(R.layout.note, null);

        TextView labelView = (TextView) this.contentView.findViewById(R.id.label);
        labelView.setText(context.getString(R.string.generic_enter_annotation));

        EditText editView = (EditText) this.contentView.findViewById(R.id.annotation_text);
        editView.setText(noteText);

        this.setView(this.contentView);
        this.setCancelable(true);
        this.setIcon(0);
        this.setTitle(titleResId);
        // This class listens to both buttons; onClick tells them apart by the ids given here, -1
        // for OK and -2 for Cancel.
        this.setButton(-1, context.getString(R.string.generic_ok), this);
        this.setButton(-2, context.getString(R.string.generic_cancel), this);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Ids other than -1 and -2 fall through with no action.
        switch (which) {
            case -2:
                this.dismiss();
                break;
            case -1:
                EditText editView = (EditText) this.contentView.findViewById(R.id.annotation_text);
                String noteText = editView.getText().toString();
                if (this.callback != null) {
                    this.callback.onText(noteText);
                }

                this.dismiss();
        }
    }
}

/*
 * Dialog with an OK button and the annotation-updated title whose click handler ignores every
 * click; showDialog records whether dismissal is allowed just before showing it, and
 * isAllowDismiss reports that flag back.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;

/**
 * OK-only message dialog titled with the error-title string. Its click handler does nothing.
 */
public final class ConfirmDialog extends com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog implements DialogInterface.OnClickListener {
    /**
     * Set by showDialog before each show; stays false until the first call.
     */
    private boolean allowDismiss;

    public ConfirmDialog(Context context) {
        super(context);

        setTitle(R.string.generic_annotation_updated);
        setButton(-1, context.getString(R.string.generic_ok), this);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    public final void showDialog(boolean allowDismiss) {
        this.allowDismiss = allowDismiss;
        super.show();
    }

    public final boolean isAllowDismiss() {
        return allowDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}

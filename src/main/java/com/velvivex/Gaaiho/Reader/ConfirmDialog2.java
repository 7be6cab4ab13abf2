/*
 * Two-button confirmation dialog with a fixed title string. OK forwards to
 * ConfirmListener.onConfirm and Cancel to onCancel, and both then dismiss; the listener may be
 * null.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;

import com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog;

public final class ConfirmDialog2 extends BaseDialog implements DialogInterface.OnClickListener{ 

	private ConfirmListener listener;
	
	public ConfirmDialog2(Context context, ConfirmListener listener) {
		super(context);
		this.listener = listener;
		setCancelable(true);
		setIcon(0);
		setTitle(R.string.are_you_sure);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}
	
	public void setMessageResource(int res) {
		this.setMessage(getContext().getString(res));
	}
	
	/**
	 * Replaces a button's label while keeping this dialog as its click handler, so onClick still
	 * routes that button.
	 */
	public void setButtonLabel(int which, int strId) {
		this.setButton(which, getContext().getString(strId), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Codes other than positive and negative get no action here.
		switch (which) {
		case BUTTON_NEGATIVE:
			if (listener != null)	
				listener.onCancel();
			dismiss();
			break;
		case BUTTON_POSITIVE:
			if (listener != null) 
				listener.onConfirm();
			dismiss();
			break;
		}
	}
}

/*
 * Hooks that an InputDialog calls on show, confirm and cancel.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

public abstract interface InputDialogCallback
{
	public abstract void onConfirm();

	public abstract void onCancel();

	public abstract void onShow();
}

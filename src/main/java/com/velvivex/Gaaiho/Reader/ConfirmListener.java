/*
 * Callback pair for ConfirmDialog2: onConfirm after OK, onCancel after Cancel.
 */
package com.velvivex.Gaaiho.Reader;

public interface ConfirmListener {

	public void onConfirm();
	public void onCancel();
	
}

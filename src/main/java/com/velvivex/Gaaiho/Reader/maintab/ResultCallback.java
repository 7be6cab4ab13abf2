/*
 * Two confirmation hooks: one with no value and one that passes the confirmed text.
 */
package com.velvivex.Gaaiho.Reader.maintab;

public interface ResultCallback {
	public void onConfirm();
	public void onConfirmText(String newName);
}

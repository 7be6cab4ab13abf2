/*
 * Receives a RenameDialog's outcome: onRename on confirm, and onCancel on every dismissal.
 */
package com.velvivex.Gaaiho.Reader.maintab;

public interface RenameCallback {
	public void onRename(String newName);
	public void onCancel();
}

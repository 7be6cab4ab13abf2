package com.velvivex.Gaaiho.Reader;

/**
 * Gets the text confirmed in TextInputDialogListener; cancelling never calls it.
 */
public interface TextInputCallback {
	// Receives the entered text when the dialog is confirmed
	void onTextSubmitted(String text);
}

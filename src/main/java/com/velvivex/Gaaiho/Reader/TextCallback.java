/*
 * Single-method callback that hands a String to onText.
 */
package com.velvivex.Gaaiho.Reader;

public interface TextCallback
{
	void onText (String text);
}

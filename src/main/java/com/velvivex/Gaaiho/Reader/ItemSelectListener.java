/*
 * Callback through which the quick menu reports the chosen action id.
 */
package com.velvivex.Gaaiho.Reader;

public interface ItemSelectListener
{
	public void onItemSelected(int actionID);
}

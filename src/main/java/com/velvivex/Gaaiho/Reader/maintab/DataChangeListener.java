/*
 * Callback that runs after the filterable adapter's visible items change.
 */
package com.velvivex.Gaaiho.Reader.maintab;

public interface DataChangeListener
{
	void onDataChanged();
}

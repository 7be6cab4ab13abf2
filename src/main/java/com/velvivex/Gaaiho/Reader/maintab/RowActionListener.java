/*
 * Receives action-icon clicks and data-change events from FileListAdapter.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

public interface RowActionListener {
   void onRowAction(int position, View row);

   void onDataChanged();
}

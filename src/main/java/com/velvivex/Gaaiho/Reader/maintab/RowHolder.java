/*
 * Tag for an action icon, holding the row position and view that getView set.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

public final class RowHolder {
   public int position;
   public View view;
   final FileListAdapter adapter;

   public RowHolder(FileListAdapter adapter) {
      this.adapter = adapter;
   }
}

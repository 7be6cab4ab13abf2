/*
 * Forwards a click on a row's action icon to the adapter's current listener, passing the position
 * and row stored in the icon's RowHolder tag.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
   final FileListAdapter adapter;

   public RowClickListener(FileListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      RowHolder holder = (RowHolder)view.getTag();
      // Clicks after detachListener are ignored.
      if(this.adapter.listener != null) {
         this.adapter.listener.onRowAction(holder.position, holder.view);
      }

   }
}

/*
 * Orders ReaderFileEntry items by their timestamp for FileListAdapter.sortByDate, oldest first
 * when ascending and newest first otherwise.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.util.Comparator;

final class DateComparator implements Comparator {
   boolean ascending;
   final FileListAdapter adapter;

   DateComparator(FileListAdapter adapter, boolean ascending) {
      this.adapter = adapter;
      this.ascending = ascending;
   }

   @Override
   public final int compare(Object first, Object second) {
      long firstTime = ((ReaderFileEntry)first).getTimestamp();
      long secondTime = ((ReaderFileEntry)second).getTimestamp();
      long difference;
      if(this.ascending) {
         difference = firstTime - secondTime;
      } else {
         difference = secondTime - firstTime;
      }

      // Only the sign of the difference is returned, as -1, 0 or 1; for example, ascending with
      // times 500 and 200 gives 300 and so 1.
      return difference < 0L?-1:(difference > 0L?1:0);
   }
}

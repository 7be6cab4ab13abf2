/*
 * Orders ReaderFileEntry items by file name without regard to case, for FileListAdapter's name
 * sort; ascending chooses A to Z, otherwise Z to A.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.util.Comparator;

final class NameComparator implements Comparator {
   boolean ascending;
   final FileListAdapter adapter;

   NameComparator(FileListAdapter adapter, boolean ascending) {
      this.adapter = adapter;
      this.ascending = ascending;
   }

   @Override
   public final int compare(Object first, Object second) {
      String firstName = ((ReaderFileEntry)first).getFileName().toLowerCase();
      String secondName = ((ReaderFileEntry)second).getFileName().toLowerCase();
      // Descending just swaps the operands; names are lowercased first, so "b.pdf" and "B.pdf"
      // compare as equal.
      return this.ascending?firstName.compareTo(secondName):secondName.compareTo(firstName);
   }
}

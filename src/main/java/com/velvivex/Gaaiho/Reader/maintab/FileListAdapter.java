/*
 * Feeds a ListView from one flat list of ReaderFileEntry items, where a header entry opens a
 * section and the file entries after it belong to that section. Adding entries or choosing a name
 * or date order sorts each section on its own and leaves the headers in place. getView inflates a
 * header, detailed or checkable row, depending on the entry and on the current mode. In detailed
 * rows with actions, the action icon carries a RowHolder tag, so RowClickListener can report the
 * position and row to the RowActionListener. Changes to the list are made under a lock object, and
 * the listener is told through onDataChanged after adds, clears and refreshes.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import com.velvivex.Gaaiho.Reader.R;

public final class FileListAdapter extends BaseAdapter {
   /**
    * Holds headers and files mixed in display order, with each header placed before its files;
    * getView, getCount and the presenter all index into it.
    */
   public List items;
   private Context context;
   private LayoutInflater inflater;
   /**
    * A ListMode value; it starts at DETAILED, and HIDDEN makes getCount report zero rows.
    */
   private int mode;
   /**
    * Set only when the adapter is built without name sorting; it selects the layout without the
    * action icon and skips wiring and styling that icon.
    */
   private boolean readOnly;
   /**
    * Guards changes to items; every mutating method here takes it.
    */
   private Object lock;
   /**
    * Comparator reapplied by addItems; when null, new entries keep the order they were added in.
    */
   private Comparator sorter;
   RowActionListener listener;
   private RowClickListener rowClickListener;
   /**
    * Position drawn with the selected style in detailed mode; -1 means no row is highlighted.
    */
   private int highlightedPosition;

   public FileListAdapter(Context context, boolean sortByName, RowActionListener listener) {
      this.readOnly = false;
      this.lock = new Object();
      this.highlightedPosition = -1;
      this.context = context;
      // "layout_inflater" is the service name constant Context.LAYOUT_INFLATER_SERVICE.
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      this.mode = ListMode.DETAILED;
      this.items = new ArrayList();
      if(sortByName) {
         this.sorter = new NameComparator(this, true);
      } else {
         // With no sorter, addItems skips sorting entirely.
         this.readOnly = true;
         this.sorter = null;
      }

      this.rowClickListener = new RowClickListener(this);
      this.listener = listener;
   }

   // Sorts each run of entries between section headers on its own.
   private void sortItems(Comparator comparator) {
      // Kept so that later addItems calls resort with the same order.
      this.sorter = comparator;
      if(!this.items.isEmpty()) {
         synchronized(this.lock) {
            // Copies the list to an array so that Arrays.sort can work on index ranges; the result
            // is written back afterwards.
            ReaderFileEntry[] entries = (ReaderFileEntry[])this.items.toArray(new ReaderFileEntry[this.items.size()]);
            int headerIndex = 0;
            int index = 0;
            ListIterator iterator = this.items.listIterator();

            // Example: [H, c, a, H, z, y] sorts indexes 1 to 3 when the header at 3 is met, then
            // indexes 4 to 6 after the loop, giving [H, a, c, H, y, z]. A header at index 0 has
            // headerIndex equal to index, so nothing is sorted.
            while(iterator.hasNext()) {
               if(((ReaderFileEntry)iterator.next()).isHeader()) {
                  if(headerIndex != index) {
                     Arrays.sort(entries, headerIndex + 1, index, comparator);
                  }

                  headerIndex = index;
               }

               ++index;
            }

            // The last section has no header after it to close it, so it is sorted here.
            if(headerIndex != index) {
               Arrays.sort(entries, headerIndex + 1, index, comparator);
            }

            // Writing back with set keeps the same list object and its size; only the slots
            // change.
            iterator = this.items.listIterator();

            for(int i = 0; iterator.hasNext(); ++i) {
               ReaderFileEntry entry = entries[i];
               iterator.next();
               iterator.set(entry);
            }
         }

         this.notifyDataSetChanged();
      }
   }

   /**
    * Checked rows get the edit-selection colour and unchecked rows get the plain list background.
    */
   private void highlightRow(boolean highlighted, View row) {
      if(highlighted) {
         row.setBackgroundColor(this.context.getResources().getColor(R.color.pdflistitemeditsel));
      } else {
         row.setBackgroundColor(this.context.getResources().getColor(R.color.pdflistbackground));
      }
   }

   /**
    * After this, action clicks and data-change events are dropped until attach sets a new
    * listener.
    */
   public final void detachListener() {
      this.listener = null;
   }

   public final void setHighlightedPosition(int position) {
      this.highlightedPosition = position;
   }

   /**
    * Rebinds to a new context, which also rebuilds the inflater from it, and sets the listener
    * that receives row actions and data changes.
    */
   public final void attach(Context context, RowActionListener listener) {
      this.context = context;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      this.listener = listener;
   }

   /**
    * Flips the visible checkbox and copies its state onto the entry, because getView rebuilds
    * recycled rows from entry.isChecked. Rows without a checkbox are left unchanged.
    */
   public final void toggleCheckbox(View row, int position) {
      CheckBox checkBox = (CheckBox)row.findViewById(R.id.checkbox);
      if(checkBox != null) {
         checkBox.setChecked(!checkBox.isChecked());
         this.getItemAt(position).setChecked(checkBox.isChecked());
         this.highlightRow(checkBox.isChecked(), row);
         row.invalidate();
      }

   }

   /**
    * Applies the selected or normal colours to a detailed row. Rows without a fileName view are
    * left alone.
    */
   public final void styleRow(View row, boolean highlighted) {
      TextView titleView = (TextView)row.findViewById(R.id.fileName);
      if(titleView != null) {
         TextView dateView = (TextView)row.findViewById(R.id.fileModifiedDate);
         TextView sizeView = (TextView)row.findViewById(R.id.fileSize);
         if(highlighted) {
            row.setBackgroundColor(this.context.getResources().getColor(R.color.pdflistitemsel));
            titleView.setTextColor(this.context.getResources().getColor(R.color.white));
            dateView.setTextColor(this.context.getResources().getColor(R.color.pdflistdetailtextsel));
            sizeView.setTextColor(this.context.getResources().getColor(R.color.pdflistdetailtextsel));
         } else {
            row.setBackgroundColor(this.context.getResources().getColor(R.color.pdflistbackground));
            titleView.setTextColor(this.context.getResources().getColor(R.color.black));
            dateView.setTextColor(this.context.getResources().getColor(R.color.pdflistdetailtext));
            sizeView.setTextColor(this.context.getResources().getColor(R.color.pdflistdetailtext));
         }

         // The action icon is looked up only when not read-only, which matches getView, since only
         // that case inflates file_entry and wires the icon.
         if(!this.readOnly) {
            ImageView actionView = (ImageView)row.findViewById(R.id.fileAction);
            if(highlighted) {
               actionView.setBackgroundColor(this.context.getResources().getColor(R.color.pdflistitemsel));
            } else {
               actionView.setBackgroundColor(this.context.getResources().getColor(R.color.pdflistbackground));
            }
         }

      }
   }

   /**
    * Does not notify the view; the caller must refresh afterwards, as deleteSelected does.
    */
   public final void removeItem(ReaderFileEntry entry) {
      synchronized(this.lock) {
         this.items.remove(entry);
      }
   }

   /**
    * A null list is ignored. Otherwise the whole list is resorted when a sorter is set, and the
    * view and listener are then notified.
    */
   public final void addItems(List entries) {
      if(entries != null) {
         synchronized(this.lock) {
            this.items.addAll(entries);
            if(this.sorter != null) {
               this.sortItems(this.sorter);
            }
         }

         this.notifyDataSetChanged();
         if(this.listener != null) {
            this.listener.onDataChanged();
         }
      }

   }

   public final void sortByName(boolean ascending) {
      NameComparator comparator = new NameComparator(this, ascending);
      this.sortItems(comparator);
   }

   /**
    * Returning false makes the ListView ask isEnabled for each position, so header rows cannot be
    * clicked.
    */
   @Override
   public final boolean areAllItemsEnabled() {
      return false;
   }

   public final void clearItems() {
      synchronized(this.lock) {
         this.items.clear();
      }

      this.notifyDataSetChanged();
      if(this.listener != null) {
         this.listener.onDataChanged();
      }

   }

   // Removes the entry and also its section header when no entries remain under it.
   public final void removeItemAt(int position) {
      synchronized(this.lock) {
         // Example: removing position 1 from [H, a, H, b] finds headers on both sides, so it
         // removes 1 and then 0, leaving [H, b]. Removing the entry first keeps position - 1
         // pointing at the header.
         if (position > 0 && position < this.items.size() - 1) {
            ReaderFileEntry previous = (ReaderFileEntry) this.items.get(position - 1);
            ReaderFileEntry next = (ReaderFileEntry) this.items.get(position + 1);
            if (previous.isHeader() && next.isHeader()) {
               this.items.remove(position);
               this.items.remove(position - 1);
            } else {
               this.items.remove(position);
            }
         } else if(position > 0 && position == this.items.size() - 1) {
            ReaderFileEntry previous = (ReaderFileEntry) this.items.get(position - 1);
            if (previous.isHeader()) {
               this.items.remove(position);
               this.items.remove(position - 1);
            } else {
               this.items.remove(position);
            }
         } else {
            // Position 0 and every other case remove just the one item; the view is not notified
            // here.
            this.items.remove(position);
         }
      }

   }

   public final void sortByDate(boolean ascending) {
      DateComparator comparator = new DateComparator(this, ascending);
      this.sortItems(comparator);
   }

   public final ReaderFileEntry getItemAt(int position) {
      // Out-of-range positions give null instead of throwing.
      return position >= 0 && position < this.items.size()?(ReaderFileEntry)this.items.get(position):null;
   }

   public final void refresh() {
      this.notifyDataSetChanged();
      if(this.listener != null) {
         this.listener.onDataChanged();
      }

   }

   public final int getMode() {
      return this.mode;
   }

   public final void setMode(int mode) {
      // Redraws only when the mode really changes.
      if(this.mode != mode) {
         this.mode = mode;
         this.notifyDataSetChanged();
      }
   }

   public final Comparator getSorter() {
      return this.sorter;
   }

   @Override
   public final int getCount() {
      // HIDDEN mode shows an empty list, and loops over getCount in the presenter then see no
      // entries.
      return ListMode.HIDDEN == this.mode?0:this.items.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.getItemAt(position);
   }

   @Override
   public final long getItemId(int position) {
      // The row id is simply the position, so ids change whenever entries are added or removed.
      return (long)position;
   }

   @Override
   public final int getItemViewType(int position) {
      // ListView needs types from 0 to getViewTypeCount() - 1, so each RowViewType constant is
      // shifted down by one. Headers get their own type whatever the mode.
      return this.getItemAt(position).isHeader()?RowViewType.HEADER - 1:(ListMode.DETAILED == this.mode?RowViewType.DETAILED - 1:RowViewType.CHECKABLE - 1);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ReaderFileEntry entry = this.getItemAt(position);
      View row;
      // Rows are inflated with no parent. Headers use directory_entry; detailed rows use
      // file_entry, or file_entry_noaction when read-only; other modes use file_edit_item.
      if(convertView == null) {
         if(entry.isHeader()) {
            row = this.inflater.inflate(R.layout.directory_entry, (ViewGroup)null);
         } else if(ListMode.DETAILED == this.mode) {
            if(!this.readOnly) {
               row = this.inflater.inflate(R.layout.file_entry, (ViewGroup)null);
            } else {
               row = this.inflater.inflate(R.layout.file_entry_noaction, (ViewGroup)null);
            }
         } else {
            row = this.inflater.inflate(R.layout.file_edit_item, (ViewGroup)null);
         }
      } else {
         // A recycled view is reused as it is, which depends on getItemViewType handing back a
         // view of the same kind.
         row = convertView;
      }

      if(entry.isHeader()) {
         ((TextView)row.findViewById(R.id.directoryPath)).setText(entry.getPath());
      } else {
         TextView titleView;
         TextView dateView;
         if(ListMode.DETAILED == this.mode) {
            titleView = (TextView)row.findViewById(R.id.fileName);
            dateView = (TextView)row.findViewById(R.id.fileModifiedDate);
            TextView sizeView = (TextView)row.findViewById(R.id.fileSize);
            titleView.setText(entry.getTitle());
            dateView.setText(entry.getDateText());
            sizeView.setText(entry.getSizeText());
            if(!this.readOnly) {
               ImageView actionView = (ImageView)row.findViewById(R.id.fileAction);
               // A fresh holder is attached on each bind, so a recycled row reports its current
               // position and not an old one.
               RowHolder holder = new RowHolder(this);
               holder.position = position;
               holder.view = row;
               actionView.setTag(holder);
               actionView.setOnClickListener(this.rowClickListener);
            }

            // Only a real position, not -1, can match, so only that row gets the selected colours.
            if(this.highlightedPosition != -1 && this.highlightedPosition == position) {
               this.styleRow(row, true);
            } else {
               this.styleRow(row, false);
            }
         } else {
            titleView = (TextView)row.findViewById(R.id.fileName);
            dateView = (TextView)row.findViewById(R.id.fileModifiedDate);
            TextView sizeView = (TextView)row.findViewById(R.id.fileSize);
            titleView.setText(entry.getTitle());
            dateView.setText(entry.getDateText());
            sizeView.setText(entry.getSizeText());
            CheckBox checkBox = (CheckBox)row.findViewById(R.id.checkbox);
            if(checkBox != null) {
               // The checkbox and background come from the entry's stored state, because the
               // recycled view may still show another entry's state.
               checkBox.setChecked(entry.isChecked());
               this.highlightRow(checkBox.isChecked(), row);
            }
         }
      }

      return row;
   }

   @Override
   public final int getViewTypeCount() {
      // Three view types: header, detailed and checkable.
      return 3;
   }

   @Override
   public final boolean isEnabled(int position) {
      // Header rows are disabled so that only file rows respond to clicks.
      return !this.getItemAt(position).isHeader();
   }
}

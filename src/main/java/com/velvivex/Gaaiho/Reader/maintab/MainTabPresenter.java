/*
 * Carries out file actions on the main file list: delete, rename, share, file info and check-all,
 * working on a FileListAdapter set through setAdapter. Which entry an action targets and which
 * action is pending are kept in static fields, so a later dialog callback (onRename,
 * onDialogResult, onCancel) can finish or repeat it. A selectedPosition of -1 means the action
 * covers every checked entry; otherwise it covers one row. Deletes and renames change the file on
 * disk first, and only when that works do they update the adapter and the recent-files list.
 * Failures are reported through a simple OK dialog.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.velvivex.Gaaiho.Reader.FileInfoDialog;
import com.velvivex.Gaaiho.Reader.J2NComm;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

import java.io.File;
import java.util.ArrayList;

public final class MainTabPresenter implements RenameCallback {
   private MainTabController2 host;
   private FileListAdapter adapter;
   /**
    * Static target row for the pending action; -1 means act on the checked entries.
    */
   private static int selectedPosition = -1;
   /**
    * Code of the pending action as set here: 1 delete, 2 rename, 4 file info, 0 none.
    * onDialogResult reads it.
    */
   private static int pendingOperation = 0;
   private static int savedMode = 0;
   private static int savedCount = 0;

   public MainTabPresenter(MainTabController2 host) {
      this.host = host;
   }

   private void showMessageDialog(int titleId, String message) {
      AlertDialog dialog;
      (dialog = (new ReaderAlertBuilder(this.host.getActivity())).create()).setCancelable(true);
      dialog.setTitle(titleId);
      // -1 is DialogInterface.BUTTON_POSITIVE; its listener just cancels the dialog.
      dialog.setButton(-1, this.host.getActivity().getString(R.string.IDS_OK), new CancelDialogListener(this));
      dialog.setMessage(message);
      dialog.show();
   }

   /**
    * Records the pending rename and its row before opening the dialog, so onRename and
    * onDialogResult can find the entry. Positions with no entry do nothing.
    */
   private void showRenameDialog(int position, boolean retry) {
      ReaderFileEntry entry;
      if((entry = this.adapter.getItemAt(position)) != null) {
         pendingOperation = 2;
         selectedPosition = position;
         new RenameDialog(this.host.getActivity(), this, entry.getFileName(), retry, false);
      }
   }

   private boolean renameFile(File file, String newName) {
      // The new name goes in the same directory as the old file.
      File target = new File(file.getParent() + "/" + newName);
      // An existing target is never overwritten; the error message uses the destination-exists
      // string.
      if(target.exists()) {
         this.showMessageDialog(R.string.IDS_RENAME_FILE_DLGTITLE, String.format(this.host.getActivity().getString(R.string.IDS_RENAME_FILE_FAILED), new Object[]{this.host.getActivity().getString(R.string.IDS_RENAME_FILE_ERR_DEST_EXISTS)}));
         return false;
      } else {
         try {
            // renameTo returning false is reported with the old file name.
            if(!file.renameTo(target)) {
               this.showMessageDialog(R.string.IDS_RENAME_FILE_DLGTITLE, String.format(this.host.getActivity().getString(R.string.IDS_RENAME_FILE_FAILED), new Object[]{file.getName()}));
               return false;
            } else {
               return true;
            }
         } catch (Exception e) {
            this.showMessageDialog(R.string.IDS_RENAME_FILE_DLGTITLE, String.format(this.host.getActivity().getString(R.string.IDS_RENAME_FILE_FAILED), new Object[]{file.getName()}) + ":" + e.getMessage());
            return false;
         }
      }
   }

   /**
    * Deletes one file on disk and reports failure, or a SecurityException, in a dialog; it returns
    * true only when the file was removed.
    */
   private boolean deleteFile(String path) {
      File file = new File(path);

      try {
         if(!file.delete()) {
            this.showMessageDialog(R.string.IDS_DELETE_FILE_DLGTITLE, String.format(this.host.getActivity().getString(R.string.IDS_DELETE_FILE_FAILED), new Object[]{file.getName()}));
            return false;
         } else {
            return true;
         }
      } catch (SecurityException e) {
         this.showMessageDialog(R.string.IDS_DELETE_FILE_DLGTITLE, String.format(this.host.getActivity().getString(R.string.IDS_DELETE_FILE_FAILED), new Object[]{file.getName()}) + ":" + e.getMessage());
         return false;
      }
   }

   private void loadFileInfo(int position) {
      ReaderFileEntry entry;
      if((entry = this.adapter.getItemAt(position)) != null) {
         selectedPosition = position;
         pendingOperation = 4;
         J2NComm.PDFFileInfo fileInfo = new J2NComm.PDFFileInfo();
         fileInfo.m_strFilePath = entry.getPath();
         // The info dialog opens only when the native lookup fills fileInfo and returns true.
         if(J2NComm.J2N_getFileInfo(0L, fileInfo)) {
            new FileInfoDialog(this.host.getActivity(), this).showFileInfo(fileInfo);
         }
      }
   }

   /**
    * Clears the pending action and target, then asks MainTabController2 to refresh its navigation.
    */
   public static void resetAll() {
      pendingOperation = 0;
      selectedPosition = -1;
      MainTabController2.refreshNavigation();
   }

   private void showDeleteConfirm() {
      pendingOperation = 1;
      new ConfirmDialog(this.host.getActivity(), this).show();
   }

   /**
    * Returns the first checked row in display order, or -1 when none is checked, which includes
    * HIDDEN mode where getCount is zero.
    */
   private int findCheckedIndex() {
      int count = this.adapter.getCount();
      int index = 0;

      while(index < count) {
         if(this.adapter.getItemAt(index).isChecked()) {
            return index;
         }
         ++index;
      }

      return -1;
   }

   public final void deleteSelected() {
      if(selectedPosition >= 0) {
         // Single-row delete: removeItemAt also drops a header left with no entries under it.
         String path = this.adapter.getItemAt(selectedPosition).getPath();
         if(this.deleteFile(path)) {
            this.adapter.removeItemAt(selectedPosition);
            RecentFilesTab.removeRecentFile(path);
         }
      } else {
         // Walks backwards, so removals never shift rows that are still to be visited, and each
         // header is checked after the rows below it. Example: [H1, a checked, H2, b] keeps b and
         // H2, deletes a, then drops H1 because H2 now follows it.
         for(int i = this.adapter.getCount() - 1; i >= 0; --i) {
            ReaderFileEntry entry;
            if((entry = this.adapter.getItemAt(i)).isHeader()) {
               // a section header with no entries left below it is dropped
               if(i == this.adapter.getCount() - 1) {
                  this.adapter.removeItem(entry);
               } else if(i < this.adapter.getCount() - 1 && this.adapter.getItemAt(i + 1).isHeader()) {
                  this.adapter.removeItem(entry);
               }
            } else if(entry.isChecked()) {
               String path = entry.getPath();
               if(this.deleteFile(path)) {
                  this.adapter.removeItem(entry);
                  RecentFilesTab.removeRecentFile(path);
               }
            }
         }
      }

      // Refresh, list reload and state reset run even when a delete failed.
      this.adapter.refresh();
      this.host.reloadFileList();
      pendingOperation = 0;
      selectedPosition = -1;
   }

   /**
    * Targets one row, so deleteSelected later takes its single-row path.
    */
   public final void confirmDelete(int position) {
      selectedPosition = position;
      this.showDeleteConfirm();
   }

   /**
    * Negative positions are ignored.
    */
   public final void toggleEntryCheck(View view, int position) {
      if(position >= 0) {
         this.adapter.toggleCheckbox(view, position);
      }

   }

   public final void setAdapter(FileListAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * Renames the first checked entry only; with none checked, nothing opens.
    */
   public final void renameChecked(boolean retry) {
      int index = this.findCheckedIndex();
      if(index >= 0) {
         this.showRenameDialog(index, retry);
      }
   }

   @Override
   public final void onCancel() {
      resetAll();
   }

   public final void renameEntry(int position) {
      this.showRenameDialog(position, false);
   }

   @Override
   public final void onRename(String newName) {
      // A name with invalid characters gets a long toast (duration 1) and renames nothing.
      if(MainViewActivity.containsInvalidChars(newName, false)) {
         Toast toast = Toast.makeText(this.host.getActivity(), R.string.IDS_FILE_NAME_NOSPECIALSTR, 1);
         toast.show();
      } else {
         ReaderFileEntry entry;
         // selectedPosition comes from showRenameDialog. At -1 getItemAt returns null and nothing is
         // renamed.
         if((entry = this.adapter.getItemAt(selectedPosition)) != null) {
            File file = new File(entry.getPath());
            // The entry's name, path and recent-file record change only after the file on disk was
            // renamed.
            if(this.renameFile(file, newName)) {
               String oldPath = entry.getPath();
               entry.setFileName(newName);
               String newPath = file.getParent() + "/" + newName;
               entry.setPath(newPath);
               RecentFilesTab.renameRecentFile(oldPath, newPath, newName);
               this.adapter.notifyDataSetChanged();
            }
         }
      }

      // The target is cleared whether or not the rename succeeded.
      selectedPosition = -1;
   }

   public final void confirmDeleteChecked() {
      // -1 makes deleteSelected delete every checked entry.
      selectedPosition = -1;
      this.showDeleteConfirm();
   }

   public final void shareEntry(int position) {
      // Shares the file of one row as a list with a single file.
      ArrayList files = new ArrayList();
      ReaderFileEntry entry = this.adapter.getItemAt(position);
      File file = new File(entry.getPath());
      files.add(file);
      ReaderFileUtils.shareFiles(this.host.getActivity(), files);
   }

   public final void shareChecked() {
      ArrayList files = new ArrayList();
      int count = this.adapter.getCount();

      // Gathers every checked entry in display order.
      for(int i = 0; i < count; ++i) {
         ReaderFileEntry entry = this.adapter.getItemAt(i);
         if(entry.isChecked()) {
            File file = new File(entry.getPath());
            files.add(file);
         }
      }

      ReaderFileUtils.shareFiles(this.host.getActivity(), files);
   }

   public final void showInfo(int position) {
      this.loadFileInfo(position);
   }

   public final void showCheckedInfo() {
      // With nothing checked the index is -1, and loadFileInfo then finds no entry and does
      // nothing.
      this.loadFileInfo(this.findCheckedIndex());
   }

   // Repeats the pending operation: 2 on the checked entry, 3 on the selected position.
   public final void onDialogResult(int result) {
      // case 1 restarts the delete confirmation; cases 2 and 4 reopen the rename dialog, with
      // retry, or the info dialog.
      if(result == 2) {
         switch(pendingOperation) {
            case 1:
               this.confirmDeleteChecked();
               break;
            case 2:
               this.renameChecked(true);
               return;
            case 4:
               this.showCheckedInfo();
               return;
         }
      } else if(result == 3 && selectedPosition != -1) {
         switch(pendingOperation) {
            case 1:
               this.confirmDelete(selectedPosition);
               break;
            case 2:
               this.showRenameDialog(selectedPosition, true);
               return;
            case 4:
               this.loadFileInfo(selectedPosition);
               return;
         }
      }

   }

   /**
    * Returns {checked, file entries}: counts[0] counts checked rows and counts[1] counts
    * non-header rows. For example, [H, a checked, b] gives {1, 2}.
    */
   public final int[] countEntries() {
      int count = this.adapter.getCount();
      int[] counts = new int[2];

      for(int i = 0; i < count; ++i) {
         ReaderFileEntry entry;
         if((entry = this.adapter.getItemAt(i)).isChecked()) {
            ++counts[0];
         }

         if(!entry.isHeader()) {
            ++counts[1];
         }
      }

      return counts;
   }

   /**
    * Checks every file entry and skips headers, then redraws the list once.
    */
   public final void checkAll() {
      FileListAdapter listAdapter = this.adapter;
      int count = listAdapter.getCount();

      for(int i = 0; i < count; ++i) {
         ReaderFileEntry entry;
         if(!(entry = listAdapter.getItemAt(i)).isHeader() && !entry.isChecked()) {
            entry.setChecked(true);
         }
      }

      listAdapter.notifyDataSetChanged();
   }

   /**
    * Unchecks every checked row, then redraws once.
    */
   public final void uncheckAll() {
      FileListAdapter listAdapter = this.adapter;
      int count = listAdapter.getCount();

      for(int i = 0; i < count; ++i) {
         ReaderFileEntry entry;
         if((entry = listAdapter.getItemAt(i)).isChecked()) {
            entry.setChecked(false);
         }
      }

      listAdapter.notifyDataSetChanged();
   }
}

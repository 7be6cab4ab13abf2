/*
 * Checks names and selections against the shared entry list in NetDocsController, then hands
 * rename, new-folder, upload and delete requests back to the host controller. Each dialog method
 * records which dialog is open in static state. The dialog callbacks (onRename, onConfirmText,
 * onCancel, onConfirm) and the dismiss listeners read and clear that state. prepareTransfer
 * compares incoming file names with existing files. On a clash it asks to confirm replacement and
 * keeps the paths for a later restore; otherwise it uploads at once.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.maintab.RenameCallback;
import com.velvivex.Gaaiho.Reader.maintab.RenameDialog;
import com.velvivex.Gaaiho.Reader.maintab.ResultCallback;
import com.velvivex.Gaaiho.Reader.maintab.TextInputDialog;

import java.util.ArrayList;

/**
 * Rename, new-folder, delete and replace-confirm dialogs for the entry list. pendingAction records
 * the open dialog: 1 delete, 2 rename, 4 text input, 5 replace, 0 none. pendingAction,
 * selectedIndex and pendingPaths are static, so they outlive this object, and restoreDialog() can
 * re-show the dialog.
 */
public final class NetDocsController2 implements ResultCallback, RenameCallback {

  /**
   * Index into NetDocsController.entries of the item being renamed, or -1 when none. It is static
   * so that a restored rename dialog finds the same item.
   */
  private static int selectedIndex = -1;

  static int pendingAction = 0;
  /**
   * Paths awaiting replace confirmation; prepareTransfer either stores the caller's list here or
   * clears it.
   */
  static ArrayList pendingPaths;

  private NetDocsController host;
  private EntryListAdapter listener;

  public NetDocsController2(NetDocsController parent) {
    host = parent;
    // Only the first instance creates the list, so paths saved before the controller is recreated
    // survive.
    if (pendingPaths == null) {
      pendingPaths = new ArrayList();
    }
  }

  private void showRenameDialog(int position, boolean restore) {
    // position must be a valid index into entries; the null check covers only a null slot, not an
    // out-of-range index.
    NetDocItem item = (NetDocItem) NetDocsController.entries.get(position);
    if (item != null) {
      pendingAction = 2;
      selectedIndex = position;
      new RenameDialog(host.getHost().getActivity(), this, item.fileName, restore, item.isFolder);
    }
  }

  private void showNewFolderDialog(boolean restore) {
    pendingAction = 4;
    new TextInputDialog(host.getHost().getActivity(), this, restore);
  }

  private void confirmReplace(ArrayList paths) {
    // With an empty list no dialog opens and pendingAction keeps its previous value.
    if (paths.size() <= 0)
      return;
    pendingAction = 5;

    String title = host.getHost().getActivity().getString(R.string.strConfirmTitle);
    String okButton = host.getHost().getActivity().getString(R.string.strOK);
    String cancelButton = host.getHost().getActivity().getString(R.string.word_cancel);

    ReaderAlertBuilder builder = new ReaderAlertBuilder(host.getHost().getActivity())
        .applyTitle(title)
        .applyMessageRes(R.string.strConfirmReplace)
            .applyPositiveButton(okButton, new ConfirmDialogClickListener(this, paths))
        .applyNegativeButton(cancelButton, new NoopClickListener(this));

    final AlertDialog dialog = builder.create();
    // Any close, including OK and Cancel, resets pendingAction to 0 through this dismiss listener.
    dialog.setOnDismissListener(new ResetStateDismissListener(this));
    dialog.show();
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

  }

  /**
   * Static so that dismiss listeners can clear the state without an instance; it always returns 0.
   */
  static int resetPendingAction() {
    pendingAction = 0;
    return pendingAction;
  }

  private void showDeleteDialog() {
    pendingAction = 1;
    String title = host.getHost().getActivity().getString(R.string.strNetDocsUpload);
    String ok = host.getHost().getActivity().getString(R.string.strOK);
    String cancel = host.getHost().getActivity().getString(R.string.word_cancel);

    ReaderAlertBuilder builder = new ReaderAlertBuilder(host.getHost().getActivity())
        .applyTitle(title)
        .applyMessageRes(R.string.strNetDocsCanUpload)
        .applyPositiveButton(ok, new UploadSelectedListener(this))
        .applyNegativeButton(cancel, new NoopClickListener(this));

    final AlertDialog dialog = builder.create();
    dialog.setOnDismissListener(new ResetStateDismissListener(this));
    dialog.show();
  }

  @Override
  public void onConfirm() {
    pendingAction = 0;
  }

  public void setListener(EntryListAdapter el) {
    this.listener = el;
  }

  @Override
  public void onConfirmText(String folderName) {
    // The folder flag is passed as true, so the name is checked as a folder name, just as onRename
    // passes item.isFolder.
    if (MainViewActivity.containsInvalidChars(folderName, true)) {
      Toast.makeText(host.getHost().getActivity(), R.string.strContainIllegalChar, Toast.LENGTH_LONG).show();
      selectedIndex = -1;
      return;
    }
    // Case-insensitive match against every entry, files included: for example, 'Docs' is rejected
    // if 'docs' exists.
    for (int i = 0; i < NetDocsController.entries.size(); i++) {
      NetDocItem item = (NetDocItem) NetDocsController.entries.get(i);
      if (item.fileName.equalsIgnoreCase(folderName)) {
        Toast.makeText(host.getHost().getActivity(), R.string.strFolderExisted, Toast.LENGTH_LONG).show();
        return;
      }
    }
    host.onCreateFolderRequested(folderName);
  }

  public void prepareTransfer(ArrayList sourcePaths) {
    boolean hasConflict = false;
    // Only the part after the last '/' is compared, case-sensitively and against files only; for
    // example, '/sdcard/a.pdf' conflicts with an entry named 'a.pdf'.
    for (int i = 0; i < sourcePaths.size(); i++) {
      String sourcePath = (String) sourcePaths.get(i);
      String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);

      for (int j = 0; j < NetDocsController.entries.size(); j++) {
        NetDocItem item = (NetDocItem) NetDocsController.entries.get(j);
        if (item.isFolder == false) {
          if (item.fileName.equals(fileName)) {
            hasConflict = true;
            break;
          }
        }
      }
    }
    if (hasConflict) {
      // The caller's list itself is kept, so restoreDialog can show the confirmation again with
      // the same paths.
      pendingPaths = sourcePaths;
      confirmReplace(sourcePaths);
    } else {
      // No conflict means nothing waits for confirmation, so leftover paths from an earlier
      // request are dropped.
      pendingPaths.clear();
      host.onUploadRequested(sourcePaths);
    }
  }

  @Override
  public void onCancel() {
    selectedIndex = -1;
    pendingAction = 0;
  }

  @Override
  public void onRename(String newName) {
    // Relies on selectedIndex set by showRenameDialog; every exit below resets it to -1.
    NetDocItem item = (NetDocItem) NetDocsController.entries.get(selectedIndex);
    if (item == null) {
      selectedIndex = -1;
      return;
    }

    if (MainViewActivity.containsInvalidChars(newName, item.isFolder)) {
      Toast.makeText(host.getHost().getActivity(), R.string.strContainIllegalChar, Toast.LENGTH_LONG).show();
      selectedIndex = -1;
      return;
    }

    String trimmedName = newName;
    // The trailing '/' is dropped only for the duplicate check, and the host still gets newName as
    // typed; for example, 'Reports/' is compared as 'Reports'.
    if (newName.endsWith("/")) {
      trimmedName = newName.substring(0, newName.length() - 1);
    }

    for (int i = 0; i < NetDocsController.entries.size(); i++) {
      // The item's own index is skipped, so keeping the same name, or changing only its case,
      // passes the check.
      if (i != selectedIndex) {
        NetDocItem it = (NetDocItem) NetDocsController.entries.get(i);
        if (it.fileName.equalsIgnoreCase(trimmedName)) {
          if (item.isFolder) {
            Toast.makeText(host.getHost().getActivity(), R.string.strFolderExisted, Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(host.getHost().getActivity(), R.string.strFileExisted, Toast.LENGTH_LONG).show();
          }
          selectedIndex = -1;
          return;
        }
      }
    }

    host.onRenameRequested(item, newName);
    selectedIndex = -1;
  }

  /**
   * Goes straight to the host, without the conflict check in prepareTransfer.
   */
  void uploadFiles(ArrayList uris) {
    host.onUploadRequested(uris);
  }

  public void renameSelected() {
    // Only the first selected entry in list order is renamed; if none is selected, no dialog
    // opens.
    for(int i = 0; i < NetDocsController.entries.size(); i++) {
      NetDocItem item = (NetDocItem)NetDocsController.entries.get(i);
      if(item.isSelected()) {
        showRenameDialog(i, false);
        break;
      }
    }
  }

  public void showNewFolderDialog() {
    showNewFolderDialog(false);
  }

  public void confirmDeleteSelected() {
    showDeleteDialog();    
  }

  public void deleteSelected() {
    ArrayList paths = new ArrayList();
    // Collects the paths of all selected entries; an empty list is still passed to the host.
    for(int i = 0; i < NetDocsController.entries.size(); i++) {
      NetDocItem item = (NetDocItem)NetDocsController.entries.get(i);
      if(item.isSelected()) {
        paths.add(item.path);
      }
    }
    host.onDeleteRequested(paths);
  }

  // re-shows whichever dialog was open, e.g. after a configuration change
  public void restoreDialog() {
    // Any value other than 1, 2, 4 or 5 shows nothing; case 2 reuses the saved selectedIndex.
    switch(pendingAction) {
    case 1:
      showDeleteDialog();
      break;
    case 2:
      showRenameDialog(selectedIndex, true);
      break;
    case 4:
      showNewFolderDialog(true);
      break;
    case 5:
      confirmReplace(pendingPaths);
      break;
    }
  }
}

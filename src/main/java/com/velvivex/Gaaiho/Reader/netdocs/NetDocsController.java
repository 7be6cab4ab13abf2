/*
 * Drives the network-document browser of a tab for two kinds of server account. Type 1 works
 * through ServerAccountManager.session with FileListTask and its sibling tasks, and its listing
 * arrives as a Dropbox ListFolderResult; type 2 works through the WebDAV task classes, built from
 * the account's userId, tokens and consumerKey. Create, delete, rename, upload and download each
 * start one task that is stored in a field; the matching callback nulls that field, shows any
 * error and usually starts a fresh listing of currentPath, which refills entries in sorted order.
 * The listing, path, account, selection mode and busy flags are static, so they outlive a
 * controller, and a new controller built for the same tab brings them back through
 * refreshList(true).
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.BatchPropertyFindTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.DavEntry;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.DirectoryListTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.ExistsCheckTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.PropertyFindTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.UploadTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.WebdavAuthCallback;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.WebdavAuthTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.WebdavDownloadTask;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * NetDocs 浏览控制器
 */
public final class NetDocsController implements WebdavAuthCallback {

    /**
     * 是否处于选择模式
     */
    static boolean selectionMode = false;

    /**
     * 当前浏览路径
     */
    static String currentPath;

    /**
     * 宿主 Tab
     */
    NetDocsTab host;

    /**
     * 列表适配器
     */
    static EntryListAdapter listAdapter = null;

    /**
     * 列表数据
     */
    public static ArrayList entries = null;

    /**
     * Passed as the first argument of selectionBar.show when refreshList(true), resumeTask or
     * onUploadFilesChosen shows the bar; it changes only through setFilterEnabled.
     */
    private static boolean filterEnabled = false;

    /**
     * 服务器账户管理器
     */
    private ServerAccountManager preferences;

    /**
     * 当前账户
     */
    static ServerAccount currentAccount = null;

    /**
     * When non-empty, the next successful download opens this path instead of relisting.
     * resetState and onWebdavDownloadCancelled reset it to "", and so does opening the file.
     */
    static String clipboardPath = "";

    /**
     * Set while the overwrite dialog from showConfirmDialog should be on screen. refreshList(true)
     * reads it to build the dialog again from the ticked items, and clearConfirmPending resets it.
     */
    static boolean confirmPending = false;

    /**
     * Set by cancelCurrentTask when a type 2 request other than authentication was cancelled.
     * refreshList uses it once to start a new listing of currentPath, and onOpenAccount clears it.
     */
    private static boolean refreshPending = false;

    /**
     * True while a download (downloadTask or webdavDownloadRequest) runs.
     */
    public static boolean busy = false;
    /**
     * True while an upload (uploadTask or uploadRequest) runs.
     */
    public static boolean transferring = false;

    /**
     * Created lazily: in the constructor (only when selection mode survived), in refreshList and
     * in onOpenAccount. exitSelectionMode, updateSelectionCount, resumeTask, onUploadFilesChosen
     * and showUploadPicker call it without a null check, so one of those creators must have run
     * first.
     */
    EditMenuPanel selectionBar = null;

    /**
     * Set when a type 1 account starts authentication, so the first onDropboxListing afterwards
     * saves the account with the current time. That listing clears it again.
     */
    private boolean awaitingListing = false;
    /**
     * Holds the running type 2 listing, which onListResult and onListCancelled null. The other
     * type 2 request fields below follow the same pattern with their own result and cancel
     * callbacks.
     */
    DirectoryListTask listRequest = null;

    private PropertyFindTask createFolderRequest = null;

    private BatchPropertyFindTask deleteRequest = null;
    WebdavDownloadTask webdavDownloadRequest = null;

    private WebdavAuthTask authRequest = null;
    private ExistsCheckTask renameRequest = null;
    private UploadTask uploadRequest = null;

    View rootView;
    private ListView listView;
    ViewAnimator animator;
    private BrowserClickListener clickListener;
    private ImageButton backButton;
    private NetDocsController2 toolbarActions;

    /**
     * Holds the running type 1 tasks, one field per operation, each built with
     * ServerAccountManager.session; its done or cancelled callback nulls the field.
     * createFolderTask holds a FileDeleteTask, which onCreateFolderRequested starts on the joined
     * folder path.
     */
    FileListTask folderLoader = null;
    private FileDeleteTask createFolderTask = null;
    private MultiFileDeleteTask deleteTask = null;
    DownloadTask downloadTask = null;
    private RenameFileTask renameTask = null;

    private UploadFilesTask uploadTask = null;

    /**
     * Parses an RFC 1123 style date with English day and month names, as used for the WebDAV
     * lastModified value. It returns null instead of throwing when the text does not match, which
     * lets onListResult fall back to a second pattern. A new SimpleDateFormat is built on each
     * call because that class keeps mutable parse state.
     */
    private static Date parseDate(String raw) {
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US);
        Date result = null;
        try {
            result = fmt.parse(raw);
        } catch (ParseException ignored) {
        }
        return result;
    }

    /**
     * Undoes enterSelectionMode step by step: animator back to child 0, bar hidden, host flag
     * false. Every item is unticked first, so entering the mode again starts with nothing
     * selected.
     */
    final void exitSelectionMode() {
        for (int i = 0; i < entries.size(); ++i) {
            ((NetDocItem) entries.get(i)).setSelected(false);
        }

        selectionMode = false;
        animator.setDisplayedChild(0);
        selectionBar.hide();

        listAdapter.notifyDataSetChanged();
        host.setHostFlag(false);
    }

    /**
     * True while either an upload or a download is running, whichever account type started it.
     */
    public static boolean isBusy() {
        return transferring || busy;
    }

    /**
     * Counts the ticked items and tells the bar whether all of them are ticked. For example, 3 of
     * 5 gives updateCount(3, false). An empty list gives updateCount(0, true), because total and
     * count are both 0.
     */
    final void updateSelectionCount() {
        int total = entries.size();
        int count = 0;
        for (int i = 0; i < total; ++i) {
            count = ((NetDocItem) entries.get(i)).isSelected() ? (count + 1) : count;
        }
        selectionBar.updateCount(count, total == count);
    }

    /**
     * Drops both busy flags and any pending open-after-download path, and leaves selection mode
     * without unticking items. For a type 1 account it also clears the session held by
     * preferences. It does not change currentAccount, currentPath or entries.
     */
    private void resetState() {
        transferring = false;
        busy = false;
        clipboardPath = "";

        if (selectionMode) {
            selectionMode = false;
            animator.setDisplayedChild(0);
            selectionBar.hide();

            listAdapter.notifyDataSetChanged();
            host.setHostFlag(false);
        }

        if (currentAccount != null && currentAccount.type == 1) {
            preferences.clearSession();
        }
    }

    /**
     * Runs resetState, then puts the host in mode 0 and refreshes the tab's adapter. It is used
     * when a listing fails or is cancelled, when onErrorMessage reports a type 1 error, and when
     * authentication is cancelled.
     */
    private void resetToHome() {
        resetState();
        host.setMode(0);
        NetDocsTab.refreshAdapter();
    }

    /**
     * Keeps entries ordered with folders first, then by case-insensitive name, by inserting before
     * the first entry that sorts strictly after the item; equal names go after existing ones.
     * Example: with [folder B, a.pdf, c.pdf], inserting b.pdf passes B (folder before file, cmp
     * -1) and a.pdf (cmp < 0), stops at c.pdf and lands at index 2. Each insert scans the list
     * from the start.
     */
    private static void insertSorted(NetDocItem item) {
        int pos;
        for (pos = 0; pos < entries.size(); ++pos) {
            NetDocItem other = (NetDocItem) entries.get(pos);
            int cmp;
            if (!other.isFolder && item.isFolder) {
                cmp = 1;
            } else if (other.isFolder && !item.isFolder) {
                cmp = -1;
            } else {
                cmp = other.displayName.toLowerCase().compareTo(item.displayName.toLowerCase());
            }
            if (cmp > 0) {
                break;
            }
        }
        entries.add(pos, item);
    }

    /**
     * Only stores the flag; it takes effect the next time the selection bar is shown.
     */
    public static void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    // 本地已有同名文件时弹窗确认
    private void showConfirmDialog(ArrayList selected) {
        // The flag is set before the dialog appears, so that if the view is rebuilt,
        // refreshList(true) shows the dialog again from the current selection. The positive button
        // hands the selected list to DownloadDialogListener; the negative button and dismissal go
        // to listeners built with this controller.
        confirmPending = true;
        String title = host.getActivity().getString(R.string.IDS_NETWORK_SERVER_DOWNLOAD);
        String positive = host.getActivity().getString(R.string.IDS_OK);
        String negative = host.getActivity().getString(R.string.IDS_CANCEL);
        AlertDialog dialog = new ReaderAlertBuilder(host.getActivity()).setTitle(title).setMessage(R.string.IDS_NETWORK_SERVER_UPLOADEXIST)
                .setPositiveButton(positive, new DownloadDialogListener(this, selected))
                .setNegativeButton(negative, new EmptyDialogClickListener(this)).create();
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.show();
    }

    /**
     * Static because it works on the shared selectionMode flag and adapter, while the controller
     * supplies the views. It shows the bar with (false, true), whereas the restores in refreshList
     * and resumeTask pass (filterEnabled, false).
     */
    static void enterSelectionMode(NetDocsController controller) {
        selectionMode = true;
        controller.animator.setDisplayedChild(1);
        controller.selectionBar.show(false, true);
        listAdapter.notifyDataSetChanged();
        controller.host.setHostFlag(true);
        controller.updateSelectionCount();
    }

    /**
     * Starts a new listing of currentPath with the task that matches the account type; with no
     * account, or another type, it does nothing. The result arrives through onDropboxListing or
     * onListResult.
     */
    static void reloadCurrentFolder(NetDocsController controller) {
        if (currentAccount != null) {
            if (currentAccount.type == 1) {
                String path = currentPath;
                controller.folderLoader = new FileListTask(controller.host.getActivity(),
                        ServerAccountManager.session, controller);
                controller.folderLoader.start(path);
            } else if (currentAccount.type == 2) {
                controller.listRequest = new DirectoryListTask(controller.host.getActivity(), controller,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                controller.listRequest.showProgress();
            }
        }
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean clearConfirmPending() {
        confirmPending = false;
        return false;
    }

    /**
     * entries and listAdapter are static, so a controller built for a new view reuses the existing
     * list and adapter and only calls resetInflater with the new activity. All the wired buttons
     * share one BrowserClickListener. The selection bar is made here only when selection mode
     * survived from a previous instance; otherwise refreshList or onOpenAccount creates it.
     */
    public NetDocsController(NetDocsTab tab, ServerAccountManager prefs, View root) {
        host = tab;
        preferences = prefs;
        rootView = root;
        if (entries == null) {
            entries = new ArrayList();
        }

        listView = (ListView) root.findViewById(R.id.listView1);
        if (listAdapter == null) {
            listAdapter = new EntryListAdapter(this, tab.getActivity());
        } else {
            listAdapter.resetInflater(tab.getActivity());
        }

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ItemClickListener2(this));

        animator = (ViewAnimator) root.findViewById(R.id.viewFlipper1);
        clickListener = new BrowserClickListener(this);
        backButton = (ImageButton) root.findViewById(R.id.button1);
        backButton.setOnClickListener(clickListener);
        ((Button) root.findViewById(R.id.button2)).setOnClickListener(clickListener);
        ((ImageButton) root.findViewById(R.id.netdocserverfile_refresh)).setOnClickListener(clickListener);
        root.findViewById(R.id.toggle_selected_button).setOnClickListener(clickListener);
        root.findViewById(R.id.toggle_deselected_button).setOnClickListener(clickListener);
        root.findViewById(R.id.connection_cancel_button).setOnClickListener(clickListener);

        toolbarActions = new NetDocsController2(this);
        toolbarActions.setListener(listAdapter);

        if (selectionMode && selectionBar == null) {
            selectionBar = new EditMenuPanel(this, host.getTabView());
        }
    }

    /**
     * Rebuilds the list as new NetDocItem objects created with this controller, keeping each
     * item's fields and tick and re-sorting them through insertSorted. With preserveSelection
     * false, selection mode is turned off first, but items still keep their ticks. The rest runs
     * only when an account is open: type 1 restores the session for currentPath, the selection UI
     * and any overwrite dialog come back on request, and a refresh left pending by
     * cancelCurrentTask starts a new listing.
     */
    public final void refreshList(boolean preserveSelection) {
        if (!preserveSelection) {
            selectionMode = false;
        }

        // The copy is needed because insertSorted writes into entries itself while the loop walks
        // the old items.
        ArrayList copy = new ArrayList();
        copy.addAll(entries);
        entries.clear();

        for (int i = 0; i < copy.size(); ++i) {
            NetDocItem src = (NetDocItem) copy.get(i);
            NetDocItem item = new NetDocItem(this, src.enabled,
                    src.path, src.fileName, src.isFolder, src.detail, src.modified);
            item.setSelected(src.isSelected());
            insertSorted(item);
        }
        listAdapter.notifyDataSetChanged();

        if (currentAccount != null) {
            if (currentAccount.type == 1) {
                preferences.restoreSession(currentAccount.uid, currentPath);
            } else if (currentAccount.type == 2) {
            }

            if (selectionBar == null) {
                selectionBar = new EditMenuPanel(this, host.getTabView());
            }

            if (preserveSelection && selectionMode) {
                selectionBar.show(filterEnabled, false);
                animator.setDisplayedChild(1);
                host.setHostFlag(true);
                updateSelectionCount();
                toolbarActions.restoreDialog();
            }

            // The dialog's list is rebuilt from the ticked items as DavEntry objects, the same
            // shape that downloadSelected builds.
            if (preserveSelection && confirmPending) {
                ArrayList selected = new ArrayList();
                for (int i = 0; i < entries.size(); ++i) {
                    NetDocItem item = (NetDocItem) entries.get(i);
                    if (item.isSelected()) {
                        DavEntry entry = new DavEntry();
                        entry.collection = item.isFolder;
                        entry.href = item.path;
                        entry.displayName = item.fileName;
                        selected.add(entry);
                    }
                }
                showConfirmDialog(selected);
            }

            if (refreshPending) {
                refreshPending = false;
                if (currentAccount.type == 1) {
                    folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
                    folderLoader.start(currentPath);
                } else if (currentAccount.type == 2) {
                    listRequest = new DirectoryListTask(host.getActivity(), this,
                            currentAccount.userId, currentAccount.accessToken,
                            currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                    listRequest.showProgress();
                }
            }
        }
    }

    /**
     * Opens the account at accountIndex in preferences.accounts after clearing both busy flags and
     * the listing; a null account returns after only the flag resets. With alreadyAuthed, it saves
     * the account with the current time and goes straight to a DirectoryListTask rooted at userId.
     * Otherwise, type 1 starts session authentication with the root path "", and type 2 runs a
     * WebdavAuthTask whose outcome arrives in onResult.
     */
    public final void onOpenAccount(int accountIndex, boolean alreadyAuthed) {
        transferring = false;
        busy = false;

        ServerAccount account = (ServerAccount) preferences.accounts.get(accountIndex);
        if (account == null) {
            return;
        }

        if (selectionBar == null) {
            selectionBar = new EditMenuPanel(this, host.getTabView());
        }

        currentAccount = account;
        entries.clear();
        listAdapter.notifyDataSetChanged();

        if (alreadyAuthed) {
            currentPath = account.userId;
            host.setMode(3);

            preferences.saveRemoteAccount(currentAccount.name, currentAccount.userId,
                    currentAccount.accessToken, currentAccount.refreshToken,
                    currentAccount.consumerKey, new Date().getTime());

            listRequest = new DirectoryListTask(host.getActivity(), this,
                    currentAccount.userId, currentAccount.accessToken,
                    currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
            listRequest.showProgress();
        } else if (account.type == 1) {
            currentPath = "";
            awaitingListing = true;
            preferences.startAuth(currentAccount.uid);
        } else if (account.type == 2) {
            currentPath = account.userId;
            authRequest = new WebdavAuthTask(host.getActivity(), this,
                    currentAccount.userId, currentAccount.accessToken,
                    currentAccount.refreshToken, currentAccount.consumerKey);
            authRequest.showProgress();
        }

        // Any refresh left pending by a cancel under the previous account is dropped, because this
        // call starts its own listing or authentication.
        refreshPending = false;
    }

    /**
     * Ticks every item, redraws, and updates the bar, which then reports that all items are
     * selected. deselectAll below is the same with every tick removed.
     */
    public final void selectAll() {
        for (int i = 0; i < entries.size(); ++i) {
            ((NetDocItem) entries.get(i)).setSelected(true);
        }
        listAdapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    public final void deselectAll() {
        for (int i = 0; i < entries.size(); ++i) {
            ((NetDocItem) entries.get(i)).setSelected(false);
        }
        listAdapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    /**
     * Returns true when the press was used, either to leave selection mode or to move up one
     * folder. At the root of an open account it runs resetState and returns false; with no account
     * and no selection mode it returns false without changes.
     */
    public final boolean onBackPressed() {
        boolean handled = false;
        if (selectionMode) {
            exitSelectionMode();
            handled = true;
        } else if (currentAccount != null) {
            boolean navigated = false;
            if (currentAccount.type == 1) {
                // "" is the type 1 root. "/a/b" becomes "/a", and "/a" (slash at index 0, not > 0)
                // becomes "".
                String folder = currentPath;
                if (!folder.equals("")) {
                    int slash = folder.lastIndexOf("/");
                    if (slash > 0) {
                        folder = folder.substring(0, slash);
                    } else {
                        folder = "";
                    }

                    currentPath = folder;
                    folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
                    folderLoader.start(folder);
                    navigated = true;
                }
            } else if (currentAccount.type == 2) {
                // Type 2 paths start with userId, may end in a slash, and the root is userId
                // itself. With userId "base/", "base/x/y/" first loses its trailing slash, then is
                // cut after the previous slash to "base/x/"; "base/x/f" also becomes "base/x/". A
                // path with no slash past index 0 falls back to userId.
                if (currentPath.length() > currentAccount.userId.length()) {
                    int slash = currentPath.lastIndexOf("/");
                    if (slash > 0) {
                        if (slash == currentPath.length() - 1) {
                            currentPath = currentPath.substring(0, slash);
                            slash = currentPath.lastIndexOf("/");
                            if (slash > 0) {
                                currentPath = currentPath.substring(0, slash + 1);
                            } else {
                                currentPath = currentAccount.userId;
                            }
                        } else {
                            currentPath = currentPath.substring(0, slash + 1);
                        }
                    } else {
                        currentPath = currentAccount.userId;
                    }

                    listRequest = new DirectoryListTask(host.getActivity(), this,
                            currentAccount.userId, currentAccount.accessToken,
                            currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                    listRequest.showProgress();
                    navigated = true;
                }
            }

            // Returning here means resetState below runs only when there was no folder to go up
            // to.
            if (navigated) {
                return true;
            }

            resetState();
        }
        return handled;
    }

    /**
     * Cancels only the first non-null task in the chain for the account type, so when two tasks
     * run, a second call is needed for the other one. Cancelling a download or upload also clears
     * its busy flag. For type 2, cancelling authentication returns home, while cancelling any
     * other request only sets refreshPending so the next refreshList relists; with nothing
     * running, refreshPending is cleared.
     */
    public final void cancelCurrentTask() {
        if (currentAccount != null) {
            if (currentAccount.type == 1) {
                if (folderLoader != null) {
                    folderLoader.release();
                    folderLoader = null;
                } else if (createFolderTask != null) {
                    createFolderTask.release();
                    createFolderTask = null;
                } else if (deleteTask != null) {
                    deleteTask.release();
                    deleteTask = null;
                } else if (renameTask != null) {
                    renameTask.release();
                    renameTask = null;
                } else if (downloadTask != null) {
                    downloadTask.release();
                    downloadTask = null;
                    busy = false;
                } else if (uploadTask != null) {
                    uploadTask.release();
                    uploadTask = null;
                    transferring = false;
                }
            } else if (currentAccount.type == 2) {
                boolean requestPending = false;
                if (authRequest != null) {
                    authRequest.dismissProgress();
                    authRequest = null;
                    resetToHome();
                } else if (listRequest != null) {
                    listRequest.hideProgress();
                    listRequest = null;
                    requestPending = true;
                } else if (createFolderRequest != null) {
                    createFolderRequest.dismissProgressDialog();
                    createFolderRequest = null;
                    requestPending = true;
                } else if (deleteRequest != null) {
                    deleteRequest.dismissProgressDialog();
                    deleteRequest = null;
                    requestPending = true;
                } else if (renameRequest != null) {
                    renameRequest.hideProgress();
                    renameRequest = null;
                    requestPending = true;
                } else if (webdavDownloadRequest != null) {
                    webdavDownloadRequest.dismissProgress();
                    webdavDownloadRequest = null;
                    busy = false;
                    requestPending = true;
                } else if (uploadRequest != null) {
                    uploadRequest.hideProgress();
                    uploadRequest = null;
                    transferring = false;
                    requestPending = true;
                }

                if (requestPending) {
                    refreshPending = true;
                } else {
                    refreshPending = false;
                }
            }

            // For type 1 the session is dropped on every cancel, whether or not a task was found.
            if (currentAccount != null && currentAccount.type == 1) {
                preferences.clearSession();
            }
        }
    }

    /**
     * Forwards onConfigurationChanged to the selection bar when one exists.
     */
    public final void pauseTask() {
        if (selectionBar != null) {
            selectionBar.onConfigurationChanged();
        }
    }

    /**
     * Puts the selection UI back after the view returns, with the same steps refreshList(true)
     * takes except the toolbarActions dialog restore. selectionBar must already exist whenever
     * selectionMode is set.
     */
    public final void resumeTask() {
        if (selectionMode) {
            selectionBar.show(filterEnabled, false);
            animator.setDisplayedChild(1);
            host.setHostFlag(true);
            updateSelectionCount();
        }
    }

    /**
     * Result of the WebdavAuthTask started in onOpenAccount. 0 saves the account with the current
     * time and lists currentPath. 1 shows a message and passes the account to host.showServerForm. 2
     * only shows a message, and other values only clear the task.
     */
    @Override
    public final void onResult(int status) {
        // Nulling the field first means cancelCurrentTask no longer treats authentication as
        // running. In case 0 the listing uses the currentPath that onOpenAccount set to the
        // account's userId.
        authRequest = null;
        switch (status) {
            case 0:
                host.setMode(3);
                preferences.saveRemoteAccount(currentAccount.name, currentAccount.userId,
                        currentAccount.accessToken, currentAccount.refreshToken,
                        currentAccount.consumerKey, new Date().getTime());

                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
            case 1:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_ADDSERVER_ERRACC, Toast.LENGTH_LONG).show();
                host.showServerForm(currentAccount.name, currentAccount.userId, currentAccount.consumerKey);
                break;
            case 2:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_ADDSERVER_DISCON, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public final void onAborted() {
        // Only forgets the task. Unlike an authentication cancel through cancelCurrentTask, it
        // does not return home.
        authRequest = null;
    }

    /**
     * Status 0 replaces entries with the listing; any other status shows the list error and
     * returns home. Non-collection entries are kept only when displayName ends in .pdf in any
     * case, collections are always kept, and every kept entry gets a size text and a timestamp
     * text.
     */
    public final void onListResult(int status, ArrayList results) {
        listRequest = null;
        switch (status) {
            case 0:
                host.setMode(3);
                entries.clear();
                if (results != null) {
                    for (Iterator it = results.iterator(); it.hasNext();) {
                        DavEntry davEntry = (DavEntry) it.next();
                        if (!davEntry.collection) {
                            String lowerName = davEntry.displayName.toLowerCase();
                            if (!lowerName.endsWith(".pdf")) {
                                continue;
                            }
                        }

                        // Sizes of 1048576 bytes and up are shown in MB, smaller ones in KB, both
                        // with two decimals. For example, 2621440 gives "2.50MB" and 1536 gives
                        // "1.50KB". Collections get a size text as well.
                        String size;
                        DecimalFormat sizeFmt = new DecimalFormat("0.00");
                        if (davEntry.contentLength >= 1048576.0) {
                            size = sizeFmt.format(davEntry.contentLength / 1048576.0) + "MB";
                        } else {
                            size = sizeFmt.format(davEntry.contentLength / 1024.0) + "KB";
                        }

                        // Tries parseDate first. If that fails, it replaces each Z with " UTC" and
                        // tries the ISO-style pattern. Either result is written in the device's
                        // default time zone, and when both parses fail the timestamp stays empty.
                        String timestamp = "";
                        Date parsed = parseDate(davEntry.lastModified);
                        if (parsed != null) {
                            SimpleDateFormat outFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            outFmt.setTimeZone(TimeZone.getDefault());
                            timestamp = outFmt.format(parsed);
                        } else {
                            String rfc = davEntry.lastModified.replace("Z", " UTC");
                            SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
                            try {
                                Date d = inFmt.parse(rfc);
                                SimpleDateFormat outFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                outFmt.setTimeZone(TimeZone.getDefault());
                                timestamp = outFmt.format(d);
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                        }

                        // Items start unticked. href becomes the item path that rename and
                        // downloadSelected later pass on.
                        NetDocItem netDocItem = new NetDocItem(this, false,
                                davEntry.href, davEntry.displayName, davEntry.collection, size, timestamp);
                        insertSorted(netDocItem);
                    }
                }

                listAdapter.notifyDataSetChanged();
                // In selection mode the bar count is refreshed for the new list, and an empty
                // folder leaves the mode because nothing is left to select.
                if (selectionMode) {
                    updateSelectionCount();
                    if (entries.size() <= 0) {
                        exitSelectionMode();
                    }
                }
                break;
            default:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_LISTERR, Toast.LENGTH_LONG).show();
                resetToHome();
                break;
        }
    }

    public final void onListCancelled() {
        listRequest = null;
        resetToHome();
    }

    /**
     * Clears folderLoader and rebuilds entries from the result's children. A null result leaves
     * the list empty but still sets host mode 3 and redraws.
     */
    public final void onDropboxListing(ListFolderResult result) {
        folderLoader = null;
        if (awaitingListing) {
            awaitingListing = false;
            preferences.saveLocalAccount(currentAccount.token, currentAccount.secret,
                    currentAccount.uid, System.currentTimeMillis());
        }

        entries.clear();
        if (result != null) {
            for (Iterator it = result.getEntries().iterator(); it.hasNext();) {
                Metadata child = (Metadata) it.next();

                // Only FileMetadata children whose getName() ends in ".pdf" (any case) and
                // FolderMetadata children are listed. Any other child is skipped.
                if (child instanceof com.dropbox.core.v2.files.FileMetadata) {
                    String lowerName = child.getName().toLowerCase();
                    if (lowerName.endsWith(".pdf")) {
                        com.dropbox.core.v2.files.FileMetadata fileChild = (com.dropbox.core.v2.files.FileMetadata) child;

                        // 转换时间戳为可读格式
                        String modifiedStr;
                        // The server modification time uses the same output pattern and default
                        // time zone as type 2 lists.
                        SimpleDateFormat outFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        outFmt.setTimeZone(TimeZone.getDefault());
                        modifiedStr = outFmt.format(fileChild.getServerModified());

                        // getSize() is shown as its plain string value, without the KB/MB
                        // formatting used for type 2 lists.
                        NetDocItem netDocItem = new NetDocItem(this, false,
                                child.getPathLower(), child.getName(), false,
                                String.valueOf(fileChild.getSize()), modifiedStr);
                        insertSorted(netDocItem);
                    }
                } else if (child instanceof com.dropbox.core.v2.files.FolderMetadata) {
                    // Folder items carry null detail and null modification text.
                    NetDocItem folderItem = new NetDocItem(this, false,
                            child.getPathLower(), child.getName(), true, null, null);
                    insertSorted(folderItem);
                }
            }
        }

        host.setMode(3);
        listAdapter.notifyDataSetChanged();

        if (selectionMode) {
            updateSelectionCount();
            if (entries.size() <= 0) {
                exitSelectionMode();
            }
        }
    }

    /**
     * Both outcomes relist currentPath so the view shows what is really on the server, and a
     * failure also shows errorText. The duration 1 equals Toast.LENGTH_LONG, here and in the other
     * type 1 callbacks.
     */
    public final void onBatchDeleteDone(boolean success, String errorText) {
        deleteTask = null;
        if (success) {
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        } else {
            Toast.makeText(host.getActivity(), errorText, 1).show();
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        }
    }

    /**
     * Type 1 adds a slash only when currentPath lacks a trailing one, so "" gives "/name" and "/a"
     * gives "/a/name". Type 2 passes path and name separately to PropertyFindTask. Results come
     * back through onCreateFolderDone, or through onCreateFolderResult and
     * onCreateFolderCancelled.
     */
    public final void onCreateFolderRequested(String folderName) {
        if (currentAccount.type == 1) {
            createFolderTask = new FileDeleteTask(host.getActivity(), ServerAccountManager.session, this);
            String path = currentPath;
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            createFolderTask.start(path + folderName);
        } else if (currentAccount.type == 2) {
            createFolderRequest = new PropertyFindTask(host.getActivity(), this,
                    currentAccount.userId, currentAccount.accessToken,
                    currentAccount.refreshToken, currentAccount.consumerKey, currentPath, folderName);
            createFolderRequest.showProgressDialog();
        }
    }

    /**
     * This callback and onDeleteCancelled, onRenameCancelled, onCopyCancelled and
     * onWebdavDownloadCancelled each null their request and relist currentPath rather than
     * returning home.
     */
    public final void onCreateFolderCancelled() {
        createFolderRequest = null;
        listRequest = new DirectoryListTask(host.getActivity(), this,
                currentAccount.userId, currentAccount.accessToken,
                currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
        listRequest.showProgress();
    }

    /**
     * Shows the selection bar again and refreshes its count, then passes the chosen entries to
     * toolbarActions only when at least one was chosen.
     */
    public final void onUploadFilesChosen(ArrayList entryList) {
        selectionBar.show(filterEnabled, false);
        updateSelectionCount();
        if (entryList.size() > 0) {
            toolbarActions.prepareTransfer(entryList);
        }
    }

    public final void onDeleteCancelled() {
        deleteRequest = null;
        listRequest = new DirectoryListTask(host.getActivity(), this,
                currentAccount.userId, currentAccount.accessToken,
                currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
        listRequest.showProgress();
    }

    /**
     * Both outcomes relist currentPath; a failure shows the delete error first.
     */
    public final void onDeleteResult(int status) {
        deleteRequest = null;
        switch (status) {
            case 0:
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
            default:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_DELETEERR, Toast.LENGTH_LONG).show();
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
        }
    }

    /**
     * Same shape as onDeleteResult, with the create-folder error message.
     */
    public final void onCreateFolderResult(int status) {
        createFolderRequest = null;
        switch (status) {
            case 0:
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
            default:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_CREATEDIRERR, Toast.LENGTH_LONG).show();
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
        }
    }

    /**
     * Also drops clipboardPath, so a later download does not open a file chosen for this cancelled
     * one.
     */
    public final void onWebdavDownloadCancelled() {
        busy = false;
        webdavDownloadRequest = null;
        clipboardPath = "";
        listRequest = new DirectoryListTask(host.getActivity(), this,
                currentAccount.userId, currentAccount.accessToken,
                currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
        listRequest.showProgress();
    }

    /**
     * Type 1 turns each path string into a File and uploads into currentPath. Type 2 passes the
     * strings to UploadTask unchanged.
     */
    public final void onUploadRequested(ArrayList filePaths) {
        if (currentAccount.type == 1) {
            uploadTask = new UploadFilesTask(host.getActivity(), ServerAccountManager.session, this);
            ArrayList fileList = new ArrayList();
            for (int i = 0; i < filePaths.size(); ++i) {
                String path = (String) filePaths.get(i);
                fileList.add(new File(path));
            }
            uploadTask.startUpload(currentPath, fileList);
        } else if (currentAccount.type == 2) {
            uploadRequest = new UploadTask(host.getActivity(), this,
                    currentAccount.userId, currentAccount.accessToken,
                    currentAccount.refreshToken, currentAccount.consumerKey, currentPath, filePaths);
            uploadRequest.showProgress();
        }
        // Set for both account types after the task starts. onCopyDone, onCopyCancelled,
        // onUploadResult or a cancel clears it.
        transferring = true;
    }

    /**
     * busy is cleared before the switch, so every status ends the download state. Status 0 opens
     * clipboardPath in the viewer when one is set, otherwise it relists. Statuses 3 and 6 only
     * show the local-exists message and do not relist. Any other status shows the download error
     * and relists.
     */
    public final void onWebdavDownloadResult(int status) {
        webdavDownloadRequest = null;
        busy = false;
        switch (status) {
            case 0:
                if (clipboardPath.length() <= 0) {
                    listRequest = new DirectoryListTask(host.getActivity(), this,
                            currentAccount.userId, currentAccount.accessToken,
                            currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                    listRequest.showProgress();
                } else {
                    host.getActivity().openViewer(clipboardPath);
                    clipboardPath = "";
                }
                break;
            case 3:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_LOCALEXIST, Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_LOCALEXIST, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_DOWNLOADERR, Toast.LENGTH_LONG).show();
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
        }
    }

    /**
     * Type 2 upload outcome: transferring is cleared first, then both results relist, with the
     * upload error shown first on failure.
     */
    public final void onUploadResult(int status) {
        uploadRequest = null;
        transferring = false;
        switch (status) {
            case 0:
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
            default:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_UPLOADERR, Toast.LENGTH_LONG).show();
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
        }
    }

    /**
     * Type 1 upload outcome, matching onUploadResult. uploadTask and transferring are cleared,
     * then currentPath is relisted, with errorMsg shown first on failure.
     */
    public final void onCopyDone(boolean success, String errorMsg) {
        transferring = false;
        uploadTask = null;
        if (success) {
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        } else {
            Toast.makeText(host.getActivity(), errorMsg, 1).show();
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        }
    }

    /**
     * Clears uploadRequest and transferring, then relists through a type 2 DirectoryListTask.
     */
    public final void onCopyCancelled() {
        transferring = false;
        uploadRequest = null;
        listRequest = new DirectoryListTask(host.getActivity(), this,
                currentAccount.userId, currentAccount.accessToken,
                currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
        listRequest.showProgress();
    }

    /**
     * Type 1 renames entry.path directly through RenameFileTask, reported in onRenameDone. Type 2
     * starts ExistsCheckTask with the path and new name, reported in onRenameResult or
     * onRenameCancelled.
     */
    public final void onRenameRequested(NetDocItem entry, String newName) {
        if (currentAccount.type == 1) {
            renameTask = new RenameFileTask(host.getActivity(), ServerAccountManager.session, this);
            renameTask.start(entry.path, newName);
        } else if (currentAccount.type == 2) {
            renameRequest = new ExistsCheckTask(host.getActivity(), this,
                    currentAccount.userId, currentAccount.accessToken,
                    currentAccount.refreshToken, currentAccount.consumerKey, entry.path, newName);
            renameRequest.showProgress();
        }
    }

    /**
     * Type 1 counterpart of onWebdavDownloadResult. On success, a non-empty clipboardPath is opened instead
     * of relisting. Failure shows msg and relists.
     */
    public final void onDownloadDone(boolean success, String msg) {
        // busy and downloadTask are reset before branching, so success and failure both end the
        // download state.
        busy = false;
        downloadTask = null;
        if (success) {
            if (clipboardPath.length() <= 0) {
                folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
                folderLoader.start(currentPath);
            } else {
                host.getActivity().openViewer(clipboardPath);
                clipboardPath = "";
            }
        } else {
            Toast.makeText(host.getActivity(), msg, 1).show();
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        }
    }

    /**
     * Type 1 download cancel: ends the download state and relists currentPath.
     */
    public final void onDownloadCancelled() {
        busy = false;
        downloadTask = null;
        folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
        folderLoader.start(currentPath);
    }

    /**
     * Clears folderLoader, shows msg, then returns home through resetToHome, which for type 1 also
     * clears the session.
     */
    public final void onErrorMessage(String msg) {
        folderLoader = null;
        Toast.makeText(host.getActivity(), msg, 1).show();
        resetToHome();
    }

    /**
     * Type 1 create-folder outcome: relists either way, with msg shown on failure.
     */
    public final void onCreateFolderDone(boolean success, String msg) {
        createFolderTask = null;
        if (success) {
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        } else {
            Toast.makeText(host.getActivity(), msg, 1).show();
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        }
    }

    public final void onRenameCancelled() {
        renameRequest = null;
        listRequest = new DirectoryListTask(host.getActivity(), this,
                currentAccount.userId, currentAccount.accessToken,
                currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
        listRequest.showProgress();
    }

    /**
     * Type 1 deletes the given list through MultiFileDeleteTask, reported in onBatchDeleteDone.
     * Type 2 uses BatchPropertyFindTask, reported in onDeleteResult or onDeleteCancelled.
     */
    public final void onDeleteRequested(ArrayList entriesToDelete) {
        if (currentAccount.type == 1) {
            deleteTask = new MultiFileDeleteTask(host.getActivity(), ServerAccountManager.session, this);
            deleteTask.start(entriesToDelete);
        } else if (currentAccount.type == 2) {
            deleteRequest = new BatchPropertyFindTask(host.getActivity(), this,
                    currentAccount.userId, currentAccount.accessToken,
                    currentAccount.refreshToken, currentAccount.consumerKey, entriesToDelete);
            deleteRequest.showProgressDialog();
        }
    }

    /**
     * Both outcomes relist currentPath; a failure shows the rename error first.
     */
    public final void onRenameResult(int status) {
        renameRequest = null;
        switch (status) {
            case 0:
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
            default:
                Toast.makeText(host.getActivity(), R.string.IDS_NETWORK_SERVER_RENAMEERR, Toast.LENGTH_LONG).show();
                listRequest = new DirectoryListTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, currentPath);
                listRequest.showProgress();
                break;
        }
    }

    /**
     * Type 1 rename outcome: relists either way, with errorMsg shown on failure.
     */
    public final void onRenameDone(boolean success, String errorMsg) {
        renameTask = null;
        if (success) {
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        } else {
            Toast.makeText(host.getActivity(), errorMsg, 1).show();
            folderLoader = new FileListTask(host.getActivity(), ServerAccountManager.session, this);
            folderLoader.start(currentPath);
        }
    }

    /**
     * This method and the next two forward to toolbarActions, the NetDocsController2 built with
     * this controller in the constructor.
     */
    public final void showNewFolderDialog() {
        toolbarActions.showNewFolderDialog();
    }

    public final void confirmDeleteSelected() {
        toolbarActions.confirmDeleteSelected();
    }

    public final void renameSelected() {
        toolbarActions.renameSelected();
    }

    public final NetDocsTab getHost() {
        return host;
    }

    /**
     * Builds a DavEntry for each ticked item and checks whether a file of the same name already
     * exists in the local folder for the account type. If none does, the download starts at once
     * and busy is set; if any does, showConfirmDialog asks first and gets the same list.
     */
    public final void downloadSelected() {
        ArrayList entryList = new ArrayList();
        // Holds 0 until a ticked item's name already exists locally, then 1; it is not a count.
        int selected = 0;
        for (int i = 0; i < entries.size(); ++i) {
            NetDocItem item = (NetDocItem) entries.get(i);
            if (item.isSelected()) {
                DavEntry davEntry = new DavEntry();
                davEntry.collection = item.isFolder;
                davEntry.href = item.path;
                davEntry.displayName = item.fileName;
                entryList.add(davEntry);
                if (currentAccount.type == 1) {
                    File localFile = new File(DownloadTask.getDownloadDirectory() + "/", item.fileName);
                    if (localFile.exists()) {
                        selected = 1;
                    }
                } else if (currentAccount.type == 2) {
                    File localFile = new File(WebdavDownloadTask.getWebdavDir() + "/", item.fileName);
                    if (localFile.exists()) {
                        selected = 1;
                    }
                }
            }
        }

        // 本地已有同名文件时先弹窗确认
        if (selected == 0) {
            if (currentAccount.type == 1) {
                downloadTask = new DownloadTask(host.getActivity(), ServerAccountManager.session, this);
                downloadTask.start(DownloadTask.getDownloadDirectory() + "/", currentPath, entryList);
            } else if (currentAccount.type == 2) {
                webdavDownloadRequest = new WebdavDownloadTask(host.getActivity(), this,
                        currentAccount.userId, currentAccount.accessToken,
                        currentAccount.refreshToken, currentAccount.consumerKey, entryList);
                webdavDownloadRequest.showProgress();
            }
            // Stays true until onWebdavDownloadResult, onDownloadDone, onWebdavDownloadCancelled, onDownloadCancelled or a
            // cancel clears it.
            busy = true;
        } else {
            showConfirmDialog(entryList);
        }
    }

    /**
     * Hides the selection bar before asking the host for the upload picker; onUploadFilesChosen
     * shows the bar again.
     */
    public final void showUploadPicker() {
        selectionBar.hide();
        host.showUploadPicker();
    }

}

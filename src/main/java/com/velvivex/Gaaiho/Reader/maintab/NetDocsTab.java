/*
 * Hosts the network documents tab, a ViewAnimator whose children 1, 3, 4 and 5 hold the embedded
 * settings activity, the NetDocsController list, the URL form and the upload picker, with the
 * shown index kept in the static mode field. The account manager and server list adapter are
 * static, so they survive recreation of the tab and are rebound to the new activity in the
 * constructor. onActivated uses mode and dialogShown to restore the screen, onBackPressed steps
 * back one screen, and stopTab cancels work and unregisters receivers once per show.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;
import com.velvivex.Gaaiho.Reader.netdocs.ListSelectionController;
import com.velvivex.Gaaiho.Reader.netdocs.MenuAdapter;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;
import com.velvivex.Gaaiho.Reader.netdocs.ServerAccountManager;
import com.velvivex.Gaaiho.Reader.netdocs.ServerListAdapter;
import com.velvivex.Gaaiho.Reader.netdocs.UrlInputForm;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.DirectoryListTask;

import java.util.ArrayList;

public final class NetDocsTab extends AbstractTab {
    
    private NetDocsController listController;
    /**
     * Shared by every NetDocsTab and by the listener classes, which read it statically.
     */
    static ServerListAdapter adapter = null;
    static ServerAccountManager mgr = null;
    
    /**
     * Static so a recreated tab can restore the same screen in onActivated.
     */
    private static int mode = 0; // index of the child shown by modeSwitcher
    
    /**
     * True while the delete dialog is open; DeleteDialogDismissListener clears it, and onActivated
     * reopens the dialog on a newly built tab when it is set.
     */
    static boolean dialogShown = false;
    
    private ViewAnimator modeSwitcher;
    /**
     * Child 1 is shown in selection mode and child 0 otherwise.
     */
    ViewAnimator listSwitcher;
    private ListView listView;
    
    /**
     * Both receivers are created and registered by NetDocsPreDrawListener and released in stopTab.
     */
    ConnectivityReceiver connectivityReceiver;
    LocalSyncReceiver localReceiver = null;
    
    LocalBroadcastManager localBroadcastManager;
    DirectoryListTask source = null;
    
    private ImageButton editButton;
    private ImageButton deleteButton;
    
    NetSetActivity netSetActivity;
    UrlInputForm urlForm = null;
    
    private ListSelectionController uploadPicker = null;
    
    private MenuAdapter addServerAdapter;
    private ListView addServerList;
    
    /**
     * Makes stopTab run at most once per show; onHostResume clears it.
     */
    private boolean stopped = false;
    
    /**
     * Set by NetDocsPreDrawListener so the receivers are registered only once for this tab.
     */
    boolean receiversRegistered = false;
        
    private NetDocsButtonClickListener buttonListener;
    
    public static void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
    
    public NetDocsTab(MainTabController tabController, MainViewActivity mainActivity) {
        
        super(tabController, mainActivity);
        
        setChild(LayoutInflater.from(this.context).inflate(R.layout.tab_netdocs, null));

        this.modeSwitcher = (ViewAnimator) this.childView.findViewById(R.id.modeSwitcher1);
        this.listSwitcher = (ViewAnimator) this.childView.findViewById(R.id.listSwitcher1);
        
        this.listView = (ListView) this.childView.findViewById(R.id.listView1);

        // A manager left by an earlier tab is reused, only pointed at the current activity.
        if (mgr == null) {
            mgr = new ServerAccountManager(this.activity);
        } else {
            mgr.setActivity(this.activity);
        }
        
        // Starts the settings activity inside the tab's activity manager under the key doc.netset,
        // then embeds its window's decor view, filling child 1 of modeSwitcher.
        Intent i = new Intent(this.activity, NetSetActivity.class);
        
        Window w = this.tabController.getActivityManager().startActivity("doc.netset", i);
        
        View netSetView = w.getDecorView();
        netSetView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        LinearLayout mode1group = (LinearLayout) modeSwitcher.getChildAt(1);
        
        mode1group.addView(netSetView);
        
        // The same key returns the started activity, which gets this tab as its back listener.
        this.netSetActivity = (NetSetActivity) this.tabController.getActivityManager().getActivity("doc.netset");
        this.netSetActivity.setBackListener(this);
        
        View listLayout = this.modeSwitcher.getChildAt(3);
        
        // The list controller must exist before the manager can take it as owner.
        listController = new NetDocsController(this, mgr, listLayout);
        mgr.setOwner(listController);
        
        View urlFormLayout = this.modeSwitcher.getChildAt(4);
        
        this.urlForm = new UrlInputForm(this, mgr, urlFormLayout);
        
        View uploadPickerLayout = this.modeSwitcher.getChildAt(5);
        
        this.uploadPicker = new ListSelectionController(this, mgr, uploadPickerLayout);

        // Built after mgr because the adapter wraps it; a surviving adapter only gets the new
        // activity.
        if (adapter == null) {
            adapter = new ServerListAdapter(mgr, this.activity);
        } else {
            adapter.setContext(this.activity);
        }

        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new NetDocsItemClickListener(this));
        // Receivers are registered on the list's first draw, not here.
        this.listView.getViewTreeObserver().addOnPreDrawListener(new NetDocsPreDrawListener(this));
        
        this.addServerList = (ListView) this.childView.findViewById(R.id.menuList);
        this.addServerAdapter = new MenuAdapter(mgr, this.activity);
        this.addServerList.setAdapter(this.addServerAdapter);
        this.addServerList.setOnItemClickListener(new ExtraItemClickListener(this));
        
        this.buttonListener = new NetDocsButtonClickListener(this);
        
        this.editButton = (ImageButton) this.childView.findViewById(R.id.button_edit);
        this.editButton.setOnClickListener(this.buttonListener);
        
        this.deleteButton = (ImageButton) this.childView.findViewById(R.id.button_delete);
        this.deleteButton.setOnClickListener(this.buttonListener);
        
        Button doneButton = (Button) this.childView.findViewById(R.id.button_done);
        doneButton.setOnClickListener(this.buttonListener);
        
        // Disables the edit button when there are no accounts.
        updateEditButton();
   }

    /**
     * Leaves selection mode: clears every mark, turns selection off, shows child 0 and
     * re-evaluates the edit button, since a delete may have emptied the list.
     */
    final void resetList() {
        adapter.clearChecks();
        adapter.setSelectionMode(false);
        
        this.listSwitcher.setDisplayedChild(0);
        
        this.updateEditButton();
    }

    final void showDeleteDialog() {
        LayoutInflater.from(getActivity());
        
        String title = getActivity().getString(R.string.confirm_delete_title);
        String yes = getActivity().getString(R.string.delete);
        String cancel = getActivity().getString(R.string.cancel);
        
        AlertDialog.Builder builder = new ReaderAlertBuilder(getActivity())
            .applyTitle(title)
            .applyMessageRes(R.string.confirm_delete_message)
            .applyPositiveButton(yes, new ConfirmDeleteClickListener(this))
            .applyNegativeButton(cancel, new NoOpDialogClickListener(this));

        AlertDialog dialog = builder.create();
        
        dialog.setOnDismissListener(new DeleteDialogDismissListener(this));
        
        dialog.show();
        
        // Set after show so onActivated can reopen the dialog on a recreated tab.
        dialogShown = true;
    }

    final void updateDeleteButton() {
        this.deleteButton.setEnabled(mgr.hasMarkedAccounts());
    }
    
    private void updateEditButton() {
        
        this.editButton.setEnabled(mgr.accounts.size()>0);
    }

    /**
     * m is both the stored mode and the modeSwitcher child index; onActivated and onBackPressed
     * act only on values 0 to 5.
     */
    public final void setMode(int m) {
        mode = m;
        
        this.modeSwitcher.setDisplayedChild(m);
    }

    /**
     * Opens the URL form and fills it; ExtraItemClickListener passes nulls here for a blank form.
     */
    public final void showServerForm(String title, String url, String domain) {
        
        setMode(4);
        this.urlForm.setFields(title, url, domain);
    }

    /**
     * Hands the local files chosen for upload to the list on screen 3 and hides the indicator first.
     */
    public final void onUploadFilesChosen(ArrayList filePaths) {
        
        setMode(3);
        
        this.tabController.setIndicatorVisible(false);
        
        listController.onUploadFilesChosen(filePaths);
    }

    @Override
    public final void onHostPause(boolean finishing) {
        
        // Work is stopped only when the activity is finishing; a plain pause keeps tasks and
        // receivers.
        super.onHostPause(finishing);
        
        if (finishing) {
            stopTab();
        }
    }

    /**
     * Called when a server lookup ends: closes the form input, returns to mode 0 and refreshes the
     * list and edit button so a new account shows up. On success the account found by url is
     * opened in the list controller; when no index is found the method returns before
     * stopLoadTask.
     */
    public final void onSearchDone(boolean success, String url) {
        this.urlForm.dismissInput();
        
        setMode(0);
        
        adapter.notifyDataSetChanged();
        updateEditButton();
        
        if (success) {
            int idx = mgr.findRemoteAccountIndex(url);
            
            if (idx < 0) {
                return;
            }
            
            listController.onOpenAccount(idx, true);
        }
        
        // Reached after a failed lookup or after the account was opened.
        mgr.stopLoadTask(false);
    }

    @Override
    public final void onHostResume() {
        
        super.onHostResume();

        // Passes the activity's current intent to the manager's auth handling on every resume,
        // then clears stopped so a later pause or destroy can stop the tab again.
        Intent intent = this.activity.getIntent();
        
        mgr.handleAuthIntent(intent, this);
        
        stopped = false;
    }

    public final void openAccount(int position) {
        // A negative position is ignored.
        if (position >= 0) {
            listController.onOpenAccount(position, false);
        }
    }

    public final void setHostFlag(boolean scrollable) {
        this.tabController.setScrollable(scrollable);
    }
    
    @Override
    public final void onHostDestroy() {
        super.onHostDestroy();

        stopTab();
    }

    /**
     * Restores the screen for the static mode when the tab is shown; createdTab decides whether
     * state held outside the shared adapter is rebuilt.
     */
    public final void onActivated(boolean createdTab) {
        
        switch (mode) {
        // Mode 0 redraws the list and, if the shared adapter is still in selection mode, restores
        // child 1, the delete button and, on a new tab, an open delete dialog.
        case 0:
            adapter.notifyDataSetChanged();
            
            if (adapter.isSelectionMode()) {
                listSwitcher.setDisplayedChild(1);
                updateDeleteButton();
                
                if (createdTab && dialogShown) {
                    showDeleteDialog();
                }
            }
            
            break;
            
        case 1:
            setMode(1);
            break;
            
        case 2:
            setMode(2);
            break;
            
        // Mode 3 refreshes the controller's list, passing createdTab along.
        case 3:
            listController.refreshList(createdTab);
            
            setMode(3);
            break;
            
        // Mode 4 refills and shows the form only on a new tab; otherwise it is left untouched.
        case 4:
            
            if (createdTab) {
                urlForm.restoreFields();
                setMode(4);
            }
            
            break;
            
        // Mode 5 rebuilds the picker and its indicator on a new tab; otherwise it falls back to
        // the list in mode 3.
        case 5:
            if (createdTab) {
                this.uploadPicker.refresh();
                
                this.tabController.setIndicatorVisible(true);
                setMode(5);
            } else {
                listController.refreshList(createdTab);
                
                setMode(3);
            }
        }
    }

    @Override
    public final void onHostConfigurationChanged() {
        // Only the list controller's task is paused on a configuration change.
        listController.pauseTask();
    }

    /**
     * Returns true when the back press was used inside the tab and false to let the host handle
     * it. Modes 1 and 2 return to 0; mode 3 does so only when the list controller does not consume
     * the press itself.
     */
    public final boolean onBackPressed() {
        
        if ((mode == 1) || (mode == 2)) {
            setMode(0);
            adapter.notifyDataSetChanged();
        } else if (mode == 3) {
            if (!listController.onBackPressed()) {
                setMode(0);
                adapter.notifyDataSetChanged();
            }
        } else if (mode == 4) {
            // A non-empty editingUrl returns to mode 0, otherwise to mode 2; for example an
            // editingUrl of length 10 gives mode 0.
            boolean b = UrlInputForm.editingUrl.length() > 0;
            
            this.urlForm.dismissInput();
            if (b) {
                setMode(0);
            } else {
                setMode(2);
            }
            
            adapter.notifyDataSetChanged();
        } else {
            // In mode 0 only an active selection is consumed, by leaving selection mode.
            if (mode == 0) {
                if (adapter.isSelectionMode()) {
                    resetList();
                    return true;
                }
            } else if (mode == 5) {
                this.tabController.setIndicatorVisible(false);
                ListSelectionController.clearSelection();
                listController.resumeTask();
                
                setMode(3);
                
                return true;
            }
            
            // Reached for mode 0 without a selection and for any mode above 5.
            return false;
        }

        return true;
    }

    public final View getTabView() {
        return this.tabController.getContentView();
    }

    /**
     * Shows the indicator, switches to the picker in mode 5 and loads its items statically.
     */
    public final void showUploadPicker() {
        this.tabController.setIndicatorVisible(true);
        
        setMode(5);
        
        ListSelectionController.loadItems();
    }

    /**
     * Runs from onHostPause when finishing and from onHostDestroy; the stopped flag turns the
     * second call into a no-op.
     */
    private void stopTab() {
        
        if (stopped) {
            return;
        }

        stopped = true;
        
        // Stops the manager's load task, then cancels the task the current mode owns: the list
        // controller's for modes 0, 3 and 5, the form's for mode 4.
        mgr.stopLoadTask(true);
        
        if ((mode == 0) || (mode == 3) || (mode == 5)) {
            listController.cancelCurrentTask();
        } else if (mode == 4) {
            this.urlForm.cancelTask();
        }
        
        // Each receiver is unregistered through the same mechanism that registered it, and its
        // field is cleared so it is never unregistered twice.
        if (this.localReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.localReceiver);
            this.localReceiver = null;
        }
        
        if (this.connectivityReceiver != null) {
            this.activity.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
    }
}

/*
 * Controls the main file-list tab. A ListView, a ViewAnimator that swaps between the list (child
 * 0) and an empty panel (child 1), a top toolbar, a MoreMenu and an EditToolbar are all wired to
 * one static DataStore and one static FileListAdapter. Those two objects, together with the
 * selection and sort state, are static, so they outlive any single controller, and a new
 * controller reattaches to them. Data arrives through MainTabHandler. The list runs in BROWSE
 * mode, where a tap opens a viewer, or in SELECT mode, where a tap toggles a check. Row actions
 * and checked-entry actions are delegated to MainTabPresenter.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.velvivex.Gaaiho.Reader.R;

public final class MainTabController2 extends AbstractTab implements
        AdapterView.OnItemClickListener, RowActionListener {
    /**
     * A value of -1 means no row is selected. onRowAction sets this value and clearItemHighlights
     * resets it. Because it is static, the constructor can reapply the highlight to the shared
     * adapter.
     */
    private static int selectedPosition = -1;
    private ImageButton toolButtonOne;
    private ImageButton toolButtonTwo;
    private ImageButton toolButtonThree;
    private ImageButton toolButtonFour;
    private Button actionButton;
    /**
     * Values 1 and 2 come from setPrimaryMode (true and false), and values 3 and 4 come from
     * setSecondaryMode. MoreMenu reads this through getMode to choose which sort item to
     * highlight.
     */
    private static int currentMode = 1;
    ViewAnimator contentAnimator;
    ViewAnimator fileAnimator;
    ListView listView;
    /**
     * The store and adapter are shared by every controller instance. The first constructor creates
     * the adapter, and later constructors only attach to it again.
     */
    public static DataStore dataStore = new DataStore();
    public static FileListAdapter fileListAdapter = null;
    MoreMenu moreMenu;
    EditToolbar sliderController;
    /**
     * This is built during field initialization, so it already exists when the constructor
     * registers it with dataStore.
     */
    private MainTabHandler handler = new MainTabHandler(this, (byte) 0);
    private static boolean menuAvailable = false;
    MainTabPresenter actionController;
    private MainTabClickListener toolbarListener;
    /**
     * onRowAction sets this flag and the tool_three button clears it. switchMode(1) reads it to
     * decide whether to open the file menu or the sort menu.
     */
    static boolean itemSelected = false;

    public MainTabController2(MainTabController tabController,
            MainViewActivity mainViewActivity) {
        super(tabController, mainViewActivity);
        // Both menus look up their views in the tab controller's root view, not in this tab's own
        // inflated layout.
        this.moreMenu = new MoreMenu(this, tabController.getRootView());
        this.sliderController = new EditToolbar(this, tabController.getRootView());
        setChild(LayoutInflater.from(this.context).inflate(
                R.layout.key_group_list, null));

        // This lookup has to come before setContentState is called below, because that method
        // reads contentAnimator.
        this.contentAnimator = (ViewAnimator) this.childView
                .findViewById(R.id.animator);
        // A surviving adapter is rebound to the new activity and listener instead of being
        // recreated, which keeps the items it already holds.
        if (fileListAdapter == null) {
            fileListAdapter = new FileListAdapter(this.activity, true, this);
        } else {
            fileListAdapter.attach(this.activity, this);
        }
        if (fileListAdapter.isEmpty()) {
            setContentState(ViewState.EMPTY);
        }
        fileListAdapter.setHighlightedPosition(selectedPosition);
        this.listView = (ListView) this.childView.findViewById(R.id.list);
        this.listView.setAdapter(fileListAdapter);
        this.listView.setOnItemClickListener(this);
        this.toolButtonOne = (ImageButton) this.childView.findViewById(R.id.tool_one);
        this.toolButtonTwo = (ImageButton) this.childView.findViewById(R.id.tool_two);
        this.toolButtonThree = (ImageButton) this.childView.findViewById(R.id.tool_three);
        this.fileAnimator = (ViewAnimator) this.childView.findViewById(R.id.toolbar_top);
        this.actionButton = (Button) this.childView.findViewById(R.id.back_button);
        this.toolButtonFour = (ImageButton) this.childView.findViewById(R.id.tool_four);

        // One listener serves all five buttons and dispatches on the view id.
        this.toolbarListener = new MainTabClickListener(this);
        this.toolButtonOne.setOnClickListener(this.toolbarListener);
        this.toolButtonTwo.setOnClickListener(this.toolbarListener);
        this.toolButtonThree.setOnClickListener(this.toolbarListener);
        this.actionButton.setOnClickListener(this.toolbarListener);
        this.toolButtonFour.setOnClickListener(this.toolbarListener);

        // The handler must be removed again in onHostDestroy or in onHostPause(true).
        dataStore.addListener(this.handler);
        dataStore.reset();
        this.actionController = new MainTabPresenter(this);
        this.actionController.setAdapter(fileListAdapter);
    }

    /**
     * LIST and EDIT each set the adapter mode and then show the empty panel only if the adapter
     * has no items. EMPTY shows the panel without changing the mode. Any other value does nothing.
     */
    void setContentState(int state) {
        if (state == ViewState.LIST) {
            fileListAdapter.setMode(ListMode.BROWSE);
            if (fileListAdapter.isEmpty()) {
                this.contentAnimator.setDisplayedChild(1);
            } else {
                this.contentAnimator.setDisplayedChild(0);
            }
        } else if (state == ViewState.EDIT) {
            fileListAdapter.setMode(ListMode.SELECT);
            if (fileListAdapter.isEmpty()) {
                this.contentAnimator.setDisplayedChild(1);
            } else {
                this.contentAnimator.setDisplayedChild(0);
            }
        } else if (state == ViewState.EMPTY) {
            this.contentAnimator.setDisplayedChild(1);
        }
    }

    /**
     * The adapter and the store are sorted together so that they stay in the same order. true maps
     * to mode 1 and false maps to mode 2.
     */
    public static void setPrimaryMode(boolean nameMode) {
        fileListAdapter.sortByName(nameMode);
        dataStore.sortByName(nameMode);
        currentMode = nameMode ? 1 : 2;
    }

    /**
     * This works like setPrimaryMode but sorts by date. true maps to mode 3 and false maps to mode
     * 4.
     */
    public static void setSecondaryMode(boolean dateMode) {
        fileListAdapter.sortByDate(dateMode);
        dataStore.sortByDate(dateMode);
        currentMode = dateMode ? 3 : 4;
    }

    public static void setMenuAvailable(boolean available) {
        menuAvailable = available;
    }

    public static int getMode() {
        return currentMode;
    }

    /**
     * The overlay state is 2 while the adapter is in SELECT mode and 0 otherwise.
     */
    public static void refreshNavigation() {
        if (isFileMode()) {
            MainTabController.setOverlayState(2);
        } else {
            MainTabController.setOverlayState(0);
        }
    }

    /**
     * This always disables auto-loading, but it switches to the empty panel only when the adapter
     * holds no items.
     */
    final void showEmptyState() {
        MainTabController.autoLoadDisabled = true;
        if (fileListAdapter.isEmpty()) {
            setContentState(ViewState.EMPTY);
        }
    }

    static boolean isFileMode() {
        return ListMode.SELECT == fileListAdapter.getMode();
    }

    /**
     * This undoes each step of entering select mode: it unchecks every entry, returns to BROWSE,
     * shows toolbar child 0, hides the edit toolbar and turns off tab scrolling.
     */
    final void collapseSelection() {
        this.actionController.uncheckAll();
        setContentState(ViewState.LIST);
        this.fileAnimator.setDisplayedChild(0);
        this.sliderController.hide();
        this.tabController.setScrollable(false);
    }

    /**
     * Nothing happens unless this tab is the current one. Index 1 opens a menu without animation,
     * which leaves it to be positioned by MoreMenuPreDrawListener. Index 2 enters select mode.
     * Index 3 is only forwarded to the presenter. Index 4 shows the tab overlay.
     */
    public final void switchMode(int tabIndex) {
        boolean allChecked = false;
        if (this.tabController.isCurrentTab(this)) {
            if (tabIndex == 1) {
                this.moreMenu.showMenu(itemSelected, false);
                if (itemSelected && selectedPosition >= 0) {
                }
            } else if (tabIndex == 2) {
                setContentState(ViewState.EDIT);
                this.fileAnimator.setDisplayedChild(1);
                // Unlike the tool_one button, this shows the edit toolbar without animation and
                // passes menuAvailable as the first argument.
                this.sliderController.show(menuAvailable, false);
                int[] countInfo = this.actionController.countEntries();
                this.sliderController.updateState(countInfo[0], countInfo[1] == countInfo[0] ? true
                        : allChecked);
                this.tabController.setScrollable(true);
                this.actionController.onDialogResult(tabIndex);
            } else if (tabIndex == 3) {
                this.actionController.onDialogResult(tabIndex);
            } else if (tabIndex == 4) {
                this.tabController.showOverlay(this.activity, true, true);
            }
        }
    }

    @Override
    public final void onRowAction(int position, View rowView) {
        this.moreMenu.showMenu(true, true);
        itemSelected = true;
        selectedPosition = position;
        fileListAdapter.setHighlightedPosition(position);
        fileListAdapter.styleRow(rowView, true);
    }

    @Override
    public final void onHostPause(boolean finishing) {
        if (finishing) {
            if (this.listView.getAdapter() != null) {
                fileListAdapter.detachListener();
            }
            dataStore.removeListener(this.handler);
        }
    }

    @Override
    public final void onDataChanged() {
        boolean allChecked = false;
        if (isFileMode()) {
            int[] countInfo = this.actionController.countEntries();
            this.sliderController.updateState(countInfo[0], countInfo[1] == countInfo[0] ? true
                    : allChecked);
            if (countInfo[1] <= 0) {
                collapseSelection();
                showEmptyState();
            }
        }
    }

    @Override
    public final void onHostResume() {
        this.tabController.isCurrentTab(this);
    }

    @Override
    public final void onHostDestroy() {
        if (this.listView.getAdapter() != null) {
            fileListAdapter.detachListener();
        }
        dataStore.removeListener(this.handler);
    }

    @Override
    public final void onHostConfigurationChanged() {
        this.moreMenu.onConfigurationChanged();
        this.sliderController.onConfigChanged();
    }

    /**
     * Unlike the tool_four button, this also re-enables auto-loading and returns to the list state
     * before checking whether the store is loaded.
     */
    public final void resetData() {
        dataStore.reset();
        fileListAdapter.clearItems();
        MainTabController.autoLoadDisabled = false;
        setContentState(ViewState.LIST);
        if (dataStore.isLoaded()) {
            showEmptyState();
        }
    }

    /**
     * In select mode, Back always leaves selection and is consumed. Otherwise, Back is consumed
     * only if a menu was showing and has been dismissed. It returns false when nothing was done.
     */
    public final boolean handleBack() {
        if (!isFileMode()) {
            if (this.moreMenu.dismissIfShowing()) {
                return true;
            }
        } else {
            collapseSelection();
            return true;
        }
        return false;
    }

    /**
     * Only the attached child views are restyled, and their count is last minus first plus one.
     * For example, if the first visible row is 10 and the last is 14, children 0 to 4 are
     * restyled. Rows scrolled off screen pick up the cleared highlight through
     * setHighlightedPosition(-1).
     */
    public final void clearItemHighlights() {
        if (selectedPosition >= 0) {
            for (int i = 0; i <= this.listView.getLastVisiblePosition()
                    - this.listView.getFirstVisiblePosition(); i++) {
                View rowView = this.listView.getChildAt(i);
                if (rowView != null) {
                    fileListAdapter.styleRow(rowView, false);
                }
            }
            this.listView.invalidate();
            selectedPosition = -1;
            fileListAdapter.setHighlightedPosition(selectedPosition);
        }
    }

    /**
     * Each of the four perform methods does nothing when selectedPosition is -1. This covers the
     * case where the menu closes after the selection has already been cleared.
     */
    public final void performFirstAction() {
        if (selectedPosition >= 0) {
            this.actionController.renameEntry(selectedPosition);
        }
    }

    public final void performSecondAction() {
        if (selectedPosition >= 0) {
            this.actionController.confirmDelete(selectedPosition);
        }
    }

    public final void performThirdAction() {
        if (selectedPosition >= 0) {
            this.actionController.shareEntry(selectedPosition);
        }
    }

    public final void performFourthAction() {
        if (selectedPosition >= 0) {
            this.actionController.showInfo(selectedPosition);
        }
    }

    /**
     * After checking or unchecking all entries, the edit toolbar is refreshed from the new counts
     * so that its all-checked state follows.
     */
    public final void checkAll() {
        this.actionController.checkAll();
        int[] countInfo = this.actionController.countEntries();
        this.sliderController.updateState(countInfo[0], countInfo[1] == countInfo[0]);
    }

    public final void uncheckAll() {
        this.actionController.uncheckAll();
        int[] countInfo = this.actionController.countEntries();
        this.sliderController.updateState(countInfo[0], countInfo[1] == countInfo[0]);
    }

    public final void confirmDeleteChecked() {
        this.actionController.confirmDeleteChecked();
    }

    public final void shareChecked() {
        this.actionController.shareChecked();
    }

    public final void renameChecked() {
        this.actionController.renameChecked(false);
    }

    public final void showCheckedInfo() {
        this.actionController.showCheckedInfo();
    }

    public final void reloadFileList() {
        this.tabController.refreshBook();
    }

    @Override
    public final void onItemClick(AdapterView adaper, View rowView,
            int position, long id) {
        boolean allChecked = true;
        if (position >= 0) {
            int mode = fileListAdapter.getMode();
            if (mode == ListMode.BROWSE) {
                if (position < fileListAdapter.getCount()) {
                    // The entry is looked up by the row id, not by position.
                    String selectedPath = fileListAdapter.getItemAt((int) id)
                            .getPath();
                    this.activity.openViewer(selectedPath);
                    return;
                }
                return;
            } else if (mode == ListMode.SELECT) {
                this.actionController.toggleEntryCheck(rowView, position);
                int[] countInfo = this.actionController.countEntries();
                EditToolbar editToolbar = this.sliderController;
                int i = countInfo[0];
                if (countInfo[1] != countInfo[0]) {
                    allChecked = false;
                }
                editToolbar.updateState(i, allChecked);
                return;
            }
        }
    }
}

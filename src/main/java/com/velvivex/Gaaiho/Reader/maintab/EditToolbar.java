/*
 * Drives the slide-in edit menu of the main tab. The constructor finds the menu's views, hands the
 * layouts to the base menu and sends every layout click to one EditToolbarClickListener, which
 * calls back into the controller. The controller reports the selection through updateState, which
 * shows the count and enables actions by how many items are selected. show and hide set the shared
 * overlay state before the base class acts, onToggled shows or removes the text labels, and
 * onConfigChanged re-places the menu after a width change.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.EditMenu;

public final class EditToolbar extends EditMenu {
    
    /**
     * Package-private so EditToolbarClickListener can reach the controller through its toolbar
     * field.
     */
    MainTabController2 controller;
    
    private LinearLayout selectAllLayout;
    /**
     * Only one of the two count layouts is visible at a time, chosen in updateState; tapping the
     * normal one checks all items and tapping the selected one unchecks them.
     */
    private LinearLayout normalCountLayout;
    private LinearLayout selectedCountLayout;
    private LinearLayout moveLayout;
    private LinearLayout copyLayout;
    private LinearLayout renameLayout;
    private LinearLayout deleteLayout;
    
    private TextView countText;
    private TextView copyText;
    private TextView moveText;
    private TextView renameText;
    private TextView deleteText;
    private TextView shareText;
    private TextView selectText;
    private TextView infoText;
    
    private ImageView copyIcon;
    private ImageView moveIcon;
    private ImageView renameIcon;
    private ImageView deleteIcon;
    
    /**
     * One listener instance serves all seven clickable layouts and tells them apart by view id.
     */
    private EditToolbarClickListener clickListener;
    
    public EditToolbar(MainTabController2 main, View handle) {
        this.controller = main;
        
        // bindViews takes the outer layout, the inner menu view, the toggle button and the
        // activity; every lookup after it reads the inherited menuView field, not the handle view.
        View menuLayout = handle.findViewById(R.id.edit_menu_layout);
        ImageButton showButton = (ImageButton) handle.findViewById(R.id.editmenu_button);
        LinearLayout menuView = (LinearLayout) handle.findViewById(R.id.layout_menu);
        this.bindViews(menuLayout, menuView, showButton, this.controller.getActivity());
        
        this.clickListener = new EditToolbarClickListener(this);
        
        this.selectAllLayout = (LinearLayout) this.menuView.findViewById(R.id.selectall);
        this.normalCountLayout = (LinearLayout) this.menuView.findViewById(R.id.normal_fileCountLayout);
        this.selectedCountLayout = (LinearLayout) this.menuView.findViewById(R.id.selected_fileCountLayout);
        this.moveLayout = (LinearLayout) this.menuView.findViewById(R.id.layout_move);
        this.copyLayout = (LinearLayout) this.menuView.findViewById(R.id.layout_copy);
        this.renameLayout = (LinearLayout) this.menuView.findViewById(R.id.layout_rename);
        this.deleteLayout = (LinearLayout) this.menuView.findViewById(R.id.layout_delete);
        
        this.countText = (TextView) this.menuView.findViewById(R.id.fileCount);
        this.copyText = (TextView) this.menuView.findViewById(R.id.copy_text);
        this.moveText = (TextView) this.menuView.findViewById(R.id.move_text);
        this.renameText = (TextView) this.menuView.findViewById(R.id.rename_text);
        this.deleteText = (TextView) this.menuView.findViewById(R.id.delete_text);
        this.shareText = (TextView) this.menuView.findViewById(R.id.share_text);
        this.selectText = (TextView) this.menuView.findViewById(R.id.select_text);
        this.infoText = (TextView) this.menuView.findViewById(R.id.info_text);
        
        this.copyIcon = (ImageView) this.menuView.findViewById(R.id.copy);
        this.moveIcon = (ImageView) this.menuView.findViewById(R.id.move);
        this.renameIcon = (ImageView) this.menuView.findViewById(R.id.rename);
        this.deleteIcon = (ImageView) this.menuView.findViewById(R.id.delete);

        this.selectAllLayout.setOnClickListener(this.clickListener);
        this.normalCountLayout.setOnClickListener(this.clickListener);
        this.selectedCountLayout.setOnClickListener(this.clickListener);
        this.moveLayout.setOnClickListener(this.clickListener);
        this.copyLayout.setOnClickListener(this.clickListener);
        this.renameLayout.setOnClickListener(this.clickListener);
        this.deleteLayout.setOnClickListener(this.clickListener);
        
        this.awaitLayout();
    }
    
    /**
     * Shows selectedCount in the count text and sets which actions can be used. refresh true shows
     * the selected count layout, whose tap unchecks all; false shows the normal one, whose tap
     * checks all. INVISIBLE keeps the hidden layout's space, so the toolbar does not shift when
     * they swap.
     */
    public final void updateState(int selectedCount, boolean refresh) {
        this.countText.setText(String.valueOf(selectedCount));
        
        if (refresh) {
            this.normalCountLayout.setVisibility(4); // View.INVISIBLE
            this.selectedCountLayout.setVisibility(0); // View.VISIBLE
        } else {
            this.normalCountLayout.setVisibility(0); // View.VISIBLE
            this.selectedCountLayout.setVisibility(4); // View.INVISIBLE
        }

        // Zero selected disables every layout, label and icon handled here, so no action can start
        // on an empty selection.
        if (selectedCount == 0) {
            this.moveLayout.setEnabled(false);
            this.copyLayout.setEnabled(false);
            this.renameLayout.setEnabled(false);
            this.deleteLayout.setEnabled(false);
            this.deleteText.setEnabled(false);
            this.shareText.setEnabled(false);
            this.selectText.setEnabled(false);
            this.infoText.setEnabled(false);
            this.copyIcon.setEnabled(false);
            this.moveIcon.setEnabled(false);
            this.renameIcon.setEnabled(false);
            this.deleteIcon.setEnabled(false);
        } else if (selectedCount == 1) {
            this.moveLayout.setEnabled(true);
            this.copyLayout.setEnabled(true);
            this.renameLayout.setEnabled(true);
            this.deleteLayout.setEnabled(true);
            this.deleteText.setEnabled(true);
            this.shareText.setEnabled(true);
            this.selectText.setEnabled(true);
            this.infoText.setEnabled(true);
            this.copyIcon.setEnabled(true);
            this.moveIcon.setEnabled(true);
            this.renameIcon.setEnabled(true);
            this.deleteIcon.setEnabled(true);
        } else {
            this.moveLayout.setEnabled(true);
            this.copyLayout.setEnabled(true);
            this.renameLayout.setEnabled(false);
            this.deleteLayout.setEnabled(false);
            this.deleteText.setEnabled(true);
            this.shareText.setEnabled(true);
            this.selectText.setEnabled(false);
            this.infoText.setEnabled(false);
            this.copyIcon.setEnabled(true);
            this.moveIcon.setEnabled(true);
            this.renameIcon.setEnabled(false);
            this.deleteIcon.setEnabled(false);
        }
        
        // Asks for a redraw of the whole outer menu so the changed enabled states appear together.
        this.menuLayout.invalidate();
    }

    /**
     * Labels are GONE while the menu is closed, so they take no room, and VISIBLE when it is open;
     * the same flag goes to MainTabController2.setMenuAvailable.
     */
    @Override
    public final void onToggled(boolean visible) {
        if (visible) {
            this.copyText.setVisibility(View.VISIBLE);
            this.moveText.setVisibility(View.VISIBLE);
            this.renameText.setVisibility(View.VISIBLE);
            this.deleteText.setVisibility(View.VISIBLE);
            this.shareText.setVisibility(View.VISIBLE);
            this.selectText.setVisibility(View.VISIBLE);
            this.infoText.setVisibility(View.VISIBLE);
        } else {
            this.copyText.setVisibility(View.GONE);
            this.moveText.setVisibility(View.GONE);
            this.renameText.setVisibility(View.GONE);
            this.deleteText.setVisibility(View.GONE);
            this.shareText.setVisibility(View.GONE);
            this.selectText.setVisibility(View.GONE);
            this.infoText.setVisibility(View.GONE);
        }
        
        MainTabController2.setMenuAvailable(visible);
    }
    
    @Override
    public final void show(boolean doAnimation, boolean holdgEvents) {
        // Sets the shared overlay state to 2 before the base class shows the menu; hide sets it
        // back to 0 in the same order.
        MainTabController.setOverlayState(2);
        
        super.show(doAnimation, holdgEvents);
    }
    
    @Override
    public final void hide() {
        MainTabController.setOverlayState(0);
        
        super.hide();
    }
    
    /**
     * Recomputes the left margin for the new screen width. An open menu sits its width from the
     * right edge, and a closed one starts just past it. With screen width 800 and width 300 that
     * gives 500 open and 800 closed.
     */
    public final void onConfigChanged() {
        
        // Re-reads the display width in pixels, which changes on rotation; the margin below is
        // computed from it.
        this.screenWidth = this.controller.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        
        new StringBuilder("editmenu onConfigurationChanged MAX_WIDTH=").append(this.width).append("width=").append(this.screenWidth);
        ReaderFileUtils.doNothing();
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.menuLayout.getLayoutParams();
        
        if (this.menuView.getVisibility() == View.VISIBLE) {
            params.leftMargin = this.screenWidth - this.width;
        } else {
            params.leftMargin = this.screenWidth;
        }

        // Assigning the params again makes the layout apply the new margin.
        this.menuLayout.setLayoutParams(params);
    }
}

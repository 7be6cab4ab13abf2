/*
 * Slide-out side panel for the network documents list: the constructor finds the panel views and
 * routes every toolbar button to one shared EditMenuClickListener, and the controller then drives
 * the panel. updateCount fits the buttons and info labels to the number of selected items.
 * onToggled shows or hides the info labels and switches the controller's filter along with them.
 * onConfigurationChanged moves the panel again after the screen width changes.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.EditMenu;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

public final class EditMenuPanel extends EditMenu {
    private NetDocsTab mainTab;
	/**
	 * Package-private so EditMenuClickListener can reach the controller through editMenu.owner.
	 */
	NetDocsController owner;

    private LinearLayout toolbarLeft;
    private LinearLayout showButton;
    private LinearLayout hideButton;
    private LinearLayout nextPageButton;
    private LinearLayout prevPageButton;
    private LinearLayout zoomButton;
    private LinearLayout shareButton;
    private LinearLayout deleteButton;
    private TextView countText;

	private TextView titleText, dateText, sizeText, nameText, pathText,
					 typeText, ownerText, extraText;
	private ImageView icon1, icon2, icon3, icon4;

    private EditMenuClickListener clickListener;
    
	public EditMenuPanel(NetDocsController owner, View panel) {
		super();
    	this.owner = owner;
        mainTab = owner.getHost();
        
    	View menuParentView = panel.findViewById(R.id.more_menu_parent_layout);
        LinearLayout menuLay = (LinearLayout)panel.findViewById(R.id.more_menu_layout);
        ImageButton menuButton = (ImageButton)panel.findViewById(R.id.menuButton);
    	this.bindViews(menuParentView, menuLay, menuButton, mainTab.getActivity());
       	
		// A single listener serves all eight buttons and tells them apart by view id.
		clickListener = new EditMenuClickListener(this);
		
        toolbarLeft = (LinearLayout)menuView.findViewById(R.id.buttonLeftMenuToolbar);
        showButton = (LinearLayout)menuView.findViewById(R.id.buttonShow);
        hideButton = (LinearLayout)menuView.findViewById(R.id.buttonHide);
        // The field names do not describe the actions: nextPageButton holds buttonSkip, which the
        // listener turns into delete-selection, and deleteButton holds buttonTrash, which opens
        // the new-folder dialog.
        nextPageButton = (LinearLayout)menuView.findViewById(R.id.buttonSkip);
        prevPageButton = (LinearLayout)menuView.findViewById(R.id.buttonBack);
        zoomButton = (LinearLayout)menuView.findViewById(R.id.buttonZoom);
        shareButton = (LinearLayout)menuView.findViewById(R.id.buttonShare);
        deleteButton = (LinearLayout)menuView.findViewById(R.id.buttonTrash);
        countText = (TextView)menuView.findViewById(R.id.textCount);
        
		titleText = (TextView)menuView.findViewById(R.id.textTitlebar);
        dateText = (TextView)menuView.findViewById(R.id.textDate);
        sizeText = (TextView)menuView.findViewById(R.id.textSize);
        nameText = (TextView)menuView.findViewById(R.id.textinfoname);
        pathText = (TextView)menuView.findViewById(R.id.textinfoBookmark);
        typeText = (TextView)menuView.findViewById(R.id.textinfotype);
        ownerText = (TextView)menuView.findViewById(R.id.textinfoowner);
        extraText = (TextView)menuView.findViewById(R.id.textinfotitle);
        icon1 = (ImageView)menuView.findViewById(R.id.imgIcon1);
        // The icon fields are not bound in id order: icon2 is imgIcon3, icon3 is imgIcon5 and
        // icon4 is imgIcon2.
        icon2 = (ImageView)menuView.findViewById(R.id.imgIcon3);
        icon3 = (ImageView)menuView.findViewById(R.id.imgIcon5);
        icon4 = (ImageView)menuView.findViewById(R.id.imgIcon2);
        
        toolbarLeft.setOnClickListener( clickListener );
        showButton.setOnClickListener( clickListener );
        hideButton.setOnClickListener( clickListener );
        nextPageButton.setOnClickListener( clickListener );
        prevPageButton.setOnClickListener( clickListener );
        zoomButton.setOnClickListener( clickListener );
        shareButton.setOnClickListener( clickListener );
    	deleteButton.setOnClickListener( clickListener );
    	
		awaitLayout();
	}

	/**
	 * Shows the selected count and turns controls on or off by it. For example, with count 3
	 * delete and download stay enabled but rename (zoomButton) is disabled, because rename needs
	 * exactly one item.
	 */
	public final void updateCount(int count, boolean selMode) {
		countText.setText(String.valueOf(count));
		if(selMode && count != 0)
		{
			// In selection mode with something selected, the deselect-all button replaces
			// select-all. INVISIBLE rather than GONE keeps each button's space, so the swap does
			// not move the rest of the toolbar.
			showButton.setVisibility(View.INVISIBLE);
			hideButton.setVisibility(View.VISIBLE);
		}
		else
		{
			showButton.setVisibility(View.VISIBLE);
			hideButton.setVisibility(View.INVISIBLE);
		}
		
		// Nothing selected, so delete, download and rename are all disabled.
		if(count == 0) {
	        nextPageButton.setEnabled(false);
	        shareButton.setEnabled(false);
	        zoomButton.setEnabled(false);
	        nameText.setEnabled(false);
	        typeText.setEnabled(false);
	        ownerText.setEnabled(false);
	        icon1.setEnabled(false);
	        icon2.setEnabled(false);
	        icon3.setEnabled(false);
		}
		else if(count == 1 ) {
		    nextPageButton.setEnabled(true);
		    shareButton.setEnabled(true);
	        zoomButton.setEnabled(true);
	        nameText.setEnabled(true);
	        typeText.setEnabled(true);
	        ownerText.setEnabled(true);
	        icon1.setEnabled(true);
	        icon2.setEnabled(true);
	        icon3.setEnabled(true);
		}
		else {
			nextPageButton.setEnabled(true);
		    shareButton.setEnabled(true);
	        zoomButton.setEnabled(false);
	        nameText.setEnabled(true);
	        pathText.setEnabled(true);
	        ownerText.setEnabled(true);
	        typeText.setEnabled(false);
			icon1.setEnabled(true);
			icon2.setEnabled(true);
	        icon3.setEnabled(false);
		}
		menuLayout.invalidate();
	}
	@Override
	public final void onToggled(boolean show) {
		if(show)
		{
	        titleText.setVisibility(View.VISIBLE);
	        dateText.setVisibility(View.VISIBLE);
	        sizeText.setVisibility(View.VISIBLE);
	        nameText.setVisibility(View.VISIBLE);
	        pathText.setVisibility(View.VISIBLE);
	        typeText.setVisibility(View.VISIBLE);
	        ownerText.setVisibility(View.VISIBLE);
	        extraText.setVisibility(View.VISIBLE);
		}
		else
		{
	        titleText.setVisibility(View.GONE);
	        dateText.setVisibility(View.GONE);
	        sizeText.setVisibility(View.GONE);
	        nameText.setVisibility(View.GONE);
	        pathText.setVisibility(View.GONE);
	        typeText.setVisibility(View.GONE);
	        ownerText.setVisibility(View.GONE);
	        extraText.setVisibility(View.GONE);
		}
		NetDocsController.setFilterEnabled(show);
	}
	@Override
	public final void show(boolean fade, boolean counting) {
		super.show(fade, counting);
	}
	@Override
	public final void hide() {
		super.hide();
	}
    /**
     * Reads the new screen width and puts the panel against the right edge when it is visible, or
     * just past it when hidden. Example: screenWidth 1080 and width 400 give leftMargin 680 when
     * visible and 1080 when hidden.
     */
    public final void onConfigurationChanged() {
        screenWidth = mainTab.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        new StringBuilder("editmenu onConfigurationChanged MAX_WIDTH=").append(width).append("width=").append(screenWidth);
        ReaderFileUtils.doNothing();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
		if(menuView.getVisibility() == View.VISIBLE)
		{
			lp.leftMargin = screenWidth - width;
		}
		else
		{
			lp.leftMargin = screenWidth;
		}
		menuLayout.setLayoutParams(lp);
    }
}

package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

/**
 * Sends each toolbar button to the controller by view id. The actions do not follow the ids'
 * names: buttonSkip asks to delete the selection and buttonTrash makes a new folder.
 */
final class EditMenuClickListener implements android.view.View.OnClickListener
{
	final EditMenuPanel editMenu;

	public EditMenuClickListener(EditMenuPanel em)
	{
		editMenu = em;
	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
	    case R.id.buttonShow:
	    	editMenu.owner.selectAll();
			break;
		case R.id.buttonHide:
			editMenu.owner.deselectAll();
			break;
		case R.id.buttonSkip:
	    	editMenu.owner.confirmDeleteSelected();
			break;
		case R.id.buttonBack:
			editMenu.owner.showUploadPicker();
			break;
		case R.id.buttonZoom:
	    	editMenu.owner.renameSelected();
			break;
		case R.id.buttonShare:
			editMenu.owner.downloadSelected();
			break;
		case R.id.buttonTrash:
	    	editMenu.owner.showNewFolderDialog();
			break;
	    }
	}
	
}

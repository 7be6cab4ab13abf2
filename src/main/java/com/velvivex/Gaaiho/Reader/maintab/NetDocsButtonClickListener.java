/*
 * Handles the edit, done and delete buttons above the server list.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class NetDocsButtonClickListener implements View.OnClickListener {
    
    final NetDocsTab tab;
    
    public NetDocsButtonClickListener(NetDocsTab nettab) {
        this.tab = nettab;
    }

    @Override
    public void onClick(View button) {
        
        int id = button.getId();
        
        // Edit turns on selection mode, sets the delete button from the current marks and shows
        // child 1 of listSwitcher; done undoes all of this through resetList.
        if (id == R.id.button_edit) {
            NetDocsTab.adapter.setSelectionMode(true);
            
            tab.updateDeleteButton();
            
            tab.listSwitcher.setDisplayedChild(1);
        } else if (id == R.id.button_done) {
            tab.resetList();
        } else if (id == R.id.button_delete) {
            tab.showDeleteDialog();
        }
    }
}

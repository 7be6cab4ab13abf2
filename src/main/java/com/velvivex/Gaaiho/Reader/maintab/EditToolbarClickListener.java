/*
 * Routes clicks on the edit toolbar's layouts to the main tab controller by view id, so a single
 * listener serves them all. The two count layouts check or uncheck all items, and each of the
 * other four layouts calls one controller action on the checked items.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class EditToolbarClickListener implements View.OnClickListener {
    final EditToolbar toolbar;
    
    public EditToolbarClickListener(EditToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View button) {
        // An id that matches no branch is ignored.
        int id = button.getId();
        
        if (id == R.id.normal_fileCountLayout) {
            toolbar.controller.checkAll();
        } else if (id == R.id.selected_fileCountLayout) {
            toolbar.controller.uncheckAll();
        } else if (id == R.id.layout_move) {
            toolbar.controller.confirmDeleteChecked();
        } else if (id == R.id.layout_copy) {
            toolbar.controller.shareChecked();
        } else if (id == R.id.layout_rename) {
            toolbar.controller.renameChecked();
        } else if (id == R.id.layout_delete) {
            toolbar.controller.showCheckedInfo();
        }
    }
}

/*
 * Handles popup bar picks for a note annotation. After dismissing the menu, the note item opens
 * the note and the delete item passes it to postAnnotationInfo. Any other id only closes the menu.
 */
package com.velvivex.Gaaiho.Reader;

final class NoteAnnotMenuListener implements ItemSelectListener {
    NoteAnnotMenuListener(PageView view, PdfNoteAnnot noteAnnot) {
        pageView = view;
        this.noteAnnot = noteAnnot;
    }

    final PageView pageView;

    final PdfNoteAnnot noteAnnot;

    @Override
    public final void onItemSelected(int menuId) {
        pageView.dismissAnnotationMenu();
        switch (menuId) {
            case R.string.IDS_POPUPBAR_NOTE:
                pageView.openNoteAnnotation(noteAnnot);
                break;
            case R.string.IDS_POPUPBAR_DELETE:
                pageView.postAnnotationInfo(
                        (PdfAnnot) noteAnnot);
                break;
            default:
                break;
        }
    }

}

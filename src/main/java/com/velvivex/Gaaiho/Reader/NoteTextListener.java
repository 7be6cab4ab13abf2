/*
 * Text input callback that passes each submitted string to the note annotation's setContents.
 */
package com.velvivex.Gaaiho.Reader;

final class NoteTextListener implements TextInputCallback {
    NoteTextListener(PageView view, PdfNoteAnnot noteAnnot) {
        pageView = view;
        this.noteAnnot = noteAnnot;
    }

    final PageView pageView;

    final PdfNoteAnnot noteAnnot;

    @Override
    public final void onTextSubmitted(String text) {
        noteAnnot.setContents(text);
    }

}

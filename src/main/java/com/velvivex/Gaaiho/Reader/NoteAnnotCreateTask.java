/*
 * Builds a PdfNoteAnnot from the info, calls postLayout(false), installs an AnnotationTouchMode
 * whose editor follows the annotation's subtype, and refreshes the view. A non-NoteInfo argument
 * makes the cast throw.
 */
package com.velvivex.Gaaiho.Reader;

final class NoteAnnotCreateTask implements Runnable {
    NoteAnnotCreateTask(PageView view, PdfAnnot.PdfAnnotInfo info) {
        pageView = view;
        annotInfo = info;
    }

    final PageView pageView;

    final PdfAnnot.PdfAnnotInfo annotInfo;

    @Override
    public final void run() {
        PdfNoteAnnot annot = new PdfNoteAnnot(pageView,
                (PdfNoteAnnot.NoteInfo) annotInfo);
        pageView.postLayout(false);
        pageView.interactionTool = new AnnotationTouchMode(pageView,
                annot);
        pageView.refreshView();
    }

}

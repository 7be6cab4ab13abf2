/*
 * Builds a PdfMarkupAnnot from the info, calls postLayout(false), installs an AnnotationTouchMode
 * whose editor follows the annotation's subtype, and refreshes the view. A non-MarkupInfo argument
 * makes the cast throw.
 */
package com.velvivex.Gaaiho.Reader;

final class MarkupAnnotCreateTask implements Runnable {
    MarkupAnnotCreateTask(PageView view, PdfAnnot.PdfAnnotInfo info) {
        pageView = view;
        annotInfo = info;
    }

    final PageView pageView;

    final PdfAnnot.PdfAnnotInfo annotInfo;

    @Override
    public final void run() {
        PdfMarkupAnnot annot = new PdfMarkupAnnot(pageView,
                (PdfMarkupAnnot.MarkupInfo) annotInfo);
        pageView.postLayout(false);
        pageView.interactionTool = new AnnotationTouchMode(pageView,
                annot);
        pageView.refreshView();
    }

}

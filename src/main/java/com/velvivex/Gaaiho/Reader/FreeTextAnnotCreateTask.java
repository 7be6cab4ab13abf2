/*
 * Builds a PdfFreeTextAnnot from the info, calls postLayout(false), installs an
 * AnnotationTouchMode that picks its editor from the annotation's subtype, and refreshes the view.
 * A non-FreeTextInfo argument makes the cast throw.
 */
package com.velvivex.Gaaiho.Reader;

final class FreeTextAnnotCreateTask implements Runnable {
    FreeTextAnnotCreateTask(PageView view, PdfAnnot.PdfAnnotInfo info) {
        pageView = view;
        annotInfo = info;
    }

    final PageView pageView;

    final PdfAnnot.PdfAnnotInfo annotInfo;

    @Override
    public final void run() {
        PdfFreeTextAnnot annot = new PdfFreeTextAnnot(pageView,
                (PdfFreeTextAnnot.FreeTextInfo) annotInfo);
        pageView.postLayout(false);
        pageView.interactionTool = new AnnotationTouchMode(pageView,
                annot);
        pageView.refreshView();
    }

}

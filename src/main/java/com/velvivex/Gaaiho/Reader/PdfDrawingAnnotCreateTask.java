/*
 * Builds a PdfDrawingAnnot from the info, calls updateOnUiThread(false), installs an
 * AnnotationTouchMode whose editor follows the annotation's subtype, and refreshes the view. A
 * non-DrawingInfo argument makes the cast throw.
 */
package com.velvivex.Gaaiho.Reader;

final class PdfDrawingAnnotCreateTask implements Runnable {
    PdfDrawingAnnotCreateTask(PageView view, PdfAnnot.PdfAnnotInfo info) {
        pageView = view;
        annotInfo = info;
    }

    final PageView pageView;

    final PdfAnnot.PdfAnnotInfo annotInfo;

    @Override
    public final void run() {
        PdfDrawingAnnot annot = new PdfDrawingAnnot(pageView,
                (PdfDrawingAnnot.DrawingInfo) annotInfo);
        pageView.updateOnUiThread(false);
        pageView.interactionTool = new AnnotationTouchMode(pageView,
                annot);
        pageView.refreshView();
    }

}

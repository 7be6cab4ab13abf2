/*
 * Wraps drawing info in a LineDrawingAnnot, calls updateOnUiThread(false), installs an
 * AnnotationTouchMode that picks its editor from the new annotation's subtype, and refreshes the
 * view. The info must be a DrawingInfo, or the cast throws.
 */
package com.velvivex.Gaaiho.Reader;

final class DrawingAnnotCreateTask implements Runnable {
    DrawingAnnotCreateTask(PageView view, PdfAnnot.PdfAnnotInfo info) {
        pageView = view;
        annotInfo = info;
    }

    final PageView pageView;

    final PdfAnnot.PdfAnnotInfo annotInfo;

    @Override
    public final void run() {
        LineDrawingAnnot annot = new LineDrawingAnnot(pageView,
                (PdfDrawingAnnot.DrawingInfo) annotInfo);
        pageView.updateOnUiThread(false);
        pageView.interactionTool = new AnnotationTouchMode(pageView,
                annot);
        pageView.refreshView();
    }

}

/*
 * Applies new annotation properties only when the active tool reports mode 1 and its annotation's
 * A and B values both match those in the info. It then stops the editor, and dismisses and reshows
 * the annotation menu. In any other case the info is dropped unchanged.
 */
package com.velvivex.Gaaiho.Reader;

final class AnnotPropertyUpdateTask implements Runnable {
    AnnotPropertyUpdateTask(PageView view, PdfAnnot.PdfAnnotInfo info) {
        pageView = view;
        annotInfo = info;
    }

    final PageView pageView;

    final PdfAnnot.PdfAnnotInfo annotInfo;

    @Override
    public final void run() {
        if (pageView.interactionTool.getMode() == 1) {
            PdfAnnot annot = ((AnnotationTouchMode) pageView.interactionTool)
                    .getAnnot();
            if (annot.getAnnotA() == annotInfo.m_annotA
                    && annot.getAnnotB() == annotInfo.m_annotB) {
                annot.setInfo(annotInfo);
                pageView.interactionTool.onStop();
                pageView.dismissAnnotationMenu();
                PageView.showAnnotationMenu(pageView);
            }
        }
    }

}

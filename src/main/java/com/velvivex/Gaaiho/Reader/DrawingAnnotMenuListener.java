package com.velvivex.Gaaiho.Reader;

/**
 * Menu for a drawing annotation with open, options, info, remove and annotation-menu actions; the
 * view is invalidated first for every id.
 */
final class DrawingAnnotMenuListener
        implements ItemSelectListener {
    DrawingAnnotMenuListener(PageView view,
            PdfDrawingAnnot drawingAnnot) {
        pageView = view;
        this.drawingAnnot = drawingAnnot;
    }

    final PageView pageView;

    final PdfDrawingAnnot drawingAnnot;

    @Override
    public final void onItemSelected(int menuId) {
        pageView.dismissAnnotationMenu();
        switch (menuId) {
            case 2131230968:
                pageView.openDrawingAnnotation(
                        drawingAnnot);
                break;
            case 2131230969:
                pageView.showAnnotMenu(
                        drawingAnnot);
                break;
            case 2131230963:
                pageView.postAnnotationInfo(
                        (PdfAnnot) drawingAnnot);
                break;
            case 2131230961:
                PageView.showDrawingAnnotColorDialog(
                        pageView, drawingAnnot);
                break;
            case 2131230973:
                pageView.showDrawingThicknessDialog(
                        drawingAnnot);
                break;
            default:
                break;
        }
    }

}

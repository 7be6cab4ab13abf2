/*
 * Handles picks from the popup bar for a drawing annotation. The chosen string id opens the note,
 * the opacity menu, the color dialog or the thickness dialog, or passes the annotation to
 * postAnnotationInfo.
 */
package com.velvivex.Gaaiho.Reader;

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
        // Dismissing first means every item, including an unknown id, closes the menu before any
        // dialog opens.
        pageView.dismissAnnotationMenu();
        switch (menuId) {
            case R.string.IDS_POPUPBAR_NOTE:
                pageView.openDrawingAnnotation(
                        drawingAnnot);
                break;
            case R.string.IDS_POPUPBAR_OPACITY:
                pageView.showAnnotMenu(
                        drawingAnnot);
                break;
            case R.string.IDS_POPUPBAR_DELETE:
                pageView.postAnnotationInfo(
                        (PdfAnnot) drawingAnnot);
                break;
            case R.string.IDS_POPUPBAR_COLORS:
                PageView.showDrawingAnnotColorDialog(
                        pageView, drawingAnnot);
                break;
            case R.string.IDS_POPUPBAR_THICKNESS:
                pageView.showDrawingThicknessDialog(
                        drawingAnnot);
                break;
            default:
                break;
        }
    }

}

/*
 * Applies a chosen color to a drawing annotation and saves it as the default color for that tool.
 * Subtypes 6-10 each store the color under their own preference key.
 */
package com.velvivex.Gaaiho.Reader;

final class DrawingColorListener
        implements ColorSelectionListener {
    DrawingColorListener(PageView view,
            PdfDrawingAnnot drawingAnnot) {
        pageView = view;
        this.drawingAnnot = drawingAnnot;
    }

    final PageView pageView;

    final PdfDrawingAnnot drawingAnnot;

    @Override
    public final void onColorSelected(int color) {
        drawingAnnot.setColor(color);
        String strPrefColor;
        switch (drawingAnnot.getSubType()) {
            case 6:
                strPrefColor = "drawtoolLineColor";
                break;
            case 7:
                strPrefColor = "drawtoolArrowColor";
                break;
            case 8:
                strPrefColor = "drawtoolSquareColor";
                break;
            case 9:
                strPrefColor = "drawtoolCircleColor";
                break;
            case 10:
                strPrefColor = "drawtoolInkColor";
                break;
            default:
                // Other subtypes still get the new color from setColor above, but no preference is
                // written.
                return;
        }
        // commit writes the preference synchronously on the calling thread before returning.
        ReaderSettings
                .getPrefs()
                .edit()
                .putInt(strPrefColor,
                        color)
                .commit();
    }

}

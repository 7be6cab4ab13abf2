/*
 * AnnotEditor variant that draws the annotation outline as an anti-aliased red stroke instead of a
 * translucent black fill. Its handles are drawn with state 2 and the flag false instead of 1 and
 * true. Movement, resizing and hit testing are inherited unchanged.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

final class RedAnnotEditor extends AnnotEditor {

    /**
     * Holds the same touch mode that the base class keeps in host.
     */
    final AnnotationTouchMode host2;

    RedAnnotEditor(AnnotationTouchMode touchMode, PageView view, PdfAnnot annot) {
        super(touchMode, view, annot);
       host2 = touchMode;
    }

    @Override
    protected final void drawFill(Canvas canvas) {
        Rect localRect = new Rect(this.bounds);
        int pageNumber = this.annot.getPageNo();
        Rect rect = this.view.pageToViewRect(pageNumber, localRect);
        int paramBorderw = this.annot.getBorderPixels();
        // A bordered annotation is inset by one pixel, as in the base fill, so the outline sits
        // inside the border.
        if (paramBorderw > 0) rect.inset(1, 1);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Paint.Style localStyle = Paint.Style.STROKE;
        paint.setStyle(localStyle);
        int red = Color.RED;
        paint.setColor(red);
        canvas.drawRect(rect, paint);
    }

     @Override
     protected final void drawSelected(Canvas canvas)
     {
        int  pageNumber = this.annot.getPageNo();
        boolean draw = false;
        int rectPageType = 2;
        Rect localRect = new Rect(this.bounds);
        Rect rect = this.view.pageToViewRect(pageNumber, localRect);
        this.drawHandles(canvas, rectPageType, rect, pageNumber, draw);
     }

}

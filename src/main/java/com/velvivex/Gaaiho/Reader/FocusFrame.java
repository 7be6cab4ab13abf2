/*
 * Draws a one-pixel cyan outline just outside an annotation's bounds and turns off all editing.
 * Nothing is drawn as the selection, no handle is found at any point, and dragging does nothing.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/*package*/ final class FocusFrame extends AnnotEditor {
	/*package*/ FocusFrame(AnnotationTouchMode tool, PageView parent, PdfAnnot annot) {
		super(tool, parent, annot);
	}
	
	@Override
	protected final void drawSelected(Canvas canvas) {
	}
	
	@Override
	protected final void drawFill(Canvas canvas) {
		Rect rect = new Rect(bounds);
		Rect pts = view.pageToViewRect(annot.getPageNo(), rect);
		// A negative inset grows the rectangle, so view rect (10,10,50,50) becomes (7,7,53,53).
		pts.inset(-3, -3);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xff00ffff);
		canvas.drawRect(pts, paint);
	}
	
	@Override
	protected final void dragTo(Point what) {}
	
	@Override
	protected final SelectionHandle findHandleAt(int x, int y) { return null; }
}

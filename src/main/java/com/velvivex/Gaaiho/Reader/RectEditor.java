/*
 * Edits a rectangular annotation through a single handle built from its bounds, which moves the
 * annotation as a whole. The selected area is shaded with translucent black. Dragging shifts
 * bounds by the change since the last point, clamps them, updates the handle and moves the
 * annotation, then stores the new point as dragStart.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

final class RectEditor extends AnnotEditor {	
	/*package*/ RectEditor(AnnotationTouchMode tool, PageView parent, PdfAnnot annot) {
		super(tool, parent, annot);
	}
	
	@Override
	protected final ArrayList createHandles() {
		ArrayList list = new ArrayList();
		list.add(new SelectionHandle(host, view, 0, 2, bounds));
		return list;
	}
	
	@Override
	protected final void drawFill(Canvas canvas) {
		Rect rect = new Rect(bounds);
		// translate rectangle to window coordinates
		Rect pts = view.pageToViewRect(annot.getPageNo(), rect);
		
		// With a border, the shade shrinks one pixel on each side, so (0,0,20,10) becomes
		// (1,1,19,9).
		if (annot.getBorderPixels() > 0) pts.inset(1, 1);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		// Alpha 96 out of 255 is roughly 38% opacity.
		paint.setAlpha(96);
		canvas.drawRect(pts, paint);
	}
	
	@Override
	protected final void dragTo(Point what) {
		if (activeHandle == null) return;
		// Only a radius-2 handle moves the rectangle, and the one handle from createHandles has
		// radius 2.
		if (activeHandle.getRadius() != 2) return;
		
		int dx = what.x - dragStart.x;
		int dy = what.y - dragStart.y;
		bounds.left += dx;
		bounds.right += dx;
		bounds.top += dy;
		bounds.bottom += dy;
		clampRect(bounds);
		updateHandles();
		annot.move(bounds);
		dragStart.x = what.x;
		dragStart.y = what.y;
	}
}

/*
 * Edits a line annotation through three handles: one at the midpoint that moves the whole line,
 * and one at each end that moves only that end. A handle's radius value picks the kind of drag,
 * and its anchor picks which end. The start point comes from saveOriginalPaths and the end point
 * from buildPointLists on the LineDrawingAnnot. After every drag the handles are repositioned and
 * dragStart is set to the new point, so each move is applied as a delta from the previous one.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

final class LineEditor extends AnnotEditor {
	/*package*/ LineEditor(AnnotationTouchMode tool, PageView parent, PdfAnnot annot) {
		super(tool, parent, annot);
	}
	
	@Override
	protected final void dragTo(Point what) {
		if (activeHandle == null) return;
		// Radius 1 marks the end handles and radius 2 the centre handle, matching the values
		// passed in createHandles.
		switch (activeHandle.getRadius()) {
			case 1: // end point handle
				switch (activeHandle.getAnchor()) {
					case 1: // start point
						((LineDrawingAnnot)annot).setStartPoint(what);
						// Bounds are re-read from the annotation because moving one end changes
						// its enclosing rectangle.
						bounds = new Rect(annot.getRect());
						break;
					case 2: // end point
						((LineDrawingAnnot)annot).setEndPoint(what);
						bounds = new Rect(annot.getRect());
						break;
				}
				updateHandles();
				dragStart.x = what.x;
				dragStart.y = what.y;
				break;
			case 2: // whole line
				// For example, dragStart (10,10) and what (15,8) shift bounds by (5,-2). The
				// bounds then pass through clampRect before the annotation is moved to them.
				int dx = what.x - dragStart.x;
				int dy = what.y - dragStart.y;
				bounds.left += dx;
				bounds.right += dx;
				bounds.top += dy;
				bounds.bottom += dy;
				clampRect(bounds);
				annot.move(bounds);
				updateHandles();
				dragStart.x = what.x;
				dragStart.y = what.y;
				break;
		}
	}
	
	@Override
	protected final void drawFill(Canvas canvas) {}
	
	@Override
	protected final boolean isNear(int x, int y, int radius) {
		// The base test runs first, so a point it rejects is never checked against the line.
		// Otherwise the point is near if it lies within radius of either end or of the segment.
		if (!super.isNear(x, y, radius)) return false;
		LineDrawingAnnot anno = (LineDrawingAnnot)annot;
		Point start = anno.saveOriginalPaths();
		Point end = anno.buildPointLists();
		if (start == null || end == null) return false;
		// try the handles(heads) first
		int dx = x - start.x;
		int dy = y - start.y;
		// For example, start (0,0) and point (3,4) give distance 5. That is near for radius 6 but
		// not for radius 5, because the comparison is strict.
		int distance = (int)Math.sqrt(dx * dx + dy * dy);
		if (distance < radius) return true;
		
		dx = x - end.x;
		dy = y - end.y;
		distance = (int)Math.sqrt(dx * dx + dy * dy);
		if (distance < radius) return true;
		
		// try the line segment
		Point point = new Point(x, y);
		// The last test uses ReaderFileUtils.triangleHeight for the point and both end points.
		distance = (int)ReaderFileUtils.triangleHeight(point, start, end);
		if (distance < radius) return true;
		
		return false;
	}
	
	@Override
	protected final ArrayList createHandles() {
		ArrayList list = new ArrayList();
		LineDrawingAnnot anno = (LineDrawingAnnot)annot;
		Point start = anno.saveOriginalPaths();
		Point end = anno.buildPointLists();
		// If either end is missing, no handles are made and the editor has nothing to grab.
		if (start == null || end == null) return list;
		// Integer division truncates the midpoint, so ends (0,0) and (5,3) give (2,1).
		Point center = new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
		// anchors: 0 center, 1 start, 2 end
		list.add(new SelectionHandle(host, view, 0, 2, center));
		list.add(new SelectionHandle(host, view, 1, 1, start));
		list.add(new SelectionHandle(host, view, 2, 1, end));
		
		return list;
	}
	
	@Override
	protected final void drawSelected(Canvas canvas) {
		int page = annot.getPageNo();
		Rect rect = new Rect(bounds);
		// translate rectangle to window coordinates
		Rect pts = view.pageToViewRect(page, rect);
		drawHandles(canvas, 2, pts, page, false);
	}
	
	@Override
	protected final void updateHandles() {
		LineDrawingAnnot anno = (LineDrawingAnnot)annot;
		Point start = anno.saveOriginalPaths();
		Point end = anno.buildPointLists();
		// If either end is missing, the handles stay where they were.
		if (start == null || end == null) return;
		Point center = new Point((start.x + end.x) / 2, (start.y + end.y) / 2);
		for (Iterator iter = handles.iterator(); iter.hasNext(); ) {
			SelectionHandle handle = (SelectionHandle)iter.next();
			switch (handle.getAnchor()) {
				case 0:
					handle.setPosition(center);
					break;
				case 1:
					handle.setPosition(start);
					break;
				case 2:
					handle.setPosition(end);
					break;
			}
		}
	}
}

/*
 * Draws a shape on the given canvas with the given paint, chosen by a type code: 1 line, 2
 * rectangle, 3 oval, 4 arrow, 5 group of freehand strokes. Points come from the items of
 * ListFlagInfo entries in the list. Types 1 to 4 use only the first entry and only its first and
 * last points, while type 5 draws every entry. Each freehand stroke is drawn either as a chain of
 * cubic curves or as a straight polyline, depending on its enabled flag. An empty list or an
 * unknown type code draws nothing.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.List;

public final class ShapePainter {
	final DrawTool owner;
	private Canvas canvas;
	private Paint paint;
	
	ShapePainter(DrawTool owner, Canvas canvas, Paint paint) {
		this.owner = owner;
		this.canvas = canvas;
		this.paint = paint;
	}
	
	private void drawStroke(ListFlagInfo stroke) {
		int size = stroke.items.size();
		if (stroke.enabled) {
			// A curve needs a start point plus at least one group of three points, so fewer than
			// four points draw nothing.
			if (size < 4) return;
			Path path = new Path();
			Point first = (Point)stroke.items.get(0);
			path.moveTo(first.x, first.y);
			// The index steps by four while each cubicTo uses three points, so one point after
			// each triple is skipped. With 9 points, the curves use points 1-3 and 5-7, and points
			// 4 and 8 are not read.
			for (int k = 1; k + 2 < size; k += 4) {
				Point p1 = (Point)stroke.items.get(k);
				Point p2 = (Point)stroke.items.get(k + 1);
				Point p3 = (Point)stroke.items.get(k + 2);
				// When all three control points equal the start, the stored end point itself is
				// nudged by one pixel so the path does not have zero length.
				if (p1.x == first.x && p1.y == first.y &&
					p2.x == first.x && p2.y == first.y &&
					p3.x == first.x && p3.y == first.y) {
					p3.x += 1;
					p3.y += 1;
				}
				path.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
			}
			canvas.drawPath(path, paint);
		} else {
			// A polyline needs at least two points, and every point after the first adds one
			// straight segment.
			if (size < 2) return;
			Path path = new Path();
			Point first = (Point)stroke.items.get(0);
			path.moveTo(first.x, first.y);
			for (int k = 1; k < size; ++k) {
				Point point = (Point)stroke.items.get(k);
				path.lineTo(point.x, point.y);
			}
			canvas.drawPath(path, paint);
		}
	}
	
	public final void drawShape(int type, List list) {
		if (list.size() <= 0) return;
		switch (type) {
			case 1: { // line
				ListFlagInfo stroke = (ListFlagInfo)list.get(0);
				List strokeList = stroke.items;
				if (strokeList.size() >= 2) {
					Point start = (Point)strokeList.get(0);
					Point end = (Point)strokeList.get(strokeList.size() - 1);
					canvas.drawLine(start.x, start.y, end.x, end.y, paint);
				}
				break;
			}
			case 4: { // arrow
				ListFlagInfo stroke = (ListFlagInfo)list.get(0);
				List strokeList = stroke.items;
				if (strokeList.size() >= 2) {
					Point start = (Point)strokeList.get(0);
					Point end = (Point)strokeList.get(strokeList.size() - 1);
					canvas.drawLine(start.x, start.y, end.x, end.y, paint);

					// arrow line
					float strokeWidth = paint.getStrokeWidth();
					// The head length is 3√3 times the stroke width and the half-width is 3 times
					// it, so width 2 gives about 10.4 and 6. The head is drawn at the start point,
					// not the end.
					float arrowLength = (float)(3.0F * strokeWidth * Math.sqrt(3.0));
					float arrowWidth = strokeWidth * 3.0F;
					// pos1 and pos2 is the 2 straight lines of
					// the arrow
					double slopy = java.lang.Math.atan2(end.y - start.y, end.x - start.x);
					double cosy = java.lang.Math.cos(slopy);
					double siny = java.lang.Math.sin(slopy);
					Point[] pos = {new Point(), new Point()};
					pos[0].x = start.x + (int)(arrowLength * cosy + (arrowWidth * siny));
					pos[0].y = start.y - (int)(-arrowLength * siny + (arrowWidth * cosy));
					pos[1].x = start.x + (int)(arrowLength * cosy - (arrowWidth * siny));
					pos[1].y = start.y - (int)(-arrowLength * siny - (arrowWidth * cosy));
					Path path = new Path();
					path.moveTo(pos[0].x, pos[0].y);
					path.lineTo(start.x, start.y);
					path.lineTo(pos[1].x, pos[1].y);
					canvas.drawPath(path, paint);
				}
				break;
			}
			case 5: { // group of strokes
				for (int k = 0; k < list.size(); ++k)
					drawStroke((ListFlagInfo)list.get(k));
				break;
			}
			case 2: // rectangle
			{
				ListFlagInfo strokeInfo = (ListFlagInfo)list.get(0);
				List points = strokeInfo.items;
				if (points.size() >= 2) {
					Point start = (Point)points.get(0);
					Point end = (Point)points.get(points.size() - 1);
					ReaderFileUtils.doNothing();
					canvas.drawRect(start.x, start.y, end.x, end.y, paint);
				}
				break;
			}
			case 3: // circle
			{
				ListFlagInfo strokeInfo = (ListFlagInfo)list.get(0);
				List points = strokeInfo.items;
				if (points.size() >= 2) {
					Point start = (Point)points.get(0);
					Point end = (Point)points.get(points.size() - 1);
					// The oval fills the box spanned by the first and last points.
					RectF rect = new RectF(start.x, start.y, end.x, end.y);
					canvas.drawOval(rect, paint);
				}
				break;
			}
		}
	}
}

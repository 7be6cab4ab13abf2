/*
 * Models one handle on an annotation's rectangle: a position tied to an anchor (centre, corner or
 * edge midpoint), a distance test against a point, and painting. The position comes from an
 * explicit Point or from anchorPoint on a rectangle, and setPositionFromRect recomputes it when
 * the rectangle changes. Drawing maps the position through PageView.pageToViewPoint and sizes the
 * circle from the rectangle passed to draw, capped by the view size.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

final class SelectionHandle {

	/**
	 * The annotation touch mode this handle was created for.
	 */
	final AnnotationTouchMode tool;

	protected PageView pageView;
	
	/**
	 * Which point of the rectangle anchorPoint picks, 0 to 8; anchor 0 (centre) is positioned but
	 * never drawn.
	 */
	protected int anchor;
	
	/**
	 * Handle position in the coordinates draw maps from page space; it is always a fresh Point, so
	 * caller Points are not shared.
	 */
	protected Point position;
	
	protected int fillColor;
	protected int gradientCenterColor;
	protected int strokeColor;

	/**
	 * Radius given at construction and returned by getRadius; draw sizes the circle with
	 * computeRadius instead.
	 */
	protected int radius;
	
	/**
	 * Copies the given point, so later changes to the caller's Point do not move the handle.
	 */
	SelectionHandle(AnnotationTouchMode tool, PageView pageView, int anchor, int handleRadius, Point position) {
		this.tool = tool;
		this.pageView = pageView;
		this.anchor = anchor;
		this.radius = handleRadius;
		this.position = new Point(position);
		initColors();
	}
	
	/**
	 * Derives the position from the rectangle through anchorPoint, so the anchor must be set
	 * before that call.
	 */
	SelectionHandle(AnnotationTouchMode tool, PageView pageView, int anchor, int handleRadius, Rect pt) {
		this.tool = tool;
		this.pageView = pageView;
		this.anchor = anchor;
		this.radius = handleRadius;
		position = anchorPoint(pt);
		initColors();
	}

	/**
	 * Takes a quarter of the rectangle's larger side, or smaller side when shouldInvert is true,
	 * capped at getViewSize()/24 and at least 1. With a 200x80 rectangle and a view size of 960,
	 * false gives min(40, 50) = 40 and true gives min(40, 20) = 20.
	 */
	private int computeRadius(Rect pt, boolean shouldInvert) {
		int skel = shouldInvert ? Math.min(Math.abs(pt.width()), Math.abs(pt.height())) : Math.max(Math.abs(pt.width()), Math.abs(pt.height()));
		skel = skel / 4;
		int maxRadius = (int) (pageView.getViewSize() / 24.0f);
		return Math.max(1, Math.min(maxRadius, skel));
	}

	/**
	 * An anchor outside 0 to 8 matches no case and returns null.
	 */
	private Point anchorPoint(Rect pt) {
		Point pos = null;
		switch (anchor) {
		case 0: // centre
			pos = new Point(pt.left + pt.width() / 2, pt.top + pt.height() / 2);
			break;
		case 1: // top left
			pos = new Point(pt.left, pt.top);
			break;
		case 2: // bottom right
			pos = new Point(pt.right, pt.bottom);
			break;
		case 3: // top right
			pos = new Point(pt.right, pt.top);
			break;
		case 4: // bottom left
			pos = new Point(pt.left, pt.bottom);
			break;
		case 5: // centre top
			pos = new Point(pt.left + pt.width() / 2, pt.top);
			break;
		case 6: // centre bottom
			pos = new Point(pt.left + pt.width() / 2, pt.bottom);
			break;
		case 7: // left centre
			pos = new Point(pt.left, pt.top + pt.height() / 2);
			break;
		case 8: // right centre
			pos = new Point(pt.right, pt.top + pt.height() / 2);
			break;
		}
		return pos;
	}
	
	/**
	 * The fill shades from gradientCenterColor at the middle to fillColor at the rim, inside a
	 * white outline.
	 */
	private void initColors() {
		gradientCenterColor = 0xFFffcc00;
		fillColor = 0xFFff9900;
		strokeColor = Color.WHITE;
	}
	
	final int getRadius() {
		return radius;
	}
	/**
	 * Euclidean distance truncated to int: offsets (3, 4) give 5 and (1, 1) give 1.
	 */
	protected final int distanceTo(int x, int y) {
		int dx = position.x - x;
		int dy = position.y - y;
		return (int)Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Maps the rectangle to view space, sizes the handle there, then converts that size back to
	 * page units for the given page.
	 */
	protected final int measureWidth(Rect pt, int pageNumber) {
		Rect outerRect = pageView.pageToViewRect(pageNumber, pt);
		// The larger side of the view-space rectangle sets the size here, as when drawing without
		// inversion.
		int skel = this.computeRadius(outerRect, false);
		Rect wRect = new Rect(0, 0, skel, skel);
		// The square of that size at the origin goes through pageToViewRect a second time, and its
		// width is the result.
		wRect = pageView.pageToViewRect(pageNumber, wRect);
		return wRect.width();
	}

	final void draw(Canvas canvas, int pageStyle, Rect pt, int pageNumber, boolean shouldInvert) {
		// the centre handle is never drawn
		if (anchor == 0)
			return;
		// The circle size follows the rectangle passed in, not the stored radius field.
		int handleRadius = computeRadius(pt, shouldInvert);
		// The outline is a fifth of the radius but at least 2, so radius 40 gives 8 and radius 5
		// gives 2.
		float dropThickness = Math.max(2, handleRadius / 5.0f);
		// When the page point cannot be mapped and null comes back, nothing is drawn.
		Point hPos = pageView.pageToViewPoint(pageNumber, position.x, position.y);
		if (hPos != null) {
			switch (pageStyle) {
			// Page style 2 draws a white disc one pixel smaller over a red one, leaving a
			// one-pixel red ring.
			case 2:
				Paint redPaint = new Paint();
				redPaint.setAntiAlias(true);
				redPaint.setStyle(Paint.Style.FILL);
				redPaint.setColor(Color.RED);
				Paint whitePaint = new Paint();
				whitePaint.setAntiAlias(true);
				whitePaint.setStyle(Paint.Style.FILL);
				whitePaint.setColor(Color.WHITE);
				canvas.drawCircle(hPos.x, hPos.y, handleRadius, redPaint);
				canvas.drawCircle(hPos.x, hPos.y, handleRadius - 1, whitePaint);
				break;
			default:
				Paint p = new Paint();
				RadialGradient shader;
				p.setStyle(Paint.Style.FILL);
				p.setColor(fillColor);
				p.setAntiAlias(true);
				shader = new RadialGradient(hPos.x, hPos.y, handleRadius,
						gradientCenterColor, fillColor, Shader.TileMode.CLAMP);
				p.setShader(shader);
				Paint outlinePaint = new Paint();
				outlinePaint.setColor(strokeColor);
				outlinePaint.setStyle(Paint.Style.STROKE);
				outlinePaint.setShadowLayer(dropThickness, 0.0f, dropThickness, 0xFF888888);
				outlinePaint.setStrokeWidth(dropThickness);
				outlinePaint.setAntiAlias(true);
				// The stroke is centred on its circle, so radius r + t/2 with width t puts its
				// inner edge at r, meeting the filled disc drawn after it.
				canvas.drawCircle(hPos.x, hPos.y, handleRadius + dropThickness / 2, outlinePaint);
				canvas.drawCircle(hPos.x, hPos.y, handleRadius, p);
				break;
			}
		}
	}

	/**
	 * Stores a copy, so the caller may reuse its Point.
	 */
	final void setPosition(Point point) {
		position = new Point(point);
	}
	
	/**
	 * Recomputes the position from the current anchor, keeping the handle on its corner or edge as
	 * the rectangle moves or resizes.
	 */
	final void setPositionFromRect(Rect p) {
		position = anchorPoint(p);
	}
	
	final int getAnchor() {
		return anchor;
	}
	
}

/*
 * A drawing annotation for a straight line, stored as one path of exactly two points. Each call to
 * setStartPoint or setEndPoint rewrites one endpoint, recomputes the integer bounding rectangle
 * from both points and sends the paths to the page view. The two getters read the endpoints back,
 * rounded to whole units. Every method checks the one-path, two-point shape first, so on any other
 * drawing the setters do nothing and the getters return null.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

final class LineDrawingAnnot extends PdfDrawingAnnot
{
	public LineDrawingAnnot(PageView docView, DrawingInfo lineInfo)
	{
		super(docView, lineInfo);
		
		PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
		// Only a single two-point path is treated as a line; any other shape keeps the bounding
		// rectangle set up by the parent constructor.
		if ((info.m_paths.length == 1) && (info.m_paths[0].m_points.length == 2))
		{
			PointF[] points = info.m_paths[0].m_points;
			
			// The rectangle is the rounded min and max of the endpoints on each axis. For example,
			// points (30.6, 10.2) and (5.4, 40.7) give left 5, right 31, top 10, bottom 41.
			this.info.m_pgeRect.left = Math.round(Math.min(points[0].x, points[1].x));
			this.info.m_pgeRect.right = Math.round(Math.max(points[0].x, points[1].x));
			this.info.m_pgeRect.top = Math.round(Math.min(points[0].y, points[1].y));
			this.info.m_pgeRect.bottom = Math.round(Math.max(points[0].y, points[1].y));
		}
	}

	@Override
	public void move(Rect rc)
	{
		// Moving is left to the parent; the endpoints are not adjusted here.
		super.move(rc);
	}

	@Override
	public void resize(Rect rc)
	{
	}

	public void setStartPoint(Point pt)
	{
		// A null point is ignored, and the line and its rectangle stay as they are.
		if (pt != null)
		{
			PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
			if ((info.m_paths.length == 1) && (info.m_paths[0].m_points.length == 2))
			{
				PointF[] points = info.m_paths[0].m_points;
				
				// The point array is updated in place, so the new start point is part of the paths
				// that are sent below.
				points[0].x = pt.x;
				points[0].y = pt.y;
				
				this.info.m_pgeRect.left = Math.round(Math.min(points[0].x, points[1].x));
				this.info.m_pgeRect.right = Math.round(Math.max(points[0].x, points[1].x));
				this.info.m_pgeRect.top = Math.round(Math.min(points[0].y, points[1].y));
				this.info.m_pgeRect.bottom = Math.round(Math.max(points[0].y, points[1].y));
				
				// The page view receives the page number, both annotation fields, the new bounds
				// and the full path array after each endpoint change.
				view.sendDrawingPaths(this.info.m_pageno, this.info.m_annotA, this.info.m_annotB, this.info.m_pgeRect.left, this.info.m_pgeRect.top, this.info.m_pgeRect.right, this.info.m_pgeRect.bottom, info.m_paths);
			}
		}
	}
	
	public void setEndPoint(Point pt)
	{
		if (pt != null)
		{
			PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
			if ((info.m_paths.length == 1) && (info.m_paths[0].m_points.length == 2))
			{
				PointF[] points = info.m_paths[0].m_points;
				
				// Mirrors setStartPoint, but moves the second point.
				points[1].x = pt.x;
				points[1].y = pt.y;
				
				this.info.m_pgeRect.left = Math.round(Math.min(points[0].x, points[1].x));
				this.info.m_pgeRect.right = Math.round(Math.max(points[0].x, points[1].x));
				this.info.m_pgeRect.top = Math.round(Math.min(points[0].y, points[1].y));
				this.info.m_pgeRect.bottom = Math.round(Math.max(points[0].y, points[1].y));
				
				view.sendDrawingPaths(this.info.m_pageno, this.info.m_annotA, this.info.m_annotB, this.info.m_pgeRect.left, this.info.m_pgeRect.top, this.info.m_pgeRect.right, this.info.m_pgeRect.bottom, info.m_paths);
			}
		}
	}

	// Returns the line's start point, or null if this is not a two-point line.
	public Point saveOriginalPaths()
	{
		PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
		
		if ((info.m_paths.length == 1) && (info.m_paths[0].m_points.length == 2))
		{
			int pathA_x = Math.round(info.m_paths[0].m_points[0].x);
			int pathA_y = Math.round(info.m_paths[0].m_points[0].y);
			
			return new Point(pathA_x, pathA_y);
		}
		return null;
	}

	// Returns the line's end point, or null if this is not a two-point line.
	public Point buildPointLists()
	{
		PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;

		if ((info.m_paths.length == 1) && (info.m_paths[0].m_points.length == 2))
		{
			// Coordinates are rounded to whole values, so a point read back here can differ by up
			// to half a unit from the stored float.
			int pathB_x = Math.round(info.m_paths[0].m_points[1].x);
			int pathB_y = Math.round(info.m_paths[0].m_points[1].y);
			
			return new Point(pathB_x, pathB_y);
		}
		return null;
	}
}

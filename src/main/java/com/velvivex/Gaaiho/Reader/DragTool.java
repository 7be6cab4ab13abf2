/*
 * Moves an annotation by dragging, but only once the finger has travelled at least the system
 * touch slop from where it went down. Touch down records the raw screen position. Each move
 * measures against that position, and once past the slop it hands the event to the base editor.
 * After that, dragStart is reset to the event's page-local point, so the base class measures the
 * next move from there. Touch up and cancel reset the moved flag, drop the active handle and
 * request a redraw. Both report whether a handle was active.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class DragTool extends AnnotEditor
{
	private PointF downPoint = new PointF();
	private boolean moved;

	DragTool(AnnotationTouchMode tool, PageView parent, PdfAnnot annot)
	{
		super(tool, parent, annot);
	}

	@Override
	protected final void drawFill(Canvas canvas)
	{
		super.drawFill(canvas);
	}

	@Override
	protected final boolean onTouchDown(MotionEvent event)
	{
		downPoint.x = event.getRawX();
		downPoint.y = event.getRawY();
		return super.onTouchDown(event);
	}

	@Override
	protected final void drawSelected(Canvas canvas)
	{
		super.drawSelected(canvas);
	}

	@Override
	protected final boolean onTouchMove(MotionEvent event) {
		if (activeHandle == null) return false;
		boolean tuned = true;
		// Raw coordinates are screen based, so scrolling does not affect the slop test. For
		// example, with a slop of 8, a move from (100,100) to (95,104) leaves moved false.
		int dx = (int) (downPoint.x - event.getRawX());
		int dy = (int) (downPoint.y - event.getRawY());
		if (!moved)
		{
			// this value prevents dragging from triggering because of small
			// movement
			ViewConfiguration config = ViewConfiguration.get(view.getContext());
			int touchSloop = config.getScaledTouchSlop();
			if (Math.abs(dx) >= touchSloop || Math.abs(dy) >= touchSloop)
				moved = true;
		}

		if (moved)
		{
			tuned = super.onTouchMove(event);
			if (tuned)
			{
				// Event coordinates are view-local, so adding the scroll offset gives content
				// coordinates for pageToLocalPoint. A null result leaves dragStart unchanged.
				int wx = Math.round(event.getX()) + view.getScrollX();
				int wy = Math.round(event.getY()) + view.getScrollY();
				Point pagePT = view.pageToLocalPoint(annot.getPageNo(), wx, wy);
				if (pagePT != null)
				{
					dragStart.x = pagePT.x;
					dragStart.y = pagePT.y;
				}
			}
		}
		return tuned;
	}

	@Override
	protected final boolean onTouchUp()
	{
		boolean result = activeHandle != null;
		view.setRedrawPending(true);
		moved = false;
		activeHandle = null;
		return result;
	}

	@Override
	protected final boolean onTouchCancel()
	{
		boolean result = activeHandle != null;
		view.setRedrawPending(true);
		moved = false;
		activeHandle = null;
		return result;
	}
}

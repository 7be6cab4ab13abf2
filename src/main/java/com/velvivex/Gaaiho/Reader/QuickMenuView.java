/*
 * A custom-drawn popup menu that shows one row of action labels inside a rounded speech bubble
 * with an arrow. The constructor sizes the content from the measured label text, and getItemRect
 * derives each item's hit and draw rectangle from the same measurements. Touch, D-pad and
 * trackball input all move the shared selectedIndex and report the chosen action id, not its
 * index, to the listener. setArrowPosition must run before drawing, because it fixes the arrow
 * side that getItemRect, onDraw and the hit tests rely on.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

final class QuickMenuView extends View
{
    private Resources resources;
    private Paint paint;
    /**
     * The owning popup, dismissed on Back.
     */
    final QuickMenuPopup popup;
    public int textSize;
    public int padding;
    public int cornerRadius;
    /**
     * Each entry is a string resource id: labels are loaded with getString, and the same id is
     * what the listener receives.
     */
    private int[] actionIds;
    private String[] labels;
    /**
     * Set to 1 in the constructor, which selects the horizontal layout.
     */
    private int layoutMode;
    private ItemSelectListener listener;
    private int contentWidth;
    private int contentHeight;
    /**
     * True when the arrow is on the top edge. All items then move down by textSize to leave room
     * for it.
     */
    private boolean arrowBelow;
    private int arrowX;
    private int arrowY;
    /**
     * Index of the highlighted item, or -1 when none is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * Signed count of consecutive trackball moves in one direction; negative counts are moves to
     * the left.
     */
    private int trackballSteps = 0;
    /**
     * Item that received the finger-down, or -1. It lets a drag that leaves and returns to that
     * item re-highlight it.
     */
    private int pressedIndex = -1;

    QuickMenuView(QuickMenuPopup popupParent, Context context, int[] ids, String[] actionLabels, ItemSelectListener itemSelectListener)
	{
		super(context);
		
		popup = popupParent;
		actionIds = ids;
		labels = actionLabels;
		layoutMode = 1;
		listener = itemSelectListener;
		resources = context.getResources();
	
		paint = new Paint();
		paint.setAntiAlias(true);
		
	    DisplayMetrics dm = new DisplayMetrics();
    	((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The three sizes are given in sp and converted to pixels. At a scale of 2 that gives
		// corner 20, text 24 and padding 10.
		cornerRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, dm));
		textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
		padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, dm));
		setPadding(padding, padding, padding, padding);
		
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		contentWidth = 0;
		
	    if (!isHorizontal())
	    {
			for (int index = 0; index < actionIds.length; index++)
			{
				contentWidth = Math.max(contentWidth, Math.round(paint.measureText(resources.getString(actionIds[index]))));
			}
	
			contentWidth += textSize * 2;
			contentHeight = textSize * actionIds.length * 2 + textSize * 2;
	    }
	    else
		{
			for (int index = 0; index < actionIds.length; index++)
			{
				String s = resources.getString(actionIds[index]);
				// Each item is its label width plus one textSize on each side. For example, labels
				// 60 and 80 px wide with textSize 24 give 108 + 128 = 236.
				contentWidth += textSize;
				contentWidth += Math.round(paint.measureText(s));
				contentWidth += textSize;
			}
	
			// This covers 3 textSize for the item row plus 1 textSize for the arrow band.
			contentHeight = textSize * 4;
		}
	}
	
	private Rect getItemRect(int index)
	{
	    Rect rect = new Rect();
	    int baseX;
	    // When the arrow sits above, the arrow band takes the first textSize of height, so items
	    // start lower.
	    int baseY = !arrowBelow ? padding : padding + textSize;

	    if (!isHorizontal())
	    {
			baseX = padding;
			rect.left = baseX;
			rect.top = baseY + textSize * index * 2 + textSize / 2;
			rect.right = rect.left + contentWidth;
			rect.bottom = rect.top + textSize * 2;
	    }
	    else
	    {
			baseX = padding;
			rect.right = baseX;
			rect.top = baseY;
			rect.bottom = rect.top + textSize * 3;
			
			// The loop walks the same per-item widths the constructor added up, so the last item's
			// right edge is padding + contentWidth.
			for (int i = 0; i <= index; i++)
			{
				String s = resources.getString(actionIds[i]);
				rect.left = rect.right;
				rect.right += textSize;
				rect.right += Math.round(paint.measureText(s));
				rect.right += textSize;
			}
	    }

	    return rect;
	}

    private boolean isHorizontal()
    {
		return layoutMode == 1;
    }

    public void setArrowPosition(boolean above, int pos)
    {
		arrowBelow = above;
		// The arrow is kept at least this far from either side edge so its triangle stays on the
		// straight part of the border. With the example sizes the minimum is 78 and the maximum is
		// 236 + 20 - 78 = 178.
		int minPos = padding + cornerRadius + textSize * 2;
		
		if (actionIds.length != 1)
		{
			if (pos >= minPos)
			{
				if (pos <= contentWidth + padding * 2 - minPos)
					arrowX = pos;
				else
					arrowX = contentWidth + padding * 2 - minPos;
			}
			else
			{
				arrowX = minPos;
			}
		}
		else
		{
			// With a single item the requested position is ignored and the arrow points at that
			// item's center.
			arrowX = getItemRect(0).centerX();
		}
		
		// The tip lies on the top padding line or on the bottom edge of the content area.
		if (above)
			arrowY = padding;
		else
			arrowY = contentHeight + padding;
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
        int w, h;
        Rect rect;
		Path path = new Path();
	    // w and h are the straight runs of the border between the rounded corners. The height
	    // leaves out the arrow band.
	    w = contentWidth - cornerRadius * 2;
	    h = contentHeight - textSize - cornerRadius * 2;

		if (!arrowBelow)
		{
			// Starting from the arrow tip at the bottom, the path goes up and left to the body,
			// round the four corners clockwise, and back to the tip, so the fill and outline form
			// one shape.
			path.moveTo(arrowX, arrowY);
		    path.rLineTo(-textSize, -textSize);
		    path.rLineTo(-(arrowX - textSize - cornerRadius - padding), 0);
		    path.rQuadTo(-cornerRadius, 0, -cornerRadius, -cornerRadius);
		    path.rLineTo(0, -h);
		    path.rQuadTo(0, -cornerRadius, cornerRadius, -cornerRadius);
		    path.rLineTo(w, 0);
		    path.rQuadTo(cornerRadius, 0, cornerRadius, cornerRadius);
		    path.rLineTo(0, h);
		    path.rQuadTo(0, cornerRadius, -cornerRadius, cornerRadius);
		    path.rLineTo(-(padding + contentWidth - cornerRadius - textSize - arrowX), 0);
		    path.close();
		}
		else
		{
			// This is the same outline for an arrow on the top edge, starting at the tip and
			// running down and right.
			path.moveTo(arrowX, arrowY);
		    path.rLineTo(textSize, textSize);
		    path.rLineTo(padding + contentWidth - cornerRadius - textSize - arrowX, 0);
		    path.rQuadTo(cornerRadius, 0, cornerRadius, cornerRadius);
		    path.rLineTo(0, h);
		    path.rQuadTo(0, cornerRadius, -cornerRadius, cornerRadius);
		    path.rLineTo(-w, 0);
		    path.rQuadTo(-cornerRadius, 0, -cornerRadius, -cornerRadius);
		    path.rLineTo(0, -h);
		    path.rQuadTo(0, -cornerRadius, cornerRadius, -cornerRadius);
		    path.rLineTo(arrowX - textSize - cornerRadius - padding, 0);
		    path.close();
		}

		// Draw the background as a gradient.
	    LinearGradient gradient = new LinearGradient(0, 0, 0, contentHeight, 0xff808080, 0xff000000, Shader.TileMode.CLAMP);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setShader(gradient);
	    paint.setShadowLayer(padding - 1, 0, padding / 2, 0xff000000);
	    canvas.drawPath(path, paint);
	    // The shader and shadow are removed straight away so the text and lines drawn later use
	    // plain color.
	    paint.setShader(null);
	    paint.clearShadowLayer();

	    // Highlight the selected item.
	    if (selectedIndex >= 0)
	    {
	        rect = getItemRect(selectedIndex);
		    rect.inset(1, 1);

		    // Draw the gradient for the selected item hightlight.
		    RadialGradient rg = new RadialGradient(rect.centerX(), rect.centerY(), rect.height() / 2, 0xffffcc00, 0xffff9900, Shader.TileMode.CLAMP);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setShader(rg);
		    canvas.save();
		    canvas.clipRect(rect);
		    canvas.drawPath(path, paint);
		    paint.setShader(null);
		    canvas.restore();
	    }

	    // Moves the baseline so that text is centered vertically around the rectangle's centerY.
	    int yOffset = Math.round((-paint.ascent() - paint.descent()) / 2) + 1;
	    
	    if (!isHorizontal())
	    {
			// Draw the menu item labels.
		    paint.setTextAlign(Paint.Align.LEFT);
	        paint.setColor(0xffffffff);
			
			for (int index = 0; index < actionIds.length; index++)
			{
	            String s = resources.getString(actionIds[index]);
	            rect = getItemRect(index);
		        canvas.drawText(s, rect.left + textSize, rect.centerY() + yOffset, paint);
			}
	    }
	    else
	    {
			// Draw the menu item labels.
		    paint.setTextAlign(Paint.Align.CENTER);
			
			for (int index = 0; index < actionIds.length; index++)
			{
	            String s = resources.getString(actionIds[index]);
	            rect = getItemRect(index);
			    if (index > 0)
			    {
			        // Each divider is a dark and a light line half a pixel on either side of the
			        // item's left edge, inset by a quarter of textSize at the top and bottom.
			        int top = textSize / 4;
			        paint.setColor(0xff000000);
			        canvas.drawLine(rect.left - 0.5f, rect.top + top, rect.left - 0.5f, rect.bottom - top, paint);
			        paint.setColor(0xffbfbfbf);
			        canvas.drawLine(rect.left + 0.5f, rect.top + top, rect.left + 0.5f, rect.bottom - top, paint);
			    }
	            
	            paint.setColor(0xffffffff);
	            canvas.drawText(s, rect.centerX(), rect.centerY() + yOffset, paint);
			}

			// The black outline of the bubble is stroked last, on top of the fill and highlight.
			paint.setColor(0xff000000);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left from no selection jumps to the last item. At the first item it stays put
			// without wrapping.
			if (selectedIndex == -1)
			{
				selectedIndex = actionIds.length - 1;
				invalidate();
			}
			else if (selectedIndex > 0)
			{
				selectedIndex--;
				invalidate();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (selectedIndex == -1)
			{
				selectedIndex = 0;
				invalidate();
			}
			else if (selectedIndex < actionIds.length - 1)
			{
				selectedIndex++;
				invalidate();
			}
			break;
		}
		
		// Every key is reported as consumed, including keys that are not handled here.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			popup.dismiss();
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (listener != null)
			{
				// The listener gets the action's resource id, not the item position.
				if (selectedIndex != -1)
					listener.onItemSelected(actionIds[selectedIndex]);
			}
			break;
		}
		
		return true;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(contentWidth + (padding * 2), contentHeight + (padding * 2));
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;

		int x = (int)event.getX();
		int y = (int)event.getY();
		int index = -1;
		
		// Each item rectangle is recomputed for the hit test. The first one that contains the
		// point wins.
		for (int i = 0; i < actionIds.length; i++)
		{
            Rect rect = getItemRect(i);
			if (rect.contains(x, y))
			{
				index = i;
				break;
			}
		}
		
		if (index < 0)
		{
			// A touch outside every item only removes the highlight and is reported as unhandled.
			if (selectedIndex >= 0)
			{
				selectedIndex = -1;
				invalidate();
			}
		}
		else
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				handled = true;
				selectedIndex = index;
				pressedIndex = index;
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				// The action fires only if the finger is still highlighting an item, which a drag
				// off the pressed item prevents.
				if (selectedIndex < 0)
				{
					pressedIndex = -1;
					break;
				}
				handled = true;
				if (listener != null)
					listener.onItemSelected(actionIds[selectedIndex]);
				selectedIndex = -1;
				pressedIndex = -1;
				invalidate();
				break;
				
			case MotionEvent.ACTION_MOVE:
				// During a drag, the pressed item is highlighted only while the finger is back
				// over it. Any other item clears the highlight.
				if (pressedIndex >= 0)
				{
					handled = true;
					if (index == pressedIndex)
					{
						if (selectedIndex != pressedIndex)
						{
							selectedIndex = pressedIndex;
							invalidate();
						}
					}
					else
					{
						selectedIndex = -1;
						invalidate();
					}
				}
				break;
			}
		}
		
		return handled;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			if (event.getX() < 0)
			{
				// A change of direction resets the count, so it takes four moves in a row the same
				// way to move the selection by one.
				if (trackballSteps > 0)
					trackballSteps = 0;
				trackballSteps--;
				if (trackballSteps < -3)
				{
					if (selectedIndex == -1)
					{
						selectedIndex = actionIds.length - 1;
						invalidate();
					}
					else if (selectedIndex > 0)
					{
						selectedIndex--;
						invalidate();
					}
					trackballSteps = 0;
				}
			}
			else
			{
				if (trackballSteps < 0)
					trackballSteps = 0;
				trackballSteps++;
				if (trackballSteps > 3)
				{
					if (selectedIndex == -1)
					{
						selectedIndex = 0;
						invalidate();
					}
					else if (selectedIndex < actionIds.length - 1)
					{
						selectedIndex++;
						invalidate();
					}
					trackballSteps = 0;
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// Lifting the trackball acts like the center key and fires the highlighted action, if
			// there is one.
			if (listener != null)
			{
				if (selectedIndex != -1)
					listener.onItemSelected(actionIds[selectedIndex]);
			}
	        break;
		}

		return true;
	}
}

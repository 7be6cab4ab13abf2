/*
 * One square swatch of the colour picker. Its size comes from the dialog's shared cellSize, and it
 * reads the dialog's selectedColor to decide whether to draw a highlight. A touch or trackball
 * press records its colour in the dialog and redraws the whole table so the highlight moves. It
 * then calls applySelection, which reports a changed colour and closes the dialog.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

final class ColorCell extends View
{
    
	final ColorPickerDialog dialog;
	
	protected int color;
	
    public ColorCell(ColorPickerDialog dialog, Context context, int color) {
        super(context);
        this.dialog = dialog;
        this.color = color;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }
    
    private void select() {
        dialog.selectedColor = color;
        // Invalidating the table rather than just this cell makes the previously selected cell
        // redraw without its highlight.
        requestFocus();
        dialog.table.invalidate();
        dialog.applySelection();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // The 6 px inset leaves room for the 8 px highlight stroke. Half of that stroke falls
        // outside the fill and shows as an orange ring, and the white 2 px outline is drawn last,
        // on top of both.
        rect.inset(6, 6);
        
        // outline
        if (this.color == dialog.selectedColor) {
            paint.setColor(0xFFFF9900);
            paint.setStrokeWidth(8);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 5, 5, paint);
        }
        
        // fill
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, 5, 5, paint);
        
        // outline
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 5, 5, paint);
    }
 

   
	@Override
    protected void onMeasure(int width, int height) {
    	// Below API 24 the size comes only from CellSizeListener. Until that listener runs,
    	// cellSize is 0 and cells measure 0 by 0.
    	if (Build.VERSION.SDK_INT >= 24) {
	    	if (dialog.cellSize == 0) {
		    	// derive the cell size from the measure spec until it is known
		    	int specWidthSize = MeasureSpec.getSize(width);
		    	int cellSize = specWidthSize/8;
		    	dialog.cellSize = cellSize;
	    	}
	   	}
        setMeasuredDimension(dialog.cellSize, dialog.cellSize);
    }
    
    // respond to trackpad center-button presses
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            select();
        }
        return super.onTrackballEvent(event);
    }
    
    // respond to touch-screen presses
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After selecting, the event still goes to the base View so its default touch handling
        // runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            select();
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Interaction tool for editing one selected annotation. The constructor picks an editor by
 * subtype, and drawing and touch events are forwarded to that editor. A move counts only once it
 * passes the slop distance from the last accepted point. The first such move dismisses the
 * annotation menu, and the end of that drag shows it again. Nothing is drawn while the annotation
 * is dirty or its page is hidden.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class AnnotationTouchMode extends PageMode {
    AnnotationTouchMode(PageView editor, PdfAnnot annot) {
        super(editor);
        this.annot = annot;
        // Subtypes 3-5 share FocusFrame, 6-7 share LineEditor and 8-10 share RedAnnotEditor. Any
        // subtype outside 1-10 falls back to the base AnnotEditor.
        switch (annot.getSubType()) {
            case 1:
                handler = new DragTool(this, editor, annot);
                break;
            case 2:
                handler = new RectEditor(this, editor, annot);
                break;
            case 3: // Highlight
            case 4: // Underline
            case 5: // Strikeout
                handler = new FocusFrame(this, editor, annot);
                break;
            case 6: // Line
            case 7: // Arrow
                handler = new LineEditor(this, editor, annot);
                break;
            case 8: // Square
            case 9: // Circle
            case 10: // Ink
                handler = new RedAnnotEditor(this, editor, annot);
                break;
            default:
                handler = new AnnotEditor(this, editor, annot);
                break;
        }
    }

    /**
     * Set once in the constructor and never reassigned, so it stays tied to the subtype read at
     * construction.
     */
    private AnnotEditor handler;
    final PdfAnnot getAnnot() {
        return annot;
    }

    private PdfAnnot annot;
    /**
     * Point of the down event or of the last accepted move. It is null until the first
     * single-touch down.
     */
    private PointF lastPoint;

    /**
     * True from the first accepted move until up or cancel, so the menu is dismissed once per
     * drag.
     */
    private boolean dragStarted;

    @Override
    public final int getMode() {
        return 1;
    }

    @Override
    public final void requestRedraw(boolean renderFlag) {
        super.redraw(renderFlag);
    }

    @Override
    public final void redraw(boolean renderFlag) {
        annot.save();
        super.redraw(renderFlag);
    }

    @Override
    public final boolean isInteractive() {
        // Holding an annotation makes this tool non-interactive, which is what lets the mode-reset
        // tasks replace it.
        return (annot == null);
    }

    public final int getHandlerSpan() {
        // Three times the editor's largest handle size; for example, a size of 12 gives a span of
        // 36.
        return 3 * handler.maxHandleSize();
    }

    @Override
    public final int getPageIndex() {
        return annot.getPageNo();
    }

    @Override
    public final void onReset() {
        // onReset marks the annotation dirty, which suppresses both draw passes and makes
        // isAnimating report true.
        annot.markDirty();
    }

    @Override
    public final void onStop() {
        handler.reset();
    }

    @Override
    public final boolean isAnimating() {
        return annot.isDirty();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (annot.isDirty())
            return;
        if (!isPageVisible())
            return;

        annot.draw(canvas);
        handler.drawFill(canvas);
    }

    @Override
    public final void onDrawOverlay(Canvas canvas) {
        if (annot.isDirty())
            return;
        if (!isPageVisible())
            return;

        handler.drawSelected(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isMultiTouch(event)) {
                    lastPoint = new PointF(event.getX(), event.getY());
                    processed = handler.onTouchDown(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isMultiTouch(event)) {
                    // A move inside the slop is reported as handled but changes nothing. Because
                    // lastPoint advances only on accepted moves, the slop is measured from the
                    // last step, not from the down point.
                    if (lastPoint != null
                            && isBeyondSlop(lastPoint.x, lastPoint.y,
                                    event.getX(), event.getY())) {
                        handler.resetHostState();
                        lastPoint.set(event.getX(), event.getY());
                        processed = handler.onTouchMove(event);
                        if (!dragStarted) {
                            dragStarted = true;
                            pageView.dismissAnnotationMenu();
                        }
                        pageView.postInvalidate();
                    } else
                        processed = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                processed = handler.onTouchCancel();
                if (dragStarted) {
                    PageView.showAnnotationMenu(pageView);
                    dragStarted = false;
                }
                // After every up or cancel the slop goes back to 5.
                touchSlop = 5;
                break;

            case MotionEvent.ACTION_CANCEL:
                processed = handler.onTouchUp();
                dragStarted = false;
                touchSlop = 5;
                break;
        }

        return processed;
    }

}

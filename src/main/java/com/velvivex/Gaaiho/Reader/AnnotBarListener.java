package com.velvivex.Gaaiho.Reader;

import android.view.View;

/**
 * The freehand bar (freehandTopBarLayout): on screen while the ink tool (ToolMode.DRAWING) is
 * on, it keeps, drops, undoes and redoes the ink strokes. The tools themselves are started from
 * the mode toolbar and its portrait popup.
 */
final class AnnotBarListener implements View.OnClickListener {
    private static final int[] BAR_BUTTONS = { R.id.freehand_btn_ok, R.id.freehand_btn_cancel,
            R.id.freehand_btn_undo, R.id.freehand_btn_redo };

    private final GaaihoViewerActivity activity;
    private final PageView pageView;

    AnnotBarListener(GaaihoViewerActivity activity, PageView pageView) {
        this.activity = activity;
        this.pageView = pageView;
        for (int id : BAR_BUTTONS) {
            activity.findViewById(id).setOnClickListener(this);
        }
    }

    /** Shows the bar while the ink tool is on; the viewer calls it after each change of tool. */
    final void update() {
        activity.findViewById(R.id.freehandTopBarLayout).setVisibility(
                pageView.getDefaultZoomMode() == ToolMode.DRAWING ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.freehand_btn_ok:
                pageView.finishDrawingStroke();
                break;
            case R.id.freehand_btn_cancel:
                pageView.cancelDrawing();
                break;
            case R.id.freehand_btn_undo:
                pageView.undoDrawing();
                break;
            case R.id.freehand_btn_redo:
                pageView.redoDrawing();
                break;
            default:
                break;
        }
    }
}

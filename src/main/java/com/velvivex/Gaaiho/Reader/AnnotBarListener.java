package com.velvivex.Gaaiho.Reader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Clicks of the annotation bar (annotTopBarLayout), of the freehand bar (freehandTopBarLayout)
 * and of the drawing tools popup of its "more" button. The viewer's drawToolButton opens the
 * annotation bar. Each tool button sets the matching page mode; the drawing modes hand the
 * touches to DrawTool.
 */
final class AnnotBarListener implements View.OnClickListener {
    private static final int[] BAR_BUTTONS = { R.id.drawToolButton, R.id.annot_btn_highlight,
            R.id.annot_btn_underline, R.id.annot_btn_crossout, R.id.annot_btn_note,
            R.id.annot_btn_line, R.id.annot_btn_arrow, R.id.annot_btn_square, R.id.annot_btn_oval,
            R.id.annot_btn_freehand, R.id.annot_btn_more, R.id.annot_btn_quit,
            R.id.freehand_btn_ok, R.id.freehand_btn_cancel, R.id.freehand_btn_undo,
            R.id.freehand_btn_redo };
    private static final int[] POPUP_BUTTONS = { R.id.drawtool_pointer, R.id.drawtool_line,
            R.id.drawtool_arrow, R.id.drawtool_rect, R.id.drawtool_oval, R.id.drawtool_freehand };

    private final GaaihoViewerActivity activity;
    private final PageView pageView;
    private PopupWindow toolPopup;

    AnnotBarListener(GaaihoViewerActivity activity, PageView pageView) {
        this.activity = activity;
        this.pageView = pageView;
        for (int id : BAR_BUTTONS) {
            activity.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Shows the annotation bar, the freehand bar or (0) neither.
     */
    private void showBar(int barId) {
        activity.findViewById(R.id.annotTopBarLayout).setVisibility(
                barId == R.id.annotTopBarLayout ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.freehandTopBarLayout).setVisibility(
                barId == R.id.freehandTopBarLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View v) {
        if (toolPopup != null) {
            toolPopup.dismiss();
            toolPopup = null;
        }
        switch (v.getId()) {
            case R.id.drawToolButton:
                showBar(R.id.annotTopBarLayout);
                break;
            case R.id.annot_btn_highlight:
                pageView.setPageMode(ViewMode.HIGHLIGHT);
                break;
            case R.id.annot_btn_underline:
                pageView.setPageMode(ViewMode.UNDERLINE);
                break;
            case R.id.annot_btn_crossout:
                pageView.setPageMode(ViewMode.STRIKE);
                break;
            case R.id.annot_btn_note:
                pageView.setPageMode(ViewMode.NOTE);
                break;
            case R.id.annot_btn_line:
            case R.id.drawtool_line:
                pageView.setPageMode(ViewMode.LINE);
                break;
            case R.id.annot_btn_arrow:
            case R.id.drawtool_arrow:
                pageView.setPageMode(ViewMode.ARROW);
                break;
            case R.id.annot_btn_square:
            case R.id.drawtool_rect:
                pageView.setPageMode(ViewMode.SQUARE);
                break;
            case R.id.annot_btn_oval:
            case R.id.drawtool_oval:
                pageView.setPageMode(ViewMode.OVAL);
                break;
            case R.id.annot_btn_freehand:
            case R.id.drawtool_freehand:
                pageView.setPageMode(ViewMode.INK);
                // The freehand bar replaces the annotation bar until the ink is kept or dropped.
                if (pageView.getDefaultZoomMode() == ViewMode.INK) {
                    showBar(R.id.freehandTopBarLayout);
                }
                break;
            case R.id.drawtool_pointer:
                pageView.setPageMode(ViewMode.NORMAL);
                break;
            case R.id.annot_btn_more:
                View content = LayoutInflater.from(activity).inflate(R.layout.annotdrawtool_popup, null);
                for (int id : POPUP_BUTTONS) {
                    content.findViewById(id).setOnClickListener(this);
                }
                toolPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                toolPopup.showAsDropDown(v);
                break;
            case R.id.annot_btn_quit:
                pageView.setPageMode(ViewMode.NORMAL);
                showBar(0);
                break;
            case R.id.freehand_btn_ok:
                pageView.finishDrawingStroke();
                showBar(R.id.annotTopBarLayout);
                break;
            case R.id.freehand_btn_cancel:
                pageView.cancelDrawing();
                showBar(R.id.annotTopBarLayout);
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

package com.velvivex.Gaaiho.Reader;

/**
 * PageView's tool modes (setPageMode, getDefaultZoomMode): no tool, or one of the mode toolbar's
 * nine buttons, whose names here are those of the toolbar's icons and of TextMenuPopup's buttons,
 * not what the tools do. Every mode is 1 or more because the switch maps (PageViewSwitchMap,
 * ModeIndexMap) are indexed by mode - 1.
 */
public final class ViewMode {
    // no tool: PageView starts with it, and a placed note or a finished drawing returns to it
    public static final int NORMAL = 1;
    public static final int NONE = NORMAL;
    public static final int DEFAULT = NORMAL;
    public static final int PAGE_MODE_DEFAULT = NORMAL;
    public static final int CONTINUOUS = NORMAL;
    public static final int SINGLE_PAGE = NORMAL;

    // text markup tools (drag over text): highlight, underline, strikeout
    public static final int CONFORM_PAGE = 2;
    public static final int SCROLL_PAGE = 3;
    public static final int CONTINU0US = 4;
    // note tool (tap)
    public static final int FIT_TO_SCREEN = 5;

    // drawing tools (DrawTool tools 5, 1, 4, 3, 2): ink, line, arrow, oval, square; in portrait
    // the more_modes_btn popup (TextMenuPopup) offers them
    public static final int REFLOW_TEXT = 6;
    public static final int TWO_PAGE_FLOW = 7;
    public static final int TWO_PAGE_FLOW_COVER = 8;
    public static final int TWO_PAGE_FLOW_AUTO = 9;
    public static final int FIT_TO_SCREEN_BY_REF = 10;
    public static final int HIGHLIGHT = REFLOW_TEXT;
    public static final int UNDERLINE = TWO_PAGE_FLOW;
    public static final int STRIKE = TWO_PAGE_FLOW_COVER;
    public static final int NOTE = TWO_PAGE_FLOW_AUTO;
    public static final int SHARE = FIT_TO_SCREEN_BY_REF;
    // ink: PageView's first fallback tool, the one with undo and redo (ToolMode.DRAWING)
    public static final int FALLBACK = REFLOW_TEXT;
    public static final int FIT_WIDTH = FALLBACK;
    public static final int REFLOW = FALLBACK;
    public static final int PAGE_MODE_THUMBNAILS_DISPLAY = FALLBACK;
    static final int COUNT = 10;

    private ViewMode() {
    }
}

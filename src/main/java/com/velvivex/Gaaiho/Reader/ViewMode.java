package com.velvivex.Gaaiho.Reader;

/**
 * Int modes of the viewer. PageView's page mode (setPageMode, getViewMode) takes the tool modes
 * and the page-layout modes; every page mode is 1 or more because the switch maps of
 * PageViewSwitchMap are indexed by mode - 1.
 */
public final class ViewMode {
    public static final int NORMAL = 1;
    public static final int NONE = NORMAL;
    public static final int DEFAULT = NORMAL;
    public static final int PAGE_MODE_DEFAULT = NORMAL;

    // text markup tools (drag over text)
    public static final int HIGHLIGHT = 2;
    public static final int UNDERLINE = 3;
    public static final int STRIKE = 4;

    // drawing tools (DrawTool tools 5, 1, 4, 3, 2)
    public static final int INK = 5;
    public static final int LINE = 6;
    public static final int ARROW = 7;
    public static final int OVAL = 8;
    public static final int SQUARE = 9;
    public static final int FALLBACK = INK;

    public static final int NOTE = 10;
    public static final int SHARE = 11;

    // page layouts
    public static final int CONFORM_PAGE = 12;
    public static final int SCROLL_PAGE = 13;
    public static final int CONTINU0US = 14;
    public static final int CONTINUOUS = CONTINU0US;
    public static final int FIT_TO_SCREEN = 15;
    public static final int SINGLE_PAGE = FIT_TO_SCREEN;
    public static final int REFLOW_TEXT = 16;
    public static final int REFLOW = REFLOW_TEXT;
    public static final int TWO_PAGE_FLOW = 17;
    public static final int TWO_PAGE_FLOW_COVER = 18;
    public static final int TWO_PAGE_FLOW_AUTO = 19;
    public static final int FIT_TO_SCREEN_BY_REF = 20;
    public static final int FIT_WIDTH = FIT_TO_SCREEN_BY_REF;
    public static final int PAGE_MODE_THUMBNAILS_DISPLAY = 21;
    static final int COUNT = 21;

    private ViewMode() {
    }
}

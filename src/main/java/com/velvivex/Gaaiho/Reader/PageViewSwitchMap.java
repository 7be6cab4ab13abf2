package com.velvivex.Gaaiho.Reader;

/**
 * Case numbers for the switches over PageView's modes. The int maps are indexed by page mode - 1
 * (ViewMode): cases 1 to 3 are the text markup tools (highlight, underline, strikeout), 4 to 8 the
 * drawing tools (ink, line, arrow, oval, square), 9 the note tool, 0 every other mode.
 * displayModeMap is indexed by ViewMode2.ordinal(): continuous 1, fit to screen 2, reflow 3.
 */
final class PageViewSwitchMap {
    static final int[] viewModeMap = new int[ViewMode.COUNT];
    static final int[] displayModeMap = new int[ViewMode2.values().length];

    static {
        viewModeMap[ViewMode.CONFORM_PAGE - 1] = 1;
        viewModeMap[ViewMode.SCROLL_PAGE - 1] = 2;
        viewModeMap[ViewMode.CONTINU0US - 1] = 3;
        viewModeMap[ViewMode.REFLOW_TEXT - 1] = 4;
        viewModeMap[ViewMode.TWO_PAGE_FLOW - 1] = 5;
        viewModeMap[ViewMode.TWO_PAGE_FLOW_COVER - 1] = 6;
        viewModeMap[ViewMode.TWO_PAGE_FLOW_AUTO - 1] = 7;
        viewModeMap[ViewMode.FIT_TO_SCREEN_BY_REF - 1] = 8;
        viewModeMap[ViewMode.FIT_TO_SCREEN - 1] = 9;
        displayModeMap[ViewMode2.CONTINU0US.ordinal()] = 1;
        displayModeMap[ViewMode2.FIT_TO_SCREEN.ordinal()] = 2;
        displayModeMap[ViewMode2.REFLOW_TEXT.ordinal()] = 3;
    }

    private PageViewSwitchMap() {
    }
}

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
        viewModeMap[ViewMode.HIGHLIGHT - 1] = 1;
        viewModeMap[ViewMode.UNDERLINE - 1] = 2;
        viewModeMap[ViewMode.STRIKE - 1] = 3;
        viewModeMap[ViewMode.INK - 1] = 4;
        viewModeMap[ViewMode.LINE - 1] = 5;
        viewModeMap[ViewMode.ARROW - 1] = 6;
        viewModeMap[ViewMode.OVAL - 1] = 7;
        viewModeMap[ViewMode.SQUARE - 1] = 8;
        viewModeMap[ViewMode.NOTE - 1] = 9;
        displayModeMap[ViewMode2.CONTINU0US.ordinal()] = 1;
        displayModeMap[ViewMode2.FIT_TO_SCREEN.ordinal()] = 2;
        displayModeMap[ViewMode2.REFLOW_TEXT.ordinal()] = 3;
    }

    private PageViewSwitchMap() {
    }
}

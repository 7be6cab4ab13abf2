package com.velvivex.Gaaiho.Reader;

/**
 * Case numbers of TextMenuPopup's switches, indexed by page mode - 1 (ViewMode): its five buttons,
 * the drawing tools, are underline 1 (line), strike 2 (arrow), note 3 (oval), share 4 (square)
 * and highlight 5 (ink); 0 every other mode.
 */
final class ModeIndexMap {
    static final int[] modeMap = new int[ViewMode.COUNT];

    static {
        modeMap[ViewMode.UNDERLINE - 1] = 1;
        modeMap[ViewMode.STRIKE - 1] = 2;
        modeMap[ViewMode.NOTE - 1] = 3;
        modeMap[ViewMode.SHARE - 1] = 4;
        modeMap[ViewMode.HIGHLIGHT - 1] = 5;
    }

    private ModeIndexMap() {
    }
}

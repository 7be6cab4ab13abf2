package com.velvivex.Gaaiho.Reader;

/**
 * Case numbers of TextMenuPopup's switches, indexed by page mode - 1 (ViewMode): its five buttons
 * stand for two pages with cover 1, two pages automatic 2, reflow 3, reflow by reference 4 and
 * two pages 5; 0 every other mode.
 */
final class ModeIndexMap {
    static final int[] modeMap = new int[ViewMode.COUNT];

    static {
        modeMap[ViewMode.TWO_PAGE_FLOW_COVER - 1] = 1;
        modeMap[ViewMode.TWO_PAGE_FLOW_AUTO - 1] = 2;
        modeMap[ViewMode.REFLOW_TEXT - 1] = 3;
        modeMap[ViewMode.FIT_TO_SCREEN_BY_REF - 1] = 4;
        modeMap[ViewMode.TWO_PAGE_FLOW - 1] = 5;
    }

    private ModeIndexMap() {
    }
}

package com.velvivex.Gaaiho.Reader;

/**
 * Read modes as the side panel sees them: full (the bars hidden), partial (the mode toolbar) and
 * normal.
 */
final class PanelMode {
    static final int NORMAL = ReadMode.NORMAL;
    static final int PARTIAL = ReadMode.TOOLBAR;
    static final int FULL = ReadMode.FULL_SCREEN;

    private PanelMode() {
    }
}

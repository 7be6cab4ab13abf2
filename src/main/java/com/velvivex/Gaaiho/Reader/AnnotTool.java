package com.velvivex.Gaaiho.Reader;

/**
 * The starting tool and fallback tool of PageView, as page modes (the first part's name for
 * defaultZoomMode and fallbackZoomMode: no tool, and ink).
 */
final class AnnotTool {
    static final int PEN = ViewMode.NORMAL;
    static final int HIGHLIGHT = ViewMode.FALLBACK;

    private AnnotTool() {
    }
}

package com.velvivex.Gaaiho.Reader;

/**
 * The starting drawing tool and text markup tool of PageView, as page modes.
 */
final class AnnotTool {
    static final int PEN = ViewMode.INK;
    static final int HIGHLIGHT = ViewMode.HIGHLIGHT;

    private AnnotTool() {
    }
}

package com.velvivex.Gaaiho.Reader;

/**
 * The starting page mode (no tool) and the starting drawing mode of PageView.
 */
final class ToolMode {
    static final int DEFAULT = ViewMode.NORMAL;
    static final int DRAWING = ViewMode.FALLBACK;

    private ToolMode() {
    }
}

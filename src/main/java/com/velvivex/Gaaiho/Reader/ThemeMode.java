/*
 * Three context-menu kinds numbered 1 to 3; LIGHT, DARK and NIGHT are aliases of those same
 * values, not further kinds.
 */
package com.velvivex.Gaaiho.Reader;

/**
 * Kinds of the viewer's context menu (GaaihoViewerActivity.contextType).
 */
public final class ThemeMode {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int LIGHT = FIRST;
    public static final int DARK = SECOND;
    public static final int NIGHT = THIRD;

    private ThemeMode() {
    }

    /**
     * Builds a new array on each call.
     */
    public static int[] values() {
        return new int[] { FIRST, SECOND, THIRD };
    }
}

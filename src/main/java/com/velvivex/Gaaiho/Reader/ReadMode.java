package com.velvivex.Gaaiho.Reader;

/**
 * The viewer's read modes (GaaihoViewerActivity.viewMode): which bars and panels show.
 */
public final class ReadMode {
    public static final int NORMAL = 0;
    public static final int TOOLBAR = 1;
    public static final int TEXT = 2;
    public static final int FULL_SCREEN = 3;
    public static final int THUMBNAILS = 4;
    public static final int SPLIT = 5;

    private ReadMode() {
    }
}

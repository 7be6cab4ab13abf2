package com.velvivex.Gaaiho.Reader;

/**
 * What the viewer shows or is doing (GaaihoViewerActivity.activityState).
 */
public final class ActivityState {
    public static final int DOCUMENT = 1;
    public static final int PAGE = 2;
    public static final int PORTFOLIO = 3;
    public static final int OPENING = 4;
    public static final int LOADING = 5;

    private ActivityState() {
    }
}

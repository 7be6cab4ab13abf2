package com.velvivex.Gaaiho.Reader;

/**
 * What the viewer shows (GaaihoViewerActivity.activityState): PageView opens a document in
 * the DOCUMENT state and an attachment of the portfolio list in the PORTFOLIO state, so that a
 * password entered for it goes back to the right place.
 */
public final class ActivityState {
    public static final int DOCUMENT = 1;
    public static final int PAGE = 2;
    public static final int PORTFOLIO = 3;
    public static final int OPENING = DOCUMENT;
    public static final int LOADING = PORTFOLIO;

    private ActivityState() {
    }
}

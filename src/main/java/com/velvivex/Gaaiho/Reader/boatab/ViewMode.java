package com.velvivex.Gaaiho.Reader.boatab;

/**
 * The tabs of the BOA panel, the values of BOAView.viewMode.
 */
public final class ViewMode {
	public static final int BOOKMARKS = 0;
	public static final int OUTLINES = 1;
	public static final int ANNOTATIONS = 2;
}

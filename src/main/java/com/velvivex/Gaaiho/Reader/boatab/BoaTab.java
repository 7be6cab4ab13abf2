package com.velvivex.Gaaiho.Reader.boatab;

/**
 * The tab the BOA panel opens on when the viewer's bookmark button is pressed.
 */
public final class BoaTab {
	public static final int DEFAULT = ViewMode.BOOKMARKS;
}

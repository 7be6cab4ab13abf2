/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.ListFolderResult.
 */
package com.dropbox.core.v2.files;

import java.util.List;

/**
 * The SDK's result also has a cursor and hasMore, because a listing may come in pages; this one
 * holds every entry at once.
 */
public final class ListFolderResult {
	private final List<Metadata> entries;

	ListFolderResult(List<Metadata> entries) {
		this.entries = entries;
	}

	public List<Metadata> getEntries() {
		return entries;
	}
}

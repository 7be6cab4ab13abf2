/*
 * Pairs a bookmark's data object with the selection flag used by select mode. setTitle writes into
 * the wrapped info, so anything holding the same PDBmInfo sees the new title.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import com.velvivex.Gaaiho.Reader.ReaderBase;

public final class BookmarkEntry {

	public static class PDBmInfo extends ReaderBase {
	
		public long m_a, m_b;
		
		public String m_title;
	
	}
	
	private PDBmInfo info;
	
	private boolean selected;
	
	BookmarkEntry(PDBmInfo info) {
		this.info = info;
		selected = false;
	}
	
	public final PDBmInfo getInfo() {
		return info;
	}

	public final void setTitle(String title) {
		info.m_title = title;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final String getTitle() {
		return info.m_title;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
}

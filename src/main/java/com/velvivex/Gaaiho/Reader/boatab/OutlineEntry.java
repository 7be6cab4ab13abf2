/*
 * Wraps either one outline item or, through the String constructor, a back entry that holds only a
 * label. For a back entry, getInfo and getTitle return null and hasChildren returns false, so
 * callers check isBack first. setOutlines places a back entry first in nested levels.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import com.velvivex.Gaaiho.Reader.ReaderBase;

public final class OutlineEntry {

	public static class PdfOutlineInfo extends ReaderBase {
	
		public String m_title;
			
		public long m_a, m_b;
		
		public boolean m_bHasChildren;
	
	}
	
	private PdfOutlineInfo info;
	
	private String label;
	
	private boolean back;
	
	OutlineEntry(PdfOutlineInfo info) {
		this.info = info;
		label = null;
		back = false;
	}
	
	OutlineEntry(String label) {
		this.label = label;
		back = true;
	}
	
	public final boolean isBack() {
		return back;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final PdfOutlineInfo getInfo() {
		return back ? null : info;
	}
	
	public final String getTitle() {
		return back ? null : info.m_title;
	}
	
	public final boolean hasChildren() {
		return back ? false : info.m_bHasChildren;
	}
	
}

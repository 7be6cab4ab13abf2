/*
 * Holds one row of the annotation list. It is either a page header, built from a page number
 * alone, or an annotation copied field by field from an AnnotItem together with its icon style.
 * Header entries leave the annotation fields at their defaults, and annotation entries leave
 * headerPage at 0. The icon starts null and is filled in later by AnnotationAdapter through
 * setIcon.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

import android.graphics.Bitmap;

public final class AnnotationEntry {
	private boolean header;
	private int headerPage;
	
	private int pageNo;
	private long annotA;
	private long annotB;
	
	private String name;
	private String description;
	private String modifiedDate;
	private String subject;
	
	private int color;
	private AnnotationPosition style;
	private Bitmap icon;
	
	AnnotationEntry(int pageNumber) {
		headerPage = pageNumber;
		header = true;
	}

	AnnotationEntry(AnnotationsPanel.AnnotItem nativeItem, AnnotationPosition pos) {
		header = false;
		
		pageNo = nativeItem.m_pageno;
		annotA = nativeItem.m_annotA;
		annotB = nativeItem.m_annotB;
		name = nativeItem.m_name;
		description = nativeItem.m_description;
		modifiedDate = nativeItem.m_modifiedDate;
		subject = nativeItem.m_subj;
		
		color = nativeItem.m_color;
		// pos is null when the annotation's name has no style, and the adapter then shows no icon.
		style = pos;
		icon = null;
	}
	
	public final void setIcon(Bitmap bmp) {
		icon = bmp;
	}
	
	public final boolean isHeader() {
		return header;
	}

	public final int getHeaderPage() {
		return headerPage;
	}
	
	public final int getPageNo() {
		return pageNo;
	}

	public final long getAnnotA() {
		return annotA;
	}

	public final long getAnnotB() {
		return annotB;
	}
	
	/**
	 * Get modified date of annotation
	 */
	public final String getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Get description of annotation
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Get color of annotation
	 * @return Color in integer (argb)
	 */
	public final int getColor() {
		return color;
	}

	public final AnnotationPosition getStyle() {
		return style;
	}
	
	public final Bitmap getIcon() {
		return icon;
	}
}

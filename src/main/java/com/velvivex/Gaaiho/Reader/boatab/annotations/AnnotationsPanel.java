/*
 * Owns the annotation list shown in a BOAView: a list of AnnotationEntry rows, a map from
 * annotation type name to icon style, and a loaded flag. loadOrRefresh either asks
 * BOAView.pageView to start a load or, once loaded, copies items into the adapter. Loading runs
 * through loadAnnotations, which fetches annotations through a native call and posts an
 * AnnotationsLoader to fill items. clearAnnotations and reset both empty the list, but only reset
 * clears loaded, so only reset forces the next loadOrRefresh to fetch again.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

import android.widget.ListView;

import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderBase;
import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.ViewMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationsPanel {
	BOAView boaView;
	private AnnotationAdapter adapter;
	GaaihoViewerActivity activity;
	private ListView listView;
	/**
	 * Set by AnnotationsLoader once items are rebuilt; loadOrRefresh uses it to choose between
	 * fetching and redisplaying.
	 */
	boolean loaded = false;
	
	/**
	 * Rows in display order, with a header before each page's annotations. AnnotationsLoader and
	 * ClearRefreshTask replace its contents, and both are posted to the UI thread.
	 */
	List items;
	/**
	 * Maps the name reported for each annotation to its AnnotationPosition. A name with no key
	 * gets a null style and therefore no icon.
	 */
	Map styles;

	/**
	 * Annotation data filled in by native code.
	 */
	public static class AnnotItem extends ReaderBase {
		public long m_annotA;
		public long m_annotB;
		
		public int m_pageno;
		public String m_name;
		public String m_description;
		public String m_modifiedDate;
		public String m_subj;
		/**
		 * ARGB colour used to tint the icon.
		 */
		public int m_color;
	}

	public AnnotationsPanel(GaaihoViewerActivity appCont, BOAView target) {
		activity = appCont;
		boaView = target;
		adapter = new AnnotationAdapter(activity);
		// The panel drives the BOAView's listBookmark list with its own adapter, and item clicks
		// go to the BOAView.
		listView = (ListView) boaView.findViewById(R.id.listBookmark);
		listView.setOnItemClickListener(target);
		listView.setAdapter(adapter);
		items = new ArrayList();
		loaded = false;
		
		styles = new HashMap();
		
		// Each style names a start drawable, an end drawable or -1 for none, and a selected flag.
		// AnnotationAdapter uses the flag to decide which drawable is tinted and which is laid
		// over it. With only a start drawable, selected true tints it and false shows it
		// unchanged.
		AnnotationPosition styleLine = new AnnotationPosition();
		styleLine.start = R.drawable.boa_annotation_line;
		styleLine.end = -1;
		styleLine.selected = true;
		styles.put("Line", styleLine);
		
		AnnotationPosition styleLine2 = new AnnotationPosition();
		styleLine2.start = R.drawable.boa_annotation_line_arrow;
		styleLine2.end = -1;
		styleLine2.selected = true;
		styles.put("LineArrow", styleLine2);
		
		AnnotationPosition stylePolygon = new AnnotationPosition();
		stylePolygon.start = R.drawable.boa_annotation_polygon;
		stylePolygon.end = -1;
		stylePolygon.selected = true;
		styles.put("Polygon", stylePolygon);
		
		AnnotationPosition stylePolygon2 = new AnnotationPosition();
		stylePolygon2.start = R.drawable.boa_annotation_polyline;
		stylePolygon2.end = -1;
		stylePolygon2.selected = true;
		styles.put("PolyLine", stylePolygon2);
		
		AnnotationPosition styleNote = new AnnotationPosition();
		styleNote.start = R.drawable.boa_annotation_note;
		styleNote.end = -1;
		styleNote.selected = true;
		styles.put("Text", styleNote);
		
		AnnotationPosition styleTextbox = new AnnotationPosition();
		styleTextbox.start = R.drawable.boa_annotation_textbox;
		styleTextbox.end = R.drawable.boa_annotation_textbox_mask;
		styleTextbox.selected = false;
		styles.put("FreeText", styleTextbox);
		
		AnnotationPosition styleRectangle = new AnnotationPosition();
		styleRectangle.start = R.drawable.boa_annotation_rectangle;
		styleRectangle.end = -1;
		styleRectangle.selected = true;
		styles.put("Square", styleRectangle);
		
		AnnotationPosition styleOval = new AnnotationPosition();
		styleOval.start = R.drawable.boa_annotation_oval;
		styleOval.end = -1;
		styleOval.selected = true;
		styles.put("Circle", styleOval);
		
		AnnotationPosition styleInk = new AnnotationPosition();
		styleInk.start = R.drawable.boa_annotation_ink;
		styleInk.end = -1;
		styleInk.selected = true;
		styles.put("Ink", styleInk);
		
		AnnotationPosition styleAttachment = new AnnotationPosition();
		styleAttachment.start = R.drawable.boa_annotation_attachment;
		styleAttachment.end = -1;
		styleAttachment.selected = true;
		styles.put("FileAttachment", styleAttachment);
		
		AnnotationPosition styleSound = new AnnotationPosition();
		styleSound.start = R.drawable.boa_annotation_sound;
		styleSound.end = -1;
		styleSound.selected = true;
		styles.put("Sound", styleSound);
		
		AnnotationPosition styleMarkerOut = new AnnotationPosition();
		styleMarkerOut.start = R.drawable.boa_annotation_markerpen;
		styleMarkerOut.end = R.drawable.boa_annotation_markerpen_mask;
		styleMarkerOut.selected = true;
		styles.put("Highlight", styleMarkerOut);
		
		AnnotationPosition styleMarkerIn = new AnnotationPosition();
		styleMarkerIn.start = R.drawable.boa_annotation_markerpen_over;
		styleMarkerIn.end = R.drawable.boa_annotation_markerpen_over_mask;
		styleMarkerIn.selected = false;
		// Underline and Squiggly share the same drawables, so their icons differ only in colour.
		styles.put("Underline", styleMarkerIn);
		
		AnnotationPosition styleSquiggly = new AnnotationPosition();
		styleSquiggly.start = R.drawable.boa_annotation_markerpen_over;
		styleSquiggly.end = R.drawable.boa_annotation_markerpen_over_mask;
		styleSquiggly.selected = false;
		styles.put("Squiggly", styleSquiggly);
		
		AnnotationPosition styleEraser = new AnnotationPosition();
		styleEraser.start = R.drawable.boa_annotation_eraser;
		styleEraser.end = R.drawable.boa_annotation_eraser_mask;
		styleEraser.selected = false;
		styles.put("StrikeOut", styleEraser);
		
		AnnotationPosition styleStamp = new AnnotationPosition();
		styleStamp.start = R.drawable.boa_annotation_stamp;
		styleStamp.end = -1;
		styleStamp.selected = true;
		styles.put("Stamp", styleStamp);
		
		AnnotationPosition styleSolidRectangle = new AnnotationPosition();
		styleSolidRectangle.start = R.drawable.boa_annotation_solid_rectangle;
		styleSolidRectangle.end = -1;
		styleSolidRectangle.selected = true;
		styles.put("Redact", styleSolidRectangle);
		
		AnnotationPosition styleCareInsert = new AnnotationPosition();
		styleCareInsert.start = R.drawable.boa_annotation_caret_insert;
		// Caret and CaretReplace pair an insert drawable with a replace drawable. With selected
		// false, the replace drawable is tinted and drawn over the insert one.
		styleCareInsert.end = R.drawable.boa_annotation_caret_replace;
		styleCareInsert.selected = false;
		styles.put("Caret", styleCareInsert);
		
		AnnotationPosition styleClound = new AnnotationPosition();
		styleClound.start = R.drawable.boa_annotation_cloud;
		styleClound.end = -1;
		styleClound.selected = true;
		styles.put("PolygonCloud", styleClound);
		
		AnnotationPosition styleQuickNote = new AnnotationPosition();
		styleQuickNote.start = R.drawable.boa_annotation_quick_note;
		styleQuickNote.end = -1;
		styleQuickNote.selected = false;
		styles.put("FreeTextTypewriter", styleQuickNote);
		
		AnnotationPosition styleCallout = new AnnotationPosition();
		styleCallout.start = R.drawable.boa_annotation_callout;
		styleCallout.end = -1;
		styleCallout.selected = true;
		styles.put("FreeTextCallout", styleCallout);
		
		AnnotationPosition styleMarkerEditInsert = new AnnotationPosition();
		styleMarkerEditInsert.start = R.drawable.boa_annotation_markeredit_insert;
		styleMarkerEditInsert.end = R.drawable.boa_annotation_markeredit_replace;
		styleMarkerEditInsert.selected = false;
		styles.put("CaretReplace", styleMarkerEditInsert);
	}
	
	public final AnnotationEntry itemAt(int pos) {
		// Out-of-range positions, including any position after reset empties the list, return null
		// instead of throwing.
		if (pos >= 0 && pos < items.size()) {
			return (AnnotationEntry)items.get(pos);
		} else {
			return null;
		}
	}
	
	final void refreshList() {
		// Does nothing unless the annotations view is active. When it is, the adapter is cleared
		// and refilled from items each time.
		if (BOAView.viewMode == ViewMode.ANNOTATIONS) {
			adapter.clear();
			AnnotationAdapter adp = adapter;
			List obj = items;
			if (obj != null) {
				for (Object entry : obj) {
					adp.add(entry);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private native Object[] J2N_getAnnotations(long parameter, Object cbk);
	private native boolean J2N_cleanAllAnnots(long parameter, Object cbk);
	
	public final void loadAnnotations(long callCount) {
		// BOAView.pageView is passed to the native call as its callback object. The returned array
		// goes to AnnotationsLoader, posted to the UI thread where the other tasks that change
		// items also run.
		Object[] entries = J2N_getAnnotations(callCount, BOAView.pageView);
		activity.runOnUiThread(
				new AnnotationsLoader(this, entries));
	}
	
	public final boolean loadOrRefresh() {
		// Before loading finishes this only starts a fetch and returns false; once loaded it shows
		// the items and returns true.
		if (!loaded) {
			BOAView.pageView.handleAnnotPanel(this);
			return false;
		} else {
			refreshList();
			return true;
		}	
	}

	public final void clearAnnotations(long callCount) {
		// The list is emptied only when the native clear reports success.
		if (J2N_cleanAllAnnots(callCount, BOAView.pageView)) {
			activity.runOnUiThread(
				new ClearRefreshTask(this));
		}
	}
	
	public final boolean hasItems() {
		return !items.isEmpty();
	}
	
	public final int getCount() {
		return items.size();
	}
	
	public final BOAView getBoaView() {
		return boaView;
	}
	
	public final void reset() {
		// Clearing loaded makes the next loadOrRefresh fetch again rather than show the emptied
		// list.
		loaded = false;
		adapter.clear();
		items.clear();
	}
}

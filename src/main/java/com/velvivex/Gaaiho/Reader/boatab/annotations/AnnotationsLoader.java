/*
 * Rebuilds the panel's item list from the array returned by J2N_getAnnotations, then marks the
 * panel loaded and posts an AnnotationsRefresher to the UI thread.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

final class AnnotationsLoader implements Runnable {
	final AnnotationsPanel panel;
	final Object[] items;
	
	AnnotationsLoader(AnnotationsPanel panel, Object[] items) {
		this.panel = panel;
		this.items = items;
	}
	
	@Override
	public void run() {
		panel.items.clear();
		int lastPageno = -1;
		for (int i = 0; i < items.length; ++i) {
			AnnotationsPanel.AnnotItem item = (AnnotationsPanel.AnnotItem)items[i];
			// A header is added whenever the page differs from the previous item's page, so items
			// are expected to arrive grouped by page. Pages 1, 2, 1 would yield three headers.
			if (item.m_pageno != lastPageno) {
				AnnotationEntry header = new AnnotationEntry(item.m_pageno);
				panel.items.add(header);
				lastPageno = item.m_pageno;
			}
			// Items with an empty name are skipped, although their page may already have gained a
			// header.
			if (item.m_name.length() > 0) {
				AnnotationPosition style = (AnnotationPosition)panel.styles.get(item.m_name);
				if (style == null) {
					new StringBuilder("handlerRefreshMsg::Find none, name=").append(item.m_name);
					ReaderFileUtils.doNothing();
				}
				AnnotationEntry entry = new AnnotationEntry(item, style);
				panel.items.add(entry);
			}
		}
		panel.loaded = true;
		panel.activity.runOnUiThread(
				new AnnotationsRefresher(panel));
	}
}

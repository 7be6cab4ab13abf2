/*
 * Runnable that updates the panel's view with whether the panel has items, then refreshes the
 * panel's list.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

final class AnnotationsRefresher implements Runnable {
	final AnnotationsPanel panel;

	AnnotationsRefresher(AnnotationsPanel annotationspanel) {
		panel = annotationspanel;
	}

	@Override
	public final void run() {
		panel.boaView.updateAnnotationState(panel.hasItems());
		panel.refreshList();
	}
}

/*
 * Empties the panel's items and posts an AnnotationsRefresher to the UI thread to update the list.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

final class ClearRefreshTask implements Runnable {
	final AnnotationsPanel panel;
	
	ClearRefreshTask(AnnotationsPanel ap) {
		panel = ap;
	}
	
	@Override
	public void run() {
		panel.items.clear();
		panel.activity.runOnUiThread(
				new AnnotationsRefresher(panel));
	}
}

/*
 * Runnable that hides the given BOAView's progress indicator, undoing what the delayed show
 * runnables request.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;

final class BoaStopAltRunnable implements Runnable {

	final PageView pageView;
	final BOAView boaView;
	
	
	BoaStopAltRunnable(PageView pageView, BOAView boaView) {
		this.pageView = pageView;
		this.boaView = boaView;
	}
	
	@Override
	public final void run() {
		boaView.hideProgress();
	}
}

/*
 * Runnable holding a PageView and a BOAView whose run step calls hideProgress, ending the delayed
 * display that BoaStartRunnable starts.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;

/**
 * Hides boaView's progress when run.
 */
final class BoaStopRunnable implements Runnable {
	final PageView pageView;
	final BOAView boaView;
	
	
	BoaStopRunnable(PageView pageView, BOAView boaView) {
		this.pageView = pageView;
		this.boaView = boaView;
	}
	
	@Override
	public final void run() {
		boaView.hideProgress();
	}
}

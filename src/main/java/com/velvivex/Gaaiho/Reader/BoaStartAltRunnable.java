/*
 * Runnable that, when run, makes the given BOAView show its progress indicator after a delay
 * through showProgressDelayed.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;

final class BoaStartAltRunnable implements Runnable {

	final PageView pageView;
	final BOAView boaView;
	
	
	BoaStartAltRunnable(PageView pageView, BOAView boaView) {
		this.pageView = pageView;
		this.boaView = boaView;
	}
	
	@Override
	public final void run() {
		boaView.showProgressDelayed();
	}
}

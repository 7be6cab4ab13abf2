/*
 * Posted as a Runnable, it asks the given BOAView to show its progress indicator after a delay.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;

final class BoaStartRunnable implements Runnable {
	final PageView pageView;
	final BOAView boaView;
	
	
	BoaStartRunnable(PageView pageView, BOAView boaView) {
		this.pageView = pageView;
		this.boaView = boaView;
	}
	
	@Override
	public final void run() {
		boaView.showProgressDelayed();
	}
}

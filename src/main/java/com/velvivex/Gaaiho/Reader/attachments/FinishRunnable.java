/*
 * Calls the given portfolio's finishWriting when run, for example on the UI thread.
 */
package com.velvivex.Gaaiho.Reader.attachments;

final class FinishRunnable implements Runnable {
	final Portfolio portfolio;
	FinishRunnable(Portfolio p) {
		portfolio = p;
	}
	public final void run() {
		portfolio.finishWriting();
	}
}

/*
 * Confirm listener for removing annotations: confirming posts this view's annotations panel to the
 * shared pageView, and cancelling does nothing.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import com.velvivex.Gaaiho.Reader.ConfirmListener;

final class AnnotationsCallback implements ConfirmListener {

	final BOAView view;
	
	AnnotationsCallback(BOAView view) {
		this.view = view;
	}

	@Override
	public final void onConfirm() {
		BOAView.pageView.postAnnotationsPanel(view.annotationsPanel);
	}

	@Override
	public final void onCancel() {
		
	}

}

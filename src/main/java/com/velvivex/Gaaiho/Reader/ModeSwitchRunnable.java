/*
 * Acts on the interaction tool's current mode: mode 1 clears the selection and posts an annotation
 * message, mode 3 clears it and posts a refresh, others relayout.
 */
package com.velvivex.Gaaiho.Reader;

final class ModeSwitchRunnable implements Runnable {
	final PageView pageView;
	
	ModeSwitchRunnable(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void run() {
		switch (pageView.interactionTool.getMode()) {
		
		case 1:
			// Mode 1 relies on the tool being an AnnotationTouchMode; any other tool type here
			// would throw ClassCastException.
			PdfAnnot annot = ((AnnotationTouchMode) pageView.interactionTool)
					.getAnnot();
			pageView.clearSelection();
			PageView.postAnnotMessage(pageView, annot.getPageNo(), annot.getAnnotA(),
					annot.getAnnotB());
			break;
			
		case 3:
			pageView.clearSelection();
			PageView.postRefreshRequest(pageView);
			break;

		default:
			pageView.postLayout(true);
			break;
		}
	}
}

/*
 * Builds a PdfFreeTextAnnot from FreeTextInfo, calls postLayout(false), installs an
 * AnnotationTouchMode for it as the active interaction tool, then redraws the view.
 */
package com.velvivex.Gaaiho.Reader;

final class FreeTextCreateRunnable implements Runnable {
	final PageView pageView;
	final PdfFreeTextAnnot.FreeTextInfo info;
	
	FreeTextCreateRunnable(PageView pageView, PdfFreeTextAnnot.FreeTextInfo info) {
		this.pageView = pageView;
		this.info = info;
	}

	@Override
	public final void run() {
		PdfFreeTextAnnot annot = new PdfFreeTextAnnot(pageView, info);
		pageView.postLayout(false);
		pageView.interactionTool = new AnnotationTouchMode(pageView, annot);
		pageView.refreshView();
	}
}

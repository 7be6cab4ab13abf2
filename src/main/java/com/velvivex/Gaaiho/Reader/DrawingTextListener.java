/*
 * Text-input callback that stores submitted text as the drawing annotation's contents through
 * setContents, without redrawing the PageView.
 */
package com.velvivex.Gaaiho.Reader;

final class DrawingTextListener implements TextInputCallback {
	final PageView pageView;
	final PdfDrawingAnnot annot;
	
	DrawingTextListener(PageView pageView, PdfDrawingAnnot annot) {
		this.pageView = pageView;
		this.annot = annot;
	}

	@Override
	public final void onTextSubmitted(String s) {
		annot.setContents(s);
	}
}

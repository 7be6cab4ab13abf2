/*
 * Text-input callback that stores submitted text as the markup annotation's contents through
 * setContents and triggers no redraw.
 */
package com.velvivex.Gaaiho.Reader;

final class MarkupTextListener implements TextInputCallback {
	final PageView pageView;
	final PdfMarkupAnnot markupAnnot;
	
	MarkupTextListener(PageView pageView, PdfMarkupAnnot markupAnnot) {
		this.pageView = pageView;
		this.markupAnnot = markupAnnot;
	}

	@Override
	public final void onTextSubmitted(String s) {
		markupAnnot.setContents(s);
	}
}

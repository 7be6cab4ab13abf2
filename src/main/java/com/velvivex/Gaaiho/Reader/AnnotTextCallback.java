/*
 * Receives the text typed for a new note and passes it, with the stored page position and page
 * number, to PageView.requestNoteCreate once submitted.
 */
package com.velvivex.Gaaiho.Reader;

final class AnnotTextCallback implements TextInputCallback {
	final PageView pageView;
	final int pageNumber;
	final int posX;
	final int posY;
	
	AnnotTextCallback(PageView pageView, int posX, int posY, int pageNumber) {
		this.pageView = pageView;
		this.posX = posX;
		this.posY = posY;
		this.pageNumber = pageNumber;
	}
    
	@Override
	public final void onTextSubmitted(String text) {
		PageView.requestNoteCreate(pageView, posX, posY, pageNumber, text);
	}
}

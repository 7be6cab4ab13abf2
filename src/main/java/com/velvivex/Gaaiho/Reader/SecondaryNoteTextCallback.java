/*
 * Passes text from a TextCallback to PageView.requestFreeTextCreate with the stored position and
 * page and a final argument of 2, where PrimaryNoteTextCallback passes 1.
 */
package com.velvivex.Gaaiho.Reader;

final class SecondaryNoteTextCallback implements TextCallback {
	final PageView pageView;
	final int posX;
	final int posY;
	final int pageNumber;
	
	SecondaryNoteTextCallback(PageView pageView, int posX, int posY, int pageNumber) {
		this.pageView = pageView;
		this.posX = posX;
		this.posY = posY;
		this.pageNumber = pageNumber;
	}

	@Override
	public final void onText(String text) {
		PageView.requestFreeTextCreate(pageView, posX, posY, pageNumber, text, 2);
	}
	
}

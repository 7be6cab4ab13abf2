/*
 * Creates a drawing annotation from DrawingInfo and makes it the target of a new
 * AnnotationTouchMode on the PageView. Subtypes 6 and 7 get a LineDrawingAnnot, and 8 to 10 get a
 * plain PdfDrawingAnnot; each path lays out, installs the tool, then redraws.
 */
package com.velvivex.Gaaiho.Reader;

final class DrawingAnnotCreateRunnable implements Runnable {
	final PageView pageView;
	final PdfDrawingAnnot.DrawingInfo info;
	
	DrawingAnnotCreateRunnable(PageView pageView, PdfDrawingAnnot.DrawingInfo info) {
		this.pageView = pageView;
		this.info = info;
	}
	
	@Override
	public final void run() {
		PdfDrawingAnnot annot;
		switch (info.m_subType) {
		case 6:
		case 7:
			LineDrawingAnnot lineAnnot = new LineDrawingAnnot(pageView, info);
			pageView.postLayout(false);
			pageView.interactionTool = new AnnotationTouchMode(pageView, lineAnnot);
			pageView.refreshView();
			return;
			
		case 9:
		case 8:
		case 10:
			annot = new PdfDrawingAnnot(pageView, info);
			pageView.postLayout(false);
			pageView.interactionTool = new AnnotationTouchMode(pageView, annot);
			pageView.refreshView();
			break;
		// Any other subtype creates nothing and leaves the current interaction tool in place.
		default:
			break;
		}
	}
}

/*
 * Applies the opacity picked from a list dialog to a drawing annotation, redraws the view, and
 * saves that value as the default for the annotation's subtype.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class DrawingOpacityDialogListener implements DialogInterface.OnClickListener {
	final PageView pageView;
	final PdfDrawingAnnot drawingAnnot;

	DrawingOpacityDialogListener(PageView pageView, PdfDrawingAnnot drawingAnnot) {
		this.pageView = pageView;
		this.drawingAnnot = drawingAnnot;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items 0, 1 and 2 give 25, 50 and 75 percent; any other index, such as 3, keeps 100.
		float val = 100.0f;

		switch (which) {
		case 0:
			val = 25.0f;
			break;

		case 1:
			val = 50.0f;
			break;

		case 2:
			val = 75.0f;
			break;

		default:
			break;
		}

		drawingAnnot.setOpacity(val);
		pageView.refreshView();

		int subType = drawingAnnot.getSubType();
		String s = null;
		switch (subType) {
		// Subtypes outside 6 to 10 return here, so the opacity is applied but not saved, and the
		// dialog is not dismissed.
		default:
			return;
		case 6:
			s = "drawtoolLineOpacity";
			break;
		case 7:
			s = "drawtoolArrowOpacity";
			break;
		case 8:
			s = "drawtoolSquareOpacity";
			break;
		case 9:
			s = "drawtoolCircleOpacity";
			break;
		case 10:
			s = "drawtoolInkOpacity";
			break;
		}
		// For example, item 1 on an ink annotation (subtype 10) saves 50 under the ink key before
		// dismissing.
		ReaderSettings.getPrefs().edit().putFloat(s, val).commit();
		dialog.dismiss();
	}
}

/*
 * Applies the line thickness picked from a list dialog to a drawing annotation, redraws the view,
 * and saves the value as that subtype's default.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class DrawingThicknessDialogListener implements
		DialogInterface.OnClickListener {
	final PageView pageView;

	final PdfDrawingAnnot drawingAnnot;

	DrawingThicknessDialogListener(PageView pageView,
			PdfDrawingAnnot drawingAnnot) {
		this.pageView = pageView;
		this.drawingAnnot = drawingAnnot;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items 0, 2, 3, 4 and 5 give 0.5, 2, 3, 5 and 9; item 1 and any unlisted index keep 1.0.
		float val = 1.0f;

		switch (which) {
		case 0:
			val = 0.5f;
			break;

		case 2:
			val = 2.0f;
			break;

		case 3:
			val = 3.0f;
			break;

		case 4:
			val = 5.0f;
			break;

		case 5:
			val = 9.0f;
			break;

		default:
			break;
		}
		drawingAnnot.setThickness(val);
		pageView.refreshView();

		int subType = drawingAnnot.getSubType();
		String s = null;
		switch (subType) {
		// Subtypes outside 6 to 10 return here, after the thickness is applied but before the
		// preference write and the explicit dismiss.
		default:
			return;
		case 6:
			s = "drawtoolLineThickness";
			break;
		case 7:
			s = "drawtoolArrowThickness";
			break;
		case 8:
			s = "drawtoolSquareThickness";
			break;
		case 9:
			s = "drawtoolCircleThickness";
			break;
		case 10:
			s = "drawtoolInkThickness";
			break;
		}
		// For example, item 4 on a circle annotation (subtype 9) saves 5.0 under the circle
		// thickness key.
		ReaderSettings.getPrefs().edit().putFloat(s, val)
				.commit();
		dialog.dismiss();
	}
}

/*
 * Applies the opacity picked from a list dialog to a markup annotation and saves it as the default
 * for highlight, underline or strikeout, then relayouts and dismisses.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class MarkupOpacityDialogListener implements DialogInterface.OnClickListener {
	final PageView pageView;
	final PdfMarkupAnnot markupAnnot;

	MarkupOpacityDialogListener(PageView pageView, PdfMarkupAnnot markupAnnot) {
		this.pageView = pageView;
		this.markupAnnot = markupAnnot;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items 0, 1 and 2 give 25, 50 and 75 percent; any other index keeps 100.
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

		markupAnnot.setOpacity(val);

		int subType = markupAnnot.getSubType();
		// Subtypes other than 3, 4 and 5 save nothing but still reach the relayout and dismiss
		// below.
		switch (subType) {
		case 3:
			ReaderSettings.getPrefs().edit().putFloat("highlightOpacity", val)
					.commit();
			break;
		case 4:
			ReaderSettings.getPrefs().edit().putFloat("underlineOpacity", val)
					.commit();
			break;
		case 5:
			ReaderSettings.getPrefs().edit().putFloat("strikeoutOpacity", val)
					.commit();
			break;
		}

		pageView.postLayout(true);
		dialog.dismiss();
	}
}

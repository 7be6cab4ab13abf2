/*
 * Pre-draw hook that sets the picker's cell size to one eighth of the container width, once per
 * dialog; for example, 800 px gives 100 px. Returning true lets each draw go ahead.
 */
package com.velvivex.Gaaiho.Reader;

import android.view.ViewTreeObserver;

final class CellSizeListener implements ViewTreeObserver.OnPreDrawListener {
	
	final ColorPickerDialog dialog;

	CellSizeListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onPreDraw() {
		if (!dialog.colorApplied) {
			int totalWidth = dialog.container.getWidth();
			int cellSize = totalWidth/8;
			dialog.cellSize = cellSize;
			dialog.colorApplied = true;
		}
		return true;
	}
}

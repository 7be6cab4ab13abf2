/*
 * Modal grid of 40 fixed colours, 5 rows of 8, built in code as a TableLayout of ColorCell views
 * inside a LinearLayout. The cells and CellSizeListener share the dialog's package-private fields.
 * selectedColor marks the highlighted cell, cellSize sets each cell's square size, and
 * colorApplied makes the width measurement happen once. Picking a cell ends in applySelection,
 * which calls the listener only when the colour differs from the one passed in, and then
 * dismisses.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog;

public final class ColorPickerDialog extends BaseDialog {
	
	// 5 rows of 8 selectable colors
    private static int[] palette = {
        0xFF000000, 0xFFAA4000, 0xFF404000, 0xFF004000, 0xFF004055, 0xFF000080, 0xFF4040AA, 0xFF404040,
        0xFF800000, 0xFFFF5500, 0xFF808000, 0xFF00AA00, 0xFF008080, 0xFF0000FF, 0xFF5555AA, 0xFF808080,
        0xFFFF0000, 0xFFFFAA00, 0xFFAABF00, 0xFF40AA55, 0xFF40BFBF, 0xFF4055FF, 0xFF800080, 0xFFAAAAAA,
        0xFFFF00FF, 0xFFFFBF00, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF00BFFF, 0xFFAA4055, 0xFFBFBFBF,
        0xFFFFAABF, 0xFFFFBFAA, 0xFFFFFFAA, 0xFFBFFFBF, 0xFFBFFFFF, 0xFFAABFFF, 0xFFBFAAFF, 0xFFFFFFFF
    };
    
    int selectedColor;
    /**
     * Kept so applySelection can tell whether the chosen colour actually changed.
     */
    private int initialColor;
    private ColorSelectionListener listener;
    TableLayout table;
	/**
	 * Zero means not yet measured; ColorCell.onMeasure and CellSizeListener both fill it in.
	 */
	int cellSize;
	boolean colorApplied = false;
	
	View container;
	
    /**
     * The selectedColor passed in need not be one of the palette entries. If it is not, no cell
     * starts highlighted.
     */
    protected ColorPickerDialog(Context parent, String title, int selectedColor,
            ColorSelectionListener listener) {
    	
		super(parent);
        
        setTitle(title);
        setIcon(0);
        
        this.selectedColor = selectedColor;
        this.initialColor = selectedColor;
        this.listener = listener;
        this.cellSize = 0;
        
        table = new TableLayout(parent);
        table.setGravity(Gravity.CENTER);
        
        // Padding (left, top, right, bottom)
        table.setPadding(0, 0, 0, 0);
        table.setLayoutParams(new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        for (int j=0; j<5; j++) {
        	
            TableRow row = new TableRow(parent);
            row.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            // Padding (left, top, right, bottom)
            row.setPadding(0, 0, 0, 0);

            for (int i=0; i<8; i++) {
                // Row-major index: row 2, column 3 takes palette[19].
                final ColorCell mColorCell = new ColorCell(this, parent, palette[j*8 + i]);
                mColorCell.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                
                row.addView(mColorCell);
            }
            
            table.addView(row);
        	
        }
        
        LinearLayout layout = new LinearLayout(parent);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lparam);
        layout.addView(table);
        // listener to get the actual cell size
        ViewTreeObserver observer = layout.getViewTreeObserver();
        // Registered on the wrapping layout, so the width read in onPreDraw is the full width
        // shared by a row of eight cells.
        observer.addOnPreDrawListener(new CellSizeListener(this));
        container = layout;
        
        setView(container);
    }

	final void applySelection() {
		// With a null listener, or when the initial colour is picked again, the dialog just
		// closes.
		if (listener != null && selectedColor != initialColor) {
			listener.onColorSelected(selectedColor);
		}
		dismiss();
	}
}

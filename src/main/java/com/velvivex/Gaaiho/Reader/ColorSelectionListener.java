package com.velvivex.Gaaiho.Reader;

/**
 * Receives the chosen palette color as an ARGB int.
 */
public interface ColorSelectionListener {
	
    /** Called when the user selects a color other than the initial one */
    void onColorSelected(int color);
    
}

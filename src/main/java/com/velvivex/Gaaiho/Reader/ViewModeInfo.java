/*
 * Holds a ViewMode2 mode with scale, left and top offsets, and page.
 */
package com.velvivex.Gaaiho.Reader;

public final class ViewModeInfo {
    public ViewMode2 mode;
    public float scale;
    public int left;
    public int top;
    public int page;
}

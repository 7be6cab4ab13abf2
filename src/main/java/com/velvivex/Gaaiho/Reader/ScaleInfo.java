package com.velvivex.Gaaiho.Reader;

/**
 * The markup (1 highlight, 2 underline, 3 strikeout), its opacity and its colour for the selected
 * text.
 */
public final class ScaleInfo {
    public int markupType;
    public double opacity;
    public int color;
}

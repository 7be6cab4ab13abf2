/*
 * Holds stroke count, colour, width and alpha, along with the drawing paths, for one page index.
 */
package com.velvivex.Gaaiho.Reader;

public final class DrawingStyle {

    public int pageIndex;

    public int strokeCount;

    public int strokeColor;

    public float strokeWidth;

    public float alpha;

    public PdfDrawingAnnot.DrawingPath[] paths;
}

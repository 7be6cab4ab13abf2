/*
 * Adds an array of drawing paths to a page rectangle holder.
 */
package com.velvivex.Gaaiho.Reader;

public final class DrawingPathsInfo extends DestRectInfo {
    public PdfDrawingAnnot.DrawingPath[] paths;
}

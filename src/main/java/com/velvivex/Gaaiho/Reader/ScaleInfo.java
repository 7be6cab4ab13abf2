package com.velvivex.Gaaiho.Reader;

/**
 * Scale and rotation for the page at pageIndex.
 */
public final class ScaleInfo {
    public int pageIndex;
    public double scale;
    public int rotation;
}

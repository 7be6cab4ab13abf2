package com.velvivex.Gaaiho.Reader;

/**
 * Adds a double ratio value to DestBase's page index and range.
 */
public final class PageRatioInfo extends DestBase {
    public double ratio;

}

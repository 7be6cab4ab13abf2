/*
 * Adds a double zoom value to DestBase's page index and range.
 */
package com.velvivex.Gaaiho.Reader;

public final class DestZoomInfo extends DestBase {
    public double zoom;
}

/*
 * Adds a double scale value to DestBase's page index and range.
 */
package com.velvivex.Gaaiho.Reader;

public final class DestScaleInfo extends DestBase {
    public double scale;

}

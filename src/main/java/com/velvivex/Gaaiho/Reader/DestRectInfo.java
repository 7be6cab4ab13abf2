/*
 * Adds left, top, right and bottom integer edges to DestBase.
 */
package com.velvivex.Gaaiho.Reader;

public class DestRectInfo extends DestBase {
    public int left;
    public int top;
    public int right;
    public int bottom;
}

/*
 * Plain holder for a page index, a point, a text string and a colour.
 */
package com.velvivex.Gaaiho.Reader;

public final class AnnotInfo {
    public int pageIndex;

    public int x;
    public int y;
    public String text;
    public int color;
}

/*
 * Holds a text string with its x and y position and size.
 */
package com.velvivex.Gaaiho.Reader;

public final class TextInfo {
    public int x;
    public int y;
    public int size;
    public String text;
}

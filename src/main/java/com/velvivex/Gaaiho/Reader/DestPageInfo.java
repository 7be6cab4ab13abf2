/*
 * Adds a page number to DestBase's page index, start and end.
 */
package com.velvivex.Gaaiho.Reader;

public final class DestPageInfo extends DestBase {
    public int pageNumber;
}

/*
 * Adds a URI string to DestBase's page index, start and end.
 */
package com.velvivex.Gaaiho.Reader;

public final class DestUriInfo extends DestBase {
    public String uri;
}

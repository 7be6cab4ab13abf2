/*
 * A plain holder for a name, an index and a count passed between attachment classes.
 */
package com.velvivex.Gaaiho.Reader.attachments;

public final class PendingArgs {
    
    public String name;
    public int index;
    public int count;
}

/*
 * Pairs an enabled flag with a raw, untyped list of items.
 */
package com.velvivex.Gaaiho.Reader;

import java.util.List;

public final class ListFlagInfo {
    public boolean enabled;
    public List items;

}

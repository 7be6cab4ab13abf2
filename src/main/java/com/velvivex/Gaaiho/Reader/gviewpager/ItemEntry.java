/*
 * Plain holder pairing a value with an int sort order and a selected flag.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

final class ItemEntry
{
	int order;
    boolean selected;
    Object value;
    
    ItemEntry()
    {
    }
}

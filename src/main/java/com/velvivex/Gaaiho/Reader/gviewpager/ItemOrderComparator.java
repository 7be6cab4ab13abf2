/*
 * Orders ItemEntry objects by ascending order field.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator
{
    @Override
    public final int compare(Object lhs, Object rhs)
    {
        ItemEntry itemEntryL = (ItemEntry)lhs;
        ItemEntry itemEntryR = (ItemEntry)rhs;
        // Negative when lhs sorts first; orders 2 and 5 give -3.
        return itemEntryL.order - itemEntryR.order;
    }
}

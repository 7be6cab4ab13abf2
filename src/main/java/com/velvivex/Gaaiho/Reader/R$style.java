/*
 * Holds the six style ids, 0x7F090000 to 0x7F090005 (2131296256 to 2131296261). The uppercase
 * names sort first, so cameratheme_MainActivity takes the last index.
 */
package com.velvivex.Gaaiho.Reader;

public final class R$style
{

    public static final int DialogWindowTitle = 2131296256;
    public static final int Reader_Dialog_Alert = 2131296257;
    public static final int Theme_ListViewFastScroll = 2131296258;
    public static final int Theme_Translucent = 2131296259;
    public static final int Theme_Transparent = 2131296260;
    public static final int cameratheme_MainActivity = 2131296261;

    public R$style()
    {
    }
}

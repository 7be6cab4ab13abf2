/*
 * Holds the nine menu ids, from 2131165184 (0x7F070000) to 2131165192, one apart in name order.
 * Their type byte, 0x07, keeps them distinct from view and layout ids.
 */
package com.velvivex.Gaaiho.Reader;

public final class R$menu
{

    public static final int annotation_thickness_menu = 2131165184;
    public static final int menu = 2131165185;
    public static final int more_menu = 2131165186;
    public static final int net_server = 2131165187;
    public static final int net_server_file = 2131165188;
    public static final int net_server_file_edit = 2131165189;
    public static final int net_upload_file = 2131165190;
    public static final int rotate_menu = 2131165191;
    public static final int view_mode_menu = 2131165192;

    public R$menu()
    {
    }
}

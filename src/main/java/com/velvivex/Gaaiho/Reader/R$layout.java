/*
 * Gives each layout name of this package a fixed int. The 66 values run from 2131099648
 * (0x7F060000) to 2131099713 (0x7F060041), one apart and in character-code name order. Their type
 * byte, 0x06, differs from the 0x05 of the view ids, so a layout id never equals a view id even
 * though both sets start at entry index 0.
 */
package com.velvivex.Gaaiho.Reader;

/**
 * The fields are compile-time constants, copied into each class that uses them when that class is
 * compiled. A changed value therefore needs those classes rebuilt.
 */
public final class R$layout
{

    public static final int about_layout = 2131099648;
    public static final int alertdialog_reader = 2131099649;
    /**
     * alertdialog_sel (index 2) precedes alertdialog_selitem (3) because a prefix sorts first.
     * alertdialogeditcustom (6) follows every alertdialog_ name because '_' (95) is below 'e'
     * (101).
     */
    public static final int alertdialog_sel = 2131099650;
    public static final int alertdialog_selitem = 2131099651;
    public static final int alertdialog_selmultichoice = 2131099652;
    public static final int alertdialog_selsinglechoice = 2131099653;
    public static final int alertdialogeditcustom = 2131099654;
    public static final int annot_pagenumber_entry = 2131099655;
    public static final int annotation_entry = 2131099656;
    public static final int annotdrawtool_popup = 2131099657;
    public static final int basepagerview = 2131099658;
    public static final int boa_explorer = 2131099659;
    public static final int bookmark_edit_entry = 2131099660;
    public static final int bookmark_entry = 2131099661;
    public static final int brightness_dialog = 2131099662;
    public static final int directory_entry = 2131099663;
    public static final int doc_window = 2131099664;
    public static final int explain_info = 2131099665;
    public static final int file_edit_item = 2131099666;
    public static final int file_entry = 2131099667;
    public static final int file_entry_noaction = 2131099668;
    public static final int file_explorer_pager = 2131099669;
    public static final int file_info_entry = 2131099670;
    public static final int file_rename_dialog = 2131099671;
    public static final int file_search = 2131099672;
    public static final int freetext_edit_dialog = 2131099673;
    public static final int gaaiho_pdf = 2131099674;
    public static final int goto_page_dialog = 2131099675;
    public static final int menu_header_remove_from_recent = 2131099676;
    public static final int netdocs_edit_mainitem = 2131099677;
    public static final int netdocs_item = 2131099678;
    public static final int netdocs_mainitem = 2131099679;
    public static final int netdocs_mainitem_dir = 2131099680;
    public static final int netdocs_view = 2131099681;
    public static final int netdocseditmenu = 2131099682;
    public static final int new_bookmark_dialog = 2131099683;
    public static final int note_edit_dialog = 2131099684;
    public static final int outline_directory_entry = 2131099685;
    public static final int outline_entry = 2131099686;
    public static final int password_dialog = 2131099687;
    public static final int pdffile_page = 2131099688;
    public static final int portfolio_child_entries = 2131099689;
    public static final int portfolio_layout = 2131099690;
    public static final int recent_page = 2131099691;
    public static final int rename_bookmark_dialog = 2131099692;
    public static final int replace_exist_file_confirm = 2131099693;
    public static final int saveas_dialog = 2131099694;
    public static final int search_gap_entry = 2131099695;
    public static final int search_noresult_entry = 2131099696;
    public static final int search_pageno_entry = 2131099697;
    public static final int search_result_entry = 2131099698;
    public static final int search_searching_entry = 2131099699;
    public static final int select_folder_dialog = 2131099700;
    public static final int select_folder_entry = 2131099701;
    public static final int set_password_dialog = 2131099702;
    public static final int settings_about_title = 2131099703;
    public static final int settings_activity_wrap = 2131099704;
    public static final int settings_display_title = 2131099705;
    public static final int settings_form_title = 2131099706;
    public static final int settings_layout_checkbox = 2131099707;
    public static final int settings_layout_next = 2131099708;
    public static final int settings_layout_preference = 2131099709;
    public static final int settings_link_title = 2131099710;
    public static final int settings_slider_title = 2131099711;
    public static final int settings_wifi_title = 2131099712;
    /**
     * This is the last entry, index 65 (2131099713 minus 2131099648), so the layouts take indexes
     * 0 to 65.
     */
    public static final int settings_wifi_transfer_pwd_dlg = 2131099713;

    public R$layout()
    {
    }
}

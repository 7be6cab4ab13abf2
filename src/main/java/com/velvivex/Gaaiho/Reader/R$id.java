/*
 * Gives each view id name of this package a fixed int, and holds nothing but constants. The values
 * start at 2131034112 (0x7F050000) and rise by one per field, ending at 2131034494 (0x7F05017E),
 * so there are 383 names. In Android's resource id scheme, the top byte (0x7F) is the package, the
 * next byte (0x05) is the resource type and the low 16 bits are the entry index. Every name here
 * therefore shares one type and differs only in its index.
 */
package com.velvivex.Gaaiho.Reader;

/**
 * Every field is a compile-time constant, so javac copies the number into each class that reads it
 * rather than reading this class at run time. If a value here changes, every class that uses it
 * must be recompiled, or it keeps the old number. Being constants, the fields can also serve as
 * case labels in a Java switch.
 */
public final class R$id
{

    /**
     * This is entry index 0, since 2131034112 is 0x7F050000 and its low 16 bits are zero. The
     * value stays positive as a Java int because the top byte 0x7F keeps it under 2147483648, the
     * first value that would wrap to negative.
     */
    public static final int about = 2131034112;
    /**
     * Each later field is the one above plus one, so a field's entry index is its position in the
     * list. For example, this field is 2131034113, which is index 1. Adding or removing a name in
     * the middle shifts the value of every name after it. The numbers must therefore match the
     * resource table packaged with the app as a whole, not be edited one at a time.
     */
    public static final int aboutAllRightsReserverdTextID = 2131034113;
    public static final int aboutCopyrightTextID = 2131034114;
    public static final int abouttitleimagespace1 = 2131034115;
    public static final int abouttitleimagespace2 = 2131034116;
    /**
     * Names are ordered by character code, with uppercase before lowercase. That is why addServer
     * (index 5) comes before addbookmarkButton (index 6): 'S' is 83 and 'b' is 98.
     */
    public static final int addServer = 2131034117;
    public static final int addbookmarkButton = 2131034118;
    public static final int alertTitle = 2131034119;
    public static final int annotContents = 2131034120;
    public static final int annotIcon = 2131034121;
    public static final int annotInfo = 2131034122;
    public static final int annotModifiedDate = 2131034123;
    public static final int annotTopBarLayout = 2131034124;
    /**
     * The underscore (95) sorts after uppercase letters and before lowercase ones. So
     * annotTopBarLayout (index 12) precedes annot_btn_arrow (index 13), and
     * annot_thickness_half_point (index 35) precedes annotations_bottombar (index 36).
     */
    public static final int annot_btn_arrow = 2131034125;
    public static final int annot_btn_crossout = 2131034126;
    public static final int annot_btn_freehand = 2131034127;
    public static final int annot_btn_highlight = 2131034128;
    public static final int annot_btn_line = 2131034129;
    public static final int annot_btn_more = 2131034130;
    public static final int annot_btn_note = 2131034131;
    public static final int annot_btn_oval = 2131034132;
    public static final int annot_btn_quit = 2131034133;
    public static final int annot_btn_square = 2131034134;
    public static final int annot_btn_underline = 2131034135;
    public static final int annot_space_arrow = 2131034136;
    public static final int annot_space_freehand = 2131034137;
    public static final int annot_space_line = 2131034138;
    public static final int annot_space_more = 2131034139;
    public static final int annot_space_oval = 2131034140;
    public static final int annot_space_square = 2131034141;
    /**
     * The names from annot_thickness_1_point to annot_thickness_9_point (indexes 30 to 34) are
     * ordered by their digit characters, not by numeric value, so a name containing 10 would land
     * between 1 and 2. annot_thickness_half_point takes 35 because 'h' comes after the digits.
     */
    public static final int annot_thickness_1_point = 2131034142;
    public static final int annot_thickness_2_point = 2131034143;
    public static final int annot_thickness_3_point = 2131034144;
    public static final int annot_thickness_5_point = 2131034145;
    public static final int annot_thickness_9_point = 2131034146;
    public static final int annot_thickness_half_point = 2131034147;
    public static final int annotations_bottombar = 2131034148;
    public static final int annotations_btn_clear = 2131034149;
    public static final int annotations_client = 2131034150;
    public static final int annotations_empty = 2131034151;
    public static final int annotations_frame = 2131034152;
    public static final int annotations_list = 2131034153;
    public static final int annotations_tab = 2131034154;
    public static final int basepage = 2131034155;
    public static final int boaLayout = 2131034156;
    public static final int boaView = 2131034157;
    public static final int bookmark_edit_text = 2131034158;
    public static final int bookmark_rename_edit_text = 2131034159;
    public static final int bookmark_select = 2131034160;
    public static final int bookmark_title = 2131034161;
    public static final int bookmarksButton = 2131034162;
    public static final int bookmarks_bottombar1 = 2131034163;
    public static final int bookmarks_bottombar2 = 2131034164;
    public static final int bookmarks_btn_delete = 2131034165;
    public static final int bookmarks_btn_edit = 2131034166;
    public static final int bookmarks_btn_editend = 2131034167;
    public static final int bookmarks_btn_rename = 2131034168;
    public static final int bookmarks_btn_select = 2131034169;
    public static final int bookmarks_client = 2131034170;
    public static final int bookmarks_empty = 2131034171;
    public static final int bookmarks_frame = 2131034172;
    public static final int bookmarks_list = 2131034173;
    public static final int bookmarks_tab = 2131034174;
    public static final int bookmarks_text_selected = 2131034175;
    public static final int bottomBarLayout = 2131034176;
    public static final int brightness_seekbar = 2131034177;
    /**
     * Digits sort before letters. So button1 to button3 take indexes 66 to 68, and buttonPanel
     * follows at 69 (2131034181, or 0x7F050045).
     */
    public static final int button1 = 2131034178;
    public static final int button2 = 2131034179;
    public static final int button3 = 2131034180;
    public static final int buttonPanel = 2131034181;
    public static final int buttonPanelspace = 2131034182;
    public static final int categorytitle = 2131034183;
    public static final int checkbox = 2131034184;
    public static final int childFileList = 2131034185;
    public static final int childIcon = 2131034186;
    public static final int childName = 2131034187;
    public static final int confirm_password_edit_text = 2131034188;
    public static final int confirm_password_title = 2131034189;
    public static final int contentPanel = 2131034190;
    public static final int custom = 2131034191;
    public static final int customPanel = 2131034192;
    public static final int delete = 2131034193;
    public static final int deselectall = 2131034194;
    public static final int directoryPath = 2131034195;
    public static final int download = 2131034196;
    public static final int drawToolButton = 2131034197;
    public static final int drawtool_arrow = 2131034198;
    public static final int drawtool_freehand = 2131034199;
    public static final int drawtool_line = 2131034200;
    public static final int drawtool_oval = 2131034201;
    public static final int drawtool_pointer = 2131034202;
    public static final int drawtool_rect = 2131034203;
    /**
     * A name that is a prefix of others sorts first. edit is index 92 (0x7F05005C), ahead of
     * edit_back at 93 and editimgcreatedir at 120.
     */
    public static final int edit = 2131034204;
    public static final int edit_back = 2131034205;
    public static final int edit_contentcreatedir = 2131034206;
    public static final int edit_contentdel = 2131034207;
    public static final int edit_contentdownload = 2131034208;
    public static final int edit_contentinfo = 2131034209;
    public static final int edit_contentrename = 2131034210;
    public static final int edit_contentselall = 2131034211;
    public static final int edit_contentselnum = 2131034212;
    public static final int edit_contentshare = 2131034213;
    public static final int edit_contentunselall = 2131034214;
    public static final int edit_contentupload = 2131034215;
    public static final int edit_createdir = 2131034216;
    public static final int edit_del = 2131034217;
    public static final int edit_download = 2131034218;
    public static final int edit_info = 2131034219;
    public static final int edit_rename = 2131034220;
    public static final int edit_selall = 2131034221;
    public static final int edit_selinfo = 2131034222;
    public static final int edit_selnum = 2131034223;
    public static final int edit_share = 2131034224;
    /**
     * The names from edit_space1 to edit_space5 take indexes 113 to 117, one apart in digit order.
     */
    public static final int edit_space1 = 2131034225;
    public static final int edit_space2 = 2131034226;
    public static final int edit_space3 = 2131034227;
    public static final int edit_space4 = 2131034228;
    public static final int edit_space5 = 2131034229;
    public static final int edit_unselall = 2131034230;
    public static final int edit_upload = 2131034231;
    public static final int editimgcreatedir = 2131034232;
    public static final int editimgdel = 2131034233;
    public static final int editimgdownload = 2131034234;
    public static final int editimginfo = 2131034235;
    public static final int editimgrename = 2131034236;
    public static final int editimgselall = 2131034237;
    public static final int editimgshare = 2131034238;
    public static final int editimgunselall = 2131034239;
    public static final int editimgupload = 2131034240;
    public static final int editlayoutbottom = 2131034241;
    public static final int editlayoutright = 2131034242;
    public static final int editlayoutrighttop = 2131034243;
    public static final int editscroll = 2131034244;
    public static final int editscrollchild = 2131034245;
    public static final int enter_page_number_title = 2131034246;
    public static final int enter_password_title = 2131034247;
    public static final int entriesLinearLayout = 2131034248;
    public static final int explain_info = 2131034249;
    public static final int explaincontainer = 2131034250;
    public static final int explainlayout = 2131034251;
    public static final int explainlayoutcenter = 2131034252;
    public static final int explainlayoutspace1 = 2131034253;
    public static final int explainlayoutspace2 = 2131034254;
    /**
     * fileAction starts the run of file names at index 143. fileSize (index 150) and filesize
     * (index 164) are separate ids, because both the ordering and Java field names are case
     * sensitive.
     */
    public static final int fileAction = 2131034255;
    public static final int fileIcon = 2131034256;
    public static final int fileInfoName = 2131034257;
    public static final int fileInfoValue = 2131034258;
    public static final int fileModifiedDate = 2131034259;
    public static final int fileName = 2131034260;
    public static final int fileOpenButton = 2131034261;
    public static final int fileSize = 2131034262;
    public static final int file_rename_edit_text = 2131034263;
    public static final int filemore_space1 = 2131034264;
    public static final int filemore_space2 = 2131034265;
    public static final int filemore_space3 = 2131034266;
    public static final int filemoredel = 2131034267;
    public static final int filemoreinfo = 2131034268;
    public static final int filemorelayoutleft = 2131034269;
    public static final int filemorelayoutright = 2131034270;
    public static final int filemorerename = 2131034271;
    public static final int filemoresetscroll = 2131034272;
    public static final int filemoreshare = 2131034273;
    public static final int filemorsetscrollchild = 2131034274;
    public static final int filename_layout = 2131034275;
    public static final int filesize = 2131034276;
    public static final int findButton = 2131034277;
    public static final int folderIcon = 2131034278;
    public static final int folderList = 2131034279;
    public static final int folderName = 2131034280;
    public static final int folderPathTitle = 2131034281;
    public static final int freehandTopBarLayout = 2131034282;
    public static final int freehand_btn_cancel = 2131034283;
    public static final int freehand_btn_ok = 2131034284;
    public static final int freehand_btn_redo = 2131034285;
    public static final int freehand_btn_undo = 2131034286;
    public static final int ft_enter_words_title = 2131034287;
    public static final int ft_words_edit_text = 2131034288;
    public static final int headercontainer = 2131034289;
    public static final int icon = 2131034290;
    public static final int image = 2131034291;
    public static final int imgsearchinfo = 2131034292;
    public static final int info = 2131034293;
    public static final int item_add_internet_server = 2131034294;
    public static final int item_file = 2131034295;
    public static final int item_folder = 2131034296;
    public static final int item_internet_server = 2131034297;
    public static final int item_select_file = 2131034298;
    public static final int item_select_folder = 2131034299;
    public static final int item_separator = 2131034300;
    public static final int item_wifi_config = 2131034301;
    public static final int items_deck = 2131034302;
    public static final int leftSpacer = 2131034303;
    /**
     * mainLayout is index 192, which is 2131034304 or 0x7F0500C0. The type byte 0x05 never changes
     * down the list, because the highest index used, 382, is far below the 65536 that the low 16
     * bits allow.
     */
    public static final int mainLayout = 2131034304;
    public static final int main_checkbox = 2131034305;
    public static final int main_icon = 2131034306;
    public static final int main_info = 2131034307;
    public static final int main_title = 2131034308;
    public static final int mainpageflipper = 2131034309;
    public static final int mainpageheader = 2131034310;
    public static final int mainpageheaderchild = 2131034311;
    public static final int message = 2131034312;
    /**
     * miAbout is 2131034313 (index 201). As a compile-time constant it can be compared against a
     * chosen item's id, or used directly as a switch case label.
     */
    public static final int miAbout = 2131034313;
    public static final int miBrightness = 2131034314;
    public static final int miContinuousScroll = 2131034315;
    public static final int miFileInfo = 2131034316;
    public static final int miFitToScreen = 2131034317;
    public static final int miGotoPage = 2131034318;
    public static final int miNightMode = 2131034319;
    public static final int miRotate180 = 2131034320;
    public static final int miRotateLeft = 2131034321;
    public static final int miRotateRight = 2131034322;
    public static final int miRotateView = 2131034323;
    public static final int miSave = 2131034324;
    public static final int miSaveAs = 2131034325;
    public static final int miSetOpenPassword = 2131034326;
    public static final int miSetting = 2131034327;
    public static final int miTextReflow = 2131034328;
    public static final int moreButton = 2131034329;
    public static final int more_space1 = 2131034330;
    public static final int more_space2 = 2131034331;
    public static final int more_space3 = 2131034332;
    public static final int more_space4 = 2131034333;
    public static final int morelayoutleft = 2131034334;
    public static final int morelayoutright = 2131034335;
    public static final int morenameasc = 2131034336;
    public static final int morenamedes = 2131034337;
    public static final int morerefresh = 2131034338;
    public static final int moresetscroll = 2131034339;
    public static final int moretimeasc = 2131034340;
    public static final int moretimedes = 2131034341;
    public static final int morsetscrollchild = 2131034342;
    public static final int my_select_dialog_listview = 2131034343;
    public static final int name = 2131034344;
    public static final int netdoclocal_ok = 2131034345;
    public static final int netdocsAddServer = 2131034346;
    public static final int netdocsList = 2131034347;
    public static final int netdocs_main_item = 2131034348;
    public static final int netdocseditcontainer = 2131034349;
    public static final int netdocserverfile = 2131034350;
    public static final int netdocserverfile_bottom_deck = 2131034351;
    public static final int netdocserverfile_edit = 2131034352;
    public static final int netdocserverfile_editend = 2131034353;
    public static final int netdocserverfile_refresh = 2131034354;
    public static final int netdocslocallist = 2131034355;
    public static final int netdocsmain_bottom_deck = 2131034356;
    public static final int netdocsmain_del = 2131034357;
    public static final int netdocsmain_edit = 2131034358;
    public static final int netdocsmain_editend = 2131034359;
    /**
     * netdocwebdav_save (index 248) comes after all the netdocs names because its seventh
     * character, 'w' (119), is above 's' (115).
     */
    public static final int netdocwebdav_save = 2131034360;
    public static final int netdocwebdavscrollView = 2131034361;
    public static final int new_password_edit_text = 2131034362;
    public static final int new_password_title = 2131034363;
    public static final int newdocsViewDeck = 2131034364;
    public static final int normalBottomBarLayout = 2131034365;
    public static final int normalTopBarLayout = 2131034366;
    public static final int note_contents_edit_text = 2131034367;
    public static final int outline_imagebutton_children = 2131034368;
    public static final int outline_textview_directory = 2131034369;
    public static final int outline_textview_title = 2131034370;
    public static final int outlines_client = 2131034371;
    public static final int outlines_empty = 2131034372;
    public static final int outlines_frame = 2131034373;
    public static final int outlines_list = 2131034374;
    public static final int outlines_tab = 2131034375;
    public static final int pageLayoutButton = 2131034376;
    public static final int pageNumber = 2131034377;
    public static final int pageNumberTip = 2131034378;
    public static final int pageScrollHandle = 2131034379;
    public static final int pageScrollHandleTip = 2131034380;
    public static final int pageView = 2131034381;
    public static final int pageViewLayout = 2131034382;
    public static final int page_number_edit_text = 2131034383;
    public static final int pageheader_localfile = 2131034384;
    public static final int pageheader_localshow = 2131034385;
    public static final int pageheader_net = 2131034386;
    /**
     * pageheader_next1 to pageheader_next4 take indexes 275 to 278 in digit order. pageheader_pdf
     * (279) follows them because 'p' sorts after 'n'.
     */
    public static final int pageheader_next1 = 2131034387;
    public static final int pageheader_next2 = 2131034388;
    public static final int pageheader_next3 = 2131034389;
    public static final int pageheader_next4 = 2131034390;
    public static final int pageheader_pdf = 2131034391;
    public static final int pageheader_pre = 2131034392;
    public static final int pageheader_recent = 2131034393;
    public static final int pageheader_set = 2131034394;
    public static final int parentLinearLayout = 2131034395;
    public static final int parentPanel = 2131034396;
    /**
     * No two fields share a value. So password (index 285), password_edit_text (286) and
     * webdav_password (379) can sit in one layout without clashing.
     */
    public static final int password = 2131034397;
    public static final int password_edit_text = 2131034398;
    public static final int pcenterPanel = 2131034399;
    public static final int pcenterSpace = 2131034400;
    public static final int pdffile_deck = 2131034401;
    public static final int pdffile_edit = 2131034402;
    public static final int pdffile_editend = 2131034403;
    public static final int pdffile_list = 2131034404;
    public static final int pdffile_menu = 2131034405;
    public static final int pdffile_refresh = 2131034406;
    public static final int pdffile_search = 2131034407;
    public static final int pdffilebottom_deck = 2131034408;
    public static final int pleftSpace = 2131034409;
    public static final int port_top_panel = 2131034410;
    public static final int portfolioFileList = 2131034411;
    public static final int portfolioFileListLayout = 2131034412;
    public static final int portfolioLayout = 2131034413;
    public static final int portfolioTitleText = 2131034414;
    public static final int portfolioTitleTextLayout = 2131034415;
    public static final int prightSpace = 2131034416;
    public static final int product_version = 2131034417;
    public static final int recent_clear = 2131034418;
    public static final int recent_deck = 2131034419;
    public static final int recent_list = 2131034420;
    public static final int recent_search = 2131034421;
    public static final int reflowBottomBarLayout = 2131034422;
    public static final int reflowCloseButton = 2131034423;
    public static final int reflowNextButton = 2131034424;
    public static final int reflowPrevButton = 2131034425;
    public static final int reflowTextDecreaseButton = 2131034426;
    public static final int reflowTextIncreaseButton = 2131034427;
    public static final int refresh = 2131034428;
    public static final int rightSpacer = 2131034429;
    public static final int saveas_folder_btn = 2131034430;
    public static final int saveas_name_edit_text = 2131034431;
    public static final int screenLockButton = 2131034432;
    public static final int scrollView = 2131034433;
    public static final int scrollviewtotal = 2131034434;
    /**
     * searchBottomBarLayout through searchTopBarLayout (indexes 323 to 326) come before
     * search_blank (327) because uppercase letters sort ahead of '_'.
     */
    public static final int searchBottomBarLayout = 2131034435;
    public static final int searchClientLayout = 2131034436;
    public static final int searchLayout = 2131034437;
    public static final int searchTopBarLayout = 2131034438;
    public static final int search_blank = 2131034439;
    public static final int search_cancel = 2131034440;
    public static final int search_clear = 2131034441;
    public static final int search_container = 2131034442;
    public static final int search_count = 2131034443;
    public static final int search_edit = 2131034444;
    public static final int search_file = 2131034445;
    public static final int search_found_sum = 2131034446;
    public static final int search_list = 2131034447;
    public static final int search_next = 2131034448;
    public static final int search_nofile = 2131034449;
    public static final int search_noresult = 2131034450;
    public static final int search_pageno = 2131034451;
    public static final int search_panel = 2131034452;
    public static final int search_prev = 2131034453;
    public static final int search_progressbar = 2131034454;
    public static final int search_result = 2131034455;
    public static final int search_searching = 2131034456;
    public static final int searchcontainer = 2131034457;
    public static final int searchinputcontainer = 2131034458;
    public static final int searchinputspace = 2131034459;
    public static final int searchresult_container = 2131034460;
    public static final int searchresultcontainer = 2131034461;
    public static final int selectall = 2131034462;
    public static final int set_password_title = 2131034463;
    public static final int settingsActivityLayout = 2131034464;
    public static final int shareButton = 2131034465;
    public static final int showAttachmentsButton = 2131034466;
    public static final int showAttachmentsButtonSpace = 2131034467;
    public static final int splashScreeenLayout = 2131034468;
    public static final int sync = 2131034469;
    public static final int title = 2131034470;
    public static final int titleBarStrip = 2131034471;
    public static final int titleDivider = 2131034472;
    public static final int title_template = 2131034473;
    public static final int titledividerlayout = 2131034474;
    public static final int topBarLayout = 2131034475;
    public static final int topLinearLayout = 2131034476;
    public static final int topPanel = 2131034477;
    public static final int upload = 2131034478;
    public static final int useSystemBrightness = 2131034479;
    public static final int username = 2131034480;
    /**
     * view1 and view2 take indexes 369 and 370. They sort ahead of viewFlipper because digits (48
     * to 57) come before uppercase letters.
     */
    public static final int view1 = 2131034481;
    public static final int view2 = 2131034482;
    public static final int viewFlipper = 2131034483;
    public static final int viewFlipperLayout = 2131034484;
    public static final int viewcontainer = 2131034485;
    public static final int vieweditcontainer = 2131034486;
    public static final int viewfilemorecontainer = 2131034487;
    public static final int viewmorecontainer = 2131034488;
    public static final int viewpagercontainer = 2131034489;
    public static final int webdav_domain = 2131034490;
    public static final int webdav_password = 2131034491;
    public static final int webdav_title = 2131034492;
    public static final int webdav_url = 2131034493;
    /**
     * This is the last entry, index 382 (0x7F05017E), so the class spans 383 ids. Entry indexes
     * are unique only within a type. Index 0 here (0x7F050000) and index 0 among layouts
     * (0x7F060000) differ in the type byte, so ids of different types never share a value.
     */
    public static final int webdav_username = 2131034494;

    /**
     * An instance holds no fields, so the constants are read through the class name.
     */
    public R$id()
    {
    }
}

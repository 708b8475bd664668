package com.j5.android.library.quickaction;

public final class R {
    public static final class anim {
        public static final int grow_from_bottom = 0x7f040000;
        public static final int grow_from_bottomleft_to_topright = 0x7f040001;
        public static final int grow_from_bottomright_to_topleft = 0x7f040002;
        public static final int grow_from_top = 0x7f040003;
        public static final int grow_from_topleft_to_bottomright = 0x7f040004;
        public static final int grow_from_topright_to_bottomleft = 0x7f040005;
        public static final int rail = 0x7f040006;
        public static final int shrink_from_bottom = 0x7f040007;
        public static final int shrink_from_bottomleft_to_topright = 0x7f040008;
        public static final int shrink_from_bottomright_to_topleft = 0x7f040009;
        public static final int shrink_from_top = 0x7f04000a;
        public static final int shrink_from_topleft_to_bottomright = 0x7f04000b;
        public static final int shrink_from_topright_to_bottomleft = 0x7f04000c;
    }
    public static final class attr {
        public static final int adSize = 0x7f010000;
    }
    public static final class color {
        public static final int black = 0x7f070003;
        /** Background for the footer bar */
        public static final int footer_background = 0x7f070001;
        /** Background for the title bar */
        public static final int title_background = 0x7f070000;
        public static final int title_separator = 0x7f070002;
    }
    public static final class dimen {
        /** Height for the header and footer bars */
        public static final int colorstrip_height = 0x7f080001;
        /** Height for the title and title button bars */
        public static final int title_height = 0x7f080000;
    }
    public static final class drawable {
        public static final int action_item_selected = 0x7f020000;
        public static final int add_32 = 0x7f020001;
        public static final int btn_bg_pressed = 0x7f020002;
        public static final int btn_bg_selected = 0x7f020003;
        public static final int checkmark = 0x7f020004;
        public static final int colorstrip = 0x7f020005;
        public static final int ic_menu_clear_playlist = 0x7f020006;
        public static final int ic_menu_delete_complete = 0x7f020007;
        public static final int ic_menu_down = 0x7f020008;
        public static final int ic_menu_up = 0x7f020009;
        public static final int ic_text_dot_c = 0x7f02000a;
        public static final int icon = 0x7f02000b;
        /** Menu item contents check mark indicator in normal and selected check state. */
        public static final int indicator_check_mark_dark = 0x7f02000c;
        /** Logo shown on the title bar when using the standard title. */
        public static final int logo_simple_list = 0x7f02000d;
        /** ClueTip bottom part */
        public static final int quickcontact_arrow_down = 0x7f02000e;
        /** ClueTip top part */
        public static final int quickcontact_arrow_up = 0x7f02000f;
        public static final int quickcontact_bottom_frame = 0x7f020010;
        /** Image source for the semitransparent background of disambiguation dialog */
        public static final int quickcontact_disambig_bottom_bg = 0x7f020011;
        public static final int quickcontact_disambig_divider = 0x7f020012;
        public static final int quickcontact_drop_shadow = 0x7f020013;
        public static final int quickcontact_photo_frame = 0x7f020014;
        public static final int quickcontact_slider_background = 0x7f020015;
        public static final int quickcontact_slider_btn = 0x7f020016;
        public static final int quickcontact_slider_btn_normal = 0x7f020017;
        public static final int quickcontact_slider_btn_on = 0x7f020018;
        public static final int quickcontact_slider_btn_pressed = 0x7f020019;
        public static final int quickcontact_slider_btn_selected = 0x7f02001a;
        public static final int quickcontact_slider_grip_left = 0x7f02001b;
        public static final int quickcontact_slider_grip_right = 0x7f02001c;
        public static final int quickcontact_top_frame = 0x7f02001d;
        public static final int title_button = 0x7f02001e;
    }
    public static final class id {
        public static final int adView = 0x7f090007;
        public static final int ad_container = 0x7f090006;
        public static final int addText = 0x7f090023;
        public static final int addTextItem = 0x7f09001a;
        public static final int alarm_date = 0x7f09001e;
        public static final int alarm_icon = 0x7f090020;
        public static final int alarm_time = 0x7f09001f;
        public static final int amazonAdView = 0x7f090008;
        public static final int arrow_down = 0x7f09002c;
        public static final int arrow_up = 0x7f090028;
        /** Bottom action bar */
        public static final int bottom_control_bar = 0x7f09000f;
        public static final int btnCancel = 0x7f090013;
        public static final int btnRemove = 0x7f090012;
        public static final int btnReset = 0x7f090011;
        public static final int btnSet = 0x7f090010;
        public static final int btn_title_add = 0x7f09001b;
        public static final int btn_title_help = 0x7f09000b;
        public static final int color_strip = 0x7f090004;
        public static final int complete_time = 0x7f090021;
        public static final int dateTime = 0x7f090014;
        public static final int date_time_view = 0x7f090005;
        public static final int exportdbtosdbutton = 0x7f090017;
        public static final int footer = 0x7f09002b;
        public static final int header2 = 0x7f090027;
        public static final int houseAdView = 0x7f090009;
        public static final int icon = 0x7f090002;
        public static final int importdbfromsdbutton = 0x7f090018;
        public static final int item_content = 0x7f09001c;
        public static final int list_details = 0x7f090024;
        public static final int list_header_bar = 0x7f09000c;
        public static final int note_modified_date = 0x7f090025;
        public static final int note_text = 0x7f09001d;
        public static final int note_title = 0x7f09000e;
        public static final int percent_complete = 0x7f090026;
        public static final int request_item_list = 0x7f090019;
        public static final int request_list = 0x7f090022;
        public static final int scroll = 0x7f090029;
        public static final int selectDate = 0x7f090015;
        public static final int selectTime = 0x7f090016;
        public static final int thumbnail = 0x7f09000d;
        public static final int title = 0x7f090003;
        /** Title container */
        public static final int title_container = 0x7f090000;
        public static final int title_logo = 0x7f090001;
        /** Top action bar */
        public static final int top_control_bar = 0x7f09000a;
        public static final int tracks = 0x7f09002a;
    }
    public static final class layout {
        /** A vertical layout for a quickAction Item placed into a linear layout with a vertical orientation. */
        public static final int action_item = 0x7f030000;
        /** Custom title bar that combines a color strip and the standard title bar in 
 a vertical linear layout */
        public static final int colorstrip = 0x7f030001;
        public static final int datetime_layout = 0x7f030002;
        public static final int main = 0x7f030003;
        public static final int manage_data = 0x7f030004;
        public static final int note_items_layout = 0x7f030005;
        public static final int note_items_row_item = 0x7f030006;
        public static final int notes_layout = 0x7f030007;
        public static final int notes_row_item = 0x7f030008;
        /** The LinearLayout is a custom control comprising a horizontal ScrollView holding an internal 
 vertical LinearLayout which hold the child views. 
 Custom drawables are used to represent the background  and arrow popups. */
        public static final int quickaction = 0x7f030009;
    }
    public static final class plurals {
        public static final int lastupdate_days = 0x7f0b0002;
        public static final int lastupdate_hours = 0x7f0b0003;
        public static final int lastupdate_minutes = 0x7f0b0004;
        public static final int lastupdate_months = 0x7f0b0001;
        public static final int lastupdate_seconds = 0x7f0b0005;
        public static final int lastupdate_years = 0x7f0b0000;
    }
    public static final class raw {
        /** JSON encoded ad mapping data. */
        public static final int j5_ad_data = 0x7f050000;
        public static final int j5_ad_data_amazon = 0x7f050001;
        public static final int j5_ad_data_blackberry = 0x7f050002;
        public static final int j5_ad_data_google = 0x7f050003;
    }
    public static final class string {
        /** Hint text shown in the box to enter new note item text */
        public static final int add_note_hint = 0x7f06000d;
        /** Hint text shown in the box to enter new child note item text */
        public static final int add_note_item_hint = 0x7f06000f;
        /** Name of the application */
        public static final int app_name = 0x7f060001;
        /** Help button label at the top of the screen */
        public static final int btn_title_help = 0x7f060014;
        public static final int cancel = 0x7f060005;
        public static final int check = 0x7f06003b;
        public static final int check_all = 0x7f06001b;
        public static final int check_all_message = 0x7f060023;
        public static final int check_all_title = 0x7f060022;
        public static final int completed_label = 0x7f060042;
        public static final int delete = 0x7f060008;
        public static final int delete_all = 0x7f060019;
        public static final int delete_all_message = 0x7f060021;
        public static final int delete_all_title = 0x7f060020;
        public static final int delete_completed = 0x7f06001a;
        public static final int delete_completed_message = 0x7f06001f;
        public static final int delete_completed_title = 0x7f06001e;
        public static final int delete_note_item_message = 0x7f060011;
        public static final int delete_note_item_title = 0x7f060010;
        public static final int delete_note_message = 0x7f060038;
        public static final int delete_note_title = 0x7f060037;
        /** Description (Accessibility) for Add Button */
        public static final int description_add = 0x7f060002;
        /** Description (Accessibility) for help Button */
        public static final int description_help = 0x7f060015;
        /** Description (Accessibility) for J5 logo */
        public static final int description_logo = 0x7f06000b;
        /** Description (Accessibility) for search Button */
        public static final int description_search = 0x7f060003;
        public static final int down = 0x7f06003e;
        /** List option to edit contents */
        public static final int edit = 0x7f060006;
        /** Message shown when JList is empty */
        public static final int empty_note_item_list = 0x7f06000e;
        /** Message shown when JList is empty */
        public static final int empty_note_list = 0x7f06000c;
        public static final int error_backupfile_not_exist = 0x7f060035;
        public static final int error_backupfile_not_readable = 0x7f060036;
        public static final int export_confirm_message = 0x7f06002a;
        /** Do an export on the database */
        public static final int export_db = 0x7f060028;
        public static final int export_failed = 0x7f060031;
        /** User Messages when exporting the database */
        public static final int export_message = 0x7f06002c;
        /** User Messages when exporting the database */
        public static final int export_no_external_storage = 0x7f06002e;
        /** User Messages when exporting the database */
        public static final int export_success = 0x7f060030;
        /** Hello World string used for test rig */
        public static final int hello = 0x7f060000;
        public static final int import_confirm_message = 0x7f06002b;
        /** Do an import for the database */
        public static final int import_db = 0x7f060029;
        public static final int import_failed = 0x7f060033;
        /** User Messages when importing the database */
        public static final int import_message = 0x7f06002d;
        /** User Messages when importing the database */
        public static final int import_no_external_storage = 0x7f06002f;
        /** User Messages when importing the database */
        public static final int import_success = 0x7f060032;
        public static final int import_text = 0x7f060040;
        public static final int lastupdated = 0x7f060041;
        /** Manage button label at the top of the screen */
        public static final int manage_data = 0x7f060034;
        public static final int ok = 0x7f060004;
        /** List item title for Open button */
        public static final int open = 0x7f060007;
        /** Rate the application URL */
        public static final int rate_link = 0x7f060043;
        /** List option to set a reminder */
        public static final int remind = 0x7f06000a;
        public static final int reminder = 0x7f06001d;
        /** List item title for Remove button */
        public static final int remove = 0x7f060018;
        /** List option to rename */
        public static final int rename = 0x7f060009;
        /** Message shown when renaming a note item */
        public static final int rename_note_item_message = 0x7f060013;
        /** Title for rename note item */
        public static final int rename_note_item_title = 0x7f060012;
        public static final int rename_note_message = 0x7f06003a;
        public static final int rename_note_title = 0x7f060039;
        /** List item title for Reset button */
        public static final int reset = 0x7f060017;
        public static final int select_send_client = 0x7f060026;
        public static final int send = 0x7f06003f;
        public static final int send_client_does_not_exist = 0x7f060027;
        /** List item title for Set button */
        public static final int set = 0x7f060016;
        public static final int uncheck = 0x7f06003c;
        public static final int uncheck_all = 0x7f06001c;
        public static final int uncheck_all_message = 0x7f060025;
        public static final int uncheck_all_title = 0x7f060024;
        public static final int up = 0x7f06003d;
    }
    public static final class style {
        public static final int Animations = 0x7f0a0004;
        public static final int Animations_GrowFromBottom = 0x7f0a0005;
        public static final int Animations_GrowFromTop = 0x7f0a0006;
        public static final int Animations_PopDownMenu = 0x7f0a0007;
        public static final int Animations_PopDownMenu_Center = 0x7f0a000a;
        public static final int Animations_PopDownMenu_Left = 0x7f0a0008;
        public static final int Animations_PopDownMenu_Right = 0x7f0a0009;
        public static final int Animations_PopUpMenu = 0x7f0a000b;
        public static final int Animations_PopUpMenu_Center = 0x7f0a000e;
        public static final int Animations_PopUpMenu_Left = 0x7f0a000c;
        public static final int Animations_PopUpMenu_Right = 0x7f0a000d;
        public static final int Theme_j5_no_caption = 0x7f0a0000;
        public static final int TitleBar = 0x7f0a0001;
        public static final int TitleBarAction = 0x7f0a0003;
        public static final int TitleBarSeparator = 0x7f0a0002;
    }
    public static final class styleable {
        /** 
         Attributes to declare in an `AMAZONAdSpace` control 
 You can set one or more of these in the control to specify the size of the ad displayed, or how the control resizes as a result of orientation changes.
        */
        public static final int Amazon_adSize = 0;
        /** 
 Declare the AdSpace control to contain one or more attributes.
 Use `adSize` to specify the ad type the control displays.  For a list of possible values&mdash;or ad types&mdash;look under `AMAZONAdSize`. For example, `adSize="BANNER"` specifies an ad that displays text with an icon.
 */
        public static final int[] Amazon = { 0x7f010000 };
    }
}

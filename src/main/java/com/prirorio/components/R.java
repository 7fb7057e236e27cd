package com.prirorio.components;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher=0x7f02001e;
        public static int flxs_clearfilter=0x7f020000;
        public static int flxs_collapseall=0x7f020001;
        public static int flxs_collapseone=0x7f020002;
        public static int flxs_dropdown=0x7f020003;
        public static int flxs_expandall=0x7f020004;
        public static int flxs_expandone=0x7f020005;
        public static int flxs_export=0x7f020006;
        public static int flxs_filter=0x7f020007;
        public static int flxs_filtershowhide=0x7f020008;
        public static int flxs_firstpage=0x7f020009;
        public static int flxs_footershowhide=0x7f02000a;
        public static int flxs_grey_checked_checkbox=0x7f02000b;
        public static int flxs_grey_partially_selected_checkbox=0x7f02000c;
        public static int flxs_grey_unchecked_checkbox=0x7f02000d;
        public static int flxs_headerbackground=0x7f02000e;
        public static int flxs_lastpage=0x7f02000f;
        public static int flxs_nextpage=0x7f020010;
        public static int flxs_opensettings=0x7f020011;
        public static int flxs_pagerbackground=0x7f020012;
        public static int flxs_pdf=0x7f020013;
        public static int flxs_prevpage=0x7f020014;
        public static int flxs_print=0x7f020015;
        public static int flxs_radio_button_selected=0x7f020016;
        public static int flxs_radio_button_unselected=0x7f020017;
        public static int flxs_savesettings=0x7f020018;
        public static int flxs_settings=0x7f020019;
        public static int flxs_sort=0x7f02001a;
        public static int flxs_sortarrow=0x7f02001b;
        public static int flxs_sortarrowdesc=0x7f02001c;
        public static int flxs_word=0x7f02001d;
    }
    public static final class id {
        public static int action_settings=0x7f090044;
        public static int flxs_date_picker_cancelbutton=0x7f090005;
        public static int flxs_date_picker_end_date_label=0x7f090002;
        public static int flxs_date_picker_end_date_picker=0x7f090003;
        public static int flxs_date_picker_okButton=0x7f090004;
        public static int flxs_date_picker_start_date_label=0x7f090000;
        public static int flxs_date_picker_start_date_picker=0x7f090001;
        public static int flxs_exportpopup_allpages_rb=0x7f090009;
        public static int flxs_exportpopup_cancel_btn=0x7f090013;
        public static int flxs_exportpopup_combobox=0x7f090010;
        public static int flxs_exportpopup_currentpage_rb=0x7f090008;
        public static int flxs_exportpopup_email_btn=0x7f090012;
        public static int flxs_exportpopup_endpage_et=0x7f09000d;
        public static int flxs_exportpopup_exportformat_tv=0x7f09000f;
        public static int flxs_exportpopup_ok_btn=0x7f090011;
        public static int flxs_exportpopup_radiogroup=0x7f090007;
        public static int flxs_exportpopup_selectedrecords_rb=0x7f09000e;
        public static int flxs_exportpopup_specifypages_rb=0x7f09000a;
        public static int flxs_exportpopup_startpage_et=0x7f09000b;
        public static int flxs_exportpopup_to_tv=0x7f09000c;
        public static int flxs_savesettings_cancel_btn=0x7f090020;
        public static int flxs_savesettings_clearsavedpreference_btn=0x7f09001e;
        public static int flxs_savesettings_filtercriteria_cb=0x7f090016;
        public static int flxs_savesettings_filterfootervisibility_cb=0x7f09001b;
        public static int flxs_savesettings_orderofcolumns_cb=0x7f090015;
        public static int flxs_savesettings_printsettings_cb=0x7f09001d;
        public static int flxs_savesettings_recordsperpage_cb=0x7f09001c;
        public static int flxs_savesettings_savepreferences_btn=0x7f09001f;
        public static int flxs_savesettings_scrollpositions_cb=0x7f09001a;
        public static int flxs_savesettings_sortsettings_cb=0x7f090018;
        public static int flxs_savesettings_titletextView=0x7f090014;
        public static int flxs_savesettings_visibilityofcolumns_cb=0x7f090017;
        public static int flxs_savesettings_widthofcolumns_cb=0x7f090019;
        public static int flxs_scrollView1=0x7f090006;
        public static int columnsettingsflexDataGrid=0x7f090023;
        public static int settings_multispinner=0x7f090022;
        public static int settings_titletextView=0x7f090021;
        public static int settings_down_btn=0x7f090025;
        public static int settings_up_btn=0x7f090024;
        public static int settings_recordsperpage_tv=0x7f090026;
        public static int settings_recordsperpage_edittext=0x7f090027;
        public static int settings_showfilter_cb=0x7f090028;
        public static int settings_showfooters_cb=0x7f090029;
        public static int settings_apply_btn=0x7f09002a;
        public static int settings_cancel_btn=0x7f09002b;
        public static int sortdialog_titletextview=0x7f09002c;
        public static int sortdialog_textview1=0x7f09002d;
        public static int sortdialog_combobox1=0x7f09002e;
        public static int sortdialog_radiogroup1=0x7f09002f;
        public static int sortdialog_ascending_rb1=0x7f090030;
        public static int sortdialog_descending_rb1=0x7f090031;
        public static int sortdialog_textview2=0x7f090032;
        public static int sortdialog_combobox2=0x7f090033;
        public static int sortdialog_radiogroup2=0x7f090034;
        public static int sortdialog_ascending_rb2=0x7f090035;
        public static int sortdialog_descending_rb2=0x7f090036;
        public static int sortdialog_textview3=0x7f090037;
        public static int sortdialog_combobox3=0x7f090038;
        public static int sortdialog_radiogroup3=0x7f090039;
        public static int sortdialog_ascending_rb3=0x7f09003a;
        public static int sortdialog_descending_rb3=0x7f09003b;
        public static int sortdialog_textview4=0x7f09003c;
        public static int sortdialog_combobox4=0x7f09003d;
        public static int sortdialog_radiogroup4=0x7f09003e;
        public static int sortdialog_ascending_rb4=0x7f09003f;
        public static int sortdialog_descending_rb4=0x7f090040;
        public static int sortdialog_clearall_btn=0x7f090041;
        public static int sortdialog_apply_btn=0x7f090042;
        public static int sortdialog_cancel_btn=0x7f090043;
    }
    public static final class layout {
        public static int flxs_date_picker_dialog=0x7f030000;
        public static int flxs_export_dialog=0x7f030001;
        public static int flxs_save_settings_dialog=0x7f030002;
        public static int flxs_settings_dialog=0x7f030003;
        public static int flxs_sort_dialog=0x7f030004;
 
    }
    public static final class menu {
        public static int flxs_date_picker=0x7f080000;
 
        public static int flxs_main=0x7f080001;
    }
    public static final class raw {
        public static int flxs_column_settings_grid=0x7f040000;
        public static int flxs_default_styles=0x7f040001;
    }
    public static final class string {
        public static int app_name=0x7f060000;
        public static int title_activity_date_picker=0x7f060003;
        public static int sortpopup_title=0x7f060004;
        public static int sortpopup_sortby=0x7f060005;
        public static int sortpopup_clearall=0x7f060006;
        public static int sortpopup_apply=0x7f060007;
        public static int sortpopup_cancel=0x7f060008;
        public static int action_settings=0x7f060001;
        public static int hello_world=0x7f060002;
        
    }
    public static final class style {
        
		public static int AppTheme=0x7f070001;
		public static int AppBaseTheme=0x7f070000;
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f050000;
        public static int activity_vertical_margin=0x7f050001;
    }
     
}

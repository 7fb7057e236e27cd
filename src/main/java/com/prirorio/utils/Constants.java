package com.prirorio.utils;

import android.content.Context;

import com.prirorio.screens.DatePickerActivity;
import com.prirorio.screens.ExportActivity;
import com.prirorio.screens.SaveSettingsActivity;
import com.prirorio.screens.SettingsActivity;
import com.prirorio.screens.SortActivity;

/**
 * Shared settings for the grid: event names, option values, popup activity classes, resource ids
 * and user-facing text. The ints that hold resource ids are filled in only by initialize; the
 * strings and classes work without it.
 */
public class Constants {

	/**
	 * Constant for the change event that is dispatched when all selections are set true or false.
	 */
	public static final String SELECT_ALL_CHANGED = "selectAllChanged";
	
	/**
	 *  Value that places the filter row above the header. 
	 */
	public static final String FILTER_ABOVE_HEADER ="aboveHeader" ;
	
	/**
	 *  Value that places the filter row below the header. 
	 */
	public static final String FILTER_BELOW_HEADER ="belowHeader" ;
	
	
	/**
	 *  Constant for the change event that is dispatched when the selected keys change. 
	 */
	public static final String SELECTED_KEYS_CHANGED = "selectedKeysChanged";
	
	/**
	* Value used for clickBehavior property. When set, popup is shown upon mouse over. 
	*/
	public static final String CLICK_BEHAVIOR_HOVER_POPUP = "hoverPopup";
	/**
	* Value used for clickBehavior property. When set, popup is shown upon mouse click. 
	*/
	
	public static final String CLICK_BEHAVIOR_CLICK_POPUP = "clickPopup";
	
	/**
	 * Value used for clickBehavior property. When set, popup is shown upon mouse click and mouse over. 
	 */
	public static final String CLICK_BEHAVIOR_BOTH = "clickAndHoverPopup";
	
	/**
	 * Value used for clickBehavior property. When set, no popup is shown. 
	 */
	public static final String CLICK_BEHAVIOR_NONE = "none";
	
	/**
	* Value that indicates that order of columns is to be retained in persisted settings object. 
	*/
	public static final String PERSIST_COLUMN_ORDER = "columnOrder";


	
	
	/**
	* Value that indicates that lock settings are to be retained/persisted in persisted settings object. 
	*/
	public static final String PERSIST_COLUMN_LOCKMODES = "columnLockModes";
	/**
	* Value that indicates that visibility settings of columns are to be retained in persisted settings object. 
	*/
	public static final String PERSIST_COLUMN_VISIBILITY = "columnVisiblity";
	/**
	* Value that indicates that column widths are to be retained in persisted settings object. 
	*/
	public static final String PERSIST_COLUMN_WIDTH = "columnWidth";
	/**
	* Value that indicates that the filter criteria is to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_FILTER = "filter";
	/**
	* Value that indicates that sort settings are to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_SORT = "sort";
	/**
	* Value that indicates that vertical(scrolltop) position has to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_VERTICAL_SCROLL = "verticalScroll";
	/**
	* Value that indicates that horizontal(scrollleft) position has to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_HORIZONTAL_SCROLL = "horizontalScroll";
	/**
	* Value that indicates that footer/filter visibility has to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_FOOTER_FILTER_VISIBILITY = "footerFilterVisiblity";
	/**
	* Value that indicates that number of records per page has to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_PAGE_SIZE = "pageSize";
	/**
	* Value that indicates that print settings have to be retained in the persisted settings object. 
	*/
	public static final String PERSIST_PRINT_SETTINGS = "printSettings";
	
	
	/**
	 * Drag format for row selector in the grid
	 */
	public static final CharSequence	DRAG_FORMAT_ROW=	"ROW_DRAG"  ;
	
	/**
	 * Drag format for column resizing in the grid
	 */
	public static final CharSequence	DRAG_FORMAT_COL_RESIZE=	"DRAG_FORMAT_COL_RESIZE"  ;
	
	/* Scrollpolicy can be set to the following values */


	/* Horizontal will show horizontal scrollbar only*/
	public static final String HORIZONTAL = "HORIZONTAL";
	
	/* Vertical will show vertical scrollbar only*/
	public static final String VERTICAL = "VERTICAL";
	
	/* Off will never show a scrollbar*/
	public static final String SCROLL_POLICY_OFF = "off";
	
		
	/**
	 * Labels and messages are public and not final, so the host application can reassign them, for
	 * example to translate them. A new value is seen only by text read after the assignment. Text
	 * that is already on screen does not change.
	 */
	public static String EDIT_SAVE_BUTTON_TEXT="Save";
	public static String EDIT_CANCEL_BUTTON_TEXT="Cancel";

	/**
	 * This prompt is a yes or no question, and the EMAIL_* values below supply the message if the
	 * user accepts.
	 */
	public static String CANNOT_LAUNCH_ACTIVITY = "File was created, but no Application capable of launching the file was found. Would you like to email the file instead?";
	/**
	 * The sender address used when a generated file is emailed.
	 */
	public static String EMAIL_FROM = "info@vendor.example";
	public static String EMAIL_SUBJECT = "File generated from Android Application";
	public static String EMAIL_BODY= "Please see attached, file generated from Android Application";
	public static String EMAIL_INTENT_TITLE = "Send Email";
	
	/**
	 * Class used to launch the settings popup.
	 */
	public static Class<?> SETTINGS_POPUP_ACTIVITY = SettingsActivity.class;
	/**
	 * Resource ids assigned by initialize. Each one is 0 until that method has run.
	 */
	public static int SETTINGS_POPUP_LAYOUT;
	/**
	 * Like SETTINGS_POPUP_ACTIVITY, this field is not final. Assign a different activity class
	 * here before a popup is opened to replace the default screen. Set the matching layout id as
	 * well if the replacement needs one.
	 */
	public static Class<?> SAVE_SETTINGS_POPUP_ACTIVITY= SaveSettingsActivity.class;
	public static int SAVE_SETTINGS_POPUP_LAYOUT;
	/**
	 * Class used to launch the export popup.
	 */
	public static Class<?> EXPORT_POPUP_ACTIVITY = ExportActivity.class;
	public static int EXPORT_POPUP_LAYOUT;
	/**
	 * Class used to launch the print popup.
	 */

	public static Class<?> PRINT_POPUP = null;
	public static int PRINT_POPUP_LAYOUT;
	/**
	 * Class used to open the multi column sort popup.
	 */
	public static Class<?> SORT_POPUP_ACTIVITY= SortActivity.class;
	public static int SORT_POPUP_LAYOUT;
	
	
	/**
	 * Title text for confirmation dialogs.
	 */
	public static String CONFIRM="Confirm";
	public static String EXP_ACTIVITY_TITLE= "Export Data";
	public static String SAVESETTINGS_ACTIVITY_TITLE = "Save Settings";
	public static String SETTINGS_ACTIVITY_TITLE="Settings";
	/**
	 * This is a platform resource id that is fixed when the code is compiled. It is usable without
	 * initialize, unlike the other int ids.
	 */
	public static int SPINNER_DROPDOWN_ITEM_LAYOUT = android.R.layout.simple_spinner_dropdown_item;
	/**
	 * Holds the id of the "flxs_default_styles" raw resource once initialize has run. Keep the
	 * name as written, because other code refers to it by this name.
	 */
	public static int defalutStyles;
	public static int SETTINGS_POPUP_GRID_XML;
	
	/**
	 * Button labels for the multi-select combo box (MSCB prefix).
	 */
	public static String MSCB_BTN_SELECT_ALL_LABEL = "Select All";
	public static String MSCB_BTN_CLEAR_ALL_LABEL = "Clear All";
	public static String MSCB_BTN_OK_ALL_LABEL = "OK";
	public static String MSCB_BTN_CANCEL_LABEL = "Cancel";
	
	/**
	 * Text for the multi column sort popup (MCS prefix).
	 */
	public static String MCS_LBL_TITLE_TEXT = "Multi Column Sort";
	public static String MCS_LBL_HEADER_TEXT = "Please specify the sort order and direction of the columns you wish to sort by:";
	public static String MCS_LBL_SORT_BY_TEXT = "Sort By:";
	public static String MCS_RBN_ASCENDING_LABEL = "Ascending";
	public static String MCS_RBN_DESCENDING_LABEL = "Descending";
	public static String MCS_BTN_CLEAR_ALL_LABEL = "Clear All";
	public static String MCS_BTN_APPLY_LABEL = "Apply";
	public static String MCS_BTN_CANCEL_LABEL = "Cancel";
	
	
	
	
	
	/**
	 * Tooltips for the pager toolbar buttons (PGR prefix).
	 */
	public static String PGR_BTN_WORD_TOOLTIP ="Export to Word";
	
    public static String PGR_BTN_EXCEL_TOOLTIP ="Export to Excel";
    
    public static String PGR_BTN_PDF_TOOLTIP ="Print to PDF";
    
    public static String PGR_BTN_PRINT_TOOLTIP ="Print";
    
    public static String PGR_BTN_CLEAR_FILTER_TOOLTIP ="Clear Filter";
    
    public static String PGR_BTN_RUN_FILTER_TOOLTIP ="Run Filter";
    
    public static String PGR_BTN_FILTER_TOOLTIP ="Show/Hide Filter";
    
    public static String PGR_BTN_FOOTER_TOOLTIP ="Show/Hide Footer";
    
    public static String PGR_BTN_SAVE_PREFS_TOOLTIP ="Save Preferences";
    
    public static String PGR_BTN_OPEN_PREFS_TOOLTIP ="Open Preferences";
    
    public static String PGR_BTN_PREFERENCES_TOOLTIP ="Preferences";
    
    public static String PGR_BTN_COLLAPSE_ALL_TOOLTIP ="Collapse All";
    
    public static String PGR_BTN_EXP_ALL_TOOLTIP ="Expand All";
    
    public static String PGR_BTN_EXP_ONE_UP_TOOLTIP ="Expand One Level Up";
    
    public static String PGR_BTN_EXP_ONE_DOWN_TOOLTIP ="Expand One Level Down";
    
    public static String PGR_BTN_MCS_TOOLTIP ="Multiple Column Sort";
    
    public static String PGR_BTN_FIRST_PAGE_TOOLTIP = "First Page";
    
    public static String PGR_BTN_PREV_PAGE_TOOLTIP = "Previous Page";
    public static String PGR_BTN_NEXT_PAGE_TOOLTIP ="Next Page";
    public static String PGR_BTN_LAST_PAGE_TOOLTIP ="Last Page";
	
	/**
	 * Word fragments used to build the pager's page and item captions.
	 */
	public static String PGR_LBL_GOTO_PAGE_TEXT="Go to Page:";
	public static String PGR_ITEMS="Items";
	public static String PGR_TO="to";
	public static String PGR_OF="of";
	public static String PGR_PAGE="Page";
	public static String SELECTED_RECORDS= "Selected Records";
	public static String NONE_SELECTED = "None Selected";
	/**
	 * Text for the export options popup (EXP prefix).
	 */
	public static String EXP_LBL_TITLE_TEXT="Export Options";
	public static String EXP_RBN_CURRENT_PAGE_LABEL="Current Page";
	public static String EXP_RBN_ALL_PAGES_LABEL="All Pages";
	public static String EXP_RBN_SELECT_PGS_LABEL="Specify Pages";
	public static String EXP_RBN_SELECT_RECORD_LABEL="Seleted Records";
	public static String EXP_LBL_EXPORT_FORMAT_TEXT="Export Format:";
	public static String EXP_LBL_COLS_TO_EXPORT_TEXT="Columns To Export:";
	public static String EXP_LBL_TO_TEXT="to";
	public static String EXP_BTN_EXPORT_LABEL="Export";
	public static String EXP_BTN_EMAIL_LABEL="Email";
	public static String EXP_BTN_CANCEL_LABEL="Cancel";
	
	/**
	 * The trailing ": " is there because a detail message is appended to this text. Keep it if you
	 * change the wording.
	 */
	public static String EXP_UNABLE_TO_SAVE ="Unable to save file: "; 
    /**
     * Like the other strings, this can be reassigned if different text is needed.
     */
    public static String EXP_FP_10 ="You are using enableLocalFilePersistence with a version of Flash Player lower than 10. Either use enableLocalFilePersistence=off, or upgrade your Flash Player version.";
    
    /**
     * Drawable ids for the pager and toolbar buttons. Each is 0 until initialize resolves it by
     * name.
     */
    public static int iconFirstPage;

	public static int iconPrevPage;
	public static int iconNextPage;
	public static int iconLastPage;
	public static int iconMultiColumnSort;
	public static int iconExpandOne;
	public static int iconCollapseOne;
	
	public static int iconExpandAll;
	public static int iconCollapseAll;
	public static int iconSettings;
	public static int iconSaveSettings;
	public static int iconOpenSettings;
	public static int iconFooterShowHide;
	public static int iconFilterShowHide;
	public static int iconFilterRun;
	public static int iconFilterClear;
	public static int iconPrint;
	public static int iconPdf;
	public static int iconExportWord;
	public static int iconExportExcel;
	
	public static int iconSortAscending;
	public static int iconSortDescending;
    
	
	/**
	 * Text for the print options popup (PRT prefix).
	 */
	public static String PRT_LBL_TITLE_TEXT="Print Options";
	public static String PRT_LBL_PRT_OPTIONS_TEXT ="Print Options:";
	public static String PRT_RBN_CURRENT_PAGE_LABEL="Current Page";
	public static String PRT_RBN_ALL_PAGES_LABEL="All Pages";
	public static String PRT_RBN_SELECT_PGS_LABEL="Specify Pages";
	public static String PRT_CB_PRVW_PRINT_LABEL="Preview Before Print";
	public static String PRT_LBL_COLS_TO_PRINT_TEXT="Columns to Print:";
	public static String PRT_BTN_PRINT_LABEL="Print";
	public static String PRT_BTN_CANCEL_LABEL="Cancel";
	
	/**
	 * Text for the print preview screen (PPRV prefix).
	 */
	public static String PPRV_LBL_PG_SIZE_TEXT="Page Size:";
	public static String PPRV_LBL_LAYOUT_TEXT="Layout:";
	public static String PPRV_LBL_COLS_TEXT="Columns:";
	public static String PPRV_CB_PAGE_HDR_LABEL="Page Header";
	public static String PPRV_CB_PAGE_FTR_LABEL="Page Footer";
	public static String PPRV_CB_RPT_HDR_LABEL="Report Header";
	public static String PPRV_CB_RPT_FTR_LABEL="Report Footer";
	public static String PPRV_BTN_PRT_LABEL="Print";
	public static String PPRV_BTN_CANCEL_LABEL="Cancel";
	public static String PPRV_LBL_SETTINGS_1_TEXT="Note: Changing Page Size or Layout will only update the Preview, not the actual Print.";
	public static String PPRV_LBL_SETTINGS_2_TEXT="Please set the Page Size/Layout on Printer Settings via the Print Dialog Box that will be shown when you print.";
	public static String PPRV_BTN_PRT_1_LABEL="Print";
	public static String PPRV_BTN_CANCEL_1_LABEL="Cancel";
	public static String PPRV_LBL_TITLE_TEXT ="Print Preview";
	
	/**
	 * Column header menu entries. Each entry is paired with a _TOOLTIP value, so change both
	 * together.
	 */
	public static String COL_HEADER_SORT_ASCENDING="Sort Ascending";
	public static String COL_HEADER_SORT_ASCENDING_TOOLTIP ="Sort Ascending";
	
	public static String COL_HEADER_SORT_DESCENDING="Sort Descending";
	public static String COL_HEADER_SORT_DESCENDING_TOOLTIP ="Sort Descending";
	
	public static String COL_HEADER_ADD_TO_SORT="Add Column To Sort";
	public static String COL_HEADER_ADD_TO_SORT_TOOLTIP ="Add this column to the list of columns for multi column sort.";
	
	public static String COL_HEADER_REMOVE_FROM_SORT="Remove Column From Sort";
	public static String COL_HEADER_REMOVE_FROM_SORT_TOOLTIP ="Remove this column from the list of columns for multi column sort.";
	
	public static String COL_HEADER_SWAP_SORT_ORDER="Swap Column Sort Order";
	public static String COL_HEADER_SWAP_SORT_ORDER_TOOLTIP ="Change the sort direction of this column in the multi column sort.";
	
	public static String COL_HEADER_SORT_SETTINGS="Sort Settings";
	public static String COL_HEADER_SORT_SETTINGS_TOOLTIP ="Open the multi column sort settings popup.";
	
	public static String COL_HEADER_REMOVE_SORT="Clear All Sorts";
	public static String COL_HEADER_REMOVE_SORT_TOOLTIP ="Clear All Sorts.";
	
	
	public static String COL_HEADER_CLEAR_FILTER="Clear Column Filter";
	public static String COL_HEADER_CLEAR_FILTER_TOOLTIP ="Removes the filter for this column.";
	
	public static String COL_HEADER_HIDE_COLUMN="Hide Column";
	public static String COL_HEADER_HIDE_COLUMN_TOOLTIP ="Hide this column from view. You can bring it back by clicking on the settings button or by clicking on the Show/Hide columns menu.";
	
	public static String COL_HEADER_SHOW_HIDE_COLUMNS="Show/Hide Columns";
	public static String COL_HEADER_SHOW_HIDE_COLUMNS_TOOLTIP ="Open the Column Settings Popup.";
	
	public static String COL_HEADER_SIZE_COL_TO_FIT="Size Column To Fit";
	public static String COL_HEADER_SIZE_COL_TO_FIT_TOOLTIP ="Size this column so that the data within it fits without being clipped";
	
	
	public static String COL_HEADER_SIZE_ALL_COLS_TO_FIT="Size All Columns To Fit";
	public static String COL_HEADER_SIZE_ALL_COLS_TO_FIT_TOOLTIP ="Size all columns so that the data within them fits without being clipped";
	
	public static String  COL_HEADER_LEFT_LOCK_COLUMN="Left Lock Column";
	public static String  COL_HEADER_LEFT_LOCK_COLUMN_TOOLTIP ="Lock the column on the left so it does not scroll out of view";
	
	public static String  COL_HEADER_RIGHT_LOCK_COLUMN="Right Lock Column";
	public static String  COL_HEADER_RIGHT_LOCK_COLUMN_TOOLTIP ="Lock the column on the right so it does not scroll out of view";
	
	public static String  COL_HEADER_UNLOCK_COLUMN="Unlock Column";
	public static String  COL_HEADER_UNLOCK_COLUMN_TOOLTIP ="Unlock this column";	
	
	/**
	 * Labels for the save settings popup. Each checkbox corresponds to one of the PERSIST_* values
	 * above.
	 */
	public static String SAVESETTINGS_LBL_TEXT_TITLE ="The Preferences you specify below will be retained when this grid is loaded in the future:";
	public static String SAVESETTINGS_CBX_ORDER_OF_COLUMNS ="Order of Columns";
	public static String SAVESETTINGS_CBX_FILTER_CRITERIA ="Filter Criteria";
	public static String SAVESETTINGS_CBX_VISIBILITY_OF_COLUMNS ="Visibility of Columns";
	public static String SAVESETTINGS_CBX_SORT_SETTINGS ="Sort Settings";
	public static String SAVESETTINGS_CBX_WIDTHS_OF_COLUMNS ="Widths of Columns";
	public static String SAVESETTINGS_CBX_SCROLL_POSITIONS ="Scroll Positions";
	public static String SAVESETTINGS_CBX_FILTER_AND_FOOTERVISIBILITY ="Filter & Footer Visibility";
	public static String SAVESETTINGS_CBX_RECORDS_PER_PAGE ="Records Per Page";
	public static String SAVESETTINGS_CBX_PRINT_SETTINGS ="Print Settings";
	public static String SAVESETTINGS_BTN_CLEAR_SAVED_PREFERENCES="Clear Saved Preferences";
	public static String SAVESETTINGS_BTN_SAVE_PREFERENCES ="Save Preferences";
	public static String SAVESETTINGS_BTN_CANCEL ="Cancel";
	
	/**
	 * Labels for the column settings popup.
	 */
	public static String SETTINGS_LBL_TEXT_TITLE="Columns To Show";
	public static String SETTINGS_CBX_SHOW_FOOTERS="Show Footers";
	public static String SETTINGS_CBX_SHOW_FILTER ="Show Filters";
	public static String SETTINGS_LBL_RECORDS_PER_PAGE="Records Per Page : ";
	public static String SETTINGS_BTN_APPLY="Apply";
	public static String SETTINGS_BTN_CANCEL="Cancel";
	public static String SETTINGS_BTN_MOVE_UP="Move Up";
	public static String SETTINGS_BTN_MOVE_DOWN="Move Down";
	/**
	 * A carriage return followed by a line feed ("\r\n"), not the platform line separator. The
	 * output is the same on every device.
	 */
	public static String NEW_LINE="\r\n";
	
	
	
	/**
	 * Set once the resource ids have been resolved by initialize.
	 */
	public static boolean initialized = false;
	/**
	 * Text for the date range picker.
	 */
	public static String DATE_PICKER_TITLE = "Choose Start And End Date";
	public static String DATE_PICKER_OK= "OK";
	/**
	 * The pattern uses SimpleDateFormat letters: MMM is the abbreviated month name, dd is a
	 * two-digit day and yyyy is a four-digit year. The month text depends on the formatter's
	 * locale.
	 */
	public static String DATE_FORMAT = "MMM-dd-yyyy";
	public static String DATE_PICKER_CANCEL="Cancel";
	public static int DATE_PICKER_LAYOUT;
	/**
	 * The activity that is launched for start and end date selection. It is paired with
	 * DATE_PICKER_LAYOUT, which initialize resolves.
	 */
	public static Class<?> DATE_PICKER_ACTIVITY = DatePickerActivity.class;
	/**
	 * Keep the spelling of these names, because other code refers to them as written. Only the
	 * values are shown to users.
	 */
	public static String DATE_PICKER_CHOOSE_END_DATE = "Chose End Date";
	public static String DATE_PICKER_CHOOSE_START_DATE = "Chose Start Date";
	
	/**
	 * Looks up every resource id by name in packageName, so the grid can find resources that live
	 * in the host application. Call it before building any grid UI. Until then every int id field
	 * below keeps Java's default of 0, and 0 is never a valid resource id. Calling it again just
	 * reassigns the same fields, so a second call is harmless. It does not touch the strings or
	 * the activity classes.
	 */
	public static void initialize(Context ctx, String packageName ){
		// This is a raw resource, not a drawable or a layout, so it is looked up under the "raw"
		// type. The same holds for the column settings grid definition on the next line.
		defalutStyles= UIUtils.getResId("raw", "flxs_default_styles", ctx, packageName);
		
		SETTINGS_POPUP_GRID_XML= UIUtils.getResId("raw", "flxs_column_settings_grid", ctx, packageName);
		iconPrevPage= UIUtils.getResId("drawable", "flxs_prevpage", ctx, packageName);
		iconNextPage = UIUtils.getResId("drawable", "flxs_nextpage", ctx, packageName);
		iconFirstPage = UIUtils.getResId("drawable", "flxs_firstpage", ctx, packageName);
		iconLastPage = UIUtils.getResId("drawable", "flxs_lastpage", ctx, packageName);
		
		iconMultiColumnSort= UIUtils.getResId("drawable", "flxs_sort", ctx, packageName);
		iconExpandOne    = UIUtils.getResId("drawable", "flxs_expandone", ctx, packageName);
		iconCollapseOne= UIUtils.getResId("drawable", "flxs_collapseone", ctx, packageName);
		iconExpandAll= UIUtils.getResId("drawable", "flxs_expandall", ctx, packageName);
		iconCollapseAll= UIUtils.getResId("drawable", "flxs_collapseall", ctx, packageName);
		iconSettings    = UIUtils.getResId("drawable", "flxs_settings", ctx, packageName);
		iconSaveSettings= UIUtils.getResId("drawable", "flxs_savesettings", ctx, packageName);
		iconOpenSettings= UIUtils.getResId("drawable", "flxs_opensettings", ctx, packageName);
		iconFooterShowHide = UIUtils.getResId("drawable", "flxs_footershowhide", ctx, packageName);
		iconFilterShowHide= UIUtils.getResId("drawable", "flxs_filtershowhide", ctx, packageName);
		iconFilterRun= UIUtils.getResId("drawable", "flxs_filter", ctx, packageName);
		iconFilterClear= UIUtils.getResId("drawable", "flxs_clearfilter", ctx, packageName);
		 
		iconPrint= UIUtils.getResId("drawable", "flxs_print", ctx, packageName);
		iconPdf= UIUtils.getResId("drawable", "flxs_pdf", ctx, packageName);
		
		iconExportWord = UIUtils.getResId("drawable", "flxs_word", ctx, packageName);
    
		iconExportExcel= UIUtils.getResId("drawable", "flxs_export", ctx, packageName);
		
		iconSortAscending  = UIUtils.getResId("drawable", "flxs_sortarrow", ctx, packageName);
		iconSortDescending = UIUtils.getResId("drawable", "flxs_sortarrowdesc", ctx, packageName);
		
		
		// Layout ids for the popup activities. PRINT_POPUP_LAYOUT is not assigned here and stays
		// 0.
		SETTINGS_POPUP_LAYOUT= UIUtils.getResId("layout", "flxs_settings_dialog", ctx, packageName);
		SAVE_SETTINGS_POPUP_LAYOUT= UIUtils.getResId("layout", "flxs_save_settings_dialog", ctx, packageName);
		EXPORT_POPUP_LAYOUT= UIUtils.getResId("layout", "flxs_export_dialog", ctx, packageName);
		SORT_POPUP_LAYOUT= UIUtils.getResId("layout", "flxs_sort_dialog", ctx, packageName);
		DATE_PICKER_LAYOUT= UIUtils.getResId("layout", "flxs_date_picker_dialog", ctx, packageName);	
		// This flag is set last, so it becomes true only after every lookup above has run. If a
		// lookup throws partway through, the flag stays false and the fields assigned so far keep
		// their new values.
		Constants.initialized = true;
	}
	
	
}

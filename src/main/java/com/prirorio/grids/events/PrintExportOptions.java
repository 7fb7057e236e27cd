/*
 * Holds the choices for one print or export run: which pages or records, the page range, the popup
 * parent, the column and warning prompts, hidden-column handling and the save prompt text.
 */
package com.prirorio.grids.events;

import android.view.View;

public class PrintExportOptions  {
	public static final String PRINT_EXPORT_CURRENT_PAGE="Current Page";
	public static final String PRINT_EXPORT_ALL_PAGES= "All Pages";
	public static final String PRINT_EXPORT_SELECTED_PAGES  = "Selected Pages";
	public static final String PRINT_EXPORT_SELECTED_RECORDS = "Selected Records";
	public String printExportOption    = PRINT_EXPORT_CURRENT_PAGE;
	/**
	 * Both ends of the range start at -1 until a range is set.
	 */
	public float  pageFrom    = -1;
	public float pageTo	=-1;
	public View popupParent	;
	public boolean showColumnPicker	= true;
	public boolean showWarningMessage = true;
	public boolean hideHiddenColumns	= false;
	public boolean excludeHiddenColumns  = false;
	public String saveFileMessage   = "File generated. Download?";
		
}

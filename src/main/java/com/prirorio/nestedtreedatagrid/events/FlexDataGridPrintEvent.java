/*
 * Defines an event raised around printing, carrying the source grid and a print grid typed as
 * Object; the short constructor leaves both null.
 */
package com.prirorio.nestedtreedatagrid.events;

import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

public class FlexDataGridPrintEvent extends Event {
	public static final String  BEFORE_PRINT = "beforePrint";
	public static final String  BEFORE_PRINT_PROVIDER_SET = "beforePrintProviderSet";
	/**
	 * The value is printComplete rather than afterPrint, so code matching by string must use
	 * printComplete.
	 */
	public static final String  AFTER_PRINT = "printComplete";
	public FlexDataGrid grid;
	public Object printGrid;

	public FlexDataGridPrintEvent(String type, Boolean bubbles,Boolean cancelable) {
		super(type, bubbles, cancelable);
	}	

	public FlexDataGridPrintEvent(String type, FlexDataGrid grid,  Object printGrid,  Boolean bubbles,Boolean cancelable) {
		super(type, bubbles, cancelable);
		this.grid=grid;
		this.printGrid=printGrid;
	}
}

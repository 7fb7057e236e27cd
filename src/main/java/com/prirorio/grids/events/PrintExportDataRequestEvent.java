/*
 * A filter event that asks for data to print or export, or says that data arrived, with the filter
 * carried as a PrintExportFilter.
 */
package com.prirorio.grids.events;

import com.prirorio.controls.core.Event;
import com.prirorio.grids.filters.PrintExportFilter;

public class PrintExportDataRequestEvent extends FilterPageSortChangeEvent {
	public static final String PRINT_EXPORT_DATA_REQUEST="printExportDataRequest";
	public static final String PRINT_EXPORT_DATA_RECD="printExportDataReceived";

	public PrintExportDataRequestEvent(String type,PrintExportFilter filter,Boolean bubbles, Boolean cancelable ){		
		super(type,filter,bubbles,cancelable);
	}	
	
 	@Override	
	public Event clone(){
		// The cast holds while the public filter field still holds a PrintExportFilter.
		return new PrintExportDataRequestEvent(type,(PrintExportFilter)filter,bubbles,cancelable);
	}	
}

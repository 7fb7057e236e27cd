package com.prirorio.grids.filters;

import com.prirorio.grids.events.PrintExportOptions;

/**
 * A Filter that also carries the print and export options.
 *
 */
public class PrintExportFilter extends Filter {

	/**
	 * Print and export settings that travel with this filter.
	 */
	public PrintExportOptions printExportOptions;

}

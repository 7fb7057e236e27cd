/*
 * Writes the grid as tab-separated lines ending in CRLF: a line of column titles, one line per
 * record, and a line of calculated footer values when includeFooters is set. Each writer loops
 * over the exportable columns that isIncludedInExport keeps, so all lines follow the same column
 * order.
 */
package com.prirorio.export.exporters;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

public class TxtExporter extends Exporter {

	@Override
	public String writeHeader(FlexDataGrid grid) {
		String retVal = "";
		retVal+=writeColumnHeaders(grid)+"\r\n";
		return retVal;
	}
	
	private String writeColumnHeaders(FlexDataGrid grid) {
		String retVal = "";
		int cnt = 0;
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				// The header line keeps the tab after its last title, unlike record and footer
				// lines.
				retVal+=getColumnHeader(c,cnt++)+"\t";
			}
		}
		return retVal;
	}

	@Override
	public String writeRecord(FlexDataGrid grid, Object record) {
		String retVal = "";
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				retVal+=c.itemToLabel(record, null)+"\t";
			}
		}
		// Drops the trailing tab, so "a\tb\t" becomes "a\tb"; with no included columns only the
		// CRLF remains.
		if(retVal.length()>0)
			retVal = retVal.substring(0, retVal.length()-1);
		retVal+="\r\n";
		return retVal;
	}
	@Override
	public String writeFooter(FlexDataGrid grid, Object record) {
		String retVal="";
		// With footers off, an empty string is returned and no line is written.
		if (exportOptions.includeFooters) {
			retVal = "";
			for(FlexDataGridColumn c: grid.getExportableColumns()){
				if(isIncludedInExport(c)){
					retVal+=c.calculateFooterValue(record, null)+"\t";
				}
			}
			if(retVal.length()>0)
				retVal = retVal.substring(0, retVal.length()-1);
			retVal+="\r\n";
		}
		
		return retVal;
	}
	@Override
	public String getContentType() {
		return "text/plain";
	}

	@Override
	public String getName() {
		return "Text";
	}

	@Override
	public String getExtension() {
		return "txt";
	}

}

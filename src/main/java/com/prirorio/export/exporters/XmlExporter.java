package com.prirorio.export.exporters;

import android.text.TextUtils;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

/**
 * Opens a records element in writeHeader, writes one record element per row and closes the
 * records element in writeFooter.
 */
public class XmlExporter extends Exporter {

	@Override
	public String writeHeader(FlexDataGrid dg) {
		return ""+"<records>\r\n";

	}

	@Override
	public String writeRecord(FlexDataGrid grid, Object record) {
		String retVal = "<record>\r\n";
		int cnt = 0;
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				retVal+="<field name=\""+TextUtils.htmlEncode(getColumnHeader(c,cnt++))+"\">"+TextUtils.htmlEncode(String.valueOf(c.itemToLabel(record, null)))+"</field>\r\n";
			}
		}
		return retVal+"</record>\r\n";
	}

	@Override
	public String writeFooter(FlexDataGrid grid, Object record) {
		return "</records>\r\n";
	}

	@Override
	public String getContentType() {
		return "text/xml";
	}

	@Override
	public String getName() {
		return "Xml";
	}

	@Override
	public String getExtension() {
		return "xml";
	}
}

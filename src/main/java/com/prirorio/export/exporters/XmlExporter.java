package com.prirorio.export.exporters;

import android.text.TextUtils;

import com.prirorio.export.ExportOptions;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

/**
 * Opens a records element in the top level's writeHeader, writes one record element per row
 * (child rows follow their parent) and closes the records element when the text is handed on, as
 * footers may be off.
 */
public class XmlExporter extends Exporter {

	@Override
	public String writeHeader(FlexDataGrid dg) {
		return nestDepth>0?"":"<records>\r\n";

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
	public void uploadForEcho(Object txtToWrite, ExportOptions options) {
		super.uploadForEcho(txtToWrite+"</records>\r\n", options);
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

package com.prirorio.export.exporters;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;

/**
 * Opens a records element in writeHeader; records and closing tag come from the base exporter.
 */
public class XmlExporter extends Exporter {

	@Override
	public String writeHeader(FlexDataGrid dg) {
		return ""+"<records>\r\n";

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

package com.prirorio.export.exporters;

/**
 * Writes the grid as an HTML table that Excel opens as a workbook.
 */
public class ExcelExporter extends HtmlExporter {

	 /**
	  * Only the type, name and extension differ; the content is the HtmlExporter table.
	  */
	 public String getContentType(){
		return "application/vnd.ms-excel";
	}

	 public String getName(){
		return "Excel";
	}

	 public String getExtension(){
		return "xls";
	}

}

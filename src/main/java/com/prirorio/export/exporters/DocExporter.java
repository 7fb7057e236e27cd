/*
 * HtmlExporter output labelled as a Word document, with the doc extension and the msword content
 * type.
 */
package com.prirorio.export.exporters;

public class DocExporter extends HtmlExporter {

	 public String getContentType(){
		return "application/msword";
	}

	 public String getName(){
		return "Word";
	}

	 public String getExtension(){
		return "doc";
	}

}

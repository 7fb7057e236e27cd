package com.prirorio.export;

import android.view.View;

import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.export.exporters.CsvExporter;
import com.prirorio.export.exporters.DocExporter;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.export.exporters.HtmlExporter;
import com.prirorio.export.exporters.PdfExporter;
import com.prirorio.export.exporters.TxtExporter;
import com.prirorio.export.exporters.XmlExporter;
import com.prirorio.grids.events.PrintExportOptions;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ExportOptions extends PrintExportOptions{

	/**
	 * These are indexes into the default exporters list and are valid only while that list keeps
	 * its order.
	 */
	public static final int CSV_EXPORT = 0;
	public static final int DOC_EXPORT = 1;
	public static final int HTML_EXPORT = 2;
	public static final int TXT_EXPORT = 3;
	public static final int XML_EXPORT = 4;
	public static final int PDF_EXPORT = 5;
	
	public String echoUrl ="http://echo.example/Home/Echo";
	/**
	 * The exporters that will be shown within the popup of exporters to choose from.
	 */
	public  ArrayList<Exporter> exporters = new ArrayList<Exporter>(
		Arrays.asList(
			new CsvExporter(),
			new DocExporter(),
			new HtmlExporter(),
			new TxtExporter(),
			new XmlExporter(),
			new PdfExporter()
		));
			
	
	 
	public IFactory exportOptionsRenderer = new ClassFactory("ExportOptionsView");
	 
	public View exportOptionsView;
	/**
	 * A separate instance from the CSV entry in exporters, except when create() picks the entry
	 * from the list.
	 */
	public Exporter exporter = new CsvExporter();
	/**
	 * If true, then we show a message to the user offerring them to either SAVE the file, or opening it
	 */
	public boolean useSaveFileMessage = false;
	/**
	 * If true, then we will enable the save function to just SAVE the file locally
	 */
	public boolean enableLocalFilePersistence = true;
	/**
	 * If true, then no file will be downloaded, instead it will be copied to the clipboard
	 */
	public boolean copyToClipboard = false;
	public String exportFileName = "download";
	public Object printExportParameters;
	public boolean modalWindows;
	
	
public float tableWidth=0;
/**
 * if true, then on export, all records matching filter and sort criteria are exported, from ALL 
 * pages. If false, then only records on current page are exported
 * */
public boolean exportAllRecords=false;

public boolean useExcelExporter = false;

/**
 * Each map holds "name", the column's unique identifier, and "label", its header text. The list is
 * rebuilt on every export.
 */
public ArrayList<HashMap<String,String>> availableColumns = new  ArrayList<HashMap<String,String>>();
/**
 * Entries are matched by their "name" key against a column's unique identifier.
 */
public ArrayList<Object> columnsToExport = new ArrayList<Object>(); //by default, all columns will export
public boolean exportCollapsedRows=false;

public FlexDataGrid grid;

/**
 * When false, CsvExporter.writeFooter returns an empty string.
 */
public boolean includeFooters = true;


	public String getExporterName(){
		return exporter.getName();
	}
	
/**
 * When true, saveFile emails the file instead of opening it.
 */
public boolean email;

/**
 * defaultExporter must be one of the *_EXPORT indexes, or get() throws. The chosen exporter is the
 * same object as the list entry, so an in-place CSV swap during export also updates it.
 */
public static ExportOptions create(int defaultExporter) {
	ExportOptions opts=new ExportOptions();
	opts.exporter=opts.exporters.get(defaultExporter);
	return opts;
}
public static ExportOptions create() {
	return create(ExportOptions.CSV_EXPORT);
}
}

/*
 * Collects header, record and footer rows as PdfRowInfo entries instead of producing text, so each
 * writer returns an empty string. startDocument must run first because it creates the row list.
 * endDocument hands the list to a new PdfPrinter, which drives the print job and calls onFinish
 * back when it ends, and onFinish drops the collected rows. uploadForEcho does nothing, since
 * output goes through printing.
 */
package com.prirorio.export.exporters;

import com.prirorio.export.ExportOptions;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PdfExporter extends Exporter implements PdfPrinterCallback{

	private PdfPrinter printer=null;
	
	private List<PdfRowInfo> rows=null;
	/**
	 * Holds the cells of the row built last, keyed by column; LinkedHashMap keeps the order of
	 * insertion, so cells stay in export order.
	 */
	LinkedHashMap<FlexDataGridColumn, String> currentRow=null;
	@Override
	public String getName() {
		return "Pdf";
	}
	@Override
	public void startDocument(FlexDataGrid grid){
		super.startDocument(grid);
			
		
		rows=new ArrayList<PdfRowInfo>();
	}	
	@Override
	public String writeHeader(FlexDataGrid grid) {
		currentRow = new LinkedHashMap<FlexDataGridColumn, String>();
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				currentRow.put(c,c.getHeaderText());
			}
		}
		// The row is flagged as a header and not a footer, and it carries the depth and reuse flag
		// that the printer uses for indenting.
		this.rows.add(new PdfRowInfo(currentRow,nestDepth,reusePreviousLevelColumns,true,false));
		return "";
	}
	
	@Override
	public String writeRecord(FlexDataGrid grid, Object record) {
		currentRow = new LinkedHashMap<FlexDataGridColumn, String>();
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				currentRow.put(c,c.itemToLabel(record, null));
			}
		}
		this.rows.add(new PdfRowInfo(currentRow,nestDepth,reusePreviousLevelColumns,false,false));
		return "";
	}
	@Override
	public String writeFooter(FlexDataGrid grid, Object record) {
		currentRow = new LinkedHashMap<FlexDataGridColumn, String>();
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				currentRow.put(c,c.calculateFooterValue(record, null));
			}
		}
		// Footer rows are collected whatever includeFooters says.
		this.rows.add(new PdfRowInfo(currentRow,nestDepth,reusePreviousLevelColumns,false,true));
		return "";
	}
	@Override
	public void endDocument(FlexDataGrid grid) {
		super.endDocument(grid);
		// Registers this exporter as the callback so the printer can report when the job ends.
		printer = new PdfPrinter();
		printer.setCallback(this);
		printer.printRows(grid, this.rows);

	}
	@Override
	public void uploadForEcho(Object echo, ExportOptions options) {
	}

	@Override
	protected boolean isIncludedInExport(FlexDataGridColumn column){
		// Excludes a column in three cases: it is marked excludeFromPrint, it is hidden and hidden
		// columns are excluded, or columnsToExport is non-empty and has no entry whose "name"
		// matches the column's unique identifier.
		if(column.getExcludeFromPrint()) return false;
		if(exportOptions!=null){
			if(exportOptions.excludeHiddenColumns && !column.getVisible()) return false;
			if(exportOptions.columnsToExport.size()!=0){
				boolean retVal= UIUtils.doesArrayContainValue(exportOptions.columnsToExport, "name", column.getUniqueIdentifier())!=null;
				if(!retVal){
					return false;
				}
			}
		}
		return true;
	}
	@Override
	public String getExtension() {return "pdf";}
	
	@Override
	public void onFinish() {
		rows=null;
		currentRow=null;
	}

}

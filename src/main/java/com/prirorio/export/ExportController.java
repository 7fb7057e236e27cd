/*
 * Drives an export from a grid. export resets the column lists on the options, copies the grid's
 * print and export parameters, and sends a BEFORE_EXPORT ExportEvent to the grid so listeners can
 * adjust the options. exportWithOptions then keeps the options and grid in this controller's
 * fields, swaps an Excel exporter in for the CSV entry when asked, and fills availableColumns with
 * name/label maps. Finally it either starts the column-picker activity or calls doExport;
 * onExportOptionsClose reaches the same doExport step.
 */
package com.prirorio.export;

import android.content.Intent;

import com.prirorio.controls.core.Event;
import com.prirorio.export.exporters.CsvExporter;
import com.prirorio.export.exporters.ExcelExporter;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Responsible for performing the export functionality
 *
 */
public class ExportController {

	private FlexDataGrid grid;
	private ExportOptions exportOptions;
	/**Prepares the options, fires the before export event and starts the export**/
	public  void export(FlexDataGrid currentGrid,ExportOptions options) {
		// A null options argument gets a fresh ExportOptions with the default exporters.
		// currentGrid must not be null, because it is dereferenced right below.
		if(options==null) {
			
			options=new ExportOptions();
		}
		// Both lists are cleared so that a reused options object carries no columns over from an
		// earlier export.
		options.availableColumns.clear();
		options.columnsToExport.clear();
		options.printExportParameters=currentGrid.getPrintExportParameters();
		options.grid= currentGrid;
		if(options.grid!=null) {
			ExportEvent event;
			event=new ExportEvent(ExportEvent.BEFORE_EXPORT,false,false);
			event.exportOptions=options;
			options.grid.dispatchEvent(event);
		}
		exportWithOptions(currentGrid,options);
	}
/**
* Exports with the given options, showing the column picker when requested.
*/
	public void exportWithOptions(FlexDataGrid currentGrid,ExportOptions options) {
		setExportOptions(options);
		setGrid(currentGrid);
		options.availableColumns.clear();
		// Replaces the first CsvExporter in exporters with a new ExcelExporter at the same index.
		// The selected exporter is re-pointed to that entry whenever it is any CsvExporter, even a
		// different instance. In the default options, for example, the selected exporter and the
		// list's first entry are separate CsvExporter objects.
		if(options.useExcelExporter) {
			ArrayList<Exporter> temp=options.exporters;
			for (Exporter exporter : temp) {
				if(exporter instanceof CsvExporter) {
					int idx=options.exporters.indexOf(exporter);
					ArrayList<Exporter> newExp=new ArrayList<Exporter>();
					newExp.add(new ExcelExporter());
					UIUtils.splice(options.exporters,idx,1, newExp);
					if(options.exporter instanceof CsvExporter)options.exporter=options.exporters.get(idx);
					// Stopping after the first match also keeps the for-each loop from advancing
					// over a list it has just changed.
					break;
				}
			}
		}
		
		// Does the same swap with the grid's own Excel exporter, acting on whichever CsvExporter
		// is still in the list.
		if(currentGrid.getNativeExcelExporter()!=null) {
			ArrayList<Exporter> temp=options.exporters;
			for (Exporter exporter : temp) {
				if(exporter instanceof CsvExporter) {
					int idx=options.exporters.indexOf(exporter);
					ArrayList<Exporter> newExp=new ArrayList<Exporter>();
					newExp.add(currentGrid.getNativeExcelExporter());
					UIUtils.splice(options.exporters,idx,1, newExp);
					if(options.exporter instanceof CsvExporter)options.exporter=options.exporters.get(idx);
					break;
				}
			}
		}
		
		
		//load available columns
		List<FlexDataGridColumn> expCols= currentGrid.getExportableColumns(options);
		// count feeds the fallback label, so an unnamed column at index 2 is labelled Column 3.
		int count=0;
		for(FlexDataGridColumn col:expCols){
			String  headertext = Exporter.getColumnHeader(col, count++);			
			HashMap<String, String> myMap =new HashMap<String, String>(); 
			myMap.put("name", col.getUniqueIdentifier());
			myMap.put("label", headertext);
			options.availableColumns.add(myMap);
		}
		
		//add the visible columns
		if(options.hideHiddenColumns){
			options.availableColumns.clear();
			List<FlexDataGridColumn> expCols2= currentGrid.getExportableColumns(options);
		
			count=0;
			for(FlexDataGridColumn col:expCols2){
				if(!col.getVisible()){ continue;}
				String  headertext = Exporter.getColumnHeader(col, count++);			
				HashMap<String, String> myMap =new HashMap<String, String>(); 
				myMap.put("name", col.getUniqueIdentifier());
				myMap.put("label", headertext);
				options.availableColumns.add(myMap);
			}
		}

		if(options.showColumnPicker){
			Intent intent = new Intent(currentGrid.getContext(), Constants.EXPORT_POPUP_ACTIVITY);
			// The grid is stored on itself before the activity starts, since the Intent carries
			// only the context and the activity class.
			currentGrid.currentGrid=currentGrid;
			currentGrid.getContext().startActivity(intent);
		} else{
			doExport();
		}
		 
	}
	
	public void onExportOptionsClose(){
		
		 
		doExport();

	}
	
	protected void doExport(){
	}
	
	protected void dispatchDataRequest(){
		//where necessary this method should have been overriden 
		
		 
	}
	
	protected void  onPrintRequestDataRecieved(Event ev){
	}
	

	 
	protected void runExport(List<Object> clientData,boolean sort){
	}

	/**
	 * Counts the records this exporter has collected in allRecords.
	 */
	public int getTotalRecords(Exporter exporter){
		return exporter.allRecords.size();
	}
	


	public FlexDataGrid getGrid() {
		return grid;
	}
	public void setGrid(FlexDataGrid grid) {
		this.grid = grid;
	}
	public ExportOptions getExportOptions() {
		return exportOptions;
	}
	public void setExportOptions(ExportOptions exportOptions) {
		this.exportOptions = exportOptions;
	}
	
}

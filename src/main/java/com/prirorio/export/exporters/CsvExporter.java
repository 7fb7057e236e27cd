/*
 * Writes grid rows as comma-separated text. The header row lists the labels of included columns.
 * Each record or footer row holds one double-quoted cell per included column and ends with CRLF.
 * Nested rows are shifted right by empty leading cells, or by leading spaces inside cells when
 * previous-level columns are reused.
 */
package com.prirorio.export.exporters;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

import java.util.ArrayList;

public class CsvExporter extends Exporter {

		public String writeHeader(FlexDataGrid grid) {
			return buildHeader(grid)+"\r\n";
		}

	  	private String buildHeader(FlexDataGrid grid) {
			String headerStr = "";
			int count=0;
			int i=0;
			// The header always gets one blank cell per nest level, even when records reuse
			// previous-level columns. Commas are removed from labels, and every label, including
			// the last, is followed by a comma.
			while(i++<this.nestDepth){
				headerStr += " "+",";
			}
			ArrayList<FlexDataGridColumn> columns = (ArrayList<FlexDataGridColumn>)grid.getExportableColumns();	
			for(FlexDataGridColumn col:columns){
				if(isIncludedInExport(col)) headerStr += escapeValue(getColumnHeader(col,count++)).replaceAll(",", "") + ",";
			}
			// A header beginning with ID, such as ID,Name, is written as " ID,Name,".
			if(headerStr.indexOf("ID")==0){
				headerStr=" "+headerStr;
			}
			return headerStr;
		}

		 private static String escapeValue(String val){
			// Null becomes empty. A quote followed by a newline loses the newline, then every
			// quote is doubled, so say "hi" becomes say ""hi"".
			return val!=null? val.replace("\"\n", "\"").replaceAll("\"", "\"\""):"";
			
			
		}
		
		 /** One empty cell a nest level, none when the previous level's columns are reused. */
		 private String indentCells() {
			String cells = "";
			int j=0;
			if(!this.reusePreviousLevelColumns){
				while(j++<this.nestDepth){
					cells += " "+",";
				}
			}
			return cells;
		}

		 public String writeRecord(FlexDataGrid grid, Object item) {
			String recordStr = indentCells();
			ArrayList<FlexDataGridColumn> columns = (ArrayList<FlexDataGridColumn>)grid.getExportableColumns();
			 
			for(FlexDataGridColumn col:columns){
				if(isIncludedInExport(col)) recordStr += "\""+getSpaces(col," ")+escapeValue(col.itemToLabel(item,null))+"\"" + ",";
			}
			// Drops the trailing comma. A row with no cells stays empty and is written as just
			// CRLF.
			recordStr = recordStr.length()>0?recordStr.substring(0, recordStr.length()-1):recordStr;
			return recordStr+"\r\n";
		}

		 public String writeFooter(FlexDataGrid grid, Object item) {
			String recordStr ="";
			// exportOptions must be set here. With includeFooters off, no footer line is written
			// at all.
			if(exportOptions.includeFooters){
				ArrayList<FlexDataGridColumn> columns = (ArrayList<FlexDataGridColumn>)grid.getExportableColumns();
				recordStr = indentCells();
				for(FlexDataGridColumn col:columns){
					if(isIncludedInExport(col)) recordStr += "\""+getSpaces(col," ")+escapeValue(col.calculateFooterValue(item,null))+"\"" + ",";
				}
				recordStr = recordStr.length()>0?recordStr.substring(0, recordStr.length()-1):recordStr;
				recordStr = recordStr+"\r\n";
				return recordStr;
			} else{
				return recordStr;
			}
		}

		 public String getContentType(){
			return "text/csv";
		}

		 public String getName(){
			return "Excel";
		}

		 public String getExtension(){
			return "csv";
		}


	
}

/*
 * Writes grid levels as HTML tables and places each nested level's table inside a row of its
 * parent table. writeHeader opens a table and pushes the current nestDepth onto openTables.
 * writeRecord and writeFooter first close any table deeper than their own level, so a table stays
 * open while child rows follow and is closed only when the walk returns to a shallower level.
 * uploadForEcho closes whatever is still open before passing the text on, and all cell text goes
 * through escapeHtml.
 */
package com.prirorio.export.exporters;

import com.prirorio.export.ExportOptions;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

import java.util.ArrayDeque;

/**
 * HTML Exporter 
 *
 */
public class HtmlExporter extends Exporter {

	/**
	 * Nest depths of the tables still open, innermost first. A table is closed before the next row
	 * of a shallower level, by its footer, or when the text is handed on, as footers may be off.
	 */
	private ArrayDeque<Integer> openTables = new ArrayDeque<Integer>();

	/**
	 * Pops and closes every open table whose depth is above the given one. With depths 2, 1 and 0
	 * open and a depth of 0, it emits two closing tags and leaves 0 open.
	 */
	private String closeTables(int depth) {
		String retVal = "";
		while (!openTables.isEmpty() && openTables.peek() > depth) {
			openTables.pop();
			retVal += "</table>\r\n";
		}
		return retVal;
	}

	@Override
	public String writeHeader(FlexDataGrid grid) {
		String retVal = "";
		if(nestDepth>0){
			// The colspan counts the parent level's exportable columns plus one for the indent
			// cell, so the nested table spans the whole parent row.
			retVal+="<tr><td colspan='"+(grid.currentExportLevel.getParentLevel().getExportableColumns(null, false,this.exportOptions).size()+1)+"'>";
		}
		openTables.push(nestDepth);
		// A width attribute is written only when options exist and set a nonzero tableWidth.
		retVal+="<table "+ (exportOptions !=null&&exportOptions.tableWidth!=0 ? "width='" + exportOptions.tableWidth + "'" : "")+"><tr>"+writeColumnHeaders(grid)+"</tr>\r\n";
		if(nestDepth>0){
			retVal+="</td></tr>";
		}
		return retVal;
	}
	
	private String writeColumnHeaders(FlexDataGrid grid) {
		String retVal = "";
		int cnt = 0;
		if(nestDepth>0){
			// The indent column is nestDepth times nestIndent wide; for example, depth 2 with an
			// indent of 10 gives 20.
			retVal+="<th width='"+(nestDepth*nestIndent)+"'></th>";
		}
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				// cnt counts only included columns, so getColumnHeader receives the position among
				// exported columns, not among all columns.
				retVal+="<th>"+getColumnHeader(c,cnt++)+"</th>\r\n";
			}
		}
		return retVal;
	}

	@Override
	public String writeRecord(FlexDataGrid grid, Object record) {
		// Closing deeper tables first puts a shallower row back in its own table after the child
		// rows that preceded it.
		String retVal = closeTables(nestDepth)+"<tr>\r\n";
		// When the level reuses the previous level's columns, no indent cell is written.
		if(nestDepth>0 && !reusePreviousLevelColumns){
			retVal+="<td width='"+(nestDepth*nestIndent)+"'></td>";
		}
		for(FlexDataGridColumn c: grid.getExportableColumns()){
			if(isIncludedInExport(c)){
				retVal+="<td>"+getSpaces(c,"&nbsp;")+escapeHtml(c.itemToLabel(record, null))+"</td>\r\n";
			}
		}
		retVal+="</tr>\r\n";
		return retVal;
	}
	
	/**
	 * Null becomes an empty string, and the five HTML-special characters become entities; for
	 * example, a<b&c becomes a&lt;b&amp;c.
	 */
	protected String escapeHtml(String value)
	{
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	@Override
	public String writeFooter(FlexDataGrid grid, Object record) {
		String retVal="";
		// With footers off this only closes the tables.
		if (exportOptions.includeFooters) {
			retVal = closeTables(nestDepth)+"<tr>\r\n";
			if(nestDepth>0 && !reusePreviousLevelColumns){
				retVal+="<td width='"+(nestDepth*nestIndent)+"'></td>";
			}
			for(FlexDataGridColumn c: grid.getExportableColumns()){
				if(isIncludedInExport(c)){
					retVal+="<td>"+getSpaces(c,"&nbsp;")+escapeHtml(c.calculateFooterValue(record, null))+"</td>\r\n";
				}
			}
			retVal+="</tr>\r\n";
		}
		// Passing nestDepth-1 also closes this level's own table, because that table was pushed
		// with a depth equal to nestDepth.
		retVal+=closeTables(nestDepth-1);
		
		return retVal;
	}
	@Override
	public void uploadForEcho(Object txtToWrite, ExportOptions options) {
		// -1 is below every pushed depth of zero or more, so every table still open is closed.
		super.uploadForEcho(txtToWrite+closeTables(-1), options);
	}
	@Override
	public String getContentType() {
		return "text/html";
	}


	@Override
	public String getName() {
		return "Html";
	}


	@Override
	public String getExtension() {
		return "html";
	}

}

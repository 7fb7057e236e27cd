package com.prirorio.export.exporters;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

import java.util.LinkedHashMap;

/**
 * One row handed from PdfExporter to PdfPrinter: the text of each exported column, with the
 * row's nest depth and whether it is a header or a footer row.
 */
public class PdfRowInfo {
	/**
	 * The map keeps the cells in the order they were put, and it is stored as passed, not copied.
	 */
	public LinkedHashMap<FlexDataGridColumn, String> cells;
	public int depth;
	public boolean reusePreviousLevelColumns;
	public boolean header;
	public boolean footer;

	public PdfRowInfo(LinkedHashMap<FlexDataGridColumn, String> cells, int depth,
			boolean reusePreviousLevelColumns, boolean header, boolean footer) {
		this.cells = cells;
		this.depth = depth;
		this.reusePreviousLevelColumns = reusePreviousLevelColumns;
		this.header = header;
		this.footer = footer;
	}
}

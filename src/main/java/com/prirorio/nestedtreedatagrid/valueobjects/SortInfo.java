/*
 * Pairs a grid column with a sort direction; the constructor stores both as given, unchecked.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

public class SortInfo
{
	public FlexDataGridColumn sortCol;
	public Boolean sortAscending;
	
	public SortInfo(FlexDataGridColumn sortCol, Boolean sortAscending)
	{
		this.sortCol = sortCol;
		this.sortAscending = sortAscending;
	}
}

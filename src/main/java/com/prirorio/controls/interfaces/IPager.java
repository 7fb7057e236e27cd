package com.prirorio.controls.interfaces;

import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

/**
 * interface that must be implemented by the Pager component. 
 */
public interface IPager extends IEventDispatcher {

	/**
	 * We need to set the total number of records in the pager, so that it knows about the paged results count.
	 */
	public int getTotalRecords();
	public void setTotalRecords(int totalRecords);
	public int getPageIndex(); 
	/**
	 * Works together with the page size and total records to decide which records the grid shows.
	 */
	public void setPageIndex(int pageIndex);
	public FlexDataGrid getGrid();
	public void setGrid(FlexDataGrid grid);
	/**
	 * for the paging behavior, we must be able to track the current page size so that page navigaitons 
	 * can use this number as a variable. 
	 */
	public int getPageSize();
	public void setPageSize(int pageSize);
	public void reset();
}

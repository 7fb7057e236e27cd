/*
 * Defines an event asking for records to load during virtual scrolling, carrying the grid and the
 * list of records passed in.
 */
package com.prirorio.nestedtreedatagrid.events;

import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

import java.util.ArrayList;
import java.util.List;

public class FlexDataGridVirtualScrollEvent extends Event {

	public FlexDataGridVirtualScrollEvent(String type, FlexDataGrid grid, ArrayList<Object> recordsToLoad,  Boolean bubbles, Boolean cancelable) {
		super(type, bubbles, cancelable);
		this.grid=grid;
		this.recordsToLoad=recordsToLoad;
	}

	public FlexDataGrid grid;
	/**
	 * The empty default list is replaced by whatever the constructor receives, including null.
	 */
	public List<?> recordsToLoad = new ArrayList<>();

	public static final String VIRTUAL_SCROLL="virtualScroll";
}

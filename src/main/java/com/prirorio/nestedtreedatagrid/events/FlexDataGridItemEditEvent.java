/*
 * Extends the grid event with the editor view and a proposed new value. Both fields start null and
 * are assigned after construction, and the inherited clone returns a plain grid event without
 * them.
 */
package com.prirorio.nestedtreedatagrid.events;

import android.view.View;

import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;

public class FlexDataGridItemEditEvent extends FlexDataGridEvent {

	public FlexDataGridItemEditEvent(String type,FlexDataGrid grid,FlexDataGridColumnLevel level, FlexDataGridColumn column, IFlexDataGridCell cell, Object item, Event triggerEvent, Boolean bubbles, Boolean cancelable) {
		super(type,grid, level, column, cell, item, triggerEvent, bubbles, cancelable);
	}
	public View itemEditor;
	public Object newValue;

}

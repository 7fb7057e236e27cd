/*
 * Keeps the shared settings of one filter control, such as its search field, operation, comparison
 * type, trigger event, data field, grid and grid column, and handles its registration with a
 * container. The constructor listens for the control's creation-complete event. The register
 * method adds the control to a container, removing it first if this helper has registered it
 * before.
 */
package com.prirorio.grids.filters;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.controls.interfaces.filters.IFilterControlContainer;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

/**
 * Holds the common filter control state for an IFilterControl and
 * registers it with a filter control container.
 */
public class FilterControlImpl {
	private IFilterControl filterControl;
	public FilterControlImpl(IFilterControl filterControl ){
		this.filterControl= filterControl;
		this.filterControl.addEventListener(Event.EVENT_CREATION_COMPLETE, new Function(this,"onCreationComplete_uIComponent"));
	}
	/**
	 * Set by register and never reset here, so every later register call unregisters first.
	 */
	private boolean registered=false;

	public  void register(IFilterControlContainer gridOrContainer){
		if(registered ){
			// The unregister goes to the container passed now, which may not be the one used
			// before.
			gridOrContainer.unRegisterIFilterControl(this.filterControl);
		}
	gridOrContainer.registerIFilterControl(this.filterControl);
		registered	= true;
	}


		
	private String searchField;
	private String filterOperation;

	private FlexDataGrid grid;
	private IDataGridFilterColumn gridColumn;
	private String filterComparisionType="auto";
	/**
	 * With the "change" default, a FilterContainerImpl listens for change events; "none" or
	 * "enterkeyup" would leave the control unsubscribed.
	 */
	private String filterTriggerEvent="change";
	private String dataField="data";

	public String getSearchField() {
		return searchField;
	}
	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}
	public String getFilterOperation() {
		return filterOperation;
	}
	public void setFilterOperation(String filterOperation) {
		this.filterOperation = filterOperation;
	}
	public String getFilterComparisionType() {
		return filterComparisionType;
	}
	public void setFilterComparisionType(String filterComparisionType) {
		this.filterComparisionType = filterComparisionType;
	}
	public String getFilterTriggerEvent() {
		return filterTriggerEvent;
	}
	public void setFilterTriggerEvent(String filterTriggerEvent) {
		this.filterTriggerEvent = filterTriggerEvent;
	}
	/**
	 * Falls back to searchField only for an empty dataField. Example: dataField "" and searchField
	 * "name" give "name", while the default gives "data".
	 */
	public String getDataField() {
		if( dataField.length() > 0)
			return dataField;
		return searchField;			
	}
	public void setDataField(String dataField) {
		this.dataField = dataField;
	}
	public FlexDataGrid getGrid() {
		return grid;
	}
	public void setGrid(FlexDataGrid grid) {
		this.grid = grid;
	}
	public IDataGridFilterColumn getGridColumn() {
		return gridColumn;
	}
	public void setGridColumn(IDataGridFilterColumn gridColumn) {
		this.gridColumn = gridColumn;
	}
	
	/**
	 * Whether the control should register itself; defaults to true.
	 */
	private boolean autoRegister=true;
	
	public boolean getAutoRegister() {
		return autoRegister;
	}
	public void setAutoRegister(boolean autoRegister) {
		this.autoRegister = autoRegister;
	}
	
	
	
}

/*
 * Defines the general grid event, which carries the grid and, when known, the level, column, cell,
 * data item and the event that triggered it. The string constants are the type values passed to
 * the constructors. The full constructor sets every context field, while the two short ones set
 * only the grid and level and turn bubbling and cancelling off. clone copies the constructor's
 * fields into a new event.
 */
package com.prirorio.nestedtreedatagrid.events;

import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;

public class FlexDataGridEvent extends Event {

	public FlexDataGridColumn column;
	public FlexDataGridColumnLevel level;
	public FlexDataGrid grid;
	public IFlexDataGridCell cell;
	public Object item;
	/**
	 * No constructor sets this field, so it stays null unless assigned after construction, and
	 * clone does not copy it.
	 */
	public Boolean isItemSelected;
	/**
	 * The event that led to this one, kept for handlers to inspect; it may be null.
	 */
	public Event triggerEvent;
	
	public FlexDataGridEvent(String type, FlexDataGrid grid, FlexDataGridColumnLevel level, FlexDataGridColumn column, IFlexDataGridCell cell, Object item, Event triggerEvent,  Boolean bubbles, Boolean cancelable) {
		super(type, bubbles, cancelable);
		this.grid = grid;
		this.level = level;
		this.column = column;
		this.cell = cell;
		this.item = item;
		this.triggerEvent = triggerEvent;
	}

	public FlexDataGridEvent(String type,FlexDataGrid grid){
		// Bubbling and cancelling are off here, and level, column, cell and item stay null.
		super(type,false,false);
		this.grid = grid;

	}	
	public FlexDataGridEvent(String type,FlexDataGrid grid,FlexDataGridColumnLevel level){
		super(type,false,false);
		this.grid = grid;
		this.level = level;

	}	
	public Event clone(){
		// Always builds a FlexDataGridEvent, so when this is called on a subclass, the
		// subclass-only fields are left out of the copy.
		return new FlexDataGridEvent(this.type,this.grid,this.level,this.column,this.cell,this.item,this.triggerEvent,this.bubbles,this.cancelable);
	}	
	/**
	 * These values end up in type through the constructors, so handlers compare against these
	 * exact strings.
	 */
	public static final String CHANGE="change";

    public static final String AUTO_REFRESH="autoRefresh";
    public static final String DATA_PROVIDER_CHANGE="dataProviderChange";
    public static final String COLUMNS_RESIZED="columnsResized";
    public static final String COLUMNS_SHIFT ="columnsShift";
    public static final String COMPONENTS_CREATED ="componentsCreated";
    public static final String COLUMN_RESIZED ="columnResized";
    public static final String COLUMN_X_CHANGED ="columnXChanged";
    public static final String COLUMN_VISIBLE_CHANGED ="columnVisibleChanged";
    public static final String HEADER_CLICKED ="headerClicked";
    public static final String SELECT_ALL_CHECKBOX_CHANGED="selectAllCheckBoxChanged";
    /**
     * ITEM_OPENING and ITEM_OPEN are distinct strings, as are ITEM_CLOSING and ITEM_CLOSE.
     */
    public static final String ITEM_OPEN ="itemOpen";
    public static final String ITEM_OPENING ="itemOpening";
    public static final String ITEM_CLOSE ="itemClose";
    public static final String ITEM_CLOSING ="itemClosing";

    public static final String ITEM_EDIT_CANCEL="itemEditCancel";
    public static final String ITEM_EDIT_VALUE_COMMIT ="itemEditValueCommit";
    public static final String ITEM_EDIT_END ="itemEditEnd";
    public static final String ITEM_EDIT_BEGINNING ="itemEditBeginning";
    public static final String ITEM_EDIT_BEGIN ="itemEditBegin";
    public static final String ITEM_EDITOR_CREATED ="itemEditorCreated";
    public static final String ITEM_FOCUS_IN ="itemFocusIn";

    public static final String ITEM_ROLL_OVER ="itemRollOver";
    public static final String ITEM_ROLL_OUT ="itemRollOut";
    public static final String ITEM_CLICK ="itemClick";
    public static final String ITEM_RIGHT_CLICK ="itemRightClick";
    public static final String ITEM_DOUBLE_CLICK ="itemDoubleClick";
    public static final String DYNAMIC_LEVEL_CREATED ="dynamicLevelCreated";
    public static final String DYNAMIC_ALL_LEVELS_CREATED ="dynamicAllLevelsCreated";

    public static final String ICON_MOUSE_OVER ="iconMouseOver";
    public static final String ICON_CLICK ="iconClick";
    public static final String ICON_MOUSE_OUT ="iconMouseOut";

    public static final String PREBUILT_FILTER_RUN="prebuiltFilterRun";
    public static final String RENDERER_INITIALIZED ="rendererInitialized";

    public static final String CELL_RENDERED ="cellRendered";
    public static final String CELL_CREATED ="cellCreated";
    public static final String PLACING_SECTIONS ="placingSections";
    public static final String ITEM_LONG_CLICK ="itemLongClick";
    public static final String HEADER_LONG_CLICK ="headerLongClick";
	

}

/*
 * Puts the grid into a multi-row edit mode that lays one editor for each editable column of a
 * clicked row over that row. The editors are split across three overlay containers matching the
 * left-locked, unlocked and right-locked sections, with a save/cancel button strip below them.
 * onItemEditBeginning builds the overlays, records each editor in editorMap under its column's
 * unique identifier, and sets grid.inMultiRowEdit and grid.resizeListenersPaused. Saving runs the
 * optional validator, writes changed values through saveEditors, runs the optional commit
 * function, dispatches itemEditEnd and refreshes the row; cancelling dispatches itemEditCancel.
 * Vertical body scrolls and scrolls of either locked section end the edit, and onItemEditEnd tears
 * every overlay down.
 */
package com.prirorio.nestedtreedatagrid.behaviors.rowedit;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedHorizontalScrollView;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.core.ScrollEvent;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.cells.CellUtils;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridItemEditEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.CellInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edits all editable cells of a row at once, with save and cancel buttons below the row.
 *
 * @see FlexDataGrid
 */
@SuppressWarnings("rawtypes")
public  class RowEditBehavior
{
	public FlexDataGrid grid;

    /**
     * Checked only by onItemEditBeginning; when false, edit-begin events are ignored and the
     * grid's default handling is not prevented.
     */
    public boolean enabled;

	/**
	 * The four overlay views are recreated on every edit begin and nulled by onItemEditEnd, so
	 * they are non-null only while an edit is open.
	 */
	public ExtendedView leftLockedContent;
	public ExtendedView rightLockedContent;
	public ExtendedHorizontalScrollView unlockedContent;
	public ExtendedView buttonContainer;

	/**
	 * Added to the cell height for the three overlays, e.g. a 25 high cell gives 45 high overlays.
	 */
	public float buttonRowHeight = 20;
	/**
	 * Editors sit at y = padding inside their overlay, and each overlay is moved up by padding, so
	 * editors line up with the row on screen.
	 */
	public float padding = 10;
	/**
	 * Used to centre the button strip horizontally; the strip is later resized to 400 wide
	 * regardless.
	 */
	public float buttonContainerWidth = 168;
	/**
	 * Only the initial strip height; onItemEditBeginning resizes the strip to the grid row height
	 * after adding the buttons.
	 */
	public float buttonContainerHeight = 30;
	public String okButtonText = Constants.EDIT_SAVE_BUTTON_TEXT;
	public Button okButton;
	public Button cancelButton;
	public String cancelButtonText = Constants.EDIT_CANCEL_BUTTON_TEXT;
    public String okButtonStyleName = "";
    public String cancelButtonStyleName = "";
    private IFlexDataGridDataCell currentEditCell;
    /**
     * Maps column unique identifier to editor view; saveEditors finds an editor's column by
     * identity lookup in this map, and the three editor functions receive it.
     */
    protected HashMap<String,Object> editorMap;
    /**
     * Holds the row data and column of the clicked cell; setting the current cell to null leaves
     * the previous info in place, which the save and cancel paths read.
     */
    public CellInfo currentEditCellInfo;
    /**
     * Must return a Boolean; false stops onOkButtonClick before anything is saved, leaving the
     * editors open.
     */
    public Function itemEditorsValidatorFunction=null;
    public Function itemEditorsCommitFunction=null;
    public Function itemEditorsInitializeFunction=null;

    public List<Object> childrenDisabledForEdit=new ArrayList<Object>();


    /**
     * Set to the grid when editing begins, so teardown removes the overlays from the same parent
     * they were added to.
     */
    private ExtendedView editContainer;

	public RowEditBehavior( FlexDataGrid grid){
		
		
		this.grid = grid;
        this.enabled=true;
	
		grid.getBodyContainer().addEventListener("EVENT_SCROLL", new Function(this,"onGridScroll"));
		grid.getLeftLockedContent().addEventListener("EVENT_SCROLL", new Function(this,"endEdit"));
		grid.getRightLockedContent().addEventListener("EVENT_SCROLL", new Function(this,"endEdit"));
		
	}
	/**
	 * Only vertical scrolls end the edit; horizontal and any other direction are ignored, and
	 * nothing happens outside edit mode.
	 */
	public void onGridScroll(ScrollEvent event) {
        if (!grid.inMultiRowEdit) return;
        if(!event.direction.equals("HORIZONTAL"))
        {
        	if(event.direction.equals("VERTICAL")){
				endEdit(event);
			}

        }
	}



    /**
     * Does nothing outside multi-row edit mode; after teardown it unpauses the grid's resize
     * listeners, which onItemEditBeginning paused.
     */
    public void endEdit(Event event)
    {
        if(grid.inMultiRowEdit)	{
			onItemEditEnd(event);
			grid.resizeListenersPaused=false;
		}

    }

    public IFlexDataGridDataCell getCurrentEditCell() {
		return currentEditCell;
	}

	public void setCurrentEditCell(IFlexDataGridDataCell currentEditCell) {
		this.currentEditCell = currentEditCell;
		// Derives the cell info from the cell's row data and column; passing null skips this.
		if(currentEditCell!=null)currentEditCellInfo= new CellInfo( currentEditCell.getRowInfo().getData(), currentEditCell.getColumn());

	}
    /**
     * Closes any open edit first, then prevents the grid's default handling of the event so these
     * editors replace it.
     */
    @SuppressWarnings("unchecked")
	public void onItemEditBeginning( FlexDataGridItemEditEvent event)
	{
		if(!enabled)return;
		onItemEditEnd(event);
		grid.resizeListenersPaused=true;
		event.preventDefault();

        //Make containers for the editors of the edited row
        setCurrentEditCell((IFlexDataGridDataCell)event.cell);
		grid._editCell = getCurrentEditCell();
		leftLockedContent= new ExtendedView(grid.getContext());
		rightLockedContent= new ExtendedView(grid.getContext());
		unlockedContent = new ExtendedHorizontalScrollView(grid.getContext());
		unlockedContent.setHorizontalScrollPolicy("off");
		unlockedContent.setContentDescription("unlockedContent");
		leftLockedContent.setContentDescription("leftLockedContent");
		rightLockedContent.setContentDescription("rightLockedContent");
		buttonContainer = new ExtendedView(grid.getContext());
		
		
		// Each overlay is as wide as its grid section and as tall as the row plus the button row.
		leftLockedContent.setActualSize(grid.getLeftLockedContent().getSpecifiedWidth(), getCurrentEditCell().getSpecifiedHeight()+buttonRowHeight);
		rightLockedContent.setActualSize(grid.getRightLockedContent().getSpecifiedWidth(), getCurrentEditCell().getSpecifiedHeight()+buttonRowHeight);
		unlockedContent.setActualSize(grid.getBodyContainer().getSpecifiedWidth(), getCurrentEditCell().getSpecifiedHeight()+buttonRowHeight);
		buttonContainer.setActualSize(buttonContainerWidth, buttonContainerHeight);
		
		// y = cell y - padding - vertical scroll + header height, e.g. 200 - 10 - 50 + 30 = 170,
		// so an editor at y 10 lands at 180, the row's on-screen top.
		leftLockedContent.move(grid.getLeftLockedContent().getXPosition(), getCurrentEditCell().getYPosition()-padding-grid.getVerticalScrollPosition()+grid.getHeaderSectionHeight());
		rightLockedContent.move(grid.getRightLockedContent().getXPosition(),getCurrentEditCell().getYPosition()-padding-grid.getVerticalScrollPosition()+grid.getHeaderSectionHeight());
		unlockedContent.move(grid.getBodyContainer().getX(),getCurrentEditCell().getYPosition()-padding-grid.getVerticalScrollPosition()+grid.getHeaderSectionHeight());
		// The strip goes just below the row and is centred over the body, e.g. left width 100,
		// body width 600 and width 168 give x = 100 + 300 - 84 = 316.
		buttonContainer.move(grid.getLeftLockedContent().getSpecifiedWidth()+(grid.getBodyContainer().getWidth()/2 - buttonContainerWidth/2), getCurrentEditCell().getYPosition()+getCurrentEditCell().getSpecifiedHeight()+padding-1-grid.getVerticalScrollPosition()+grid.getHeaderSectionHeight());
		unlockedContent.setBackgroundColor(0xFFFFFFFF);
		buttonContainer.setBackgroundColor(0xFFFFFFFF);

		this.okButton = new Button(grid.getContext());
        this.cancelButton= new Button(grid.getContext()) ;
        buttonContainer.addChild(this.okButton);
        buttonContainer.addChild(this.cancelButton);

		okButton.setText(okButtonText);
        okButton.setWidth(200);
        okButton.setHeight(100);
        // AbsoluteLayout params are width, height, x, y: save sits at x 0 and cancel at x 210,
        // both one row high.
        AbsoluteLayout.LayoutParams params =  new AbsoluteLayout.LayoutParams(200 ,grid.getRowHeight().intValue(), 0, 1);

        okButton.setLayoutParams(params);
		cancelButton.setText(cancelButtonText);
        params =  new AbsoluteLayout.LayoutParams(200,grid.getRowHeight().intValue(), 200+10, 1);

        cancelButton.setLayoutParams(params);
		buttonContainer.setActualSize(400, grid.getRowHeight().intValue());
		okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkButtonClick(null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelButtonClick(null);
            }
        });
        // The overlays are added directly to the grid.
        editContainer = grid;
		editContainer.addChild(leftLockedContent);

		editContainer.addChild(unlockedContent);
		editContainer.addChild(rightLockedContent);
		editContainer.addChild(buttonContainer);
		grid.inMultiRowEdit = true;
		editorMap=new HashMap<String,Object>();
		
		List<FlexDataGridColumn> cols = getCurrentEditCell().getLevel().getLeftLockedColumns();
		cols.addAll(getCurrentEditCell().getLevel().getUnLockedColumns());
		cols.addAll(getCurrentEditCell().getLevel().getRightLockedColumns());
		//The editor on the same cell where the editor was clicked
		View firstEditor = null;
		for(FlexDataGridColumn col :cols)
		{
			// A throwaway cell for this column and row lets isCellEditable decide per column;
			// non-editable columns get no editor and no map entry.
			FlexDataGridDataCell cell = new FlexDataGridDataCell(grid.getContext());
			cell.setColumn(col);
			
			cell.setRowInfo(getCurrentEditCell().getRowInfo());
			
        	if(!grid.isCellEditable(cell)) continue;  
			
			View editor = (View) col.getItemEditor().newInstance(grid.getContext());
			
			editorMap.put(col.getUniqueIdentifier(), editor);
			// The editor goes into the overlay matching its column's locking, and is placed at the
			// column's x inside it.
			ViewGroup cont = col.getIsLeftLocked()?leftLockedContent:col.getIsRightLocked()?rightLockedContent:unlockedContent;
			grid.getBodyContainer().initializeEditor(cell,editor,cont);	
			editor.setX(col.getX());
			editor.setY(padding);
			// Each editor is 4 narrower than its column and as tall as the clicked cell.
			CellUtils.setRendererSize(editor, col.getWidth() - 4 , getCurrentEditCell().getSpecifiedHeight());

			//the focused editor should be the editor on the clicked cell, falling back to the first one
			if(firstEditor == null || col == getCurrentEditCell().getColumn()){
				firstEditor =  editor;
			}
		}

		//call initialize for all the editors

			if(itemEditorsInitializeFunction!=null)
			{
				// Runs once, after every editor exists, so it can see all of them in the map.
				itemEditorsInitializeFunction.execute(editorMap);
			}

		//set the focus to the editor of the clicked column
		if(firstEditor!=null)
		{
			firstEditor.requestFocus();
		}

		// The unlocked overlay is laid out before its scroll position is set, so it opens scrolled
		// to match the grid's horizontal position.
		if(grid.getHorizontalScrollPosition()>0)
		{
			unlockedContent.validateNow();
			unlockedContent.setHorizontalScrollPosition(grid.getHorizontalScrollPosition());
		}
	}

	protected void onCellKeyUp(Event event)
	{
	}
	
	protected void disableChildren(View row)
	{
	}
	/**
	 * Dispatches itemEditCancel on the clicked column; a listener that prevents default keeps the
	 * editors open, while resize listeners are unpaused and the grid redrawn either way.
	 */
	public void onCancelButtonClick(Event evt)
	{
		FlexDataGridItemEditEvent itemEditEvent = new FlexDataGridItemEditEvent("itemEditCancel",grid,currentEditCellInfo.getColumn().getLevel(),currentEditCellInfo.getColumn(), getCurrentEditCell(),currentEditCellInfo.getRowData(),evt,false,false);
		currentEditCellInfo.getColumn().dispatchEvent(itemEditEvent);
		if(itemEditEvent.isDefaultPrevented==null || !itemEditEvent.isDefaultPrevented)onItemEditEnd(evt);
		grid.resizeListenersPaused=false;
		grid.reDraw();
	}
	@SuppressWarnings("unchecked")
	public void onOkButtonClick(Event evt)
	{
		if(itemEditorsValidatorFunction!=null){
			if(!((Boolean)itemEditorsValidatorFunction.execute(editorMap)))return;
		}

		saveEditors(leftLockedContent);
		saveEditors(unlockedContent);
		saveEditors(rightLockedContent);
		if(itemEditorsCommitFunction!=null) itemEditorsCommitFunction.execute(editorMap);
		FlexDataGridItemEditEvent itemEditEvent = new FlexDataGridItemEditEvent("itemEditEnd",grid,currentEditCellInfo.getColumn().getLevel(),currentEditCellInfo.getColumn(), getCurrentEditCell(),currentEditCellInfo.getRowData(),evt,false,false);
		currentEditCellInfo.getColumn().dispatchEvent(itemEditEvent);
		
		//refresh the cells of the edited row
		for(RowInfo ii : grid.getBodyContainer().rows){
			RowInfo row = (RowInfo)ii;
			if(row.rowPositionInfo.rowData==currentEditCellInfo.getRowData()){
				row.refreshCells();
				row.invalidateCells();
				break;
			}
		}
		onItemEditEnd(null);
		grid.resizeListenersPaused=false;		
		// Edited values can change row heights, so variable-height grids rebuild the body before
		// redrawing.
		if(grid.getVariableRowHeight()) grid.rebuildBody(false);
		grid.reDraw();

	}
	/**
	 * Walks the editors in one overlay and writes back each value that changed; the row is found
	 * by identity of its data among the body's rows.
	 */
	protected void saveEditors(IExtendedView parent)
	{

		int vals = parent.getNumChildren();
		RowInfo row = null;
		for(RowInfo rowTemp :grid.getBodyContainer().rows){
			if(rowTemp.rowPositionInfo.rowData==currentEditCellInfo.getRowData()){
				row = (RowInfo)rowTemp;
				break;
			}
		}
		for(int i=0;i<vals;i++)
		{
			// The unlocked overlay is a horizontal scroll view whose editors sit in an inner
			// container, so they are reached with getContainerChild.
			View child = parent instanceof ExtendedHorizontalScrollView?((ExtendedHorizontalScrollView)parent).getContainerChild(i):parent.getChildAt(i);
			if(child==null)continue;
			FlexDataGridColumn column=null;
			//find the editor
			for(String key :editorMap.keySet())
			{
				if(editorMap.get(key)==child)
				{
					column = currentEditCellInfo.getColumn().getLevel().getColumnByUniqueIdentifier(key);
					break;
				}
			}
			if(column==null)continue;
			// The old value is read from the row data through the column's data field; the new one
			// from the editor property named by the column's editor data field, if present.
			Object oldValue = ExtendedUIUtils.resolveExpression(row.getData(), column.getDataField(),null,false, false);
			Object newValue = null;
			if( UIUtils.hasOwnProperty(child, column.getEditorDataField())){
				newValue = UIUtils.getPropertyValue(child, column.getEditorDataField());
			}
			// Editable text comes back as a SpannableStringBuilder, so it is turned into a String
			// before comparing and storing.
			if( newValue instanceof SpannableStringBuilder){
				newValue= newValue.toString();
			}
			//skip if the column is managing its own persistence, or if the value did not change
			if(column.getItemEditorManagesPersistence()) continue;
			// An empty editor over a missing value is no change, e.g. old null and new "" writes
			// nothing.
			if(oldValue==null && newValue!=null && newValue.equals("")) continue;
			// Values are compared as strings, so an old Integer 5 and a new "5" count as unchanged
			// and are skipped.
			if(oldValue!=null && oldValue.toString().equals(newValue.toString())) continue;
			FlexDataGridDataCell cell = new FlexDataGridDataCell(grid.getContext());
			cell.setColumn(column);
			cell.setRowInfo(row);
			// populateValue is called with the grid's editor and edit cell pointed at this editor
			// and a fresh cell for this column and row.
			grid._editor=child;
			grid._editCell=cell;
			grid.getBodyContainer().populateValue(null,child);
		}
		

	}
	
	protected void drawBorder( View obtainRow,IFlexDataGridCell cell,boolean drawTop,boolean drawBottom,boolean drawLeft,boolean drawRight)
	{
	}


			/**
			 * Removes the editors and the edit containers and leaves multi row edit mode.
			 */
	protected void onItemEditEnd( Event evt)
	{
		// The null checks let this run when no edit is open, as onItemEditBeginning does before
		// every edit.
		grid.invalidateCells();
		
		if (okButton != null)
            okButton.setOnClickListener(null);
        if (cancelButton != null)
            cancelButton.setOnClickListener(null);
                okButton = null;
        cancelButton = null;
		childrenDisabledForEdit = new ArrayList<Object>();
		editorMap = new HashMap<String, Object>();
		setCurrentEditCell(null);
        if (leftLockedContent != null)
        {
            // Each overlay is emptied of its editors before it is detached from the grid.
            leftLockedContent.removeAllViews();
            editContainer.removeChild(leftLockedContent);
            leftLockedContent = null;
        }
        if (rightLockedContent != null)
        {
            rightLockedContent.removeAllViews();
            editContainer.removeChild(rightLockedContent);
            rightLockedContent = null;
        }
        if (unlockedContent != null)
        {
            unlockedContent.removeAllViews();
            editContainer.removeChild(unlockedContent);
            unlockedContent = null;
        }
        if (buttonContainer != null)
        {
            buttonContainer.removeAllViews();
            editContainer.removeChild(buttonContainer);
            buttonContainer = null;
        }
		// Clearing the flag makes endEdit and onGridScroll ignore scrolls until the next edit
		// begins.
		grid.inMultiRowEdit=false;

		grid._editCell=null;
	}
	
}

/*
 * Lays out a grid's rows inside a horizontally scrolling view. Each row is a RowInfo holding
 * ComponentInfo entries, and cells are placed with the grid's shared currentPoint cursor. Rows are
 * built on the path processRowPositionInfo → processHeaderLevel or processRendererLevel →
 * process*Cell → addCell → addEventListeners. They are torn down on the path removeComponents →
 * removeComponent → removeEventListeners. recycleH runs both paths when the horizontal scroll
 * changes. Cell events come back to handlers here, which dispatch grid events, change selection,
 * open edits, or start column move and resize drags through Android drag and drop. Filter, page
 * and sort changes become filterPageSortChange events built by createFilter.
 */
package com.prirorio.nestedtreedatagrid;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirorio.controls.ExtendedImageView;
import com.prirorio.controls.TextInput;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedHorizontalScrollView;
import com.prirorio.controls.core.ExtendedScrollViewContainer;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.FlexTimer;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.core.TimerEvent;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.filters.IDateComboBox;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.controls.interfaces.filters.ISelectFilterControl;
import com.prirorio.controls.interfaces.filters.ITriStateCheckBoxFilterControl;
import com.prirorio.grids.events.FilterPageSortChangeEvent;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridColumnGroupCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFilterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFooterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderSeparator;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridLevelRendererCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPaddingCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPagerCell;
import com.prirorio.nestedtreedatagrid.cells.IExpandCollapseComponent;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridItemEditEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.utils.FlexVersionSpecific;
import com.prirorio.nestedtreedatagrid.valueobjects.CellInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentAdditionResult;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ItemLoadInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.SortInfo;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public  class FlexDataGridContainerBase extends ExtendedHorizontalScrollView
	
{
	
	protected Boolean verticalSpill = false;
	
	 /**
	  * When false, isInVisibleHorizontalRange reports every span as visible. recycleH then finds
	  * no off-screen cells to remove, and header rows build a cell for every column.
	  */
	 public Boolean enableHorizontalRecycling=true;
	/**
	 * Set during a column drag when the touch is past the middle of the target cell. It is flipped
	 * for right-to-left layout. endColumnDrag reads it to choose which side of the target the
	 * dragged column lands on.
	 */
	private Boolean dropAfterTarget=false;

	/**
	 * When set, the next handleMouseOver still dispatches itemRollOver. It then clears this flag
	 * and returns without moving the current cell or its highlight.
	 */
	protected Boolean _keyboardhandled=false;

	/**
	 * Index into itemVerticalPositions from which a range selection starts; -1 means no anchor.
	 * createComponents resets it, and a plain click in handleMouseClick sets it.
	 */
	private int selectionAnchorRow=-1;

	protected float _verticalMask=50;
	protected float _horizontalMask=100;
	/**
	 * A horizontal scroll requested before the grid has a data provider. updateDisplayList applies
	 * it and puts back -1, the value meaning nothing is pending.
	 */
	protected float _horizontalScrollPending=-1;
	
	/**
	 * While this one-shot timer runs, handleMouseClick ignores further clicks that allow toggling.
	 * This keeps a quick double tap from acting as two single clicks.
	 */
	protected FlexTimer itemClickTimer;
	
	/**
	 * Delay handed to FlexTimer for the click-blocking window described above.
	 */
	public long itemClickTimerDuration=250;
	
	/**
	 * Read by removeAllComponents, onCellMouseClick and beginEdit, which each call endEdit first
	 * when it is set.
	 */
	private Boolean inEdit=false;
	/**
	 * Set by populateValue when the column's validator rejects the editor value, and cleared at
	 * the start of every populateValue call.
	 */
	private Boolean editValidationFailed=false;
	
	/**
	 * Cells found spanning more than one column or row during a snapToColumnWidths pass.
	 * hideSpannedCells brings them to the front so they draw over the cells they cover. The list
	 * is replaced with an empty one at the start and end of each pass.
	 */
	protected List<IFlexDataGridCell> cellsWithColSpanOrRowSpan=new ArrayList<IFlexDataGridCell>();

	/**
	 * Header cell whose column is being resized. While it is non-null, a long click cannot start
	 * another move or resize.
	 */
	public FlexDataGridHeaderCell columnResizingCell;
	/**
	 * Header or column group cell being dragged to a new position. While it is non-null, a new
	 * move or resize is refused, and onColumnDragMove keeps updating the drop target.
	 */
	public FlexDataGridCell columnDraggingDragCell;
	/**
	 * Cell the dragged column will be dropped next to, as last computed by
	 * calculateColumnDraggingDropTargetCell; endColumnDrag reads it and then clears it.
	 */
	IFlexDataGridCell columnDropTargetCell;
	/**
	 * -1 when no move listener for resizing is attached. onColumnDragMove sets it to 1 when it
	 * attaches one, and columnResizingMouseUpHandler puts it back to -1.
	 */
	int mouseMoveHandlerState=-1;

	/**
	  * The container for body drawing.		
	 * @param fDataGrid 
	 */
	public FlexDataGridContainerBase( FlexDataGrid fDataGrid) {
		// Takes the Android context from the grid and keeps the grid reference, which layout,
		// event handling and editing here all dereference.
		super(fDataGrid.getContext());
		this.grid = fDataGrid;
	}
	
	/**
	 * These three constructors follow the Android view contract and leave grid unset, so grid has
	 * to be assigned before any row is built or any event arrives.
	 */
	public FlexDataGridContainerBase(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlexDataGridContainerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlexDataGridContainerBase(Context context) {
		super(context);
	}

	/**
	 * The owning grid. Its currentPoint is the layout cursor that addRow, addCell, addToSection
	 * and processHeaderLevel read and advance.
	 */
	public FlexDataGrid grid;

	public List<ItemLoadInfo> getLoadedItems() {
		return loadedItems;
	}

	public void setLoadedItems(ArrayList<ItemLoadInfo> loadedItems) {
		this.loadedItems = loadedItems;
	}
	protected void onGridMouseMove(Event event) {
	}
	
	/**
	 * Walks up from an event target through its view parents until it reaches a grid cell, so a
	 * touch on a renderer nested inside a cell still resolves to that cell. Returns null for a
	 * null target, or when an object in the chain has no parent property according to
	 * UIUtils.hasOwnProperty.
	 */
	public IFlexDataGridCell getCellFromEventTarget(Object target) {
		if(target==null) return null;
		if(target instanceof IFlexDataGridCell) return (IFlexDataGridCell) target;
		if(UIUtils.hasOwnProperty(target, "parent")){
			return getCellFromEventTarget(((View)target).getParent());
		}
		return null;
	}
	
	public List<RowPositionInfo> getItemVerticalPositions() {
		return itemVerticalPositions;
	}

	public void setItemVerticalPositions(List<RowPositionInfo> itemVerticalPositions) {
		this.itemVerticalPositions = itemVerticalPositions;
	}
    /**
	  * Removes all the graphic components, ending any edit in progress.
	  */
	 public void removeAllComponents(Boolean recreate){
	
		// An open edit is ended first so its editor is not left on a cell being removed. Then row
		// 0 is removed repeatedly. Each removeComponents call takes a non-fill row out of rows, so
		// the list shrinks on each pass. Finally any children still attached to this view are
		// detached.
		if (inEdit)
		 {
			 endEdit(getEditor(), null);
		 }
		 while(rows.size()>0){
			 removeComponents(rows.get(0));
		 }
		UIUtils.removeAllChildren(this);

	 }

	 /**
	  * Load records for child item sets. findLoadingInfo searches them, and dispatchPageChange
	  * writes the pager's totals and page index into the matching record.
	  */
	 private List<ItemLoadInfo> loadedItems = new ArrayList<ItemLoadInfo>() ;
	 /**
	  * Rows currently laid out. addRow keeps them ordered by y and never adds fill rows.
	  */
	 public ArrayList<RowInfo> rows=new ArrayList<RowInfo>();
	 
	 
	 /**
	  * Sort per parent row for nested levels sorted on the server, keyed by the parent row's data.
	  * storeSort and onHeaderCellClicked write it; getSort and createFilter read it.
	  */
	 protected Map<Object,SortInfo> _sortInfo = new HashMap<Object, SortInfo>();
	    /**
		  * Deletes all rows and resets the insertion point.
		  */
		   public void createComponents(FlexDataGridColumnLevel level, int verticalPosition, Object positionRef)
		{
			// Clears the range anchor, removes every row, then zeroes the content and both locked
			// x cursors and the content y cursor, so the next addRow and addCell start at the top
			// left.
			selectionAnchorRow=-1;
			 removeAllComponents(false);
			
			 
			 grid.currentPoint.leftLockedContentX=0;
			 grid.currentPoint.rightLockedContentX=0;
			 grid.currentPoint.contentX=0;
			 grid.currentPoint.contentY=0;
		}
	
		   /**
		    * One layout record per row, indexed by row index. Range selection in handleMouseClick
		    * and the row span height sum in getCellHeight read entries by index.
		    */
		   private List<RowPositionInfo> itemVerticalPositions = new ArrayList<RowPositionInfo>();
		   /**
			  * Returns whether the point specified by the x is in the horizontally scrolled view/
			  * @param x the x position of the proposed component
			  * @param tmpWidth the width of the component.
			 * @return 
			  */
		  public Boolean isInVisibleHorizontalRange(float x, float tmpWidth){
			  
				// Returns true when the span from x to x+tmpWidth overlaps the body container's
				// visibleHorizontalRange, inclusive at both ends. Example with range [200, 600]:
				// x=150 and width 60 ends at 210, which is not below 200, so true. x=100 and width
				// 60 ends at 160, which is below 200, so false. Fit-to-width mode, disabled
				// recycling and an empty range each count every span as visible.
				if (grid.getForceColumnsToFitVisibleArea()) return true;
				if(!enableHorizontalRecycling) return true;
				
				
				int[] visibleHorizontalRange = grid.getBodyContainer().visibleHorizontalRange;
				if (visibleHorizontalRange.length==0 ) return true;
				if (x + tmpWidth < visibleHorizontalRange[0]) return false;
				if (x > visibleHorizontalRange[1]) return false;
				return true;
				
		  }
		  
		  /**
		   * Detaches listeners, clears the grid's current cell if it is this component, and takes
		   * the info out of its row before touching the view. A component with no parent view
		   * stops there: it is neither destroyed nor cached. Otherwise the view is detached and
		   * destroyed. Data cells are then pushed into rendererCache for later popInstance calls;
		   * other cell types are not cached.
		   */
		  protected  void removeComponent(ComponentInfo compInfo){
					removeEventListeners(compInfo);
					if (grid.currentCell==compInfo.component)grid.currentCell=null;
					compInfo.row.removeCell(compInfo);
					if (compInfo.component!=null && compInfo.component.getParent()!=null){
						UIUtils.removeChild((ViewManager) compInfo.component.getParent(),((View) compInfo.component));
					}else{
						return;
					}
					
					Boolean recycle = !(compInfo.component instanceof FlexDataGridDataCell);
					if (compInfo.component!=null){
						compInfo.component.destroy();
					}
					if(!recycle){
						grid.rendererCache.pushInstance(compInfo.component);
					}
		 }
		  /**
			  * Removes and adds all the graphic elements again.		
			  */
		  public void reDraw(){
				// Full rebuild: remove everything, recreate from the grid's column level, force a
				// layout pass, then resize every row's cells to the current column widths.
				removeAllComponents(true);
				createComponents(grid.getColumnLevel(), 0, null);
				validateNow();
				snapToColumnWidths();
			}
		  /**
			  * Performs a horizontal recycle operation.
			  * @param level column level
			  * @param exposingRight Whether we are scrolling to the right.
			  */
		   public void recycleH(FlexDataGridColumnLevel level, Boolean exposingRight){
			
			   
				// Runs in two passes. The first pass collects, per column-based row, the unlocked
				// cells whose span is now outside the visible range. Column group cells and data
				// cells spanning several columns are skipped. The second pass refills each row,
				// offering the collected cells for reuse through getExistingCell, and removes
				// whatever was not reused. Keeping the passes apart means no row loses cells while
				// rows are still being scanned.
				Map<RowInfo,List<ComponentInfo>> list=new HashMap<RowInfo, List<ComponentInfo>>();
				for (RowInfo row:getRowsForRecycling())
				{
					list.put(row, new ArrayList<ComponentInfo>());
					if (row.getIsColumnBased())
					{
						for (ComponentInfo compInfo : row.cells)
						{			
							if (compInfo.component instanceof FlexDataGridColumnGroupCell) continue;
							if (compInfo.component != null && !isInVisibleHorizontalRange(compInfo.getXPosition(), compInfo.component.getSpecifiedWidth()))
							{
								if (!compInfo.component.getIsLocked())
								{
                                    if(compInfo.component instanceof IFlexDataGridDataCell && ((IFlexDataGridDataCell)compInfo.component).getColSpan()>1)continue;
									list.get(row).add(compInfo);									
								}
							}
						}
					}
				}
				for(RowInfo row:getRowsForRecycling())
				{
					if (row.getIsColumnBased())
					{
						List<ComponentInfo> componentsToRemove = list.get(row);
						// Passing the existing row makes processHeaderLevel reuse it. Cells
						// already present are skipped, and visible columns without a cell are
						// built, taking a matching renderer out of componentsToRemove before
						// popping a new one.
						processRowPositionInfo(row.rowPositionInfo, false, row, componentsToRemove);
						// Cells that were not taken for reuse are removed from the end of the list
						// backward.
						while(componentsToRemove.size()>0)
						{
							ComponentInfo componentInfo = componentsToRemove.get(componentsToRemove.size()-1);
							removeComponent(componentInfo);
							componentsToRemove.remove(componentsToRemove.size()-1);
						}	
					}
				}
				// Cells are added without a layout pass, so one is asked for here.
				container.invalidateDisplayList();
				// After cells are added or removed, spanning cells need their widths recomputed
				// and must be brought to the front again.
				if (grid.getHasRowSpanOrColSpan()) snapToColumnWidths();
	
			}
		 		

			/**
			 * Rows that recycleH scans; in this class, all laid-out rows.
			 */
			protected List<RowInfo> getRowsForRecycling(){
				return rows;
			}

			// row types 1, 8, 4, 3 and 2 are laid out as header style rows, 7 as a level renderer row
			protected void processRowPositionInfo(RowPositionInfo rpi, Boolean above, 
					RowInfo previousRow, List<ComponentInfo> componentsToRemove){
				
				// Each header-style type passes its own literal to processHeaderLevel. That method
				// compares the literal with the ROW_TYPE constants to pick the row height and the
				// kind of cell to build. The renderer branch ignores previousRow and
				// componentsToRemove and always adds a new row. Row types not listed here add
				// nothing.
				if (rpi.rowType == RowPositionInfo.ROW_TYPE_HEADER)
				{
					processHeaderLevel(rpi.getLevel(grid), rpi, above, rpi.rowData, 1, previousRow, componentsToRemove);
				}else if (rpi.rowType == RowPositionInfo.ROW_TYPE_COLUMN_GROUP)
				{
					processHeaderLevel(rpi.getLevel(grid), rpi, above, rpi.rowData, 8, previousRow, componentsToRemove);
				}else if (rpi.rowType == RowPositionInfo.ROW_TYPE_FILTER)
				{
					processHeaderLevel(rpi.getLevel(grid), rpi, above, rpi.rowData, 4, previousRow, componentsToRemove);
				}else if (rpi.rowType == RowPositionInfo.ROW_TYPE_PAGER)
				{
					processHeaderLevel(rpi.getLevel(grid), rpi, above, rpi.rowData, 3, previousRow, componentsToRemove);
				}else if (rpi.rowType == RowPositionInfo.ROW_TYPE_FOOTER)
				{
					processHeaderLevel(rpi.getLevel(grid), rpi, above, rpi.rowData, 2, previousRow, componentsToRemove);
				}
				else if (rpi.rowType == RowPositionInfo.ROW_TYPE_RENDERER )
				{
					processRendererLevel(rpi,above);
				}

			}
		  
		  /**
			  * Removes graphic elements from a row.
			  * @param row The row.
			  */
		   protected void removeComponents(RowInfo row){		
			   // Removes cells from the front until the row is empty; removeComponent takes each
			   // one out of row.cells. The row is then dropped from rows unless it is a fill row.
			   // Filter rows also lose the filterChange listener that addRow registered.
			   while(row.cells.size()>0){
				   ComponentInfo componentInfo = row.cells.get(0);
					removeComponent(componentInfo);
			   }
				if (!row.getIsFillRow()){
					rows.remove(rows.indexOf(row));
				}
				//for adv filters remove the listener
				if (row.getIsFilterRow()){
					row.removeEventListener("filterChange", new Function(this, "onFilterChange"));
				}
			}
		   /**
			  * Sets the end top left cell as the current cell.			
			  */
		   public void setCurrentCellToFirst(){
				// Leaves currentCell unchanged when the first row has no hoverable cell, or when
				// there are no rows.
				IFlexDataGridCell cell = getFirstAvailableCell(null, false);
				if (cell!=null){
					grid.currentCell=cell;
				}
		   }
		  /**
			  * Gets the first available cell for selection.
			  * @param cellForColumnHint A cell corresponding to the col position.
			  * @param getFromBottom if cellForColumnHint is null, false to start from the top, true to go to go from the bottom
			 * @return 
		   */
		   public IFlexDataGridCell getFirstAvailableCell(IFlexDataGridCell cellForColumnHint, 
				Boolean getFromBottom){
				// Picks the first row, or the last row when getFromBottom is set. If both that row
				// and the hint's row are column based and the hint's column has a cell there, that
				// cell is returned so a jump keeps the column. Otherwise the row's first hoverable
				// cell is returned. Returns null when there are no rows.
				if (rows.size()>0){
					RowInfo row = rows.get(getFromBottom?rows.size()-1:0);
					if (cellForColumnHint!=null && row.getIsColumnBased() && cellForColumnHint.getRowInfo().getIsColumnBased() &&
							cellForColumnHint.getColumn()!=null && row.getCellForColumn(cellForColumnHint.getColumn())!=null){
						return row.getCellForColumn(cellForColumnHint.getColumn()).component;
					}
					return getFirstHoverableCell(row, false, false);
				}
				return null;
					
		   }
			/**
			 * Scans the row's cells in list order and returns the first that passes the filters.
			 * The filters are: a data cell when required, editable when required, and hoverable.
			 * Returns null if none passes or the row is empty.
			 */
			public IFlexDataGridCell getFirstHoverableCell(RowInfo row, 
					Boolean mustBeDataRow, Boolean mustBeEditable) {
				if (row.cells.size()>0){					
					for(ComponentInfo component:row.cells){
						IFlexDataGridCell cell = component.component;
						if (mustBeDataRow && !(cell instanceof IFlexDataGridDataCell)) continue;
						if (mustBeEditable && !grid.isCellEditable(cell))continue;
						if (!isHoverableCell(cell)) continue;
						return cell;
					}
				}
				
				return null;
			}
			/**
			 * A cell can take the current-cell highlight when it is one of the listed kinds and
			 * enabled. The expand/collapse header cell is excluded even if it also matches one of
			 * the listed kinds.
			 */
			public Boolean isHoverableCell(IFlexDataGridCell cell){
				return (cell instanceof IFlexDataGridDataCell 
						|| cell instanceof FlexDataGridHeaderCell
						|| cell instanceof FlexDataGridFooterCell
						|| cell instanceof FlexDataGridFilterCell
						|| cell instanceof FlexDataGridPagerCell
						|| cell instanceof FlexDataGridLevelRendererCell
						|| cell instanceof FlexDataGridExpandCollapseCell
						|| cell instanceof FlexDataGridColumnGroupCell
						) && cell.isEnabled() && !(cell instanceof FlexDataGridExpandCollapseHeaderCell); 
			}

		   /**
		    * Any non-null cell gets rollover, move, click, long click, double click and mouse out
		    * handlers. Header cells also get mouse down, long click, sort icon placement and, for
		    * checkbox columns, select-all handlers. Group cells get mouse out and mouse down
		    * handlers. Data and footer cells get a row drop listener when the grid accepts drops;
		    * header cells get HeaderCellDragListener. removeEventListeners undoes this set. The
		    * same info is returned so callers can chain.
		    */
		   protected ComponentInfo addEventListeners(ComponentInfo cell){
			
				IFlexDataGridCell theCell=cell.component;
				if(theCell!=null){
					theCell.addEventListener("EVENT_MOUSE_OVER", new Function(this,"onCellMouseOver"));
					theCell.addEventListener("EVENT_MOUSE_MOVE", new Function(this,"onCellMouseMove"));
					theCell.addEventListener(Event.EVENT_CLICK, new Function(this,"onCellMouseClick"));
					theCell.addEventListener(Event.EVENT_LONG_CLICK, new Function(this,"onCellLongClick"));
					theCell.addEventListener(Event.EVENT_DOUBLE_CLICK, new Function(this,"onCellDoubleClick"));
					theCell.addEventListener(Event.EVENT_MOUSE_OUT, new Function(this,"onCellMouseOut"));
				}
				if (theCell instanceof FlexDataGridHeaderCell){				
					theCell.addEventListener(Event.EVENT_MOUSE_OUT, new Function(this,"onHeaderCellMouseOut"));
					theCell.addEventListener(Event.EVENT_MOUSE_DOWN, new Function(this,"onHeaderCellMouseDown"));
					theCell.addEventListener(Event.EVENT_LONG_CLICK, new Function(this,"onHeaderCellLongClick"));
					if (theCell.getColumn() instanceof FlexDataGridCheckBoxColumn)
					{
						theCell.addEventListener("selectAllCheckBoxChanged", new Function(this,"selectAllChangedHandler"));
					}
					theCell.addEventListener("EVENT_MOUSE_MOVE", new Function(this,"placeSortIcon"));
				}else if (theCell instanceof FlexDataGridColumnGroupCell){				
					theCell.addEventListener(Event.EVENT_MOUSE_OUT, new Function(this,"onHeaderCellMouseOut"));
					theCell.addEventListener(Event.EVENT_MOUSE_DOWN, new Function(this,"onHeaderCellMouseDown"));
				}
				if (grid.getEnableDrop() && (theCell!=null && 
						(theCell instanceof IFlexDataGridDataCell || 
						theCell instanceof FlexDataGridFooterCell))){
					((View)theCell).setOnDragListener(new RowDragDropListener(this));
				}else if(theCell instanceof FlexDataGridHeaderCell){
					((View)theCell).setOnDragListener(new HeaderCellDragListener(this));
				}
				return cell;
			}
			
			public void onCellMouseMove (Event event){
				
			}
			
			/**
			 * Rollover on the cell that is already current is ignored, so repeated move events do
			 * not dispatch itemRollOver again.
			 */
			public void onCellMouseOver (Event event)
			{
				IFlexDataGridCell flexDataGridCell = (IFlexDataGridCell) event.target;
				if (flexDataGridCell==grid.currentCell) return;
				handleMouseOver(flexDataGridCell,event);
			}
			/**
			  * Moves the drop indicator next to the header or column group cell that the dragged column
			  * is currently over, and remembers that cell as the drop target.
			 * @param event 
			  */
			protected void calculateColumnDraggingDropTargetCell(Event event){
				// The drop target is whatever cell lies under the drag. A null target makes the
				// width check below throw.
				IFlexDataGridCell targetCell = getCellFromEventTarget(event.target);
				FlexDataGridHeaderCell headerCell = targetCell instanceof FlexDataGridHeaderCell?
						((FlexDataGridHeaderCell)targetCell):null;
				// The dragged cell, taken as a header cell when the target is a header cell;
				// otherwise null.
				FlexDataGridHeaderCell currentHeaderCell = targetCell instanceof FlexDataGridHeaderCell?
						((FlexDataGridHeaderCell)columnDraggingDragCell):null;
					Point p = new Point(0,0);
					FlexDataGridColumnGroupCell headerGroupCell = targetCell instanceof FlexDataGridColumnGroupCell?
							((FlexDataGridColumnGroupCell)targetCell):null;
					FlexDataGridColumnGroupCell currentHeaderGroupCell = columnDraggingDragCell instanceof FlexDataGridColumnGroupCell?
							((FlexDataGridColumnGroupCell)columnDraggingDragCell):null;
					// Drop side: past half the target's width means after it. Example: width 120
					// and localX 70 gives 70 > 60, so after. In right-to-left layout the result is
					// flipped.
					dropAfterTarget = event.localX > targetCell.getSpecifiedWidth() /2;
					if(grid.getStyle("layoutDirection")=="rtl") dropAfterTarget= ! dropAfterTarget; 
					// A header target is accepted only at the dragged column's level and within
					// the same column group. The indicator then moves to the target's left edge,
					// or to its right edge when dropping after, converted to grid coordinates.
					if (headerCell!=null && currentHeaderCell !=null){
										
						if (columnDraggingDragCell!=null && dropIndicator!=null &&
								columnDraggingDragCell.getLevel() == headerCell.getLevel() &&
								columnDraggingDragCell.getColumn().getColumnGroup()== headerCell.getColumn().getColumnGroup()){
							Point globalP = grid.globalToLocal(headerCell.localToGlobal(p));
										
							p = globalP;
							if (dropAfterTarget){
								p.x+=headerCell.getSpecifiedWidth();
							}
							dropIndicator.move(p.x,p.y);
							columnDropTargetCell = headerCell;
							return;
						}
					}else if (headerGroupCell !=null && currentHeaderGroupCell !=null && currentHeaderGroupCell!=null && dropIndicator!=null &&
						   currentHeaderGroupCell.getColumnGroup().getParentGroup() == headerGroupCell.getColumnGroup().getParentGroup() &&
										currentHeaderGroupCell.getColumn().getColumnLockMode() == headerGroupCell.getColumn().getColumnLockMode()){
						// A group target is accepted when it shares the dragged group's parent
						// group and column lock mode. A target that passes neither check leaves
						// the indicator and columnDropTargetCell as they were.
						Point globalP = grid.globalToLocal(headerGroupCell.localToGlobal(p));
										
						p = globalP;
						if (dropAfterTarget){
							p.x+=headerGroupCell.getSpecifiedWidth();
						}
						dropIndicator.move(p.x,p.y);
						columnDropTargetCell = headerGroupCell;
					}
					
				}
	
			public void onCellDropMouseMove (Event event)
			{
			
			}
			
			/**
			 * itemRollOver is dispatched on the level before anything else, even when keyboard
			 * handling absorbs this move. Then the previous current cell's row is unhighlighted
			 * and this cell becomes current. Its row is highlighted when rollover is enabled, and
			 * always for rows that are not data rows, such as header or footer rows.
			 */
			protected void handleMouseOver(IFlexDataGridCell cell, Event event){
				if (!grid.allowInteractivity) return;
				if (!cell.isEnabled()) return;
				FlexDataGridEvent evt = new FlexDataGridEvent("itemRollOver",
						grid,cell.getLevel(),cell.getColumn(),cell,cell.getRowInfo().getData(),event,inEdit,inEdit);
				cell.getLevel().dispatchEvent(evt);
				if(event instanceof Event && _keyboardhandled){
					_keyboardhandled=false;
					return;
				}
				if (grid.currentCell!=null){
					highlightRow(grid.currentCell,grid.currentCell.getRowInfo(),false,0);
				}
				
				
				grid.currentCell=cell;
				if (grid.getUseRollOver() || !grid.currentCell.getRowInfo().getIsDataRow()){
					highlightRow(grid.currentCell,grid.currentCell.getRowInfo(),true,0);
				}
			}
			
			/**
			 * Uses currentTarget, the cell the listener was attached to, rather than whatever
			 * inner view raised the event.
			 */
			public void onCellMouseOut (Event event){
				handleMouseOut((IFlexDataGridCell) event.currentTarget,event);
			}
			
			/**
			 * cellMouseOut goes to the grid on every mouse out. itemRollOut goes to the level only
			 * when this cell's row differs from the row of the last roll out. Moving across the
			 * cells of one row therefore reports a single roll out.
			 */
			protected void handleMouseOut(IFlexDataGridCell cell, Event event){
				if (cell.getLevel()!=null && cell.getLevel().getGrid()!=null)
				{
					FlexDataGridEvent evt1 = new FlexDataGridEvent("cellMouseOut",
							cell.getLevel().getGrid(),cell.getLevel(),cell.getColumn(),cell,null,null,false,false);
						cell.getLevel().getGrid().dispatchEvent(evt1);
				}
				if (lastMouseOutCell==null || lastMouseOutCell.getRowInfo()!=cell.getRowInfo())
				{
					lastMouseOutCell=cell;
					FlexDataGridEvent evt = new FlexDataGridEvent("itemRollOut",
							grid,cell.getLevel(),cell.getColumn(),cell,cell.getRowInfo().getData(),event,false,false);
						cell.getLevel().dispatchEvent(evt);		
				}
			}
			/**
			 * Last cell that produced itemRollOut; its row is compared to suppress repeats within
			 * the same row.
			 */
			private IFlexDataGridCell lastMouseOutCell;
			
			public void onCellLongClick (Event event)
			{
				handleLongClick((IFlexDataGridCell) event.target,event);
			}
			
			public void onHeaderCellLongClick(Event event)
				{
					handleHeaderCellLongClick((IFlexDataGridCell) event.target,event);
				}
	
			/**
			 * On a header cell, a tap within the separator width of either edge is left to
			 * resizing and does nothing here. Example: width 100 and separator width 6. localX 92
			 * gives 100-4-92 = 4, which is at most 6, so it is the right edge. localX 5 is the
			 * left edge. Any open edit is ended before the click is processed.
			 */
			public void onCellMouseClick (Event event){
				IFlexDataGridCell cell = (IFlexDataGridCell) event.target;
				if (cell instanceof FlexDataGridHeaderCell){
					Boolean onRightSide=cell.getSpecifiedWidth()-4-event.localX <=grid.getColumnLevel().getHeaderSeparatorWidth();
					Boolean onLeftSide=event.localX<=grid.getColumnLevel().getHeaderSeparatorWidth();
					if (onRightSide||onLeftSide){
						return;
					}
				}
				if (inEdit)
				{
					endEdit(getEditor(), event);
				}
				handleMouseClick(cell,event,true);
			}
			
			public void onCellDoubleClick (Event event){
				handleDoubleClick((IFlexDataGridCell) event.target,event);
			}
			//renders a view, with its background, into a bitmap
			public static Bitmap  getBitmapFromView(View v) {
			    // The bitmap takes the view's current size. Bitmap.createBitmap rejects a zero
			    // width or height, which is why handleLongClick skips empty cells.
			    Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888); 
			    Canvas canvas = new Canvas(returnedBitmap);
			    Drawable bgDrawable =v.getBackground();
			    if (bgDrawable!=null)  {
			        bgDrawable.draw(canvas);
			    }   else{
			        // A view without its own background is drawn over white, so the snapshot is
			        // opaque.
			        canvas.drawColor(Color.WHITE);
			    }
			    v.draw(canvas);
			    return returnedBitmap;
			}
			
			/**
			 * Dispatches headerLongClick, then decides by touch position. Away from both edges it
			 * starts a column move drag; within the separator width of an edge it starts a resize
			 * drag. Either is refused while another move or resize is active, or when the column
			 * is not draggable or not resizable.
			 */
			protected void handleHeaderCellLongClick(IFlexDataGridCell cell, Event event){
				if (!grid.allowInteractivity) return;
				if (!cell.isEnabled()) return;
				FlexDataGridEvent evt = new FlexDataGridEvent("headerLongClick",
						grid,cell.getLevel(),cell.getColumn(),cell,cell.getRowInfo().getData(),event,null,null);
				cell.getLevel().dispatchEvent(evt);	
				// The target is cast to a header cell; addEventListeners registers this handler on
				// header cells only.
				FlexDataGridHeaderCell headerCell = (FlexDataGridHeaderCell) event.target;
				float localX = event.localX;
				Boolean onRightSide=cell.getSpecifiedWidth()-4-localX <=grid.getColumnLevel().getHeaderSeparatorWidth();
				Boolean onLeftSide=localX<=grid.getColumnLevel().getHeaderSeparatorWidth();
				if (!(onRightSide||onLeftSide)){
					if (columnDraggingDragCell!=null || columnResizingCell!=null) return;
					if (!cell.getColumn().getDraggable()) return;
					columnDraggingDragCell = headerCell;
					// The clip data carries only the drag format tag and plain text type. The
					// touched cell is passed to startDrag as local state, and
					// columnDraggingDragCell is set before the drag starts.
					final ClipData.Item item = new ClipData.Item(Constants.DRAG_FORMAT_COL_RESIZE);
		            final String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
		            final ClipData data = new ClipData(Constants.DRAG_FORMAT_COL_RESIZE, mimeTypes, item);
		            // The snapshot view is added to this container only so it can be laid out and
		            // drawn as the shadow. It is removed right after startDrag.
		            ExtendedImageView dragImage = createDragImage(headerCell);
		            headerCell.startDrag(data, new View.DragShadowBuilder( dragImage ),cell, 0);
		            UIUtils.removeChild(this, dragImage);
		            return;
		           
				}
				if (headerCell !=null){
					if (columnDraggingDragCell!=null || columnResizingCell!=null) return;
					if (!cell.getColumn().getResizable()) return;
					// resizingPrevious records that the left edge was grabbed.
					// columnResizingMouseUpHandler then resizes the column to the left instead of
					// this one.
					headerCell.resizing=true;
					headerCell.resizingPrevious=onLeftSide;
					
					
					columnResizingCell = headerCell;
					// Grabbing the left edge resizes the neighbouring column to the left, if it is resizable.
					// Its flag from an earlier grab of its own left edge is cleared, so mouse up resizes it.
					if (!onRightSide){
						IFlexDataGridCell leftCell = getCellInDirection(columnResizingCell,"left",false,false,false,false);
						if (!(leftCell instanceof FlexDataGridHeaderCell) || !leftCell.getColumn().getResizable()) {columnResizingCell=null; return;}
						columnResizingCell =(FlexDataGridHeaderCell) leftCell;
						columnResizingCell.resizingPrevious=false;
					}
					// A separator view added to the grid marks where the column edge will land. It
					// is as tall as the grid minus the pager row, in the grid's move/resize
					// separator colour.
					dropIndicator  = new FlexDataGridHeaderSeparator(getContext());
					// The indicator's x is the grabbed edge of the touched cell (0 for the left
					// edge, its width for the right edge) converted to grid coordinates.
					// resizeStartX keeps that x so the drop can compute the width change.
					Point p = new Point(onLeftSide?0:headerCell.getWidth(),0);
					Point globalP = grid.globalToLocal(cell.localToGlobal(p));					
					p = globalP;
					UIUtils.addChild(grid,dropIndicator);
					dropIndicator.move(p.x,0);
					
					dropIndicator.setActualSize(grid.dropIndicatorThickness,grid.getHeight()-grid.getPagerRowHeight());
					dropIndicator.setBackgroundColor( grid.columnMoveResizeSeparatorColor);
					 dropIndicator.measure(dropIndicator.getSpecifiedWidth(), dropIndicator.getSpecifiedHeight());
					 dropIndicator.layout(p.x,0,dropIndicator.getMeasuredWidth(),dropIndicator.getMeasuredHeight());
					
					resizeStartX = p.x;
					final ClipData.Item item = new ClipData.Item(Constants.DRAG_FORMAT_COL_RESIZE);
		            final String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
		            final ClipData data = new ClipData(Constants.DRAG_FORMAT_COL_RESIZE, mimeTypes, item);
		            ExtendedImageView dragImage = createDragImage(columnResizingCell);
		            headerCell.startDrag(data, new View.DragShadowBuilder( dragImage ),cell, 0);
		            UIUtils.removeChild(this, dragImage);
				}
			}

			/**
			 * Builds an image view holding a snapshot of the cell, sized like the cell and moved
			 * to its x. It is added to this container and laid out at once so it can serve as a
			 * drag shadow. The caller removes it after startDrag.
			 */
			private ExtendedImageView createDragImage(FlexDataGridHeaderCell cell) {
				ExtendedImageView dragImage =new ExtendedImageView(((View)cell).getContext());
				Bitmap b = getBitmapFromView(cell);
				dragImage.setImageBitmap(b);
				dragImage.setActualSize(cell.getSpecifiedWidth(), cell.getSpecifiedHeight());
				dragImage.move(cell.getXPosition(),0);
				UIUtils.addChild(this, dragImage);
				dragImage.measure(dragImage.getSpecifiedWidth(), dragImage.getSpecifiedHeight());
				dragImage.layout(0, 0, dragImage.getMeasuredWidth(), dragImage.getMeasuredHeight());
				dragImage.invalidate();
				dragImage.validateNow();
				return dragImage;
			}
	
			/**
			 * Dispatches itemLongClick. Then, when row dragging is on and the cell is in a data
			 * row, it builds a shadow of the whole row: a container as wide as this view and as
			 * tall as the cell, holding a snapshot of each cell at its x. The grid's
			 * dragAvailableFunction can veto the drag only by returning Boolean.FALSE; any other
			 * result, including null, lets it proceed.
			 */
			protected void handleLongClick(IFlexDataGridCell cell,Event event)
				{
					if (!grid.allowInteractivity) return;
					if (!cell.isEnabled()) return;
					FlexDataGridEvent evt = new FlexDataGridEvent("itemLongClick",
							grid,cell.getLevel(),cell.getColumn(),cell,cell.getRowInfo().getData(),event,null,null);
					cell.getLevel().dispatchEvent(evt);					
					if (grid.getEnableDrag() && cell.getRowInfo().getIsDataRow()){	
						final View v = (View) cell;
						ExtendedView ve=new ExtendedView(getContext());
						ve.setActualSize(getSpecifiedWidth(), cell.getSpecifiedHeight());
						ve.move(0,cell.getYPosition());
						if (!cell.isEnabled()) return;
						if (cell!=null ){
			                if (grid.getDragAvailableFunction()!=null)
			                {            	
			                	if (Boolean.FALSE.equals(grid.getDragAvailableFunction().execute(cell)))
				                {
			                		return;
				                }
			                }	
			                // The dragged column and row data are stored on the grid before the
			                // drag starts.
			                grid.setDragColumn(cell.getColumn());
			                grid.setDragRowData(cell.getRowInfo().getData());
			                List<ComponentInfo> components = cell.getRowInfo().cells;
			                for (ComponentInfo compInfo: components){
			                	IFlexDataGridCell c= compInfo.component;
			                	// Empty cells (a nested row's 0x0 padding) have nothing to draw.
			                	if (((View)c).getWidth()==0 || ((View)c).getHeight()==0) continue;
			                	ExtendedImageView uiView=new ExtendedImageView(((View)c).getContext());
				                Bitmap b = getBitmapFromView((View)c);
				                uiView.setImageBitmap(b);
				                uiView.setActualSize(c.getSpecifiedWidth(), c.getSpecifiedHeight());
				                uiView.move(c.getXPosition(),0);
				                UIUtils.addChild(ve, uiView);
							}
			                
			                ve.measure(ve.getSpecifiedWidth(), ve.getSpecifiedHeight());
							ve.layout(0, 0, ve.getMeasuredWidth(), ve.getMeasuredHeight());
							ve.invalidate();
							ve.validateNow();
							addChild(ve);
			                final ClipData.Item item = new ClipData.Item(Constants.DRAG_FORMAT_ROW);
				            final String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
				            final ClipData data = new ClipData(Constants.DRAG_FORMAT_ROW, mimeTypes, item);
				            // The drag starts from the pressed cell's view, with that view as
				            // local state. The shadow container is detached right after startDrag.
				            v.startDrag(data, new View.DragShadowBuilder( ve ), v, 0);
				            removeChild(ve);
			            }				
					}
				}
	
			/**
			 * Opens an editor only for editable data cells when double-tap editing is on.
			 * itemDoubleClick is dispatched afterwards whether or not an edit began.
			 */
			protected void handleDoubleClick(IFlexDataGridCell cell,Event event)
				{
					if (!grid.allowInteractivity) return;
					if (!cell.isEnabled()) return;
					
					if ((cell instanceof IFlexDataGridDataCell) &&
							 cell.getColumn()!=null && grid.isCellEditable(cell) && grid.getEnableDoubleClickEdit()){
							beginEdit((IFlexDataGridDataCell) cell);
					}
					FlexDataGridEvent evt = new FlexDataGridEvent("itemDoubleClick",
							grid,cell.getLevel(),cell.getColumn(),cell,cell.getRowInfo().getData(),event,null,null);
					cell.getLevel().dispatchEvent(evt);			
				}
			
			/**
			 * Runs the whole click path with a synthetic click event, including the double-tap
			 * guard of the click timer.
			 */
			public void emulateClick(IFlexDataGridCell cell)
			{
				handleMouseClick(cell, new Event(Event.EVENT_CLICK,true,false),true);
			}
	
			/**
			 * Steps run in order. The double-tap guard comes first, then the expand/collapse icon
			 * check. Then exactly one of these runs: header sort, disclosure toggle, column group
			 * open/close, row selection or cell selection. itemClick follows only when a selection
			 * branch ran. Single-tap editing comes last.
			 */
			protected void handleMouseClick(IFlexDataGridCell cell,Event evt, Boolean allowToggle){
				if (!grid.allowInteractivity) return;
				// With the double-click timer on, a click during a running timer is dropped
				// entirely. Otherwise a fresh one-shot timer starts, and onItemClickTimer clears
				// it.
				if(allowToggle && grid.enableDoubleClickTimer){
					if(itemClickTimer!=null && itemClickTimer.running){
						return;
					}
					itemClickTimer = new FlexTimer(itemClickTimerDuration, 1);
					itemClickTimer.addEventListener("TIMER",new Function(this,"onItemClickTimer"));
					itemClickTimer.start();
				}
				
				// In a column showing an expand/collapse icon, an enabled data cell toggles its
				// row instead of selecting it.
				if (cell.isEnabled() && cell.getColumn()!=null &&cell.getColumn().enableExpandCollapseIcon && cell.getRowInfo()!=null && cell.getRowInfo().getIsDataRow()){
					cell.getIExpandCollapseComponent().doClick();
					return;
				}
				Boolean isMultiSelect=false;
				Boolean processed =false;
				grid.currentCell=cell;
				// Header taps go to onHeaderCellClicked as a click, without forcing an immediate
				// sort and with no preset direction.
				if (cell instanceof FlexDataGridHeaderCell){
					onHeaderCellClicked((FlexDataGridHeaderCell)cell,evt,false,true,null);
				}else if (cell instanceof FlexDataGridExpandCollapseCell || (evt.target instanceof IExpandCollapseComponent)){
					cell.getIExpandCollapseComponent().doClick();
				}else if(cell instanceof FlexDataGridColumnGroupCell && ((FlexDataGridColumnGroupCell)cell).getColumnGroup().getEnableExpandCollapse()){
					// A column group with expand/collapse switches between its open and closed
					// column sets, then redraws its cell.
					FlexDataGridColumnGroupCell idgc = (FlexDataGridColumnGroupCell)cell;
					if (idgc.getColumnGroup().isClosed()){
						idgc.getColumnGroup().openColumns();			
					}else{
						idgc.getColumnGroup().closeColumns();
					}
					idgc.invalidateDisplayList();
				}
                else if (grid.getIsRowSelectionMode() && cell.getColumn()!=null){
                	// In row selection mode a tap selects rows only when the column allows
                	// cell-click row selection.
                	FlexDataGridColumn col = cell.getColumn();
                	if (col.getEnableCellClickRowSelect()){
		                // Editable cells are skipped when single-tap editing is on, which leaves
		                // the tap to open the editor at the end. The level's checkRowSelectable
		                // can also refuse the row.
		                if (cell instanceof IFlexDataGridDataCell && cell.getColumn()!=null && 
		                		(!grid.isCellEditable(cell) || grid.getEnableDoubleClickEdit())
		                		&& cell.getLevel().checkRowSelectable(cell, cell.getRowInfo().getData()))
		                {
			                Boolean select = !cell.getLevel().isItemSelected(cell.getRowInfo().getData(), true);
			                
			                if (grid.isCtrlKeyDownOrSticky(evt)){
			                	
			                	cell.getLevel().selectRow(cell.getRowInfo().getData(), select,true,true,true,null);
			                }else{
			                	select = true;
			                	grid.clearSelection();
			                	cell.getLevel().selectRow(cell.getRowInfo().getData(), select,true,true,true,null);
			                }
			                
			                // The row is painted in the selection colour when selected. It is
			                // painted in the rollover colour when a ctrl or sticky click deselects
			                // it.
			                highlightRow(cell,cell.getRowInfo(),true,(Integer)(select?cell.getStyleValue("selectionColor"):cell.getRolloverColor()));
			                if (isMultiSelect && selectionAnchorRow>=0){
				                	 int toRow=0;
					                 int fromRow=0;
				                	 if (selectionAnchorRow>cell.getRowInfo().rowPositionInfo.rowIndex){
				                		 fromRow=cell.getRowInfo().rowPositionInfo.rowIndex;
				                		 toRow=selectionAnchorRow;
				                	 }else{
				                		 fromRow=selectionAnchorRow;
				                		 toRow=cell.getRowInfo().rowPositionInfo.rowIndex;
				                	 }
				                	
				                	 // Selects every row from the anchor to the clicked row
				                	 // inclusive, in whichever order they lie. Example: anchor 7
				                	 // and clicked row 3 give rows 3 through 7.
				                	 for (int i=fromRow;i<=toRow;i++){
				                		 RowPositionInfo rowPositionInfo = itemVerticalPositions.get(i);
				                		 rowPositionInfo.getLevel(grid).selectRow(rowPositionInfo.rowData, true, false, true, true, null);
				                	 }
				                }else if(!isMultiSelect){
				                	// Otherwise the clicked row becomes the anchor for a later
				                	// range selection.
				                	selectionAnchorRow = cell.getRowInfo().rowPositionInfo.rowIndex;
				                 }
		                }
		                grid.checkTrial();
                	}
                	// Set for any tap in row selection mode on a cell with a column, even when the
                	// column disables click selection, so itemClick can still fire for data rows.
                	processed=true;
                }
	                else if (cell instanceof IFlexDataGridDataCell && cell.getColumn()!=null && 
		                		(!grid.isCellEditable(cell) || grid.getEnableDoubleClickEdit())
	                		&& !(cell.getColumn() instanceof FlexDataGridCheckBoxColumn)
		                	&& grid.getIsCellSelectionMode())
		                {
			                 // Cell selection mode mirrors row selection per cell, with checkbox
			                 // columns excluded. isCellSelected returning null means the cell is
			                 // not selected yet, so the tap selects it.
			                 Boolean select = cell.getLevel().isCellSelected(cell.getRowInfo().getData(),cell.getColumn())==null;
			                if (grid.isCtrlKeyDownOrSticky(evt)){
			                	cell.getLevel().selectCell(cell, select);
			                }else{
			                	select = true;
			                	grid.clearSelection();
			                	cell.getLevel().selectCell(cell, select);
			                }
			                highlightRow(cell,null,true,(Integer)(select?cell.getStyleValue("selectionColor"):cell.getRolloverColor()));
							 if (isMultiSelect && selectionAnchorRow>=0){
					                 int toRow=0;
						                 int fromRow=0;
					                	 if (selectionAnchorRow>cell.getRowInfo().rowPositionInfo.rowIndex){
					                		 fromRow=cell.getRowInfo().rowPositionInfo.rowIndex;
					                		 toRow=selectionAnchorRow;
					                	 }else{
					                		 fromRow=selectionAnchorRow;
					                		 toRow=cell.getRowInfo().rowPositionInfo.rowIndex;
					                	 }
					                 
							                	 for (int i=fromRow;i<=toRow;i++){
							                		 RowPositionInfo rowPositionInfo = itemVerticalPositions.get(i);
							                		 cell.getLevel().selectCellByRowPositionInfo(rowPositionInfo, cell.getColumn(), true);
							                	 }
								}else if(!isMultiSelect){
							                	selectionAnchorRow = cell.getRowInfo().rowPositionInfo.rowIndex;
								}
				
							
							grid.checkTrial();
							processed=true;
		                }
				// itemClick reports only taps that reached a selection branch on a data row that
				// is not a fill row. It carries whether the row is selected after the tap.
				if(processed && cell.getRowInfo()!=null && cell.getRowInfo().getIsDataRow() && !cell.getRowInfo().getIsFillRow()){
					FlexDataGridEvent evt1 = new FlexDataGridEvent("itemClick",
							grid,cell.getLevel(),cell.getColumn(),cell,cell.getRowInfo().getData(),evt,false,false);
						evt1.isItemSelected=cell.getLevel().isItemSelected(cell.getRowInfo().getData(), true);
						cell.getLevel().dispatchEvent(evt1);
				}
				// With single-tap editing, an editable data cell opens its editor unless the
				// column's isEditableFunction says otherwise. preventDefault marks the tap as
				// consumed by the edit.
				if ((cell instanceof IFlexDataGridDataCell)
	 					 && cell.getColumn()!=null && grid.isCellEditable(cell) && !grid.getEnableDoubleClickEdit()){
	 					if(cell.getColumn().getIsEditableFunction()==null || 
	 							(Boolean)cell.getColumn().getIsEditableFunction().execute(cell)){
	 							
	 							beginEdit((IFlexDataGridDataCell) cell);
	 							evt.preventDefault();
	 					}
	 			 }
	}
		   /**
		    * Fires once after the guard period. Stopping and dropping the timer lets
		    * handleMouseClick accept taps again.
		    */
		   public void onItemClickTimer(TimerEvent event){
				itemClickTimer.stop();
				itemClickTimer.removeEventListener("TIMER", new Function(this,"onItemClickTimer"));
				itemClickTimer = null;
			}
			public void onCellKeyUp (Event event){
				
				
			}
			
			/**
			 * Returns false, reporting the key as not handled by this class.
			 */
			public Boolean handleArrowKey(IFlexDataGridCell cell, int keyCode, Event event){
				return false;
			}
			public void handleCellKeyUp(IFlexDataGridCell cell, int keyCode, Event evt){
				
			}
			
			
		/**
		 * The space bar acts as a tap on the current cell, including the double-tap guard.
		 */
		protected void handleSpaceBar(IFlexDataGridCell currentCell, Event evt){
				handleMouseClick(currentCell,evt,true);
		}
		/**
		  * Returns true, if an edit operation is in progress.
		  * @return true, if an edit operation is in progress.		
		  */
		public Boolean getInEdit(){
			return inEdit;
		}
		
		/**
		 * Listeners get two chances to veto. First itemEditBeginning is dispatched on the column,
		 * then the grid's row edit behavior receives the event. A prevented default at either
		 * point stops here. isDefaultPrevented is a nullable Boolean, so null counts as not
		 * prevented. An edit already open is ended afterwards.
		 */
		protected void beginEdit(IFlexDataGridDataCell dataCell){
			if (!grid.isCellEditable(dataCell)) return;
			FlexDataGridItemEditEvent evt = new FlexDataGridItemEditEvent("itemEditBeginning",grid,
				 dataCell.getLevel(),
				dataCell.getColumn(),
				dataCell,
				dataCell.getRowInfo().getData(),
				null,false,false);
			dataCell.getColumn().dispatchEvent(evt);
			if (evt.isDefaultPrevented!=null && evt.isDefaultPrevented) return;
			// The row editor opens only after every listener has let the edit begin.
			grid.rowEditBehavior.onItemEditBeginning(evt);
			if (evt.isDefaultPrevented!=null && evt.isDefaultPrevented) return;
			if (inEdit){
				endEdit(getEditor(),evt);
			}	
		}
		/**
	  * Initializes the item editor with settings from the dataCell
	  * @param dataCell the cell to initialize the itemEditor from
	  * @param itemEditor the editor to initialize
	  * @param container the container the editor is added to
	  * */
	public void initializeEditor(IFlexDataGridDataCell dataCell, View itemEditor, View container){
			// Editors exposing a dataProvider property are treated as select controls. When the
			// column asks for it, they get the same options as its filter combo box: distinct
			// values across the grid's whole flattened data, or the column's fixed provider. They
			// also get the combo's label and data fields.
			if( UIUtils.hasOwnProperty(itemEditor,"dataProvider")){
				ISelectFilterControl iss = (ISelectFilterControl) itemEditor;
				if (dataCell.getColumn().getUseFilterDataProviderForItemEditor()){
					FlexDataGridColumn col = dataCell.getColumn();
					if (col.getFilterComboBoxBuildFromGrid()){
						iss.setDataProvider(col.getDistinctValues(grid.getRootFlat(), null, null,grid.getColumnLevel()));
					}else if (col.getFilterComboBoxDataProvider()!=null){
						iss.setDataProvider(col.getFilterComboBoxDataProvider());
					}
                    iss.setLabelField(col.getFilterComboBoxLabelField());
                    iss.setDataField(col.getFilterComboBoxDataField());
				}
				
				
			 	}
			
			// The editor is attached to its container before any value is written into it.
			UIUtils.addChild((ViewManager) container,itemEditor);
			// Unless the editor persists values itself, the item's current field value is copied
			// in. A TextView editing "text" gets setText with UIUtils.toString. Any other editor
			// gets the value on the property named by editorDataField, as a string when that
			// property is "text".
			if (!dataCell.getColumn().getItemEditorManagesPersistence()){
				Object value = ExtendedUIUtils.resolveExpression(dataCell.getRowInfo().getData(),dataCell.getColumn().getDataField(),null,false,false);
				String editorDataField = dataCell.getColumn().getEditorDataField();
				
				if(editorDataField.equals("text") && itemEditor instanceof TextView){
					((TextView)itemEditor).setText(UIUtils.toString(value));
				}else {
					UIUtils.setPropertyValue(itemEditor, editorDataField, editorDataField.equals("text")?value.toString():value);
				}
				 
			}	
					
	}
	
	/**
	  * A redraw operation. Go over all cells in the view, and refresh them based on the current data. 		
	  */
	public void refreshCells(){
		 for(RowInfo row:rows)
		  {
		    for(ComponentInfo cell:row.cells)
		    {
		       if (cell.component!=null)
		       {
		          cell.component.refreshCell();
		       }
		    }
		  }
	}

	protected void onEditorKeyDown(Event evt){			
	}
	
	public void handleEditorKeyEvent(Event evt, IFlexDataGridCell currentCell){				     	
    	
	}

	/**
	 * Used by gotoHorizontalPosition to request the layout pass in which updateDisplayList applies
	 * a parked scroll.
	 */
	protected void doInvalidate(){
		invalidateDisplayList();
	}

	/**
	  * Applies changes made to a cell with an active editor. 	
	  */
	protected void onEditorValueCommit(Event evt ){
		// Only columns with itemEditorApplyOnValueCommit write through on each commit. source is
		// null, so populateValue records the event's currentTarget as the editor.
		if (getEditCell().getColumn().getItemEditorApplyOnValueCommit()){
			populateValue(evt,null);
		}
	}

	/**
	  * Copies the value from the editor onto the underlying data item.
	  * @param evt the event that triggers the update.
	  * @param source the source object.
	 * @return true if the update was successful, false if it failed because of validators or because default was prevented 
	  */	
	public Boolean populateValue( Event evt, View source){
		
		// The edit cell and editor are read from the grid, so this runs only against the edit that
		// is currently set.
		IFlexDataGridDataCell dataCell = getEditCell();
		
		editValidationFailed = false;
		// An editor that manages persistence writes the data itself. Success is reported without
		// touching the item or running validators.
		if (dataCell.getColumn().getItemEditorManagesPersistence()) return true;
		FlexDataGridItemEditEvent  dge = new FlexDataGridItemEditEvent("itemEditValueCommit",
				grid,dataCell.getLevel(),dataCell.getColumn(),dataCell,dataCell.getRowInfo().getData(),evt,false,false); 
		dge.itemEditor = (View) (source!=null?source:evt.currentTarget);
		dge.item = getEditCell().getRowInfo().getData();
		// The new value is read from the editor property named by editorDataField. A
		// SpannableStringBuilder is flattened to a String, so listeners and the data item see
		// plain text.
		dge.newValue = UIUtils.getPropertyValue(getEditor(), dataCell.getColumn().getEditorDataField());
		if (dge.newValue instanceof SpannableStringBuilder) {
			SpannableStringBuilder ssb = (SpannableStringBuilder) dge.newValue;
			dge.newValue = ssb.toString();
		}
		// Text typed over a number is written back as the item's number type.
		Object oldValue = ExtendedUIUtils.resolveExpression(dataCell.getRowInfo().getData(), dataCell.getColumn().getDataField(), null, false, false);
		if (oldValue instanceof Number && dge.newValue instanceof String) dge.newValue = UIUtils.convertTo(dge.newValue, oldValue.getClass());
		// Column listeners can replace dge.newValue, which is read again below, or prevent the
		// commit. A prevented commit returns false and leaves the item unchanged.
		dataCell.getColumn().dispatchEvent(dge);
		if (dge.isDefaultPrevented!=null && dge.isDefaultPrevented) return false;
		
		// Any validator result other than Boolean.TRUE fails the edit. editValidationFailed
		// becomes true, false is returned, and nothing is written.
		if (dataCell.getColumn().getItemEditorValidatorFunction()!=null && 
			!dataCell.getColumn().getItemEditorValidatorFunction().execute(getEditor()).equals(Boolean.TRUE)){
				editValidationFailed = dataCell.getColumn().getItemEditorValidatorFunction()!=null;
				return !editValidationFailed;
                
		}
		 
		// Change tracking records the field's old value, read here before the write below,
		// together with the new value.
		if (grid.enableTrackChanges){
			grid.trackChange(dataCell.getRowInfo().getData(), "update", 
					dataCell.getLevel(), dataCell.getColumn().getDataField(), 
					ExtendedUIUtils.resolveExpression(dataCell.getRowInfo().getData(),dataCell.getColumn().getDataField(),null,false,false),
					dge.newValue);
		}
		// This second resolveExpression call passes the new value in and is the write into the
		// item's field path. The cell then refreshes if it still belongs to a level.
		ExtendedUIUtils.resolveExpression(dataCell.getRowInfo().getData(),
				dataCell.getColumn().getDataField(),dge.newValue,false,true);
				if (dataCell.getLevel()!=null){
					dataCell.refreshCell();
				}
		
		
		return true;
	}
	
	/**
	 * Unlike refreshCells, this calls invalidateBackground rather than refreshCell on each cell,
	 * over the rows given by getAllRows.
	 */
	public void invalidateCells(){
		List<RowInfo> allRows = getAllRows();
		for(RowInfo row:allRows)
		  {
		    for(ComponentInfo cell:row.cells)
		    {
		       if (cell.component instanceof IFlexDataGridCell)
		       {
		          ((IFlexDataGridCell)cell.component).invalidateBackground();
		       }
		    }
		  }
	}
	
	  /**
	   * Rows used by invalidateCells and, through getRowsForSnapping, by snapToColumnWidths; in
	   * this class, all laid-out rows.
	   */
	  protected ArrayList<RowInfo> getAllRows(){
			return rows;
		}
		/**
		 * Delegates to the grid. Rollover callers pass colour 0; selection callers pass the
		 * selection or rollover colour.
		 */
		public void highlightRow(IFlexDataGridCell dataCell, RowInfo row, Boolean highlight, int color){
			
				grid.highlightRow(dataCell,row,highlight,color);
		}
		/**
		  * Returns the cell for the specified direction, "left" "right" "above" "below" and so on...
		  * @param cell The current cell.
		  * @param direction The direction.
		  * @param dataRowsOnly Whether to look only for cells in data rows.
		  * @param editableCellsOnly Returns only cells that can be edited.
		  * @param includeSubComponents Whether the view may be scrolled to reach the cell.
		 * @param checkHoverable 
		 * @return 
		  */
	
          public IFlexDataGridCell getCellInDirection(IFlexDataGridCell cell,
				String direction,
				Boolean dataRowsOnly,
                              Boolean editableCellsOnly,
                              Boolean includeSubComponents,
                              Boolean checkHoverable) {
			
			// First the target row is found: the same row for left and right, otherwise the
			// nearest row above or below by y, data rows only when asked. The view may scroll to
			// reach it. Then a cell is picked in that row: the same column for above and below,
			// the first in sorted order for aboveFirst and belowFirst, and the nearest by
			// perceivedX for left and right. Every result passes through checkRowSpanColSpan.
			IFlexDataGridCell returnCell = null;
			RowInfo curRow = null;
			RowInfo tgtRow = null;
		    curRow = cell.getRowInfo();
		    UIUtils.sortArray(curRow.getInnerCells(), "perceivedX");
		    Boolean above = (direction=="above" || direction=="aboveFirst");
		    Boolean left = (direction=="left");
		    Boolean vertical = (direction=="above" || direction=="below" || direction=="belowFirst" || direction=="aboveFirst");  
			if(direction=="left" || direction=="right"){
				tgtRow = cell.getRowInfo();
			}else{
				// tgtRow starts as the first row when going up and the last row when going down.
				// It then narrows to the closest row strictly beyond the current one. Example
				// going down from y=40, rows at 0, 40, 80, 120: the search starts at 120, and 80
				// lies between 40 and 120, so 80 wins. If no row qualifies, the starting row is
				// kept.
				for(RowInfo row:rows){
					if (tgtRow==null) tgtRow =(above?row:rows.get(rows.size()-1));
					if (!above){
						if (row!=curRow){
							if((row.y < tgtRow.y) && (row.y > curRow.y)){
								if (dataRowsOnly && row.getIsDataRow() || !dataRowsOnly){ 
									tgtRow = row;
								}
							}
						}
					}else{
						if (row!=curRow){
							    if((row.y > tgtRow.y) && (row.y < curRow.y)){
								    if (dataRowsOnly && row.getIsDataRow() || !dataRowsOnly)   tgtRow=row;
							    }
						    }
					}		
				}
			}
            // When scrolling is allowed, aboveFirst first jumps to the far right and belowFirst to
            // the far left. The cells picked below are then the last of the row above or the first
            // of the row below.
            if (direction=="aboveFirst" && !grid.getForceColumnsToFitVisibleArea() && includeSubComponents){
		    	grid.gotoHorizontalPosition(grid.getMaxHorizontalScrollPosition());
		    } else if (direction=="belowFirst" && !grid.getForceColumnsToFitVisibleArea() && includeSubComponents){
		            grid.gotoHorizontalPosition(0);
		    }
		    // Vertical scrolling moves by the target row's height, clamped between 0 and the
		    // maximum. isOutOfVisibleArea returns false in this class, so this branch does not run
		    // here.
		    if (includeSubComponents && vertical && isOutOfVisibleArea(tgtRow)){
			    if(!above){
				    scrollToExistingRow(Math.min(getMaxVerticalScrollPosition(),getVerticalScrollPosition()+ tgtRow.getHeight()),true);
			    }else{
			    	scrollToExistingRow(Math.max(0,getVerticalScrollPosition()- tgtRow.getHeight()),false);
			    }
		    }
		    // A copy of the target row's cells is sorted by perceivedX, leaving the row's own list
		    // order alone. For aboveFirst and right the copy is walked from its right end.
		    List<ComponentInfo> cells =  UIUtils.slice(tgtRow.cells,0,tgtRow.cells.size());
		    UIUtils.sortArray(cells, "perceivedX");
		    if (direction=="aboveFirst" || direction=="right"){
		    	cells =UIUtils.reverse(cells);
			}
			// For above and below, the same column's cell in the target row is used when both rows
			// are column based and that cell exists. Otherwise the target row's first hoverable
			// cell is used.
			if (direction=="above" || direction=="below" ){
				if (curRow.getIsColumnBased() && tgtRow.getIsColumnBased()){
					if(cell.getColumn()!=null && tgtRow.getCellForColumn(cell.getColumn())!=null){
						returnCell = tgtRow.getCellForColumn(cell.getColumn()).component;
						return checkRowSpanColSpan(returnCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable);
					}
				}
				
				return checkRowSpanColSpan(getFirstHoverableCell(tgtRow, dataRowsOnly, editableCellsOnly),cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable);
			}else{
				// Left walks cells in ascending x, so the last one left of the current cell is the
				// nearest. Right walks them descending, so the last one to the right is the
				// nearest. Example with cells at x 0, 100 and 200 and the current cell at 100:
				// left gives 0 and right gives 200.
				for(ComponentInfo cellInfo:cells){
					IFlexDataGridCell curCell = cellInfo.component;
					if (checkHoverable && !isHoverableCell(curCell)) continue;
                    if (dataRowsOnly && !(curCell instanceof IFlexDataGridDataCell)) continue;
                    if (editableCellsOnly && !grid.isCellEditable(curCell)) continue;
					   
                    if ( direction=="belowFirst" || direction=="aboveFirst"){
                    	return checkRowSpanColSpan(curCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable);
                    }else if ( direction=="left" || direction=="right"){
                    	if (direction=="left"){
					    if (curCell.getPerceivedX() < cell.getPerceivedX())
					    {
						   returnCell = curCell;
					    }				
                    	}else{
					    if (curCell.getPerceivedX() > cell.getPerceivedX())
					    {
						   returnCell = curCell;
					    }				
                    	}
                    }else{
                    	 // Any direction string other than the six handled above throws.
                    	 throw(new Error("Invalid cell direction" + direction));
                    }        
                  }
			  
			  
			   // Keeps the start cell's row data and column, because cell is reassigned further
			   // down.
			   CellInfo cellState = new CellInfo(cell.getRowInfo().getData(),cell.getColumn());    
			   IFlexDataGridCell proposedCell = returnCell;
			   // Horizontal scrolling is considered only when the caller allows it, the grid is
			   // not fitting columns to the view, and there is scroll room left in the move
			   // direction.
			   if (includeSubComponents && !grid.getForceColumnsToFitVisibleArea() && 
				 ((!left && grid.getHorizontalScrollPosition()<grid.getMaxHorizontalScrollPosition())|| (left && grid.getHorizontalScrollPosition()>0))){
                 if (returnCell!=null){
                    // Moving out of a locked side into the scrolling area needs no scroll, so the
                    // unlocked neighbour is returned as found.
                    if (cell.getIsLeftLocked() && !returnCell.getIsLocked() && !left ){
                    	return checkRowSpanColSpan(returnCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable);
                    }else if (cell.getIsRightLocked() && !returnCell.getIsLocked() && left){
                    	return checkRowSpanColSpan(returnCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable);
                    }
	                  // A neighbour in the same parent that lies partly off the viewport's left or
	                  // right edge is scrolled into view. It is then looked up again, because
	                  // scrolling recycles cells and may replace it.
	                  if (cell.getParent() == returnCell.getParent()){		
		                if(grid.getBodyContainer().owns((View)returnCell)){
			                Object data=returnCell.getRowInfo().getData(); 
			                FlexDataGridColumn column=returnCell.getColumn();
			                if (data!=null && column!=null && !grid.getForceColumnsToFitVisibleArea() ){
				                // Partly off the right edge example: scroll 300, width 500, cell
				                // at x 700 and width 150. 850 > 800 and 700 < 800, so the view
				                // scrolls to min(450, maximum).
				                if (((returnCell.getXPosition() + returnCell.getSpecifiedWidth()) >= getHorizontalScrollPosition()) && (returnCell.getXPosition() < getHorizontalScrollPosition())){
					                grid.gotoHorizontalPosition(returnCell.getXPosition());
                				
					                return checkRowSpanColSpan(getCellForRowColumn(data,column,false),cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable);  
				                } else if (((returnCell.getXPosition() + returnCell.getSpecifiedWidth()) > getHorizontalScrollPosition() + getSpecifiedWidth()) && 
					                (returnCell.getXPosition() < getHorizontalScrollPosition() + getSpecifiedWidth())){
                				
					                grid.gotoHorizontalPosition(Math.min(getHorizontalScrollPosition() + returnCell.getSpecifiedWidth(),
						                grid.getMaxHorizontalScrollPosition()));
					                return checkRowSpanColSpan(getCellForRowColumn(data,column,false),cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable); 
				                }
			                }
		                }
		                // A neighbour in the same parent that is already fully visible is returned
		                // as is.
		                return checkRowSpanColSpan(returnCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable); 
                    }
                 }
				  // The neighbour is in a different parent, or none was found. The view scrolls
				  // one cell width in the move direction, and the search retries from the adjacent
				  // column, which the scroll may have just built.
				  grid.gotoHorizontalPosition((!left)? 
					  Math.min(grid.getHorizontalScrollPosition() + cell.getSpecifiedWidth(), grid.getMaxHorizontalScrollPosition() ):
					  Math.max(grid.getHorizontalScrollPosition() - cell.getSpecifiedWidth(), 0));
				  
					FlexDataGridColumn nextCol = cellState.getColumn()!=null?
							cellState.getColumn().getAdjacentColumn((left?-1:1)):null;
							
					// No adjacent column means the level's edge was reached; the original proposal
					// is returned, possibly null.
					if(nextCol==null){
						return checkRowSpanColSpan(proposedCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable); 
					}
					cell =getCellForRowColumn(cellState.getRowData(),nextCol,false);
					// If the adjacent column still has no cell, the first column beyond it in the
					// move direction that does have a cell is used.
					if (cell==null || cell.getRowInfo()==null)
				    {
				   		List<FlexDataGridColumn> cols = nextCol.getLevel().getVisibleColumns(new String[]{"none"});
				        if (left) cols = UIUtils.reverse(cols);
				        for(FlexDataGridColumn col:cols)
				        {
				       		if (col.getColIndex() < nextCol.getColIndex() && left || col.getColIndex() > nextCol.getColIndex() && !left)
				         	{
				         		IFlexDataGridCell c1 = 	getCellForRowColumn(cellState.getRowData(),col,false);
				         		if (c1!=null )
				         		{
				         			cell=c1;
				         			break;
				         		}
				         	}
				      	}
				    }   		
					
				    // The recursive call drops the hoverable check. Its result, or the earlier
				    // proposal when it finds nothing, is used unless editable cells were asked for
				    // and the cell reached is itself editable. In that case that cell is returned.
				    IFlexDataGridCell tmpCell =  getCellInDirection(cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,false);
					if (!editableCellsOnly || !grid.isCellEditable(cell)){
						if (tmpCell!=null)
							 returnCell = tmpCell;
						else
							 returnCell = proposedCell;
					}else{
						returnCell = cell;
					}  
					return checkRowSpanColSpan(returnCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable); 
				  }else{
					  return checkRowSpanColSpan(returnCell,cell,direction,dataRowsOnly,editableCellsOnly,includeSubComponents,checkHoverable); 
				  }
			}
                }
			/**
			 * Without spans in the grid, or when the candidate is the starting cell, the candidate
			 * is returned unchanged. A candidate covered by another cell's row or column span is
			 * replaced. Unless moving right, the last data cell in the row's list with colSpan
			 * above 1 is returned. Otherwise the search takes one more step in the same direction
			 * from the covered cell.
			 */
			protected IFlexDataGridCell checkRowSpanColSpan(
					IFlexDataGridCell returnCell, IFlexDataGridCell cachedCell,
				String direction, Boolean dataRowsOnly,
				Boolean editableCellsOnly, Boolean checkRowSpanAndColumnSpan,
				Boolean checkHoverable) {
		 if (!grid.getHasRowSpanOrColSpan()) return returnCell;
		 if (returnCell==cachedCell) return returnCell;
			if ( returnCell!=null && isCoveredByRowSpanOrColspan(returnCell)){
				//find the column span (moving right, the spanning cell is behind, so the move goes on)
				List<ComponentInfo> cells =  UIUtils.slice(returnCell.getRowInfo().cells,0,returnCell.getRowInfo().cells.size());
				for(ComponentInfo componentInfo :(List<ComponentInfo>)UIUtils.reverse(cells)){
					if (direction!="right" && componentInfo.component instanceof IFlexDataGridDataCell){
						if (((IFlexDataGridDataCell)componentInfo.component).getColSpan()>1){
							return componentInfo.component;
						}
					}
				}
				return getCellInDirection(returnCell, direction, dataRowsOnly, editableCellsOnly, checkRowSpanAndColumnSpan, checkHoverable);
			}
			return returnCell;
		}
		protected Boolean isCoveredByRowSpanOrColspan(IFlexDataGridCell cell){
			return isCoveredByRowSpan(cell) || isCoveredByColSpan(cell);
		}
		/**
		 * Scans rows in order until one starts at or below the cell's row. A row above covers the
		 * cell when its tallest cell in the cell's column is taller than the row and reaches past
		 * the cell's row. Example: a row at 0, 30 high, whose tallest cell is 90 covers a row at
		 * 60, since 0+90 > 60.
		 */
		public Boolean isCoveredByRowSpan(IFlexDataGridCell cell){
			if(!grid.getHasRowSpanOrColSpan()) return false;
			//iterate down all the rows before this one. if height of any row is less than the required height
			// and it is the same column, then we have a containing cell
			for(RowInfo rowIterator:rows){
				if (rowIterator.rowPositionInfo.verticalPosition<cell.getRowInfo().rowPositionInfo.verticalPosition){
					float maxCellHeight = rowIterator.getMaxCellHeight(cell.getColumn());
					if(maxCellHeight > rowIterator.getHeight() && 
							(maxCellHeight + rowIterator.rowPositionInfo.verticalPosition) > cell.getRowInfo().rowPositionInfo.verticalPosition){
						return true;
					}
				}else{
					return false;
				}
			}
			return false;
		}
		/**
		 * Walks the row's cells until one lies right of this cell. A cell wider than its column
		 * whose right edge passes this cell's x covers it. Example: a cell at x 0 in a 100-wide
		 * column but 250 wide covers a cell at x 200.
		 */
		public Boolean isCoveredByColSpan(IFlexDataGridCell cell){
			if(!grid.getHasRowSpanOrColSpan()) return false;
			//traverse the cells before this one in its row; a cell wider than its column that reaches
			//past this cell's position covers it
			for(ComponentInfo componentInfo:cell.getRowInfo().cells){
				IFlexDataGridCell c = componentInfo.component;
				if (c.getPerceivedX()  > cell.getPerceivedX()){
					return false;
				}
				if (c!=null && c.getColumn()!=null && c.getSpecifiedWidth()>c.getColumn().getSpecifiedWidth() && 
						((c.getPerceivedX()+c.getSpecifiedWidth())>cell.getPerceivedX())) 
				{
					return true;
				}
			}
			return false;
	}
		/**
		 * Matches the row by identity of its data, not by equals. The expand/collapse check comes
		 * first when requested. Then a given column returns that column's cell, and a null column
		 * returns the first unlocked data cell. Returns null when the row is not laid out.
		 */
		public IFlexDataGridCell getCellForRowColumn(Object rowData, FlexDataGridColumn column, Boolean getExpandCollapseCell){
			for(RowInfo rowIterator:rows){
				if (rowIterator.rowPositionInfo.rowData==rowData){
					for(ComponentInfo compInfo:rowIterator.cells){
							IFlexDataGridCell c = compInfo.component;
							if (getExpandCollapseCell && c.getIsExpandCollapseCell()) return c;
							if (c!=null && c.getColumn()==column && column!=null ){
									return c;
						    }else if (column==null && !c.getIsLocked()) {
					    	if (c instanceof IFlexDataGridDataCell) return c;
						    }
							
					}
				}
			}
			return null;
		}
		
		/**
		 * Removes what addEventListeners added. It also removes the pager pageChange listener that
		 * processHeaderLevel added (rootPageChange at nest depth 1, onPageChange deeper) and
		 * unregisters the filter control that processFilterCell registered with its row.
		 */
		protected void removeEventListeners(ComponentInfo compInfo){		
			
			IFlexDataGridCell theCell =compInfo.component;
				if(theCell instanceof FlexDataGridPagerCell){
					IExtendedPager pager =  (IExtendedPager)theCell.getRenderer();
					if (pager.getLevel().getNestDepth()==1){
						pager.removeEventListener("pageChange", new Function(this,"rootPageChange"));
					}else{
						pager.removeEventListener("pageChange", new Function(this,"onPageChange"));
					}
					
	            }                         
				if (theCell instanceof FlexDataGridHeaderCell){		
					theCell.removeEventListener(Event.EVENT_MOUSE_OUT, new Function(this,"onHeaderCellMouseOut"));
					theCell.removeEventListener(Event.EVENT_MOUSE_DOWN, new Function(this,"onHeaderCellMouseDown"));
					if (theCell.getColumn() instanceof FlexDataGridCheckBoxColumn)
					{
						theCell.removeEventListener("selectAllCheckBoxChanged", new Function(this,"selectAllChangedHandler"));
					}
					theCell.removeEventListener("EVENT_MOUSE_MOVE", new Function(this,"placeSortIcon"));
					theCell.removeEventListener(Event.EVENT_RESIZE, new Function(this,"placeSortIcon"));
				}else if (theCell instanceof FlexDataGridColumnGroupCell){					
					theCell.removeEventListener(Event.EVENT_MOUSE_OUT, new Function(this,"onHeaderCellMouseOut"));
					theCell.removeEventListener(Event.EVENT_MOUSE_DOWN, new Function(this,"onHeaderCellMouseDown"));
			    }
				
				if (theCell instanceof FlexDataGridFilterCell && theCell.getRenderer() instanceof IFilterControl && theCell.getRowInfo()!=null){
					theCell.getRowInfo().unRegisterIFilterControl(((IFilterControl)theCell.getRenderer()));
				}
				// The drag listener is cleared only when the grid has drops enabled.
				if (grid.getEnableDrop() && (theCell!=null )){
					((View)theCell).setOnDragListener(null);
				}
				theCell.removeEventListener("EVENT_MOUSE_OVER", new Function(this,"onCellMouseOver"));
				theCell.removeEventListener("EVENT_MOUSE_MOVE", new Function(this,"onCellMouseMove"));
				theCell.removeEventListener(Event.EVENT_CLICK, new Function(this,"onCellMouseClick"));
				theCell.removeEventListener(Event.EVENT_LONG_CLICK, new Function(this,"onCellLongClick"));
				theCell.removeEventListener(Event.EVENT_DOUBLE_CLICK, new Function(this,"onCellDoubleClick"));
				theCell.removeEventListener(Event.EVENT_MOUSE_OUT, new Function(this,"onCellMouseOut"));
		
		}
		
		/**
		 * Creates a row at the cursor's y; the body container uses the row position's own vertical
		 * position instead. contentY advances by the height, and the three x cursors reset for the
		 * new row's cells. Fill rows are returned without being tracked in rows.
		 */
		protected RowInfo addRow(int height, Boolean top, RowPositionInfo rpi){
			RowInfo row = new RowInfo(height,(this instanceof FlexDataGridBodyContainer?
					rpi.verticalPosition: 
					grid.currentPoint.contentY
					),grid);
			row.setRowPositionInfo(rpi,false);
			grid.currentPoint.contentY += height;
			grid.currentPoint.leftLockedContentX=0;
			grid.currentPoint.rightLockedContentX=0;
			grid.currentPoint.contentX=0;
			if (!row.getIsFillRow())
			{
				// With top set the row is appended. Otherwise it is inserted before the first row
				// whose y is at or below its own, which keeps rows sorted by y. Example: rows at
				// 0, 30 and 60 and a new row at 30 go in at index 1.
				if (top){
					rows.add(row);		        	
				}else{
					//insert the row ordered by its y position
					int i;
					for (i =0; i<rows.size(); i++)
					{
					  if (row.y <= rows.get(i).y){
						  break;
					  }
					}
					rows.add(i,row);
				}
					
		        if (row.getIsFilterRow()){
		        	row.addEventListener("filterChange", new Function(this,"onFilterChange"));
		        }
			}
			return row;
		}
		
		/**
		 * Places one cell and advances the cursor of its area: locked content through
		 * addToSection, the left or right locked header or footer strip, or this scrolling view. A
		 * reused compInfo is not added again; only its x is reset. The last locked cell in a strip
		 * stretches to the strip's end. Returns the info plus whether the cursor has run past this
		 * view's width or height.
		 */
		protected ComponentAdditionResult addCell(IExtendedView comp, RowInfo row, ComponentInfo compInfo){
			ComponentAdditionResult result = new ComponentAdditionResult();
			IFlexDataGridCell cell; 
			ComponentInfo tmpInfo = compInfo;
			if(comp instanceof IFlexDataGridCell){
				cell = (IFlexDataGridCell)comp;
				if (cell.getIsLeftLocked()){
					if (cell.getIsContentArea()){
						compInfo = addToSection(cell,row, "left",compInfo);
					}else if (cell.getRowInfo().getIsFooterRow() || cell.getRowInfo().getIsPagerRow()){
						if (tmpInfo==null){
							UIUtils.addChild(grid.getLeftLockedFooter(), (View) comp);
							compInfo = row.addCell(comp,grid.currentPoint.leftLockedFooterX);
						}
						compInfo.setXPosition(grid.currentPoint.leftLockedFooterX);
						// Example: left locked content 200 wide and the cursor at 150 for the last
						// left-locked column stretch that cell to 50.
						if ((cell.getColumn()!=null && cell.getColumn().getIsLastleftLocked())
							||	(cell.getLevel().getNestDepth()==1 && cell.getLevel().getLeftLockedColumns().size()==0)){
							//if we are a last column, then we dont care about our declared width, we just span the whole rest of the window						 
								cell.setActualSize((int)(grid.getLeftLockedContent().getSpecifiedWidth() - grid.currentPoint.leftLockedFooterX), 
									cell.getSpecifiedHeight());							
						}
						grid.currentPoint.leftLockedFooterX += comp.getSpecifiedWidth();
						// Header and footer strip cells take the strip's own y cursor rather than
						// the row's y.
						comp.setY(grid.currentPoint.leftLockedFooterY);
						compInfo.inCornerAreas=true;
					}else if (cell.getRowInfo().getIsHeaderRow() || cell.getRowInfo().getIsFilterRow() || cell.getRowInfo().getIsColumnGroupRow()){
						if (tmpInfo==null){
							UIUtils.addChild(grid.getLeftLockedHeader(), (View) comp);
							compInfo = row.addCell(comp, grid.currentPoint.leftLockedHeaderX);
						}
						compInfo.setXPosition(grid.currentPoint.leftLockedHeaderX);
						if ((cell.getColumn()!=null && cell.getColumn().getIsLastleftLocked())
							||	(cell.getLevel().getNestDepth()==1 && cell.getLevel().getLeftLockedColumns().size()==0)){
							//if we are a last column, then we dont care about our declared width, we just span the whole rest of the window
							float w = grid.getLeftLockedContent().getSpecifiedWidth() - grid.currentPoint.leftLockedHeaderX;
							if(cell.getSpecifiedHeight()>0){
								cell.setActualSize((int)w,cell.getSpecifiedHeight());
							}else{
								cell.setWidth((int)w);
							}
						}
						grid.currentPoint.leftLockedHeaderX += comp.getSpecifiedWidth();
						comp.setY(grid.currentPoint.leftLockedHeaderY);
						compInfo.inCornerAreas=true;
					}
				}else if (cell.getIsRightLocked()){
					if (cell.getIsContentArea()){
						compInfo = addToSection(cell,row, "right",null);
					}else if (cell.getRowInfo().getIsFooterRow() || cell.getRowInfo().getIsPagerRow()){
						if (tmpInfo==null){
							UIUtils.addChild(grid.getRightLockedFooter(), (View) comp);
							compInfo = row.addCell(comp,grid.currentPoint.rightLockedFooterX);
						}
						compInfo.setXPosition(grid.currentPoint.rightLockedFooterX);
						if ((cell.getColumn()!=null && cell.getColumn().getIsLastrightLocked()) ){
							//if we are a last column, then we dont care about our declared width, we just span the whole rest of the window						 
								cell.setActualSize((int)(grid.getRightLockedContent().getSpecifiedWidth()-grid.currentPoint.rightLockedFooterX), cell.getSpecifiedHeight());														
						}												
						grid.currentPoint.rightLockedFooterX += comp.getSpecifiedWidth();
						comp.setY(grid.currentPoint.rightLockedFooterY);
						compInfo.inCornerAreas=true;
					}else if (cell.getRowInfo().getIsHeaderRow() || cell.getRowInfo().getIsFilterRow() || cell.getRowInfo().getIsColumnGroupRow()){
						if (tmpInfo==null){
							UIUtils.addChild(grid.getRightLockedHeader(), (View) comp);
							compInfo = row.addCell(comp, grid.currentPoint.rightLockedHeaderX);
						}
						compInfo.setXPosition(grid.currentPoint.rightLockedHeaderX);
						if ((cell.getColumn()!=null && cell.getColumn().getIsLastrightLocked())){
							//the last right locked cell spans the rest of the right locked area
							cell.setActualSize((int)(grid.getRightLockedContent().getSpecifiedWidth()-grid.currentPoint.rightLockedHeaderX), cell.getSpecifiedHeight());														
						}									
						grid.currentPoint.rightLockedHeaderX += comp.getSpecifiedWidth();
						comp.setY(grid.currentPoint.rightLockedHeaderY);
						compInfo.inCornerAreas=true;
					}									
					
				}else{
					if (tmpInfo==null){
						UIUtils.addChild(this, (View) comp);
						compInfo = (ComponentInfo)row.addCell(comp, grid.currentPoint.contentX);
					}
					compInfo.setXPosition(grid.currentPoint.contentX);
					grid.currentPoint.contentX+=comp.getSpecifiedWidth();		
				}
			}else{
				
				if (tmpInfo==null){
					UIUtils.addChild(this, (View) comp);
					compInfo = (ComponentInfo)row.addCell(comp, grid.currentPoint.contentX);
				}
				compInfo.setXPosition(grid.currentPoint.contentX);
				grid.currentPoint.contentX+=comp.getSpecifiedWidth();			
			}
			result.componentInfo = compInfo;
			if(compInfo.component instanceof IFlexDataGridCell){
				((IFlexDataGridCell)compInfo.component).setComponentInfo(compInfo);
			}
			// Only the unlocked branch advances contentX, which is compared with this view's
			// width. The height check allows one pixel of slack.
			result.horizontalSpill = grid.currentPoint.contentX > getWidth();
			result.verticalSpill = grid.currentPoint.contentY > getSpecifiedHeight()+1;
			return result;
		}
		/**
		 * Serves both locked sides by building property names from which, "left" or "right". It
		 * reads the grid's <which>LockedContent, the cursor's <which>LockedContentX, the level's
		 * <which>LockedColumns and the column's isLast<which>Locked.
		 */
		protected ComponentInfo addToSection(IFlexDataGridCell cell,RowInfo row, String which, ComponentInfo tmpInfo){
			if (tmpInfo==null){
				UIUtils.addChild((ViewManager) UIUtils.getPropertyValue(grid, which+"LockedContent"), (View) cell);	
			}
			// The cell stretches to the container's edge when any of these holds: it is in a
			// renderer or pager row; the level has no columns locked on that side and the row
			// already has cells or sits at the root; or it is the side's last locked column.
			Boolean spanToEdge = cell.getRowInfo().getIsRendererRow() ||	cell.getRowInfo().getIsPagerRow() ||
						(((cell.getRowInfo().cells.size()>0) || 
					   (cell.getLevel().getNestDepth()==1)) && 
					   ((List<?>)UIUtils.getPropertyValue(cell.getLevel() , which+"LockedColumns")).size()==0 )
					   || (cell.getColumn()!=null && (Boolean)UIUtils.getPropertyValue(cell.getColumn() , "isLast"+which+"Locked"))
					   ;
			ComponentInfo compInfo=  tmpInfo!=null?tmpInfo:row.addCell((IExtendedView)cell,((Float)UIUtils.getPropertyValue(grid.currentPoint,which+"LockedContentX")).floatValue());
			compInfo.setXPosition((Float)UIUtils.getPropertyValue(grid.currentPoint,which+"LockedContentX"));			
			if (spanToEdge){
				cell.setActualSize((int)(((IExtendedView)UIUtils.getPropertyValue(grid, which+"LockedContent")).getSpecifiedWidth() -  
					((Float)UIUtils.getPropertyValue(grid.currentPoint,which+"LockedContentX")).floatValue()), 
									cell.getSpecifiedHeight());
			}
			// The cursor advances by the width after any stretch. Example: content 300 wide and
			// cursor 220 give a stretched cell 80 wide, and the cursor ends at 300.
			UIUtils.setPropertyValue(grid.currentPoint,which+"LockedContentX",
					((Float)UIUtils.getPropertyValue(grid.currentPoint,which+"LockedContentX")).floatValue() + cell.getSpecifiedWidth());			
			return compInfo;
		}
		
		/**
		 * Linear search using ItemLoadInfo.isEqual. Returns null when nothing is recorded for that
		 * row, level and remote flag.
		 */
		public ItemLoadInfo findLoadingInfo(Object rowData, FlexDataGridColumnLevel level, Boolean remote){
			for(ItemLoadInfo itemLoadInfo:this.loadedItems){
				if(itemLoadInfo.isEqual(rowData,level,remote)) return itemLoadInfo;
			}
			return null;
		}
		
		/**
		 * Adds a row holding one level renderer cell for a nested item. The nest indent padding
		 * comes first, unless the row already has it. The cell is popped from rendererCache under
		 * levelRendererFactory and set to build the level's next level renderer.
		 */
		protected Boolean processRendererLevel(RowPositionInfo rpi, Boolean top){
			FlexDataGridColumnLevel level = rpi.getLevel(grid);	
			// The padding is one pixel shorter than the renderer height when the level draws
			// horizontal grid lines.
			float offset = ((Boolean)level.getStyleValue("horizontalGridLines"))?1:0;
			RowInfo newRow = addRow((int)level.getLevelRendererHeight(), top, rpi);
			if(!newRow.paddingExists()){
				addPadding(level.getNestDepth(),newRow, level.getLevelRendererHeight()-offset, level,false, false, -1);				
			}
			IFlexDataGridCell levelRendererCell = 
					(IFlexDataGridCell) grid.rendererCache.popInstance(levelRendererFactory, null);
			   levelRendererCell.setRendererFactory(level.getNextLevelRenderer());
			levelRendererCell.setLevel(level);
			levelRendererCell.setRowInfo(newRow);				
			ComponentAdditionResult result = addCell((IExtendedView)levelRendererCell,newRow,null);
			addEventListeners(result.componentInfo);
			levelRendererCell.refreshCell();
			// Sizing happens after the cell is added and refreshed: the width is the total of the
			// level's unlocked column widths, and the height is the level renderer height.
			levelRendererCell.setActualSize(rpi.getLevel(grid).getSumOfColumnWidths(new String[] {"none"}),(int)level.getLevelRendererHeight());
			// placeRowCells positions the row's cells once all of them are added.
			grid.placeRowCells(newRow);
			return true;
		}
		
		/**
		 * Repositions every row's cells without rebuilding them.
		 */
		public void placeComponents(){
			for(RowInfo row:rows){
				grid.placeRowCells(row);
			}
		}
		
		/**
		 * Shared factory key under which level renderer cells are cached and popped.
		 */
		private static IFactory levelRendererFactory= new ClassFactory(FlexDataGridLevelRendererCell.class);
		
		/**
		 * Builds, or refills, a header, column group, filter, pager or footer row. A null
		 * previousRow adds a new row. A given row, from horizontal recycling, is reused with its x
		 * cursors reset, and only missing cells are built. Order left to right: nest indent
		 * padding, the expand/collapse header cell, then the pager cell, group cells, or a cell
		 * per visible unlocked and left-locked column, then the scrollbar pad and right-locked
		 * columns.
		 */
		protected Boolean processHeaderLevel(FlexDataGridColumnLevel level, RowPositionInfo rpi, Boolean top, Object parent,
				int rowType, RowInfo previousRow, List<ComponentInfo> componentsToRemove){
				// Header and column group rows take the height stored in the row position info;
				// the other types ask the level for the height of their row type.
				float rowHeight = rowType!=RowPositionInfo.ROW_TYPE_COLUMN_GROUP && rowType!=RowPositionInfo.ROW_TYPE_HEADER?level.getRowHeight(rowType):rpi.rowHeight;	
				RowInfo newRow ;
				
				if (previousRow==null){
					newRow = addRow((int)rowHeight, top,rpi);
				}else{
					newRow = previousRow;
					grid.currentPoint.leftLockedContentX=0;
					grid.currentPoint.rightLockedContentX=0;
					grid.currentPoint.contentX=0;
				}
				
				int nestLevel= rpi!=null?rpi.getRowNestlevel():0;
				if (grid.getEnableDefaultDisclosureIcon())
				{
					
					// When the indent is off screen and the disclosure cell is not locked, or the
					// reused row already has padding, the cursor skips the indent width (unless
					// the disclosure cell is locked). Otherwise a padding cell is added. Example:
					// indent 20 at nest level 3 skips 40.
					if ((!isInVisibleHorizontalRange(grid.currentPoint.contentX, (level.getNestIndent() * (nestLevel - 1))) &&
						!grid.getLockDisclosureCell()) || (previousRow!=null && newRow.paddingExists()))
					{		        
						if(!grid.getLockDisclosureCell()){
							grid.currentPoint.contentX+=(level.getNestIndent() * (nestLevel - 1));
						}
					}else{
						addPadding(rpi.getRowNestlevel(), newRow, rowHeight, level,false, false, -1);
					}
					
					// Levels with a next level or a nested renderer get a disclosure column. Pager
					// rows do not. Column group rows never get the header cell.
					if (!newRow.getIsPagerRow() && (level.getNextLevel()!=null || level.getNextLevelRenderer()!=null)){
						if ((!isInVisibleHorizontalRange(grid.currentPoint.contentX, 
							level.getNestIndent()) && !grid.getLockDisclosureCell()) || (previousRow!=null && newRow.disclosureExists())){
							if(!grid.getLockDisclosureCell()){
								grid.currentPoint.contentX+=level.getMaxDisclosureCellWidth();
							}
		            	}else if (!newRow.getIsColumnGroupRow()){
							FlexDataGridExpandCollapseHeaderCell exp = (FlexDataGridExpandCollapseHeaderCell) 
									grid.rendererCache.popInstance(level.getExpandCollapseHeaderCellRenderer(), null);
							   exp.setRowInfo(newRow);
							exp.setLevel(level);
							// At the root, the header row's expand cell takes the full header
							// container height so it lines up with multi-row headers.
							exp.setActualSize(level.getMaxDisclosureCellWidth(), rowType==RowPositionInfo.ROW_TYPE_HEADER && 
									level.getNestDepth()==1?grid.getHeaderContainer().getSpecifiedHeight():rowHeight);
							ComponentAdditionResult result = addCell(exp,newRow,null);
							addEventListeners(result.componentInfo);
						}
		        	}
				}
				
				// The pager row holds one pager cell whose renderer is an IExtendedPager. The
				// renderer gets this row and level after the cell is added.
				if (rowType==RowPositionInfo.ROW_TYPE_PAGER){
					FlexDataGridPagerCell pc = (FlexDataGridPagerCell) grid.rendererCache.popInstance(level.getPagerCellRenderer(), level.getPagerRenderer());
					pc.setRendererFactory(level.getPagerRenderer());
	           		pc.setLevel(level);
	           		pc.setRowInfo(newRow);
	           		 
	           		IExtendedPager rdr = (IExtendedPager) pc.getRenderer();
					rdr.setGrid(null);
	           		rdr.setGrid(grid);
	           		float pgrWidth = 0;
	           		// At the root the pager spans the grid minus its borders (getPagerWidth);
	           		// nested pagers span the level's unlocked column widths.
	           		if (level.getNestDepth()==1 ){
	           			//set the pagercell width if it is at root level.
	           			pgrWidth = getPagerWidth();		           			
	           		}else{
	           			pgrWidth = level.getSumOfColumnWidths(new String[]{"none"});
	           		}
	           		pc.setActualSize( pgrWidth, rowHeight);
		        	pc.invalidateDisplayList();
		        	if (level.getNestDepth()==1 ){
		        		//at the root level, only show the pager when it has a height
		        		pc.setVisible(grid.getPagerRowHeight()>0);
		        	}
		        	ComponentAdditionResult result = addCell(pc,newRow,null);
					addEventListeners(result.componentInfo);
	           		rdr.setRowInfo(newRow);
					rdr.setLevel(level);
					pc.refreshCell();
					// Rows are drawn after the measure pass, so the pager is validated here to build its controls.
					((IExtendedView) rdr).validateNow();
	           		if (level.getNestDepth()==1 ){
	           			// The root pager is wired to rootPageChange and nested pagers to
	           			// onPageChange; removeEventListeners detaches by the same nest depth test,
	           			// and both handlers end in dispatchPageChange.
	           			rdr.addEventListener("pageChange", new Function(this,"rootPageChange"));
	           		}else{
	           			rdr.addEventListener("pageChange", new Function(this,"onPageChange"));
	           		}

				}else {
					
					// This pass covers unlocked and left-locked columns. Right-locked columns come
					// after it, anchored to the right edge.
					List<FlexDataGridColumn> columns = level.getVisibleColumns(new String[]{"none","left"});
					List<?> parentItem = null;
			        // Filter rows need the items their controls draw distinct values from: the
			        // grid's whole flattened data at the root, or the parent's children when
			        // nested.
			        if(rowType==RowPositionInfo.ROW_TYPE_FILTER){
			    		if (level.getNestDepth() == 1){
			    			parentItem = grid.getRootFlat();
			    		}else{
			    			parentItem = level.getChildren(parent, false, false, false);
			    		}
			        }
			        // Column group rows get a cell per group at this row's group depth. A group
			        // qualifies when its span is on screen or it starts in a locked column. Groups
			        // already present in a reused row are skipped.
			        if (rowType==RowPositionInfo.ROW_TYPE_COLUMN_GROUP){
							int groupDepth = newRow.getColumnGroupDepth(grid); 
						List<FlexDataGridColumnGroup> groups = level.getColumnGroupsAtLevel(groupDepth,null,null,0,false);
	
							for(FlexDataGridColumnGroup group: groups){
							
								// wx[0] is the group's width and wx[1] its x, as passed to
								// isInVisibleHorizontalRange and used by processColumnGroupCell
								// for sizing.
								Float[] wx = group.getWX();
								if (group.getStartColumn()!=null && 
									(isInVisibleHorizontalRange(wx[1], wx[0]) || group.getStartColumn().getIsLocked()))
								{
									if((previousRow==null || !newRow.columnGroupCellExists(group))){
										FlexDataGridColumnGroupCell cc = processColumnGroupCell(level,group.getColumnGroupCellRenderer(),newRow,parent,(int)rowHeight,group,componentsToRemove);
										cc.setText(group.getHeaderText());
										cc.refreshCell();
									}
								}
								
							}
					}else{
							// headerX tracks each column's x within the unlocked columns from 0,
							// separately from contentX, which also includes indent and disclosure
							// widths. Locked columns do not advance it.
							grid.currentPoint.headerX = 0;	
							for( int j = 0;j<columns.size();j++)
				            {
					            
					            FlexDataGridColumn col = columns.get(j); 
				                if(col.getSpecifiedWidth()==0){
				                	//when the component is in pre layout state, width is due to change
				                	//assume some generous starting value
				                	col.setWidth(100);
				                }
					            
					            Boolean we = isInVisibleHorizontalRange(grid.currentPoint.headerX,col.getSpecifiedWidth());
					            
					            Boolean np = newRow.columnCellExists(col);
					          
					            // Off-screen unlocked columns, and columns whose cell a reused row
					            // already has, are skipped; only unlocked ones move contentX.
					            // Locked columns are built whatever the scroll position, unless
					            // the reused row already has them.
					            if(((!we && !col.getIsLocked())||(previousRow!=null && np)) 
					            	
					            	){
					            	if (!col.getIsLocked()){
					            	grid. currentPoint.contentX+=col.getSpecifiedWidth();
					            	}
					            }else{    
					            	if(rowType==RowPositionInfo.ROW_TYPE_HEADER){
					            		processHeaderCell(level,columns,j,newRow,parent,rowHeight, componentsToRemove);								            
					            	}else if(rowType==RowPositionInfo.ROW_TYPE_FILTER){
					            		processFilterCell(level,columns,j,newRow,parent,parentItem,componentsToRemove);
					            	}else{
					            		processFooterCell(level,columns,j,newRow,parent,componentsToRemove);
					            	}
					            }	
					           if(!col.getIsLocked()) grid.currentPoint.headerX+=col.getSpecifiedWidth();
				            }
							
				            // The root row gets a 16-wide scrollbar pad once when columns fit the
				            // view or the view is within 20 of its right scroll end. Passing level
				            // 2 clears the nest level check in addPadding.
				            if (level.getNestDepth()==1 && (grid.getForceColumnsToFitVisibleArea() || 
				            		getWidth() >= level.getSumOfColumnWidths(new String[] {"none"}) || (maxHorizontalScrollPosition() > 0 && (maxHorizontalScrollPosition() - getHorizontalScrollPosition() < 20))) 
				            		&& !newRow.scrollbarPadExists()){
				            	addPadding(2, newRow, getSpecifiedHeight(), level,false, true,16);
				            }	
				            
				             //right lock cells
				            List<FlexDataGridColumn> rtCols = level.getVisibleColumns(new String[]{"right"});				            
				            float curWidth=0;
				            for( int j = 0;j<rtCols.size();j++)
				            {        
				            	
					            FlexDataGridColumn col = rtCols.get(j); 
					            // Right-locked columns are placed from the right edge inward, each
					            // one pixel right of width minus the widths so far. Example: width
					            // 800, widths 100 then 80 give x 701 and then 621.
					            grid.currentPoint.contentX=getWidth() - curWidth - col.getSpecifiedWidth() + 1;//so that it stays to the right
				            	
					            if((previousRow==null || !newRow.columnCellExists(col)) ){  
					            	if(rowType==RowPositionInfo.ROW_TYPE_HEADER){
					            		processHeaderCell(level,rtCols,j,newRow,parent,rowHeight,componentsToRemove);								            
					            	}else if(rowType==RowPositionInfo.ROW_TYPE_FILTER){
					            		processFilterCell(level,rtCols,j,newRow,parent,parentItem,componentsToRemove);
					            	}else{
					            		processFooterCell(level,rtCols,j,newRow,parent,componentsToRemove);
					            	}
	                				
					            }
					            curWidth += col.getSpecifiedWidth(); 
				            }
				            
				        }
						
					}
					// Applies to every row type. Nested rows without right-locked cells get
					// padding forced into the right lock area.
					if (!newRow.rightLockedExists() && level.getNestDepth() >1){
	               addPadding(rpi.getRowNestlevel(), newRow, rowHeight, level,true, false, -1);
	        	}
					grid.placeRowCells(newRow);
					return true;
					
					
			}
		
		public int maxHorizontalScrollPosition() {
			return getMaxScrollAmount();
		}

        /**
         * Debug dump with one line per row: index, y, vertical position, type and cell count.
         * Then, for each cell, its text, x and column header text, separated by bars.
         */
        public String getTraceRows(){
            String trace="";
            for(RowInfo row:rows){
            	String rowTrace = trace+row.rowPositionInfo.rowIndex+":"+row.y+":"+row.rowPositionInfo.verticalPosition+":"+row.rowPositionInfo.rowType+":"+row.cells.size()+":";
            	for(ComponentInfo compInfo:row.cells){
            		IFlexDataGridCell cell = compInfo.component;
            		FlexDataGridColumn col = cell!=null?cell.getColumn():null;
            		rowTrace+="|"+cell.getText()+"|"+compInfo.getXPosition() + "|"+(col!=null?col.getHeaderText():" ");
            	}
            	trace = rowTrace+"\n";
        	}
        	return trace;
        }
        public String getTraceCells()
        {
        	return "";
        }
		

			/**
			  * Gets the total width of the pager.
			  * @return The total width of the pager.
			  */
			protected float getPagerWidth(){
				// Grid width minus the border thickness on each side that has a border. Example:
				// width 600 and thickness 2 on both sides give 596.
				int borderThickness = (Integer) grid.getStyle("borderThickness");
				return grid.getSpecifiedWidth() - 
						(grid.hasBorderSide("left")?borderThickness:0) - 
						(grid.hasBorderSide("right")?borderThickness:0);
			}
			
			/**
			  * Populates data for the filter cell
			  * @param level The current level.
			  * @param columns The columns for this level and region.
			  * @param colIndex The current col index.
			  * @param row The current row
			  * @param parentData The parent data object.
			 * @param parentItem 
		   * @param componentsToReuse List of components to reuse.
			  */
			protected void processFilterCell(
					FlexDataGridColumnLevel level, List<?> columns, int colIndex,
									RowInfo row, Object parentData, 
									Object parentItem, 
									List<?> componentsToReuse
									) {
				// Pops a filter cell for the column and adds it at the cursor. When its renderer
				// is a filter control, it is configured from the column, loaded with options and
				// any stored filter value, and registered with the row; removeEventListeners
				// unregisters it.
				FlexDataGridColumn col = (FlexDataGridColumn)columns.get(colIndex);
				
				float colRowHeight=level.getFilterRowHeight();
				
				FlexDataGridFilterCell idgFilterCell = 
						(FlexDataGridFilterCell) grid.rendererCache.popInstance(col.getFilterCellRenderer(), col.getFilterRenderer());
				idgFilterCell.setRendererFactory(col.getFilterRenderer());
				idgFilterCell.setRowInfo(row);
								
				idgFilterCell.setLevel(level);
				idgFilterCell.setColumn(col);
				idgFilterCell.setActualSize(col.getSpecifiedWidth(),  colRowHeight);
				
				ComponentAdditionResult result = addCell(idgFilterCell,row,null);
				addEventListeners(result.componentInfo);
				if (level.getNestDepth()==1 ){
					//at the root level, only show the filter row when it has a height
					idgFilterCell.setVisible(level.getFilterRowHeight()>0);
				}
				
				 // The column itself keys the control's setup.
				 IFilterControl filterControl ;				
				 FlexDataGridColumn keyColumn = col;
				 if (idgFilterCell.getRenderer() instanceof IFilterControl){
					 filterControl = ((IFilterControl)idgFilterCell.getRenderer());					 
					 initializeRendererFromColumn(filterControl,keyColumn);
					 initializeFilterRenderer(filterControl,keyColumn,parentData,parentItem,level);
					 row.registerIFilterControl(filterControl);
					 
				 }
				
				idgFilterCell.setActualSize(col.getSpecifiedWidth(),  colRowHeight);
		}
			
			/**
			 * Copies column filter settings onto a control according to the interfaces it
			 * implements. A TextInput gets its watermark, its icon (a drawable resource id above
			 * 0, placed right when filterIconPosition is "right", else left) and clear-on-icon.
			 * Every control gets the grid, search field, operation, trigger event, column, and
			 * comparison type unless that is auto. Select controls get a provider and fields,
			 * tri-state checkboxes start in the middle state, and date combos get range options.
			 */
			public static void initializeRendererFromColumn(IFilterControl control, FlexDataGridColumn keyColumn){
				
				
				if (control instanceof IFilterControl){
					if (control instanceof TextInput){
						 TextInput text = (TextInput)control;
						 if (!UIUtils.nullOrEmpty(keyColumn.getFilterWaterMark())){
							 text.setHint(keyColumn.getFilterWaterMark());
						 }
						 if(keyColumn.filterIcon>0){
						  	Drawable iconToSet = control.getContext().getResources().getDrawable(keyColumn.filterIcon);
						  	if(keyColumn.filterIconPosition.equals("right")){
						  		text.setCompoundDrawablesWithIntrinsicBounds(null, null, iconToSet, null);
						  	}else{
						  		text.setCompoundDrawablesWithIntrinsicBounds(iconToSet, null, null, null);
						  	}
						  	
						  }
						  if (keyColumn.getClearFilterOnIconClick())
						  {
							  text.clearTextOnIconClick = keyColumn.getClearFilterOnIconClick() ;
						  }
					 }
					 
						
						control.setGrid(keyColumn.getLevel().getGrid());
						control.setSearchField(keyColumn.getSearchField());
						control.setFilterOperation(keyColumn.getFilterOperation());
						control.setFilterTriggerEvent(keyColumn.getFilterTriggerEvent());
						if(keyColumn.getFilterComparisionType()!=FilterExpression.FILTER_COMPARISION_TYPE_AUTO){
								control.setFilterComparisionType(keyColumn.getFilterComparisionType());
						}
						control.setGridColumn(keyColumn);
				}
				if (control instanceof ISelectFilterControl){
					ISelectFilterControl iss =(ISelectFilterControl)control;
						if (keyColumn.getFilterComboBoxDataProvider()!=null){
							iss.setDataProvider(keyColumn.getFilterComboBoxDataProvider());
						}
						if (keyColumn.getFilterComboBoxDataField()!="data"){
							iss.setDataField(keyColumn.getFilterComboBoxDataField());
						}
						if (keyColumn.getFilterComboBoxLabelField()!="label"){
							iss.setLabelField(keyColumn.getFilterComboBoxLabelField());
						}
						
				}
				if (control instanceof ITriStateCheckBoxFilterControl){
						 ITriStateCheckBoxFilterControl isc = ((ITriStateCheckBoxFilterControl)control );
						 isc.setAllowUserToSelectMiddle(true);
						 isc.setSelectedState("middle");
				}
				 if (control instanceof IDateComboBox){
					 IDateComboBox idc = ((IDateComboBox)control );
					 if (idc!=null )
					 {
						
						if (keyColumn.getFilterDateRangeOptions()!=null && keyColumn.getFilterDateRangeOptions().size()>0){
							idc.setDateRangeOptions( keyColumn.getFilterDateRangeOptions());
						}
					 }
				 }
			}
			/**
			  * Initializes a filter cell's current renderer.
			  * @param rdr The current renderer.
			  * @param column The column in question.
			  * @param item The parent data item of the row.
			  * @param parentItem The items to build distinct values from.
			  * @param level The current level.
			  */
			public void initializeFilterRenderer(IFilterControl rdr,
										FlexDataGridColumn column, Object item,
										Object parentItem,
										FlexDataGridColumnLevel level
										) {				
				
		        // Select controls get options: distinct values from parentItem when the column
		        // builds them from the grid, otherwise its fixed provider. Nested levels key the
		        // stored filter lookup in buildFilter by the parent item; the root uses null.
		        if(rdr instanceof ISelectFilterControl){
		        	ISelectFilterControl iss = (ISelectFilterControl) rdr;
		        	if (column.getFilterComboBoxBuildFromGrid())
		        	{
		        		buildFilter(iss,column,level.getNestDepth()==1?null:item,parentItem);
		        	}else if (column.getFilterComboBoxDataProvider()!=null ){
						iss.setDataProvider(column.getFilterComboBoxDataProvider());
					}
		        }
		        if (column.getEnableFilterAutoComplete() && rdr instanceof TextInput){
		        	// With useCurrentDataProviderForFilterComboBoxValues, autocomplete values come
		        	// from the items as currently filtered and sorted but not paged.
		        	List<?> distinctValues = column.getDistinctValues((List<?>) 
		        		(column.getUseCurrentDataProviderForFilterComboBoxValues()?filterPageSort((List<?>)parentItem,column.getLevel(), null, true, false, true, null, false):parentItem), 
		        					null, null,null);
		        	((TextInput)rdr).setDataProvider(distinctValues);
                }
		        // The stored filter for this row (key null at the root) restores the control. The
		        // control is cleared, then given the stored value for its search field when one
		        // exists.
		        Filter advFilter = (Filter) grid.getItemFilters().get(level.getNestDepth()==1?null:item);
		        if(advFilter!=null && column.getSearchField()!=null){
		        	Object existingValue = advFilter.getFilterValue(column.getSearchField());
		        	IFilterControl rendererAsFilterControl = rdr;
		        	if (rdr!=null){
		        		rendererAsFilterControl.clear();
		        		if (existingValue!=null)
		        			rendererAsFilterControl.setValue(existingValue);
		        	}
		    	}
			}
			/**
			  * Performs the building of a drop down filter based on distinct values of a column.
			  * @param iss IFilterControl to be populated.
			  * @param col column to take sources from.
			  * @param rowData The parent data object.
			  * @param defaultValue the items to build the distinct values from.
			  */
			public void buildFilter(ISelectFilterControl iss, FlexDataGridColumn col, Object rowData, Object defaultValue){							
				// Options are the column's distinct values, taken from filtered and sorted items
				// when useCurrentDataProviderForFilterComboBoxValues is set.
				List<?> distinctValues = col.getDistinctValues((List<?>) (
						col.getUseCurrentDataProviderForFilterComboBoxValues()?filterPageSort((List<?>)defaultValue,col.getLevel(), null, true, false, true, null, false):defaultValue), 
						null, null,null);
		    	iss.setDataProvider(distinctValues);
		        // A stored filter for rowData selects the expression whose column name equals the
		        // column's search field; if several match, the last one is kept.
		        Filter fx = (Filter) grid.getItemFilters().get(rowData);	
		        if (fx!=null) 
		        {
			        for(FilterExpression fe: fx.arguments){
				    	if (fe.columnName.equals(col.getSearchField())){
				    		iss.setValue(fe.expression);
				    	}
					}
		        }
			}			
			
			/**
			  * Populates data for the footer cell
			  * @param level The current level.
			  * @param columns The columns for this level and region.
			  * @param colIndex The current col index.
			  * @param row The current row
			  * @param parentData The parent data object.
		   * @param componentsToReuse List of components to reuse.		
			  */
			protected void processFooterCell(
					FlexDataGridColumnLevel level, List<?> columns, int colIndex,
									RowInfo row, Object parentData, 
									List<ComponentInfo> componentsToReuse) {
				// Reuses an off-screen footer cell from componentsToReuse whose renderer matches,
				// or pops one from rendererCache. Only newly made cells get listeners here; reused
				// cells still carry theirs because recycleH has not removed them yet.
				FlexDataGridColumn col = (FlexDataGridColumn)columns.get(colIndex);
				
				float colRowHeight=level.getFooterRowHeight();
				final IFactory rendererFactory = col.deriveRenderer(2);
				ComponentInfo existing = getExistingCell(componentsToReuse, rendererFactory, col);
				
				FlexDataGridFooterCell idgFooterCell = (FlexDataGridFooterCell) (existing!=null?existing.component: 
				grid.rendererCache.popInstance(col.getFooterCellRenderer(), rendererFactory));
				idgFooterCell.setRendererFactory(rendererFactory);
				idgFooterCell.setRowInfo(row);
				
				idgFooterCell.setLevel(level);
				idgFooterCell.setColumn(col);
				idgFooterCell.setActualSize(col.getSpecifiedWidth(),  colRowHeight);
				idgFooterCell.setWordWrap(col.getFooterWordWrap());
				ComponentAdditionResult result;
				if (existing!=null){
					result = addCell(idgFooterCell,row,existing);	
				}else{
					result = addCell(idgFooterCell,row,existing);
					addEventListeners(result.componentInfo);
				}
				// Footer alignment falls back to the column's textAlign style when footerAlign is
				// empty. A FontInfo footer style is applied to a TextView renderer.
				idgFooterCell.setStyle("textAlign", !col.getFooterAlign().isEmpty()?col.getFooterAlign():col.getStyleValue("textAlign"));
				Object styleName = col.getStyleValue("footerStyleName");
		    	View cellTextView = (View) idgFooterCell.getRenderer(); 
		    	if(styleName!=null && cellTextView!=null && cellTextView instanceof TextView && styleName instanceof FontInfo)
		    	{
		    		FontInfo fontInfo = (FontInfo) styleName;
		    		fontInfo.initializeTextView((TextView) cellTextView);
		    	}
				// Content is refreshed only when the row has parent data.
				if (parentData!=null ){
					idgFooterCell.refreshCell();
				}
				if (level.getNestDepth()==1 ){
					//at the root level, only show the footer when it has a height
					idgFooterCell.setVisible(level.getFooterRowHeight()>0);
				}
	           
				idgFooterCell.invalidateDisplayList();
		}
			 /**
			  * Populates data for a column group row.
			  * @param level current level.
			  * @param headerCellRenderer The factory for the group cell.
			  * @param row The current row.
			  * @param parentData the parent data object for this row.
	          * @param rowHeight The current row height.
	          * @param group The column Group.
		   * @param componentsToReuse List of components to reuse.		
			  */
			protected FlexDataGridColumnGroupCell processColumnGroupCell(
								FlexDataGridColumnLevel level, IFactory headerCellRenderer,
								RowInfo row, Object parentData, 
								int rowHeight,
								FlexDataGridColumnGroup group,
								List<ComponentInfo> componentsToReuse) {
				// The group cell is keyed for reuse by the group's start column.
				FlexDataGridColumn col = group.getStartColumn();
				// Groups without their own renderer use the label field factory.
				IFactory groupRenderer = group.getColumnGroupRenderer()==null?FlexVersionSpecific.labelFieldFactory: group.getColumnGroupRenderer(); 
				FlexDataGridColumnGroupCell idgGroupCell = null;
				ComponentInfo existing = getExistingCell(componentsToReuse, headerCellRenderer, col);
				idgGroupCell=(FlexDataGridColumnGroupCell) (existing!=null?existing.component:
				grid.rendererCache.popInstance(headerCellRenderer, groupRenderer));
				idgGroupCell.setRendererFactory(groupRenderer);
				idgGroupCell.setRowInfo(row);
				
				idgGroupCell.setLevel(level);
				idgGroupCell.setColumnGroup(group);
				ComponentAdditionResult result;
				if (existing!=null){
					result = addCell(idgGroupCell,row,existing);	
				}else{
					result = addCell(idgGroupCell,row,existing);
					// existing is reassigned to the new info so the position flag below applies to
					// a newly made cell as well.
					existing = addEventListeners(result.componentInfo);
				}
				if (idgGroupCell.getSpecifiedHeight()==0)
	            {
					idgGroupCell.setActualSize(group.getWX()[0],  rowHeight);
	            }
				// At the root, a group under a parent group sits just below the parent's bottom,
				// and useComponentPosition is set on its info.
				if (group.getParentGroup()!=null && level.getNestDepth()==1){
	            	 
					idgGroupCell.setY(group.getParentGroup().getYPlusHeight());
					existing.useComponentPosition=true;
				}
				idgGroupCell.setStyle("textAlign", group.columnGroupAlign);
				Object styleName = level.getStyleValue("columnGroupStyleName");
		    	View cellTextView = (View) idgGroupCell.getRenderer(); 
		    	if(styleName!=null && cellTextView!=null && cellTextView instanceof TextView && styleName instanceof FontInfo)
		    	{
		    		FontInfo fontInfo = (FontInfo) styleName;
		    		fontInfo.initializeTextView((TextView) cellTextView);
		    	}
				return idgGroupCell;
		}
			/**
			  * Populates data for the header cell
			  * @param level The current level.
			  * @param columns The columns for this level and region.
			  * @param colIndex The current col index.
			  * @param row The current row
			  * @param parentData The parent data object.
	          * @param rowHeight The current row height.
		   * @param componentsToReuse List of components to reuse.		
			  */
			protected void processHeaderCell(
								FlexDataGridColumnLevel level, List<?> columns, int colIndex,
								RowInfo row, Object parentData, 
								float rowHeight,													
								List<ComponentInfo> componentsToReuse) {
				// Reuses or pops a header cell, sets its text, alignment and wrapping, and sizes
				// and positions it before adding it. Then the header font is applied, and the
				// level's initial sort starts if no sort is active yet.
				FlexDataGridColumn col = (FlexDataGridColumn) columns.get( colIndex);
				
				final IFactory rendererFactory = col.deriveRenderer(1);
				ComponentInfo existing = getExistingCell(componentsToReuse, rendererFactory, col);
				
				FlexDataGridHeaderCell idgHeaderCell = 
						(FlexDataGridHeaderCell) (existing!=null?existing.component:
						grid.rendererCache.popInstance(col.getHeaderCellRenderer(), rendererFactory));
				
				Boolean columnGroup = false;
				
				idgHeaderCell.setRendererFactory(rendererFactory);
				idgHeaderCell.setRowInfo(row);
				
				idgHeaderCell.setLevel(level);
				idgHeaderCell.setColumn(col);
				idgHeaderCell.setText(col.getHeaderText());
				idgHeaderCell.setStyle("textAlign", !col.getHeaderAlign().isEmpty()?col.getHeaderAlign():col.getStyleValue("textAlign"));
				idgHeaderCell.setWordWrap(col.getHeaderWordWrap());
				// With more than one group level in the top header, ungrouped headers span the whole
				// header height from y = 0. Grouped headers start below their group.
				if (level.getMaxColumnGroupDepth()>1 && level.getNestDepth()==1){
					columnGroup = true;
					if (col.getColumnGroup()==null){
						idgHeaderCell.setActualSize(col.getSpecifiedWidth(), grid.getHeaderContainer().getSpecifiedHeight());
						idgHeaderCell.setY(0);
					}else{
						idgHeaderCell.setActualSize(col.getSpecifiedWidth(),  rowHeight);
						idgHeaderCell.setY(col.getColumnGroup().getYPlusHeight());
					}					
				}else{
					if (level.getNestDepth()==1){
						idgHeaderCell.setY(0);
					}
					idgHeaderCell.setActualSize(col.getSpecifiedWidth(),  
							(level.getNestDepth()==1?grid.getHeaderContainer().getSpecifiedHeight():rowHeight));
				}
				
	           
	            // Example of the root adjustment: container 60 and a cell at y 30 that is 20 high
	            // get height 30, ending at the container bottom.
	            if(level.getNestDepth()==1){
	            	//if this level is the root, then we want to make the last row of headers the same height
	            	if ((idgHeaderCell.getY() + idgHeaderCell.getSpecifiedHeight()) < grid.getHeaderContainer().getSpecifiedHeight()){
	            		idgHeaderCell.setHeight(grid.getHeaderContainer().getSpecifiedHeight()-idgHeaderCell.getY());
	           		}else if ((idgHeaderCell.getY()+idgHeaderCell.getSpecifiedHeight())>grid.getHeaderContainer().getSpecifiedHeight()){
	                	idgHeaderCell.setHeight(grid.getHeaderContainer().getSpecifiedHeight()-idgHeaderCell.getY());
	            	}	           	
	            }
	            
				ComponentInfo componentInfo;
				if (existing!=null){
					componentInfo = addCell(idgHeaderCell,row,existing).componentInfo;
					
				}else{
					componentInfo = addCell(idgHeaderCell,row,existing).componentInfo;
					componentInfo = addEventListeners(componentInfo);
				}
				Object styleName = col.getStyleValue("headerStyleName");
		    	View cellTextView = (View) idgHeaderCell.getRenderer(); 
		    	if(styleName!=null && cellTextView!=null && cellTextView instanceof TextView && styleName instanceof FontInfo)
		    	{
		    		FontInfo fontInfo = (FontInfo) styleName;
		    		fontInfo.initializeTextView((TextView) cellTextView);
		    	}
	            // addCell sets locked header cells' y to the strip cursor, so the group-based y is
	            // applied again afterwards; useComponentPosition is set on multi-row root headers.
	            if (level.getMaxColumnGroupDepth()>1 && level.getNestDepth()==1){
					columnGroup = true;
					if (col.getColumnGroup()==null){
						idgHeaderCell.setY(0);
					}else{
						idgHeaderCell.setY(col.getColumnGroup().getYPlusHeight());
					}					
				}
	            componentInfo.useComponentPosition=columnGroup;
	            // The initial sort applies only when the level has no current sort and this
	            // column's data field equals initialSortField.
	            if (level.getCurrentSorts().size()==0 && !level.getInitialSortField().isEmpty() && 
	              level.getInitialSortField().equals(col.getDataField())){
	            	idgHeaderCell.sortAscending=level.getInitialSortAscending();
	            	sortByCell(idgHeaderCell);
	            }
	            idgHeaderCell.refreshCell();
		}
			
			/**
			 * Returns null for a null list. Otherwise it takes the first entry whose renderer is
			 * an instance of the factory object's own class. That entry is spliced out of the
			 * list, so recycleH no longer removes it, and moved to the column's x.
			 */
			protected ComponentInfo getExistingCell(List<ComponentInfo> componentsToReuse,
					IFactory rendererFactory,
					FlexDataGridColumn col) {
				if (componentsToReuse==null) return null;
				for(ComponentInfo existing:componentsToReuse){
					if ( rendererFactory.getClass().isAssignableFrom(((Object)existing.component.getRenderer()).getClass()) ){
						UIUtils.splice(componentsToReuse, componentsToReuse.indexOf(existing), 1);     
						existing.setXPosition(col.getX());
						((FlexDataGridCell) existing.component).setX(col.getX());
					    return existing;
					}
				}
				return null;
			}

            /**
             * Resets to the first page and stores the new filter for the row as an AdvancedFilter,
             * keyed null at the root. Then a filterPageSortChange event is built with the level's
             * sorts. Without a trigger event, the grid's top column level is used. The event is
             * dispatched only for nested levels.
             */
            public void onFilterChange(FilterPageSortChangeEvent event){
                RowInfo fromRow = null;
                if (event.triggerEvent!=null)
                {
                    // The trigger's target is the filter control, and its parent view is the
                    // filter cell, which gives the row and so the level.
                    IFilterControl checkBox = (IFilterControl)event.triggerEvent.target;
                    IFlexDataGridCell parent = (IFlexDataGridCell) checkBox.getParent();
                    fromRow = parent.getRowInfo();
                }
                 
                Filter filter = event.filter;
                filter.pageIndex=0;
                FlexDataGridColumnLevel level = fromRow!=null?fromRow.rowPositionInfo.getLevel(grid):grid.getColumnLevel();
            
                filter.pageSize=level.getPageSize();
                grid.getItemFilters().put(level.getNestDepth()==1?null:fromRow.getData(), AdvancedFilter.from(filter));
                ExtendedFilterPageSortChangeEvent esc = new ExtendedFilterPageSortChangeEvent(
                        "filterPageSortChange",
                        createFilter(level, level.getNestDepth()==1?null:fromRow.getData()), false, false);
                esc.filter.pageIndex=filter.pageIndex;
                esc.filter.sorts = level.getCurrentSorts();
                esc.triggerEvent = event;
                esc.cause = "filterChange";
                 
                if (level.getNestDepth() != 1) {
                    level.dispatchEvent(esc);
                }
            }
           public void onPageChange(Event event){
                dispatchPageChange(event);
            }
            /**
             * Wired to root pagers; onPageChange is wired to nested ones.
             */
            protected void rootPageChange(Event event){
                dispatchPageChange(event);
            }
            /**
             * For a nested level paged on the server, the matching load record takes the pager's
             * total records and page index. The remote flag is true when the level has a children
             * field. Then the row's filter, created empty if missing, takes the page index, and a
             * filterPageSortChange event with cause pageChange goes to the level.
             */
            public void dispatchPageChange(Event event){
                IExtendedPager pager = (IExtendedPager) event.target;
                if (pager!=null && !pager.getLevel().getIsClientFilterPageSortMode() && pager.getLevel().getNestDepth()>1){
                    //update just the one item load info
                    ItemLoadInfo lInfo = findLoadingInfo(pager.getRowInfo().getData(),pager.getLevel().getParentLevel(),
                            pager.getLevel().getChildrenField().length()>0);
                    if(lInfo!=null){
                        lInfo.totalRecords=pager.getTotalRecords();
                        lInfo.pageIndex=pager.getPageIndex();
                    }

                }
                Filter filter = (Filter) grid.getItemFilters().get(pager.getLevel().getNestDepth()==1?null:pager.getRowInfo().getData());
                if (filter==null)
                {
                    grid.getItemFilters().put(pager.getLevel().getNestDepth()==1?null:pager.getRowInfo().getData(), filter = new AdvancedFilter());
                }
                filter.pageIndex=pager.getPageIndex();
                ExtendedFilterPageSortChangeEvent esc = new ExtendedFilterPageSortChangeEvent(
                        "filterPageSortChange",
                        createFilter(pager.getLevel(), pager.getLevel().getNestDepth()==1?null:pager.getRowInfo().getData()), false, false);
                esc.filter.pageIndex=pager.getPageIndex();
                esc.triggerEvent = event;
                esc.cause = "pageChange";
                pager.getLevel().dispatchEvent(esc);
            }
            /**
             * Creates a filter object to be passed along with the filterPageSortChange event
             * @param level The current level
             * @param rowData the parent object of the current level (if this is a grouped hierarchical grid)
             * @return
             */
            public AdvancedFilter createFilter(FlexDataGridColumnLevel level,Object rowData) {

                // The level builds the filter from the item filter stored under rowData.
                AdvancedFilter filter = level.createFilter(rowData, (Filter) grid.getItemFilters().get(rowData));
                // Nested levels sorted on the server send the parent's own sort.
                if (level.getNestDepth()>1 && !level.getIsClientFilterPageSortMode()) {
                    filter.sorts = new ArrayList<FilterSort>();
                    // Empty when the parent row has no stored sort; otherwise one sort, the row's
                    // stored column and direction.
                    if (_sortInfo.get(rowData)!=null) filter.sorts.add(new FilterSort(_sortInfo.get(rowData).sortCol.getSortFieldName(), _sortInfo.get(rowData).sortAscending));
                }
                return filter;
            }

        public void killResize() {
        }

		public void onMouseMove (Event event)
		{
			
		}

	    /**
	     * Separator view shown over the grid during a column move or resize. It is created on
	     * demand and dropped when the operation ends.
	     */
	    FlexDataGridHeaderSeparator dropIndicator;
	    
	    
	    /**
	     * Indicator x in grid coordinates when a drag starts. The resize amount is the indicator's
	     * final x minus this value.
	     */
	    float resizeStartX;
	    
	    /**
	     * Removes the indicator and applies the move. For a header target, shiftColumns receives
	     * the dragged column and the target; when dropping after, a second call passes them the
	     * other way round. For a group dropped on a group, each column of one group is shifted
	     * next to the other, depending on the drop side. The drag state is always cleared and the
	     * grid cleans up.
	     */
	    final void endColumnDrag()
	    {
	      if (columnDraggingDragCell==null) return;
	      if (dropIndicator!=null && dropIndicator.getParent()!=null)
	      {
	         UIUtils.removeChild(grid,dropIndicator);
	      }
	      if (columnDropTargetCell!=null && columnDropTargetCell!=columnDraggingDragCell && (columnDropTargetCell instanceof FlexDataGridHeaderCell))
	      {
	            grid.shiftColumns(columnDraggingDragCell.getColumn(),columnDropTargetCell.getColumn(),columnDropTargetCell.getLevel(),false);
	            if (dropAfterTarget)
	            {
	                 grid.shiftColumns(columnDropTargetCell.getColumn(),columnDraggingDragCell.getColumn(), columnDropTargetCell.getLevel(), false);
	            }
	      }else if(columnDropTargetCell!=null && columnDropTargetCell!=columnDraggingDragCell && (columnDropTargetCell instanceof FlexDataGridColumnGroupCell)
	    		  && columnDraggingDragCell instanceof FlexDataGridColumnGroupCell)
	      {
	    	  FlexDataGridColumnGroupCell cgc = (FlexDataGridColumnGroupCell) columnDraggingDragCell;
	    	  if(dropAfterTarget){
	    		  for(FlexDataGridColumn col : columnDropTargetCell.getColumn().getColumnGroup().getAllColumns(null)){
	    			  grid.shiftColumns(col,cgc.getColumn(),columnDropTargetCell.getLevel(),true);
	    		  }
	    	  }else{
	    		  for(FlexDataGridColumn col : cgc.getColumnGroup().getAllColumns(null)){
	    			  grid.shiftColumns(col,columnDropTargetCell.getColumn(),columnDropTargetCell.getLevel(),true);
	    		  }
	    	  }
          
          
      }
      columnDraggingDragCell.moving = false;
      columnDraggingDragCell = null;
      dropIndicator = null;
      columnDropTargetCell = null;
      grid.cleanUpDrag();
	    }
	  
	  
	  public void onHeaderCellMouseDown(Event event)
	  {
	  }

	  public IFlexDataGridCell getCurrentEditCell(){
		  return getEditCell();
	  }
	  public View getCurrentEditor(){
		 return getEditor();
	  }
	  /**
	   * The edit cell and editor are stored on the grid rather than in this container.
	   */
	  protected IFlexDataGridDataCell getEditCell(){
		  return grid._editCell;
	  }
	  protected void setEditCell(IFlexDataGridDataCell value){
		  grid._editCell = value;
	  }
	  protected View getEditor(){
		  return grid._editor;
	  }
	  protected void setEditor(View value){
		  // The editor has to be an ExtendedView; the cast throws otherwise.
		  grid._editor = (ExtendedView) value;
	  }
	  
	  protected void columnResizingMouseUpHandler(Event evt)
	  {
		
	    if (columnResizingCell==null) return;
	    // Width change is the indicator's travel. Example: start 300 and end 340 give +40.
	    float diffAmount = (dropIndicator.getX() - resizeStartX);
	    FlexDataGridColumn colToResize = columnResizingCell.getColumn();
	    // A grab on the left edge resizes the column to the left. If that column is missing or not
	    // resizable, nothing changes and the drag state stays as it is.
	    if (columnResizingCell.resizingPrevious)
	    {
	      IFlexDataGridCell cellToUse = getCellInDirection(columnResizingCell,"left",false,false,true,false);
	      if(cellToUse==null || cellToUse.getColumn()==null || !cellToUse.getColumn().getResizable()) return;
	      colToResize =   cellToUse.getColumn() ;
	    }
	    // With user override allowed, the column's width mode is set to "fixed".
	    if(grid.enableColumnWidthUserOverride){
	    	colToResize.setColumnWidthMode("fixed");
	    }
	    // For an unlocked column in fit-to-width mode or on a nested level, the change is taken
	    // from the elastic columns to its right in the same lock region. Each gives up diff
	    // divided by their count, but never enough to go below its minimum width. The resized
	    // column then grows by the amount the last of them gave up. Example: +40 with two elastic
	    // columns: each shrinks 20 and the resized column grows 20.
	    if (!colToResize.getIsLocked() && (grid.getForceColumnsToFitVisibleArea() || colToResize.getLevel().getNestDepth()!=1))
	    {
	    	String[] whichLockedSide = colToResize.getIsLeftLocked()?new String[]{"left"}:(colToResize.getIsRightLocked()?new String[]{"right"}:new String[]{"none"});
	    	List<FlexDataGridColumn> colsInResizeRegion = colToResize.getLevel().getVisibleColumns(whichLockedSide);
	    	List<FlexDataGridColumn> nextCols = new ArrayList<FlexDataGridColumn>();
	    	float totalNext = 0;
	    	Boolean foundCol = false;
	    	for (FlexDataGridColumn nc : colsInResizeRegion)
	    	{
	    	  if(foundCol && nc.getIsElastic()) 
	    	  {
	    	    totalNext ++;
	    	    nextCols.add(nc); 
	    	  }
	    	  if(!foundCol) foundCol = nc == colToResize;
	    	}
	    	
	    	float recordedResize = diffAmount / totalNext;
	    	float colResize = recordedResize;
	    	
	    	for (FlexDataGridColumn nc2 : nextCols)
	    	{
	    	  if (nc2!=colToResize&& nc2.getIsElastic()){
	    	  
	    		  colResize = recordedResize;
	    		  if ((nc2.getSpecifiedWidth() - recordedResize) < nc2.getMinWidth() )
	    		  {
	    			  colResize = nc2.getSpecifiedWidth() - nc2.getMinWidth();
	    		  }
	    		  nc2.setWidth((int)(nc2.getSpecifiedWidth() -  colResize));
	    	  }
	    	}
	    	colToResize.setWidth((int)(colToResize.getSpecifiedWidth() + colResize)); 
	    }else{
	      // Otherwise the column grows by the full amount. A last unlocked column that may be
	      // resized drops its natural width, and the root level recomputes column widths.
	      colToResize.setWidth((int)(colToResize.getSpecifiedWidth() + diffAmount)); 
	      if (colToResize.getIsLastUnLocked() && grid.allowLastColumnResize){
	          colToResize._naturalLastColWidth = 0;
	      }
	      grid.getColumnLevel().adjustColumnWidths(-1,false);
	    }
	    // With variable row height the body is rebuilt; a locked column redraws the whole grid.
	    if(grid.getVariableRowHeight()){
	    	grid.rebuildBody(false);
	    }
	    if (colToResize.getIsLocked()) grid.reDraw();
	    
	    UIUtils.removeChild(grid,dropIndicator);
	    columnResizingCell.resizing=false;
	    columnResizingCell = null;
	    dropIndicator = null;
	    
	    mouseMoveHandlerState = -1;
	    // columnsResized is dispatched on this container and then on the column's level, after
	    // which the grid invalidates its cells.
	    FlexDataGridEvent evt1 = new FlexDataGridEvent("columnsResized",
	      colToResize.getLevel().getGrid(),colToResize.getLevel(),colToResize,null,evt,evt,false,false);
	    dispatchEvent(evt1);
	    colToResize.getLevel().dispatchEvent(evt1);
	    grid.invalidateCells();
	  }

	  /**
	   * Resizes cells to the current column widths. In column group rows each group cell
	   * recomputes itself. Pager and level renderer rows get the level's unlocked width total.
	   * Every other row goes through snapRowToColumnWidth. Spanning cells found along the way are
	   * brought to the front at the end.
	   */
	  public void snapToColumnWidths(){
		  cellsWithColSpanOrRowSpan = new ArrayList<IFlexDataGridCell>();
		  for(RowInfo row:getRowsForSnapping()){
			  if (!row.getIsRendererRow() && !row.getIsPagerRow()){
				  if (row.getIsColumnGroupRow()){
					  for(ComponentInfo compInfo:row.cells){
						  FlexDataGridColumnGroupCell groupCell = compInfo.component instanceof FlexDataGridColumnGroupCell ? (FlexDataGridColumnGroupCell) compInfo.component : null;
						  if (groupCell!=null){
							  groupCell.onColumnsResized(null);
						  }
					  }
					  continue;
				  }
				  snapRowToColumnWidth(row);
				  continue;
			  }
			  for(ComponentInfo compInfo:row.cells){
				  if (!(compInfo.component instanceof FlexDataGridPagerCell) && !(compInfo.component instanceof FlexDataGridLevelRendererCell)) continue;
				  compInfo.component.setWidth(row.rowPositionInfo.getLevel(grid).getSumOfColumnWidths(new String[]{"none"}));
			  }
		  }
		  hideSpannedCells();
		  cellsWithColSpanOrRowSpan = new ArrayList<IFlexDataGridCell>();
	  }

      protected List<RowInfo> getRowsForSnapping (){
	  	return getAllRows();
	  }
	  /**
	   * Recomputes x positions with a fresh cursor per area and sizes each cell from getCellWidth
	   * and getCellHeight, which include spans. The cursor advances by the column width, not the
	   * spanned width, so a spanning cell overlaps the cells that follow it.
	   */
	  protected void snapRowToColumnWidth(RowInfo row){
		  	InsertionLocationInfo ip = new InsertionLocationInfo();
		  	if (!grid.getForceColumnsToFitVisibleArea()){
		  		UIUtils.sortArray(row.cells,"colIndex");//because we are readding the cells
			}
			
		  	for(ComponentInfo compInfo: row.cells){
		  		if (compInfo.component!=null)
		  		{
		  			IFlexDataGridCell cell = compInfo.component;
		  			FlexDataGridColumn col = cell.getColumn();
	  				// Unlocked cells start at the first unlocked column's x; a cursor still at 0
	  				// counts as not yet set.
	  				if (ip.contentX==0 && col!=null && !col.getIsLocked()){
						ip.contentX = col.getX();
	  				}	
	  					
	  	  			float cellWidth = getCellWidth(cell);
	  	  			float colWidth = col!=null?col.getSpecifiedWidth():compInfo.component.getSpecifiedWidth();
	  				if (!cell.getIsLocked()){
		  				compInfo.setXPosition( ip.contentX);
		  				ip.contentX += colWidth;
		  			}else if (cell.getIsLeftLocked()){
		  				if (cell.getColumn()!=null && cell.getColumn().getIsLastleftLocked()){
			  				// The last locked cell on each side fills the remaining width of its
			  				// locked area.
			  				cellWidth = (grid.getLeftLockedContent().getSpecifiedWidth() - ip.leftLockedContentX);
			  			}
		  				compInfo.setXPosition( ip.leftLockedContentX);
		  				ip.leftLockedContentX += colWidth;
		  			}else if (cell.getIsRightLocked()){
		  				if (cell.getColumn()!=null && cell.getColumn().getIsLastrightLocked()){
		  					cellWidth = (grid.getRightLockedContent().getSpecifiedWidth() - ip.rightLockedContentX);
		  				}
		  				compInfo.setXPosition( ip.rightLockedContentX);
		  				ip.rightLockedContentX += colWidth;
		  				
		  			}
		  			cell.setActualSize((int)cellWidth, (int)getCellHeight(cell));
	  			}
		  	}
		  	
		  	grid.placeRowCells(row);
	  }

	  /**
	   * Header and group cells, and any cell when no colSpan function is set, take the column
	   * width. Otherwise invisible cells get 0 and colSpan 1 gets the column width. colSpan 0
	   * reaches the end of the area; for unlocked cells that is body width plus scroll range,
	   * minus the column x and isVScrollBarVisible. colSpan n sums n column widths from this one,
	   * stopping at the last column. Example: widths 100, 80, 60 with colSpan 2 give 180.
	   */
	  protected float getCellWidth(IFlexDataGridCell cell) {
		if (grid.getColSpanFunction()==null || cell instanceof FlexDataGridHeaderCell || 
				 cell instanceof FlexDataGridColumnGroupCell)  
	    {
	      if (cell.getColumn()!=null){
	          return cell.getColumn().getSpecifiedWidth();
	      }else{
	          return cell.getSpecifiedWidth();
	      }
	    }else{
		    int colSpan = getColSpan(cell);
	        if (!cell.getVisible())
	        { 
	        	return 0;
	        }else if (colSpan == 1){
	          //take the columns size
	          if (cell.getColumn()!=null){
	          return cell.getColumn().getSpecifiedWidth();
	          }else{
	          return cell.getSpecifiedWidth();
	          }
	        }else{
	          cellsWithColSpanOrRowSpan.add(cell);
	          //take sum of next colSpan -1 cell sizes + column size
	          List<?> cols = cell.getLevel().getColumns(new String[]{cell.getColumn().getColumnLockMode()});
	          if (colSpan==0){
	            if (!cell.getIsLocked())
	            { 
	               return grid.getBodyContainer().getSpecifiedWidth()+grid.getBodyContainer().maxHorizontalScrollPosition()-(cell.getColumn()).getX()-grid.isVScrollBarVisible;
	            }else{
	              if (cell.getIsLeftLocked())
	              {
	                 return grid.getLeftLockedContent().getSpecifiedWidth() - (cell.getColumn()).getX();
	              }else{
	                 return grid.getRightLockedContent().getSpecifiedWidth() - (cell.getColumn()).getX();
	              }
	            }
	          }else{
	             float total = cell.getColumn()!=null?(float)cell.getColumn().getSpecifiedWidth():cell.getSpecifiedWidth();
	             int startIndex = cols.indexOf(cell.getColumn());
	             for (int j = startIndex + 1; j < Math.min(cols.size(),startIndex+colSpan); j++)
	             {
	                total +=((FlexDataGridColumn)cols.get(j)).getSpecifiedWidth();
	             }	
	             return total;
	          }
	        }
	    }
	}

	/**
	 * Only data rows can span rows, and only when a rowSpan function is set; otherwise the cell
	 * keeps its height. Invisible cells get 0 and rowSpan 1 the row height. rowSpan 0 means as
	 * many rows as are laid out. Example: a row 30 high followed by rows 25 and 40 with rowSpan 3
	 * gives 95.
	 */
	protected float getCellHeight(IFlexDataGridCell cell) {
		if(grid.getRowSpanFunction()==null || !cell.getRowInfo().getIsDataRow()) return cell.getSpecifiedHeight();
		RowInfo row = (cell.getRowInfo());
		
		int rowSpan = getRowSpan(cell);
		if (!cell.getVisible()) 
	    { 
	       return 0;
	    }else if (rowSpan == 1)
	    {
	       //take the row's size
	       return row.getHeight();
	    }else{
	       //take sum of next rowSpan row sizes + row size 
	       if (rowSpan==0)
	       {
	         rowSpan = rows.size();
	       }
	
	       cellsWithColSpanOrRowSpan.add(cell); 
	      
	       int startIndex = itemVerticalPositions.indexOf(row.rowPositionInfo);
	       float total = row.getHeight();
	
	       for (int j = startIndex + 1; j < Math.min(itemVerticalPositions.size(),startIndex+(rowSpan)); j++)
	       {
	          total +=itemVerticalPositions.get(j).rowHeight;
	       }	
	       return total;
	    }
		
	}

	  /**
	   * For data cells, asks the grid's colSpan function, which has to return an Integer, and
	   * records the answer on the cell; recycleH later skips cells whose colSpan is above 1. Other
	   * cells, or grids without the function, span 1.
	   */
	  protected int getColSpan(IFlexDataGridCell cell) {
          if ( grid.getColSpanFunction()==null) return 1;
          if (!( cell instanceof IFlexDataGridDataCell)) return 1;
	      int colSpan=1;
	      IFlexDataGridDataCell dgDataCell = (IFlexDataGridDataCell)cell; 
	      if (grid.getColSpanFunction()!=null)
	      {            	
	         colSpan = (Integer) grid.getColSpanFunction().execute(cell);            	
	      }
	      if (dgDataCell!=null ){
	      		dgDataCell.setColSpan(colSpan);
	      	}
	      return colSpan;
	}

	  /**
	   * Like getColSpan but for any cell. Spans above 1 also raise the row position's rowSpan to
	   * the largest span seen, and data cells record their span.
	   */
	  protected int getRowSpan(IFlexDataGridCell cell) {
        if ( grid.getRowSpanFunction()==null) return 1;
	      int rowSpan=1;
	      IFlexDataGridDataCell dgDataCell = cell instanceof IFlexDataGridDataCell ? (IFlexDataGridDataCell)cell : null; 
	      if ( grid.getRowSpanFunction()!=null)
	      {            	
	         rowSpan = (Integer) grid.getRowSpanFunction().execute(cell);
	       if (rowSpan>1){
	          cell.getRowInfo().rowPositionInfo.rowSpan = Math.max(rowSpan,cell.getRowInfo().rowPositionInfo.rowSpan);
	         }    
	      }
	      if (dgDataCell!=null ){
	      		dgDataCell.setRowSpan(rowSpan);
	      	}
	      return rowSpan;
	}

	/**
	 * Brings each spanning cell to the front of its parent so it draws over the cells it covers.
	 */
	protected void hideSpannedCells() {
		for(IFlexDataGridCell cell:cellsWithColSpanOrRowSpan){
			cell.getParent().bringChildToFront((View) cell);
		}
		
	}

	/**
	 * Repositions the sort icon only when the header's column has a sort on its level.
	 */
	public void placeSortIcon(Event evt)
	  {
		FlexDataGridHeaderCell cell = (FlexDataGridHeaderCell) evt.target;
		if (cell.getLevel().hasSort(cell.getColumn())!=null)
		{
			cell.placeSortIcon();
		}
	  }
	  
	  public void selectAllChangedHandler(Event evt){
		  onSelectAllChanged(evt);
	  }
	  	/**
	  	 * Re-dispatches the header's select-all checkbox change from this container as a grid
	  	 * event of the same type.
	  	 */
	  	public void onSelectAllChanged(Event evt)
	  	{
	  		IFlexDataGridCell cell = (IFlexDataGridCell) evt.target;
	  		FlexDataGridEvent evt1 = new FlexDataGridEvent(evt.type,cell.getLevel().getGrid(),
	  				cell.getLevel(),cell.getColumn(),cell,null,evt,false,false);
	  				dispatchEvent(evt1);
	  	}
		/**
		 * A given direction of "ascending" in any case sorts ascending, and any other given string
		 * sorts descending. Without a direction, an existing sort flips and a new one is
		 * ascending. Only root levels rebuild the header afterwards.
		 */
		public void sortByColumn(FlexDataGridColumn col, String direction)
	  	{
	  		FilterSort currentSort = new FilterSort(col.getSortFieldName(), false);         
	  		
	  		boolean ascending = true;
			FilterSort existingSort = (FilterSort) col.getLevel().getSortIndex(col,false,true);
	  		if ( direction != null) 
	  		{
	  			ascending = direction.toString().toLowerCase(Locale.getDefault()).equals("ascending");            
	  		}else{
	  			if(existingSort == null){
	  				ascending = true;
	  			}else
	  			{
	  				ascending = !existingSort.isAscending;                
	  			}
	  		}
	  		
	  		currentSort.isAscending=ascending;	  		
	  		col.getLevel().addSort(currentSort);

	  		if (col.getLevel().getNestDepth() ==1 ) grid.rebuildHeader();
	  		
	  	}
			/**
			 * Dispatches headerClicked on this container and on the level; preventing its default
			 * cancels sorting. A sortable column sorts at once through sortByColumn on sortNow or
			 * a split-header tap right of the sort separator. Otherwise the column cycles
			 * ascending, descending, removed. Then a sortChange filterPageSortChange goes to root
			 * levels and to nested levels sorted on the server. Root levels sorted on the client
			 * rebuild the body.
			 */
			public void onHeaderCellClicked(FlexDataGridHeaderCell cell, Event evt,
					Boolean sortNow, Boolean fromClick, String sortDirection)
	  		{
			if(!grid.allowInteractivity) return; 
			FlexDataGridColumnLevel level = cell.getLevel();
			Object rowData = cell.getRowInfo().getData();
	  		FlexDataGridEvent evt1 = new FlexDataGridEvent("headerClicked",level.getGrid(),level,
        			cell.getColumn(),(IFlexDataGridCell)cell,null,evt,false,true);
	  		dispatchEvent(evt1); 
        	level.dispatchEvent(evt1);
        	if(evt1.isDefaultPrevented!=null && evt1.isDefaultPrevented) return;
	  		if (cell.getColumn().sortable)
	  		{
				// Example: width 120 and headerSortSeparatorRight 30. A tap at localX 100 lies
				// past 90, so the column sorts at once.
				if (fromClick && (sortNow || grid.getEnableSplitHeader() && evt!=null && evt.localX>(((ExtendedView)evt.target).getSpecifiedWidth() -
	        			grid.headerSortSeparatorRight))){
													
					sortByColumn(cell.getColumn(),sortDirection);
				}else{
				
					// A given direction wins. Otherwise a stored ascending sort flips the cell's
					// direction, a stored descending sort marks the sort for removal, and no
					// stored sort starts ascending.
					int recreateSortIcon=0;
					if ( sortDirection != null) 
		        	{
			        	cell.sortAscending = sortDirection.toString().toLowerCase(Locale.getDefault()).equals("ascending");
			        }else{
			            FilterSort existingSort = getSort(cell);
				    	if (existingSort!=null ){
				    		if (existingSort.isAscending){
				    			cell.sortAscending=!cell.sortAscending;
					    	}else{
					    		//remove it
					    		recreateSortIcon=1;
					    	}
				    	}else{
					    	cell.sortAscending=true;
				    	}	
		        	}
				    // Every sort icon in the header row is destroyed before the one for this
				    // column is created.
				    for(ComponentInfo compInfo : cell.getRowInfo().cells){
				    	if (compInfo.component instanceof FlexDataGridHeaderCell){
							FlexDataGridHeaderCell idgh = (FlexDataGridHeaderCell)compInfo.component;
							if (idgh!=null){
								idgh.destroySortIcon();									
							}
						}
				    }
				  
				    if (recreateSortIcon==1) {
				    	cell.sortAscending=false;	
				    	// Removal drops the column's sort from the level's current sorts and
				    	// forgets the row's stored sort.
				    	cell.getColumn().getLevel().getCurrentSorts().remove(cell.getColumn().getLevel().hasSort(cell.getColumn()));
				    	cell.destroySortIcon();
				    	_sortInfo.remove(cell.getRowInfo().getData());
					}else{
			
				    	// The row's sort is stored first so createFilter below can send it for
				    	// nested levels sorted on the server.
				    	storeSort(cell.getRowInfo().getData(),cell.getColumn(),cell.sortAscending);
				    	sortByCell(cell);
				    }
				}
				// The root level's filter carries no parent object.
				ExtendedFilterPageSortChangeEvent esc = 
	        		new ExtendedFilterPageSortChangeEvent( 
		                 "filterPageSortChange",
		                 createFilter(level, level.getNestDepth()==1?null:rowData),false,false);
			      esc.cause = "sortChange";
			      if (level.getNestDepth()==1){
			      	esc.filter.parentObject = null;
			      }
			      // A nested level sorted on the client sends no request.
			      if (level.getNestDepth()==1 || !level.getIsClientFilterPageSortMode()) level.dispatchEvent(esc); 
			      if (level.getNestDepth()==1 &&  level.getIsClientFilterPageSortMode()){
			      		grid.rebuildBody(false);
			      }
	  		}
	  }
	    	/**
	    	 * The sort a header shows: the level's, or for a nested level sorted on the server, its parent row's own.
	    	 */
	    	public FilterSort getSort(FlexDataGridHeaderCell cell){
	    		FlexDataGridColumnLevel level=cell.getLevel();
	    		if (level.getNestDepth()==1 || level.getIsClientFilterPageSortMode()) return level.hasSort(cell.getColumn());
	    		SortInfo info=_sortInfo.get(cell.getRowInfo().getData());
	    		return info!=null && info.sortCol==cell.getColumn()?new FilterSort(info.sortCol.getSortFieldName(),info.sortAscending):null;
	    	}
	    	/**
	    	 * Creates the row's entry on first use; later calls update it in place.
	    	 */
	    	protected void storeSort(Object rowData,FlexDataGridColumn colSort,Boolean sortAscending){
	  		if (_sortInfo.get(rowData)==null ){
				_sortInfo.put(rowData,new SortInfo(colSort,sortAscending));
			}else{						
				_sortInfo.get(rowData).sortCol = colSort;
				_sortInfo.get(rowData).sortAscending = sortAscending;
			}		
	  	}
	  /**
	    * Sorts the data in a row by the specified column
	    * @param cell The cell whose column forms the basis for sort.		
        */
	    protected void sortByCell(FlexDataGridHeaderCell cell)
	    {
	    	cell.getLevel().setCurrentSort(cell.getColumn(), cell.sortAscending);
	    	cell.createSortIcon(this);
	    }
        
	    /**
	      * Sorts, filters and pages a list according to the current state of the level.
	      * @param st the list to be processed
	      * @param level the data grid column level
	      * @param parentData the parent object
	      * @param andFilter whether to filter the list
	      * @param andPage whether to page the list
	      * @param andSort whether to sort the list
	      * @param boundaries optional page number boundaries
	      * @param andPageCount whether to update the grid's total record count
	      * @return A list of filtered, sorted and paged data
	      */
	    public List<?> filterPageSort(List<?> st,
	      FlexDataGridColumnLevel level, Object parentData,
	      Boolean andFilter, Boolean andPage,
	      Boolean andSort
	      , int[] boundaries, Boolean andPageCount){
	    
	      // Fixed order: apply the initial sort if no sort is set, sort, filter, update the total
	      // record count, then page. Because counting happens after filtering and before paging,
	      // the total is the number of matching items across all pages. Sorts are read from and
	      // stored on the level that owns the columns.
	      FlexDataGridColumnLevel columnOwnerLevel= level.getColumnOwnerLevel();
	    
	      if ( columnOwnerLevel.getCurrentSorts().size() == 0 && columnOwnerLevel.getInitialSortField()!=null)
	      {
    			for (FlexDataGridColumn c : columnOwnerLevel.getColumns())
    			{
    				if (columnOwnerLevel.getInitialSortField().equals(c.getDataField()))
    				{
    					columnOwnerLevel.setCurrentSort(c, columnOwnerLevel.getInitialSortAscending());
    				}
    			}
	      }
	    		// Sorting runs only when asked, when sorts exist and when the list is non-empty.
	    		if ( columnOwnerLevel.getCurrentSorts().size() > 0 && andSort &&  grid.getLength(st).intValue() > 0) 
	    		{
	    			st = ExtendedUIUtils.sortArray(st,columnOwnerLevel.getCurrentSorts());
	    		}
		    FlexDataGridColumnLevel tmpLevel = level;
		    // The item filter is keyed by parentData only when neither this level nor the next
		    // reuses previous level columns; otherwise the root filter, keyed null, applies.
		    Filter fx = (Filter) grid.getItemFilters().get(parentData!=null && !level.getReusePreviousLevelColumns() && 
		    		(tmpLevel.getNextLevel()==null || 
		    					!tmpLevel.getNextLevel().getReusePreviousLevelColumns())?parentData:null);

		    // A grid filter function (or the global match function) replaces the item filter completely.
		    if (grid.getHasFilterFunction() || grid.globalFilterMatchFunction!=null){
	    		fx = grid.createFilter();
	    	}
	    	
	    	 if ( fx!=null && andFilter) 
	        {	    		
	    		st = ExtendedUIUtils.filterArray(st,fx,grid,level,grid.getEnableHideIfNoChildren(),
	    				level.getNestDepth()==1 || fx==grid.getItemFilters().get(parentData));
	        } 
	      
	      
	      // The grid's total is updated only when the caller asks for the count and the grid
	      // allows total updates.
	      if (andPageCount && grid.updateTotalRecords){
	    	   grid.setTotalRecords (grid.getLength(st));
	      }
	      
	    // Exactly two boundaries page by page numbers. Otherwise the stored page index, or 0
	    // without a filter, selects one page of pageSize items.
	    if ((level.getEnablePaging()) && andPage){
	      Filter pageFilter = (Filter) grid.getItemFilters().get(parentData);
	      int pageIndex = (pageFilter!=null?pageFilter.pageIndex:0);
	      if (boundaries!=null && boundaries.length>0 && boundaries.length==2)
	      {
	        st = ExtendedUIUtils.pageArrayByPageNumbers(st,boundaries, level.getPageSize()); 
	      }else{
	      	st = ExtendedUIUtils.pageArray(st,pageIndex,level.getPageSize());
	      } 
	    }
	    return st;
	}
	/**
	  * Adds a padding cell to a row, either for the nest indent or to cover the vertical scrollbar.
	  * @param lvl The nest level to use for calculated padding.
	  * @param row The current row.
	  * @param rowHeight The height of the row.
	  * @param level The level.
	  * @param useRightLock Whether the padding cell is forced into the right lock area.
	  * @param isLeft Whether the padding cell is a scrollbar pad.
	  * @param viewWidth The width of the padding cell, or -1 to use the level's padding cell width.
	  */
	protected FlexDataGridPaddingCell addPadding(int lvl, RowInfo row, float rowHeight, FlexDataGridColumnLevel level,
			Boolean useRightLock, Boolean isLeft, int viewWidth) {
		// Nest level 1 or lower needs no indent, so no cell is made; the scrollbar pad passes 2 to
		// get past this check.
		if (lvl <= 1) {
			return null;
		} else {
			// Scrollbar pads and nest indent pads come from different renderers under the level's
			// padding cell factory. Width -1 means the level's maximum padding width.
			FlexDataGridPaddingCell cell = (FlexDataGridPaddingCell) grid.rendererCache.popInstance(
					level.getNestIndentPaddingCellRenderer(), isLeft ? level.scrollbarPadRenderer : level.nestIndentPaddingRenderer);									
			cell.setRowInfo(row);
			cell.setLevel(level);
			cell.forceRightLock = useRightLock;
			cell.setScrollBarPad(isLeft);
			cell.setActualSize(viewWidth==-1? (float)level.getMaxPaddingCellWidth():viewWidth, Math.round(rowHeight));
			ComponentAdditionResult result = addCell(cell, row, null);
			ComponentInfo compInfo = addEventListeners(result.componentInfo);
			// Scrollbar pads keep their own position at y 0.
			if(isLeft){
				compInfo.useComponentPosition = true;
				cell.setY(0);
			}
			return cell;			
		}
	}
	
	@Override
    public void invalidateDisplayList()
    {
        	super.invalidateDisplayList();
    }
	
	/**
	 * Before data arrives, the position is parked in _horizontalScrollPending and a layout pass is
	 * requested. Otherwise, when the position actually changes, the view scrolls, recycles cells
	 * for the new range, and asks the grid to synchronize horizontal scrolling.
	 */
	public void gotoHorizontalPosition(float hpos) {
		
		if(grid.getDataProvider()==null){
			_horizontalScrollPending = hpos;
			doInvalidate();
			return;
		}
		if (getHorizontalScrollPosition()!=hpos){
			
			
			Boolean exposingRight =getHorizontalScrollPosition()<hpos; 
			setHorizontalScrollPosition(hpos);
			recycleH(grid.getColumnLevel(), exposingRight);
			grid.synchronizeHorizontalScroll();
			
		}
		
	}
	
	
	public void scrollToExistingRow(float vpos, Boolean exposingBottom){
		
		
		
	}
	/**
	 * Returns false in this class, so getCellInDirection never scrolls vertically here.
	 */
	public Boolean isOutOfVisibleArea(RowInfo tgtRow) {
		return false;
	}


    public void endEdit(View editor, Event event) {
	}

    public void cancelEdit(Event event) {
    }

	@Override
	public void updateDisplayList(float unscaledWidth, float unscaledHeight) {
		// Applies a scroll parked by gotoHorizontalPosition before the normal layout, then clears
		// the parked value.
		if (_horizontalScrollPending != -1) {
			gotoHorizontalPosition(_horizontalScrollPending);
			_horizontalScrollPending = -1;
		}
		super.updateDisplayList(unscaledWidth, unscaledHeight);
	}

	/**
	 * Reinitializes checkbox renderers in data and header rows only; other rows are skipped.
	 */
	public void refreshCheckBoxes() {
		for (RowInfo row : rows) {
			if (!row.getIsDataRow() && !row.getIsHeaderRow()) {
				continue;
			}
			for (ComponentInfo compInfo : row.cells) {
				View component = (View) compInfo.component;
				if (component instanceof FlexDataGridCell
						&& ((FlexDataGridCell) component).getColumn() instanceof FlexDataGridCheckBoxColumn) {
					FlexDataGridCell cell = (FlexDataGridCell) component;
					cell.initializeCheckBoxRenderer(cell.getRenderer());
				}
			}
		}
	}

	/**
	 * Installs an ExtendedScrollViewContainer as the scroll view's child at index 0, with a 1000
	 * by 1000 initial layout size. recycleH invalidates this container after cells change.
	 */
	@Override
	protected void initializeScrollView() {
		container = new ExtendedScrollViewContainer(getContext());
		addViewInLayout((View) container, 0, new FrameLayout.LayoutParams(1000, 1000));
	}

	// moves the column resize indicator while a header separator is dragged
	void onColumnResizeDragMove(FlexDataGridEvent event) {
		// Without an active resize this goes to the mouse up handler, which returns at once when
		// no cell is resizing. Otherwise the indicator follows the touch x in grid coordinates,
		// clamped so the column keeps more than its minimum width. Example: start 300, cell 120
		// wide, minimum 20: the left limit is 300-120+21 = 201.
		if (columnResizingCell == null) {
			columnResizingMouseUpHandler(event);
			return;
		}
		Point p = new Point((int) event.localX, (int) event.localY);
		Point globalP = event.cell.localToGlobal(p);
		Point localP = grid.globalToLocal(globalP);
		// Columns without a column object use 20 as the minimum.
		float minWidth = columnResizingCell.getColumn() != null ? columnResizingCell.getColumn().getMinWidth() + 1
				: 20.0F;
		float minX = resizeStartX - columnResizingCell.getSpecifiedWidth() + minWidth;
		float maxX = grid.getSpecifiedWidth() - minWidth;
		dropIndicator.move(Math.min(Math.max(minX, localP.x),
				grid.allowLastColumnResize ? grid.getSpecifiedWidth() * 2 : maxX), 0);
	}

	// shows the drop indicator and tracks the drop target while a column is dragged
	void onColumnDragMove(Event event) {
		// Without a dragged cell this ends the drag, which returns at once when nothing is being
		// dragged.
		if (columnDraggingDragCell == null) {
			endColumnDrag();
			return;
		}
		Point p = new Point(0, 0);
		// On the first move the dragged cell is marked moving, the old target is cleared, and the
		// indicator is created at the dragged cell's left edge in grid coordinates.
		if (dropIndicator == null) {
			columnDraggingDragCell.moving = true;
			columnDropTargetCell = null;
			dropIndicator = new FlexDataGridHeaderSeparator(getContext());
			Point globalP = grid.globalToLocal(columnDraggingDragCell.localToGlobal(p));
			UIUtils.addChild(grid, dropIndicator);
			Point origin = new Point();
			Point originGlobal = columnDraggingDragCell.localToGlobal(origin);
			Point originLocal = grid.globalToLocal(originGlobal);
			dropIndicator.setActualSize(grid.dropIndicatorThickness, grid.getHeight() - grid.getPagerRowHeight());
			dropIndicator.move(globalP.x, originLocal.y);
			dropIndicator.setBackgroundColor(grid.columnMoveResizeSeparatorColor);
			dropIndicator.measure(dropIndicator.getSpecifiedWidth(), dropIndicator.getSpecifiedHeight());
			dropIndicator.layout(globalP.x, originLocal.y, dropIndicator.getMeasuredWidth(), dropIndicator.getMeasuredHeight());
			dropIndicator.invalidate();
			dropIndicator.validateNow();
			resizeStartX = dropIndicator.getXPosition();
		}
		// Each move recomputes the drop target and the indicator position.
		if (columnDraggingDragCell != null) {
			calculateColumnDraggingDropTargetCell(event);
			return;
		}
		if (columnResizingCell == null && dropIndicator == null && event.target instanceof FlexDataGridHeaderCell) {
			FlexDataGridHeaderCell currentTarget = (FlexDataGridHeaderCell) event.currentTarget;
			Point localP = new Point((int) event.localX, (int) event.localY);
			if (currentTarget != null) {
				if (event.target != currentTarget && event.target instanceof View) {
					localP = currentTarget.globalToLocal(((ExtendedView) event.target).localToGlobal(localP));
				}
				Boolean onRightSide = currentTarget.getSpecifiedWidth() - localP.x
						<= grid.getColumnLevel().getHeaderSeparatorWidth();
				Boolean onLeftSide = localP.x <= grid.getColumnLevel().getHeaderSeparatorWidth();
				if (!onLeftSide && !onRightSide) {
					killResize();
				} else if (mouseMoveHandlerState == -1) {
					if (onLeftSide) {
						IFlexDataGridCell cellInDirection = getCellInDirection(currentTarget, "left", false, false, false, false);
						if (cellInDirection == null || cellInDirection.getColumn() == null
								|| !cellInDirection.getColumn().getResizable()) {
							return;
						}
					} else if (onRightSide && (!currentTarget.getColumn().getResizable() || (currentTarget.getColumn()
							.getIsLastUnLocked() || currentTarget.getColumn().getIsLastrightLocked())
							&& !grid.allowLastColumnResize)) {
						return;
					}
					mouseMoveHandlerState = 1;
					grid.addEventListener("EVENT_MOUSE_MOVE", new Function(this, "onMouseMove"));
					return;
				}
			}
			return;
		}
		killResize();
	}
}

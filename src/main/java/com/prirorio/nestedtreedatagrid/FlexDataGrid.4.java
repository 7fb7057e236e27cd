package com.prirorio.nestedtreedatagrid;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.core.ScrollEvent;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.grids.events.FilterPageSortChangeEvent;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridColumnGroupCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFooterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid is the main component used to display data in tabular form. It can
 * display hierarchical (tree) data as well as flat data.
 * 
 * The datagrid is composed of the following components: a header container, a body
 * container, a filter container and a footer container.
 */
public class FlexDataGrid extends NdgBase  implements ISpinnerOwner,IPersistable {  
	public Integer borderThickness=1;
	private Integer placeholderColor= 0xFF888888;
	private static IFactory defaultMultiSortRenderer= new ClassFactory("MultiColumnSortRenderer");
	private FlexDataGridHeaderContainer headerContainer;

	/** 
	 * Width reserved for the vertical scroll bar; subtracted from the drop indicator width.
	 */
	public Float isVScrollBarVisible=0f;
	
	IFlexDataGridCell currentCell;
	/**
	 * This is set to true if the grid has a filter. 
	 */
	public boolean hasFilter=false;
	
	public void setMultiSortRenderer(IFactory multiSortRenderer) {
		this.multiSortRenderer = multiSortRenderer;
	}

	private IFactory multiSortRenderer;

	private boolean columnMoving;

	public String  multiColumnSortGetTooltip(FlexDataGridHeaderCell chkBx){
		String ttip="";
		if(!this.columnMoving){
			ttip+="Click to open multiple column sort.";
		}
		return ttip;
			
	}
	
	/**
	 * The multi sort popup control, a factory instance.
	 */
	private ClassFactory multiSortPopupFactory;
	/**
	 * Total height of the pager, filter and header rows.
	 */
	public Float getHeaderSectionHeight(){
		// The pager row is counted when paging is enabled or the pager row is forced. The filter
		// row is counted only when filters are enabled, and the header height is always included.
		return ((this.getEnablePaging() || this.getForcePagerRow()  )? this.getColumnLevel().getPagerRowHeight():0.0f)
		+(this.getEnableFilters()? this.getColumnLevel().getFilterRowHeight():0.0f)
		+this.getColumnLevel().getTotalHeaderHeight();
	}
	public void refreshCheckBoxes(){
		this.getHeaderContainer().refreshCheckBoxes();
		this.getBodyContainer().refreshCheckBoxes();
		
	}
	public void refreshCells(){
		this.getBodyContainer().refreshCells();
		if(this.getEnableFooters())this.getFooterContainer().refreshCells();
	}
	/**
	 * Called when the grid column is resized..
	 * @param event
	 */
	public void onColumnResized(Event event ){
		// Column widths are snapped and validated first, so the recycling below works from the
		// final widths.
		this.snapToColumnWidths();
		this.validateNow();
		// When columns are forced to fit, there is no horizontal scroll, so no horizontal
		// recycling is needed.
		if(!this.getForceColumnsToFitVisibleArea()){
			this.applyHorizontalScroll(true);
			this.getBodyContainer().validateDisplayList();
		}
		if(this.getStyle("horizontalScrollPolicy").equals("auto")){
			this.placeBottomBar();
		}
		
	}

	/**
	 * triggered when selection in a grid is made.
	 * @param event
	 */
	public void onSelectAllChanged(FlexDataGridEvent event){
		this._selectionInvalid=true;
		this.invalidate();
	}
	/**
	 * triggered when selection in a grid is made.
	 * @param event
	 */
	protected void onSelectChanged(FlexDataGridEvent event){
		this._selectionInvalid=true;
		this.invalidate();
	}
	
	
	/**
	 * true while the scroll thumb is being dragged
	 */
	private boolean headerDragging=false;
	private FlexDataGridColumn firstVisibleColumn=null,lastClickedColumn=null;

	private boolean ignoreScroll;
	/**
	 * used by onVerticalScroll when no event is supplied.
	 */
	private ScrollEvent lastScrollEvent;
	
	private boolean getIsScrolling() {
		return headerDragging;
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
	}
	public void setChildData(Object container,Object items,FlexDataGridColumnLevel level,Integer anchorIndex,boolean selectAll) { 
		if(this.getShowSpinnerOnFilterPageSort()){
			this.hideSpinner();
		}
		this.getBodyContainer().setChildData(container, (List) items, (FlexDataGridColumnLevel) level, anchorIndex,selectAll);
		
	}
	
	
	/**
	 * invalidates the cells in all containers
	 */
	public void invalidateCells(){
		// The filter and footer containers are included even when filters or footers are disabled,
		// so all four containers must exist.
		for(FlexDataGridContainerBase container:new FlexDataGridContainerBase[]{this.getBodyContainer(),this.getFilterContainer(), this.getHeaderContainer(),this.getFooterContainer()}){
			container.invalidateCells();
		}
	}
		
	public void invalidateList() {
		this.rebuild();
	}

	@Override
	public void clearSelection() {
		if ( this.getSelectedCells().size() > 0){
			this.getSelectedCells().clear();
		}
		
		this.getColumnLevel().clearSelection(true);
		this.checkTrial();
		// The selection chain is replaced with a new map instead of cleared, so anyone still
		// holding the old map keeps its contents.
		this.selectionChain=new HashMap<Object, ArrayList<Object>>();
		if(this.enableSelectionExclusion)this.exclusionSelectAllState="unchecked";
	}
	/**
	 * gets the cell in desired direction
	 * @param cell
	 * @param direction
	 * @return
	 */
	public IFlexDataGridCell getCellInDirection(IFlexDataGridCell cell, String direction) {
		IFlexDataGridCell cellInDirection = this.getBodyContainer()
				.getCellInDirection(cell, direction,false,false,true,false);
		return cellInDirection;
	}
	public List<?> getRootFlat(){
		return this.getBodyContainer().getRootFlat();
	}
	
	/**
	 *
	 * @param depth
	 * @param includeRootWhenFlat
	 * @param cull
	 * @param includeHiddenItems
	 * @param useSourceItems
	 * @param max
	 */
	public List<?> flatten(int depth,Boolean includeRootWhenFlat,Boolean cull,Boolean includeHiddenItems,Boolean useSourceItems,Integer max){
		// Results are cached per combination of all six arguments, e.g. depth 1 with the rest true
		// and max -1 gives the key "1:true:true:true:true:-1". Call clearFlattenedCache whenever
		// the data, filter or expansion changes, or stale lists are returned.
		String key=depth+":"+includeRootWhenFlat+":"+cull+":"+includeHiddenItems+":"+useSourceItems+":"+max;
		if(_flattenedLevels.containsKey(key))return _flattenedLevels.get(key);
		List<Object> ret= new ArrayList<Object>();
		for(Object obj: this.getRootFlat() ){
			flatten(depth, ret, obj, this.getColumnLevel(), includeRootWhenFlat, cull, includeHiddenItems, useSourceItems);
			// A max of -1 means no limit. The check runs only after a whole root item and its
			// subtree are added, so the result can exceed max by one subtree; max must not be
			// null.
			if(max.intValue()!=-1 && ret.size() > max)break;
		}		
		
		_flattenedLevels.put(key, ret);
		return ret;
	}
	public void clearFlattenedCache(){
		_flattenedLevels=new HashMap<>();
	}
	/**
	 * Walks one item and its descendants depth first, adding items whose level matches the
	 * requested depth. A depth of -1 adds every item at every level; with includeRootWhenFlat,
	 * items from shallower levels are added too.
	 */
	private static void flatten(int depth,List<Object> ret,Object obj,FlexDataGridColumnLevel level,Boolean includeRootWhenFlat,Boolean cull,Boolean includeHiddenItems, Boolean useSourceItems){
		if (level==null ||   
		(includeRootWhenFlat && level.getNestDepth() <=  depth) || level.getNestDepth() ==  depth || depth==-1
		 ){
			ret.add(obj);
		}
		// Recursion stops once the next level is deeper than the requested depth, so children
		// below the target depth are never fetched. A null level passes the first check but fails
		// here.
		if(level.getNextLevel()!=null && (level.getNextLevel().getNestDepth() <=  depth || depth==-1)){
			List<?> children=level.getChildren(obj, cull, includeHiddenItems, useSourceItems);
			for(Object childObj:children){
				flatten(depth, ret, childObj, level.getNextLevel(),includeRootWhenFlat,cull,includeHiddenItems, useSourceItems);
			}
		}
	}
	/**
	 * Override this so we can highlight the selection if needed.
	 * @param cell
	 * @param rowInfo
	 * @param selStatusChanged
	 * @param color
	 */
	public void highlightRow(IFlexDataGridCell cell, RowInfo rowInfo, boolean selStatusChanged, Integer color) {}
	
	/**
	 * Drop indicator thickness.
	 */
	public float dropIndicatorThickness=5;
	
	/**
	 * Drop Indicator line color
	 */
	public Integer  dropIndicatorColor=0xFF000000;
	/**
	 * 
	 * This variable denotes whether the drop point is above or below the row.
	 */
	public Boolean dragDropAboveRow=false;
	
	

	public void cleanUpDrag(){
		if (this.getEnableFilters()) {
			if (this.getFilterContainer().rows.size()>0) {
				List<IFilterControl> filtersList = this.getFilterContainer().rows.get(0).getFilterControls();
				for (IFilterControl filtersz : filtersList) {
					if(Constants.DRAG_FORMAT_ROW.equals(filtersz.getValue())){
						filtersz.clear();
					}
				}
			}
		}
	}
	/**
	 * @param dragItem
	 * @param aligntoBottom  false=align to top, true = align to bottom
	 */
	public void scrollToExistingRow(float dragItem, boolean aligntoBottom) {
		this.getBodyContainer().scrollToExistingRow(dragItem, aligntoBottom);
	}
	
	/**
	 * complete the drag operation, called when item is dropped.
	 * @param cell
	 */
	public void dragComplete(IFlexDataGridCell cell){
		this.getDropIndicator().setVisibility(View.INVISIBLE);
	}
	Paint paint = new Paint();

	public void dragBegin(Event event) {
	}
	
	/**
	 * Called when a drag enters a cell; checks whether a drop is accepted there.
	 * @param event
	 */
	protected void dragEnter(FlexDataGridEvent event)
	{
		
		this.dragAcceptReject((IFlexDataGridCell) event.target,event);
	}
	/**
	 * set dropAllowed if we are not over a cell, else, move drop indicator position to position of target cell
	 * @param cell
	 */
	protected void dragAcceptReject(IFlexDataGridCell cell,FlexDataGridEvent event)
	{
		// if we are not enabled for drops, just do nothing
		if(!this.getEnableDrop()){
			return;
		}
		//if we are in the footer, let the body know so that we can keep scrolling until the user drops on an actual row.
		if(( cell.getRowInfo().getIsFooterRow() && cell.getLevel().equals(this.getColumnLevel()))
			// If the y position of the target row is at the bottom of the grid, scroll to next..so user can drop in the next row.
		|| (cell.getYPosition() - this.getVerticalScrollPosition()  >= (this.getBodyContainer().getSpecifiedHeight() -2* this.getRowHeight()))
		){
			this.getBodyContainer().gotoVerticalPosition(this.getBodyContainer().getVerticalScrollPosition() +this.getRowHeight() );
			this.refreshCells();
		}
		else if(((( cell.getRowInfo().getIsHeaderRow()  || cell.getRowInfo().getIsFilterRow()) && cell.getLevel().equals(this.getColumnLevel()))
				// If the y position of the target row is at the top of the grid, scroll to previous..so user can drop in the previous row.
			|| cell.getYPosition() - this.getVerticalScrollPosition() <= this.getRowHeight())
				//only scroll up when not already at the top
			&& this.getVerticalScrollPosition()>0
			)
		{
			this.getBodyContainer().gotoVerticalPosition(this.getBodyContainer().getVerticalScrollPosition() -this.getRowHeight() );
			this.refreshCells();
		}
		if(this.getDropAcceptRejectFunction()!=null ){
			// The indicator is hidden only when the function returns Boolean.FALSE; a null or any
			// other result still lets the drop go ahead.
			if(Boolean.FALSE.equals(this.getDropAcceptRejectFunction().execute(cell)))
			{
				this.getDropIndicator().setVisibility(View.INVISIBLE);
				
				return;
			}
		}
		//we only show indicator if the cell is a data cell.. cant drop stuff on footers and headers.
		boolean isRowDataCell = (cell instanceof IFlexDataGridDataCell);
		if(isRowDataCell)
		{
			showDropIndicator(cell,event);	
		}
	}
	/**
	 * place the drop indicator and make it visible
	 * @param cell
	 */
	protected void showDropIndicator(IFlexDataGridCell cell,FlexDataGridEvent event)
	{
		this.getDropIndicator().setVisibility(View.VISIBLE);
		ExtendedView dropIndicator = this.getDropIndicator();
		// The event item must be an Android DragEvent here. Its coordinates are compared with half
		// the cell height to choose the top or the bottom edge of the cell.
		DragEvent ev = (DragEvent)event.item;
		
		dropIndicator.setXPosition( 1);
		
		if (cell != null)
		{
			 Point hit = new Point((int)ev.getX(),(int)ev.getY());
			if (hit.y < cell.getSpecifiedHeight()/2) {
				dragDropAboveRow = true;
				// The cell's corner is converted from its own coordinates into this grid's
				// coordinates, so the indicator lines up even inside nested containers.
				dropIndicator.setYPosition(this.globalToLocal(cell.localToGlobal(new Point(0, 0))).y);
			} else
			{

				dragDropAboveRow = false;
				dropIndicator.setYPosition(this.globalToLocal(cell.localToGlobal(new Point(0, cell.getSpecifiedHeight()))).y);
			}
		}
	
		// The width of the vertical scroll bar is subtracted, so the indicator does not cover the
		// scroll bar.
		dropIndicator.setWidth(this.getSpecifiedWidth() - isVScrollBarVisible);
		dropIndicator.setHeight(this.dropIndicatorThickness);
		dropIndicator.setBackgroundColor(this.dropIndicatorColor);
		return;

	}
	/**
	 * this calls the drop drag function, and then hides the drop indicator.
	 * @param event
	 */
	@Override
	protected void dragDrop(Event event){
		if(event.target instanceof IFlexDataGridDataCell && this.getDragDropCompleteFunction() !=null){
			this.getDragDropCompleteFunction().execute(event.target,this);
		}
		this.getDropIndicator().setVisibility(View.INVISIBLE);
	}
	/**
	 * Cancel the drag operation - hide the drop indicator.
	 */
	public void dragCancel(FlexDataGridEvent event){
		this.cleanUpDrag();
		this.getDropIndicator().setVisibility(View.INVISIBLE);
	}
	

	/**
	 * Called whenever header, body or footer container sends scroll event.
	 * On horizontal scroll, the first and last visible unlocked columns are tracked and
	 * the cells are recycled when either of them changes.
	 */
	public void onContainerScroll(ScrollEvent event) {
		this.dispatchEvent(event);
		// This flag is set while the scroll is handled. Returning early on thumb track without
		// draw-as-you-scroll leaves it true.
		this.ignoreScroll=true;
		//if user is dragging the scroller and we do not draw as we scroll, we only flag the seed for recalculation.
		if(event.detail.equals(ScrollEvent.THUMB_TRACK)){
			
			
			// Without draw-as-you-scroll, no cells are redrawn while the thumb is dragged. Only a
			// seed recalculation is flagged, and the method returns early.
			if(!this.getEnableDrawAsYouScroll()){
				this.recalculateSeedOnEachScroll=true;
				return;
			}else{
				this.headerDragging=true;
			}
			
		}else if(event.detail.equals(ScrollEvent.THUMB_POSITION)){
			this.headerDragging=false;
			
			// When the thumb is released, every body cell is invalidated, so cells skipped during
			// the drag are repainted.
			for(RowInfo row:this.getBodyContainer().rows){
				for(ComponentInfo cell:row.cells){
					ExtendedView comp=(ExtendedView) cell.component;
					comp.invalidate();
				}
			}
		}
		if(event.direction.equals("VERTICAL")){
			this.getForceColumnsToFitVisibleArea();
		}
		if(event.direction.equals("HORIZONTAL"))
		{
			int scrollLeft = (int) this.getBodyContainer().getHorizontalScrollPosition(); //get the scroll left from the container.
			
			List<FlexDataGridColumn> cols=this.getColumnLevel().getUnLockedColumns();
			// The tracked first and last columns start at the first unlocked column, so the change
			// checks below compare against a real column.
			if(this.firstVisibleColumn==null && cols.size()>0){
				this.firstVisibleColumn=cols.get(0);
			}
			if(this.lastClickedColumn==null && cols.size()>0 ){
				this.lastClickedColumn=cols.get(0);
			}
			// first we find the left most visible column
			Boolean leftChanged=false,rightChanged=false;
			for (FlexDataGridColumn col:this.getColumnLevel().getUnLockedColumns()){
				// The first visible column is the first one whose right edge passes the scroll
				// offset. For example, with scrollLeft 120, a column at x 100 with width 50 ends
				// at 150 and counts as visible.
				if(col.getX() + col.getWidth() >scrollLeft){
					if(this.firstVisibleColumn!=col){
						this.firstVisibleColumn=col;
						leftChanged=true;
					}
					break;
				}
			}
			// next, find the last visible column
			for (FlexDataGridColumn col:this.getColumnLevel().getUnLockedColumns()){
				// Despite the field name, this tracks the first column extending past the right
				// edge of the viewport. If no column extends that far, the previous value is kept.
				if(col.getX() + col.getWidth() >scrollLeft + this.getBodyContainer().getWidth()){
					if(this.lastClickedColumn!=col){
						this.lastClickedColumn=col;
						rightChanged=true;
					}
					break;
				}
			}
			
			// Cells are recycled only when the visible column range changes, so small scrolls
			// inside the same columns just shift the view.
			if(leftChanged  || rightChanged ){
				this.applyHorizontalScroll(event.delta>=0);
			}
		synchronizeHorizontalScroll();
		}
		else if(event.direction.equals("VERTICAL")){
			onVerticalScroll(event);
		}if(this.getColumnLevel().getNextLevel()!=null &&!this.getColumnLevel().getNextLevel().getReusePreviousLevelColumns()){
			this.layoutChildren();
		}
		this.ignoreScroll=false;
	}

	protected void onVerticalScroll(ScrollEvent event) {
		// If no event is given, this falls back to the last stored scroll event, which must be
		// non-null for the delta to be read.
		if(event==null)event=lastScrollEvent;
		int position=(int) this.getBodyContainer().getVerticalScrollPosition();
		
		// Negative scroll positions, such as from overscroll, are treated as zero.
		if( position<0)position=0;
		if(position>=0){
			// Recycling runs only when the current row actually changes at the new position.
			if(this.getBodyContainer().setCurrentRowAtScrollPosition(position)){
				this.getBodyContainer().recycle(this.getColumnLevel(),event.delta>0,event.delta,true);
				//for the moment, we just reposition the columns every time.
				if(!this.getForceColumnsToFitVisibleArea()){
					this.applyHorizontalScroll(event.delta>=0);
				}
			}
		}
		this.synchronizeLockedVerticalScroll();
	}

	private void applyHorizontalScroll(boolean delta){
		this.getBodyContainer().recycleH(this.getColumnLevel(),delta);
		this.getHeaderContainer().recycleH(this.getColumnLevel(),delta);
		if(this.getEnableFooters()) this.getFooterContainer().recycleH(this.getColumnLevel(),delta);
		if(this.getEnableFilters())this.getFilterContainer().recycleH(this.getColumnLevel(),delta);
		this.synchronizeHorizontalScroll();
	}

	private Map<Object,Filter> filterByItem=new HashMap<Object,Filter>();
	public void onRootFilterChange(ExtendedFilterPageSortChangeEvent event) {
		if(this.clearSelectionOnFilter)this.clearSelection();
		// Filtering is skipped entirely when alternatingRows is false, although selection may
		// already have been cleared above.
		if (!this.alternatingRows) {

			return;
		}
		FilterPageSortChangeEvent fpce = (FilterPageSortChangeEvent) event.triggerEvent;
		this.processRootFilter(fpce);
	}
	public void processFilter(){
		this.processRootFilter(null);
	}
	protected void processRootFilter(FilterPageSortChangeEvent triggerEvent){
		// The root-level filter is stored under the null key. It is created on first use, and the
		// page index is reset to 0 on every filter change.
		if (this.filterByItem.get(null) == null) {

			this.filterByItem.put(null, new AdvancedFilter());
			this.filterByItem.get(null).pageIndex = 0;
		}

		this.filterByItem.get(null).pageIndex = 0;
		if(triggerEvent!=null){
			// The trigger event's arguments list is used directly, so the additional arguments
			// below are also added into that event's filter.
			this.filterByItem.get(null).arguments = triggerEvent.filter.arguments;
		}else{
			this.filterByItem.get(null).arguments = (ArrayList) this.getFilterArguments();
		}
		
		// if set, the arguments returned by this function are added to the filter.
		if(getColumnLevel().getAdditionalFilterArgumentsFunction()!=null){
			List<?> filterExpressions=(List<?>) getColumnLevel().getAdditionalFilterArgumentsFunction().execute();
				for (Object f:filterExpressions){
					this.filterByItem.get(null).arguments.add(( FilterExpression)f);
				
			}
		}
		// Whether the grid has a filter is decided after the additional arguments are added, so
		// arguments coming only from that function still count.
		this.hasFilter=this.filterByItem.get(null).arguments.size()>0;
	 if(getColumnLevel().getIsClientFilterPageSortMode()){
			//this causes all the filtering, paging and sorting
			//to be performed on the entire dataset in-memory, 
			//as opposed to sending a filter object to the server
			//and sending back the required page.
			this.gotoVerticalPosition(0);
			this.rebuildBody(true);
			this.getHeaderContainer().refreshCells();
			this.getFooterContainer().refreshCells();
		
			if(!filterPending){
				// The no-data message is checked only when no filter is still pending, based on
				// whether any item positions remain.
				this.checkNoDataMessage(this.getBodyContainer().getItemVerticalPositions().size()==0);
			}

		}
		AdvancedFilter f= (AdvancedFilter) this.filterByItem.get(null);
		f.level=getColumnLevel();
		f.sorts=getColumnLevel().getCurrentSorts();
		ExtendedFilterPageSortChangeEvent ex = new ExtendedFilterPageSortChangeEvent(
				"filterPageSortChange",
				f!=null ? f : 
				this.getBodyContainer().createFilter(this.getColumnLevel(), null),
				false,false);
		ex.triggerEvent = triggerEvent;
		ex.cause = "filterChange";
		this.getColumnLevel().dispatchEvent(ex);
		
	}
	/**
	 * When the root level paging changes, we tell the body container to refresh its data.
	 * @param event
	 */
	public void onRootPageChange(ExtendedFilterPageSortChangeEvent event) {
		this.setVerticalScrollPosition(0);
		IExtendedPager cmb = (IExtendedPager) event.triggerEvent.target;
		if (this.filterByItem.get(null) == null) {
			this.filterByItem.put(null,new AdvancedFilter());
			this.filterByItem.get(null).pageIndex = 0;
		}

		// The page index is taken from the pager that sent the event, so the trigger event's
		// target must be an IExtendedPager.
		this.filterByItem.get(null).pageIndex = cmb
				.getPageIndex();
		if(this.getColumnLevel().getIsClientFilterPageSortMode()){
			// In client mode the body is rebuilt from data in memory; otherwise the page change is
			// passed on to the body so a new page can be fetched.
			this.rebuildBody(false);
		}else{
		this.getBodyContainer().dispatchPageChange(event.triggerEvent);
		}
	}
	
	public IFactory getMultiSortRenderer() {
		if(multiSortRenderer==null)multiSortRenderer= defaultMultiSortRenderer ;
		return multiSortRenderer;
	}

	/**
	 * Shows the multi column sort popup.
	 */
	public void multiColumnSortShowPopup() {
		
		// The popup factory must be set before this is called. The new instance gets this grid
		// through its "grid" property before it is shown.
		Object ex = this.multiSortPopupFactory
				.newInstance(this.getContext());
		UIUtils.setPropertyValue(ex, "grid", this);
		UIUtils.addPopUp((View) ex, this, false);
	}

	public boolean clearSelectionOnFilter=false;
	public boolean enableSelectionExclusion=false;
	public Map<Object,ArrayList<Object>>  selectionChain=new HashMap<Object,ArrayList<Object>>();
	
	private String exclusionSelectAllState="unchecked";
	private boolean alternatingRows=true;
	private boolean filterPending=false;
	/**
	 * if recalculate seed is set, then the seed items are re-calculated even in draw as you scroll mode every time you scroll.
	 */
	public boolean recalculateSeedOnEachScroll=false;
	

	public void copyRowToClipboard(Event event)
	{
		// The clicked cell is taken from the event target or the target's parent, and the parent
		// check wins when both match. An existing currentCell is never replaced here.
		if (currentCell == null && event != null)
		{
			if (event.target instanceof IFlexDataGridCell)
			{
				currentCell = (IFlexDataGridCell) event.target;
			}
			if (((View)event.target).getParent() instanceof IFlexDataGridCell)
			{
				currentCell = (IFlexDataGridCell) ((View)event.target).getParent();
			}
		}
		if (!(currentCell instanceof IFlexDataGridCell))
		{
			UIUtils.showError("Invalid Cell Selected.");
			return;
		}
		if (currentCell != null && currentCell.getColumn() != null)
		{
			UIUtils.pasteToClipBoard(this.getRowText(currentCell.getRowInfo().getData(), currentCell.getColumn().getLevel().getVisibleColumns(null)), getContext());
		}
	}

	protected String getRowText(Object data,List<FlexDataGridColumn> cols)
	{
		String ret = "";
		FlexDataGridColumn col;
		for (FlexDataGridColumn col1 : cols) {
			col=col1;
			if (col.getVisible()) {
				// The text depends on the kind of cell: header cells copy the header text, footer
				// cells copy the footer values, and other cells copy the item labels. Each value
				// is followed by a tab, and the row ends with a newline.
				String value=currentCell instanceof FlexDataGridHeaderCell ?
						((FlexDataGridColumn) col).getHeaderText():
						(currentCell instanceof FlexDataGridFooterCell ? ((FlexDataGridColumn) col).calculateFooterValue(data,null):
							((FlexDataGridColumn) col).itemToLabel(data,null));
				ret += value + "\t";	
			}
		}
		ret += "\n" ;
		return ret;
	}
	
	/**
	 * Marks the selection as invalid and redraws the grid.
	 */
	final void checkTrial(){
		_selectionInvalid=true;
		invalidate();
	}
	final void placeRowCells(RowInfo rowInfo){	
		this.placeChildComponents(rowInfo.cells);
	}
	protected void placeChildComponents(List<?> cells){
		for(ComponentInfo cell:(List<ComponentInfo>)cells){
			this.placeComponent(cell);
		}
	}
	

	
	/**
	 * 	
	 * gets the y position of the corner cells.. different than the others because they can be in header or filter depending on display order.
	 * @param ci
	 * @return
	 */
	protected Float getCornerY(ComponentInfo ci){
		// The corner cells sit in the header or the filter band, depending on which comes first in
		// the display order string.
		boolean filterBeforeHeader = this.getDisplayOrder().indexOf("filter") < this.getDisplayOrder().indexOf("header");
		if(ci.row.getIsFilterRow()){
			return filterBeforeHeader ? 0.0f:this.getColumnLevel().getTotalHeaderHeight();
		}else if(ci.row.getIsHeaderRow()  || ci.row.getIsColumnGroupRow()){
			float y= filterBeforeHeader ? this.getFilterRowHeight():0;
			if(ci.component instanceof FlexDataGridColumnGroupCell ){
				// A column group at depth d is placed (d - 1) header heights down. For example,
				// with a header height of 25, a group at depth 2 starts 25 below the top of the
				// header band.
				y+=   ((FlexDataGridColumnGroupCell)ci.component).getColumnGroup().getDepth() * this.getColumnLevel().getHeaderHeight() - this.getColumnLevel().getHeaderHeight();
				
			}else if(ci.component instanceof FlexDataGridExpandCollapseHeaderCell && !filterBeforeHeader){
				y=0;
			}else{
				// Other header cells are aligned to the bottom of the header band. Any extra
				// height the cell has over its row is pulled upward, so taller cells still end at
				// the same baseline.
				y+=this.getColumnLevel().getTotalHeaderHeight() - this.getColumnLevel().getHeaderHeight()- (ci.component.getSpecifiedHeight() - ci.row.getHeight());
			}
			return y;
		}
		return ci.component.getYPosition();
	}
	/**
	 * Moves the component to its computed position.
	 * @param ci
	 */
	protected void placeComponent(ComponentInfo ci){
		// The order matters: an explicit component position wins, then the row's y for ordinary
		// cells, and only cells in the corner areas use getCornerY.
		float y=ci.useComponentPosition ?  ci.component.getYPosition():
			(ci.row!=null && !ci.inCornerAreas  ?ci.row.getY():this.getCornerY(ci));
		float x= ci.component instanceof FlexDataGridColumnGroupCell ?  ci.component.getXPosition():
			ci.getXPosition();
		if(ci.component instanceof ExtendedView){
			((IExtendedView)ci.component).move(x,y);	
		}else{
			if(ci.component!=null){
				ci.component.setXPosition(x);
				ci.component.setYPosition(y);
			}
		}
			
	}
	protected void addComponent(View obj){
		if(obj!=null)UIUtils.addChild(this,(android.view.View)obj);
	}
	
	

    
	@Override
	protected void onDraw(Canvas canvas){

		String sides=(String) this.getStyle("borderSides");
	
        if( sides!=null ){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((Integer)this.getStyle("borderColor"));
            // The border thickness style is read as a string and parsed, so it has to hold a
            // number; this local value shadows the field of the same name.
            float borderThickness=Float.parseFloat(UIUtils.toString(this.getStyle("borderThickness")));
            paint.setStrokeWidth(borderThickness);
            if( hasBorderSide("top")){
            	canvas.drawLine(0,
            			0,
            			this.getSpecifiedWidth(), 
                        0, paint);
            }
            if( hasBorderSide("bottom")){
                canvas.drawLine(0,
                		this.getSpecifiedHeight(),
                		this.getSpecifiedWidth(),
                		this.getSpecifiedHeight(), paint);
            }
            if( hasBorderSide("left")){
                canvas.drawLine(0, 0,0, this.getSpecifiedHeight(), paint);
            }
            if( hasBorderSide("right")){
                // The right border is drawn inset by the borderThickness field, not the parsed
                // style value, so the stroke stays inside the view's width.
                canvas.drawLine(this.getSpecifiedWidth()-this.borderThickness, 0,this.getSpecifiedWidth()-this.borderThickness, this.getSpecifiedHeight(), paint);
            }
        }
    	super.onDraw(canvas);

	}
	
    
}

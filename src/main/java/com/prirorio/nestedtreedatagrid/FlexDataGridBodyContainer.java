/*
 * Lays out and draws the scrolling body of a nested tree grid. calculateTotalHeight walks the data
 * tree and builds one flat, ordered list of row positions with their vertical offsets. That list
 * holds data rows, open-node chrome rows (header, column group, filter, pager, footer) and
 * renderer rows. setVisibleRange turns the scroll position into a first and last position through
 * binarySearch. drawRows, recycle and drawRowsUsingCache then create only those rows, reusing
 * hidden rows from _rowCache. processItem and pushCell fill each row with cells by advancing the
 * shared grid.currentPoint cursor. expandCollapse splices child positions into or out of the list,
 * shifts the positions after them and redraws; updateDisplayList applies deferred scrolls and
 * redraws when flagged.
 */
package com.prirorio.nestedtreedatagrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedVerticalScrollView;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IBackgroundDrawable;
import com.prirorio.controls.core.ScrollEvent;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.grids.events.FilterPageSortChangeEvent;
import com.prirorio.grids.filters.Filter;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.IExpandCollapseComponent;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.utils.KeyValuePairCollection;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentAdditionResult;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ItemLoadInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ItemPositionInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Body container that virtualizes vertical scrolling: drawn rows live in rows, off-screen rows are
 * parked hidden in _rowCache, and a single filler row may sit in fillerRows.
 */
public class FlexDataGridBodyContainer extends FlexDataGridContainerBase implements IBackgroundDrawable
{

    /**
     * Largest allowed scroll offset, set in setScrollableBounds as max(0, calculatedTotalHeight
     * minus the viewport height); recycle clamps to it.
     */
    private double maxScrollPosition;
    /**
     * Background view created in initializeComponent; it is added as a child, at index 0 so it
     * sits behind the rows, only when the grid has filler rows enabled.
     */
    public View backgroundForFillerRows;
    /**
     * True once a full root pass of calculateTotalHeight has finished; until
     * invalidateCalculatedHeight clears it, the no-argument calculateTotalHeight returns the
     * stored total without rebuilding positions.
     */
    protected Boolean _heightCalculated= false;
    protected Boolean _processing= false;


    /**
     * Set by createComponents and gotoVerticalPosition; updateDisplayList clears it and redraws
     * the visible rows once, so several scroll requests between layouts cost a single redraw.
     */
    protected Boolean _drawDirty= false;
    /**
     * When true, rows taken from the cache get their cells rebuilt for their new position; when
     * false, cached rows keep their cells and are only placed again.
     */
    protected Boolean _recreateRows= false;
    /**
     * Hidden rows grouped by the key built in saveRowInCache and
     * processItemPositionInfoUsingCache; both places must build the key the same way or cached
     * rows are never found again.
     */
    protected Map<String,ArrayList<RowInfo>> _rowCache= new HashMap<String,ArrayList<RowInfo>>();

    /**
     * Holds at most one row at index 0, the filler that covers empty space below the last row when
     * the grid's own filler rows are off.
     */
    protected List<RowInfo> fillerRows= new ArrayList<RowInfo>();
    /**
     * Scroll offset waiting for a data provider; -1 means nothing is pending.
     */
    protected float _verticalScrollPending= -1.0F;
    /**
     * Views used to measure variable row heights during a height calculation; created at the start
     * of an outermost pass and emptied and nulled at its end.
     */
    public KeyValuePairCollection variableRowHeightRenderers;


    //holds the loaded/opened items, root nodes closed
    private ArrayList<Object> openItems= new ArrayList<Object>();

    /**
     * Builds the container for the given grid through the base constructor.
     */
    public FlexDataGridBodyContainer(FlexDataGrid g) {
        super(g);
    }
    public FlexDataGridBodyContainer(Context context) {
        super( context);

    }
    /**
     * The grid is assigned after the base constructor; the Context-only and attribute constructors
     * leave it unset, and initializeComponent then stops right after the base setup.
     */
    public FlexDataGridBodyContainer(Context context, FlexDataGrid g) {
        super(context);
        this.grid= g;
    }

    public FlexDataGridBodyContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FlexDataGridBodyContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }



    /**
     * Sets up listeners and the filler background; needs grid to be set, otherwise only the base
     * initialization runs.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        if(grid==null)return;
        this.setContentDescription("FlexDatagridBodyContainer");
        backgroundForFillerRows= new ExtendedView(this.getContext());
        // Height and width changes are routed by method name to onHeightChanged and
        // onWidthChanged.
        this.addEventListener("heightChanged", new Function( this,"onHeightChanged"));
        this.addEventListener("widthChanged", new Function(this, "onWidthChanged"));
       if(grid.getEnableFillerRows()){
            addChild(backgroundForFillerRows);
            setChildIndex(backgroundForFillerRows, 0);
        }

    }
    /**
     * Sum of the heights of all positions from the last full pass, kept current afterwards by the
     * deltas applied in adjustRowPositions.
     */
    private float calculatedTotalHeight;
    public float getCalculatedTotalHeight() {
        return calculatedTotalHeight;
    }

    /**
     * The pending scroll is applied before drawing so drawRows sees the new offset; after a redraw
     * the locked side columns and horizontal scroll are resynchronized to the body.
     */
    @Override
    public void updateDisplayList(float unscaledWidth, float unscaledHeight) {
       grid.traceEvent("begin section list"+ _drawDirty+":"+_verticalScrollPending);
        // -1 is the sentinel for no pending scroll, set back after use so the jump happens only
        // once.
        if(_verticalScrollPending!=-1) {
           gotoVerticalPosition(_verticalScrollPending);
           _verticalScrollPending=-1;

       }
       // The flag is cleared before drawing so a redraw requested during drawing is kept for the
       // next pass; _recreateRows is reset only after drawRows has used it.
       if(_drawDirty){
            _drawDirty= false;
            drawRows(false);
            _recreateRows= false;
           grid.synchronizeLockedVerticalScroll();
           grid.synchronizeHorizontalScroll();
        }
        super.updateDisplayList(unscaledWidth, unscaledHeight);
       grid.traceEvent("end section list");
    }

    protected void scrollChildren(){
        return;
    }
    /**
     * Reacts to a filter change inside a nested level by resetting that parent node's page and
     * rebuilding its children.
     */
    @Override
    public void onFilterChange(FilterPageSortChangeEvent e){
        super.onFilterChange(e);
        // The filter control sits in a cell of a filter row, and filter rows carry the parent item
        // whose children they filter as their data, so ri.getData() is that parent.
        RowInfo ri = ((IFlexDataGridCell)((IFilterControl) e.triggerEvent.target).getParent()).getRowInfo();
        // A filter entry for the parent is created on first use so the pageIndex write below has
        // an object to set.
        if(grid.getItemFilters().get(ri.getData())==null){
           grid.getItemFilters().put(ri.getData(),new AdvancedFilter());

        }
        //go back to the first page, then close and reopen the node to rebuild its children
        ((Filter)grid.getItemFilters().get(ri.getData())).pageIndex= 0;
        // With no position passed, expandCollapse looks up the parent's data row itself; the first
        // call closes the node and the second opens it with the new filter.
        expandCollapse(ri.getData(),null,true);
        expandCollapse(ri.getData(),null, true);
    }
    /**
     * Handles a pager inside a nested level; paging at other levels is left to the base class.
     */
    @Override
    public void onPageChange(Event e){
        super.onPageChange(e);
        //edge case: we are using client side paging, and some parent node includes the paging bar
        if(((IExtendedPager)e.target).getLevel().getIsClientFilterPageSortMode()){
            IExtendedPager p= (IExtendedPager)e.target;

            if(grid.getItemFilters().get(p.getRowInfo().getData())==null){
                grid.getItemFilters().put(p.getRowInfo().getData(),new AdvancedFilter());

            }
            //store the new page, then close and reopen the node to rebuild its children
            ((Filter)grid.getItemFilters().get(p.getRowInfo().getData())).pageIndex= p.getPageIndex();
            Object obj= p.getRowInfo().getData();
            expandCollapse(obj,null,true);
            expandCollapse(obj,null, true);
        }



    }

    /**
     * True only when the viewport has a height, the content is taller than it, and the scroll
     * offset has not reached the last screen; for a total of 1000 and a height of 300, offset 650
     * gives true and 700 gives false.
     */
    public Boolean getValidNextPage(){
        return getSpecifiedHeight()>0 && calculateTotalHeight()> getSpecifiedHeight()  && getVerticalScrollPosition() < calculateTotalHeight() - getSpecifiedHeight();
    }

    /**
     * Scans every position in order and returns the first whose data matches, using the level's
     * areItemsEqual when a level is given and reference identity otherwise; returns null when
     * nothing matches.
     */
    public RowPositionInfo getRowPositionInfo(Object data, FlexDataGridColumnLevel l){
         for(RowPositionInfo rpi :getItemVerticalPositions()) {
            if(l!=null){
                if(l.areItemsEqual(data, rpi.rowData))
                return rpi;
            }else{
                if(rpi.rowData==data)return rpi;
            }
        }
       return null;
    }
    /**
     * Only rows currently drawn are searched, by reference identity, so an item scrolled out of
     * view yields null.
     */
    public RowPositionInfo getRowPositionInfoFromRows(Object data){
        for(RowInfo ri: rows) {
            if(ri.getData()==data)return ri.rowPositionInfo;
        }
        return null;
    }

    /**
     * Does a binary search using the vertical position to return a row position
     *
     * @param rowIndices
     *			An array of vertical positions for quick search
     * @param val
     *			Vertical position to match
     * @param startIndex
     *			This parameter is used in recursive calls; initial value should be 0
     * @param stopIndex
     *			This parameter is used in recursive calls; initial value should be rowIndicies.length
     *
     * @returns A structure containing row position information
     *
     * @see RowPositionInfo
     *
     */
    protected  RowPositionInfo binarySearch(List<RowPositionInfo>rowIndices, float val, int startIndex, int stopIndex)
    {
        // An empty search range ends the recursion with no match.
        if (stopIndex<startIndex)
        {
            return null;
        }
        int  middle = (startIndex + stopIndex) / 2;


        // No positions means there is no row to return.
        if (rowIndices.size() == 0) {
            return null;
        }
        // Any offset past the top of the last position returns the last position, so offsets below
        // the content still map to a row and the middle element is never read past the end.
        if (rowIndices.size() > 0 && rowIndices.get(rowIndices.size()-1).verticalPosition< val) {
            return rowIndices.get(rowIndices.size()-1);
        }

        // A position matches when the offset lies between its top and its bottom, both ends
        // included; with rows at 0 and 30 of height 30, offset 30 can match either row, whichever
        // the search reaches first.
        if (val - rowIndices.get(middle).verticalPosition >= 0 &&
                val - rowIndices.get(middle).verticalPosition <= rowIndices.get(middle).rowHeight )
        {
            return rowIndices.get(middle);
        }
        else if (rowIndices.get(middle).verticalPosition > val)
        {
            return binarySearch(rowIndices, val, startIndex, middle - 1);
        }
        else if (rowIndices.get(middle).verticalPosition< val)
        {
            return binarySearch(rowIndices, val, middle + 1, stopIndex);
        }
        return null;
    }
    /**
     * Searches the whole position list; stopIndex is the list size, as the binarySearch doc asks.
     */
    public RowPositionInfo getItemAtPosition(float position){
        return binarySearch(getItemVerticalPositions(), position, 0, getItemVerticalPositions().size());
    }



    /**
     * Works out which positions and which horizontal pixel span must be drawn for the current
     * scroll offsets.
     */
    public void setVisibleRange(){
        float  vscrollpos = getVerticalScrollPosition();
        // One root row height of padding is kept above and below the viewport; scroll 300, row
        // height 25, viewport 400 and total 2000 give 275 to 725.
        float min =Math.max(     vscrollpos - grid.getColumnLevel().getRowHeight(), 0);
        //take the smaller of the two
        float max= Math.min( vscrollpos + getSpecifiedHeight() + grid.getColumnLevel().getRowHeight(), calculateTotalHeight());
        visibleRowRange= new RowPositionInfo[]{getItemAtPosition(min),getItemAtPosition(max)};
        //using horizontal mask
        float pos= getHorizontalScrollPosition() -_horizontalMask;
        // The horizontal range widens the visible width by _horizontalMask on both sides and
        // starts no lower than 0.
        visibleHorizontalRange= new int[]{(int)((pos>0)? pos: 0), (int)(getHorizontalScrollPosition() + (getSpecifiedWidth() + _horizontalMask))};

    }
    /**
     * First and last positions to draw; either entry can be null when no position covers the
     * offset.
     */
    RowPositionInfo[] visibleRowRange= new RowPositionInfo[]{null,null};
    /**
     * Pixel span in which cells are created; cells whose start lies outside it are skipped in
     * processItem and flagged as horizontalSpill in addCell.
     */
    int[] visibleHorizontalRange= {0,0};

    /**
     * Positions must exist before the base class builds components, so the height is calculated
     * first when it is stale.
     */
    @Override
    public void createComponents(FlexDataGridColumnLevel l, int depth, Object fullData) {
        if(!_heightCalculated){
            calculateTotalHeight(); //sure to calculate the height before anything else happens
        }
        // An offset beyond the content, for example after the data shrank, is reset to the top.
        if(getVerticalScrollPosition() > calculatedTotalHeight){
            setVerticalScrollPosition( 0);
        }
        super.createComponents(l, depth, fullData);
        // The drawing cursor starts at the remembered row under the scroll position when there is
        // one.
        if(currentRowPositionInfo!=null && currentRowPositionInfo.rowData!=null){
            grid.currentPoint.contentY= currentRowPositionInfo.verticalPosition;
        }
        // Flags a full redraw with cell rebuilding for the next updateDisplayList.
        _drawDirty= true;
        _recreateRows= true;
        this.doInvalidate();
    }


    /**
     * Handles horizontal scrolling: the visible range is updated first so the base recycling uses
     * the new horizontal span, and any open editor is closed.
     */
    @Override
    public void recycleH(FlexDataGridColumnLevel l, Boolean resetRows){
        setVisibleRange();
        endEdit(getEditor(), null);
        super.recycleH(l, resetRows);
        // The existing filler row is passed back to processItem, so only its missing cells are
        // added for the new horizontal range.
        if(fillerRows.size()>0){
            resizeFillerCells();

            fillerRows.set(0,processItem( fillerRows.get(0).rowPositionInfo, true, fillerRows.get(0),null));
        }



    }
    /**
     * Returns a new list of the drawn rows plus the filler row, so the base class can recycle
     * filler cells without changing rows.
     */
    @Override
    protected List<RowInfo> getRowsForRecycling(){
        List<RowInfo> rowsCopy =  UIUtils.copyOfRange(rows,0,rows.size());
        for(RowInfo ri:fillerRows)
            rowsCopy.add(ri);
        return rowsCopy;
    }
    /**
     * Recycles rows after a vertical scroll by step: rows outside the new visible range go to the
     * cache and only the missing positions are drawn, taken from the cache where possible.
     */
    public void recycle(FlexDataGridColumnLevel animationColumnLevel, Boolean forward, float step, Boolean noScroll){
        // The offset is clamped so offset plus step stays within 0 and maxScrollPosition.
        if(getVerticalScrollPosition() + step> maxScrollPosition){
            setVerticalScrollPosition( maxScrollPosition);
        }
        if(getVerticalScrollPosition() + step< 0){
            setVerticalScrollPosition( 0);
        }
        Boolean fullScroll=false;

        setVisibleRange();


        // A step at least one viewport tall means no drawn row stays visible, so every row is
        // recycled and the whole range is redrawn.
        fullScroll= (forward? step >= getSpecifiedHeight() : 0- step >= getSpecifiedHeight());

        // With nothing drawn there is nothing to recycle, unless the grid asks to recalculate the
        // starting row on each scroll.
        if(rows.size()==0 && !grid.recalculateSeedOnEachScroll){
            return;
        }
        List<RowInfo> removeList= new ArrayList<RowInfo>();
        for(RowInfo ri2:rows){
            // Rows whose top lies between the first and last visible positions stay in place.
            if(!fullScroll && ! (ri2.y < visibleRowRange[0].verticalPosition || ri2.y  > visibleRowRange[1].verticalPosition) ){
                continue;
            }
            //if this row had a rowspan or colspan and its height is greater than the amount we advertised -
            //and we are maybe recycling that row, then we have to maintain it.
            if(grid.getHasRowSpanOrColSpan() && !ri2.getIsFillRow()){
                float mch= ri2.getMaxCellHeight(null);
                if(mch > ri2.getHeight()){
                    if(mch+ri2.rowPositionInfo.verticalPosition>getVerticalScrollPosition()){
                        noScroll=(Boolean) false;//we need to bring back the old row.
                        continue;
                    }

                }
            }

            removeList.add(ri2);
        }
        // Removed rows are hidden and cached by depth and row type for reuse in
        // drawRowsUsingCache.
        for(RowInfo ri2:removeList){
            rows.remove(rows.indexOf(ri2));

            saveRowInCache(ri2);
        }

        RowPositionInfo firstRow= visibleRowRange[0];
        RowPositionInfo lastRow= visibleRowRange[1];

        // With noScroll the range is narrowed to just the newly exposed rows next to the rows
        // still drawn.
        if(noScroll){
            if(!forward){
                if(firstRow==null) return;

                // Scrolling up with rows 14 onward still drawn and a visible range of 10 to 25,
                // the end moves to row 14 and then back to row 13, so rows 10 to 13 are drawn.
                if(!fullScroll && rows.size()>0 && rows.get(0).rowPositionInfo.rowIndex>= firstRow.rowIndex){
                    lastRow= rows.get(0).rowPositionInfo;
                }
                if(grid.recalculateSeedOnEachScroll){
                  //start with first row's index and move  = no need to adjust
                }else{
                    //start with last row's previous row's row index.
                    if(lastRow!=null && lastRow.rowIndex>0){
                        lastRow= getItemVerticalPositions().get(lastRow.rowIndex -1);
                    }
                }
            }else{
                if(lastRow==null) return;
                // Scrolling down with rows drawn up to 30 and a visible range of 20 to 35, the
                // start moves to row 30 and then one past it, so rows 31 to 35 are drawn.
                if(!fullScroll && rows.size()>0 && rows.get(rows.size()-1).rowPositionInfo.rowIndex<= lastRow.rowIndex){
                    firstRow= rows.get(rows.size()-1).rowPositionInfo;
                }
                if(firstRow==null) return;
                //move to the row after firstRow when it is drawn already (after a full scroll it is not)
                if(rowExists(firstRow) && getItemVerticalPositions().size()>firstRow.rowIndex +1
                        && (!grid.recalculateSeedOnEachScroll || firstRow.rowIndex!=lastRow.rowIndex)){
                    firstRow= getItemVerticalPositions().get( firstRow.rowIndex +1);
                }
            }
        }
        // Without both ends of the range there is nothing to draw.
        if(firstRow==null||lastRow==null)
            return;

        drawRowsUsingCache(firstRow, lastRow, forward, fullScroll);


    }
    /**
     * Draws every position from firstRow to lastRow that has no drawn row yet, taking rows from
     * the cache when one of the same kind is there.
     */
    protected void drawRowsUsingCache(RowPositionInfo firstRow, RowPositionInfo lastRow, Boolean forward, Boolean fullScroll){
        if(grid.getHasRowSpanOrColSpan()){
            //need to add padding - consider the scenario where we are dealing with row spans.
            //if a row spans 3 rows and we are at row 5, then those 5 rows should display too
            //but we might need to draw the cells outside of our range - namely rows 1 through 5
            if(getVerticalScrollPosition()>0 && !forward){
                // Positions are walked from the top up to firstRow; a row whose span reaches into
                // the range is drawn at the front of rows even though it starts above firstRow.
                for(RowPositionInfo rpi:getItemVerticalPositions()){
                    if(rpi.rowIndex > firstRow.rowIndex) break;
                    if(rpi.rowSpan<=1 )continue;
                    if(rpi.rowSpan+ rpi.rowIndex< firstRow.rowIndex) continue;
                    if(!rowExists(rpi)){
                        processItemPositionInfoUsingCache(rpi, 0, true);
                    }
                }
            }
        }
        //we need to always draw the visible rows first
        for( int i=firstRow.rowIndex;i<=lastRow.rowIndex;i++) {
            RowPositionInfo rpi= getItemVerticalPositions().get(i);
            // Positions that already have a drawn row are skipped. When scrolling up, new rows
            // are inserted near the front by their offset from firstRow instead of appended.
            if(rowExists(rpi)) continue;
            // Scrolling down appends; scrolling up with firstRow at index 10, position 12 is
            // inserted at index 2 so rows stay in top-to-bottom order.
            int index=rows.size();
            if(!forward){
                index = i- firstRow.rowIndex;
            }

            if(rpi!=null){
                processItemPositionInfoUsingCache(rpi,index, forward);

            }
        }
        // Rows with spans change cell widths, so all rows are snapped to the column widths again.
        if(grid.getHasRowSpanOrColSpan()){
            this.snapToColumnWidths(); //this will re-process the row width for all rows.
        }
    }
    /**
     * Draws one position, preferring the most recently cached row of the same kind and falling
     * back to building a new row.
     */
    protected void processItemPositionInfoUsingCache(RowPositionInfo rpi,int index, Boolean forward){
        RowInfo ri = null;
        Boolean fromCache =false;
        // Cached rows are grouped by nest depth and row type, so a row is reused only for the same
        // kind of row at the same depth; filter rows also by their parent, whose filter values
        // their controls hold.
        String key= rpi.levelNestDepth+":"+rpi.rowType+(rpi.rowType==RowPositionInfo.ROW_TYPE_FILTER?":"+System.identityHashCode(rpi.rowData):"");
        ArrayList<RowInfo> cacheForRowType =_rowCache.get(key);
        // The last cached row is taken, so rows are reused in last-in, first-out order; it is
        // shown again and bound to the new position.
        if(cacheForRowType!=null && cacheForRowType.size()>0){
            ri = cacheForRowType.remove(cacheForRowType.size()-1);
            ri.showHide(true);
            ri.setRowPositionInfo(rpi,grid.getVariableRowHeight());
            fromCache=true;

        }
        if(fromCache){
            rows.add(index,ri);
            // When rebuilding, the old cell list is handed to processRowPositionInfo so pushCell
            // can reuse cells with the same renderer and column; cells left unused are removed
            // afterwards.
            if(this._recreateRows){
                List<ComponentInfo> rowCells= ri.cells;
                ri.cells= new ArrayList<ComponentInfo>();
                processRowPositionInfo(rpi,forward,ri,rowCells);
                //remove any remaining cells
                while(rowCells.size()>0){
                    removeComponent(rowCells.get(0));
                    // Removing the head each time empties the list and ends the loop.
                    UIUtils.splice(rowCells,0,(Integer)1);
                }
            }

            grid.placeRowCells(ri);

        }else{
            //process vertical position info fully
            grid.currentPoint.contentY= rpi.verticalPosition;
            // The cursor has been set to the position's top; with no row passed a new row is built
            // there.
            processRowPositionInfo(rpi,forward,null,null);

        }
    }
    /**
     * Negative offsets become 0 and the value is cut to whole pixels; double arguments such as
     * maxScrollPosition come here, while float arguments go to the float override further down.
     */
    public void setVerticalScrollPosition( double v){
        if(v<0) v=0.0;

        super.setVerticalScrollbarPosition((int) v);}

    public void validateDisplayList(){  }
    /**
     * Compares position objects by reference, which works because drawn rows hold the same
     * RowPositionInfo instances as the position list.
     */
    protected Boolean rowExists(RowPositionInfo rpi){
        for(RowInfo ri:rows) { if (ri.rowPositionInfo==rpi) return true; }
        return false;
    }


    /**
     * An active edit is ended first so the editor is not left on a removed row.
     */
    @Override
    public void removeAllComponents(Boolean rowsOnly) {
        if(this.getInEdit()){
            endEdit(getEditor(),null);
        }
        // Full teardown: base components and the filler row are removed and the cache is replaced,
        // so previously cached rows are dropped instead of reused.
        if(!rowsOnly){
            super.removeAllComponents(rowsOnly);
            if(grid.getEnableFillerRows()){
             grid.invalidateFiller();
            }
            while(fillerRows.size()>0){
                this.removeComponents(fillerRows.remove(0));
            }

            _rowCache= new HashMap<String,ArrayList<RowInfo>>();

        }else{
            // Rows-only mode hides and caches every drawn row, so the next drawRows can reuse them
            // all.
            for(RowInfo ri:rows) {
                saveRowInCache(ri);
            }
            rows.clear();

        }
    }

    /**
     * Hides a row and files it under its depth and row type; filter rows also get the identity
     * hash of their parent item, so their controls are reused only for that parent.
     */
    protected void saveRowInCache(RowInfo ri){
        ri.showHide(false);
        String key= ri.rowPositionInfo.levelNestDepth+":"+ri.rowPositionInfo.rowType+(ri.rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_FILTER?":"+System.identityHashCode(ri.rowPositionInfo.rowData):"");
        if(_rowCache.get(key)==null){
            _rowCache.put(key ,new ArrayList<RowInfo>());
        }
        // The same row is never cached twice under one key.
        if(_rowCache.get(key).indexOf(ri)==-1){
            _rowCache.get(key).add(ri);
        }
        // Header cells lose their sort icon while cached.
        for(ComponentInfo ci:ri.cells){
            if(ci.component instanceof FlexDataGridHeaderCell){
                FlexDataGridHeaderCell hc=  ((FlexDataGridHeaderCell)ci.component);
                if(hc!=null){
                    hc.destroySortIcon();
                }
            }
        }

    }
    /**
     * Moves the drag column's cell just before the drop column's cell in every row, drawn, filler
     * or cached; cells [A,B,C,D] with drag D and drop B become [A,D,B,C].
     */
    public void shiftColumns(FlexDataGridColumn dragColumn, FlexDataGridColumn dropColumn){
        for(RowInfo ri:getAllRows()) {
            List<ComponentInfo> cellsTmp = UIUtils.copyOfRange(ri.cells,0,ri.cells.size());

            //now just remove the one you are moving
            ArrayList<ComponentInfo>ar= new ArrayList<ComponentInfo> ();
            ar.addAll(cellsTmp);
            ComponentInfo dragCellInfo = ri.getCellForColumn(dragColumn);
            ComponentInfo dropCellInfo = ri.getCellForColumn(dropColumn);
            // Rows lacking either cell are left as they are, apart from the cell list being
            // replaced by a copy.
            if(dragCellInfo!=null && dropCellInfo!=null){
                //we do this so that it will work before and after drop
                if(ar.indexOf(dragCellInfo)!=-1)
                    ar.remove(ar.indexOf(dragCellInfo));
                if(ar.indexOf(dropCellInfo)!=-1)
                    ar.add(ar.indexOf(dropCellInfo),dragCellInfo);
            }
            ri.cells= ar;
        }
    }
    /**
     * Redraws the whole visible range from the current scroll offset, then adds the filler when
     * needed; always returns true.
     */
    protected Boolean drawRows(Boolean noScroll){

        setVisibleRange();

        RowPositionInfo firstRow= visibleRowRange[0];
        RowPositionInfo lastRow= visibleRowRange[1];

        //set current point


        if ((visibleRowRange.length==0) || (visibleRowRange[0]==null)) {

            // With no first visible position the cursor starts at the top; otherwise it starts at
            // that position's top.
            grid.currentPoint.contentY=(float)0;
        } else {

            grid.currentPoint.contentY=visibleRowRange[0].verticalPosition;
        }
        // Every row starts from the left edge in all three column sections.
        grid.currentPoint.contentX=grid.currentPoint.rightLockedContentX=grid.currentPoint.leftLockedContentX=0;

        // Passing true for forward and fullScroll makes new rows append in range order.
        if(firstRow!=null && lastRow!=null){
            drawRowsUsingCache(firstRow, lastRow, true, true);
        }

        // The filler is drawn when the content is shorter than the viewport or the caller asks for
        // it.
        if( calculatedTotalHeight< getSpecifiedHeight()|| noScroll ){
            //fill the empty space below the last row
            drawFiller(lastRow);
        }

        return true;

    }

    /**
     * When the grid has filler rows enabled it draws them itself, so only invalidateFiller is
     * called.
     */
    protected void drawFiller(RowPositionInfo lastRow){
        if(grid.getEnableFillerRows()){
            grid.invalidateFiller();
            return;
        }
        // The existing filler position is reused; otherwise a fill position one index past lastRow
        // (or index 1) is made, at y 0 and as tall as the viewport.
        RowPositionInfo fillRowPosition= (fillerRows.size()>0? fillerRows.get(0).rowPositionInfo: new RowPositionInfo( new Object(),lastRow!=null?lastRow.rowIndex+1:1, 0,getSpecifiedHeight(),grid.getColumnLevel(), RowPositionInfo.ROW_TYPE_FILL));
        // A null placeholder lets set(0) work and makes processItem build a new row for the first
        // filler.
        if(fillerRows.size()==0){
            fillerRows.add(null);
        }
        fillerRows.set(0,processItem( fillRowPosition, false, fillerRows.get(0),null));
    }



    /**
     * Grows or shrinks each filler cell by delta pixels; a negative delta shrinks it.
     */
    public void adjustFiller(float delta){
        if(grid.getEnableFillerRows()){
            grid.invalidateFiller();
            return;
        }
        if(fillerRows.size()>0){

            for(ComponentInfo ci: fillerRows.get(0).cells){

                if(ci.component!=null)
                    ci.component.setHeight((int)(ci.component.getSpecifiedHeight()+ delta));

            }
        }
    }
    public void setBackgroudFillerSize(){
    }

    /**
     * Only the grid's own filler rows react to width changes, and only while the content is
     * shorter than the viewport.
     */
    public void onWidthChanged(Event e){
        if( calculatedTotalHeight< getSpecifiedHeight() &&grid.getEnableFillerRows()){
            grid.invalidateFiller();
            return;

        }
    }

    /**
     * Creates the filler row if the content is now shorter than the viewport and none exists, then
     * fits the filler cells to the new height.
     */
    public void onHeightChanged(Event e){
        if(grid.getEnableFillerRows()){
            grid.invalidateFiller();
            return;

        }
        if( calculatedTotalHeight< getSpecifiedHeight() && fillerRows.size()==0){
            drawFiller(visibleRowRange.length>0 ? visibleRowRange[1]:null);
        }
        resizeFillerCells();
    }

    /**
     * Each filler cell is made the viewport height minus the grid's isHScrollBarVisible value.
     */
    protected void resizeFillerCells(){
        if(grid.getEnableFillerRows()){
            grid.invalidateFiller();
            return;
        }
        if(fillerRows.size()>0){

            for(ComponentInfo ci: fillerRows.get(0).cells){

                if(ci.component!=null)
                    ci.component.setHeight(( int)( getSpecifiedHeight() -grid.isHScrollBarVisible));

            }
        }
    }

    /**
     * Data rows are built by processItem here; chrome rows such as headers, filters, pagers and
     * footers go to the base class.
     */
    @Override
    protected void processRowPositionInfo(RowPositionInfo rpi,Boolean isCached, RowInfo ri, List<ComponentInfo> rowCells){

        if(rpi.rowType== RowPositionInfo.ROW_TYPE_DATA){
            processItem(rpi, isCached, ri, rowCells);
            return;
        }
        super.processRowPositionInfo(rpi,isCached,ri,rowCells);
    }

    /**
     * Filler rows get no listeners; for other cells the base listeners are added, and
     * expand/collapse cells also route their expandCollapse event to onExpandCollapse.
     */
    @Override
    protected ComponentInfo addEventListeners(ComponentInfo ci){
        if(ci!=null && !ci.row.getIsFillRow()){
            ComponentInfo startEdit= super.addEventListeners(ci);
            IFlexDataGridCell idc =((IFlexDataGridCell)ci.component);
            if(idc.getIsExpandCollapseCell()){
                ((IFlexDataGridCell)ci.component).addEventListener("expandCollapse",new Function(this,"onExpandCollapse"));
            }
            return startEdit;
        }
        return ci;
    }
    protected void onCellDragMouseDown(Event e){
    }
    protected void onCellDragMouseMove(Event e){
    }
    protected void onCellDragComplete(Event e){
    }
    @Override
    public void onCellDropMouseMove(Event e) {
        if(!grid.allowInteractivity)
            return;
    }
    protected void onDragEnter(Event e) {
    }
    protected void onDragDrop(Event e) {
    }
    /**
     * Mirror of addEventListeners; filler rows are skipped.
     */
    @Override
    protected void removeEventListeners(ComponentInfo ci) {
        if(ci!=null && !ci.row.getIsFillRow()){
            super.removeEventListeners(ci);
            if(ci.component.getIsExpandCollapseCell()){
                ((IFlexDataGridCell)ci.component).removeEventListener("expandCollapse",new Function(this,"onExpandCollapse"));
            }else{
                IFlexDataGridCell idc = ci.component;
            }

        }
    }


    @Override
    protected void handleSpaceBar(IFlexDataGridCell ci, Event e){

    };
    /**
     * Arrow keys are not handled here; false is returned for every key.
     */
    @Override
    public Boolean handleArrowKey( IFlexDataGridCell ci, int arrow,  Event e){
        return false;
    };
    /**
     * Builds a data row's cells, or adds missing ones to an existing row, moving
     * grid.currentPoint.contentX left to right through indent padding, the disclosure cell, the
     * unlocked and left-locked columns, and then the right-locked columns anchored to the right
     * edge.
     */
    protected RowInfo processItem( RowPositionInfo rpi,Boolean isCached, RowInfo ri, List<ComponentInfo> rowCells){


        FlexDataGridColumnLevel l = rpi.getLevel(grid);
        float h = rpi.rowHeight;
        RowInfo rowInfo;
        // A new row is created when none is passed; for an existing row the cursors restart at the
        // left edge.
        if(ri==null){
            rowInfo=addRow((int)h, isCached, rpi);
        }else{
            rowInfo=ri;
            grid.currentPoint.contentX=grid.currentPoint.leftLockedContentX=grid.currentPoint.rightLockedContentX=0;
        }
        //add default padding
        if(grid.getEnableDefaultDisclosureIcon()){
            // Padding is skipped when it is outside the horizontal range and the disclosure cell
            // is not locked, or when the existing row already has it; the cursor still moves past
            // the indent unless the disclosure cell is locked.
            if(!grid.getLockDisclosureCell() && !isInVisibleHorizontalRange(grid.currentPoint.contentX, l.getNestIndent()* (rpi.getRowNestlevel()-1)) || ri!=null && rowInfo.paddingExists()){
                if(!grid.getLockDisclosureCell())
                    grid.currentPoint.contentX= grid.currentPoint.contentX+ (l.getNestIndent() * ( rpi.getRowNestlevel()));
            }else{
                addPadding(rpi.getRowNestlevel(),rowInfo,h,l,false,false,-1);
            }

            // A disclosure cell is needed only when the level has a nested level or a level
            // renderer to open.
            if(l.getNextLevel()!=null || l.getNextLevelRenderer()!=null){
                if(!grid.getLockDisclosureCell() && !isInVisibleHorizontalRange(grid.currentPoint.contentX, l.getNestIndent()) || ri!=null && rowInfo.disclosureExists()){
                    if(!grid.getLockDisclosureCell())
                        grid.currentPoint.contentX= grid.currentPoint.contentX+ (l.getMaxDisclosureCellWidth());
                }else{
                    //add disclosure Cell.
                    FlexDataGridExpandCollapseCell fileExplorer =(FlexDataGridExpandCollapseCell)grid.rendererCache.popInstance(l.getExpandCollapseCellRenderer(),null);
                    // The disclosure cell is taken from the renderer cache and sized to the
                    // level's widest disclosure width and the row height.
                    fileExplorer.setLevel( l);
                    fileExplorer.setActualSize(l.getMaxDisclosureCellWidth(),h);
                    fileExplorer.setRowInfo(rowInfo);
                    ComponentAdditionResult addResultng = addCell(fileExplorer, rowInfo, null);
                    addEventListeners(addResultng.componentInfo);
                    fileExplorer.refreshCell();
                }
            }
        }
        // Unlocked ("none") and left-locked columns are laid out left to right in one pass.
        String[] leftReg= {"none" ,"left"};
        List<FlexDataGridColumn> visibleColumns = l.getVisibleColumns(leftReg);
        for(int j=0;j <visibleColumns.size();j++){
            FlexDataGridColumn col= visibleColumns.get(j);
            // A cell is skipped, with the cursor moved past its width, when it is unlocked and
            // outside the horizontal range or already present in the existing row.
            if(!isInVisibleHorizontalRange(grid.currentPoint.contentX,col.getSpecifiedWidth()) && !col.getIsLocked() || ri!=null && rowInfo.columnCellExists(col)){
                if(!col.getIsLocked())
                    grid.currentPoint.contentX= (grid.currentPoint.contentX +col.getSpecifiedWidth());
            }else{
                pushCell(col,rowInfo,rowCells);
            }
        }
        String[] rightReg= {"right"};
        float offset= 0;
        List<FlexDataGridColumn>rightColumns= l.getVisibleColumns(rightReg);
        for(int j=0;j <rightColumns.size();j++){
            FlexDataGridColumn col=rightColumns.get(j);
            // Right-locked columns are placed from the right edge inward; with width 800 and
            // columns of 100 and 80, x is 701 and then 621.
            grid.currentPoint.contentX= (getWidth() - offset -col.getSpecifiedWidth())+1;

            if(!(ri!=null && rowInfo.columnCellExists(col))) {
                pushCell(col,rowInfo,rowCells);
            }
            offset+=col.getSpecifiedWidth();
        }
        // Rows with no right-locked cells get right-side padding.
        if(!rowInfo.rightLockedExists()){
            addPadding(rpi.getRowNestlevel(),rowInfo,h,l,true,false,-1);
        }
        // Positions all the row's cells once they are added.
        grid.placeRowCells(rowInfo);
        return rowInfo;
    }


    /**
     * Adds or reuses the cell for one column in a row and configures it from the column.
     */
    protected ComponentAdditionResult pushCell(FlexDataGridColumn col, RowInfo rowInfo, List<ComponentInfo>rowCells){
        // A column with zero width is given 75 pixels so its cell is visible.
        if(col.getSpecifiedWidth()==0){
            col.setWidth( 75);
        }
        // The renderer depends on the row type, so the same column can show different cells in
        // data and chrome rows.
        IFactory rendererFactory= col.deriveRenderer(rowInfo.rowPositionInfo.rowType);

        Boolean isNew= false;
        IFlexDataGridDataCell revisedComponent= null;
        Boolean exists =false;
        ComponentInfo existing=null;
        // When rebuilding a cached row, a cell of the same renderer and column is taken from the
        // old cell list instead of a new one.
        if(rowCells!=null){
            existing= getExistingCell(rowCells,rendererFactory,col);
            if(existing!=null){
                exists= true;
                isNew=false;
                revisedComponent=(IFlexDataGridDataCell)existing.component;
            }

        }
        if(!exists){
            revisedComponent=  (IFlexDataGridDataCell)grid.rendererCache.popInstance(col.getDataCellRenderer(), rendererFactory);
            isNew=true;
        }

        revisedComponent.setRendererFactory(rendererFactory);
        revisedComponent.setLevel(rowInfo.rowPositionInfo.getLevel(grid));
        revisedComponent.setRowInfo(rowInfo);
        revisedComponent.setColumn(col);
        revisedComponent.setWordWrap(col.getWordWrap());
        revisedComponent.setTextAlign((String) col.getStyleValue("textAlign"));
        Object css= col.getStyleValue("styleName");
        View renderer=revisedComponent.getRenderer();
        // A FontInfo style is applied only when the renderer is a TextView.
        if(css!=null && renderer!=null && ((renderer) instanceof TextView) && ((css) instanceof FontInfo)){
            ((FontInfo)css).initializeTextView(((TextView) renderer));
        }
        // Cell height follows the row, which can differ per row when variable row heights are
        // used.
        revisedComponent.setActualSize(col.getSpecifiedWidth(), (int)rowInfo.getHeight());
        ComponentAdditionResult cellResult= addCell((ExtendedView)revisedComponent,rowInfo,existing);

        // Listeners are added only to new data cells; reused cells keep the ones they already
        // have.
        if(rowInfo.getIsDataRow() && isNew){
            ComponentInfo ci= cellResult.componentInfo;
            addEventListeners(ci);
        }
        revisedComponent.refreshCell();
        return cellResult;

    }
    /**
     * Clears hover highlighting: the whole row in row selection mode, then the current cell's
     * highlight, and finally forgets the current cell.
     */
    public void gridMouseOut(){
        if(grid.getIsRowSelectionMode() && grid.currentCell!=null){

            grid.highlightRow(null, grid.currentCell.getRowInfo(), false, 0);
        }
        if(grid.currentCell!=null){
            grid.highlightRow(grid.currentCell,grid.currentCell.getRowInfo(), false, 0);
            grid.currentCell.getRowInfo().invalidateCells();
        }
        grid.currentCell=null;

    }

    /**
     * Called through the expandCollapse event of a disclosure cell.
     */
    public void onExpandCollapse(Event e){
        handleExpandCollapse(((IFlexDataGridCell)e.target).getIExpandCollapseComponent());
    }
    /**
     * Toggles a node: dispatches itemOpening or itemClosing, opens or closes directly or starts a
     * child load, then dispatches itemOpen or itemClose.
     */
    protected void handleExpandCollapse(IExpandCollapseComponent ci){

        Object rowObj= ci.getRowInfo().getData();
        FlexDataGridColumnLevel level= ci.getLevel();
        Boolean cancellable=false;
        // Nodes without children are not toggled and no events are sent.
        if(!ci.getHasChildren()) return;

        FlexDataGridEvent en;
        // cancellable ends up true when the node is being closed and false when it is being
        // opened, and picks the final event below.
        if (!( level.isItemOpen(rowObj))) {
            cancellable = false;
            en = new FlexDataGridEvent( "itemOpening", level.getGrid(),level,null,ci.getCell(),rowObj,null,false,false);
            level.dispatchEvent(en);

        } else {
            cancellable = true;
            en = new FlexDataGridEvent( "itemClosing", level.getGrid(),level,null,ci.getCell(),rowObj,null,false,false);
            level.dispatchEvent(en);
        }

        // A listener that prevents the default stops the toggle before anything changes.
        if(en.isDefaultPrevented!=null && en.isDefaultPrevented ) return;
        //Depending on the level's datafield structure, the data might need to be loaded when the user opens the node;
        if(ci.getLevel().getIsClientItemLoadMode()) {
            // Client-loaded levels already hold their children, so the node is toggled at once.
            expandCollapse(rowObj,ci.getRowInfo().rowPositionInfo,  true);
        }else if(!isLoading(rowObj,ci.getLevel(),false)){

            // With no load record for the item, a record at page 0 is stored and an itemLoad event
            // with a filter for the nested level is sent; the node opens later when setChildData
            // gets the data.
            ExtendedFilterPageSortChangeEvent pr= new ExtendedFilterPageSortChangeEvent( "itemLoad", createFilter( level.getNextLevel(),rowObj), false, false);
            ItemLoadInfo il= new ItemLoadInfo(rowObj,level,false);
            il.pageIndex = 0;
            getLoadedItems().add(il);
            ci.getLevel().dispatchEvent(pr);

        }else{
            // A load record already exists, so the node is toggled directly.
            expandCollapse(rowObj,ci.getRowInfo().rowPositionInfo, true);
        }

        // expandCollapse may have reused the tapped cell for another row, so the row's cell is
        // looked up again.
        if(cancellable) {
            level.dispatchEvent(new FlexDataGridEvent( "itemClose", level.getGrid(),level,null,getCellForRowColumn(rowObj,null,true),rowObj,null,false,false));
        } else {
            level.dispatchEvent(new FlexDataGridEvent( "itemOpen", level.getGrid(),level,null,getCellForRowColumn(rowObj,null,true),rowObj,null,false,false));
        }

        // Cells are refreshed and the filler refitted because row positions may have moved.
        grid.invalidateCells();
        resizeFillerCells();
    }


    /**
     * rowIndex is 1-based: 5 scrolls to the position at index 4, and both 0 and 1 scroll to the
     * top; values below 0 or above the position count return false.
     */
    public Boolean gotoRow(int rowIndex){
        if(rowIndex<0 || rowIndex>getItemVerticalPositions().size()) return false;
        int ri= rowIndex>0? rowIndex-1:0;
        float yPos=getItemVerticalPositions().get(ri).verticalPosition;//get row position

        gotoVerticalPosition(yPos);
        return true;
    }

    public void selectText(String text){

    }
    /**
     * Collects items whose label in any of the given columns contains text, ignoring case; the
     * search goes depth first through each item's filtered, paged and sorted children, and all
     * matches are gathered in the one items list.
     */
    public ArrayList<Object> quickFind(String text,  List<?> datafield,  FlexDataGridColumnLevel lev,  List<Object> items,  List<FlexDataGridColumn> columns, Boolean firstMatchOnly, Boolean returnItemAndColumnMap){
        // An empty or null search text matches nothing.
        if (text==null ||"".equals(text)) return new ArrayList<Object>();

        if(datafield==null) datafield= this.getRootFlat();
        if(lev==null) lev= grid.getColumnLevel();
        if(items==null)items= new ArrayList<Object>();
        if(columns==null|| columns.size()==0) columns= lev.getVisibleColumns(null);
        FlexDataGridColumn col;
        String val="";
        for( Object item:datafield){
            for(int c=0;c<columns.size();c++){
                col= columns.get(c);
                val=col.itemToLabel(item,null);
                if(val==null|| val=="") continue;
                // Case is folded with the default locale on both sides; text "ab" matches the
                // label "Cabin" because "cabin" contains "ab" at index 1.
                if(val.toLowerCase( Locale.getDefault()).indexOf(text.toLowerCase(Locale.getDefault()))<0) continue;
                if(returnItemAndColumnMap){
                    HashMap hm= new HashMap();
                    hm.put("item",item);hm.put("col",col);
                    items.add(hm);
                }else{
                    items.add(item);
                }
                // firstMatchOnly stops checking further columns of the same item, not the search
                // itself.
                if(firstMatchOnly) break;
            }
            // Nested levels are searched with all their visible columns and one match per item.
            if(lev.getNextLevel()!=null){
                quickFind(text, filterPageSort(lev.getChildren(item,false, false, false),lev.getNextLevel(),item, true,false,true,null,false),lev.getNextLevel() , items, null, true, false);
            }
        }
        return (ArrayList<Object>)items;
    }
    /**
     * Scrolls to an item and can highlight it; if the item has no position yet and openParents is
     * true, its closed ancestors are opened, pages set and the body rebuilt before the search is
     * run again.
     */
    public Boolean gotoItem(Object item, Boolean withHighlight, Boolean exactMatch, FlexDataGridColumnLevel level, Boolean openParents){
        // Needs every position to exist, which is not the case under virtual scrolling.
        if(grid.getEnableVirtualScroll()) throw new Error("This method is not supported when enableVirtualScroll=true");
        if(level==null) level= grid.getColumnLevel();
        for( RowPositionInfo rpi: getItemVerticalPositions()){
            FlexDataGridColumnLevel l= rpi.getLevel(grid);
            if(!rpi.getIsDataRow()) continue;
            // A position matches when it is at the requested level and equal to the item there;
            // without exactMatch a reference-equal item at any level also matches.
            if((l==level && l.isItemEqual(item,rpi.rowData,exactMatch)) || (!exactMatch && item==rpi.rowData) ) {
                // gotoRow takes a 1-based number, hence the +1.
                gotoRow(rpi.rowIndex+1);
                // validateNow draws the rows at the new offset so the target row exists; the first
                // non-null cell of that row becomes the current, highlighted cell.
                if(withHighlight){
                    validateNow();
                    for(RowInfo ri:rows) {
                        if(ri.rowPositionInfo==rpi){
                            for(ComponentInfo ci:ri.cells){
                                IFlexDataGridCell cell = ci.component;
                                if(cell!=null){
                                    grid.currentCell=cell;
                                    grid.highlightRow(cell, ri, true, 0);

                                    return true;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }
        // Not found and not allowed to open parents.
        if(!openParents) return false;
        ArrayList<ItemPositionInfo> stack= new ArrayList<ItemPositionInfo>();
        // Fills the stack with the item first and its ancestors after it, the top-level item last.
        getObjectStack(item,stack,exactMatch,null,null);
        for( ItemPositionInfo i: stack ){
            // Every closed ancestor on the stack (all entries but the first, the item itself) is
            // opened before its page index is applied.
            if(i!=stack.get(0) && i.level.getNextLevel() != null && !i.level.isItemOpen(i.item)){
                addOpenItem(i.item, null);
            }
            // -1 means the level does not page.
            int pageIndex= (int)i.pageIndex;
            if(pageIndex !=-1){
                if(grid.getItemFilters().get(i.item)== null){
                   grid.getItemFilters().put(i.item,new AdvancedFilter());
                }
                ((Filter) grid.getItemFilters().get(i.item)).pageIndex= pageIndex;
                // For a top-level item the pager is moved.
                if(i.level.getParentLevel()==null){
                    grid.getPagerControl().setPageIndex(pageIndex);
                }
            }
            // At the top-level item, the last on the stack, the body is rebuilt with its opened
            // parents and validated, and then the search is run again at the item's own level with
            // openParents false so it cannot recurse further.
            if(i.level.getParentLevel()==null){
                grid.rebuildBody(false);
                grid.validateNow();
                gotoItem(item,withHighlight,exactMatch,stack.get(0).level,false);
            }
        }
        return true;
    }

    /**
     * Depth-first search for item through filtered, paged and sorted data; on success the stack
     * gets the item and then each ancestor, added as the recursion unwinds.
     */
    public Boolean getObjectStack( Object item, List<ItemPositionInfo> stack, Boolean exactMatch, List<?> d, FlexDataGridColumnLevel l){

        // The root call starts from the top-level data with the top level.
        if(d==null) d= filterPageSort(getRootFlat(),grid.getColumnLevel(),null,true,false,true,null,false);
        if(l==null) l= grid.getColumnLevel();
        // Index of the child among its siblings after filtering and sorting; kept as a float so
        // the page division below is a float division.
        float itemIndex=0;
        for( Object child: d ){

            if(l.isItemEqual(item,child,exactMatch)){
                // Page is index divided by page size, cut to an int: index 47 with page size 20
                // gives 2; -1 when the level does not page.
                stack.add(new ItemPositionInfo(child,l,  (int)(l.getEnablePaging()? itemIndex/l.getPageSize():-1), itemIndex));
                return true;
            }else if(l.getNextLevel()!=null && getObjectStack(item, stack,exactMatch, filterPageSort(l.getChildren(child,false, false, false),l.getNextLevel(),child, true,false,true,null,false),l.getNextLevel())){
                // Ancestor entries are paged the same way.
                stack.add(new ItemPositionInfo(child,l, (int)(l.getEnablePaging()? itemIndex/l.getPageSize():-1), itemIndex));
                return true;
            }
            itemIndex++;
        }
        return false;
    }

    /**
     * Scrolls to v and recycles with a zero step and noScroll false, so the whole visible range is
     * checked; offsets at or beyond maxScrollPosition plus one row height are ignored.
     */
    @Override
    public void scrollToExistingRow(float v, Boolean up){
        if(getVerticalScrollPosition()!= v && v<= maxScrollPosition+grid.getColumnLevel().getRowHeight()){
            setVerticalScrollPosition( v);
            grid.setTraceValue(v);
            // up is passed as the forward flag of recycle.
            recycle(grid.getColumnLevel(),     up, 0, false);
            grid.synchronizeLockedVerticalScroll();
        }
    }
    @Override
    public Boolean isOutOfVisibleArea( RowInfo ri){
        return isYOutOfVisibleArea(ri.y, ri.getHeight());
    }
    /**
     * A row is out of view when its top is above the scroll offset or its bottom below the
     * viewport bottom; with scroll 100 and height 400, a row at 480 of height 30 ends at 510 and
     * is out.
     */
    public Boolean isYOutOfVisibleArea(float posY, float itemHeight){
        return posY< getVerticalScrollPosition()|| posY+itemHeight>	getVerticalScrollPosition()+getSpecifiedHeight()-0;
    }
    /**
     * Scrolls to an offset and flags a redraw that reuses cached rows without rebuilding their
     * cells.
     */
    public void gotoVerticalPosition( float position){
        // Without data the offset is stored and applied by updateDisplayList later.
        if(grid.getDataProvider()==null){
            _verticalScrollPending= position;
            this.doInvalidate();
            return;

        }
        if(position<0)position=0.0f;
        // An offset that would show space past the end is pulled back; total 1000, height 400, row
        // height 25 and a request of 800 give 625.
        if(position+getSpecifiedHeight()>	calculateTotalHeight())
            position=Math.max(0f, calculateTotalHeight()-getSpecifiedHeight() + grid.getRowHeight());
        // Nothing is redrawn when the offset does not change.
        if(getVerticalScrollPosition()!=position){
            setVerticalScrollPosition( position);
            _drawDirty= true;
            _recreateRows= false;
            this.doInvalidate();
        }
    }

    /**
     * True when a load record exists for the item, whether or not its data has arrived.
     */
    public Boolean isLoading(Object item,FlexDataGridColumnLevel l,Boolean exactMatch){
        ItemLoadInfo ili= findLoadingInfo(item,l,  exactMatch);
        return (ili!=null );
    }
    /**
     * Receives children loaded for a parent: updates the first matching load record, stores the
     * children in the parent, then opens the node or closes and reopens it so the new rows are
     * drawn.
     */
    public void setChildData( Object parent, List<?> childData, FlexDataGridColumnLevel level, int totalRecords, Boolean exactMatch){
        //kill the cached flattened data
        grid.clearFlattenedCache();
        // Only the first matching load record is used, because of the break below.
        for( ItemLoadInfo ili:getLoadedItems()){
            if(ili.isEqual(parent,level,exactMatch)){
                //when selections cascade and the parent itself is selected,
                //the children added to it have to be selected as well
                Boolean wasChildSelected = false;
                // With cascading selection and no selection exclusion, children added under a
                // selected parent are selected too.
                if(!grid.enableSelectionExclusion&& grid.getEnableSelectionCascade()){
                    if(ili.level.isItemSelected(ili.item,true)){
                        wasChildSelected= true;

                    }
                }
                // totalRecords of -1 means the count is the length of childData.
                ili.totalRecords=  totalRecords==-1? grid.getLength(childData) : totalRecords;
                //Set to folder's childrencount field if available
                if(ili.level.getChildrenCountField()!=null && UIUtils.hasOwnProperty(ili.item,ili.level.getChildrenCountField())){
                    UIUtils.setPropertyValue(ili.item,ili.level.getChildrenCountField(),ili.totalRecords);
                    //now we force the cell that displays the childrencount to refresh:
                    IFlexDataGridCell cellRefresh= getCellForRowColumn(ili.item,null,true);
                    if(cellRefresh!=null) {
                        cellRefresh.refreshCell();
                    }

                }


                // The parent's own child list is cleared and refilled in place, then set on the
                // parent's children field again.
                List<Object> arr = (List<Object>) ili.level.getChildren(ili.item, false, false,false); //we just get it - do not check to see if it exists yet

                arr.clear();
                for( Object child: childData) {
                    arr.add(child);
                    if(wasChildSelected && ili.level.getNextLevel()!=null){
                        ili.level.getNextLevel().addSelectedItem(child);
                    }
                }

                UIUtils.setPropertyValue(ili.item, ili.level.getChildrenField(), arr);


                // On the first load the node is still closed, so it is opened, but only when there
                // are records.
                if(!ili.hasLoaded){
                    ili.hasLoaded=true;
                    if(ili.totalRecords>0)
                        expandCollapse(parent,null,true);
                }else{
                    // Later loads, such as a new page, close and reopen the node to rebuild its
                    // child rows.
                    expandCollapse(parent,null, true);
                    expandCollapse(parent,null, true);
                }
                break;
            }
        }
        // Nested levels may be needed for the new children.
        if(grid.getEnableDynamicLevels()) grid.ensureLevelsCreated(null,null);

    }
    /**
     * Opens a closed node or closes an open one by changing the position list in place, then
     * caches all drawn rows and redraws the visible range.
     */
    protected void expandCollapse(Object item, RowPositionInfo rowPosInfo, Boolean redraw){

        // When no position is passed, the item's data row is looked up; the item must have one.
        if (rowPosInfo==null)

            for (RowPositionInfo rpi: getItemVerticalPositions()) {
                // When no position is passed, the item's data row position is looked up.
                if(rpi.rowData==item && rpi.rowType==RowPositionInfo.ROW_TYPE_DATA){
                    rowPosInfo=rpi;
                    break;
                }
            }

        FlexDataGridColumnLevel level=rowPosInfo.getLevel(grid);
        ArrayList<RowPositionInfo> newPositions;
        RowPositionInfo anchorPosition;
        // Closing: the node and every following position nested deeper than it are removed.
        if (level.isItemOpen(item)) {
            removeOpenItem(item,rowPosInfo);
            anchorPosition=rowPosInfo;

            //close the node.. simply determine how many items to remove
            List<Object> removedItems= new ArrayList<Object>();

            // removedItems gathers the data of removed positions so chrome and renderer rows,
            // which carry their parent item as data, can be matched to drawn rows.
            removedItems.add(item);
            int removeLength=0;
            float subHeight=0;
            // The walk starts at the position right after the node, or null at the end of the
            // list.
            RowPositionInfo nextPosition=(getItemVerticalPositions().size()-1>rowPosInfo.rowIndex?getItemVerticalPositions().get(rowPosInfo.rowIndex +1):null);

            List<RowPositionInfo> arrayToRemove= new ArrayList<RowPositionInfo>();
            // Open descendants are closed too, so they reopen closed later.
            while( nextPosition!=null && nextPosition.getRowNestlevel()>rowPosInfo.getRowNestlevel()) {
                removeLength++;
                if(arrayToRemove.indexOf(nextPosition)<0){
                    arrayToRemove.add(nextPosition);
                    removedItems.add(nextPosition.rowData);
                    if( nextPosition.getIsDataRow() && nextPosition.getLevel(grid).isItemOpen(nextPosition.rowData)){
                        removeOpenItem(nextPosition.rowData,nextPosition);
                    }

                }
                // The first pass visits index+1 twice (index plus removeLength is index+1 again)
                // and the indexOf check skips the repeat; with 3 children removeLength reaches 4,
                // and the decrement below makes it 3.
                nextPosition=(getItemVerticalPositions().size()-1>rowPosInfo.rowIndex&& getItemVerticalPositions().size()>rowPosInfo.rowIndex+removeLength?getItemVerticalPositions().get(rowPosInfo.rowIndex +removeLength):null);


            }
            // Drops the extra count from the repeated first step.
            removeLength--;
            if (removeLength>0){
                // The children's positions are taken out right after the node; newArray holds the
                // removed ones.
                List <RowPositionInfo> newArray= UIUtils.splice(getItemVerticalPositions(),rowPosInfo.rowIndex+1, (Integer)removeLength); //remove closed node's children

                // After the splice, the position right after the node is the first one that was
                // not removed.
                RowPositionInfo nextItem=(getItemVerticalPositions().size()-1>rowPosInfo.rowIndex?getItemVerticalPositions().get(rowPosInfo.rowIndex +1):null); //get the next item after the closed node

                List<RowInfo> rowsToDeleteToCache= new ArrayList<RowInfo>();
                // A drawn row is cached when it is a chrome or renderer row of a removed item, or
                // when its position was removed.
                for (RowInfo ri:rows){
                    if(ri.getIsChromeRow()&& removedItems.indexOf(ri.getData())>=0 ){
                        rowsToDeleteToCache.add(ri);
                        continue;
                    }
                    if(ri.getIsRendererRow()&& removedItems.indexOf(ri.getData())>=0 ){
                        rowsToDeleteToCache.add(ri);
                        continue;
                    }
                    for(RowPositionInfo gotoRow:arrayToRemove){
                        if(ri.rowPositionInfo== gotoRow ){
                            rowsToDeleteToCache.add(ri);
                            break;
                        }
                    }
                }
                // Height removed is the gap between the node's bottom and the next remaining
                // position's top: node at 100 with height 25 and next at 250 gives 125; at the end
                // of the list it is measured from the last removed position's bottom.
                boolean noShift= (nextItem==null);
                if(!noShift){
                    subHeight= (nextItem.verticalPosition- rowPosInfo.verticalPosition)- rowPosInfo.rowHeight;
                }else if(newArray.size()>0){
                    RowPositionInfo lastItem=newArray.get( newArray.size()-1) ;
                    subHeight=(lastItem.verticalPosition+lastItem.rowHeight)-(anchorPosition.verticalPosition+anchorPosition.rowHeight);
                }

                for(RowInfo ri2:rowsToDeleteToCache) {
                    rows.remove(rows.indexOf(ri2));
                    saveRowInCache(ri2);
                }


                // Remaining positions move up by the removed count and height; total height drops
                // by the same amount.
                adjustRowPositions( rowPosInfo, 0-removeLength,(int)(0-subHeight));

                setVisibleRange();
                //we must set current position to the end of visibleRowRange[1]
                RowPositionInfo oldLast=visibleRowRange[1];
                //recalc highest row -
                //if a row is not tall enough - it will not get drawn.
                visibleRowRange[1]=getItemAtPosition(oldLast.verticalPosition+subHeight);
                if(visibleRowRange[1]==null)visibleRowRange[1]=oldLast;
                if(oldLast!=visibleRowRange[1]){
                    grid.currentPoint.contentY=rows.get(rows.size() - 1).y+rows.get(rows.size()-1).getHeight();
                }


            }

        } else	{
            //adding to stack
            addOpenItem(item,rowPosInfo);
            // Under virtual scrolling only the open state is recorded; positions are not built
            // here.
            if(grid.getEnableVirtualScroll()) return;
            anchorPosition=rowPosInfo;

            newPositions= new ArrayList<RowPositionInfo>();
            // Builds positions for the children with their chrome, or for one renderer row,
            // starting at the node's bottom and one nest level deeper; the returned value is their
            // total height.
            Integer verticalPos= calculateTotalHeight((level.getNextLevelRenderer()!=null?Arrays.asList(rowPosInfo.rowData):(List<?>)level.getChildren(rowPosInfo.rowData,false, false, false)),(level.getNextLevelRenderer()!=null?level:level.getNextLevel()),rowPosInfo.verticalPosition + anchorPosition.rowHeight,rowPosInfo.getRowNestlevel() + 1,rowPosInfo,newPositions,item,false);


            // Positions after the node are shifted before the new ones are inserted, since
            // adjustRowPositions starts right after the node and must only move the old followers.
            adjustRowPositions(rowPosInfo,newPositions.size(),(Integer)verticalPos);

            //insert in reverse order so each one lands directly after the opened row
            Collections.reverse(newPositions);
            for(RowPositionInfo rpi:(List<RowPositionInfo>) newPositions ){
                ArrayList<RowPositionInfo> insertedPosition= new ArrayList<RowPositionInfo>();
                insertedPosition.add(rpi);
                UIUtils.splice(getItemVerticalPositions(),(rowPosInfo.rowIndex+1),(Integer)0,insertedPosition);

            }
            // Drawing continues at the bottom of the toggled node.
            grid.currentPoint.contentY = (anchorPosition.verticalPosition+anchorPosition.rowHeight);
        }


        // A spinner shown while loading is hidden now that the rows exist.
        if(grid.getShowSpinnerOnFilterPageSort()) grid.hideSpinner();
        // When the content is taller than the viewport and the offset would now show space past
        // the end, the offset is pulled back to the last full screen.
        if(redraw && getSpecifiedHeight()<calculatedTotalHeight){
            if(getVerticalScrollPosition()+getSpecifiedHeight()+0>calculatedTotalHeight) setVerticalScrollPosition( calculatedTotalHeight -getSpecifiedHeight());
            resizeFillerCells();
            grid.synchronizeLockedVerticalScroll();
        }

        // Every drawn row is cached so drawRows can rebuild the range from the cache at the new
        // positions.
        removeAllComponents(true);

        grid.synchronizeLockedVerticalScroll();

        // noScroll false: the filler is drawn only when the content is shorter than the viewport.
        drawRows(false);

        setScrollableBounds();

        // The toggled row's cell is found again, because its old cell may now belong to another
        // row, and highlighted when enabled.
        grid.currentCell = getCellForRowColumn(anchorPosition.rowData,null,true);
        if(grid.currentCell!=null && grid.currentCell.isEnabled())
            grid.highlightRow(grid.currentCell,grid.currentCell.getRowInfo(), true, 0);
        layoutChildren();
    }
    /**
     * Shifts every position after rowPosInfo by rowDelta in index and verticalDelta in pixels,
     * updates the total height, resizes the grid when auto-adjusting, and moves drawn rows to
     * their positions' tops.
     */
    protected void adjustRowPositions(RowPositionInfo rowPosInfo,int rowDelta,int verticalDelta){

        for (int r=rowPosInfo.rowIndex+1;r<getItemVerticalPositions().size();r++)
        {
            RowPositionInfo item = getItemVerticalPositions().get(r);
            item.rowIndex+=rowDelta;
            item.verticalPosition+=verticalDelta;
        }
        //adjust total height
        calculatedTotalHeight+=verticalDelta;
        ensureAutoAdjustHeight();
        // Drawn rows take their y from their position objects, so they follow the shift without
        // redrawing.
        for(RowInfo ri:rows){
            ri.y= ri.rowPositionInfo.verticalPosition;
        }
    }

    public ArrayList<Object> getOpenItems() {
        return openItems;
    }

    /**
     * Replaces the list reference; later add and remove calls work on the passed list.
     */
    public void setOpenItems(ArrayList<Object> openItems) {
        this.openItems = openItems;
    }


    /**
     * The next no-argument calculateTotalHeight rebuilds every position.
     */
    public void invalidateCalculatedHeight(){
        _heightCalculated=false;
    }
    //row at the current scroll position, used to detect when the row under the scroll position changes
    private RowPositionInfo currentRowPositionInfo;
    /**
     * Finds the row under the offset and returns true when its data or row type differs from the
     * previous one, or always when the grid recalculates the starting row on each scroll; returns
     * false, with the stored row set to null, when no row is there.
     */
    public Boolean setCurrentRowAtScrollPosition( float position){
        Object curRow = (currentRowPositionInfo!=null? currentRowPositionInfo.rowData: null);
        int rowIndexType = (currentRowPositionInfo!=null? currentRowPositionInfo.rowType: -1);
        currentRowPositionInfo=  getItemAtPosition(position);
        if(currentRowPositionInfo!=null){
            return curRow!= currentRowPositionInfo.rowData || rowIndexType!=currentRowPositionInfo.rowType || grid.recalculateSeedOnEachScroll;
        }
        //no item there
        else return false;
    }
    /**
     * Returns the data flattened depth-first after filtering, paging and sorting, and fills the
     * map from each item to its level.
     */
    public Object getFilteredPagedSortedData( HashMap<Object,FlexDataGridColumnLevel> flattenedDataStructure, Boolean filter, Boolean page, Boolean sort, int[] range, Boolean original ){
        ArrayList<Object> result= new ArrayList<Object>() ;
        gatherFilteredPagedSortedData(flattenedDataStructure,     result,   getRootFlat(),  grid.getColumnLevel() ,   null,  filter, page, sort,  range,  original  )  ;
        return result;
    }
    /**
     * Children are added right after their parent only when original is true; otherwise only the
     * top level is gathered.
     */
    protected void gatherFilteredPagedSortedData(HashMap<Object,FlexDataGridColumnLevel> flattenedDataStructure, ArrayList<Object> result, List<?> data, FlexDataGridColumnLevel l ,  Object parentNode,  Boolean filter, Boolean page, Boolean sort, int[] range, Boolean original  ){
        List<?> filteredData = filterPageSort(data,l, parentNode,  filter,page, sort, range,false);
        for(Object node: filteredData){
            flattenedDataStructure.put(node,l);
            result.add(node);
            if(l.getNextLevel()!=null && original){
                gatherFilteredPagedSortedData(flattenedDataStructure, result,l.getChildren(node,false, false, false),l.getNextLevel(),node,filter,page,sort,range,original);
            }
        }

    }



    public List<?> getRootFlat( ){

        return grid.getDataProvider();
    }

    /**
     * Full root pass; returns the stored total when it is still valid.
     */
    public int calculateTotalHeight( ){

        return calculateTotalHeight(null, null, 0, 0, null,null, null, false);
    }
    /**
     * Maps each item seen in a height pass to its parent item, null for top-level items; entries
     * are added but not cleared here.
     */
    HashMap<Object,Object> itemParents= new HashMap<Object, Object>();
    /**
     * Two modes: with initialNudgeRow null it appends to the position list and, at the root,
     * stores the total; with a nudge row it puts the new positions of an opening node into
     * newPositions. Recursive calls pass isStacktoryUpdate true.
     */
    public int calculateTotalHeight(List<?> data, FlexDataGridColumnLevel level, float finalHeightPosition, int nestLevel, RowPositionInfo initialNudgeRow,List<RowPositionInfo>newPositions, Object parent, Boolean isStacktoryUpdate ){

        // Recalculation is skipped only in full mode, once heights are valid.
        if(_heightCalculated && initialNudgeRow==null ) return (int)calculatedTotalHeight;
        // The measuring text view is attached during the pass and removed again near the end.
        if(grid.getVariableRowHeight() && grid.measurerText!=null && grid.measurerText.getParent()==null) {
            grid.addChild(grid.measurerText);
        }
        // The measuring renderer set is created only by the outermost call, since nested calls
        // pass isStacktoryUpdate true.
        if(grid.variableRowHeightUseRendererForCalculation && variableRowHeightRenderers==null && !isStacktoryUpdate){
            variableRowHeightRenderers=new KeyValuePairCollection();
        }
        int totalHeight = 0;



        // Null data means the top level; the position list is reset only in full mode.
        if(data==null){
            if(initialNudgeRow==null)setItemVerticalPositions(new ArrayList<RowPositionInfo>());
            data = getRootFlat( );
        }

        if(level==null) level= grid.getColumnLevel();
        // Client-side levels are filtered, paged and sorted here; the last argument is true only
        // on a full pass at a level of nest depth 1.
        if(level.getIsClientFilterPageSortMode())
            data = filterPageSort(data, level, parent, true, true, true, null, initialNudgeRow==null && level.getNestDepth()==1);
        float rowHeight=0;
        FlexDataGridColumnLevel initialNudgeLevel = (initialNudgeRow!=null?initialNudgeRow.getLevel(grid):null);

        // When opening a node, the nested level's sections that come before "body" in its
        // displayOrder are added first; with "header,filter,body,footer" that is header and
        // filter, and the rest follow after the rows.
        if(initialNudgeRow!=null && initialNudgeLevel.getNextLevelRenderer()==null)	 {
            String[] displayOrder= initialNudgeLevel.getNextLevel().getDisplayOrder().split(",");
            for(String position:displayOrder ){
                float h=  processSection(newPositions,initialNudgeRow.rowIndex, parent, finalHeightPosition, level ,parent,getChromeType(position),  initialNudgeRow, initialNudgeLevel);
                totalHeight+=h;
                finalHeightPosition+=h;
                if(position.equals("body")) break;
            }
        }
        // Walks the items in order, adding each item's position and then, if it is open, its
        // nested rows.
        int length = grid.getLength(data);
        for( int rowCount = 0; rowCount < length; rowCount++ ) {
            Object  temp = data.get(rowCount);

            //ABS: refer to getItemParent.
            itemParents.put(temp,parent);

            // Null items add no position but are still recorded in itemParents.
            if(temp==null) continue;
            // In full mode a data row is appended; when opening, a data row is added only if the
            // opened level has no level renderer.
            if(initialNudgeRow ==null)
                rowHeight = addToVerticalPositions(temp, finalHeightPosition,level,parent,RowPositionInfo.ROW_TYPE_DATA);
            else if(initialNudgeRow !=null && initialNudgeLevel.getNextLevelRenderer()==null)
                rowHeight = addToExpandingPositions(newPositions, initialNudgeRow.rowIndex, temp, finalHeightPosition,level,parent,RowPositionInfo.ROW_TYPE_DATA);
            totalHeight+=rowHeight; finalHeightPosition+=rowHeight;
            // An item counts as open only when its level has something to open.
            Boolean isOpen = (level.getNextLevel()!=null||level.getNextLevelRenderer()!=null )&&level.isItemOpen(temp);
            // With dynamic levels, a leaf item that the has-children function says has children
            // gets a new nested level cloned from the top level, and the grid is redrawn.
            if(!isOpen && level.getNextLevel()==null && grid.getEnableDynamicLevels()){
                Boolean needsNext= (Boolean)grid.getDynamicLevelHasChildrenFunction().execute(temp);
                if(needsNext){
                    //create the next level from the top level
                    level.setNextLevel(grid.getColumnLevel().clone(false));
                    level.getNextLevel().setReusePreviousLevelColumns(true);

                    grid.dispatchEvent(new FlexDataGridEvent( "dynamicLevelCreated", grid, level.getNextLevel()));
                    grid.getColumnLevel().initializeLevel(grid);
                    //re-render the grid, otherwise the levels are out of sync
                    grid.reDraw();


                }
            }
            // An open item adds either one renderer row or its nested chrome, children and
            // trailing chrome.
            if(isOpen){

                // Renderer rows are added in either mode with the level's renderer type.
                if(level.getNextLevelRenderer()!=null){
                    rowHeight= level.getLevelRendererHeight();
                    if(initialNudgeRow==null)
                        rowHeight = addToVerticalPositions(temp, finalHeightPosition,level,parent,RowPositionInfo.ROW_TYPE_RENDERER);
                    else
                        rowHeight = addToExpandingPositions(newPositions, initialNudgeRow.rowIndex, temp, finalHeightPosition,level,parent,RowPositionInfo.ROW_TYPE_RENDERER);
                    totalHeight+=rowHeight; finalHeightPosition+=rowHeight;

                }else{



                    nestLevel++;
                    List<Object>a= (List<Object>) level.getChildren(temp,false, false, false);

                    // An open node with no children (left by its level's client filter) adds no chrome and no child rows.
                    if((level.getNextLevel().getIsClientFilterPageSortMode()?filterPageSort(a, level.getNextLevel(), temp, true, false, false, null, false):a).size()>0){
                        //insert filter, pager,headers,  filters
                        String[] displayOrder= (level.getNextLevel().getDisplayOrder().split(","));
                        for(String position:displayOrder ){
                            float h=  processSection(newPositions,(initialNudgeRow!=null?initialNudgeRow.rowIndex:-1), temp, finalHeightPosition, level.getNextLevel(),temp,getChromeType(position), initialNudgeRow,initialNudgeLevel);
                            totalHeight+=h;
                            finalHeightPosition+=h;
                            if(position.equals("body")){
                                break;
                            }
                        }



                        // Children are measured recursively one nest level deeper, in the same
                        // mode.
                        float childHeight = calculateTotalHeight(a, level.getNextLevel(),  finalHeightPosition,  nestLevel,initialNudgeRow,newPositions,temp , true  );

                        totalHeight+=childHeight;
                        finalHeightPosition+=childHeight;

                        // Sections after "body" in displayOrder come after the children.
                        Boolean after=false;
                        displayOrder=(level.getNextLevel().getDisplayOrder().split(","));
                        for(String position:displayOrder ){
                            if(after){
                                float h=  processSection(newPositions,(initialNudgeRow!=null?initialNudgeRow.rowIndex:-1), temp, finalHeightPosition, level.getNextLevel(),temp,getChromeType(position), initialNudgeRow,initialNudgeLevel);
                                totalHeight+=h;
                                finalHeightPosition+=h;
                            }
                            if(position.equals("body")) after=true;
                        }
                    }

                    nestLevel--;

                }

            }
        }

        // Sections after "body" of the opened level's nested level close the newly added block.
        if(initialNudgeRow!=null && initialNudgeLevel.getNextLevelRenderer()==null)			{
            Boolean after=false;
            String[] displayOrder=(initialNudgeLevel.getNextLevel().getDisplayOrder().split(","));
            for(String position: displayOrder ){
                if(after){
                    float h=  processSection(newPositions,initialNudgeRow.rowIndex, parent, finalHeightPosition, level ,parent,getChromeType(position),  initialNudgeRow,initialNudgeLevel);
                    totalHeight+=h;
                    finalHeightPosition+=h;
                }
                if(position.equals("body")) after=true;
            }
        }
        // Only the outermost full pass, with nestLevel 0, stores the total and marks heights
        // valid.
        if(initialNudgeRow ==null && nestLevel==0){
            _heightCalculated=true;
            calculatedTotalHeight = totalHeight;
            // verticalSpill is true when the content is taller than the grid's minimum height.
            verticalSpill = calculatedTotalHeight > grid.minimumHeightForGrid;
            ensureAutoAdjustHeight();
        }
        // Removes the measuring view added at the start.
        if(grid.getVariableRowHeight() && grid.measurerText!=null && grid.measurerText.getParent()!=null) grid.removeChild(grid.measurerText);
        if(grid.variableRowHeightUseRendererForCalculation && variableRowHeightRenderers!=null && !isStacktoryUpdate){
            clearVariableRowHeightRenderes();
        }
        setScrollableBounds();
        return totalHeight;

    }

    /**
     * Sizes the scroll content to the content height and the widest column layout, sets the scroll
     * limits, and sizes or hides the locked side views.
     */
    public void setScrollableBounds() {

        ExtendedVerticalScrollView center= ((ExtendedVerticalScrollView)container);

        // Content height falls back to the viewport height, and to 1000 when both are 0.
        int availableHeight=Math.round(calculatedTotalHeight);
        availableHeight=availableHeight> 0? availableHeight:getSpecifiedHeight();
        availableHeight=availableHeight> 0? availableHeight:1000;
        // Max scroll is the content height beyond one viewport, never negative.
        maxScrollPosition=Math.max(0,calculatedTotalHeight-getSpecifiedHeight());
        setMaxVerticalScrollPosition((float)maxScrollPosition);
        // The scroll view is one pixel narrower than the widest column layout of the top level.
        center.setActualSize((int)grid.getColumnLevel().getWidestWidth(-1,true)-1,getSpecifiedHeight());
        setMaxHorizontalScrollPosition(Math.max(0,center.getSpecifiedWidth()-getSpecifiedWidth()));
        center.getContainer().setActualSize(center.getSpecifiedWidth(),availableHeight);
        ExtendedVerticalScrollView left= grid.getLeftLockedContent();
        // Locked side sections share the content height; a side with zero width is hidden.
        if(left.getSpecifiedWidth()>0){
            left.getContainer().setActualSize(left.getSpecifiedWidth(),availableHeight);
         }else{
            ((ExtendedVerticalScrollView)grid.getLeftLockedContent()).setVisible( false);
        }
        left= grid.getRightLockedContent();
        if(left.getSpecifiedWidth()>0){
            left.getContainer().setActualSize(left.getSpecifiedWidth(),availableHeight);
            left.getContainer().invalidateDisplayList();
        }else{
            ((ExtendedVerticalScrollView)grid.getRightLockedContent()).setVisible( false);
        }

    }
    /**
     * Removes every measuring renderer from the grid and drops the collection, so the next
     * outermost pass creates a new one.
     */
    public void clearVariableRowHeightRenderes(){
        for(Object key:variableRowHeightRenderers.getKeys()) {
            grid.removeChild((View)variableRowHeightRenderers.getValue(key));
        }
        variableRowHeightRenderers.clear();
        variableRowHeightRenderers=null;

    }
    /**
     * Adds the chrome row for one displayOrder section and returns its height, or 0 when the level
     * does not show that section; type 5 ("body") adds nothing.
     */
    protected float processSection(List<RowPositionInfo> newPositions,int initialNudgeRowIndex, Object oid, float finalHeightPosition, FlexDataGridColumnLevel levelC, Object dataField, int SECTION_TYPE, RowPositionInfo initialNudgeRow, FlexDataGridColumnLevel initialNudgeLevel) {
        float h= 0;
        if(SECTION_TYPE==3 && levelC.getEnablePaging()){
            h= (initialNudgeRow==null)?addToVerticalPositions(oid, finalHeightPosition,levelC,oid,RowPositionInfo.ROW_TYPE_PAGER):addToExpandingPositions(newPositions, initialNudgeRowIndex, oid, finalHeightPosition, levelC, oid, RowPositionInfo.ROW_TYPE_PAGER);
        }

        // Filter and header rows are left out for levels that reuse the previous level's columns;
        // pager and footer rows still apply.
        if(!levelC.getReusePreviousLevelColumns()){
            //we  only add default header / footer / filter if we aren't using external itemrenderer

            if(SECTION_TYPE==4 && levelC.getEnableFilters()){
                h= (initialNudgeRow==null)?addToVerticalPositions(oid, finalHeightPosition,levelC,oid,RowPositionInfo.ROW_TYPE_FILTER):addToExpandingPositions(newPositions, initialNudgeRowIndex, oid, finalHeightPosition, levelC, oid, RowPositionInfo.ROW_TYPE_FILTER);
            }
            if(SECTION_TYPE==1 && levelC.getHeaderVisible()){
                h= (initialNudgeRow==null)?addToVerticalPositions(oid, finalHeightPosition,levelC,oid,RowPositionInfo.ROW_TYPE_HEADER):addToExpandingPositions(newPositions, initialNudgeRowIndex, oid, finalHeightPosition, levelC, oid, RowPositionInfo.ROW_TYPE_HEADER);
            }
        }
        if(SECTION_TYPE==2 && levelC.getEnableFooters()){
            h= (initialNudgeRow==null)?addToVerticalPositions(oid, finalHeightPosition,levelC,oid,RowPositionInfo.ROW_TYPE_FOOTER):addToExpandingPositions(newPositions, initialNudgeRowIndex, oid, finalHeightPosition, levelC, oid, RowPositionInfo.ROW_TYPE_FOOTER);
        }
        return h;
    }

    /**
     * Maps a displayOrder entry to a section type; entries are compared exactly, so " body" with a
     * leading space throws.
     */
    protected int getChromeType(String dispensedUnit){
        if(dispensedUnit.equals("header")) return 1;
        if(dispensedUnit.equals("footer")) return 2;
        if(dispensedUnit.equals("pager")) return 3;
        if(dispensedUnit.equals("filter")) return 4;
        if(dispensedUnit.equals("body")) return 5;
        throw new Error("Invalid section specified for the displayOrder property "+dispensedUnit);
    }
    /**
     * Resizes the grid to fit its content when auto height is on, capped at the maximum auto
     * height.
     */
    public void ensureAutoAdjustHeight(){
        if(grid.getEnableHeightAutoAdjust()){  ;
            int bth = (Integer)grid.getStyle("borderThickness");
            float borderWidths = (grid.hasBorderSide("bottom") ? bth : 0);//make room for bottom border!


            // Example: no content, header 30, row 25, no footer, bottom border 1 and a no-data
            // message without a spinner give 0+30+25+0+1+50 = 106.
            float newHeight = Math.min(
                        calculatedTotalHeight
                                + grid.getHeaderSectionHeight()
                                + (calculatedTotalHeight == 0 ? grid.getRowHeight():0 )
                                + grid.getFooterRowHeight()
                                + borderWidths
                                + 0
                                + (grid.noDataMessage != null && calculatedTotalHeight == 0 ? (grid.getSpinner() != null && grid.getSpinner().getSpecifiedHeight() > 0 ? grid.getSpinner().getSpecifiedHeight() : 2 * grid.getRowHeight()) : 0),
                        grid.getMaxAutoAdjustHeight());
             // The grid is resized only when the new height is a number and differs from the
             // current one.
             if (!Float.isNaN(newHeight) && newHeight != grid.getSpecifiedHeight()) {
                 grid.setHeight(newHeight);
                 grid.invalidateDisplayList();

            }
        }
    }
    /**
     * Appends a position and returns the height it adds; a header at a level with column group
     * depth d adds d-1 column group rows before it.
     */
    protected float addToVerticalPositions(Object data, float verticalPos, FlexDataGridColumnLevel level, Object parent,       int rowType){

        float h = grid.getRowHeight(data, level, rowType);
        float totalHeightIncreases = 1.0f;
        // Height 25 and depth 3 put group rows at y and y+25, the header at y+50, and return 75.
        if(rowType == RowPositionInfo.ROW_TYPE_HEADER){
            totalHeightIncreases = level.getMaxColumnGroupDepth();
            //here's the trick. For headers,  we actually make the header vertical position depend on the column level,
            //since more levels of columns actually exist
            for(int rowPos=1;rowPos<totalHeightIncreases;rowPos++){
                getItemVerticalPositions().add(new RowPositionInfo(data, getItemVerticalPositions().size(), verticalPos,h, level,RowPositionInfo.ROW_TYPE_COLUMN_GROUP));
                verticalPos+=h;
            }
        }

        // The index is the current list size, so the list stays in index order.
        getItemVerticalPositions().add(new RowPositionInfo(data, getItemVerticalPositions().size(),verticalPos, h, level,  rowType));

        return (h*totalHeightIncreases);

    }
    /**
     * Like addToVerticalPositions but adds to newPositions, numbering from just after the opened
     * row: opened row 7 gives the first new position index 8.
     */
    protected float addToExpandingPositions(List<RowPositionInfo>newPositions,int rowIndex, Object data, Float verticalPos, FlexDataGridColumnLevel level, Object parent, int rowType){

        float h= grid.getRowHeight(data, level, rowType);
        float totalHeightIncreases=1;
        if(rowType == RowPositionInfo.ROW_TYPE_HEADER){
            totalHeightIncreases= level.getMaxColumnGroupDepth();
            //here's the trick. For headers,  we acutally make the header vertical position depend on the column level,
            //since more levels of columns actually exist
            for(int rowPos=1;rowPos<totalHeightIncreases;rowPos++){
                newPositions.add(new RowPositionInfo(data,  rowIndex+newPositions.size()+1, verticalPos,h, level,RowPositionInfo.ROW_TYPE_COLUMN_GROUP));
                verticalPos = verticalPos + h;
            }
        }

        newPositions.add(new RowPositionInfo(data, rowIndex +newPositions.size()+1, verticalPos,h, level,rowType));
        return (h * totalHeightIncreases);

    }

    /**
     * Adds a cell to a row through the base class and records whether it runs past the viewport or
     * the horizontal range.
     */
    protected ComponentAdditionResult addCell( ExtendedView view, RowInfo row, ComponentInfo existingCell ){
        // Cells from the renderer cache may be hidden, so they are shown first.
        if(!view.getVisible()) view.setVisible(true);
        ComponentAdditionResult result = super.addCell( view, row, existingCell  );
        if(currentRowPositionInfo!=null){
            // Vertical spill is set one pixel early so the last row still gets drawn.
            result.verticalSpill= grid.currentPoint.contentY>currentRowPositionInfo.verticalPosition+ getSpecifiedHeight()+1;
            //setting this 1 px too early, makes sure we dont missrender last row.
        }
        // Horizontal spill means the cursor is past the visible horizontal range end.
        result.horizontalSpill= grid.currentPoint.contentX>visibleHorizontalRange[1];
        // Filler cells go to the back, behind the rows, with the grid's minimum height.
        if(row.rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_FILL){
            UIUtils.sendViewToBack(view);
            view.setHeight(grid.minimumHeightForGrid);
        }

        return result;
    }

      /**
       * Clicks on headers of nested levels also rebuild the body, since sorting child rows changes
       * positions.
       */
      @Override
    public void onHeaderCellClicked(FlexDataGridHeaderCell headerCell, Event e, Boolean justForSorting, Boolean singleSort,String direction){
        super.onHeaderCellClicked(  headerCell,  e, justForSorting, singleSort,direction);
        if(headerCell.getLevel()!=grid.getColumnLevel()){
            onChildHeaderClicked( headerCell);
        }
    }
    protected void onChildHeaderClicked(FlexDataGridHeaderCell headerCell){

        if(headerCell.getColumn()!=null&&headerCell.getColumn().sortable){
            grid.rebuildBody(false);

        }

    }
    @Override
    public void onSelectAllChanged(Event e){
        super.onSelectAllChanged(e);
        grid.checkTrial();

    }
      /**
       * verticalSpill becomes true once the cursor passes the viewport height.
       */
      @Override
    protected RowInfo addRow(int h, Boolean addToBack, RowPositionInfo rowPosInfo){
        RowInfo row = super.addRow(h,addToBack, rowPosInfo);
        verticalSpill = grid.currentPoint.contentY > getSpecifiedHeight();
        return row;
    }
    @Override
    protected ArrayList<RowInfo> getAllRows(){
        // A copy of rows, so the filler rows and cached rows are added to the result only.
        ArrayList<RowInfo> allRows = new ArrayList<RowInfo>(rows);
        for(RowInfo ri:fillerRows) allRows.add( ri);
        for(String key:_rowCache.keySet()){
            for(RowInfo ri2:_rowCache.get(key))
                allRows.add((RowInfo)ri2);
        }
        return allRows;
    }
    /**
     * Scrolls one viewport height down; gotoVerticalPosition keeps it within the content.
     */
    public void nextPage(){
        gotoVerticalPosition( getVerticalScrollPosition()+getSpecifiedHeight());
    }
    /**
     * Draws any pending changes first, then returns the drawn rows whose top lies between the
     * scroll offset and the viewport bottom, bottom excluded.
     */
    public List<Object> getOnScreenRows(){
        if(_drawDirty) validateNow();
        List<Object> nodes = new ArrayList<Object>();
        for(RowInfo r:rows){
            if(r.y>=getVerticalScrollPosition() && r.y<getVerticalScrollPosition()+ getSpecifiedHeight())
                nodes.add(r);
        }
        return nodes;
    }
    /**
     * If the two positions just above are column group rows and the third is not, the result is 3;
     * it never exceeds 5.
     */
    public int getColumnGroupDepth(RowInfo row){

        int startIndex=getItemVerticalPositions().indexOf(row.rowPositionInfo);
        int ret= 1;
        // Counts the column group rows right above this one, so the level's first group row is
        // depth 1, as at the top level. The loop runs at most five times.
        for(int i=1;i<5;i++){
            int adjIndex = startIndex-i;
            if(adjIndex<0) return ret;
            RowPositionInfo nextExpectedRow= (getItemVerticalPositions().get(adjIndex));
            if(nextExpectedRow.rowType!=RowPositionInfo.ROW_TYPE_COLUMN_GROUP){
                return ret;
            }
            ret++;
        }
        return ret;
    }
    /**
     * Counts every position, chrome rows included, not only data rows.
     */
    public int getNumTotalRows(){
        return getItemVerticalPositions().size();
    }
    /**
     * Open items are cleared on a data change only when the grid asks for it.
     */
    public void clearAllCollections(){
        if(grid.clearOpenItemsOnDataProviderChange){
            clearOpenItems();
        }
    }

    /**
     * Also drops all load records, not just the open state.
     */
    public void clearOpenItems() {
        getOpenItems().clear();
        setLoadedItems(new ArrayList<ItemLoadInfo>());
    }

    /**
     * Records an item as open; levels with a selected key field compare by key value, others by
     * equals.
     */
    public void addOpenItem(Object obj,RowPositionInfo rpi){
        if(rpi!=null&&rpi.getLevel(grid).getSelectedKeyField()!=null){
            FlexDataGridColumnLevel cl= rpi.getLevel(grid);
            for(Object o:grid.getOpenItems()){
                // With a key field, an item whose key matches one already open at its level is not added again.
                if(UIUtils.resolveExpression(obj, cl.getSelectedKeyField()).equals( UIUtils.resolveExpression(o, cl.getSelectedKeyField())) && cl.getItemDepth(o)==cl.getNestDepth()){
                    return;
                }

            }
            // Items already in the list by equals are not added twice.
            if(getOpenItems().contains(obj)) return;
            getOpenItems().add(obj);
        }else {
            if(getOpenItems().contains(obj)) return;
            getOpenItems().add(obj);
        }
    }

    /**
     * Removes the first open item matching by key value at this level, or by equals when the level
     * has no key field.
     */
    public void removeOpenItem(Object obj,RowPositionInfo rpi){
        if(rpi!=null&&rpi.getLevel(grid).getSelectedKeyField()!=null){
            FlexDataGridColumnLevel cl= rpi.getLevel(grid);
            for(Object o:getOpenItems()){
                if(UIUtils.resolveExpression(obj, cl.getSelectedKeyField()).equals( UIUtils.resolveExpression(o, cl.getSelectedKeyField())) && cl.getItemDepth(o)==cl.getNestDepth()){
                    getOpenItems().remove(getOpenItems().indexOf(o));
                    return;
                }
            }
        }else {
            if(getOpenItems().contains(obj)) getOpenItems().remove(getOpenItems().indexOf(obj));
        }
    }
    public void hideRefreshControl(){

    };

    /**
     * Forwards scroll events from the inner scroll view to this container's listeners.
     */
    public void onVerticalScroll(ScrollEvent sa){
     dispatchEvent(sa);
    }

    /**
     * The scroll view is added at index 0 with a 1000 by 1000 starting size; setScrollableBounds
     * sets its real size.
     */
    @Override
    protected void initializeScrollView(){
        container = new ExtendedVerticalScrollView(getContext());
        container.addEventListener("EVENT_SCROLL", new Function(this,"onVerticalScroll"));
        addViewInLayout((View)container,0,new FrameLayout.LayoutParams(1000,1000));
    }

    /**
     * The scroll offset is read from the inner scroll view, not from this container.
     */
    @Override
    public float getVerticalScrollPosition() {

        return ((ExtendedVerticalScrollView)container).getVerticalScrollPosition();
    }
    @Override
    public void setVerticalScrollPosition(float scrollPosition){
        ((ExtendedVerticalScrollView)container).setVerticalScrollPosition(scrollPosition);
    }

    /**
     * Returns the inner scroll view that holds the drawn rows.
     */
    public ExtendedVerticalScrollView getSectionToDraw(){

        return (ExtendedVerticalScrollView)container;
    };
}

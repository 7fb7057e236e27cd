/*
 * Builds the grid's header area for a column level: column-group rows, then one final header row,
 * from the same resolved data. createComponents picks its data, lets the base class create
 * components, and then stacks group rows at a running Y offset. After those it adds the final row,
 * whose row type is chromeType. Width changes resize the pager cell, and page and filter changes
 * are dispatched again as ExtendedFilterPageSortChangeEvent. The pager and filter lookups walk the
 * rows and cells that createComponents built; scrolling is turned off and the horizontal range
 * comes from the body container.
 */
package com.prirorio.nestedtreedatagrid;

import android.view.View;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.controls.interfaces.filters.ISelectFilterControl;
import com.prirorio.grids.events.FilterPageSortChangeEvent;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPagerCell;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentAdditionResult;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlexDataGridHeaderContainer extends FlexDataGridContainerBase{

	/**
	 * Used as the row type of the final header row; value 1 also adds column-group rows above it,
	 * and only value 3 lets width changes resize the pager cell.
	 */
	public int chromeType = 1;
	public FlexDataGridHeaderContainer(FlexDataGrid grid) {
		super(grid);
		setVerticalScrollPolicy("off");
        setHorizontalScrollPolicy("off");
        // The listener names onWidthChanged as a string, so that method's name and public
        // signature must stay in step with it.
        super.addEventListener("widthChanged", new Function(this,"onWidthChanged"));
        setHorizontalScrollBarEnabled(false);
	}

    public void onWidthChanged(Event event ){
    	// The pager cell is looked up again on each width change; when it is found it gets the
    	// pager width, keeps its specified height and is redrawn.
    	if(this.chromeType!=3) return;
		ComponentInfo ci = this.getPagerCell();
		if( ci==null) return;
		FlexDataGridPagerCell pCell =(FlexDataGridPagerCell)ci.component;
		if(pCell!=null){
			pCell.setActualSize(getPagerWidth(),pCell.getSpecifiedHeight());
            pCell.invalidateDisplayList();
		}
		
    }
	public void onCellDropMouseMove(Event obj){

    }
	public void createComponents(FlexDataGridColumnLevel cl, int columnLevelIndex, List<?> mdpColumnGroups)
	{
		// Column groups passed in are used as they are; only when they are null does the grid's
		// data provider stand in.
		List<?> dp = mdpColumnGroups;
	    if ( dp == null )	
	    {
	    	dp = grid.getDataProvider();
	    	if ( cl.getIsClientFilterPageSortMode())
			{
		    	// Client filter/page/sort mode runs the provider through filterPageSort before any
		    	// rows are built, so every header row sees the reduced data.
		    	dp = filterPageSort(dp,grid.getColumnLevel(),null,true,false,true,null,false);
				
			}		    	
	    }
	    super.createComponents(cl, columnLevelIndex, dp);
        float specifiedHeight = getSpecifiedHeight();        
        float currentPositionY = 0;
        // Group rows use depth indices 1 to depth-1, so a depth of 3 gives two group rows, at row
        // indices 0 and 1, and the final row gets index 3.
        float maxExtraHeaderRows = cl.getMaxColumnGroupDepth();
        float groupRowHeight;

        if(this.chromeType==1){
            for (int i = 1; i < maxExtraHeaderRows; i ++)
            {
                // Each group row is as tall as the tallest calculatedHeight among the column
                // groups at that depth.
                groupRowHeight = UIUtils.max( cl.getColumnGroupsAtLevel(i,null,null,0,false),"calculatedHeight","auto");
                RowPositionInfo rpi = new RowPositionInfo(dp, i - 1, currentPositionY, groupRowHeight, grid.getColumnLevel(), RowPositionInfo.ROW_TYPE_COLUMN_GROUP);
                // Running offset: group heights of 20 and 25 place the next group row at 20 and
                // the final row at 45.
                currentPositionY += groupRowHeight;
                this.processHeaderLevel(cl, rpi, false, dp, 8,null,null);
            }
        }

        // Only visible columns that belong to a column group take part in the final row's height.
        List<FlexDataGridColumn> topColumns = new ArrayList<FlexDataGridColumn>();
        for( FlexDataGridColumn column :cl.getVisibleColumns(null))
        {
            if ( column.getColumnGroup() != null)
            {
                topColumns.add(column);
            }
        }    

        groupRowHeight = UIUtils.max(topColumns,"calculatedHeaderHeight",null).floatValue();
        // A zero maximum, for example when no visible column has a group, falls back to the
        // level's header height.
        if ( groupRowHeight == 0)
        {
    	   groupRowHeight = cl.getHeaderHeight();
        }   
        	InsertionLocationInfo currentPoint = grid.currentPoint;
    	// Locked header X positions restart at zero before the final row is laid out.
    	currentPoint.leftLockedHeaderX = 0;
    	currentPoint.rightLockedHeaderX = 0;
    	
        
        RowPositionInfo rpi = new RowPositionInfo(dp, (int)maxExtraHeaderRows, currentPositionY, groupRowHeight, grid.getColumnLevel(), chromeType);
        this.processHeaderLevel(cl, rpi, false, dp, chromeType,null,null);
	}
	@Override
	public void rootPageChange(Event triggerEvent){
		ExtendedFilterPageSortChangeEvent pev = new ExtendedFilterPageSortChangeEvent("pageChange",null,false,false);
		pev.triggerEvent = triggerEvent;
		this.dispatchEvent(pev);
	}
	
	@Override
	public void onFilterChange(FilterPageSortChangeEvent event) {
		super.onFilterChange(event);
		ExtendedFilterPageSortChangeEvent pev = new ExtendedFilterPageSortChangeEvent("filterChange",null,false,false);
		pev.triggerEvent = event;
		this.dispatchEvent(pev);
	}
	
	@Override
    protected List<RowInfo> getRowsForRecycling(){
        // reverses the row list in place and returns it
        List<RowInfo> reversed = this.rows.subList(0,this.rows.size());
        Collections.reverse(reversed);
        return reversed;
    }

	@Override
	public float getMaxHorizontalScrollPosition() {
		// The header follows the body's horizontal scroll range rather than keeping one of its
		// own.
		return this.grid.getBodyContainer().getMaxHorizontalScrollPosition();
	}
	
	
	/**
	 * Gets the pager cell
	 */
	public ComponentInfo getPagerCell(){
		// Rows and cells are searched in order and the first pager cell wins; null when none
		// exists.
		for( RowInfo ri:this.rows){
			for( ComponentInfo ci:ri.cells){
				if (ci.component instanceof FlexDataGridPagerCell){
					return ci;
				}
			}
		}
		return null;
	}

    /**
    Gets the pager.
     **/
    public IExtendedPager getPager(){
	    ComponentInfo pci = getPagerCell();
	    // Null is returned when there is no pager cell; otherwise the cell's renderer is cast to
	    // IExtendedPager.
	    if (pci==null||pci.component==null ||!(pci.component instanceof FlexDataGridPagerCell)){
		    return null;
	    }else{
		    return (IExtendedPager)((FlexDataGridPagerCell)pci.component).getRenderer();
	    }
    }

    protected ComponentAdditionResult addCell(View cell, RowInfo row, ComponentInfo lastCInfo)
	{
        // lastCInfo is ignored and null is passed on; header cells are marked as never spilling
        // horizontally.
        ComponentAdditionResult r = super.addCell((IExtendedView)cell,row,null);
        r.horizontalSpill = false;
        return r;
    }
	
	
	/**
	 * Sets a particular column filter to the specified value on the column.
	 * @param searchField search field of the column whose filter is set
	 * @param value value to be used as filter
	 */
	public void setFilterValue(String searchField, Object value)
	{
		for( RowInfo ri:this.rows){
			for( ComponentInfo ci:ri.cells){
				if (!(ci.component instanceof IFlexDataGridCell)) continue;
				IFlexDataGridCell cell = (IFlexDataGridCell)ci.component;
				// searchField must not be null because equals is called on it; cells without a
				// column are skipped.
				if (cell==null || cell.getColumn()==null ||
						!searchField.equals(cell.getColumn().getSearchField())) continue;
				
				if (!(cell.getRenderer() instanceof IFilterControl)) continue;
				IFilterControl filterItem = (IFilterControl)cell.getRenderer();
				// Select-type filter controls are validated once before the value is set and again
				// after it.
				if (filterItem instanceof ISelectFilterControl)
				{
					filterItem.validateNow();
                }
				filterItem.setValue(value);
				filterItem.validateNow();	
				// break leaves only the inner loop, so the first matching cell in each row is set
				// and later rows are still searched.
				break;
			}
	    }
	}
	
	public List<FilterExpression> getFilterArguments()
	{
		for( RowInfo ri:this.rows){
			// Only the first row is asked; an empty list comes back when there are no rows.
			return ri.getFilterArguments();
	    }
		
	    return new ArrayList<FilterExpression>();
	}
	
	
	/**
	 * Will focus the filter control pertaining to the column in the row which is a header filter item.
	 * @param searchField the search field that helps select the column in question.
	 */
	public Boolean setFilterFocus(String searchField)
	{
		for( RowInfo ri:this.rows){
			// Delegates to the first row only; false when there are no rows.
			return ri.setFilterFocus(searchField);	 
	    }
		return false;
	}
}

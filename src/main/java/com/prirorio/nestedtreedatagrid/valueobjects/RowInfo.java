package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.controls.interfaces.filters.IFilterControlContainer;
import com.prirorio.grids.filters.FilterContainerImpl;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnGroup;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridColumnGroupCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPaddingCell;
import com.prirorio.nestedtreedatagrid.cells.IExpandCollapseComponent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Encapsulates a row.
 *
 */
public class RowInfo extends EventDispatcher implements IFilterControlContainer {

    // defers all the IFilterControlContainer stuff to a delegate object
    protected FilterContainerImpl filterContainerInterface = new FilterContainerImpl(this);

    /**
     * The filter methods below hand off to filterContainerInterface.
     */
    public void registerIFilterControl(IFilterControl control) {
        this.filterContainerInterface.registerIFilterControl(control);
    }

    public void unRegisterIFilterControl(IFilterControl control) {
        this.filterContainerInterface.unRegisterIFilterControl(control);
    }

    public ArrayList<FilterExpression> getFilterArguments() {
        return this.filterContainerInterface.getFilterArguments();
    }

    public ArrayList<IFilterControl> getFilterControls() {
        return this.filterContainerInterface.getFilterControls();
    }

    public void processFilter() {
        this.filterContainerInterface.processFilter();
    }

    public void clearFilter(String filterName) {
        this.filterContainerInterface.clearFilter(filterName);
    }

    public void setFilterValue(String filterName, Object value) {
        this.filterContainerInterface.setFilterValue(filterName, value);
    }

    /**
     * Always returns false and is not delegated, so focus is never set through a row.
     */
    public Boolean setFilterFocus(String filterName) {
        return false;
    }

    public Object getFilterValue(String filterName) {

        return this.filterContainerInterface.getFilterValue(filterName);
    }

    public Boolean hasField(String fieldName) {
        return this.filterContainerInterface.hasField(fieldName);
    }

    /**
     * rowPositionInfo stays null until setRowPositionInfo is called. Most of the row-type getters
     * below dereference it and need it to be set.
     */
    public RowInfo(float rowHeight,
                   float y,
                   FlexDataGrid dataGrid) {
        this.rowHeight = rowHeight;
        this.y = y;
        this.dataGrid = dataGrid;
    }

    public float getY(){
        return y;
    }
    public void setY(float y){
        this.y=y;
    }

    /**
     * reference to data grid.
     */
    public FlexDataGrid dataGrid;
    /**
     * the height of this row
     */
    private float rowHeight;
    /**
     * the vertical position of this row
     */
    public float y;
    /**
     * the list of cells for this row.
     */
    public ArrayList<ComponentInfo> cells=new ArrayList<ComponentInfo>();
    /**
     * extra information about what this row represents.
     */
    public RowPositionInfo rowPositionInfo;

    /**
     * extra field to cache whether or not it contains right locked columns
     */
    private Boolean rightLockedCache=null;
    public Boolean hasScrollbarPad=false;
    public Boolean hasNestPad=false;
    public Boolean hasRightLockPad=false;
    public Boolean hasDisclosure=false;
    /**
     * @getter Data
     * returns the data for this row. its the object for the tree/datarow
     * @return object
     */
    public Object getData(){
        // Null-safe: returns null before any position info has been assigned.
        return this.rowPositionInfo==null?null:this.rowPositionInfo.rowData;
    }

    /**
     * @getter isHeaderRow:Boolean
     */
    public Boolean getIsHeaderRow(){
        return rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_HEADER;
    }

    /**
     * @getter isColumnGroupRow:Boolean
     */
    public Boolean getIsColumnGroupRow(){
        return rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_COLUMN_GROUP;
    }
    /**
     * @getter isFooterRow
     */
    public Boolean getIsFooterRow(){
        return rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_FOOTER;
    }
    /**
     * @getter isPagerRow
     */
    public Boolean getIsPagerRow(){
        return rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_PAGER;
    }
    /**
     * @getter isFilterRow
     */
    public Boolean getIsFilterRow(){
        return rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_FILTER;
    }

    /**
     * Unlike its sibling getters, this one tolerates a null rowPositionInfo.
     */
    public Boolean getIsRendererRow(){
        return rowPositionInfo !=null && rowPositionInfo.getIsRendererRow();
    }
    /**
     * @getter isFillRow
     */
    public Boolean getIsFillRow(){
        return rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_FILL;
    }


    /**
     * @getter isDataRow
     */
    public Boolean getIsDataRow(){
        // Data rows are the non-chrome rows, which means both data and fill rows count as data.
        return !this.getIsChromeRow() ;
    }
    /**
     * @getter isChromeRow
     */
    public Boolean getIsChromeRow(){
        return !(rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_DATA
                || rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_FILL);
    }
    /**
     * Pager and renderer rows are not laid out per column; every other type is.
     */
    public Boolean getIsColumnBased(){
        return           !(rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_PAGER ||
                           rowPositionInfo.rowType==RowPositionInfo.ROW_TYPE_RENDERER);
    }

    /**
     * Example: a header row and a data row, both at depth 2, are similar. A pager or renderer row
     * is never similar to anything, and rows at different depths never are either.
     */
    public Boolean isSimilarTo(RowInfo other){
        //we consider two rows to be similar if they are at the same nest depth
        //and both are data, footer, header, filter or fill rows
        ArrayList<Integer> rowTypesToConsiderTheSame = new ArrayList<Integer>(Arrays.asList(RowPositionInfo.ROW_TYPE_DATA, RowPositionInfo.ROW_TYPE_FOOTER,
                RowPositionInfo.ROW_TYPE_HEADER, RowPositionInfo.ROW_TYPE_FILTER, RowPositionInfo.ROW_TYPE_FILL));

        if(this.rowPositionInfo.levelNestDepth!=other.rowPositionInfo.levelNestDepth){
            return false;
        }
        return (rowTypesToConsiderTheSame.contains(this.rowPositionInfo.rowType )
                && rowTypesToConsiderTheSame.contains(other.rowPositionInfo.rowType )
                && rowPositionInfo.levelNestDepth==other.rowPositionInfo.levelNestDepth);

    }
    /**
     * method to determine if this row contains a pad cell
     * @return Boolean
     */
    public Boolean paddingExists(){
        return this.hasNestPad;
    }
    /**
     * method to determine if this row contains a pad cell for the scroll bar
     * @return Boolean
     */
    public Boolean scrollbarPadExists(){
        return this.hasScrollbarPad;
    }
    /**
     * @getter innerCells
     * returns an array of cell components,not cellinfos
     * @return Array
     */
    public ArrayList<Object> getInnerCells(){
        ArrayList<Object> ar= new ArrayList<Object>();
        for(ComponentInfo cInfo:cells){
            ar.add(cInfo.component);
        }
        return ar;
    }

    /**
     * hasDisclosure, like the pad flags, is kept up to date only by addCell and removeCell.
     */
    public Boolean disclosureExists(){
        return this.hasDisclosure;
    }

    /**
     * scans the cells to see if there are any right locked cells, if so true is returned
     * @return Boolean
     */
    public Boolean rightLockedExists(){
        // A right-lock pad answers immediately. Otherwise the scan result is cached until addCell
        // clears it.
        if(hasRightLockPad){
            return true;
        }
        if(rightLockedCache!=null) return rightLockedCache;
        for(ComponentInfo cell:cells){
            if(cell.component!=null && cell.component.getIsRightLocked())return rightLockedCache=true;
        }
        return rightLockedCache=false;
        }

    /**
     * Determines if a cell for this column exists.
     * @param column
     * @return
     */
    public Boolean columnCellExists(FlexDataGridColumn column){
        return this.getCellForColumn(column)!=null;
    }

    public Boolean columnGroupCellExists(FlexDataGridColumnGroup columnGroup){
        return this.getCellForColumnGroup(columnGroup)!=null;
    }

    /**
     * Gets the column group cell for a column group
     * @param columnGroup
     * @return
     */
    public ComponentInfo getCellForColumnGroup(FlexDataGridColumnGroup columnGroup){
        for(ComponentInfo cInfo:this.cells){
            if(cInfo.component instanceof FlexDataGridColumnGroupCell){
                if(((FlexDataGridColumnGroupCell)cInfo.component).getColumnGroup()==columnGroup){
                    return cInfo;
                }
            }
        }
        return null;
    }

    /**
     * Gets the expand/collapse cell
     * @return
     */
    public IExpandCollapseComponent getExpandCollapseCell(){
        // Every component in cells must implement IFlexDataGridDataCell, or this cast throws.
        for(ComponentInfo cInfo:this.cells){
        IFlexDataGridDataCell cell =(IFlexDataGridDataCell) cInfo.component;
        if(cell!=null  && cell.getIsExpandCollapseCell()){
            return cell.getIExpandCollapseComponent();
        }
        }
        return null;
    }

    /**
     * gets the cell object for a cell for the specified column.
     * @param column
     * @return
     */
    public ComponentInfo getCellForColumn(FlexDataGridColumn column){
        for(ComponentInfo cInfo:this.cells){
            if(cInfo.component instanceof IFlexDataGridCell){
                IFlexDataGridCell cell=(IFlexDataGridCell)cInfo.component;

                // Matches on column equality, and returns the first match found.
                if(cell.getColumn()!=null && cell.getColumn().equals(column)){
                    return cInfo;
                }
            }
        }
        return null;
    }

    /**
     * returns the inner cells that are left/right locked
     * @return
     */
    public ArrayList<IFlexDataGridCell> getLockedCells(){
        ArrayList<IFlexDataGridCell> ret= new ArrayList<IFlexDataGridCell>();
        for(ComponentInfo cInfo:this.cells){
            if(cInfo.component instanceof IFlexDataGridCell ){
                IFlexDataGridCell cell=(IFlexDataGridCell)cInfo.component;
                if(cell.getIsLocked()){
                    ret.add((IFlexDataGridCell)cInfo.component);
                }
            }
        }
        return ret;
    }


    /**
     * adds a cell at the given x position
     * @param view
     * @param position
     */
    public  ComponentInfo addCell(IExtendedView view, float position){
        // A new cell may be right locked, so the cached scan result is dropped.
        this.rightLockedCache=null;
        
        // Records which kind of pad or disclosure cell the row holds, so the exists-methods can
        // answer without scanning.
        if(view instanceof FlexDataGridPaddingCell){
            FlexDataGridPaddingCell padding=(FlexDataGridPaddingCell)view;
            if(padding.getScrollBarPad()){
                hasScrollbarPad=true;
            }else if(padding.forceRightLock){
                hasRightLockPad=true;
            }else{
                hasNestPad=true;
            }

        }else if(view instanceof FlexDataGridExpandCollapseCell){
            hasDisclosure=true;
        }

        // The view must implement IFlexDataGridCell, or this cast throws.
        ComponentInfo component = new ComponentInfo((IFlexDataGridCell)view, position, this);
        cells.add(component);
        return component;
    }

    /**
     * removes a cell
     * @param cell
     */
    public  void removeCell(ComponentInfo  cell){
        // Clears the flag that matches the kind of cell being removed.
        if(cell.component instanceof FlexDataGridPaddingCell){
            FlexDataGridPaddingCell padding=(FlexDataGridPaddingCell)cell.component;
            if(padding.getScrollBarPad()){
                hasScrollbarPad=false;
            }else if(padding.forceRightLock){
                hasRightLockPad=false;
            }else{
                hasNestPad=false;
            }
        }else if(cell.component instanceof FlexDataGridExpandCollapseCell){
            hasDisclosure=false;
        }
        if(this.cells.indexOf(cell)>=0)
            this.cells.remove(cell.row.cells.indexOf(cell));
    }
    /**
     * applies the position info to this row and refreshes its cells,
     * optionally resizing them to the row height
     * @param rowPositionInfo
     */
    public void setRowPositionInfo(RowPositionInfo rowPositionInfo, Boolean resize){
        // Height and y are taken from the new info before the cells are refreshed. Each cell is
        // refreshed first, then resized if requested.
        this.rowPositionInfo=rowPositionInfo;
        this.rowHeight=rowPositionInfo.rowHeight;
        this.y=rowPositionInfo.verticalPosition;
        for(ComponentInfo component:cells){
            IFlexDataGridCell comp =component.component;
            if(comp!=null){
            comp.refreshCell();
                if(resize){
                // The height is truncated to an int, so 24.7 becomes 24.
                comp.setActualSize(comp.getSpecifiedWidth(),(int)rowPositionInfo.rowHeight);
                }
            }
        }

    }
    /**
     * shows or hides all cells of this row
     * @param visible
     */
    public void showHide(Boolean visible){
        // Every cell must have a non-null component here.
        for(ComponentInfo component:cells){
            component.component.setVisible(visible);
        }
    }

    public void invalidateCells(){
        for(ComponentInfo component:cells){
            IFlexDataGridCell comp =component.component;
            if(comp!=null){
                comp.invalidateBackground();
            }
        }
    }

    public void refreshCells(){
        for(ComponentInfo component:cells){
            IFlexDataGridCell comp =component.component;
            if(comp!=null){
                comp.refreshCell();
            }
        }
    }


    /**
     * returns the column group depth of this row
     * @param grid
     * @return
     */
    public int getColumnGroupDepth(FlexDataGrid grid){
       // At the top level the depth comes straight from the row index, so index 0 gives depth 1.
       // Deeper levels ask the body container.
       if(rowPositionInfo.levelNestDepth==1){
        return rowPositionInfo.rowIndex+1;
        }else{
        return grid.getBodyContainer().getColumnGroupDepth(this);
        }
    }
    /**
     * returns the largest specified cell height in this row, limited to the
     * given column when one is passed
     * @param column
     * @return
     */
    public float getMaxCellHeight(FlexDataGridColumn column){
        // Chrome rows and fill rows just report the row height.
        if(!this.getIsDataRow())return this.rowHeight;
        if(this.getIsFillRow()) return this.rowHeight;

        // The result never goes below rowHeight. When a column is given, only cells of that column
        // can raise it.
        float ret=this.rowHeight;
        for(ComponentInfo info:cells){
            IFlexDataGridCell component=info.component;
            if(column!=null && component.getColumn()!=column)continue;
            if(component!=null && component.getSpecifiedHeight()>ret){
                ret= component.getSpecifiedHeight();
            }
        }
        return ret;
    }

    /**
     * @getter height
     */
    public float getHeight(){
        return this.rowHeight;
    }

    /**
     * Despite the name, this sets nothing: it returns y truncated to an int.
     */
    public int setYPosition(){
        return (int)this.y;
    }
}

package com.prirorio.nestedtreedatagrid;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.prirorio.behaviors.TooltipBehavior;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.core.ToolkitException;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.IPager;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.grids.events.PrintExportOptions;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridAllEventListener;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCellRenderer;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.utils.UIUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlexDataGrid extends NdgBase implements ISpinnerOwner, IPersistable {
    public Integer cellPaddingTop=2,cellPaddingBottom=2;

    private Integer placeholderColor=Color.GRAY;
    private FlexDataGridHeaderContainer headerContainer;

    /**
     * The cell that was last located, e.g. after expanding children.
     */
    public IFlexDataGridCell currentCell;

    /**
     * Insertion point used while building the containers.
     */
    public InsertionLocationInfo currentPoint=new InsertionLocationInfo();

    /**
     * Filters keyed by item; the root filter is stored under the null key.
     */
    private Map<Object,Filter> filterByItem=new HashMap<>();

    /**
     * The level the grid is currently expanded to.
     */
    private Integer expandedLevel=0;

    /**
     * Whether the total record count is updated while rebuilding the body.
     */
    public boolean updateTotalRecords=true;

    /**
     * Guards against re-entrant body rebuilds.
     */
    private boolean dataRefreshing=false;

    /**
     * Behavior that shows and hides tooltips.
     */
    public TooltipBehavior tooltipBehavior;

    /**
     * Method to get parent container.
     */
    public FlexDataGridContainerBase getParentContainer(IFlexDataGridCell cell){
        //if we have right or left locked panes, some of these will register as body..
        if (cell.getParent()==this.getBodyContainer() ||cell.getParent()==this.getLeftLockedContent()||cell.getParent()==this.getRightLockedContent()){
            // Cells in the left or right locked panes belong to the body even though their view
            // parent is not the body container.
            return getBodyContainer();
        }
        // Filter, header and footer rows map to their own containers only at the top column level;
        // a nested level's header or footer rows fall through to the body.
        if (((IFlexDataGridCell)cell).getRowInfo().getIsFilterRow() && cell.getLevel()==this.getColumnLevel()) {
            return this.getFilterContainer();
        }
        if (((IFlexDataGridCell)cell).getRowInfo().getIsHeaderRow() && cell.getLevel()==this.getColumnLevel())  {
            return this.getHeaderContainer();
        }
        if (((IFlexDataGridCell)cell).getRowInfo().getIsFooterRow() && cell.getLevel()==this.getColumnLevel())  {
            return this.getFooterContainer();
        }
        return this.getBodyContainer();

    }


    /**
     * Gets the number of children
     */
    public Integer getChildrenLength(Object item, FlexDataGridColumnLevel level, boolean applyClientFilters, boolean applyClientSorts, boolean applyClientPaging){
        return getLength(getChildren(item,level,applyClientFilters,applyClientSorts,applyClientPaging));
    }


    public Integer getLength(Object t){
        return UIUtils.getLength(t);
    }


    /**
     * Gets the children for the specified object, optionally filtered, sorted and paged on the client.
     */
    public List<?> getChildren(Object data, FlexDataGridColumnLevel level,boolean processClientFilter,boolean processClientSort,boolean processClientPaging){
        List<?> children=null;
        // getChildrenFunction takes precedence over the level's childrenField. If it returns null,
        // the null check below turns that into an empty list.
        if (getChildrenFunction!=null){
            children=(List<?>)getChildrenFunction.execute(data,level);
           }
        else if (level.getChildrenField()==null || level.getChildrenField().equals("")){
            return new ArrayList<Object>();
        }else{
           // When data lacks the children property, an empty list is used instead of failing on
           // the property lookup.
           if(UIUtils.hasOwnProperty(data,level.getChildrenField())){
               children=(List<?>)UIUtils.getPropertyValue(data,level.getChildrenField());

           }else{
               children=new ArrayList<Object>();
           }
        }
        if (children==null){
            return new ArrayList<Object>();
        }
        // If no client processing is requested, the stored list itself is returned, not a copy, so
        // callers must not modify it.
        if (!(processClientFilter ||processClientSort || processClientPaging)){
            return children;

        }else{
            // Filter, sort and page use the next level's settings when there is one, because the
            // children are rows of that level; the last level uses its own settings.
            return this.getBodyContainer().filterPageSort(children,level.getNextLevel()!=null?level.getNextLevel():level,data,processClientFilter,processClientSort,processClientPaging,null,false);
        }
    }
    
    /**
     * Gets the parent of the specified object.
     */
    public Object getParent(Object data, FlexDataGridColumnLevel level){
        // Without a parentField, the parent comes from the body container's itemParents map, keyed
        // by the item.
        if (level.getParentField()==null || level.getParentField().equals("")){
            return  UIUtils.getPropertyValue(this.getBodyContainer().itemParents,data);
        }else{
            return  UIUtils.getPropertyValue(data,level.getParentField());
        }
    }
    
    /**
     * Gets the data for print/export.
     * @param options Print/export options.
     * @return data for print/export.
     */
    public Object getDataForPrintExport(PrintExportOptions options){
        // The option strings are compared exactly; any value other than "Current Page" or
        // "Selected Records" takes the all-records branch. A null printExportOption throws here.
        if(options.printExportOption.equals("Current Page")){
           if(getIsClientFilterPageSortMode()){
                return this.getFilteredPagedSortedData(new HashMap<Object,FlexDataGridColumnLevel>(), true, true,true, null);
           }else{
                return  this.getDataProvider();
           }
        }else if (options.printExportOption.equals("Selected Records")){
            return  UIUtils.copyOfRange(this.getSelectedObjects(),0,getSelectedObjects().size(),Object.class);
        }else{
            if(getIsClientFilterPageSortMode()){
                if(options.printExportOption.equals("Selected Pages")){
                   // The page range is cast from the options to int and passed as a two-element
                   // array of [from, to].
                   return this.getFilteredPagedSortedData(new HashMap<Object,FlexDataGridColumnLevel>(), true, true,true, new int[]{(int)options.pageFrom, (int)options.pageTo});
                }else{
                   // All records in client mode are filtered and sorted but not paged; the false
                   // argument sits in the paging position.
                   return this.getFilteredPagedSortedData(new HashMap<Object,FlexDataGridColumnLevel>(), true, false,true, null);
                }
            }else{
                return this.getPrintExportData();
            }
        }
    }
    
    /**
     * Allows showing the specified columns
     * @param colKeys column keys to show
     */
    public void showColumns(ArrayList<Object> colKeys){
        getColumnLevel().showColumns(colKeys);
    }
    
    /**
     * Hides all columns that are not printable so they don't show while printing.
     */
    public void showPrintableColumns(){
        getColumnLevel().showPrintableColumns();
    }
    
    /**
     * Gets the filter arguments from the filter container.
     */
    public List<FilterExpression> getFilterArguments(){
        return this.getFilterContainer().getFilterArguments();
    }
    
    /**
     * Gets the Filter Object.
     */
    public Filter getRootFilter(){
        // The root filter is created lazily under the null key and starts at page index 0; every
        // later call returns that same instance.
        if (this.filterByItem.get(null)==null){
            this.filterByItem.put(null,new AdvancedFilter());
            this.filterByItem.get(null).pageIndex=0;
        }
        return this.filterByItem.get(null);
    }
    
    
    /**
     * Sets the filter value of a column.
     * @param dataField Data field
     * @param value filter value
     * @param doIt Whether to execute the filter
     */
    public void setFilterValue(String dataField,Object value, boolean doIt ){
        // The column is looked up by its searchField. If no column matches, col is null and the
        // next line throws.
        FlexDataGridColumn col=this.getColumnLevel().getColumnByDataField(dataField,"searchField");
        getRootFilter().addOperatorCriteria(col.getSearchField(),col.getFilterOperation(),value,false);
        // The filter row is built on demand, so that the value has a cell to display in before it
        // is set.
        if (this.getFilterContainer().rows.size()==0){
            this.rebuildFilter();
        }
        getFilterContainer().setFilterValue(dataField,value);
        // With doIt false, the criteria and the displayed value are updated but no filtering runs
        // until processFilter is called.
        if (doIt){
            processFilter();
        }
    }

    public boolean setFilterFocus(String dataField){
        return this.getFilterContainer().setFilterFocus(dataField);
    }
    
    /**
     * Gets the Filter value for a column, by datafield
     * @param dataField DataField to return
     */
    public Object getFilterValue(String dataField){
        return getRootFilter().getFilterValue(dataField);
    }
    
    /**
     * Processes a sort on the specified columns.
     * @param sorts Array of sorts to apply. Specified using the FilterSort Class
     */
    public void processSort(ArrayList<FilterSort> sorts){
        // All existing sorts are removed first, so the passed list fully replaces them; an empty
        // list clears sorting. The header is rebuilt after the body so the sort indicators match.
        this.getColumnLevel().removeAllSorts();
        for (FilterSort filterSort:sorts){
            this.getColumnLevel().addSort(filterSort);
        }
        rebuildBody(false);
        rebuildHeader();
    }
    
    
    
    /**
     * Removes all the columns from the grid.
     * For advanced use cases only - use this method to clear out the columns
     * if columns will be constructed programmatically by calling addColumn.
     */
    public void clearColumns(boolean rebuildHeader){
        this.getColumnLevel().clearColumns(rebuildHeader);
    }
    
    
    /**
     * Adds a column to the grid.
     * For advanced use cases only - use this method to programatically construct
     * columns instead of relying on binding..
     * @param column Column to add.
     */
    public void addColumn( FlexDataGridColumn column ){
        this.getColumnLevel().addColumn(column);
    }
    
    /**
     * Removes a column from the grid.
     * For advanced use cases only - use this method to programatically construct
     * columns instead of relying on binding..
     * @param column Column to remove
     */
    public void removeColumn( FlexDataGridColumn column ){
        this.getColumnLevel().removeColumn(column);
    }
    
    /**
     * Gets the specified column by datafield.
     * For advanced use cases only : should not be needed in most cases.
     * @param dataField DataField.
     */
    public FlexDataGridColumn getColumnByDataField(String dataField){
        return this.getColumnLevel().getColumnByDataField(dataField,"dataField");
    }
    
    /**
     * Gets the specified column by unique identifier.
     * For advanced use cases only : should not be needed in most cases.
     * @param uid Unique identifier.
     */
    public FlexDataGridColumn getColumnByUniqueIdentifier(String uid){
        return this.getColumnLevel().getColumnByUniqueIdentifier(uid);
    }
    
    /**
     * Equally distributes the column widths across the top level columns.
     */
    public void distributeColumnWidthsEqually(){
        this.getColumnLevel().distributeColumnWidthsEqually();
    }
    
    /**
     * The maximum amount of levels expandable by the expandUp and expandDown methods.
     * Will return the number of levels of nesting, plus one if details will show
     */
    public Integer getMaxDepth(){
       FlexDataGridColumnLevel level=this.getColumnLevel();
       // The deepest level is reached by following getNextLevel to the end of the chain.
       while(level.getNextLevel()!=null){
           level=level.getNextLevel();
       }
       // Nest depth of the deepest level, plus one when that level has a next-level renderer. For
       // example, three nested levels with a detail renderer give 3 + 1 = 4.
       return level.getNestDepth()+(level.getNextLevelRenderer()!=null?1:0);
    }
    
    /**
     * Whether or not a level exists above the currently drawn level
     */
    public boolean getCanExpandUp(){
        // Up-expansion needs more than one level and a current level above 0; a single-level grid
        // can never expand in either direction.
        if (getMaxDepth()>1 && expandedLevel>0)return true;else return false;
    }
    
    /**
     * Whether or not a level exists below the currently drawn level.
     */
    public boolean getCanExpandDown(){
        // Down-expansion is allowed while expandedLevel is below the last valid index,
        // getMaxDepth()-1.
        if (getMaxDepth()>1 && expandedLevel<getMaxDepth()-1)return true;else return false;
    }


    
    public FlexDataGridColumnLevel getLevel(int nestDepth){
        FlexDataGridColumnLevel level=this.getColumnLevel();
        while(level!=null){
            // Returns the first level whose nest depth matches, or null if no level has that
            // depth.
            if  (level.getNestDepth()==nestDepth)return level;
            level=level.getNextLevel();
        }
        return null;
    }
    public void expandToLevel(int n){
        // Out-of-range levels are ignored silently. Valid levels run from 0 to getMaxDepth()-1;
        // for example, with a max depth of 3, levels 0, 1 and 2 are accepted and 3 returns without
        // any change.
        if (n>=getMaxDepth() || n<0)return;
        this.expandedLevel=n;

        // Open items are cleared first so that collapsing to a lower level closes everything
        // deeper; only the items flattened down to expandedLevel are reopened.
        this.getBodyContainer().clearOpenItems();

        if (expandedLevel>0)
        {
            List<?> rootFlat = flatten(expandedLevel,true,true, false, true,-1);
            for (Object data:rootFlat){
                this.getBodyContainer().addOpenItem(data,null);
            }
        }
        // The "expandChanged" event is dispatched before the body is rebuilt, so listeners see the
        // new expandedLevel while the rows on screen still reflect the old one.
        this.dispatchEvent(new Event("expandChanged"));
        rebuildBody(false);
        refreshCells();
    }
    
    public void rebuildBody(boolean updateTotalRecords){
        // Re-entrancy guard: a rebuild triggered from inside createComponents returns at once
        // instead of recursing. Because the flag is cleared only after createComponents returns,
        // an exception there leaves dataRefreshing true and every later rebuildBody call becomes a
        // no-op.
        if (this.dataRefreshing){
            return;
        }
        this.dataRefreshing=true;
        this.updateTotalRecords=updateTotalRecords;

        getBodyContainer().invalidateCalculatedHeight();
        // Every container build starts from a reset insertion point, because all the containers
        // share currentPoint; a stale point would place rows after the previous container's
        // content.
        currentPoint.reset();
        getBodyContainer().createComponents(getColumnLevel(),this.expandedLevel,null);
        // updateTotalRecords is switched back to true after each rebuild, so a caller passing
        // false affects only this one rebuild.
        this.updateTotalRecords=true;

        this.dataRefreshing=false;

    }


    /**
     * Marks the body to be rebuilt on the next display list update.
     */
    public void rebuildBodyDeferred(){
        bodyRebuildPending = true;
        invalidateDisplayList();
    }
    
    
    /**
     * Rebuilds the header. Only for advanced use cases.
     */
    public void rebuildHeader(){
        currentPoint.reset();
        getHeaderContainer().createComponents(getColumnLevel(),0,null);
      }
    
    /**
     * Rebuilds the pager.
     */
    public void rebuildPager(){
        currentPoint.reset();
        getPagerContainer().createComponents(getColumnLevel(),0,null);
    }
    
    
    /**
     * Rebuilds the footer.
     */
    public void rebuildFooter(){
        currentPoint.reset();
        getFooterContainer().createComponents(getColumnLevel(),0,null);
    }
    
    /**
     * Rebuilds the filter.
     */
    public void rebuildFilter(){
        currentPoint.reset();
        getFilterContainer().createComponents(getColumnLevel(),0,null);
    }
    /**
     * Redraws the body at the top level.
     */
    public void redrawBody(){
        currentPoint.reset();
        getBodyContainer().createComponents(getColumnLevel(),0,null);

    }
    
    
    
    /**
     * Expands to the next upper level of the tree. only for advanced usecases
     */
    public void expandUp(){
        // At level 0 this asks for level -1, which expandToLevel ignores; expandDown past the last
        // level is ignored in the same way.
        expandToLevel( expandedLevel-1);
    }
    
    /**
     * Expands to the next lower level of the tree. only for advanced usecases
     */
    public void expandDown(){
        expandToLevel(expandedLevel+1);
    }
    
    
    /**
     * Iterates through all the columns groups at the specified column group level
     * and calls openColumns on them. Applies only to grid with grouped columns.
     */
    public void expandAllColumnGroups(int nestDepth){
        List<FlexDataGridColumnGroup> groups=this.getColumnLevel().getColumnGroupsAtLevel(nestDepth, null, null, 0f,false);
         for(FlexDataGridColumnGroup group:groups){
            group.openColumns();
          }
    }
    
    /**
     * Iterates through all the columns groups at the specified column group level
     * and calls closeColumns on them. Applies only to grid with grouped columns.
     */
    public void collapseAllColumnGroups(int nestDepth){
        List<FlexDataGridColumnGroup> groups=this.getColumnLevel().getColumnGroupsAtLevel(nestDepth, null, null, 0f,false);
        for(FlexDataGridColumnGroup group:groups){
            group.closeColumns();
        }
    }
    
    
    /**
     * Expands all levels.
     */
    public void expandAll(){
        this.expandToLevel(getMaxDepth()-1);
        this.invalidate();
        this.refreshCells();
        this.invalidateCells();
    }
    
    /**
     * Collapses all levels.
     */
    public void collapseAll(){
        this.expandToLevel(0);
    }

    public View getCurrentTooltip(){
        return tooltipBehavior.currentTooltip;
    }

    public View getCurrentTooltipTrigger(){
        return tooltipBehavior.currentTooltipTrigger;
    }

    public void hideTooltip(){
        tooltipBehavior.hideTooltip();
    }


    /**
     * Finds the column level at which the specified item resides, searching the passed in items and their children.
     */
    public FlexDataGridColumnLevel getLevelForItem(Object t, List<?> source, FlexDataGridColumnLevel column){
        // Null arguments default to the flattened root data and the top column level; recursive
        // calls always pass both.
        if (source==null)source=this.getRootFlat();
        if (column==null)column=this.getColumnLevel();


        for (Object data:source){
            // Items are compared with the level's areItemsEqual rather than ==. The search is
            // depth-first, so a matching child is found before that child's later siblings.
            if (column.areItemsEqual(data,t)) {
                return column;
            }else if (column.getNextLevel()!=null ){
                // Children are fetched with no client filter, sort or paging, so hidden or
                // off-page items are still found.
                List<?> kids=column.getChildren(data,false,false,false);
                FlexDataGridColumnLevel found=null;

                if ((found=getLevelForItem(t,  kids,column.getNextLevel()))!=null){
                    return found;
                }
            }
        }
        return null;
    }

    public Filter getItemFilter(FlexDataGridColumnLevel level, Object data){
        // A nest depth of 1 maps to the root filter under the null key; deeper levels use a filter
        // stored per parent item.
        return (Filter)UIUtils.getPropertyValue( filterByItem,level.getNestDepth()==1?null: data) ;
    }
    
    
    public String getDisplayOrder(){
        return this.getColumnLevel().getDisplayOrder();
    }
    public void setDisplayOrder(String value){
        this.getColumnLevel().setDisplayOrder(value);
    }
    
    /**
     * Whether auto refresh is enabled for the grid
     */
    private boolean autoRefreshActive;

    public boolean getEnableAutoRefresh(){
        return autoRefreshActive;
    }
    
    public void setEnableAutoRefresh(boolean val){
    }
    
    public void dispatchAutoRefreshEvent(Event event){
    }
    
    private Float autoRefreshInterval =30000.0f;
    public Float getAutoRefreshInterval(){
        return autoRefreshInterval;
    }
    
    public void setAutoRefreshInterval(float val){
    }

    private Boolean getEnableRowNumbers(){
        return false;
    }
    
    private Date lastAutoRefresh=new Date();
    public Date getLastAutoRefresh(){
        return lastAutoRefresh;
    }
    
    public void setLastAutoRefresh(Date now){
        this.lastAutoRefresh=now;
        this.dispatchEvent(new Event("autoRefreshUpdate"));
    }


    /**
     * Default function to get the tooltip for a node expand/collapse button.
     * @param cell The cell the tooltip is for.
     * @return tooltip.
     */
    public String defaultExpandCollapseTooltipFunction(IFlexDataGridCell cell){
        if(!allowInteractivity){
            return "";
        }
        FlexDataGridColumnLevel level=cell.getLevel();
        Object data=cell.getRowInfo().getData();
        if(level.isItemOpen(data)){
            return collapseTooltip;
        }else{
            return expandTooltip;
        } 
    }
        
    
    /**
     * Tooltip for expanding a node.
     */
    public String expandTooltip = "Expand";

    /**
     * Tooltip for collapsing a node.
     */
    public String collapseTooltip = "Collapse";
    
    /**
     * Sets an error message on an object identified by the passed in key.
     * Pass key exactly as you would pass to getItemFromKey method.
     * @param identifier uniqueKey
     * @param error Error key to set
     * @param message message to show.
     */
    public void setErrorByKey(Object identifier,String error,String message){
        // The key lookup starts with a null second argument. An unknown key throws instead of
        // being skipped.
        Object item=this.getColumnLevel().getItemFromKey(identifier, null);
        if(item!=null) setErrorByObject(item,error,message);
        else
        {
            throw new ToolkitException("Item with key " + identifier +" not found.");
        }
     }
    
    
    /**
     * Protected field to keep reference of data errors being reported to the grid.
     * Cleared by clearAllErrors()
     */
    protected Map<Object,String> errorMap= new HashMap<Object,String>();
    
    /**
     * Tracks whether or not there are errors.
     */
    public boolean hasErrors = false;
    
    
    /**
     * Text Field for row height measurement.
     */
    public TextView measurerText;
    
    /**
     * Sets an error message on an item.
     * @param obj object to set error on
     * @param key Error key to set
     * @param error message to show.
     */
    public void setErrorByObject(Object obj,String key,String error){
        //apply error to map
        if(UIUtils.getPropertyValue(errorMap, obj)==null){
         // Each item gets its own map of error keys, created the first time an error is set for
         // that item; later errors with the same key overwrite earlier ones.
         UIUtils.setPropertyValue(errorMap,  obj,new HashMap<String,String>());    
        }
        
        UIUtils.setPropertyValue( UIUtils.getPropertyValue(errorMap, obj),key, error);
       
        //mark flag that there are errors
        hasErrors=true;
        
        //get the cell for the error
        IFlexDataGridCell cell=this.getBodyContainer().getCellForRowColumn(obj,null,false);
       
        //if there was a cell, invalidate its row..
        if(cell!=null) cell.getRowInfo().invalidateCells();
        
    }

    /**
     * Clears an error message identified by the passed in key. Pass key exactly as you would pass to getItemFromKey method.
     * @param identifier uniqueKey
     * @param error Error String.
     */
    public void clearErrorByKey(Object identifier,String error){
        Object item=this.getColumnLevel().getItemFromKey(identifier, null);
        if(item!=null) 
        {
            clearErrorByObject( item,error);
            // hasErrors is recomputed from getAllErrorString, which always returns "", so this
            // always sets it to false.
            hasErrors=getAllErrorString().length()>0;            
        }
        else
        {
            throw new ToolkitException("Item with key " + identifier +" not found.");
        }
       
    }
    
    
    /**
     * Clears all errors in the data grid.
     */
    public void clearAllErrors(){
        // The map is replaced rather than cleared, so any references obtained earlier from
        // getError keep their old contents.
        errorMap=new HashMap<Object,String>();
        this.getBodyContainer().invalidateCells();
        hasErrors=false;
    }
    
    
    /**
     * Clears an error message on an object. Currently does nothing.
     * @param obj object to clear
     * @param key Error String.
     */
    public void clearErrorByObject(Object obj,String key){
    }

    /**
     * Gets the error on an object
     * @param obj item to get errors for (object, key, index)
     * @return error string
     */
    public Object getError(Object obj){
        return UIUtils.getPropertyValue(errorMap, obj);
    }
    
    /**
     * Gets all the errors in the datagrid. Currently always returns an empty string.
     */
    public String getAllErrorString(){
        return "";
    }
    

    /**
     * Whether or not interactivity is allowed.
     */
    public boolean allowInteractivity=true;

    
    /**
     * Whether or not the grid is in variable row height mode.
     */
    private boolean keyboardNavigation=false;
    
    
    /**
     * Whether or not the grid is in variable row height mode.
     */
    public void setVariableRowHeight(boolean val){
        // The keyboardNavigation field holds the variable row height setting; getVariableRowHeight
        // reads it back.
        keyboardNavigation=val;
    }
    
    
    
    /**
     * Whether or not to use the item renderer for measurement when variable row height is being used.
     * By default the datagrid uses the measurerText. Set this property to true for the
     * datagrid to use the item renderer for measurements.
     */
    public boolean variableRowHeightUseRendererForCalculation=false;
    
    public Float variableRowHeightOffset=0f;


    /**
     * Whether or not variable row height is being used.
     */
    public boolean getVariableRowHeight(){
        return keyboardNavigation;
    }
    
    
    /**
     * Gets the height for the row specified. Uses the getRowHeightFunction property if set,
     * called with the data, the level and the row type.
     */
    public Float getRowHeight(Object data,FlexDataGridColumnLevel level,int rowType){
        //default level
        float rowHeight=level.getRowHeight(rowType);
        // Only row type 5 is measured for variable height; other row types use the level's fixed
        // height. A getRowHeightFunction, when set, takes over entirely.
        if (getVariableRowHeight() && rowType==5){
            if (getRowHeightFunction!=null){
                return (Float)getRowHeightFunction.execute(data,level,rowType);
            }
            // Each flow column's measured height becomes the default for the next one, and every
            // result is at least its default, so the row ends up as tall as its tallest column.
            for (FlexDataGridColumn col:level.getFlowColumns()){
                int innerLeft=(Integer)col.getStyleValue("paddingLeft");
                int innerTop=(Integer)col.getStyleValue("paddingTop");
                int innerRight=(Integer)col.getStyleValue("paddingRight");
                int innerBottom=(Integer)col.getStyleValue("paddingBottom");
                // Hierarchical nest indentation widens the left padding by the level's maximum
                // padding cell width, which narrows the text area.
                rowHeight=measureCellHeight(col,innerLeft + (col.getEnableHierarchicalNestIndent()?level.getMaxPaddingCellWidth():0),
                        innerRight,innerTop,innerBottom,col.getItemRenderer(),
                        rowHeight,
                        col.itemToLabel(data,null) ,data,null);
            }
        }
        return rowHeight;
    }
      
      public Float measureCellHeight(Object colOrGroup,float innerLeft,float innerRight,float innerTop,float innerBottom, IFactory itemRenderer,  float defaultHeight,String text,Object data,FontInfo fontInfo){
        FlexDataGridColumn col=colOrGroup instanceof FlexDataGridColumn?(FlexDataGridColumn)colOrGroup:null;
        FlexDataGridColumnGroup group=colOrGroup instanceof FlexDataGridColumnGroup?(FlexDataGridColumnGroup)colOrGroup:null; 
        float retCellHeight=defaultHeight;
        // colOrGroup must be a column or a column group; anything else leaves group null and this
        // line throws.
        float width=col!=null?col.getWidth():group.getWidth();
        if(variableRowHeightUseRendererForCalculation && itemRenderer!=null){
            View renderer=null;
            // Measuring renderers are cached per column or group in the body container and added
            // to the grid once, so each one is reused across rows.
            if(this.getBodyContainer().variableRowHeightRenderers.getValue(colOrGroup)!=null){
                renderer=(View)this.getBodyContainer().variableRowHeightRenderers.getValue(colOrGroup) ;
            }
            if(renderer==null){
                renderer=(View)itemRenderer.newInstance();
                this.getBodyContainer().variableRowHeightRenderers.addItem(colOrGroup,renderer);
                this.addChild(renderer);
            }
            if (renderer instanceof IExtendedView){
                ((IExtendedView)renderer).setWidth(width) ;
            }
            if(renderer instanceof IFlexDataGridCellRenderer){
                if( col!=null) ((IFlexDataGridCellRenderer)renderer).setColumn(col);
            }
            if(UIUtils.hasOwnProperty(renderer,"text")) UIUtils.setPropertyValue(renderer,"text", text) ;
            if(UIUtils.hasOwnProperty(renderer,"data")) UIUtils.setPropertyValue(renderer,"data", data) ;
            if(renderer instanceof IExtendedView) ((IExtendedView)renderer).validateNow();

          
                // Measured height plus top and bottom padding plus 2. For example, 30 + 2 + 2 + 2
                // = 36, which is then raised to defaultHeight if it comes out smaller.
                retCellHeight =  renderer.getHeight()  + this.cellPaddingTop  + this.cellPaddingBottom   + 2;

            retCellHeight=retCellHeight>defaultHeight?retCellHeight:defaultHeight;


        }else{
            // measurerText must be set before this branch runs; a null measurerText fails on
            // setWidth even though the check above avoids adding it.
            if(fontInfo!=null) fontInfo.initializeTextView(measurerText);
            if(col!=null && col.fontSize!=null){
                measurerText.setTextSize(Float.parseFloat( col.fontSize.toString())) ;
            }
            if(measurerText!=null && measurerText.getParent()==null){
                this.addChild(measurerText);
            }
            // The text width is the cell width minus the inner padding and 4. For example, 100 - 6
            // - 6 - 4 = 84.
            Float meas = width - innerLeft - innerRight - 4;
            measurerText.setWidth(meas.intValue());
            measurerText.setText(text);
            // The width is measured exactly, while the height spec of 0 is UNSPECIFIED, so the
            // TextView wraps and reports its full height.
            measurerText.measure(meas.intValue()| View.MeasureSpec.EXACTLY, 0);
            // In addition to the renderer-path formula, this path adds variableRowHeightOffset.
            // For example, 40 + 2 + 2 + 2 + 0 = 46, with defaultHeight as the minimum.
            retCellHeight =  Math.max(defaultHeight,(measurerText.getMeasuredHeight() + this.cellPaddingTop + this.cellPaddingBottom + 2 + this.variableRowHeightOffset));
            // The text is cleared after measuring so the shared measurer does not keep showing the
            // last cell's text.
            measurerText.setText("");
        }
        return retCellHeight;
    }

    public void showToaster(String message, String type, IFactory toasterRenderer, Integer duration, Integer position, Boolean animate, Boolean modal){
        // Only the message is used; the type, renderer, duration, position, animate and modal
        // arguments are ignored, and the toast always uses the long duration.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public List<?> getFilterRows(){
        return UIUtils.copyOfRange(getFilterContainer().rows,0,getFilterContainer().rows.size());
    }

    public List<?> getFooterRows(){
        return UIUtils.copyOfRange(getFooterContainer().rows,0,getFooterContainer().rows.size());
    }

    public IPager getPager(){
        return getPagerContainer().getPager();
    }

    /**
     * Gets the position of the first selected object among the body's rows, or -1.
     */
    public Integer getSelectedIndex(){
        if (getSelectedObjects().size()>0){
            int index=0;
            Object selected=getSelectedObjects().get(0);
            for (RowPositionInfo rowPosition:getBodyContainer().getItemVerticalPositions()){
                // Rows are matched by reference against the first selected object. The index is a
                // position among the body's rows, not in the data provider.
                if (rowPosition.rowData==selected){
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public List<?> getSelectedIndices(){
        List<Object> indices=new ArrayList<>();
        for (Object selected:getSelectedObjects()){
            // Unlike getSelectedIndex, these indices come from the top-level data provider;
            // selected nested items give -1.
            indices.add(Integer.valueOf(getDataProvider().indexOf(selected)));
        }
        return indices;
    }

    public void setSelectedIndex(int index){
        clearSelection();
        // The list get throws for an index out of range instead of returning null; the selection
        // has already been cleared by then.
        Object item=getDataProvider().get(index);
        if (item!=null){
            addSelectedItem(item);
        }
    }

    public Object getSelectedItem(){
        return getColumnLevel().getSelectedItem();
    }

    public void setSelectedItem(Object item){
        clearSelection();
        addSelectedItem(item);
    }

    public void addSelectedItem(Object item){
        getColumnLevel().addSelectedItem(item);
    }

    public List<?> getSelectedItems(){
        return getSelectedObjects();
    }

    public Integer getColumnCount(){
        return getVisibleColumns().size();
    }

    public Object getColumnNames(){
        return UIUtils.extractPropertyValues(getVisibleColumns(),"headerText");
    }

    public boolean getHasGroupedColumns(){
        return getColumnLevel().hasGroupedColumns;
    }

    /**
     * Whether or not the grid is editable.
     */
    private boolean editable=false;

    public boolean getEditable(){
        return editable;
    }

    public void setEditable(boolean val){
        this.editable=val;
    }


    /**
     * Whether virtual scrolling is enabled.
     */
    private boolean enableVirtualScroll;
    /**
     * Function for row height of the grid.
     */
    public com.prirorio.controls.core.Function getRowHeightFunction = null;

    /**
     * Function for returning the children of an item. Can be used to override the default children field.
     */
    public com.prirorio.controls.core.Function getChildrenFunction = null;


    public boolean getEnableVirtualScroll(){
        return this.enableVirtualScroll;
    }

    public void setEnableVirtualScroll(boolean val){
        this.enableVirtualScroll=val;
    }

    public void setFilterPageSortMode(String mode){
        getColumnLevel().setFilterPageSortMode(mode);
    }

    /**
     * Opens or closes the children of the specified item, rebuilds the body and highlights the item's row.
     */
    public void expandChildrenOf(Object item, boolean open, FlexDataGridColumnLevel level){
        if (level==null){
            level=getColumnLevel();
        }
        // The body is rebuilt and validated before the cell lookup, so the toggled item's row
        // exists; the true argument allows a cell to be returned for it.
        addRemoveFromOpenItems(item,open,level);
        rebuildBody(false);
        validateNow();
        currentCell=getBodyContainer().getCellForRowColumn(item,null,true);
        if (currentCell!=null){
            highlightRow(currentCell,currentCell.getRowInfo(),true,0);
        }
    }

    /**
     * Whether change events are deferred to the next display list update instead of being dispatched right away.
     */
    public boolean enableDelayChange=true;
    private boolean isChangeDeferred=false;
    private boolean changePending=false;
    private boolean bodyRebuildPending=false;
    private IFlexDataGridAllEventListener allEventListener;



    /**
     * Shows the spinner for server side filter/page/sort changes and defers change events when enabled.
     */
    @Override
    public boolean dispatchEvent(Event event)
    {
        // The spinner is shown before the event is dispatched, and only for filter/page/sort
        // events in "server" mode; in client mode the data is processed locally and no spinner
        // appears.
        if(event instanceof ExtendedFilterPageSortChangeEvent){
            if(getShowSpinnerOnFilterPageSort()&& this.getFilterPageSortMode().equals("server"))
            {
                showSpinner("");
            }
        }
        // A "change" event is held back only when deferral is enabled and not already in progress:
        // it sets changePending, invalidates the display list and returns false without reaching
        // allEventListener or the superclass. The isChangeDeferred flag lets the deferred dispatch
        // go through instead of being queued again.
        if (event.type.equals("change") && enableDelayChange && !isChangeDeferred){
            //the change is published on the next display list update
            changePending = true;
            invalidateDisplayList();
            return false;
        }
        if (allEventListener!=null){
            allEventListener.processEvent(event);
        }
        return super.dispatchEvent(event);
    }

}

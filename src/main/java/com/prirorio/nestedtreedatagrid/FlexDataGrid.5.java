package com.prirorio.nestedtreedatagrid;
import android.view.View;
import com.prirorio.controls.LineView;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.IPager;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.export.ExportOptions;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.utils.UIUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//A grid control that displays the contents of a data provider, such as a list, in rows and columns.

public class FlexDataGrid extends NdgBase implements ISpinnerOwner,IPersistable{

    /**
     * Pixel thickness given to both locked-column separator lines in drawDefaultSeparators.
     */
    public Integer lockedSeparatorThickness=2;

    private FlexDataGridHeaderContainer headerContainer;

    /**
     * Subtracted from the separator height, so a non-zero value shortens both lines so they stop
     * above the horizontal scroll bar.
     */
    public Float isHScrollBarVisible=0f;

    private boolean filterRowVisible = false;

    private LineView dropIndicatorLine;
    private LineView footerDividerLine;

	/**
	 * Reads the value stored by setTotalRecords, which is kept in dragStartIndex.
	 */
	public Integer getTotalRecords() {

		return this.dragStartIndex;
	}
    private Integer dragStartIndex=0 ;
    @Override
    protected void drawDefaultSeparators() {
        // Returns early until the separator lines exist. footerDividerLine is used without its own
        // null check, so it is expected to exist whenever dropIndicatorLine does.
        if(this.dropIndicatorLine==null) return;
        this.dropIndicatorLine.setVisible(false);
        this.footerDividerLine.setVisible(false);


        // dropIndicatorLine serves as the separator on the right edge of the left-locked columns.
        if(this.getColumnLevel().getLeftLockedColumns().size() > 0) {
            dropIndicatorLine .color = this.getLockedSeparatorColor() ;
            dropIndicatorLine .thickness = this.lockedSeparatorThickness;
            dropIndicatorLine.setXPosition( this.getLeftLockedContent().getSpecifiedWidth()) ;
            dropIndicatorLine.setYPosition( this.getHeaderContainer().getYPosition()) ;
            // The line spans header, filter, body and footer. For example, heights 30+25+400+30
            // with isHScrollBarVisible 15 give a 470 high line.
            dropIndicatorLine.setHeight(
                    this.getHeaderContainer().getSpecifiedHeight() +
                            this.getFilterContainer().getSpecifiedHeight() +
                            this.getBodyContainer().getSpecifiedHeight() +
                            this.getFooterContainer().getSpecifiedHeight() -
                            this.isHScrollBarVisible);
            // Width here comes from the "lockedSeparatorThickness" style, while the right-hand
            // line takes its width from the lockedSeparatorThickness field.
            dropIndicatorLine.setWidth( Float.parseFloat(this.getStyle("lockedSeparatorThickness").toString()));
            dropIndicatorLine.setVisibility ( 0);
            dropIndicatorLine.invalidate();
        }
        // footerDividerLine serves as the separator on the left edge of the right-locked content.
        if(this.getColumnLevel().getRightLockedColumns().size() > 0) {
            footerDividerLine.color = this.getLockedSeparatorColor();
            footerDividerLine .thickness = this.lockedSeparatorThickness;
            footerDividerLine.setXPosition( this.getRightLockedContent().getXPosition() )  ;
            footerDividerLine.setYPosition( this.getHeaderContainer().getYPosition());
            footerDividerLine.setHeight(
                    this.getHeaderContainer().getSpecifiedHeight() +
                            this.getFilterContainer().getSpecifiedHeight() +
                            this.getBodyContainer().getSpecifiedHeight() +
                            this.getFooterContainer().getSpecifiedHeight() -
                            this.isHScrollBarVisible);
            footerDividerLine.setWidth( this.lockedSeparatorThickness.intValue());
            footerDividerLine.setVisible( true);
            footerDividerLine.invalidate() ;
        }


    }
    /**
     * Stores the record count. The pager is told only when paging is on, a pager exists and its
     * count differs, so an unchanged value does not push a new total to it.
     */
    public void setTotalRecords( int value ) {
		this.dragStartIndex = value;

		if ( this.getEnablePaging() ) {
			IPager pagerControl=	this.getPagerContainer().getPager();
			if(pagerControl!=null){
				if (pagerControl.getTotalRecords() != this.dragStartIndex.intValue()) {
					pagerControl.setTotalRecords(this.dragStartIndex);
				}
			}

		}
	}

    @Override
    public String getHorizontalScrollPolicy(){
    	return this.getBodyContainer().getHorizontalScrollPolicy();
    }
    @Override
    public void setHorizontalScrollPolicy(String val){
    	this.getBodyContainer().setHorizontalScrollPolicy(val);
    }
    public Integer getVerticalScrollBarOffset(){return 0;}
    public Float getVerticalScrollPosition() {return this.getBodyContainer().getVerticalScrollPosition();}

	public void setVerticalScrollPosition(float value) {
		this.getBodyContainer().gotoVerticalPosition( value );
	}

	public Float getHorizontalScrollPosition() {
		return this.getBodyContainer().getHorizontalScrollPosition();
	}

	public Float getMaxHorizontalScrollPosition() {
		return this.getBodyContainer().getMaxHorizontalScrollPosition();
	}
	/**
	 * Unlike setHorizontalScrollPosition, this also calls applyHorizontalScroll so dependent areas
	 * follow the body.
	 */
	public void gotoHorizontalPosition(float value ) {
		this.getBodyContainer().gotoHorizontalPosition( value );
		this.applyHorizontalScroll( true );

	}
	/**
	 * Unlike setVerticalScrollPosition, this also moves the locked columns so they stay level with
	 * the body rows.
	 */
	public void gotoVerticalPosition( float value ) {
		this.getBodyContainer().gotoVerticalPosition( value );
		this.synchronizeLockedVerticalScroll();

	}

	public void setHorizontalScrollPosition(float v){
		this.getBodyContainer().gotoHorizontalPosition(v);
	}
	public void setVerticalScrollPolicy(String v){
		this.getBodyContainer().setVerticalScrollPolicy(v);
	}
	public List<FlexDataGridColumn> getColumns() {
        return this.getColumnLevel().getColumns();
    }


	/**
	 * Rebuilds at once only when eager draw is on. "columnsChanged" is dispatched either way.
	 */
	public void setColumns( List<FlexDataGridColumn> value ) {

		this.getColumnLevel().setColumns(value) ;
		if(this.getEnableEagerDraw()){
			this.rebuild();
		}
		this.dispatchEvent(new Event("columnsChanged"));

	}

	/**
	 * Falls back to the flat column list when no grouped columns are defined, so callers always
	 * receive a list to walk.
	 */
	public List<?> getGroupedColumns() {
		return (this.getColumnLevel().getGroupedColumns().size() == 0 ) ? this.getColumns() : this.getColumnLevel().getGroupedColumns();
	}

	public void setGroupedColumns( List<?> value ) {

		this.getColumnLevel().setGroupedColumns( value ) ;
		if(this.getEnableEagerDraw()) {
			this.rebuild();
		}
		this.dispatchEvent(new Event("columnsChanged"));

	}

	public List<?> getColumnGroups() {
		return this.getColumnLevel().getColumnGroups();
	}


	public List<?> getVisibleColumns() {

		return this.getColumnLevel().getVisibleColumns( null);
	}

	/**
	 * While currentExportLevel is set, its columns are exported instead of the top column level's.
	 */
	public List<FlexDataGridColumn> getExportableColumns() {
            if(currentExportLevel!=null)
                return this.currentExportLevel.getExportableColumns( null, false, null );
            else
                return this.getColumnLevel().getExportableColumns( null, false, null );
	}

	public List<FlexDataGridColumn> getExportableColumns( ExportOptions o) {
		return this.getColumnLevel().getExportableColumns( null, true, o );
	}
	public List<?> getSortableColumns() {

		return this.getColumnLevel().getSortableColumns();
	}
	public List<FilterSort> getCurrentSorts() {

		return this.getColumnLevel().getCurrentSorts();
	}
	/**
	 * Outside client filter/page/sort mode, clearing sorts reruns the filter so data can be
	 * reloaded unsorted. In client mode a rebuild is enough.
	 */
	public void removeAllSorts() {
		this.getColumnLevel().removeAllSorts();
		if ( !this.getColumnLevel().getIsClientFilterPageSortMode() ) {
			this.processFilter();
		} else {
			this.rebuild();
		}
	}

	public List<FlexDataGridColumn> getSettingsColumns() {
		return this.getColumnLevel().getShowableColumns( null, false );
	}

	public List<?> getPrintableColumns() {
		return this.getColumnLevel().getPrintableColumns( null, true );
	}

	public Float  getRowHeight(){
		return (float) this.getColumnLevel().getRowHeight();
	}
	public void setRowHeight(int value){
		this.getColumnLevel().setRowHeight(value);
	}
	private Object dragSource;

	public Integer getRowCount() {
		return this.getBodyContainer().getOnScreenRows().size();
	}

	public Object getPrintExportData() {
		return this.dragSource;
	}

	public void setPrintExportData(Object value) {
		this.dragSource = value;
		this.dispatchEvent(new Event("printExportDataReceived"));
	}

	public Object getDataProviderNoFilters() {
		return this.getRootFlat();
	}

	public Object getDataProviderNoPaging() {
		return ExtendedUIUtils.filterArray(this.getRootFlat(), this.getRootFilter(),
				this,this.getColumnLevel(),false);
	}

	public String getFilterPageSortMode() {
		return this.getColumnLevel().getFilterPageSortMode();
	}

	public Filter createFilter() {
		return this.getFilterContainer().createFilter(this.getColumnLevel(),null);
	}

	private Map<Object,Filter> filterByItem=new HashMap<Object, Filter>();


	/**
	 * Replaces the per-item filter map, not just the root entry, and resets combo box values that
	 * were built from the current data so they are rebuilt from the grid.
	 */
	public void clearAllFilters(){
		filterByItem=new HashMap<Object, Filter>();//always kill this
		for (FlexDataGridColumn c:this.getColumnLevel().getColumns()){
			if(c.getUseCurrentDataProviderForFilterComboBoxValues()){
				c.setFilterComboBoxBuildFromGrid(true);
				 c.setFilterComboBoxDataProvider(null);
			}
		}
        this.rebuild();
	}

    public void clearFilter(){
        this.clearFilterByField(null);
    }

	/**
	 * A null columnName clears every filter. A name removes only that column's expression from the
	 * root filter, if one is found.
	 */
	public void clearFilterByField(String columnName){
		if(columnName!=null){

			Filter rootFilter =  this.getRootFilter();
			FilterExpression fe = (FilterExpression)UIUtils.doesArrayContainObjectValue(rootFilter.arguments ,"columnName", columnName);
			if(fe!=null){
				rootFilter.arguments.remove(rootFilter.arguments.indexOf(fe));
			}
		}else{
			// Drops the stored root filter for a full clear. The key is null, and setPageSize
			// reads the same null key.
			this.filterByItem.put(null, null);
		}
		for (FlexDataGridColumn c:this.getColumnLevel().getColumns()){
            // With a name, only the matching column is reset, and only if it builds combo values
            // from the current data. With null, every column is reset.
            if((columnName==null)||(c.getSearchField().equals(columnName)
                    && c.getUseCurrentDataProviderForFilterComboBoxValues())){
                c.setFilterComboBoxBuildFromGrid(true);
                c.setFilterComboBoxDataProvider(null);
            }
		}

		// alternatingRows is lowered only around clearFilter. The filter is then processed once,
		// explicitly, after the flag is restored.
		if(this.getFilterContainer().rows.size()>0){
			this.alternatingRows=false;
			this.getFilterContainer().rows.get(0).clearFilter(columnName);
			this.alternatingRows=true;
				this.getFilterContainer().rows.get(0).processFilter();
		}

	}


	/**
	 * Column level order is changed first, then the body rows, then a redraw shows the new order.
	 */
	public void shiftColumns( FlexDataGridColumn col1, FlexDataGridColumn col2 , FlexDataGridColumnLevel colLevel, boolean doDraw) {
		colLevel.shiftColumns( col1, col2 , doDraw);
		this.getBodyContainer().shiftColumns( col1, col2 );
		this.reDraw();
	}

	public boolean getFilterVisible(){
		return this.getColumnLevel().getFilterVisible();
	}
	public boolean getHeaderVisible(){
		return this.getColumnLevel().getHeaderVisible();
	}
	public boolean getFooterVisible(){
		return this.getColumnLevel().getFooterVisible();
	}
	public boolean getPagerVisible(){
		return this.getColumnLevel().getPagerVisible();
	}
	public Float getPagerRowHeight(){
		return this.getColumnLevel().getPagerRowHeight();
	}
	public void setPagerRowHeight(Float v){
		 this.getColumnLevel().setPagerRowHeight(v);
	}
	public IExtendedPager getPagerControl(){
		return this.getPagerContainer().getPager();
	}

	public void setFilterVisible(boolean v){
		this.getColumnLevel().getFilterVisible();
		this.getColumnLevel().setFilterVisible(v);
	}
	public void setHeaderVisible(boolean v){
		this.getColumnLevel().setHeaderVisible(v);
	}
	public void setFooterVisible(boolean v){
		this.getColumnLevel().setFooterVisible(v);
	}
	public void setPagerVisible(boolean v){
		this.getColumnLevel().setPagerVisible(v);
	}
	public Float getFilterRowHeight(){
		return this.getColumnLevel().getFilterRowHeight();
	}
	public void setFilterRowHeight(float v){
		this.getColumnLevel().setFilterRowHeight(v);
	}
	public Float getFooterRowHeight(){
		return this.getColumnLevel().getFooterRowHeight();
	}
	public void setFooterRowHeight(float v){
		this.getColumnLevel().setFooterRowHeight(v);
	}

	public boolean getEnableFilters(){
		return this.getColumnLevel().getEnableFilters();
	}
	public void setEnableFilters(boolean v){
		this.getColumnLevel().setEnableFilters(v);
	}

	private FlexDataGridColumn dragColumn;

	public FlexDataGridColumn getDragColumn() {
		return this.dragColumn;
	}

	public void setDragColumn(FlexDataGridColumn value) {
		this.dragColumn = value;
	}

	private Object dragRowData;

	@Override
	public Object getDragRowData() {
		return this.dragRowData;
	}

	public void setDragRowData(Object value) {
		this.dragRowData = value;
	}


	public boolean getEnablePaging(){
		return this.getColumnLevel().getEnablePaging();
	}
	public void setEnablePaging(boolean v){
		this.getColumnLevel().setEnablePaging(v);
	}
	public boolean getForcePagerRow(){
		return this.getColumnLevel().getForcePagerRow();
	}
	public void setForcePagerRow(boolean v){
		this.getColumnLevel().setForcePagerRow(v);
	}

	public boolean getEnableFooters(){
		return this.getColumnLevel().getEnableFooters();
	}
	public void setEnableFooters(boolean v){
		this.getColumnLevel().setEnableFooters(v);
	}

	private boolean enableExport;
	public boolean getEnableExport(){
		return this.enableExport;
	}
	public void setEnableExport(boolean v){
		this.enableExport = v;

	}

	private boolean cellEditing;
	public boolean getEnableDoubleClickEdit() {
		return this.cellEditing;
	}

	public void setEnableDoubleClickEdit(boolean value) {
		this.cellEditing = value;
	}

	private boolean enableDrawAsYouScroll = true;
	public boolean getEnableDrawAsYouScroll() {
		return this.enableDrawAsYouScroll;
	}

	public void setEnableDrawAsYouScroll(boolean value) {
		this.enableDrawAsYouScroll = value;
	}

	private boolean enableDynamicLevels = false;

	public boolean getEnableDynamicLevels() {
		return this.enableDynamicLevels;
	}

	public void setEnableDynamicLevels(boolean value) {
		this.enableDynamicLevels = value;
	}

	private Function dynamicLevelHasChildrenFunction = new Function(this,"defaultDynamicLevelHasChildrenFunction");

	public Function getDynamicLevelHasChildrenFunction() {
		return this.dynamicLevelHasChildrenFunction;
	}

	public void setDynamicLevelHasChildrenFunction(Function value) {
		this.dynamicLevelHasChildrenFunction = value;
	}

	/**
	 * Referenced by name from dynamicLevelHasChildrenFunction, so renaming it breaks the default.
	 * It reports children when the child count is above zero.
	 */
	public boolean defaultDynamicLevelHasChildrenFunction(Object args){
		if(this.getLength(this.getChildren(args,this.getColumnLevel(),false,false,false)).intValue()  >0)
        {
             return true;
        }
        return false;
	}

	private boolean enableTriStateCheckbox = true;
	public boolean getEnableTriStateCheckbox() {
		return this.enableTriStateCheckbox;
	}

	public void setEnableTriStateCheckbox(boolean value) {
		this.enableTriStateCheckbox = value;
	}

	private boolean enableSelectionBubble = true;
	public boolean getEnableSelectionBubble() {
		return this.enableSelectionBubble;
	}

	public void setEnableSelectionBubble(boolean value) {
		this.enableSelectionBubble = value;
	}

	private boolean enableSelectionCascade = true;
	public boolean getEnableSelectionCascade() {
		return this.enableSelectionCascade;
	}

	public void setEnableSelectionCascade(boolean value) {
		this.enableSelectionCascade = value;
	}

	private boolean enableHeightAutoAdjust = false;
	public boolean getEnableHeightAutoAdjust() {
		return this.enableHeightAutoAdjust;
	}

	public void setEnableHeightAutoAdjust(boolean value) {
		this.enableHeightAutoAdjust = value;
	}

	private Float  maxAutoAdjustHeight = 500f;
	public Float getMaxAutoAdjustHeight() {
		return this.maxAutoAdjustHeight;
	}

	public void setMaxAutoAdjustHeight(float v) {
		this.maxAutoAdjustHeight = v;
	}

	private boolean enableHideIfNoChildren = false;
	public boolean getEnableHideIfNoChildren() {
		return this.enableHideIfNoChildren;
	}

	public void setEnableHideIfNoChildren(boolean v) {
		this.enableHideIfNoChildren = v;
	}

	private boolean enableCopy = false;
	public boolean getEnableCopy() {
		return this.enableCopy;
	}

	public void setEnableCopy(boolean v) {
		this.enableCopy = v;
	}

	private boolean enablePrint = false;
	public boolean getEnablePrint() {
		return this.enablePrint;
	}

	public void setEnablePrint(boolean v) {
		this.enablePrint = v;
	}

	private boolean enablePdf = false;
	public boolean getEnablePdf() {
		return this.enablePdf;
	}

	public void setEnablePdf(boolean v) {
		this.enablePdf = v;
	}

    public Integer getPageSize(){
    	return getColumnLevel().getPageSize();
    }

	/**
	 * "pageSizeChanged" fires before the size is applied, and only when the size changes.
	 */
	public void setPageSize(int v){
    	if(getColumnLevel().getPageSize()!=v){
    		this.dispatchEvent(new Event("pageSizeChanged"));
            // Outside client mode the new size is copied into the stored root filter before
            // processRootFilter, so the reload uses it.
            if(!getIsClientFilterPageSortMode()){
            	this.getColumnLevel().setPageSize(v);
            	if(this.filterByItem.get(null)!=null)
                    this.filterByItem.get(null).pageSize=v;
                this.processRootFilter(null);
            }
        }
		// Applied again unconditionally, so an equal size or client mode still ends with the level
		// holding v.
		this.getColumnLevel().setPageSize(v);
        if(this.getEnablePreferencePersistence() && this.filterRowVisible)
            this.rebuild();

    }
   /**
    * Returns -1 when no pager exists.
    */
   public Integer getPageIndex(){
	   return this.getPagerContainer().getPager()!=null?this.getPagerContainer().getPager().getPageIndex():-1;
   }

   public void setPageIndex(int v){
	   if(this.getPagerContainer().getPager()!=null)
		    this.getPagerContainer().getPager().setPageIndex(v);
   }

	public void setPagerRenderer(IFactory v){
		this.getColumnLevel().setPagerRenderer(v);
	}
	public IFactory getPagerRenderer(){
		return this.getColumnLevel().getPagerRenderer();
	}
	public Integer getLockedColumnCount(){
		return -1;
	}
	public Integer getLockedColumnWidth() {
		return -1;
	}

	public Integer getRightLockedWidth(){
		return this.getColumnLevel().getWidestRightLockedWidth(-1);
	}
	String selectAllState="unchecked";

	public boolean enableSelectionExclusion=false;



	/**
	 * With selection exclusion, the state is the stored select-all flag. Otherwise it is derived
	 * from the keys selected in the data provider.
	 */
	public String getSelectAllState() {

		if (this.enableSelectionExclusion) {
			return this.exclusionSelectAllState;
		} else {
			return this.getColumnLevel().getSelectedKeysState(getDataProvider());
		}
	}
	private String exclusionSelectAllState="unchecked";//this will turn into "checked" if someone selects select all

	/**
	 * In exclusion mode the selection is cleared before the flag is stored, and a "change" event
	 * is dispatched. Otherwise the state is passed to the column level.
	 */
	public void setSelectAllState(String value) {
		this.selectAllState = value;
		if (this.enableSelectionExclusion) {
			this.clearSelection();
			this.exclusionSelectAllState = value;
			this.dispatchEvent(new FlexDataGridEvent("change",
					this, this.getColumnLevel(),
                    null, null, null, null, false,false));
		} else {
			this.getColumnLevel()
					.setSelectedKeysState(value);
		}
		this.checkTrial();
	}
	public String getInitialSortField(){
		return this.getColumnLevel().getInitialSortField();
	}
	public void setInitialSortField(String v){
		this.getColumnLevel().setInitialSortField(v);
	}
	public boolean getInitialSortAscending(){
		return this.getColumnLevel().getInitialSortAscending();
	}
	public void setInitialSortAscending(boolean v){
		this.getColumnLevel().setInitialSortAscending(v);
	}


	public String getSelectedKeyField() {
		return this.getColumnLevel().getSelectedKeyField();
	}
	public void setSelectedKeyField(String v){
		this.getColumnLevel().setSelectedKeyField(v);
	}

	public String getSelectableField() {
		return this.getColumnLevel().getSelectableField();
	}
	public void setSelectableField(String v){
		this.getColumnLevel().setSelectableField(v);
	}
	public String getDisabledField() {
		return this.getColumnLevel().getDisabledField();
	}
	public void setDisabledField(String v){
		this.getColumnLevel().setDisabledField(v);
	}

	public ArrayList<Object> getSelectedKeys() {
		return this.getColumnLevel().getSelectedKeys();
	}
	public List<Object> getSelectedObjects() {
		return this.getColumnLevel().getSelectedObjects();
	}
	/**
	 * Collects keys or items from the top level, then lets the next level append its own. The
	 * result spans all levels and is a new list each call.
	 */
	public List<?>  getSelectedObjects(boolean asKeys, boolean unselect) {
        List<Object> keys=new ArrayList<Object>();
        List<Object> items=unselect?this.getColumnLevel().getUnSelectedObjects():getSelectedObjects();
        for(Object item:items){
            keys.add(asKeys?this.getColumnLevel().getItemKey(item,false):item);
        }
        if(getColumnLevel().getNextLevel()!=null)
            getColumnLevel().getNextLevel().getSelectedObjects(keys,asKeys,unselect);
        return keys;
	}


	public List<?>  getOpenObjects() {
		return this.getOpenItems();
	}


	public List<?> getOpenKeys() {
        List<Object> openKeys=new ArrayList<Object>();
		this.getColumnLevel().getOpenKeys(openKeys,null);
        return openKeys;
	}


	/**
	 * Open items are cleared before the new keys are applied, so only the given keys stay open
	 * after the rebuild.
	 */
	public void setOpenKeys(List<?> value) {

        this.getBodyContainer().clearOpenItems();
		this.getColumnLevel().setOpenKeys(value,null);
        this.rebuild();

	}


	public void setSelectedObjects(List<?> value, boolean select) {
		this.getColumnLevel().setSelectedObjects( value,  select );
	}

	public void setSelectedKeys(List<?> value, boolean select) {
		this.getColumnLevel().setSelectedKeys( value,  select );
	}


	public List<?> getAllSelectedKeys() {
		return this.getSelectedObjects(true, false);
	}


	public List<?> getAllUnSelectedKeys() {
		return this.getSelectedObjects(true,true);
	}

	public ArrayList<Object> getOpenItems() {
		return this.getBodyContainer().getOpenItems();
	}
	public void setOpenItems(ArrayList<Object> value) {
		this.getBodyContainer().setOpenItems(value);
	}

	private String getTraceRows(){
		String rows="";
		for(FlexDataGridColumn c: this.getColumnLevel().getColumns()){
			rows +=c.getSpecifiedWidth()+":";
		}
		return rows;
	}

	public Map<Object,Filter> getItemFilters(){
		return this.filterByItem;
	}
	public void setItemFilters(Map<Object,Filter> v){
		this.filterByItem=v;
	}
	/**
	 * Keeps locked columns level with the body after the jump.
	 */
	public void gotoRow(int row){
		this.getBodyContainer().gotoRow(row);
		  this.synchronizeLockedVerticalScroll();
	}
    public void selectText(String text){
        this.getBodyContainer().selectText(text);
    }
	public void gotoItem(Object item,  boolean preserveExpansionState,FlexDataGridColumnLevel level){
        this.getBodyContainer().gotoItem(item, preserveExpansionState, false,level,true);
        this.synchronizeLockedVerticalScroll();
	}
    /**
     * Same as gotoItem, but the lookup is by key.
     */
    public void gotoKey(Object key,  boolean preserveExpansionState, FlexDataGridColumnLevel level){
        this.getBodyContainer().gotoItem(key, preserveExpansionState, true,level,true);
        this.synchronizeLockedVerticalScroll();
    }

	public View _editor;
	public IFlexDataGridDataCell _editCell;

	public IFlexDataGridCell getCurrentEditingCell(){
        return this._editCell;
    }
	public View  getCurrentEditor(){
        return this._editor;
    }


	/**
	 * Both locked panes copy the body's vertical position. Call this after any body scroll that
	 * does not go through the grid.
	 */
	public void synchronizeLockedVerticalScroll(){
		this.getLeftLockedContent().setVerticalScrollPosition(this.getBodyContainer().getVerticalScrollPosition());
        this.getRightLockedContent().setVerticalScrollPosition(this.getBodyContainer().getVerticalScrollPosition());
	}
    /**
     * Header, footer and filter copy the body's horizontal position so column edges line up.
     */
    public void synchronizeHorizontalScroll(){
        this.getHeaderContainer().setHorizontalScrollPosition(this.getBodyContainer().getHorizontalScrollPosition());
        this.getFooterContainer().setHorizontalScrollPosition(this.getBodyContainer().getHorizontalScrollPosition());
        this.getFilterContainer().setHorizontalScrollPosition(this.getBodyContainer().getHorizontalScrollPosition());

	}
	public Object getFilteredPagedSortedData(HashMap<Object,FlexDataGridColumnLevel> levelMap, boolean includeSort, boolean includeFilters, boolean includePaging, int[] colWidths) {
		return this.getBodyContainer().getFilteredPagedSortedData(levelMap,includeSort,includeFilters,includePaging,colWidths,false);
	}
	public RowPositionInfo getItemAtPosition(float yPosition) {
		return this.getBodyContainer().getItemAtPosition(yPosition);
	}
    // Cleared while the filter row is being reset, so the reset does not trigger filtering
    private boolean alternatingRows=true;
    public FlexDataGridColumnLevel currentExportLevel;
}

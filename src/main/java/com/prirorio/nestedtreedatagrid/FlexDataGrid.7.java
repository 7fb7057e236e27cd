package com.prirorio.nestedtreedatagrid;
import android.os.Build;
import android.widget.Toast;

import com.prirorio.behaviors.SpinnerBehavior;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.ISpinner;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.export.ExportOptions;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.ChangeInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.LevelSelectionInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.SelectionInfo;
import com.prirorio.persistence.UserSettingsController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FlexDataGrid extends NdgBase implements ISpinnerOwner, IPersistable {

	private FlexDataGridHeaderContainer gridHeaderContainer;

	public ExportOptions excelOptions = ExportOptions.create();
	public ExportOptions wordOptions = ExportOptions.create(1);
	public ExportOptions pdfOptions = ExportOptions.create(5);
	
	private boolean showSpinnerOnCreationComplete;
	private ISpinner noDataSpinner;
	private ISpinner spinner;
	private Function cellBackgroundColorFunction;

	public Function getCellBackgroundColorFunction() {
		return cellBackgroundColorFunction;
	}

	public void setCellBackgroundColorFunction(
			Function cellBackgroundColorFunction) {
		this.cellBackgroundColorFunction = cellBackgroundColorFunction;
	}

	private Function cellTextColorFunction;

	public Function getCellTextColorFunction() {
		return cellTextColorFunction;
	}

	public void setCellTextColorFunction(Function cellTextColorFunction) {
		this.cellTextColorFunction = cellTextColorFunction;
	}

	/**
	 * The field name does not match its accessors; it only backs the enableDefaultDisclosureIcon
	 * property and defaults to true.
	 */
	private boolean columnsChanged = true;
	public boolean getEnableDefaultDisclosureIcon() {
		return columnsChanged;
	}
	public void setEnableDefaultDisclosureIcon(boolean value) {
		columnsChanged = value;
	}

	public  boolean getHasFilterFunction(){
		return this.getColumnLevel().getHasFilterFunction();
	}
	private List<ChangeInfo> changeList  = new ArrayList<ChangeInfo>();
	
	/**
	 * if enableTrackChanges is set to true, then this method will allow you to retrieve the list of all changes to the dataprovider.
	 * @return the  changed list.
	 */
	public List<ChangeInfo> getChanges(){
		return changeList;
	}
	
	
	public boolean enableTrackChanges = false;
	/**
	 * Tracks a change that was made to a row/column.
	 * @param row the row on which change was made
	 * @param changeType the event type 
	 * @param level the level that was changed
	 * @param dataField the field on which the change was made
	 * @param oldValue the old value for the field
	 * @param value the new value for the field.
	 */
	public void  trackChange(Object row, String changeType, FlexDataGridColumnLevel level, String dataField, Object oldValue, Object value){
		if(!enableTrackChanges)return;
		// Reference comparison: the same object passed as old and new value is not recorded, but
		// equal values held in distinct objects still are.
		if(oldValue== value) return;

		// At most one entry is kept per row, change type and field; a later edit of the same cell
		// updates that entry instead of adding another.
		for(ChangeInfo rci: getChanges()){
			if (rci.changedItem.equals(row) && rci.changeType.equals(changeType) && rci.changedProperty.equals(dataField) )
			{
				// The entry keeps the value from before the first edit; when a later edit brings
				// the cell back to it, the entry is dropped from the list.
				if (rci.origValue == null ? value == null : rci.origValue.equals(value)) {
					// Removing during the for-each is tolerated only because the method returns
					// right after, so the iterator is never advanced again.
					changeList.remove(changeList.indexOf(rci));
				} 
				// This still runs after the entry was removed, so a caller holding that dropped
				// entry sees the final value.
				rci.newValue = value;
				// Listeners are told about every tracked edit, including one that cancels an
				// earlier change.
				this.dispatchEvent(new Event("rowChanged") );
				return;
			}
		}
		
		FlexDataGridColumnLevel b = level;
		if(null==level){
			// Without a level the row's own level is looked up; if none is found the change is
			// recorded at nest depth 1.
			b = getLevelForItem(row,null,null);
		}
		ChangeInfo ci = new ChangeInfo(row
				, b != null?b.getNestDepth():1
				, dataField
				, oldValue
				, value
				, changeType);

		changeList.add(ci);
		this.dispatchEvent(new Event("rowChanged") );
	}

	/**
	 * if selection mode is equal to "singleRow" or "multipleRows",
	 * then this property can be used to supply a unique field to your data provider. 
	 * The grid will then use that field to keep track of selected rows even if the details of the row change.
	 */
	public String  getSelectedField(){
		return this.getColumnLevel().selectedField;
	}
	/**
	 * if selection mode is equal to "singleRow" or "multipleRows",
	 * then this property can be used to supply a unique field to your data provider. 
	 * The grid will then use that field to keep track of selected rows even if the details of the row change.
	 */
	public void setSelectedField(String value){
		this.getColumnLevel().selectedField =value ;
	}

	 /**
     * Selects the items of the data provider based on the selectedField values,
     * and dispatches a change event if the selection changed.
     * @param rebuild if rebuild is true, then the body is rebuilt again
     * @param exclusive passed on to the column level; if exclusive, all items are first unselected before new items are selected
     */
	public  void setSelectedItemsBasedOnSelectedField(boolean rebuild , boolean exclusive ){
		// The root level receives the flattened root data and walks the deeper levels itself; it
		// reports whether any selection changed.
		boolean changed = this.getColumnLevel().setSelectedItemsBasedOnSelectedField(this.getRootFlat(),null,exclusive);
		if(rebuild){
			this.rebuildBody(false);
			
		}
		// The change event is sent after an optional rebuild, so listeners see the rebuilt body,
		// and never when nothing changed.
		if(changed){
			this.dispatchEvent(new FlexDataGridEvent("change",this,this.getColumnLevel(),null,null,null,null,false,false));	
		}
		
		
	}
	
	
	/**
	 * Adds a listener; listening to cellRendered, rendererInitialized or cellCreated
	 * turns on the dispatch of that event.
	 *  
	 * @param type the event name
	 * @param listener the listener
	 */
	public void addEventListener(String type, Function listener ){
		super.addEventListener(type, listener);
		// These flags stay set once a listener of that type is added; only then does the grid send
		// the matching per-cell events.
		if (type.equals("cellRendered")) {
			this.dispatchCellRenderered=true;
			
		} else if (type.equals("rendererInitialized")) {
			this.dispatchRendererInitialized =true;
		} else if (type.equals("cellCreated")) {
			this.dispatchCellCreated=true;
		}

	} 
	public boolean dispatchCellRenderered;

	public boolean dispatchRendererInitialized;

	public boolean dispatchCellCreated;
	public HashMap<String,FlexDataGridColumn> filterMap = new HashMap<String, FlexDataGridColumn>();

	/**
		  *  Given a column searchField, find a column that matches it.
		  * @param key the search field of the column
		  * @return the column which has the field
		  */
		public Object getFilterColumn(String key){
			
			// Lookups are cached by search field; a column added later under a key already cached
			// is not found until the map is cleared.
			if (filterMap.containsKey(key)) return filterMap.get(key);
			for(FlexDataGridColumn c: this.getColumns()){
				if(c.getSearchField()!=null && c.getSearchField().equals(key)){
					filterMap.put(key, c);
					return c;
				}
			}
			return null;
		}
		
		public void showMessage(final String message){ 
		}

	/**
	 * whether or not the column group header (if the grid had any column groups defined) will be split into multiple cells,
	 * to mirror the actual display
	 */
	private boolean enableSplitHeader = true;
	/**
	 * whether or not the column group header (if the grid had any column groups defined) will be split into multiple cells,
	 * to mirror the actual display
	 * Property is ignored if enableMultiColumnSort is set to false.
	 */
	public boolean getEnableSplitHeader(){

		
		// Returns true only when both the split flag and multi-column sort are on.
		if( enableSplitHeader && getEnableMultiColumnSort()) 
			return true;
		else
			return false;
	}
	
	/**
	 * whether or not the column group header (if the grid had any column groups defined) will be split into multiple cells,
	 * to mirror the actual display
	 * Property is ignored if enableMultiColumnSort is set to false.
	 */
	public void setEnableSplitHeader(boolean value){
		enableSplitHeader=value;
	}

	@Override
	public void setSelectionMode(String value){
		super.setSelectionMode(value);
		// In single-row mode a selection cannot spread up to parents or down to children, so
		// bubbling and cascading are both turned off.
		if(value.equals("singleRow")){
			setEnableSelectionBubble(false);
			setEnableSelectionCascade(false);
		}
	}


	protected void addRemoveFromOpenItems(Object item, boolean val, FlexDataGridColumnLevel level) {
		
		
		// Rows on a level with no next level and no next-level renderer cannot be opened, so
		// nothing is done for them.
		if (null==level.getNextLevel() && null==level.getNextLevelRenderer()) return;
		List<?> oc = this.getChildren(item, level, false, false, false);
		// Rows without children are skipped, and so is their subtree, even when a deeper level
		// exists.
		if(getLength(oc)>0){
			// Checking the current open state first keeps an item from being added twice or
			// removed when it was not open.
			if(val && !level.isItemOpen(item)){
				this.getBodyContainer().addOpenItem(item,null);
			} else if(!val && level.isItemOpen(item)){
				this.getBodyContainer().removeOpenItem(item,null);
			}
			if (null!=level.getNextLevel()) {
				// Recurses one level down for each child, so opening or closing applies to the
				// whole subtree.
				for(Object o: oc){
					addRemoveFromOpenItems(o, val, level.getNextLevel());
				}
			}
		}
	}

	
	public String noDataMessage = "No Records Found";
	
	private boolean hasRowSpanOrColSpan = false;
 
	
	/**
	 * Builds one entry per level, from the root down through each next level, holding the selected
	 * and excluded objects; the select-all flag comes from the header state "checked".
	 */
	public SelectionInfo getSelectionInfo(){
		SelectionInfo s = new SelectionInfo();
		s.isSelectAll = this.getSelectAllState().equals("checked");
		FlexDataGridColumnLevel lvl = this.getColumnLevel();
		while(lvl != null){
			LevelSelectionInfo lsi = new LevelSelectionInfo();
			lsi.levelNestDepth = lvl.getNestDepth();
			lsi.setSelectedObjects(lvl.getSelectedObjects());
			lsi.excludedObjects = lvl.getUnSelectedObjects();
			s.levelSelections.add(lsi);
			lvl = lvl.getNextLevel();
		}
		return s;
	}

	public boolean getHasRowSpanOrColSpan(){
		return hasRowSpanOrColSpan;
	}
	
	private Function cellRenderHandler;
	
	/**
	 * If set to a function, the cells will be merged vertically.
	 * As soon as this property is set to a non-null value, the grid considers itself to be in merged cell mode.
	 */
	public Function getRowSpanFunction(){
		return cellRenderHandler;
	}
	/**
	 * If set to a function, the cells will be merged vertically.
	 * As soon as this property is set to a non-null value, the grid considers itself to be in merged cell mode.
	 */
	public void setRowSpanFunction(Function value){
		cellRenderHandler=value;
		// Merged-cell mode stays on while either the row-span or col-span function is set; each
		// setter recomputes it from both fields.
		hasRowSpanOrColSpan = cellRenderHandler!=null || cellValidationHandler!=null;
	}
	
	private Function cellValidationHandler;
	/**
	 * If set to a function, the cells will be merged horizontally.
	 * As soon as this property is set to a non-null value, the grid considers itself to be in merged cell mode.
	 */
	public Function getColSpanFunction(){
		return cellValidationHandler;
	}
	/**
	 * If set to a function, the cells will be merged horizontally.
	 * As soon as this property is set to a non-null value, the grid considers itself to be in merged cell mode.
	 */
	public void setColSpanFunction(Function value){
		cellValidationHandler=value;
		hasRowSpanOrColSpan = cellValidationHandler!=null || cellRenderHandler!=null;
	}
	
	
	private boolean  enableEagerDraw=false;
	
	/**
	 *  if merged cells are on, then this controls whether the grid is drawn eagerly or not.
	 * the default value is false;
	 */
	public boolean getEnableEagerDraw(){
		return enableEagerDraw;
	}
	
	/**
	 * if merged cells are on, then this controls whether the grid is drawn eagerly or not.
	 * Setting it to true rebuilds the grid.
	 */
	public void setEnableEagerDraw(boolean val){
		enableEagerDraw  = val;
		// Only switching on forces a rebuild; setting false takes effect at the next rebuild.
		if(enableEagerDraw){
			rebuild();
		}
	}
	
    /**
     * The delegate that can be used to set the grid row as being disabled or enabled programmatically.
     */ 
	public Function getRowDisabledFunction(){
		return this.getColumnLevel().getRowDisabledFunction();
	}
	public void setRowDisabledFunction(Function value) {
		this.getColumnLevel().setRowDisabledFunction(value);
	}
	
    /**
     * The delegate that can be used to set the grid row as being selectable or not programmatically.
     */ 
	public Function getRowSelectableFunction(){
		return this.getColumnLevel().getRowSelectableFunction();
	}
	public void setRowSelectableFunction(Function value) {
		this.getColumnLevel().setRowSelectableFunction(value);
	}

	public void onGridMouseDown(Event event) {
		Toast toast = Toast.makeText(getContext(), "onGridMouseDown", Toast.LENGTH_SHORT);
		toast.show();
	}
	public void onGridMouseUp(Event event) {
		Toast toast = Toast.makeText(getContext(), "onGridMouseUp", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	@Override
	protected void onGridResized(Event event){
		super.onGridResized(event);
		// On resize the no-data message is laid out again, and only while its spinner is showing.
		if(null!= noDataMessage && null!= noDataSpinner && noDataSpinner.getVisible()){
			checkNoDataMessage(true);
		}
	}


	public void defaultWordHandlerFunction(){
		ExportOptions option= wordOptions;
		// The shared options object is changed in place, so the popup renderer set here stays on
		// it for later exports.
		option.exportOptionsRenderer = getPopupFactoryExportOptions();
        ExtendedExportController.instance().export(this,option);
	}
	public void defaultExcelHandlerFunction(){
		ExportOptions option= excelOptions;
		option.exportOptionsRenderer = getPopupFactoryExportOptions();
        ExtendedExportController.instance().export(this,option);
		
	}
	/**
	 * Exports the grid to PDF.
	 * Only works in KitKat (Api 19) or higher
	 */
	public void defaultPdfHandlerFunction(){
        // Below API 19 this call does nothing and gives no notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            ExportOptions pdfOptions1 = pdfOptions;
            pdfOptions1.exportOptionsRenderer = getPopupFactoryExportOptions();
            ExtendedExportController.instance().export(this,pdfOptions1);
        }
	}

	public void setChildrenCountField(String fld){
		this.getColumnLevel().setChildrenCountField(fld);
	}
	
	public String getChildrenCountField(){
		return this.getColumnLevel().getChildrenCountField();
	}

	/**
	 *  The field that holds the child data of a row.
	 */
	public void setChildrenField(String fld){
		this.getColumnLevel().setChildrenField(fld);
	}
	public String getChildrenField(){
		return this.getColumnLevel().getChildrenField();
	}

	/**
	 * The filter function that can be used for client side filtration. 
	 */
	public void setFilterFunction(Function f){
		this.getColumnLevel().setFilterFunction(f);
	}

	public Function getFilterFunction(){
		return this.getColumnLevel().getFilterFunction();
	}

	
	public void setAdditionalFilterArgumentsFunction(Function f){
		this.getColumnLevel().setAdditionalFilterArgumentsFunction(f);
	}
	
	public Function getAdditionalFilterArgumentsFunction(){
		return this.getColumnLevel().getAdditionalFilterArgumentsFunction();
	}
	

	/**
	 * custom delegate that can be used to specify which borders to draw. 
	 */
	public void setCellBorderFunction(Function rp){
		
		this.getColumnLevel().setCellBorderFunction(rp);
		 
	}
	
	public Function getCellBorderFunction(){
		return this.getColumnLevel().getCellBorderFunction();
	}


	/**
	 * custom delegate that can be used to programmatically draw the background of a cell.
	 */
	public void setCellCustomBackgroundDrawFunction(Function rp){
		this.getColumnLevel().setCellCustomBackgroundDrawFunction(rp);
	}
	
	public Function getCellCustomBackgroundDrawFunction(){
		return this.getColumnLevel().getCellCustomBackgroundDrawFunction();
	}
	
	/**
	 * The height to use for the header row
	 */
	public Float getHeaderRowHeight(){
		// The level holds the header height as a whole number; here it is widened to a Float.
		return (float) this.getColumnLevel().getHeaderHeight();
	}
	public void setHeaderRowHeight(int val){
		this.getColumnLevel().setHeaderHeight(val);
	}
	/**
	 * The width to use for the separators between the headers
	 */

	public Float getHeaderSeparatorWidth(){
		return this.getColumnLevel().getHeaderSeparatorWidth();
	}
	/**
	 * The width to use for the separators between the headers
	 */
	public void setHeaderSeparatorWidth(float val){
		this.getColumnLevel().setHeaderSeparatorWidth(val);
	}
	
	/**
	 * the height of cells in next level rows
	 */
	public Float getLevelRendererHeight(){
		return this.getColumnLevel().getLevelRendererHeight();
	}

	/**
	 * the height of cells in next level rows
	 */
	public void setLevelRendererHeight(float val){
		this.getColumnLevel().setLevelRendererHeight(val);
	}
	/**
	 * The amount of padding at every level
	 */
	public Integer getNestIndent(){
		return this.getColumnLevel().getNestIndent();
	}
	/**
	 * The amount of padding at every level
	 */
	public void setNestIndent(int val){
		this.getColumnLevel().setNestIndent(val);
	}
	public String getItemLoadMode(){
		return this.getColumnLevel().getItemLoadMode();
	}
	public void setItemLoadMode(String val){
		this.getColumnLevel().setItemLoadMode(val);
	}
	
	
	
	public IFactory getExpandCollapseCellRenderer(){
		return this.getColumnLevel().getExpandCollapseCellRenderer();
	}
	public void setExpandCollapseCellRenderer(IFactory factory){
		this.getColumnLevel().setExpandCollapseCellRenderer(factory);
	}
	
	
	public IFactory getExpandCollapseHeaderCellRenderer(){
		return this.getColumnLevel().getExpandCollapseHeaderCellRenderer();
	}
	public void setExpandCollapseHeaderCellRenderer(IFactory factory){
		this.getColumnLevel().setExpandCollapseHeaderCellRenderer(factory);
	}

	public IFactory getNestIndentPaddingCellRenderer(){
		return this.getColumnLevel().getNestIndentPaddingCellRenderer();
	}
	public void setNestIndentPaddingCellRenderer(IFactory factory){
		this.getColumnLevel().setNestIndentPaddingCellRenderer(factory);
	}

	public IFactory getNextLevelRenderer(){
		return this.getColumnLevel().getNextLevelRenderer();
	}
	public void setNextLevelRenderer(IFactory factory){
		this.getColumnLevel().setNextLevelRenderer(factory);
	}
	

	public IFactory getPagerCellRenderer(){
		return this.getColumnLevel().getPagerCellRenderer();
	}
	public void setPagerCellRenderer(IFactory factory){
		this.getColumnLevel().setPagerCellRenderer(factory);
	}
	
	public IFactory printComponentFactory  = new ClassFactory(FlexDataGrid.class);
	
	/**
	 * Print output is made by a factory for this same grid class unless printComponentFactory is
	 * replaced.
	 */
	public IFactory createPrintComponentFactory(){
		return printComponentFactory;
	}	

	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		if(getBodyContainer()!=null){
			getBodyContainer().setEnabled(enabled);
		}
		// Besides the body, each optional container and locked section follows the grid's enabled
		// state; sections that are null are skipped.
		if(getFooterContainer()!=null){
			getFooterContainer().setEnabled(enabled);
		}
		if(getFilterContainer()!=null){
			getFilterContainer().setEnabled(enabled);
		}
		if(getFooterContainer()!=null){
			getFooterContainer().setEnabled(enabled);
		}
		if(getPagerContainer()!=null){
			getPagerContainer().setEnabled(enabled);
		}
		if(getHeaderContainer()!=null){
			getHeaderContainer().setEnabled(enabled);
		}
		if(getLeftLockedContent()!=null){
			getLeftLockedContent().setEnabled(enabled);
		}
		if(getRightLockedContent()!=null){
			getRightLockedContent().setEnabled(enabled);
		}
		if(getLeftLockedHeader()!=null){
			getLeftLockedHeader().setEnabled(enabled);
		}
		if(getLeftLockedFooter()!=null){
			getLeftLockedFooter().setEnabled(enabled);
		}
		if(getRightLockedHeader()!=null){
			getRightLockedHeader().setEnabled(enabled);
		}
		if(getRightLockedFooter()!=null){
			getRightLockedFooter().setEnabled(enabled);
		}
	}
	
	private boolean enableFillerRows = true;
	public boolean getEnableFillerRows(){
		return enableFillerRows;
	}
	public void setEnableFillerRows(boolean val){
		enableFillerRows=val;
	}

	public boolean isCtrlKeyDownOrSticky(Event e){

		return true;
	}
	
	
	public UserSettingsController getUserSettingsController(){
		return UserSettingsController.instance();	
	}

	//in some cases, FlexDataGridColumnGroups are populated
	//dynamically. i.e. the developer sets the groupedFields
	//on the lowest level, but the groups need to be distributed
	//this method does this.
	public void alignColumnGroups(){
 
		// Each top-level group's grouped columns are written back to themselves so that the setter
		// spreads them to the nested groups.
		for(FlexDataGridColumnGroup c: this.getColumnLevel().getColumnGroups()){
			cascadeColumnGroups(c);
		}
		// Writing the level's grouped columns back to itself last re-applies them once all groups
		// have been updated.
		this.getColumnLevel().setGroupedColumns(this.getColumnLevel().getGroupedColumns());
	}
	protected void cascadeColumnGroups(FlexDataGridColumnGroup c){
		c.setGroupedColumns(c.getGroupedColumns());
		for(FlexDataGridColumnGroup c2: c.getColumnGroups()){
			cascadeColumnGroups(c2);
		}
	}

	public Integer getRowSpanBasedOnOpenItemCount(IFlexDataGridCell cellInfo){
		return this.getOpenItemCount(cellInfo);
	}
	
	public Integer getOpenItemCount(IFlexDataGridCell cellInfo){
		// A span over the open subtree is computed only for the left-locked column at index nest
		// depth minus one, on a data row that is open and not a filler; all other cells span 1.
		if(cellInfo.getRowInfo().getIsDataRow() 
				&& !cellInfo.getRowInfo().getIsFillRow() 
				&& cellInfo.getColumn()!=null 
				&& cellInfo.getColumn().getColIndex()==( cellInfo.getLevel().getNestDepth() - 1)
				&& cellInfo.getColumn().getIsLeftLocked()
				&& cellInfo.getLevel().isItemOpen(cellInfo.getRowInfo().getData())
		){
			List<?> data = getChildren(cellInfo.getRowInfo().getData(),cellInfo.getLevel(),false, false, false);
			// The one added counts the row itself: an open row with 3 children, one of them open
			// with 2 children, spans 1 + 3 + 2 = 6.
			int dataLen = getLength(data) +1;
			if(cellInfo.getLevel().getNextLevel()!=null){
				dataLen+=getRecursiveOpenItemCount(data,cellInfo.getLevel().getNextLevel());
			}
			return dataLen;
		} else {
			return 1;
		}
	}

    /**
     * Counts the children of every open row in data, plus the deeper open descendants of those
     * children; closed rows add nothing.
     */
    protected Integer getRecursiveOpenItemCount(List<?> data ,FlexDataGridColumnLevel level ){
    	int count = 0;
        for (Object row : data)
        {
            if (level.isItemOpen(row))
            {
                List<?>  level2Data = getChildren(row,level,false, false, false);
                count += getLength(level2Data);
                if (level.getNextLevel()!=null)
                {
                	count += getRecursiveOpenItemCount(level2Data,level.getNextLevel());
                }
            }
        }

        return count;
    }

	public ISpinner getSpinner() {
		return spinner;
	}
	
	public void setSpinner(ISpinner spn){
		spinner=spn;
	}
	public boolean getShowSpinnerOnCreationComplete(){
		return showSpinnerOnCreationComplete;
	}


	@Override
	public boolean getUseElements() {
		return false;
	}

	public SpinnerBehavior spinnerBehavior;
	
	@Override
	public void showSpinner(String str) {
		// spinnerBehavior is never assigned in this class and must be set before a spinner is
		// shown or hidden.
		spinnerBehavior.showSpinner(str);
	}

	@Override
	public void hideSpinner() {
		spinnerBehavior.hideSpinner();
	}
	@Override
	public Object getSpinnerParent() {
		return this;
	}
	@Override
	public List<?> getElementsToBlur() {
		// These are the areas blurred while the spinner shows; any of them may be null when that
		// section does not exist.
		return Arrays.asList(new Object[]{getLeftLockedContent(),getRightLockedContent(),getBodyContainer()});
	}
	@Override
	public ExtendedView getElementToCenter() {
		return this;
	}

	private boolean fillerInvalid = false;

	public void invalidateFiller(){
		// With filler rows off, no filler redraw is requested.
		if(!enableFillerRows)return;
		this.fillerInvalid = true;
		this.invalidate();
	}
	private Integer placeholderColor=0xFF888888;
}

/*
 * Base view for the nested tree grid, holding shared settings, selection mode and invalidation
 * flags. rebuild, reDraw, invalidateCellWidths, invalidateHeight and invalidateWidth each set a
 * dirty flag and call doInvalidate, which asks for a display-list redraw. The first three return
 * early while their flag is already set, so repeated calls ask for one redraw until the flag is
 * cleared. The size setters call invalidateHeight or invalidateWidth only when the size actually
 * changes. Most other members are plain property holders for drag and drop, keyboard, separators
 * and spinner text, and several protected methods are empty hooks.
 */
package com.prirorio.nestedtreedatagrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.grids.filters.Filter;
import com.prirorio.nestedtreedatagrid.valueobjects.CellInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdgBase extends ExtendedView{
    /**
     * Width distribution names, kept as plain strings.
     */
    public static final String WIDTH_DISTRIBUTION_EQUAL = "Equal";
    public static final String WIDTH_DISTRIBUTION_LAST_COLUMN = "LastColumn";
    public static final String WIDTH_DISTRIBUTION_NONE = "None";
    /**
     * Selection mode names; getIsRowSelectionMode and getIsCellSelectionMode test against these
     * with equals, and "none" makes both return false.
     */
    public final static String SELECTION_MODE_SINGLE_ROW="singleRow";
    public final static String SELECTION_MODE_MULTIPLE_ROWS="multipleRows";
    public final static String SELECTION_MODE_SINGLE_CELL="singleCell";
    public final static String SELECTION_MODE_MULTIPLE_CELLS="multipleCells";
    public final static String SELECTION_MODE_NONE="none";

	protected int defaultRowCount = 4;
	protected boolean _created=false;
	protected boolean _placementDirty=false;
	protected boolean _snapDirty=false;
	protected boolean _heightIncreased=false;
	protected boolean _widthIncreased=false;
	protected boolean _useEstimation=false;

    /**
     * _structureDirty is set by rebuild, _placementDirty by reDraw, _snapDirty by
     * invalidateCellWidths, and _heightIncreased and _widthIncreased by invalidateHeight and
     * invalidateWidth.
     */
    protected boolean _structureDirty=false, _componentsCreated=false, _selectionInvalid=false;

	private boolean showSpinnerOnFilterPageSort=false;
	protected Map<Object,Filter> __itemFilters = new HashMap<Object,Filter>();
	private View leftLockedVerticalSeparator;
	private View rightLockedVerticalSeparator;

	public NdgBase(Context context) {
		super(context);
	}
    public NdgBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NdgBase(Context context, AttributeSet attrs,
                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The policy is always "off" and the setter drops its argument, so
     * getForceColumnsToFitVisibleArea returns true here.
     */
    public String getHorizontalScrollPolicy(){
        return "off";
    }
    public void setHorizontalScrollPolicy(String s){

    }
    protected void onGridMouseClick(Event e){

    }
	protected HashMap<String, List<?>> _flattenedLevels =  new HashMap<String, List<?>>();

    /* Spinner Functionality */

    private Object printExportParameters;
    private String spinnerLabel="Loading, Please wait..";
    public String getSpinnerLabel(){
        return spinnerLabel;
    }
    public void setSpinnerLabel(String spinnerLabel){
        this.spinnerLabel = spinnerLabel;
    }
    public boolean getShowSpinnerOnFilterPageSort(){
        return this.showSpinnerOnFilterPageSort;
    }
    public void setShowSpinnerOnFilterPageSort(boolean val){
        this.showSpinnerOnFilterPageSort = val;
    }

    private ExtendedView dropIndicator;
    public ExtendedView getDropIndicator(){
        // Created on the first call and the same instance is returned after that.
        if (dropIndicator==null) dropIndicator= new ExtendedView(getContext());
        return dropIndicator;
    }

    public IFactory getItemRenderer(){
        return null;
    }

    public void setItemRenderer(IFactory value){
        // Throws for any value, and the getter always returns null.
        throw new Error("This property is not used.");
    }

    public Object getPrintExportParameters()
    {
        return printExportParameters;
    }

    public void setPrintExportParameters(Object value)
    {
        printExportParameters = value;
    }


    public View getLeftLockedVerticalSeparator() {
        return leftLockedVerticalSeparator;
    }


    public View getRightLockedVerticalSeparator() {
        return rightLockedVerticalSeparator;
    }

    public void setHeight(float val){
        // Height is invalidated only when it changes to a positive value; zero or negative values
        // still reach super.setHeight, but without invalidation.
        if(val!=getHeight() && val>0) invalidateHeight();
        super.setHeight(val);
    }

    public void setWidth(float val){
        // Compared against the specified width, not the measured width, so setting the same
        // specified width again does not invalidate.
        if(val!=getSpecifiedWidth()) invalidateWidth();
        super.setWidth(val);
    }

    public void setActualSize(float _width,float _height){
        // Width is compared with the current width; height invalidates only when it changes and is
        // positive, as in setHeight.
        if(_width!=getWidth())invalidateWidth();
        if(_height!=getHeight() && _height>0) invalidateHeight();
        super.setActualSize(_width,_height);
    }
    public void refreshLayout()
    {
        // Same as rebuild, so it also does nothing while a rebuild is already pending.
        rebuild();
    }

    public boolean hasBorderSide(String side)
    {
        String borderSides = (String)getStyle("borderSides");
        if (borderSides!=null){
            // A plain substring test: a borderSides style of "left right" matches "left"; a
            // missing style gives false.
            if ( borderSides.indexOf(side)>=0 ) return true;
            else return false;
        }
        return false;
    }
    public void rebuild(){
        // Guard so repeated calls before the flag is cleared ask for only one invalidation.
        if (_structureDirty) return;
        _structureDirty = true;
        doInvalidate();//now invalidate
    }
    protected void doInvalidate(){
        invalidateDisplayList();
    }
    protected void onCollectionChange(Event obj){

    }
    public void reDraw(){
        // Same guard as rebuild, but on the placement flag.
        if (_placementDirty) return;
        _placementDirty = true;
        doInvalidate();
    }

    public String copyCellMenuText="Copy Cell";
    public String copySelectedRowMenuText="Copy Row";
    public String copyAllRowsMenuText="Copy All Rows";
    public String copySelectedRowsMenuText="Copy Selected Rows";

    /**
     * An instance field rather than static, so it is read through a grid instance.
     */
    public final String DRAG_FORMAT_KEY = "NDG_DRAG_KEY";

    //performance tracing
    public void traceEvent(String message){
    }
    protected Date _lastTrace=null;
    protected float _totalTime=0;

    private String traceValue;
	public Object getTraceValue() {
		return traceValue;
	}
    public void setTraceValue(Object value){

        // value must not be null because toString is called on it; listeners get traceChanged
        // after the new text is stored.
        traceValue = value.toString();
        this.dispatchEvent(new Event("traceChanged"));
    }

    private boolean enableLockedSectionSeparators=true;
	private Function lockedSectionSeparatorDrawFunction;


    public boolean getEnableLockedSectionSeparators() {
        return enableLockedSectionSeparators;
    }

    public void setEnableLockedSectionSeparators(boolean value) {
        this.enableLockedSectionSeparators = value;
    }
    public Function getLockedSectionSeparatorDrawFunction() {
        return lockedSectionSeparatorDrawFunction;
    }

    public void setLockedSectionSeparatorDrawFunction(Function value) {
        this.lockedSectionSeparatorDrawFunction = value;
    }

    private boolean enableKeyboardNavigation=true;

    public boolean getEnableKeyboardNavigation(){
        return this.enableKeyboardNavigation;
    }

    public void setEnableKeyboardNavigation(boolean val){
        this.enableKeyboardNavigation=val;
    }

    private boolean enableMultiColumnSort=false;


    public boolean getEnableMultiColumnSort() {
        return false;
    }

    public void setEnableMultiColumnSort(boolean value) {
        this.enableMultiColumnSort = value;
        // Listeners are told about the new value through enableMultiColumnSortChanged.
        this.dispatchEvent(new Event("enableMultiColumnSortChanged"));
    }

    private boolean enableDrag;

    public boolean getEnableDrag() {
        return enableDrag;
    }

    public void setEnableDrag(boolean value) {
        this.enableDrag = value;
    }


    private Function dropAcceptRejectFunction;


    public Function getDropAcceptRejectFunction() {
        return dropAcceptRejectFunction;
    }

    public void setDropAcceptRejectFunction(Function value) {
        this.dropAcceptRejectFunction = value;
    }

    private Function dragDropCompleteFunction;

    public Function getDragDropCompleteFunction() {
        return dragDropCompleteFunction;
    }

    public void setDragDropCompleteFunction(Function value) {
        this.dragDropCompleteFunction = value;
    }

    protected Object _dragRowData;
    public Object getDragRowData() {
        return this._dragRowData;
    }

    private Function dragAvailableFunction;


    public Function getDragAvailableFunction() {
        return dragAvailableFunction;
    }

    public void setDragAvailableFunction(Function value) {
        this.dragAvailableFunction = value;
    }

    private boolean enableDrop;

    public boolean getEnableDrop() {
        return enableDrop;
    }

    public void setEnableDrop(boolean value) {
        this.enableDrop = value;
    }

    private boolean lockDisclosureCell=true;

    public void setLockDisclosureCell(boolean value) {
        this.lockDisclosureCell = value;
    }

    public boolean getLockDisclosureCell() {
        return lockDisclosureCell;
    }
    public boolean getForceColumnsToFitVisibleArea(){
        // True whenever the horizontal scroll policy is "off".
        return this.getHorizontalScrollPolicy().equals("off");
    }
    protected void dragEnter(Event event){

    }
    protected void dragDrop(Event event){

    }
    public List<CellInfo> getSelectedCells(){
        // The list held in the field is returned itself, so callers share the grid's selection
        // list.
        return this.selectedCells;
    }

    private boolean enableDrillDown=false;
    public boolean getEnableDrillDown() {
        return enableDrillDown;
    }
    public void setEnableDrillDown(boolean value) {
        this.enableDrillDown = value;
    }

    protected void drawDefaultSeparators(){

    }

    private String selectionMode=SELECTION_MODE_MULTIPLE_ROWS;

    public String getSelectionMode() {
        return selectionMode;
    }
    private List<CellInfo> selectedCells = new ArrayList<CellInfo>();

    public void setSelectionMode(String value) {
        if (this.selectionMode != value) {
            //leaving current selection mode, clear selection
            clearSelection();
        }
        this.selectionMode = value;

    }

    public void clearSelection(){

    }
    public boolean getIsRowSelectionMode(){
        // With singleRow or multipleRows this returns true; any other mode gives false.
        if(selectionMode.equals(SELECTION_MODE_SINGLE_ROW)||selectionMode.equals(SELECTION_MODE_MULTIPLE_ROWS)) return true;
        return false;
    }
    public boolean getIsCellSelectionMode(){
        if(selectionMode.equals(SELECTION_MODE_SINGLE_CELL)||selectionMode.equals(SELECTION_MODE_MULTIPLE_CELLS)) return true;
        return false;
    }

    public void invalidateCellWidths(){
        // Cell widths ask for only one invalidation until _snapDirty is cleared.
        if(!_snapDirty){
            _snapDirty=true;
            doInvalidate();
        }
    }
    protected void onGridResized(Event obj){
        // A resize marks both height and width, so doInvalidate runs twice.
        invalidateHeight();
        invalidateWidth();
    }

    public Object getUIComponentBitmapData(View o){
        return null;
    }

    public boolean keyboardListenersPaused=false;

    protected void resumeKeyboardListeners()
    {
        keyboardListenersPaused=false;
    }
    public boolean inMultiRowEdit = false;

    public void invalidateHeight(){
        // There is no guard here, unlike rebuild, so every call runs doInvalidate.
        _heightIncreased=true;
        doInvalidate();
    }
    public void invalidateWidth(){
        _widthIncreased=true;
        doInvalidate();
    }

    public void setSelectedCells(ArrayList<CellInfo> sc) {
        // The given list is kept as it is, so later changes to it also change the grid's
        // selection.
        selectedCells=sc;
    }
}

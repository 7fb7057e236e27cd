package com.prirorio.nestedtreedatagrid;

import android.view.View;
import android.widget.TextView;

import com.prirorio.controls.ExtendedImageView;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.export.ExportOptions;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPaddingCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPagerCell;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.utils.KeyValuePairCollection;
import com.prirorio.nestedtreedatagrid.valueobjects.CellInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ItemLoadInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class representing a Level in the FlexDataGrid.
 * Levels are chained through nextLevel so that the grid can show hierarchical data.
 */
public class FlexDataGridColumnLevel extends EventDispatcher {
	public Integer[] backgroundColor;
	public Integer color;
	public FontInfo styleName;
	public Integer disabledColor;
	public String fontAntiAliasType;
	public String fontFamily;
	public String fontGridFitType;
	public Number fontSharpness;
	public Number fontSize;
	public String fontStyle;
	public Number fontThickness;
	public String fontWeight;
	public Boolean kerning;
	public Number letterSpacing;
	public String locale;
	public String textAlign;
	public String textDecoration;
	public Class<?> textFieldClass;
	public Number textIndent;
	public Number multiColumnSortNumberWidth;
	public Number multiColumnSortNumberHeight;
    public FontInfo multiColumnSortNumberStyleName;
	public FontInfo columnGroupStyleName;
	public FontInfo headerStyleName;
	public FontInfo footerStyleName;
	public Boolean verticalGridLines;

	public Boolean horizontalGridLines;

	public Integer verticalGridLineColor;
	public Integer horizontalGridLineColor;

	public Number horizontalGridLineThickness;
	public Number verticalGridLineThickness;

	public Boolean headerVerticalGridLines;
	public Boolean headerHorizontalGridLines;

	public Integer headerVerticalGridLineColor;
	public Integer headerHorizontalGridLineColor;

	public Number headerHorizontalGridLineThickness;
	public Number headerVerticalGridLineThickness;

	public Boolean headerDrawTopBorder;

	public Boolean columnGroupVerticalGridLines;

	public Boolean columnGroupHorizontalGridLines;

	public Integer columnGroupVerticalGridLineColor;
	public Integer columnGroupHorizontalGridLineColor;

	public Number columnGroupHorizontalGridLineThickness;
	public Number columnGroupVerticalGridLineThickness;

	public Boolean columnGroupDrawTopBorder;

	public Boolean filterVerticalGridLines;
	public Boolean filterHorizontalGridLines;
	public Boolean filterDrawTopBorder = false;

	public Integer filterVerticalGridLineColor;
	public Integer filterHorizontalGridLineColor;

	public Number filterHorizontalGridLineThickness;
	public Number filterVerticalGridLineThickness;

	public Boolean footerVerticalGridLines;
	public Boolean footerHorizontalGridLines;
	public Boolean footerDrawTopBorder;

	public Integer footerVerticalGridLineColor;
	public Integer footerHorizontalGridLineColor;

	public Number footerHorizontalGridLineThickness;
	public Number footerVerticalGridLineThickness;

	public Boolean pagerVerticalGridLines;
	public Boolean pagerHorizontalGridLines;
	public Boolean pagerDrawTopBorder;

	public Integer pagerVerticalGridLineColor;
	public Integer pagerHorizontalGridLineColor;

	public Number pagerHorizontalGridLineThickness;
	public Number pagerVerticalGridLineThickness;

	public Boolean rendererVerticalGridLines;
	public Boolean rendererHorizontalGridLines;
	public Boolean rendererDrawTopBorder;

	public Integer rendererVerticalGridLineColor;
	public Integer rendererHorizontalGridLineColor;

	public Number rendererHorizontalGridLineThickness;
	public Number rendererVerticalGridLineThickness;

	public Class<?> sortArrowSkin;

	public Number paddingLeft;
	public Number paddingRight;
	public Number paddingTop;
	public Number paddingBottom;

	public Number headerPaddingLeft;
	public Number headerPaddingRight;
	public Number headerPaddingTop;
	public Number headerPaddingBottom;

	public Number footerPaddingLeft;
	public Number footerPaddingRight;
	public Number footerPaddingTop;
	public Number footerPaddingBottom;

	public Number filterPaddingLeft;
	public Number filterPaddingRight;
	public Number filterPaddingTop;
	public Number filterPaddingBottom;

	public Number pagerPaddingLeft;
	public Number pagerPaddingRight;
	public Number pagerPaddingTop;
	public Number pagerPaddingBottom;

	public Number rendererPaddingLeft;
	public Number rendererPaddingRight;
	public Number rendererPaddingTop;
	public Number rendererPaddingBottom;

	public Integer[] alternatingItemColors;
	public Integer[] alternatingTextColors;
	public Integer[] editItemColor;
	public Object editTextColor;

	public Integer selectionColor;
	public Integer selectionDisabledColor;

	public Class<?> disclosureOpenIcon;
	public Class<?> disclosureClosedIcon;
	public Class<?> columnGroupOpenIcon;
	public Class<?> columnGroupClosedIcon;

	public Integer rollOverColor;
	public Integer activeCellColor;

	public Integer[] footerColors;
	public Integer[] footerRollOverColors;

	public Integer[] filterColors;

	public Integer[] filterRollOverColors;

	public Integer[] headerColors;
	public Integer[] headerRollOverColors;

	public Integer[] columnGroupColors;
	public Integer[] columnGroupRollOverColors;

	public Integer[] rendererColors;
	public Integer rendererRollOverColors;

	public Integer pagerColors;
	public Integer[] pagerRollOverColors;

	public Integer textSelectedColor;
	public Integer textRollOverColor;
	public Integer textDisabledColor;

	//events start here
	/** constant for the itemClose event */
	public static  String EVENT_ITEMCLOSE        = "itemClose";
	/** constant for the itemOpen event */
	public static  String EVENT_ITEMOPEN         = "itemOpen";
	/** constant for the itemOpening event */
	public static  String EVENT_ITEMOPENING         = "itemOpening";
	/** constant for the itemLoad event */
	public static  String EVENT_ITEMLOAD              = "itemLoad";
	/** constant for the filterPageSortChange event */
	public static  String EVENT_FILTERPAGESORTCHANGE = "filterPageSortChange";
	/** constant for the headerClicked event */
	public static  String EVENT_HEAGERCLICKED        = "headerClicked";
	/** constant for the columnsResized event */
	public static  String EVENT_COLUMNSRESIZED            = "columnsResized";

	/** constant for the itemEditBeginning event */
	public static  String EVENT_ITEMEDITGEGINNING    = "itemEditBeginning";
	/** constant for the itemEditBegin event */
	public static  String EVENT_ITEMEDITBEGIN        = "itemEditBegin";
	/** constant for the itemEditEnd event */
	public static  String EVENT_ITEMEDITEND          = "itemEditEnd";
	/** constant for the itemEditCancel event */
	public static  String EVENT_ITEMEDITCANCEL       = "itemEditCancel";
	/** constant for the itemEditValueCommit event */
	public static  String EVENT_ITEMEDITVALUECOMMIT  = "itemEditValueCommit";

	/** constant for the change event */
	public static  String EVENT_CHANGE               = "change";

	/** constant for the itemRollOver event */
	public static  String EVENT_ITEMROLLOVER         = "itemRollOver";
	/** constant for the itemRollOut event */
	public static  String EVENT_ITEMROLLOUT          = "itemRollOut";
	/** constant for the itemClick event */
	public static  String EVENT_ITEMCLICK            = "itemClick";
	/** constant for the itemDoubleClick event */
	public static  String EVENT_ITEMDOUBLECLICK      = "itemDoubleClick";


	private static IFactory expandCollapseCellFactory = new ClassFactory(FlexDataGridExpandCollapseCell.class);
    private static IFactory expandCollapseHeaderCellFactory = new ClassFactory(FlexDataGridExpandCollapseHeaderCell.class);
    private static IFactory paddingCellFactory = new ClassFactory(FlexDataGridPaddingCell.class);
	private static IFactory pagerCellFactory = new ClassFactory(FlexDataGridPagerCell.class);
	private static IFactory pagerRendererFactory = new ClassFactory(PagerControlAS.class);
	private static IFactory optimizedPagerRendererFactory = new ClassFactory(PagerControlAS.class);

	private static List<?> emptyItems = new ArrayList<Object>();

	/**
	 * When true, this level uses the columns of its parent level.
	 */
	private boolean reusePreviousLevelColumns=false;	
	
	/**
	 * Whether this level uses the columns of its parent level
	 */
	public boolean getReusePreviousLevelColumns(){
		return reusePreviousLevelColumns;
	}
	/**
	 * Sets whether this level uses the columns of its parent level
	 */
	public void setReusePreviousLevelColumns(boolean val){
		reusePreviousLevelColumns=val;
	}
	/**
	 * returns a reference to the column level that is reused if the reusePreviousLevelColumns is true, else this
	 */
	public FlexDataGridColumnLevel getColumnOwnerLevel(){
		// Follows parentLevel while reusePreviousLevelColumns is set, so a chain of reusing levels
		// resolves to the first level up that owns its columns. The top level, having no parent,
		// always returns itself.
		return getReusePreviousLevelColumns() && parentLevel!=null?parentLevel.getColumnOwnerLevel():this;
	}


    private int rowHeight=FlexDataGrid.DEFAULT_ROW_HEIGHT;
    private int headerRowHeight=FlexDataGrid.DEFAULT_ROW_HEIGHT;


    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {

        // redraw() runs before the new height is stored, so whatever the grid does in reDraw()
        // still sees the old rowHeight. Only a real change triggers it.
        if (this.rowHeight != rowHeight) {
            redraw();
        }
        this.rowHeight = rowHeight;
    }

    public int getHeaderHeight() {
        if (getHeaderVisible()) {
            // A header height of 0 means "use the row height". A hidden header always reports 0,
            // whatever height is set.
            return headerRowHeight != 0 ? headerRowHeight : getRowHeight();
        }

        return 0;
    }

    /**
     * Recursive walk over the column group tree. With "depth" each nesting step adds 1. With
     * "height" each group's specified height is added while its children are visited, then taken
     * off again, so sibling groups do not add up. Any other returnValue just returns startingDepth
     * unchanged.
     */
    public float getMaxColumnGroupDepthOrHeight(float startingDepth, List<FlexDataGridColumnGroup> startGroup, String returnValue) {
        if (startGroup == null) {
            startGroup = getColumnGroups();
        }

        // Incrementing before the loop means a level with no groups still reports depth 1 from
        // getMaxColumnGroupDepth().
        if (returnValue.equals("depth")) {
            startingDepth++;
        }

        float lastDepth = startingDepth;

        for (FlexDataGridColumnGroup cg : startGroup)    {
            if (returnValue.equals("height")) {
                startingDepth += cg.getSpecifiedHeight();
            }

            float tempDepth;
            // Children are measured from lastDepth, the value before this group's height was
            // added. The larger of the child result and the current running value is kept.
            if ((tempDepth = getMaxColumnGroupDepthOrHeight(lastDepth, cg.getColumnGroups(), returnValue)) > startingDepth) {
                startingDepth = tempDepth;
            }

            if (returnValue.equals("height")) {
                startingDepth -= cg.getSpecifiedHeight();
            }
        }
        return startingDepth;
    }

    public float getMaxColumnGroupDepth() {
        // Starts from depth 0, so one flat row of groups gives 2 and one level of nesting gives 3.
        return getMaxColumnGroupDepthOrHeight(0, null, "depth");

    }

    public void setHeaderHeight(int headerHeight) {
        if (this.headerRowHeight != headerHeight) {
            redraw();
        }
        this.headerRowHeight = headerHeight;
    }

    /**
	 * Gets the currently selected cells
	 */
	public List<CellInfo> getSelectedCells(){
		// When no grid is attached yet, a new empty list is returned. Changes made to it are lost.
		return getGrid()!=null?getGrid().getSelectedCells():new ArrayList<CellInfo>();
	}

	/**
	 *  the rows selected on this level
	 */
	private List<Object> selectedObjects=new ArrayList<Object>();

	/**
	 *  returns the rows selected on this level
	 */
	public List<Object> getSelectedObjects(){
		return selectedObjects;
	}

	/**
	 *  used internally.
	 */
	private ArrayList<Object> selectedKeysCache=null;

	/**
	 *  returns the sorted keys of the rows selected on this level.
	 *  does NOT recurse
	 */
	public  ArrayList<Object> getSelectedKeys(){
		// The cache is cleared by addSelectedItem, removeSelectedItem, selectRow and
		// clearSelection. Anything that edits selectedObjects directly must also set it to null,
		// or stale keys are returned.
		if(selectedKeysCache!=null)return selectedKeysCache;
		ArrayList<Object> r=new ArrayList<Object>();
		for(Object o:getSelectedObjects()){
			r.add(this.getItemKey(o,false));
		}
		selectedKeysCache=r;
		// Keys are compared as Comparables (String, Integer, ...), so with an empty selectedKeyField
		// the items themselves must be comparable, or a ClassCastException is thrown once there are
		// two or more keys.
		Collections.sort(selectedKeysCache, new Comparator(){
            public int compare(Object arg0, Object arg1) {
                return ((Comparable)arg0).compareTo(arg1);
            }
        });
		return selectedKeysCache;
	}


	/**
	 *  Property using which the selected keys are calculated. default is empty, meaning
	 *  the item itself is used as the selected key.
	 */
	private String selectedKeyField="";

	/**
	 *  Property using which the selected keys are calculated. default is empty, meaning
	 *  the item itself is used as the selected key.
	 */
	public String getSelectedKeyField(){
		return selectedKeyField;
	}

	/**
	 *  Property using which the selected keys are calculated. default is empty, meaning
	 *  the item itself is used as the selected key.
	 */
	public void setSelectedKeyField(String selectedKeyField){
		this.selectedKeyField=selectedKeyField;
	}

	/**
	 *  Property using which a row can be made selectable or not. default is empty, meaning
	 *  every row is selectable.
	 */
	private String selectableField="";

	/**
	 *  Property using which a row can be made selectable or not. default is empty, meaning
	 *  every row is selectable.
	 */
	public String getSelectableField(){
		return selectableField;
	}

	/**
	 *  Property using which a row can be made selectable or not. default is empty, meaning
	 *  every row is selectable.
	 */
	public void setSelectableField(String selectableField){
		this.selectableField=selectableField;
	}

	/**
	 *  Property using which a row can be disabled. default is empty.
	 */
	private String disabledField="";

	/**
	 *  Property using which a row can be disabled. default is empty.
	 */
	public String getDisabledField(){
		return disabledField;
	}

	/**
	 *  Property using which a row can be disabled. Setting it installs checkRowDisabled
	 *  as the row disabled function.
	 */
	public void setDisabledField(String disabledField){
		this.disabledField=disabledField;
		if(disabledField!=null){
			// Any non-null value installs the function, including the empty string. Setting null
			// leaves any function installed earlier in place.
			this.setRowDisabledFunction(new Function(this,"checkRowDisabled"));
		}
	}

	public boolean  checkRowDisabled(IFlexDataGridCell cell,Object row){
		// A row counts as disabled only when it has the field and the field's text parses as
		// "true", ignoring case. A missing field, null or any other text means enabled.
		if(row!=null && UIUtils.hasOwnProperty(row, this.disabledField)){
			Object  o=UIUtils.getPropertyValue(row,disabledField);
			if( Boolean.parseBoolean(UIUtils.toString(o))){
				return true;
			}
		}
		return false;
	}


	/**
	 *  The name of the field on the parent object that holds the count of the child items.
	 */
	private String childrenCountField=null;

	/**
	 *  The name of the field on the parent object that holds the count of the child items.
	 */
	public String getChildrenCountField(){
		return childrenCountField;
	}

	/**
	 *  The name of the field on the parent object that holds the count of the child items.
	 */
	public void setChildrenCountField(String childrenCountField){
		this.childrenCountField=childrenCountField;
	}


	/**
	 *  The name of the field that holds the children collection for the row
	 *  for heirarchical grids.
	 */
	private String  childrenField="";

	/**
	 *  The name of the field that holds the children collection for the row.
	 *  falls back to the grid's children field when null.
	 */
	 public String getChildrenField(){
		 // Only a null childrenField falls back to the grid. The default is the empty string,
		 // which is returned as is, so the grid's childrenField is used only after this is set to
		 // null.
		 return childrenField!=null?childrenField:grid!=null?grid.getChildrenField():"";
	 }

	 /**
	 *  The name of the field that holds the children collection for the row
	 *  for heirarchical grids.
	 */

	 public void setChildrenField(String childrenField){
		 this.childrenField=childrenField;
	 }

	 /**
	 *  the name of the field for a given item that contains its parent data
	 */
	private String  parentField="";

	   /**
	 *  the name of the field for a given item that contains its parent data
	 */
	 public String getParentField(){
		 return parentField;
	 }

	 /**
	 *  the name of the field for a given item that contains its parent data
	 */
	 public void setParentField(String parentField){
		 this.parentField=parentField;
	 }

	 private String levelName="";

	 public String getLevelName(){
		 return levelName;
	 }

	 public void setLevelName(String levelName){
		 this.levelName=levelName;
	 }

	/**
	 The width of the header separator in pixels.
	*/
	 private float headerSeparatorWidth=16;

	 public float getHeaderSeparatorWidth(){
		 return headerSeparatorWidth;
	 }

	 public void setHeaderSeparatorWidth(float headerSeparatorWidth){
		 this.headerSeparatorWidth=headerSeparatorWidth;
	 }

	/**
	 *  The amount of indent applied to any nested level.
	 */
	 private int nestIndent=50;

	public int getNestIndent(){
		return nestIndent;
	}

	public void setNestIndent(int nestIndent){
		this.nestIndent=nestIndent;
	}

	/**
	 * Adds nestIndent for every level from the grid's top level down, except depth 1, and adds one
	 * more indent when the last level has a next-level renderer. For example, three levels with an
	 * indent of 50 each give 0+50+50 = 100. This does not depend on which level it is called on.
	 */
	public int getDeepNestIndent(){
		FlexDataGridColumnLevel level=getGrid().getColumnLevel();
		int width=0;
		while(level!=null){
			width+=level.getNestDepth()==1?0:level.getNestIndent();
			if(level.getNextLevel()==null && level.getNextLevelRenderer()!=null ){
				width+=level.getNestIndent();
			}
			level=level.getNextLevel();
		}
		return width;
	}
	public int getMaxDisclosureCellWidth(){
		// The disclosure cell takes whatever deep indent is not used by this level's own padding.
		return getDeepNestIndent()-getMaxPaddingCellWidth();
	}
	public int getMaxPaddingCellWidth(){
		// Walks up from this level to the top, so deeper levels get wider padding. Depth 1 adds
		// nothing.
		FlexDataGridColumnLevel level=this;
		int width=0;
		while(level!=null){
			width+=level.getNestDepth()==1?0:level.getNestIndent();
			level=level.getParentLevel();
		}
		return width;
	}


	/**
	 *  used to get the sort index for a given column
	 *  this is useful for displaying the sequence of columns when a multi column sort
	 *  is in action.
	 */
	public Object getSortIndex(FlexDataGridColumn column,boolean asInt,boolean returnSort){
		// The sort of a level that reuses columns lives on the owner level.
		if(reusePreviousLevelColumns && getParentLevel()!=null)
		{
			return getParentLevel().getSortIndex(column,asInt,returnSort);
		}
		int index=0;

		// The index counts from 1 in currentSorts order. That is the number shown beside a column
		// in a multi column sort.
		for(FilterSort fs:currentSorts){
			index++;
			if (column.getSortFieldName().equals(fs.sortColumn)){
				if(returnSort)return fs;
				return index;
			}
		}
		if(returnSort)return null;
		// When the column has no sort, asInt gives 1 and otherwise -1. That means the number 1
		// cannot tell "first sort" apart from "not sorted" when asInt is true.
		return asInt?1:-1;
	}

	/**
	 *  returns if a column has sorts
	 */
	public FilterSort hasSort(FlexDataGridColumn column){
		// Returns null before checking the parent, so a column without a sort field is never
		// reported as sorted. It also avoids a NullPointerException in equals() below.
		if(column.getSortFieldName()==null)return null;
		if(reusePreviousLevelColumns && getParentLevel()!=null)
		{
			return getParentLevel().hasSort(column);
		}

		for(FilterSort fs:currentSorts){
			if (column.getSortFieldName().equals(fs.sortColumn))return fs;
		}

		return null;
	}

	/**
	 *  add  a sort
	 */
	public void addSort(FilterSort sort){
		// The column is looked up by its "sortField" property, not by its data field.
		FlexDataGridColumn col=getColumnByDataField(sort.sortColumn,"sortField");
		FilterSort fs=new FilterSort();

		if(col!=null){
			// An existing sort for the same column is updated in place, so its place in a multi
			// column sort stays the same.
			Object existing =getSortIndex(col,false,true);
			if(existing!=null){
				fs=(FilterSort)existing;
			}
			fs.sortNumeric=sort.sortNumeric;
			fs.sortCaseInsensitive=sort.sortCaseInsensitive;
			fs.sortColumn=sort.sortColumn;
			// A compare function on the incoming sort wins, then the column's own. Otherwise it is
			// null.
			fs.sortCompareFunction=sort.sortCompareFunction!=null?sort.sortCompareFunction:col.getSortCompareFunction()!=null?col.getSortCompareFunction():null;
			fs.isAscending=sort.isAscending;
			if(existing==null){
				currentSorts.add(fs);
			}
		}else{
			// Sorts for unknown fields are added as given, without merging, so calling this twice
			// adds duplicates.
			currentSorts.add(sort);
		}
	}

	/**
	 *  clear all sorts.
	 */
	public void removeAllSorts(){
		currentSorts.clear();
		if(getNextLevel()!=null)this.getNextLevel().removeAllSorts();
	}

	/**
	 *  Apply this sort to the columns.
	 */
	public void setCurrentSort(FlexDataGridColumn column,boolean ascending){
		// The parent's sort is updated, and this level's currentSorts is also replaced below. Both
		// levels then hold the same single sort.
		if(this.reusePreviousLevelColumns && this.getParentLevel()!=null){
			getParentLevel().setCurrentSort(column,ascending);
		}
		currentSorts.clear();
		FilterSort fs=new FilterSort();
		fs.sortCaseInsensitive=column.sortCaseInsensitive;
		fs.sortNumeric=column.sortNumeric;
		fs.sortColumn=column.getSortFieldName();
		fs.sortCompareFunction=column.getSortCompareFunction();
		fs.isAscending=ascending;
		currentSorts.add(fs);
	}
	/**
	 *  Used internally to maintain sort information.
	 */
	private ArrayList<FilterSort> currentSorts=new ArrayList<FilterSort>();

	/**
	 *  Used internally to maintain sort information;
	 */
	public  ArrayList<FilterSort> getCurrentSorts(){
		return currentSorts;
	}

	/**
	 *  Used internally to maintain sort information;
	 */
	public  void setCurrentSorts(ArrayList<FilterSort> arr){
		// The list is stored without copying, so the caller and this level share it.
		currentSorts=arr;
	}



	/**
	 *  the nest level at which the current level is at.
	 *  the first level has a depth of level 1
	 */
	private int nestDepth;

	public int getNestDepth(){
		return nestDepth;
	}


	public View createAscendingSortIcon(){
		return createSortArrow(true);
	}

	public View createDescendingSortIcon(){
		return createSortArrow(false);
	}

	protected View  createSortArrow(boolean ascending){
        ExtendedImageView extendedImageView = new ExtendedImageView(getGrid().getContext());
		extendedImageView.setImageResource(ascending? Constants.iconSortAscending:Constants.iconSortDescending);
        return extendedImageView;
	}




	/**
	 *  the filter arguments of this level.
	 */
	private ArrayList<Object> filterArguments=new ArrayList<Object>();

	/**
	 *  this holds a reference to the parent level object.
	 */
	private FlexDataGridColumnLevel parentLevel;
	public FlexDataGridColumnLevel getParentLevel(){
		return parentLevel;
	}

	/**
	 *  this holds the top level column groups for this level,
	 *  filled in from groupedColumns.
	 */
	private List<FlexDataGridColumnGroup> columnGroups=new ArrayList<FlexDataGridColumnGroup>();

	public List<FlexDataGridColumnGroup> getColumnGroups(){
		return columnGroups;
	}

	/**
	 * *	this holds all the columns and column groups for this level.
	 */
	private List<?> groupedColumns=new ArrayList<Object>();

	/**
	 * Check if grouped columns are present.
	 */
	public boolean hasGroupedColumns = false;

	public List<?> getGroupedColumns(){
		if(groupedColumns.size()==0){
			return this.getColumns();
		}
		else
		{
			return this.groupedColumns;
		}
	}

	public void setGroupedColumns(List<?> cols){
		// The groupedColumns list is copied, and then the flat list is rebuilt from the original
		// cols. hasGroupedColumns is true for any non-empty list, even one with no groups in it.
		this.groupedColumns=UIUtils.copyOfRange(cols,0,cols.size(),Object.class);
		hasGroupedColumns = this.groupedColumns.size() > 0;

		invalidateCache();

		List<FlexDataGridColumn> cols1=new ArrayList<FlexDataGridColumn>();
		List<FlexDataGridColumnGroup> groups1=new ArrayList<FlexDataGridColumnGroup>();

		for(Object o: cols){
			if(o instanceof FlexDataGridColumnGroup){
				//the columns inside a group are added to the flat column list too.
				for(FlexDataGridColumn col:((FlexDataGridColumnGroup)o).getAllColumns(null)){
					cols1.add(col);
				}
				groups1.add((FlexDataGridColumnGroup)o);
			}else{
				cols1.add((FlexDataGridColumn)o);
			}
		}
		// setColumns resets each column's level and measurement cache. It runs after
		// invalidateCache, which walked the previous column list.
		this.setColumns(cols1);
		columnGroups=groups1;
	}

	/**
	 *  this holds all the top level columns for this level.
	 */
	private List<FlexDataGridColumn> columns=new ArrayList<FlexDataGridColumn>();

	public List<FlexDataGridColumn> getColumns(){
		// A level that reuses columns returns the parent's copy, and its own columns list is
		// ignored.
		if(getReusePreviousLevelColumns()&& parentLevel!=null)return parentLevel.getColumns();

		if(columns!=null){
			// A copy is returned, so changing the result does not change the level. Use setColumns
			// or addColumn to change the columns.
			return UIUtils.copyOfRange(columns,0,columns.size(),FlexDataGridColumn.class);
		}
		else{
			return new ArrayList<FlexDataGridColumn>();
		}
	}

	public void setColumns(List<FlexDataGridColumn> cols){
		// Each column then gets this level as its owner. A column shared by two levels belongs to
		// whichever level was set last.
		// A growable copy, so addColumn and removeColumn work on it.
		columns=new ArrayList<FlexDataGridColumn>(cols);
		ensureRowNumberColumn();
		invalidateCache();
		for(FlexDataGridColumn col: columns){
			col.setLevel(this);
            col.calcualtedMeasurements = new HashMap<String, Object>();
		}
	}

	/**
	 * number of rows sampled when measuring the width of fitToContent columns
	 */
	private float columnWidthSampleSize = FlexDataGrid.DEFAULT_ROW_HEIGHT;
	public float getColumnWidthModeFitToContentSampleSize() {
		return columnWidthSampleSize;
	}

	public void setColumnWidthModeFitToContentSampleSize(float columnWidthModeFitToContentSampleSize) {
		this.columnWidthSampleSize = columnWidthModeFitToContentSampleSize;
	}

	/**
	 *  the next level, for heirarchical relationships
	 */
	public FlexDataGridColumnLevel getNextLevel(){
		return nextLevel;
	}

	public void setNextLevel(FlexDataGridColumnLevel  level){
		 nextLevel=level;
	}

	private FlexDataGridColumnLevel nextLevel;
	/**
	 *  If the grid is sortable, the field to sort on on the first load.
	 */
	private String initialSortField="";

	public String getInitialSortField(){
		return initialSortField;
	}

	public void setInitialSortField(String initialSortField){
		this.initialSortField=initialSortField;
	}

	/**
	 *  If the grid is sortable, whether the initial sort is ascending.
	 */
	private boolean initialSortAscending=true;

	public boolean getInitialSortAscending(){
		return initialSortAscending;
	}

	public void setInitialSortAscending(boolean initialSortAscending){
		this.initialSortAscending=initialSortAscending;
	}

	/**
	 *  Filter bar height -- 0 means the row height is used
	 */
	private float filterRowHeight=0;
	public float getFilterRowHeight(){
		// Reads 0 unless filters are both enabled and visible. A stored height of 0 falls back to
		// the row height.
		return getEnableFilters() && getFilterVisible()?(filterRowHeight!=0?filterRowHeight:getRowHeight()):0;
	}
	public void setFilterRowHeight(float filterHeight){
		 // redraw() runs before the field changes. The plain setFilterHeight below changes it with
		 // no redraw.
		 if(filterRowHeight!=filterHeight)redraw();
		this.filterRowHeight=filterHeight;
	}

	public float getFilterHeight(){
		return this.filterRowHeight;
	}
	public void setFilterHeight(float filterHeight){
		this.filterRowHeight=filterHeight;
	}

	/**
	 *  pager bar height -- 0 means the row height is used
	 */
	private float pagerRowHeight=FlexDataGrid.DEFAULT_ROW_HEIGHT;

	public float getPagerHeight(){
		return this.pagerRowHeight;
	}
	public void setPagerHeight(float pagerHeight){
		this.pagerRowHeight=pagerHeight;
	}



	public boolean getEnableMultiColumnSort(){
		// Multi column sort is a grid-wide setting. This throws a NullPointerException if no grid
		// is attached.
		return grid.getEnableMultiColumnSort();
	}

	/***
	 *  Whether the filter row is enabled on this level
	 */
	private boolean enableFilters=false;
	public void setEnableFilters(boolean ef){
		enableFilters=ef;
		redraw();
		dispatchEvent(new Event("enableFiltersChanged"));
	}
	public boolean getEnableFilters(){
		return enableFilters;
	}

	private boolean filterVisible=true;
	public void setFilterVisible(boolean ef){
		filterVisible=ef;
		redraw();
	}
	public boolean getFilterVisible(){
		return filterVisible;
	}

	/***
	 *  Whether the header row is visible on this level
	 */
	private boolean headerVisible=true;
	public void setHeaderVisible(boolean ef){
		headerVisible=ef;
		redraw();
	}
	public boolean getHeaderVisible(){
		return headerVisible;
	}


	/**
	 *  Footer height -- 0 means the row height is used
	 */
	private float footerRowHeight=FlexDataGrid.DEFAULT_ROW_HEIGHT;
	public float getFooterRowHeight(){
		return getEnableFooters() && getFooterVisible()?(footerRowHeight!=0?footerRowHeight:getRowHeight()):0;
	}
	public void setFooterRowHeight(float footerHeight){
		if(footerRowHeight!=footerHeight)redraw();
		this.footerRowHeight=footerHeight;
	}

	public Float getPagerRowHeight(){
		// forcePagerRow shows the pager row even when paging is off or the pager is hidden.
		return      (getEnablePaging() && getPagerVisible()) || getForcePagerRow()?
					(pagerRowHeight!=0?pagerRowHeight:(float)getRowHeight())
				:0f;
	}
	public void setPagerRowHeight(Float pagerHeight){
		// The comparison unboxes pagerHeight, so a null argument throws a NullPointerException.
		if(pagerRowHeight!=pagerHeight)redraw();
		this.pagerRowHeight=pagerHeight;
	}

	/***
	 *  Whether the footer row is enabled on this level
	 */
	private boolean enableFooters=false;
	public void setEnableFooters(boolean ef){
		enableFooters=ef;
		redraw();
		dispatchEvent(new Event("getEnableFooters()Changed"));
	}
	public boolean getEnableFooters(){
		return enableFooters;
	}

	/***
	 *  Whether paging is enabled on this level
	 */
	private boolean enablePaging=false;
	public void setEnablePaging(boolean ef){
		enablePaging=ef;
		redraw();
		dispatchEvent(new Event("enablePagingChanged"));
	}
	public boolean getEnablePaging(){
		return enablePaging;
	}

    /***
     *  Whether the pager row is shown even when paging is disabled
     */
    private boolean forcePagerRow=false;
    public void setForcePagerRow(boolean ef){
        forcePagerRow=ef;
        redraw();
    }
    public boolean getForcePagerRow(){
        return forcePagerRow;
    }

	/***
	 *  Whether the pager row is visible on this level
	 */
	private boolean pagerVisible=true;
	public void setPagerVisible(boolean ef){
		pagerVisible=ef;
		redraw();
	}
	public boolean getPagerVisible(){
		return pagerVisible;
	}

	/***
	 *  Whether the footer row is visible on this level
	 */
	private boolean footerVisible=true;
	public void setFooterVisible(boolean ef){
		footerVisible=ef;
		redraw();
	}
	public boolean getFooterVisible(){
		return footerVisible;
	}

	/***
	 *  The renderer to use for the pager row.
		*/
	private IFactory pagerRenderer;
	public IFactory getPagerRenderer(){
        // The choice is made once, on first use, from the grid's enableDataCellOptmization. Both
        // factories build a PagerControlAS.
        if(pagerRenderer==null){
            if(this.getGrid()!=null && getGrid().enableDataCellOptmization){
                pagerRenderer=optimizedPagerRendererFactory;
            }else{

                pagerRenderer=pagerRendererFactory;
            }
        }
        return pagerRenderer;
	}
	public void setPagerRenderer(IFactory pagerRenderer){
		this.pagerRenderer=pagerRenderer;
	}
        
	//PAGE_SIZE
	private int pageSize=5;

	/**
	 *  The page size used by this instance if paging is enabled
	 */
	public void setPageSize(int size){
		pageSize=size;
		dispatchEvent(new Event("pageSizeChanged"));
	}

	public int getPageSize(){
		return pageSize;
	}

	//CURRENT_PAGE
	private int pageIndex=0;


	private String pagerPosition="";
	public void setPagerPosition(String pagePosition){
		pagerPosition = pagePosition;
	}
	public String getPagerPosition(){
		return pagerPosition;
	}

	/**
	 *  if client, filtering, paging and sorting is performed client side.
	 *  if server, filtering, paging and sorting is performed on the server.
	 */
	private String filterPageSortMode="client";

	/**
	 *  If client, filtering, paging and sorting is performed client side.
	 *  If server, filtering, paging and sorting is performed on the server.
	 */
	public void setFilterPageSortMode(String mode){
		this.filterPageSortMode=mode;
	}

	public String getFilterPageSortMode(){
		return this.filterPageSortMode;
	}

	public boolean getIsClientFilterPageSortMode(){
		// Any mode other than exactly "client", in the same case, counts as server mode. A null
		// mode throws a NullPointerException.
		return  getFilterPageSortMode().equals("client");
	}

	private String itemLoadMode="client";

	public void setItemLoadMode(String mode){
		itemLoadMode=mode;
	}

	public String getItemLoadMode(){
		return itemLoadMode;
	}

	public boolean getIsClientItemLoadMode(){
		return itemLoadMode.equals("client");
	}

	private IFactory nextLevelRenderer=null;
	public IFactory getNextLevelRenderer(){
		return nextLevelRenderer;
	}
	public void setNextLevelRenderer(IFactory nextLevelRenderer){
		this.nextLevelRenderer=nextLevelRenderer;
	}


    /***
     *  The height of the level renderer row.
     */
    private float levelRendererHeight=75;

    public float getLevelRendererHeight() {
        return levelRendererHeight;
    }

    public void setLevelRendererHeight(float levelRendererHeight) {
        this.levelRendererHeight = levelRendererHeight;
    }


	private IFactory expandCollapseCellRenderer=expandCollapseCellFactory;

	public IFactory getExpandCollapseCellRenderer(){
		return expandCollapseCellRenderer;
	}
	public void setExpandCollapseCellRenderer(IFactory factory){

		expandCollapseCellRenderer=factory;
	}
	

	private IFactory expandCollapseHeaderCellRenderer=expandCollapseHeaderCellFactory;
	public IFactory getExpandCollapseHeaderCellRenderer(){
		return expandCollapseHeaderCellRenderer;
	}
	public void setExpandCollapseHeaderCellRenderer(IFactory factory){

		expandCollapseHeaderCellRenderer=factory;
	}


	/***
	 *  The renderer to use for the nest indent padding cell.
	 */


	private IFactory nestIndentPaddingCellRenderer=paddingCellFactory;
	public IFactory getNestIndentPaddingCellRenderer(){
		return nestIndentPaddingCellRenderer;
	}
	public void setNestIndentPaddingCellRenderer(IFactory factory){
		nestIndentPaddingCellRenderer=factory;
	}
	public IFactory nestIndentPaddingRenderer = null;
	public IFactory scrollbarPadRenderer = null;
	
	private Function rowSelectableFunction;
	public Function getRowSelectableFunction(){
		return rowSelectableFunction;
	}
	/**
	 *  function that takes two arguments (cell,rowData)
	 *  and returns  a boolean value that specifies if this row should be selectable or not.
	 *  called before rowDisabledFunction.
	 */

	public void setRowSelectableFunction(Function rowSelectableFunction){
		this.rowSelectableFunction=rowSelectableFunction;
	}

	/**
	 *  Checks if a row is selectable, using the rowSelectableFunction, the rowDisabledFunction
	 *  or the selectableField, in that order.
	 */
	public boolean checkRowSelectable(IFlexDataGridCell cell,Object rowData){
		// A rowSelectableFunction replaces the other checks, except that a row the
		// rowDisabledFunction disables is never selectable. Next comes the inverted
		// rowDisabledFunction, then selectableField, read only when the row has that property.
		// Note that setDisabledField installs a rowDisabledFunction, and that takes priority over
		// selectableField.
		if(rowSelectableFunction!=null){
			// The function result is cast to Boolean. A null result throws a NullPointerException.
			return (Boolean)rowSelectableFunction.execute(cell,rowData) && (rowDisabledFunction==null || !(Boolean)rowDisabledFunction.execute(cell,rowData));
		}else{
			if(rowDisabledFunction!=null){
				return !(Boolean)rowDisabledFunction.execute(cell,rowData);
			}else if(this.selectableField.length()>0 && UIUtils.hasOwnProperty(rowData,selectableField)){
				return Boolean.parseBoolean(UIUtils.toString(UIUtils.resolveExpression(rowData,selectableField)));
			}
		}
		return true;
	}

	private Function rowDisabledFunction;
	public Function getRowDisabledFunction(){
		return rowDisabledFunction;
	}
	/**
	 *  function that takes two arguments (cell,rowData)
	 *  and returns  a boolean value that specifies if this row is disabled or not
	 */

	public void setRowDisabledFunction(Function rowDisabledFunction){
		this.rowDisabledFunction=rowDisabledFunction;
	}
	/***
	 *  function that returns the background color of the row.
	 */

	private Function rowBackgroundColorFunction;
	public Function getRowBackgroundColorFunction(){
		return rowBackgroundColorFunction;
	}
	public void setRowBackgroundColorFunction(Function rowBackgroundColorFunction){
		this.rowBackgroundColorFunction=rowBackgroundColorFunction;
	}
	/***
	 *  function that returns the text color of the row.
	 */

	private Function rowTextColorFunction;
	public Function getRowTextColorFunction(){
		return rowTextColorFunction;
	}

	public void setRowTextColorFunction(Function rowTextColorFunction){
		this.rowTextColorFunction=rowTextColorFunction;
	}
	/***
	 *  function that decides how the borders of a cell are drawn.
	 */

	private Function cellBorderFunction;
	public Function getCellBorderFunction(){
		return cellBorderFunction;
	}
	/***
	 *  function that draws a custom background for a cell.
	 */

	private Function cellCustomBackgroundDrawFunction;
	public Function getCellCustomBackgroundDrawFunction(){
		return cellCustomBackgroundDrawFunction;
	}
	public void setCellCustomBackgroundDrawFunction(Function cellCustomBackgroundDrawFunction){
		this.cellCustomBackgroundDrawFunction=cellCustomBackgroundDrawFunction;
	}

	public void setCellBorderFunction(Function cellBorderFunction){
		this.cellBorderFunction=cellBorderFunction;
	}

	/***
	 *  The renderer to use for the pager cell.
	 */

	private IFactory pagerCellRenderer = pagerCellFactory;

	public  IFactory getPagerCellRenderer(){
		return pagerCellRenderer;
	}
	public  void setPagerCellRenderer(IFactory pagerCellRenderer){
		this.pagerCellRenderer=pagerCellRenderer;
	}

	private Function additionalFilterArgumentsFunction;
	public  Function getAdditionalFilterArgumentsFunction(){
		return additionalFilterArgumentsFunction;
	}
	public  void setAdditionalFilterArgumentsFunction(Function additionalFilterArgumentsFunction){
		this.additionalFilterArgumentsFunction=additionalFilterArgumentsFunction;
	}

	/**
	 * a comma separated list containing some or all of these elements:
	 * filter,header,body,footer,pager.
	 * listing them represents the order in which they should be displayed.
	 */
	private String displayOrder="pager,header,filter,body,footer";
	public String getDisplayOrder(){
		return displayOrder;
	}
	public void setDisplayOrder(String displayOrder){
		this.displayOrder=displayOrder;
	}


	/**
	 * Numbers the levels 1, 2, 3 and so on down the nextLevel chain.
	 */
	private void assignNestDepth(int nd)
	{
		this.nestDepth=nd;
		if(getNextLevel()!=null){
			getNextLevel().assignNestDepth(nd+1);
		}

		// A child level whose display order starts with "pager" has the pager moved to the end.
		// Custom orders that do not start with the pager are kept.
		if(getNestDepth()>1 && this.getDisplayOrder().indexOf("pager")==0){
			//if we are at a child level, then dont show the pager at the top
			this.setDisplayOrder("header,filter,body,footer,pager");
		}

	}

	private FlexDataGrid grid;

	public FlexDataGrid getGrid() {
		return grid;
	}

	public FlexDataGridColumnLevel(){
		super();
	}

	public FlexDataGridColumnLevel(FlexDataGrid Grid){
		setGrid(Grid);
	}


	public void setGrid(FlexDataGrid value){
		grid=value;
		// The grid is passed down the whole nextLevel chain, so setting it on the top level is
		// enough.
		if(getNextLevel()!=null)getNextLevel().setGrid(value);
	}



	/**
	 * Must run whenever columns, visibility or lock modes change. The visible, locked and flow
	 * column lists and the header height results are cached until this runs.
	 */
	public void invalidateCache(){
		columnsCache=new HashMap<String, List<FlexDataGridColumn>>();
        lockedColumnsCache=new HashMap<String, List<FlexDataGridColumn>>();

		flowColumns=null;
        flowHeaderColumnGroups=null;
        flowHeaderColumns=null;
        // -1 marks the header height as not yet computed, so computeTotalHeaderHeight will compute
        // it again.
        cachedHeaderHeight=-1;
        cachedHeaderTotal=0;

        // getColumns() here returns the parent's columns for a level that reuses them, so their
        // measurements are cleared too.
        for(FlexDataGridColumn col:getColumns()){
			//reset the calculation cache. this includes calculated widths and heights
			col.calcualtedMeasurements=new HashMap<String, Object>();
		}

    }

	public boolean _wxInvalid = true;
	public void setColumnLevel(){


		_wxInvalid=false;
		// The three x counters run separately, so left locked, right locked and scrolling columns
		// each start at x = 0 in their own area. For example, widths 100 and 80 give x values of 0
		// and 100.
		InsertionLocationInfo rowStat=new  InsertionLocationInfo();
		invalidateCache();
		
		//since we are reusing the current level, nothing to do here...
		if(getReusePreviousLevelColumns()&&getParentLevel()!=null){
			
		}else{

			for(FlexDataGridColumnGroup cg:getColumnGroups()){
				cg.invalidateCalculationsDown();
			}


			for(FlexDataGridColumn column:getVisibleColumns(null)){
				//set the x position of the column
				if(column.getIsLeftLocked()){
					column.setX(rowStat.leftLockedContentX);
					rowStat.leftLockedContentX+=column.getSpecifiedWidth();
				}else if (column.getIsRightLocked()){
					column.setX(rowStat.rightLockedContentX);
					rowStat.rightLockedContentX+=column.getSpecifiedWidth();
				}
				else{
					column.setX(rowStat.contentX);
					rowStat.contentX+=column.getSpecifiedWidth();
				}
				column.setLevel(this);
			}

			//set the x,y and depth information for the column groups
			for(FlexDataGridColumnGroup cg:getColumnGroups()){
				cg.setLevel(this);
				cg.initializeGroup();
				cg.initializeDepthY(0,0);
			}
		}
        // Runs for every level below, including levels that reuse their parent's columns.
        if(getNextLevel()!=null){getNextLevel().setColumnLevel();}
    }

	/**
	 *  clears the selection on this level and the levels below it
	 */
	public void clearSelection(boolean dispatch){
		selectedKeysCache=null;
		// Selected cells are stored on the grid, so this clears the cells for the whole grid, not
		// only this level.
		if(this.getSelectedCells().size()>0){
			getSelectedCells().clear();
		}
		if(getSelectedObjects().size() >0 || getUnSelectedObjects().size()>0){
			getSelectedObjects().clear();
			getUnSelectedObjects().clear();
		}else{
			// The change event is dispatched only when something was actually cleared. Child
			// levels never dispatch.
			dispatch=false;
		}
		if(getNextLevel()!=null)getNextLevel().clearSelection(false);
		if(dispatch)this.dispatchEvent(new FlexDataGridEvent("change", getGrid(),this,null,null,null,null,false,false));
	}



	public void initializeLevel(FlexDataGrid gr)
	{
		// The order matters. Depths are set first, then the grid, then parentLevel links, and
		// setColumnLevel needs all three.
		assignNestDepth(1);
		this.setGrid(gr);
		FlexDataGridColumnLevel fdcl=this;
		while(fdcl.getNextLevel()!=null){
			// parentLevel is set only here. Calling the parent methods before initializeLevel sees
			// null parents.
			fdcl.getNextLevel().parentLevel=fdcl;
			fdcl=fdcl.getNextLevel();
		}
		setColumnLevel();
		ensureRowNumberColumn();
	}

	/**
	 *  sets the property on this level and on all the levels below it.
	 */
	public void cascadeProperty(String property,Object value){
		UIUtils.setPropertyValue(this, property, value);
		if(getNextLevel()!=null)
			getNextLevel().cascadeProperty(property,value);
	}

	/**
	 *  copies one property from src to dst when the values differ and, with ignoreCheck,
	 *  when the source value is not the default value.
	 */
	private static void copyPropertyIfChanged(FlexDataGridColumnLevel src, FlexDataGridColumnLevel dst,boolean ignoreCheck, FlexDataGridColumnLevel defaultLevel, String prop) {
		// The property name is turned into field case: the first letter is lowercased, so
		// "RowHeight" becomes "rowHeight".
		String propName=prop.substring(0,1).toLowerCase(Locale.getDefault())+prop.substring(1);
		 Object srcProp=UIUtils.getPropertyValue(src, propName);
		 Object dstProp=UIUtils.getPropertyValue(dst, propName);
		 Object defaultProp=UIUtils.getPropertyValue(defaultLevel, propName);
		 // A null value is replaced by a fresh Object. That Object only equals itself, so null is
		 // never treated as equal to another null. The non-primitive check below then skips it.
		 if(srcProp==null)srcProp=new Object();
		 if(dstProp==null)dstProp=new Object();
		 if(defaultProp==null)defaultProp=new Object();

		 // Only primitives, strings, factories and Functions are copied. Lists, columns and other
		 // objects are never transferred.
		 if(!((UIUtils.isPrimitive(srcProp) || (srcProp instanceof String) || (srcProp instanceof IFactory)|| (srcProp instanceof Function))) )return;

		  if(dstProp.equals(srcProp)){
			  return;
		  }
		  // With ignoreCheck, values left at the default of a fresh level are not copied. That way
		  // a source left at its defaults does not overwrite what the destination has set.
		  if( ignoreCheck && srcProp.equals(defaultProp)){ return;}
		  UIUtils.setPropertyValue(dst, propName, srcProp);

	}
	/**
	 *  allows for transferring properties from one level to another
	 */
	public void transferProps(FlexDataGridColumnLevel src,FlexDataGridColumnLevel dst,boolean ignoreCheck){
		FlexDataGridColumnLevel defaultLevel=new FlexDataGridColumnLevel();
		defaultLevel.setGrid(src.getGrid());
		dst.setGrid(src.getGrid());
		for(String fld : UIUtils.getFields(src).keySet()){

			 copyPropertyIfChanged(src,dst, ignoreCheck,defaultLevel, fld);
		}
		for(String mthd : UIUtils.getMethods(src).keySet()){
			// Selection and open-key setters are skipped, because setting them would select or
			// open rows during the copy.
			if(mthd.startsWith("setSelectedKey") || mthd.startsWith("setOpenKey") ) continue;
			if(mthd.startsWith("set")){
				mthd=mthd.substring(3);
				copyPropertyIfChanged(src,dst, ignoreCheck,defaultLevel, mthd);
			}
		}
	}

	public FlexDataGridColumnLevel clone(boolean deep){
		FlexDataGridColumnLevel other=new FlexDataGridColumnLevel();
		List<Object> newCols=new ArrayList<Object>();
		// The properties are copied with ignoreCheck false, so every differing value is copied.
		transferProps(this,other,false);

		if(deep){
			boolean hasGroups=false;
			for (Object column : this.getGroupedColumns()) {
				if(column instanceof FlexDataGridColumnGroup){
					hasGroups=true;
				}
			}
			for (Object column : this.getGroupedColumns()) {
                // cloneColumn here returns null, so a deep clone gets null columns unless a
                // subclass overrides it.
                newCols.add(cloneColumn(column));
            }
	        if(hasGroups){
	        	other.setGroupedColumns(UIUtils.copyOfRange(newCols, 0, newCols.size(),Object.class));
	        }else{
	        	List<FlexDataGridColumn> cols=new ArrayList<FlexDataGridColumn>();
	        	for(FlexDataGridColumn col:(List<FlexDataGridColumn>)(List<?>)newCols){
	        		cols.add(col);
	        	}
	        	other.setColumns(cols);
	        }
			// A new list is made, but the FilterSort objects inside are shared with the original.
			other.currentSorts=new ArrayList<FilterSort>(currentSorts);
			if(this.getNextLevel()!=null){
				other.setNextLevel(this.getNextLevel().clone(true));
			}
		}

		return other;
	}

	protected Object  cloneColumn(Object column){
		return null;
	}

	/**
	 * position codes: 1 and 8 header, 2 footer, 3 pager, 7 next level renderer, 4 filter
	 */
	public float getRowHeight(int position){
		 if(
				position==1 ||
				position==8
			){
			return getHeaderHeight();
		}else if(
			position==2
		)
		{
			return getFooterRowHeight();
		}
		else if(
			position==3
		)
		{
			return getPagerRowHeight();
		}
		else if(
			position==7
		)
		{
			return getLevelRendererHeight();
		}
		 else if(
					position==4
				){
					return getFilterRowHeight();
		}
		else{

			return getRowHeight();
		}
	}


    /**
     * This method will get the summation of the preferred width of the visible columns.
     * @param lockModes The lock modes (none, left, right) to filter against.
     * The result would be the summation of the preferred widths of those columns only
     */
    public int getSumOfColumnWidths(String[] lockModes){
        // A null lockModes means all three modes are included.
        lockModes=lockModes!=null?lockModes:new String[]{"none","left","right"};
		int val=0;
        for(FlexDataGridColumn col:getVisibleColumns(lockModes)){
		    val+=col.getSpecifiedWidth();
        }
		return val;
    }


    private Map<String, List<FlexDataGridColumn>> columnsCache=new HashMap<String, List<FlexDataGridColumn>>();
    private Map<String, List<FlexDataGridColumn>> lockedColumnsCache=new HashMap<String, List<FlexDataGridColumn>>();

	/**
	 * Gets visible columns at this level for the given lock modes
	 */

	public List<FlexDataGridColumn> getVisibleColumns(String[] lockModes){
		// The cache key is the modes joined with "_", so the same modes in a different order use a
		// separate entry. Null and an empty array both map to "".
		String lockModesUp = lockModes != null? UIUtils.join(lockModes,"_"):"";
		if(columnsCache.get(lockModesUp)!=null)return columnsCache.get(lockModesUp);
		List<FlexDataGridColumn> ret=new ArrayList<FlexDataGridColumn>();

        for(FlexDataGridColumn col:getColumns()){
            if(col.getVisible() && (lockModes == null || Arrays.asList(lockModes).contains(col.getColumnLockMode()))){
                ret.add(col);
            }
        }

		columnsCache.put(lockModesUp,ret);
		return ret;
	}



	/*
	* Gets exportable columns at this level, and optionally the levels below it.
	*/

    public List<FlexDataGridColumn> getExportableColumns(List<String> visibleFields, boolean nested, ExportOptions exportOptions){
		ArrayList<FlexDataGridColumn> excerpt=new ArrayList<FlexDataGridColumn>();



        for(FlexDataGridColumn col:getColumns()){
            // indexOf skips columns that appear twice. The same check against columns from nested
            // levels keeps a column shared by several levels only once.
            if(!col.getExcludeFromExport() && excerpt.indexOf(col)==-1){
                excerpt.add(col);
            }
        }


		if(nested && getNextLevel()!=null){
			for(FlexDataGridColumn col: getNextLevel().getExportableColumns(visibleFields, nested,exportOptions)){
                if(excerpt.indexOf(col)==-1){
				    excerpt.add(col);
                }
			}
		}
		ArrayList<FlexDataGridColumn> ret=new ArrayList<FlexDataGridColumn>();

        if(exportOptions!=null){
            for(FlexDataGridColumn col: excerpt){
                // Hidden columns are dropped only when exportOptions asks for it. With no options,
                // hidden columns are included.
                if(exportOptions.excludeHiddenColumns && !col.getVisible())continue;
                ret.add(col);
            }
            return ret;
        }

        return excerpt;
	}

	/*
	* Gets sortable columns at this level.
	*/
    public List<FlexDataGridColumn> getSortableColumns(){

        ArrayList<FlexDataGridColumn> excerpt=new ArrayList<FlexDataGridColumn>();



        for(FlexDataGridColumn col:getColumns()){
            if(col.sortable && excerpt.indexOf(col)==-1){
                excerpt.add(col);
            }
        }


        return excerpt;
    }





	/**
	 *  all the filter arguments set on the this level
	 */
	public  ArrayList<Object> getFilterArguments(){
		return filterArguments;
	}

    public void clearFilter(boolean nested){
        filterArguments.clear();
        if(nested && getNextLevel()!=null)getNextLevel().clearFilter(true);
    }
	/**
	 * returns columns that can be turned visible/invisible by the grid settings dialog
	 */

    public List<FlexDataGridColumn> getShowableColumns(List<String> visibleFields, boolean nested){
		ArrayList<FlexDataGridColumn> ret=new ArrayList<FlexDataGridColumn>();

        for(FlexDataGridColumn col:getColumns()){
            if(!col.getExcludeFromSettings() && ret.indexOf(col)==-1){
                ret.add(col);
            }
        }


		if(nested && getNextLevel()!=null){
			for(FlexDataGridColumn col: getNextLevel().getShowableColumns(visibleFields, nested)){
                if(ret.indexOf(col)==-1){
				    ret.add(col);
                }
			}
		}
		return ret;
	}
	/**
	 * returns columns that are not excluded from print
	 */

    public List<FlexDataGridColumn> getPrintableColumns(List<String> visibleFields, boolean nested){
		List<FlexDataGridColumn> ret=new ArrayList<FlexDataGridColumn>();

         for(FlexDataGridColumn col:getColumns()){
            if(!col.getExcludeFromPrint() && ret.indexOf(col)==-1){
                ret.add(col);
            }
        }

		if(nested && getNextLevel()!=null){
			for(FlexDataGridColumn col: getNextLevel().getPrintableColumns(visibleFields, nested)){
                if(ret.indexOf(col)==-1){
				    ret.add(col);
                }
			}
		}
		return ret;
	}

    public AdvancedFilter createFilter(Object masterObject,Filter filter){
        AdvancedFilter fFilter=new AdvancedFilter();
        fFilter.sorts=getCurrentSorts();
        if(filter!=null){
            for(FilterExpression fe:filter.arguments){
                fFilter.arguments.add(fe);
            }
        }
        if(getAdditionalFilterArgumentsFunction()!=null){
            for(FilterExpression fe:(List<FilterExpression>)getAdditionalFilterArgumentsFunction().execute()){
                fFilter.arguments.add(fe);
            }
        }

        // AdvancedFilter takes the page index from the filter, or 0 when there is none, only while
        // its own index is still -1.
        if(getEnablePaging() && fFilter.pageIndex==-1){
            fFilter.pageIndex=filter!=null?filter.pageIndex:0;
        }
        fFilter.pageSize=getPageSize();

        fFilter.parentObject=masterObject;
        fFilter.level=this;

        return fFilter;

    }

    private List<FlexDataGridColumn> flowColumns = null;
    private List<FlexDataGridColumn> flowHeaderColumns = null;
    private List<FlexDataGridColumnGroup> flowHeaderColumnGroups = null;


    /**
     * returns the widest right locked width of this level and the levels below it
     */
    public int getWidestRightLockedWidth(int widest){

        int ret=getRightLockedWidth();
        if(widest<ret) widest=ret;
        // The widest value is passed down, so the result is the largest sum of right locked widths
        // over all the levels below.
        int nst=getNextLevel()!=null?getNextLevel().getWidestRightLockedWidth(widest):0;
        if(widest<nst)widest=nst;
        return widest;
    }
    /**
     * returns the sum of the widths of the right locked columns of this level
     */
    public int getRightLockedWidth(){
        int ret=0;
        for(FlexDataGridColumn col: getRightLockedColumns()){
            ret+=col.getSpecifiedWidth();
        }
        return ret;
    }

    /**
     * returns the widest left locked width of this level and the levels below it
     */
    public int getWidestLeftLockedWidth(int widest){

        int ret=getLeftLockedWidth();
        if(widest<ret) widest=ret;
        int nst=getNextLevel()!=null?getNextLevel().getWidestLeftLockedWidth(widest):0;
        if(widest<nst)widest=nst;
        return widest;
    }

    public List<FlexDataGridColumn> getLeftLockedColumns(){
        return getColumns(new String[]{"left"});
    }
    public List<FlexDataGridColumn> getRightLockedColumns(){
        return getColumns(new String[]{"right"});
    }
    public List<FlexDataGridColumn> getUnLockedColumns(){
        return getColumns(new String[]{"none"});
    }

    public List<FlexDataGridColumn> getFlowColumns(){
        if (flowColumns!=null) return flowColumns;
        flowColumns = new ArrayList<FlexDataGridColumn>();
        for (FlexDataGridColumn column : getVisibleColumns(null)) {
            if (column.getWordWrap())
                flowColumns.add(column);
            else {
                // A column without word wrap still needs its height measured when the grid
                // measures through renderers and the column has one.
                if (getGrid().variableRowHeightUseRendererForCalculation && column.getItemRenderer() != null) {
                    flowColumns.add(column);
                }
            }
        }
        return flowColumns;
    }

    public List<FlexDataGridColumn> getFlowHeaderColumns(){
        if (flowHeaderColumns!=null) return flowHeaderColumns;
        flowHeaderColumns = new ArrayList<FlexDataGridColumn>();
        for (FlexDataGridColumn column : getVisibleColumns(null)) {
            if (column.getHeaderWordWrap())
                flowHeaderColumns.add(column);
            else {
                if (getGrid().variableRowHeightUseRendererForCalculation && column.getHeaderRenderer() != null) {
                    flowHeaderColumns.add(column);
                }
            }
        }
        return flowHeaderColumns;
    }

    public List<FlexDataGridColumnGroup> getFlowHeaderColumnGroups(){
        if (flowHeaderColumnGroups!=null) return flowHeaderColumnGroups;
        flowHeaderColumnGroups = new ArrayList<FlexDataGridColumnGroup>();
        for (FlexDataGridColumnGroup columnGroup : getColumnGroupsAtLevel(-1,null, null, 0f, true)) {
            if (columnGroup.headerWordWrap)
                flowHeaderColumnGroups.add(columnGroup);
            else {
                if (getGrid().variableRowHeightUseRendererForCalculation && columnGroup.getHeaderRenderer() != null) {
                    flowHeaderColumnGroups.add(columnGroup);
                }
            }
        }
        return flowHeaderColumnGroups;
    }


	/**
	 * returns the visible columns for the given lock modes, cached per lock mode combination.
	 */
    public List<FlexDataGridColumn> getColumns(String[] lockModes){
		// The result is cached by mode key in a second map, separate from columnsCache. Both are
		// cleared by invalidateCache. A null lockModes is passed to UIUtils.join here unchecked.
		if(lockedColumnsCache.get(UIUtils.join(lockModes,"_"))!=null)return lockedColumnsCache.get(UIUtils.join(lockModes,"_"));
		List<FlexDataGridColumn> ret=new ArrayList<FlexDataGridColumn>();
		for(FlexDataGridColumn col: getVisibleColumns(lockModes)){
			ret.add(col);
		}
		lockedColumnsCache.put(UIUtils.join(lockModes,"_"),ret);
		return ret;
	}

	public int getLeftLockedWidth(){
		int leftLockedWidth=0;
		for(FlexDataGridColumn col:getLeftLockedColumns()){
			leftLockedWidth+=col.getSpecifiedWidth();
		}
		// With a locked disclosure cell, the left locked area also holds the nest indent of every
		// depth that shows a disclosure icon. For example, depth 2 with an indent of 50 adds 100.
		// A level without one holds its padding cell there.
		if((getGrid().getLockDisclosureCell()) && getGrid().getEnableDefaultDisclosureIcon())
		{
			leftLockedWidth+=(getNextLevel()!=null || getNextLevelRenderer()!=null || getItemLoadMode().equals("server"))?(getNestDepth()*getNestIndent()):getMaxPaddingCellWidth();
		}
		return leftLockedWidth;
	}

	public int getUnLockedWidth(){
		int ret=0;
		for(FlexDataGridColumn col:getUnLockedColumns()){
			ret+=col.getSpecifiedWidth();
		}
		return ret;
	}

	/**
	 * returns the widest unlocked width (including the nest indent) of this level
	 * and, if recursive, the levels below it.
	 */
	public float getWidestWidth(float widest, boolean recursive){
		// The nest indent counts toward the scrolling width only when the disclosure cell is not
		// locked. Otherwise it counts in the left locked width.
		float ret=(grid.getLockDisclosureCell()?0:this.getNestDepth()*getNestIndent())+getSumOfColumnWidths(new String[]{"none"});
		if(widest<ret) widest=ret;
        float nst=getNextLevel()!=null && recursive?getNextLevel().getWidestWidth(widest,true):0;
        if(widest<nst)widest=nst;
		return widest;
	}

	public List<FlexDataGridColumn> getColumnsByWidthMode(List<String> widthModes) {
		List<FlexDataGridColumn> ret = new ArrayList<FlexDataGridColumn>();
		for(FlexDataGridColumn column : getVisibleColumns(new String[]{"none"})){
			if(widthModes.indexOf(column.getColumnWidthMode())>=0){
				ret.add(column);
			}
		}
		return ret;
	}


    public void setColumnWidthsUsingWidthMode(boolean distributeEqually) {
        FlexDataGridColumn lastColumn=null;
        List<FlexDataGridColumn> visibleColumns = getVisibleColumns(new String[]{"none"});
        // When columns do not have to fit, any stretch given earlier to the last column is undone
        // first, so it is not added to again.
        if(!getGrid().getForceColumnsToFitVisibleArea()){
            for(FlexDataGridColumn col:getColumns()){
                if(col._naturalLastColWidth!=0){
                    col.setWidth(col._naturalLastColWidth);
                    col._naturalLastColWidth=0;
                }
            }
            lastColumn=visibleColumns.size()>0?visibleColumns.get(visibleColumns.size()-1):null;
        }

        int availableWidth=getAvailableWidth();

        if(distributeEqually){
            for (FlexDataGridColumn col : visibleColumns) {
                // Integer division: the leftover pixels are dropped. For example, 1000 over 3
                // columns gives 333 each, with 1 pixel unused. Nothing else is laid out, and
                // nested levels are not updated.
                col.setWidth(availableWidth/visibleColumns.size());
            }
            return;
        }

        int fixedColumnWidths = 0;

        boolean hasFitToContent = getColumnsByWidthMode(Arrays.asList("fitToContent")).size()>0;
        List<Object> contentStructure=null;
        if(hasFitToContent)
            contentStructure = (List<Object>)getGrid().flatten(getNestDepth(), false, true, true,true,(int)getColumnWidthModeFitToContentSampleSize());

        //first distribute the fixed%, and none widths
        for (FlexDataGridColumn col : visibleColumns) {
            // When columns do not have to fit, the last unlocked column is skipped here, so it can
            // take up the remaining space later.
            if(getGrid().getForceColumnsToFitVisibleArea() || (col.getIsLocked() || !col.getIsLastUnLocked())){ //we dont want to stretch out last col
                // A width remembered from before is applied and becomes fixed. It is reset to
                // "none" at the end of a fitting pass.
                if (col._lastVisibleWidth!=0){
                    col.setColumnWidthMode("fixed");
                    col.setWidth(col._lastVisibleWidth);
                }else{
                    if(col.getColumnWidthMode().equals("fixed")||col.getColumnWidthMode().equals("none")){
                    }
                    else if (col.getColumnWidthMode().equals("fitToContent")){
                        if(getGrid().getLength(contentStructure)>0){
                            applyColumnWidthFromContent(col, contentStructure);
                        }
                    }else if(getGrid().getForceColumnsToFitVisibleArea()){
                        // When fitting, percent columns are not counted as fixed. They share the
                        // remaining space below.
                        continue;
                    }
                }

                fixedColumnWidths += col.getSpecifiedWidth();
            }else if (col.getColumnWidthMode().equals("fitToContent")){
                if(getGrid().getLength(contentStructure)>0){
                    applyColumnWidthFromContent(col, contentStructure);
                }
            }
        }

        if(!getGrid().getForceColumnsToFitVisibleArea()){
            // The last column only grows, never shrinks. Its first natural width is kept so the
            // next pass can restore it.
            if(fixedColumnWidths<availableWidth && lastColumn!=null){
                if(lastColumn._naturalLastColWidth==0){
                    lastColumn._naturalLastColWidth=lastColumn.getSpecifiedWidth();
                }
                int rem=availableWidth-fixedColumnWidths;
                lastColumn.setWidth(rem);
            }
            if(getNextLevel()!=null) getNextLevel().setColumnWidthsUsingWidthMode(false);
            return;
        }
        int remainingSpace= availableWidth-fixedColumnWidths;

        //since we are not enforcing min width for the fixed or none columns, we will distribute percent first in case there are min widths.
        if(remainingSpace>0){
            for (FlexDataGridColumn column : getColumnsByWidthMode(Arrays.asList("percent"))) {

                int iPercentWidth=(int)column.getPercentWidth();
                if(iPercentWidth==0)continue;
                // Percent is taken of the space left after fixed columns, not of the total width.
                // For example, 25% of a remaining 800 gives 200.
                column.setWidth(iPercentWidth*remainingSpace/100);
                fixedColumnWidths += column.getSpecifiedWidth();
            }
        }

        //the remaining space is distributed equally
        remainingSpace=availableWidth-fixedColumnWidths;

        List<FlexDataGridColumn> dColumns = getColumnsByWidthMode(Arrays.asList("none","percent"));

        for(FlexDataGridColumn column:dColumns){
            // Each of the none and percent columns gets an equal share on top of its width, then
            // is raised to its minimum width if below it.
            column.setWidth(column.getSpecifiedWidth()+remainingSpace/dColumns.size());
            if (column.getSpecifiedWidth() < column.getMinWidth()){
                column.setWidth(column.getMinWidth());
            }
        }

        remainingSpace=availableWidth-getSumOfColumnWidths(new String[]{"none"});
        dColumns = getColumnsByWidthMode(Arrays.asList("none","percent","fitToContent"));

        int totalWidth=0;
        for(FlexDataGridColumn column:dColumns){
            if (column.getSpecifiedWidth() > column.getMinWidth()){
                totalWidth+=column.getSpecifiedWidth();
            }
        }
        if(totalWidth>0){
            for(FlexDataGridColumn column:dColumns){
                if (column.getSpecifiedWidth() > column.getMinWidth()){
                    FlexDataGridColumn col1=column;
                    // Space still left over, or too much used, is shared in proportion to width,
                    // among columns above their minimum width only.
                    col1.setWidth(col1.getSpecifiedWidth()+(remainingSpace*col1.getSpecifiedWidth()/totalWidth));
                }
            }
        }


        List<FlexDataGridColumn> visibleNone = getVisibleColumns(new String[]{"none"});
        int total = getSumOfColumnWidths(new String[]{"none"});
        int widthDiff = total - availableWidth;

        if(visibleNone.size()>0)
            visibleNone.get(visibleNone.size()-1).setWidth(visibleNone.get(visibleNone.size()-1).getSpecifiedWidth()-widthDiff);
        List<FlexDataGridColumn> visibleRight = getVisibleColumns(new String[]{"right"});

        if(visibleRight.size()>0){
            widthDiff = getWidestRightLockedWidth(-1) - getGrid().getRightLockedContent().getSpecifiedWidth();
            visibleRight.get(visibleRight.size()-1).setWidth(visibleRight.get(visibleRight.size()-1).getSpecifiedWidth()-widthDiff);
        }

        List<FlexDataGridColumn> visibleLeft = getVisibleColumns(new String[]{"left"});

        if(visibleLeft.size()>0){
            widthDiff = getWidestLeftLockedWidth(-1) - getGrid().getLeftLockedContent().getSpecifiedWidth();
            visibleLeft.get(visibleLeft.size()-1).setWidth(visibleLeft.get(visibleLeft.size()-1).getSpecifiedWidth()-widthDiff);
        }
        for(FlexDataGridColumn col:getVisibleColumns(new String[]{"none"})){
            if(col._lastVisibleWidth!=0){
                col._lastVisibleWidth=0;
                col.setColumnWidthMode("none");
            }
        }
        if(getNextLevel()!=null) getNextLevel().setColumnWidthsUsingWidthMode(false);
        dispatchEvent(new FlexDataGridEvent("columnsResized",getGrid()));
    }


    public void applyColumnWidthFromContent(FlexDataGridColumn col, List<?> content){
        int columnOffset=col.getColumnWidthOffset();

        String longestContentValue = "";
        String label = null;
        for(Object row:content){
            if(row!=null){
                label=col.itemToLabel(row, null);
                if(label!=null && !label.isEmpty() && longestContentValue.length()<label.length()){
                    longestContentValue=label;
                }
            }
        }

        if(col.getHeaderText()!=null && !col.getHeaderText().isEmpty() && longestContentValue.length() < col.getHeaderText().length() && !col.getColumnWidthModeFitToContentExcludeHeader()){
            longestContentValue=col.getHeaderText();
        }

        // Footer labels count only on top-level columns with footers on, and the flag that
        // excludes the header excludes the footer too.
        if(col.getNestDepth()==1.0 && getEnableFooters() && !col.getColumnWidthModeFitToContentExcludeHeader()){
            label= FlexDataGridColumn.defaultLabelFunction(col,content);
            if(longestContentValue.length() < label.length()){
                longestContentValue=label;
            }
        }
        if(longestContentValue.length() > 0)
        {
            TextView tf=getGrid().measurerText;
            if(col!=null && col.fontSize!=null){
                tf.setTextSize(Float.parseFloat(col.fontSize.toString()));
            }
            if(tf!=null && tf.getParent()==null)
                getGrid().addChild(tf);
            tf.setHeight(getGrid().getRowHeight().intValue());

            tf.setText(longestContentValue);

            // Measured with an unspecified width and the row height as the height spec. The text
            // is cleared afterwards so the shared measuring view shows nothing.
            tf.measure(0,getGrid().getRowHeight().intValue());
            tf.setText("");
            int w = tf.getMeasuredWidth();
            w+=columnOffset;
            w+= col.paddingLeft != null? col.paddingLeft.intValue(): 0;
            w+= col.paddingRight != null? col.paddingRight.intValue(): 0;
            col.setWidth(w);

        }
        if(col.getSpecifiedWidth()<col.getMinWidth())
        {
            col.setWidth(col.getMinWidth());
        }
    }
	public int getAvailableWidth() {
        // When fitting, the width is the body width less the vertical scrollbar. Otherwise it is
        // at least the widest top-level content width, so columns are never squeezed below their
        // natural total.
        return grid.getForceColumnsToFitVisibleArea()?
				(int)(grid.getBodyContainer().getSpecifiedWidth()-getGrid().isVScrollBarVisible):
				(int)Math.max(getGrid().getColumnLevel().getWidestWidth(-1,false),(grid.getBodyContainer().getSpecifiedWidth()-getGrid().isVScrollBarVisible));
	}

	public void adjustColumnWidths(float lastVisibleWidth,boolean distributeEqually) {
		setColumnWidthsUsingWidthMode(distributeEqually);
	}


    /**
     * returns the value of the style on this level, falling back to the grid's value.
     */

    public Object getStyleValue(String propName){
        // Only a property that exists on this level is read. A null or missing value falls back to
        // the grid's style.
        Object o=UIUtils.hasOwnProperty(this, propName)?getStyle(propName):null;
        if(o==null)
            o=this.getGrid().getStyle(propName);
        return o;
    }



    public Object getStyle(String s) {
        return UIUtils.getPropertyValue(this,s);
    }

    private void redraw(){
		if(grid!=null)grid.reDraw();
	}

	public boolean areAllSelected(List<?> parentRows,boolean up){
		for(Object parentRow:parentRows){
			// A row that is not selectable does not stop a level from counting as all selected.
			// Children are checked only when the next level reuses this level's columns.
			if(!existsInCursor(parentRow) && checkRowSelectable(null,parentRow)){
				return false;
			}
			if(this.getNextLevel()!=null && this.getNextLevel().getReusePreviousLevelColumns()){
				List<?> children=getChildren(parentRow,false,false,false);
				if(!getNextLevel().areAllSelected(children,false)) {
					return false;
				}
			}
		}
		return true;
	}

	public Object getItemKey(Object item,boolean addDepth) {
		if(addDepth && selectedKeyField!=null && !selectedKeyField.trim().isEmpty()){
			// Adding the depth keeps equal key values at different levels apart. For example, key
			// 7 at depth 2 becomes "7|2".
			return getValue(UIUtils.resolveExpression(item,selectedKeyField)) + "|" + this.getNestDepth();
		}else if(selectedKeyField!=null && !selectedKeyField.trim().isEmpty()){
			return getValue(UIUtils.resolveExpression(item,selectedKeyField));
		}else{
			return item;
		}
	}

	public Object getValue(Object s){
		return s;
	}



	public boolean isItemEqual(Object item, Object potentialMatch,boolean itemIsKey) {
		if(
                (!itemIsKey && potentialMatch.equals(item)) ||
				(itemIsKey && getItemKey(potentialMatch,false).equals(item))
		){
			return true;
		}else{
			return false;
		}
	}


	public boolean areItemsEqual(Object p1,Object p2) {
		if(selectedKeyField!=null && !selectedKeyField.trim().isEmpty()){
			Object i1=UIUtils.resolveExpression(p1,selectedKeyField);
			Object i2=UIUtils.resolveExpression(p2,selectedKeyField);
			// Throws a NullPointerException when p1 has no key value.
			return i1.equals(i2);
		}else{
			return p1.equals(p2);
		}
	}
	public Object getItemFromKey(Object key, List<?> parentRows) {
		if(parentRows==null){
			parentRows=getGrid().getRootFlat();
		}
		for(Object parentRow:parentRows){
			if(this.getItemKey(parentRow,false).equals(key)){return parentRow;}
			Object ret=null;
			if(getNextLevel()!=null){
				ret=getNextLevel().getItemFromKey(key,getChildren(parentRow,false,false,false));
			}
			if(ret!=null)return ret;
		}
		return null;
	}

	public boolean isItemSelected(Object item,boolean checkDs) {
		if(checkDs && grid.enableSelectionExclusion){
			// Comparing with == relies on the String objects being the same. The state literals
			// used in this class are interned, so they match.
			if(getCheckBoxStateBasedOnExclusion(item, true,true)=="checked"){
				return true;
			}
			return false;
		}
		boolean selected=false;
		// Compares the raw key with getSelectedKeys(), which holds keys without depth. The values
		// must be equal for indexOf to match.
		if(selectedKeyField != null  && !selectedKeyField.isEmpty()){
			Object iKey = UIUtils.resolveExpression(item, selectedKeyField);
			selected = getSelectedKeys().indexOf(iKey) != -1;
		}
		else{
			selected = getSelectedObjects().indexOf(item) != -1;
		}
		if(selected)selected=true;
		return selected;
	}


	public boolean isItemOpen(Object item) {
		if(selectedKeyField != null  && !selectedKeyField.trim().isEmpty()){
			Object iKey = UIUtils.resolveExpression(item, selectedKeyField);
			for(Object openItem:getGrid().getOpenItems()){
				Object val = UIUtils.resolveExpression(openItem, selectedKeyField);
				if(iKey.equals(val) && getItemDepth(openItem)==getNestDepth()) {return true;}
			}
			return false;
		}
		return getGrid().getOpenItems().contains(item);
	}

	/** The nest depth an item was laid out at, counted through its parents: keys may repeat across levels. */
	int getItemDepth(Object item) {
		int depth=1;
		FlexDataGridColumnLevel level=this;
		for(Object parent=getGrid().getParent(item,level);parent!=null;parent=getGrid().getParent(parent,level)) {
			depth++;
			// Each ancestor is looked up at its own level, which holds its parentField.
			if(level.getParentLevel()!=null) level=level.getParentLevel();
		}
		return depth;
	}

	public CellInfo  isCellSelected(Object row,FlexDataGridColumn col) {
        for (CellInfo ci : getSelectedCells()) {
            // Matches by reference only, so equal but different row objects do not count.
            if(ci.getRowData()==row && ci.getColumn()==col){
                return ci;
            }
        }
		return null;
	}

	public void selectCell(IFlexDataGridCell cellRenderer,boolean select) {
		this.selectCellByRowPositionInfo(cellRenderer.getRowInfo().rowPositionInfo,cellRenderer.getColumn(),select);
	}

	public void selectCellByRowPositionInfo(RowPositionInfo rowPositionInfo,FlexDataGridColumn column,boolean select)
	{
		CellInfo foundColItm = isCellSelected(rowPositionInfo.rowData, column);
		if(column==null){
			return;
		}else{
			if(select){
				if(foundColItm==null){
					// In singleCell mode, any earlier cell selection is dropped before the new one
					// is added.
					if(column.getLevel().getGrid().getSelectionMode().equals("singleCell")){
						getSelectedCells().clear();
					}
					getSelectedCells().add(new CellInfo(rowPositionInfo.rowData,column));
				}
			}else if (!select) {
				if(foundColItm!=null){
					getSelectedCells().remove(getSelectedCells().indexOf(foundColItm));
				}
			}
		}
		// Fires change even when nothing changed.
		dispatchEvent(new FlexDataGridEvent("change",getGrid(),this,null,null,null,null,false,false));

	}


    public void shiftColumns(FlexDataGridColumn current, FlexDataGridColumn target,boolean alsoGroupMembership) {
        List<Object> allCols=new ArrayList<Object>(getColumns());
        allCols=new ArrayList<Object>(allCols);

        // The insert index is taken after the removal, so moving a column right puts it just
        // before the target, and moving left too. A missing target gives -1 and throws.
        allCols.remove(allCols.indexOf(current));
        allCols.add(allCols.indexOf(target),current);

        setColumns((List) UIUtils.copyOfRange(allCols,0,allCols.size(), FlexDataGridColumn.class));
		if (current.getColumnGroup() != null && alsoGroupMembership) {
			for (Object o : current.getLevel().getGroupedColumns()) {
				if (o instanceof FlexDataGridColumnGroup) {
					swapColumns((FlexDataGridColumnGroup)o,current,target);
				}
			}
		}

        setColumnLevel();
		dispatchEvent(new FlexDataGridEvent("columnsShift", getGrid(), this));
		getGrid().reDraw();
    }



	protected void swapColumns(FlexDataGridColumnGroup cg, FlexDataGridColumn current, FlexDataGridColumn target) {
		ArrayList<Object> allCols=new ArrayList<Object>(cg.getColumns());
		if(allCols.contains(current) && allCols.contains(target))
		{
			allCols.remove(allCols.indexOf(current));
			allCols.add(allCols.indexOf(target),current);
			cg.setColumns((List) UIUtils.copyOfRange(allCols,0,allCols.size(),Object.class));
		}
		for (Object group : cg.getColumnGroups()) {
			if (group instanceof FlexDataGridColumnGroup) {
				swapColumns((FlexDataGridColumnGroup)group,current,target);
			}
		}
	}

	/**
	 *  selects all the rows (or the rows matching the given keys) on this level,
	 *  and on the levels below it when selection cascades.
	 */
	public Boolean selectAll(Boolean select,Boolean fireEvent,List<?> pRowDatas, List<?> keys, Boolean useKeys, Boolean openItems){
		// Only the top level resets the select-all state and clears earlier selection. With
		// selection exclusion, nothing is added, because the state alone implies the selection.
		if(getNestDepth()==1){
			grid.selectAllState=select?"checked":"unchecked";
			if(grid.enableSelectionExclusion){
				grid.setSelectAllState(select? "checked":"unchecked");
				return false;
			}

			clearSelection(false);
		}
		Object item;
		boolean shouldOpen=false;
		if(select){
			if(pRowDatas==null){
				pRowDatas=getGrid().getRootFlat();
                if(getNestDepth()==1 && getGrid().getIsClientFilterPageSortMode()){
                    // In client mode only the top level respects the root filter, so select-all
                    // skips rows that are filtered out.
                    pRowDatas=ExtendedUIUtils.filterArray(pRowDatas, getGrid().getRootFilter(), getGrid(),this,false);
                }
			}
			for (Object pRowData : pRowDatas) {
				item=pRowData;
				// With single select and a default selection field, only rows where that field
				// resolves are considered.
				if(enableSingleSelect && select && defaultSelectionField!=null){
					Object o=UIUtils.resolveExpression(pRowData, defaultSelectionField);
					if(o==null)continue;
				}
				boolean selectable=true;
				if(getRowDisabledFunction()!=null){
					selectable=!(Boolean)getRowDisabledFunction().execute(null,item);
				}

				if(selectable){
					selectable=checkRowSelectable(null,item);
				}
				if(keys!=null && selectable){
					selectable=keys.indexOf(useKeys? getItemKey(item, false): item)>=0;
				}
				if(selectable){
					addSelectedItem(item);
					shouldOpen=true;
				}
				// Recurses for each row. A row is opened when openItems is true and a child was
				// selected below it, which shows matched nested keys.
				if(this.getNextLevel()!=null && (grid.getEnableSelectionCascade()|| keys!=null)
						&& this.getNextLevel().selectAll(select,false,this.getChildren(item,false,false,false),keys,useKeys,openItems) && openItems){
					grid.getBodyContainer().addOpenItem(item,null);
					shouldOpen=true;
				}
				// Single select without a default field stops after the first selectable row.
				if(enableSingleSelect && selectable && defaultSelectionField==null)break;
			}
		}

		if(fireEvent){
			this.dispatchEvent(new FlexDataGridEvent("change", getGrid(),this,null,null,null,null,false,false));
		}
		// The body is rebuilt once, at the top level, after every level has been updated.
		if(shouldOpen && getNestDepth()==1){grid.rebuildBody(false); }
		return shouldOpen;
	}

	/**
	 *  selects or deselects a row on this level, cascading to the children and bubbling to the parents as configured.
	 */
	public void selectRow(Object item,boolean select,boolean fireEvent,boolean cascadeOpt,boolean bubbleExecuted,Object pRowData){
		selectedKeysCache=null;
		if (this.grid.enableSelectionExclusion) {
			selectRowExclusion(item,select);
		}
		else{
		// The cascade to children runs before this row's own disabled or selectable check, so
		// children of a disabled row still change.
		if(cascadeOpt && getNextLevel()!=null && getGrid().getEnableSelectionCascade()){
			if(getNextLevel().enableSingleSelect){
				for (Object o : getChildren(item, false, false, false)) {
					if (getNextLevel().defaultSelectionField == null) {
						getNextLevel().selectRow(o, select, false, true, false, item);
						break;
					}
					else{
						Object row=UIUtils.resolveExpression(o,getNextLevel().defaultSelectionField);
						if(row == null)continue;
						getNextLevel().selectRow(o, select, false, true, false, item);
						break;
					}
				}
			}else{
				for (Object o : getChildren(item, false, false, false)) {
					getNextLevel().selectRow(o, select, false, true, false, item);
				}
			}
		}
		if(getRowDisabledFunction()!=null && (Boolean)getRowDisabledFunction().execute(null,item)){return;}
		if(!checkRowSelectable(null,item)){return;}

		if(select && enableSingleSelect && getNestDepth()>1){
			if(pRowData==null)
				pRowData=grid.getParent(item,this);
			for (Object o : grid.getChildren(pRowData, getParentLevel(), false, false, false)) {
				// Keys are compared with !=, by reference, so equal but separate key objects look
				// different.
				if(getItemKey(o,false)!=getItemKey(item,false) && isItemSelected(o,true)){
					selectRow(o,false,false,false,false,pRowData);
				}
			}
		}

		if(grid.getSelectionMode().equals("singleRow")){
			// singleRow clears the whole grid selection before this row is added.
			grid.clearSelection();
		}
		if(select){
			addSelectedItem(item);
		}else if(!select){
			removeSelectedItem(item);
		}

		// Bubbling runs only when both cascadeOpt and bubbleExecuted are true. The recursive calls
		// in this method pass false.
		if(cascadeOpt && grid.getEnableSelectionBubble() && bubbleExecuted){
			if(enableSingleSelect && select){
				if(this.getParentLevel()!=null){
					Object rowData=getGrid().getParent(item, this);
					getParentLevel().selectRow(rowData, true, false, false, false,null);
				}
			}else{
				bubbleSelection(item);
			}
		}
		}
		if(fireEvent){
			this.dispatchEvent(new FlexDataGridEvent("change", grid,this,null,null,null,null,false,false));
		}
	}

	protected void bubbleSelection(Object item) {
		if(getParentLevel()==null)return;
		Object pRowData=getGrid().getParent(item, this);
		if(pRowData==null)return;
		// The parent is selected when all its children are, deselected otherwise, and the check
		// then moves up again.
		if(areAllSelected(getGrid().getChildren(pRowData, getParentLevel(),false,false,false),false)){
			getParentLevel().selectRow(pRowData, true,false,false,false,null);
		}else{
			if(getParentLevel().isItemSelected(pRowData,false)){
				getParentLevel().selectRow(pRowData, false,false,false,false,null);
			}
		}
		getParentLevel().bubbleSelection(pRowData);
	}

	protected boolean existsInCursor(Object item) {
		return isItemSelected(item,false);
	}

	public void addSelectedItem(Object item){
		if(getSelectedObjects().indexOf(item)==-1){
			selectedKeysCache=null;
			getSelectedObjects().add(item);
			storeChain(item);
		}
	}

	protected void storeChain(Object item) {
		if(grid.enableSelectionExclusion){
			if(grid.selectionChain.get(getItemKey(item,false))==null){
				getGrid().selectionChain.put(getItemKey(item, false), new ArrayList<Object>());
			}
			// The chain is built from the item and then up through the parents, and reversed, so it
			// runs from the top ancestor down.
			pushIntoChain(getGrid().selectionChain.get(getItemKey(item,false)), item);

			Collections.reverse(getGrid().selectionChain.get(getItemKey(item,false)));
		}
	}

	protected void pushIntoChain(List<Object> list, Object pRowData) {
		list.add(pRowData);
		if(getParentLevel()!=null){
			pRowData=getGrid().getParent(pRowData, this);
			if(pRowData!= null){
				getParentLevel().pushIntoChain(list, pRowData);
			}
		}
	}

	public void removeSelectedItem(Object item){
		// With a key field, an equal but different object is swapped for the stored one so the
		// removal can find it.
		if(getSelectedKeyField().length()>0 && getSelectedObjects().indexOf(item)==-1){
			Object o=UIUtils.resolveExpression(item,getSelectedKeyField());
			for(Object colItm:getSelectedObjects()){
				if(o.equals(UIUtils.resolveExpression(colItm,getSelectedKeyField()))){
					item=colItm;
					break;
				}
			}
		}

		int ind=getSelectedObjects().indexOf(item);
		if(ind>=0){
			getSelectedObjects().remove(ind);
			selectedKeysCache=null;
		}
	}


	/**
	 * sets the selected state of all the rows of the data provider
	 */
	public void setSelectedKeysState(String value){
		clearSelection(false);
		if(value.equals("checked")){
			for(Object colItm:grid.getDataProvider()){
				if(checkRowSelectable(null,colItm)) addSelectedItem(colItm);
			}
		}
		dispatchEvent(new FlexDataGridEvent("change", getGrid(),this,null,null,null,null,false,false));
	}


	/**
	 * selects the given rows
	 */
	public void setSelectedObjects(List<?> selectedObjects,boolean noEvent) {
		// Selects through selectAll with keys matched by item. The second flag of the caller
		// becomes openItems, not the event flag.
		selectAll(true, true, null, selectedObjects, false, noEvent);
	}

	public void setSelectedKeys(List<?> selectedObjects,boolean noEvent) {
		selectAll(true, true, null, selectedObjects, true, noEvent);
	}

    public void getSelectedObjects(List<Object> ret,boolean keys,boolean unselected ){
        for(Object obj: unselected? getUnSelectedObjects():getSelectedObjects()){
            ret.add(keys? getItemKey(obj,false):obj);
        }

        if(getNextLevel()!=null)
            getNextLevel().getSelectedObjects(ret, keys, unselected);
    }

	public String getSelectedKeysState(List<?> roots) {
		if(grid.getLength(roots)==0){return "unchecked";}
		if(areAllSelected(roots,false)){return "checked";}
		if(!areAnySelected(roots,false)){return "unchecked";}
		return "middle";
	}

	public boolean areAnySelected(List<?> parentRows,boolean cursor){
		for(Object parentRow:parentRows){
			if(isItemSelected(parentRow,false)) return true;
			if(cursor && getNextLevel()!=null && getNextLevel().areAnySelected(getChildren(parentRow,false,false,false),false)) {
				return true;
			}
		}
		return false;
	}
	public List<?> getChildren(Object item,boolean addParentClass,boolean forceEmpty,boolean forceRefresh) {
		return grid.getChildren(item,this,addParentClass,forceEmpty,forceRefresh);
	}
	public Integer getChildrenLength(Object item,boolean addParentClass,boolean forceEmpty,boolean forceRefresh) {
		return getGrid().getChildrenLength(item, this, addParentClass, forceEmpty, forceRefresh);
	}

	@Override
	public boolean dispatchEvent(Event event) {

		if(
				event instanceof FlexDataGridEvent ||
						event instanceof ExtendedFilterPageSortChangeEvent){
			// When the grid reports the event as handled, its default is prevented here, and the
			// local listeners still run.
			if(getGrid().dispatchEvent(event)){
				event.preventDefault();
			}
		}

		return super.dispatchEvent(event);
	}

    /**
     * marks all the columns in the settings list as visible
     */
    public void showColumns(List<?> colList){
        for(FlexDataGridColumn col:getColumns()){
            // A column stays visible only when colList has an entry whose "name" equals its unique
            // identifier.
            col.setVisible(UIUtils.doesArrayContainObjectValue(colList, "name", col.getUniqueIdentifier())!=null);
        }
        if(getNextLevel()!=null)getNextLevel().showColumns(colList);
    }
    public void showPrintableColumns(){
        for(FlexDataGridColumn col:getColumns()){
            col.setVisible(!col.getExcludeFromPrint());
        }
        if(getNextLevel()!=null)getNextLevel().showPrintableColumns();
    }

	public FlexDataGridColumn getColumnByDataField(String key, String fieldName){
		for(FlexDataGridColumn column: getColumns()){
            Object test = UIUtils.getPropertyValue(column, fieldName);
            if(key.equals(test))
                return column;
        }
        return null;
	}
    public FlexDataGridColumn getColumnByUniqueIdentifier(String uniqueIdentifier){
        for(FlexDataGridColumn column: getColumns()){
            if(uniqueIdentifier.equals(column.getUniqueIdentifier()))
                return column;
        }
        return null;
    }

    public void clearColumns(boolean andChidlren) {
        columns = new ArrayList<FlexDataGridColumn>();
    }

    public void addColumn(FlexDataGridColumn newColumn){

        columns.add(newColumn);
        newColumn.setLevel(this);
        invalidateCache();
        adjustColumnWidths(-1, false);
    }
	public void removeColumn(FlexDataGridColumn toRemove){
        // Removes by the column's own index, which must match its position in this level's list.
        int ind = toRemove!=null? toRemove.getIndex():-1;
        if(ind >=0){
            columns.remove(ind);
            invalidateCache();
        }
    }

	public void distributeColumnWidthsEqually() {
		adjustColumnWidths(-1, true);
	}


    public List<FlexDataGridColumnGroup> getColumnGroupsAtLevel(int level, List<FlexDataGridColumnGroup> startGroup,
                                                                 List<FlexDataGridColumnGroup> collectedGroups, float selectedLevel, boolean ignoreLevel) {
        // With ignoreLevel, every group at every depth is collected, parents before children.
        // Otherwise groups at exactly depth level are collected, with the top groups at 1.
        float currentLevel = selectedLevel + 1;

        if (collectedGroups == null) {
            collectedGroups = new ArrayList<FlexDataGridColumnGroup>();
        }
        if (startGroup == null) {
            startGroup = getColumnGroups();
        }

        for (FlexDataGridColumnGroup cg : startGroup)    {
            if (ignoreLevel) {
                collectedGroups.add(cg);
                getColumnGroupsAtLevel(level, cg.getColumnGroups(), collectedGroups, currentLevel, ignoreLevel);
            }
            else {
                if (currentLevel == level) {
                    collectedGroups.add(cg);
                }
                else {
                    getColumnGroupsAtLevel(level, cg.getColumnGroups(), collectedGroups, currentLevel, ignoreLevel);
                }
            }
        }

        return collectedGroups;
    }

    public String getTraceCols(){
        String ret="";
        for(FlexDataGridColumn col:getColumns()){
            ret+=col.getHeaderText()+":"+col.getSpecifiedWidth()+"\n";
        }
        return ret;
    }

    private boolean enableRowNumbers;

    public boolean getEnableRowNumbers(){
        return enableRowNumbers;
    }

    public void setEnableRowNumbers(boolean enableRowNumbers){
    }

    public void ensureRowNumberColumn(){
        if(grid==null)return;
    }

    public void getOpenKeys(List<Object> ret, List<?> parentRows){
        if(parentRows==null){
            parentRows=grid.getRootFlat();
        }
        for(Object parentRow:parentRows){
            if(isItemOpen(parentRow)){
                ret.add(getItemKey(parentRow,false));
            }
            if(getNextLevel()!=null){
                getNextLevel().getOpenKeys(ret,getChildren(parentRow,false,false,false));
            }
        }
    }

    public void setOpenKeys(List<?> keys, List<?> parentRows){
        if(parentRows==null){
            parentRows=grid.getRootFlat();
        }
        for(Object parentRow:parentRows){
            if(keys.indexOf(getItemKey(parentRow,false))>=0){
                grid.getBodyContainer().addOpenItem(parentRow,null);
            }
            if(getNextLevel()!=null){
                getNextLevel().setOpenKeys(keys,getChildren(parentRow,false,false,false));
            }
        }
    }

    private Function filterFunction;

    public Function getFilterFunction(){
        return filterFunction;
    }

    public void setFilterFunction(Function filterFunction){
        this.filterFunction=filterFunction;
    }

    /**
     * true if this level or any level below it has a filter function
     */
    public boolean getHasFilterFunction(){
        // Recursive: a filter function anywhere below this level makes this true.
        if(filterFunction==null && (getNextLevel()==null || !getNextLevel().getHasFilterFunction())){
            return false;
        }
        return true;
    }

    public String selectedField;
    public String defaultSelectionField = "";
    public boolean enableSingleSelect = false;

    /**
     * selects the rows whose selectedField is true, on this level and the levels below it.
     * returns true if any row was newly selected.
     */
    public boolean setSelectedItemsBasedOnSelectedField(List<?> rows, Object parentRow, boolean openParents){
        boolean changed=false;
        for(Object row:rows){
            // The field's text is parsed like disabledField's. Parents are opened as well
            // when asked, so the selected children can be seen.
            if(selectedField!=null && UIUtils.hasOwnProperty(row,selectedField) && Boolean.parseBoolean(UIUtils.toString(UIUtils.getPropertyValue(row,selectedField)))){
                if(parentRow!=null && openParents && !grid.getOpenItems().contains(parentRow)){
                    grid.getOpenItems().add(parentRow);
                }
                if(!isItemSelected(row,false)){
                    addSelectedItem(row);
                    changed=true;
                }
            }
            if(getNextLevel()!=null){
                // The children are evaluated first, so changed cannot skip the recursion.
                changed=getNextLevel().setSelectedItemsBasedOnSelectedField(getChildren(row,false,false,false),row,openParents)
                        || changed;
            }
        }
        return changed;
    }

    public void addUnSelectedItem(Object item){
        getUnSelectedObjects().add(item);
        storeChain(item);
    }

    protected void removeUnSelectedItem(Object item){
        if(getSelectedKeyField().length()>0 && getUnSelectedObjects().indexOf(item)==-1){
            Object o=UIUtils.resolveExpression(item,getSelectedKeyField());
            for(Object colItm:getUnSelectedObjects()){
                if(o!=null && o.equals(UIUtils.resolveExpression(colItm,getSelectedKeyField()))){
                    item=colItm;
                    break;
                }
            }
        }

        int ind=getUnSelectedObjects().indexOf(item);
        if(ind>=0){
            getUnSelectedObjects().remove(ind);
        }
    }

    protected void selectRowExclusion(Object item, boolean select){
        if(!checkRowSelectable(null,item)){return;}
        if(!select){
            if(isItemSelected(item,false)){
                removeSelectedItem(item);
            }else if(!isItemUnSelected(item)){
                addUnSelectedItem(item);
            }
        }else if(select){
            if(isItemUnSelected(item)){
                removeUnSelectedItem(item);
            }else if(!isItemSelected(item,false)){
                addSelectedItem(item);
                if(enableSingleSelect && getNestDepth()>1){
                    //deselect the other selected rows under the same parent
                    List<?> chain=getGrid().selectionChain.get(getItemKey(item,false));
                    for(Object selected:new ArrayList<Object>(getSelectedObjects())){
                        List<?> otherChain=grid.selectionChain.get(getItemKey(selected,false));
                        // chain[depth-2] is the parent in the top-down chain. Rows under the same
                        // parent other than this one are deselected.
                        if(chain!=null && otherChain!=null && otherChain.size()>1 && chain.size()>1
                                && !areItemsEqual(selected,item) && getParentLevel()
                                .areItemsEqual(otherChain.get(getNestDepth()-2),chain.get(getNestDepth()-2))){
                            removeSelectedItem(selected);
                        }
                    }
                }
            }
        }
        if(getGrid().getEnableSelectionCascade() && getNextLevel()!=null){
            getNextLevel().getItemsInSelectionHierarchy(item,true,getNestDepth(),null,true,false);
        }
    }

    public String getCheckBoxStateBasedOnExclusion(Object item, boolean checkChildren, boolean checkSelectable){
        String state=grid.getSelectAllState();
        // Disabled or non-selectable rows always show as unchecked.
        if(checkSelectable && getRowDisabledFunction()!=null && (Boolean)getRowDisabledFunction().execute(null,item)){
            return "unchecked";
        }
        if(checkSelectable && getRowSelectableFunction()!=null && !(Boolean)getRowSelectableFunction().execute(null,item)){
            return "unchecked";
        }
        if(isItemSelected(item,false)){
            state="checked";
        }else if(isItemUnSelected(item)){
            state="unchecked";
        }else{
            Object parent;
            // A row with no explicit state takes the state of its parent when cascade is on.
            // Otherwise it keeps the select-all state.
            if(grid.getEnableSelectionCascade() && getParentLevel()!=null && (parent=grid.getParent(item,this))!=null){
                state=getParentLevel().getCheckBoxStateBasedOnExclusion(parent,false,false);
            }
        }
        float numChildren;
        if(grid.getEnableSelectionBubble() && getNextLevel()!=null && checkChildren && (numChildren=getNumChildren(item))!=0){
            float selectedCount=getNextLevel().getItemsInSelectionHierarchy(item,false,getNestDepth(),null,false,false).size();
            float unSelectedCount=getNextLevel().getItemsInSelectionHierarchy(item,false,getNestDepth(),null,false,true).size();
            // Under a single-select child level, one selected child checks the parent.
            if(getNextLevel().enableSingleSelect){
                if(selectedCount>0){
                    state="checked";
                }else{
                    state="unchecked";
                }
            }else if(unSelectedCount==numChildren){
                state="unchecked";
            }else if(selectedCount==numChildren){
                state="checked";
            }else if((selectedCount!=0 || unSelectedCount!=0) && grid.getEnableTriStateCheckbox() && (selectedCount!=0 || unSelectedCount!=0)){
                state="middle";
            }
        }
        return state;
    }

    public boolean isItemUnSelected(Object item){
        // The default key field is the empty string, not null, so this branch is used and each row
        // is resolved by "". The contains fallback below checks selectedObjects, not
        // unSelectedObjects.
        if(getSelectedKeyField()!=null){
            Object iKey=UIUtils.resolveExpression(item,getSelectedKeyField());
            for(Object unSelected:getUnSelectedObjects()){
                if(UIUtils.resolveExpression(unSelected,getSelectedKeyField()).equals(iKey)){
                    return true;
                }
            }
            return false;
        }
        return getSelectedObjects().contains(item);
    }

    public int getNumChildren(Object item){
        if(getChildrenCountField()!=null){
            // A count field, if set, wins over the loaded item totals. A null value throws on
            // unboxing.
            return (Integer)UIUtils.resolveExpression(item,getChildrenCountField());
        }
        for(ItemLoadInfo info:getGrid().getBodyContainer().getLoadedItems()){
            if(info.isEqual(item,this,getSelectedKeyField().length()>0)){
                return info.totalRecords;
            }
        }
        return getGrid().getLength(getChildren(item,false,false,false));
    }

    private ArrayList<Object> unSelectedObjects=new ArrayList<Object>();

    public ArrayList<Object> getUnSelectedObjects(){
        return unSelectedObjects;
    }

    protected ArrayList<Object> getItemsInSelectionHierarchy(Object item, Boolean apply, int depth, ArrayList<Object> items,
                                                             Boolean cascade, Boolean unSelected){
        // Collects the item's children on this level that are selected (or unselected); apply
        // clears their own state so they follow the item, and cascade goes down the levels.
        if(items==null) items=new ArrayList<Object>();
        for(Object child:getParentLevel().getChildren(item,false,false,false)){
            if(unSelected?isItemUnSelected(child):isItemSelected(child,false)) items.add(child);
            if(apply){removeSelectedItem(child);removeUnSelectedItem(child);}
            if(cascade && getNextLevel()!=null) getNextLevel().getItemsInSelectionHierarchy(child,apply,depth,items,cascade,unSelected);
        }
        return items;
    }

    public Object getSelectedItem(){
        if(getSelectedObjects().size()>0){
            return getSelectedObjects().get(0);
        }
        if(getNextLevel()!=null){
            return getNextLevel().getSelectedItem();
        }
        return null;
    }

    private float cachedHeaderTotal=0;
    private float cachedHeaderHeight=-1;
    public float minHeaderHeight=20;

	public void calculateHeaderHeights() {
		cachedHeaderTotal=0;
		// The base height is taken once and kept until invalidateCache sets it back to -1.
		// cachedHeaderTotal is always reset.
		if(cachedHeaderHeight==-1){
			cachedHeaderHeight=getHeaderHeight();
		}
		if(
				getHeaderVisible()
			){
			for(FlexDataGridColumn col:getVisibleColumns(null)){
				col.setCalculatedHeaderHeight(-1f);

			}

			grid.getBodyContainer().variableRowHeightRenderers=new KeyValuePairCollection();
            Float maxHeaderHeight = minHeaderHeight;

            for(FlexDataGridColumn col: getFlowHeaderColumns())
            {
                // The padding styles are cast to Integer, so a style that is missing on both the
                // column and the grid throws.
                int PADDING_LEFT = (Integer) col.getStyleValue("headerPaddingLeft");
                int PADDING_TOP = (Integer) col.getStyleValue("headerPaddingTop");
                int PADDING_RIGHT =(Integer) col.getStyleValue("headerPaddingRight");
                int PADDING_BOTTOM =(Integer) col.getStyleValue("headerPaddingBottom");

                Float tempHds = getGrid().measureCellHeight(col, PADDING_LEFT, PADDING_RIGHT, PADDING_TOP, PADDING_BOTTOM, col.getHeaderRenderer(), 0f, col.getHeaderText(), null, (FontInfo) getStyleValue("headerStyleName"));

                col.setCalculatedHeaderHeight(tempHds);
                maxHeaderHeight = maxHeaderHeight > tempHds ? maxHeaderHeight : tempHds;
            }

            for(FlexDataGridColumnGroup colGroup: getFlowHeaderColumnGroups())
            {
                int PADDING_LEFT = (Integer) colGroup.getStartColumn().getStyleValue("columnGroupPaddingLeft");
                int PADDING_TOP = (Integer) colGroup.getStartColumn().getStyleValue("columnGroupPaddingTop");
                int PADDING_RIGHT =(Integer) colGroup.getStartColumn().getStyleValue("columnGroupPaddingRight");
                int PADDING_BOTTOM =(Integer) colGroup.getStartColumn().getStyleValue("columnGroupPaddingBottom");

                colGroup.setCalculatedHeight(getGrid().measureCellHeight(colGroup, PADDING_LEFT, PADDING_RIGHT, PADDING_TOP, PADDING_BOTTOM, colGroup.getHeaderRenderer(), 0f, colGroup.getHeaderText(), null, (FontInfo) getStyleValue("columnGroupStyleName")));
            }

			grid.getBodyContainer().clearVariableRowHeightRenderes();

        }
	}

	/**
	 * returns the total header height: the tallest column header plus the heights of its column groups.
	 */
	final float computeTotalHeaderHeight(){
		if(!getHeaderVisible()){
			return 0;
		}
		if(cachedHeaderHeight==-1){
			calculateHeaderHeights();
		}
		if(cachedHeaderTotal != 0){
			return cachedHeaderTotal;
		}

		float total = 0;
        float colHeight = Math.max(cachedHeaderHeight,minHeaderHeight);
        for(FlexDataGridColumn col: getVisibleColumns(null))
        {
            // Each column's header is at least the base height. The heights of its column groups
            // are stacked on top, and the tallest column wins.
            float tempTotal = Math.max(col.getCalculatedHeaderHeight(), colHeight);
             FlexDataGridColumnGroup cg = col.getColumnGroup();
            while (cg != null) {
                tempTotal += cg.getCalculatedHeight();
                cg = cg.getParentGroup();
            }

            total = Math.max(tempTotal, total);
        }
		// A total of 0 is never cached, so a level with no visible columns computes it again on
		// every call.
		cachedHeaderTotal = total;
		return total;
	}




}

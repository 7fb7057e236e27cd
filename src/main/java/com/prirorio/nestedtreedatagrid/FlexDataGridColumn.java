package com.prirorio.nestedtreedatagrid;

import com.prirorio.controls.TextInput;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFilterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFooterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.utils.FlexVersionSpecific;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FlexDataGridColumn   extends EventDispatcher implements IDataGridFilterColumn {
	public  Integer backgroundColor =null;
	public  Integer disabledColor;
	public String fontAntiAliasType;
	public String fontFamily;
	public String fontGridFitType;
	public Number fontSharpness;
	public Number fontSize = null;
	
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
	
	/**The style name for the icon next to the column header label in the multicolumn sort case. */
	public FontInfo  multiColumnSortNumberStyleName;
	/**The style name for the headers for the column groups, if the columns are used in a column group. */
	public FontInfo  columnGroupStyleName;
	
	/**The style name for the column. */
	public FontInfo  styleName;
	
	/**The style name for the headers for the columns. */
	public FontInfo  headerStyleName;
	/**The style name for the footers of the columns. */
	public FontInfo  footerStyleName;
	
	
	/**
	 * puts a border line around the cells
	 */
	public Boolean verticalGridLines;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean horizontalGridLines;
	/**
	 * color of the border between cells
	 */
	public Integer verticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer horizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number horizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number verticalGridLineThickness;

	/**
	 * puts a border line around the cells
	 */
	public Boolean headerVerticalGridLines;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean headerHorizontalGridLines;
	/**
	 * color of the border between cells
	 */
	public Integer headerVerticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer headerHorizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number headerHorizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number headerVerticalGridLineThickness;
	/**
	 * puts a border line at the top of the header
	 */
	public Boolean headerDrawTopBorder;
	/**
	 * puts a border line around the cells
	 */
	public Boolean columnGroupVerticalGridLines;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean columnGroupHorizontalGridLines;
	/**
	 * color of the border between cells
	 */
	public Integer columnGroupVerticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer columnGroupHorizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number columnGroupHorizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number columnGroupVerticalGridLineThickness;
	/**
	 * puts a border line at the top of the column group
	 */
	public Boolean columnGroupDrawTopBorder;

	/**
	 * puts a border line around the cells
	 */
	public Boolean filterVerticalGridLines;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean filterHorizontalGridLines;
	/**
	 * color of the border between cells
	 */
	public Integer filterVerticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer filterHorizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number filterHorizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number filterVerticalGridLineThickness;
	/**
	 * puts a border line at the top of the filter
	 */
	public Boolean filterDrawTopBorder;
	/**
	 * puts a border line around the cells
	 */
	public Boolean footerVerticalGridLines;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean footerHorizontalGridLines;
	/**
	 * color of the border between cells
	 */
	public Integer footerVerticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer footerHorizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number footerHorizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number footerVerticalGridLineThickness;
	/**
	 * puts a border line at the top of the footer
	 */
	public Boolean footerDrawTopBorder;
	/**
	 * puts a border line around the cells
	 */
	public Boolean pagerVerticalGridLines;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean pagerHorizontalGridLines;
	/**
	 * color of the border between cells
	 */
	public Integer pagerVerticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer pagerHorizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number pagerHorizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number pagerVerticalGridLineThickness;
	/**
	 * puts a border line at the top of the pager
	 */
	public Boolean pagerDrawTopBorder;
	/**
	 * puts a border line to separate rows. 
	 */
	public Boolean rendererHorizontalGridLines;
	
	/**
	 * color of the border between cells
	 */
	public Integer rendererVerticalGridLineColor;
	/**
	 * color of the border between the rows
	 */
	public Integer rendererHorizontalGridLineColor;
	/**
	 * thickness of the border line between rows
	 */
	public Number rendererHorizontalGridLineThickness;
	/**
	 * thickness of the border line between cells
	 */
	public Number rendererVerticalGridLineThickness;
	/**
	 * puts a border line at the top of the renderer
	 */
	public Boolean rendererDrawTopBorder;
	
	public Integer color;
	public Class<?> sortArrowSkin;
	/**
	 * Left padding inside the cell. Defaults to 2.
	 */
	public Number paddingLeft = 2;
	
	/**
	 * Right padding inside the cell. Defaults to 2.
	 */
	public Number paddingRight = 2;
	
	/**
	 * Top padding inside the cell. Defaults to 2.
	 */
	public Number paddingTop =2;
	
	/**
	 * Bottom padding inside the cell. Defaults to 2.
	 */
	public Number paddingBottom =2;
	
	/**
	 * Left padding inside the header.
	 */
	public Number headerPaddingLeft;
	
	/**
	 * Right padding inside the header.
	 */
	public Number headerPaddingRight;
	
	/**
	 * Top padding inside the header.
	 */
	public Number headerPaddingTop;
	
	/**
	 * Bottom padding inside the header.
	 */
	public Number headerPaddingBottom;
	
	/**
	 * Left padding inside the footer.
	 */
	public Number footerPaddingLeft;
	
	/**
	 * Right padding inside the footer.
	 */
	public Number footerPaddingRight;
	
	/**
	 * Top padding inside the footer.
	 */
	public Number footerPaddingTop;
	
	/**
	 * Bottom padding inside the footer.
	 */
	public Number footerPaddingBottom;
	
	/**
	 * Left padding inside the filter.
	 */
	public Number filterPaddingLeft;
	
	/**
	 * Right padding inside the filter.
	 */
	public Number filterPaddingRight;
	
	/**
	 * Top padding inside the filter.
	 */
	public Number filterPaddingTop;
	
	/**
	 * Bottom padding inside the filter.
	 */
	public Number filterPaddingBottom;
	
	/**
	 * Left padding inside the pager.
	 */
	public Number pagerPaddingLeft;
	
	/**
	 * Right padding inside the pager.
	 */
	public Number pagerPaddingRight;
	
	/**
	 * Top padding inside the pager.
	 */
	public Number pagerPaddingTop;
	
	/**
	 * Bottom padding inside the pager.
	 */
	public Number pagerPaddingBottom;
	
	/**
	 * Left padding inside the renderer.
	 */
	public Number rendererPaddingLeft;
	
	/**
	 * Right padding inside the renderer.
	 */
	public Number rendererPaddingRight;
	
	/**
	 * Top padding inside the renderer.
	 */
	public Number rendererPaddingTop;
	
	/**
	 * Bottom padding inside the renderer.
	 */
	public Number rendererPaddingBottom;
	
	/**
	 * Alternating row colors for rows in the column.
	 */
	public Integer[] alternatingItemColors;

	/**
	 * Alternating text colors for rows in the column.
	 */
	public Integer[] alternatingTextColors;
	
	/**
	 * The edit item color to use in this column.
	 */
	public Integer[] editItemColor;
	
	/**
	 * Text color for cell editors in this column.
	 */
	public String editTextColor;
	/**
	 * The selection color for this column.
	 */
	public Integer selectionColor;
	/**
	 * the selection disabled color
	 */
	public Integer selectionDisabledColor;

	/**
	 * the disclosure open icon class
	 */
	public Class<?> disclosureOpenIcon;
	/**
	 * the disclosure closed icon class
	 */
	public Class<?> disclosureClosedIcon;
	
	/**
	 * the column group open icon class
	 */
	public Class<?> columnGroupOpenIcon;
	/**
	 * the column group closed icon class
	 */
	public Class<?> columnGroupClosedIcon;
	
	public Integer rollOverColor;
	
	public Integer activeCellColor; 
	
	/** alternating footer colors */
	public Integer[] footerColors;
	/** alternating rollover footer colors */
	public Integer[] footerRollOverColors;
	/** filter colors */
	public Integer[] filterColors;
	/** filter rollover colors */
	public Integer[] filterRollOverColors;
	/** header colors */
	public Integer[] headerColors;
	/** header rollover colors */
	public Integer[] headerRollOverColors;
	/** column group header colors */ 
	public Integer[] columnGroupColors;
	/** column group rollover colors */
	public Integer[] columnGroupRollOverColors;
	/** row colors */
	public Integer[] rendererColors;
	/** row rollOverColors */
	public Integer rendererRollOverColors;
	
	/** pager colors */
	public Integer[] pagerColors;
	/** pager rollover colors */
	public Integer[] pagerRollOverColors;
		
	
	/**
	 * The color of text in the selected row.
	 */
	public Integer textSelectedColor;
	
	/**
	 * The color of text in a row when a cursor pointer is over it.
	 */
	public Integer textRollOverColor;
	
	/**
	 * The color of text in a row when it is disabled.
	 */
	public Integer textDisabledColor ;
	
	/**
	 * The color of text in column headers.
	 */
	public Integer columnTextColor ;

	
	
	 /**
	  * An icon that goes in the filter row
	  */
	public Integer filterIcon =  0; 
	
	/**
	 * Position of the filter icon in the cell. Defaults to "right".
	 */
	public String filterIconPosition = "right";
	
	/**
	 * The icon for the cell
	 */
	public Object icon; 
	
	/**
	 * The icon for the cell when the cursor is in a rollOver state
	 */
	public String overIcon; 
	
	/**
	 * The icon for the cell when it is disabled
	 */
	public String disabledIcon; 
	
	/**
	 * The header icon.
	 */
	public String headerIcon; 
	
	/**
	 * The left edge of the icon, in pixels.
	 */
	public Integer iconLeft =0; 
	
	/**
	 * The right edge of the icon, in pixels.
	 */
	public Integer iconRight =0; 
	
	/**
	 * The top edge of the icon in pixels.
	 */
	public Integer iconTop =0;
	
	/**
	 * The bottom edge of the icon, in pixels.
	 */
	public Integer iconBottom =0; 
	
	/**
	 * The left margin of the expand collapse icon, in pixels
	 */
	public Integer expandCollapseIconLeft =0;
	/**
	 * The right margin of the expand collapse icon, in pixels
	 */
	public Integer expandCollapseIconRight =0;
	/**
	 * The top margin of the expand collapse icon, in pixels
	 */
	public Integer expandCollapseIconTop = 0; 
	
	/**
	 * The bottom margin of the expand collapse icon, in pixels
	 */
	public Integer expandCollapseIconBottom = 0; 
	
	/**
	 * Name of the style for the cell editor of this column.
	 */
	public String  editorStyleName ;
	
 
	public static String  EVENT_COLUMNRESIZED =  "columnResized";
	public static String  EVENT_COLUMNXCHANGED =  "columnXChanged";
	
	public int formatterPrecision = 2;
 
	/**
	 * Used to indicate that the column data should not be formatted.
	 */
	public static final String FORMAT_NONE =  "none";
	
	/**
	 * Used to indicate that the column data should be formatted as a date.
	 */
	public static final String FORMAT_DATE =  "date";
	
	/**
	 * Used to indicate that the column data should be formatted as a date and time.
	 */
	public static final String FORMAT_DATE_TIME =  "datetime";
	/**
	 * Used to indicate that the column data should be formatted as a time.
	 */
	public static final String FORMAT_TIME =  "time";
 	
	/**
	 * Used to indicate that the column data should be formatted as currency.
	 */
	public static final String FORMAT_CURRENCY =  "currency";
	/**
	 * Used to indicate that the column data should be formatted as a number.
	 */
	public static final String FORMAT_NUMBER =  "number";
	
	
	
 	/** The format name of the column. Options are none, date, time, datetime, currency and number. */
	private String format = FORMAT_NONE;
	
	public String getFormat() {
		return format;
	}

	public void setFormat(String value) {
		format = value;
		formatType = value;
	}
	
	/**
	 * Formats a cell value for display, using the formatter if one is set.
	 */
	public String doFormat(Object value) {
		// Null values show as an empty string before any formatter is consulted.
		if(value==null) return "";
		Format currentDateTime=null;
		Format formatter;
		// A formatter set on the column always wins over formatType and formatterDateFormatString,
		// and its result is returned as is.
		if ((formatter = this.formatter) != null) {
			return formatter.format(value);
		}
		// Compares formatType by value with FORMAT_NONE, so any string equal to "none" skips
		// formatting.
		if (!FORMAT_NONE.equals(formatType)) {
			// A formatterDateFormatString, when set, wins over every formatType-specific branch below.
			if (formatterDateFormatString != null && formatterDateFormatString.length() > 0) {

				currentDateTime =  new SimpleDateFormat(
						formatterDateFormatString, Locale.getDefault());
			}
			else if (formatType.equals(FORMAT_DATE)) {
				currentDateTime = SimpleDateFormat.getDateInstance(
						DateFormat.MEDIUM, Locale.getDefault());
			} else if (formatType.equals(FORMAT_DATE_TIME)) {
				currentDateTime = SimpleDateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.MEDIUM,
						Locale.getDefault());
			}
			else if (formatType.equals(FORMAT_TIME)) {
				currentDateTime = SimpleDateFormat.getTimeInstance(
						DateFormat.MEDIUM, Locale.getDefault());
			}
			else if (formatType.equals(FORMAT_CURRENCY)) {
				// Currency.getInstance throws for a code it does not recognise; with no code
				// (formatterCurrencySymbol defaults to "") the locale's currency is kept.
				currentDateTime = NumberFormat.getCurrencyInstance();
				if (formatterCurrencySymbol.length() > 0)
					((NumberFormat) currentDateTime).setCurrency(Currency.getInstance(formatterCurrencySymbol));
				((NumberFormat) currentDateTime)
						.setMaximumFractionDigits(formatterPrecision);
			} else if (formatType.equals(FORMAT_NUMBER)) {
				currentDateTime = NumberFormat
						.getNumberInstance(Locale.getDefault());
				((NumberFormat) currentDateTime)
						.setMaximumFractionDigits(formatterPrecision);
			}
			// A formatType other than the named ones leaves currentDateTime null here, so this
			// call throws NullPointerException.
			return currentDateTime.format(value);
		}
		else
			return value.toString();
	}

	/** boolean, if true, then the sort function will compare the labels provided by the labelfunction */
	private boolean  useLabelFunctionForSortCompare = false;
	
	/**
	 * Whether sorting this column compares the labels returned from the labelFunction.
	 */
	public boolean getUseLabelFunctionForSortCompare() 
	{
		return useLabelFunctionForSortCompare;
	}
	
	/**
	 * If true, sorting this column compares the labels returned from the labelFunction.
	 */
	public void setUseLabelFunctionForSortCompare(boolean value) 
	{
		useLabelFunctionForSortCompare = value;
		// Turning the flag off does not restore the previous sort compare function.
		if (useLabelFunctionForSortCompare) {
			setSortCompareFunction(new Function(this,"labelFunctionSortCompare"));
		}
	}

	/**
	 * Compares two items by the labels this column shows for them.
	 */
	public int labelFunctionSortCompare(Object item1, Object item2)
	{
		String label1 = itemToLabel(item1, null);
		String label2 = itemToLabel(item2, null);
		return sortCaseInsensitive ? label1.compareToIgnoreCase(label2) : label1.compareTo(label2);
	}

	/**
	 * The factory used to create the item renderer for this column.
	 */
	private IFactory  itemRenderer;
	/**
	 * The factory used to create the cell editor. Defaults to a TextInput factory.
	 */
	private IFactory itemEditor = textInputFactory;
	private  boolean itemEditorManagesPersistence = false;

	/**
	 * Validates the value of the cell editor.
	 */
	private Function itemEditorValidatorFunction=null;

	/**
	 * The field in the editor that represents the value. 
	 * Every control has a field that represents the value. For example, a text box, is text, 
	 * a select control is selectedItem, a numericstepper is value, and so on.
	 */
	private String editorDataField ="text";
	/**
	 * The factory to use to create the data cell renderers.
	 */
	private IFactory dataCellRenderer = plainDataCellFactory;
	
	/**
	 * The factory to use to create the header cell renderers. 
	 */
	private IFactory headerCellRenderer = headerCellFactory;
    
	/**
	 * headerAlign String Left, Center or Right
	 */
	private String headerAlign = "";
	private boolean headerWordWrap = false;
	private boolean footerWordWrap = false;
	private boolean wordWrap = false;
    
	/**
	 * The factory to use to create the footer cell renderers. 
	 */
	private IFactory footerCellRenderer = footerCellFactory;
  
	/**
	 * The factory to use to create the filter cell renderers. 
	 */
	private IFactory filterCellRenderer = filterCellFactory;
	static private IFactory textInputFactory = new ClassFactory(TextInput.class);
	
	static private IFactory plainDataCellFactory = new ClassFactory(FlexDataGridDataCell.class);
	static private IFactory spareDataCellFactory = new ClassFactory(FlexDataGridDataCell.class);
	static private IFactory iconDataCellFactory = new ClassFactory(FlexDataGridDataCell.class);

	static private IFactory  headerCellFactory = new ClassFactory(FlexDataGridHeaderCell.class);
	static private IFactory footerCellFactory = new ClassFactory(FlexDataGridFooterCell.class);
	static private IFactory filterCellFactory = new ClassFactory(FlexDataGridFilterCell.class);

	public int _naturalLastColWidth = 0;
	public static final String  LOCK_MODE_LEFT = "left";
	public static final String  LOCK_MODE_RIGHT = "right";
	public static final String  LOCK_MODE_NONE = "none";
 

	private String dataField;
	private Function isEditableFunction;
	private boolean  editable = true;
	private boolean  selectable = false;
	private boolean  enableCellClickRowSelect = true;
	private boolean  enableHierarchicalNestIndent = false;
	private boolean  truncateToFit = false;
	private IFactory headerRenderer;
	
	
	private String  headerText;
	private String  headerToolTip = "";
	private String  uniqueIdentifier = null;
	private String footerLabel;
	private Function footerLabelFunction;
	private Function labelFunction2;
	private Function labelFunction;
	private IFactory footerRenderer;
	private String footerOperation = "";
	private Format footerFormatter;
	private int footerOperationPrecision = 2;
	private String footerAlign = "";
	private List<?> filterComboBoxDataProvider=null;
	private String filterComboBoxLabelField="label";
	private String filterComboBoxDataField="data";
	private boolean filterComboBoxBuildFromGrid=false;
	private List<String> filterDateRangeOptions = Arrays.asList(new String[]{
			Filter.ALL_ITEM,		
			DateRange.DATE_RANGE_LAST_SIXTY_MINTUES,
			DateRange.DATE_RANGE_LAST_24_HOURS,
			DateRange.DATE_RANGE_LAST_7_DAYS,
			DateRange.DATE_RANGE_LASTHOUR, 
			DateRange.DATE_RANGE_THISHOUR, 
			DateRange.DATE_RANGE_NEXTHOUR, 
			DateRange.DATE_RANGE_YESTERDAY, 
			DateRange.DATE_RANGE_TODAY, 
			DateRange.DATE_RANGE_TOMORROW, 
			DateRange.DATE_RANGE_LASTWEEK, 
			DateRange.DATE_RANGE_THISWEEK, 
			DateRange.DATE_RANGE_NEXTWEEK,
			DateRange.DATE_RANGE_LASTMONTH, 
			DateRange.DATE_RANGE_THISMONTH, 
			DateRange.DATE_RANGE_NEXTMONTH, 
			DateRange.DATE_RANGE_LASTQUARTER, 
			DateRange.DATE_RANGE_THISQUARTER, 
			DateRange.DATE_RANGE_NEXTQUARTER,
			DateRange.DATE_RANGE_LASTYEAR,
			DateRange.DATE_RANGE_THISYEAR, 
			DateRange.DATE_RANGE_NEXTYEAR, 
			DateRange.DATE_RANGE_IN_THE_PAST, 
			DateRange.DATE_RANGE_IN_THE_FUTURE, 
			DateRange.DATE_RANGE_CUSTOM});
															
	private IFactory filterRenderer;
	private String filterControl="";
	private String filterOperation=FilterExpression.FILTER_OPERATION_TYPE_EQUALS;
	private String filterComparisionType = "auto";
	private String searchField = "";
	private String sortField = "";
	private String filterTriggerEvent="change";
	private boolean excludeFromPrint = false;
	
	private boolean excludeFromSettings = false;
	private boolean excludeFromExport = false;
	

	private String  filterWaterMark = "";
	private boolean useLabelFunctionForFilterCompare = false;
	private String  linkText ;
	
	/** the percent width of the column */
	private float percentWidth;
	
	private boolean useHandCursor;
	private boolean  useUnderLine;

	private boolean resizable = true;
	private boolean draggable = true;
	public boolean sortable = true;
	private Function sortCompareFunction;
	private Boolean visible =true;
	public int _lastVisibleWidth = 0;
	private float columnX;
	public static int DEFAULT_COLUMN_WIDTH = 200;
	private int width=DEFAULT_COLUMN_WIDTH;
	private int minWidth =20;
	private Function footerLabelFunction2;
	private String persistenceKey ="";
	private float filterComboBoxWidth=0;
	/** whether to use the current data provider for the filter combo box values */
	private boolean useCurrentDataProviderForFilterComboBoxValues;
		 
	
	private Function cellDisabledFunction;
	private Function cellTextColorFunction;
	private Function cellBorderFunction;
	private Function cellBackgroundColorFunction;
	private Function cellCustomDrawFunction;

	

 	/**
 	 * Specifies whether to render an HTML-formatted String, or plain text rendering of the data. 
 	 */
	public 	Boolean enableHtmlText = false;
				
	private String  columnLockMode = LOCK_MODE_NONE;
	
	public Map<String,Object> calcualtedMeasurements=new  HashMap<String,Object>();

	private boolean  columnWidthModeFitToContentExcludeHeader =false;
	
	
	private int columnWidthOffset = 10;

	private String  columnWidthMode = "none";
	
	/** if set to none, nothing will happen */		
	public static final String COLUMN_WIDTH_MODE_NONE = "none";
	/** if set to fixed, will use the width property */		
	public static final String COLUMN_WIDTH_MODE_FIXED = "fixed";
	/** if set to fitToContent, the width is measured from the content of the column. */		
	public static final String COLUMN_WIDTH_MODE_FIT_TO_CONTENT = "fitToContent";
	/** if set to percent, will set the width as a percentage */		
	public static final String COLUMN_WIDTH_MODE_PERCENT = "percent";


	
	private FlexDataGridColumnGroup columnGroup;
	private boolean clearFilterOnIconClick =false;
	
	/**if true, then the filter cell will show a clear text icon at the right edge, assuming the filter is a text box.
	 * if enabled, and if you click this icon, the filter will be cleared */
	public boolean showClearIconWhenHasText =false;
	
	private boolean enableFilterAutoComplete=false;
	
	private boolean useFilterDataProviderForItemEditor=false;
	/**
	 * set this to true if you want the item editor apply triggered on any value change
	 */
	private boolean itemEditorApplyOnValueCommit;
	
	/**
	 * if set to true, the icon specified by the "icon" style , or the iconField, will be shown in this cell.
	 */
	private boolean enableIcon=false;
	
	private String iconField="";
	/**
	 * The iconFunction is called for every cell, and passed in the cell, and a state parameter to indicate
	 * whether the current icon is for normal, over or disabled state. It returns the icon to show.
	 */
	public Function iconFunction = new Function(this,"defaultIconFunction") ; 
	/** how long to wait in milleseconds before showing the icon tooltip, defaults to 500 ms */
	public float iconMouseOverDelay=500;
	
	/** whether to use hand cursor for the icon */
	public boolean iconHandCursor=false;

	/** The tooltip text to use for the icon */ 
	public String iconToolTip="";
	/** the method that is called to get the icon tooltip value */
	public Function iconToolTipFunction=new Function(this,"defaultIconTooltipFunction");
	/** A factory that renders the tip here */
	public IFactory iconTooltipRenderer=null;
	/** show the icon only when the mouse is hovering over the row */
	public boolean showIconOnRowHover=false;
	/** show the icon only when the mouse is hovering over the cell */
	public boolean showIconOnCellHover=false;
	
	/** set to yes to not show any text */
	public boolean hideText=false;
	
	/** set to yes to not show header text*/
	public boolean hideHeaderText=false;
	
	/** if true, then sorts will be case insensitive */
	public boolean sortCaseInsensitive=false;
	/** force the grid to use numeric sorting */
	public boolean sortNumeric =false;
	
	/** if true, then when you filter a column, will return all the leaf nodes, as well as any parent nodes required to expand them */
	public boolean enableRecursiveSearch=false;
	public boolean enableExpandCollapseIcon=false;
	
	/** if true, then this is a complex object, and we need to do more work since the field looks like Owner.Manager.FirstName
	  => we need to dig
	 */
	public boolean hasComplexDisplay=false;
	
	/**
	 * A function that will be called to indicate if the row matches the filter criteria.
	 */
	public Function filterCompareFunction = null;
	/**
	 * A function that converts the text of the cell before it is passed to the filter compare logic.
	 */
	public Function filterConverterFunction=null;
	public boolean useIconRollOverTimer=true;
	private boolean enableDataCellOptmization=true;
	/**
	 * Format used for the cell labels, if set.
	 */
	public  Format formatter;
	private FlexDataGridColumnLevel level;
	
	
	public boolean enableLocalStyles=true;
	public String  blankValuesLabel=" [None] ";
	
	
	private float calculatedHeaderHeight=-1;
	
	/** 
	 Show the sum of the values of the given field in the footer
	*/
	public static final String SUM = "sum";
	/**
	 Show the minimum of the values of the values of given field in the footer, using 
	 FilterExpression.FILTER_COMPARISION_TYPE_AUTO as the default comparison type
	*/
	public static final String MIN = "min";
	/** 
	 Show the maximum of the values of the values of given field in the footer, using 
	 FilterExpression.FILTER_COMPARISION_TYPE_AUTO as the default comparison type
	*/
	public static final String MAX = "max";
	public static final String AVERAGE = "average";
	/** 
	 Show the count in the footer
	*/
	public static final String COUNT = "count";

	
	public static String defaultLabelFunction(FlexDataGridColumn column,List<?>  data)
	{
		//do math
			Object result=null;
			// Each footer operation is tested on its own; an operation string matching none of
			// them leaves result null, and the footer then shows only the footer label.
			if(column.getFooterOperation().equals(SUM))
				result = UIUtils.sum(data, column.getDataField());
			if(column.getFooterOperation().equals(AVERAGE))
				result = UIUtils.average(data, column.getDataField());
			if(column.getFooterOperation().equals(MIN))
				result = UIUtils.min(data, column.getDataField(),FilterExpression.FILTER_COMPARISION_TYPE_AUTO);
			if(column.getFooterOperation().equals(MAX))
				result = UIUtils.max(data, column.getDataField(),FilterExpression.FILTER_COMPARISION_TYPE_AUTO);
			if(column.getFooterOperation().equals(COUNT))
				result = data.size();
		
		String ret =result!=null?result.toString():"";
		
		if(column.getFooterFormatter() != null) {
			// Parses the raw result text back to a float before formatting, so an empty result (no
			// footer operation matched) makes Float.parseFloat throw NumberFormatException.
			ret = column.getFooterFormatter().format(Float.parseFloat(ret));
		}else
		if(column.getFooterOperationPrecision()>0)
		{
						
			 
			NumberFormat fm=NumberFormat.getInstance();
			fm.setMaximumFractionDigits(column.getFooterOperationPrecision());
			fm.setMinimumFractionDigits(column.getFooterOperationPrecision());
			
			// When no operation produced a value the footer text stays empty instead of formatting
			// a number. For example, a sum of 12.5 with precision 2 is shown as "12.50" in the
			// default locale.
			ret = result!=null? fm.format(Float.parseFloat(ret)): "";
		}
		// This test compares references with ==, so it matches only when ret is the same String
		// instance as the literal "0.", not every string that reads "0.".
		if(ret=="0.")
			ret="0";
		 
		
		// The footer label, if set, is put directly before the computed value with no separator,
		// so "Total: " plus a sum of 12.5 gives "Total: 12.50".
		return (column.getFooterLabel()!=null?column.getFooterLabel():"") +  ret;
		 
	}

	private String formatType = FORMAT_NONE;
	
	public String formatterCurrencySymbol = "";
	public String formatterDateFormatString = "";
	public int getSpecifiedWidth() {
		return getWidth();
	}
	public IFactory getItemRenderer() {
		return itemRenderer;
	}
	public void setItemRenderer(IFactory itemRenderer) {
		this.itemRenderer = itemRenderer;
	}
	public IFactory getItemEditor() {
		return itemEditor;
	}
	public void setItemEditor(IFactory itemEditor) {
		this.itemEditor = itemEditor;
	}
	public boolean getItemEditorManagesPersistence() {
		return itemEditorManagesPersistence;
	}
	public void setItemEditorManagesPersistence(boolean itemEditorManagesPersistence) {
		this.itemEditorManagesPersistence = itemEditorManagesPersistence;
	}
	public Function getItemEditorValidatorFunction() {
		return itemEditorValidatorFunction;
	}
	public void setItemEditorValidatorFunction(Function itemEditorValidatorFunction) {
		this.itemEditorValidatorFunction = itemEditorValidatorFunction;
		// A validator turns off data cell optimization; clearing the validator later does not turn
		// it back on.
		if(itemEditorValidatorFunction != null) {
			setEnableDataCellOptmization(false);
		}
	}
	public String getEditorDataField() {
		return editorDataField;
	}
	public void setEditorDataField(String editorDataField) {
		this.editorDataField = editorDataField;
	}
	
	/**
	 * If true, this column is left out when printing
	 */
	public boolean getExcludeFromPrint()
	{
		return excludeFromPrint;
	}
	public void setExcludeFromPrint(boolean excludeFromPrint)
	{
		this.excludeFromPrint= excludeFromPrint;
	}
	
	/**
	 * If true, this column will not be in the persisted settings
	 */
	public boolean getExcludeFromSettings()
	{
		return excludeFromSettings;
	}
	public void setExcludeFromSettings(boolean excludeFromSettings)
	{
		this.excludeFromSettings = excludeFromSettings;
	}
	public boolean getExcludeFromExport()
	{
		return excludeFromExport;
	}
	public void setExcludeFromExport(boolean excludeFromExport)
	{
		this.excludeFromExport = excludeFromExport;
	}
	
	
	public IFactory getDataCellRenderer() {
		return this.dataCellRenderer;
	}
	public void setDataCellRenderer(IFactory dataCellRenderer) {
		this.dataCellRenderer = dataCellRenderer;
	}
	public IFactory getHeaderCellRenderer() {
		return this.headerCellRenderer;
	}
	public void setHeaderCellRenderer(IFactory headerCellRenderer) {
		this.headerCellRenderer = headerCellRenderer;
	}
 	public void setHeaderAlign(String align) {
		this.headerAlign=align;
	}
	public String getHeaderAlign() {
		return headerAlign;
	}
	public void setHeaderWordWrap(boolean wrap) {
		this.headerWordWrap=wrap;
		if(wrap) {
			// Wrapping replaces any header renderer set before; turning wrap off does not restore
			// it.
			this.headerRenderer=FlexVersionSpecific.wrapTextFieldFactory;
		}
	}
	public boolean getHeaderWordWrap() {
		return headerWordWrap;
	}
	
	public void setFooterWordWrap(boolean wrap) {
		this.footerWordWrap=wrap;
		if(wrap) {
			// Same for footers: any earlier footer renderer is replaced and is not restored when
			// wrap is turned off.
			this.footerRenderer=FlexVersionSpecific.labelFieldFactory;
		}
	}
	public boolean getFooterWordWrap() {
		return footerWordWrap;
	}

	public void setWordWrap(boolean wrap) {
		this.wordWrap=wrap;
	}
	public boolean getWordWrap() {
		return wordWrap;
	}
	
	public IFactory getFooterCellRenderer() {
		return this.footerCellRenderer;
	}
	public void setFooterCellRenderer(IFactory footerCellRenderer) {
		this.footerCellRenderer = footerCellRenderer;
	}
	public IFactory getFilterCellRenderer() {
		return this.filterCellRenderer;
	}
	public void setFilterCellRenderer(IFactory filterCellRenderer) {
		this.filterCellRenderer = filterCellRenderer;
	}
	public String getDataField() {
		return dataField;
	}
	public void setDataField(String dataField) {
		this.dataField = dataField;
		// A dot after the first character marks a nested path such as "Owner.Name", which switches
		// sorting to nestedSortCompareFunction and routes labels through the complex-display path
		// in itemToLabel.
		if(dataField!=null && dataField.indexOf(".")> 0) {
			setSortCompareFunction(new Function(this,"nestedSortCompareFunction"));
			this.hasComplexDisplay=true; 
		}
	}
	public Function getIsEditableFunction() {
		return this.isEditableFunction;
	}
	public void setIsEditableFunction(Function isEditableFunction) {
		this.isEditableFunction = isEditableFunction;
	}
	public boolean getEditable() {
		// Requires a level. The column is editable only when the grid is editable too.
		return editable && getLevel().getGrid().getEditable();
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	public boolean getSelectable() {
		return selectable;
	}
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	public boolean getEnableCellClickRowSelect() {
		return enableCellClickRowSelect;
	}
	public void setEnableCellClickRowSelect(boolean enableCellClickRowSelect) {
		this.enableCellClickRowSelect = enableCellClickRowSelect;
	}
	public boolean getEnableHierarchicalNestIndent() {
		return enableHierarchicalNestIndent;
	}
	public void setEnableHierarchicalNestIndent(boolean enableHierarchicalNestIndent) {
		this.enableHierarchicalNestIndent = enableHierarchicalNestIndent;
	}
	public boolean getTruncateToFit() {
		return truncateToFit;
	}
	public void setTruncateToFit(boolean truncateToFit) {
		this.truncateToFit = truncateToFit;
	}
	public IFactory getHeaderRenderer() {
		return this.headerRenderer;
	}
	public void setHeaderRenderer(IFactory headerRenderer) {
		this.headerRenderer = headerRenderer;
	}
	
	

	public String getHeaderText() {
		if(this.headerText!=null)
			return headerText;
		// Falls back to dataField, so getUniqueIdentifier reaches its later branches only when
		// both headerText and dataField are null.
		return getDataField();
	}
	
	public String getHeaderToolTip()
	{
		return headerToolTip;
	}
	public void setHeaderToolTip(String tip)
	{
		this.headerToolTip = tip;
	}

	public String getLabel() {
		return getHeaderText();
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	public String getUniqueIdentifier() {
		if(uniqueIdentifier!=null)
			return uniqueIdentifier;
		else if(getHeaderText()!=null)
			return getHeaderText();
		else if(getDataField()!=null)
			return getDataField();
		else
			return "Column " + (getColIndex() + 1);
	}
	
	public void setUniqueIdentifier(String uniquename)
	{
		this.uniqueIdentifier = uniquename;	
	}
 
	
	public  Function getLabelFunction() {
		return this.labelFunction;
	}
	public void setLabelFunction(Function labelFunction) 
	{
		this.labelFunction = labelFunction;
		this.hasComplexDisplay=true; 
	}

	public Function getLabelFunction2() {
		return this.labelFunction2;
	}
	public void setLabelFunction2(Function labelFunction2) 
	{
		this.labelFunction2 = labelFunction2;
		this.hasComplexDisplay=true; 
	}

	public boolean getResizable() {
		return resizable;
	}
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}
	public boolean getDraggable() {
		return this.draggable;
	}
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}
	public Function getSortCompareFunction() {
		return this.sortCompareFunction;
	}
	public void setSortCompareFunction(Function sortCompareFunction) {
		this.sortCompareFunction = sortCompareFunction;
	}
	public boolean getVisible() {
		return this.visible;
	}
	
	public void setVisibleInternal(boolean visible) {
		this.visible = visible;
	}
	
	public void setVisible(boolean visible) {
		if(this.visible!=visible)
		{
			// The width before hiding is kept only when the grid forces columns to fit the visible
			// area and the column is unlocked, so it can be used when the column is shown again.
			if(this.visible && !visible  && getLevel()!=null  && getLevel().getGrid().getForceColumnsToFitVisibleArea() && getColumnLockMode().equals("none") && getColumnLockMode().equals("none"))
			{
				this._lastVisibleWidth = this.getWidth();
			}
			this.visible = visible;
			if(getLevel()!=null)
			{
				for (Iterator<FlexDataGridColumn> iterator = getLevel().getColumns().iterator(); iterator.hasNext();) {
					FlexDataGridColumn col = iterator.next();
					 
					// Cached positional flags and indexes (colIndex, isLastUnLocked and others)
					// depend on the set of visible columns, so every column in the level drops its
					// cache when one column's visibility changes.
					col.calcualtedMeasurements=new  HashMap<String,Object>();
						
				}
				getLevel().invalidateCache();
				// Marks column x positions as stale; getX recomputes them lazily through
				// setColumnLevel.
				getLevel()._wxInvalid =true;
				getLevel().getGrid().reDraw();
			}
			if(getLevel()!=null)
				this.dispatchEvent(new FlexDataGridEvent("columnVisibleChanged",getLevel().getGrid(), getLevel(), this,null, null, null, false, false));
		}
	}
	
	public float getX()
	{
		// Requires a level: positions are recomputed on demand before columnX is read.
		if(getLevel()._wxInvalid==true)getLevel().setColumnLevel();
		return columnX;
	}
	public void setX(float x)
	{
		if(this.columnX!=x)
		{
			this.columnX = x;
			if(getLevel()!=null)
				this.dispatchEvent(new FlexDataGridEvent("columnXChanged",getLevel().getGrid(), getLevel(), this, null, null, null, false, false));
		}
		 
	}		
	 
	public int getWidth() 
	{
		return this.width;
	}
	
	public void setWidth(int columnWidth)
	{
		if(this.width!=columnWidth)
		{
			// Widths below minWidth are silently ignored, leaving the old width and raising no
			// columnResized event.
			if(columnWidth<this.minWidth) return;
			this.width=columnWidth;
			if(getLevel() != null )
			{
				
				getLevel()._wxInvalid=true;
				// Unlocked columns without wrapped variable-height headers only need the cell
				// widths recomputed. Locked columns, or a wrapped header whose height may change,
				// need a full redraw that keeps the pager.
				if(!getIsLocked()&&(!this.getHeaderWordWrap()||!getLevel().getGrid().variableHeaderHeight)) {
					getLevel().getGrid().invalidateCellWidths();
				} else {
					getLevel().getGrid().setPreservePager(true);
					getLevel().getGrid().reDraw();
				}
				getLevel().getGrid().invalidateFiller();
			}
			// The event is raised even when the column has no level yet, with a null grid in that
			// case.
			this.dispatchEvent(new FlexDataGridEvent("columnResized",getLevel()!=null?getLevel().getGrid():null, getLevel(), this,null, null, null, false, false));
		}
		
	}
	public int getMinWidth() 
	{
		return minWidth;
	}
	
	public void setMinWidth(int min)
	{
		 this.minWidth= min;
	}
	
	public void setFooterLabel(String footerLabel)
	{
		this.footerLabel = footerLabel;
	}
	public String getFooterLabel()
	{
		return this.footerLabel;
	}
	public void setFooterLabelFunction(Function labelFunction)
	{
		this.footerLabelFunction = labelFunction;
	}
	public Function getFooterLabelFunction()
	{
		return this.footerLabelFunction;
	}

	public void setFooterLabelFunction2(Function labelFunction2) 
	{
		this.footerLabelFunction2 = labelFunction2;
	}

	public Function getFooterLabelFunction2() 
	{
		return this.footerLabelFunction2;
	}

	public IFactory getFooterRenderer()
	{
		return this.footerRenderer;
	}
	public void setFooterRenderer(IFactory footerRenderer)
	{
		this.footerRenderer = footerRenderer;
	}
	
	public void setFooterOperation(String operation)
	{
		this.footerOperation = operation;
		// A count is always a whole number, so the precision drops to 0 here; a later
		// setFooterOperationPrecision call overrides it.
		if(operation.equals(COUNT))
		{
			this.footerOperationPrecision = 0;
		}
	}
	public String getFooterOperation()
	{
		return this.footerOperation;
	}
	public void setFooterFormatter(Format formatter) {
		this.footerFormatter = formatter;
	}
	public Format getFooterFormatter()
	{
		return this.footerFormatter;
	}
	public void setFooterOperationPrecision(int op)
	{
		this.footerOperationPrecision = op;
	}
	public int getFooterOperationPrecision()
	{
		return footerOperationPrecision;
	}
	
	/**
	 * Returns the display text of the item in this column; a single space if resolving the label fails.
	 */
	public String itemToLabel(Object item, IFlexDataGridCell cell)
	{
		if(item==null) return "";
		try
		{
			// Fast path: plain property lookup on dataField. Setting linkText, a label function or
			// a nested dataField disables it.
			if(!hasComplexDisplay && getDataField()!=null)
				return doFormat(UIUtils.getPropertyValue(item, getDataField()));
			if(getLinkText()!=null)
				return getLinkText();
			if(getLabelFunction()!=null)
				return doFormat(getLabelFunction().execute(item, this));
			if(getLabelFunction2()!=null)
				return doFormat(getLabelFunction2().execute(item, this, cell));
			if(getDataField()==null)
				return "";
			return doFormat(ExtendedUIUtils.resolveExpression(item, getDataField(), null, false, false));
		}
		catch(Exception e)
		{
			// Any failure while resolving or formatting the label yields a single space instead of
			// propagating.
			return " ";
		}
	}
	
	public void setFooterAlign(String align)
	{
		footerAlign = align;
	}
	public String getFooterAlign()
	{
		return footerAlign;
	}
	
	public IFactory getFilterRenderer()
	{
		//if we are supplied with a valid class, create one
		if(filterRenderer==null && this.filterControl.length() > 0) {
			Class<?> klass;
			try {
				klass = Class.forName("com.prirorio.controls."+this.filterControl);
			    filterRenderer = new ClassFactory(klass);
			} catch (ClassNotFoundException e) {
			}
		}
		return this.filterRenderer;
	}
	
	public String getFilterTriggerEvent()
	{
		return this.filterTriggerEvent;
	}
	
	/**
	 * The event that triggers the filter. Defaults to change.
	 */
	public void setFilterTriggerEvent(String event)
	{
		this.filterTriggerEvent = event;
	}
	
	/**
	 * Set this to a custom factory that produces a component that is used as the filter cell.
	 */
	public void setFilterRenderer(IFactory renderer) {
		this.filterRenderer=renderer;
		dispatchEvent(new Event("filterRendererChanged"));
	}
	
	
	/**
	 * The key used for persisting column changes.
	 */
	public void setPersistenceKey(String key)
	{
		this.persistenceKey = key;
	}
	/**
	 * The key used for persisting column changes; this is the unique identifier of the column.
	 */
	public String getPersistenceKey()
	{
		// Ignores the stored persistenceKey; persistence always keys on the unique identifier.
		return this.getUniqueIdentifier();
	}
	
	/**
	 * If this property is provided, then this is the field that is used for filtering in data in a complex object,
	 * i.e. you are setting filter on a column with dataField=Student.Name, but your filter needs to hit the server with Name 
	 * (since there is no Student object on the server with a member called name) - in this case, set your SearchField to Name. 
	 *(default  - it is the dataField)
	 */
	public void setSearchField(String searchField)
	{
		this.searchField = searchField;
	}

	/**
	 * If this property is provided, then this is the field that is used for sorting.
	 *(default  - it is the dataField)
	 */
	public void setSortField(String sortField)
	{
		this.sortField = sortField;
	}
	/**
	 * The field that is used for filtering; the dataField if no search field is set.
	 */
	public String getSearchField()
	{
		if(searchField.length()==0)
			return this.getDataField();
		else
			return searchField;
	}
	/**
	 * The field that is used for sorting; the dataField if no sort field is set.
	 */
	public String getSortField()
	{
		if(sortField.length()==0)
			return this.getDataField();
		else
			return sortField;
	}
	
	/**
 	* Gets the field to send down as a parameter when doing a sort, same as getSortField()
	*/
	public String getSortFieldName()
	{
		return this.getSortField();
	}
	
	 
	 
	/**
	 * Determines the comparison operation for the default filter. Options are: like, equals etc.
	 * (default: equals)
	 */
	public void setFilterOperation(String value)
	{
		this.filterOperation = value;
	}
	
	/**
	 * Determines the comparison operation for the default filter. Options are: like, equals etc.
	 * (default: equals)
	 */
	public String getFilterOperation()
	{
		return this.filterOperation;
	}
	
	/**
	 * Determines the default filter Comparision Type. Options are auto (default), date , string, number, boolean
	 */
	public String getFilterComparisionType()
	{
		return this.filterComparisionType;
	}
	public void setFilterComparisionType(String value)
	{
		this.filterComparisionType =value;
	}
	
	public void setFilterControl(String filterControl)
	{
		this.filterControl= filterControl;
	}
	public String getFilterControl()
	{
		return this.filterControl;
	}
	

	public void setFilterComboBoxDataProvider(List<?>dp)
	{
		this.filterComboBoxDataProvider = dp;
	}
	public List<?>getFilterComboBoxDataProvider() {
		return this.filterComboBoxDataProvider;
	}
	
	/**
	 The name of the field in rows of the data provider to use as the label field of the filter combo box.
	 (default: label)
	 */
	public void setFilterComboBoxLabelField(String filterComboBoxLabelField)
	{
		this.filterComboBoxLabelField= filterComboBoxLabelField;
	}
	public String getFilterComboBoxLabelField()
	{
		return this.filterComboBoxLabelField;
	}
	

	
	/**
	 The name of the field in rows of the data provider to use as the filter value of the filter combo box.
	 (default: data)
	 */
	public void setFilterComboBoxDataField(String filterComboBoxFilterField)
	{
		this.filterComboBoxDataField= filterComboBoxFilterField;
	}
	public String getFilterComboBoxDataField()
	{
		return this.filterComboBoxDataField;
	}
	
	
	public void setFilterComboBoxBuildFromGrid(boolean filterComboBoxBuildFromGrid)
	{
		this.filterComboBoxBuildFromGrid = filterComboBoxBuildFromGrid;
	}
	
	/**
	 usually used as the date range drop down
	 */
	public List<String> getFilterDateRangeOptions() {
		return filterDateRangeOptions;
	}
	
	/**
	 usually used as the date range drop down
	 */
	public void setFilterDateRangeOptions(List<String> filterDateRangeOptions) {
		this.filterDateRangeOptions = filterDateRangeOptions;
	}
	
	/** if set to true, then the combo box is populated from the current set of data in the grid */
	public boolean getFilterComboBoxBuildFromGrid()
	{
		return this.filterComboBoxBuildFromGrid ;
	}
	
	public void setFilterComboBoxWidth(float  width)
	{
		this.filterComboBoxWidth = width;
	}

	
	/**
	 Overrides the default filter width of this column.
	 */
	public float getFilterComboBoxWidth()
	{
		return this.filterComboBoxWidth;
	}
	/**
	 A watermark is a faint background text, perhaps a prompt of some sort, that you place in the filter
	 to give a visual clue as to the type of filter.
	 (default: "")
	 */
	public void setFilterWaterMark(String value)
	{
		filterWaterMark = value;
	}
	public String  getFilterWaterMark()
	{
		return filterWaterMark;
	}

	public void setUseLabelFunctionForFilterCompare(boolean value)
	{
		this.useLabelFunctionForFilterCompare = value;
	}
	
	/**
	 * Whether to use the current data provider for populating the filter combo box.
	 */
	public boolean getUseCurrentDataProviderForFilterComboBoxValues() {
		return useCurrentDataProviderForFilterComboBoxValues;
	}
	public void setUseCurrentDataProviderForFilterComboBoxValues(boolean useCurrentDataProviderForFilterComboBoxValues) {
		this.useCurrentDataProviderForFilterComboBoxValues = useCurrentDataProviderForFilterComboBoxValues;
	}

	/**
	 * Whether filtering this column compares the labels returned from the label function.
	 */
	public boolean getUseLabelFunctionForFilterCompare() 
	{
		return useLabelFunctionForFilterCompare;
	}
	
	

	/** A function that you can supply to disable any cell of this column. */
	public Function getCellDisabledFunction()
	{
		return this.cellDisabledFunction;
	}
	public void setCellDisabledFunction(Function cellDisabledFunction)
	{
		this.cellDisabledFunction = cellDisabledFunction;
	}
	
	/**
	 * This function is executed to determine if the text color of a cell needs to be overriden.
	 */
	public  Function getCellTextColorFunction()
	{
		return this.cellTextColorFunction;
	}
	
	public void setCellTextColorFunction(Function cellTextColorFunction)
	{
		this.cellTextColorFunction = cellTextColorFunction;
	}
	
	/**
	 * This function is executed to determine if the border of the cell needs to be customized.
	 */
	public  Function getCellBorderFunction()
	{
		return this.cellBorderFunction;
	}
	
	public void setCellBorderFunction(Function cellBorderFunction)
	{
		this.cellBorderFunction = cellBorderFunction;
	}
	/**
	 A function that, if provided, returns the background color of the cell in question.
	 */
	public Function getCellBackgroundColorFunction()
	{
		return cellBackgroundColorFunction;
	}
	public void setCellBackgroundColorFunction(Function cellBackgroundColorFunction)
	{
		this.cellBackgroundColorFunction = cellBackgroundColorFunction;
	}
	
	/**
	 A custom drawing function that will get a chance to draw anything over the cell. 
	 */
	public Function getCellCustomDrawFunction()
	{
		return cellCustomDrawFunction;
	}
	public void setCellCustomDrawFunction(Function cellCustomDrawFunction)
	{
		this.cellCustomDrawFunction = cellCustomDrawFunction;
	}
	
	/** 
	Specifies to lock this column to the left or right of the grid.  Acceptable values are left, right, and none. The default value is none
	 */
	public  void setColumnLockMode( String mode)
	{
		
		// Values other than left, right or none are ignored and the previous mode is kept. A null
		// mode throws NullPointerException.
		if(
				mode.equals(LOCK_MODE_LEFT) ||
				mode.equals(LOCK_MODE_RIGHT) ||
				mode.equals(LOCK_MODE_NONE)
			)
		{
			// Reference comparison again: an equal but distinct string still triggers cache
			// invalidation and a redraw.
			if(this.columnLockMode!=mode && getLevel()!=null)
			{
				getLevel().invalidateCache();
				getLevel().getGrid().reDraw();
			}
			this.columnLockMode = mode;
		}
		
	}
 
	public void setLinkText(String linkText) {
		this.linkText = linkText;
		if(this.linkText!=null&&this.linkText.length()>0) {
			this.useHandCursor=true;
			this.textDecoration="underline";
			this.hasComplexDisplay=true;
		}
	}
	public String getLinkText() {
		return this.linkText;
	}
	public void setUseHandCursor(boolean useHandCursor) {
		this.useHandCursor=useHandCursor;
	}
	public boolean getUseHandCursor() {
		return this.useHandCursor;
	}
	public void setUseUnderLine(boolean underline) {
		this.useUnderLine=underline;
	}
	public boolean getUseUnderLine() {
		return this.useUnderLine;
	}

	public void setPercentWidth(float percentWidth) {
		this.percentWidth=percentWidth;
	}
	public float getPercentWidth() {
		return percentWidth;
	}


	 
	public String getColumnLockMode()
	{
		return this.columnLockMode;
	}
	
	 
	public boolean getIsLocked() {
		if(!this.columnLockMode.equals(LOCK_MODE_NONE))
		{
			return true;
		}
		return false;
	}
	
	
	public boolean getIsRightLocked() 
	{
		return this.columnLockMode.equals(FlexDataGridColumn.LOCK_MODE_RIGHT);
	}
	
	public boolean getIsLeftLocked() 
	{
		return this.columnLockMode.equals(FlexDataGridColumn.LOCK_MODE_LEFT);
	}
	
	public boolean getIsElastic()
	{
		if(!this.getIsRightLocked() && !(this instanceof IFixedWidth))
		{
			return true;
		}
		else
			return false;
	}
	
	public boolean getIsLastleftLocked()
	{
		// Cached in calcualtedMeasurements. With no left-locked columns nothing is cached and the
		// list is asked again on each call.
		if(calcualtedMeasurements.get("isLastleftLocked")!=null)
		{
			return (Boolean) calcualtedMeasurements.get("isLastleftLocked");
		}
		

		List<FlexDataGridColumn> allLefts = getLevel().getLeftLockedColumns();
		if(allLefts.size()==0) 
		{
			return false;
		}
		boolean lastLeft=false;
		if(allLefts.indexOf(this)==allLefts.size()-1)
		{
			lastLeft=true;
		}
		// Caches the combined result, so a column that is last in the list but not left locked
		// reads as false.
		calcualtedMeasurements.put("isLastleftLocked",getIsLeftLocked()&&lastLeft);
		if(this.getIsLeftLocked()&&lastLeft )
		{
			return true;
		}
		else
			return false;
	}
	
	public boolean getIsLastUnLocked()
	{
		if(calcualtedMeasurements.get("isLastUnLocked")!=null)
		{
			return (Boolean)calcualtedMeasurements.get("isLastUnLocked");
		}
		List<FlexDataGridColumn> allLefts = getLevel().getUnLockedColumns();
		if(allLefts.size()==0) return false;
		boolean lastLeft=false;
		if(allLefts.indexOf(this)==allLefts.size()-1)
		{
			lastLeft=true;
		}
		calcualtedMeasurements.put("isLastUnLocked",lastLeft);
		if(lastLeft )
		{
			return true;
		}
		else
			return false;
	}
	
	 
	 
	public boolean getIsFirstUnLocked()
	{
		if(calcualtedMeasurements.get("isFirstUnLocked")!=null)
		{
			return (Boolean)calcualtedMeasurements.get("isFirstUnLocked");
		}
		List<FlexDataGridColumn> allLefts = getLevel().getUnLockedColumns();
		if(allLefts.size()==0) return false;
		boolean firstLeft=false;
		if(allLefts.indexOf(this)==0)
		{
			firstLeft=true;
		}
		calcualtedMeasurements.put("isFirstUnLocked",firstLeft);
		if(firstLeft ) return true;
		return false;
	}
	
	public boolean getIsFirstRightLocked()
	{
		if(calcualtedMeasurements.get("isFirstRightLocked")!=null)
		{
			return ((Boolean)calcualtedMeasurements.get("isFirstRightLocked")).booleanValue();
		}
		List<FlexDataGridColumn> allLefts = getLevel().getRightLockedColumns();
		if(allLefts.size()==0) return false;
		boolean firstLeft=false;
		if(allLefts.indexOf(this)==0)
		{
			firstLeft=true;
		}
		calcualtedMeasurements.put("isFirstRightLocked",firstLeft);
		
		if(firstLeft ) return true;
		return false;
	}

	 
	
	public boolean getIsLastrightLocked()
	{
		if(calcualtedMeasurements.get("isLastrightLocked")!=null)
		{
			return (Boolean)calcualtedMeasurements.get("isLastrightLocked");
		}
		List<FlexDataGridColumn>  allLefts= getLevel().getRightLockedColumns();
		if(allLefts.size()==0) return false;
		boolean lastLeft=false;
		if(allLefts.indexOf(this)==allLefts.size()-1)
		{
			lastLeft=true;
		}
		// Same rule as the left-locked case: the cached value needs both right lock and last
		// position.
		calcualtedMeasurements.put("isLastrightLocked",getIsRightLocked()&&lastLeft);
		
		if(this.getIsRightLocked()&&lastLeft ) 
			return true;
		else
			return false;
	}
	
	public FlexDataGridColumn getAdjacentColumn(int adjacencyMod) {
		 
		List<FlexDataGridColumn> cols=getLevel().getVisibleColumns(null);
		
		
		// Uses the cached visible-column index. For example, with colIndex 3, an argument of -1
		// gives the column at index 2 and +1 gives index 4.
		int myIndex=getColIndex()+adjacencyMod;
		// Indexes outside the visible columns give null.
		if(myIndex<0 || myIndex>=cols.size()) return null;
		
		FlexDataGridColumn fc2=(FlexDataGridColumn) cols.get(myIndex);
		
		return fc2;
	}
	
	public  Object getStyleValue(String styleName)
	{
		Object ret =null; 
	
		// Local values are used only for properties this object declares. A null value falls
		// through to the level's style.
		if(UIUtils.hasOwnProperty(this,styleName))
			ret = getStyle(styleName);
		if(ret==null)
			ret=getLevel().getStyleValue(styleName);
		return ret;
	}
	
 
	 
	public int  getIndex()
	{
		if(calcualtedMeasurements.get("getIndex")!=null)
		{
			return ((Integer)calcualtedMeasurements.get("getIndex")).intValue();
		}	
		// Cached until calcualtedMeasurements is replaced. For a column not in the level, -1 is
		// cached.
		calcualtedMeasurements.put("getIndex",getLevel().getColumns().indexOf(this));	
		return getLevel().getColumns().indexOf(this);
	}

	 
	 
	public int getColIndex()
	{
		if(calcualtedMeasurements.get("colIndex")!=null)
		{
			return ((Integer)calcualtedMeasurements.get("colIndex")).intValue();
		}	
		 	 
		// Position among visible columns only, cached the same way as getIndex. setVisible resets
		// this cache for all columns of the level.
		calcualtedMeasurements.put("colIndex",getLevel().getVisibleColumns(null).indexOf(this));
		return getLevel().getVisibleColumns(null).indexOf(this);
	}

	public  void setColumnWidthOffset(int offset)
	{
		
		this.columnWidthOffset = offset;
	}

	public  boolean getColumnWidthModeFitToContentExcludeHeader()
	{
		return columnWidthModeFitToContentExcludeHeader;
	}

	public  void setColumnWidthModeFitToContentExcludeHeader(boolean width)
	{
		this.columnWidthModeFitToContentExcludeHeader  = width;
	}
	
	/**
	 Extra room added to the width of the column.
	 */
	public  int getColumnWidthOffset()
	{
		return columnWidthOffset;
	}
	

	
	/**
	 * The column width mode: none, fixed, fitToContent or percent.
	 * (default: none)
	 */
	public String getColumnWidthMode()
	{
		return this.columnWidthMode;
	}
	
	/**
	 * The column width mode: none, fixed, fitToContent or percent.
	 * (default: none)
	 */
	public  void setColumnWidthMode(String value)
	{
			this.columnWidthMode = value;
	}
		
		 
	
	/**
	 * Gets the columngroup if set
	 */
	public FlexDataGridColumnGroup getColumnGroup()
	{
		return columnGroup;
	}
	/**
	 * Sets the columngroup
	 */
	public void setColumnGroup(FlexDataGridColumnGroup columngroup)
	{
		this.columnGroup  = columngroup;
	}
	
	/**
	 *  Returns the renderer factory to be used to create the renderers
	 *  of the given type for this column.
	 */
	public IFactory deriveRenderer(int type)
	{
		IFactory ret = null;
		// renderer type codes: 5 item, 6 ui component, 1 and 8 header, 2 footer
    	if(type == 5)
    		ret =  this.getItemRenderer();
	    else if(type == 6)
	    	ret = FlexVersionSpecific.uiComponentFactory;
	    else if(type == 1 || type == 8)
    		ret =  getHeaderRenderer();
	    else if(type == 2)
	    	ret =  getFooterRenderer();
    	
    	// When no explicit renderer exists for the type, the choice goes by priority: word wrap,
    	// expand/collapse icon, icon, then label features, with a plain text field last.
    	if(ret == null)
    	{    		
    		if(getWordWrap())
    		{
    			ret = FlexVersionSpecific.wrapTextFieldFactory;
    		}
    		else if(enableExpandCollapseIcon)
    			ret = FlexVersionSpecific.expandCollapseLabelFieldFactory;
    		else if(this.getEnableIcon())
    			ret = FlexVersionSpecific.iconLabelFieldFactory;
    		else if(this.getTruncateToFit() || this.getSelectable() || this.getUseHandCursor() || this.getUseUnderLine())
    			ret =FlexVersionSpecific.labelFieldFactory;
    		else 
    		{
    			ret = FlexVersionSpecific.textFieldFactory;
    		} 
    		
    	} 
    	
	    return ret;
	}
	 
	 
	@Override
	public boolean dispatchEvent(Event event) {
		// Grid events are also re-sent through the level, so listeners on the level see column
		// changes; plain events stay on the column.
		if(event instanceof FlexDataGridEvent) {
			if(getLevel()!=null) {
				getLevel().dispatchEvent(event);
			}
		}
		return super.dispatchEvent(event);
	} 

	public  List<?> getDistinctValues(List<?>items, List<NameValue> values, List<Object> alreadyIn, FlexDataGridColumnLevel levelI)
	{		
		// Passing in existing lists lets recursive calls add into the same results and the same
		// seen-label list.
		List<Object> allItems = alreadyIn!=null?alreadyIn: new ArrayList<Object>();
		List<NameValue> vals = values!=null?values:  new ArrayList<NameValue>();
		FlexDataGridColumnLevel levelX = levelI == null ? getLevel() : levelI;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Object item =  iterator.next();
			 
    		// When the next level reuses these columns, child items are walked first so their
    		// labels share the same distinct list.
    		if(levelX.getNextLevel() != null && levelX.getNextLevel().getReusePreviousLevelColumns())
    		{
    			//the next level reuses these columns, so collect the values of the children too
    			getDistinctValues(levelX.getChildren(item, false, false, false),vals,allItems, levelX.getNextLevel());
    		}		
			String label =  itemToLabel(item,null);
			//skip items without a label, unless the blank values label applies
			NameValue o =null;
			// A null label is kept only when blankValuesLabel is non-empty and the item actually
			// has the dataField property; it is then shown as blankValuesLabel. The option's data
			// is the item's value, which the filter compares, or the label when it compares labels.
			if(label!=null || 
					(blankValuesLabel!=null && !blankValuesLabel.isEmpty() 
							&& item!=null && UIUtils.hasOwnProperty(item,getDataField()))) {
				
				o=new NameValue(label==null?blankValuesLabel:label, label==null || getUseLabelFunctionForFilterCompare() ? label : UIUtils.resolveExpression(item,getDataField()));
			}
			
			//we want unique values, checked on the label
			if(o!=null && allItems.indexOf(label)<0) {
				vals.add(o);
				allItems.add(label);
			} 
		} 
		// Only the top call, at nest depth 1, sorts; recursive calls for child levels leave
		// ordering to it. Sorting uses String.compareTo on the names, which is case sensitive.
		if(levelX.getNestDepth()==1){
			//sort the values
			Collections.sort(vals, new Comparator<NameValue>() {
				public int compare(NameValue arg0, NameValue arg1) {
					return arg0.key().compareTo(arg1.key());
				}
				 
			});
		}
		return vals;
	}
	
	public  String itemToLabelCommon(Object item)
	{
		return itemToLabel(item,null);
	}	

	 
	
	public  int nestedSortCompareFunction(Object item1,Object item2) {
		 Object item1Value = ExtendedUIUtils.resolveExpression(item1,getDataField(),null,false,false);
		 Object item2Value = ExtendedUIUtils.resolveExpression(item2,getDataField(),null,false,false);
		// Null values sort after the others, as in the grid's own sort. Casts item1Value when
		// either value is Comparable, so a non-comparable first value with a comparable second
		// value throws.
		if(item1Value==null || item2Value==null) return item1Value==item2Value?0:(item1Value==null?1:-1);
		if(item1Value instanceof Comparable || item2Value instanceof Comparable) {
			return ((Comparable)item1Value).compareTo(item2Value);
		}else return 0;
	}
	 
	 
	public  String getClickBehavior()
	{
		return null;
	}
	
	public  Object showPopup(Object item)
	{
		return null;
	}

	public boolean getClearFilterOnIconClick() {
		return clearFilterOnIconClick;
	}
	public void setClearFilterOnIconClick(boolean clearFilterOnIconClick) {
		this.clearFilterOnIconClick = clearFilterOnIconClick;
	}
	public boolean getEnableFilterAutoComplete() {
		return enableFilterAutoComplete;
	}	
	public void setEnableFilterAutoComplete( boolean enableFilterAutoComplete) {
		this.enableFilterAutoComplete =  enableFilterAutoComplete;
	}
	
	public boolean getUseFilterDataProviderForItemEditor() {
		return useFilterDataProviderForItemEditor;
	}

	public void setUseFilterDataProviderForItemEditor(boolean use) {
		this.useFilterDataProviderForItemEditor = use;
	}

	public boolean getItemEditorApplyOnValueCommit() {
		return itemEditorApplyOnValueCommit;
	}
	
	public void setItemEditorApplyOnValueCommit(boolean itemEditorApplyOnValueCommit) {
		this.itemEditorApplyOnValueCommit = itemEditorApplyOnValueCommit;
	}
	
	public boolean getEnableIcon() {
		return enableIcon;
	}
	
	public void setEnableIcon(boolean enableIcon) {
		this.enableIcon = enableIcon;
		// Choosing the icon factory also turns off data cell optimization; disabling the icon does
		// not turn it back on.
		this.setDataCellRenderer(enableIcon ? iconDataCellFactory : plainDataCellFactory);
		if(enableIcon) {
			this.setEnableDataCellOptmization(false);
		}
	}
	
	public String getIconField() {
		// iconField defaults to "", so the dataField fallback applies only after an explicit null
		// is set.
		if(this.iconField!=null)
			return iconField;
		return getDataField();
	}
	
	public void setIconField(String iconField) {
		this.iconField = iconField;
	}
	
	public Object defaultIconFunction(IFlexDataGridCell cell,String state)
	{
		
		if(cell.getRowInfo().getIsHeaderRow())
        {     
        	return getStyle("headerIcon"); 
        }
		else if(cell.getRowInfo().getIsDataRow())
		{
			String iconName = "icon";
			// The over and disabled icons apply only when set; otherwise the normal icon is used,
			// then the value of iconField from the row data.
			if(state.equals("over") && getStyle("overIcon") != null)
				iconName =  "overIcon"; 
			else if(state.equals("disabled")  && getStyle("disabledIcon") != null)
				iconName =  "disabledIcon"; 
			Object ret = getStyle(iconName);
			if(ret!=null)
			{
				return ret;
			}
			else
			{
				return UIUtils.resolveExpression(cell.getRowInfo().getData(), this.getIconField());
			}				        	 
		}
		return null;
	}
	
	public Object getStyle(String styleName)
	{
		return UIUtils.getPropertyValue(this, styleName);
	}
	
	
	public String  defaultIconTooltipFunction(IFlexDataGridCell cell)
	{
        return iconToolTip;
	}	

	public float getNestDepth()
	{
		if(this.getLevel()!=null)
			return getLevel().getNestDepth();
		return 1;
	}

	
	public boolean getIsSortable() {
		return this.sortable;
	}

		public boolean getEnableDataCellOptmization()
	{
		// Optimization applies only if both this column and the grid allow it and the column is
		// attached to a level.
		if(enableDataCellOptmization && getLevel()!=null && getLevel().getGrid().enableDataCellOptmization)
			return true;
		else
			return false;
	}
	
	public void setEnableDataCellOptmization(boolean val)
	{
		this.enableDataCellOptmization  = val;
	}

	public FlexDataGridColumnLevel getLevel() {
		return level;
	}

	public void setLevel(FlexDataGridColumnLevel level) {
		this.level = level;
	}
	
	/**
	 * The header height of this column; the header height of the level when none was set.
	 */
	public float getCalculatedHeaderHeight() {
		// -1 means no height has been set for this column; the level's header height is used
		// instead, which requires a level.
		if(calculatedHeaderHeight==-1)
			return getLevel().getHeaderHeight();
		return calculatedHeaderHeight;
	}
	public void setCalculatedHeaderHeight(float calculatedHeaderHeight) {
		this.calculatedHeaderHeight = calculatedHeaderHeight;
	}
	
	
	public String calculateFooterValue(Object labelFunctionContext,IFlexDataGridCell cell)
	{
		// Priority: footerLabelFunction2 (given the cell), then footerLabelFunction, then the
		// built-in footer operation on the supplied item list.
		if(this.getFooterLabelFunction2()!=null)
		{	
			return (String)this.getFooterLabelFunction2().execute(this,cell);
		}
		else  if(this.getFooterLabelFunction()!=null)
		{			
			return (String)this.getFooterLabelFunction().execute(this);
		}
		else
		{
			return FlexDataGridColumn.defaultLabelFunction(this, (List<?>)labelFunctionContext);
		}
	}
	
}

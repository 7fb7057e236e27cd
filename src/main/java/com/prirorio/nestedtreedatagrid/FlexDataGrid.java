package com.prirorio.nestedtreedatagrid;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.prirorio.behaviors.SpinnerBehavior;
import com.prirorio.behaviors.TooltipBehavior;
import com.prirorio.controls.LineView;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.ScrollEvent;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.ISpinner;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.export.ExportOptions;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.grids.filters.Filter;
import com.prirorio.nestedtreedatagrid.behaviors.rowedit.RowEditBehavior;
import com.prirorio.nestedtreedatagrid.caching.RendererCache;
import com.prirorio.nestedtreedatagrid.cells.ElasticContainer;
import com.prirorio.nestedtreedatagrid.cells.LockedContent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridAllEventListener;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.valueobjects.ChangeInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.persistence.GridPreferencesInfo;
import com.prirorio.persistence.PreferenceInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class FlexDataGrid extends NdgBase implements ISpinnerOwner, IPersistable{

    /**
     * This is static and not final. Changing it affects every grid that reads it, including ones
     * already created.
     */
    public static int DEFAULT_ROW_HEIGHT=51;

    public String stretchCursor;
    public String horizontalScrollBarStyleName;
    public String verticalScrollBarStyleName;
    /**
     * The style fields below are boxed types that start null unless an initializer is given. Null
     * here means unset, so code that unboxes them must check for null first.
     */
    public Integer borderColor;
    public String borderSides;
    /**
     * Only this field and the cell paddings get defaults. The per-section thickness and padding
     * fields stay null.
     */
    public Integer borderThickness=1;
    public Integer backgroundColor[];
    public FontInfo styleName;
    public Integer multiColumnSortNumberWidth;
    public Integer multiColumnSortNumberHeight;
    public FontInfo multiColumnSortNumberStyleName;
    public FontInfo columnGroupStyleName;
    public FontInfo headerStyleName;
    public FontInfo footerStyleName;
    public FontInfo pagerStyleName;

	/* VERTICAL GRID LINE STYLES */

    public Boolean verticalGridLines;
    public Boolean horizontalGridLines;
    public Integer verticalGridLineColor;
    public Integer horizontalGridLineColor;
    public Integer horizontalGridLineThickness;
    public Integer verticalGridLineThickness;

	/* HEADER VERTICAL GRID LINE STYLES */

    public Boolean headerVerticalGridLines;
    public Boolean headerHorizontalGridLines;
    public Integer headerVerticalGridLineColor;
    public Integer headerHorizontalGridLineColor;
    public Integer headerHorizontalGridLineThickness;
    public Integer headerVerticalGridLineThickness;
    public Boolean headerDrawTopBorder;

	/* COLUMN GROUP VERTICAL GRID LINE STYLES */

    public Boolean columnGroupVerticalGridLines;
    public Boolean columnGroupHorizontalGridLines;
    public Integer columnGroupVerticalGridLineColor;
    public Integer columnGroupHorizontalGridLineColor;
    public Integer columnGroupHorizontalGridLineThickness;
    public Integer columnGroupVerticalGridLineThickness;
    public Boolean columnGroupDrawTopBorder;

	/* FILTER VERTICAL GRID LINE STYLES */

    public Boolean filterVerticalGridLines;
    public Boolean filterHorizontalGridLines;
    public Integer filterVerticalGridLineColor;
    public Integer filterHorizontalGridLineColor;
    public Integer filterHorizontalGridLineThickness;
    public Integer filterVerticalGridLineThickness;
    public Boolean filterDrawTopBorder;

	/* FOOTER VERTICAL GRID LINE STYLES */

    public Boolean footerVerticalGridLines;
    public Boolean footerHorizontalGridLines;
    public Integer footerVerticalGridLineColor;
    public Integer footerHorizontalGridLineColor;
    public Integer footerHorizontalGridLineThickness;
    public Integer footerVerticalGridLineThickness;
    public Boolean footerDrawTopBorder;

	/* PAGER VERTICAL GRID LINE STYLES */

    public Boolean pagerVerticalGridLines;
    public Boolean pagerHorizontalGridLines;
    public Integer pagerVerticalGridLineColor;
    public Integer pagerHorizontalGridLineColor;
    public Integer pagerHorizontalGridLineThickness;
    public Integer pagerVerticalGridLineThickness;
    public Boolean pagerDrawTopBorder;

	/* RENDERER VERTICAL GRID LINE STYLES */

    public Boolean rendererVerticalGridLines;
    public Boolean rendererHorizontalGridLines;
    public Integer rendererVerticalGridLineColor;
    public Integer rendererHorizontalGridLineColor;
    public Integer rendererHorizontalGridLineThickness;
    public Integer rendererVerticalGridLineThickness;
    public Boolean rendererDrawTopBorder;

    public String sortArrowSkin;

    /**
     * The four cell paddings default to 2. The header, column group, footer, filter, pager and
     * renderer paddings have no default and start null.
     */
    public Integer cellPaddingLeft=2;
    public Integer cellPaddingRight=2;
    public Integer cellPaddingTop=2;
    public Integer cellPaddingBottom=2;
    public Integer headerPaddingLeft;
    public Integer headerPaddingRight;
    public Integer headerPaddingTop;
    public Integer headerPaddingBottom;
    public Integer columnGroupPaddingLeft;
    public Integer columnGroupPaddingRight;
    public Integer columnGroupPaddingTop;
    public Integer columnGroupPaddingBottom;
    public Integer footerPaddingLeft;
    public Integer footerPaddingRight;
    public Integer footerPaddingTop;
    public Integer footerPaddingBottom;
    public Integer filterPaddingLeft;
    public Integer filterPaddingRight;
    public Integer filterPaddingTop;
    public Integer filterPaddingBottom;
    public Integer pagerPaddingLeft;
    public Integer pagerPaddingRight;
    public Integer pagerPaddingTop;
    public Integer pagerPaddingBottom;
    public Integer rendererPaddingLeft;
    public Integer rendererPaddingRight;
    public Integer rendererPaddingTop;
    public Integer rendererPaddingBottom;

    /**
     * The colours are stored as boxed ARGB ints, so the arrays can contain null entries. The array
     * itself also starts null.
     */
    public Integer  alternatingItemColors[]; //  list  of  colors for alternating background row colors
    public Integer  alternatingTextColors[]; //  list  of  text  colors
    public Integer  editItemColor[];

    public Integer  selectionColor;                  // sets  the  background  color of a selected row of the  grid
    public Integer  selectionDisabledColor;
    public Integer  selectionDisabledTextColor;
    public String  disclosureOpenIcon;
    public String  disclosureClosedIcon;
    public String  columnGroupOpenIcon;
    public String  columnGroupClosedIcon;

    public Integer  rollOverColor;                    // sets  the  background  color of a rolled  over  row of the  grid
    public Integer  activeCellColor;                    // sets  the  background  color of the active cell

	/* BACKGROUND COLORS  AND TEXT COLORS OF THE VARIOUS GRID COMPONENTS */

    public Integer  footerColors[];
    public Integer  footerRollOverColors[];
    public Integer  filterColors[];
    public Integer  filterRollOverColors[];
    public Integer  headerColors[];
    public Integer  headerRollOverColors[];
    public Integer  columnGroupColors[];
    public Integer  columnGroupRollOverColors[];
    public Integer  rendererColors[];
    public Integer  rendererRollOverColors[];
    public Integer  pagerColors[];
    public Integer  pagerRollOverColors[];
    public Integer  textSelectedColor;
    public Integer textRollOverColor;
    public Integer textDisabledColor;


    /**
     * Listeners match events by these exact strings, so a value must not change without changing
     * every subscriber. The fields are not final, so they can be reassigned at runtime.
     */
    public static String EVENT_CREATIONCOMPLETE="creationComplete";
    public static String EVENT_COMPONENTSCREATED="componentsCreated";
    public static String EVENT_PRINTEXPORTDATAREQUEST="printExportDataRequest";
    public static String EVENT_LOADPERFERENCES = "loadPreferences";
    public static String EVENT_PREFERENCESLOADING = "preferencesLoading";
    public static String EVENT_PERSISTPREFERENCES = "persistPreferences";
    public static String EVENT_CLEARPREFERENCES = "clearPreferences";
    public static String EVENT_ITEMCLOSE="itemClose";
    public static String EVENT_ITEMOPEN="itemOpen";
    public static String EVENT_ITEMOPENING="itemOpening";
    /**
     * The event name is the literal "itemCloseing" as written. A listener that registers any other
     * spelling will never see this event.
     */
    public static String EVENT_ITEMCLOSEING="itemCloseing";
    public static String EVENT_ITEMLOAD="itemload";
    public static String EVENT_FILTERPAGESORTCHANGE="filterPageSortChange";
    public static String EVENT_HEADERCLICKED="headerClicked";
    public static String EVENT_COLUMNSSHIFT="columnsShift";
    public static String EVENT_COLUMSVISIBLECHANGED="columnVisibleChanged";
    public static String EVENT_COLUMNSRESIZED="columnsResized";


    public static String EVENT_ITEMEDITBEGINNING="itemEditBeginning";
    public static String EVENT_ITEMSEDITBEGIN="itemEditBegin";
    public static String EVENT_ITEMEDITEND="itemEditEnd";
    public static String EVENT_ITEMFUCUSIN ="itemFocusIn";
    public static String EVENT_ITEMEDITCANCEL ="itemEditCancel";

    public static String EVENT_ITEMEDITVALUECOMMIT="itemEditValueCommit";

    public static String EVENT_CHANGE = "change";
    public static String EVENT_ITEMROLLOVER = "itemRollOver";
    public static String EVENT_ITEMROLLOUT = "itemRollOut";
    public static String EVENT_ITEMCLICK = "itemClick";
    public static String EVENT_ITEMDOUBLECLICK = "itemDoubleClick";
    public static String EVENT_ITEMLONGCLICK = "itemLongClick";
    public static String EVENT_RENDERERINITIALIZED = "rendererInitialized";
    public static String EVENT_CELLRENDERED = "cellRendered";
    public static String EVENT_DYNAMICLEVELCREATED = "dynamicLevelCreated";
    public static String EVENT_DYNAMICALLLEVELSCREATED = "dynamicAllLevelsCreated";
    public static String EVENT_SCROLL = "scroll";
    public static String EVENT_BEFOREEXPORT = "beforeExport";
    public static String EVENT_AFTEREXPORT = "afterExport";
    public static String EVENT_PPCOLUMNSCHANGED = "ppcolumnsChanged";

    public static String EVENT_BEFOREPRINT = "beforePrint";
    public static String EVENT_BEFOREPRINTPROVIDERSET = "beforePrintProviderSet";
    public static String EVENT_PRINTCOMPLETE = "printComplete";
    public static String EVENTAUTOREFRESH_ = "autoRefresh";
    public static String EVENT_TOOLBARACTIONEXECUTED = "toolbarActionExecuted";
    public static String EVENT_SELECTALLCHECKBOXCHANGED = "selectAllCheckBoxChanged";
    public static String EVENT_PDFBYTESREADY = "pdfBytesReady";
    public static String EVENT_PREBUILTFILTERRUN = "prebuiltFilterRun";
    public static String EVENT_VIRTUALSCROLL = "virtualScroll";

    public static String EVENT_ICONCLICK = "iconClick";

    public static String EVENT_ICONMOUSEOVER = "iconMouseOver";
    public static String EVENT_ICONMOUSEOUT = "iconMouseOut";


    public static String EVENT_ROWCHANGED = "rowChanged";
    public static String EVENT_DATAPROVIDERCHANGE = "dataProviderChange";
    public static String EVENT_PAGESIZECHANGED = "pageSizeChanged";
    public static String EVENT_PLACINGSECTIONS = "placingSections";

    public Integer lockedSeparatorThickness=2;
    /**
     * This is an ARGB colour packed into a signed int. -7829368 is 0xFF888888: opaque, with equal
     * red, green and blue of 0x88. It stays private, so the lock separator colour can't be changed
     * from outside this class.
     */
    private Integer lockedSeparatorColor=-7829368;
    public Integer errorBackgroundColor;
    public Float dragAlpha;
    public String dragRowBorderStyle;
    public String toolbarActionEditIconUrl;
    public String toolbarActionSortIconUrl;
    public String toolbarActionEditDisabledIconUrl;
    public String toolbarActionDeleteIconUrl;
    public String toolbarActionDeleteDisabledIconUrl;
    public String toolbarActionMoveToIconUrl;
    public String toolbarActionMoveToDisabledIconUrl;
    public String toolbarActionMoveUpIconUrl;
    public String toolbarActionMoveUpDisabledIconUrl;
    public String toolbarActionMoveDownIconUrl;
    public String toolbarActionMoveDownDisabledIconUrl;
    public String toolbarActionAddRowIconUrl;
    public String toolbarActionAddRowDisabledIconUrl;
    public String toolbarActionFilterIconUrl;
    public String toolbarActionFilterDisabledIconUrl;
    public String toolbarActionSeparatorIconUrl;
    public Integer fixedColumnFillColors[];
    public Integer editItemColors[];
    public Integer editTextColor;
    /**
     * Signed ARGB int. -16777216 is 0xFF000000, which is opaque black. Any colour with alpha 0xFF
     * is negative when stored this way.
     */
    public Integer columnMoveResizeSeparatorColor=-16777216;
    public Integer headerSortSeparatorColor;
    public Integer headerSortSeparatorRight=20;
    public Float columnMoveAlpha;
    public String columnHeaderMenuStyleName;
    public Boolean useModuleFactory;
    public Boolean dataCellEmbeddedFonts;

    /**
     * These are final string constants for move directions. Comparing against these fields keeps
     * callers tied to a single spelling.
     */
    public static final String MOVE_TOP = "moveTop";
    public static final String MOVE_UP = "moveUp";
    public static final String MOVE_DOWN = "moveDown";
    public static final String MOVE_BOTTOM = "moveBottom";
    /**
     * These are the cell position keys. Each constant's value is what gets compared, not its field
     * name.
     */
    public static final String CELL_POSITION_ABOVE = "above";
    public static final String CELL_POSITION_BELOW = "below";
    public static final String CELL_POSITION_BELOW_FIRST = "belowFirst";
    public static final String CELL_POSITION_ABOVE_LAST = "aboveFirst";
    public static final String CELL_POSITION_LEFT = "left";
    public static final String CELL_POSITION_RIGHT = "right";

    /**
     * One static factory serves all grids. Every instance that falls back to the default
     * multi-sort renderer goes through this same object.
     */
    private static IFactory defaultMultiSortRenderer=  new ClassFactory("MultiColumnSortRenderer");

    public RendererCache rendererCache;


    private FlexDataGridBodyContainer bodyContainer;
    private FlexDataGridColumnLevel columnLevel;

    private FlexDataGridHeaderContainer headerContainer;
    private FlexDataGridHeaderContainer filterContainer;
    private FlexDataGridHeaderContainer footerContainer;
    private FlexDataGridHeaderContainer pagerContainer;

    /**
     * This is not the field behind get_currentCell. That accessor uses _currentCell.
     */
    public IFlexDataGridCell currentCell;
    private LockedContent leftLockedHeader;
    private ElasticContainer leftElasticContainer;
    private LockedContent leftLockedFooter;
    private LockedContent rightLockedHeader;

    private ElasticContainer rightElasticContainer;
    private LockedContent rightLockedFooter;

    public InsertionLocationInfo currentPoint = new InsertionLocationInfo();
    /**
     * These are Float flags, not booleans. They start at 0.0F, and the name suggests visibility,
     * but the value is numeric.
     */
    public Float isHScrollBarVisible = 0.0F;
    public Float isVScrollBarVisible = 0.0F;
    /**
     * This is static, so every grid in the process shares one reference. Assigning it from one
     * grid replaces the value that all others see.
     */
    public static FlexDataGrid currentGrid = null;

    /**
     * These keys name each preference part that can be persisted. concatenatePersistenceValues
     * builds persistenceValues from them when the grid is created.
     */
    public static final String PERSIST_COLUMN_ORDER = "columnOrder";
    public static final String PERSIST_COLUMN_VISIBILITY = "columnVisiblity";
    public static final String PERSIST_COLUMN_WIDTH = "columnWidth";
    public static final String PERSIST_FILTER = "filter";
    public static final String PERSIST_SORT = "sort";
    public static final String PERSIST_VERTICAL_SCROLL = "verticalScroll";
    public static final String PERSIST_HORIZONTAL_SCROLL = "horizontalScroll";
    public static final String PERSIST_FOOTER_FILTER_VISIBILITY = "footerFilterVisiblity";
    public static final String PERSIST_PAGE_SIZE = "pageSize";
    public static final String PERSIST_PRINT_SETTINGS = "printSettings";

    /**
     * Field initializers run after the NdgBase constructor returns, so this value is still null
     * during any call that constructor makes. The PERSIST_* names are compile-time constant
     * strings, so they already hold their values when this initializer runs.
     */
    private String  persistenceValues = concatenatePersistenceValues();

    private boolean enablePreferencePersistence = false;

    /**
     * The data mode starts as "client".
     */
    private String dataMode="client";


    private String label="";

    private boolean preferencesSet=false;
    private boolean columnsResizing=false;
    private boolean rowsLoading=false;
    private boolean filterRowVisible =false;
    private String lastPrintOptionsString ;

    private String groupField;

    /**
     * This function refers to a method by its name as a string. Renaming
     * defaultUseSettingsOptionsFunction breaks the link without a compile error.
     */
    private Function useSettingsOptionsFunction = new Function(this, "defaultUseSettingsOptionsFunction");

    private boolean enableMultiplePreferences = false;
    private GridPreferencesInfo gridPreferences = new GridPreferencesInfo();

    private PreferenceInfo currentPreferenceInfo = null;


    private boolean autoLoadPreferences = true;
    /**
     * Each popup and renderer is created through a factory that takes a class name as a string. A
     * typo here shows up only when the factory is used.
     */
    private IFactory saveSettingsPopupRenderer = new ClassFactory("SaveSettingsPopup");
    private IFactory openSettingsPopupRenderer = new ClassFactory("OpenSettingsPopup");
    private IFactory settingsPopupRenderer = new ClassFactory("SettingsPopup");
    private IFactory exportOptionsRenderer = new ClassFactory("ExportOptionsView");
    public ExportOptions excelOptions = ExportOptions.create();
    public ExportOptions wordOptions = ExportOptions.create(1);
    protected boolean doubleClickEnabled;
    public ExportOptions pdfOptions = ExportOptions.create(5);
    public Boolean resizeListenersPaused = false;
    private boolean initialLoad = true;
    /**
     * Declared as Object even though it starts as an ArrayList. Readers have to cast it before
     * using it as a list.
     */
    private Object selectedObjects = new ArrayList<>();
    protected boolean _dataProviderSet = false;
    private boolean dataProviderChanged;
    /**
     * This is a boxed Integer that starts at 0. Adding to it creates a new Integer object each
     * time.
     */
    private Integer totalRecords = 0;
    private boolean bottomBarCreated = false;
    public ExtendedView bottomBarLeft;
    public ExtendedView bottomBarRight;
    private ISpinner spinner;
    private boolean spinnerVisible;
    /**
     * This field is separate from the public currentCell above. get_currentCell and
     * set_currentCell read and write only this one, so the two fields can hold different cells.
     */
    IFlexDataGridCell _currentCell;
    private boolean filterDirty = false;
    public boolean hasFilter = false;
    private IFactory spinnerFactory;
    private boolean spinnerEnabled;
    private ClassFactory dragRendererFactory;
    private boolean columnMoving = false;
    private boolean columnResizeInProgress = false;
    private Integer columnDragIndex = 0;
    private LineView columnMoveSeparator;
    private LineView columnResizeSeparator;
    private FlexDataGridColumn columnBeingMoved = null;
    private FlexDataGridColumn columnBeingResized = null;
    private boolean scrolling;
    private ScrollEvent pendingScrollEvent;
    /**
     * The only thing this does is clear the scrolling flag. Whatever posts it decides how long the
     * flag stays true after a scroll.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
        }
    };
    public float dropIndicatorThickness = 5.0F;
    /**
     * Uses the same packed form as the column move separator. -16777216 is opaque black.
     */
    public Integer dropIndicatorColor = -16777216;
    public Boolean dragDropAboveRow = false;
    /**
     * One Paint per grid is reused for drawing the drop indicator. Settings on it carry over
     * between draws unless they are reset.
     */
    Paint dropIndicatorPaint = new Paint();
    String searchText = "";
    /**
     * Filters are keyed by item object, so lookups depend on the equals and hashCode of each item.
     * Items that compare equal share one entry.
     */
    private Map<Object, Filter> filterByItem = new HashMap<>();
    private Object pendingFilterSource;
    private FlexDataGridColumn pendingFilterColumn;
    private Object pendingFilterValue;
    private boolean filterPending;
    private boolean sortPending;
    private boolean enableDefaultDisclosureIcon = true;
    private boolean enableDynamicLevels = false;
    /**
     * The target method is looked up by the string name. A rename of the method has to be matched
     * here by hand.
     */
    private Function dynamicLevelHasChildrenFunction = new Function(this, "defaultDynamicLevelHasChildrenFunction");
    private boolean headerVisible = true;
    private boolean footerVisible = true;
    private boolean pagerVisible = true;
    private boolean toolbarVisible;
    /**
     * Changes wait this long before they apply, while enableDelayChange is true. It is a Float, so
     * whole values are written with F.
     */
    private Float changeDelay = 500.0F;
    private boolean enableCopy;
    private boolean enableExport;
    private boolean enablePrint;
    private boolean enablePdf;
    /**
     * Two separate select-all state strings exist, and both start as "unchecked". Updating one
     * does not update the other.
     */
    String selectAllState = "unchecked";
    private String selectAllCheckBoxState = "unchecked";
    public View _editor;
    public IFlexDataGridDataCell _editCell;
    private boolean editable = true;
    private boolean editInProgress = false;
    private Integer editRowIndex = 0;
    public boolean updateTotalRecords = true;
    private boolean refreshing = false;
    public TooltipBehavior tooltipBehavior;
    public FlexDataGridColumnLevel currentExportLevel;
    private Date lastRefreshTime = new Date();
    private boolean enableAutoRefresh;
    /**
     * The auto refresh interval defaults to 30000. It only matters once enableAutoRefresh is set,
     * and that flag starts false.
     */
    private Float autoRefreshInterval = 30000.0F;
    protected Timer autoRefreshTimer;
    public String expandTooltip = "Expand";
    public String collapseTooltip = "Collapse";
    /**
     * The method is bound through its string name. The same applies to the toolbar handler
     * functions further down.
     */
    public Function expandCollapseTooltipFunction = new Function(this, "defaultExpandCollapseTooltipFunction");
    /**
     * Errors are keyed by item object. hasErrors is a separate flag, so it has to be kept in line
     * with this map by whoever changes either one.
     */
    protected Map<Object, String> errorMap = new HashMap<>();
    public boolean hasErrors = false;
    public boolean allowMultipleRowDrag = false;
    public TextView measurerText;
    public boolean allowInteractivity = true;
    private boolean variableRowHeight = false;
    public boolean variableRowHeightUseRendererForCalculation = false;
    public Float variableRowHeightOffset = 0.0F;
    Paint measurerPaint = new Paint();
    /**
     * With these defaults, a new data provider rebuilds the grid and clears selection, open items,
     * errors and changes. Filtering keeps the selection by default.
     */
    public boolean rebuildGridOnDataProviderChange = true;
    public boolean clearSelectionOnDataProviderChange = true;
    public boolean clearOpenItemsOnDataProviderChange = true;
    public boolean clearErrorsOnDataProviderChange = true;
    public boolean clearChangesOnDataProviderChange = true;
    public boolean clearSelectionOnFilter = false;
    public boolean generateColumns = true;
    private boolean columnsGenerated = false;
    private boolean pendingColumnGeneration;
    private Function cellTextColorFunction;
    private Function cellBackgroundColorFunction;
    private boolean enableSelectionCascade = true;
    /**
     * Changes are recorded here only when enableTrackChanges is true, and that flag starts false.
     */
    private List<ChangeInfo> changeList = new ArrayList<>();
    public boolean enableTrackChanges = false;
    public boolean enableSelectionBasedOnSelectedField;
    public boolean dispatchCellRenderered = false;
    public boolean dispatchRendererInitialized = false;
    public boolean dispatchCellCreated = false;
    /**
     * Filters are keyed by a string. A second column under the same key replaces the first.
     */
    public HashMap<String, FlexDataGridColumn> filterMap = new HashMap<>();
    public boolean enableActiveCellHighlight = true;
    public boolean enableEditRowHighlight = true;
    public Float multiColumnSortNumberFields = 4.0F;
    public boolean filterExcludeObjectsWithoutMatchField = false;
    public Function globalFilterMatchFunction = null;
    public String noDataMessage = "No Records Found";
    private boolean showNoDataMessage = true;
    public boolean enableSelectionExclusion = false;
    /**
     * Each selected item maps to a list of related items. The map only matters when
     * enableSelectionExclusion is true.
     */
    public Map<Object, ArrayList<Object>> selectionChain = new HashMap<>();
    private boolean enableTriStateCheckbox = false;
    private Function cellValidationHandler;
    private Function cellRenderHandler;
    private boolean variableRowHeightCalculated = false;
    public Function getRowHeightFunction = null;
    /**
     * Each toolbar handler names its default method as a string. Replacing a handler function
     * means its default method no longer runs.
     */
    public Function toolbarPrintHandlerFunction = new Function(this, "defaultPrintHandlerFunction");
    public Function toolbarPdfHandlerFunction = new Function(this, "defaultPdfHandlerFunction");
    public Function toolbarWordHandlerFunction = new Function(this, "defaultWordHandlerFunction");
    public Function toolbarExcelHandlerFunction = new Function(this, "defaultExcelHandlerFunction");
    public IFactory printComponentFactory = new ClassFactory(FlexDataGrid.class);
    public boolean enableStickyControlKeySelection = true;
    private boolean enableKeyboardNavigation = true;
    public boolean enableDataCellOptmization = true;
    public boolean recalculateSeedOnEachScroll = false;
    public Function getChildrenFunction = null;
    private ISpinner currentSpinner;
    public SpinnerBehavior spinnerBehavior;
    public boolean enableLocalStyles = true;
    public boolean enableDelayChange = true;
    public boolean enableColumnWidthUserOverride = true;
    private boolean rebuildPending = false;
    private boolean refreshPending = false;
    private boolean layoutPending = false;
    public boolean variableHeaderHeight = false;
    private boolean headerHeightCalculated = false;
    public Function cellEditableFunction;
    private Date lastClickTime = null;
    private Float clickDelay = 0.0F;
    public RowEditBehavior rowEditBehavior;
    public boolean enableDoubleClickTimer = false;
    private Exporter currentExporter;
    public boolean enableListData = false;
    public boolean allowLastColumnResize = false;
    public Object delegate;


    /**
     * This is static and shared by every grid instance. A plain HashMap has no synchronisation, so
     * it should only be touched from one thread.
     */
    private static Map<String, List<String>> eventNamesByClass = new HashMap<String,List<String>>();
    public int minimumHeightForGrid=100;
    private IFlexDataGridAllEventListener allEventListener;

    /**
     * Each constructor passes straight to NdgBase. The field initializers in this class run after
     * that super call returns, whichever constructor is used.
     */
    public FlexDataGrid(Context context) {
        super(context);
    }

    public FlexDataGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a boxed Integer for defStyle. Passing null would fail if NdgBase unboxes it.
     */
    public FlexDataGrid(Context context, AttributeSet attrs, Integer defStyle) {
        super(context, attrs, defStyle);
    }

    public IFlexDataGridCell get_currentCell() {
        return _currentCell;
    }
    public void set_currentCell(IFlexDataGridCell current) {
        _currentCell = current;
    }

    public LockedContent getLeftLockedHeader() {
        return leftLockedHeader;
    }
    /**
     * Returns the left ElasticContainer, not a LockedContent like the header and footer getters
     * around it.
     */
    public ElasticContainer getLeftLockedContent() {
        return leftElasticContainer;
    }

    public LockedContent getLeftLockedFooter() {
        return leftLockedFooter;
    }
    public LockedContent getRightLockedHeader() {
        return rightLockedHeader;
    }

    /**
     * Returns the right ElasticContainer that sits between the right locked header and footer.
     */
    public ElasticContainer getRightLockedContent() {
        return rightElasticContainer;
    }
    public LockedContent getRightLockedFooter() {
        return rightLockedFooter;
    }

    public FlexDataGridBodyContainer getBodyContainer() {
        return bodyContainer;
    }
    public FlexDataGridHeaderContainer getHeaderContainer() {
        return headerContainer;
    }

    public FlexDataGridHeaderContainer getFilterContainer() {
        return filterContainer;
    }

}

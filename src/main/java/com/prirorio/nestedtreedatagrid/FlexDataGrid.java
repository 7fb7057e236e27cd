/*
 * Implements the grid view. initializeComponent builds header, filter, body, footer and pager
 * containers plus left and right locked panes. createComponents adds them as children and fills
 * each with rows from the top FlexDataGridColumnLevel, to which most settings here delegate.
 * Scroll state lives in the body container, and the synchronize methods copy it to the other
 * sections. Setters and handlers mostly raise dirty or pending flags and call
 * invalidateDisplayList; validateNow then runs filtering, rebuilding, placement, resize, change
 * and filler work in a fixed order. Root filters sit under the null key of filterByItem, and
 * buildFromXml configures the same state from XML.
 */
package com.prirorio.nestedtreedatagrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.View.MeasureSpec;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.prirorio.behaviors.SpinnerBehavior;
import com.prirorio.behaviors.TooltipBehavior;
import com.prirorio.controls.LineView;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedVerticalScrollView;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IBackgroundDrawable;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.controls.core.ReflectionException;
import com.prirorio.controls.core.ScrollEvent;
import com.prirorio.controls.core.ToolkitException;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.IPager;
import com.prirorio.controls.interfaces.ISpinner;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.export.ExportOptions;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.grids.events.FilterPageSortChangeEvent;
import com.prirorio.grids.events.PrintExportOptions;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.behaviors.rowedit.RowEditBehavior;
import com.prirorio.nestedtreedatagrid.caching.RendererCache;
import com.prirorio.nestedtreedatagrid.cells.ElasticContainer;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridColumnGroupCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFilterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFooterCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.LockedContent;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridAllEventListener;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCellRenderer;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.CellInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ChangeInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.LevelSelectionInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.NameObjectValue;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowPositionInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.SelectionInfo;
import com.prirorio.persistence.GridPreferencesInfo;
import com.prirorio.persistence.PreferenceInfo;
import com.prirorio.persistence.UserSettingsController;
import com.prirorio.persistence.UserSettingsOptions;
import com.prirorio.utils.Constants;
import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The grid is the main component used to display data in tabular form. It can
 * display hierarchical (tree) data as well as flat data.
 * 
 * The datagrid is composed of the following components: a header container, a body
 * container, a filter container and a footer container.
 */
//A grid control that displays the contents of a data provider, such as a list, in rows and columns.
public class FlexDataGrid extends NdgBase implements ISpinnerOwner, IPersistable{

    /**
     * Static, so one value serves every grid in the process. The number 51 acts only as a marker:
     * initializeComponent swaps it for a height chosen from screen density while the field still
     * holds 51. A different value assigned before the first grid initializes is therefore kept as
     * is, and after the first initialization later grids keep whatever the first one chose.
     */
    public static int DEFAULT_ROW_HEIGHT=51;

    public String stretchCursor;
    public String horizontalScrollBarStyleName;
    public String verticalScrollBarStyleName;
    public Integer borderColor;
    public String borderSides;
    /**
     * onDraw also reads this field directly and draws the right border that many pixels in from
     * the right edge. placeSections instead takes the thickness from getStyle("borderThickness")
     * and casts it to Integer.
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
     * measureCellHeight adds cellPaddingTop and cellPaddingBottom, plus two more pixels, to every
     * height it measures. Raising these values therefore grows variable-height rows even when the
     * text itself does not change.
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
     * drawFiller casts this style to Integer[] and reads entries 0 and 1 for odd and even filler
     * rows. At least two colors are required once filler rows are drawn, otherwise the array
     * access fails.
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
     * applyAttribute gathers, by reflection, the values of every public field whose name begins
     * with EVENT_. An XML attribute whose name equals one of these strings becomes an event
     * listener on the delegate rather than a property assignment, so renaming a value here changes
     * which XML attributes register listeners.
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
    public static String EVENT_ITEMCLOSEING="itemClosing";
    public static String EVENT_ITEMLOAD="itemLoad";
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
    /**
     * The field name does not begin with EVENT_, so applyAttribute leaves this value out of the
     * event names it collects from this class.
     */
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

    /**
     * drawDefaultSeparators uses this as the line thickness of both locked separators and as the
     * width of the right one. The left separator takes its width from the lockedSeparatorThickness
     * style instead, read as text and parsed as a float.
     */
    public Integer lockedSeparatorThickness=2;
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
    public Integer columnMoveResizeSeparatorColor=-16777216;
    public Integer headerSortSeparatorColor;
    public Integer headerSortSeparatorRight=20;
    public Float columnMoveAlpha;
    public String columnHeaderMenuStyleName;
    public Boolean useModuleFactory;
    public Boolean dataCellEmbeddedFonts;

    public static final String MOVE_TOP = "moveTop";
    public static final String MOVE_UP = "moveUp";
    public static final String MOVE_DOWN = "moveDown";
    public static final String MOVE_BOTTOM = "moveBottom";
    public static final String CELL_POSITION_ABOVE = "above";
    public static final String CELL_POSITION_BELOW = "below";
    public static final String CELL_POSITION_BELOW_FIRST = "belowFirst";
    public static final String CELL_POSITION_ABOVE_LAST = "aboveFirst";
    public static final String CELL_POSITION_LEFT = "left";
    public static final String CELL_POSITION_RIGHT = "right";

    /**
     * Shared by all grids. getMultiSortRenderer copies it into the instance field
     * multiSortRenderer the first time it is read while that field is still null, so a renderer
     * set later through setMultiSortRenderer replaces it only for that grid.
     */
    private static IFactory defaultMultiSortRenderer=  new ClassFactory("MultiColumnSortRenderer");

    /**
     * Created in initializeComponent together with the section containers below, so it is null
     * before that call has run.
     */
    public RendererCache rendererCache;


    /**
     * The section containers are created by initializeComponent through the protected create
     * methods. createComponents removes and re-adds them as children of the grid on every
     * structural rebuild, while the objects themselves stay the same.
     */
    private FlexDataGridBodyContainer bodyContainer;
    private FlexDataGridColumnLevel columnLevel;

    private FlexDataGridHeaderContainer headerContainer;
    private FlexDataGridHeaderContainer filterContainer;
    private FlexDataGridHeaderContainer footerContainer;
    private FlexDataGridHeaderContainer pagerContainer;

    public IFlexDataGridCell currentCell;
    private LockedContent leftLockedHeader;
    private ElasticContainer leftElasticContainer;
    private LockedContent leftLockedFooter;
    private LockedContent rightLockedHeader;

    private ElasticContainer rightElasticContainer;
    private LockedContent rightLockedFooter;

    /**
     * Position cursor used while rows are built. rebuildBody and each single-section rebuild
     * method reset it before calling a container's createComponents, and the grid's
     * createComponents advances it past each chrome section with nextChromeRow so the next section
     * starts below.
     */
    public InsertionLocationInfo currentPoint = new InsertionLocationInfo();
    /**
     * Both hold pixel amounts, not flags. placeSections removes isVScrollBarVisible from the body
     * width but gives it back to header, filter and footer, and lifts every section placed after
     * the body by isHScrollBarVisible. The locked separators and the drop indicator subtract them
     * too.
     */
    public Float isHScrollBarVisible = 0.0F;
    public Float isVScrollBarVisible = 0.0F;
    public static FlexDataGrid currentGrid = null;

    /**
     * concatenatePersistenceValues lists these same ten strings literally to build the default for
     * persistenceValues. Adding a constant here does not change that default unless the string is
     * added to that list as well.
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
     * Comma-separated names of the preference parts to persist, starting with all ten PERSIST_
     * names. Read and written through getPreferencesToPersist and setPreferencesToPersist.
     */
    private String  persistenceValues = concatenatePersistenceValues();

    private boolean enablePreferencePersistence = false;

    /**
     * Backs getPreferencePersistenceMode and setPreferencePersistenceMode; it starts as "client".
     */
    private String dataMode="client";


    /**
     * Backs the preference persistence key. getPreferencePersistenceKey falls back to
     * "flexDataGrid" while this holds an empty string.
     */
    private String label="";

    /**
     * Set by setPreferences(ArrayList) and cleared by clearPreferences; exposed through
     * getPreferencesSet so callers can tell whether saved preferences have been applied.
     */
    private boolean preferencesSet=false;
    /**
     * Set to true by setPreferences when the restored state contains a columnWidth entry; nothing
     * in this class resets it afterwards.
     */
    private boolean columnsResizing=false;
    /**
     * Backs getUseCompactPreferences and setUseCompactPreferences.
     */
    private boolean rowsLoading=false;
    /**
     * Backs getPreferencesLoaded. loadPreferences and onCreationComplete set it to true, which
     * stops onCreationComplete from starting a second load and lets setPageSize rebuild the grid
     * when preference persistence is enabled.
     */
    private boolean filterRowVisible =false;
    private String lastPrintOptionsString ;

    /**
     * Backs getPersistedPrintOptionsString and setPersistedPrintOptionsString.
     */
    private String groupField;

    /**
     * Every preference method executes this function and casts the result to UserSettingsOptions,
     * so a replacement must return that type. By default it calls
     * defaultUseSettingsOptionsFunction on this grid.
     */
    private Function useSettingsOptionsFunction = new Function(this, "defaultUseSettingsOptionsFunction");

    private boolean enableMultiplePreferences = false;
    private GridPreferencesInfo gridPreferences = new GridPreferencesInfo();

    private PreferenceInfo currentPreferenceInfo = null;


    private boolean autoLoadPreferences = true;
    private IFactory saveSettingsPopupRenderer = new ClassFactory("SaveSettingsPopup");
    private IFactory openSettingsPopupRenderer = new ClassFactory("OpenSettingsPopup");
    private IFactory settingsPopupRenderer = new ClassFactory("SettingsPopup");
    private IFactory exportOptionsRenderer = new ClassFactory("ExportOptionsView");
    /**
     * Option objects shared by the default export handlers. Each handler assigns
     * exportOptionsRenderer on its object before exporting, so that assignment stays on the object
     * for later exports as well.
     */
    public ExportOptions excelOptions = ExportOptions.create();
    public ExportOptions wordOptions = ExportOptions.create(1);
    protected boolean doubleClickEnabled;
    public ExportOptions pdfOptions = ExportOptions.create(5);
    public Boolean resizeListenersPaused = false;
    private boolean initialLoad = true;
    private Object selectedObjects = new ArrayList<>();
    /**
     * False until the first setDataProvider call finishes. While false, setDataProvider rebuilds
     * the whole grid even when rebuildGridOnDataProviderChange is off, checkNoDataMessage shows
     * nothing, and onCreationComplete may show the creation spinner.
     */
    protected boolean _dataProviderSet = false;
    private boolean dataProviderChanged;
    private Integer totalRecords = 0;
    private boolean bottomBarCreated = false;
    public ExtendedView bottomBarLeft;
    public ExtendedView bottomBarRight;
    private ISpinner spinner;
    private boolean spinnerVisible;
    /**
     * Separate from the public currentCell field; only get_currentCell and set_currentCell touch
     * it in this class.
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
     * Only clears the scrolling flag when run.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
        }
    };
    /**
     * Height given to the drop indicator by showDropIndicator.
     */
    public float dropIndicatorThickness = 5.0F;
    public Integer dropIndicatorColor = -16777216;
    /**
     * Written by showDropIndicator: true when the drag point lies in the upper half of the target
     * cell, false for the lower half.
     */
    public Boolean dragDropAboveRow = false;
    Paint dropIndicatorPaint = new Paint();
    String searchText = "";
    /**
     * Filters by item. The null key holds the root AdvancedFilter, created on demand by
     * getRootFilter, processRootFilter and onRootPageChange. getItemFilter maps nest depth 1 to
     * that key, clearAllFilters replaces the whole map, and clearFilterByField(null) stores null
     * under the key.
     */
    private Map<Object, Filter> filterByItem = new HashMap<>();
    private Object pendingFilterSource;
    private FlexDataGridColumn pendingFilterColumn;
    private Object pendingFilterValue;
    /**
     * Set by setPreferences when a restored state includes a filter. validateNow runs
     * processFilter once the grid has a height and then clears it, and processRootFilter skips its
     * no-data check while it is still set.
     */
    private boolean filterPending;
    private boolean sortPending;
    private boolean enableDefaultDisclosureIcon = true;
    private boolean enableDynamicLevels = false;
    private Function dynamicLevelHasChildrenFunction = new Function(this, "defaultDynamicLevelHasChildrenFunction");
    private boolean headerVisible = true;
    private boolean footerVisible = true;
    private boolean pagerVisible = true;
    private boolean toolbarVisible;
    private Float changeDelay = 500.0F;
    private boolean enableCopy;
    private boolean enableExport;
    private boolean enablePrint;
    private boolean enablePdf;
    /**
     * Last value passed to setSelectAllState. When it is "checked" in server mode, setDataProvider
     * selects every row of each incoming page so the select-all keeps holding across pages.
     */
    String selectAllState = "unchecked";
    private String selectAllCheckBoxState = "unchecked";
    public View _editor;
    public IFlexDataGridDataCell _editCell;
    private boolean editable = false;
    private boolean editInProgress = false;
    private Integer editRowIndex = 0;
    /**
     * rebuildBody sets this to its argument for the length of the body rebuild and back to true
     * afterwards, so code reached during the rebuild can see whether totals should be recomputed.
     */
    public boolean updateTotalRecords = true;
    private boolean refreshing = false;
    public TooltipBehavior tooltipBehavior;
    public FlexDataGridColumnLevel currentExportLevel;
    private Date lastRefreshTime = new Date();
    private boolean enableAutoRefresh;
    private Float autoRefreshInterval = 30000.0F;
    protected Timer autoRefreshTimer;
    public String expandTooltip = "Expand";
    public String collapseTooltip = "Collapse";
    public Function expandCollapseTooltipFunction = new Function(this, "defaultExpandCollapseTooltipFunction");
    /**
     * Maps each item to a map of error key to message, filled by setErrorByObject.
     * getAllErrorString and clearErrorByObject cast its values to Map.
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
     * When false and data has been set before, setDataProvider rebuilds only the body instead of
     * the whole grid.
     */
    public boolean rebuildGridOnDataProviderChange = true;
    /**
     * clearAllCollections consults these four flags each time the data provider object changes.
     */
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
    private List<ChangeInfo> changeList = new ArrayList<>();
    /**
     * trackChange returns at once while this is false, so nothing is recorded and no rowChanged
     * event is sent.
     */
    public boolean enableTrackChanges = false;
    public boolean enableSelectionBasedOnSelectedField;
    /**
     * addEventListener switches each of these on when a listener for cellRendered,
     * rendererInitialized or cellCreated is added; nothing in this class switches them off again.
     */
    public boolean dispatchCellRenderered = false;
    public boolean dispatchRendererInitialized = false;
    public boolean dispatchCellCreated = false;
    /**
     * Cache of search field to column filled by getFilterColumn; nothing in this class clears it.
     */
    public HashMap<String, FlexDataGridColumn> filterMap = new HashMap<>();
    public boolean enableActiveCellHighlight = true;
    public boolean enableEditRowHighlight = true;
    public Float multiColumnSortNumberFields = 4.0F;
    public boolean filterExcludeObjectsWithoutMatchField = false;
    public Function globalFilterMatchFunction = null;
    /**
     * Shown by checkNoDataMessage as a toast when the data provider is empty; null turns the
     * message off entirely.
     */
    public String noDataMessage = "No Records Found";
    private boolean showNoDataMessage = true;
    /**
     * When true, getSelectAllState and setSelectAllState use exclusionSelectAllState instead of
     * the column level's key state, and clearSelection resets that state to "unchecked".
     */
    public boolean enableSelectionExclusion = false;
    public Map<Object, ArrayList<Object>> selectionChain = new HashMap<>();
    private boolean enableTriStateCheckbox = true;
    /**
     * cellRenderHandler backs getRowSpanFunction and cellValidationHandler backs
     * getColSpanFunction. Either setter recomputes hasRowSpanOrColSpan from both fields.
     */
    private Function cellValidationHandler;
    private Function cellRenderHandler;
    private boolean variableRowHeightCalculated = false;
    /**
     * When set, getRowHeight calls it with the data, level and row type for data rows in
     * variable-height mode and casts the result to Float instead of measuring the columns.
     */
    public Function getRowHeightFunction = null;
    /**
     * Default toolbar handlers, each a Function naming a method of this class by its name.
     */
    public Function toolbarPrintHandlerFunction = new Function(this, "defaultPrintHandlerFunction");
    public Function toolbarPdfHandlerFunction = new Function(this, "defaultPdfHandlerFunction");
    public Function toolbarWordHandlerFunction = new Function(this, "defaultWordHandlerFunction");
    public Function toolbarExcelHandlerFunction = new Function(this, "defaultExcelHandlerFunction");
    public IFactory printComponentFactory = new ClassFactory(FlexDataGrid.class);
    public boolean enableStickyControlKeySelection = true;
    private boolean enableKeyboardNavigation = true;
    public boolean enableDataCellOptmization = true;
    /**
     * onContainerScroll turns this on when the scroll thumb is tracked while drawing as you scroll
     * is off.
     */
    public boolean recalculateSeedOnEachScroll = false;
    /**
     * When set, getChildren calls it with the item and level for every level, and the level's
     * childrenField is not consulted.
     */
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
    /**
     * Target on which XML-named functions, event handlers and values are resolved by
     * applyAttribute. While it is null, listener and Function attributes are skipped.
     */
    public Object delegate;


    /**
     * Static cache from class name to that class's EVENT_ values, filled by applyAttribute the
     * first time it sees an object of that class and shared by all grids.
     */
    private static Map<String, List<String>> eventNamesByClass = new HashMap<String,List<String>>();
    public int minimumHeightForGrid=100;
    /**
     * Receives each event that dispatchEvent passes on to the base class, after the
     * change-deferral check has let it through.
     */
    private IFlexDataGridAllEventListener allEventListener;

    /**
     * The constructors only pass through to the base class. initializeComponent creates the
     * sections, and setDataProvider calls it when getInitialized reports false.
     */
    public FlexDataGrid(Context context) {
        super(context);
    }

    public FlexDataGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexDataGrid(Context context, AttributeSet attrs, Integer defStyle) {
        super(context, attrs, defStyle);
    }

    public IFlexDataGridCell get_currentCell() {
        return _currentCell;
    }
    public void set_currentCell(IFlexDataGridCell current) {
        _currentCell = current;
    }

    /**
     * Returns the leftLockedContent field, which placeSections sizes to the header plus filter
     * height and places as the left locked header.
     */
    public LockedContent getLeftLockedHeader() {
        return leftLockedContent;
    }
    /**
     * Returns the left elastic container, whose boundContainer is the body and whose scroll events
     * feed onMouseWheel.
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

    public ElasticContainer getRightLockedContent() {
        return rightElasticContainer;
    }
    /**
     * Returns the bottomLockedContent field, which placeSections sizes and positions as the right
     * locked footer.
     */
    public LockedContent getRightLockedFooter() {
        return bottomLockedContent;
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

	private Integer grayColor = -7829368;

    /**
     * Created in initializeComponent; leftLockedContent backs getLeftLockedHeader and
     * bottomLockedContent backs getRightLockedFooter.
     */
    private LockedContent leftLockedContent;
    private LockedContent bottomLockedContent;
	private IFactory popupFactorySaveSettingsPopup = new ClassFactory("SaveSettingsPopup");
	private IFactory openSettingsPopupFactory = new ClassFactory("OpenSettingsPopup");
	private IFactory popupFactorySettingsPopup= new ClassFactory("SettingsPopup");
	private IFactory exportOptionsViewFactory = new ClassFactory("ExportOptionsView");
	/**
	 * Backs getUseRollOver and setUseRollOver.
	 */
	private boolean autoSizeColumns = true;
	/**
	 * Held as Object; getDataProvider casts it to List, so it must hold a List.
	 */
	private Object dataProvider = new ArrayList<>();
	/**
	 * When true, onCreationComplete shows the spinner if no data provider has been set yet.
	 */
	private boolean spinnerOnCreation;
	/**
	 * Set by invalidateHorizontalScroll and consumed by validateNow, which then recycles columns
	 * for the current horizontal position.
	 */
	private boolean horizontalScrollInvalid = false;
	/**
	 * drawDefaultSeparators draws the left locked separator with dropIndicatorLine and the right
	 * one with footerDividerLine.
	 */
	private LineView dropIndicatorLine;
	private LineView footerDividerLine;
	/**
	 * when true, scroll events from the elastic containers are ignored
	 */
	private boolean ignoreScroll;

	Paint paint = new Paint();
	String caption="";
	/**
	 * Acts as a guard: setPreferences and clearFilterByField set it to false while they change
	 * state, and onRootFilterChange returns early while it is false, so filter changes raised
	 * during those steps are not run one by one.
	 */
	private boolean alternatingRows = true;
	/**
	 * When true, setColumns, setGroupedColumns and setColumnLevel rebuild at once instead of
	 * waiting for a later rebuild.
	 */
	private boolean enableEagerDraw = false;
	/**
	 * True only while validateNow runs; dispatchEvent lets change events through during that time
	 * instead of deferring them again.
	 */
	private boolean isChangeDeferred = false;
	/**
	 * changePending, bodyRebuildPending and fillerInvalid are set elsewhere and consumed, in that
	 * order, near the end of validateNow.
	 */
	private boolean changePending = false;
	private boolean bodyRebuildPending = false;
	private boolean fillerInvalid = false;

    //endregion

	public FlexDataGridHeaderContainer getFooterContainer(){
		return footerContainer;
	}
	public FlexDataGridHeaderContainer getPagerContainer(){
		return pagerContainer;
	}

    //region preferences
    public static String concatenatePersistenceValues()
	{
		// Example: the joined result is
		// columnOrder,columnVisiblity,columnWidth,filter,sort,verticalScroll,horizontalScroll,footerFilterVisiblity,pageSize,printSettings,
		// spelled exactly as the PERSIST_ constants.
		String[] arr=new String[]{
				"columnOrder",
				"columnVisiblity",
				"columnWidth",
				"filter",
				"sort",
				"verticalScroll",
				"horizontalScroll",
				"footerFilterVisiblity",
				"pageSize",
				"printSettings"
        };
		return UIUtils.join(arr,",");
	}
	/**
	 * Returns filterRowVisible, which turns true once loading of preferences has been started
	 * here.
	 */
	public boolean getPreferencesLoaded()
	{
		return filterRowVisible;
	}
	/**
	 * this is used to determine which prefences properties are to be considered
	 * settings- string that matches names of properties in PreferencesInfo
	 */
	public String getPreferencesToPersist()
	{
		return persistenceValues;
	}

	public void setPreferencesToPersist(String value)
	{
		persistenceValues=value;

	}

	public boolean getUseCompactPreferences()
	{
		return rowsLoading;
	}

	public void setUseCompactPreferences(boolean val)
	{
		rowsLoading=val;
	}
	/**
	 * determines if the framework will write and load colummn order/size/visiblity/sort/filter etc.
	 */
	public boolean getEnablePreferencePersistence()
	{
		return enablePreferencePersistence;
	}
	public void setEnablePreferencePersistence(boolean val)
	{
		enablePreferencePersistence=val;
		// The event goes out on every call, including when the value does not change.
		dispatchEvent(new Event("enablePreferencePersistenceChanged"));
	}
	/**
	 * used as key to persist preferences
	 */
	public String getPreferencePersistenceKey()
	{
		// label must not be null, since the length check would throw; the empty default gives
		// "flexDataGrid".
		if(label.length()>0) return label;
		return "flexDataGrid";
	}
	public void setPreferencePersistenceKey(String val)
	{
		label=val;
	}

	public String getPreferencePersistenceMode()
	{
		return dataMode;
	}
	public void setPreferencePersistenceMode(String val)
	{
		dataMode=val;
	}

	/**
	 * Serializes the current state through the settings controller, using the options the user
	 * settings function returns.
	 */
	public String getPreferences()
	{
		return getUserSettingsController().getPreferencesString((UserSettingsOptions)getUserSettingsOptionsFunction().execute());
	}

	public void setPreferences(String val)
	{

		// Parses the string into name and value pairs with the same options, then applies them
		// through the list overload.
		setPreferences(getUserSettingsController().parsePreferences((UserSettingsOptions)getUserSettingsOptionsFunction().execute(), val));
	}

	public void setLastPrintOptionsString(String value)
	{
		lastPrintOptionsString=value;

	}
	public String getLastPrintOptionsString()
	{
		return lastPrintOptionsString;
	}

	/**
	 * this will hold onto the settings as the previous serializable string
	 */
	public void setPersistedPrintOptionsString(String value)
	{
		groupField=value;

	}
	public String getPersistedPrintOptionsString()
	{
		return groupField;
	}

	public boolean getPreferencesSet()
	{
		return preferencesSet;
	}

	public void setPreferencesSet(boolean val)
	{
		preferencesSet=val;
	}
	protected String getPeristenceKey()
	{
		return getPreferencePersistenceKey();
	}

	/**
	 * preferencesSet is cleared before the stored preferences are removed.
	 */
	public void clearPreferences()
	{
		preferencesSet=false;
		getUserSettingsController().clearPreferences((UserSettingsOptions)getUserSettingsOptionsFunction().execute());
	}

	public void persistPreferences(String cookieValue, boolean overwrite)
	{
		getUserSettingsController().persistPreferences((UserSettingsOptions)getUserSettingsOptionsFunction().execute(), cookieValue, overwrite);
	}

	public void loadPreferences()
	{
		// Marked before loading so onCreationComplete does not start a second load.
		filterRowVisible = true;
		getUserSettingsController().loadPreferences((UserSettingsOptions)getUserSettingsOptionsFunction().execute());
	}
	/**
	 * Applies parsed preferences. alternatingRows is held false during the controller call, so any
	 * filter change it raises is ignored by onRootFilterChange. The entries are then scanned, only
	 * when the options carry a grid, to note restored column widths and filters.
	 */
	public void setPreferences(ArrayList<NameObjectValue> processedState)
	{
		preferencesSet=true;
		alternatingRows=false;
		boolean applyFilter=false;
		UserSettingsOptions options = (UserSettingsOptions)getUserSettingsOptionsFunction().execute();
		getUserSettingsController().setPreferences(options, processedState);
		if(options.getGrid()!=null){
			for(NameObjectValue nv:processedState){
				if(nv.name.equals("columnWidth")){
					columnsResizing=true;
					continue;
				}
				if(nv.name.equals("filter")){
					applyFilter=true;
				}
			}
		}
		alternatingRows=true;
		// A restored filter is not run here: filterPending makes validateNow run processFilter
		// once the grid has a height, which also covers preferences applied before the first
		// layout.
		if(applyFilter) {
			filterPending = true;
			doInvalidate();
		}
	}

	public UserSettingsOptions defaultUseSettingsOptionsFunction()
	{
		return UserSettingsOptions.create(this);
	}

	public Function getUserSettingsOptionsFunction()
	{
		return useSettingsOptionsFunction;
	}

	public void setUserSettingsOptionsFunction(Function val)
	{
		useSettingsOptionsFunction=val;
	}
	public boolean getEnableMultiplePreferences()
	{
		return enableMultiplePreferences;
	}
	public void setEnableMultiplePreferences(boolean val)
	{
		enableMultiplePreferences=val;
		dispatchEvent(new Event("enablePreferencePersistenceChanged"));
	}
	public GridPreferencesInfo getGridPreferencesInfo()
	{
		return gridPreferences;
	}
	/**
	 * With applyDefault, the saved preference named defaultPreferenceName is applied, or the first
	 * one when no name matches. Example: saved A and B with default name B applies B; with default
	 * name C it applies A. A null value or an empty list applies nothing.
	 */
	public void setGridPreferencesInfo(GridPreferencesInfo val, boolean applyDefault)
	{
		gridPreferences = val;
		List<PreferenceInfo> preferences=val!=null? val.savedPreferences:new ArrayList<PreferenceInfo>();
		if(preferences!=null && preferences.size()>0 && applyDefault){
			PreferenceInfo defaultPreference=preferences.get(0);
			for(PreferenceInfo def:preferences){
				if(def.name.equals(val.defaultPreferenceName)){
					defaultPreference=def;
					break;
				}
			}
			setPreferences(defaultPreference.preferences);
		}
	}
	public PreferenceInfo getCurrentPreferenceInfo()
	{
		return currentPreferenceInfo;
	}

	/**
	 * gridPreferencesChanged is dispatched even when val is null or nothing is applied.
	 */
	public void setCurrentPreferenceInfo(PreferenceInfo val, boolean setPreferences)
	{
		currentPreferenceInfo = val;
		if(val!=null && setPreferences){
			//load the saved preferences
			setPreferences(val.preferences);
		}
		dispatchEvent(new Event("gridPreferencesChanged"));
	}
	public boolean getAutoLoadPreferences()
	{
		return autoLoadPreferences;
	}

	public IFactory getPopupFactorySaveSettingsPopup()
	{
		return popupFactorySaveSettingsPopup;
	}

	public void setPopupFactorySaveSettingsPopup(IFactory val)
	{
		popupFactorySaveSettingsPopup=val;
	}


	public IFactory getPopupFactoryOpenSettingsPopup()
	{
		return openSettingsPopupFactory;
	}

	public void setPopupFactoryOpenSettingsPopup(IFactory val)
	{
		openSettingsPopupFactory=val;
	}

	public IFactory getPopupFactorySettingsPopup()
	{
		return popupFactorySettingsPopup;
	}

	public void setPopupFactorySettingsPopup(IFactory val)
	{
		popupFactorySettingsPopup=val;
	}


	public IFactory getPopupFactoryExportOptions()
	{
		return exportOptionsViewFactory;
	}

	public void setPopupFactoryExportOptions(IFactory val)
	{
		exportOptionsViewFactory=val;
	}

	///End Preferences

	protected FlexDataGridBodyContainer createBodyContainer(){
		// Protected factories called by initializeComponent, so subclasses can supply their own
		// section types. createChromeContainer serves the header, footer, pager and filter alike.
		return new FlexDataGridBodyContainer(getContext(), this);
	}
	protected  FlexDataGridHeaderContainer createChromeContainer(){
		return new FlexDataGridHeaderContainer(this);
	}
	protected  LockedContent createLockedContent(){
		return new LockedContent(this);
	}
	protected  ElasticContainer createElasticContainer(){
		return new ElasticContainer(this);
	}


	/**
	 * Builds the grid's parts in order: global constants once, the default row height by density,
	 * base initialization, the sections, event listeners and behaviors, then styles from the
	 * default styles resource. It returns early in the layout editor. Read or parse failures of
	 * the resource are rethrown as RuntimeException.
	 */
	@Override
	public void initializeComponent(){
		if(isInEditMode()) return;
		if (!Constants.initialized) {
			Constants.initialize(getContext().getApplicationContext(), getContext().getPackageName());
		}
		measurerText = new TextView(getContext());
		// Example: density 2.5 gives 75, 3 or more gives 100, and below 2 gives 50.
		if(DEFAULT_ROW_HEIGHT==51){
			//initialize by dpi
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			if(metrics.density >=4)
				DEFAULT_ROW_HEIGHT=100;
			else if(metrics.density >= 3)
				DEFAULT_ROW_HEIGHT=100;
			else if(metrics.density >= 2)
				DEFAULT_ROW_HEIGHT=75;
			else
				DEFAULT_ROW_HEIGHT=50;
		}

		Log.d("FlexDataGrid","Init");
		super.initializeComponent();
        rendererCache=new RendererCache(this);
        bodyContainer = createBodyContainer();
        headerContainer = createChromeContainer();
        footerContainer = createChromeContainer();
        pagerContainer = createChromeContainer();
        filterContainer = createChromeContainer();
		// Horizontal recycling is turned off for the filter container only.
		filterContainer.enableHorizontalRecycling=false;
        getFilterContainer().chromeType=4;
        getPagerContainer().chromeType=3;
        getFooterContainer().chromeType=2;

        leftLockedContent = createLockedContent();
        leftLockedFooter = createLockedContent();
        leftElasticContainer = createElasticContainer();
        // Both elastic containers are bound to the body container.
        leftElasticContainer.boundContainer = getBodyContainer();

        rightLockedHeader = createLockedContent();
        bottomLockedContent = createLockedContent();
        rightElasticContainer = createElasticContainer();
        rightElasticContainer.boundContainer = getBodyContainer();
        bottomBarLeft = new ExtendedView(getContext());
        bottomBarRight = new ExtendedView(getContext());
        dropIndicatorLine = new LineView(getContext());
        footerDividerLine = new LineView(getContext());

		// These go through this class's addEventListener override, so the dispatch flags are
		// evaluated for each.
		this.addEventListener(Event.EVENT_MOUSE_OUT,new Function(this,"onGridMouseOut"));
		this.addEventListener(Event.EVENT_MOUSE_DOWN,new Function(this,"onGridMouseDown"));
		this.addEventListener(Event.EVENT_MOUSE_UP,new Function(this,"onGridMouseUp"));
		// The change listener is called when dispatchEvent passes a change event through, which
		// under enableDelayChange happens during validateNow.
		this.addEventListener("change",new Function(this,"onSelectChanged"));
		this.addEventListener(Event.EVENT_CREATION_COMPLETE, new Function(this,"onCreationComplete"));
		this.addEventListener(Event.EVENT_DOUBLE_CLICK,new Function(this,"onDoubleClick"));
		this.addEventListener(Event.KEY_FOCUS_CHANGE,new Function(this,"onKeyFocusChange"));
		// Scroll events of the locked panes are routed to onMouseWheel, which moves the body.
		leftElasticContainer.addEventListener("EVENT_SCROLL", new Function(this,"onMouseWheel"));
		rightElasticContainer.addEventListener("EVENT_SCROLL", new Function(this,"onMouseWheel"));

        tooltipBehavior=new TooltipBehavior(this);
        spinnerBehavior=new SpinnerBehavior(this);
		rowEditBehavior = new RowEditBehavior(this);
		try {
			// The raw resource is read line by line into one string before being parsed as a JSON
			// object.
			BufferedReader r = new BufferedReader(new InputStreamReader(getResources().openRawResource(Constants.defalutStyles)));
			StringBuilder input = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				input.append(line).append('\n');
			}
			JSONTokener tokener = new JSONTokener(input.toString());
			JSONObject jsonObject = new JSONObject(tokener);
			Iterator<String> iter = jsonObject.keys();
			while(iter.hasNext()){
				String key = iter.next();
				// getString yields the text form of each value. When that class differs from the
				// type of the same-named property, UIUtils.convertTo converts it before setStyle
				// stores it.
				Object value = jsonObject.getString(key);
				if(value != null) {
					try {
						Class<?> expectedType = UIUtils.getPropertyType(this, key);
						if (value instanceof ArrayList) {
							ArrayList x = (ArrayList) value;
							ArrayList<Integer> list = new ArrayList<Integer>();
							for (Integer i:(ArrayList<Integer>)x)
								list.add(i);
							value = list.toArray(new Integer[0]);
						}
						else if(!expectedType.equals(value.getClass()))
							value = UIUtils.convertTo(value,expectedType);
						setStyle(key,value);
					}
					catch(Exception ex){
						// A key without a matching property, or a value that fails to convert, is
						// logged and skipped, so the remaining keys still apply.
						Log.w("FlexDataGrid","Invalid setting in defalutStyles, you may be using an older version.- Remove "+key+" from default_styles.json.");
					}
				}
			}
		}
		catch (FileNotFoundException e) {
			// A missing resource, read error or malformed JSON stops initialization with a
			// RuntimeException.
			Log.e("jsonFile", "file not found");
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			Log.e("jsonFile", "ioerror");
			e.printStackTrace();
			throw new RuntimeException(e);

		} catch (JSONException e) {
			Log.e("jsonFile", "jsonException");
			e.printStackTrace();
			throw new RuntimeException(e);
		}
        Log.d("FlexDataGrid","Done Init");
	}
	/**
	 * Copies the scroll position of the elastic container that raised the event into the body,
	 * then runs the body's vertical scroll handling. Ignored while onContainerScroll is running,
	 * which keeps the body from being set back by the panes it is moving.
	 */
	public void onMouseWheel(ScrollEvent event){

		if(ignoreScroll) return;
		this.getBodyContainer().setVerticalScrollPosition(((ExtendedVerticalScrollView)event.target).getVerticalScrollPosition());
		onVerticalScroll(event);
	}

	/**
	 * Empty hook.
	 */
	protected void measureGrid()
	{
	}
	/**
	 * Runs deferred work in a fixed order: locked separators, dynamic levels, a pending filter, a
	 * structural or placement rebuild, selection redraw, resize handling, column snapping,
	 * horizontal scroll, the deferred change event, a pending body rebuild and the filler.
	 * isChangeDeferred stays true throughout, so change events raised here go out at once.
	 */
	@Override
	public void validateNow(){
		isChangeDeferred = true;
		super.validateNow();
		if(isInEditMode()) return;

		// Separators are drawn unless a draw function is set and returns false; the result is cast
		// to Boolean.
		if(getEnableLockedSectionSeparators() &&
				(getLockedSectionSeparatorDrawFunction() == null || (Boolean)getLockedSectionSeparatorDrawFunction().execute()))
				this.drawDefaultSeparators();

		traceEvent("update display list");

		// With dynamic levels, a root that has no next level yet gets levels built for the whole
		// data tree once, followed by dynamicAllLevelsCreated.
		if(getEnableDynamicLevels()){
			if(getColumnLevel().getNextLevel() == null){
				ensureLevelsCreated(null, null);
				dispatchEvent(new FlexDataGridEvent("dynamicAllLevelsCreated", this, getColumnLevel(), null, null, null, null, null, null));
			}
		}
		// A pending filter waits until the grid has a height.
		if(filterPending && getSpecifiedHeight() > 0){
			this.processFilter();
			filterPending = false;
		}
		// A structural rebuild also needs a parent. Unless columns are forced to fit, scrolling
		// resets to the origin first and columns are recycled afterwards. The placement and snap
		// flags are cleared because createComponents has already placed and snapped everything.
		if(_structureDirty && getSpecifiedHeight()>0&& getParent()!=null){
			//if columns are dirty and we are not forcing to fit
			if (!getForceColumnsToFitVisibleArea()) {
				setHorizontalScrollPosition(0);
				setVerticalScrollPosition(0);
			}
			if(this.enableSelectionBasedOnSelectedField) setSelectedItemsBasedOnSelectedField(false,true);

			getBodyContainer().invalidateCalculatedHeight();
			createComponents(0);
			if (!getForceColumnsToFitVisibleArea())
				this.applyHorizontalScroll(true);
			_structureDirty = false;
			_placementDirty = false;
			_snapDirty=false;
		}
		// Placement-only changes rebuild only after components exist, so the first build always
		// goes through the structural branch.
		if(_placementDirty && getSpecifiedHeight()>0&& _componentsCreated){

			createComponents(0);
			if (!getForceColumnsToFitVisibleArea())
				this.applyHorizontalScroll(true);

			_placementDirty = false;
			_snapDirty=false;
		}
		// Selection changes redraw cells and check boxes once per validation, however many
		// selection events set the flag.
		if(_selectionInvalid){
			invalidateCells();
			refreshCheckBoxes();
			_selectionInvalid = false;
		}
		//if height has changed or width has changed
		if (_heightIncreased || _widthIncreased) {
			// While resizeListenersPaused is true the size change is dropped: the flags below are
			// still cleared, so the resize is not replayed later.
			if (!resizeListenersPaused) {
				if (getVariableRowHeight() && getForceColumnsToFitVisibleArea()) {
					// with variable row heights that fit the visible area we have to rebuild,
					// otherwise just redraw
					placeSections();
					rebuildBody(false);

				} else {
					placeSections();
					redrawBody();
				}
			}
			_heightIncreased = false;
			_widthIncreased = false;
		}
		// Snapping runs after the rebuild branches, which have cleared this flag when they ran.
		if (_snapDirty) {
			_snapDirty = false;
			snapToColumnWidths();
		}
		if(horizontalScrollInvalid){
			horizontalScrollInvalid = false;
			applyHorizontalScroll(true);
		}
		// Because isChangeDeferred is true here, dispatchEvent sends this change event on instead
		// of deferring it again. Several deferred changes collapse into this single event.
		if(changePending){
			changePending = false;
			dispatchEvent(new FlexDataGridEvent("change", this));

		}
		if(this.bodyRebuildPending){
			//if the body rebuild is pending do it now
			this.bodyRebuildPending=false;
			rebuildBody(false);
		}
		if(fillerInvalid){
			fillerInvalid = false;
			drawFiller();
		}
		traceEvent("end display list");
		isChangeDeferred=false;
	}

	/**
	 * Columns are forced to fit exactly when the body's horizontal scroll policy is "off".
	 */
	@Override
	public boolean getForceColumnsToFitVisibleArea()
	{
		return getHorizontalScrollPolicy().equals("off");
	}
	/**
	 * this will invalidate the horizontal scroll
	 * anything that moves the columns or changes the scroll position
	 * will likely call this.
	 */
	public void invalidateHorizontalScroll(){
		this.horizontalScrollInvalid = true;
		this.invalidateDisplayList();
	}
	public void placeBottomBar()
	{

	}
	/**
	 * adds a dynamic level for every item that has children while its level has no next level
	 */
	public void ensureLevelsCreated(
			List<?> value, FlexDataGridColumnLevel level)
	{
		 // Walks the data tree. For each item that has children while its level has no next level,
		 // a clone of the top level is attached as the next level, marked to reuse the previous
		 // level's columns, and the grid reinitializes and redraws. Example: at a level without a
		 // next level, the first item with three children creates the level, and later items find
		 // it present.
		 if (value == null) value = getRootFlat();
         if (level == null) level = getColumnLevel();
         for (Object o : value)
         {
             List<?> children = getChildren(o, level, false, false,false);
             // The count comes from the child list, unless the level names a children count field
             // and the item has it, in which case that number wins; a count of zero adds no level.
             float t = getLength(children).intValue();
             if (level.getChildrenCountField() != null && UIUtils.hasOwnProperty(o, level.getChildrenCountField()))
             {
                  t = ((Number)UIUtils.resolveExpression(o,level.getChildrenCountField())).floatValue();
             }

             //if the child returned is null, but you do have some children, just add level.
             if (level.getNextLevel() == null && t > 0)
             {

                 level.setNextLevel(this.getColumnLevel().clone(false));

                 dispatchEvent(new FlexDataGridEvent("dynamicLevelCreated", this, level.getNextLevel(), null, null, null, null, null, null));
                 level.getNextLevel().setReusePreviousLevelColumns(true);
                 getColumnLevel().initializeLevel(this);
                 reDraw();
             }
             // Recursion continues into the children with the next level, which may have just been
             // created.
             ensureLevelsCreated((List<?>)children, level.getNextLevel());
         }
	}


	/**
	 * Loads preferences once when persistence is enabled, auto-loading is on and no load has
	 * started. Shows the creation spinner, validating first under eager draw, when
	 * spinnerOnCreation is set and no data has arrived. Fits the body height when auto-adjust is
	 * on.
	 */
	public void onCreationComplete(Event e){
		if(getEnablePreferencePersistence() && !filterRowVisible && autoLoadPreferences){
			filterRowVisible=true;
			loadPreferences();
		}
		if(spinnerOnCreation && !_dataProviderSet) {
			if(getEnableEagerDraw()){
				validateNow();
			}
			this.showSpinner("");
		}
		if(getEnableHeightAutoAdjust()) {
			this.getBodyContainer().ensureAutoAdjustHeight();
		}

	}
	/**
	 * Only when doubleClickEnabled is true: walks up from the event target through its parents to
	 * the first data cell and dispatches itemDoubleClick on that cell's level rather than on the
	 * grid. Targets outside a data cell are ignored.
	 */
	public void onDoubleClick(Event event){
		if(doubleClickEnabled){
			View ele = (View)event.target;
			while(ele !=null){
				if(ele instanceof IFlexDataGridDataCell ){
					IFlexDataGridDataCell cell = (IFlexDataGridDataCell)ele;
					FlexDataGridEvent eventObj=new FlexDataGridEvent("itemDoubleClick", this, cell.getLevel(), cell.getColumn(), cell, cell.getRowInfo().getData(), event,null,null);
		            cell.getLevel().dispatchEvent(eventObj);
					break;
				}
				ele=(View)ele.getParent();
			}
		}
	}
	protected void keyDownHandler(Event event){
	}
    /**
     * Creates the top level lazily on first access, so this getter does not return null.
     */
    public FlexDataGridColumnLevel getColumnLevel()
    {
        if (columnLevel == null)
        {
        	columnLevel = new FlexDataGridColumnLevel();
            columnLevel.setGrid(this);
        }
        return columnLevel;
    }
    /**
     * Replacing an existing level first transfers its properties to the new one and gives it this
     * grid; initializeLevel runs in every case, and eager draw triggers a rebuild.
     */
    public void setColumnLevel(FlexDataGridColumnLevel value)
    {
        if (columnLevel != null && columnLevel != value)
        {
            value.transferProps(columnLevel,value,true);
            value.setGrid(this);
        }
        columnLevel = value;
        columnLevel.initializeLevel(this);
        if(enableEagerDraw){
            this.rebuild();

        }

    }

    public boolean getUseRollOver()
    {
        return autoSizeColumns;
    }

    public void setUseRollOver(boolean value)
    {
    autoSizeColumns = value;
    }
    /**
     * indicates whether any operation needs to processed on the client or on the server
     */
    public boolean getIsClientFilterPageSortMode()
    {
        // True when the top level's filterPageSortMode is "client", meaning filtering, paging and
        // sorting run in memory.
        return this.getColumnLevel().getFilterPageSortMode().equals("client");
    }
	public List<?> getDataProvider(){
    	return (List<?>)dataProvider;
    }
    /**
     * Parses a JSON array of objects and sets it as the data provider. Example:
     * [{"a":1,"b":[{"c":2}]}] becomes one map with a = "1" and b = a list holding one map with c =
     * "2". Malformed JSON or a non-object element throws RuntimeException.
     */
    public void setDataProviderJson(String dataProviderJson){
    	JSONTokener tokener = new JSONTokener(dataProviderJson);
    	JSONArray json = null;
    	try{
    		json = new JSONArray(tokener);
    	}
    	catch(JSONException e){
    		throw new RuntimeException(e);
    	}
    	setDataProvider(jsonArrayToList(json));
    }
	/**
	 * Null gives an empty list; each element must be a JSON object.
	 */
	public ArrayList<HashMap<String,Object>> jsonArrayToList(JSONArray jsonArray){
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
        if (jsonArray != null) {
			for (int i=0;i<jsonArray.length();i++)
				try{
					list.add(jsonObjectToMap(jsonArray.getJSONObject(i)));
				}
				catch(JSONException e){
					throw new RuntimeException(e);
				}
        }
		return list;
	}
	private HashMap<String,Object> jsonObjectToMap(JSONObject jsonObject){
		HashMap<String, Object> out = new HashMap<String, Object>();
		Iterator<String> iter = jsonObject.keys();
		while(iter.hasNext()){
			String key = iter.next();
			try {
				// Nested arrays are converted recursively into lists of maps, and a JSON null into
				// null. Every other value, including numbers and nested objects, is stored as its
				// string form.
				Object value = jsonObject.get(key);
				if(value instanceof  JSONArray)
					out.put(key, jsonArrayToList((JSONArray) value));
				else
					out.put(key, jsonObject.isNull(key) ? null : jsonObject.getString(key));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}

		return out;
	}
	
	private Integer lineColor = -7829368;
	private LockedContent lockedContent;
	/**
	 * When set, setDataProvider hides the spinner even if spinners for filter, page and sort are
	 * off.
	 */
	private boolean spinnerRequested;
	/**
	 * Subtracted from the x position of the right locked sections in placeSections.
	 */
	private Integer lockedOffset = 0;
	/**
	 * Backs getPreservePager together with the pager's presence.
	 */
	private boolean isExpanding = false;
	/**
	 * When true, createComponents keeps the existing pager child instead of rebuilding it, then
	 * resets the flag.
	 */
	private boolean keepPager;
	private boolean contextMenuVisible = false;
	private LineView firstLine;
	private LineView secondLine;


	/**
	 * Initializes first if needed. A different list object rebuilds the grid, or only the body
	 * when rebuildGridOnDataProviderChange is off after the first set. Passing the same list again
	 * skips that but still runs the select-all, spinner, no-data and event steps. _dataProviderSet
	 * turns true only at the end, so the first call always rebuilds and skips the row span replay.
	 */
	public void setDataProvider(List<?> d) {
		if(!getInitialized()){
			this.initializeComponent();
		}
		if (dataProvider != d) {
			dataProvider = d;
			// Collections are cleared before the rebuild so the new rows are built against the
			// cleared selection, errors and caches.
			clearAllCollections();
			if (rebuildGridOnDataProviderChange || !_dataProviderSet) {
				rebuild();
			} else {
				this.rebuildBody(false);
			}
		}
		// In server mode each page arrives separately, so a checked select-all is applied to every
		// row of the new page.
		if (getFilterPageSortMode().equals("server") && this.selectAllState.equals("checked")) {
			for (Object row : this.getDataProvider()) {
				if (!getColumnLevel().isItemSelected(row, true)) {
					getColumnLevel().selectRow(row, true, true, true, true, null);
				}
			}
		}
		if (this.getShowSpinnerOnFilterPageSort() || spinnerRequested) {
			this.hideSpinner();
		}
		checkNoDataMessage(false);
		this.dispatchEvent(new FlexDataGridEvent("dataProviderChange", this));

		// With merged cells, the previous scroll position is approached page by page from the top,
		// validating each step. Example: position 900 and a body height of 400 step through 0, 400
		// and 800 to 1200, unless clamped earlier.
		if (this.getHasRowSpanOrColSpan() && this.getVerticalScrollPosition() > 0 && this._dataProviderSet) {
			float vScrollPos = this.getVerticalScrollPosition();
			this.gotoVerticalPosition(0.0F);
			this.validateNow();
			// The loop stops early once a step no longer moves the position forward, for example
			// when the position is clamped or the body container has zero specified height.
			while (this.getVerticalScrollPosition() < vScrollPos) {
				float prevPos = this.getVerticalScrollPosition();
				this.gotoVerticalPosition((float) (this.getVerticalScrollPosition() + this.getBodyContainer().getSpecifiedHeight()));
				this.validateNow();
				if (this.getVerticalScrollPosition() <= prevPos) break;
			}
		}
		this._dataProviderSet = true;
	}
	/**
	 * Does nothing until data has been set or while the message is null. An empty data provider,
	 * or force, shows the message as a toast; otherwise the spinner is hidden.
	 */
	public void checkNoDataMessage(boolean force) {
		if (this.noDataMessage != null && this._dataProviderSet) {
			if (getLength(this.getDataProvider()) == 0 || force) {
				this.showMessage(this.noDataMessage);
			} else {
				this.hideSpinner();
			}
		}
	}
	/**
	 * Resets state that belongs to the old rows: selection and errors depending on their flags,
	 * the flatten cache, the body's collections and tracked changes. The flatten cache is replaced
	 * before the selection loop so flatten walks the new data rather than lists cached for the old
	 * one.
	 */
	public void clearAllCollections() {
		if (clearSelectionOnDataProviderChange) {
			clearSelection();
		}
		if (clearErrorsOnDataProviderChange) {
			clearAllErrors();
		}
		this._flattenedLevels = new HashMap<>();
		// A kept selection moves onto the new rows that have the same keys.
		for (FlexDataGridColumnLevel l = getColumnLevel(); l != null && !clearSelectionOnDataProviderChange; l = l.getNextLevel()) {
			for (Object row : flatten(l.getNestDepth(), false, false, false, false, -1)) {
				if (l.isItemSelected(row, false)) { l.removeSelectedItem(row); l.addSelectedItem(row); }
			}
		}
		this.hasErrors = false;
		getBodyContainer().clearAllCollections();
		if (clearChangesOnDataProviderChange) {
			this.clearChanges();
		}
	}

	/**
	 * A new list replaces the old one rather than clearing it, so a list obtained earlier from
	 * getChanges keeps its entries; rowChanged tells listeners the change list was reset.
	 */
	public void clearChanges() {
		this.changeList = new ArrayList<ChangeInfo>();
		this.dispatchEvent(new Event("rowChanged"));
	}
	/**
	 * Sizes and positions every section. Example: width 1000, left locked 200, right locked 100,
	 * left and right borders of 1 and no vertical scroll bar give a body width of 698. Header,
	 * filter and footer get the same plus the scroll bar amount, and the pager takes the full
	 * width. Returns at once before a column level exists.
	 */
	public void placeSections() {
		if (columnLevel == null) {
			return;
		}
		this.dispatchEvent(new FlexDataGridEvent("placingSections", this));

		// The borderThickness style must be an Integer; each side counts only when borderSides
		// includes it.
		int borderThickness = (Integer) getStyle("borderThickness");
		float lockedLeftBorderThickness = (hasBorderSide("left")) ? borderThickness : 0;
		float lockedRightBorderThickness = (hasBorderSide("right")) ? borderThickness : 0;
		float lockedTopBorderThickness = (hasBorderSide("top")) ? borderThickness : 0;
		float lockedBottomBorderThickness = (hasBorderSide("bottom")) ? borderThickness : 0;

		float leftColumnWidth = this.getColumnLevel().getWidestLeftLockedWidth(-1);
		float rightColumnWidth = this.getColumnLevel().getWidestRightLockedWidth(-1);
		float centerWidth = this.getSpecifiedWidth() - leftColumnWidth - rightColumnWidth - lockedLeftBorderThickness - lockedRightBorderThickness - this.isVScrollBarVisible;


		this.getLeftLockedContent().setHorizontalScrollPolicy("off");
		this.getLeftLockedContent().setVerticalScrollPolicy("off");
		this.getRightLockedContent().setHorizontalScrollPolicy("off");
		this.getRightLockedContent().setVerticalScrollPolicy("off");

		this.getFilterContainer().setWidth(centerWidth + this.isVScrollBarVisible);
		this.getHeaderContainer().setWidth(centerWidth + this.isVScrollBarVisible);
		this.getFooterContainer().setWidth(centerWidth + this.isVScrollBarVisible);
		this.getBodyContainer().setWidth(centerWidth);
		this.getPagerContainer().setWidth(this.getSpecifiedWidth());

		this.getLeftLockedHeader().setWidth(leftColumnWidth);
		this.getLeftLockedFooter().setWidth(leftColumnWidth);
		this.getLeftLockedContent().setWidth(leftColumnWidth);

		this.getRightLockedHeader().setWidth(rightColumnWidth);
		this.getRightLockedFooter().setWidth(rightColumnWidth);
		this.getRightLockedContent().setWidth(rightColumnWidth);

		// adjust column widths
		this.getColumnLevel().adjustColumnWidths(-1, false);
		// Snapping follows the width adjustment, after the container widths are set, so every
		// section uses the new column widths.
		this.snapToColumnWidths();


		// Header heights are recalculated before computeTotalHeaderHeight is used below.
		if (this.variableHeaderHeight) {			
			this.getColumnLevel().calculateHeaderHeights();
		}
		
		// Example: height 600, header section 120, footer 40 and a bottom border of 1 give a body
		// height of 439; Math.max keeps the result at least one row height.
		float totalRowHeight = getSpecifiedHeight() - getHeaderSectionHeight() - getFooterRowHeight() - lockedBottomBorderThickness;
		totalRowHeight = Math.max(this.getColumnLevel().getRowHeight(), totalRowHeight);
		this.getBodyContainer().setHeight(totalRowHeight);
		this.getLeftLockedContent().setHeight(totalRowHeight);
		this.getRightLockedContent().setHeight(totalRowHeight);
		this.getFilterContainer().setHeight(this.getColumnLevel().getFilterRowHeight());
		this.getHeaderContainer().setHeight(this.getColumnLevel().computeTotalHeaderHeight());
		this.getFooterContainer().setHeight(this.getColumnLevel().getFooterRowHeight());
		this.getPagerContainer().setHeight(this.getColumnLevel().getPagerRowHeight());
		// Locked headers cover both header and filter rows, so their height is the sum of the two.
		this.getLeftLockedHeader().setHeight(this.getHeaderContainer().getSpecifiedHeight() + this.getFilterContainer().getSpecifiedHeight());
		this.getRightLockedHeader().setHeight(this.getHeaderContainer().getSpecifiedHeight() + this.getFilterContainer().getSpecifiedHeight());
		this.getLeftLockedFooter().setHeight(this.getColumnLevel().getFooterRowHeight());
		this.getRightLockedFooter().setHeight(this.getColumnLevel().getFooterRowHeight());

		this.getLeftLockedHeader().setXPosition(lockedLeftBorderThickness);
		this.getLeftLockedFooter().setXPosition(lockedLeftBorderThickness);
		this.getLeftLockedContent().setXPosition(lockedLeftBorderThickness);
		this.getPagerContainer().setXPosition(lockedLeftBorderThickness);

		// Example: width 1000 with right locked width 100 and lockedOffset 0 puts the right
		// sections at x 899.
		this.getRightLockedHeader().setXPosition(this.getSpecifiedWidth() - this.getRightLockedContent().getSpecifiedWidth() - lockedOffset-1);
		this.getRightLockedFooter().setXPosition(this.getSpecifiedWidth() - this.getRightLockedContent().getSpecifiedWidth() - lockedOffset-1);
		this.getRightLockedContent().setXPosition(this.getSpecifiedWidth() - this.getRightLockedContent().getSpecifiedWidth() - lockedOffset-1);

		this.getFilterContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);
		this.getFooterContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);
		this.getBodyContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);
		this.getHeaderContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);

		// Locked sections are hidden when no locked columns give them width, and chrome sections
		// when their height is zero.
		this.getRightLockedContent().setVisible(rightColumnWidth > 0);
		this.getRightLockedFooter().setVisible(rightColumnWidth > 0);
		this.getRightLockedHeader().setVisible(rightColumnWidth > 0);
		this.getLeftLockedContent().setVisible(leftColumnWidth > 0);
		this.getLeftLockedFooter().setVisible(leftColumnWidth > 0);
		this.getLeftLockedHeader().setVisible(leftColumnWidth > 0);

		this.getFilterContainer().setVisible(this.getFilterContainer().getSpecifiedHeight() > 0);
		this.getPagerContainer().setVisible(this.getPagerContainer().getSpecifiedHeight() > 0);
		this.getFooterContainer().setVisible(this.getFooterContainer().getSpecifiedHeight() > 0);


		// Sections are stacked top-down in display order, each starting where the previous placed
		// section ended; hidden sections add nothing. Example: pager 40, filter 30, header 50 and
		// a top border of 1 in that order put the body at y 121.
		String[] displayOrder = this.getDisplayOrder().split(",");
		float contentTopMargin = lockedTopBorderThickness;
		for (String section : displayOrder) {
			// Sections after the body in the order are lifted by the horizontal scroll bar amount.
			// The order test compares positions within the whole order string.
			float vpos = contentTopMargin - ((this.getDisplayOrder().indexOf(section) > this.getDisplayOrder().indexOf("body")) ? this.isHScrollBarVisible : 0);
			float newHeight = this.placeSectionByName(section, vpos);
			contentTopMargin += newHeight;
		}
		this.getBodyContainer().setScrollableBounds();
	}

	
	/**
	 * gets the x position of the cell holding the filter
	 * @param filter
	 * @return
	 */
	public Float getFilterX(IFilterControl filter){
		// The filter control's parent must be a FlexDataGridFilterCell, or the cast throws.
		return ((FlexDataGridFilterCell)(filter.getParent())).getPerceivedX();
	}
	public void pauseKeyboardListeners(Object caller) {
		
	}

	/**
	 * Only rows of the top level map to chrome containers; rows of nested levels, including their
	 * header and footer rows, belong to the body.
	 */
	public FlexDataGridContainerBase getContainerForCell(IFlexDataGridCell renderer) {
		FlexDataGridContainerBase container = null;
		if (renderer.getLevel() == this.getColumnLevel()) {
			if (renderer.getRowInfo().getIsHeaderRow() || renderer.getRowInfo().getIsColumnGroupRow()) {
				container = this.getHeaderContainer();
			} else if (renderer.getRowInfo().getIsFooterRow()) {
				container = this.getFooterContainer();
			} else if (renderer.getRowInfo().getIsFilterRow()) {
				container = this.getFilterContainer();
			} else if (renderer.getRowInfo().getIsPagerRow()) {
				container = this.getPagerContainer();
			} else {
				container = this.getBodyContainer();
			}
		} else {
			container = this.getBodyContainer();
		}
		return container;
	}

	/**
	 * Returns the nearest available section before (left true) or after the named one in display
	 * order. Example: with order header,filter,body,footer,pager, body gives filter to the left,
	 * or header when the filter row height is zero, and footer to the right. A name not in the
	 * order makes left give the last available section and right give null.
	 */
	public FlexDataGridContainerBase getContainerInDirection(String direction, boolean left) {
		FlexDataGridContainerBase prevSection = null;
		FlexDataGridContainerBase nextSection = null;
		String[] displayOrder = this.getDisplayOrder().split(",");
		Boolean passedSection = false;
		for (String name : displayOrder) {
			if (name.equals(direction)) {
				passedSection = true;
			}
			if (this.getNamedContainer(name) != null && !name.equals(direction) && !passedSection) {
				prevSection = (getNamedContainer(name));
			}
			if (this.getNamedContainer(name) != null && !name.equals(direction) && passedSection && nextSection == null) {
				nextSection = (getNamedContainer(name));
			}
		}
		return (left) ? prevSection : nextSection;
	}
	/**
	 * Anything not matched, including the locked panes, is reported as "body".
	 */
	public String getContainerName(FlexDataGridContainerBase container) {
		if (container == this.getHeaderContainer()) {
			return "header";
		} else if (container == this.getFooterContainer()) {
			return "footer";
		} else if (container == this.getPagerContainer()) {
			return "pager";
		} else if (container == this.getFilterContainer()) {
			return "filter";
		}
		return "body";
	}
	/**
	 * Footer, pager and filter come back only when their row height is positive; unknown names
	 * give null.
	 */
	public FlexDataGridContainerBase getNamedContainer(String name) {
		if (name.equals("header")) {
			return this.getHeaderContainer();
		} else if (name.equals("footer") && this.getFooterRowHeight() > 0) {
			return this.getFooterContainer();
		} else if (name.equals("pager") && this.getPagerRowHeight() > 0) {
			return this.getPagerContainer();
		} else if (name.equals("filter") && this.getFilterRowHeight() > 0) {
			return this.getFilterContainer();
		} else if (name.equals("body")) {
			return this.getBodyContainer();
		} else {
			return null;
		}
	}
	/**
	 * Positions one section at yPosition and returns the height it takes, or zero when hidden. The
	 * locked headers follow whichever of filter and header comes first in display order, since
	 * they span both. An unknown name throws, so a misspelled displayOrder entry stops
	 * placeSections.
	 */
	protected Float placeSectionByName(String name, Float yPosition) {

		boolean filterBehindColumnGroups = this.getDisplayOrder().indexOf("filter") < this.getDisplayOrder().indexOf("header");

		if (name.equals("header")) {
			if (this.getHeaderVisible()) {
				this.getHeaderContainer().setYPosition(yPosition);
				if (!filterBehindColumnGroups) {
					this.getLeftLockedHeader().setYPosition(yPosition);
					this.getRightLockedHeader().setYPosition(yPosition);
				}
				return (float) this.getHeaderContainer().getSpecifiedHeight();
			}
			return 0f;
		} else if (name.equals("footer")) {
			if (this.getFooterVisible() && this.getEnableFooters()) {

				this.getLeftLockedFooter().setYPosition(yPosition);
				this.getRightLockedFooter().setYPosition(yPosition);
				this.getFooterContainer().setYPosition(yPosition);
				return (float) this.getFooterContainer().getSpecifiedHeight();
			} else {
				return 0f;
			}
		} else if (name.equals("pager")) {
			if ((this.getPagerVisible() && this.getEnablePaging()) || this.getForcePagerRow()) {
				this.getPagerContainer().setYPosition(yPosition);
				return (float) this.getPagerContainer().getSpecifiedHeight();
			} else {
				return 0f;
			}
		} else if (name.equals("filter")) {
			if (this.getFilterVisible() && this.getEnableFilters()) {
				this.getFilterContainer().setYPosition(yPosition);
				if (filterBehindColumnGroups) {
					this.getLeftLockedHeader().setYPosition(yPosition);
					this.getRightLockedHeader().setYPosition(yPosition);
				}
				return (float) this.getFilterContainer().getSpecifiedHeight();
			} else {
				return 0f;
			}
		} else if (name.equals("body")) {
			this.getLeftLockedContent().setYPosition(yPosition);
			this.getRightLockedContent().setYPosition(yPosition);
			this.getBodyContainer().setYPosition(yPosition);
			return (float) this.getBodyContainer().getSpecifiedHeight();
		} else {
			throw new ToolkitException("Invalid section specified for the displayOrder property " + name);
		}
	}
	/**
	 * Skipped while any rebuild flag is set, since the pending rebuild snaps as part of its work;
	 * the pager is not included.
	 */
	public void snapToColumnWidths() {
		if(!(this._placementDirty || this._structureDirty || this._snapDirty)){
			for (FlexDataGridContainerBase c : new FlexDataGridContainerBase[] {
				this.getBodyContainer(), this.getFilterContainer(), this.getHeaderContainer(),
				this.getFooterContainer() }) {
				c.snapToColumnWidths();
			}
		}
	}

	/**
	 * True only while expanding with a pager present.
	 */
	public boolean getPreservePager() {
		if (this.isExpanding && this.getPagerContainer().getPager() != null) {
			return true;
		}
		return false;
	}
	/**
	 * Ignored until components have been created.
	 */
	public void setPreservePager(boolean b) {
		if (!this._componentsCreated) {
			return;
		}
		this.isExpanding = b;
	}

	/**
	 * Tears down and rebuilds every section. It remembers which filter had focus, filters the root
	 * data in client mode, generates columns if none exist, removes all children except a kept
	 * pager, re-adds the sections and places them. Then it builds filter, header, footer, pager
	 * and body rows in that order and restores filter focus.
	 */
	protected void createComponents(int i) {
		if (this.getEnableHeightAutoAdjust()) {
			this.getBodyContainer().ensureAutoAdjustHeight();
		}
		// remember the filter that has focus so it can get it back after the rebuild
		String focusedDataField = "";
		View currentFocus;
		FlexDataGridFilterCell filterCell;
		if (this.getContext() instanceof Activity
				&& (currentFocus = ((Activity) this.getContext()).getCurrentFocus()) instanceof IFilterControl
				&& currentFocus.getParent() instanceof FlexDataGridFilterCell
				&& (filterCell = (FlexDataGridFilterCell) currentFocus.getParent()) != null) {
			focusedDataField = filterCell.getColumn().getDataField();
		}
		List rootFlat = this.getRootFlat();
		// In client mode the root rows passed to each section are already filtered, paged and
		// sorted.
		if (this.getColumnLevel().getIsClientFilterPageSortMode()) {
			rootFlat = this.getBodyContainer().filterPageSort(rootFlat, this.getColumnLevel(), null, true, false, true, null, false);
		}
		// With no columns, some data and generateColumns on, one column is generated per property
		// of the first row, bound by field name.
		if (this.getColumns().size() == 0 && getLength(this.getDataProvider()) > 0 && this.generateColumns) {
			List generatedColumns = new ArrayList<>();
			Object firstItem = rootFlat.get(0);
			List classInfo = UIUtils.getClassInfo(firstItem, new String[]{"uid", "private_uid"});
			if (classInfo != null) {
				for (NameValue nameValue : (List<NameValue>) classInfo) {
					if (nameValue.data != "uid") {
						FlexDataGridColumn column = new FlexDataGridColumn();
						column.setDataField((String) nameValue.data);
						generatedColumns.add(column);
					}
				}
			}
			this.setColumns(generatedColumns);
		}
		boolean pagerKept = this.keepPager;
		this.traceEvent("create comp start");
		// The level is initialized before any rows are built, so sections see up-to-date column
		// state.
		this.getColumnLevel().initializeLevel(this);
		// a kept pager stays as the only remaining child
		while (this.getNumChildren() > (pagerKept ? 1 : 0)) {
			// Example: with the kept pager at index 0, index 1 is removed repeatedly until only
			// the pager remains.
			this.removeChildAt(pagerKept ? (this.getChildAt(0) == this.getPagerContainer() ? 1 : 0) : 0);
		}
		this.currentPoint.reset();
		for (FlexDataGridContainerBase c : new FlexDataGridContainerBase[] {
			this.getBodyContainer(), this.getFilterContainer(), this.getHeaderContainer(),
			this.getFooterContainer() }) {
			c.removeAllComponents(false);
		}
		this._heightIncreased = false;
		this._widthIncreased = false;
		// The filterChange listener is removed and added again on each call; the header and body
		// listeners further down are only added.
		this.getFilterContainer().removeEventListener("filterChange", new Function(this, "onRootFilterChange"));
		this.getFilterContainer().addEventListener("filterChange", new Function(this, "onRootFilterChange"));
		// Children are added in this order, so later ones, such as the locked panes and separator
		// lines, draw over the center sections.
		this.addComponent(this.getFilterContainer());
		this.getHeaderContainer().addEventListener("selectAllCheckBoxChanged", new Function(this, "onSelectAllChanged"));
		this.getHeaderContainer().addEventListener("columnsResized", new Function(this, "onColumnResized"));
		this.addComponent(this.getHeaderContainer());
		this.addComponent(this.getBodyContainer());
		this.addComponent(this.getFooterContainer());
		this.addComponent(this.getLeftLockedContent());
		this.addComponent(this.getRightLockedContent());
		this.addComponent(this.getLeftLockedHeader());
		this.addComponent(this.getRightLockedHeader());
		this.addComponent(this.getLeftLockedFooter());
		this.addComponent(this.getRightLockedFooter());
		this.getBodyContainer().setContentDescription("getBodyContainer");
		this.getFooterContainer().setContentDescription("getFooterContainer");
		this.getLeftLockedContent().setContentDescription("getLeftLockedContent");
		this.getRightLockedContent().setContentDescription("getRightLockedContent");
		this.getLeftLockedHeader().setContentDescription("getLeftLockedHeader");
		this.getRightLockedHeader().setContentDescription("getRightLockedHeader");
		this.getLeftLockedFooter().setContentDescription("getLeftLockedFooter");
		this.getRightLockedFooter().setContentDescription("getRightLockedFooter");
		this.getPagerContainer().setContentDescription("getPagerContainer");
		if (!pagerKept) {
			this.addComponent(this.getPagerContainer());
		}
		this.addComponent(dropIndicatorLine);
		this.addComponent(footerDividerLine);
		this.addComponent(bottomBarLeft);
		this.addComponent(bottomBarRight);
		// Sections are placed before any rows are built so each container has its size.
		this.placeSections();
		this.getDropIndicator().setVisible(false);
		this.getBodyContainer().verticalSpill = false;
		this.traceEvent("begin calc");
		this.getBodyContainer().calculateTotalHeight();
		this.traceEvent("end calc");
		this.getColumnLevel().adjustColumnWidths(-1, false);
		if (this.getColumnLevel().getEnableFilters()) {
			this.traceEvent("begin filter");
			this.getFilterContainer().createComponents(this.getColumnLevel(), 0, rootFlat);
			FlexDataGridColumn focusedColumn;
			// focusedDataField is empty when no filter had focus; focus comes back only if a
			// column matches it and the filter row exists.
			if (focusedDataField != null
					&& (focusedColumn = this.getColumnLevel().getColumnByDataField(focusedDataField, "dataField")) != null
					&& this.getFilterContainer().rows.size() > 0) {
				this.setFilterFocus(focusedColumn.getSearchField());
				this.currentCell = this.getFilterContainer()
						.getCellForRowColumn(this.getFilterContainer().rows.get(0).getData(), focusedColumn, false);
			}
			this.traceEvent("end filter");
			this.currentPoint.nextChromeRow(this.getFilterContainer());
		}
		this.getBodyContainer().setVisibleRange();
		this.traceEvent("begin header");
		this.getHeaderContainer().createComponents(this.getColumnLevel(), 0, rootFlat);
		this.traceEvent("end header");
		this.currentPoint.nextChromeRow(this.getHeaderContainer());
		if (this.getColumnLevel().getEnableFooters()) {
			this.traceEvent("begin footer");
			this.getFooterContainer().createComponents(this.getColumnLevel(), 0, rootFlat);
			this.traceEvent("end footer");
			this.currentPoint.nextChromeRow(this.getFooterContainer());
		}
		// A kept pager is not rebuilt, and its pageChange listener is left as it was.
		if (!pagerKept && (this.getColumnLevel().getEnablePaging() || this.getColumnLevel().getForcePagerRow())) {
			this.traceEvent("begin pager");
			this.getPagerContainer().createComponents(this.getColumnLevel(), 0, rootFlat);
			this.traceEvent("end pager");
			this.currentPoint.nextChromeRow(this.getPagerContainer());
		}
		// The body is built last, starting at the given level index.
		this.getBodyContainer().createComponents(this.getColumnLevel(), i, rootFlat);
		this.getBodyContainer().addEventListener("EVENT_SCROLL", new Function(this, "onContainerScroll"));
		this.getBodyContainer().addEventListener("columnsResized", new Function(this, "onColumnResized"));
		if (!pagerKept) {
			this.getPagerContainer().removeEventListener("pageChange", new Function(this, "onRootPageChange"));
			this.getPagerContainer().addEventListener("pageChange", new Function(this, "onRootPageChange"));
		}
		this.addComponent(this.getDropIndicator());
		this.invalidateDisplayList();
		this.traceEvent("create comp complete");
		// From here on validateNow may take the placement-only path.
		this._componentsCreated = true;
		this.dispatchEvent(new FlexDataGridEvent("componentsCreated", this));
		this.keepPager = false;
		this.getRightLockedFooter().placeSection();
		this.getRightLockedHeader().placeSection();
		this.getLeftLockedFooter().placeSection();
		this.getLeftLockedHeader().placeSection();
		this.checkNoDataMessage(false);
	}


	public boolean getContextMenuShown() {
		return contextMenuVisible;
	}

	protected void onContextMenuSelect(Event e) {
	}

	protected void setContextMenuShownFalse() {
		this.contextMenuVisible = false;
	}

	/**
	 * Copies the whole grid through the export controller with the clipboard flag set, including
	 * footers when they are enabled.
	 */
	public void copyTableToClipBoard(Event e) {
		ExportOptions exportOptions = ExportOptions.create(3);
		exportOptions.showColumnPicker = false;
		exportOptions.copyToClipboard = true;
		if (this.getEnableFooters()) {
			exportOptions.includeFooters = true;
		}
		ExtendedExportController.instance().export(this, exportOptions);
	}
	/**
	 * Uses the "Selected Records" option, which getDataForPrintExport resolves to selected or open
	 * top-level rows.
	 */
	public void copySelectedRowsToClipboard(Event e) {
		ExportOptions exportOptions = ExportOptions.create(3);
		exportOptions.printExportOption = "Selected Records";
		exportOptions.showColumnPicker = false;
		exportOptions.copyToClipboard = true;
		ExtendedExportController.instance().export(this, exportOptions);
	}
	/**
	 * copy the current cell text to clipboard
	 * 
	 * @param e
	 */
	public void copyCurrentCellToClipboard(Event e) {
		// When no cell is current, the event target is used, or its parent when that is a cell,
		// and it stays current for later calls. Data cells copy the column's label for the row;
		// other cells copy their own text. The target must be a View.
		if (currentCell == null && e != null) {
			if (e.target instanceof IFlexDataGridCell) {
				currentCell = (IFlexDataGridCell) e.target;
			}
			if (((View)e.target).getParent() instanceof IFlexDataGridCell) {
				currentCell = (IFlexDataGridCell) ((View)e.target)
						.getParent();
			}
		}
		if (!(currentCell instanceof IFlexDataGridCell)) {
			UIUtils.showError("Invalid Cell Selected.");
			return;
		}
		String text = "";
		if (currentCell != null && currentCell.getColumn() != null) {
			if (currentCell instanceof IFlexDataGridDataCell) {
				text = currentCell.getColumn().itemToLabel(
						currentCell.getRowInfo().getData(), currentCell);
			} else {
				text = currentCell.getText();
			}
			if (text != null) {
				UIUtils.pasteToClipBoard(text, this.getContext());
			}
		}
	}
	/**
	 * Backs getLockedSeparatorColor and setLockedSeparatorColor.
	 */
	private Integer placeholderColor= 0xFF888888;
	
	public void setMultiSortRenderer(IFactory multiSortRenderer) {
		this.multiSortRenderer = multiSortRenderer;
	}

	private IFactory multiSortRenderer;

	/**
	 * The tooltip is empty while a column is being moved.
	 */
	public String  multiColumnSortGetTooltip(FlexDataGridHeaderCell chkBx){
		String ttip="";
		if(!this.columnMoving){
			ttip+="Click to open multiple column sort.";
		}
		return ttip;
			
	}
	
	/**
	 * The multi sort popup control, a factory instance.
	 */
	private ClassFactory multiSortPopupFactory;
	/**
	 * Total height of the pager, filter and header rows.
	 */
	public Float getHeaderSectionHeight(){
		// Pager height counts when paging is enabled or forced and filter height when filters are
		// enabled, regardless of visibility. Example: pager 40, filter 30 and header 50 give 120.
		return ((this.getEnablePaging() || this.getForcePagerRow()  )? this.getColumnLevel().getPagerRowHeight():0.0f)
		+(this.getEnableFilters()? this.getColumnLevel().getFilterRowHeight():0.0f)
		+this.getColumnLevel().computeTotalHeaderHeight();
	}
	public void refreshCheckBoxes(){
		this.getHeaderContainer().refreshCheckBoxes();
		this.getBodyContainer().refreshCheckBoxes();
		
	}
	/**
	 * The footer is refreshed only when footers are enabled.
	 */
	public void refreshCells(){
		this.getBodyContainer().refreshCells();
		if(this.getEnableFooters())this.getFooterContainer().refreshCells();
	}
	/**
	 * Called when the grid column is resized..
	 * @param event
	 */
	public void onColumnResized(Event event ){
		// Snaps column widths and validates at once, then recycles columns for the current scroll
		// position when columns are not forced to fit.
		this.snapToColumnWidths();
		this.validateNow();
		if(!this.getForceColumnsToFitVisibleArea()){
			this.applyHorizontalScroll(true);
			this.getBodyContainer().validateDisplayList();
		}
		if(this.getStyle("horizontalScrollPolicy").equals("auto")){
			this.placeBottomBar();
		}
		
	}

	/**
	 * triggered when selection in a grid is made.
	 * @param event
	 */
	public void onSelectAllChanged(FlexDataGridEvent event){
		// Marks the selection invalid so the next validateNow redraws cells and check boxes once.
		this._selectionInvalid=true;
		this.invalidate();
	}
	/**
	 * triggered when selection in a grid is made.
	 * @param event
	 */
	public void onSelectChanged(FlexDataGridEvent event){
		this._selectionInvalid=true;
		this.invalidate();
	}
	
	
	/**
	 * true while the scroll thumb is being dragged
	 */
	private boolean headerDragging=false;
	/**
	 * In onContainerScroll, firstVisibleColumn tracks the leftmost visible unlocked column and
	 * lastClickedColumn the rightmost.
	 */
	private FlexDataGridColumn firstVisibleColumn=null,lastClickedColumn=null;
	/**
	 * used by onVerticalScroll when no event is supplied.
	 */
	private ScrollEvent lastScrollEvent;
	
	/**
	 * Returns headerDragging, set while the scroll thumb is being tracked.
	 */
	private boolean getIsScrolling() {
		return headerDragging;
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
	}
	/**
	 * Hands loaded children to the body container, hiding the filter/page/sort spinner first when
	 * that option is on.
	 */
	public void setChildData(Object container,Object items,FlexDataGridColumnLevel level,Integer anchorIndex,boolean selectAll) { 
		if(this.getShowSpinnerOnFilterPageSort()){
			this.hideSpinner();
		}
		this.getBodyContainer().setChildData(container, (List) items, (FlexDataGridColumnLevel) level, anchorIndex,selectAll);
		
	}
	
	
	/**
	 * invalidates the cells in all containers
	 */
	public void invalidateCells(){
		for(FlexDataGridContainerBase container:new FlexDataGridContainerBase[]{this.getBodyContainer(),this.getFilterContainer(), this.getHeaderContainer(),this.getFooterContainer()}){
			container.invalidateCells();
		}
	}
		
	public void invalidateList() {
		this.rebuild();
	}

	/**
	 * Clears selected cells, the level selection, the selection chain and, under exclusion, the
	 * select-all state, and marks the selection for redraw through checkTrial.
	 */
	@Override
	public void clearSelection() {
		if ( this.getSelectedCells().size() > 0){
			this.getSelectedCells().clear();
		}
		
		this.getColumnLevel().clearSelection(true);
		this.checkTrial();
		this.selectionChain=new HashMap<Object, ArrayList<Object>>();
		if(this.enableSelectionExclusion)this.exclusionSelectAllState="unchecked";
	}
	/**
	 * gets the cell in desired direction
	 * @param cell
	 * @param direction
	 * @return
	 */
	public IFlexDataGridCell getCellInDirection(IFlexDataGridCell cell, String direction) {
		IFlexDataGridCell cellInDirection = this.getBodyContainer()
				.getCellInDirection(cell, direction,false,false,true,false);
		return cellInDirection;
	}
	public List<?> getRootFlat(){
		return this.getBodyContainer().getRootFlat();
	}
	
	/**
	 *
	 * @param depth
	 * @param includeRootWhenFlat
	 * @param cull
	 * @param includeHiddenItems
	 * @param useSourceItems
	 * @param max
	 */
	public List<?> flatten(int depth,Boolean includeRootWhenFlat,Boolean cull,Boolean includeHiddenItems,Boolean useSourceItems,Integer max){
		// Returns items down to depth, cached under a key built from every argument, for example
		// "2:true:true:false:true:-1". The cache lasts until clearFlattenedCache or
		// clearAllCollections replaces it. max must not be null; a value other than -1 stops after
		// the root whose subtree pushes the count past max, so the result can hold more than max
		// items.
		String key=depth+":"+includeRootWhenFlat+":"+cull+":"+includeHiddenItems+":"+useSourceItems+":"+max;
		if(_flattenedLevels.containsKey(key))return _flattenedLevels.get(key);
		List<Object> ret= new ArrayList<Object>();
		for(Object obj: this.getRootFlat() ){
			flatten(depth, ret, obj, this.getColumnLevel(), includeRootWhenFlat, cull, includeHiddenItems, useSourceItems);
			if(max.intValue()!=-1 && ret.size() > max)break;
		}		
		
		_flattenedLevels.put(key, ret);
		return ret;
	}
	public void clearFlattenedCache(){
		_flattenedLevels=new HashMap<>();
	}
	/**
	 * Adds obj when the level is null, depth is -1, its depth equals depth, or includeRootWhenFlat
	 * holds and its depth is at most depth. Children are visited only while the next level's depth
	 * is within range. Example: levels of depth 1 and 2 with depth 2 give only the children, or
	 * with includeRootWhenFlat each parent followed by its children.
	 */
	private static void flatten(int depth,List<Object> ret,Object obj,FlexDataGridColumnLevel level,Boolean includeRootWhenFlat,Boolean cull,Boolean includeHiddenItems, Boolean useSourceItems){
		if (level==null ||   
		(includeRootWhenFlat && level.getNestDepth() <=  depth) || level.getNestDepth() ==  depth || depth==-1
		 ){
			ret.add(obj);
		}
		if(level.getNextLevel()!=null && (level.getNextLevel().getNestDepth() <=  depth || depth==-1)){
			List<?> children=level.getChildren(obj, cull, includeHiddenItems, useSourceItems);
			for(Object childObj:children){
				flatten(depth, ret, childObj, level.getNextLevel(),includeRootWhenFlat,cull,includeHiddenItems, useSourceItems);
			}
		}
	}
	/**
	 * Override this so we can highlight the selection if needed.
	 * @param cell
	 * @param rowInfo
	 * @param selStatusChanged
	 * @param color
	 */
	public void highlightRow(IFlexDataGridCell cell, RowInfo rowInfo, boolean selStatusChanged, Integer color) {}
	
	

	/**
	 * Clears every filter control whose value equals Constants.DRAG_FORMAT_ROW.
	 */
	public void cleanUpDrag(){
		if (this.getEnableFilters()) {
			if (this.getFilterContainer().rows.size()>0) {
				List<IFilterControl> filtersList = this.getFilterContainer().rows.get(0).getFilterControls();
				for (IFilterControl filtersz : filtersList) {
					if(Constants.DRAG_FORMAT_ROW.equals(filtersz.getValue())){
						filtersz.clear();
					}
				}
			}
		}
	}
	/**
	 * @param dragItem
	 * @param aligntoBottom  false=align to top, true = align to bottom
	 */
	public void scrollToExistingRow(float dragItem, boolean aligntoBottom) {
		this.getBodyContainer().scrollToExistingRow(dragItem, aligntoBottom);
	}
	
	/**
	 * complete the drag operation, called when item is dropped.
	 * @param cell
	 */
	public void dragComplete(IFlexDataGridCell cell){
		// Only hides the drop indicator.
		this.getDropIndicator().setVisibility(View.INVISIBLE);
	}

	public void dragBegin(Event event) {
	}
	
	/**
	 * Called when a drag enters a cell; checks whether a drop is accepted there.
	 * @param event
	 */
	protected void dragEnter(FlexDataGridEvent event)
	{
		
		this.dragAcceptReject((IFlexDataGridCell) event.target,event);
	}
	/**
	 * set dropAllowed if we are not over a cell, else, move drop indicator position to position of target cell
	 * @param cell
	 */
	protected void dragAcceptReject(IFlexDataGridCell cell,FlexDataGridEvent event)
	{
		// if we are not enabled for drops, just do nothing
		if(!this.getEnableDrop()){
			// Returning here also skips the edge auto-scrolling below.
			return;
		}
		//if we are in the footer, let the body know so that we can keep scrolling until the user drops on an actual row.
		if(( cell.getRowInfo().getIsFooterRow() && cell.getLevel().equals(this.getColumnLevel()))
			// If the y position of the target row is at the bottom of the grid, scroll to next..so user can drop in the next row.
		|| (cell.getYPosition() - this.getVerticalScrollPosition()  >= (this.getBodyContainer().getSpecifiedHeight() -2* this.getRowHeight()))
		){
			// Example with row height 50 and body height 400: a cell 300 or more below the scroll
			// offset, or a top-level footer cell, scrolls the body down one row.
			this.getBodyContainer().gotoVerticalPosition(this.getBodyContainer().getVerticalScrollPosition() +this.getRowHeight() );
			this.refreshCells();
		}
		else if(((( cell.getRowInfo().getIsHeaderRow()  || cell.getRowInfo().getIsFilterRow()) && cell.getLevel().equals(this.getColumnLevel()))
				// If the y position of the target row is at the top of the grid, scroll to previous..so user can drop in the previous row.
			|| cell.getYPosition() - this.getVerticalScrollPosition() <= this.getRowHeight())
				//only scroll up when not already at the top
			&& this.getVerticalScrollPosition()>0
			)
		{
			// A cell 50 or less below the scroll offset, or a top-level header or filter cell,
			// scrolls up one row, but only when the grid is not already at the top.
			this.getBodyContainer().gotoVerticalPosition(this.getBodyContainer().getVerticalScrollPosition() -this.getRowHeight() );
			this.refreshCells();
		}
		if(this.getDropAcceptRejectFunction()!=null ){
			// Only an explicit false rejects; null or any other result accepts.
			if(Boolean.FALSE.equals(this.getDropAcceptRejectFunction().execute(cell)))
			{
				this.getDropIndicator().setVisibility(View.INVISIBLE);
				
				return;
			}
		}
		//we only show indicator if the cell is a data cell.. cant drop stuff on footers and headers.
		boolean isRowDataCell = (cell instanceof IFlexDataGridDataCell);
		// The indicator shows only over data cells, since header, filter and footer cells take no
		// drops.
		if(isRowDataCell)
		{
			showDropIndicator(cell,event);	
		}
	}
	/**
	 * place the drop indicator and make it visible
	 * @param cell
	 */
	protected void showDropIndicator(IFlexDataGridCell cell,FlexDataGridEvent event)
	{
		// Places the indicator at the top or bottom of the cell under the drag point; event.item
		// must be a DragEvent.
		this.getDropIndicator().setVisibility(View.VISIBLE);
		ExtendedView dropIndicator = this.getDropIndicator();
		DragEvent ev = (DragEvent)event.item;
		
		dropIndicator.setXPosition( 1);
		
		if (cell != null)
		{
			 Point hit = new Point((int)ev.getX(),(int)ev.getY());
			// Example: cell height 50 with the point at y 20 marks a drop above the row, at y 30
			// below it.
			if (hit.y < cell.getSpecifiedHeight()/2) {
				dragDropAboveRow = true;
				// The cell's corner is converted to screen coordinates and back into this grid's
				// coordinates.
				dropIndicator.setYPosition(this.globalToLocal(cell.localToGlobal(new Point(0, 0))).y);
			} else
			{

				dragDropAboveRow = false;
				dropIndicator.setYPosition(this.globalToLocal(cell.localToGlobal(new Point(0, cell.getSpecifiedHeight()))).y);
			}
		}
	
		// Spans the grid width minus the vertical scroll bar amount.
		dropIndicator.setWidth(this.getSpecifiedWidth() - isVScrollBarVisible);
		dropIndicator.setHeight(this.dropIndicatorThickness);
		dropIndicator.setBackgroundColor(this.dropIndicatorColor);
		return;

	}
	/**
	 * this calls the drop drag function, and then hides the drop indicator.
	 * @param event
	 */
	@Override
	protected void dragDrop(Event event){
		// A drop the accept function refuses does not complete.
		if(event.target instanceof IFlexDataGridDataCell && this.getDragDropCompleteFunction() !=null
				&& (this.getDropAcceptRejectFunction()==null || !Boolean.FALSE.equals(this.getDropAcceptRejectFunction().execute(event.target)))){
			// The complete function receives the target cell and this grid; the indicator is
			// hidden whether or not it ran.
			this.getDragDropCompleteFunction().execute(event.target,this);
		}
		this.getDropIndicator().setVisibility(View.INVISIBLE);
	}
	/**
	 * Cancel the drag operation - hide the drop indicator.
	 */
	public void dragCancel(FlexDataGridEvent event){
		// Clears filter controls holding drag text before hiding the indicator.
		this.cleanUpDrag();
		this.getDropIndicator().setVisibility(View.INVISIBLE);
	}
	

	/**
	 * Called whenever header, body or footer container sends scroll event.
	 * On horizontal scroll, the first and last visible unlocked columns are tracked and
	 * the cells are recycled when either of them changes.
	 */
	public void onContainerScroll(ScrollEvent event) {
		// Re-dispatches the event from the grid, then handles it. On horizontal scroll it finds
		// the first unlocked column whose right edge passes the scroll offset and the first whose
		// right edge passes offset plus body width, recycling only when either changes.
		this.dispatchEvent(event);
		this.ignoreScroll=true;
		//if user is dragging the scroller and we do not draw as we scroll, we only flag the seed for recalculation.
		if(event.detail.equals(ScrollEvent.THUMB_TRACK)){
			
			
			// Thumb tracking without draw-as-you-scroll only flags the seed for recalculation and
			// returns.
			if(!this.getEnableDrawAsYouScroll()){
				this.recalculateSeedOnEachScroll=true;
				return;
			}else{
				this.headerDragging=true;
			}
			
		}else if(event.detail.equals(ScrollEvent.THUMB_POSITION)){
			// When the thumb is released, every body cell is invalidated.
			this.headerDragging=false;
			
			for(RowInfo row:this.getBodyContainer().rows){
				for(ComponentInfo cell:row.cells){
					ExtendedView comp=(ExtendedView) cell.component;
					comp.invalidate();
				}
			}
		}
		if(event.direction.equals("VERTICAL")){
			this.getForceColumnsToFitVisibleArea();
		}
		if(event.direction.equals("HORIZONTAL"))
		{
			int scrollLeft = (int) this.getBodyContainer().getHorizontalScrollPosition(); //get the scroll left from the container.
			
			List<FlexDataGridColumn> cols=this.getColumnLevel().getUnLockedColumns();
			if(this.firstVisibleColumn==null && cols.size()>0){
				this.firstVisibleColumn=cols.get(0);
			}
			if(this.lastClickedColumn==null && cols.size()>0 ){
				this.lastClickedColumn=cols.get(0);
			}
			// first we find the left most visible column
			Boolean leftChanged=false,rightChanged=false;
			// Example: four 100-pixel columns at x 0, 100, 200 and 300, offset 150 and body width
			// 200 give the columns at x 100 and x 300.
			for (FlexDataGridColumn col:this.getColumnLevel().getUnLockedColumns()){
				if(col.getX() + col.getWidth() >scrollLeft){
					if(this.firstVisibleColumn!=col){
						this.firstVisibleColumn=col;
						leftChanged=true;
					}
					break;
				}
			}
			// next, find the last visible column
			for (FlexDataGridColumn col:this.getColumnLevel().getUnLockedColumns()){
				if(col.getX() + col.getWidth() >scrollLeft + this.getBodyContainer().getWidth()){
					if(this.lastClickedColumn!=col){
						this.lastClickedColumn=col;
						rightChanged=true;
					}
					break;
				}
			}
			
			if(leftChanged  || rightChanged ){
				// A non-negative delta counts as moving right.
				this.applyHorizontalScroll(event.delta>=0);
			}
		// Header, footer and filter follow the body's horizontal position.
		synchronizeHorizontalScroll();
		}
		else if(event.direction.equals("VERTICAL")){
			onVerticalScroll(event);
		}if(this.getColumnLevel().getNextLevel()!=null &&!this.getColumnLevel().getNextLevel().getReusePreviousLevelColumns()){
			// A next level with its own columns needs its children laid out again after any
			// scroll.
			this.layoutChildren();
		}
		this.ignoreScroll=false;
	}

	/**
	 * Moves the body's current row to the scroll position, clamped at zero, and recycles rows only
	 * when that row changes, in the direction of the event's delta; columns are recycled too
	 * unless they fit. The locked panes then follow the body.
	 */
	protected void onVerticalScroll(ScrollEvent event) {
		if(event==null)event=lastScrollEvent;
		int position=(int) this.getBodyContainer().getVerticalScrollPosition();
		
		if( position<0)position=0;
		if(position>=0){
			if(this.getBodyContainer().setCurrentRowAtScrollPosition(position)){
				this.getBodyContainer().recycle(this.getColumnLevel(),event.delta>0,event.delta,true);
				//for the moment, we just reposition the columns every time.
				if(!this.getForceColumnsToFitVisibleArea()){
					this.applyHorizontalScroll(event.delta>=0);
				}
			}
		}
		this.synchronizeLockedVerticalScroll();
	}

	/**
	 * Recycles columns in body, header and, when enabled, footer and filter, then copies the
	 * body's horizontal position to the other sections.
	 */
	private void applyHorizontalScroll(boolean delta){
		this.getBodyContainer().recycleH(this.getColumnLevel(),delta);
		this.getHeaderContainer().recycleH(this.getColumnLevel(),delta);
		if(this.getEnableFooters()) this.getFooterContainer().recycleH(this.getColumnLevel(),delta);
		if(this.getEnableFilters())this.getFilterContainer().recycleH(this.getColumnLevel(),delta);
		this.synchronizeHorizontalScroll();
	}
	/**
	 * Selection is cleared, when configured, before the guard is checked, so it is cleared even
	 * while alternatingRows holds filtering back.
	 */
	public void onRootFilterChange(ExtendedFilterPageSortChangeEvent event) {
		if(this.clearSelectionOnFilter)this.clearSelection();
		if (!this.alternatingRows) {

			return;
		}
		FilterPageSortChangeEvent fpce = (FilterPageSortChangeEvent) event.triggerEvent;
		this.processRootFilter(fpce);
	}
	public void processFilter(){
		this.processRootFilter(null);
	}
	/**
	 * Runs the root filter. The filter under the null key is created if needed and reset to page
	 * 0; its arguments come from the trigger event or the filter row. A filterPageSortChange event
	 * is then dispatched on the level, carrying the filter itself in client mode or one made by
	 * createFilter otherwise.
	 */
	protected void processRootFilter(FilterPageSortChangeEvent triggerEvent){
		if (this.filterByItem.get(null) == null) {

			this.filterByItem.put(null, new AdvancedFilter());
			this.filterByItem.get(null).pageIndex = 0;
		}

		this.filterByItem.get(null).pageIndex = 0;
		if(triggerEvent!=null){
			this.filterByItem.get(null).arguments = triggerEvent.filter.arguments;
		}else{
			this.filterByItem.get(null).arguments = (ArrayList) this.getFilterArguments();
		}
		
		// if set, the arguments returned by this function are added to the filter. In server mode
		// createFilter adds the current ones to each request instead.
		if(getColumnLevel().getAdditionalFilterArgumentsFunction()!=null && getColumnLevel().getIsClientFilterPageSortMode()){
			List<?> filterExpressions=(List<?>) getColumnLevel().getAdditionalFilterArgumentsFunction().execute();
				for (Object f:filterExpressions){
					this.filterByItem.get(null).arguments.add(( FilterExpression)f);
				
			}
		}
		// Whether the grid has a filter is decided after the additional arguments are added, so in
		// client mode arguments coming only from that function still count.
		this.hasFilter=this.filterByItem.get(null).arguments.size()>0;
	 if(getColumnLevel().getIsClientFilterPageSortMode()){
			//this causes all the filtering, paging and sorting
			//to be performed on the entire dataset in-memory, 
			//as opposed to sending a filter object to the server
			//and sending back the required page.
			this.gotoVerticalPosition(0);
			// The body is rebuilt from the top with totals recomputed, and header and footer cells
			// refresh for the filtered data.
			this.rebuildBody(true);
			this.getHeaderContainer().refreshCells();
			this.getFooterContainer().refreshCells();
		
			// The no-data check is skipped while a filter restored from preferences is pending;
			// with no row positions left, the message is forced.
			if(!filterPending){
				this.checkNoDataMessage(this.getBodyContainer().getItemVerticalPositions().size()==0);
			}

		}
		AdvancedFilter f= (AdvancedFilter) this.filterByItem.get(null);
		f.level=getColumnLevel();
		// Current sorts and page size travel with the filter.
		f.sorts=getColumnLevel().getCurrentSorts();
		f.pageSize=getColumnLevel().getPageSize();
		ExtendedFilterPageSortChangeEvent ex = new ExtendedFilterPageSortChangeEvent(
				"filterPageSortChange",
				getColumnLevel().getIsClientFilterPageSortMode() ? f :
				getColumnLevel().createFilter(null, f),
				false,false);
		ex.triggerEvent = triggerEvent;
		ex.cause = "filterChange";
		this.getColumnLevel().dispatchEvent(ex);
		
	}
	/**
	 * When the root level paging changes, we tell the body container to refresh its data.
	 * @param event
	 */
	public void onRootPageChange(ExtendedFilterPageSortChangeEvent event) {
		// Scrolls to the top and stores the pager's page index in the root filter; client mode
		// rebuilds the body in memory and server mode passes the original event to the body. The
		// trigger event's target must be an IExtendedPager.
		this.setVerticalScrollPosition(0);
		IExtendedPager cmb = (IExtendedPager) event.triggerEvent.target;
		if (this.filterByItem.get(null) == null) {
			this.filterByItem.put(null,new AdvancedFilter());
			this.filterByItem.get(null).pageIndex = 0;
		}

		this.filterByItem.get(null).pageIndex = cmb
				.getPageIndex();
		if(this.getColumnLevel().getIsClientFilterPageSortMode()){
			this.rebuildBody(false);
		}else{
		this.getBodyContainer().dispatchPageChange(event.triggerEvent);
		}
	}
	
	public IFactory getMultiSortRenderer() {
		if(multiSortRenderer==null)multiSortRenderer= defaultMultiSortRenderer ;
		return multiSortRenderer;
	}

	/**
	 * Shows the multi column sort popup.
	 */
	public void multiColumnSortShowPopup() {
		
		// The popup comes from the multi sort renderer. The new instance gets this grid
		// through its "grid" property before it is shown.
		Object ex = this.getMultiSortRenderer()
				.newInstance(this.getContext());
		UIUtils.setPropertyValue(ex, "grid", this);
		UIUtils.addPopUp((View) ex, this, false);
	}
	
	private String exclusionSelectAllState="unchecked";
	

	/**
	 * Resolves the current cell like copyCurrentCellToClipboard, then copies the row for all
	 * visible columns of that cell's level.
	 */
	public void copyRowToClipboard(Event event)
	{
		if (currentCell == null && event != null)
		{
			if (event.target instanceof IFlexDataGridCell)
			{
				currentCell = (IFlexDataGridCell) event.target;
			}
			if (((View)event.target).getParent() instanceof IFlexDataGridCell)
			{
				currentCell = (IFlexDataGridCell) ((View)event.target).getParent();
			}
		}
		if (!(currentCell instanceof IFlexDataGridCell))
		{
			UIUtils.showError("Invalid Cell Selected.");
			return;
		}
		if (currentCell != null && currentCell.getColumn() != null)
		{
			UIUtils.pasteToClipBoard(this.getRowText(currentCell.getRowInfo().getData(), currentCell.getColumn().getLevel().getVisibleColumns(null)), getContext());
		}
	}

	/**
	 * The kind of text depends on currentCell: header text for header cells, footer values for
	 * footer cells, labels otherwise. Example: visible columns with values 1 and 2 give 1, a tab,
	 * 2, a tab and a newline.
	 */
	protected String getRowText(Object data,List<FlexDataGridColumn> cols)
	{
		String ret = "";
		FlexDataGridColumn col;
		for (FlexDataGridColumn col1 : cols) {
			col=col1;
			if (col.getVisible()) {
				String value=currentCell instanceof FlexDataGridHeaderCell ?
						((FlexDataGridColumn) col).getHeaderText():
						(currentCell instanceof FlexDataGridFooterCell ? ((FlexDataGridColumn) col).calculateFooterValue(data,null):
							((FlexDataGridColumn) col).itemToLabel(data,null));
				ret += value + "\t";	
			}
		}
		ret += "\n" ;
		return ret;
	}
	
	/**
	 * Marks the selection as invalid and redraws the grid.
	 */
	final void checkTrial(){
		// Called by clearSelection, setSelectAllState and setSelectedCells.
		_selectionInvalid=true;
		invalidate();
	}
	final void placeRowCells(RowInfo rowInfo){	
		this.placeChildComponents(rowInfo.cells);
	}
	protected void placeChildComponents(List<?> cells){
		for(ComponentInfo cell:(List<ComponentInfo>)cells){
			this.placeComponent(cell);
		}
	}
	

	
	/**
	 * 	
	 * gets the y position of the corner cells.. different than the others because they can be in header or filter depending on display order.
	 * @param ci
	 * @return
	 */
	protected Float getCornerY(ComponentInfo ci){
		// Corner cells sit in header or filter depending on display order. Example: filter before
		// header, filter height 30, header height 50 and total header 100: filter cells sit at 0
		// and a group cell at depth 2 at 30 + 100 - 50 = 80. With filter after header, filter
		// cells sit below the full header height.
		boolean filterBeforeHeader = this.getDisplayOrder().indexOf("filter") < this.getDisplayOrder().indexOf("header");
		if(ci.row.getIsFilterRow()){
			return filterBeforeHeader ? 0.0f:this.getColumnLevel().computeTotalHeaderHeight();
		}else if(ci.row.getIsHeaderRow()  || ci.row.getIsColumnGroupRow()){
			float y= filterBeforeHeader ? this.getFilterRowHeight():0;
			if(ci.component instanceof FlexDataGridColumnGroupCell ){
				y+=   ((FlexDataGridColumnGroupCell)ci.component).getColumnGroup().getDepth() * this.getColumnLevel().getHeaderHeight() - this.getColumnLevel().getHeaderHeight();
				
			}else if(ci.component instanceof FlexDataGridExpandCollapseHeaderCell && !filterBeforeHeader){
				y=0;
			}else{
				// Regular header cells align to the last header row, shifted up by how much taller
				// the cell is than its row.
				y+=this.getColumnLevel().computeTotalHeaderHeight() - this.getColumnLevel().getHeaderHeight()- (ci.component.getSpecifiedHeight() - ci.row.getHeight());
			}
			return y;
		}
		return ci.component.getYPosition();
	}
	/**
	 * Moves the component to its computed position.
	 * @param ci
	 */
	protected void placeComponent(ComponentInfo ci){
		// Takes y from the component itself when useComponentPosition is set, from the row for
		// ordinary cells, and from getCornerY for corner areas or rowless cells; column group
		// cells keep their own x.
		float y=ci.useComponentPosition ?  ci.component.getYPosition():
			(ci.row!=null && !ci.inCornerAreas  ?ci.row.getY():this.getCornerY(ci));
		float x= ci.component instanceof FlexDataGridColumnGroupCell ?  ci.component.getXPosition():
			ci.getXPosition();
		if(ci.component instanceof ExtendedView){
			((IExtendedView)ci.component).move(x,y);	
		}else{
			if(ci.component!=null){
				ci.component.setXPosition(x);
				ci.component.setYPosition(y);
			}
		}
			
	}
	protected void addComponent(View obj){
		if(obj!=null)UIUtils.addChild(this,(android.view.View)obj);
	}
	
	

    
	/**
	 * Draws a border line on each side named in the borderSides style, with the borderColor and
	 * borderThickness styles, before the base drawing.
	 */
	@Override
	public void onDraw(Canvas canvas){

		String sides=(String) this.getStyle("borderSides");
	
        if( sides!=null ){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((Integer)this.getStyle("borderColor"));
            float borderThickness=Float.parseFloat(UIUtils.toString(this.getStyle("borderThickness")));
            paint.setStrokeWidth(borderThickness);
            if( hasBorderSide("top")){
            	canvas.drawLine(0,
            			0,
            			this.getSpecifiedWidth(), 
                        0, paint);
            }
            if( hasBorderSide("bottom")){
                canvas.drawLine(0,
                		this.getSpecifiedHeight(),
                		this.getSpecifiedWidth(),
                		this.getSpecifiedHeight(), paint);
            }
            if( hasBorderSide("left")){
                canvas.drawLine(0, 0,0, this.getSpecifiedHeight(), paint);
            }
            if( hasBorderSide("right")){
                canvas.drawLine(this.getSpecifiedWidth()-this.borderThickness, 0,this.getSpecifiedWidth()-this.borderThickness, this.getSpecifiedHeight(), paint);
            }
        }
    	super.onDraw(canvas);

	}

	/**
	 * Returns the value last stored by setTotalRecords.
	 */
	public Integer getTotalRecords() {

		return this.dragStartIndex;
	}
    private Integer dragStartIndex=0 ;
    /**
     * Hides both separator lines, then shows the left one at the left locked width and the right
     * one at the right locked x when those sides have locked columns. Each spans from the header
     * top through header, filter, body and footer heights, less the horizontal scroll bar amount.
     */
    @Override
    protected void drawDefaultSeparators() {
        if(this.dropIndicatorLine==null) return;
        this.dropIndicatorLine.setVisible(false);
        this.footerDividerLine.setVisible(false);


        if(this.getColumnLevel().getLeftLockedColumns().size() > 0) {
            dropIndicatorLine .color = this.getLockedSeparatorColor() ;
            dropIndicatorLine .thickness = this.lockedSeparatorThickness;
            dropIndicatorLine.setXPosition( this.getLeftLockedContent().getSpecifiedWidth()) ;
            dropIndicatorLine.setYPosition( this.getHeaderContainer().getYPosition()) ;
            dropIndicatorLine.setHeight(
                    this.getHeaderContainer().getSpecifiedHeight() +
                            this.getFilterContainer().getSpecifiedHeight() +
                            this.getBodyContainer().getSpecifiedHeight() +
                            this.getFooterContainer().getSpecifiedHeight() -
                            this.isHScrollBarVisible);
            dropIndicatorLine.setWidth( Float.parseFloat(this.getStyle("lockedSeparatorThickness").toString()));
            dropIndicatorLine.setVisibility ( 0);
            dropIndicatorLine.invalidate();
        }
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
     * Pushes the count to the pager only when paging is on, a pager exists and its count differs.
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

    /**
     * Scroll policy and positions live in the body container.
     */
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
	 * Unlike setHorizontalScrollPosition, this also recycles columns and aligns the header, footer
	 * and filter.
	 */
	public void gotoHorizontalPosition(float value ) {
		this.getBodyContainer().gotoHorizontalPosition( value );
		this.applyHorizontalScroll( true );

	}
	/**
	 * Unlike setVerticalScrollPosition, this keeps the locked panes aligned with the body.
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
	 * Without eager draw the new columns show only after a later rebuild; columnsChanged is
	 * dispatched either way.
	 */
	public void setColumns( List<FlexDataGridColumn> value ) {

		this.getColumnLevel().setColumns(value) ;
		if(this.getEnableEagerDraw()){
			this.rebuild();
		}
		this.dispatchEvent(new Event("columnsChanged"));

	}

	public List<?> getGroupedColumns() {
		// Falls back to plain columns when no groups are defined.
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

	public List<FlexDataGridColumn> getExportableColumns() {
            // Uses the level being exported when one is set, otherwise the top level.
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
	 * Server mode re-runs the root filter so fresh data can be requested; client mode rebuilds the
	 * grid.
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

	/**
	 * Counts rows currently on screen, not data items.
	 */
	public Integer getRowCount() {
		return this.getBodyContainer().getOnScreenRows().size();
	}

	public Object getPrintExportData() {
		return this.dragSource;
	}

	/**
	 * printExportDataReceived tells waiting listeners the data is ready.
	 */
	public void setPrintExportData(Object value) {
		this.dragSource = value;
		this.dispatchEvent(new Event("printExportDataReceived"));
	}

	public Object getDataProviderNoFilters() {
		return this.getRootFlat();
	}

	/**
	 * Applies the root filter to the root rows without paging.
	 */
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


	/**
	 * Replaces the filter map, lets columns that build combo values from the grid rebuild them,
	 * and rebuilds the grid.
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
	 * A column name removes that column's expression from the root filter; null drops the whole
	 * root filter so getRootFilter creates a fresh one. Matching columns that build combo values
	 * from current data are reset, and the filter row is cleared and run once.
	 */
	public void clearFilterByField(String columnName){
		if(columnName!=null){

			Filter rootFilter =  this.getRootFilter();
			FilterExpression fe = (FilterExpression)UIUtils.doesArrayContainObjectValue(rootFilter.arguments ,"columnName", columnName);
			if(fe!=null){
				rootFilter.arguments.remove(rootFilter.arguments.indexOf(fe));
			}
		}else{
			this.filterByItem.put(null, null);
		}
		for (FlexDataGridColumn c:this.getColumnLevel().getColumns()){
            // With a name, only the matching column is reset; with null, every column. Either way
            // only columns that build combo values from the current data are reset.
            if((columnName==null || c.getSearchField().equals(columnName))
                    && c.getUseCurrentDataProviderForFilterComboBoxValues()){
                c.setFilterComboBoxBuildFromGrid(true);
                c.setFilterComboBoxDataProvider(null);
            }
		}

		if(this.getFilterContainer().rows.size()>0){
			// Clearing the row under the guard keeps each cleared control from running the filter;
			// processFilter on the row then runs it once.
			this.alternatingRows=false;
			this.getFilterContainer().rows.get(0).clearFilter(columnName);
			this.alternatingRows=true;
				this.getFilterContainer().rows.get(0).processFilter();
		}

	}


	/**
	 * Shifts in the level and the body, then redraws.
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
	public boolean getEnableExport(){
		return this.enableExport;
	}
	public void setEnableExport(boolean v){
		this.enableExport = v;

	}

	private boolean cellEditing;
	/**
	 * Backed by cellEditing.
	 */
	public boolean getEnableDoubleClickEdit() {
		return this.cellEditing;
	}

	public void setEnableDoubleClickEdit(boolean value) {
		this.cellEditing = value;
	}

	/**
	 * When false, dragging the scroll thumb defers work until release instead of drawing while
	 * scrolling.
	 */
	private boolean enableDrawAsYouScroll = true;
	public boolean getEnableDrawAsYouScroll() {
		return this.enableDrawAsYouScroll;
	}

	public void setEnableDrawAsYouScroll(boolean value) {
		this.enableDrawAsYouScroll = value;
	}

	public boolean getEnableDynamicLevels() {
		return this.enableDynamicLevels;
	}

	public void setEnableDynamicLevels(boolean value) {
		this.enableDynamicLevels = value;
	}

	public Function getDynamicLevelHasChildrenFunction() {
		return this.dynamicLevelHasChildrenFunction;
	}

	public void setDynamicLevelHasChildrenFunction(Function value) {
		this.dynamicLevelHasChildrenFunction = value;
	}

	/**
	 * Checks children against the top level's settings, whatever level the item belongs to.
	 */
	public boolean defaultDynamicLevelHasChildrenFunction(Object args){
		if(this.getLength(this.getChildren(args,this.getColumnLevel(),false,false,false)).intValue()  >0)
        {
             return true;
        }
        return false;
	}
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
	public boolean getEnableSelectionCascade() {
		return this.enableSelectionCascade;
	}

	public void setEnableSelectionCascade(boolean value) {
		this.enableSelectionCascade = value;
	}

	/**
	 * When on, onMeasure keeps the current specified height, and createComponents and
	 * onCreationComplete size the body to its content.
	 */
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
	public boolean getEnableCopy() {
		return this.enableCopy;
	}

	public void setEnableCopy(boolean v) {
		this.enableCopy = v;
	}
	public boolean getEnablePrint() {
		return this.enablePrint;
	}

	public void setEnablePrint(boolean v) {
		this.enablePrint = v;
	}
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
	 * A new size dispatches pageSizeChanged; in server mode it also updates the level and root
	 * filter and re-runs the filter to request a page. The level is set in every case, and the
	 * grid rebuilds when persistence is on and preferences have started loading. Example: server
	 * mode 20 to 50 sends the event and a new request; client mode only sends the event and sets
	 * the level.
	 */
	public void setPageSize(int v){
    	if(getColumnLevel().getPageSize()!=v){
    		this.dispatchEvent(new Event("pageSizeChanged"));
            if(!getIsClientFilterPageSortMode()){
            	this.getColumnLevel().setPageSize(v);
            	if(this.filterByItem.get(null)!=null)
                    this.filterByItem.get(null).pageSize=v;
                this.processRootFilter(null);
            }
        }
		this.getColumnLevel().setPageSize(v);
        if(this.getEnablePreferencePersistence() && this.filterRowVisible)
            this.rebuild();

    }
   /**
    * Gives -1 when no pager exists.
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
	/**
	 * Both return -1.
	 */
	public Integer getLockedColumnCount(){
		return -1;
	}
	public Integer getLockedColumnWidth() {
		return -1;
	}

	public Integer getRightLockedWidth(){
		return this.getColumnLevel().getWidestRightLockedWidth(-1);
	}



	/**
	 * Under exclusion the stored state is returned; otherwise the level derives it from the data
	 * provider.
	 */
	public String getSelectAllState() {

		if (this.enableSelectionExclusion) {
			return this.exclusionSelectAllState;
		} else {
			return this.getColumnLevel().getSelectedKeysState(getDataProvider());
		}
	}//this will turn into "checked" if someone selects select all

	/**
	 * Under exclusion, selection is cleared and the state stored with a change event; otherwise
	 * the level applies it to its keys.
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
	 * Collects the top level's selected or unselected items, as keys when asKeys is set, then
	 * passes the same list to the next level. Example: two selected parents and one selected child
	 * give three entries, parents first.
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
	 * Existing open items are cleared before the keys are applied, then the grid rebuilds.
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

	/**
	 * Joins column widths with a trailing colon each, for example "100:80:".
	 */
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
	 * The navigation methods move the body and then align the locked panes.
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
    public void gotoKey(Object key,  boolean preserveExpansionState, FlexDataGridColumnLevel level){
        this.getBodyContainer().gotoItem(key, preserveExpansionState, true,level,true);
        this.synchronizeLockedVerticalScroll();
    }

	public IFlexDataGridCell getCurrentEditingCell(){
        return this._editCell;
    }
	public View  getCurrentEditor(){
        return this._editor;
    }


	public void synchronizeLockedVerticalScroll(){
		this.getLeftLockedContent().setVerticalScrollPosition(this.getBodyContainer().getVerticalScrollPosition());
        this.getRightLockedContent().setVerticalScrollPosition(this.getBodyContainer().getVerticalScrollPosition());
	}
    public void synchronizeHorizontalScroll(){
        this.getHeaderContainer().setHorizontalScrollPosition(this.getBodyContainer().getHorizontalScrollPosition());
        this.getFooterContainer().setHorizontalScrollPosition(this.getBodyContainer().getHorizontalScrollPosition());
        this.getFilterContainer().setHorizontalScrollPosition(this.getBodyContainer().getHorizontalScrollPosition());

	}
	/**
	 * range holds page bounds for paging; null means none.
	 */
	public Object getFilteredPagedSortedData(HashMap<Object,FlexDataGridColumnLevel> levelMap, boolean includeFilters, boolean includePaging, boolean includeSort, int[] range) {
		return this.getBodyContainer().getFilteredPagedSortedData(levelMap,includeFilters,includePaging,includeSort,range,false);
	}
	public RowPositionInfo getItemAtPosition(float yPosition) {
		return this.getBodyContainer().getItemAtPosition(yPosition);
	}

    /**
     * The level the grid is currently expanded to.
     */
    private Integer expandedLevel=0;

    /**
     * Guards against re-entrant body rebuilds.
     */
    private boolean dataRefreshing=false;

    /**
     * Method to get parent container.
     */
    public FlexDataGridContainerBase getParentContainer(IFlexDataGridCell cell){
        //if we have right or left locked panes, some of these will register as body..
        if (cell.getParent()==this.getBodyContainer() ||cell.getParent()==this.getLeftLockedContent()||cell.getParent()==this.getRightLockedContent()){
            return getBodyContainer();
        }
        // Top-level filter, header and footer rows map to their sections; pager rows are not
        // matched and reach the body fallback.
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
        // Uses getChildrenFunction when set, otherwise the level's children field; a missing
        // field, missing property or null result gives an empty list. With any client processing
        // requested, children are filtered, sorted or paged with the next level's settings, since
        // children belong to it, or with this level's when there is none.
        List<?> children=null;
        if (getChildrenFunction!=null){
            children=(List<?>)getChildrenFunction.execute(data,level);
           }
        else if (level.getChildrenField()==null || level.getChildrenField().equals("")){
            return new ArrayList<Object>();
        }else{
           if(UIUtils.hasOwnProperty(data,level.getChildrenField())){
               children=(List<?>)UIUtils.getPropertyValue(data,level.getChildrenField());

           }else{
               children=new ArrayList<Object>();
           }
        }
        if (children==null){
            return new ArrayList<Object>();
        }
        if (!(processClientFilter ||processClientSort || processClientPaging)){
            return children;

        }else{
            return this.getBodyContainer().filterPageSort(children,level.getNextLevel()!=null?level.getNextLevel():level,data,processClientFilter,processClientSort,processClientPaging,null,false);
        }
    }
    
    /**
     * Gets the parent of the specified object.
     */
    public Object getParent(Object data, FlexDataGridColumnLevel level){
        // Without a parent field the body's itemParents map is looked up by the item; otherwise
        // the item's own parent property is read.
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
        // "Current Page" gives the filtered, sorted current page in client mode and the data
        // provider in server mode. "Selected Pages" in client mode limits paging to pageFrom
        // through pageTo; any other option gives all filtered, sorted rows in client mode. Server
        // mode uses data supplied through setPrintExportData.
        if(options.printExportOption.equals("Current Page")){
           if(getIsClientFilterPageSortMode()){
                return this.getFilteredPagedSortedData(new HashMap<Object,FlexDataGridColumnLevel>(), true, true,true, null);
           }else{
                return  this.getDataProvider();
           }
        }else if (options.printExportOption.equals("Selected Records")){
            // Selected or open top-level records; the export controller writes only the selected rows of each level.
            List<Object> records = new ArrayList<Object>();
            for (Object record : getRootFlat()) if (getColumnLevel().isItemSelected(record, true) || getColumnLevel().isItemOpen(record)) records.add(record);
            return records;
        }else{
            if(getIsClientFilterPageSortMode()){
                if(options.printExportOption.equals("Selected Pages")){
                   // pageFrom and pageTo are cast to int before being passed as the page range.
                   return this.getFilteredPagedSortedData(new HashMap<Object,FlexDataGridColumnLevel>(), true, true,true, new int[]{(int)options.pageFrom, (int)options.pageTo});
                }else{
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
        // Created on demand at page 0.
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
        // dataField must match a column's search field, or col is null and the call throws. The
        // value goes into the root filter and the filter row, which is built first when empty;
        // doIt runs the filter.
        FlexDataGridColumn col=this.getColumnLevel().getColumnByDataField(dataField,"searchField");
        getRootFilter().addOperatorCriteria(col.getSearchField(),col.getFilterOperation(),value,false);
        if (this.getFilterContainer().rows.size()==0){
            this.rebuildFilter();
        }
        getFilterContainer().setFilterValue(dataField,value);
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
        // Replaces all sorts with the given ones, then rebuilds body and header.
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
       // Example: levels of depth 1, 2 and 3 with a next-level renderer on the deepest give 4.
       FlexDataGridColumnLevel level=this.getColumnLevel();
       while(level.getNextLevel()!=null){
           level=level.getNextLevel();
       }
       return level.getNestDepth()+(level.getNextLevelRenderer()!=null?1:0);
    }
    
    /**
     * Whether or not a level exists above the currently drawn level
     */
    public boolean getCanExpandUp(){
        // Example with max depth 3: at expanded level 0 only down is possible, at 2 only up.
        if (getMaxDepth()>1 && expandedLevel>0)return true;else return false;
    }
    
    /**
     * Whether or not a level exists below the currently drawn level.
     */
    public boolean getCanExpandDown(){
        if (getMaxDepth()>1 && expandedLevel<getMaxDepth()-1)return true;else return false;
    }


    
    /**
     * Null when no level has that depth.
     */
    public FlexDataGridColumnLevel getLevel(int nestDepth){
        FlexDataGridColumnLevel level=this.getColumnLevel();
        while(level!=null){
            if  (level.getNestDepth()==nestDepth)return level;
            level=level.getNextLevel();
        }
        return null;
    }
    /**
     * Levels outside 0 to max depth minus one are ignored. Open items are cleared, then every item
     * from depth 1 through n is opened. Example: n 1 opens each root item so depth-2 rows show.
     * The body rebuilds at the new level.
     */
    public void expandToLevel(int n){
        if (n>=getMaxDepth() || n<0)return;
        this.expandedLevel=n;

        this.getBodyContainer().clearOpenItems();

        if (expandedLevel>0)
        {
            List<?> rootFlat = flatten(expandedLevel,true,true, false, true,-1);
            for (Object data:rootFlat){
                this.getBodyContainer().addOpenItem(data,null);
            }
        }
        this.dispatchEvent(new Event("expandChanged"));
        rebuildBody(false);
        refreshCells();
    }
    
    /**
     * Rebuilds body rows at the expanded level, guarded against re-entry; updateTotalRecords holds
     * the argument only for the duration.
     */
    public void rebuildBody(boolean updateTotalRecords){
        if (this.dataRefreshing){
            return;
        }
        this.dataRefreshing=true;
        this.updateTotalRecords=updateTotalRecords;

        getBodyContainer().invalidateCalculatedHeight();
        currentPoint.reset();
        getBodyContainer().createComponents(getColumnLevel(),this.expandedLevel,null);
        this.updateTotalRecords=true;

        this.dataRefreshing=false;

    }


    /**
     * Marks the body to be rebuilt on the next display list update.
     */
    public void rebuildBodyDeferred(){
        // Marks the body for a rebuild during the next validateNow.
        bodyRebuildPending = true;
        invalidateDisplayList();
    }
    
    
    /**
     * Rebuilds the header. Only for advanced use cases.
     */
    public void rebuildHeader(){
        // Each rebuild method resets the cursor and rebuilds one section from the top level.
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
        // Unlike rebuildBody it starts at level 0 and has no re-entry guard.
        currentPoint.reset();
        getBodyContainer().createComponents(getColumnLevel(),0,null);

    }
    
    
    
    /**
     * Expands to the next upper level of the tree. only for advanced usecases
     */
    public void expandUp(){
        // Out-of-range requests are ignored by expandToLevel.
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
        // Opens to the deepest level, then redraws and refreshes cells.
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
        // Depth-first search: the first level where areItemsEqual matches is returned, searching
        // each item's unprocessed children at the next level; null when not found.
        if (source==null)source=this.getRootFlat();
        if (column==null)column=this.getColumnLevel();


        for (Object data:source){
            if (column.areItemsEqual(data,t)) {
                return column;
            }else if (column.getNextLevel()!=null ){
                List<?> kids=column.getChildren(data,false,false,false);
                FlexDataGridColumnLevel found=null;

                if ((found=getLevelForItem(t,  kids,column.getNextLevel()))!=null){
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Nest depth 1 maps to the null key, the root filter.
     */
    public Filter getItemFilter(FlexDataGridColumnLevel level, Object data){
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
    
    /**
     * autoRefreshUpdate announces the new time.
     */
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
        // Gives an empty string when interaction is off, collapseTooltip for open items and
        // expandTooltip otherwise.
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
     * Sets an error message on an object identified by the passed in key.
     * Pass key exactly as you would pass to getItemFromKey method.
     * @param identifier uniqueKey
     * @param error Error key to set
     * @param message message to show.
     */
    public void setErrorByKey(Object identifier,String error,String message){
        // Throws ToolkitException when the key matches no item.
        Object item=this.getColumnLevel().getItemFromKey(identifier, null);
        if(item!=null) setErrorByObject(item,error,message);
        else
        {
            throw new ToolkitException("Item with key " + identifier +" not found.");
        }
     }
    
    /**
     * Sets an error message on an item.
     * @param obj object to set error on
     * @param key Error key to set
     * @param error message to show.
     */
    public void setErrorByObject(Object obj,String key,String error){
        //apply error to map
        if(UIUtils.getPropertyValue(errorMap, obj)==null){
         UIUtils.setPropertyValue(errorMap,  obj,new HashMap<String,String>());    
        }
        
        // Stores the message under key in the item's error map, replacing any earlier message with
        // that key. Example: key price and message Too high gives {price: Too high} for that row.
        // Only a row currently rendered is invalidated.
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
        // hasErrors is recomputed from the remaining messages; an unknown key throws
        // ToolkitException.
        Object item=this.getColumnLevel().getItemFromKey(identifier, null);
        if(item!=null) 
        {
            clearErrorByObject( item,error);
            // hasErrors stays true while any other item still has an error.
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
        // Cells redraw without errors and hasErrors turns false.
        errorMap=new HashMap<Object,String>();
        this.getBodyContainer().invalidateCells();
        hasErrors=false;
    }
    
    
    /**
     * Clears an error message on an object.
     * @param obj object to clear
     * @param key Error String.
     */
    public void clearErrorByObject(Object obj,String key){
        // Removes one message and drops the item's entry once empty; hasErrors is left as is, and
        // clearErrorByKey recomputes it afterwards.
        Map<?,?> errors=(Map<?,?>)getError(obj);
        if(errors!=null) errors.remove(key);
        if(errors!=null && errors.isEmpty()) errorMap.remove(obj);
        IFlexDataGridCell cell=this.getBodyContainer().getCellForRowColumn(obj,null,false);
        if(cell!=null) cell.getRowInfo().invalidateCells();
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
     * Gets all the errors in the datagrid, one a line.
     */
    public String getAllErrorString(){
        // Each message is followed by a newline, in the iteration order of the hash maps. Example:
        // two messages a and b give a, newline, b, newline.
        String ret="";
        for(Object errors:errorMap.values()) for(Object error:((Map<?,?>)errors).values()) ret+=error+"\n";
        return ret;
    }

    
    /**
     * Whether or not the grid is in variable row height mode.
     */
    private boolean keyboardNavigation=false;
    
    
    /**
     * Whether or not the grid is in variable row height mode.
     */
    public void setVariableRowHeight(boolean val){
        // getRowHeight and validateNow read this through getVariableRowHeight.
        keyboardNavigation=val;
    }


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
        // Only data rows in variable-height mode differ from the level height. Each flow column is
        // measured with the running height as the minimum, so the result is the tallest. Example:
        // default 50, column A needs 40 and column B 72 gives 72.
        if (getVariableRowHeight() && rowType==RowPositionInfo.ROW_TYPE_DATA){
            if (getRowHeightFunction!=null){
                return (Float)getRowHeightFunction.execute(data,level,rowType);
            }
            for (FlexDataGridColumn col:level.getFlowColumns()){
                int innerLeft=(Integer)col.getStyleValue("paddingLeft");
                int innerTop=(Integer)col.getStyleValue("paddingTop");
                int innerRight=(Integer)col.getStyleValue("paddingRight");
                int innerBottom=(Integer)col.getStyleValue("paddingBottom");
                // Hierarchical indent columns add the level's widest padding cell to the left
                // inset.
                rowHeight=measureCellHeight(col,innerLeft + (col.getEnableHierarchicalNestIndent()?level.getMaxPaddingCellWidth():0),
                        innerRight,innerTop,innerBottom,col.getItemRenderer(),
                        rowHeight,
                        col.itemToLabel(data,null) ,data,null);
            }
        }
        return rowHeight;
    }
      
      /**
       * colOrGroup must be a column or a column group. With a renderer, one instance per column or
       * group is cached in the body, sized, fed text and data and validated; its height plus top
       * and bottom padding and 2 is used. Otherwise the shared measurer text is sized and
       * measured. The result is at least defaultHeight.
       */
      public Float measureCellHeight(Object colOrGroup,float innerLeft,float innerRight,float innerTop,float innerBottom, IFactory itemRenderer,  float defaultHeight,String text,Object data,FontInfo fontInfo){
        FlexDataGridColumn col=colOrGroup instanceof FlexDataGridColumn?(FlexDataGridColumn)colOrGroup:null;
        FlexDataGridColumnGroup group=colOrGroup instanceof FlexDataGridColumnGroup?(FlexDataGridColumnGroup)colOrGroup:null; 
        float retCellHeight=defaultHeight;
        float width=col!=null?col.getWidth():group.getWidth();
        if(variableRowHeightUseRendererForCalculation && itemRenderer!=null){
            View renderer=null;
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

          
                retCellHeight =  renderer.getHeight()  + this.cellPaddingTop  + this.cellPaddingBottom   + 2;

            retCellHeight=retCellHeight>defaultHeight?retCellHeight:defaultHeight;


        }else{
            if(fontInfo!=null) fontInfo.initializeTextView(measurerText);
            if(col!=null && col.fontSize!=null){
                measurerText.setTextSize(Float.parseFloat( col.fontSize.toString())) ;
            }
            if(measurerText!=null && measurerText.getParent()==null){
                this.addChild(measurerText);
            }
            // Example: width 200 with insets 4 and 4 measures text 188 wide; a measured 60 plus
            // padding 2 and 2, plus 2 and an offset of 0, gives 66.
            Float meas = width - innerLeft - innerRight - 4;
            measurerText.setWidth(meas.intValue());
            measurerText.setText(text);
            // The width is combined with the EXACTLY mode, and height 0 leaves it unbounded.
            measurerText.measure(meas.intValue()| View.MeasureSpec.EXACTLY, 0);
            retCellHeight =  Math.max(defaultHeight,(measurerText.getMeasuredHeight() + this.cellPaddingTop + this.cellPaddingBottom + 2 + this.variableRowHeightOffset));
            // Text is cleared so the shared measurer keeps nothing between calls.
            measurerText.setText("");
        }
        return retCellHeight;
    }

    /**
     * Only the message is used, shown as a long toast.
     */
    public void showToaster(String message, String type, IFactory toasterRenderer, Integer duration, Integer position, Boolean animate, Boolean modal){
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns copies of the row lists.
     */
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
        // Position of the first selected object among the body's row positions, compared by
        // identity.
        if (getSelectedObjects().size()>0){
            int index=0;
            Object selected=getSelectedObjects().get(0);
            for (RowPositionInfo rowPosition:getBodyContainer().getItemVerticalPositions()){
                if (rowPosition.rowData==selected){
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Indexes in the data provider; selected items not at the top level give -1.
     */
    public List<?> getSelectedIndices(){
        List<Object> indices=new ArrayList<>();
        for (Object selected:getSelectedObjects()){
            indices.add(Integer.valueOf(getDataProvider().indexOf(selected)));
        }
        return indices;
    }

    /**
     * An index out of range throws from List.get.
     */
    public void setSelectedIndex(int index){
        clearSelection();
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
        // Opens or closes the item and its descendants, rebuilds and validates the body, then
        // highlights the item's row; highlightRow is an empty hook here.
        if (level==null){
            level=getColumnLevel();
        }
        addRemoveFromOpenItems(item,open,level);
        rebuildBody(false);
        getBodyContainer().validateNow();
        currentCell=getBodyContainer().getCellForRowColumn(item,null,true);
        if (currentCell!=null){
            highlightRow(currentCell,currentCell.getRowInfo(),true,0);
        }
    }



    /**
     * Shows the spinner for server side filter/page/sort changes and defers change events when enabled.
     */
    @Override
    public boolean dispatchEvent(Event event)
    {
        // Filter, page and sort events show the spinner in server mode when configured.
        if(event instanceof ExtendedFilterPageSortChangeEvent){
            if(getShowSpinnerOnFilterPageSort()&& this.getFilterPageSortMode().equals("server"))
            {
                showSpinner("");
            }
        }
        // Change events are held back while delayed changes are on outside validateNow:
        // changePending is set and false returned, and validateNow later sends one new change
        // event. Example: three selection changes before layout produce one event.
        if (event.type.equals("change") && enableDelayChange && !isChangeDeferred){
            //the change is published on the next display list update
            changePending = true;
            invalidateDisplayList();
            return false;
        }
        // Other events reach the all-event listener, then the base class.
        if (allEventListener!=null){
            allEventListener.processEvent(event);
        }
        return super.dispatchEvent(event);
    }

	private FlexDataGridHeaderContainer gridHeaderContainer;
	
	private boolean showSpinnerOnCreationComplete;
	/**
	 * onGridResized re-shows the no-data message while this spinner is visible.
	 */
	private ISpinner noDataSpinner;

	public Function getCellBackgroundColorFunction() {
		return cellBackgroundColorFunction;
	}

	public void setCellBackgroundColorFunction(
			Function cellBackgroundColorFunction) {
		this.cellBackgroundColorFunction = cellBackgroundColorFunction;
	}

	public Function getCellTextColorFunction() {
		return cellTextColorFunction;
	}

	public void setCellTextColorFunction(Function cellTextColorFunction) {
		this.cellTextColorFunction = cellTextColorFunction;
	}

	/**
	 * Backs getEnableDefaultDisclosureIcon, which drawFiller uses for the disclosure column
	 * filler.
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
	
	/**
	 * if enableTrackChanges is set to true, then this method will allow you to retrieve the list of all changes to the dataprovider.
	 * @return the  changed list.
	 */
	public List<ChangeInfo> getChanges(){
		return changeList;
	}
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
		// Identical old and new references record nothing.
		if(!enableTrackChanges)return;
		if(oldValue== value) return;

		// An existing entry for the same row, type and field takes the new value and is removed
		// when the value returns to the original. Example: price 10 to 12 records a change; 12
		// back to 10 removes it.
		for(ChangeInfo rci: getChanges()){
			if (rci.changedItem.equals(row) && rci.changeType.equals(changeType) && rci.changedProperty.equals(dataField) )
			{
				if (rci.origValue == null ? value == null : rci.origValue.equals(value)) {
					changeList.remove(changeList.indexOf(rci));
				} 
				rci.newValue = value;
				this.dispatchEvent(new Event("rowChanged") );
				return;
			}
		}
		
		// New entries use the item's level depth, or 1 when not found.
		FlexDataGridColumnLevel b = level;
		if(null==level){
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
		// validateNow calls this with exclusive true during structural rebuilds.
		if(exclusive) this.getColumnLevel().clearSelection(false);
		boolean changed = this.getColumnLevel().setSelectedItemsBasedOnSelectedField(this.getRootFlat(),null,exclusive);
		if(rebuild){
			this.rebuildBody(false);
			
		}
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
		// Listening for cellRendered, rendererInitialized or cellCreated also turns on the
		// matching dispatch flag.
		super.addEventListener(type, listener);
		if (type.equals("cellRendered")) {
			this.dispatchCellRenderered=true;
			
		} else if (type.equals("rendererInitialized")) {
			this.dispatchRendererInitialized =true;
		} else if (type.equals("cellCreated")) {
			this.dispatchCellCreated=true;
		}

	}

	/**
		  *  Given a column searchField, find a column that matches it.
		  * @param key the search field of the column
		  * @return the column which has the field
		  */
		public Object getFilterColumn(String key){
			
			// The first match is cached in filterMap and returned for later calls.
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
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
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

		
		// True only when both split header and multi-column sort are on.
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

	/**
	 * Single-row mode turns off selection bubble and cascade; other modes leave them unchanged.
	 */
	@Override
	public void setSelectionMode(String value){
		super.setSelectionMode(value);
		if(value.equals("singleRow")){
			setEnableSelectionBubble(false);
			setEnableSelectionCascade(false);
		}
	}


	/**
	 * Recurses through descendants, changing only items that have children at levels with a next
	 * level or renderer. Example: opening a parent with two children that have their own children
	 * opens all three.
	 */
	protected void addRemoveFromOpenItems(Object item, boolean val, FlexDataGridColumnLevel level) {
		
		
		if (null==level.getNextLevel() && null==level.getNextLevelRenderer()) return;
		List<?> oc = this.getChildren(item, level, false, false, false);
		if(getLength(oc)>0){
			if(val && !level.isItemOpen(item)){
				this.getBodyContainer().addOpenItem(item,null);
			} else if(!val && level.isItemOpen(item)){
				this.getBodyContainer().removeOpenItem(item,null);
			}
			if (null!=level.getNextLevel()) {
				for(Object o: oc){
					addRemoveFromOpenItems(o, val, level.getNextLevel());
				}
			}
		}
	}
	
	private boolean hasRowSpanOrColSpan = false;
 
	
	/**
	 * One entry per level from the top, holding selected and excluded objects.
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
		// Either span function being non-null sets hasRowSpanOrColSpan, which makes
		// setDataProvider replay the scroll position.
		cellRenderHandler=value;
		hasRowSpanOrColSpan = cellRenderHandler!=null || cellValidationHandler!=null;
	}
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
		// Turning it on rebuilds at once; turning it off does nothing more.
		enableEagerDraw  = val;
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
		Log.d("FlexDataGrid", "onGridMouseDown");
	}
	public void onGridMouseUp(Event event) {
		Log.d("FlexDataGrid", "onGridMouseUp");
	}
	public void onGridMouseOut(Event event) {
		this.getBodyContainer().gridMouseOut();
	}
	
	/**
	 * When the no-data spinner is visible, the message is shown again for the new size.
	 */
	@Override
	protected void onGridResized(Event event){
		super.onGridResized(event);
		if(null!= noDataMessage && null!= noDataSpinner && noDataSpinner.getVisible()){
			checkNoDataMessage(true);
		}
	}


	/**
	 * Each default handler stores the export options popup factory on its shared options object
	 * before exporting.
	 */
	public void defaultWordHandlerFunction(){
		ExportOptions option= wordOptions;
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
	
	public IFactory createPrintComponentFactory(){
		return printComponentFactory;
	}	

	/**
	 * Forwards the state to each section that exists.
	 */
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		if(getBodyContainer()!=null){
			getBodyContainer().setEnabled(enabled);
		}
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

	/**
	 * Returns true for any event.
	 */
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
 
		// Each group's grouped columns are set again, parents before children, then the top
		// level's, so groups and the level rebuild from the current lists.
		for(FlexDataGridColumnGroup c: this.getColumnLevel().getColumnGroups()){
			cascadeColumnGroups(c);
		}
		this.getColumnLevel().setGroupedColumns(this.getColumnLevel().getGroupedColumns());
	}
	protected void cascadeColumnGroups(FlexDataGridColumnGroup c){
		c.setGroupedColumns(c.getGroupedColumns());
		for(FlexDataGridColumnGroup c2: c.getColumnGroups()){
			cascadeColumnGroups(c2);
		}
	}

	/**
	 * Example: at nest depth 2, a left-locked column with index 1 on an open row with 3 children,
	 * one open with 2 children, gives 3 + 1 + 2 = 6; otherwise 1.
	 */
	public Integer getRowSpanBasedOnOpenItemCount(IFlexDataGridCell cellInfo){
		return this.getOpenItemCount(cellInfo);
	}
	
	public Integer getOpenItemCount(IFlexDataGridCell cellInfo){
		if(cellInfo.getRowInfo().getIsDataRow() 
				&& !cellInfo.getRowInfo().getIsFillRow() 
				&& cellInfo.getColumn()!=null 
				&& cellInfo.getColumn().getColIndex()==( cellInfo.getLevel().getNestDepth() - 1)
				&& cellInfo.getColumn().getIsLeftLocked()
				&& cellInfo.getLevel().isItemOpen(cellInfo.getRowInfo().getData())
		){
			List<?> data = getChildren(cellInfo.getRowInfo().getData(),cellInfo.getLevel(),false, false, false);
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
     * Counts children of open items, recursing into deeper open items.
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
	
	@Override
	public void showSpinner(String str) {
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
	/**
	 * The sections blurred while a spinner shows.
	 */
	public List<?> getElementsToBlur() {
		return Arrays.asList(new Object[]{getLeftLockedContent(),getRightLockedContent(),getBodyContainer()});
	}
	public ExtendedView getElementToCenter() {
		return this;
	}

	/**
	 * No-op while filler rows are off; otherwise the filler is redrawn at the next validation.
	 */
	public void invalidateFiller(){
		if(!enableFillerRows)return;
		this.fillerInvalid = true;
		this.invalidate();
	}


    /**
     * For the left locked, right locked and body sections, clears the drawing layer and fills it
     * top-down with rows of the level's row height, the last one cut to fit. Each row gets an
     * optional disclosure block, one rectangle per column in alternating colors or the column's
     * own background, vertical lines except after the section's last column, and a horizontal line
     * except on the cut row.
     */
    public void drawFiller() {

        Integer[] alternatingRowColors = (Integer[]) getStyle("alternatingItemColors");
        getBodyContainer().setBackgroudFillerSize();
        getLeftLockedContent().setBackgroudFillerSize();
        getRightLockedContent().setBackgroudFillerSize();

        Boolean verticalGridLines = (Boolean) getStyle("verticalGridLines");
        int verticalGridLineThickness = (Integer) getStyle("verticalGridLineThickness");
        Integer verticalGridLineColor = (Integer) getStyle("verticalGridLineColor");

        Boolean horizontalGridLines = (Boolean) getStyle("horizontalGridLines");
        int horizontalGridLineThickness = (Integer) getStyle("horizontalGridLineThickness");
        Integer horizontalGridLineColor = (Integer) getStyle("horizontalGridLineColor");


        IBackgroundDrawable[] toDraw;
        for (IBackgroundDrawable drawable : toDraw = new IBackgroundDrawable[]{getLeftLockedContent(), getRightLockedContent(), getBodyContainer()}) {
            List<FlexDataGridColumn> cols = drawable == getLeftLockedContent() ? getColumnLevel().getLeftLockedColumns() :
                    drawable == getRightLockedContent() ? getColumnLevel().getRightLockedColumns() : getColumnLevel().getUnLockedColumns();
            ExtendedVerticalScrollView sectionToDraw = drawable.getSectionToDraw();
            sectionToDraw.lines.clear();
            sectionToDraw.rectangles.clear();
            sectionToDraw.invalidate();

            Float y = 0f;
            // Alternation starts at the number of row positions in the body. Example: five rows
            // start at odd, so color 0.
            Integer i = getBodyContainer().getItemVerticalPositions().size();

            int rowHeight = getColumnLevel().getRowHeight();

            Map<String, Object> colorCache = new HashMap<String, Object>();
            Map<String, Boolean> lastColCache = new HashMap<String, Boolean>();
            Map<String, Boolean> colVisCache = new HashMap<String, Boolean>();
            getHorizontalScrollPosition();
            while (y < sectionToDraw.getSpecifiedHeight()) {
                boolean lastPartialBlock = false;
                if (y + rowHeight > sectionToDraw.getSpecifiedHeight()) {
                    rowHeight = (int) (sectionToDraw.getSpecifiedHeight() - y);
                    lastPartialBlock = true;
                }
                Float x = 0f;

                boolean odd = i % 2 != 0;

                // filler for the disclosure icon column
                if (getEnableDefaultDisclosureIcon() && (getColumnLevel().getNextLevel() != null || getColumnLevel().getNextLevelRenderer() != null) &&
                        ((drawable == getLeftLockedContent() && getLockDisclosureCell()) || (drawable == getBodyContainer() && !getLockDisclosureCell()))) {

                    Integer color = alternatingRowColors[odd ? 0 : 1];
                    // The block spans the deep nest indent, or the whole section when it has no
                    // columns; it is drawn in the left locked section when the disclosure cell is
                    // locked and in the body otherwise.
                    int width = cols.size() == 0 ? sectionToDraw.getSpecifiedWidth() : getColumnLevel().getDeepNestIndent();
                    x = computeAutoAdjustHeight(sectionToDraw, color, y, x, width, verticalGridLines, verticalGridLineThickness, verticalGridLineColor, rowHeight);

                }


                for (FlexDataGridColumn col : cols) {
                    Boolean vis = colVisCache.containsKey(col.getUniqueIdentifier()) ? colVisCache.get(col.getUniqueIdentifier()) :
                            getBodyContainer().isInVisibleHorizontalRange(x, col.getSpecifiedWidth()) || col.getIsLocked();
                    colVisCache.put(col.getUniqueIdentifier(), vis);

                    Boolean lastCol = lastColCache.containsKey(col.getUniqueIdentifier()) ? lastColCache.get(col.getUniqueIdentifier()) :
                            (drawable == getLeftLockedContent() && col.getIsLastleftLocked()) ||
                                    (drawable == getRightLockedContent() && col.getIsLastrightLocked()) ||
                                    (drawable == getBodyContainer() && col.getIsLastUnLocked());
                    lastColCache.put(col.getUniqueIdentifier(), lastCol);


                    Integer color = alternatingRowColors[odd ? 0 : 1];
                    if (!colorCache.containsKey(col.getUniqueIdentifier()) && col.backgroundColor != null) {
                        colorCache.put(col.getUniqueIdentifier(), col.backgroundColor);
                    }
                    if (colorCache.containsKey(col.getUniqueIdentifier())) color = (Integer) colorCache.get(col.getUniqueIdentifier());


                    int width = col.getSpecifiedWidth();

                    // No vertical line is drawn after the last column of the section.
                    x = computeAutoAdjustHeight(sectionToDraw, color, y, x, width, verticalGridLines && !lastCol, verticalGridLineThickness, verticalGridLineColor,
                            rowHeight);

                }
                // The cut row at the bottom gets no horizontal line.
                if (horizontalGridLines && !lastPartialBlock) {
                    sectionToDraw.lines.add(Arrays.asList((Object) new Rect(0, y.intValue() + rowHeight - 1, sectionToDraw.getSpecifiedWidth(), y.intValue() + rowHeight - 1), horizontalGridLineColor, horizontalGridLineThickness));
                }
                y = y + rowHeight;

                i++;
                if (lastPartialBlock) break;
            }


        }

    }

    /**
     * Adds the cell rectangle and, when asked, a vertical line inside its right edge, and returns
     * the next x. Example: x 0, width 100, thickness 1 draws the line at 99 and returns 100.
     */
    private static Float computeAutoAdjustHeight(ExtendedVerticalScrollView rectLayer, Integer color, Float y, Float x, int width, boolean verticalGridLines, int verticalGridLineThickness, Integer verticalGridLineColor, Integer rowHeight) {
        rectLayer.addRect(x, y, x + Float.valueOf(width), y + Float.valueOf(rowHeight), color, 1);

        if (verticalGridLines) {
            rectLayer.addLine((x + width - verticalGridLineThickness), y, x + width - verticalGridLineThickness, y + rowHeight, verticalGridLineColor, verticalGridLineThickness);
        }

        x = x + width;
        return x;
    }

    /**
     * The column must be editable and cellEditableFunction, when set, must return true; its result
     * is cast to Boolean.
     */
    public boolean isCellEditable(IFlexDataGridCell cell) {
        if (cell instanceof IFlexDataGridCell && cell.getColumn() != null && cell.getColumn().getEditable() &&
                (cellEditableFunction == null || (Boolean) cellEditableFunction.execute(cell))) {
            return true;
        }
        return false;
    }
    private Date lastDataChangeDate = null;

    private Float fadeAlpha = 0f;

    /**
     * Adds the milliseconds since the previous call to fadeAlpha and remembers the time for the
     * next call.
     */
    @Override
    public void traceEvent(String message) {
        if (lastDataChangeDate == null) lastDataChangeDate = new Date();
        Date now = new Date();
        float timeElapsed = now.getTime() - lastDataChangeDate.getTime();
        fadeAlpha = fadeAlpha + timeElapsed;
        lastDataChangeDate = now;
    }

    public boolean getEnableRowEdit() {
        return rowEditBehavior.enabled;
    }

    public void setEnableRowEdit(boolean val) {
        rowEditBehavior.enabled = val;
    }

    /**
     * Ends an edit only when the body is editing.
     */
    public void destroyItemEditor() {
        if (getBodyContainer().getInEdit()) {
            getBodyContainer().endEdit(getBodyContainer().getCurrentEditor(), null);
        }
    }

    private Exporter exporter;

    public Exporter getNativeExcelExporter() {
        return exporter;
    }

    public void setNativeExcelExporter(Exporter val) {
        this.exporter = val;
    }

    public IFlexDataGridCell getCellFromEventTarget(Object target) {
        return getBodyContainer().getCellFromEventTarget(target);
    }

    /**
     * Marks the selection for redraw after the base class stores the cells.
     */
    @Override
    public void setSelectedCells(ArrayList<CellInfo> selectedCells) {
        super.setSelectedCells(selectedCells);
        checkTrial();
    }


    /**
     * this method allows loading a flex data grid from an xml definition rather than creating one by hand in code.
     * <p/>
     * Note that each property name in the XML mirrors the property name in this java class
     *
     * @param xmlString An xml definition of the Grid
     */
    public void buildFromXml(String xmlString) {
        // Parses with external entities turned off where supported, applies root element
        // attributes to the grid, parses level and columns children into the top level, then
        // initializes, rebuilds and dispatches creation complete. Parse failures throw
        // RuntimeException.
        Log.d("FlexDataGrid", "Parse");
        // Every double quote in the text, including any inside values, becomes a single quote
        // before parsing.
        xmlString = xmlString.replaceAll("\"", "'");
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features; parse with its defaults
        }
        Document document;
        try {
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(xmlString));
            document = builder.parse(source);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        NodeList documentChildren = document.getChildNodes();
        for (int i = 0; i < documentChildren.getLength(); i++) {
            Node item = documentChildren.item(i);
            // Text nodes at document level are skipped.
            if (getElementName(item) == null) continue;
            NamedNodeMap attrs = item.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                applyAttribute(this, attrs.item(j), item);
            }
            NodeList children = item.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node child = children.item(j);
                if (getElementName(child) == null) continue;
                if (getElementName(child).equals("level")) {
                    parseLevel(child, this.getColumnLevel());
                } else if (getElementName(child).equals("columns")) {
                    nodeToMap(child, this.getColumnLevel());

                }
            }


        }
        this.getColumnLevel().initializeLevel(this);
        rebuild();
        Log.d("FlexDataGrid", "End Parse 1");
        dispatchEvent(new FlexDataGridEvent(FlexDataGridEvent.EVENT_CREATION_COMPLETE, this));
        Log.d("FlexDataGrid", "End Parse 2");

    }


    /**
     * Builds columns from the children of a columns node; any columnGroup makes the whole list
     * grouped columns, mixing groups and columns. Returns the list, the group flag, the loop count
     * and the last child visited.
     */
    private Map<String, Object> nodeToMap(Node colsNode, FlexDataGridColumnLevel level) {
        ArrayList cols = new ArrayList();
        boolean hasColumnGroup = false;

        Node colNode = null;
        int j = 0;
        for (j = 0; j < colsNode.getChildNodes().getLength(); j++) {
            colNode = colsNode.getChildNodes().item(j);
            if (getElementName(colNode) == null) continue;
            if (getElementName(colNode).equals("columnGroup")) {
                hasColumnGroup = true;
                FlexDataGridColumnGroup group =
                        ((FlexDataGridColumnGroup) parseColumnGroup(colNode));
                cols.add(group);

            } else {
                cols.add(((FlexDataGridColumn) parseColumn(colNode)));

            }
        }
        if (hasColumnGroup) {
            level.setGroupedColumns(cols);
        } else {
            ArrayList<FlexDataGridColumn> columns = new ArrayList<FlexDataGridColumn>();

            for (FlexDataGridColumn c : (ArrayList<FlexDataGridColumn>) cols) {
                columns.add(c);
            }
            level.setColumns(columns);
        }

        Map<String, Object> retVal = new HashMap<String, Object>();
        retVal.put("cols", cols);
        retVal.put("hasColumnGroups", hasColumnGroup);
        retVal.put("j", j);
        retVal.put("colNode", colNode);
        return retVal;
    }


    /**
     * type equal to checkbox makes a FlexDataGridCheckBoxColumn; the type attribute itself is not
     * applied.
     */
    private Object parseColumn(Node colNode) {
        FlexDataGridColumn col = new FlexDataGridColumn();
        if (colNode.getAttributes() != null &&
                colNode.getAttributes().getNamedItem("type") != null &&
                colNode.getAttributes().getNamedItem("type").getTextContent().equals("checkbox")) {
            col = new FlexDataGridCheckBoxColumn();
        }
        NamedNodeMap colAttrs = colNode.getAttributes();
        for (int k = 0; k < colAttrs.getLength(); k++) {
            Node colAtt = colAttrs.item(k);
            if (!getElementName(colAtt).equals("type")) {
                applyAttribute(col, colAtt, colNode);
            }
        }
        return col;
    }

    /**
     * Applies attributes, then reads columns from the first element child of the group node.
     * Example: a columnGroup holding a columns element with two column elements gets those two
     * columns.
     */
    private Object parseColumnGroup(Node colNode) {
        FlexDataGridColumnGroup group = new FlexDataGridColumnGroup();
        NamedNodeMap colAttrs = colNode.getAttributes();
        for (int k = 0; k < colAttrs.getLength(); k++) {
            Node colAtt = colAttrs.item(k);
            applyAttribute(group, colAtt, colNode);

        }
        List<Object> cols = new ArrayList<Object>();
        boolean hasGroups = false;
        int index = 0;
        // index of the first element child
        for (int k = 0; k < colNode.getChildNodes().getLength(); k++) {
            int m = k;
            Node n = colNode.getChildNodes().item(k);
            index = m;
            if (getElementName(n) == null) continue;
            break;
        }
        Node ch = colNode.getChildNodes().item(index);
        NodeList childNodes = ch.getChildNodes();
        for (int k = 0; k < childNodes.getLength(); k++) {
            Node colChild = childNodes.item(k);

            if (colChild.getAttributes() == null || getElementName(colChild) == null) continue;
            if (getElementName(colChild).equals("columnGroup")) {
                hasGroups = true;
                cols.add(parseColumnGroup(colChild));
            } else {
                cols.add(parseColumn(colChild));
            }
        }
        // Once any nested group appears, the entries are set as grouped columns, which takes
        // groups and plain columns mixed.
        if (hasGroups) {
            group.setGroupedColumns(cols);
        } else {
            List<FlexDataGridColumn> columns = new ArrayList<FlexDataGridColumn>();
            for (Object c : cols) {
                columns.add((FlexDataGridColumn) c);
            }
            group.setColumns(columns);
        }
        return group;
    }

    /**
     * Applies level attributes; nextLevel creates a level for the same grid and parses its first
     * element child into it, and columns are parsed into this level.
     */
    private void parseLevel(Node child, FlexDataGridColumnLevel columnLevel) {

        NamedNodeMap attributes = child.getAttributes();
        for (int j = 0; j < attributes.getLength(); j++) {
            applyAttribute(columnLevel, attributes.item(j), child);

        }
        NodeList levelChildren = child.getChildNodes();

        for (int j = 0; j < levelChildren.getLength(); j++) {
            Node levelChild = levelChildren.item(j);
            if (getElementName(levelChild) == null) continue;
            if (getElementName(levelChild).equals("nextLevel")) {
                columnLevel.setNextLevel(new FlexDataGridColumnLevel(columnLevel.getGrid()));

                int index = 0;
                NodeList levelChildrenNext = levelChild.getChildNodes();
                for (int k = 0; k < levelChildrenNext.getLength(); k++) {
                    int m = k;
                    Node n = levelChildrenNext.item(k);
                    index = m;
                    if (getElementName(n) == null) continue;
                    break;
                }

                Node levelChildNextLevel = levelChild.getChildNodes().item(index);

                parseLevel(levelChildNextLevel, columnLevel.getNextLevel());
            } else if (getElementName(levelChild).equals("columns")) {
                nodeToMap(levelChild, columnLevel);
            }

        }


    }


    // Converts an attribute value and assigns it to the matching property of parent,
    // or registers it as an event listener on the delegate.
    private void applyAttribute(Object parent, Node attribute, Node colNode) {
        // Converts the attribute text by the rules below and assigns it to the matching property
        // of parent, or registers it as a listener on the delegate.
        String attributeName = getElementName(attribute);
        List<String> events = null;
        // Event names are cached per class so reflection runs once per class.
        if (eventNamesByClass.containsKey(parent.getClass().getName())) {
            events = eventNamesByClass.get(parent.getClass().getName());
        }
        if (events == null) {
            eventNamesByClass.put(parent.getClass().getName(), new ArrayList<String>());
            events = eventNamesByClass.get(parent.getClass().getName());
            Field[] fields;
            int length = (fields = parent.getClass().getFields()).length;
            for (int i = 0; i < length; i++) {
                Field f = fields[i];
                if (f.getName().indexOf("EVENT_") == 0) {
                    try {
                        events.add((String) f.get(null));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (IllegalArgumentException e) {
                        throw new RuntimeException(e);
                    }

                }
            }
        }


        Object value = colNode.getAttributes().getNamedItem(attributeName).getTextContent();
        String valueString = value.toString();
        // The text after the first 25 characters names a delegate method whose result replaces the
        // value; valueString keeps the original text, so the tests below still see it.
        if (valueString.startsWith("executeMethodOnDelegate")) {
            value = UIUtils.executeMethod(delegate, valueString.substring(25));
        }
        if (attributeName.endsWith("Function") || attributeName.endsWith("Function2") || attributeName.endsWith("Renderer")
                || attributeName.endsWith("Editor") || attributeName.indexOf("spinnerFactory") >= 0 || attributeName.indexOf("filterDateRangeOptions") >= 0 ||
                attributeName.endsWith("Formatter") || attributeName.equals("formatter")
                || attributeName.indexOf("on") == 0 || events.indexOf(attributeName) >= 0) {
            // Attributes starting with on register a listener for the rest of the name, for
            // example onchange for change; attributes equal to an event name register for that
            // name. Nothing happens without a delegate.
            if (attributeName.indexOf("on") == 0 || events.indexOf(attributeName) >= 0) {
                if (delegate == null) return;
                ((IEventDispatcher) parent).addEventListener(attributeName.indexOf("on") == 0 ? attributeName.substring(2) : attributeName, new Function(delegate, (String) value));
                return;

            } else if (attributeName.indexOf("filterDateRangeOptions") < 0 && attributeName.indexOf("Formatter") <= 0 && !attributeName.equals("formatter")) {
                if (attributeName.indexOf("Function") > 0) {
                    if (delegate == null) return;
                    // A dotted value names a class and a static method, for example
                    // a.b.Helper.run; otherwise a delegate method.
                    if (valueString.indexOf(".") > 0) {
                        String[] tokens = valueString.split("\\.");
                        String[] namespaceArr = Arrays.copyOfRange(tokens, 0, tokens.length - 1);

                        Class c = null;
                        try {
                            c = Class.forName(UIUtils.join(namespaceArr, "."));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                        value = new Function(c, tokens[tokens.length - 1]);

                    } else {
                        value = new Function(delegate, (String) value);
                    }

                } else if ((attributeName.equals("filterRenderer") || attributeName.equals("footerRenderer") || attributeName.equals("headerRenderer") ||
                        attributeName.equals("pagerRenderer") || attributeName.equals("itemRenderer") || attributeName.equals("nextLevelRenderer") ||
                        attributeName.equals("iconTooltipRenderer") || attributeName.equals("spinnerFactory") || attributeName.equals("itemEditor")) && !(value instanceof ClassFactory)) {
                    try {
                        // Known renderer and editor attributes become ClassFactory instances from
                        // the class name; a missing class throws RuntimeException.
                        value = new ClassFactory(Class.forName((String) value));
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else if (attributeName.indexOf("filterDateRangeOptions") >= 0) {
                List<String> arr = new ArrayList<String>();
                for (String a : valueString.split(",")) {

                    try {
                        if (DateRange.customDateRanges.containsKey(a)) {
                            arr.add(a);
                            continue;
                        }

                        Field c = DateRange.class.getField(a);

                        String constant = c.get(a).toString();
                        arr.add(constant);
                    } catch (IllegalAccessException e) {
                        Log.w("FlexDataGrid", e.getMessage());
                    } catch (IllegalArgumentException e) {
                        Log.w("FlexDataGrid", e.getMessage());
                    } catch (NoSuchFieldException e) {
                        Log.w("FlexDataGrid", e.getMessage());
                    }
                }
                value = arr;
            } else if (valueString.indexOf(".") > 0) {
                value = resolveStaticField(value);
            } else {
                try {
                    value = UIUtils.getPropertyValue(delegate, valueString);
                } catch (ReflectionException e) {
                    value = UIUtils.executeMethod(delegate, valueString);
                }
            }
        } else if (valueString.toLowerCase(Locale.getDefault()).equals("false")) {
            value = (false);
        } else if (valueString.toLowerCase(Locale.getDefault()).equals("true")) {
            value = (true);
        } else if (valueString.indexOf("[") == 0) {
            valueString = valueString.substring(1, valueString.length() - 1);
            String[] items = valueString.split(",");
            List<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < items.length; i++) {
                if (items[i].indexOf("0x") == 0) {
                    colors.add(Color.parseColor("#" + items[i].substring(2)));
                }
            }
            value = colors.toArray(new Integer[0]);
        } else if (valueString.indexOf("0x") == 0) {
            value = Color.parseColor("#" + valueString.substring(2));
        } else if (UIUtils.isStringNumeric(valueString)) {
            value = valueString.indexOf(".") >= 0 ? (Object) Float.parseFloat(valueString) : Integer.parseInt(valueString);
        }

        // Attributes with no matching property are ignored.
        if (UIUtils.hasOwnProperty(parent, attributeName, true)) {
            UIUtils.setPropertyValue(parent, attributeName, value, true);
        }
    }

    /**
     * Example: a.b.C.NAME reads the public static field NAME of class a.b.C; any failure throws
     * RuntimeException.
     */
    private static Object resolveStaticField(Object value) {
        String[] tokens = value.toString().split("\\.");
        String[] namespaceArr = Arrays.copyOfRange(tokens, 0, tokens.length - 1);
        Class c = null;
        try {
            c = Class.forName(UIUtils.join(namespaceArr, "."));
            Field staticField = c.getField(tokens[tokens.length - 1]);
            value = staticField.get(null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        return value;
    }


    /**
     * Prefers the local name and maps text nodes to null.
     */
    private static String getElementName(Node child) {
        String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
        if (name.equals("#text"))
            return null;
        return name;
    }


    /**
     * Width: exact specs use the size, at-most specs the smaller of 100 and the size, unspecified
     * specs 100. Height follows the same rules unless auto-adjust is on with a positive height,
     * which keeps that height. Example: at-most 800 gives 100.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = 100;
        int chosenHeight = 100;


        if (widthMode == MeasureSpec.EXACTLY) {

            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = Math.min(100, widthSize);
        }

        if (getEnableHeightAutoAdjust() && getSpecifiedHeight() > 0) {
            chosenHeight = getSpecifiedHeight();
        } else if (heightMode == MeasureSpec.EXACTLY) {
            chosenHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = Math.min(100, heightSize);
        }
        setMeasuredDimension(chosenWidth, chosenHeight);
        setWidth(chosenWidth);
        setHeight(chosenHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public Integer getLockedSeparatorColor() {
        return placeholderColor;

    }

    public void setLockedSeparatorColor(Integer color) {
        placeholderColor = color;
    }

    private String message = "";


    /**
     * Backs allEventListener, which dispatchEvent notifies.
     */
    public IFlexDataGridAllEventListener getOnAllEventListener() {
        return allEventListener;
    }

    public void setOnAllEventListener(IFlexDataGridAllEventListener iFlexDataGridAllEventListener) {
        this.allEventListener = iFlexDataGridAllEventListener;
    }
}

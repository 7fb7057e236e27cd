package com.prirorio.nestedtreedatagrid;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirorio.behaviors.SpinnerBehavior;
import com.prirorio.behaviors.TooltipBehavior;
import com.prirorio.controls.LineView;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedVerticalScrollView;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.ScrollEvent;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.nestedtreedatagrid.behaviors.rowedit.RowEditBehavior;
import com.prirorio.nestedtreedatagrid.caching.RendererCache;
import com.prirorio.nestedtreedatagrid.cells.ElasticContainer;
import com.prirorio.nestedtreedatagrid.cells.LockedContent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.valueobjects.NameObjectValue;
import com.prirorio.persistence.GridPreferencesInfo;
import com.prirorio.persistence.PreferenceInfo;
import com.prirorio.persistence.UserSettingsOptions;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FlexDataGrid extends NdgBase implements ISpinnerOwner, IPersistable
{
	//region variables

	/**
	 * default row height, adjusted to the screen density on first initialization
	 */
	public static int DEFAULT_ROW_HEIGHT = 51;

	private Integer grayColor = -7829368;

	/**
	 * this is so we can use caching
	 */
	public  RendererCache rendererCache;

	/**
	 * body contaienr- all the nodes go here **/
	private FlexDataGridBodyContainer bodyContainer;

	private FlexDataGridColumnLevel columnLevel;

	/**
	 * The header container- all the columns go here **/
	private FlexDataGridHeaderContainer headerContainer;

	/**
	 * The filter container- all the filters go here **/
	private FlexDataGridHeaderContainer filterContainer;

	private FlexDataGridHeaderContainer footerContainer;
	/**
	 * The pager container- holds the paging controls **/
	private FlexDataGridHeaderContainer pagerContainer;

    private LockedContent leftLockedContent;
    private ElasticContainer leftElasticContainer;
    private LockedContent leftLockedFooter;
    private LockedContent rightLockedHeader;
    private ElasticContainer rightElasticContainer;
    private LockedContent bottomLockedContent;

    /**
     * By default every preference kind in concatenatePersistenceValues is persisted, as one
     * comma-joined string.
     */
    private String persistenceValues = concatenatePersistenceValues();

    private boolean enablePreferencePersistence = false;
    private String dataMode = "client";
    private String label = "";
	private boolean preferencesSet = false;
	private boolean columnsResizing = false;
	private boolean rowsLoading = false;
	private boolean filterRowVisible=false;
	private String lastPrintOptionsString;
	private String groupField;
	private Function useSettingsOptionsFunction =
			new Function(this,"defaultUseSettingsOptionsFunction");
	private boolean enableMultiplePreferences=false;
	private GridPreferencesInfo gridPreferences=new GridPreferencesInfo();
	private PreferenceInfo currentPreferenceInfo=null;
	private boolean autoLoadPreferences=true;
	private IFactory popupFactorySaveSettingsPopup = new ClassFactory("SaveSettingsPopup");
	private IFactory openSettingsPopupFactory = new ClassFactory("OpenSettingsPopup");
	private IFactory popupFactorySettingsPopup= new ClassFactory("SettingsPopup");
	private IFactory exportOptionsViewFactory = new ClassFactory("ExportOptionsView");
	protected boolean doubleClickEnabled;
	public Boolean resizeListenersPaused = false;
	private boolean autoSizeColumns = true;
	private Object dataProvider = new ArrayList<>();
	protected boolean _dataProviderSet = false;
	private boolean spinnerOnCreation;
	public ExtendedView bottomBarLeft;
	public ExtendedView bottomBarRight;
	private boolean horizontalScrollInvalid = false;
	private LineView dropIndicatorLine;
	private LineView footerDividerLine;
	/**
	 * when true, scroll events from the elastic containers are ignored
	 */
	private boolean ignoreScroll;

	Paint paint = new Paint();
	String caption="";
	private boolean alternatingRows = true;
	private boolean filterPending = false;
	public TooltipBehavior tooltipBehavior;
	public TextView measurerText;
	public boolean enableSelectionBasedOnSelectedField;
	private boolean enableEagerDraw = false;
	public SpinnerBehavior spinnerBehavior;
	private boolean isChangeDeferred = false;
	private boolean changePending = false;
	private boolean bodyRebuildPending = false;
	private boolean fillerInvalid = false;
	public RowEditBehavior rowEditBehavior;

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
	 * This returns the flag set by loadPreferences and by the auto-load in onCreationComplete.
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

	/**
	 * The compact-preferences setting is stored in rowsLoading.
	 */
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
		dispatchEvent(new Event("enablePreferencePersistenceChanged"));
	}
	/**
	 * used as key to persist preferences
	 */
	public String getPreferencePersistenceKey()
	{
		// An empty key falls back to "flexDataGrid", so grids without a key share one persistence
		// slot.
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
	 * Each preference call builds its options through the current options function, so replacing
	 * that function changes what is saved and loaded.
	 */
	public String getPreferences()
	{
		return getUserSettingsController().getPreferencesString((UserSettingsOptions)getUserSettingsOptionsFunction().execute());
	}

	public void setPreferences(String val)
	{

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
		filterRowVisible = true;
		getUserSettingsController().loadPreferences((UserSettingsOptions)getUserSettingsOptionsFunction().execute());
	}
	public void setPreferences(ArrayList<NameObjectValue> processedState)
	{
		// alternatingRows is switched off while the controller applies the state and switched back
		// on afterwards. columnsResizing is set when widths are part of the state.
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
		// The filter is not applied immediately. validateNow processes it once the grid has a
		// height.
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
	public void setGridPreferencesInfo(GridPreferencesInfo val, boolean applyDefault)
	{
		gridPreferences = val;
		// A null value applies nothing. Otherwise the entry whose name matches
		// defaultPreferenceName is applied; when no name matches, the first saved entry is used.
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
	 * The change event fires even when val is null or setPreferences is false.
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


	@Override
	public void initializeComponent(){
		if(isInEditMode()) return;
		if (!Constants.initialized) {
			Constants.initialize(getContext().getApplicationContext(), getContext().getPackageName());
		}
		measurerText = new TextView(getContext());
		// DEFAULT_ROW_HEIGHT is static, so this runs only while it still holds 51: a value set
		// before the first grid initializes is kept, and later grids reuse the first result. For
		// example, density 1.5 gives 50, 2.0 gives 75, and 3.0 or 4.0 gives 100.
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
		// The base initialization runs before the containers are created and after the row height
		// is fixed.
		super.initializeComponent();
        rendererCache=new RendererCache(this);
        bodyContainer = createBodyContainer();
        headerContainer = createChromeContainer();
        footerContainer = createChromeContainer();
        pagerContainer = createChromeContainer();
        filterContainer = createChromeContainer();
		filterContainer.enableHorizontalRecycling=false;
        getFilterContainer().chromeType=4;
        getPagerContainer().chromeType=3;
        getFooterContainer().chromeType=2;

        leftLockedContent = createLockedContent();
        leftLockedFooter = createLockedContent();
        leftElasticContainer = createElasticContainer();
        // Both elastic containers are bound to the body container, so scrolling either one drives
        // the body.
        leftElasticContainer.boundContainer = getBodyContainer();

        rightLockedHeader = createLockedContent();
        bottomLockedContent = createLockedContent();
        rightElasticContainer = createElasticContainer();
        rightElasticContainer.boundContainer = getBodyContainer();
        bottomBarLeft = new ExtendedView(getContext());
        bottomBarRight = new ExtendedView(getContext());
        dropIndicatorLine = new LineView(getContext());
        footerDividerLine = new LineView(getContext());

		this.addEventListener(Event.EVENT_MOUSE_OUT,new Function(this,"onGridMouseOut"));
		this.addEventListener(Event.EVENT_MOUSE_DOWN,new Function(this,"onGridMouseDown"));
		this.addEventListener(Event.EVENT_MOUSE_UP,new Function(this,"onGridMouseUp"));
		this.addEventListener(Event.EVENT_CREATION_COMPLETE, new Function(this,"onCreationComplete"));
		this.addEventListener(Event.EVENT_DOUBLE_CLICK,new Function(this,"onDoubleClick"));
		this.addEventListener(Event.KEY_FOCUS_CHANGE,new Function(this,"onKeyFocusChange"));
		leftElasticContainer.addEventListener("EVENT_SCROLL", new Function(this,"onMouseWheel"));
		rightElasticContainer.addEventListener("EVENT_SCROLL", new Function(this,"onMouseWheel"));

        tooltipBehavior=new TooltipBehavior(this);
        spinnerBehavior=new SpinnerBehavior(this);
		rowEditBehavior = new RowEditBehavior(this);
		// Default styles come from a raw JSON resource. Every value is read as a string and
		// converted to the type of the matching grid property. A key that cannot be applied is
		// logged and skipped, but a missing, unreadable or malformed file stops initialization
		// with a RuntimeException.
		try {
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
						Log.w("FlexDataGrid","Invalid setting in defalutStyles, you may be using an older version.- Remove "+key+" from default_styles.json.");
					}
				}
			}
		}
		catch (FileNotFoundException e) {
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
	public void onMouseWheel(ScrollEvent event){

		if(ignoreScroll) return;
		// This copies the scrolled container's vertical position to the body. While ignoreScroll
		// is true, these events are dropped.
		this.getBodyContainer().setVerticalScrollPosition(((ExtendedVerticalScrollView)event.target).getVerticalScrollPosition());
		onVerticalScroll(event);
	}

	protected void measureGrid()
	{
	}
	@Override
	public void validateNow(){
		// This flag stays true for the whole validation pass and is reset only at the end.
		isChangeDeferred = true;
		super.validateNow();
		if(isInEditMode()) return;

		if(getEnableLockedSectionSeparators() &&
				(getLockedSectionSeparatorDrawFunction() == null || (Boolean)getLockedSectionSeparatorDrawFunction().execute()))
				this.drawDefaultSeparators();

		traceEvent("update display list");

		if(getEnableDynamicLevels()){
			if(getColumnLevel().getNextLevel() == null){
				ensureLevelsCreated(null, null);
				dispatchEvent(new FlexDataGridEvent("dynamicAllLevelsCreated", this, getColumnLevel(), null, null, null, null, null, null));
			}
		}
		// The filter requested by setPreferences is held until the grid has a height. It is then
		// processed once and the flag is cleared.
		if(filterPending && getSpecifiedHeight() > 0){
			this.processFilter();
			filterPending = false;
		}
		// A structural rebuild waits until the grid has a height and is attached to a parent.
		// Because createComponents(0) also covers placement and snapping, those dirty flags are
		// cleared here too.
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
		// A placement-only pass needs both a height and components that were already created.
		if(_placementDirty && getSpecifiedHeight()>0&& _componentsCreated){

			createComponents(0);
			if (!getForceColumnsToFitVisibleArea())
				this.applyHorizontalScroll(true);

			_placementDirty = false;
			_snapDirty=false;
		}
		if(_selectionInvalid){
			invalidateCells();
			refreshCheckBoxes();
			_selectionInvalid = false;
		}
		//if height has changed or width has changed
		if (_heightIncreased || _widthIncreased) {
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
		// This check comes after the structure and placement passes, which clear _snapDirty
		// themselves, so snapping runs only when neither of them ran.
		if (_snapDirty) {
			_snapDirty = false;
			snapToColumnWidths();
		}
		if(horizontalScrollInvalid){
			horizontalScrollInvalid = false;
			applyHorizontalScroll(true);
		}
		// The change event is dispatched here, after the redraw work above, so listeners see the
		// grid already updated.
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

	@Override
	public boolean getForceColumnsToFitVisibleArea()
	{
		// Columns are forced to fit exactly when the horizontal scroll policy is "off".
		return getHorizontalScrollPolicy().equals("off");
	}
	/**
	 * this will invalidate the horizontal scroll
	 * anything that moves the columns or changes the scroll position
	 * will likely call this.
	 */
	public void invalidateHorizontalScroll(){
		// The scroll is only flagged here and is applied during the next validateNow.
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
		 if (value == null) value = getRootFlat();
         if (level == null) level = getColumnLevel();
         for (Object o : value)
         {
             List<?> children = getChildren(o, level, false, false,false);
             float t = getLength(children).intValue();
             if (level.getChildrenCountField() != null && UIUtils.hasOwnProperty(o, level.getChildrenCountField()))
             {
                  t = (Float)UIUtils.resolveExpression(o,level.getChildrenCountField());
             }

             //if the child returned is null, but you do have some children, just add level.
             if (level.getNextLevel() == null && t > 0)
             {

                 // The new level is cloned from the top column level with the false argument, and
                 // it reuses the previous level's columns.
                 level.setNextLevel(this.getColumnLevel().clone(false));

                 dispatchEvent(new FlexDataGridEvent("dynamicLevelCreated", this, level.getNextLevel(), null, null, null, null, null, null));
                 level.getNextLevel().setReusePreviousLevelColumns(true);
                 // Re-initializing from the top level after a new level is attached keeps the
                 // whole level chain linked to this grid before the redraw.
                 getColumnLevel().initializeLevel(this);
                 reDraw();
             }
             ensureLevelsCreated((List<?>)children, level.getNextLevel());
         }
	}


	public void onCreationComplete(Event e){
		// filterRowVisible acts as the "preferences loaded" flag, as read by getPreferencesLoaded.
		// Setting it here makes auto-loading happen at most once.
		if(getEnablePreferencePersistence() && !filterRowVisible && autoLoadPreferences){
			filterRowVisible=true;
			loadPreferences();
		}
		// The spinner shows only when it was requested at creation and no data provider has been
		// set yet. With eager draw, the grid is validated first so the spinner has a laid-out grid
		// to cover.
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
	protected void onDoubleClick(Event event){
		if(doubleClickEnabled){
			View ele = (View)event.target;
			// This walks up from the clicked view to the nearest data cell. The event is
			// dispatched on that cell's level, and the walk stops at the first cell found.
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
    public FlexDataGridColumnLevel getColumnLevel()
    {
        // The top level is created lazily and is bound to this grid on first access.
        if (columnLevel == null)
        {
        	columnLevel = new FlexDataGridColumnLevel();
            columnLevel.setGrid(this);
        }
        return columnLevel;
    }
    public void setColumnLevel(FlexDataGridColumnLevel value)
    {
        // When a different level replaces an existing one, the old level's properties are copied
        // onto the new one before it is bound to this grid.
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
        // The mode is read from the top column level only.
        return this.getColumnLevel().getFilterPageSortMode().equals("client");
    }
	public List<?> getDataProvider(){
    	return (List<?>)dataProvider;
    }
    /**
     * The JSON must be an array of objects. A parse error or a non-object element becomes a
     * RuntimeException.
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
				// Nested arrays are converted recursively into lists of maps. Every other value,
				// including numbers and nested objects, is stored as its string form.
				Object value = jsonObject.get(key);
				if(value instanceof  JSONArray)
					out.put(key, jsonArrayToList((JSONArray) value));
				else
					out.put(key, jsonObject.getString(key));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}

		return out;
	}
}

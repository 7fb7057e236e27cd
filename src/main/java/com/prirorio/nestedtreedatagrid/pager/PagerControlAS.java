/*
 * A pager and toolbar strip for one level of a nested data grid. It tracks a zero-based page
 * index, a total record count and a page size, and turns them into a status label,
 * first/previous/next/last buttons and a page combo box. The grid's action buttons (drill down,
 * preferences, footer, filter, PDF, Excel) are laid out after these and forward their clicks to
 * the grid. Navigation handlers change pageIndex and call onPageChanged. The dispatchEvent
 * override then refreshes the label, button states and widths for each paging event. The controls
 * are built once, lazily, from updateDisplayList once a grid has been set.
 */
package com.prirorio.nestedtreedatagrid.pager;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.controls.ComboBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PagerControlAS extends ExtendedView implements IExtendedPager {
	public TextView lblPaging;
	public ImageView BTN_FIRST_PAGE;
	public ImageView BTN_PREV_PAGE;
	public ImageView BTN_NEXT_PAGE;
	public ImageView BTN_LAST_PAGE;
	public TextView lblGotoPage;
	public ComboBox cbxPage;
	public ImageView BTN_MCS;
	public ImageView BTN_EXP_ONE_DOWN;
	public ImageView BTN_EXP_ONE_UP;
	public ImageView BTN_EXP_ALL;
	public ImageView BTN_COLLAPSE_ALL;
	public ImageView BTN_PREFERENCES;
	public ImageView BTN_SAVE_PREFS;
	public ImageView BTN_OPEN_PREFS;
	public ImageView BTN_FOOTER;
	public ImageView BTN_FILTER;
	public ImageView BTN_RUN_FILTER;
	public ImageView BTN_CLEAR_FILTER;
	public ImageView BTN_PRINT;
	public ImageView BTN_PDF;
	public ImageView BTN_WORD;
	public ImageView BTN_EXCEL;
	/**
	 * Set by reBuild so that updateDisplayList builds the controls only the first time; reBuild
	 * itself removes all children before adding them again.
	 */
	private Boolean built = false;
	private int nestDepth;
	public IFactory separatorFactory = null;
	/**
	 * When false, onPageChanged still syncs the combo but sends no pageChange event; setPageIndex
	 * still dispatches pageIndexChanged either way.
	 */
	private Boolean dispatchEvents = true;
	private Boolean actionsWidthInvalid = false;


	/**
	 * Set when the total record count changes and cleared in updateDisplayList after the combo
	 * items are rebuilt; onPageChanged rebuilds them too but leaves the flag set.
	 */
	private Boolean pageDropdownDirty=false;
	private int totalRecords=0;
	private int pageSize = 50;
	/**
	 * Zero-based; the label and combo show it as pageIndex + 1.
	 */
	private int pageIndex =0;
	private FlexDataGridColumnLevel level;
	private FlexDataGrid grid;
	private RowInfo rowInfo;
	public PagerControlAS(Context context) {
		super(context);
	}
	public PagerControlAS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerControlAS(Context context, AttributeSet attrs, Integer defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The Function refers to the handler by its name, so renaming onCreationComplete would break
	 * this registration.
	 */
	public void initializeComponent() {
		addEventListener(Event.EVENT_CREATION_COMPLETE, new Function(this, "onCreationComplete"));
	}
	/**
	 * The guard skips the page change event when the first page is already shown.
	 */
	public void onImgFirstClick()
	{
		if(pageIndex !=0)
		{
			pageIndex = 0;
			onPageChanged();
		}
	}
	public void onImgPreviousClick()
	{
		if(pageIndex > 0)
		{
			pageIndex--;
			onPageChanged();
		}
	}
	public void onImgNextClick()
	{
		// With zero pages the bound is -1, so nothing moves; on the last page the index stays put.
		if(pageIndex <  (getPageCount() - 1))
		{
			pageIndex++;
			onPageChanged();
		}
	}
	public void onImgLastClick()
	{
		// Example: 120 records at 50 per page give 3 pages, so the index jumps to 2.
		if(pageIndex <  (getPageCount() - 1))
		{
			pageIndex = getPageCount() - 1;
			onPageChanged();
		}
	}
	
	/**
	 * Registered by name in reBuild for the combo's change event, so the name must match that
	 * string.
	 */
	public void onPageCbxChangeHandler(Event event)
	{
		onPageCbxChange();
	}
	public void onPageCbxChange()
	{
		// Combo item i holds page i + 1, so the selected index is the page index; if setting the
		// combo's index from onPageChanged comes back here, this equality stops the loop.
		if(pageIndex != cbxPage.getSelectedIndex())
		{
			pageIndex = cbxPage.getSelectedIndex();
			onPageChanged();
		}
	}
	public void onPageChanged()
	{
		
		// A changed total is put into the combo first, so the new page index is one of its items.
		if(cbxPage!= null && pageDropdownDirty) setPageDropdown();
		// The combo is only touched when it disagrees, so a change that came from the combo is not
		// written back.
		if(cbxPage!= null && cbxPage.getSelectedIndex() != pageIndex) cbxPage.setSelectedIndex(pageIndex);
		
		// dispatchEvent is overridden and refreshes the label and buttons for this type before
		// passing it on.
		if(dispatchEvents)dispatchEvent( new ExtendedFilterPageSortChangeEvent("pageChange", null, false, false));
	}

	public void onCreationComplete(Event ev)
	{
		
	}
	/**
	 * Needs cbxPage, which exists only after reBuild ran with paging enabled on the level; it
	 * bypasses onPageChanged, so no pageChange event is sent, only a bubbling reset.
	 */
	public void reset()
	{
		pageIndex=0;
		cbxPage.setSelectedIndex(0);
		dispatchEvent(new Event("reset", true, false));
	}

	/**
	 * One-based first record on the page, e.g. index 2 with size 50 gives 101; with no records it
	 * is 0.
	 */
	public int getPageStart(){return this.totalRecords==0?0:(this.pageIndex*this.pageSize)+1;}
	/**
	 * Last record on the page, clamped to the total, e.g. index 2, size 50 and 120 records give
	 * 150, clamped to 120.
	 */
	public int getPageEnd(){int ret =(this.pageIndex +1)*this.pageSize;return ret>this.totalRecords?this.totalRecords:ret;}
	
	public int getPageIndex(){return this.pageIndex;}
	
	/**
	 * There is no range check, so any value is stored; both onPageChanged and the pageIndexChanged
	 * event refresh the label and buttons.
	 */
	public void setPageIndex(int value){if(this.pageIndex!=value){this.pageIndex =value;onPageChanged();dispatchEvent(new Event("pageIndexChanged"));}}
	
	/**
	 * Rounds up, e.g. 120 / 50 = 2.4 gives 3 pages; a page size of zero or less gives 0.
	 */
	public int getPageCount(){return (int) (getPageSize() > 0? Math.ceil((double)getTotalRecords()  / getPageSize()):0d);}
	
	
	/**
	 The total number of records on the client.
	 
	 If you are doing remote operations, make sure to provide this number so that the 
	 correct number of pages can be computed.
	 */
	
	public void setTotalRecords(int value){if(value != this.getTotalRecords()){this.pageDropdownDirty = true;this.invalidateDisplayList();}
	// The new total is stored before setPageIndex(0), so if onPageChanged rebuilds the dirty combo
	// it uses the new page count. The page is always reset to the first one, and reset is
	// dispatched even when the value did not change.
	this.totalRecords = value;this.setPageIndex(0);dispatchEvent(new Event("reset"));}
	
	
	public int getTotalRecords(){return this.totalRecords;}
	
	
	/**
	 The page size
	 */
	
	public void setPageSize(int value){this.pageSize = value;}
	
	public int getPageSize(){return this.pageSize;}
	
	
	/**
	 The Column Level hierarchy for which this pager is displayed.
	 */
	
	public void setLevel(FlexDataGridColumnLevel value){this.level = value;if(value!=null)this.nestDepth = value.getNestDepth();}
	
	public FlexDataGridColumnLevel getLevel(){return this.level;}
	
	
	/**
	 The row item to display for
	 */
	
	public void setRowInfo(RowInfo value){
		this.rowInfo=value;
	}
	
	
	public RowInfo getRowInfo(){return this.rowInfo;}
	
	
	/**
	 The root datagrid 
	 */
	public  FlexDataGrid getGrid()
	{
		return grid;
	}
	public  void setGrid(FlexDataGrid g){grid=g;}
	
	/**
	 * Returns the same object as getGrid; every toolbar action goes through it and needs it to be
	 * set.
	 */
	public FlexDataGrid getNestedGrid(){
		return grid;
	}
	
	/**
	 Determines if this class should dispatch an event to its grid whenever asked to change paging or sorting.
	*/
	public Boolean getDispatchEvents(){
		return dispatchEvents;
	}
	public void setDispatchEvents(Boolean value){
		dispatchEvents=value;
	}
	
	public void onWordExport()
	{
		getNestedGrid().defaultWordHandlerFunction();
	}
	public void onExcelExport()
	{
		getNestedGrid().defaultExcelHandlerFunction();
	}
	public void onPrint()
	{
		
	}
	public void onPdf()
	{
		// Runs the grid's PDF handler directly; that button is only created on SDK 19 and above.
		getNestedGrid().toolbarPdfHandlerFunction.execute();
	}
	public void onClearFilter()
	{
		getNestedGrid().clearFilter();
	}
	public void onProcessFilter()
	{
		getNestedGrid().processFilter();
	}
	public void onShowHideFilter()
	{
		// The section toggles are followed by placeSections so the grid lays out again with the
		// section shown or hidden.
		getNestedGrid().setFilterVisible(!getNestedGrid().getFilterVisible());
		getNestedGrid().placeSections();
	}
	public void onShowHideFooter()
	{
		getNestedGrid().setFooterVisible(!getNestedGrid().getFooterVisible());
		getNestedGrid().placeSections();
	}
	public void onShowSettingsPopup()
	{
		Intent intent = new Intent(this.getContext(), Constants.SETTINGS_POPUP_ACTIVITY);
		// The grid is handed to the started activity only through the static
		// FlexDataGrid.currentGrid field, which is set before startActivity.
		FlexDataGrid.currentGrid = getGrid();
		getContext().startActivity(intent);
	}
	public void onSaveSettingsPopup()
	{
		FlexDataGrid.currentGrid = getGrid();
		Intent intent = new Intent(this.getContext(), Constants.SAVE_SETTINGS_POPUP_ACTIVITY);
		getContext().startActivity(intent);
	}
	public void onOpenSettingsPopup()
	{
		
	}

	

	
	/**
	 * The first call with a grid set builds the controls. Later calls only refresh the combo items
	 * and reapply the pager text style when the total record count has changed.
	 */
	public void updateDisplayList(float unscaledWidth, float unscaledHeight)
	{
		super.updateDisplayList(unscaledWidth, unscaledHeight);
		
		final FlexDataGrid ngd = getNestedGrid();
		
		if(!built && ngd !=null)
		{
			ngd.traceEvent("building pager");
			reBuild();
			ngd.traceEvent("done building pager");
		}
		
		if(pageDropdownDirty && cbxPage!=null)
		{
				// Cleared before the rebuild so that it counts as done even if setPageDropdown
				// triggers further work.
				pageDropdownDirty = false;
				setPageDropdown();
				
				// The text style is applied to the two labels only here, after a dirty dropdown,
				// not right after they are created.
				if(grid.pagerStyleName != null)
				{
					grid.pagerStyleName.initializeTextView(lblPaging);
					grid.pagerStyleName.initializeTextView(lblGotoPage);
				}
		}
	}
	
	/**
	 * Places every control left to right at a running x (contentWidth) and advances it by the
	 * control's width plus a 15 gap. Example: a label measured at 200 moves x from 15 to 15 + 200
	 * + 30 + 15 = 260; the first button sits at 260, the next at 260 + 70 + 15 = 345. Needs a
	 * non-null level when a grid is set.
	 */
	public void reBuild()
	{
		removeAllViews();
		built = true;
		final PagerControlAS as = this;
		FlexDataGrid ngd = getNestedGrid();
		// Left margin; everything after is placed relative to this running value.
		contentWidth = 15;
		// buttonHeight is static, so this sets it for every pager instance.
		buttonHeight=getSpecifiedHeight(); 
		if(ngd != null)
		{
			if(getLevel().getEnablePaging())
			{
				this.lblPaging = new TextView(getContext());
				this.addChild(lblPaging);
				setPagingLabel();
				// measure(0,0) is an unspecified measure spec, so the label reports its natural
				// text width before any layout pass.
				lblPaging.measure(0,0);
				lblPaging.setHeight(getSpecifiedHeight());
				lblPaging.setWidth(lblPaging.getWidth()+30);
				placeView(lblPaging, contentWidth, 10, lblPaging.getMeasuredWidth()+50);
				contentWidth += lblPaging.getMeasuredWidth() + 30 + 15;
				
				BTN_FIRST_PAGE = new ImageView(getContext());
				setupImageView(BTN_FIRST_PAGE, "BTN_FIRST_PAGE", Constants.iconFirstPage, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onImgFirstClick();
		            }
		        });
				// Buttons sit 5 from the top and labels 10; placeView gives each a height of the
				// specified height minus twice that offset, so they are centred vertically.
				placeView(BTN_FIRST_PAGE, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				BTN_PREV_PAGE = new ImageView(getContext());
				setupImageView(BTN_PREV_PAGE, "BTN_PREV_PAGE", Constants.iconPrevPage, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onImgPreviousClick();
		            }
		        });
				placeView(BTN_PREV_PAGE, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_NEXT_PAGE = new ImageView(getContext());
				setupImageView(BTN_NEXT_PAGE, "BTN_NEXT_PAGE", Constants.iconNextPage, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onImgNextClick();
		            }
		        });

				placeView(BTN_NEXT_PAGE, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_LAST_PAGE = new ImageView(getContext());
				setupImageView(BTN_LAST_PAGE, "BTN_LAST_PAGE", Constants.iconLastPage, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onImgLastClick();
		            }
		        });
	
				placeView(BTN_LAST_PAGE, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				// Runs after all four navigation buttons exist so each one gets its enabled state.
				setPagingButtons();

				

				lblGotoPage = new TextView(getContext());
				lblGotoPage.setText(Constants.PGR_LBL_GOTO_PAGE_TEXT);
				this.addChild(lblGotoPage);
				lblGotoPage.measure(0,0);
				lblGotoPage.setWidth(lblGotoPage.getMeasuredWidth());
				placeView(lblGotoPage, contentWidth, 10, lblGotoPage.getMeasuredWidth());
				contentWidth += lblGotoPage.getMeasuredWidth() + 15;
				
				cbxPage = new ComboBox(getContext());
				cbxPage.setAddAllItem(false);
	
				this.addChild(cbxPage);
				// Fills the items for the current page count and selects pageIndex before the
				// change listener is attached below.
				setPageDropdown();
				cbxPage.setXPosition(contentWidth);
				cbxPage.setYPosition(1);
				cbxPage.setWidth(140);
				cbxPage.setHeight(as.buttonHeight);
	
				cbxPage.addEventListener(Event.EVENT_CHANGE, new Function(this, "onPageCbxChangeHandler"));
				// Advances by the 140 width set just above, plus the gap.
				contentWidth +=  cbxPage.getSpecifiedWidth() + 15;
			}
			
			
			if(ngd.getEnableMultiColumnSort())
			{ 
				//no multi column sort button is added
			}
			
			if(ngd.getEnableDrillDown())
			{

				BTN_EXP_ONE_DOWN = new ImageView(getContext());
				setupImageView(BTN_EXP_ONE_DOWN, "BTN_EXP_ONE_DOWN", Constants.iconExpandOne, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.getNestedGrid().expandDown();
		            }
		        });
				
				placeView(BTN_EXP_ONE_DOWN, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_EXP_ONE_UP = new ImageView(getContext());
				setupImageView(BTN_EXP_ONE_UP, "BTN_EXP_ONE_UP", Constants.iconCollapseOne, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.getNestedGrid().expandUp();
		            }
		        });
				placeView(BTN_EXP_ONE_UP, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_EXP_ALL = new ImageView(getContext());
				setupImageView(BTN_EXP_ALL, "BTN_EXP_ALL", Constants.iconExpandAll, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.getNestedGrid().expandAll();
		            }
		        });
				placeView(BTN_EXP_ALL, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_COLLAPSE_ALL = new ImageView(getContext());
				setupImageView(BTN_COLLAPSE_ALL, "BTN_COLLAPSE_ALL", Constants.iconCollapseAll, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.getNestedGrid().collapseAll();
		            }
		        });
				placeView(BTN_COLLAPSE_ALL, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				
			}
	
			if(ngd.getEnablePreferencePersistence())
			{

				BTN_PREFERENCES = new ImageView(getContext());
				setupImageView(BTN_PREFERENCES, "BTN_PREFERENCES", Constants.iconSettings, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onShowSettingsPopup();
		            }
		        });
				placeView(BTN_PREFERENCES, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_SAVE_PREFS = new ImageView(getContext());
				setupImageView(BTN_SAVE_PREFS, "BTN_SAVE_PREFS", Constants.iconSaveSettings, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onSaveSettingsPopup();
		            }
		        });
				placeView(BTN_SAVE_PREFS, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				
			}
	
			if(ngd.getEnableFooters())
			{

				BTN_FOOTER = new ImageView(getContext());
				setupImageView(BTN_FOOTER, "BTN_FOOTER", Constants.iconFooterShowHide, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onShowHideFooter();
		            }
		        });
				placeView(BTN_FOOTER, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				
			}
	
			if(ngd.getEnableFilters())
			{

				BTN_FILTER = new ImageView(getContext());
				setupImageView(BTN_FILTER, "BTN_FILTER", Constants.iconFilterShowHide, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onShowHideFilter();
		            }
		        });
				placeView(BTN_FILTER, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_RUN_FILTER = new ImageView(getContext());
				setupImageView(BTN_RUN_FILTER, "BTN_RUN_FILTER", Constants.iconFilterRun, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onProcessFilter();
		            }
		        });
				placeView(BTN_RUN_FILTER, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				

				BTN_CLEAR_FILTER = new ImageView(getContext());
				setupImageView(BTN_CLEAR_FILTER, "BTN_CLEAR_FILTER", Constants.iconFilterClear, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onClearFilter();
		            }
		        });
				placeView(BTN_CLEAR_FILTER, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				
			}
	
			if(ngd.getEnablePrint())
			{
				//no print button is added
			}
	
			// The PDF button is only offered on SDK 19 and above.
			if(ngd.getEnablePdf() && android.os.Build.VERSION.SDK_INT>=19)
			{

				BTN_PDF = new ImageView(getContext());
				setupImageView(BTN_PDF, "BTN_PDF", Constants.iconPdf, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onPdf();
		            }
		        });
				placeView(BTN_PDF, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;
			}
	
			if(ngd.getEnableExport())
			{
				
				

				BTN_EXCEL = new ImageView(getContext());
				setupImageView(BTN_EXCEL, "BTN_EXCEL", Constants.iconExportExcel, new View.OnClickListener() {
					 
		            @Override
		            public void onClick(View v) {
		            	as.onExcelExport();
		            }
		        });
				placeView(BTN_EXCEL, contentWidth, 5, as.buttonWidth);
				contentWidth += PagerControlAS.buttonWidth + 15;

				
			}
			// Spare width right-aligns the action buttons while the paging controls stay on the
			// left, e.g. a width of 1000 and contentWidth of 800 move every visible action button
			// 200 to the right; buttons that were never created are null and are skipped.
			if(contentWidth < getSpecifiedWidth()){ //this means there is some free space
				shiftViews(new View[]{BTN_CLEAR_FILTER, BTN_COLLAPSE_ALL, BTN_EXCEL, BTN_EXP_ALL, BTN_EXP_ONE_DOWN, BTN_EXP_ONE_UP, BTN_FILTER, BTN_FOOTER, BTN_MCS, BTN_OPEN_PREFS, BTN_PDF, BTN_PREFERENCES, BTN_PRINT, BTN_PRINT, BTN_RUN_FILTER, BTN_SAVE_PREFS, BTN_WORD}, getSpecifiedWidth() - contentWidth);
			}
			// Decides, from the final contentWidth, whether the pager container has to scroll.
			setSizes();
		
		}
		
	}
	/**
	 * Sets both the view's own width and its layout params width, so the view must already have
	 * layout params.
	 */
	private static void applyWidth(float width,ExtendedView v)
	{
		v.setWidth(width);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width=new Float(width).intValue();
		v.setLayoutParams(lp);
	}

	
	private static void shiftViews(View[] views, float xOffset)
	{
		for(View view:views)
		{
			// Null entries and views that are not visible keep their position.
			if(view== null || view.getVisibility() !=View.VISIBLE) continue;
			view.setX(view.getX() + xOffset );
		}
	}

	/**
	 * If the view has no layout params yet, only its position is set and the size is left alone.
	 */
	private void placeView(View tv, float x, int y, int width)
	{
		tv.setX(x);
		tv.setY(y);
		ViewGroup.LayoutParams lp = tv.getLayoutParams();
		if(lp!=null)
		{
			lp.width=width;
			lp.height=getSpecifiedHeight()-2* y;
			tv.setLayoutParams(lp);
		}
	}

	protected void setupImageView(ImageView imageView, String name, Integer i, View.OnClickListener listener)
	{
		addChild(imageView);
		imageView.setImageResource(i);
		imageView.setOnClickListener(listener);
	}

	/**
	 * Static, so shared by every pager; reBuild overwrites the height with its own specified
	 * height.
	 */
	public static int buttonHeight = 70; 
	public static int buttonWidth = 70; 
	protected void invalidateActionsWidth(Event event)
	{
		// Marks the actions width for recalculation and asks for a new display pass.
		actionsWidthInvalid = true;
		this.invalidateDisplayList();
	}

	protected void setPagingLabel()
	{
		if(lblPaging!=null)
		{
			// Example: 120 records, size 50, index 2 give the numbers 101, 120, 120, then page 3
			// of 3, joined with the Constants words; with no records the page shown is 0.
			lblPaging.setText(Constants.PGR_ITEMS + " " + getPageStart() + " " + Constants.PGR_TO + " " + getPageEnd() + " "
							+ Constants.PGR_OF + " " + getTotalRecords() + ". " + Constants.PGR_PAGE + " " +
							 Integer.toString((getTotalRecords() == 0 ? 0 : getPageIndex() + 1)) + " " + Constants.PGR_OF + " "
							+ getPageCount() + " | ");
		}
	}


	protected void setPagingButtons()
	{
		if (BTN_FIRST_PAGE != null)
		{
			// With zero pages, next and last are disabled as well, since the index 0 is not below
			// -1.
			BTN_FIRST_PAGE.setEnabled(getPageIndex() > 0);
		}
		if (BTN_PREV_PAGE != null)
		{
			BTN_PREV_PAGE.setEnabled(getPageIndex() > 0);
		}
		if (BTN_NEXT_PAGE != null)
		{
			BTN_NEXT_PAGE.setEnabled(getPageIndex() < getPageCount() - 1);
		}
		if (BTN_LAST_PAGE != null)
		{
			BTN_LAST_PAGE.setEnabled(getPageIndex() < getPageCount() - 1);
		}
	}


	/**
	 * Builds one item per page labelled "1" to "n", so item i stands for page i + 1; 3 pages give
	 * "1", "2", "3". With zero pages the list is empty. Needs cbxPage to exist.
	 */
	protected void setPageDropdown()
	{

			List<NameValue> list =new ArrayList<NameValue>();
			for(int i=1;i<=getPageCount();i++)
			{
				list.add(new NameValue(Integer.toString(i), Integer.toString(i)));
			}

			cbxPage.setDataProvider(list);
			cbxPage.setSelectedIndex(getPageIndex());
			
	}

	
	 public boolean dispatchEvent(Event eventObject)
     {
         // These three types refresh the label, buttons and sizes before the event goes on, so a
         // grid with a pager container must be set by the time any of them is dispatched.
         if (eventObject.type.equals("pageIndexChanged") || eventObject.type.equals("pageChange") || eventObject.type.equals("reset"))
         {
             setPagingLabel();
             setPagingButtons();
             setSizes();
         }

         return super.dispatchEvent(eventObject);
     }

	 public void initializePager() {
	 }

	/**
	 * Running x used while reBuild places controls; afterwards it holds the total width they need.
	 */
	private float contentWidth;
	 /**
	  * If the controls are wider than the pager container, this view, its parent and its
	  * grandparent are all widened to contentWidth + 100 and horizontal scrolling is turned on.
	  * For example, 1200 against 1000 sets the widths to 1300. Both ancestors are cast to
	  * ExtendedView.
	  */
	 public void setSizes() {
		 if(contentWidth >getGrid().getPagerContainer().getSpecifiedWidth()){
			 applyWidth(contentWidth+100, PagerControlAS.this);
			 ExtendedView v =(ExtendedView) getParent();
			 applyWidth(contentWidth+100, v);
			 v=(ExtendedView) v.getParent();
			 applyWidth(contentWidth+100, v);
			getGrid().getPagerContainer().setHorizontalScrollPolicy("auto");
		 }else{
			 getGrid().getPagerContainer().setHorizontalScrollPolicy("off");
		 }
	}
	 
}

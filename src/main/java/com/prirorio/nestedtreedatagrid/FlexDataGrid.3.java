package com.prirorio.nestedtreedatagrid;

import android.app.Activity;
import android.view.View;
import com.prirorio.controls.LineView;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.ToolkitException;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.export.ExportOptions;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFilterCell;
import com.prirorio.nestedtreedatagrid.cells.LockedContent;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.valueobjects.ChangeInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.InsertionLocationInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.utils.UIUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlexDataGrid extends NdgBase implements ISpinnerOwner,IPersistable {
	
	private Integer lineColor = -7829368;
	private FlexDataGridColumnLevel columnLevel;
	private FlexDataGridHeaderContainer headerContainer;
	private LockedContent lockedContent;
	public InsertionLocationInfo currentPoint = new InsertionLocationInfo();
	public Float isHScrollBarVisible = 0.0F;
	public Float isVScrollBarVisible = 0.0F;
	private Object dataProvider = new ArrayList<>();
	protected boolean _dataProviderSet = false;
	private boolean spinnerRequested;
	private Integer lockedOffset = 0;
	private boolean isExpanding = false;
	public ExtendedView bottomBarLeft;
	public ExtendedView bottomBarRight;
	private boolean keepPager;
	IFlexDataGridCell currentCell;
	private boolean contextMenuVisible = false;
	private LineView firstLine;
	private LineView secondLine;
	String selectAllState = "unchecked";
	public boolean hasErrors = false;
	public boolean rebuildGridOnDataProviderChange = true;
	public boolean clearSelectionOnDataProviderChange = true;
	public boolean clearErrorsOnDataProviderChange = true;
	public boolean clearChangesOnDataProviderChange = true;
	public boolean generateColumns = true;
	private List<ChangeInfo> changeList = new ArrayList<ChangeInfo>();
	public String noDataMessage = "No Records Found";
	public boolean variableHeaderHeight = false;


	public void setDataProvider(List<?> d) {
		if(!getInitialized()){
			this.initializeComponent();
		}
		// A reference check, so passing the same list again skips the rebuild and the clearing of
		// selection, errors and changes, but still runs the select-all, spinner and no-data steps
		// below.
		if (dataProvider != d) {
			dataProvider = d;
			// The first assignment always does a full rebuild, even when
			// rebuildGridOnDataProviderChange is false, because no structure exists yet to refresh
			// in place.
			if (rebuildGridOnDataProviderChange || !_dataProviderSet) {
				rebuild();
			} else {
				this.rebuildBody(false);
			}
			clearAllCollections();
		}
		// In server mode each page arrives as a new list, so a checked select-all box has to be
		// carried over by selecting every row of the incoming page that is not yet selected.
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

		// With row or column spans, jumping straight back to the old offset can misplace spanned
		// cells, so the grid rewinds to the top and steps down one body-height page at a time,
		// validating after each step, until it reaches the saved scroll position.
		if (this.getHasRowSpanOrColSpan() && this.getVerticalScrollPosition() > 0 && this._dataProviderSet) {
			float vScrollPos = this.getVerticalScrollPosition();
			this.gotoVerticalPosition(0.0F);
			this.validateNow();
			// This loop ends only if each step moves the position forward; a body container with
			// zero specified height would leave the position unchanged.
			while (this.getVerticalScrollPosition() < vScrollPos) {
				this.gotoVerticalPosition((float) (this.getVerticalScrollPosition() + this.getBodyContainer().getSpecifiedHeight()));
				this.validateNow();
			}
		}
		// Set last, so the scroll restore above only runs when a data provider was already set
		// before this call.
		this._dataProviderSet = true;
	}
	public void checkNoDataMessage(boolean force) {
		// Nothing is shown before the first data provider arrives, and a null noDataMessage turns
		// the message off.
		if (this.noDataMessage != null && this._dataProviderSet) {
			// With force true the message is shown even when rows exist.
			if (getLength(this.getDataProvider()) == 0 || force) {
				this.showMessage(this.noDataMessage);
			} else {
				this.hideSpinner();
			}
		}
	}
	public void clearAllCollections() {
		if (clearSelectionOnDataProviderChange) {
			clearSelection();
		}
		if (clearErrorsOnDataProviderChange) {
			clearAllErrors();
		}
		// Flattened levels are rebuilt for the new data, so the cached map is dropped instead of
		// cleared in place.
		this._flattenedLevels = new HashMap<>();
		this.hasErrors = false;
		getBodyContainer().clearAllCollections();
		if (clearChangesOnDataProviderChange) {
			this.clearChanges();
		}
	}

	public void clearChanges() {
		// A new list is assigned instead of clearing the old one, so any reference held elsewhere
		// keeps the previous changes.
		this.changeList = new ArrayList<ChangeInfo>();
		this.dispatchEvent(new Event("rowChanged"));
	}
	public void placeSections() {
		if (columnLevel == null) {
			return;
		}
		this.dispatchEvent(new FlexDataGridEvent("placingSections", this));

		int borderThickness = (Integer) getStyle("borderThickness");
		float lockedLeftBorderThickness = (hasBorderSide("left")) ? borderThickness : 0;
		float lockedRightBorderThickness = (hasBorderSide("right")) ? borderThickness : 0;
		float lockedTopBorderThickness = (hasBorderSide("top")) ? borderThickness : 0;
		float lockedBottomBorderThickness = (hasBorderSide("bottom")) ? borderThickness : 0;

		float leftColumnWidth = this.getColumnLevel().getWidestLeftLockedWidth(-1);
		float rightColumnWidth = this.getColumnLevel().getWidestRightLockedWidth(-1);
		// The body width leaves room for both locked sides, their borders and the vertical scroll
		// bar; for example a width of 800 with 100 locked left, 50 locked right, 1-pixel borders
		// and a 15-pixel bar gives 800 - 100 - 50 - 1 - 1 - 15 = 633.
		float centerWidth = this.getSpecifiedWidth() - leftColumnWidth - rightColumnWidth - lockedLeftBorderThickness - lockedRightBorderThickness - this.isVScrollBarVisible;


		this.getLeftLockedContent().setHorizontalScrollPolicy("off");
		this.getLeftLockedContent().setVerticalScrollPolicy("off");
		this.getRightLockedContent().setHorizontalScrollPolicy("off");
		this.getRightLockedContent().setVerticalScrollPolicy("off");

		// Filter, header and footer span the scroll bar column too, so they are wider than the
		// body by isVScrollBarVisible.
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
		// Widths must be adjusted before snapping, since the snap reads the final column widths.
		this.snapToColumnWidths();


		if (this.variableHeaderHeight) {			
			this.getColumnLevel().calculateHeaderHeights();
		}
		
		float totalRowHeight = getSpecifiedHeight() - getHeaderSectionHeight() - getFooterRowHeight() - lockedBottomBorderThickness;
		// The body is never shorter than one row, even when headers and footers use up the whole
		// grid height.
		totalRowHeight = Math.max(this.getColumnLevel().getRowHeight(), totalRowHeight);
		this.getBodyContainer().setHeight(totalRowHeight);
		this.getLeftLockedContent().setHeight(totalRowHeight);
		this.getRightLockedContent().setHeight(totalRowHeight);
		this.getFilterContainer().setHeight(this.getColumnLevel().getFilterRowHeight());
		this.getHeaderContainer().setHeight(this.getColumnLevel().getHeaderGroupsHeight());
		this.getFooterContainer().setHeight(this.getColumnLevel().getFooterRowHeight());
		this.getPagerContainer().setHeight(this.getColumnLevel().getPagerRowHeight());
		this.getLeftLockedHeader().setHeight(this.getHeaderContainer().getSpecifiedHeight() + this.getFilterContainer().getSpecifiedHeight());
		this.getRightLockedHeader().setHeight(this.getHeaderContainer().getSpecifiedHeight() + this.getFilterContainer().getSpecifiedHeight());
		this.getLeftLockedFooter().setHeight(this.getColumnLevel().getFooterRowHeight());
		this.getRightLockedFooter().setHeight(this.getColumnLevel().getFooterRowHeight());

		this.getLeftLockedHeader().setXPosition(lockedLeftBorderThickness);
		this.getLeftLockedFooter().setXPosition(lockedLeftBorderThickness);
		this.getLeftLockedContent().setXPosition(lockedLeftBorderThickness);
		this.getPagerContainer().setXPosition(lockedLeftBorderThickness);

		// Right locked sections sit against the right edge, moved further left by lockedOffset and
		// one more pixel.
		this.getRightLockedHeader().setXPosition(this.getSpecifiedWidth() - this.getRightLockedContent().getSpecifiedWidth() - lockedOffset-1);
		this.getRightLockedFooter().setXPosition(this.getSpecifiedWidth() - this.getRightLockedContent().getSpecifiedWidth() - lockedOffset-1);
		this.getRightLockedContent().setXPosition(this.getSpecifiedWidth() - this.getRightLockedContent().getSpecifiedWidth() - lockedOffset-1);

		this.getFilterContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);
		this.getFooterContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);
		this.getBodyContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);
		this.getHeaderContainer().setXPosition(leftColumnWidth + lockedLeftBorderThickness);

		this.getRightLockedContent().setVisible(rightColumnWidth > 0);
		this.getRightLockedFooter().setVisible(rightColumnWidth > 0);
		this.getRightLockedHeader().setVisible(rightColumnWidth > 0);
		this.getLeftLockedContent().setVisible(leftColumnWidth > 0);
		this.getLeftLockedFooter().setVisible(leftColumnWidth > 0);
		this.getLeftLockedHeader().setVisible(leftColumnWidth > 0);

		this.getFilterContainer().setVisible(this.getFilterContainer().getSpecifiedHeight() > 0);
		this.getPagerContainer().setVisible(this.getPagerContainer().getSpecifiedHeight() > 0);
		this.getFooterContainer().setVisible(this.getFooterContainer().getSpecifiedHeight() > 0);


		// Sections are stacked top to bottom in displayOrder; each one starts where the previous
		// one ended.
		String[] displayOrder = this.getDisplayOrder().split(",");
		float contentTopMargin = lockedTopBorderThickness;
		for (String section : displayOrder) {
			// Sections listed after the body are lifted by the horizontal scroll bar height so
			// they sit right above it.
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
		// The filter control must be a direct child of a FlexDataGridFilterCell; any other parent
		// makes this cast throw.
		return ((FlexDataGridFilterCell)(filter.getParent())).getPerceivedX();
	}
	public void pauseKeyboardListeners(Object caller) {
		
	}

	/**
	 * Only rows of the top column level go to the chrome containers; rows of any nested level
	 * always live in the body.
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
	 * Returns the nearest shown section before direction when left is true, otherwise the first
	 * shown one after it; null if none exists on that side.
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
			// Sections that getNamedContainer reports as absent (zero height) are skipped, so
			// navigation jumps past hidden rows.
			if (this.getNamedContainer(name) != null && !name.equals(direction) && !passedSection) {
				prevSection = (getNamedContainer(name));
			}
			if (this.getNamedContainer(name) != null && !name.equals(direction) && passedSection && nextSection == null) {
				nextSection = (getNamedContainer(name));
			}
		}
		return (left) ? prevSection : nextSection;
	}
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
	 * Footer, pager and filter count only when their row height is above zero; an unknown name
	 * gives null.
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
	protected Float placeSectionByName(String name, Float yPosition) {

		// When filter comes before header in displayOrder, the locked header blocks take their top
		// from the filter row, since they cover both rows.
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
			// Any name other than the five known sections in displayOrder fails the layout.
			throw new ToolkitException("Invalid section specified for the displayOrder property " + name);
		}
	}
	public void snapToColumnWidths() {
		// Snapping is skipped while placement, structure or snap is still marked dirty, because
		// widths will change again.
		if(!(this._placementDirty || this._structureDirty || this._snapDirty)){
			for (FlexDataGridContainerBase c : new FlexDataGridContainerBase[] {
				this.getBodyContainer(), this.getFilterContainer(), this.getHeaderContainer(),
				this.getFooterContainer() }) {
				c.snapToColumnWidths();
			}
		}
	}

	public boolean getPreservePager() {
		// The pager is kept only during an expand and only once one exists.
		if (this.isExpanding && this.getPagerContainer().getPager() != null) {
			return true;
		}
		return false;
	}
	public void setPreservePager(boolean b) {
		// Ignored until components are created.
		if (!this._componentsCreated) {
			return;
		}
		this.isExpanding = b;
	}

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
		if (this.getColumnLevel().getIsClientFilterPageSortMode()) {
			rootFlat = this.getBodyContainer().filterPageSort(rootFlat, this.getColumnLevel(), null, true, false, true, null, false);
		}
		// Columns are generated only when none exist and there is data; the first row of the
		// (possibly filtered) flat list decides the fields.
		if (this.getColumns().size() == 0 && getLength(this.getDataProvider()) > 0 && this.generateColumns) {
			List generatedColumns = new ArrayList<>();
			Object firstItem = rootFlat.get(0);
			List classInfo = UIUtils.getClassInfo(firstItem, new String[]{"uid", "private_uid"});
			if (classInfo != null) {
				for (NameValue nameValue : (List<NameValue>) classInfo) {
					// This is a reference comparison, so a field named "uid" is excluded only when
					// the string is the same instance.
					if (nameValue.data != "uid") {
						FlexDataGridColumn column = new FlexDataGridColumn();
						column.setDataField(nameValue.data);
						generatedColumns.add(column);
					}
				}
			}
			this.setColumns(generatedColumns);
		}
		boolean pagerKept = this.keepPager;
		this.traceEvent("create comp start");
		this.getColumnLevel().initializeLevel(this);
		// a kept pager stays as the only remaining child
		while (this.getNumChildren() > (pagerKept ? 1 : 0)) {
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
		// The filter and header containers are added first so they are below the body and locked
		// sections in child order.
		this.getFilterContainer().addEventListener("filterChange", new Function(this, "onRootFilterChange"));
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
		// A kept pager is still attached, so adding it again would duplicate it.
		if (!pagerKept) {
			this.addComponent(this.getPagerContainer());
		}
		this.addComponent(firstLine);
		this.addComponent(secondLine);
		this.addComponent(bottomBarLeft);
		this.addComponent(bottomBarRight);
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
			// focusedDataField is never null here; an empty string simply finds no column.
			if (focusedDataField != null
					&& (focusedColumn = this.getColumnLevel().getColumnByDataField(focusedDataField, "dataField")) != null
					&& this.getFilterContainer().rows.size() > 0) {
				this.setFilterFocus(focusedColumn.getSearchField());
				this.currentCell = this.getFilterContainer()
						.getCellForRowColumn(this.getFilterContainer().rows.get(0).getData(), focusedColumn, false);
			}
			this.traceEvent("end filter");
			// currentPoint advances past each chrome row in creation order: filter, header,
			// footer, pager; then the body is built.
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
		if (!pagerKept && (this.getColumnLevel().getEnablePaging() || this.getColumnLevel().getForcePagerRow())) {
			this.traceEvent("begin pager");
			this.getPagerContainer().createComponents(this.getColumnLevel(), 0, rootFlat);
			this.traceEvent("end pager");
			this.currentPoint.nextChromeRow(this.getPagerContainer());
		}
		this.getBodyContainer().createComponents(this.getColumnLevel(), i, rootFlat);
		this.getBodyContainer().addEventListener("EVENT_SCROLL", new Function(this, "onContainerScroll"));
		this.getBodyContainer().addEventListener("columnsResized", new Function(this, "onColumnResized"));
		if (!pagerKept) {
			// Removed before adding so repeated rebuilds do not stack pageChange listeners.
			this.getPagerContainer().removeEventListener("pageChange", new Function(this, "onRootPageChange"));
			this.getPagerContainer().addEventListener("pageChange", new Function(this, "onRootPageChange"));
		}
		// The drop indicator is added last so it draws above every section.
		this.addComponent(this.getDropIndicator());
		this.invalidateDisplayList();
		this.traceEvent("create comp complete");
		this._componentsCreated = true;
		this.dispatchEvent(new FlexDataGridEvent("componentsCreated", this));
		// keepPager applies to one rebuild only.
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

	public void copyTableToClipBoard(Event e) {
		// Export type 3 is used for both clipboard copies.
		ExportOptions exportOptions = ExportOptions.create(3);
		exportOptions.showColumnPicker = false;
		exportOptions.copyToClipboard = true;
		if (this.getEnableFooters()) {
			exportOptions.includeFooters = true;
		}
		ExtendedExportController.instance().export(this, exportOptions);
	}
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
		// Without a current cell the event target, or its parent, is used; the parent check wins
		// when both are cells.
		if (currentCell == null && e != null) {
			if (e.target instanceof IFlexDataGridCell) {
				currentCell = (IFlexDataGridCell) e.target;
			}
			// The target is cast to View without a check, so a non-View target throws here.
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
			// Data cells copy the column's formatted label for the row; other cells copy their
			// displayed text.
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
}

package com.prirorio.nestedtreedatagrid;

import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridColumnGroupCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Represents a group of columns related through their header text. Such groups
 * can be nested (like in this case a parent group can have child groups). When
 * grouping columns together, use the getters and setters with the suffix
 * Columns here. setChildren and getChildren also work with the columns of
 * this group, and exist because of the way the interface to show the group
 * column editor is built.
 **/

public class FlexDataGridColumnGroup {

	private static IFactory defaultGroupCellFactory = new ClassFactory(
			FlexDataGridColumnGroupCell.class);
	/**
	 * Every new group starts with the shared static factory until a different one is set.
	 */
	private IFactory columnGroupCellRenderer = defaultGroupCellFactory;
	private FlexDataGridColumnGroup parentGroup;

	public IFactory getColumnGroupCellRenderer() {
		return columnGroupCellRenderer;
	}

	public void setColumnGroupCellRenderer(IFactory value) {
		columnGroupCellRenderer = value;
	}

	/**
	 * Returns the root group for a given group.
	 */
	public FlexDataGridColumnGroup getRootGroup() {
		// Walks parent links to the top of the chain; a cycle in the parent links would recurse
		// without end.
		if (parentGroup != null) {
			return parentGroup.getRootGroup();
		}
		return this;
	}

	private List<FlexDataGridColumnGroup> columnGroups = new ArrayList<FlexDataGridColumnGroup>();

	/**
	 * Get a list of the child groups that are contained within this group..
	 **/
	public List<FlexDataGridColumnGroup> getColumnGroups() {
		return columnGroups;
	}

	public void setColumnGroups(List<FlexDataGridColumnGroup> value) {
		this.columnGroups = value;
	}

	/**
	 * Returns the width of the group. The width of this value is determined by
	 * adding up the widths of all of the columns that are contained within this
	 * group of columns.
	 **/
	public float getWidth() {
		// Sums over getAllColumns, so nested groups count too and a column listed twice is counted
		// once.
		return UIUtils.sum(getAllColumns(null), "width");
	}

	private FlexDataGridColumn startColumn;
	private FlexDataGridColumn cachedStartColumn = null;
	private FlexDataGridColumn cachedEndColumn = null;

	/**
	 * Returns A reference to the first column in this group
	 */
	public FlexDataGridColumn getStartColumn() {

		// A cached value wins; otherwise the first visible column is computed (and cached) instead
		// of returning startColumn.
		if (cachedStartColumn != null)
			return cachedStartColumn;
		return getColumnAtExtremity(true);
	}

	public void setStartColumn(FlexDataGridColumn value) {
		startColumn = value;
	}

	private List<FlexDataGridColumn> columns = new ArrayList<FlexDataGridColumn>();

	/**
	 * Get a list of the child columns that are contained within this group.
	 **/
	public List<?> getChildren() {
		return getAllColumns(null);
	}

	public void setChildren(List<FlexDataGridColumn> value) {
		setColumns(value);
	}

	/**
	 * Clears cached extremes, and those of parents, before the new list takes effect.
	 */
	public void setColumns(List<FlexDataGridColumn> value) {
		this.invalidateCalculations();
		columns = value;
		// An empty list leaves the old start, end and collapse state columns in place.
		if (value.size() > 0) {
			this.setStartColumn(value.get(0));
			this.setEndColumn(value.get(value.size() - 1));
			// With the default flag on, the last column given stays visible when the group is
			// closed.
			if (this.useLastColumnAsCollapseStateColumn)
				this.collapseStateColumn = this.getEndColumn();
		}
	}

	public List<FlexDataGridColumn> getColumns() {
		// Returns a copy, so callers cannot change the group's list through it.
		return UIUtils.copyOfRange(columns, 0, columns.size(),
				FlexDataGridColumn.class);
	}

	public void invalidateCalculations() {
		// Stops climbing once a group has nothing cached, which keeps repeated calls cheap.
		if (this.cachedEndColumn != null || this.cachedStartColumn != null) {

			cachedStartColumn = null;
			cachedEndColumn = null;
			if (this.parentGroup != null)
				parentGroup.invalidateCalculations();

		}
	}

	/**
	 * Clears every descendant unconditionally, unlike invalidateCalculations, which only walks up.
	 */
	public void invalidateCalculationsDown() {
		cachedStartColumn = null;
		cachedEndColumn = null;
		for (FlexDataGridColumnGroup group : getColumnGroups()) {
			group.invalidateCalculationsDown();
		}
	}

	private FlexDataGridColumn endColumn;

	/**
	 * Returns A reference to the last column in this group
	 */
	public FlexDataGridColumn getEndColumn() {
		if (cachedEndColumn != null)
			return cachedEndColumn;
		return getColumnAtExtremity(false);
	}

	public void setEndColumn(FlexDataGridColumn value) {
		endColumn = value;
	}

	/**
	 * Returns the specified height of this group.
	 */
	public float getSpecifiedHeight() {
		return getCalculatedHeight();
	}

	/**
	 * -1 means unset; the level's row height is then used, or 25 when there is no level.
	 */
	private float calculatedHeight = -1;

	public float getCalculatedHeight() {
		if (calculatedHeight == -1) {
			if (getLevel() != null)
				return getLevel().getRowHeight();
			else
				return 25;// this is the default row
														// height;
		}
		return calculatedHeight;
	}

	public void setCalculatedHeight(float value) {
		calculatedHeight = value;
	}

	private String headerText;

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String value) {
		this.headerText = value;
	}

	public Boolean headerWordWrap = false;

	/**
	 * The alignment of the column group. Possible values: left, center, right.
	 */
	public String columnGroupAlign = "left";

	private FlexDataGridColumnLevel level;

	/**
	 * Get or set the level to which this collection of columns belongs to.
	 * Columns within a group must always be part of the same level.
	 */
	public FlexDataGridColumnLevel getLevel() {
		return level;
	}

	public void setLevel(FlexDataGridColumnLevel value) {
		// Children follow the same level because a group's columns must all sit in one level.
		level = value;
		for (FlexDataGridColumnGroup group : getColumnGroups()) {
			group.setLevel(value);
		}
	}

	private int depth = 0;

	/**
	 * Get the depth of this column group.
	 */
	public int getDepth() {
		return depth;
	}

	private int y = 0;

	/**
	 * Returns the calculated y value of this group.
	 */
	public int getY() {
		return y;
	}

	private IFactory renderer;

	/**
	 * Get or set the column group renderer.
	 * 
	 * @optional
	 * 
	 */
	public IFactory getColumnGroupRenderer() {
		return renderer;
	}

	public void setColumnGroupRenderer(IFactory value) {
		renderer = value;
	}

	/**
	 * Get or set the header renderer. Same as columnGroupRenderer. This
	 * property is for consistency with the naming of header renderers used in
	 * {@link FlexDataGridColumn}
	 * 
	 * @optional
	 * 
	 */
	public IFactory getHeaderRenderer() {
		return renderer;
	}

	public void setHeaderRenderer(IFactory value) {
		renderer = value;
	}

	private Boolean enableExpandCollapse = false;
	/**
	 * Should there be an expand collapse control displayed in the header of group
	 * @optional 
	 */
	public Boolean getEnableExpandCollapse() {
		return enableExpandCollapse;
	}
	
	public void setEnableExpandCollapse(Boolean value)
    {
		enableExpandCollapse = value;
    }
	private Function expandCollapsePositionFunction=new Function(this,"defaultPositionFunction");
	/**
	 * @optional 
	 */
	public Function getExpandCollapsePositionFunction() {
		return expandCollapsePositionFunction;
	}

	public void setExpandCollapsePositionFunction(Function value) {
		expandCollapsePositionFunction = value;
	}

	
	/**
	 *text placed before the header text in the expand/collapse tooltip 
	 */
	public String expandTooltip = "Expand";
	public String collapseTooltip = "Collapse";
    /**
     * function to return a tooltip
     */
	public Function expandCollapseTooltipFunction =new Function(this,"defaultExpandCollapseTooltipFunction");

	/**
	 * Yields "" when expand/collapse is off, otherwise e.g. "Expand Sales" or "Collapse Sales".
	 */
	public String defaultExpandCollapseTooltipFunction(IFlexDataGridCell cell)
	{
		if (this.getEnableExpandCollapse()==false) return "";
		if (isClosed())
			return expandTooltip+ " " +this.getHeaderText();
		else
			return collapseTooltip+ " " +this.getHeaderText();
	}

	

	/**
	 * Returns true when no column other than the collapse state column is
	 * visible.
	 */
	public Boolean isClosed() {
		// An empty group is never reported as closed.
		List<FlexDataGridColumn> cols = this.getAllColumns(null);
		if (cols.size() == 0)
			return false;

		// Without an explicit collapse state column the first column is picked and kept.
		if (collapseStateColumn == null)
			setCollapseStateColumn((FlexDataGridColumn) cols.get(0));
		for (int i = 0; i < cols.size(); i++) {
			if (cols.get(i).getVisible()
					&& cols.get(i) != collapseStateColumn)
				return false;
		}
		return true;

	}

	/**
	 * Opens the child columns. 
	 */
	public void openColumns() {
		List<FlexDataGridColumn> cols = this.getAllColumns(null);
		for (FlexDataGridColumn col : cols) {
			col.setVisibleInternal(true);
			// Cached measurements are reset so widths and positions are computed again on redraw.
			col.calcualtedMeasurements=new HashMap<String,Object>();
		}
		// Needs a start column with a level, otherwise this throws a NullPointerException.
		this.getStartColumn().getLevel().invalidateCache();
		this.getStartColumn().getLevel()._wxInvalid = true;
		this.getStartColumn().getLevel().getGrid().reDraw();
	}

	/**
	 * Closes the child columns. 
	 */
	public void closeColumns() {
		if (collapseStateColumn == null)
			collapseStateColumn = (FlexDataGridColumn) this.getStartColumn();
		List<FlexDataGridColumn> cols = this.getAllColumns(null);
		for (FlexDataGridColumn col : cols) {
			// Only the collapse state column stays visible; every other column in the group is
			// hidden.
			col.setVisibleInternal(col == collapseStateColumn);
			col.calcualtedMeasurements=new HashMap<String,Object>();
		}

		// Without a level the visibility changes but no redraw is requested.
		if (collapseStateColumn.getLevel() != null) {
			collapseStateColumn.getLevel().invalidateCache();
			collapseStateColumn.getLevel()._wxInvalid = true;
			collapseStateColumn.getLevel().getGrid().reDraw();
		}
	}

	/**
	 * Initializes the column group. This sets the parent of the child groups
	 * and sets the appropriate column's columnGroup property to this reference.
	 * There should be no need to call this function externally.
	 */

	public void initializeGroup() {
		// Child groups are set up first, so each has its parent before this group is handled.
		for (FlexDataGridColumnGroup group : getColumnGroups()) {
			group.setParentGroup(this);
			group.initializeGroup();
		}
		Boolean start = false;
		// Only leaf groups tag level columns; the walk runs in level order from the start column
		// to the end column.
		if (getColumnGroups().size() == 0) {
			for (FlexDataGridColumn col : getLevel().getColumns()) {
				if (col == this.getStartColumn()) {
					start = true;
				} else if (col == this.getEndColumn()) {
					col.setColumnGroup(this);
					return;
				}
				//grp with 1 col.
				if (this.getStartColumn() == this.getEndColumn()) {
					if (this.getStartColumn()!=null )
						this.getStartColumn().setColumnGroup(this);
					return;
				}
				if (start) {
					col.setColumnGroup(this);
					
					
				}
			}
		}
		
	}

	/**
	 * Initializes the depth and y values of this group and its child groups.
	 * There should be no need to call this function externally.
	 */
	public void initializeDepthY(int parentDepth, int parentY) {
        
        // Zero means not yet set, so values assigned earlier are kept on a second call.
        if (this.y == 0) this.y = parentY;
        if (this.depth == 0) this.depth = parentDepth;

        parentDepth+=1;
        // Children sit below this group; e.g. parent y 0 with height 25 puts them at y 25 and
        // depth + 1.
        parentY+=(int)(this.getSpecifiedHeight());

        if (getColumnGroups().size() > 0) {
            for (FlexDataGridColumnGroup group : getColumnGroups()) {
                if (group.getLevel() == null) {
                	group.setLevel(this.getLevel());
                }
                group.initializeDepthY(parentDepth, parentY);
            }
        }
    }

	/**
	 * Gets the width and the x values from the columns that are associated to
	 * this column group. The width value is determined by adding up from the
	 * startColumn to the endColumn value.
	 */
	public Float[] getWX() {
		// {-1, -1} signals no start column; otherwise the result is {width, x}.
		if (this.getStartColumn() == null)
			return new Float[] { -1f, -1f };
		// With a missing or hidden end column only the start column's width is used.
		if (this.getEndColumn() == null || this.getEndColumn().getVisible()==false)
			return new Float[] { (float) this.getStartColumn()
					.getSpecifiedWidth(), this.getStartColumn().getX() };
		else
			return new Float[] { this.getEndColumn().getX()
					+ this.getEndColumn().getSpecifiedWidth()
					- this.getStartColumn().getX(),
					this.getStartColumn().getX() };
	}
	

	/**
	 * Method for getting all the underlying individual columns that are tucked
	 * in this group.
	 */
	public List<FlexDataGridColumn> getAllColumns(List<FlexDataGridColumn> result) {
		if (result == null)
			result = new ArrayList<FlexDataGridColumn>();
		for (FlexDataGridColumn col : this.columns) {
			// Skips columns already collected, so shared columns show up once.
			if (result.indexOf(col) == -1)
				result.add(col);
		}
		for (FlexDataGridColumnGroup grp : this.getColumnGroups()) {
			grp.getAllColumns(result);
		}
		return result;
	}

	/**
	 * Method for finding a start or end column within a group.
	 */
	public FlexDataGridColumn getColumnAtExtremity(Boolean start) {
		if (start && cachedStartColumn != null)
			return cachedStartColumn;
		if (!start && cachedEndColumn != null)
			return cachedEndColumn;
		FlexDataGridColumn result = null;
		// Only groups without their own columns search their children, taking the lowest or
		// highest column index.
		if (getColumnGroups().size() > 0 && getColumns().size()==0) {
			
			for (FlexDataGridColumnGroup grp : getColumnGroups()) {
				FlexDataGridColumn column = grp.getColumnAtExtremity(start);
				if (result == null && column != null)
					result = column;
				if (column != null) {
					if (start && result.getColIndex() > column.getColIndex())
						result = column;
					if (!start && result.getColIndex() < column.getColIndex())
						result = column;
				}
			}
		} else {
			// Hidden columns are skipped, so a group with every column hidden yields null.
			if (start)
				for (FlexDataGridColumn col : columns) {
					if (col.getVisible()) {
						result = col;
						break;
					}
				}
			else if (!start) {
				List<FlexDataGridColumn> rev = UIUtils.copyOfRange(columns, 0,
						columns.size());
				Collections.reverse(rev);
				for (FlexDataGridColumn col : rev) {
					if (col.getVisible()) {
						result = col;
						break;
					}
				}
			}
		}
		// A null result is cached too, but it counts as not cached and is computed again next
		// time.
		if (start)
			cachedStartColumn = result;
		else
			cachedEndColumn = result;
		return result;
	}

	/**
	 * 
	 * Clones the columns for copy out purposes
	 */
	public FlexDataGridColumnGroup clone(FlexDataGridColumnLevel level2) {
		FlexDataGridColumnGroup group = new FlexDataGridColumnGroup();
		if (this.startColumn != null) {
			// Start and end are matched by position among printable columns, so both levels must
			// list them in the same order.
			int startInd = getLevel().getPrintableColumns(null,true).indexOf(
					this.startColumn);
			group.setStartColumn((FlexDataGridColumn) level2.getPrintableColumns(null,true).get(startInd));
		}
		if (this.endColumn != null) {
			int endInd = getLevel().getPrintableColumns(null,true).indexOf(
					this.endColumn);
			
			group.setEndColumn((FlexDataGridColumn) level2.getPrintableColumns(null,true).get(endInd));
		}
		
		for (FlexDataGridColumnGroup child : this.getColumnGroups()) {
			group.getColumnGroups().add(child.clone(level2));
		}
		// The column list is shared with the clone rather than copied.
		group.setColumns(this.columns);
		group.setHeaderText(this.getHeaderText());
		group.setLevel(level2);
		return group;
	}

	public Boolean getIsColumnOnly() {
		return getColumnGroups().size() == 0 && columns.size() > 0;
	}

	private List<?> groupedColumns = new ArrayList<Object>();

	/**
	 * Method for getting the list of columns and/or groups that are visible to
	 * the user. This value will either be the list of columns and groups that
	 * were set through setGroupedColumns, or, when none were set, the
	 * collection of columns that are associated to this group.
	 */
	public List<?> getGroupedColumns() {

		// With no grouped list set, a copy of the group's own columns is returned.
		if (groupedColumns.size() == 0)
			return getColumns();
		return groupedColumns;
	}

	public void setGroupedColumns(List<?> value) {
		// Columns of nested groups are added flat to this group's column list, while the groups
		// themselves become child groups.
		groupedColumns = UIUtils.copyOfRange(value, 0, value.size(), Object.class);
		//go through the grouped col/grp and make a list of columns and groups
		List<FlexDataGridColumn> cols = new ArrayList<FlexDataGridColumn>();
		List<FlexDataGridColumnGroup> grps = new ArrayList<FlexDataGridColumnGroup>();
		for (Object o : value) {
			if (o instanceof FlexDataGridColumnGroup) {
				FlexDataGridColumnGroup gp = (FlexDataGridColumnGroup) o;

				for (FlexDataGridColumn col : gp.getAllColumns(null)) {
					cols.add(col);
				}
				grps.add(gp);
			} else {
				FlexDataGridColumn col = (FlexDataGridColumn) o;
				// Only direct columns are tagged with this group; columns inside nested groups
				// keep their group.
				col.setColumnGroup(this);
				cols.add(col);
			}
		}
		this.setColumns(cols);
		this.setColumnGroups(grps);

	}

	private FlexDataGridColumn collapseStateColumn;
	/**
	 * @optional 
	 */
	public FlexDataGridColumn getCollapseStateColumn() {
		return collapseStateColumn;
	}

	public void setCollapseStateColumn(FlexDataGridColumn value) {
		collapseStateColumn = value;
	}

	public Boolean useLastColumnAsCollapseStateColumn = true;

	/**
	 * Adds the heights of this group and all its ancestors, e.g. three levels of 25 give 75.
	 */
	public float getYPlusHeight()
	{
		float accumulated = 0;
		FlexDataGridColumnGroup parent = this;
		while (parent!=null){
			accumulated+=parent.getCalculatedHeight();
			parent = parent.getParentGroup();
		}
		return accumulated;
	}

	public FlexDataGridColumnGroup getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(FlexDataGridColumnGroup parentGroup) {
		this.parentGroup = parentGroup;
	}

}

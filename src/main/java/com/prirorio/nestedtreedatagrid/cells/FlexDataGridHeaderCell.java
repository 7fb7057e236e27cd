/*
 * Header cell for one grid column: it turns clicks into a "headerClicked" grid event, keeps a sort
 * arrow at the cell's right edge, and resolves colors, paddings and grid lines from the column
 * first, then the level, then the grid. Under multi-column sort it also shows a label with the
 * sort index. refreshCell reads the body container's current sort for this cell and rebuilds the
 * arrow to match. createSortIcon, move and setActualSize all end in placeSortIcon, so the arrow
 * follows the cell. For a check-box column, the header box acts as select-all at depth 1 and as
 * the parent row's box at nested levels, and onCheckChange writes its state back into the level's
 * selection.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewManager;

import com.prirorio.controls.ExtendedImageView;
import com.prirorio.controls.ExtendedTextView;
import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridCheckBoxColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.utils.UIUtils;

import java.util.List;

/**
 * Header cell of a column; shows the sort icon and dispatches header click events.
 */
public class FlexDataGridHeaderCell extends FlexDataGridCell {

    /**
     * Reset to false in destroy, together with resizingPrevious.
     */
    public Boolean resizing=false;
    public Boolean resizingPrevious=false;
    /**
     * Chooses which arrow createSortIcon builds (true gives the ascending one). refreshCell
     * overwrites it from the current FilterSort before it rebuilds the icon.
     */
    public Boolean sortAscending=false;
    public Boolean sortable=true;
    /**
     * Holds a value from createSortIcon until destroySortIcon nulls it; getIsSorted treats a
     * non-null icon as "sorted".
     */
    private ExtendedImageView icon;
    /**
     * Holds the text view with this column's sort index. createSortIcon sets it only when the
     * level enables multi-column sort.
     */
    private ExtendedTextView sortLabel;
    private float offset=0.0f;
    private Object styleName;




    public FlexDataGridHeaderCell(Context context) {
        super(context);
    }
    public FlexDataGridHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FlexDataGridHeaderCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * The handlers are named by string, so onHeaderClick and onMouseMove must keep these exact
     * names.
     */
    public void initializeComponent() {
        super.initializeComponent();
        this.addEventListener(Event.EVENT_CLICK, new Function(this, "onHeaderClick"));
        this.addEventListener("EVENT_MOUSE_MOVE", new Function(this, "onMouseMove"));
    }

    public Object getStyleName() {
        return styleName;
    }

    public void setStyleName(Object styleName) {
        this.styleName = styleName;
    }

    protected IExtendedView getIcon() {
        return icon;
    }

    /**
     * The cast means any view that is not an ExtendedImageView throws ClassCastException; null
     * passes through.
     */
    protected void setIcon(View icon) {
        this.icon = (ExtendedImageView)icon;
    }

    protected ExtendedTextView getSortLabel() {
        return sortLabel;
    }

    protected void setSortLabel(ExtendedTextView sortLabel) {
        this.sortLabel = sortLabel;
    }

    /**
     * Detaches the arrow and label from whatever parent they were added to, which may be a locked
     * header rather than this cell's parent. It then nulls both references, so getIsSorted becomes
     * false. With nothing attached, it only clears the references.
     */
    public void destroySortIcon(){
        if (getIcon() != null&&getIcon().getParent() != null) {
            UIUtils.removeChild((ViewManager)((View)getIcon()).getParent(), (View)getIcon());
        }
        if (getSortLabel() != null&&getSortLabel().getParent() != null) {
            UIUtils.removeChild((ViewManager)((View)getSortLabel()).getParent(), (View)getSortLabel());
            getSortLabel().removeEventListener(Event.EVENT_CLICK, new Function(this, "onSortLabelClick"));
        }
        setSortLabel(null);
        setIcon(null);
    }

    /**
     * Only when multi-column sort is on and the pointer is over the sort label or arrow,
     * killResize is called on the header container, so pointer moves over the sort controls do not
     * act as a column resize.
     */
    public void onMouseMove(Event evt){
        if (this.getLevel() != null && this.getLevel().getGrid().getEnableMultiColumnSort() && (evt.target == this.getSortLabel() || evt.target == this.getIcon())) {
            this.getLevel().getGrid().getHeaderContainer().killResize();
        }
    }

    public void setColumn(FlexDataGridColumn column) {
        super.setColumn (column);
    }

    public void onSortLabelClick(Event evt){
    }

    public void createSortIcon(View parentComp)
    {
        // An existing arrow is torn down first, so repeated calls do not leave two arrows
        // attached.
        if (this.icon != null)
        {
            this.destroySortIcon();
        }
        FlexDataGridColumn column = this.getColumn();
        // A column marked not sortable gets no arrow; a null column falls through and still gets
        // one.
        if (column != null && !column.sortable)
        {
            return;
        }
       FlexDataGrid grid = this.getLevel().getGrid();
       ExtendedTextView sortLabel = null;
       // The label text is whatever getSortIndex returns for this column, turned into a string.
       if (this.getLevel().getEnableMultiColumnSort())
       {
          sortLabel = new ExtendedTextView(this.getContext());
           sortLabel.addEventListener(Event.EVENT_CLICK, new Function(this, "onSortLabelClick"));
           sortLabel.setText(this.getLevel().getSortIndex(column, true, false).toString());
        }
        // Locked cells put their arrow into the grid's left or right locked header instead of
        // parentComp, so the arrow sits in the same container as the locked columns.
        IExtendedView parentComponent = (IExtendedView) (this.getIsLocked() ? (this.getIsLeftLocked() ? grid.getLeftLockedHeader() : grid.getRightLockedHeader()) : parentComp);
        View iconComp = null;
        if (this.sortAscending){
            iconComp = (View)this.getLevel().createAscendingSortIcon();
            // The arrow and label are added only when the arrow is not already a direct child of
            // the grid.
            if (iconComp.getParent() != grid) {
                UIUtils.addChild((ViewManager)parentComponent, iconComp);
                if (this.getLevel().getEnableMultiColumnSort()) {
                    UIUtils.addChild((ViewManager)parentComponent, sortLabel);
                }
            }
        }
        else{
            iconComp = (View)this.getLevel().createDescendingSortIcon();
            if (iconComp.getParent() != grid) {
                UIUtils.addChild((ViewManager) parentComponent, iconComp);
                if (this.getLevel().getEnableMultiColumnSort()) {
                    UIUtils.addChild((ViewManager) parentComponent, sortLabel);
                }
            }
        }
        // The icon is recorded even when it was not added here, so getIsSorted reports true.
        // placeSortIcon positions it only if it has a parent.
        this.setIcon(iconComp);
        if (this.getLevel().getEnableMultiColumnSort()) {
            this.setSortLabel(sortLabel);
        }
        this.placeSortIcon();
    }




    /**
     * Narrows the renderer so its content does not run under the sort controls. With split
     * headers, the grid's headerSortSeparatorRight is reserved; otherwise the arrow's specified
     * width is. For example, a 120-wide cell with a 16-wide arrow gets a 104-wide renderer.
     */
    public void setRendererSize(View renderer, float w, float h)
    {
        if (this.getLevel() != null && this.getLevel().getGrid().getEnableSplitHeader()) {
            super.setRendererSize(renderer, w - this.getLevel().getGrid().headerSortSeparatorRight, h);
        }
        else if (this.getIcon() != null) {
            super.setRendererSize(renderer, w - this.getIcon().getSpecifiedWidth(), h);
        }
        else {
            super.setRendererSize(renderer, w, h);
        }
    }


    /**
     * Placement is skipped while the cell has no parent, and callers then get null instead of a
     * Point.
     */
    public Point placeComponent(View renderer, float w, float h, Boolean ghostRenderer)
    {
        if (this.getParent() == null) {
            return null;
        }
        return super.placeComponent(renderer, w, h, ghostRenderer);
    }

    /**
     * Removes the sort controls before and after the base destroy, resets x to 0 and clears the
     * flags. Because sortable ends up false, anything reusing the cell must set it again.
     */
    public void destroy()
    {
        this.destroySortIcon();
        this.setX(0);
        super.destroy();
        this.resizing=false;
        this.resizingPrevious=false;
        this.sortAscending=false;
        this.sortable=false;
        this.destroySortIcon();
    }


    /**
     * Sorted means exactly "holds an arrow"; sortAscending plays no part.
     */
    public Boolean getIsSorted()
    {
        return this.getIcon() != null;
    }


    /**
     * Without a level the click is dropped. Otherwise the raw click is wrapped with grid, level,
     * column and this cell, and dispatched from the cell.
     */
    public void onHeaderClick(Event evt){
        if(this.getLevel() != null)
        {
            FlexDataGridEvent newEvent = new FlexDataGridEvent("headerClicked", getLevel().getGrid(), getLevel(), this.getColumn(), this, null, evt, false, false);
            this.dispatchEvent(newEvent);
        }
    }

    public void refreshCell()
    {
        super.refreshCell();
        // Custom header renderers that expose a data property receive the row info object itself,
        // not its data. Check-box columns are left out.
        if (!(this.getColumn()instanceof FlexDataGridCheckBoxColumn) && UIUtils.hasOwnProperty(this.getRenderer(), "data") && this.getColumn().getHeaderRenderer() != null)
        {
            UIUtils.setPropertyValue(getRenderer(),"data",this.getRowInfo());
        }
        // When the level (or this nested header's parent row) sorts by this column, the direction is
        // copied and the icon rebuilt, so a changed direction always shows the matching arrow.
        FilterSort currentSort = this.getLevel().getGrid().getBodyContainer().getSort(this);
        // With no current sort for this cell, any existing arrow is kept as it is.
        if (currentSort != null)
        {
            this.sortAscending = currentSort.isAscending;
            this.destroySortIcon();
            this.createSortIcon((View)this.getParent());
        }
    }

    /**
     * Runs only while the arrow is attached. Width falls back to the column width when none is
     * specified, and height to the grid row height when the specified height is 0. The 16x16 arrow
     * sits flush with the right edge, with its top at mid-height: a cell at (200, 0) sized 120x30
     * puts it at (304, 15).
     */
    public void placeSortIcon()
    {
        if (this.getIcon() != null && this.getIcon().getParent() != null)
        {
            int cellWidth = this.getSpecifiedWidth() > 0 ? this.getSpecifiedWidth() : getColumn().getWidth();
            int cellHeight = this.getSpecifiedHeight() == 0 ? this.getLevel().getGrid().getRowHeight().intValue(): this.getSpecifiedHeight();
            icon.setActualSize(16,16);
            icon.move(this.getXPosition() + cellWidth - 16,this.getYPosition() + cellHeight / 2);

            // Because move and setActualSize both call this method, the renderer is placed again
            // after every move or resize while the cell is sorted.
            this.placeComponent(this.getRenderer(),this.getSpecifiedWidth(), this.getSpecifiedHeight(), true);
        }
    }

    protected void drawSortSeparator(){}

    /**
     * The first non-null value wins, in this order: the grid's mouse-effect color from CellUtils,
     * the current colors, column header colors, level header colors, then the grid's header colors
     * (returned even if null). The white pair is used only when there is no level or grid.
     */
    public Object getBackgroundColors(){
        Object objMouseEffectColor=null;
        if((objMouseEffectColor=CellUtils.getBackgroundColorFromGrid(this))!=null){
            return objMouseEffectColor;
        }
        if(getcurrentBackgroundColors() != null)
        {
            return this.getcurrentBackgroundColors();
        }
        if(this.getColumn() != null && this.getColumn().headerColors != null)
        {
            return this.getColumn().headerColors;
        }
        if(this.getLevel() != null && this.getLevel().headerColors != null)
        {
            return this.getLevel().headerColors;
        }
        if(this.getLevel() != null && this.getLevel().getGrid() != null)
        {
            return this.getLevel().getGrid().headerColors;
        }
        return new Integer[]{0xFFFFFF, 0xFFFFFF};
    }

    /**
     * Precedence: the grid mouse-effect color, then the current text colors, then the text color
     * of the header style found on the column, level or grid. Black is the default.
     */
    public Object getTextColors(){
        Object objMouseEffectColor=null;
        if((objMouseEffectColor=CellUtils.getTextColorFromGrid(this))!=null){
            return objMouseEffectColor;
        }
        if(getCurrentTextColors() != null)
        {
            return this.getCurrentTextColors();
        }
        FontInfo styleName = this.getStyleNameFromColumn();
        if (styleName != null)
        {
            return styleName.textColor;
        }
        return Color.BLACK;
    }

    /**
     * Looks at the column, then the level, then the grid. Returns null when none of them sets a
     * header style.
     */
    private FontInfo getStyleNameFromColumn(){
        if(this.getColumn() != null && this.getColumn().headerStyleName != null)
        {
            return this.getColumn().headerStyleName;
        }
        if(this.getLevel() != null && this.getLevel().headerStyleName != null)
        {
            return this.getLevel().headerStyleName;
        }
        if(this.getLevel() != null && this.getLevel().getGrid().headerStyleName != null)
        {
            return this.getLevel().getGrid().headerStyleName;

        }
        return null;
    }

    /**
     * Returns unless this cell's renderer is a TriStateCheckBox; the box that gets configured is
     * checkTarget.
     */
    public void initializeCheckBoxRenderer(View checkTarget)
    {
        if (!(this.getRenderer() instanceof TriStateCheckBox)) {
            return;
        }
        TriStateCheckBox renderer = (TriStateCheckBox)checkTarget;

        FlexDataGridCheckBoxColumn headerCol = (FlexDataGridCheckBoxColumn)this.getColumn();
        Boolean headerSetByHeaderCol = false;
        if (headerCol != null && headerCol.getEnableLabelAndCheckBox()) {
            headerSetByHeaderCol = true;
        }
        // Nested levels hand setup to CellUtils using the parent level. Under single select the
        // box becomes a disabled radio button.
        if (this.getLevel().getNestDepth() != 1)
        {
            CellUtils.initializeCheckBoxRenderer(this,this.getLevel().getParentLevel());
            if (this.getLevel().enableSingleSelect)
            {
                renderer.setRadioButtonMode(true);
                renderer.setEnabled(false);
            }
        }
        else
        {
            // At depth 1 the box is a select-all. It is enabled only when the column allows
            // select-all and is not in radio mode.
            renderer.setRadioButtonMode(headerCol.radioButtonMode);
            renderer.enableDelayChange = false;
            if (!headerCol.radioButtonMode && headerCol.allowSelectAll)
            {
                renderer.setEnabled(true);
                // The state is computed over the grid's flat root data. When filtering, paging and
                // sorting run on the client, that data is first passed through the root filter, so
                // only rows that pass it count.
                List<?> data = this.getLevel().getGrid().getRootFlat();
                if (this.getLevel().getGrid().getIsClientFilterPageSortMode())
                {
                    data = ExtendedUIUtils.filterArray(data, this.getLevel().getGrid().getRootFilter(), this.getLevel().getGrid(), this.getLevel(), false);
                }
                renderer.setSelectedState(this.getLevel().getSelectedKeysState(data));
                // An unchecked result is raised to "middle" when any selection exists: checked
                // through the selection info under exclusion mode, otherwise through the selected
                // objects list.
                if (renderer.getSelectedState().equals("unchecked"))
                {
                    if (this.getLevel().getGrid().enableSelectionExclusion)
                    {
                        if (this.getLevel().getGrid().getSelectionInfo().getHasAnySelections())
                        {
                            renderer.setSelectedState("middle");
                        }
                    }
                    else
                    {
                        if (this.getLevel().getGrid().getSelectedObjects(false, false).size() > 0)
                        {
                            renderer.setSelectedState("middle");
                        }
                    }
                }
            }
            else
            {
                renderer.setEnabled(false);
            }
        }

    }


    /**
     * Events that do not come from a TriStateCheckBox are ignored. At depth 1 the whole level is
     * selected or cleared and the grid is notified. At nested levels the box stands for the parent
     * row: that row is set in the parent level, and without exclusion every child row gets the
     * same value through selectLevel.
     */
    public void onCheckChange(Event event) {
        if(!(event.target instanceof TriStateCheckBox)){
            return;
        }
        TriStateCheckBox renderer = (TriStateCheckBox)event.target;

        if (this.getLevel().getNestDepth() == 1)
        {
            this.getLevel().selectAll(renderer.getSelected(), true, null, null, false, false);
            this.getLevel().getGrid().dispatchEvent(new FlexDataGridEvent("selectAllCheckBoxChanged", this.getLevel().getGrid(), this.getLevel(), this.getColumn(), this,null,event, false, false));
        }
        else
        {
            // Under selection exclusion, one selectRow call with its three trailing flags set true
            // replaces the walk over the children.
            if (this.getLevel().getGrid().enableSelectionExclusion)
            {
                this.getLevel().getParentLevel().selectRow(this.getRowInfo().getData(), renderer.getSelected(), true, true, true, null);
            }
            else
            {
                if (!renderer.getSelected())
                {
                    this.getLevel().getParentLevel().selectRow(this.getRowInfo().getData(), false, false, false, false, null);
                }
                else
                {
                    this.getLevel().getParentLevel().selectRow(this.getRowInfo().getData(), true, false, false, false, null);
                }
                selectLevel(this.getLevel(), this.getLevel().getParentLevel().getChildren(this.getRowInfo().getData(),false, false, false), renderer.getSelected());
            }
        }
        // In both branches, a second selectAllCheckBoxChanged event is dispatched from this cell
        // itself, without the original event.
        this.dispatchEvent(new FlexDataGridEvent("selectAllCheckBoxChanged", this.getLevel().getGrid(), this.getLevel(), this.getColumn(), this, null, null, false, false));
    }

    /**
     * Gives each child row in the given level the same selected value; an empty list changes
     * nothing.
     */
    protected void selectLevel(FlexDataGridColumnLevel level, List<?> children, Boolean selected)
    {
        for (Object obj : children)
        {
            level.selectRow(obj, selected, true, true, true, null);
        }
    }
    /**
     * Uses column, then level, then grid rollover colors. 0xFFFFFF is used only when there is no
     * level or grid.
     */
    public Object getRolloverColor(){
        if(this.getColumn() != null && this.getColumn().headerRollOverColors != null)
        {
            return this.getColumn().headerRollOverColors;
        }
        if(this.getLevel() != null && this.getLevel().headerRollOverColors != null)
        {
            return this.getLevel().headerRollOverColors;
        }
        if(this.getLevel() != null && this.getLevel().getGrid() != null)
        {
            return this.getLevel().getGrid().headerRollOverColors;
        }
        return 0xFFFFFF;
    }


    protected String getPrefix(){
        return "header";
    }

    /**
     * True for nested headers when the grid has no horizontal grid lines and the level's filter
     * row height is 0. Also true whenever the resolved headerDrawTopBorder equals Boolean true.
     */
    public Boolean getDrawTopBorder()
    {
        Object headerDrawTopBorder = this.getheaderDrawTopBorder();
        return (this.getLevel() != null && this.getLevel().getNestDepth() > 1 &&
                !this.getLevel().getGrid().horizontalGridLines && this.getLevel().getFilterRowHeight() == 0) ||
                (headerDrawTopBorder != null && headerDrawTopBorder.equals( true));
    }


    /**
     * Stores x on the column so the column's x follows its header, then places the arrow again.
     */
    public void move(float x, float y)
    {
        super.move(x,y);
        if (this.getColumn() != null) {
            this.getColumn().setX(x);
        }
        this.placeSortIcon();
    }

    /**
     * Like move, this keeps the column's x in step, but it does not place the arrow again.
     */
    public void setXPosition(float value)
    {
        super.setXPosition(value);
        if (this.getColumn() != null) {
            this.getColumn().setX(value);
        }
    }

    /**
     * Places the arrow again after a size change so it stays at the new right edge.
     */
    @Override
    public void setActualSize(float w, float h) {
        super.setActualSize(w,h);
        this.placeSortIcon();
    }


    /**
     * Resolves column, then level, then grid, and false when there is no level or grid.
     */
    protected Object getheaderDrawTopBorder()
    {
        return this.getColumn() != null && this.getColumn().headerDrawTopBorder != null ? this.getColumn().headerDrawTopBorder :
                (this.getLevel() != null && this.getLevel().headerDrawTopBorder != null) ? this.getLevel().headerDrawTopBorder :
                        (this.getLevel() != null && this.getLevel().getGrid() != null) ? this.getLevel().getGrid().headerDrawTopBorder:
                                false;
    }

    /**
     * This getter and the three padding getters below resolve column, then level, then grid. They
     * use 2 only when there is no level or grid.
     */
    protected int getLeftPadding() {
        return (Integer) (this.getColumn() != null && this.getColumn().headerPaddingLeft != null ? this.getColumn().headerPaddingLeft :
                this.getLevel() != null && this.getLevel().headerPaddingLeft != null ? this.getLevel().headerPaddingLeft :
                        this.getLevel()!=null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerPaddingLeft:
                                2);
    }

    protected int getRightPadding(){
        return  (Integer) (this.getColumn() != null && this.getColumn().headerPaddingRight != null ? this.getColumn().headerPaddingRight :
                this.getLevel() != null && this.getLevel().headerPaddingRight != null ? this.getLevel().headerPaddingRight :
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerPaddingRight:2);
    }
    protected int getTopPadding(){
        return (Integer) (this.getColumn() != null&&this.getColumn().headerPaddingTop != null?this.getColumn().headerPaddingTop:
                this.getLevel() != null&&this.getLevel().headerPaddingTop != null?this.getLevel().headerPaddingTop:
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerPaddingTop:2);
    }
    protected int getBottomPadding(){
        return (Integer) (this.getColumn() != null&&this.getColumn().headerPaddingBottom != null?this.getColumn().headerPaddingBottom:
                this.getLevel() != null&&this.getLevel().headerPaddingBottom != null?this.getLevel().headerPaddingBottom:
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerPaddingBottom:2);
    }
    /**
     * The vertical flag, color and thickness read the header-specific fields. The horizontal ones
     * read the plain horizontalGridLine fields.
     */
    protected  Boolean getHasVerticalGridLinesValue(){
        return this.getColumn() != null&&this.getColumn().headerVerticalGridLines != null?this.getColumn().headerVerticalGridLines:
                this.getLevel() != null&&this.getLevel().headerVerticalGridLines != null ?this.getLevel().headerVerticalGridLines:
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerVerticalGridLines:true;
    }
    protected  Boolean getHasHorizontalGridLinesValue(){
        return this.getColumn() != null&&this.getColumn().horizontalGridLines != null?this.getColumn().horizontalGridLines:
                this.getLevel() != null&&this.getLevel().horizontalGridLines != null?this.getLevel().horizontalGridLines:
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().horizontalGridLines:
                                true;

    }
    protected Object getHorizontalGridLineColorValue(){
        return this.getColumn() != null&&this.getColumn().horizontalGridLineColor != null?this.getColumn().horizontalGridLineColor:
                this.getLevel() != null&&this.getLevel().horizontalGridLineColor != null?this.getLevel().horizontalGridLineColor:
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().horizontalGridLineColor:0;
    }
    protected  Object getVerticalGridLineColorValue(){
        return this.getColumn() != null&&this.getColumn().headerVerticalGridLineColor != null?this.getColumn().headerVerticalGridLineColor:
                this.getLevel() != null&&this.getLevel().headerVerticalGridLineColor != null?this.getLevel().headerVerticalGridLineColor:
                        this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerVerticalGridLineColor:0;
    }

    /**
     * Falls back to the grid's thickness as an int, and to 1 only when there is no level or grid.
     */
    protected Object getHorizontalGridLineThicknessValue(){
        if (this.getColumn() != null&&this.getColumn().horizontalGridLineThickness != null) {
            return this.getColumn().horizontalGridLineThickness;
        }
        if (this.getLevel() != null&&this.getLevel().horizontalGridLineThickness != null) {
            return this.getLevel().horizontalGridLineThickness;
        }
        return this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().horizontalGridLineThickness.intValue():1;
    }

    protected  Object getVerticalGridLineThicknessValue(){
        if (this.getColumn() != null&&this.getColumn().headerVerticalGridLineThickness != null) {
            return this.getColumn().headerVerticalGridLineThickness;
        }
        if (this.getLevel() != null&&this.getLevel().headerVerticalGridLineThickness != null) {
            return this.getLevel().headerVerticalGridLineThickness;
        }
        return this.getLevel() != null&&this.getLevel().getGrid()!=null?this.getLevel().getGrid().headerVerticalGridLineThickness.intValue():1;
    }


}

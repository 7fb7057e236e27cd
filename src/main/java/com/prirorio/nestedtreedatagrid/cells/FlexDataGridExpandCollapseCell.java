package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

/**
 * Represents a cell that holds the expand collapse icon, and handles the rendering of the image appopriately.
 */
public class FlexDataGridExpandCollapseCell extends FlexDataGridCell implements IExpandCollapseComponent, IFlexDataGridDataCell {
    /**
     * Flag indicating if the cell is open or not.
     */
    private Boolean open = false;

    /**
     * Flag indicating if the cell is open or not.
     * @return
     */
    public Boolean getOpen() {
        return open;
    }

    /**
     * Flag indicating if the cell is open or not.
     * @param open
     */
    public void setOpen(Boolean open) {
        this.open = open;
        // The open state is mirrored into the inner icon, which is the object drawIcon reads. This
        // must run after initializeComponent has created the icon.
        this.expandCollapseIcon.setOpen(open);
    }

    /**
     * Flag indicating if the cell currently has children.
     */
    private Boolean hasChildren = false;
    public final static String EVENT_EXPAND_COLLAPSE = "expandCollapse";

    /**
     * Flag indicating if the cell currently has children.
     * @return
     */
    public Boolean getHasChildren() {
        return hasChildren;
    }

    /**
     * Flag indicating if the cell currently has children.
     * @param hasChildren
     */
    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
        // In an interactive grid, a fill row never shows children, whatever value was passed. Only
        // the icon copy is forced off; this cell's own field keeps the value passed in.
        if (getLevel().getGrid().allowInteractivity) {
            if (getRowInfo() != null && getRowInfo().getIsFillRow())
                hasChildren = false;
        }

        this.expandCollapseIcon.setHasChildren(hasChildren);
    }

    public Boolean forceRightLock = false;

    /**
     * Constructor.
     * @param context
     */
    public FlexDataGridExpandCollapseCell(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public FlexDataGridExpandCollapseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FlexDataGridExpandCollapseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cleans up the cell for reusability.
     */
    public void destroy() {
        super.destroy();
        // setOpen runs after the super cleanup and also resets the icon, so a reused cell starts
        // closed.
        setOpen(false);
        forceRightLock = false;
    }

    /**
     * Refreshes the cell, looks up the item in the data provider to find the correct open/close state and has children state, then decides if the expand/collapse
     * icon should be shown or not.
     */
    public void refreshCell() {
        super.refreshCell();
        invalidateBackground();
        // The shared refresh sets open and has-children on this cell. The flag is then copied to
        // the icon before drawing, because drawIcon reads the icon's own state.
        ExpandCollapseIcon.refreshCell(this);
        setHasChildren(getHasChildren());
        ExpandCollapseIcon.drawIcon(expandCollapseIcon);
    }


    @Override
    public void doClick() {
        this.onClick(null);
    }

    ExpandCollapseIcon expandCollapseIcon;

    /**
     * Handler for the click event, this is invoked when the user clicks anywhere on this cell.
     *
     * @param event
     */
    protected void onClick(Event event) {
        ExpandCollapseIcon.doClick(this);
    }

    @Override
    public void updateDisplayList(float unscaledWidth, float unscaledHeight) {
        // The dirty flag is read before the super pass, which may clear it; the icon is then
        // redrawn only when the background was actually repainted.
        Boolean isBackgroundDirty = getBackgroundDirty();
        super.updateDisplayList(unscaledWidth, unscaledHeight);
        if(isBackgroundDirty)
            ExpandCollapseIcon.drawIcon(expandCollapseIcon);
    }

    @Override
    public Object getBackgroundColors() {
        Object bc = CellUtils.getBackgroundColorFromGrid(this);
        if(bc!=null)return bc;
        if(getRowInfo()!=null && getRowInfo().getIsDataRow()){
            return super.getBackgroundColors();
        }
        if(getRowInfo()!=null && getRowInfo().getIsFillRow()){
            return getStyleValue("backgroundColor");
        }
        if(getRowInfo()!=null){
            if(getRowInfo().getIsHeaderRow()){
                return getStyleValue("headerColors");
            }if(getRowInfo().getIsPagerRow()){
                return getStyleValue("pagerColors");
            }if(getRowInfo().getIsFooterRow()){
                return getStyleValue("footerColors");
            }if(getRowInfo().getIsFilterRow()){
                return getStyleValue("filterColors");
            }
            Boolean isEvenRow = getRowInfo()!=null && getRowInfo().rowPositionInfo.rowIndex % 2 == 0;
            // Even row indexes use the first alternating color and odd indexes the second; the
            // style must be an Integer array with at least two entries.
            return  ((Integer[])getStyleValue("alternatingItemColors"))[isEvenRow?0:1];
        }
        return getStyleValue("backgroundColor");
    }

    @Override
    public Boolean getDrawTopBorder() {
        return (Boolean) getStyleValue( getPrefix()+"DrawTopBorder")   ;
    }

    @Override
    protected String getPrefix() {
        RowInfo ri = getRowInfo();
        if(ri!=null){
            if(ri.getIsHeaderRow()){
                return "header";
            }if(ri.getIsPagerRow()){
                return "pager";
            }if(ri.getIsFooterRow()){
                return "footer";
            }if(ri.getIsFilterRow()){
                return "filter";
            }if(ri.getIsRendererRow()){
                return "renderer";
            }
        }
        // A data row gets an empty prefix, so the top border key becomes "DrawTopBorder".
        return "";
    }


    @Override
    public Object getTextColors() {
        Object textColor = CellUtils.getTextColorFromGrid(this);
        if(textColor!=null)
            return textColor;
        //see if we have a programatic override.
        if((textColor = getCurrentTextColors())!=null){
            return textColor;
        }
        return -16777216;
    }

    @Override
    public Boolean getIsLocked() {
        // With no column, the cell is locked when forced to the right or when the grid locks the
        // disclosure cell. Forcing it right makes it not left locked.
        return (getColumn() != null) ? getColumn().getIsLocked() : forceRightLock || getLevel().getGrid().getLockDisclosureCell();
    }

    @Override
    public Boolean getIsLeftLocked() {
        return   getColumn() != null ? getColumn().getIsLeftLocked() :
                !forceRightLock && getLevel().getGrid().getLockDisclosureCell();

    }

    @Override
    public Boolean getIsRightLocked() {
        return   getColumn() != null ? getColumn().getIsRightLocked() :
                forceRightLock || super.getIsRightLocked();

    }

    @Override
    public Boolean getIsExpandCollapseCell() {
        return true;
    }

    @Override
    public IExpandCollapseComponent getIExpandCollapseComponent() {
        return this;
    }

    @Override
    public IFlexDataGridCell getCell() {
        return this;
    }


    private int colSpan = 1;
    private int rowSpan = 1;

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }
    @Override
    public void setToolTip(String toolTip){
    }


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        expandCollapseIcon = new ExpandCollapseIcon(getContext());
        addChild(expandCollapseIcon);
        // The icon starts at 20 by 20, offset 2 by 12; drawIcon later resizes it from the row
        // height.
        expandCollapseIcon.setActualSize(20f,20f);
        expandCollapseIcon.move(2f,12f);
    }

    @Override
    public void showHideIcon(int visibility) {
        if(expandCollapseIcon != null){
            expandCollapseIcon.setVisibility(visibility);
        }
    }
}

/*
 * Draws the header cell for a column group, spanning the columns of its FlexDataGridColumnGroup.
 * Its width and x position come from the group's getWX() result and are recomputed lazily. The
 * first refreshCell sizes the cell and registers grid, level and start-column listeners, each of
 * which only calls invalidateWX to set widthDirty, and the next updateDisplayList reads the
 * geometry again. Colours, paddings, grid lines and text style resolve to the columnGroup-prefixed
 * settings of the level or grid, with fixed defaults when no level or grid is attached.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnGroup;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;

/**
 * Cell Implementation for column groups.
 */
public class FlexDataGridColumnGroupCell extends FlexDataGridCell {
    /**
     * Group whose header text and geometry this cell shows; refreshCell reads it without a null
     * check, so it must be set before the first refresh.
     */
    private FlexDataGridColumnGroup columnGroup;
    /**
     * Set on the first refreshCell once listeners are registered, and cleared in destroy so a
     * recycled cell registers them again.
     */
    private Boolean listenersAdded = false;
    public Boolean isBackGroundCell = false;

    /**
     * Null means not yet computed; getDrawTopBorder fills it once, and destroy resets it to null
     * when a level is attached.
     */
    private Boolean cachedDrawTopBorder = null;
    /**
     * Set by invalidateWX and consumed by updateDisplayList, so several resize events before a
     * layout pass lead to a single geometry recompute.
     */
    private Boolean widthDirty = false;

    /**
     * Constructor.
     * @param context
     */
    public FlexDataGridColumnGroupCell(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public FlexDataGridColumnGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FlexDataGridColumnGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The column group this item represents.
     *
     * @return
     */
    public FlexDataGridColumnGroup getColumnGroup() {
        return columnGroup;
    }

    /**
     * The column group this item represents.
     *
     * @param columnGroup
     */
    public void setColumnGroup(FlexDataGridColumnGroup columnGroup) {
        this.columnGroup = columnGroup;
        invalidateDisplayList();
    }

    /**
     * Clean up the component
     */
    public void destroy() {
        // The cached border and listener flag are reset only when a level is attached, and all of
        // this runs before super.destroy().
        setText("");
        isBackGroundCell = false;
        if (getLevel() != null) {
            cachedDrawTopBorder = null;
            listenersAdded = false;
            getLevel().getGrid().removeEventListener("componentsCreated", new Function(this, "invalidateWX"));
            getLevel().removeEventListener("columnsResized", new Function(this, "invalidateWX"));
            if (getColumn() != null) {
                getColumn().removeEventListener("columnXChanged", new Function(this, "invalidateWX"));

            }
        }
        super.destroy();
    }

    /**
     * Our handler for the column resize event. this reevalutes the x and width based on the column.
     *
     * @param event
     */
    public void onColumnsResized(com.prirorio.controls.core.Event event) {
        // Index 0 of getWX() is the width and index 1 the x position; the x is also copied to the
        // component info. With no group set, only a redraw is requested.
        if (getColumnGroup() != null) {
            Float[] wx = getColumnGroup().getWX();
            this.setWidth(wx[0]);
            this.setXPosition(wx[1]);
            if (getComponentInfo() != null)
                getComponentInfo().setXPosition(this.getX());
        }
        invalidateDisplayList();
    }

    /**
     * Returns the column associated with this cell.
     *
     * @return
     */
    @Override
    public FlexDataGridColumn getColumn() {
        // A group cell reports the group's start column, so per-column settings such as
        // columnGroupDrawTopBorder and the columnXChanged listener come from that first column.
        if (getColumnGroup() != null)
            return getColumnGroup().getStartColumn();
        return super.getColumn();
    }

    @Override
    public Boolean getDrawTopBorder() {
        // Example: at nest depth 2 with horizontalGridLines off and filter row height 0, the first
        // clause is true and the group setting is not consulted; otherwise the column, level, grid
        // chain decides.
        if (cachedDrawTopBorder == null) {
            FlexDataGridColumnLevel fdgCL = getLevel();
            cachedDrawTopBorder =
                    ((fdgCL != null && (fdgCL.getNestDepth() > 1 && !fdgCL.getGrid().horizontalGridLines) && (fdgCL.getFilterRowHeight() == 0)))
                            || getcolumnGroupDrawTopBorder();
        }
        return cachedDrawTopBorder;
    }


    protected Boolean getcolumnGroupDrawTopBorder() {
        // Takes the first non-null columnGroupDrawTopBorder from the start column, then the level,
        // then the grid; false when no level or grid is attached.
        return (getColumn() != null && getColumn().columnGroupDrawTopBorder != null)
                ? getColumn().columnGroupDrawTopBorder :
                (getLevel() != null && getLevel().columnGroupDrawTopBorder != null)
                        ? getLevel().columnGroupDrawTopBorder :
                        (getLevel() != null && getLevel().getGrid() != null)
                                ? getLevel().getGrid().columnGroupDrawTopBorder : false;
    }

    /**
     * Refreshes the contents of the cell.
     */
    public void refreshCell() {
        super.refreshCell();
        // First refresh only: onColumnsResized(null) sizes the cell at once, then the three
        // listeners mark the width dirty on later changes. getLevel() is dereferenced without a
        // check here, so a level is required.
        if (!listenersAdded) {
            onColumnsResized(null);
            listenersAdded = true;
            getLevel().getGrid().addEventListener("componentsCreated", new Function(this, "invalidateWX"));
            getLevel().addEventListener("columnsResized", new Function(this, "invalidateWX"));
            if (getColumn() != null)
                getColumn().addEventListener("columnXChanged", new Function(this, "invalidateWX"));
        }
        // The text is reset only when it differs from the group's header text.
        if (!getText().equals(getColumnGroup().getHeaderText()))
            setText(getColumnGroup().getHeaderText());
    }

    /**
     * Only flags and invalidates; the actual width and x are read in updateDisplayList.
     */
    public void invalidateWX(com.prirorio.controls.core.Event event) {
        widthDirty = true;
        invalidateBackground();
        invalidateDisplayList();
    }


    @Override
    public void updateDisplayList(float unscaledWidth, float unscaledHeight) {
        super.updateDisplayList(unscaledWidth, unscaledHeight);
        // Runs after the base layout so the recomputed width and x apply in this pass; the flag is
        // then cleared so the next pass skips it.
        if (widthDirty) {
            onColumnsResized(null);
            widthDirty = false;
        }
        if (this.getLevel() != null && this.getColumnGroup() != null) {
            if (this.getColumnGroup().getEnableExpandCollapse()) {
                // the expand/collapse flag is read here but nothing is drawn for it
            }
        }
    }

    @Override
    public Object getRolloverColor() {
        if (getLevel() != null && getLevel().getGrid() != null) {
            return getLevel().getGrid().columnGroupRollOverColors;
        }
        return new Integer[]{0xffffff, 0xffffff};
    }


    @Override
    protected String getPrefix() {
        return "columnGroup";
    }

    @Override
    public Object getBackgroundColors() {
        // Priority: a grid-level colour override, then colours set on this cell, then the grid's
        // columnGroupColors, then a fixed pair.
        Object bc = CellUtils.getBackgroundColorFromGrid(this);
        if (bc != null) {
            return bc;
        }
        if (getcurrentBackgroundColors() != null) {
            return getCurrentBackgroundColors();
        }
        if (getLevel() != null && getLevel().getGrid() != null) {
            return getLevel().getGrid().columnGroupColors;
        }
        return new Integer[]{0xffffff, 0xffffff};
    }

    @Override
    public Object getTextColors() {
        Object textColor = CellUtils.getTextColorFromGrid(this);
        if (textColor != null)
            return textColor;
        //see if we have a programatic override.
        if ((textColor = getCurrentTextColors()) != null) {
            return textColor;
        }
        // Falls back to the level or grid style's text colour, or the fixed value -16777216 when
        // neither defines a style.
        FontInfo valToReturn = getStyleNameFromColumn();
        return (valToReturn != null) ? valToReturn.textColor : -16777216;
    }

    private FontInfo getStyleNameFromColumn() {
        // The level's columnGroupStyleName wins over the grid's; the styleName field below is not
        // consulted here.
        if (getLevel() != null && getLevel().columnGroupStyleName != null)
            return getLevel().columnGroupStyleName;
        else if (getLevel() != null && getLevel().getGrid().columnGroupStyleName != null)
            return getLevel().getGrid().columnGroupStyleName;
        return null;
    }

    private Object styleName;

    public Object getStyleName() {
        return styleName;
    }

    public void setStyleName(Object styleName) {
        this.styleName = styleName;
    }

    @Override
    protected int getLeftPadding() {
        // Each padding comes from the grid's columnGroupPadding setting for that side, or 2 when
        // no level or grid is attached.
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupPaddingLeft : 2;
    }

    @Override
    protected int getRightPadding() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupPaddingRight : 2;
    }

    @Override
    protected int getTopPadding() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupPaddingTop : 2;
    }

    @Override
    protected int getBottomPadding() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupPaddingBottom : 2;
    }

    @Override
    protected Boolean getHasVerticalGridLinesValue() {
        // Grid lines, their colours and thicknesses likewise come from the grid's
        // columnGroup-prefixed settings.
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupVerticalGridLines : false;
    }

    @Override
    protected Boolean getHasHorizontalGridLinesValue() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupHorizontalGridLines : false;
    }

    @Override
    protected Object getHorizontalGridLineColorValue() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupHorizontalGridLineColor : 2;
    }


    @Override
    protected Object getVerticalGridLineColorValue() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupVerticalGridLineColor : 2;
    }


    @Override
    protected Object getHorizontalGridLineThicknessValue() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupHorizontalGridLineThickness : 2;
    }


    @Override
    protected Object getVerticalGridLineThicknessValue() {
        return (getLevel() != null && getLevel().getGrid() != null) ? getLevel().getGrid().columnGroupVerticalGridLineThickness : 2;
    }

}

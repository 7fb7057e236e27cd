/*
 * Renders a cell in a grid's filter row and works out each style property through a fixed chain.
 * Colors first check a grid-wide override, and most properties check the cell's current value.
 * After that the chain goes to the column, then the level, then the grid, with a hard default only
 * when no level or grid can be reached. Vertical grid lines, padding, background colors and the
 * top border read filter-specific properties, while horizontal grid line settings read the general
 * ones. When the renderer is a filter control, it is cleared on destroy and its enabled state
 * follows the grid's allowInteractivity on each refresh.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.controls.interfaces.filters.ISelectFilterControl;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;

public class FlexDataGridFilterCell extends FlexDataGridCell{

    /**
     * Event name for a filter change; nothing in this class dispatches it.
     */
    public static final String FILTER_CHANGE="filterChange";

    public FlexDataGridFilterCell(Context context) {
        super(context);
    }

    public FlexDataGridFilterCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }
    public FlexDataGridFilterCell(Context context, AttributeSet attrs,
                                                   int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The first non-null source wins. The grid step runs whenever a level with a grid exists, even
     * if the grid's filterColors is null. So the white pair is reached only with no level or no
     * grid; e.g. column null, level.filterColors null and grid present returns grid.filterColors.
     */
    @Override
    public Object getBackgroundColors()
    {
        Object backgroundColor = CellUtils.getBackgroundColorFromGrid(this);
        if (backgroundColor!=null ) return  backgroundColor;
        if (getCurrentBackgroundColors()!=null) return  getCurrentBackgroundColors();
        if ((getColumn() != null && getColumn().filterColors != null)) return (getColumn().filterColors);
        if ((getLevel() != null && getLevel().filterColors != null)) return (getLevel().filterColors);
        if ((getLevel() != null && getLevel().getGrid() != null)) return (getLevel().getGrid().filterColors);
        return new Integer[] {0xffffff, 0xffffff};
    }

    /**
     * Filter cells have no icon for either value of isOpen.
     */
    @Override
    protected Object getIconUrl(Boolean isOpen)
    {
        return null;
    }
    /**
     * Checks the grid override, then the current text colors, then opaque black; no column or
     * level lookup happens here.
     */
    public Object getTextColors()
    {
    	Object operatorColor = CellUtils.getTextColorFromGrid(this);
        if (operatorColor!=null ) return  operatorColor;
    	if((getCurrentTextColors()!=null)) return  getCurrentTextColors();
        return 0xff000000;
    }

    public void initializeCheckBoxRenderer(View c)
    {

    }
    /**
     * With a column set, the column's filterRollOverColors is returned even when it is null. The
     * level is read only when there is no column, so a level must exist in that case.
     */
    public Object getRolloverColor() {
        if (getColumn() != null) {
            return getColumn().filterRollOverColors;
        }
        return getLevel().filterRollOverColors;
    }
    /**
     * Reads the plain color property, not a filter-specific one, with the same column-then-level
     * rule as getRolloverColor.
     */
    public Object getRolloverTextColor()
    {
        if (getColumn() != null) {
            return getColumn().color;
        }
        return getLevel().color;
    }
    /**
     * Empties a filter renderer before the base class tears the cell down. The control's value is
     * cleared, and a select filter's option list is replaced with an empty list so it keeps no
     * rows from the old data.
     */
    public void destroy()  {
        if(getRenderer() instanceof IFilterControl){
            IFilterControl f = (IFilterControl) getRenderer();
            if (f!=null) f.clear();
            if(getRenderer() instanceof ISelectFilterControl)
            {
                ((ISelectFilterControl) getRenderer() ).setDataProvider(new ArrayList<Object>());
            }
        }
        super.destroy();
    }

    /**
     * After the base refresh, a renderer that exposes an "enabled" property is turned on or off to
     * match the grid's allowInteractivity; this assumes the cell has a level with a grid.
     */
    public void refreshCell(){
        super.refreshCell();
        if(UIUtils.hasOwnProperty(getRenderer(),"enabled")){
        	UIUtils.setPropertyValue(getRenderer(), "enabled", getLevel().getGrid().allowInteractivity);
        }
    }
    protected String getPrefix()  {
        return "filter";
   }

    /**
     * True when the level is nested below the top (nest depth above 1) and the grid draws no
     * horizontal lines, or when the resolved filterDrawTopBorder is true. E.g. depth 2 with
     * horizontal lines off gives true whatever is configured. The first test reads the level's
     * grid without a null check.
     */
    public Boolean getDrawTopBorder()
    {
        Object dtb = getfilterDrawTopBorder();
        return ((getLevel() != null && getLevel().getNestDepth() > 1
            && !getLevel() .getGrid() .horizontalGridLines))
            || (dtb != null && dtb.equals( true));
    }
    /**
     * Column, then level, then grid value, unboxed; false only when there is no level or no grid.
     */
    protected Object getfilterDrawTopBorder()
    {
        if ((getColumn() != null && getColumn().filterDrawTopBorder != null)) return  (getColumn().filterDrawTopBorder.booleanValue());
        if ((getLevel() != null && getLevel().filterDrawTopBorder != null)) return  (getLevel().filterDrawTopBorder.booleanValue());
        if ((getLevel() != null && getLevel().getGrid() != null)) return  (getLevel().getGrid().filterDrawTopBorder.booleanValue());
        return false;
    }

    /**
     * Every padding side follows the same column, level, grid order, and 2 is used only without a
     * level or grid. Example: no column and level.filterPaddingLeft of 5 gives 5; the grid is not
     * read.
     */
    protected int getLeftPadding(){
        return getColumn() != null && getColumn().filterPaddingLeft != null ? getColumn().filterPaddingLeft.intValue()
                : getLevel() != null && getLevel().filterPaddingLeft != null ? getLevel().filterPaddingLeft.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterPaddingLeft.intValue() : 2;
    }
    protected int getRightPadding(){
        return getColumn() != null && getColumn().filterPaddingRight != null ? getColumn().filterPaddingRight.intValue()
                : getLevel() != null && getLevel().filterPaddingRight != null ? getLevel().filterPaddingRight.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterPaddingRight.intValue() : 2;
    }
    protected int getTopPadding(){
        return getColumn() != null && getColumn().filterPaddingTop != null ? getColumn().filterPaddingTop.intValue()
                : getLevel() != null && getLevel().filterPaddingTop != null ? getLevel().filterPaddingTop.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterPaddingTop.intValue() : 2;
    }
    protected int getBottomPadding(){
        return getColumn() != null && getColumn().filterPaddingBottom != null ? getColumn().filterPaddingBottom.intValue()
                : getLevel() != null && getLevel().filterPaddingBottom != null ? getLevel().filterPaddingBottom.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterPaddingBottom.intValue() : 2;
    }

    /**
     * Vertical lines use the filter-specific properties, while the horizontal ones below use the
     * general horizontalGridLines chain.
     */
    protected Boolean getHasVerticalGridLinesValue(){
        return getColumn() != null && getColumn().filterVerticalGridLines != null ? getColumn().filterVerticalGridLines.booleanValue()
                : getLevel() != null && getLevel().filterVerticalGridLines != null ? getLevel().filterVerticalGridLines.booleanValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterVerticalGridLines.booleanValue() : true;
    }
    protected Boolean getHasHorizontalGridLinesValue(){
        return getColumn() != null && getColumn().horizontalGridLines != null ? getColumn().horizontalGridLines.booleanValue()
                : getLevel() != null && getLevel().horizontalGridLines != null ? getLevel().horizontalGridLines.booleanValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().horizontalGridLines.booleanValue() : true;
    }
    /**
     * Colors resolve to an int, and 0 is returned when no level or grid exists.
     */
    protected Object getHorizontalGridLineColorValue(){
        return getColumn() != null && getColumn().horizontalGridLineColor != null ? getColumn().horizontalGridLineColor.intValue()
                : getLevel() != null && getLevel().horizontalGridLineColor != null ? getLevel().horizontalGridLineColor.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().horizontalGridLineColor.intValue() : 0;
    }
    protected Object getVerticalGridLineColorValue(){
        return getColumn() != null && getColumn().filterVerticalGridLineColor != null ? getColumn().filterVerticalGridLineColor.intValue()
                : getLevel() != null && getLevel().filterVerticalGridLineColor != null ? getLevel().filterVerticalGridLineColor.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterVerticalGridLineColor.intValue() : 0;
    }

    /**
     * Column and level values are returned as stored, while the grid's value is converted with
     * intValue; 1 is the default without a level or grid.
     */
    protected Object getHorizontalGridLineThicknessValue(){
        if (getColumn() != null && getColumn().horizontalGridLineThickness != null) return getColumn().horizontalGridLineThickness;
        if (getLevel() != null && getLevel().horizontalGridLineThickness != null) return getLevel().horizontalGridLineThickness;
        return getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().horizontalGridLineThickness.intValue() : 1;
    }
    protected Object getVerticalGridLineThicknessValue(){
        if (getColumn() != null && getColumn().filterVerticalGridLineThickness != null) return getColumn().filterVerticalGridLineThickness;
        if (getLevel() != null && getLevel().filterVerticalGridLineThickness != null) return getLevel().filterVerticalGridLineThickness;
        return getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().filterVerticalGridLineThickness.intValue() : 1;
    }

    /**
     * Places the cell vertically with View.setY, which sets the translation so the view appears at
     * the given y.
     */
    public void setYPosition(float yPosition){
        super.setY(yPosition);

    }
}

/*
 * Renders a footer cell that shows an aggregate of a column's data for one level of the nested
 * grid. On refresh it collects the rows in scope. For the top level these are the root's filtered
 * flat data, and for deeper levels the parent row's children. It stores them in dataProvider and
 * lets the column turn them into the displayed text. Style properties resolve through a grid-wide
 * override for colors, the cell's current value, then the column, level and grid footer settings,
 * with hard defaults only when no level or grid can be reached. Horizontal grid line settings come
 * from the general properties rather than footer-specific ones.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;

public class FlexDataGridFooterCell extends FlexDataGridCell
{

	
    public static final String SUM="sum";
    public static final String MIN="min";
    public static final String MAX="max";
    public static final String AVERAGE="average";
    public static final String COUNT="count";

	/**
	 * Held only through its accessors; text color is worked out from footerStyleName, not from
	 * this field.
	 */
	private Object styleName;

    public FlexDataGridFooterCell(Context context) {
        super(context);

    }
    public FlexDataGridFooterCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexDataGridFooterCell(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * A missing column shows blank text and skips the data gathering. So does a column with no
     * footer label function of either kind, no footer operation and no footer label.
     */
    public void refreshCell(){
        super.refreshCell();
        if ((getColumn() == null || (getColumn().getFooterLabelFunction() == null && getColumn().getFooterLabelFunction2() == null
            && getColumn().getFooterOperation() == null
            && getColumn().getFooterLabel() == null))) {
            setText("");
            return;
        }


        // Depth 1 aggregates over the whole grid: the root's flattened rows passed through the
        // root filter. Deeper levels aggregate only the children of this footer's row data,
        // fetched from the parent level.
        if(getLevel().getNestDepth()==1){

            Object dp = ExtendedUIUtils.filterArray(getLevel().getGrid().getRootFlat(),getLevel().getGrid().getRootFilter() , getLevel().getGrid() , getLevel(), false);
            calculateValue(dp);
        }else{
            Object dp = getLevel().getParentLevel().getChildren(getRowInfo().getData(), true, false, true);
            calculateValue(dp);
         }
    }
    /**
     * Rows that the latest footer value was computed from; replaced on every calculation.
     */
    public Object dataProvider;
    /**
     * Stores dp first, then gives both the rows and this cell to the column, whose result becomes
     * the cell text.
     */
    public void calculateValue( Object dp){
        this.dataProvider = dp;
        setText(getColumn().calculateFooterValue(dp, this));
    }
    /**
     * The first non-null source wins. The grid's footerColors is returned whenever a level with a
     * grid exists, even if it is null, so the white pair is reached only with no level or no grid.
     */
    public Object getBackgroundColors()
    {
    	Object operatorColor = CellUtils.getBackgroundColorFromGrid(this);
        if (operatorColor!=null ) return  operatorColor;
        if(getcurrentBackgroundColors()!=null) return  getcurrentBackgroundColors();
        if (getColumn() != null && getColumn().footerColors != null) return getColumn().footerColors;
        if (getLevel() != null && getLevel().footerColors != null) return getLevel().footerColors;
        if (getLevel() != null && getLevel().getGrid() != null) return getLevel().getGrid().footerColors;
        return new Integer[] {0xffffff, 0xffffff};
    }
    /**
     * After the override and the current text colors, the textColor of the resolved footer style
     * is used; black applies only when no footer style resolves.
     */
    public Object getTextColors()
    {
    	Object operatorColor = CellUtils.getTextColorFromGrid(this);
        if (operatorColor!=null ) return  operatorColor;
    	if(getCurrentTextColors()!=null) return  getCurrentTextColors();
    	FontInfo fi = getStyleNameFromColumn();
    	if(fi!=null) return fi.textColor;
        return 0xff000000;
    }
    /**
     * Column, then level, then grid footerStyleName. Returns null when none is set or there is no
     * level. The grid step assumes the level has a grid.
     */
    private FontInfo getStyleNameFromColumn()
    {
    	if (getColumn() != null && getColumn().footerStyleName != null)
            return getColumn().footerStyleName;
        else if (getLevel() != null && getLevel().footerStyleName != null)
        {
            return getLevel().footerStyleName;
        }
        else if (getLevel() != null && getLevel().getGrid().footerStyleName != null)
        {
            return getLevel().getGrid().footerStyleName;
        }
        return null;

    }
    public void initializeCheckBoxRenderer(View c)
    {

    }
    /**
     * Column, then level rollover colors when non-null. Otherwise the grid's footerRollOverColors
     * is returned even if it is null, and white is reached only without a level or grid.
     */
    public Object getRolloverColor()
    {
    	if (getColumn() != null && getColumn().footerRollOverColors != null) {
            return getColumn().footerRollOverColors;
        }
        else if (getLevel() != null && getLevel().footerRollOverColors != null) {
            return getLevel().footerRollOverColors;
        }
        if (getLevel() != null && getLevel().getGrid() != null) {
            return getLevel().getGrid().footerRollOverColors;
        }
        return 0xffffff;
    }


    protected String getPrefix(){
    	return "footer";
    }
    /**
     * Same column, level, grid order as getfooterDrawTopBorder, with false when no level or grid
     * exists. Unlike the filter cell, nesting depth plays no part.
     */
    public Boolean  getDrawTopBorder(){
        return getColumn() != null && getColumn().footerDrawTopBorder != null
            ? getColumn().footerDrawTopBorder
                  : (getLevel() != null && getLevel().footerDrawTopBorder != null
                    ? getLevel().footerDrawTopBorder
                    : (getLevel() != null && getLevel().getGrid() != null
                    ? getLevel().getGrid().footerDrawTopBorder
                    : false));
    }
    public void setActualSize( float  w, float h){
        super.setActualSize(w,h);
    }
    public void move(float x,float y) {
        super.move(x,y);
    }

    public void setVisible(Boolean v){
        super.setVisible(v);
    }

    public Object getStyleName() {
        return styleName;
    }

    public void setStyleName(Object styleName) {
        this.styleName = styleName;
    }

    /**
     * Unboxes the resolved value; false only without a level or grid.
     */
    protected Object getfooterDrawTopBorder()
    {
        if (getColumn() != null && getColumn().footerDrawTopBorder != null)
            return getColumn().footerDrawTopBorder.booleanValue();
        if (getLevel() != null && getLevel().footerDrawTopBorder != null)
            return getLevel().footerDrawTopBorder.booleanValue();
        if (getLevel() != null && getLevel().getGrid() != null)
            return getLevel().getGrid().footerDrawTopBorder.booleanValue();
        return false;

    }

    /**
     * Every padding side follows the column, level, grid order on the footer-specific properties,
     * and 2 is used only without a level or grid. Example: no column and level.footerPaddingTop of
     * 4 gives 4.
     */
    protected int getLeftPadding(){
   		return getColumn() != null && getColumn().footerPaddingLeft != null ? getColumn().footerPaddingLeft.intValue()
   				: getLevel() != null && getLevel().footerPaddingLeft != null ? getLevel().footerPaddingLeft.intValue()
   				: getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerPaddingLeft.intValue() : 2;
   	}
   	protected int getRightPadding(){
   		return getColumn() != null && getColumn().footerPaddingRight != null ? getColumn().footerPaddingRight.intValue()
   				: getLevel() != null && getLevel().footerPaddingRight != null ? getLevel().footerPaddingRight.intValue()
   				: getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerPaddingRight.intValue() : 2;
   	}
   	protected int getTopPadding(){
   		return getColumn() != null && getColumn().footerPaddingTop != null ? getColumn().footerPaddingTop.intValue()
   				: getLevel() != null && getLevel().footerPaddingTop != null ? getLevel().footerPaddingTop.intValue()
   				: getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerPaddingTop.intValue() : 2;
   	}
   	protected int getBottomPadding(){
   		return getColumn() != null && getColumn().footerPaddingBottom != null ? getColumn().footerPaddingBottom.intValue()
   				: getLevel() != null && getLevel().footerPaddingBottom != null ? getLevel().footerPaddingBottom.intValue()
   				: getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerPaddingBottom.intValue() : 2;
   	}

    /**
     * Vertical lines use footerVerticalGridLines, while the horizontal ones below use the general
     * horizontalGridLines chain; true is the default without a level or grid.
     */
    protected Boolean getHasVerticalGridLinesValue(){
        return getColumn() != null && getColumn().footerVerticalGridLines != null ? getColumn().footerVerticalGridLines.booleanValue()
                : getLevel() != null && getLevel().footerVerticalGridLines != null ? getLevel().footerVerticalGridLines.booleanValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerVerticalGridLines.booleanValue() : true;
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
        return getColumn() != null && getColumn().footerVerticalGridLineColor != null ? getColumn().footerVerticalGridLineColor.intValue()
                : getLevel() != null && getLevel().footerVerticalGridLineColor != null ? getLevel().footerVerticalGridLineColor.intValue()
                : getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerVerticalGridLineColor.intValue() : 0;
    }


    /**
     * Column and level thickness values are returned as stored, while the grid's value is
     * converted with intValue; 1 is the default without a level or grid.
     */
    protected Object getHorizontalGridLineThicknessValue(){
        if (getColumn() != null && getColumn().horizontalGridLineThickness != null) return getColumn().horizontalGridLineThickness;
        if (getLevel() != null && getLevel().horizontalGridLineThickness != null) return getLevel().horizontalGridLineThickness;
        return getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().horizontalGridLineThickness.intValue() : 1;
    }
    protected Object getVerticalGridLineThicknessValue(){
        if (getColumn() != null && getColumn().footerVerticalGridLineThickness != null) return getColumn().footerVerticalGridLineThickness;
        if (getLevel() != null && getLevel().footerVerticalGridLineThickness != null) return getLevel().footerVerticalGridLineThickness;
        return getLevel() != null && getLevel().getGrid() != null ? getLevel().getGrid().footerVerticalGridLineThickness.intValue() : 1;
    }

}

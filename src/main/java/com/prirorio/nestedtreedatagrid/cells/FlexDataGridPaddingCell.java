/*
 * Provides a fixed-width padding cell for grid rows, which either fills space beside real cells or
 * reserves room for the scroll bar. Its colors come from a grid-wide override first, then from a
 * style key chosen by the row kind. Its border and lock state depend on the row kind, the nesting
 * depth and two flags. When scrollBarPad is true, the cell stays out of every locked area and
 * always draws its right border.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;

public class FlexDataGridPaddingCell extends FlexDataGridCell implements IFixedWidth {

    /**
     * When true, a locked padding cell reports right-locked instead of left-locked.
     */
    public Boolean forceRightLock = false;

    public FlexDataGridPaddingCell(Context context) {
        super(context);
    }

    public FlexDataGridPaddingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexDataGridPaddingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the base teardown so the lock getters treat the cell as an ordinary
        // padding cell again.
        this.setScrollBarPad(false);
    }

    public Object getBackgroundColors(){
        Object temp = CellUtils.getBackgroundColorFromGrid(this);
        if (temp != null) {
            return temp;
        }else if(this.getRowInfo()!=null && this.getRowInfo().getIsDataRow()){
            return super.getBackgroundColors();
        }else if(this.getRowInfo()!=null && this.getRowInfo().getIsFillRow()){
            return getStyleValue("backgroundColor");
        }else if(this.getRowInfo()!=null){
            if(this.getRowInfo().getIsHeaderRow()){
                return getStyleValue("headerColors");
            }else if(this.getRowInfo().getIsPagerRow()){
                return  getStyleValue("pagerColors");
            }else if(this.getRowInfo().getIsFooterRow()){
                return getStyleValue("footerColors");
            }else if(this.getRowInfo().getIsFilterRow()){
                return getStyleValue("filterColors");
            }else{
                // Alternates by row parity: rowIndex 4 picks element 0 of alternatingItemColors
                // and rowIndex 5 picks element 1.
                Boolean isEven= this.getRowInfo() !=null ?  this.getRowInfo().rowPositionInfo.rowIndex % 2 == 0 : false;
                return ((Integer[])getStyleValue("alternatingItemColors"))[isEven?0:1];
            }
        }else{
            return getStyleValue("backgroundColor");
        }
    }
    public Object getTextColors(){
        // Padding cells show no text, so a constant 0 is returned.
        return 0;
    }
    private Boolean scrollBarPad;

    public Boolean getScrollBarPad() {
        return scrollBarPad;
    }

    public void setScrollBarPad(Boolean scrollBarPad) {
        this.scrollBarPad = scrollBarPad;
    }

    @Override
    public Boolean getDrawTopBorder() {
        Object tb = getStyleValue(getPrefix() + "DrawTopBorder");
        // A header row at nest depth 2 with horizontalGridLines false and a filter row height of 0
        // gets a top border even without the style flag; a filter row below the top level needs
        // only the missing grid lines.
        return (tb !=null && tb.equals(true)) ||
                (getRowInfo().getIsHeaderRow()
                        && getLevel().getNestDepth() > 1 &&
                        !getLevel().getGrid().horizontalGridLines && getLevel().getFilterRowHeight() == 0) ||
                ((getRowInfo().getIsFilterRow()
                        && getLevel().getNestDepth() > 1) && !getLevel().getGrid().horizontalGridLines);
    }

    /**
     * Supplies the style key prefix, so a header row reads headerDrawTopBorder while a data row,
     * or a cell without row info, reads plain DrawTopBorder.
     */
    protected String getPrefix() {
        if (getRowInfo() != null) {
            if (getRowInfo().getIsHeaderRow()) {
                return "header";
            } else if (getRowInfo().getIsPagerRow()) {
                return "pager";
            } else if (getRowInfo().getIsFooterRow()) {
                return "footer";
            } else if (getRowInfo().getIsFilterRow()) {
                return "filter";
            } else if (getRowInfo().getIsRendererRow()) {
                return "renderer";
            } else {
                return "";
            }
        }
        return "";
    }


    @Override
    public Boolean getIsLocked() {
        // A scroll bar pad is never locked; otherwise the cell is locked when forced right or when
        // the grid locks its disclosure cell.
        return this.getScrollBarPad() == false &&
                (this.forceRightLock || this.getLevel().getGrid().getLockDisclosureCell());
    }

    @Override
    public Boolean getIsLeftLocked() {
        // Left-locked only when the grid locks the disclosure cell and the cell is neither a
        // scroll bar pad nor forced to the right.
        Boolean temp1 = this.getScrollBarPad() == false;
        Boolean temp2 = this.forceRightLock == false;
        return temp1 && temp2 && this.getLevel().getGrid().getLockDisclosureCell();
    }
    @Override
    public Boolean getIsRightLocked() {
        return this.getScrollBarPad() == false &&
                (this.forceRightLock || super.getIsRightLocked());
    }

    @Override
    public void drawRightBorder(float x, float y, Canvas canvas) {
        // Only padding at the deepest nesting level, or a scroll bar pad, draws a right border; at
        // depth 2 of a three-level grid it is skipped.
        if (this.getLevel().getNestDepth() == this.getLevel().getGrid().getMaxDepth() || this.getScrollBarPad() == true) {
            super.drawRightBorder(x, y, canvas);
        }

    }

    @Override
    public void setActualSize(float w, float h) {
        super.setActualSize(w, h);

    }

    @Override
    public void move(float x, float y) {
        super.move(x, y);
    }

}

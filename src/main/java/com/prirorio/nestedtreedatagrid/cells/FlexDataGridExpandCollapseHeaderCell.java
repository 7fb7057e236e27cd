package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.utils.UIUtils;

/**
 * Same exact thing as Expand Collapse Cell, but force the header background.
 */
public class FlexDataGridExpandCollapseHeaderCell extends FlexDataGridExpandCollapseCell {

    /**
     * Constructor.
     * @param context
     */
    public FlexDataGridExpandCollapseHeaderCell(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public FlexDataGridExpandCollapseHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FlexDataGridExpandCollapseHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public Object getBackgroundColors() {
        return super.getBackgroundColors();
    }

    @Override
    public Boolean getDrawTopBorder(){
        // Nested header rows also get a top border when horizontal grid lines are off and there is
        // no filter row. Nested filter rows get one whenever horizontal grid lines are off.
        return super.getDrawTopBorder() || (
                (getRowInfo().getIsHeaderRow()  && getLevel().getNestDepth() > 1 && (!UIUtils.isTrue(getLevel().getGrid().horizontalGridLines) && (getLevel().getFilterRowHeight()==0)))
                        || (getRowInfo().getIsFilterRow() && getLevel().getNestDepth() > 1 && (!UIUtils.isTrue(getLevel().getGrid().horizontalGridLines)))
        );
    }

    /**
     * Sets the y position of the view directly.
     * @param value
     */
    @Override
    public void setYPosition(final float value) {
        // This sets the view's y directly through setY, bypassing any positioning logic in the
        // super setYPosition.
        super.setY(value);
    }

}

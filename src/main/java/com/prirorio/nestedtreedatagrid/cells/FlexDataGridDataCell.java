/*
 * Renders a data-row cell. On refresh it applies the column's underline, selectability and
 * truncation settings to a TextView renderer, enables or disables a checkbox renderer by the
 * level's row-selectable check, and then requests layout. Left padding and text colour resolve
 * from column, level and grid settings in that order of precedence.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.prirorio.nestedtreedatagrid.FlexDataGridCheckBoxColumn;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.valueobjects.FontInfo;
import com.prirorio.utils.UIUtils;

/**
 * Represents a generic cell that holds data and displays the contents of the item.
 */
public class FlexDataGridDataCell extends FlexDataGridCell implements IFlexDataGridDataCell {

    /**
     * Constructor.
     * @param context
     */
    public FlexDataGridDataCell(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public FlexDataGridDataCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FlexDataGridDataCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Refreshes the content of the cell.
     */
    public void refreshCell() {
        //we do not want to refresh the fill rows.
        if (getRowInfo().getIsFillRow())return;

        // Fill rows have already returned above; the base refresh and CellUtils.refreshCell run
        // first, and the renderer styling below is applied on top of them.
        super.refreshCell();
        CellUtils.refreshCell(this);
        View renderer = this.getRenderer();
        if (renderer instanceof TextView && getColumn() != null) {
            TextView tf = (TextView) renderer;
            if (getColumn().getUseUnderLine()) {
                // With underline on, the renderer text is drawn underlined.
                tf.setPaintFlags(tf.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                // Clears the flag explicitly, so a renderer that had underline set earlier loses
                // it when the column turns it off.
                tf.setPaintFlags(tf.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            // Selectability is changed only when the renderer exposes a selectable property and
            // its current value differs from the column's setting.
            if (UIUtils.hasOwnProperty(renderer,"selectable") && tf.isTextSelectable() != getColumn().getSelectable())
                tf.setTextIsSelectable(getColumn().getSelectable());
            // Truncating columns end long text with an ellipsis; for other columns ellipsizing is
            // removed.
            if (getColumn().getTruncateToFit()) {
                tf.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tf.setEllipsize(null);
            }

        }

        // For a checkbox column, the renderer's enabled state follows whether the level lets this
        // row's data be selected.
        if(getColumn() instanceof FlexDataGridCheckBoxColumn){
            UIUtils.setPropertyValue(this.getRenderer(), "enabled", getLevel().checkRowSelectable(this, this.getRowInfo().getData()));
        }
        mLayoutRequested = false;
        this.requestLayout();

    }

    @Override
    protected int getLeftPadding() {
        //if the column has hierarchical nest indent, we override the padding
        if (getColumn() != null && getColumn().getEnableHierarchicalNestIndent()) {
            // Hierarchical nest indent overrides any column padding and uses the level's
            // getMaxPaddingCellWidth(). Otherwise a column paddingLeft of 6.0 gives 6, and with
            // neither the padding is 2.
            return this.getLevel().getMaxPaddingCellWidth();
        }
        if (getColumn() != null && getColumn().paddingLeft != null) {
            return getColumn().paddingLeft.intValue();
        }
        return 2;
    }



    /**
     * Both spans default to 1, so the cell covers one column and one row.
     */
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
    public void move(float x, float y) {
        super.move(x, y);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
    }

    @Override
    public Object getTextColors() {
        // Priority: grid-level override, a colour set on this cell, the column, level or grid
        // style's text colour, then CellUtils.getTextColors.
        Object textColor = CellUtils.getTextColorFromGrid(this);
        if(textColor!=null)
            return textColor;
        //see if we have a programatic override.
        if((textColor = getCurrentTextColors())!=null){
          return textColor;
        }
        FontInfo valToReturn = getStyleNameFromColumn();
        return (valToReturn != null) ? valToReturn.textColor : CellUtils.getTextColors(this);
    }

    private FontInfo getStyleNameFromColumn() {
        // Returns the first non-null styleName from the column, then the level, then the grid.
        if (getColumn() != null && (getColumn().styleName != null)) {
            return getColumn().styleName;
        } else if (getLevel() != null && getLevel().styleName != null) {
            return getLevel().styleName;
        } else if (getLevel() != null && getLevel().getGrid().styleName != null) {
            return getLevel().getGrid().styleName;
        }
        return null;
    }
}

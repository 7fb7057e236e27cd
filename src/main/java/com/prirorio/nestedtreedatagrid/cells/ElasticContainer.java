package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.core.ExtendedVerticalScrollView;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridBodyContainer;

/**
 *  is responsible for the "elastic layout" functionality. When filler rows are enabled, it holds a background view
 *	that fills the space below the body content. If the content is taller than the container, the filler has no height.
 *
 */
public class ElasticContainer extends ExtendedVerticalScrollView {
    /**
     * The no-grid constructors leave grid null and never add the filler view, so
     * setBackgroudFillerSize needs the grid constructor.
     */
    public FlexDataGrid grid;
    public FlexDataGridBodyContainer boundContainer;
    public ExtendedView backgroundForFillerRows = new ExtendedView(getContext());

    public ElasticContainer(Context context) {
        super(context);
    }

    public ElasticContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ElasticContainer(FlexDataGrid grid) {
        super(grid.getContext());
        this.grid = grid;
        this.backgroundForFillerRows = new ExtendedView(getContext());
        if (this.grid.getEnableFillerRows()) {
            // Index 0 places the filler behind the body content.
            addChild(this.backgroundForFillerRows);
            setChildIndex(this.backgroundForFillerRows, 0);
        }
    }

    /**
     * Sets the background size
     */
    public void setBackgroudFillerSize() {
        float heightToFill = this.getSpecifiedHeight() - this.grid.getBodyContainer().getCalculatedTotalHeight();
       // Content 500 high in a 400 high container gives -100, clamped to 0.
       if (heightToFill<0) heightToFill = 0;//we dont overflow.
        this.backgroundForFillerRows.setHeight(heightToFill);
        this.backgroundForFillerRows.setWidth(this.getSpecifiedWidth());
        // The filler is moved only when it has height; it sits directly below the last row.
        if (heightToFill > 0) {
          this.backgroundForFillerRows.move(0,this.grid.getBodyContainer().getCalculatedTotalHeight());
        }
    }

}

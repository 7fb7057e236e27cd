/*
 * Provides the pager row cell, which is always locked and pushes the level's paging state into its
 * renderer. refreshCell resets the page index and the total to -1. It then fills them from the
 * grid total, from stored load info, or by counting the row data or the parent's children,
 * depending on nesting and filter mode. Colors come from a grid-wide override before the pager
 * style keys.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.prirorio.grids.filters.Filter;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;
import com.prirorio.nestedtreedatagrid.pager.IExtendedPager;
import com.prirorio.nestedtreedatagrid.valueobjects.ItemLoadInfo;

import java.util.List;

public class FlexDataGridPagerCell extends FlexDataGridCell implements IFixedWidth {
    public FlexDataGridPagerCell(Context context) {
        super(context);
    }

    public FlexDataGridPagerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexDataGridPagerCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Object getBackgroundColors() {
        Object temp = CellUtils.getBackgroundColorFromGrid(this);
        if (temp != null) {
            return temp;
        } else {
            return getStyleValue("pagerColors");
        }
    }
    public Object getTextColors() {
        // Falls back from the grid override to the cell's current text colors, and then to black.
        Object temp = CellUtils.getTextColorFromGrid(this);
        if (temp != null) {
            return temp;
        } else if (getCurrentTextColors() != null) {
            return getCurrentTextColors();
        } else {
            return Color.BLACK;
        }
    }

    public Object getRolloverColor() {
        return getStyleValue("pagerRollOverColors");
    }

    public Boolean getIsLocked() {
        return true;
    }

    @Override
    public void setActualSize(float w, float h) {
        super.setActualSize(w, h);
        this.invalidateDisplayList();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void refreshCell() {
        super.refreshCell();
        // The renderer must implement IExtendedPager, or this cast fails.
        IExtendedPager renderer = (IExtendedPager) getRenderer();

        // Event dispatch stays off while the values below are set and is switched back on at the
        // end.
        renderer.setDispatchEvents(false);
        FlexDataGrid grid = getLevel().getGrid();

        renderer.setPageSize(getLevel().getPageSize());

        Object data = getRowInfo().getData();
        Filter info = grid.getItemFilter(getLevel(), data);

        // -1 marks the index and the total as unknown; they stay -1 when paging is off or when no
        // branch below sets them.
        renderer.setPageIndex(-1);
        renderer.setTotalRecords(-1);
        if (getLevel().getEnablePaging()) {

            // The top level uses the grid-wide total and the filter's page index, which defaults
            // to 0 when the filter is absent or its index is negative.
            if (getLevel().getNestDepth() == 1) {
                renderer.setTotalRecords(grid.getTotalRecords());
                renderer.setPageIndex((info != null && info.pageIndex >= 0) ? info.pageIndex : 0);
            } else if (data != null && !getLevel().getIsClientFilterPageSortMode()) {
                // Nested levels outside client filter mode read the counts stored for this parent
                // item; when none exist, both values stay -1.
                ItemLoadInfo itemInfo = grid.getContainerForCell(this).findLoadingInfo(data, getLevel().getParentLevel(), getLevel().getChildrenField().length() > 0);
                if (itemInfo != null) {
                    renderer.setTotalRecords(itemInfo.totalRecords);
                    renderer.setPageIndex(itemInfo.pageIndex);
                }
            } else if (data != null && (data instanceof List)) {
                // A list item is counted directly: 45 entries with a filter page index of -1 give
                // a total of 45 and page 0.
                renderer.setTotalRecords(((List) data).size());
                renderer.setPageIndex((info != null && info.pageIndex >= 0) ? info.pageIndex : 0);
            } else if (data != null) {
                List sourceItems = getLevel().getParentLevel().getChildren(data, true, false, true);
                // The total is set only when the parent returns at least one child, while the page
                // index is set either way.
                if (grid.getLength(sourceItems) > 0) renderer.setTotalRecords(sourceItems.size());
                renderer.setPageIndex((info != null && info.pageIndex >= 0) ? info.pageIndex : 0);
            }
        }

        renderer.setDispatchEvents(true);
    }

    protected String getPrefix() {
        return "pager";
    }

    public Boolean getDrawTopBorder() {
        return (Boolean) getStyleValue("pagerDrawTopBorder");
    }
}

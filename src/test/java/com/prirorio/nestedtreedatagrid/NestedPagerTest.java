/*
 * Tests paging inside a nested level, and cell-to-cell moves that must scroll beyond the rows or
 * columns currently in view. The grids and Map rows come from ColumnWidthTest.grid and row, with
 * the view width and height passed in. firstNestedPager returns the pager renderer of the topmost
 * nested pager row. The getCellInDirection tests check the text of each step and the scroll
 * position it leaves.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.nestedtreedatagrid.ColumnWidthTest.grid;
import static com.prirorio.nestedtreedatagrid.ColumnWidthTest.row;
import static org.junit.Assert.assertEquals;

import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPagerCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class NestedPagerTest {

    /**
     * Names run from prefix1 to prefix n; for example, jars("a", 5) gives a1 to a5, and n of 0
     * gives an empty list.
     */
    static List<Map<String, Object>> jars(String prefix, int n) {
        List<Map<String, Object>> jars = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= n; i++) jars.add(row("name", prefix + i));
        return jars;
    }

    /** The pager of the first nested pager row drawn. */
    static PagerControlAS firstNestedPager(FlexDataGrid grid) {
        // Sorting a copy by y makes "first" mean the topmost on screen, without reordering the
        // container's own list.
        List<RowInfo> rows = new ArrayList<RowInfo>(grid.getBodyContainer().rows);
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        for (RowInfo row : rows) {
            for (ComponentInfo cell : row.cells) {
                // Returns at the first pager cell found, casting its renderer to the pager
                // control.
                if (cell.component instanceof FlexDataGridPagerCell) return (PagerControlAS) ((FlexDataGridPagerCell) cell.component).getRenderer();
            }
        }
        throw new AssertionError("no nested pager");
    }

    @Test
    public void nestedLevelPagesWhenTheTopLevelDoesNot() {
        // The top level has no paging, while the nested level pages by 2, so Apricot's five jars
        // need three pages and Basil's one jar needs one.
        FlexDataGrid grid = grid("<grid><level childrenField='jars'><columns><column dataField='name' headerText='Name'/></columns>"
                + "<nextLevel><level enablePaging='true' pageSize='2'><columns><column dataField='name' headerText='Jar'/></columns>"
                + "</level></nextLevel></level></grid>", 1000, 700,
                Arrays.asList(row("name", "Apricot", "jars", jars("a", 5)), row("name", "Basil", "jars", jars("b", 1))));
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        PagerControlAS pager = firstNestedPager(grid);
        assertEquals("Items 1 to 2 of 5. Page 1 of 3 | ", pager.lblPaging.getText().toString());
        pager.BTN_NEXT_PAGE.performClick();
        ShadowLooper.idleMainLooper();
        // The pager is looked up again after each click before its label is read.
        assertEquals("Items 3 to 4 of 5. Page 2 of 3 | ", firstNestedPager(grid).lblPaging.getText().toString());
        firstNestedPager(grid).BTN_LAST_PAGE.performClick();
        ShadowLooper.idleMainLooper();
        // The last page holds only the fifth item.
        assertEquals("Items 5 to 5 of 5. Page 3 of 3 | ", firstNestedPager(grid).lblPaging.getText().toString());
    }

    @Test
    public void movingDownAndScrollingGoPastTheDrawnRows() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 101; i <= 160; i++) data.add(row("code", "B" + i));
        String xml = "<grid><level><columns><column dataField='code' headerText='Code'/></columns></level></grid>";
        FlexDataGrid grid = grid(xml, 400, 500, data);
        // Scrolling to 500 is expected to leave the position at exactly 500, in a grid of 60 rows.
        grid.getBodyContainer().scrollToExistingRow(500f, true);
        assertEquals(500f, grid.getVerticalScrollPosition(), 0f);
        grid = grid(xml, 400, 500, data);
        IFlexDataGridCell cell = SelectionTest.cell(grid.getBodyContainer(), "B101", 0);
        // Fifty moves down from B101 end at B151, past the rows drawn in a view 500 high; this
        // uses a fresh grid.
        for (int i = 0; i < 50; i++) cell = grid.getCellInDirection(cell, "below");
        assertEquals("B151", cell.getText());
    }

    @Test
    public void movingRightAndLeftScrollTheNextColumnIntoView() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int r = 0; r < 5; r++) data.add(row());
        String cols = "";
        for (int c = 0; c < 20; c++) {
            cols += "<column dataField='c" + c + "' headerText='H' width='150'/>";
            // Each row's cN value is the column number padded to two digits, for example "c07".
            for (Map<String, Object> item : data) item.put("c" + c, String.format("c%02d", c));
        }
        FlexDataGrid grid = grid("<grid><level><columns>" + cols + "</columns></level></grid>", 411, 500, data);
        IFlexDataGridCell cell = SelectionTest.cell(grid.getBodyContainer(), "c00", 0);
        // 20 columns of 150 (content 2999 wide) in a 411-wide view scroll up to 2588.
        for (int c = 1; c < 20; c++) {
            cell = grid.getCellInDirection(cell, "right");
            assertEquals(String.format("c%02d", c), cell.getText());
            // Moving right onto column c scrolls to 150*(c-1), for example 600 for c05, until the
            // cap is reached at c19, where 2700 is reduced to 2588.
            assertEquals(Math.min(150 * (c - 1), 2588), grid.getHorizontalScrollPosition(), 0f);
        }
        for (int c = 18; c >= 0; c--) {
            cell = grid.getCellInDirection(cell, "left");
            assertEquals(String.format("c%02d", c), cell.getText());
            // Moving left onto column c scrolls to 150*c, so c18 is capped at 2588 and c17 is at
            // 2550.
            assertEquals(Math.min(150 * c, 2588), grid.getHorizontalScrollPosition(), 0f);
        }
    }

    @Test
    public void movingUpScrollsPastTheTopDrawnRow() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 100; i < 160; i++) data.add(row("code", "B" + i));
        FlexDataGrid grid = grid("<grid><level><columns><column dataField='code' headerText='Code'/></columns></level></grid>", 400, 500, data);
        // Scrolls to 2000 so that B142 is drawn near the top.
        grid.gotoVerticalPosition(2000);
        ShadowLooper.idleMainLooper();
        IFlexDataGridCell cell = SelectionTest.cell(grid.getBodyContainer(), "B142", 0);
        for (int i = 141; i >= 100; i--) {
            cell = grid.getCellInDirection(cell, "above");
            assertEquals("B" + i, cell.getText());
            // The position holds at 2000 while the row above still starts below it, as for B141 at
            // 2050, and then follows the row tops 50 apart, so B139 is at 1950.
            assertEquals(Math.min(2000, 50 * (i - 100)), grid.getVerticalScrollPosition(), 0f);
        }
    }
}

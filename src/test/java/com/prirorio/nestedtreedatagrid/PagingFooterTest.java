/*
 * Drives the example activity's grid under Robolectric to check paging and footers: the top-level
 * pager's buttons, page combo and setPageIndex, a pager on a nested level, footer
 * count/sum/average cells that follow a filter, and the footer arithmetic of defaultLabelFunction
 * called directly. Each UI test builds a fresh activity, changes the grid's data or XML, then
 * idles the main looper so deferred work runs before drawn rows are read back through drawnRows.
 * The names and footer helpers turn drawn rows into strings, and nestedPagers collects pager
 * renderers in on-screen order.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prirorio.example.ExampleActivity;
import com.prirorio.example.ExampleActivity.Customer;
import com.prirorio.example.ExampleActivity.Order;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPagerCell;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class PagingFooterTest {

    /**
     * Collects the second drawn cell (index 1) of each body row in drawn order; a row with one
     * cell or none contributes its whole list text instead, so short rows such as pager rows still
     * take a slot and keep later indexes stable.
     */
    private static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<String>();
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.size() > 1 ? row.get(1) : row.toString());
        return names;
    }

    private static List<String> footer(FlexDataGrid grid) {
        // Returns only the first drawn footer row and throws IndexOutOfBoundsException if the
        // footer container has drawn nothing.
        return drawnRows(grid.getFooterContainer()).get(0);
    }

    private static void tap(View view) {
        view.performClick();
        // The page change is posted to the main looper, so rows and label are only current after
        // idling.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagerButtonsComboAndSetPageIndexMoveBetweenPages() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        List<Customer> customers = ExampleActivity.customers();
        // Three more customers bring the total to 8, so with 3 rows per page the pages hold 3, 3
        // and 2 rows, as the labels below expect.
        for (String name : new String[]{"Foxtrot", "Golf", "Hotel"}) customers.add(new Customer(name, "West", 10, 1, true));
        grid.setDataProvider(customers);
        ShadowLooper.idleMainLooper();
        PagerControlAS pager = (PagerControlAS) grid.getPagerControl();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));
        // The label shows a 1-based item range, the total, the page out of the page count, and a
        // trailing " | ".
        assertEquals("Items 1 to 3 of 8. Page 1 of 3 | ", pager.lblPaging.getText().toString());
        assertFalse(pager.BTN_PREV_PAGE.isEnabled());

        tap(pager.BTN_NEXT_PAGE);
        assertEquals(Arrays.asList("Delta", "Echo", "Foxtrot"), names(grid));
        assertEquals("Items 4 to 6 of 8. Page 2 of 3 | ", pager.lblPaging.getText().toString());
        tap(pager.BTN_LAST_PAGE);
        assertEquals(Arrays.asList("Golf", "Hotel"), names(grid));
        assertEquals("Items 7 to 8 of 8. Page 3 of 3 | ", pager.lblPaging.getText().toString());
        assertFalse(pager.BTN_NEXT_PAGE.isEnabled());
        // The combo's index is zero-based, so the third page is index 2.
        assertEquals(2, pager.cbxPage.getSelectedIndex());
        tap(pager.BTN_PREV_PAGE);
        assertEquals(Arrays.asList("Delta", "Echo", "Foxtrot"), names(grid));
        tap(pager.BTN_FIRST_PAGE);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));

        // Selecting in the combo goes through the same deferred path as the buttons and needs a
        // looper idle too.
        pager.cbxPage.setSelectedIndex(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Golf", "Hotel"), names(grid));
        // setPageIndex is zero-based as well: 1 shows rows 4 to 6, and getPageIndex reports the
        // same value.
        grid.setPageIndex(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Delta", "Echo", "Foxtrot"), names(grid));
        assertEquals(1, (int) grid.getPageIndex());
        assertEquals("Items 4 to 6 of 8. Page 2 of 3 | ", pager.lblPaging.getText().toString());
    }

    @Test
    public void nestedLevelPagesItsOwnRows() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // String.replace changes every matching level tag, giving each matching level its own
        // pager with one row per page.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<level enableFilters='false' enableFooters='false'>",
                "<level enableFilters='false' enableFooters='false' enablePaging='true' pageSize='1'>"));
        grid.setDataProvider(ExampleActivity.customers());
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        // With every row expanded, index 2 is Alpha's first order: the rows run Alpha, the nested
        // header "Product", then the order.
        assertEquals("Apples", names(grid).get(2));
        PagerControlAS alphaPager = nestedPagers(grid).get(0);
        assertEquals("Items 1 to 1 of 2. Page 1 of 2 | ", alphaPager.lblPaging.getText().toString());

        // Paging Alpha's nested pager swaps Apples for Pears in place, and Bravo stays at index 4,
        // so other customers are untouched.
        tap(alphaPager.BTN_NEXT_PAGE);
        List<String> names = names(grid);
        assertEquals(Arrays.asList("Alpha", "Product", "Pears"), names.subList(0, 3));
        assertEquals("Bravo", names.get(4));
        // The pager is looked up again after the redraw instead of reusing alphaPager.
        assertEquals("Items 2 to 2 of 2. Page 2 of 2 | ", nestedPagers(grid).get(0).lblPaging.getText().toString());
    }

    private static List<PagerControlAS> nestedPagers(FlexDataGrid grid) {
        // Copies the container's rows before sorting so its own list is left as is; ordering by Y
        // makes index 0 the topmost pager.
        List<RowInfo> rows = new ArrayList<RowInfo>(grid.getBodyContainer().rows);
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        List<PagerControlAS> pagers = new ArrayList<PagerControlAS>();
        for (RowInfo row : rows) {
            for (ComponentInfo cell : row.cells) {
                if (cell.component instanceof FlexDataGridPagerCell) {
                    // Each pager cell's renderer is cast to PagerControlAS, which fails if a pager
                    // cell renders anything else.
                    pagers.add((PagerControlAS) ((FlexDataGridPagerCell) cell.component).getRenderer());
                }
            }
        }
        return pagers;
    }

    @Test
    public void footersShowSumAndAverageAndFollowAFilter() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // Inserts a second revenue column before 'since' whose footer averages to one decimal.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<column dataField='since'",
                "<column dataField='revenue' headerText='Avg' footerOperation='average' footerLabel='Avg: '"
                        + " footerOperationPrecision='1'/><column dataField='since'"));
        grid.setDataProvider(ExampleActivity.customers());
        ShadowLooper.idleMainLooper();
        List<String> footer = footer(grid);
        // containsAll ignores cell order, and the footer text is the failure message; for five
        // customers with revenue 875 the average is 875 / 5 = 175.0.
        assertTrue(footer.toString(), footer.containsAll(Arrays.asList("Count: 5", "Sum: 875.00", "Avg: 175.0")));

        // Only Charlie's name matches "C", and every footer recomputes over that one row: count 1,
        // sum 50.00, average 50.0.
        grid.setFilterValue("name", "C", true);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Charlie"), names(grid));
        footer = footer(grid);
        assertTrue(footer.toString(), footer.containsAll(Arrays.asList("Count: 1", "Sum: 50.00", "Avg: 50.0")));

        // Clearing the filter brings the average back to the full five-row value.
        grid.clearFilter();
        ShadowLooper.idleMainLooper();
        assertTrue(footer(grid).contains("Avg: 175.0"));
    }

    @Test
    public void footerOperationsArithmetic() {
        // Amounts -4, -2 and -9 give sum -15, average -15 / 3 = -5, min -9, max -2 and count 3.
        List<Order> orders = Arrays.asList(new Order("a", -4), new Order("b", -2), new Order("c", -9));
        FlexDataGridColumn column = new FlexDataGridColumn();
        column.setDataField("amount");
        column.setFooterLabel("= ");
        // Count prints no decimals while the other operations use the precision of 2.
        String[][] cases = {{"sum", "= -15.00"}, {"average", "= -5.00"}, {"min", "= -9.00"}, {"max", "= -2.00"}, {"count", "= 3"}};
        for (String[] c : cases) {
            column.setFooterOperationPrecision(2);
            column.setFooterOperation(c[0]);
            assertEquals(c[0], c[1], FlexDataGridColumn.defaultLabelFunction(column, orders));
        }
        column.setFooterOperation("average");
        column.setFooterOperationPrecision(1);
        // An average over no rows gives 0.0 at precision 1 rather than failing on a division by
        // zero.
        assertEquals("= 0.0", FlexDataGridColumn.defaultLabelFunction(column, new ArrayList<Order>()));
        column.setFooterOperation("none");
        // With operation "none" only the footer label is printed.
        assertEquals("= ", FlexDataGridColumn.defaultLabelFunction(column, orders));
        // A null amount is skipped: min over -4 and -9 is -9.0, and max is now -4.0 because -2 is
        // gone; precision is still 1.
        orders.get(1).amount = null;
        column.setFooterOperation("min");
        assertEquals("= -9.0", FlexDataGridColumn.defaultLabelFunction(column, orders));
        column.setFooterOperation("max");
        assertEquals("= -4.0", FlexDataGridColumn.defaultLabelFunction(column, orders));
    }
}

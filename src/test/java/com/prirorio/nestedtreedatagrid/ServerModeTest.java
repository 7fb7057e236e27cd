/*
 * Exercises the grid's server modes. With filterPageSortMode='server', each page, sort or filter
 * change fires an event carrying an AdvancedFilter; the test answers it by filtering, sorting and
 * slicing the example customers itself. With itemLoadMode='server', opening a row fires an
 * item-load event answered through setChildData. onRequest records both event kinds, answer plays
 * the server and pushes one page plus the total, and lastRequest checks the newest event's cause
 * and that the spinner dialog is up.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.controls.core.EventCallback;
import com.prirorio.example.ExampleActivity;
import com.prirorio.example.ExampleActivity.Customer;
import com.prirorio.example.ExampleActivity.Order;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ServerModeTest {

    /**
     * Filled in arrival order by onRequest for both event kinds.
     */
    private final List<ExtendedFilterPageSortChangeEvent> requests = new ArrayList<>();

    public void onRequest(ExtendedFilterPageSortChangeEvent event) {
        requests.add(event);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Touches the view's centre; an unmeasured view gets (0, 0).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<>();
        // Unlike a fallback version, a drawn row with fewer than two cells throws here.
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.get(1));
        return names;
    }

    private static String label(FlexDataGrid grid) {
        return ((PagerControlAS) grid.getPagerControl()).lblPaging.getText().toString();
    }

    /** The caller's server: filters (name BeginsWith), sorts and pages the customers as asked. */
    private static void answer(FlexDataGrid grid, AdvancedFilter filter) {
        List<Customer> rows = new ArrayList<>();
        for (Customer c : ExampleActivity.customers()) {
            boolean match = true;
            // Every filter argument must be a prefix of the name; with no arguments all customers
            // pass.
            for (FilterExpression e : filter.arguments) match &= c.name.startsWith(e.expression.toString());
            if (match) rows.add(c);
        }
        // Applying sorts from last to first with the stable List.sort makes the first sort
        // primary: for [revenue, name] rows are sorted by name, then by revenue, so revenue ties
        // stay in name order.
        for (int i = filter.sorts.size() - 1; i >= 0; i--) {
            // Any sort column other than "revenue" sorts by name.
            Comparator<Customer> by = filter.sorts.get(i).sortColumn.equals("revenue")
                    ? Comparator.comparing((Customer c) -> c.revenue) : Comparator.comparing((Customer c) -> c.name);
            rows.sort(filter.sorts.get(i).isAscending ? by : by.reversed());
        }
        // For pageIndex 1, pageSize 3 and 5 rows the slice runs from 3 to min(5, 6) = 5, giving
        // Delta and Echo; the subList is copied before it is handed to the grid.
        int from = filter.pageIndex * filter.pageSize;
        grid.setDataProvider(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + filter.pageSize))));
        // The total drives the pager label's "of 5", because the grid only ever holds one page.
        grid.setTotalRecords(rows.size());
        ShadowLooper.idleMainLooper();
    }

    private ExtendedFilterPageSortChangeEvent lastRequest(String cause) {
        ExtendedFilterPageSortChangeEvent event = requests.get(requests.size() - 1);
        assertEquals(cause, event.cause);
        // The spinner must still be showing while the request waits for its answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return event;
    }

    @Test
    public void serverModeAsksForEachPageSortAndFilter() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<grid ",
                "<grid filterPageSortMode='server' showSpinnerOnFilterPageSort='true' "));
        grid.addEventListener(FlexDataGrid.EVENT_FILTERPAGESORTCHANGE, new EventCallback(this, "onRequest"));
        // A filter made with no arguments serves as the first request and yields page 0 with 3
        // rows.
        answer(grid, grid.getColumnLevel().createFilter(null, null));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));

        tap(((PagerControlAS) grid.getPagerControl()).BTN_NEXT_PAGE);
        AdvancedFilter next = lastRequest("pageChange").filter;
        assertEquals(1, next.pageIndex);
        assertEquals(3, next.pageSize);
        answer(grid, next);
        // Answering the request closes the spinner.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Delta", "Echo"), names(grid));
        assertTrue(label(grid).startsWith("Items 4 to 5 of 5."));

        // Tapping the Revenue header asks for a sort.
        for (ComponentInfo cell : grid.getHeaderContainer().rows.get(0).cells)
            if ("Revenue".equals(cell.component.getText())) tap((View) cell.component);
        AdvancedFilter sort = lastRequest("sortChange").filter;
        assertEquals("revenue", sort.sorts.get(0).sortColumn);
        // The sort keeps page 1: the five customers sorted by ascending revenue have Bravo and
        // Delta in places 4 and 5.
        assertTrue(sort.sorts.get(0).isAscending);
        answer(grid, sort);
        assertEquals(Arrays.asList("Bravo", "Delta"), names(grid));

        grid.setFilterValue("name", "D", true);
        AdvancedFilter filter = lastRequest("filterChange").filter;
        // A filter change goes back to page 0 and keeps the one sort.
        assertEquals(0, filter.pageIndex);
        assertEquals(3, filter.pageSize);
        assertEquals(1, filter.sorts.size());
        assertEquals("name", filter.arguments.get(0).columnName);
        assertEquals("BeginsWith", filter.arguments.get(0).filterOperation);
        // Only Delta begins with "D", so the pager shows 1 of 1.
        answer(grid, filter);
        assertEquals(Arrays.asList("Delta"), names(grid));
        assertTrue(label(grid).startsWith("Items 1 to 1 of 1."));
        int sent = requests.size();
        FilterTest.type((com.prirorio.controls.TextInput) FilterTest.filterControl(grid, "name"), "C");
        // Typing one character into the name filter box adds exactly one request.
        assertEquals(sent + 1, requests.size());
    }

    @Test
    public void itemLoadModeServerLoadsChildrenWhenARowOpens() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<level childrenField='orders'",
                "<level childrenField='orders' itemLoadMode='server'"));
        List<Customer> customers = ExampleActivity.customers();
        // Empty order lists mean any children shown must come from the load answer.
        for (Customer c : customers) c.orders = new ArrayList<>();
        grid.setDataProvider(customers);
        grid.addEventListener(FlexDataGrid.EVENT_ITEMLOAD, new EventCallback(this, "onRequest"));
        ShadowLooper.idleMainLooper();

        // Tapping the first cell of body row 1 opens Bravo and fires one item-load event.
        tap((View) grid.getBodyContainer().rows.get(1).cells.get(0).component);
        assertEquals(1, requests.size());
        AdvancedFilter load = requests.get(0).filter;
        // The request carries the very customer object, not a copy.
        assertSame(customers.get(1), load.parentObject);
        grid.setChildData(load.parentObject, Arrays.asList(new Order("Plums", 5), new Order("Figs", 7)),
                load.level.getParentLevel(), -1, false);
        ShadowLooper.idleMainLooper();

        List<List<String>> rows = drawnRows(grid.getBodyContainer());
        // Once opened, Bravo's rows start with a nested header (blank first and last cells), then
        // the two orders, then Charlie.
        assertEquals(Arrays.asList("", "Product", "Amount", ""), rows.get(2));
        assertEquals(Arrays.asList("Plums", "5"), rows.get(3).subList(1, 3));
        assertEquals(Arrays.asList("Figs", "7"), rows.get(4).subList(1, 3));
        assertEquals("Charlie", rows.get(5).get(1));
        // setChildData wrote the two orders into Bravo's own list.
        assertEquals(2, customers.get(1).orders.size());
    }
}

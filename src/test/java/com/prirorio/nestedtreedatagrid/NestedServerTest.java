/*
 * Tests a two-level grid of hives and frames in which frames are loaded, sorted and paged on
 * request by onRequest, which answers through setChildData on a later main-looper turn. It also
 * checks client sorting in a server-mode grid, dragging a child row, a refused drop, and copying
 * selected rows to the clipboard. build() stores the grid in a field that onRequest and the lookup
 * helpers read, so build must run before any of them. A hive keeps every frame in all, while
 * frames, the children field, starts empty and is filled only by tests that sort on the client.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static com.prirorio.nestedtreedatagrid.SortTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;

import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.Function;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPagerCell;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class NestedServerTest {

    public static class Frame {
        public String name;
        public Integer honey;

        Frame(String name, int honey) {
            this.name = name;
            this.honey = honey;
        }
    }

    public static class Hive {
        public String name;
        /**
         * The children field the grid reads; it stays empty for server-loaded levels.
         */
        public List<Frame> frames = new ArrayList<>();
        /**
         * The fixed full list that onRequest sorts and pages.
         */
        final List<Frame> all;

        Hive(String name, Frame... frames) {
            this.name = name;
            this.all = Arrays.asList(frames);
        }
    }

    static final String LEVELS = "<level childrenField='frames' itemLoadMode='server'>"
            + "<columns><column dataField='name' headerText='Hive'/></columns><nextLevel>"
            + "<level filterPageSortMode='server' enablePaging='true' pageSize='2'><columns>"
            + "<column dataField='name' headerText='Frame'/><column dataField='honey' headerText='Honey'/>"
            + "</columns></level></nextLevel></level>";

    final Hive amber = new Hive("Amber", new Frame("A-k", 30), new Frame("A-b", 55), new Frame("A-x", 12),
            new Frame("A-m", 70), new Frame("A-d", 41));
    final Hive basalt = new Hive("Basalt", new Frame("B-q", 8), new Frame("B-c", 90), new Frame("B-h", 21));
    final Hive cobalt = new Hive("Cobalt");
    /**
     * Every filter passed to onRequest, from both item load and filter-page-sort events, in
     * arrival order.
     */
    final List<AdvancedFilter> requests = new ArrayList<>();
    FlexDataGrid grid;

    /** The caller's server: sorts the hive's frames, cuts the asked page and answers later with setChildData. */
    public void onRequest(ExtendedFilterPageSortChangeEvent event) {
        AdvancedFilter f = event.filter;
        requests.add(f);
        if (f.level.getIsClientFilterPageSortMode()) return; // nothing to answer for a level sorted on the client
        List<Frame> rows = new ArrayList<>(((Hive) f.parentObject).all);
        // Each sort re-sorts the whole list, and List.sort is stable, so a later sort becomes the
        // primary order. Sorting Amber by honey gives A-x 12, A-k 30, A-d 41, A-b 55 and A-m 70.
        for (FilterSort s : f.sorts) {
            Comparator<Frame> by = s.sortColumn.equals("honey") ? Comparator.comparing((Frame r) -> r.honey)
                    : Comparator.comparing((Frame r) -> r.name);
            rows.sort(s.isAscending ? by : by.reversed());
        }
        // A negative page index counts as page 0; for example, pageIndex 1 with pageSize 2 gives
        // rows 2 and 3.
        int from = Math.max(f.pageIndex, 0) * f.pageSize;
        // The end is capped at the list size, so the third page of five frames holds only index 4.
        List<Frame> page = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + f.pageSize)));
        // The answer is posted to the main looper rather than given at once, and it reports
        // rows.size() as the total count for the pager.
        new Handler(Looper.getMainLooper()).post(() ->
                grid.setChildData(f.parentObject, page, f.level.getParentLevel(), rows.size(), false));
    }

    private FlexDataGrid build(String gridAttributes, String levels) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new FlexDataGrid(activity);
        activity.setContentView(grid);
        grid.buildFromXml("<grid " + gridAttributes + ">" + levels + "</grid>");
        // A fresh list of the three hives; Cobalt has no frames at all.
        grid.setDataProvider(new ArrayList<>(Arrays.asList(amber, basalt, cobalt)));
        // Both request events go to the same handler, which is added before the looper is idled.
        grid.addEventListener(FlexDataGrid.EVENT_ITEMLOAD, new EventCallback(this, "onRequest"));
        grid.addEventListener(FlexDataGrid.EVENT_FILTERPAGESORTCHANGE, new EventCallback(this, "onRequest"));
        ShadowLooper.idleMainLooper();
        return grid;
    }

    /** The body cell of the given type and text in the row of the given data (a nested header's data is its parent). */
    private View cell(Object data, Class<?> type, String text) {
        // Rows are matched by identity of their data, and a null text matches any cell of the
        // type.
        for (RowInfo row : grid.getBodyContainer().rows)
            for (ComponentInfo c : row.cells)
                if (row.getData() == data && type.isInstance(c.component) && (text == null || text.equals(c.component.getText())))
                    return (View) c.component;
        throw new AssertionError("no cell " + text);
    }

    private void open(Hive hive) {
        // Taps the hive's expand-collapse cell.
        tap(cell(hive, FlexDataGridExpandCollapseCell.class, null));
    }

    private PagerControlAS pager(Hive hive) {
        return (PagerControlAS) ((FlexDataGridPagerCell) cell(hive, FlexDataGridPagerCell.class, null)).getRenderer();
    }

    private List<String> frames() {
        List<String> result = new ArrayList<>();
        for (List<String> row : drawnRows(grid.getBodyContainer()))
            if (row.size() > 2 && row.get(1).matches("[A-Z]-.")) result.add(row.get(1) + "/" + row.get(2));
        return result;
    }

    @Test
    public void serverSortAfterPagingKeepsRequestAndPagerOnOnePage() {
        build("enablePaging='true'", LEVELS);
        // Opening Amber loads page 1, and Next loads page 2, which in stored order is A-x and A-m.
        open(amber);
        tap(pager(amber).BTN_NEXT_PAGE);
        assertEquals(Arrays.asList("A-x/12", "A-m/70"), frames());
        // Sorting by Honey keeps page index 1, so the rows are the second pair in honey order, A-d
        // 41 and A-b 55.
        tap(cell(amber, FlexDataGridHeaderCell.class, "Honey"));
        AdvancedFilter sort = requests.get(requests.size() - 1);
        assertEquals(1, sort.pageIndex);
        assertEquals(Arrays.asList("A-d/41", "A-b/55"), frames());
        assertTrue(pager(amber).lblPaging.getText().toString().startsWith("Items 3 to 4 of 5. Page 2 of 3"));
        tap(pager(amber).BTN_NEXT_PAGE);
        // The last page holds only the fifth frame in honey order.
        assertEquals(Arrays.asList("A-m/70"), frames());
    }

    /** The arrow a hive's Frame header shows: "asc", "desc" or "none". */
    private String arrow(Hive hive) {
        FlexDataGridHeaderCell header = (FlexDataGridHeaderCell) cell(hive, FlexDataGridHeaderCell.class, "Frame");
        // Reads "none" when the header is not sorted, and otherwise the direction from
        // sortAscending.
        return !header.getIsSorted() ? "none" : header.sortAscending ? "asc" : "desc";
    }

    @Test
    public void eachParentKeepsItsOwnServerSort() {
        // With no grid-level paging, opening both hives shows the first page of each, unsorted.
        build("", LEVELS);
        open(amber);
        open(basalt);
        // Sorting Amber by name gives A-b, A-d, A-k, A-m, A-x, whose first page is A-b and A-d,
        // while Basalt keeps B-q and B-c.
        tap(cell(amber, FlexDataGridHeaderCell.class, "Frame"));
        AdvancedFilter sort = requests.get(requests.size() - 1);
        assertEquals(amber, sort.parentObject);
        assertEquals("asc", arrow(amber));
        assertEquals("none", arrow(basalt));
        assertEquals(Arrays.asList("A-b/55", "A-d/41", "B-q/8", "B-c/90"), frames());
        // Basalt sorted ascending by name gives B-c and B-h first, and Amber keeps both its arrow
        // and its rows.
        tap(cell(basalt, FlexDataGridHeaderCell.class, "Frame"));
        sort = requests.get(requests.size() - 1);
        assertEquals(basalt, sort.parentObject);
        assertTrue(sort.sorts.get(0).isAscending);
        assertEquals("asc", arrow(amber));
        assertEquals("asc", arrow(basalt));
        assertEquals(Arrays.asList("A-b/55", "A-d/41", "B-c/90", "B-h/21"), frames());
    }

    static final String CLIENT_LEVELS = "<level childrenField='frames'><columns><column dataField='name' headerText='Hive'/>"
            + "</columns><nextLevel><level><columns><column dataField='name' headerText='Frame'/>"
            + "<column dataField='honey' headerText='Honey'/></columns></level></nextLevel></level>";

    @Test
    public void nestedClientSortInAServerGridAsksNothingAndShowsNoSpinner() {
        // The nested level has no itemLoadMode, so its frames must already be present.
        amber.frames.addAll(amber.all);
        build("filterPageSortMode='server' showSpinnerOnFilterPageSort='true'", CLIENT_LEVELS);
        open(amber);
        tap(cell(amber, FlexDataGridHeaderCell.class, "Honey"));
        // Ascending honey order, sorted on the client from the full list.
        assertEquals(Arrays.asList("A-x/12", "A-k/30", "A-d/41", "A-b/55", "A-m/70"), frames());
        assertTrue(requests.isEmpty());
        // No progress dialog may be showing after a sort that the client handles.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    private FlexDataGrid expandedDragGrid() {
        // Only Amber and Basalt get their frames; Cobalt stays empty.
        for (Hive hive : Arrays.asList(amber, basalt)) hive.frames.addAll(hive.all);
        build("enableDrag='true' enableDrop='true'", CLIENT_LEVELS);
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        return grid;
    }

    @Test
    public void longPressOnAChildRowDragsIt() {
        expandedDragGrid();
        // The long press makes B-q's frame object the grid's drag row data.
        ColumnsTest.longPress(cell(basalt.all.get(0), FlexDataGridDataCell.class, "B-q"), 20);
        assertEquals(basalt.all.get(0), grid.getDragRowData());
    }

    public final List<Object> dropped = new ArrayList<>();

    public Object canDrop(Object cell) {
        // Refuses a drop on any hive row.
        return !(((IFlexDataGridCell) cell).getRowInfo().getData() instanceof Hive);
    }

    public void onDrop(Object target, Object grid) {
        // Records the row data of each target that is accepted.
        dropped.add(((IFlexDataGridCell) target).getRowInfo().getData());
    }

    @Test
    public void refusedDropDoesNotComplete() throws Exception {
        expandedDragGrid();
        // Both functions are bound by method name on this test.
        grid.setDropAcceptRejectFunction(new Function(this, "canDrop"));
        grid.setDragDropCompleteFunction(new Function(this, "onDrop"));
        // Drags the frame B-h onto the Amber hive row, which canDrop refuses, so onDrop records
        // nothing.
        View bh = cell(basalt.all.get(2), FlexDataGridDataCell.class, "B-h");
        View target = cell(amber, FlexDataGridDataCell.class, "Amber");
        CharSequence row = com.prirorio.utils.Constants.DRAG_FORMAT_ROW;
        ColumnsTest.longPress(bh, 20);
        // The drag events go in the order started, location, drop, ended, all carrying the row
        // drag format.
        ColumnsTest.drag(bh, DragEvent.ACTION_DRAG_STARTED, 20, bh, row);
        ColumnsTest.drag(target, DragEvent.ACTION_DRAG_LOCATION, 20, bh, row);
        ColumnsTest.drag(target, DragEvent.ACTION_DROP, 20, bh, row);
        ColumnsTest.drag(target, DragEvent.ACTION_DRAG_ENDED, 20, bh, row);
        assertTrue(dropped.isEmpty());
    }

    /** The data rows copySelectedRowsToClipboard puts on the clipboard (header lines left out), tabs as "/". */
    private List<String> copiedRows() {
        // Clipboard lines are split on CRLF; header lines starting with Hive or Frame are dropped,
        // and tabs become "/".
        grid.copySelectedRowsToClipboard(null);
        ClipboardManager clipboard = (ClipboardManager) grid.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        List<String> rows = new ArrayList<>();
        for (String line : clipboard.getText().toString().split("\r\n"))
            if (!line.startsWith("Hive") && !line.startsWith("Frame")) rows.add(line.replace('\t', '/'));
        return rows;
    }

    @Test
    public void copySelectedRowsCopiesExactlyTheSelectedRowsOfEveryLevel() {
        amber.frames.addAll(amber.all);
        // Cascading is off, so selecting Amber does not also select its frames.
        build("enableSelectionCascade='false'", CLIENT_LEVELS);
        open(amber);
        cell(amber.all.get(1), FlexDataGridDataCell.class, "A-b").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("A-b/55"), copiedRows());
        // A-b is clicked again before Amber is clicked, and the test expects only the Amber row to
        // be copied.
        cell(amber.all.get(1), FlexDataGridDataCell.class, "A-b").performClick();
        cell(amber, FlexDataGridDataCell.class, "Amber").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Amber"), copiedRows());
    }
}

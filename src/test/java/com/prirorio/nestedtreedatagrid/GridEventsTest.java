/*
 * Tests of the body's row placement and event delivery. partsGrid builds a grid of Part items with
 * name and load columns and an optional nested level. onEvent stores each event together with the
 * item of the row its cell shows at that moment. A test can then compare the event's item with the
 * row its cell belonged to. longPress fakes a touch held for one second. The tests check that a
 * scroll draws each row once at its own y, and that one long press fires one item long click even
 * after rebuilds. They also check that open and close events carry the tapped row's cell, and that
 * nested rows don't gain cells while scrolled.
 */
package com.prirorio.nestedtreedatagrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.EditLoadTest.Part;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GridEventsTest {

    /**
     * Grows in step with cellItems, one entry each per onEvent call, so index i of both lists
     * belongs to the same event.
     */
    final List<FlexDataGridEvent> events = new ArrayList<FlexDataGridEvent>();
    /** The item of the row each event's cell showed when the event came. */
    final List<Object> cellItems = new ArrayList<Object>();

    public void onEvent(FlexDataGridEvent e) {
        events.add(e);
        // Read at delivery time, since the same cell may show another row later.
        cellItems.add(e.cell.getRowInfo().getData());
    }

    /** A fresh grid of parts with the given level XML (columns name and load). */
    private static FlexDataGrid partsGrid(String nextLevel, List<Part> parts) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexDataGrid grid = new FlexDataGrid(activity);
        activity.setContentView(grid);
        String columns = "<columns><column dataField='name' headerText='Name'/><column dataField='load' headerText='Load'/></columns>";
        // childrenField='parts' names where each item's children are read from; nextLevel, when
        // given, sits inside the top level.
        grid.buildFromXml("<grid><level childrenField='parts'>" + columns + nextLevel + "</level></grid>");
        grid.setDataProvider(parts);
        SelectionTest.redraw(grid);
        return grid;
    }

    private static String name(RowInfo row) {
        return ((Part) row.getData()).name;
    }

    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 1000 ms apart; idling one second between them moves the
        // looper clock past the long-press delay.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void gotoVerticalPositionDrawsEachRowOnce() {
        List<Part> parts = new ArrayList<Part>();
        // Names T000 to T499, so the number in each name is its row index.
        for (int i = 0; i < 500; i++) parts.add(new Part(String.format("T%03d", i), i));
        FlexDataGrid grid = partsGrid("", parts);
        float rowHeight = grid.getRowHeight();
        // One position exactly on a row boundary and one 13 pixels into a row.
        for (float position : new float[]{20 * rowHeight, 20 * rowHeight + 13}) {
            grid.getBodyContainer().gotoVerticalPosition(position);
            SelectionTest.redraw(grid);
            List<String> names = new ArrayList<String>();
            for (RowInfo row : grid.getBodyContainer().rows) {
                names.add(name(row));
                // Each row's y must be its index times rowHeight, within half a pixel: T025 sits
                // at 25 * rowHeight.
                assertEquals(name(row), Integer.parseInt(name(row).substring(1)) * rowHeight, row.getY(), 0.5);
            }
            // A duplicate name makes the set smaller than the list.
            assertEquals(names.toString(), names.size(), new HashSet<String>(names).size());
        }
    }

    @Test
    public void oneLongPressGivesOneItemLongClick() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.addEventListener(FlexDataGrid.EVENT_ITEMLONGCLICK, new Function(this, "onEvent"));
        // Column 1 is Name in the example grid.
        longPress((View) SelectionTest.cell(grid.getBodyContainer(), "Bravo", 1));
        assertEquals(1, events.size());
        // After rebuildBody(false), and later reDraw, one press must still fire exactly once, so
        // the count rises by one each time.
        grid.rebuildBody(false);
        SelectionTest.redraw(grid);
        longPress((View) SelectionTest.cell(grid.getBodyContainer(), "Bravo", 1));
        assertEquals(2, events.size());
        grid.reDraw();
        SelectionTest.redraw(grid);
        longPress((View) SelectionTest.cell(grid.getBodyContainer(), "Bravo", 1));
        assertEquals(3, events.size());
    }

    @Test
    public void itemOpenAndItemCloseCarryTheTappedRowsCell() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.addEventListener(FlexDataGrid.EVENT_ITEMOPEN, new Function(this, "onEvent"));
        grid.addEventListener(FlexDataGrid.EVENT_ITEMCLOSE, new Function(this, "onEvent"));
        // The clicked cell toggles its row, so this sequence opens Alpha, Bravo and Charlie, then
        // closes Bravo and Alpha: five events.
        for (String name : new String[]{"Alpha", "Bravo", "Charlie", "Bravo", "Alpha"}) {
            ((View) SelectionTest.cell(grid.getBodyContainer(), name, 0)).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, events.size());
        // Each event's item must be the same object as its cell's row item; the type plus the
        // index shows which event failed.
        for (int i = 0; i < events.size(); i++) assertSame(events.get(i).type + i, events.get(i).item, cellItems.get(i));
    }

    @Test
    public void nestedRowsKeepTheirCellsWhileScrolling() {
        List<Part> parts = new ArrayList<Part>();
        // Sixty parents, each with two children shown in a nested level, giving 180 rows once
        // expanded.
        for (int i = 0; i < 60; i++) parts.add(new Part("P" + i, i, new Part("C" + i + "a", 1), new Part("C" + i + "b", 2)));
        FlexDataGrid grid = partsGrid("<nextLevel><level><columns><column dataField='name' headerText='Name'/>"
                + "</columns></level></nextLevel>", parts);
        grid.expandAll();
        SelectionTest.redraw(grid);
        List<Integer> mostCells = new ArrayList<Integer>();
        for (int pass = 0; pass < 4; pass++) {
            // Scrolls down and back up in 60-pixel steps on each of four passes, so cells move
            // between parent and child rows.
            for (int y = 0; y <= 6000; y += 60) grid.getBodyContainer().setVerticalScrollPosition(y);
            for (int y = 6000; y >= 0; y -= 60) grid.getBodyContainer().setVerticalScrollPosition(y);
            int most = 0;
            // The largest cell count over all rows must be the same 3 after every pass; a growing
            // count would mean rows gather extra cells while scrolling.
            for (RowInfo row : grid.getBodyContainer().getAllRows()) most = Math.max(most, row.cells.size());
            mostCells.add(most);
        }
        assertEquals(Arrays.asList(3, 3, 3, 3), mostCells);
    }
}

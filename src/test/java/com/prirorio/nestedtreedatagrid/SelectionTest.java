/*
 * Checks row selection in the example grid under Robolectric: clicks and taps on cells, the
 * checkbox column with its tri-state header box, the setSelected* APIs, the cascade, bubble and
 * exclusion rules of selectRow across the customer and order levels, and single-row mode. Helpers
 * find a drawn row by any cell's text and return one of its visible cells, read a row's
 * TriStateCheckBox state, and simulate a finger tap followed by a wait. Most tests build the grid
 * through checkboxGrid and call redraw after each change so the boxes match the selection before
 * they are read. Event types sent to onEvent pile up in events.
 */
package com.prirorio.nestedtreedatagrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.example.ExampleActivity.Customer;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SelectionTest {

    /**
     * Holds event types in the order they arrive, including duplicates, so tests can count them.
     */
    final List<String> events = new ArrayList<String>();

    public void onEvent(Event e) {
        events.add(e.type);
    }

    /** The col-th visible cell of the drawn row that shows the given text. */
    static IFlexDataGridCell cell(FlexDataGridContainerBase container, String rowText, int col) {
        // Scans rows in the container's list order and returns the first match, skipping fill
        // rows.
        for (RowInfo row : container.rows) {
            if (row.getIsFillRow()) continue;
            List<IFlexDataGridCell> visible = new ArrayList<IFlexDataGridCell>();
            boolean match = false;
            for (ComponentInfo c : row.cells) {
                // Only visible cells count toward col, but a hidden cell's text can still match
                // the row.
                if (((View) c.component).getVisibility() == View.VISIBLE) visible.add(c.component);
                match |= rowText.equals(c.component.getText());
            }
            // An out-of-range col throws IndexOutOfBoundsException instead of the AssertionError
            // below.
            if (match) return visible.get(col);
        }
        throw new AssertionError("no row " + rowText);
    }

    static String box(FlexDataGridContainerBase container, String rowText) {
        // Visible cell 1 holds the checkbox in grids built by checkboxGrid; in any other layout
        // the cast fails.
        return ((TriStateCheckBox) cell(container, rowText, 1).getRenderer()).getSelectedState();
    }

    /** A finger tap on a cell, then the wait that confirms a single tap. */
    static void tap(IFlexDataGridCell cell) {
        View v = (View) cell;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a single tap; the 500 ms idle lets the
        // delayed single-tap handling run before the caller checks anything.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Two layout passes: the first publishes the deferred change, the second redraws for it. */
    static void redraw(FlexDataGrid grid) {
        grid.validateNow();
        ShadowLooper.idleMainLooper();
        grid.validateNow();
    }

    static String names(List<?> items) {
        StringBuilder b = new StringBuilder();
        for (Object o : items) {
            // Items that are not customers are cast to Order, so other types throw; each name gets
            // a trailing comma, so two items give "Alpha,Charlie," and an empty list gives "".
            b.append(o instanceof Customer ? ((Customer) o).name : ((ExampleActivity.Order) o).product).append(",");
        }
        return b.toString();
    }

    /** The example grid rebuilt with a checkbox column on both levels and names as keys. */
    static FlexDataGrid checkboxGrid(List<Customer> data, String selectionMode) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // Puts a checkbox column first in every columns block, sets the grid's selection mode, and
        // keys the customer level by name, so getSelectedKeys returns customer names.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<columns>", "<columns><column type='checkbox'/>")
                .replace("<grid ", "<grid selectionMode='" + selectionMode + "' ")
                .replace("<level childrenField='orders'", "<level childrenField='orders' selectedKeyField='name'"));
        grid.setDataProvider(data);
        redraw(grid);
        return grid;
    }

    @Test
    public void tappingRowsSelectsThemAndFiresChangeAndItemClick() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.addEventListener("change", new Function(this, "onEvent"));
        grid.addEventListener("itemClick", new Function(this, "onEvent"));
        ((View) cell(grid.getBodyContainer(), "Alpha", 1)).performClick();
        ((View) cell(grid.getBodyContainer(), "Charlie", 2)).performClick();
        // The itemClick and change events are handled through the looper, so it is idled before
        // the selection is read.
        ShadowLooper.idleMainLooper();
        grid.validateNow();
        assertEquals("Alpha,Charlie,", names(grid.getSelectedObjects()));
        // Each of the two clicks yields one itemClick.
        assertEquals(2, Collections.frequency(events, "itemClick"));
        assertTrue(events.contains("change"));
        ((View) cell(grid.getBodyContainer(), "Alpha", 3)).performClick();
        // A click on any cell of an already selected row unselects it, leaving only Charlie.
        assertEquals("Charlie,", names(grid.getSelectedObjects()));
    }

    @Test
    public void checkboxColumnSelectsRowsAndSelectAllSelectsAndClearsAll() {
        List<Customer> data = ExampleActivity.customers();
        FlexDataGrid grid = checkboxGrid(data, "multipleRows");
        FlexDataGridContainerBase body = grid.getBodyContainer();
        // Visible cell 1 of the header row holding "Name" is the select-all box.
        IFlexDataGridCell header = cell(grid.getHeaderContainer(), "Name", 1);
        tap(cell(body, "Alpha", 1));
        tap(cell(body, "Charlie", 1));
        redraw(grid);
        assertEquals("Alpha,Charlie,", names(grid.getSelectedObjects()));
        assertEquals("checked unchecked checked", box(body, "Alpha") + " " + box(body, "Bravo") + " " + box(body, "Charlie"));
        // With two of five rows ticked, the header shows the partial state "middle".
        assertEquals("middle", ((TriStateCheckBox) header.getRenderer()).getSelectedState());

        // The first header tap selects all five rows, and the second clears them all.
        tap(header);
        redraw(grid);
        assertEquals(5, grid.getSelectedObjects().size());
        assertEquals("checked checked", box(body, "Bravo") + " " + ((TriStateCheckBox) header.getRenderer()).getSelectedState());
        tap(header);
        redraw(grid);
        assertEquals(0, grid.getSelectedObjects().size());
        assertEquals("unchecked unchecked", box(body, "Alpha") + " " + ((TriStateCheckBox) header.getRenderer()).getSelectedState());

        // A parent's box is partly checked when only some of its children are ticked.
        tap(cell(body, "Alpha", 0));
        // Tapping Alpha's first visible cell opens its orders so Apples and Pears are drawn.
        redraw(grid);
        tap(cell(body, "Apples", 1));
        redraw(grid);
        // Only Apples is listed; Alpha is not selected itself even though its box shows partly
        // checked.
        assertEquals("Apples,", names(grid.getSelectedObjects(false, false)));
        assertEquals("middle checked unchecked", box(body, "Alpha") + " " + box(body, "Apples") + " " + box(body, "Pears"));
    }

    @Test
    public void setSelectedApisAgreeWithTheBoxes() {
        List<Customer> data = ExampleActivity.customers();
        FlexDataGrid grid = checkboxGrid(data, "multipleRows");
        FlexDataGridContainerBase body = grid.getBodyContainer();
        // Keys are names because of selectedKeyField, so this ticks Bravo and Charlie.
        grid.setSelectedKeys(Arrays.asList("Bravo", "Charlie"), false);
        redraw(grid);
        assertEquals(Arrays.asList("Bravo", "Charlie"), grid.getSelectedKeys());
        assertEquals("unchecked checked checked", box(body, "Alpha") + " " + box(body, "Bravo") + " " + box(body, "Charlie"));
        // Clearing first means the keys read next come from setSelectedObjects alone.
        grid.clearSelection();
        grid.setSelectedObjects(Arrays.asList(data.get(0)), false);
        redraw(grid);
        assertEquals(Arrays.asList("Alpha"), grid.getSelectedKeys());
        assertEquals("checked unchecked", box(body, "Alpha") + " " + box(body, "Bravo"));
        // Index 2 is the third customer, Charlie, and Alpha's tick is dropped.
        grid.setSelectedIndex(2);
        redraw(grid);
        assertEquals("Charlie,", names(grid.getSelectedObjects()));
        assertEquals("unchecked checked", box(body, "Alpha") + " " + box(body, "Charlie"));
        // setSelectedItem likewise replaces Charlie with Bravo.
        grid.setSelectedItem(data.get(1));
        redraw(grid);
        assertEquals(data.get(1), grid.getSelectedItem());
        assertEquals("checked unchecked", box(body, "Bravo") + " " + box(body, "Charlie"));
    }

    @Test
    public void selectionCascadesBubblesAndExcludes() {
        List<Customer> data = ExampleActivity.customers();
        FlexDataGrid grid = checkboxGrid(data, "multipleRows");
        FlexDataGridContainerBase body = grid.getBodyContainer();
        FlexDataGridColumnLevel top = grid.getColumnLevel();
        FlexDataGridColumnLevel orders = top.getNextLevel();
        Customer alpha = data.get(0);
        // Expanding draws the order rows so their boxes can be read.
        grid.expandAll();
        redraw(grid);

        // Cascade: a parent's selection goes down to its children.
        top.selectRow(alpha, true, true, true, true, null);
        // Alpha is listed first, followed by both of its orders.
        assertEquals("Alpha,Apples,Pears,", names(grid.getSelectedObjects(false, false)));
        // Bubble: a child left out unselects the parent (its box partly checked), and all
        // children selected select it again.
        orders.selectRow(alpha.orders.get(0), false, true, true, true, null);
        redraw(grid);
        assertEquals("Pears,", names(grid.getSelectedObjects(false, false)));
        assertEquals("middle", box(body, "Alpha"));
        orders.selectRow(alpha.orders.get(0), true, true, true, true, null);
        redraw(grid);
        // Apples is now listed after Pears, in the order the selection was made.
        assertEquals("Alpha,Pears,Apples,", names(grid.getSelectedObjects(false, false)));
        assertEquals("checked", box(body, "Alpha"));

        // Exclusion: after select-all only the rows taken out are kept, as unselected.
        grid.clearSelection();
        // Exclusion is switched on after clearing and before the select-all tap, so later
        // unselects are kept as exclusions.
        grid.enableSelectionExclusion = true;
        redraw(grid);
        tap(cell(grid.getHeaderContainer(), "Name", 1));
        top.selectRow(data.get(1), false, true, true, true, null);
        // Unselects Alpha's second order, Pears, leaving Apples ticked.
        orders.selectRow(alpha.orders.get(1), false, true, true, true, null);
        redraw(grid);
        // Only Bravo is kept as unselected at the top level; the partly checked Alpha is not
        // listed.
        assertEquals("Bravo,", names(top.getUnSelectedObjects()));
        assertEquals("checked", box(body, "Charlie"));
        assertEquals("unchecked unchecked", box(body, "Bravo") + " " + box(body, "Plums"));
        assertEquals("middle checked unchecked", box(body, "Alpha") + " " + box(body, "Apples") + " " + box(body, "Pears"));
        // The header is partial because not every row is still ticked.
        assertEquals("middle", ((TriStateCheckBox) cell(grid.getHeaderContainer(), "Name", 1).getRenderer()).getSelectedState());
        // Selecting a parent again clears its children's own states, so they follow it.
        top.selectRow(alpha, true, true, true, true, null);
        redraw(grid);
        // Pears, unselected before, is ticked again with Alpha.
        assertEquals("checked checked", box(body, "Alpha") + " " + box(body, "Pears"));
        // Single select under exclusion: a second child of the same parent replaces the first.
        grid.clearSelection();
        // Single select is set on the order level alone.
        orders.enableSingleSelect = true;
        orders.selectRow(alpha.orders.get(0), true, false, false, true, null);
        orders.selectRow(alpha.orders.get(1), true, false, false, true, null);
        // The state is read from the level itself, with no redraw.
        assertEquals("Pears,", names(orders.getSelectedObjects()));
    }

    @Test
    public void singleRowKeepsOnlyTheLastTappedRow() {
        List<Customer> data = ExampleActivity.customers();
        // Same checkbox grid, but in singleRow mode.
        FlexDataGrid grid = checkboxGrid(data, "singleRow");
        tap(cell(grid.getBodyContainer(), "Alpha", 1));
        // A tap on a non-checkbox cell of Bravo still replaces Alpha as the one selected row.
        tap(cell(grid.getBodyContainer(), "Bravo", 3));
        redraw(grid);
        assertEquals("Bravo,", names(grid.getSelectedObjects()));
        assertEquals("unchecked checked", box(grid.getBodyContainer(), "Alpha") + " " + box(grid.getBodyContainer(), "Bravo"));
    }
}

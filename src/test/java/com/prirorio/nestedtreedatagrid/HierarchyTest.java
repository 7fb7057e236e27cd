/*
 * Robolectric tests of opening and closing rows in the example activity's grid, whose top rows are
 * Alpha, Bravo and Charlie, each with a nested Product header and product rows. Rows are opened
 * and closed by disclosure taps, by pager level buttons and by grid calls. names() reads back the
 * drawn order, iconOf identifies the disclosure drawable, and Recorder logs open and close events
 * and can cancel an opening. Every tap idles the main looper so that posted work finishes before
 * the drawn rows are read.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirorio.controls.core.Event;
import com.prirorio.example.ExampleActivity;
import com.prirorio.components.R;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class HierarchyTest {

    /** Grid listener for the open/close events, bound by name like every listener. */
    public static class Recorder {
        /**
         * Event types in the order they arrive, one entry per event.
         */
        public final List<String> events = new ArrayList<String>();
        /**
         * When true, each itemOpening event is cancelled with preventDefault, so the row should
         * not open.
         */
        public boolean cancelOpening;

        public void onEvent(Event e) {
            events.add(e.type);
            if (cancelOpening && e.type.equals("itemOpening")) e.preventDefault();
        }
    }

    /** The second drawn text of each body row (the name column, or the product of an order). */
    private static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<String>();
        // A row with a single text is added in its list form, such as "[x]", rather than as a bare
        // name.
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.size() > 1 ? row.get(1) : row.toString());
        return names;
    }

    private static View disclosureOf(FlexDataGrid grid, String name) {
        for (RowInfo row : grid.getBodyContainer().rows) {
            // The first data row whose second cell shows the name; its first cell is taken as the
            // disclosure view.
            if (row.getIsDataRow() && row.cells.size() > 1 && name.equals(row.cells.get(1).component.getText())) {
                return (View) row.cells.get(0).component;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The drawable resource the disclosure icon of a row shows, found by comparing with each icon; 0 for none. */
    private static int iconOf(FlexDataGrid grid, String name) {
        // The icon is the first child of the disclosure view group; a row with no drawable gives
        // 0.
        ImageView icon = (ImageView) ((ViewGroup) disclosureOf(grid, name)).getChildAt(0);
        if (icon.getDrawable() == null) return 0;
        for (int id : new int[]{R.drawable.flxs_expandone, R.drawable.flxs_collapseone}) {
            // A fresh drawable is loaded for each id, so the drawables are matched by their shared
            // ConstantState, which they hold when they come from the same resource.
            if (icon.getContext().getDrawable(id).getConstantState() == icon.getDrawable().getConstantState()) return id;
        }
        return 0;
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void disclosureTapsAndPagerLevelButtonsOpenAndCloseRows() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        List<String> closed = List.of("Alpha", "Bravo", "Charlie");
        assertEquals(closed, names(grid));

        tap(disclosureOf(grid, "Alpha"));
        // Opening Alpha inserts its nested Product header row and then its two products.
        assertEquals(List.of("Alpha", "Product", "Apples", "Pears", "Bravo", "Charlie"), names(grid));
        tap(disclosureOf(grid, "Bravo"));
        assertEquals(List.of("Alpha", "Product", "Apples", "Pears", "Bravo", "Product", "Plums", "Charlie"),
                names(grid));
        tap(disclosureOf(grid, "Alpha"));
        // Closing Alpha leaves Bravo open, with its rows still drawn.
        assertEquals(List.of("Alpha", "Bravo", "Product", "Plums", "Charlie"), names(grid));
        tap(disclosureOf(grid, "Bravo"));
        assertEquals(closed, names(grid));

        List<String> open = List.of("Alpha", "Product", "Apples", "Pears", "Bravo", "Product", "Plums",
                "Charlie", "Product", "Figs", "Kiwis");
        PagerControlAS pager = (PagerControlAS) grid.getPagerControl();
        // All eleven rows are drawn after expanding all. From all closed, one level down opens
        // every nested level, because the grid has only two levels, and one level up closes them
        // again.
        tap(pager.BTN_EXP_ALL);
        assertEquals(open, names(grid));
        tap(pager.BTN_COLLAPSE_ALL);
        assertEquals(closed, names(grid));
        tap(pager.BTN_EXP_ONE_DOWN);
        assertEquals(open, names(grid));
        tap(pager.BTN_EXP_ONE_UP);
        assertEquals(closed, names(grid));
    }

    @Test
    public void openAndCloseEventsIconsAndLevelLimits() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        Recorder recorder = new Recorder();
        // The same Recorder is registered for all four event types, bound by the method name
        // onEvent.
        for (String type : new String[]{FlexDataGrid.EVENT_ITEMOPENING, FlexDataGrid.EVENT_ITEMOPEN,
                FlexDataGrid.EVENT_ITEMCLOSEING, FlexDataGrid.EVENT_ITEMCLOSE}) {
            grid.addEventListener(type, new com.prirorio.controls.core.Function(recorder, "onEvent"));
        }
        assertEquals(R.drawable.flxs_expandone, iconOf(grid, "Alpha"));
        tap(disclosureOf(grid, "Alpha"));
        assertEquals(R.drawable.flxs_collapseone, iconOf(grid, "Alpha"));
        assertEquals(R.drawable.flxs_expandone, iconOf(grid, "Bravo"));
        tap(disclosureOf(grid, "Alpha"));
        // One open and one close give exactly the four events, in order.
        assertEquals(List.of("itemOpening", "itemOpen", "itemClosing", "itemClose"), recorder.events);

        // expandToLevel ignores levels outside 0..maxDepth-1, expandUp stops at the top, expandDown at the bottom.
        assertEquals(2, (int) grid.getMaxDepth());
        // Level 2 is out of range, so nothing opens, and expandUp from the top changes nothing
        // either.
        grid.expandToLevel(2);
        grid.expandUp();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), names(grid));
        assertFalse(grid.getCanExpandUp());
        // Level 1 opens every row, as expandAll did, giving 11 rows, and expandDown then has no
        // deeper level to reach.
        grid.expandToLevel(1);
        grid.expandDown();
        ShadowLooper.idleMainLooper();
        assertEquals(11, names(grid).size());
        assertTrue(grid.getCanExpandUp());
        assertFalse(grid.getCanExpandDown());
    }

    @Test
    public void rowWithoutChildrenAndCancelledOpeningStayClosed() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        List<ExampleActivity.Customer> customers = ExampleActivity.customers();
        // The test expects the prepended Zulu row to have no children, so it shows no disclosure
        // icon.
        customers.add(0, new ExampleActivity.Customer("Zulu", "West", 1, 1, true));
        grid.setDataProvider(customers);
        ShadowLooper.idleMainLooper();
        Recorder recorder = new Recorder();
        // Set before the listener is added, so the first itemOpening is already cancelled.
        recorder.cancelOpening = true;
        grid.addEventListener(FlexDataGrid.EVENT_ITEMOPENING, new com.prirorio.controls.core.Function(recorder, "onEvent"));
        List<String> closed = List.of("Zulu", "Alpha", "Bravo");

        assertEquals(0, iconOf(grid, "Zulu"));
        // A row without children fires no itemOpening at all.
        tap(disclosureOf(grid, "Zulu"));
        assertEquals(closed, names(grid));
        assertTrue(recorder.events.isEmpty());
        tap(disclosureOf(grid, "Alpha"));
        assertEquals(closed, names(grid));
        // Alpha fires itemOpening, which is cancelled, so it stays closed and no itemOpen follows.
        assertEquals(List.of("itemOpening"), recorder.events);
    }
}

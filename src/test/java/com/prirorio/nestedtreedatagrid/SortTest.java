/*
 * Robolectric tests of header sorting in FlexDataGrid. They cover tap order, the sort arrow icons,
 * case-insensitive sorting, label-function and custom compare sorting, nested-level header sorts,
 * and a level that reuses its parent's columns. Static helpers synthesize a tap, read one column
 * of drawn rows, find header cells by text and map arrow icons to header cells by x position.
 * SelectionRulesTest reuses several of these helpers.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.components.R;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.ExtendedImageView;
import com.prirorio.example.ExampleActivity;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SortTest {

    /**
     * Only the first header row is searched; a header text that isn't found fails the test.
     */
    static View headerCell(FlexDataGrid grid, String text) {
        for (ComponentInfo c : grid.getHeaderContainer().rows.get(0).cells) {
            if (text.equals(c.component.getText())) return (View) c.component;
        }
        throw new AssertionError("no header " + text);
    }

    /**
     * Sends a down event, then an up event 50 ms later, at the view's centre in its own
     * coordinates. The main looper clock is then advanced 500 ms so that delayed work queued by
     * the tap runs before the caller checks the grid.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Picks the given index from each row's texts as drawnRows returns them from the body
     * container.
     */
    static List<String> column(FlexDataGrid grid, int index) {
        List<String> result = new ArrayList<String>();
        for (List<String> row : drawnRows(grid.getBodyContainer())) result.add(row.get(index));
        return result;
    }

    /**
     * Event types are recorded in the order they arrive, so tests can check both the count and the
     * sequence.
     */
    public final List<String> events = new ArrayList<String>();

    /**
     * Reached by name through Function for both headerClicked and filterPageSortChange listeners.
     */
    public void onEvent(com.prirorio.controls.core.Event event) {
        events.add(event.type);
    }

    /** The sort arrows drawn in the header, as "header:drawable id". */
    static List<String> arrows(FlexDataGrid grid) {
        // An icon is assigned to each header cell whose span [x, x + width) holds the icon's x. An
        // icon outside every cell adds nothing to the result.
        List<String> result = new ArrayList<String>();
        // Arrow icons are looked for among the siblings of the Name header cell, within the view
        // group that holds it.
        android.view.ViewGroup header = (android.view.ViewGroup) headerCell(grid, "Name").getParent();
        for (int i = 0; i < header.getChildCount(); i++) {
            if (!(header.getChildAt(i) instanceof ExtendedImageView)) continue;
            ExtendedImageView icon = (ExtendedImageView) header.getChildAt(i);
            for (ComponentInfo c : grid.getHeaderContainer().rows.get(0).cells) {
                float x = c.component.getXPosition();
                if (icon.getXPosition() >= x && icon.getXPosition() < x + c.component.getSpecifiedWidth()) {
                    result.add(c.component.getText() + ":" + shadowOf(icon.getDrawable()).getCreatedFromResId());
                }
            }
        }
        return result;
    }

    @Test
    public void tapOnHeaderSortsAscendingThenDescending() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.getColumnLevel().addEventListener("headerClicked", new Function(this, "onEvent"));
        grid.getColumnLevel().addEventListener("filterPageSortChange", new Function(this, "onEvent"));
        tap(headerCell(grid, "Revenue"));
        // The first tap sorts ascending; the first three drawn revenues are 50, 75, 100.
        assertEquals(Arrays.asList("50", "75", "100"), column(grid, 3));
        assertEquals(Arrays.asList("Revenue:" + R.drawable.flxs_sortarrow), arrows(grid));
        // One tap must fire headerClicked before filterPageSortChange, and each exactly once.
        assertEquals(Arrays.asList("headerClicked", "filterPageSortChange"), events);
        tap(headerCell(grid, "Revenue"));
        // The second tap on the same header reverses the order and swaps the arrow to the
        // descending drawable.
        assertEquals(Arrays.asList("400", "250", "100"), column(grid, 3));
        assertEquals(Arrays.asList("Revenue:" + R.drawable.flxs_sortarrowdesc), arrows(grid));
        tap(headerCell(grid, "Name"));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), column(grid, 1));
        tap(headerCell(grid, "Name"));
        assertEquals(Arrays.asList("Echo", "Delta", "Charlie"), column(grid, 1));
        // Sorting by Name leaves a single arrow, so Revenue's arrow is gone.
        assertEquals(Arrays.asList("Name:" + R.drawable.flxs_sortarrowdesc), arrows(grid));
    }

    /**
     * The label is the revenue as text. With label sorting turned on, these strings are what get
     * compared.
     */
    public String revenueLabel(Object item, Object column) {
        return String.valueOf(((ExampleActivity.Customer) item).revenue);
    }

    /**
     * Compares b to a, so asking for an ascending sort puts South before North.
     */
    public int byRegionDescending(Object a, Object b) {
        return ((ExampleActivity.Customer) b).region.compareTo(((ExampleActivity.Customer) a).region);
    }

    @Test
    public void sortRules() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = activity.grid;
        // With sortCaseInsensitive, "bravo" sorts between Alpha and Charlie. A plain String
        // compare would place lowercase after every capitalised name.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("headerText='Name'", "headerText='Name' sortCaseInsensitive='true'"));
        List<ExampleActivity.Customer> customers = ExampleActivity.customers();
        customers.get(1).name = "bravo";
        grid.setDataProvider(customers);
        FlexDataGridColumn revenue = grid.getColumnLevel().getColumnByDataField("revenue", "dataField");
        revenue.setLabelFunction(new Function(this, "revenueLabel"));
        revenue.setUseLabelFunctionForSortCompare(true);
        grid.getColumnLevel().getColumnByDataField("region", "dataField").setSortCompareFunction(new Function(this, "byRegionDescending"));
        tap(headerCell(grid, "Name"));
        assertEquals(Arrays.asList("Alpha", "bravo", "Charlie"), column(grid, 1));
        grid.processSort(new ArrayList<FilterSort>(Arrays.asList(new FilterSort("revenue", true))));
        ShadowLooper.idleMainLooper();
        // The labels are compared as text: "100" < "250" < "400" come first, and "50" and "75"
        // sort after them.
        assertEquals(Arrays.asList("100", "250", "400"), column(grid, 3));
        grid.processSort(new ArrayList<FilterSort>(Arrays.asList(new FilterSort("region", true))));
        ShadowLooper.idleMainLooper();
        // The reversed compare function wins over the ascending flag.
        assertEquals(Arrays.asList("South", "South", "North"), column(grid, 2));
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        // Two taps on the lowest Amount header sort its child rows ascending, then descending.
        tap(lastAmountHeader(grid));
        tap(lastAmountHeader(grid));
        List<List<String>> rows = drawnRows(grid.getBodyContainer());
        assertEquals(Arrays.asList("Pears", "Apples"), Arrays.asList(rows.get(8).get(1), rows.get(9).get(1)));
        assertEquals(Arrays.asList("Plums", "Dates"), Arrays.asList(rows.get(2).get(1), rows.get(5).get(1)));
        // The nested arrow sits in the tapped header.
        View amount = lastAmountHeader(grid);
        android.view.ViewGroup body = (android.view.ViewGroup) amount.getParent();
        int inAmount = 0;
        for (int i = 0; i < body.getChildCount(); i++) {
            View v = body.getChildAt(i);
            if (v instanceof ExtendedImageView && v.getTop() >= amount.getTop() && v.getBottom() <= amount.getBottom() && v.getLeft() >= amount.getLeft()) inAmount++;
        }
        assertEquals(1, inAmount);
    }

    /**
     * Returns the body header cell with text Amount that has the greatest row y, that is the
     * lowest one drawn, or null if there is none.
     */
    static View lastAmountHeader(FlexDataGrid grid) {
        View found = null;
        for (com.prirorio.nestedtreedatagrid.valueobjects.RowInfo row : grid.getBodyContainer().rows) {
            for (ComponentInfo c : row.cells) {
                if (c.component instanceof com.prirorio.nestedtreedatagrid.cells.FlexDataGridHeaderCell && "Amount".equals(c.component.getText())
                        && (found == null || c.component.getRowInfo().getY() > ((com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell) found).getRowInfo().getY())) {
                    found = (View) c.component;
                }
            }
        }
        return found;
    }

    @Test
    public void levelReusingItsParentsColumnsUpdatesTheSharedSortAndTheSortPopupOpens() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml("<grid><level childrenField='orders'><columns><column dataField='name'/></columns>"
                + "<nextLevel><level reusePreviousLevelColumns='true'/></nextLevel></level></grid>");
        FlexDataGridColumnLevel top = grid.getColumnLevel();
        top.setCurrentSort(top.getColumnByDataField("name", "dataField"), true);
        // The nested level reuses the top level's columns. Adding a descending sort there replaces
        // the top level's single sort instead of adding a second one.
        top.getNextLevel().addSort(new FilterSort("name", false));
        assertEquals(1, top.getCurrentSorts().size());
        assertEquals(false, top.getCurrentSorts().get(0).isAscending);
        // Opening the multi-column sort popup with this shared sort must complete without
        // throwing.
        grid.multiColumnSortShowPopup();
    }
}

/*
 * Robolectric tests of the grid's filter row on the example activity's grid. Each test sets a
 * filter by typing, touching, picking, or using dialogs and pager buttons. It then reads the names
 * of the drawn body rows, and sometimes the footer, to check which rows are left. Helpers find a
 * column's control in the filter container and idle the main looper so filtering has run before
 * rows are read. The last test calls the shared filter utility directly on a list.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.controls.ComboBox;
import com.prirorio.controls.DateComboBox;
import com.prirorio.controls.TextInput;
import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.example.ExampleActivity;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFilterCell;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.DateRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class FilterTest {

    /** The filter control drawn in the filter row for a column. */
    public static View filterControl(FlexDataGrid grid, String field) {
        // Every filter row is searched for the filter cell of the given data field, and the cell's
        // renderer (the control the user edits) is returned; null when the column has no filter
        // cell.
        for (RowInfo row : grid.getFilterContainer().rows) {
            for (ComponentInfo ci : row.cells) {
                if (ci.component instanceof FlexDataGridFilterCell
                        && field.equals(((FlexDataGridFilterCell) ci.component).getColumn().getDataField()))
                    return (View) ((FlexDataGridFilterCell) ci.component).getRenderer();
            }
        }
        return null;
    }

    /** The names of the drawn top-level rows. */
    public static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<String>();
        // Column 0 of a drawn row is the leading disclosure cell, so the name is read from column
        // 1.
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.get(1));
        return names;
    }

    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at (5, 5) arrive as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    static void type(TextInput input, String text) {
        input.setText(text);
        ShadowLooper.idleMainLooper();
    }

    static void pick(ComboBox combo, String label) {
        // Every matching position is selected in turn, so with repeated labels the last one wins,
        // and no match leaves the selection unchanged.
        for (int i = 0; i < combo.getCount(); i++) {
            if (combo.getItemAtPosition(i).toString().equals(label)) combo.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typingIntoTextFiltersLeavesMatchingRowsAndRefreshesFooters() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        TextInput name = (TextInput) filterControl(grid, "name");
        // "b" keeps only Bravo, so the match ignores case. The footers are recomputed from the
        // filtered rows: a count of 1 and a sum of 250.00.
        type(name, "b");
        assertEquals(Arrays.asList("Bravo"), names(grid));
        assertEquals(Arrays.asList("", "Count: 1", "", "Sum: 250.00", "", ""), drawnRows(grid.getFooterContainer()).get(0));
        type(name, "");
        // An empty filter brings back the unfiltered rows and the full sum of 875.00. Only three
        // names are drawn, though Delta and Echo exist, as later filters show.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));
        assertEquals("Sum: 875.00", drawnRows(grid.getFooterContainer()).get(0).get(3));
        type((TextInput) filterControl(grid, "revenue"), "90");
        assertEquals(Arrays.asList("Alpha", "Bravo", "Delta"), names(grid));
        // Text that is not a number leaves the revenue filter keeping the same rows as no filter.
        type((TextInput) filterControl(grid, "revenue"), "heavy");
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));
    }

    @Test
    public void delayedChangeFiltersOnTheMainThreadAfterTheDelay() throws InterruptedException {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        TextInput name = (TextInput) filterControl(grid, "name");
        RowInfo filterRow = grid.getFilterContainer().rows.get(0);
        // The delay settings change between unregistering and registering again, so the row takes
        // the control back with its delay on.
        filterRow.unRegisterIFilterControl(name);
        name.enableDelayChange = true;
        name.delayDuration = 1000;
        filterRow.registerIFilterControl(name);
        type(name, "b");
        // Right after typing, nothing is filtered yet. The real sleep covers the 1000 ms delay,
        // and the loop allows up to five more seconds, idling the main looper each time, until one
        // row is left.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));
        Thread.sleep(1000);
        for (int i = 0; i < 50 && names(grid).size() != 1; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("Bravo"), names(grid));
    }

    @Test
    public void comboTriStateAndDateFiltersLeaveMatchingRows() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        pick((ComboBox) filterControl(grid, "region"), "South");
        assertEquals(Arrays.asList("Bravo", "Echo"), names(grid));
        TriStateCheckBox active = (TriStateCheckBox) filterControl(grid, "active");
        // One touch makes the tri-state box checked, leaving only Echo of the South rows. A second
        // touch leaves only Bravo.
        touch(active);
        assertEquals("checked", active.getSelectedState());
        assertEquals(Arrays.asList("Echo"), names(grid));
        touch(active);
        assertEquals(Arrays.asList("Bravo"), names(grid));
        pick((ComboBox) filterControl(grid, "region"), "All");
        pick((DateComboBox) filterControl(grid, "since"), DateRange.DATE_RANGE_LAST_7_DAYS);
        assertEquals(Arrays.asList("Bravo"), names(grid));
        pick((DateComboBox) filterControl(grid, "since"), DateRange.DATE_RANGE_IN_THE_PAST);
        assertEquals(Arrays.asList("Bravo", "Delta"), names(grid));
    }

    @Test
    public void comboFilterComparesThePickedItemsDataNotItsLabel() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        FlexDataGridColumn region = grid.getColumnLevel().getColumnByDataField("region", "dataField");
        region.setFilterComboBoxBuildFromGrid(false);
        // The one item is labelled Southern but carries South. rebuildFilter makes the filter row
        // use this provider instead of one built from the grid's data.
        region.setFilterComboBoxDataProvider(Arrays.asList(new NameValue("Southern", "South")));
        grid.rebuildFilter();
        ShadowLooper.idleMainLooper();
        pick((ComboBox) filterControl(grid, "region"), "Southern");
        assertEquals(Arrays.asList("Bravo", "Echo"), names(grid));
    }

    @Test
    public void multiSelectFilterLeavesRowsOfTheTickedValues() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // The region filter becomes a multi-select combo, so the grid is rebuilt and given its
        // rows again.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("filterControl='ComboBox'", "filterControl='MultiSelectComboBox'"));
        grid.setDataProvider(ExampleActivity.customers());
        ShadowLooper.idleMainLooper();
        filterControl(grid, "region").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("North", dialog.getListView().getAdapter().getItem(1));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        // After the neutral button and ticks on list items 0 and 2, the positive button applies
        // the choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Bravo", "Delta", "Echo"), names(grid));
    }

    @Test
    public void pagerRunClearAndShowHideFilterButtons() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // With the trigger event set to none, setFilterValue fills in the name filter, but the
        // rows stay unfiltered until the pager's run-filter button is pressed.
        grid.getColumnLevel().getColumnByDataField("name", "dataField").setFilterTriggerEvent("none");
        grid.rebuildFilter();
        ShadowLooper.idleMainLooper();
        grid.setFilterValue("name", "Ec", false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));
        PagerControlAS pager = (PagerControlAS) grid.getPagerControl();
        pager.BTN_RUN_FILTER.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Echo"), names(grid));
        pager.BTN_CLEAR_FILTER.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(grid));
        assertEquals("", ((TextInput) filterControl(grid, "name")).getText().toString());
        assertTrue(grid.getFilterVisible());
        // The filter button toggles the filter row: hidden, its container has no height; pressed
        // again, it has height once more.
        pager.BTN_FILTER.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(grid.getFilterVisible());
        assertEquals(0, grid.getFilterContainer().getHeight());
        pager.BTN_FILTER.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(grid.getFilterContainer().getHeight() > 0);
    }

    @Test
    public void filterPageSortKeepsRowsMatchingEveryArgumentOfANonFlatFilter() {
        Filter filter = new Filter();
        filter.addCriteria("region", "North");
        // Both criteria must hold: Alpha is the only example customer in North with revenue above
        // 60. The sort argument is null.
        filter.addOperatorCriteria("revenue", FilterExpression.FILTER_OPERATION_TYPE_GREATER_THAN, 60, false);
        List<?> rows = ExtendedUIUtils.filterPageSort(ExampleActivity.customers(), filter, null, false);
        assertEquals(1, rows.size());
        assertEquals("Alpha", ((ExampleActivity.Customer) rows.get(0)).name);
    }
}

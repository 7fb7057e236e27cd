/*
 * Checks the column settings screen that the grid's pager opens. Hiding and reordering columns,
 * the page size field and the filter-row switch must reach the grid when Apply is pressed. Each
 * test clicks the pager's preferences button and builds SettingsActivity from the intent
 * Robolectric recorded. It then changes controls on the screen and reads the drawn header and body
 * of the grid. tap sends a down and up touch pair and is reused for row selection.
 */
package com.prirorio.screens;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridCell;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SettingsActivityTest {

    @Test
    public void pagerSettingsHidesAndMovesColumns() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = example.grid;
        ((PagerControlAS) grid.getPagerControl()).BTN_PREFERENCES.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(example).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The body container's row list is copied and sorted by y, because its order need not
        // match screen order and indices must pick the row drawn there.
        List<RowInfo> rows = new ArrayList<RowInfo>(settings.columnsGrid.getBodyContainer().rows);
        rows.sort(Comparator.comparingDouble(RowInfo::getY));
        // untick Region, choose Since and move it up twice, a page size that is no number, no filter row
        ((FlexDataGridCell) rows.get(1).cells.get(1).component).getRenderer().performClick();
        // Tapping cell 2 of row 3 selects Since, so the up button moves Since above Revenue and
        // then above Region.
        tap((View) rows.get(3).cells.get(2).component);
        settings.upButton.performClick();
        settings.upButton.performClick();
        // "ten" cannot be read as a number, and the assertion below shows the page size stays at
        // 3.
        settings.recordsPerPageEditText.setText("ten");
        settings.showFilterCheckBox.performClick();
        settings.applyButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        // the header ends in a padding cell now that the columns no longer fill the width
        assertEquals(Arrays.asList("", "Name", "Since", "Revenue", "Active", ""),
                drawnRows(grid.getHeaderContainer()).get(0));
        List<String> bravo = drawnRows(grid.getBodyContainer()).get(1);
        // In Bravo's row, name, revenue and active sit at cells 1, 3 and 4, and the body row has
        // no trailing padding cell.
        assertEquals(Arrays.asList("Bravo", "250", "false"), Arrays.asList(bravo.get(1), bravo.get(3), bravo.get(4)));
        assertEquals(5, bravo.size());
        assertEquals(3, (int) grid.getPageSize());
        // Unticking the filter box collapses the filter row to zero height.
        assertEquals(0, ((View) grid.getFilterContainer()).getHeight());
    }

    @Test
    public void applyKeepsAGroupsHiddenColumnHidden() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = example.grid;
        // Revenue and Since go under a "Money" column group, and Since starts hidden.
        grid.buildFromXml(ExampleActivity.GRID_XML
                .replace("<column dataField='revenue'", "<columnGroup headerText='Money'><columns><column dataField='revenue'")
                .replace("<column dataField='since'", "<column visible='false' dataField='since'")
                .replace("<column dataField='active'", "</columns></columnGroup><column dataField='active'"));
        grid.setDataProvider(ExampleActivity.customers());
        ShadowLooper.idleMainLooper();
        ((PagerControlAS) grid.getPagerControl()).BTN_PREFERENCES.performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(example).getNextStartedActivity()).setup().get();
        settings.applyButton.performClick();
        ShadowLooper.idleMainLooper();
        // Row 1 is the header row under the group row; after Apply, Since stays absent from it.
        assertEquals(Arrays.asList("", "Name", "Region", "Revenue", "Active", ""),
                drawnRows(grid.getHeaderContainer()).get(1));
    }

    @Test
    public void recreatedSettingsKeepsItsGrid() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = example.grid;
        ((PagerControlAS) grid.getPagerControl()).BTN_PREFERENCES.performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(example).getNextStartedActivity()).setup().recreate().get();
        // The grid's page size of 3 is shown again in the recreated screen, so the screen still
        // reaches its grid.
        assertEquals("3", settings.recordsPerPageEditText.getText().toString());
        settings.recordsPerPageEditText.setText("2");
        settings.applyButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, (int) grid.getPageSize());
    }

    /**
     * Sends a down then an up 50 ms later at (5, 5) inside the view, then idles the looper for a
     * second so delayed click handling runs.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}

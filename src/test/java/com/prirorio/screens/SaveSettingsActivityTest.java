/*
 * Checks the Save Settings screen that the grid's pager opens. The chosen settings must be written
 * to the "example" shared preferences, applied to the next example activity's grid, and removed
 * again by Clear. startSaveSettings clicks the pager button, takes the intent that Robolectric
 * records instead of launching, and builds the screen from it. The screen must still find its grid
 * after it is recreated.
 */
package com.prirorio.screens;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prirorio.components.R;
import com.prirorio.example.ExampleActivity;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SaveSettingsActivityTest {

    /** Taps the grid's Save Settings button and opens the screen it starts. */
    private static SaveSettingsActivity openSaveSettings(ExampleActivity activity) {
        return startSaveSettings(activity).get();
    }

    private static ActivityController<SaveSettingsActivity> startSaveSettings(ExampleActivity activity) {
        ((PagerControlAS) activity.grid.getPagerControl()).BTN_SAVE_PREFS.performClick();
        // Robolectric queues the started intent rather than opening the activity, so the test
        // builds the activity itself from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveSettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SaveSettingsActivity.class, intent).setup();
    }

    private static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<>();
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.get(1));
        return names;
    }

    @Test
    public void savedSettingsComeBackOnANewGridUntilCleared() {
        ExampleActivity first = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = first.grid;
        FilterSort sort = new FilterSort();
        sort.sortColumn = "revenue";
        sort.isAscending = false;
        grid.processSort(new ArrayList<>(Arrays.asList(sort)));
        grid.setFilterValue("name", "A", true);
        grid.getColumnByDataField("since").setVisible(false);
        grid.setPageSize(2);

        SaveSettingsActivity screen = openSaveSettings(first);
        // Clicking each of the five option boxes once toggles column order, filter criteria,
        // column visibility, sort and records per page for saving.
        for (int id : new int[]{R.id.flxs_savesettings_orderofcolumns_cb, R.id.flxs_savesettings_filtercriteria_cb,
                R.id.flxs_savesettings_visibilityofcolumns_cb, R.id.flxs_savesettings_sortsettings_cb,
                R.id.flxs_savesettings_recordsperpage_cb}) {
            screen.findViewById(id).performClick();
        }
        screen.findViewById(R.id.flxs_savesettings_savepreferences_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Saving finishes the screen, so it closes back to the grid.
        assertTrue(screen.isFinishing());

        // A new example activity reads the same stored settings when its grid is created.
        ExampleActivity second = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertFalse(drawnRows(second.grid.getHeaderContainer()).get(0).contains("Since"));
        // The name filter "A" with page size 2 leaves only Alpha.
        assertEquals(Arrays.asList("Alpha"), names(second.grid));
        assertEquals("A", second.grid.getFilterValue("name"));
        assertEquals("revenue", second.grid.getCurrentSorts().get(0).sortColumn);
        assertFalse(second.grid.getCurrentSorts().get(0).isAscending);
        assertEquals(2, (int) second.grid.getPageSize());

        // Clear also works from a screen opened on the second grid and empties the "example"
        // shared preferences.
        openSaveSettings(second).findViewById(R.id.flxs_savesettings_clearsavedpreference_btn).performClick();
        assertTrue(second.getSharedPreferences("example", Activity.MODE_PRIVATE).getAll().isEmpty());
        ExampleActivity third = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        assertTrue(drawnRows(third.grid.getHeaderContainer()).get(0).contains("Since"));
        // Without saved settings the third grid shows Since again, has no sort and draws its
        // default three rows.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(third.grid));
        assertEquals(0, third.grid.getCurrentSorts().size());
    }

    @Test
    public void recreatedScreenStillSavesItsGridsSettings() {
        ExampleActivity first = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        first.grid.setPageSize(2);
        // recreate() destroys and rebuilds the screen, as a configuration change would, before
        // Save is used.
        SaveSettingsActivity screen = startSaveSettings(first).recreate().get();
        screen.findViewById(R.id.flxs_savesettings_recordsperpage_cb).performClick();
        screen.findViewById(R.id.flxs_savesettings_savepreferences_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        ExampleActivity second = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The page size 2 saved from the recreated screen reaches the next grid.
        assertEquals(2, (int) second.grid.getPageSize());
    }
}

/*
 * Checks how a grid saves and restores its preferences: column layout, filters, sort, page size
 * and footer. It covers several named preferences, a server mode that hands the string to event
 * listeners, and empty preference lists and custom data. Every grid comes from newGrid, which adds
 * listeners before the XML is built. Each test renames the 'example' storage key in GRID_XML, so
 * its saved state stays apart from the others. The events list and the stored field, filled by
 * onPreferenceEvent, act as the server side in server mode.
 */
package com.prirorio.persistence;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorio.controls.core.EventCallback;
import com.prirorio.example.ExampleActivity;
import com.prirorio.grids.events.PreferencePersistenceEvent;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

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
public class PreferencesTest {

    /**
     * Types of the preference events received, in arrival order; the server-mode test checks this
     * order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The preference string from the most recent persistPreferences event; it stays null until one
     * arrives.
     */
    private String stored;

    /**
     * EventCallback reaches this method by the name passed to it, so renaming it or making it
     * non-public breaks the listeners.
     */
    public void onPreferenceEvent(PreferencePersistenceEvent event) {
        events.add(event.type);
        if (event.type.equals("persistPreferences")) stored = event.preferenceXml;
        // A load request is answered with the stored string only after something has been
        // persisted; before that the grid is left as built.
        if (event.type.equals("loadPreferences") && stored != null) ((FlexDataGrid) event.target).setPreferences(stored);
    }

    /** A new grid in a new example activity, built from the given XML; listeners go on before creation. */
    private FlexDataGrid newGrid(String xml, String... listenTo) {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // A new grid is made instead of using the activity's own, so listeners can be attached
        // before buildFromXml, which already raises the loading events that the server test
        // expects.
        FlexDataGrid grid = new FlexDataGrid(activity);
        grid.delegate = activity;
        activity.setContentView(grid);
        for (String type : listenTo) grid.addEventListener(type, new EventCallback(this, "onPreferenceEvent"));
        grid.buildFromXml(xml);
        grid.setDataProvider(ExampleActivity.customers());
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private static void sortBy(FlexDataGrid grid, String column, boolean ascending) {
        FilterSort sort = new FilterSort();
        sort.sortColumn = column;
        sort.isAscending = ascending;
        // processSort takes a list of sort specs; a one-element list gives a single-column sort.
        grid.processSort(new ArrayList<>(Arrays.asList(sort)));
    }

    private static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<>();
        // Index 1 is the name column; index 0 is the leading blank cell, as the header assertions
        // show.
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.get(1));
        return names;
    }

    @Test
    public void preferenceStringsRoundTrip() {
        // (no combo filter: one built from the grid reads its first value until it draws its "All" item)
        String xml = ExampleActivity.GRID_XML.replace("'example'", "'roundtrip'")
                .replace(" filterControl='ComboBox' filterComboBoxBuildFromGrid='true'", "");
        FlexDataGrid grid = newGrid(xml);
        sortBy(grid, "revenue", false);
        grid.setFilterValue("name", "A", false);
        grid.getColumnByDataField("since").setVisible(false);
        grid.getColumnByDataField("region").setWidth(150);
        grid.setFooterVisible(false);
        grid.setPageSize(2);
        // rebuild plus an idle applies the hidden column, width, footer and page size before the
        // string is read.
        grid.rebuild();
        ShadowLooper.idleMainLooper();
        String preferences = grid.getPreferences();
        // Each column entry begins with its header text, a y/n visibility flag and its width.
        // Region's 150 is the width set above, "s+=A" is Name's filter, and Since carries n
        // because it was hidden.
        assertTrue(preferences, preferences.startsWith("Name&|y&|200&|s+=A&|o&|@|Region&|y&|150&|o&|o&|@|"
                + "Revenue&|y&|200&|o&|n&|@|Since&|n&|"));
        assertTrue(preferences, preferences.contains("~|ny~|2~|"));

        FlexDataGrid other = newGrid(xml);
        other.setPreferences(preferences);
        ShadowLooper.idleMainLooper();
        // A second grid given this string writes back exactly the same string, so every stored
        // setting survives the round trip.
        assertEquals(preferences, other.getPreferences());
        // Since is missing from the second grid's header, and the name filter with page size 2
        // leaves only Alpha.
        assertEquals(Arrays.asList("", "Name", "Region", "Revenue", "Active"), drawnRows(other.getHeaderContainer()).get(0).subList(0, 5));
        assertEquals(Arrays.asList("Alpha"), names(other));

        // an empty filter value is not stored, whatever string object holds it
        grid.setFilterValue("name", new String(""), false);
        // Name's entry is back to its plain form with no filter part.
        assertTrue(grid.getPreferences().startsWith("Name&|y&|200&|o&|o&|@|"));

        // several named preferences, whose delimiters "$|" and "%|" hold regular-expression characters
        UserSettingsOptions options = UserSettingsOptions.create(grid);
        GridPreferencesInfo info = new GridPreferencesInfo();
        info.loadDefaultPreferenceOnCreationComplete = false;
        info.defaultPreferenceName = "Second";
        for (String name : new String[]{"First", "Second"}) {
            PreferenceInfo pi = new PreferenceInfo();
            pi.name = name;
            // Prefixing each copy with its name makes the two strings differ, so their order after
            // reading back can be checked.
            pi.preferences = name + preferences;
            info.savedPreferences.add(pi);
        }
        // The multiple-preference format is written and read through the same options built from
        // the grid.
        GridPreferencesInfo read = new GridPreferencesInfo().fromPreferenceString(options, info.toPreferenceString(options));
        assertFalse(read.loadDefaultPreferenceOnCreationComplete);
        assertEquals("Second", read.defaultPreferenceName);
        assertEquals(2, read.savedPreferences.size());
        assertEquals("First", read.savedPreferences.get(0).name);
        assertEquals("Second" + preferences, read.savedPreferences.get(1).preferences);
        // a string saved by a grid without multiple preferences reads as its default preference
        read = new GridPreferencesInfo().fromPreferenceString(options, preferences);
        assertEquals("Default", read.savedPreferences.get(0).name);
        assertEquals(preferences, read.savedPreferences.get(0).preferences);
    }

    @Test
    public void twoNamedPreferencesLoadOneAfterTheOther() {
        String xml = ExampleActivity.GRID_XML.replace("'example'", "'named'")
                .replace("<grid ", "<grid enableMultiplePreferences='true' ");
        FlexDataGrid grid = newGrid(xml);
        sortBy(grid, "revenue", false);
        grid.setPageSize(2);
        // Only this save passes true, and the next grid opens on "Big spenders" rather than on the
        // later "By name".
        grid.persistPreferences("Big spenders", true);
        sortBy(grid, "name", true);
        grid.setPageSize(4);
        grid.persistPreferences("By name", false);

        FlexDataGrid second = newGrid(xml);
        assertEquals("Big spenders", second.getCurrentPreferenceInfo().name);
        // The loaded preference sorts by revenue descending with page size 2, giving Delta then
        // Bravo.
        assertEquals(Arrays.asList("Delta", "Bravo"), names(second));
        // Entry 1 is "By name": sorting by name with page size 4 shows the first four customers.
        second.setCurrentPreferenceInfo(second.getGridPreferencesInfo().savedPreferences.get(1), true);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), names(second));
    }

    @Test
    public void serverModeHandsThePreferencesToTheCaller() {
        String xml = ExampleActivity.GRID_XML.replace("'example'", "'server'")
                .replace("<grid ", "<grid preferencePersistenceMode='server' ");
        String[] types = {"preferencesLoading", "loadPreferences", "persistPreferences", "clearPreferences"};
        FlexDataGrid grid = newGrid(xml, types);
        // Creating the grid raises only preferencesLoading then loadPreferences; stored is still
        // null, so nothing is applied.
        assertEquals(Arrays.asList("preferencesLoading", "loadPreferences"), events);
        sortBy(grid, "revenue", true);
        grid.persistPreferences("Default", true);
        // In server mode the string reaches the listener, and the check below shows nothing was
        // written to the "server" shared preferences.
        assertEquals(grid.getPreferences(), stored);
        assertTrue(grid.getContext().getSharedPreferences("server", 0).getAll().isEmpty());

        FlexDataGrid second = newGrid(xml, types);
        // The second grid gets the stored string through onPreferenceEvent and shows revenue
        // ascending: Charlie, Echo, Alpha.
        assertEquals(Arrays.asList("Charlie", "Echo", "Alpha"), names(second));
        second.clearPreferences();
        assertEquals("clearPreferences", events.get(events.size() - 1));
    }

    /**
     * Listener reached by name; it sets empty custom data on each persist event so that the saved
     * string ends in "#|".
     */
    public void attachEmptyCustomData(PreferencePersistenceEvent event) {
        event.customData = "";
    }

    @Test
    public void emptyPreferenceListAndEmptyCustomDataLoad() {
        String xml = ExampleActivity.GRID_XML.replace("'example'", "'empty'");
        FlexDataGrid grid = newGrid(xml);
        // a multiple-preference string saved with no named preference reads back empty
        UserSettingsOptions options = UserSettingsOptions.create(grid);
        // A GridPreferencesInfo with no saved entries round-trips to the default name and an empty
        // list.
        GridPreferencesInfo read = new GridPreferencesInfo().fromPreferenceString(options, new GridPreferencesInfo().toPreferenceString(options));
        assertEquals("Default", read.defaultPreferenceName);
        assertTrue(read.savedPreferences.isEmpty());

        // preferences stored with empty custom data (ending in "#|") load in the next grid
        grid.addEventListener("persistPreferences", new EventCallback(this, "attachEmptyCustomData"));
        sortBy(grid, "revenue", false);
        grid.persistPreferences("Default", true);
        // A new grid with the same storage key loads the revenue-descending sort despite the empty
        // custom data.
        assertEquals(Arrays.asList("Delta", "Bravo", "Alpha"), names(newGrid(xml)));
    }
}

/*
 * Robolectric tests that build a FlexDataGrid from XML level definitions plus JSON or object data,
 * drive it as a user would, and check the drawn row texts, the selected items, the server request
 * events and the saved preference sets. User actions include tapping expand cells, the header
 * select-all box, sort headers and the pager. Static helpers build and redraw a grid, read the
 * drawn data rows in screen order and find a row by its text. Helpers from SortTest, SelectionTest
 * and FilterTest are reused here. Instance methods are handed to the grid by name through Function
 * and EventCallback, so renaming them breaks the tests that use them.
 */
package com.prirorio.nestedtreedatagrid;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.example.ExampleActivity;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.persistence.PreferenceInfo;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SelectionRulesTest {

    /**
     * Builds the example activity and reuses its grid. The grid is rebuilt from the given XML and
     * then given the JSON data. The redraw comes last so that body rows exist before a test reads
     * them.
     */
    static FlexDataGrid grid(String xml, String json) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(xml);
        grid.setDataProviderJson(json);
        SelectionTest.redraw(grid);
        return grid;
    }

    /** The texts of each drawn data row, joined, top to bottom. */
    static List<String> names(FlexDataGrid grid) {
        // The body rows are copied before sorting, so the grid's own list is left in its order.
        // Sorting by y makes the result follow the screen top to bottom rather than the
        // container's list order.
        List<RowInfo> rows = new ArrayList<RowInfo>(grid.getBodyContainer().rows);
        rows.sort(Comparator.comparingDouble(RowInfo::getY));
        List<String> names = new ArrayList<String>();
        for (RowInfo row : rows) {
            StringBuilder b = new StringBuilder();
            // Only visible cells add their text, with no separator between them. A row whose
            // single visible cell is a name column therefore yields just that name, such as "Store
            // N1".
            for (ComponentInfo c : row.cells) if (((View) c.component).getVisibility() == View.VISIBLE) b.append(c.component.getText());
            // Rows that are not data rows, such as header rows inside the body, are dropped from
            // the result.
            if (row.getIsDataRow()) names.add(b.toString());
        }
        return names;
    }

    /**
     * Clicks every expand/collapse cell in the first data row that has a cell showing exactly this
     * text. The main looper is then idled so that work queued by the click runs before the caller
     * reads rows.
     */
    static void disclose(FlexDataGrid grid, String name) {
        for (RowInfo row : grid.getBodyContainer().rows) {
            if (row.getIsDataRow() && row.cells.stream().anyMatch(c -> name.equals(c.component.getText()))) {
                for (ComponentInfo c : row.cells) if (c.component instanceof FlexDataGridExpandCollapseCell) ((View) c.component).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A row that isn't among the drawn rows fails the test here instead of being silently
        // skipped.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void openingARowOpensOnlyThatRowWhenKeysRepeatAcrossLevels() {
        // All three levels key on 'id', and the key 'A' appears at every level. Opening North must
        // therefore not also open Store N1 or Shelf A.
        FlexDataGrid grid = grid("<grid><level selectedKeyField='id' childrenField='stores'><columns><column dataField='name'/></columns>"
                + "<nextLevel><level selectedKeyField='id' childrenField='shelves'><columns><column dataField='name'/></columns>"
                + "<nextLevel><level selectedKeyField='id'><columns><column dataField='name'/></columns></level></nextLevel>"
                + "</level></nextLevel></level></grid>",
                "[{id:'A',name:'North',stores:[{id:'A',name:'Store N1',shelves:[{id:'A',name:'Shelf A'}]},{id:'B',name:'Store N2'}]},"
                + "{id:'B',name:'South'},{id:'C',name:'East'}]");
        disclose(grid, "North");
        assertEquals(Arrays.asList("North", "Store N1", "Store N2", "South", "East"), names(grid));
        // Only one key is recorded as open, even though two child rows also carry 'A'.
        assertEquals(Arrays.asList("A"), grid.getOpenKeys());
        disclose(grid, "Store N1");
        assertEquals(Arrays.asList("North", "Store N1", "Shelf A", "Store N2", "South", "East"), names(grid));
        disclose(grid, "Store N1");
        assertEquals(Arrays.asList("North", "Store N1", "Store N2", "South", "East"), names(grid));
        // Closing Store N1 leaves North as the single open item.
        assertEquals(1, grid.getOpenItems().size());
    }

    /** A row that points at its parent under the parent level's parentField. */
    public static class Place {
        public String name;
        public Place region, store, shelf;
        public List<Place> kids = new ArrayList<Place>();

        /**
         * The constructor fills kids but doesn't set the children's back-pointers; the test wires
         * those by hand.
         */
        Place(String name, Place... kids) {
            this.name = name;
            this.kids.addAll(Arrays.asList(kids));
        }
    }

    @Test
    public void openRowThreeDeepStaysOpenWithParentFields() {
        // Shelf A, open three deep under per-level parentFields, must count as open so a second tap closes it.
        Place box = new Place("Box 1"), shelf = new Place("Shelf A", box), store = new Place("Store N1", shelf), north = new Place("North", store);
        // Each child points at its parent under the field its own level declares as parentField:
        // shelf for the box, store for the shelf and region for the store.
        box.shelf = shelf;
        shelf.store = store;
        store.region = north;
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml("<grid><level selectedKeyField='name' childrenField='kids'><columns><column dataField='name'/></columns>"
                + "<nextLevel><level selectedKeyField='name' childrenField='kids' parentField='region'><columns><column dataField='name'/></columns>"
                + "<nextLevel><level selectedKeyField='name' childrenField='kids' parentField='store'><columns><column dataField='name'/></columns>"
                + "<nextLevel><level selectedKeyField='name' parentField='shelf'><columns><column dataField='name'/></columns></level></nextLevel>"
                + "</level></nextLevel></level></nextLevel></level></grid>");
        // The data is given as Java objects rather than JSON, so every field is read from these
        // Place instances.
        grid.setDataProvider(new ArrayList<Place>(Arrays.asList(north, new Place("South"))));
        SelectionTest.redraw(grid);
        disclose(grid, "North");
        disclose(grid, "Store N1");
        disclose(grid, "Shelf A");
        assertEquals(Arrays.asList("North", "Store N1", "Shelf A", "Box 1", "South"), names(grid));
        // A second tap on Shelf A must close it; Box 1 disappears while the rows above stay open.
        disclose(grid, "Shelf A");
        assertEquals(Arrays.asList("North", "Store N1", "Shelf A", "South"), names(grid));
    }

    /**
     * Two of the five jobs carry locked:true. The other three have no locked key at all, which is
     * what isLocked tests for.
     */
    static final String JOBS = "[{name:'j1'},{name:'j2',locked:true},{name:'j3'},{name:'j4',locked:true},{name:'j5'}]";

    /**
     * Assumes each selected item is a Map, as items built from JSON text are here, and collects
     * its name entry.
     */
    static List<Object> selected(FlexDataGrid grid) {
        List<Object> names = new ArrayList<Object>();
        for (Object o : grid.getSelectedObjects()) names.add(((Map<?, ?>) o).get("name"));
        return names;
    }

    /**
     * Taps each cell in the first header row whose renderer is a TriStateCheckBox, then redraws so
     * the new selection is shown.
     */
    static void tapSelectAll(FlexDataGrid grid) {
        for (ComponentInfo c : grid.getHeaderContainer().rows.get(0).cells) {
            if (c.component.getRenderer() instanceof TriStateCheckBox) SelectionTest.tap(c.component);
        }
        SelectionTest.redraw(grid);
    }

    @Test
    public void selectAllStateLeavesDisabledRowsOut() {
        FlexDataGrid grid = grid("<grid disabledField='locked'><level><columns><column type='checkbox'/><column dataField='name'/></columns></level></grid>", JOBS);
        // Because disabledField is 'locked', checking select-all selects only j1, j3 and j5.
        grid.setSelectAllState("checked");
        assertEquals(Arrays.asList("j1", "j3", "j5"), selected(grid));
    }

    /**
     * Reached by name through Function as the row-selectable check; it makes every row selectable.
     */
    public boolean anyRow(Object cell, Object row) {
        return true;
    }

    /**
     * A row counts as disabled when its map has a locked key at all; the value isn't read, so
     * locked:false would also disable it.
     */
    public boolean isLocked(Object cell, Object row) {
        return ((Map<?, ?>) row).containsKey("locked");
    }

    @Test
    public void selectAllBoxClearsWhenRowsAreDisabledBesideASelectableFunction() {
        FlexDataGrid grid = grid("<grid><level><columns><column type='checkbox'/><column dataField='name'/></columns></level></grid>", JOBS);
        grid.getColumnLevel().setRowSelectableFunction(new Function(this, "anyRow"));
        grid.getColumnLevel().setRowDisabledFunction(new Function(this, "isLocked"));
        // The first tap selects the three enabled rows. The second tap must then clear them all,
        // although only 3 of the 5 rows were selected.
        tapSelectAll(grid);
        assertEquals(Arrays.asList("j1", "j3", "j5"), selected(grid));
        tapSelectAll(grid);
        assertEquals(Arrays.asList(), selected(grid));
    }

    @Test
    public void selectedFieldAndSelectableFieldReadJsonTextOnTwoLevels() {
        FlexDataGrid grid = grid("<grid selectedField='picked' selectableField='open'><level childrenField='kids'>"
                + "<columns><column type='checkbox'/><column dataField='name'/></columns>"
                + "<nextLevel><level><columns><column dataField='name'/></columns></level></nextLevel></level></grid>",
                "[{name:'t1',picked:true,kids:[{name:'k1',picked:true}]},{name:'t2',picked:false,open:false},{name:'t3',picked:true}]");
        // On the first level only t1 and t3 have picked:true. k1 is also picked, but it sits on
        // the second level and is absent from the result.
        grid.setSelectedItemsBasedOnSelectedField(true, false);
        assertEquals(Arrays.asList("t1", "t3"), selected(grid));
        ((Map<String, Object>) grid.getDataProvider().get(0)).put("picked", "false");
        ((Map<String, Object>) grid.getDataProvider().get(1)).put("picked", "true");
        // The picked values are now the strings "false" and "true" rather than JSON booleans, and
        // they are read the same way: t2 and t3 become selected.
        grid.setSelectedItemsBasedOnSelectedField(true, true);
        assertEquals(Arrays.asList("t2", "t3"), selected(grid));
        tapSelectAll(grid);
        // t2 drops out after select-all is tapped, since its open:false makes it unselectable; t1
        // and t3 are selected.
        assertEquals(Arrays.asList("t1", "t3"), selected(grid));
    }

    @Test
    public void jsonNullShowsEmptyAndSortNumericSortsNumbersHeldAsText() {
        FlexDataGrid grid = grid("<grid><level><columns><column dataField='name' headerText='Name'/>"
                + "<column dataField='qty' headerText='Qty' sortNumeric='true'/></columns></level></grid>",
                "[{name:'a',qty:120.5},{name:null,qty:30},{name:'c',qty:9}]");
        // The JSON null name is shown as an empty string rather than the text "null".
        assertEquals(Arrays.asList("a", "", "c"), SortTest.column(grid, 1));
        SortTest.tap(SortTest.headerCell(grid, "Qty"));
        // A text comparison would give "120.5", "30", "9". With sortNumeric the values sort as
        // numbers: 9, 30, 120.5.
        assertEquals(Arrays.asList("9", "30", "120.5"), SortTest.column(grid, 2));
    }

    /**
     * portArgument reads this field on every call, so changing it mid-test changes only the
     * requests made afterwards.
     */
    String port = "Oslo";
    final List<ExtendedFilterPageSortChangeEvent> requests = new ArrayList<ExtendedFilterPageSortChangeEvent>();

    /**
     * Reached by name through Function. It supplies the one extra filter argument, port Equals the
     * current port.
     */
    public List<FilterExpression> portArgument() {
        return Arrays.asList(new FilterExpression("port", "Equals", port));
    }

    public void onRequest(ExtendedFilterPageSortChangeEvent event) {
        requests.add(event);
    }

    /**
     * Formats the latest request as its cause followed by " column expression" for each filter
     * argument, for example "filterChange port Oslo". It throws if no request has been recorded
     * yet.
     */
    String lastRequest() {
        ExtendedFilterPageSortChangeEvent event = requests.get(requests.size() - 1);
        StringBuilder b = new StringBuilder(event.cause);
        for (FilterExpression e : event.filter.arguments) b.append(" ").append(e.columnName).append(" ").append(e.expression);
        return b.toString();
    }

    @Test
    public void serverRequestsCarryTheCurrentAdditionalArgumentsOnce() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // Server mode makes filter, page and sort actions send an EVENT_FILTERPAGESORTCHANGE
        // request.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<grid ", "<grid filterPageSortMode='server' "));
        grid.setAdditionalFilterArgumentsFunction(new Function(this, "portArgument"));
        grid.addEventListener(FlexDataGrid.EVENT_FILTERPAGESORTCHANGE, new EventCallback(this, "onRequest"));
        grid.setDataProvider(ExampleActivity.customers());
        // With 5 total records, the pager's next-page button has a page to move to.
        grid.setTotalRecords(5);
        SelectionTest.redraw(grid);
        grid.processFilter();
        // The port argument appears exactly once; a duplicated argument would add a second " port
        // Oslo".
        assertEquals("filterChange port Oslo", lastRequest());
        SortTest.tap(((PagerControlAS) grid.getPagerControl()).BTN_NEXT_PAGE);
        assertEquals("pageChange port Oslo", lastRequest());
        port = "Rome";
        // The sort request is made after port changed, so it carries Rome and not the value used
        // for the earlier requests.
        SortTest.tap(SortTest.headerCell(grid, "Revenue"));
        assertEquals("sortChange port Rome", lastRequest());
    }

    /**
     * Creates a new FlexDataGrid in a fresh activity rather than reusing the activity's own grid.
     * The delegate and content view are set before buildFromXml, and the customer data after it.
     */
    static FlexDataGrid preferenceGrid(String xml) {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = new FlexDataGrid(activity);
        grid.delegate = activity;
        activity.setContentView(grid);
        grid.buildFromXml(xml);
        grid.setDataProvider(ExampleActivity.customers());
        SelectionTest.redraw(grid);
        return grid;
    }

    @Test
    public void eachPreferenceSetRestoresWhatItWasSavedWith() {
        // The value 'example' in the XML is replaced with 'sets', and multiple preference sets are
        // turned on.
        String xml = ExampleActivity.GRID_XML.replace("'example'", "'sets'").replace("<grid ", "<grid enableMultiplePreferences='true' ");
        FlexDataGrid grid = preferenceGrid(xml);
        String plain = grid.getPreferences();
        grid.processSort(new ArrayList<FilterSort>(Arrays.asList(new FilterSort("revenue", false))));
        grid.setFilterValue("name", "B", true);
        grid.persistPreferences("Bees", false);
        // A freshly built grid still shows the plain preferences after the sorted and filtered
        // state was saved as "Bees".
        assertEquals(plain, preferenceGrid(xml).getPreferences());

        grid.processSort(new ArrayList<FilterSort>());
        grid.clearFilter();
        grid.persistPreferences("Three", false);
        // Loops over a copy of the saved sets, so applying a set doesn't change the list being
        // walked.
        for (PreferenceInfo set : new ArrayList<PreferenceInfo>(grid.getGridPreferencesInfo().savedPreferences)) {
            grid.setCurrentPreferenceInfo(set, true);
            SelectionTest.redraw(grid);
            // Each applied set must report exactly the preferences string it was saved with.
            assertEquals(set.preferences, grid.getPreferences());
        }
        assertEquals(3, FilterTest.names(grid).size());
    }
}

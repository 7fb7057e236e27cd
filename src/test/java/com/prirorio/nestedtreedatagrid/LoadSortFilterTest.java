/*
 * Tests that a level's initial sort, a grid-wide match function and a nested level's filter
 * function all apply when the data is first loaded. grid() builds a bare grid on a plain Activity
 * and makes this test its delegate, the object that defines the XML's function names noE and
 * notInBergen. It idles the looper before rows() reads the non-empty texts of each drawn row.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
public class LoadSortFilterTest {

    public static class Place {
        public String name;
        /**
         * Children of the place, named by childrenField='places' in the nested test.
         */
        public List<Place> places;

        Place(String name, Place... places) {
            this.name = name;
            // A mutable copy, so the children list can be changed after construction.
            this.places = new ArrayList<>(Arrays.asList(places));
        }
    }

    private static List<Place> places(String... names) {
        List<Place> result = new ArrayList<>();
        for (String name : names) result.add(new Place(name));
        return result;
    }

    private FlexDataGrid grid(String gridAttributes, String levelAttributes, String nextLevel, List<Place> data) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexDataGrid grid = new FlexDataGrid(activity);
        activity.setContentView(grid);
        // The XML attributes name noE and notInBergen, which are public methods of this class.
        grid.delegate = this;
        grid.buildFromXml("<grid " + gridAttributes + "><level " + levelAttributes + "><columns>"
                + "<column dataField='name' headerText='Name'/></columns>" + nextLevel + "</level></grid>");
        grid.setDataProvider(data);
        ShadowLooper.idleMainLooper();
        return grid;
    }

    /** The non-empty texts of each drawn body row. */
    private static List<String> rows(FlexDataGrid grid) {
        List<String> result = new ArrayList<>();
        for (List<String> row : drawnRows(grid.getBodyContainer())) {
            List<String> texts = new ArrayList<>(row);
            // Empty texts are dropped and the rest are joined with "|".
            texts.removeIf(String::isEmpty);
            result.add(String.join("|", texts));
        }
        return result;
    }

    @Test
    public void initialSortFieldSortsAtLoad() {
        FlexDataGrid grid = grid("", "initialSortField='name' initialSortAscending='false'", "",
                places("Kenya", "Blanc", "Rainier", "Elbrus"));
        // The names sorted descending: Rainier, Kenya, Elbrus, Blanc.
        assertEquals(Arrays.asList("Rainier", "Kenya", "Elbrus", "Blanc"), rows(grid));
    }

    public Object noE(Object item) {
        // The check is case-sensitive and only for a lowercase "e", so "Nowhere" and "Northeast"
        // are dropped while "Nordic Empty" and "Nonull" are kept.
        return !((Place) item).name.contains("e");
    }

    @Test
    public void globalFilterMatchFunctionFiltersAtLoad() {
        FlexDataGrid grid = grid("globalFilterMatchFunction='noE'", "", "",
                places("North", "Nowhere", "Northeast", "South", "Nordic Empty", "Nonull"));
        assertEquals(Arrays.asList("North", "South", "Nordic Empty", "Nonull"), rows(grid));
    }

    public Object notInBergen(Object item) {
        // Returns false for Bergen's children, because their names start with "Bergen".
        return !((Place) item).name.startsWith("Bergen");
    }

    @Test
    public void parentWhoseChildrenAreAllFilteredAwayGetsNoNestedHeader() {
        FlexDataGrid grid = grid("", "childrenField='places'", "<nextLevel><level filterFunction='notInBergen'><columns>"
                + "<column dataField='name' headerText='Place'/></columns></level></nextLevel>",
                new ArrayList<>(Arrays.asList(new Place("Oslo", new Place("Oslo harbour")),
                        new Place("Bergen", new Place("Bergen harbour"), new Place("Bergen market")))));
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        // Oslo shows its Place header and child, but Bergen, whose two children are both filtered
        // away, is drawn with no header row beneath it.
        assertEquals(Arrays.asList("Oslo", "Place", "Oslo harbour", "Bergen"), rows(grid));
    }
}

/*
 * Tests that filter controls keep their options and values across clearFilter, rebuild and saved
 * preferences, and that filters on nested levels act only on their own rows. Item plays several
 * roles. tool builds dated tools, option builds maker choices whose title is the label and whose
 * kind is the value, and team with dept builds a two-level tree. toolGrid builds a flat grid from
 * TOOLS_XML with filters and preference persistence turned on. restored copies one grid's
 * preferences into a fresh toolGrid, so a test can compare what a saved state shows. names and
 * body turn drawn rows into strings for the assertions.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static com.prirorio.nestedtreedatagrid.ColumnWidthTest.row;
import static com.prirorio.nestedtreedatagrid.FilterTest.filterControl;
import static com.prirorio.nestedtreedatagrid.FilterTest.pick;
import static com.prirorio.nestedtreedatagrid.FilterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prirorio.components.R;
import com.prirorio.controls.ComboBox;
import com.prirorio.controls.DateComboBox;
import com.prirorio.controls.TextInput;
import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridFilterCell;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.screens.DatePickerActivity;
import com.prirorio.utils.DateRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class FilterStateTest {

    /** A tool of the flat grid; a team or a department of the nested one. */
    public static class Item {
        /**
         * Each column's dataField names one of these fields; fields a role doesn't use stay null.
         */
        public String name, kind, maker, title;
        public Date bought;
        public Integer size;
        /**
         * Starts empty, so tools, options and teams have no children; only dept fills it.
         */
        public List<Item> teams = new ArrayList<Item>();
    }

    /**
     * bought is now minus daysAgo days, keeping the time of day. "Last 7 days" therefore matches
     * tools 1 and 3 days old but not those 20 or 200 days old.
     */
    static Item tool(String name, String kind, String maker, int daysAgo) {
        Item t = new Item();
        t.name = name;
        t.kind = kind;
        t.maker = maker;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        t.bought = c.getTime();
        return t;
    }

    /**
     * The value goes in kind because the maker column's filterComboBoxDataField is kind and its
     * filterComboBoxLabelField is title. Choosing an option by its title therefore filters makers
     * equal to its kind.
     */
    static Item option(String title, String value) {
        Item o = new Item();
        o.title = title;
        o.kind = value;
        return o;
    }

    /**
     * kind builds its choices from the grid's own data, maker takes them from a list set in code,
     * and bought offers date ranges.
     */
    static final String TOOLS_XML = "<grid enableFilters='true' enablePreferencePersistence='true'"
            + " preferencePersistenceKey='tools'><level><columns>"
            + "<column dataField='name' headerText='Name' filterControl='TextInput'/>"
            + "<column dataField='kind' headerText='Kind' filterControl='ComboBox' filterComboBoxBuildFromGrid='true'/>"
            + "<column dataField='maker' headerText='Maker' filterControl='ComboBox'"
            + " filterComboBoxLabelField='title' filterComboBoxDataField='kind'/>"
            + "<column dataField='bought' headerText='Bought' filterControl='DateComboBox'/>"
            + "</columns></level></grid>";

    static FlexDataGrid toolGrid(ExampleActivity activity) {
        FlexDataGrid grid = new FlexDataGrid(activity);
        grid.delegate = activity;
        // The grid must be attached to the activity's content to lay out; the custom range test
        // later reads which activities this activity starts.
        activity.setContentView(grid);
        grid.buildFromXml(TOOLS_XML);
        // Only possible after buildFromXml, since the maker column exists only once the XML is
        // built.
        grid.getColumnByDataField("maker").setFilterComboBoxDataProvider(
                Arrays.asList(option("Bosch tools", "Bosch"), option("Stanley tools", "Stanley")));
        // Four tools: two Power and two Hand, bought 1, 20, 200 and 3 days ago.
        grid.setDataProvider(Arrays.asList(tool("Drill", "Power", "Bosch", 1), tool("Hammer", "Hand", "Stanley", 20),
                tool("Sander", "Power", "Bosch", 200), tool("Saw", "Hand", "Stanley", 3)));
        // Lets posted drawing work run, so rows and filter controls exist before the caller reads
        // them.
        ShadowLooper.idleMainLooper();
        return grid;
    }

    static FlexDataGrid toolGrid() {
        return toolGrid(Robolectric.buildActivity(ExampleActivity.class).setup().get());
    }

    /** The names of the drawn rows. */
    static List<String> names(FlexDataGrid grid) {
        List<String> names = new ArrayList<String>();
        // row.get(0) is Name, since TOOLS_XML defines no leading column.
        for (List<String> row : drawnRows(grid.getBodyContainer())) names.add(row.get(0));
        return names;
    }

    static List<String> labels(ComboBox combo) {
        List<String> labels = new ArrayList<String>();
        // The "All" entry counts as an item, as the maker assertion's first label shows.
        for (int i = 0; i < combo.getCount(); i++) labels.add(combo.getItemAtPosition(i).toString());
        return labels;
    }

    /** Saves the grid's preferences and applies them to a new grid. */
    static FlexDataGrid restored(FlexDataGrid grid) {
        // The preference string carries the current filters; applying it to another grid built
        // from the same XML should filter that grid the same way.
        String preferences = grid.getPreferences();
        FlexDataGrid other = toolGrid();
        other.setPreferences(preferences);
        ShadowLooper.idleMainLooper();
        return other;
    }

    @Test
    public void clearFilterKeepsEachControlsOptionsAndSavedFiltersComeBack() {
        FlexDataGrid grid = toolGrid();
        // The Power filter keeps Drill and Sander; restored then shows the filter was part of the
        // saved preferences.
        pick((ComboBox) filterControl(grid, "kind"), "Power");
        assertEquals(Arrays.asList("Drill", "Sander"), names(grid));
        assertEquals(Arrays.asList("Drill", "Sander"), names(restored(grid)));

        // After clearFilter and rebuild, all four rows show and the controls must still carry
        // their choices: bought its date ranges, maker the option titles after "All".
        grid.clearFilter();
        grid.rebuild();
        ShadowLooper.idleMainLooper();
        assertEquals(4, names(grid).size());
        assertTrue(labels((DateComboBox) filterControl(grid, "bought")).contains(DateRange.DATE_RANGE_LAST_7_DAYS));
        assertEquals(Arrays.asList("All", "Bosch tools", "Stanley tools"), labels((ComboBox) filterControl(grid, "maker")));

        // Last 7 days: Drill (1 day) and Saw (3 days) pass, while Hammer (20) and Sander (200)
        // don't.
        pick((DateComboBox) filterControl(grid, "bought"), DateRange.DATE_RANGE_LAST_7_DAYS);
        assertEquals(Arrays.asList("Drill", "Saw"), names(grid));
        assertEquals(Arrays.asList("Drill", "Saw"), names(restored(grid)));
    }

    /**
     * The same now-minus-days arithmetic as tool, used for the date pickers and the expected
     * texts.
     */
    static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c;
    }

    static void setDate(DatePicker picker, Calendar c) {
        // DatePicker months are zero-based like Calendar.MONTH, so the three fields pass through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void customRangeShowsItsDaysAndComesBackFromSavedPreferences() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = toolGrid(activity);
        DateComboBox bought = (DateComboBox) filterControl(grid, "bought");
        // Choosing the combo's last entry starts DatePickerActivity; the activity's shadow records
        // that intent, which is read next.
        bought.setSelection(bought.getCount() - 1);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The picker is built from that intent, so it gets whatever extras the grid sent.
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, started).setup().get();
        // A range from 21 to 3 days ago holds Hammer (20) and Saw (3), but not Drill (1) or Sander
        // (200).
        setDate(picker.findViewById(R.id.flxs_date_picker_start_date_picker), daysAgo(21));
        setDate(picker.findViewById(R.id.flxs_date_picker_end_date_picker), daysAgo(3));
        picker.findViewById(R.id.flxs_date_picker_okButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Hammer", "Saw"), names(grid));
        bought.measure(0, 0);
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // The label is the two days joined by " to ", in dd-MMM-yyyy with English month names.
        assertEquals(day.format(daysAgo(21).getTime()) + " to " + day.format(daysAgo(3).getTime()),
                ((TextView) bought.getSelectedView()).getText().toString());

        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid other = toolGrid(host);
        // A new activity is used so a restored custom range can be shown not to start the picker
        // again; that is what the null next started activity checks.
        other.setPreferences(grid.getPreferences());
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals(Arrays.asList("Hammer", "Saw"), names(other));
        DateRange range = ((DateComboBox) filterControl(other, "bought")).customDateRange;
        SimpleDateFormat time = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        // The restored range spans whole days, from midnight on the first day to 23:59:59 on the
        // last. Tools bought at any hour of the end day therefore pass.
        assertEquals(day.format(daysAgo(21).getTime()) + " 00:00:00", time.format(range.startDate.getTime()));
        assertEquals(day.format(daysAgo(3).getTime()) + " 23:59:59", time.format(range.endDate.getTime()));
    }

    static Item team(String title, int size) {
        Item t = new Item();
        t.title = title;
        t.size = size;
        return t;
    }

    /**
     * teams holds the next level's rows, matching childrenField='teams' in the nested test's XML.
     */
    static Item dept(String name, Item... teams) {
        Item d = new Item();
        d.name = name;
        d.teams.addAll(Arrays.asList(teams));
        return d;
    }

    /** The filter box drawn under an open parent. */
    static TextInput nestedBox(FlexDataGrid grid, Item parent) {
        // Each open parent gets its own filter row whose data is that parent, so matching by
        // identity picks that parent's box.
        for (RowInfo row : grid.getBodyContainer().rows) {
            if (!row.getIsFilterRow() || row.getData() != parent) continue;
            for (ComponentInfo ci : row.cells) {
                // The filter cell's renderer is the TextInput named by filterControl='TextInput'.
                if (ci.component instanceof FlexDataGridFilterCell) return (TextInput) ci.component.getRenderer();
            }
        }
        throw new AssertionError("no filter row under " + parent.name);
    }

    /** The non-empty texts of the drawn body rows, one string a row. */
    static List<String> body(FlexDataGrid grid) {
        List<String> rows = new ArrayList<String>();
        for (List<String> row : drawnRows(grid.getBodyContainer())) {
            // Joins the cells, trims them and collapses runs of spaces, so empty cells vanish;
            // rows with no text at all are dropped.
            String text = String.join(" ", row).trim().replaceAll(" +", " ");
            if (!text.isEmpty()) rows.add(text);
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp")
    public void nestedFilterRowsFilterTheirOwnParentsChildren() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // Only the team level has filters, footers and paging, at two teams a page. Research shows
        // Optics and Acoustics, yet its footer is 11.00 = 4 + 2 + 5, which includes Lasers on the
        // next page. Sales gives 6 + 3 = 9.00.
        grid.buildFromXml("<grid><level childrenField='teams'><columns><column dataField='name' headerText='Dept'/>"
                + "</columns><nextLevel><level enableFilters='true' enableFooters='true' enablePaging='true' pageSize='2'>"
                + "<columns><column dataField='title' headerText='Team' filterControl='TextInput' filterOperation='Contains'/>"
                + "<column dataField='size' headerText='Size' footerOperation='sum' footerLabel='Sum: '/>"
                + "</columns></level></nextLevel></level></grid>");
        Item research = dept("Research", team("Optics", 4), team("Acoustics", 2), team("Lasers", 5));
        Item sales = dept("Sales", team("Retail", 6), team("Online", 3));
        grid.setDataProvider(Arrays.asList(research, sales));
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        assertEquals("[Research, Team Size, Optics 4, Acoustics 2, Sum: 11.00, Sales, Team Size, Retail 6, Online 3, Sum: 9.00]",
                body(grid).toString());

        // "zz" matches no Sales team, so Sales drops to its header and a 0.00 footer while
        // Research is untouched.
        type(nestedBox(grid, sales), "zz");
        assertEquals("[Research, Team Size, Optics 4, Acoustics 2, Sum: 11.00, Sales, Team Size, Sum: 0.00]", body(grid).toString());
        // Contains "as" keeps only Lasers in Research, so its footer becomes 5.00, while Sales
        // keeps its own "zz".
        type(nestedBox(grid, research), "as");
        assertEquals("[Research, Team Size, Lasers 5, Sum: 5.00, Sales, Team Size, Sum: 0.00]", body(grid).toString());
        assertEquals("as zz", nestedBox(grid, research).getText() + " " + nestedBox(grid, sales).getText());
        // Emptying one box brings back only its own parent's teams; Research stays filtered.
        type(nestedBox(grid, sales), "");
        assertEquals("[Research, Team Size, Lasers 5, Sum: 5.00, Sales, Team Size, Retail 6, Online 3, Sum: 9.00]",
                body(grid).toString());
    }

    /**
     * A row map passes when its code begins with "n": North (n1) and Northeast (n2) pass, South
     * (s1) and West (w1) don't.
     */
    public static boolean northern(Object region) {
        return ((Map<?, ?>) region).get("code").toString().startsWith("n");
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp")
    public void topLevelFilterLeavesNestedLevelsWithOwnColumnsAlone() {
        // %s fills the third level's attributes: empty in the first grid,
        // reusePreviousLevelColumns in the second.
        String xml = "<grid><level childrenField='offices' enableFilters='true'><columns><column dataField='name'"
                + " headerText='Region' filterControl='TextInput' filterOperation='Contains'/></columns><nextLevel>"
                + "<level childrenField='staff'><columns><column dataField='name' headerText='Office'/></columns><nextLevel>"
                + "<level %s><columns><column dataField='name' headerText='Staff'/></columns></level></nextLevel>"
                + "</level></nextLevel></level></grid>";
        // row builds maps from key and value pairs; West has no offices.
        List<Map<String, Object>> regions = Arrays.asList(
                row("name", "North", "code", "n1", "offices", Arrays.asList(
                        row("name", "Oslo", "staff", Arrays.asList(row("name", "Ann"), row("name", "Ben"))),
                        row("name", "Bergen", "staff", Arrays.asList(row("name", "Cid"))))),
                row("name", "Northeast", "code", "n2", "offices", Arrays.asList(
                        row("name", "Turku", "staff", Arrays.asList(row("name", "Dag"))))),
                row("name", "South", "code", "s1", "offices", Arrays.asList(
                        row("name", "Rome", "staff", Arrays.asList(row("name", "Eve"), row("name", "Beth"))))),
                row("name", "West", "code", "w1", "offices", Arrays.asList()));
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(String.format(xml, ""));
        // The function works together with the text filter. "th" matches North, Northeast and
        // South, and the function drops South, leaving two regions with all their offices and
        // staff.
        grid.getColumnLevel().setFilterFunction(new Function(this, "northern"));
        grid.setDataProvider(regions);
        ShadowLooper.idleMainLooper();
        type((TextInput) filterControl(grid, "name"), "th");
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        assertEquals("[North, Office, Oslo, Staff, Ann, Ben, Bergen, Staff, Cid, Northeast, Office, Turku, Staff, Dag]",
                body(grid).toString());

        grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // There is no filter function here, so South passes "th" as well. With the staff level
        // reusing the previous level's columns, "th" on name also filters the staff: only Beth is
        // left, and no Staff header is drawn.
        grid.buildFromXml(String.format(xml, "reusePreviousLevelColumns='true'"));
        grid.setDataProvider(regions);
        ShadowLooper.idleMainLooper();
        type((TextInput) filterControl(grid, "name"), "th");
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        assertEquals("[North, Office, Oslo, Bergen, Northeast, Office, Turku, South, Office, Rome, Beth]", body(grid).toString());
    }
}

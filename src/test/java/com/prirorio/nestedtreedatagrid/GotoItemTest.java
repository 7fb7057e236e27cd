/*
 * Tests of gotoItem, gotoKey and expandChildrenOf on a three-level tree of 60 regions, 120 offices
 * and 360 staff. grid builds the tree into regions and shows it in a drill-down grid whose levels
 * are keyed by code, optionally paged at ten regions a page. item maps a name like S45b2 back to
 * its object by its digits and letters, and current names the row of the grid's current cell.
 * Tests check the scroll position, the current row, the page index read after idling, which items
 * are open, and that a level's filter function sees only that level's items.
 */
package com.prirorio.nestedtreedatagrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirorio.controls.core.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class GotoItemTest {

    /** A staff member, and the base of regions and offices: code is its key, name the text shown. */
    public static class Node {
        /**
         * code is the lower-cased name, so gotoKey("s45b2") finds the item named S45b2.
         */
        public String code, name;

        Node(String name) {
            this.name = name;
            this.code = name.toLowerCase();
        }
    }

    public static class Region extends Node {
        public List<Office> offices = new ArrayList<Office>();

        Region(String name) {
            super(name);
        }
    }

    public static class Office extends Node {
        public List<Node> staff = new ArrayList<Node>();

        Office(String name) {
            super(name);
        }
    }

    /**
     * %s takes extra grid attributes; every level's selectedKeyField is code, the key gotoKey
     * matches.
     */
    static final String XML = "<grid enableDrillDown='true' %s>"
            + "<level childrenField='offices' selectedKeyField='code'><columns><column dataField='name'/></columns>"
            + "<nextLevel><level childrenField='staff' selectedKeyField='code'><columns><column dataField='name'/>"
            + "</columns><nextLevel><level selectedKeyField='code'><columns><column dataField='name'/></columns>"
            + "</level></nextLevel></level></nextLevel></level></grid>";

    /**
     * Ten regions a page, so region r falls on page r / 10: R12 on page 1, R37 on page 3.
     */
    static final String PAGED = "enablePaging='true' pageSize='10'";

    /**
     * Filled by grid() and indexed by item(), so grid must be called before item.
     */
    final List<Region> regions = new ArrayList<Region>();

    /** R00..R59, each with offices O..a and O..b, each with staff S..1 to S..3. */
    FlexDataGrid grid(String attributes) {
        for (int r = 0; r < 60; r++) {
            Region region = new Region(String.format("R%02d", r));
            for (String o : new String[]{"a", "b"}) {
                Office office = new Office(String.format("O%02d%s", r, o));
                // Staff names come from the office name: O05a gives S05a1, S05a2 and S05a3.
                for (int s = 1; s <= 3; s++) office.staff.add(new Node(office.name.replace('O', 'S') + s));
                region.offices.add(office);
            }
            regions.add(region);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexDataGrid grid = new FlexDataGrid(activity);
        activity.setContentView(grid);
        grid.buildFromXml(String.format(XML, attributes));
        grid.setDataProvider(regions);
        ShadowLooper.idleMainLooper();
        return grid;
    }

    /** The item a name stands for: R<r>, O<r><o> or S<r><o><s>. */
    Node item(String name) {
        // Characters 1 and 2 give the region number, the fourth picks office a or b, and the fifth
        // picks staff 1 to 3. For example S45b2 gives region 45, office index 1 and staff index 1.
        Region region = regions.get(Integer.parseInt(name.substring(1, 3)));
        if (name.length() == 3) return region;
        Office office = region.offices.get(name.charAt(3) - 'a');
        return name.length() == 4 ? office : office.staff.get(name.charAt(4) - '1');
    }

    /** The name of the current cell's row. */
    static String current(FlexDataGrid grid) {
        // null when no cell is current.
        return grid.currentCell == null ? null : ((Node) grid.currentCell.getRowInfo().getData()).name;
    }

    static int page(FlexDataGrid grid) {
        // Idles first, so paging posted by gotoItem has taken effect before the index is read.
        ShadowLooper.idleMainLooper();
        return grid.getPagerControl().getPageIndex();
    }

    public Object oddRegions(Object region) {
        // Passes odd-numbered regions: R25 gives 25, which is odd, so it passes.
        return Integer.parseInt(((Region) region).name.substring(1)) % 2 == 1;
    }

    @Test
    public void nestedItemIsScrolledToAndMadeCurrent() {
        FlexDataGrid grid = grid("");
        FlexDataGridColumnLevel staff = grid.getColumnLevel().getNextLevel().getNextLevel();
        // With every row closed, the target's parents must open so it can be drawn and scrolled
        // to.
        grid.gotoItem(item("S45b2"), true, null);
        float scroll = grid.getBodyContainer().getVerticalScrollPosition();
        assertTrue(scroll > 2000);
        assertEquals("S45b2", current(grid));
        // A second call, now that the rows are open, lands at the same place.
        grid.rebuildBody(false);
        // The body is rebuilt and currentCell cleared, so the second call must find and mark the
        // row again, this time with its parents already open.
        grid.currentCell = null;
        grid.gotoKey("s45b2", true, staff);
        assertEquals(scroll, grid.getBodyContainer().getVerticalScrollPosition(), 0f);
        assertEquals("S45b2", current(grid));

        grid = grid(PAGED);
        // S00b2's region is on the first page, so paging stays at 0.
        grid.gotoItem(item("S00b2"), true, null);
        assertEquals("S00b2", current(grid));
        assertEquals(0, page(grid));
    }

    @Test
    public void nestedItemGoesToThePageOfItsRegion() {
        FlexDataGrid grid = grid(PAGED);
        // R12 is on page 1 (12 / 10), and R05 sends it back to page 0.
        grid.gotoItem(item("S12b2"), true, null);
        assertEquals(1, page(grid));
        assertEquals("S12b2", current(grid));
        grid.gotoItem(item("S05b2"), true, null);
        assertEquals(0, page(grid));
        assertEquals("S05b2", current(grid));
    }

    @Test
    public void pageIsWorkedOutFromFilteredRegions() {
        FlexDataGrid grid = grid(PAGED);
        grid.getColumnLevel().setFilterFunction(new Function(this, "oddRegions"));
        // rebuildBody(true) applies the filter, leaving only the 30 odd regions. R25 is then the
        // 13th of them (R01, R03, ... R25), so it is at index 12 and on page 1 instead of page 2.
        grid.rebuildBody(true);
        grid.gotoItem(item("R25"), true, null);
        assertEquals(1, page(grid));
        assertEquals("R25", current(grid));
    }

    @Test
    public void levelFilterFunctionIsHandedItsOwnLevelsItems() {
        FlexDataGrid grid = grid(PAGED);
        // oddRegions casts its argument to Region, so it would fail if it were handed offices or
        // staff. Getting the three staff back shows the filter kept to the top level.
        grid.getColumnLevel().setFilterFunction(new Function(this, "oddRegions"));
        grid.rebuildBody(true);
        grid.gotoItem(item("O03a"), true, null);
        assertEquals("O03a", current(grid));
        List<Object> found = grid.getBodyContainer().quickFind("S03a", null, null, null, null, false, false);
        assertEquals(List.of(item("S03a1"), item("S03a2"), item("S03a3")), found);
    }

    @Test
    public void onlyTheParentsOfTheTargetOpen() {
        FlexDataGrid grid = grid(PAGED);
        grid.gotoItem(item("R37"), true, null);
        // R37 is on page 3, and going to a region leaves the region itself closed.
        assertEquals(3, page(grid));
        assertFalse(grid.getColumnLevel().isItemOpen(item("R37")));
        // To reach an office only its region opens, not the office itself.
        grid.gotoItem(item("O05a"), true, null);
        assertTrue(grid.getColumnLevel().isItemOpen(item("R05")));
        assertFalse(grid.getColumnLevel().getNextLevel().isItemOpen(item("O05a")));
    }

    @Test
    public void nestedKeyWithoutLevelIsMadeCurrent() {
        FlexDataGrid grid = grid(PAGED);
        // With no level given the key is still found; s11a1 lives under R11, which is on page 1.
        grid.gotoKey("s11a1", true, null);
        assertEquals(1, page(grid));
        assertEquals("S11a1", current(grid));
    }

    @Test
    public void expandChildrenOfHighlightsTheItemsRow() {
        FlexDataGrid grid = grid("");
        // Opens R03's children and also makes R03's own row current.
        grid.expandChildrenOf(item("R03"), true, null);
        assertFalse(grid.getBodyContainer().rows.isEmpty());
        assertEquals("R03", current(grid));
    }
}

/*
 * Robolectric tests of checkbox selection in a three-level grid of Node data, where racks hold
 * shops, shops hold leaves, and each level selects by a different key field. grid() builds the
 * example activity's grid from XML, sets the data, expands every row and redraws it. boxCell and
 * boxes then find drawn checkbox renderers by row text and read their states, so a test must
 * redraw after changing the selection and before reading boxes. The tests cover two-state boxes,
 * Integer keys, keeping the layout or the selection when a new data provider is set, and the
 * partial header box.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.nestedtreedatagrid.SelectionTest.cell;
import static com.prirorio.nestedtreedatagrid.SelectionTest.redraw;
import static com.prirorio.nestedtreedatagrid.SelectionTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.example.ExampleActivity;
import com.prirorio.example.ExampleMain;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class HierarchySelectionTest {

    /** A rack (key rc), a shop (key sid) or a leaf (key sku); racks and bins of the number grid use rid and num. */
    public static class Node {
        /**
         * Only one of rc, sid and sku is set per node, by the constructor; rid and num stay null
         * unless a test fills them in.
         */
        public String name, rc, sid, sku;
        public Integer rid, num;
        public List<Node> kids = new ArrayList<Node>();

        /**
         * Copies name into the key field that field names and leaves the other two null; for
         * example, Node("sid", "S-10") has sid "S-10" and null rc and sku. A field matching none
         * of the three sets no key.
         */
        Node(String field, String name, Node... kids) {
            this.name = name;
            if (field.equals("rc")) rc = name;
            if (field.equals("sid")) sid = name;
            if (field.equals("sku")) sku = name;
            this.kids.addAll(Arrays.asList(kids));
        }
    }

    /**
     * Builds new objects on each call, so two calls give distinct instances with equal keys. R-N
     * holds S-10 (c-101, c-102) and S-11 (c-111), R-S holds S-20 (c-201 to c-203), and R-W has no
     * children.
     */
    static List<Node> racks() {
        return new ArrayList<Node>(Arrays.asList(
                new Node("rc", "R-N", new Node("sid", "S-10", new Node("sku", "c-101"), new Node("sku", "c-102")),
                        new Node("sid", "S-11", new Node("sku", "c-111"))),
                new Node("rc", "R-S", new Node("sid", "S-20", new Node("sku", "c-201"), new Node("sku", "c-202"),
                        new Node("sku", "c-203"))),
                new Node("rc", "R-W")));
    }

    /**
     * One level element whose children come from kids and whose selection key is the given field,
     * with a checkbox column before the name column; inner is placed inside the level, after the
     * columns, to nest a nextLevel.
     */
    static String level(String key, String inner) {
        return "<level childrenField='kids' selectedKeyField='" + key + "'><columns><column type='checkbox'/>"
                + "<column dataField='name' headerText='Name'/></columns>" + inner + "</level>";
    }

    /**
     * Three nested levels keyed rc, then sid, then sku; the innermost level has no nextLevel.
     */
    static final String LEVELS = level("rc", "<nextLevel>" + level("sid", "<nextLevel>" + level("sku", "")
            + "</nextLevel>") + "</nextLevel>");

    /**
     * Every grid uses multipleRows selection, with the test's attributes appended after it;
     * expanding and redrawing here means all rows are drawn before any box lookup.
     */
    static FlexDataGrid grid(String attributes, String levels, List<Node> data) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml("<grid selectionMode='multipleRows' " + attributes + ">" + levels + "</grid>");
        grid.setDataProvider(data);
        grid.expandAll();
        redraw(grid);
        return grid;
    }

    /** The checkbox cell of the drawn row that shows the given text. */
    static IFlexDataGridCell boxCell(FlexDataGrid grid, String rowText) {
        // A row matches when any of its cells shows rowText, and its box is its first
        // TriStateCheckBox cell. The first drawn row that has both wins.
        for (RowInfo row : grid.getBodyContainer().rows) {
            IFlexDataGridCell box = null;
            boolean match = false;
            for (ComponentInfo c : row.cells) {
                if (c.component.getRenderer() instanceof TriStateCheckBox && box == null) box = c.component;
                match |= rowText.equals(c.component.getText());
            }
            if (match && box != null) return box;
        }
        // A row that is not drawn fails the test here instead of returning null.
        throw new AssertionError("no row " + rowText);
    }

    static String boxes(FlexDataGrid grid, String... rows) {
        StringBuilder b = new StringBuilder();
        for (String row : rows) {
            // Produces "name=state" pairs separated by spaces, for example "R-N=middle
            // S-11=checked".
            b.append(row).append('=').append(((TriStateCheckBox) boxCell(grid, row).getRenderer()).getSelectedState()).append(' ');
        }
        return b.toString().trim();
    }

    static String headerBox(FlexDataGrid grid) {
        // Reads the tri-state of the header cell that SelectionTest.cell finds for "Name" and 1.
        return ((TriStateCheckBox) cell(grid.getHeaderContainer(), "Name", 1).getRenderer()).getSelectedState();
    }

    @Test
    public void withoutTriStateBoxesAreCheckedOrUnchecked() {
        FlexDataGrid grid = grid("enableTriStateCheckbox='false'", LEVELS, racks());
        // With tri-state boxes off, R-N has no selected key and its box reads unchecked rather
        // than middle, even though c-101 lies beneath it.
        grid.setSelectedKeys(Arrays.asList("R-S", "S-20"), false);
        redraw(grid);
        assertEquals("R-N=unchecked S-10=unchecked c-101=unchecked R-S=checked S-20=checked",
                boxes(grid, "R-N", "S-10", "c-101", "R-S", "S-20"));
    }

    @Test
    public void wholeNumberKeysSelectAsStringKeysDo() {
        List<Node> data = racks();
        // R-N, R-S and R-W get rid 8, 9 and 10; S-10 and S-11 get num 20 and 21. The grid below
        // has only two levels, keyed rid then num.
        for (int i = 0; i < data.size(); i++) data.get(i).rid = 8 + i;
        for (int i = 0; i < data.get(0).kids.size(); i++) data.get(0).kids.get(i).num = 20 + i;
        String levels = level("rid", "<nextLevel>" + level("num", "") + "</nextLevel>");
        FlexDataGrid grid = grid("", levels, data);
        grid.setSelectedKeys(Arrays.asList(8, 9), false);
        redraw(grid);
        // The keys come back as the same Integers that were passed in.
        assertEquals(Arrays.asList(8, 9), grid.getSelectedKeys());
        assertEquals("R-N=checked R-S=checked R-W=unchecked", boxes(grid, "R-N", "R-S", "R-W"));
        grid.clearSelection();
        redraw(grid);
        // After the child S-11 and then its parent R-N are tapped, the keys report only 8, while
        // both shops' boxes show checked.
        tap(boxCell(grid, "S-11"));
        tap(boxCell(grid, "R-N"));
        redraw(grid);
        assertEquals(Arrays.asList(8), grid.getSelectedKeys());
        assertEquals("R-N=checked S-10=checked S-11=checked", boxes(grid, "R-N", "S-10", "S-11"));
    }

    @Test
    public void keptLayoutDrawsOnlyTheClearedOpenRows() {
        FlexDataGrid grid = grid("rebuildGridOnDataProviderChange='false'", LEVELS, racks());
        // With rebuildGridOnDataProviderChange off, new data leaves no open items, so only the
        // three racks are drawn.
        grid.setDataProvider(racks());
        redraw(grid);
        assertEquals(0, grid.getOpenItems().size());
        assertEquals("[R-N, R-S, R-W]", rows(grid));
        ((View) cell(grid.getBodyContainer(), "R-N", 0)).performClick();
        // Runs the work posted by the click before the redraw reads the rows.
        ShadowLooper.idleMainLooper();
        redraw(grid);
        // Opening R-N draws its two shops but not their leaves.
        assertEquals("[R-N, S-10, S-11, R-S, R-W]", rows(grid));
    }

    /** The names of the drawn data rows, nested header rows left out. */
    static String rows(FlexDataGrid grid) {
        List<String> names = new ArrayList<String>();
        for (List<String> row : ExampleMain.drawnRows(grid.getBodyContainer())) {
            // Rows containing "Name" are nested header rows; the texts of each remaining row are
            // joined with no separator.
            if (!row.contains("Name")) names.add(String.join("", row));
        }
        return names.toString();
    }

    @Test
    public void keptSelectionFollowsTheNewObjectsByKey() {
        FlexDataGrid grid = grid("clearSelectionOnDataProviderChange='false'", LEVELS, racks());
        // Selects a leaf and a shop, and then swaps in fresh objects with the same keys; with
        // clearSelectionOnDataProviderChange off, the selection carries over by key, so R-N and
        // S-10 read middle.
        tap(boxCell(grid, "c-101"));
        tap(boxCell(grid, "S-20"));
        List<Node> fresh = racks();
        grid.setDataProvider(fresh);
        grid.expandAll();
        redraw(grid);
        assertEquals("R-N=middle S-10=middle c-101=checked R-S=checked S-20=checked",
                boxes(grid, "R-N", "S-10", "c-101", "R-S", "S-20"));
        List<?> selected = grid.getSelectedObjects(false, false);
        // The selected objects are the new instances, with the fresh R-S first and the fresh c-101
        // among them.
        assertSame(fresh.get(1), selected.get(0));
        assertTrue(selected.contains(fresh.get(0).kids.get(0).kids.get(0)));
    }

    @Test
    public void selectAllBoxIsPartialWhenOnlyAChildIsSelected() {
        FlexDataGrid grid = grid("", LEVELS, racks());
        // Selecting only the shop S-11 makes both its rack's box and the header select-all box
        // read middle.
        tap(boxCell(grid, "S-11"));
        redraw(grid);
        assertEquals("R-N=middle S-11=checked", boxes(grid, "R-N", "S-11"));
        assertEquals("middle", headerBox(grid));
    }
}

/*
 * Tests edit vetoes, saving from the row editor, dynamic nesting and children loaded on request.
 * Part trees go through partsGrid, which hosts a bare FlexDataGrid in a plain Activity; customer
 * data comes from ExampleActivity and EditTest.grid. veto and answerAtOnce are public because they
 * are reached by name through Function and EventCallback. answerAtOnce reads the grid field, so
 * the load test assigns that field before the load event can fire.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static com.prirorio.nestedtreedatagrid.SelectionTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.example.ExampleActivity.Customer;
import com.prirorio.example.ExampleActivity.Order;
import com.prirorio.nestedtreedatagrid.events.ExtendedFilterPageSortChangeEvent;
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
public class EditLoadTest {

    /** A part with a load and nested parts; count is the number of parts. */
    public static class Part {
        public String name;
        public Number load;
        public Integer count;
        public List<Part> parts;

        /**
         * count is set from the number of children passed, which is the field childrenCountField
         * names.
         */
        public Part(String name, Number load, Part... parts) {
            this.name = name;
            this.load = load;
            this.parts = new ArrayList<Part>(Arrays.asList(parts));
            this.count = parts.length;
        }
    }

    /**
     * Cancelling itemEditBeginning is expected to keep the row editor closed.
     */
    public void veto(Event e) {
        e.preventDefault();
    }

    private FlexDataGrid grid;

    public void answerAtOnce(ExtendedFilterPageSortChangeEvent e) {
        // Answers the load at once with one order for the parent named in the event, so the
        // children show without a later reply.
        grid.setChildData(e.filter.parentObject, Arrays.asList(new Order("Cove", 4)), grid.getColumnLevel(), -1, false);
    }

    private static FlexDataGrid partsGrid(String gridAttributes, String columnAttributes, List<Part> parts) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexDataGrid grid = new FlexDataGrid(activity);
        activity.setContentView(grid);
        // childrenField and childrenCountField point at parts and count, so the level can nest
        // Part objects.
        grid.buildFromXml("<grid " + gridAttributes + "><level childrenField='parts' childrenCountField='count'><columns>"
                + "<column dataField='name' headerText='Name' " + columnAttributes + "/>"
                + "<column dataField='load' headerText='Load'/></columns></level></grid>");
        grid.setDataProvider(parts);
        SelectionTest.redraw(grid);
        return grid;
    }

    /** The non-empty texts of each drawn row, joined by "/". */
    private static List<String> texts(FlexDataGrid grid) {
        List<String> result = new ArrayList<String>();
        for (List<String> row : drawnRows(grid.getBodyContainer())) {
            List<String> shown = new ArrayList<String>();
            // Blank cells are dropped, so each row compares as its visible texts only.
            for (String s : row) if (s != null && !s.isEmpty()) shown.add(s);
            result.add(String.join("/", shown));
        }
        return result;
    }

    private static RowInfo rowOf(FlexDataGrid grid, String name) {
        // Finds the cell showing the given text and returns its row, so the whole row's height can
        // be read.
        return ((com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell) cell(grid.getBodyContainer(), name, 0)).getRowInfo();
    }

    @Test
    public void itemEditBeginningVetoOnColumnOrGridKeepsTheRowEditorClosed() {
        FlexDataGrid grid = EditTest.grid("editable='true' enableRowEdit='true'", ExampleActivity.customers());
        FlexDataGridColumn name = grid.getColumnLevel().getColumnByDataField("name", "dataField");
        // The veto sits on the column first; clicking Bravo's name must then not start multi-row
        // editing.
        name.addEventListener("itemEditBeginning", new Function(this, "veto"));
        ((View) cell(grid.getBodyContainer(), "Bravo", 1)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(grid.inMultiRowEdit);

        // Removal uses a new Function with the same target and name, so it relies on Function
        // equality to drop the column listener before the grid-level veto is tested alone.
        name.removeEventListener("itemEditBeginning", new Function(this, "veto"));
        grid.addEventListener("itemEditBeginning", new Function(this, "veto"));
        ((View) cell(grid.getBodyContainer(), "Bravo", 1)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(grid.inMultiRowEdit);
    }

    @Test
    public void rowEditorSavesADoubleField() {
        List<Part> parts = new ArrayList<Part>(Arrays.asList(new Part("Saddle", 8.25)));
        FlexDataGrid grid = partsGrid("editable='true' enableRowEdit='true'", "", parts);
        ((View) cell(grid.getBodyContainer(), "Saddle", 1)).performClick();
        ShadowLooper.idleMainLooper();
        // Editor 1 is the load field. The typed text must come back as a Double when OK saves.
        EditTest.editor(grid, 1).setText("9.75");
        grid.rowEditBehavior.okButton.performClick();
        assertEquals(Double.valueOf(9.75), parts.get(0).load);
    }

    @Test
    public void dynamicLevelsShowEveryDepth() {
        List<Part> parts = new ArrayList<Part>(Arrays.asList(
                new Part("Ridge", 42, new Part("North", 20, new Part("Saddle", 8), new Part("Summit", 12)), new Part("South", 22)),
                new Part("Valley", 15, new Part("Creek", 15)),
                new Part("Lake", 6)));
        // Dynamic levels let the one level definition repeat for each depth, so the three-deep
        // parts all show.
        FlexDataGrid grid = partsGrid("enableDynamicLevels='true'", "", parts);
        grid.expandAll();
        SelectionTest.redraw(grid);
        List<String> rows = texts(grid);
        // A header row repeats for each nested level, so those rows are removed before comparing.
        rows.removeIf(r -> r.equals("Name/Load"));
        assertEquals(Arrays.asList("Ridge/42", "North/20", "Saddle/8", "Summit/12", "South/22", "Valley/15", "Creek/15", "Lake/6"), rows);
    }

    @Test
    public void itemLoadAnsweredAtOnceShowsTheChildren() {
        grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // Server load mode makes the grid ask for children through EVENT_ITEMLOAD. Emptying each
        // orders list ensures any shown order came from the handler.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<level childrenField='orders'",
                "<level childrenField='orders' itemLoadMode='server'"));
        List<Customer> customers = ExampleActivity.customers();
        for (Customer c : customers) c.orders = new ArrayList<>();
        grid.setDataProvider(customers);
        grid.addEventListener(FlexDataGrid.EVENT_ITEMLOAD, new EventCallback(this, "answerAtOnce"));
        ShadowLooper.idleMainLooper();
        ((View) grid.getBodyContainer().rows.get(1).cells.get(0).component).performClick();
        ShadowLooper.idleMainLooper();
        List<List<String>> rows = drawnRows(grid.getBodyContainer());
        // The answered order is drawn right after its customer, pushing the next customer,
        // Charlie, down one row.
        assertEquals(Arrays.asList("Cove", "4"), rows.get(3).subList(1, 3));
        assertEquals("Charlie", rows.get(4).get(1));
    }

    @Test
    public void variableRowHeightRowGrowsWhenTheRowEditorSaves() {
        List<Part> parts = new ArrayList<Part>(Arrays.asList(new Part("Saddle", 8), new Part("Lake", 6)));
        FlexDataGrid grid = partsGrid("editable='true' enableRowEdit='true' variableRowHeight='true'",
                "wordWrap='true'", parts);
        float before = rowOf(grid, "Saddle").getHeight();
        ((View) cell(grid.getBodyContainer(), "Saddle", 1)).performClick();
        ShadowLooper.idleMainLooper();
        // Editor 0 is the name field. With wordWrap and variableRowHeight, four lines should make
        // the row taller after the save, and the row is then found by its new text.
        EditTest.editor(grid, 0).setText("one\ntwo\nthree\nfour");
        grid.rowEditBehavior.okButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rowOf(grid, "one\ntwo\nthree\nfour").getHeight() > before);
    }
}

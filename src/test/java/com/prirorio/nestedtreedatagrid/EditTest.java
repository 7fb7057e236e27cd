/*
 * Robolectric tests of the grid's row editing and per-key error marking, run on the example
 * activity's customer data. The grid helper rebuilds the example grid from its XML with extra
 * attributes spliced into the root tag and a selectedKeyField added on the orders level. It then
 * hands the grid the caller's list, so edits can be checked on those same objects. onEvent records
 * the type of each event it gets, so a test can compare the exact order of events an edit fires.
 * The error test reads cell background colours after a redraw to see which rows are marked.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static com.prirorio.nestedtreedatagrid.SelectionTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.prirorio.controls.TextInput;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.example.ExampleActivity.Customer;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.ChangeInfo;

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
public class EditTest {

    /**
     * Filled by onEvent and read by the assertions; the first test clears it between its two edits
     * so each check sees one edit's events.
     */
    final List<String> events = new ArrayList<String>();

    /**
     * Named in Function(this, "onEvent") below, so its name and public signature must match that
     * string.
     */
    public void onEvent(Event e) {
        events.add(e.type);
    }

    static FlexDataGrid grid(String gridAttributes, List<Customer> data) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // The first replace puts gridAttributes right after "<grid " so they join the root's
        // attributes. The second gives the orders level a selectedKeyField of name, which lets
        // setErrorByKey("Alpha", ...) find a row by its name.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<grid ", "<grid " + gridAttributes + " ")
                .replace("<level childrenField='orders'", "<level childrenField='orders' selectedKeyField='name'"));
        // The caller's list is the one edited in place, so tests assert on its items afterwards.
        grid.setDataProvider(data);
        SelectionTest.redraw(grid);
        return grid;
    }

    /** The row editor's TextInput for the n-th column (0 is Name). */
    static TextView editor(FlexDataGrid grid, int column) {
        // Index 2 is the revenue editor, which the first test reads as "250".
        return (TextView) grid.rowEditBehavior.unlockedContent.getContainerChild(column);
    }

    @Test
    public void rowEditOkSavesNameAndNumberAndCancelLeavesTheItem() {
        List<Customer> data = ExampleActivity.customers();
        // editable with enableRowEdit makes a click open a row editor; enableTrackChanges makes
        // getChanges record each committed field.
        FlexDataGrid grid = grid("editable='true' enableRowEdit='true' enableTrackChanges='true'", data);
        // Registered before the click so the events list holds everything the edit fires.
        for (String type : new String[]{"itemEditValueCommit", "itemEditEnd", "rowChanged", "itemEditCancel"}) {
            grid.addEventListener(type, new Function(this, "onEvent"));
        }
        ((View) cell(grid.getBodyContainer(), "Bravo", 2)).performClick();
        // Idles the main looper so work posted by the click, such as opening the editor, has run
        // before the editor is read.
        ShadowLooper.idleMainLooper();
        assertTrue(editor(grid, 0) instanceof TextInput);
        assertEquals("Bravo", editor(grid, 0).getText().toString());
        assertEquals("250", editor(grid, 2).getText().toString());
        editor(grid, 0).setText("Bravissimo");
        editor(grid, 2).setText("300");
        // Two changed fields give two itemEditValueCommit and rowChanged pairs, then a single
        // itemEditEnd.
        grid.rowEditBehavior.okButton.performClick();
        SelectionTest.redraw(grid);
        assertEquals("Bravissimo", data.get(1).name);
        assertEquals(Integer.valueOf(300), data.get(1).revenue);
        // subList(1, 4) skips the empty leading column and takes Name, Region and Revenue of
        // Bravo's row.
        assertEquals(Arrays.asList("Bravissimo", "South", "300"), drawnRows(grid.getBodyContainer()).get(1).subList(1, 4));
        assertEquals(Arrays.asList("itemEditValueCommit", "rowChanged", "itemEditValueCommit", "rowChanged", "itemEditEnd"), events);
        List<ChangeInfo> changes = grid.getChanges();
        assertEquals(2, changes.size());
        // Changes come in column order, each with its field, old value and new value.
        assertEquals("name Bravo Bravissimo", changes.get(0).changedProperty + " " + changes.get(0).origValue + " " + changes.get(0).newValue);
        assertEquals("revenue 250 300", changes.get(1).changedProperty + " " + changes.get(1).origValue + " " + changes.get(1).newValue);

        // Cleared so the cancel check sees only the second edit's events.
        events.clear();
        ((View) cell(grid.getBodyContainer(), "Alpha", 2)).performClick();
        ShadowLooper.idleMainLooper();
        editor(grid, 0).setText("Zulu");
        // Cancel drops the typed "Zulu": the item and drawn row keep "Alpha", and only
        // itemEditCancel fires.
        grid.rowEditBehavior.cancelButton.performClick();
        SelectionTest.redraw(grid);
        assertEquals("Alpha", data.get(0).name);
        assertEquals("Alpha", drawnRows(grid.getBodyContainer()).get(0).get(1));
        assertEquals(Arrays.asList("itemEditCancel"), events);
        // Still the two entries from the first edit; a cancelled edit adds none.
        assertEquals(2, grid.getChanges().size());
        assertFalse(grid.inMultiRowEdit);
    }

    @Test
    public void clearingOneOfTwoErrorsLeavesTheOtherShown() {
        FlexDataGrid grid = grid("", ExampleActivity.customers());
        // The colour an error cell is expected to show, compared with the cells' background
        // colours below.
        Object errorColor = grid.getStyle("errorBackgroundColor");
        grid.setErrorByKey("Alpha", "range", "too low");
        grid.setErrorByKey("Charlie", "range", "too low too");
        SelectionTest.redraw(grid);
        assertEquals(errorColor, ((FlexDataGridCell) cell(grid.getBodyContainer(), "Alpha", 2)).getBackgroundColors());
        // Clearing one key's error must leave the other key's error in hasErrors, in the error
        // string and in its cell colour.
        grid.clearErrorByKey("Alpha", "range");
        SelectionTest.redraw(grid);
        assertTrue(grid.hasErrors);
        assertEquals("too low too\n", grid.getAllErrorString());
        assertFalse(errorColor.equals(((FlexDataGridCell) cell(grid.getBodyContainer(), "Alpha", 2)).getBackgroundColors()));
        assertEquals(errorColor, ((FlexDataGridCell) cell(grid.getBodyContainer(), "Charlie", 2)).getBackgroundColors());
        grid.clearErrorByKey("Charlie", "range");
        // Once the last error is cleared, hasErrors turns false without a redraw.
        assertFalse(grid.hasErrors);
    }
}

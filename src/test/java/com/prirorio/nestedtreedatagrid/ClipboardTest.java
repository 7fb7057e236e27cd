/*
 * Drives the four clipboard copy commands of the example grid after a two-row selection, reading
 * the system clipboard after each. Clicking Bravo and then Charlie leaves Charlie as the current
 * cell, with both rows selected.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.nestedtreedatagrid.SelectionTest.cell;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.prirorio.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ClipboardTest {

    @Test
    public void copyCommandsPutTheCellRowSelectionAndTableOnTheClipboard() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = activity.grid;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ((View) cell(grid.getBodyContainer(), "Bravo", 2)).performClick();
        ((View) cell(grid.getBodyContainer(), "Charlie", 1)).performClick();
        // Idling the main looper runs any work queued by the clicks before the copies read the
        // selection.
        ShadowLooper.idleMainLooper();

        grid.copyCurrentCellToClipboard(null);
        assertEquals("Charlie", clipboard.getText().toString());
        grid.copyRowToClipboard(null);
        // A row copy is tab-separated and ends with a tab and a newline. The Since text is read
        // from the grid, so the check does not depend on date formatting.
        assertEquals("Charlie\tNorth\t50\t" + cell(grid.getBodyContainer(), "Charlie", 4).getText() + "\ttrue\t\n",
                clipboard.getText().toString());

        grid.copySelectedRowsToClipboard(null);
        // Multi-row copies separate lines with CRLF and start with a header line; only each line's
        // prefix is checked.
        String[] selected = clipboard.getText().toString().split("\r\n");
        assertEquals("Name\tRegion\tRevenue\tSince\tActive\t", selected[0]);
        assertEquals("Bravo\tSouth\t250", selected[1].substring(0, 15));
        assertEquals("Charlie\tNorth\t50", selected[2].substring(0, 16));

        grid.copyTableToClipBoard(null);
        String[] table = clipboard.getText().toString().split("\r\n");
        assertEquals("Name\tRegion\tRevenue\tSince\tActive\t", table[0]);
        assertEquals("Alpha\tNorth\t100", table[1].substring(0, 15));
        assertEquals("Bravo\tSouth\t250", table[2].substring(0, 15));
        assertEquals("Charlie\tNorth\t50", table[3].substring(0, 16));
        // The table copy ends with the footer line: a count of 3 and a revenue sum of 100 + 250 +
        // 50 = 400.00.
        assertEquals("Count: 3\t\tSum: 400.00\t\t", table[4]);
    }
}

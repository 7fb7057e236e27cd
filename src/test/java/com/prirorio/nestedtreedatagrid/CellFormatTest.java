/*
 * Checks how a FlexDataGrid built from XML styles and formats its cells. It covers functions and
 * formatters named by dotted class paths, colour arrays on levels and columns, number, date and
 * currency formats, text alignment, and layout renderers. Every test goes through grid(), which
 * starts ExampleActivity under Robolectric, rebuilds its grid from the given XML, loads two map
 * rows and redraws. Results are then read back as drawn text or cell properties through
 * SelectionTest.cell and drawnRows.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static com.prirorio.nestedtreedatagrid.SelectionTest.cell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class CellFormatTest {

    /**
     * Referenced from column XML by its dotted path as a formatter; for 1234.5 it yields
     * "$1,234.50".
     */
    public static final DecimalFormat MONEY = new DecimalFormat("$#,##0.00");

    /**
     * Called by name from cellBackgroundColorFunction. It ignores the cell and returns a fixed
     * value, so the test can compare it exactly.
     */
    public static Object staticBg(Object cell) {
        return 0xFF112233;
    }

    /** A row that shows a LinearLayout holding a TextView, filled from its data. */
    public static class Layout extends LinearLayout {
        /**
         * Public so the test can read the shown text and its measured size.
         */
        public final TextView label;
        private Object data;

        public Layout(Context context) {
            super(context);
            label = new TextView(context);
            addView(label);
        }

        /**
         * The grid is expected to pass the row item here. The cast assumes the map rows built by
         * item(), and the label shows their name entry.
         */
        public void setData(Object data) {
            this.data = data;
            label.setText("Row " + ((Map<?, ?>) data).get("name"));
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * Every row gets the same date, so only name and amount differ between rows.
     */
    static Map<String, Object> item(String name, double amount) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", name);
        item.put("amount", amount);
        item.put("since", new GregorianCalendar(2024, 2, 5).getTime());
        return item;
    }

    static FlexDataGrid grid(String xml) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(xml);
        // Alpha's 1234.5 exercises digit grouping and decimals; Bravo supplies the second row for
        // alternating colours.
        grid.setDataProvider(new ArrayList<Object>(Arrays.asList(item("Alpha", 1234.5), item("Bravo", 7))));
        SelectionTest.redraw(grid);
        return grid;
    }

    /**
     * The two arguments are spliced into the column tags as extra attributes, so each test sets
     * only what it checks, and the since column stays plain.
     */
    static String columns(String name, String amount) {
        return "<columns><column dataField='name' headerText='Name' " + name + "/>"
                + "<column dataField='amount' headerText='Amount' " + amount + "/>"
                + "<column dataField='since' headerText='Since'/></columns>";
    }

    @Test
    public void dottedFunctionNameRunsTheStaticMethod() {
        FlexDataGrid grid = grid("<grid><level>" + columns(
                "cellBackgroundColorFunction='com.prirorio.nestedtreedatagrid.CellFormatTest.staticBg'", "")
                + "</level></grid>");
        // Column 1 is the name column; drawn rows begin with an empty leading cell, as the
        // expected lists below show.
        assertEquals(0xFF112233, cell(grid.getBodyContainer(), "Alpha", 1).getBackgroundColors());
    }

    @Test
    public void colourArraysOnLevelAndColumnAreUsed() {
        FlexDataGrid grid = grid("<grid enableFooters='true'><level alternatingItemColors='[0xFFE0E0,0xE0E0FF]'>"
                + columns("", "alternatingItemColors='[0x111111,0x222222]' headerColors='[0x333333,0x444444]'"
                + " footerColors='[0x555555,0x666666]'") + "</level></grid>");
        // Six-digit colours come back with 0xFF in the top byte. Level colours alternate by row,
        // Alpha taking the first and Bravo the second. A column's own array overrides them for
        // that column's cells.
        assertEquals(0xFFFFE0E0, cell(grid.getBodyContainer(), "Alpha", 1).getBackgroundColors());
        assertEquals(0xFFE0E0FF, cell(grid.getBodyContainer(), "Bravo", 1).getBackgroundColors());
        assertEquals(0xFF111111, cell(grid.getBodyContainer(), "Alpha", 2).getBackgroundColors());
        // Header and footer cells keep the whole two-element array rather than one picked value.
        assertArrayEquals(new Integer[]{0xFF333333, 0xFF444444},
                (Integer[]) cell(grid.getHeaderContainer(), "Amount", 2).getBackgroundColors());
        assertArrayEquals(new Integer[]{0xFF555555, 0xFF666666},
                (Integer[]) grid.getFooterContainer().rows.get(0).cells.get(2).component.getBackgroundColors());
    }

    @Test
    public void columnFormatterFormatsTheValue() {
        FlexDataGrid grid = grid("<grid><level>" + columns("",
                "formatter='com.prirorio.nestedtreedatagrid.CellFormatTest.MONEY'") + "</level></grid>");
        assertEquals("$1,234.50", drawnRows(grid.getBodyContainer()).get(0).get(2));
        // A formatter assigned after the build only shows once refreshCells redraws the cells.
        grid.getColumnByDataField("since").formatter = new SimpleDateFormat("yyyy-MM-dd");
        grid.refreshCells();
        assertEquals(Arrays.asList("", "Alpha", "$1,234.50", "2024-03-05"), drawnRows(grid.getBodyContainer()).get(0));
    }

    @Test
    public void formatNumberAndDate() {
        FlexDataGrid grid = grid("<grid><level><columns><column dataField='name' headerText='Name'/>"
                + "<column dataField='amount' headerText='Amount' format='number' formatterPrecision='1'/>"
                + "<column dataField='since' headerText='Since' format='date'/></columns></level></grid>");
        // formatterPrecision 1 gives one decimal place with grouping, so 1234.5 becomes "1,234.5".
        assertEquals(Arrays.asList("", "Alpha", "1,234.5", "Mar 5, 2024"), drawnRows(grid.getBodyContainer()).get(0));
    }

    @Test
    public void formatCurrencyWithAndWithoutACode() {
        FlexDataGrid grid = grid("<grid><level>" + columns("", "format='currency'") + "</level></grid>");
        // Without a symbol, currency uses a dollar sign; the code EUR switches to that currency's
        // symbol.
        assertEquals("$1,234.50", drawnRows(grid.getBodyContainer()).get(0).get(2));
        grid = grid("<grid><level>" + columns("", "format='currency' formatterCurrencySymbol='EUR'") + "</level></grid>");
        assertEquals("€1,234.50", drawnRows(grid.getBodyContainer()).get(0).get(2));
    }

    @Test
    public void levelTextAlignRightAlignsDataCells() {
        FlexDataGrid grid = grid("<grid><level textAlign='right'>" + columns("", "") + "</level></grid>");
        TextView text = (TextView) cell(grid.getBodyContainer(), "Alpha", 1).getRenderer();
        // Only the horizontal bits of the gravity are compared, so vertical alignment cannot
        // affect the check.
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void layoutRenderersShowTheirText() {
        // The $ is the binary name of the nested class, the form a class loader resolves.
        String layout = "com.prirorio.nestedtreedatagrid.CellFormatTest$Layout";
        FlexDataGrid grid = grid("<grid><level>" + columns("itemRenderer='" + layout + "'", "")
                + "</level></grid>");
        // The name column now shows the layout, so the row is located by another of its texts.
        Layout row = (Layout) cell(grid.getBodyContainer(), "1234.5", 1).getRenderer();
        assertEquals("Row Alpha", row.label.getText().toString());
        // A nonzero size shows the label was measured and laid out, not only created.
        assertTrue(row.label.getWidth() > 0 && row.label.getHeight() > 0);

        // With nextLevelRenderer, expanded rows show the layout beneath them. The loop keeps the
        // last Layout it finds, which is expected to be filled from Bravo.
        grid = grid("<grid><level nextLevelRenderer='" + layout + "'>" + columns("", "") + "</level></grid>");
        grid.expandAll();
        SelectionTest.redraw(grid);
        row = null;
        for (RowInfo r : grid.getBodyContainer().rows) {
            for (ComponentInfo c : r.cells) {
                if (c.component.getRenderer() instanceof Layout) row = (Layout) c.component.getRenderer();
            }
        }
        assertEquals("Row Bravo", row.label.getText().toString());
        assertTrue(row.label.getWidth() > 0 && row.label.getHeight() > 0);
    }
}

/*
 * Robolectric tests of how the grid sizes columns. They cover fixed, percent, fit-to-content and
 * locked widths with horizontal scrolling off and on, nested levels with their indent,
 * auto-adjusted height, and columns added or removed after the grid is built. The grid helper
 * places a grid in a frame of a set pixel size, builds it from xml, gives it rows and idles the
 * main looper. The width helper then reads a column's specified width back by its data field.
 */
package com.prirorio.nestedtreedatagrid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ColumnWidthTest {

    /** A grid built from xml in a frame of the given size, showing the given rows. */
    static FlexDataGrid grid(String xml, int width, int height, List<?> data) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        FlexDataGrid grid = new FlexDataGrid(activity);
        frame.addView(grid, new FrameLayout.LayoutParams(width, height));
        // The xml is built before the data is set. The idle afterwards lets measure and layout
        // run, so widths and heights can be read.
        grid.buildFromXml(xml);
        grid.setDataProvider(data);
        ShadowLooper.idleMainLooper();
        return grid;
    }

    /**
     * Takes alternating keys and values. An odd count makes pairs[i + 1] run past the end and
     * throw.
     */
    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    static List<Map<String, Object>> rows(int n) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Row i has code "C" + i, city "Town " + i, qty i, note "n" + i and flag true, so each of
        // the flat grids' five columns has a value.
        for (int i = 1; i <= n; i++) rows.add(row("code", "C" + i, "city", "Town " + i, "qty", i, "note", "n" + i, "flag", true));
        return rows;
    }

    static int width(FlexDataGrid grid, String dataField) {
        // The fitted and percent results asserted below show up in the specified width, not only
        // in the drawn view.
        return grid.getColumnLevel().getColumnByDataField(dataField, "dataField").getSpecifiedWidth();
    }

    @Test
    public void fitModeKeepsLeftLockedWidthBesideRightLockedColumns() {
        FlexDataGrid grid = grid("<grid horizontalScrollPolicy='off'><level><columns>"
                + "<column dataField='code' headerText='Code' width='80' columnLockMode='left'/>"
                + "<column dataField='city' headerText='City' width='100'/><column dataField='qty' headerText='Qty' width='60'/>"
                + "<column dataField='note' headerText='Note' width='100'/>"
                + "<column dataField='flag' headerText='Flag' width='60' columnLockMode='right'/>"
                + "</columns></level></grid>", 400, 500, rows(3));
        assertEquals(80, width(grid, "code"));
    }

    @Test
    public void autoAdjustedHeightSurvivesLayout() {
        // The grid ends up 200 pixels high both in a wrap-content parent and in a 700-pixel-high
        // frame. So the auto-adjusted height decides it, not the room the frame offers.
        String xml = "<grid enableHeightAutoAdjust='true' maxAutoAdjustHeight='400'><level><columns>"
                + "<column dataField='code' headerText='Code'/></columns></level></grid>";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexDataGrid grid = new FlexDataGrid(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.buildFromXml(xml);
        grid.setDataProvider(rows(3));
        ShadowLooper.idleMainLooper();
        assertEquals(200, grid.getHeight());
        FlexDataGrid framed = grid(xml, 400, 700, rows(3));
        assertEquals(200, framed.getHeight());
    }

    @Test
    public void scrollModeLastFitToContentColumnAndPercentColumnFillTheWidth() {
        String columns = "<column dataField='code' headerText='Code' width='60'/><column dataField='city' headerText='City' width='100'/>";
        // The two fixed columns take 60 + 100 = 160 pixels. The last column, fit-to-content, is
        // stretched to 400 - 160 = 240 to fill the frame.
        FlexDataGrid grid = grid("<grid><level><columns>" + columns
                + "<column dataField='note' headerText='Note' columnWidthMode='fitToContent'/></columns></level></grid>", 400, 500,
                Arrays.asList(row("code", "C1", "city", "Town", "note", "a rather long note of text")));
        assertEquals(240, width(grid, "note"));
        // City becomes a 30 percent column beside fixed 60 and 70 columns, and the three widths
        // must still add up to the 400-pixel frame.
        grid = grid("<grid><level><columns>" + columns.replace("width='100'", "columnWidthMode='percent' percentWidth='30'")
                + "<column dataField='qty' headerText='Qty' width='70'/></columns></level></grid>", 400, 500, rows(3));
        assertEquals(400, width(grid, "code") + width(grid, "city") + width(grid, "qty"));
    }

    @Test
    public void fractionalPercentWidths() {
        // The fixed 80-pixel qty column leaves 400 - 80 = 320 pixels. 62.5 percent of 320 is 200
        // and 37.5 percent is 120, so the fractional percents are kept exactly.
        FlexDataGrid grid = grid("<grid horizontalScrollPolicy='off'><level><columns>"
                + "<column dataField='code' headerText='Code' columnWidthMode='percent' percentWidth='62.5'/>"
                + "<column dataField='city' headerText='City' columnWidthMode='percent' percentWidth='37.5'/>"
                + "<column dataField='qty' headerText='Qty' width='80' columnWidthMode='fixed'/></columns></level></grid>", 400, 500, rows(3));
        assertEquals(200, width(grid, "code"));
        assertEquals(120, width(grid, "city"));
    }

    /**
     * The top level has 120 + 100 = 220 pixels of columns. The child level, reached through each
     * row's items list, has a 70-pixel left-locked column, three 160-pixel columns and a 60-pixel
     * right-locked one: 610 pixels before the 30-pixel nest indent.
     */
    static final String NESTED = "<grid nestIndent='30'><level childrenField='items'><columns>"
            + "<column dataField='name' headerText='Name' width='120'/><column dataField='region' headerText='Region' width='100'/>"
            + "</columns><nextLevel><level><columns>"
            + "<column dataField='code' headerText='Code' width='70' columnLockMode='left'/>"
            + "<column dataField='city' headerText='City' width='160'/><column dataField='stock' headerText='Stock' width='160'/>"
            + "<column dataField='phone' headerText='Phone' width='160'/>"
            + "<column dataField='boss' headerText='Boss' width='60' columnLockMode='right'/>"
            + "</columns></level></nextLevel></level></grid>";

    static FlexDataGrid nestedGrid() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(row("code", "D1", "city", "Oslo", "stock", "5", "phone", "555", "boss", "Kim"));
        FlexDataGrid grid = grid(NESTED, 400, 500, Arrays.asList(row("name", "Alpha", "region", "North", "items", items)));
        // Expanding draws the one child row; the idle after it lays its cells out.
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        return grid;
    }

    @Test
    public void deepestLevelKeepsItsLeftLockedWidth() {
        FlexDataGrid grid = nestedGrid();
        // D1 is drawn in the child level's left-locked code column at its declared 70 pixels,
        // although that level is wider than the frame.
        assertEquals(70, ColumnsTest.bodyCell(grid, "D1").getWidth());
    }

    @Test
    public void scrollRangeCoversTheWidestLevel() {
        FlexDataGrid grid = nestedGrid();
        int phone = ColumnsTest.windowX(ColumnsTest.bodyCell(grid, "555"));
        // The top level's 220 pixels fit in the 400-pixel frame. So a position of 120 that reads
        // back unchanged shows the scroll range comes from the wider child level. The phone cell
        // then sits 120 pixels further left.
        grid.gotoHorizontalPosition(120);
        ShadowLooper.idleMainLooper();
        assertEquals(120f, grid.getHorizontalScrollPosition(), 0f);
        assertEquals(phone - 120, ColumnsTest.windowX(ColumnsTest.bodyCell(grid, "555")));
    }

    @Test
    public void columnAddedToABuiltGridTakesItsShareOfTheFittedWidthAndARemovedOneGoes() {
        // Two columns with no width are fitted to the frame. After addColumn, three visible
        // columns share the 400 pixels; after removeColumn, two are visible again.
        FlexDataGrid grid = grid("<grid horizontalScrollPolicy='off'><level><columns><column dataField='code' headerText='Code'/>"
                + "<column dataField='city' headerText='City'/></columns></level></grid>", 400, 500, rows(3));
        FlexDataGridColumn qty = new FlexDataGridColumn();
        qty.setDataField("qty");
        grid.addColumn(qty);
        assertEquals(3, grid.getColumnLevel().getVisibleColumns(null).size());
        assertEquals(400, width(grid, "code") + width(grid, "city") + width(grid, "qty"));
        grid.removeColumn(qty);
        assertEquals(2, grid.getColumnLevel().getVisibleColumns(null).size());
    }
}

/*
 * Checks where column groups are placed in nested grids and how cell spans change directional
 * moves between cells. Grids come from ExampleActivity with XML built by group, column and yards.
 * placedRows reads the body back as one text per visual row, so the assertions can compare
 * vertical order. Each town row holds one lot beneath it, so an expanded town adds group header
 * rows, a column header row and its lot row. The span test installs this class's span method as
 * both the row and the column span function.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.nestedtreedatagrid.SelectionTest.cell;
import static org.junit.Assert.assertEquals;

import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridColumnGroupCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h1600dp")
public class ColumnGroupTest {

    /**
     * Takes alternating keys and values; an odd count fails with an index error on the missing
     * last value.
     */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /**
     * Alta is listed after Bree, so the expected rows follow data order, not alphabetical order.
     */
    static final List<Object> YARDS = new ArrayList<Object>(Arrays.asList(
            map("town", "Ames", "lots", Arrays.asList(map("model", "Golf", "price", 9000, "km", 50, "color", "Red"))),
            map("town", "Bree", "lots", Arrays.asList(map("model", "Polo", "price", 7000, "km", 80, "color", "Blue"))),
            map("town", "Alta", "lots", Arrays.asList(map("model", "Up", "price", 5000, "km", 20, "color", "Gray"))),
            map("town", "Dorn", "lots", Arrays.asList(map("model", "Kia", "price", 6000, "km", 90, "color", "Tan")))));

    static FlexDataGrid grid(String xml, List<?> data) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(xml);
        grid.setDataProvider(data);
        SelectionTest.redraw(grid);
        return grid;
    }

    static String group(String name, String columns) {
        return "<columnGroup headerText='" + name + "'><columns>" + columns + "</columns></columnGroup>";
    }

    static String column(String field) {
        // The data field is the lower-cased header text, so "Price" reads the price key.
        return "<column dataField='" + field.toLowerCase() + "' headerText='" + field + "'/>";
    }

    static String yards(String lotColumns) {
        // Paging is off so every town is drawn; the lots level holds the columns under test.
        return "<grid enablePaging='false'><level childrenField='lots'><columns>" + column("Town") + "</columns><nextLevel><level>"
                + "<columns>" + lotColumns + "</columns></level></nextLevel></level></grid>";
    }

    /** The body's rows top to bottom, each as the texts of the cells placed on that row. */
    static List<String> placedRows(FlexDataGrid grid) {
        // Copied before sorting so the grid's own list keeps its order; sorting by y gives
        // top-to-bottom screen order.
        List<RowInfo> rows = new ArrayList<RowInfo>(grid.getBodyContainer().rows);
        rows.sort(Comparator.comparingDouble(RowInfo::getY));
        List<String> result = new ArrayList<String>();
        for (RowInfo row : rows) {
            // Fill rows only pad the drawn area and carry no item text.
            if (row.getIsFillRow()) continue;
            StringBuilder texts = new StringBuilder();
            for (ComponentInfo c : row.cells) {
                String text = c.component.getText();
                // Only cells placed at the row's own y are counted, so a cell drawn at another
                // height never joins this row's text.
                if (text == null || text.isEmpty() || c.component.getYPosition() != row.getY()) continue;
                texts.append(texts.length() > 0 ? " " : "").append(text);
            }
            result.add(texts.toString());
        }
        return result;
    }

    @Test
    public void nestedGroupAndHeaderCellsSitInTheirOwnRows() {
        FlexDataGrid grid = grid(yards(column("Model") + group("Money", column("Price") + column("Km"))
                + column("Color")), YARDS);
        grid.expandAll();
        SelectionTest.redraw(grid);
        // Each expanded town adds three rows: the Money group header, the column headers and its
        // one lot.
        assertEquals(Arrays.asList("Ames", "Money", "Model Price Km Color", "Golf 9000 50 Red",
                "Bree", "Money", "Model Price Km Color", "Polo 7000 80 Blue",
                "Alta", "Money", "Model Price Km Color", "Up 5000 20 Gray",
                "Dorn", "Money", "Model Price Km Color", "Kia 6000 90 Tan"), placedRows(grid));
    }

    @Test
    public void nestedGroupRowsShowTheGroupsOfTheirDepth() {
        FlexDataGrid grid = grid(yards(column("Model") + group("Money", column("Price") + column("Km"))
                + column("Color")), YARDS);
        // Expanding only Alta leaves every other town as a single row.
        grid.expandChildrenOf(YARDS.get(2), true, grid.getColumnLevel());
        SelectionTest.redraw(grid);
        assertEquals(Arrays.asList("Ames", "Bree", "Alta", "Money", "Model Price Km Color", "Up 5000 20 Gray",
                "Dorn"), placedRows(grid));

        // Two levels of groups add one header row per depth: Facts on top, then Money and Look
        // side by side.
        grid = grid(yards(column("Model") + group("Facts", group("Money", column("Price") + column("Km"))
                + group("Look", column("Color")))), YARDS);
        grid.expandAll();
        SelectionTest.redraw(grid);
        assertEquals(Arrays.asList("Ames", "Facts", "Money Look", "Model Price Km Color", "Golf 9000 50 Red",
                "Bree", "Facts", "Money Look", "Model Price Km Color", "Polo 7000 80 Blue",
                "Alta", "Facts", "Money Look", "Model Price Km Color", "Up 5000 20 Gray",
                "Dorn", "Facts", "Money Look", "Model Price Km Color", "Kia 6000 90 Tan"), placedRows(grid));
    }

    @Test
    public void groupHoldingAColumnAndAGroupIsBuiltFromXml() {
        FlexDataGrid grid = grid("<grid><level><columns>" + group("All", column("Make")
                + group("Car", column("Model") + column("Color"))) + "</columns></level></grid>",
                Arrays.asList(map("make", "VW", "model", "Golf", "color", "Red")));
        List<String> groups = new ArrayList<String>();
        for (RowInfo row : grid.getHeaderContainer().rows) {
            for (ComponentInfo c : row.cells) {
                if (c.component instanceof FlexDataGridColumnGroupCell) {
                    groups.add(c.component.getText() + " x=" + (int) c.component.getXPosition()
                            + " w=" + (int) c.component.getSpecifiedWidth());
                }
            }
        }
        // Each group is as wide as the sum of its columns, and the nested Car group starts where
        // Make ends. So Car's x equals Make's width, and All's width is make + car.
        int make = grid.getColumnByDataField("make").getSpecifiedWidth();
        int car = grid.getColumnByDataField("model").getSpecifiedWidth()
                + grid.getColumnByDataField("color").getSpecifiedWidth();
        assertEquals(Arrays.asList("All x=0 w=" + (make + car), "Car x=" + make + " w=" + car), groups);
    }

    /**
     * Reached by name through Function, and used for both row and column spans. It returns 1 for
     * cells without a column or map data. Ines's region cell spans 2 and TOTAL's name cell spans
     * 3.
     */
    public Object span(IFlexDataGridCell cell) {
        if (cell.getColumn() == null || !(cell.getRowInfo().getData() instanceof Map)) return 1;
        Map<?, ?> item = (Map<?, ?>) cell.getRowInfo().getData();
        if (cell.getColumn().getDataField().equals("region") && "Ines".equals(item.get("name"))) return 2;
        if (cell.getColumn().getDataField().equals("name") && "TOTAL".equals(item.get("name"))) return 3;
        return 1;
    }

    @Test
    public void movingBetweenCellsSkipsCellsCoveredBySpans() {
        List<Object> people = new ArrayList<Object>(Arrays.asList(
                map("name", "Ines", "region", "North", "sales", 10, "rank", 1),
                map("name", "Omar", "region", "North", "sales", 20, "rank", 2),
                map("name", "Pia", "region", "South", "sales", 30, "rank", 3),
                map("name", "TOTAL", "region", "", "sales", 60, "rank", 9)));
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml("<grid enablePaging='false'><level><columns>" + column("Name") + column("Region")
                + column("Sales") + column("Rank") + "</columns></level></grid>");
        grid.setRowSpanFunction(new Function(this, "span"));
        grid.setColSpanFunction(new Function(this, "span"));
        grid.setDataProvider(people);
        SelectionTest.redraw(grid);
        IFlexDataGridCell north = cell(grid.getBodyContainer(), "Ines", 2);
        // Ines's region spans two rows, so moving down skips Omar's covered cell and lands on
        // Pia's South.
        assertEquals("South", grid.getCellInDirection(north, "below").getText());
        IFlexDataGridCell total = cell(grid.getBodyContainer(), "TOTAL", 1);
        // TOTAL's name spans three columns, covering region and sales, so moving right reaches the
        // rank value 9.
        assertEquals("9", grid.getCellInDirection(total, "right").getText());
    }
}

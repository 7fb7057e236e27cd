/*
 * Checks how the grid orders a column's values when its header is tapped, and how combo filters
 * built from the grid's own values match number and boolean columns. Each test gets a grid from a
 * fresh example activity through grid or comboGrid. It drives the grid with tap and pick helpers
 * from SortTest and FilterTest, then reads back the drawn text. The assertions show that column 1
 * holds the row names and column 2 the quantities.
 */
package com.prirorio.nestedtreedatagrid;

import static org.junit.Assert.assertEquals;

import com.prirorio.controls.ComboBox;
import com.prirorio.example.ExampleActivity;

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
public class SortValuesTest {

    /** A grid of rows named A, B, C... holding the given qty values. */
    static FlexDataGrid grid(Object... qtys) {
        // The example activity's grid is reused but rebuilt from a two-column layout with paging
        // off, so every row is drawn and the column positions are known.
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml("<grid enablePaging='false'><level><columns><column dataField='name' headerText='Name'/>"
                + "<column dataField='qty' headerText='Qty'/></columns></level></grid>");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < qtys.length; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            // Names follow the argument index, so 0 gives "A" and 4 gives "E", and the expected
            // lists name each row by the position of its qty argument.
            row.put("name", String.valueOf((char) ('A' + i)));
            row.put("qty", qtys[i]);
            rows.add(row);
        }
        grid.setDataProvider(rows);
        // Runs the pending main-looper work so the grid has drawn its rows before any test reads
        // them.
        ShadowLooper.idleMainLooper();
        return grid;
    }

    @Test
    public void nullValuesSortAfterTheOthers() {
        FlexDataGrid grid = grid(3, null, 1, 2, 4);
        SortTest.tap(SortTest.headerCell(grid, "Qty"));
        // The first tap sorts ascending: 3,null,1,2,4 on rows A to E give C(1), D(2), A(3), E(4),
        // then B, whose null comes last.
        assertEquals(Arrays.asList("C", "D", "A", "E", "B"), SortTest.column(grid, 1));
        SortTest.tap(SortTest.headerCell(grid, "Qty"));
        // The second tap reverses the whole order, so B with its null now comes first.
        assertEquals(Arrays.asList("B", "E", "A", "D", "C"), SortTest.column(grid, 1));
    }

    @Test
    public void nullValuesOfADottedFieldSortAfterTheOthers() {
        List<Map<String, Object>> qtys = new ArrayList<Map<String, Object>>();
        // Each qty is a map holding its number, or null, under "value", so only the nested path
        // reaches the number.
        for (Integer value : new Integer[]{3, null, 1, 2}) {
            qtys.add(new HashMap<String, Object>());
            qtys.get(qtys.size() - 1).put("value", value);
        }
        FlexDataGrid grid = grid(qtys.toArray());
        // With the dotted path, both sorting and display read qty.value inside each row's map
        // rather than the map itself.
        grid.getColumnByDataField("qty").setDataField("qty.value");
        SortTest.tap(SortTest.headerCell(grid, "Qty"));
        assertEquals(Arrays.asList("C", "D", "A", "B"), SortTest.column(grid, 1));
        SortTest.tap(SortTest.headerCell(grid, "Qty"));
        assertEquals(Arrays.asList("B", "A", "D", "C"), SortTest.column(grid, 1));
    }

    @Test
    public void integersAndFloatsSortAsNumbers() {
        FlexDataGrid grid = grid(3, 1.5f, 2, 0.5f, 7);
        SortTest.tap(SortTest.headerCell(grid, "Qty"));
        // Integer and Float objects are mixed in one column and must compare by numeric value (0.5
        // < 1.5 < 2 < 3 < 7), not by type or text.
        assertEquals(Arrays.asList("0.5", "1.5", "2", "3", "7"), SortTest.column(grid, 2));
    }

    /** The example grid with combo filters built from the grid on revenue (Integer) and active (Boolean). */
    static FlexDataGrid comboGrid(String revenueFilter) {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // The two replacements depend on the exact attribute text in GRID_XML. They turn revenue's
        // text filter and active's tri-state box into combo boxes built from grid values, and
        // revenueFilter is appended to revenue's attributes.
        grid.buildFromXml(ExampleActivity.GRID_XML
                .replace("filterControl='TextInput' filterOperation='GreaterThan' filterComparisionType='number'",
                        "filterControl='ComboBox' filterComboBoxBuildFromGrid='true'" + revenueFilter)
                .replace("filterControl='TriStateCheckBox'", "filterControl='ComboBox' filterComboBoxBuildFromGrid='true'"));
        grid.setDataProvider(ExampleActivity.customers());
        ShadowLooper.idleMainLooper();
        return grid;
    }

    @Test
    public void comboFiltersBuiltFromNumberAndBooleanColumnsMatchTheirValues() {
        FlexDataGrid grid = comboGrid("");
        // With no filter operation, picking "100" keeps only rows whose revenue matches that
        // value, here just Alpha. Picking "All" then clears the filter before active is tried.
        FilterTest.pick((ComboBox) FilterTest.filterControl(grid, "revenue"), "100");
        assertEquals(Arrays.asList("Alpha"), FilterTest.names(grid));
        FilterTest.pick((ComboBox) FilterTest.filterControl(grid, "revenue"), "All");
        FilterTest.pick((ComboBox) FilterTest.filterControl(grid, "active"), "true");
        assertEquals(Arrays.asList("Alpha", "Charlie", "Echo"), FilterTest.names(grid));

        // A fresh grid whose revenue combo uses GreaterThan with number comparison, so the same
        // pick of "100" now keeps the larger revenues, Bravo and Delta.
        grid = comboGrid(" filterOperation='GreaterThan' filterComparisionType='number'");
        FilterTest.pick((ComboBox) FilterTest.filterControl(grid, "revenue"), "100");
        assertEquals(Arrays.asList("Bravo", "Delta"), FilterTest.names(grid));
    }
}

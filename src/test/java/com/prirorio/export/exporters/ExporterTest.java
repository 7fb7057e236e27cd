/*
 * Calls ExtendedExportController directly, with the screen and column picker off, and checks how
 * each exporter lays out nested levels, indents, footers, escaping and chosen columns. export()
 * fixes the scope to all pages and reads the file whose name comes from the chosen exporter's
 * extension. Tests rebuild the grid from XML where they need other column layouts, then expand
 * rows before exporting. Each export gets a fresh ExportOptions from create(), since export()
 * writes into the options it is given.
 */
package com.prirorio.export.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorio.example.ExampleActivity;
import com.prirorio.controls.core.Function;
import com.prirorio.export.ExportEvent;
import com.prirorio.export.ExportOptions;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ExporterTest {

    /**
     * One level with children under "orders": name has a header and nest indent, region has no
     * headerText, revenue has an empty one; the next level reuses these three columns.
     */
    private static final String REUSED_XML = "<grid><level childrenField='orders'><columns>"
            + "<column dataField='name' headerText='Name' enableHierarchicalNestIndent='true'/>"
            + "<column dataField='region'/><column dataField='revenue' headerText=''/>"
            + "</columns><nextLevel><level reusePreviousLevelColumns='true'/></nextLevel></level></grid>";

    private ExampleActivity activity;
    /**
     * Unique identifier that chooseColumn adds; it is set before that listener is registered.
     */
    private String chosenColumn;

    /** beforeExport listener: export() starts with no chosen columns, a listener may choose some. */
    public void chooseColumn(ExportEvent event) {
        // Found by reflection through Function under the name "chooseColumn", so it must stay
        // public.
        HashMap<String, String> column = new HashMap<String, String>();
        column.put("name", chosenColumn);
        event.exportOptions.columnsToExport.add(column);
    }

    private FlexDataGrid grid() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        return activity.grid;
    }

    /** Exports all pages of the grid in one format without the screen and returns the file's text. */
    private String export(FlexDataGrid grid, ExportOptions options) throws Exception {
        // With no picker and a fixed scope, export() runs straight to the file without opening the
        // screen.
        options.showColumnPicker = false;
        options.printExportOption = "All Pages";
        ExtendedExportController.instance().export(grid, options);
        // Each exporter writes download.<its extension> in the app files dir.
        File file = new File(activity.getFilesDir(), "download." + options.exporter.getExtension());
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void openRowsExportTheirChildLevelUnderThem() throws Exception {
        FlexDataGrid grid = grid();
        // collapsed rows keep their children out unless exportCollapsedRows
        assertFalse(export(grid, ExportOptions.create(ExportOptions.CSV_EXPORT)).contains("Apples"));
        ExportOptions collapsed = ExportOptions.create(ExportOptions.CSV_EXPORT);
        collapsed.exportCollapsedRows = true;
        assertTrue(export(grid, collapsed).contains("Apples"));

        grid.expandAll();
        // 19 lines = header + 5 customers + footer + 12 child lines; the XML below shows 12
        // records = 5 parents + 7 orders, so the 12 lines are 5 child headers and 7 order rows,
        // each led by the " ," indent cell.
        String[] csv = export(grid, ExportOptions.create(ExportOptions.CSV_EXPORT)).split("\r\n");
        assertTrue(csv[1].startsWith("\"Alpha\","));
        // Header lines end with a separator and data lines do not, here as at the top level.
        assertEquals(" ,Product,Amount,", csv[2]);
        assertEquals(" ,\"Apples\",\"10\"", csv[3]);
        assertEquals(" ,\"Pears\",\"20\"", csv[4]);
        assertTrue(csv[5].startsWith("\"Bravo\","));
        // one footer, the top level's; the order level has none
        assertEquals(19, csv.length);
        assertTrue(csv[18].startsWith("\"Count: 5\",\"\",\"Sum: 875"));

        String html = export(grid, ExportOptions.create(ExportOptions.HTML_EXPORT));
        // the nested table spans the parent's five columns plus its indent column, indented 15
        assertTrue(html.contains("<tr><td colspan='6'><table width='1000.0'><tr><th width='15'></th><th>Product</th>"));
        assertTrue(html.contains("<td width='15'></td><td>Apples</td>"));
        // the order level has no footers, yet each child table is closed before the next parent row
        assertEquals(html.split("<table", -1).length, html.split("</table>", -1).length);
        // Alpha's child table closes before Bravo's row starts.
        assertTrue(html.indexOf("</table>") < html.indexOf("<td>Bravo</td>"));

        // XML stays well formed with child rows and with footers off: parents and children are records
        ExportOptions noFooters = ExportOptions.create(ExportOptions.XML_EXPORT);
        noFooters.includeFooters = false;
        String xml = export(grid, noFooters);
        // Parsing throws on text that is not well formed.
        NodeList records = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("record");
        // 12 records = 5 customers + 7 orders, with no footer record.
        assertEquals(12, records.getLength());
        // The second child node of each of the first three records gives Alpha, Apples, Pears, so
        // children follow their parent directly.
        assertEquals("AlphaApplesPears", records.item(0).getFirstChild().getNextSibling().getTextContent()
                + records.item(1).getFirstChild().getNextSibling().getTextContent()
                + records.item(2).getFirstChild().getNextSibling().getTextContent());
    }

    @Test
    public void reusedColumnsIndentChildRowsInTheirFirstCell() throws Exception {
        FlexDataGrid grid = grid();
        grid.buildFromXml(REUSED_XML);
        grid.setDataProvider(ExampleActivity.customers());
        grid.expandAll();
        String spaces = "               ";
        String[] csv = export(grid, ExportOptions.create(ExportOptions.CSV_EXPORT)).split("\r\n");
        assertTrue(csv[1].startsWith("\"Alpha\","));
        // A child row's first cell holds only the indent spaces, quoted like any other cell.
        assertTrue(csv[2], csv[2].startsWith("\"" + spaces + "\","));
        String html = export(grid, ExportOptions.create(ExportOptions.HTML_EXPORT));
        // HTML writes each indent space as &nbsp;.
        assertTrue(html.contains("<td>" + spaces.replace(" ", "&nbsp;") + "</td>"));
    }

    @Test
    public void nestedFootersUseTheirOwnLevelAndAreIndented() throws Exception {
        FlexDataGrid grid = grid();
        // Three levels: group, then customers with a count footer on name, then orders.
        grid.buildFromXml("<grid><level childrenField='customers'><columns><column dataField='group'/></columns>"
                + "<nextLevel><level childrenField='orders' enableFooters='true'><columns>"
                + "<column dataField='name' headerText='Name' footerOperation='count' footerLabel='Count: '/>"
                + "</columns><nextLevel><level><columns><column dataField='product' headerText='Product'/>"
                + "</columns></level></nextLevel></level></nextLevel></level></grid>");
        HashMap<String, Object> group = new HashMap<String, Object>();
        group.put("group", "G");
        group.put("customers", ExampleActivity.customers());
        // A single group row whose children are all five customers.
        grid.setDataProvider(java.util.Arrays.asList(group));
        grid.expandAll();
        // the customers' footer is written with the customer columns and indented as their rows
        assertTrue(export(grid, ExportOptions.create(ExportOptions.TXT_EXPORT)).contains("\r\nCount: 5\r\n"));
        // The CSV footer line starts with the same " ," indent cell as the customer rows.
        assertTrue(export(grid, ExportOptions.create(ExportOptions.CSV_EXPORT)).contains("\r\n ,\"Count: 5\"\r\n"));
    }

    @Test
    public void cellTextIsEscapedHeadersFallBackAndColumnsCanBeChosen() throws Exception {
        FlexDataGrid grid = grid();
        grid.buildFromXml(REUSED_XML);
        List<ExampleActivity.Customer> customers = ExampleActivity.customers();
        // This name holds a comma, quotes, angle brackets and an ampersand, each needing escaping
        // in some format.
        customers.get(0).name = "A, \"q\" <b>&";
        grid.setDataProvider(customers);

        String[] csv = export(grid, ExportOptions.create(ExportOptions.CSV_EXPORT)).split("\r\n");
        // headerText, else dataField, else "Column n"
        assertEquals("Name,region,revenue,", csv[0]);
        // CSV wraps the cell in quotes and doubles inner quotes; the comma stays as it is.
        assertEquals("\"A, \"\"q\"\" <b>&\",\"North\",\"100\"", csv[1]);
        assertTrue(export(grid, ExportOptions.create(ExportOptions.HTML_EXPORT))
                .contains("<td>A, &quot;q&quot; &lt;b&gt;&amp;</td>"));
        assertTrue(export(grid, ExportOptions.create(ExportOptions.XML_EXPORT))
                .contains("<field name=\"Name\">A, &quot;q&quot; &lt;b&gt;&amp;</field>"));

        // The listener adds this identifier, so region is the only column exported.
        chosenColumn = grid.getColumnByDataField("region").getUniqueIdentifier();
        // The listener stays on the grid for the rest of this test.
        grid.addEventListener(ExportEvent.BEFORE_EXPORT, new Function(this, "chooseColumn"));
        ExportOptions chosen = ExportOptions.create(ExportOptions.TXT_EXPORT);
        chosen.includeFooters = false;
        String[] txt = export(grid, chosen).split("\r\n");
        assertEquals("region\t", txt[0]);
        assertEquals("North", txt[1]);
        // 6 lines = header + 5 customers, with footers off.
        assertEquals(6, txt.length);
    }
}

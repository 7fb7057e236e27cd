/*
 * Robolectric tests of how exports and the settings screen treat columns: print exclusion, hidden
 * columns, group headings, moves inside a group and PDF cell layout. Each test builds
 * ExampleActivity, replaces its grid layout and data through grid(), then drives the pager
 * buttons, the export screen and the settings screen as a user would. PDF pages are captured as
 * bitmaps in ShadowPdfDocument.pages and checked by sampling pixels: borders finds vertical grid
 * lines and ink looks for dark text. Text exports are read back from the activity's files
 * directory.
 */
package com.prirorio.export;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.components.R;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridCell;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.screens.ExportActivity;
import com.prirorio.screens.SettingsActivity;
import com.prirorio.screens.SettingsCheckBoxRenderer;
import com.prirorio.stubs.ShadowPdfDocument;
import com.prirorio.stubs.ShadowPrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp", shadows = {ShadowPrintManager.class, ShadowPdfDocument.class})
public class ExportColumnsTest {

    // Opening tag shared by every grid here; it turns on paging, export, PDF and preference
    // persistence, behind the pager buttons the tests click.
    private static final String PAGER = "<grid enablePaging='true' enableExport='true' enablePdf='true'"
            + " enablePreferencePersistence='true'>";

    /** A hidden top column, a top group, and a child level with a group and a hidden column. */
    private static final String HIDDEN_XML = PAGER + "<level childrenField='jobs'><columns>"
            + "<column dataField='code' headerText='Code'/>"
            + "<columnGroup headerText='Person'><columns><column dataField='first' headerText='First'/></columns></columnGroup>"
            + "<column dataField='secret' headerText='Secret' visible='false'/></columns>"
            + "<nextLevel><level><columns>"
            + "<columnGroup headerText='Job'><columns><column dataField='sku' headerText='SKU'/>"
            + "<column dataField='qty' headerText='Qty'/></columns></columnGroup>"
            + "<column dataField='hnote' headerText='HNote' visible='false'/>"
            + "</columns></level></nextLevel></level></grid>";

    private Activity activity;

    private FlexDataGrid grid(String xml, List<?> data) {
        // ExampleActivity's grid is rebuilt from the given XML and data; the activity is kept for
        // reading started intents and its files directory.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = ((ExampleActivity) activity).grid;
        grid.buildFromXml(xml);
        grid.setDataProvider(data);
        // Runs the work the new layout and data posted before the test reads the grid.
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private static Map<String, Object> item(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Arguments alternate key and value, e.g. item("a", 1, "b", 2) gives {a=1, b=2}.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static List<Map<String, Object>> hiddenData() {
        // One customer with one job; s-ada and h-k1 sit in hidden columns and must not appear in
        // filtered exports.
        return Arrays.asList(item("code", "C1", "first", "Ada", "secret", "s-ada",
                "jobs", Arrays.asList(item("sku", "K1", "qty", 2, "hnote", "h-k1"))));
    }

    /** Opens the export screen the grid started, picks a scope, taps OK. */
    private void runScreen(int radio) {
        ShadowLooper.idleMainLooper();
        // The button only starts an intent; the test builds ExportActivity from it, then clicks
        // the chosen scope and OK.
        ExportActivity screen = Robolectric.buildActivity(ExportActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.findViewById(radio).performClick();
        screen.findViewById(R.id.flxs_exportpopup_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String file(String ext) throws Exception {
        // Exports land in download.<ext> under the activity's files directory and are read as
        // UTF-8.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "download." + ext).toPath()), "UTF-8");
    }

    /** Prints all pages through the pager's PDF button and returns page 1. */
    private Bitmap pdf(FlexDataGrid grid) {
        // Cleared first, so page 0 below belongs to this export.
        ShadowPdfDocument.pages.clear();
        ((PagerControlAS) grid.getPagerContainer().getPager()).BTN_PDF.performClick();
        runScreen(R.id.flxs_exportpopup_allpages_rb);
        return ShadowPdfDocument.pages.get(0);
    }

    /** The x of each vertical grid line of a PDF body row (row 0 is the header, under the title). */
    private static List<Integer> borders(Bitmap page, int row) {
        List<Integer> xs = new ArrayList<Integer>();
        for (int x = 0; x < page.getWidth(); x++) {
            // Table rows are 25 px tall from y 65, so row 1 is sampled at 93. The low byte of an
            // ARGB pixel is blue, and under 200 counts as line. A dark pixel records a new line
            // only when the last recorded one starts more than one pixel to its left, so a line
            // one or two pixels wide counts once.
            boolean line = (page.getPixel(x, 65 + 25 * row + 3) & 0xFF) < 200;
            if (line && (xs.isEmpty() || xs.get(xs.size() - 1) < x - 1)) xs.add(x);
        }
        return xs;
    }

    /** Whether any text is drawn between x0 and x1 in a PDF table row. */
    private static boolean ink(Bitmap page, int row, int x0, int x1) {
        // Scans from 6 to 21 px below the row top, with a darker cutoff of 150 than borders uses,
        // so only text counts.
        for (int y = 65 + 25 * row + 6; y < 65 + 25 * row + 22; y++) {
            for (int x = x0; x <= x1; x++) if ((page.getPixel(x, y) & 0xFF) < 150) return true;
        }
        return false;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling through up to a second of scheduled time lets delayed touch handling run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pdfLeavesOutColumnsExcludedFromPrint() {
        FlexDataGrid grid = grid(PAGER + "<level><columns><column dataField='code' headerText='Code'/>"
                + "<columnGroup headerText='Person'><columns><column dataField='first' headerText='First'/>"
                + "<column dataField='internal' headerText='Internal' excludeFromPrint='true'/></columns></columnGroup>"
                + "<column dataField='city' headerText='City' excludeFromPrint='true'/></columns></level></grid>",
                Arrays.asList(item("code", "C1", "first", "Ada", "internal", "i-ada", "city", "Lima")));
        // Both excluded columns drop out, the one inside the Person group and the top-level City;
        // the three lines are the left edge, the divider and the right edge.
        Bitmap page = pdf(grid);
        // two cells in the row, Code and First
        assertEquals(3, borders(page, 1).size());
    }

    @Test
    public void excludeHiddenColumnsLeavesThemOutOfTheFile() throws Exception {
        FlexDataGrid grid = grid(HIDDEN_XML, hiddenData());
        // Expanding adds the job row, so the child level's hidden column is tested too.
        grid.expandAll();
        grid.excelOptions.excludeHiddenColumns = true;
        ((PagerControlAS) grid.getPagerContainer().getPager()).BTN_EXCEL.performClick();
        // The Excel button's file is read as download.csv; the current-page scope covers the
        // single row.
        runScreen(R.id.flxs_exportpopup_currentpage_rb);
        String csv = file("csv");
        assertTrue(csv, csv.contains("K1"));
        for (String hidden : new String[]{"Secret", "s-ada", "HNote", "h-k1"}) assertFalse(csv, csv.contains(hidden));

        ExportOptions options = ExportOptions.create(ExportOptions.TXT_EXPORT);
        options.excludeHiddenColumns = true;
        // With the picker off, the controller exports straight to download.txt without opening the
        // export screen.
        options.showColumnPicker = false;
        ExtendedExportController.instance().export(grid, options);
        String txt = file("txt");
        assertTrue(txt, txt.contains("K1"));
        for (String hidden : new String[]{"Secret", "s-ada", "HNote", "h-k1"}) assertFalse(txt, txt.contains(hidden));
    }

    @Test
    public void nestedGroupNamesHeadTheirColumns() throws Exception {
        FlexDataGrid grid = grid(HIDDEN_XML, hiddenData());
        grid.expandAll();
        ExportOptions options = ExportOptions.create(ExportOptions.TXT_EXPORT);
        options.showColumnPicker = false;
        ExtendedExportController.instance().export(grid, options);
        String[] lines = file("txt").split("\r\n");
        assertEquals("Code\tPerson - First\tSecret\t", lines[0]);
        assertEquals("Job - SKU\tJob - Qty\tHNote\t", lines[2]);
    }

    // Code followed by the Route group, which holds From then To.
    private static final String ROUTE_XML = PAGER + "<level><columns><column dataField='code' headerText='Code'/>"
            + "<columnGroup headerText='Route'><columns><column dataField='from' headerText='From'/>"
            + "<column dataField='to' headerText='To'/></columns></columnGroup></columns></level></grid>";

    /** Opens the settings screen from the pager, with the groups open. */
    private SettingsActivity settings(FlexDataGrid grid) {
        ((PagerControlAS) grid.getPagerControl()).BTN_PREFERENCES.performClick();
        ShadowLooper.idleMainLooper();
        // The preferences button starts SettingsActivity by intent; the test builds it from that
        // intent and expands the column list so group members get rows.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        FlexDataGrid columns = (FlexDataGrid) settings.findViewById(R.id.columnsettingsflexDataGrid);
        columns.expandAll();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** The cells of the settings list's row named name. */
    private static List<ComponentInfo> settingsRow(SettingsActivity settings, String name) {
        FlexDataGrid columns = (FlexDataGrid) settings.findViewById(R.id.columnsettingsflexDataGrid);
        // Returns the first body row holding a cell whose text is name, or fails the test.
        for (RowInfo row : columns.getBodyContainer().rows) {
            for (ComponentInfo cell : row.cells) if (name.equals(cell.component.getText())) return row.cells;
        }
        throw new AssertionError("no row " + name);
    }

    private static View named(List<ComponentInfo> cells, String name) {
        for (ComponentInfo cell : cells) if (name.equals(cell.component.getText())) return (View) cell.component;
        throw new AssertionError(name);
    }

    @Test
    public void settingsMoveInsideAGroupReordersTheGrid() {
        FlexDataGrid grid = grid(ROUTE_XML, Arrays.asList(item("code", "C1", "from", "Lima", "to", "Quito")));
        SettingsActivity settings = settings(grid);
        // Tapping the To row selects it; up then moves it above From inside Route.
        tap(named(settingsRow(settings, "To"), "To"));
        settings.findViewById(R.id.settings_up_btn).performClick();
        settings.findViewById(R.id.settings_apply_btn).performClick();
        ShadowLooper.idleMainLooper();
        List<String> order = new ArrayList<String>();
        for (FlexDataGridColumn col : grid.getColumns()) order.add(col.getHeaderText());
        // getColumns lists the leaf columns in order; the Route heading still draws, and the body
        // cells follow that order after the row's first drawn text.
        assertEquals(Arrays.asList("Code", "To", "From"), order);
        assertTrue(drawnRows(grid.getHeaderContainer()).get(0).contains("Route"));
        assertEquals(Arrays.asList("C1", "Quito", "Lima"), drawnRows(grid.getBodyContainer()).get(0).subList(1, 4));
    }

    @Test
    public void untickingAGroupKeepsAChildExcludedFromSettings() {
        FlexDataGrid grid = grid(ROUTE_XML.replace("dataField='to'", "dataField='to' excludeFromSettings='true'"),
                Arrays.asList(item("code", "C1", "from", "Lima", "to", "Quito")));
        SettingsActivity settings = settings(grid);
        for (ComponentInfo cell : settingsRow(settings, "Route")) {
            View box = cell.component instanceof FlexDataGridCell ? ((FlexDataGridCell) cell.component).getRenderer() : null;
            // Only the checkbox renderer in the Route row is clicked, unticking the whole group.
            if (box instanceof SettingsCheckBoxRenderer) box.performClick();
        }
        settings.findViewById(R.id.settings_apply_btn).performClick();
        ShadowLooper.idleMainLooper();
        // From is hidden, while To, excluded from settings, keeps its visibility.
        assertFalse(grid.getColumnByDataField("from").getVisible());
        assertTrue(grid.getColumnByDataField("to").getVisible());
    }

    @Test
    public void pdfTextEndsInsideItsCell() {
        FlexDataGrid grid = grid(PAGER + "<level><columns><column dataField='last' headerText='Last'/>"
                + "<column dataField='secret' headerText='Secret'/></columns></level></grid>",
                Arrays.asList(item("last", "Moss", "secret", "x")));
        Bitmap page = pdf(grid);
        // Index 1 is the divider between Last and Secret.
        int border = borders(page, 1).get(1);
        // nothing drawn between the border and the next cell's text
        assertFalse(ink(page, 1, border + 1, border + 3));
    }

    @Test
    public void pdfRowsOfReusedLevelsStayUnderTheirHeaders() {
        FlexDataGrid grid = grid(PAGER + "<level childrenField='kids'><columns><column dataField='code' headerText='Code'/>"
                + "<column dataField='size' headerText='Size'/><column dataField='kind' headerText='Kind'/></columns>"
                + "<nextLevel><level childrenField='kids' reusePreviousLevelColumns='true'><nextLevel>"
                + "<level reusePreviousLevelColumns='true'/></nextLevel></level></nextLevel></level></grid>",
                Arrays.asList(item("code", "A", "size", "L", "kind", "box", "kids", Arrays.asList(
                        item("code", "A1", "size", "M", "kind", "bag", "kids", Arrays.asList(
                                item("code", "A1a", "size", "S", "kind", "cup")))))));
        grid.expandAll();
        // Both nested levels reuse the top level's Code, Size and Kind columns; the expanded rows
        // 2 and 3 are compared with row 1.
        Bitmap page = pdf(grid);
        // under the header, the rows at depth 0, 1 and 2
        for (int row = 2; row <= 3; row++) assertEquals(borders(page, 1), borders(page, row));
    }
}

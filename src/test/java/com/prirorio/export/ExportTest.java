/*
 * Drives the grid's export through the export screen, as a user would, and checks the file each
 * format writes. grid() opens the example activity and records export events. runScreen() takes
 * the intent the grid started, runs that screen with a chosen scope, format and button, and
 * returns it. exported() then takes the view intent the export started and reads the file it
 * points at. Each call to getNextStartedActivity consumes one intent, so tests call these helpers
 * in this order: grid(), a trigger, runScreen(), then exported().
 */
package com.prirorio.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.prirorio.components.R;
import com.prirorio.controls.ComboBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.screens.ExportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ExportTest {

    /**
     * Example grid rows in data order; all-pages tests compare exported rows to these by position.
     */
    private static final String[] ALL = {"Alpha", "Bravo", "Charlie", "Delta", "Echo"};

    /**
     * Set by grid() and read by runScreen() and exported(), so grid() has to run first in every
     * test.
     */
    private ExampleActivity activity;
    /**
     * Type of every export event received, in arrival order.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Reached by reflection through Function under the name "onExportEvent", so it must stay
     * public with this name and parameter.
     */
    public void onExportEvent(Event event) {
        events.add(event.type);
    }

    private FlexDataGrid grid() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Both listeners point at the same method, so the events list shows how many events of
        // each kind arrived and in what order.
        activity.grid.addEventListener(ExportEvent.BEFORE_EXPORT, new Function(this, "onExportEvent"));
        activity.grid.addEventListener(ExportEvent.AFTER_EXPORT, new Function(this, "onExportEvent"));
        return activity.grid;
    }

    /** Opens the export screen from the intent the grid started, picks a scope and a format, taps a button. */
    private ExportActivity runScreen(int radio, String format, int button) {
        // Returns and removes the oldest started intent, which has to be the export screen that
        // the trigger asked for.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), started.getComponent().getClassName());
        ExportActivity screen = Robolectric.buildActivity(ExportActivity.class, started).setup().get();
        screen.findViewById(radio).performClick();
        ComboBox combo = (ComboBox) screen.findViewById(R.id.flxs_exportpopup_combobox);
        // Picks the format by matching item text; if several items match, the last one wins, and
        // if none match, the combo keeps whatever it opened with.
        for (int i = 0; i < combo.getCount(); i++) {
            if (format.equals(combo.getItemAtPosition(i))) combo.setSelection(i);
        }
        // Lets work posted by the radio and combo changes run before the button is tapped.
        ShadowLooper.idleMainLooper();
        screen.findViewById(button).performClick();
        // Lets the export posted by the button finish before the caller reads intents or files.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Export ends by starting a view intent; this checks its action and MIME type, checks that its
     * data is download.<ext> in the app files dir ("csv" gives download.csv), then returns that
     * file as UTF-8 text.
     */
    private String exported(String ext, String type) throws Exception {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        File file = new File(activity.getFilesDir(), "download." + ext);
        assertEquals(Uri.fromFile(file), view.getData());
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static void assertHolds(String text, String... values) {
        for (String v : values) assertTrue(v + " in " + text, text.contains(v));
    }

    @Test
    public void excelButtonExportsCurrentPageAsCsv() throws Exception {
        FlexDataGrid grid = grid();
        ((PagerControlAS) grid.getPagerContainer().getPager()).BTN_EXCEL.performClick();
        ExportActivity screen = runScreen(R.id.flxs_exportpopup_currentpage_rb, "Excel", R.id.flxs_exportpopup_ok_btn);
        assertTrue(screen.isFinishing());
        String csv = exported("csv", "text/csv");
        // Exactly one before event and one after event, in that order.
        assertEquals(Arrays.asList(ExportEvent.BEFORE_EXPORT, ExportEvent.AFTER_EXPORT), events);
        // Current page: header + 3 rows + footer = 5 lines; the footer counts the 3 rows, and its
        // sum starts with 400, of which Alpha has 100 and Charlie 50.
        String[] lines = csv.split("\r\n");
        assertTrue(lines[0].startsWith("Name,Region,Revenue,Since,Active"));
        assertTrue(lines[1].startsWith("\"Alpha\",\"North\",\"100\","));
        assertTrue(lines[3].startsWith("\"Charlie\",\"North\",\"50\","));
        assertEquals(5, lines.length);
        assertTrue(lines[4].startsWith("\"Count: 3\",\"\",\"Sum: 400"));
    }

    @Test
    public void wordExportsAllPagesAsDoc() throws Exception {
        FlexDataGrid grid = grid();
        // Starts the export screen the way a toolbar button does; runScreen asserts that it was
        // started.
        grid.defaultWordHandlerFunction();
        runScreen(R.id.flxs_exportpopup_allpages_rb, "Word", R.id.flxs_exportpopup_ok_btn);
        String doc = exported("doc", "application/msword");
        assertHolds(doc, "<th>Name</th>", "<th>Revenue</th>");
        for (String name : ALL) assertHolds(doc, "<td>" + name + "</td>");
    }

    @Test
    public void screenOpensShowingTheOptionsExporter() throws Exception {
        FlexDataGrid grid = grid();
        grid.defaultWordHandlerFunction();
        // Word is shown, so picking Excel is a change and writes csv
        runScreen(R.id.flxs_exportpopup_allpages_rb, "Excel", R.id.flxs_exportpopup_ok_btn);
        assertHolds(exported("csv", "text/csv"), "\"Alpha\",");
    }

    @Test
    public void htmlExportsSelectedRecords() throws Exception {
        FlexDataGrid grid = grid();
        // Indices 1 and 3 are Bravo and Delta in ALL order.
        grid.setSelectedObjects(Arrays.asList(grid.getDataProvider().get(1), grid.getDataProvider().get(3)), false);
        // Default options also open the export screen, which the selected-records radio then
        // narrows.
        ExtendedExportController.instance().export(grid, ExportOptions.create());
        runScreen(R.id.flxs_exportpopup_selectedrecords_rb, "Html", R.id.flxs_exportpopup_ok_btn);
        String html = exported("html", "text/html");
        assertHolds(html, "<th>Name</th>", "<td>Bravo</td>", "<td>Delta</td>");
        // Alpha was not selected, so its absence shows that unselected rows are left out.
        assertFalse(html.contains("Alpha"));
    }

    @Test
    public void textExportsAllPages() throws Exception {
        FlexDataGrid grid = grid();
        grid.defaultExcelHandlerFunction();
        runScreen(R.id.flxs_exportpopup_allpages_rb, "Text", R.id.flxs_exportpopup_ok_btn);
        String[] lines = exported("txt", "text/plain").split("\r\n");
        // Every header cell, the last one included, is followed by a tab.
        assertEquals("Name\tRegion\tRevenue\tSince\tActive\t", lines[0]);
        // Line i + 1 holds ALL[i], so rows keep data order across all pages.
        for (int i = 0; i < ALL.length; i++) assertTrue(lines[i + 1].startsWith(ALL[i] + "\t"));
    }

    @Test
    public void xmlExportIsWellFormedAndHoldsEveryRow() throws Exception {
        FlexDataGrid grid = grid();
        grid.defaultExcelHandlerFunction();
        runScreen(R.id.flxs_exportpopup_allpages_rb, "Xml", R.id.flxs_exportpopup_ok_btn);
        String xml = exported("xml", "text/xml");
        // Parsing throws on text that is not well formed.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        assertEquals("records", doc.getDocumentElement().getNodeName());
        org.w3c.dom.NodeList records = doc.getElementsByTagName("record");
        assertEquals(ALL.length, records.getLength());
        for (int i = 0; i < ALL.length; i++) {
            // The first field element of each record has to be the Name column.
            org.w3c.dom.Element name = (org.w3c.dom.Element) ((org.w3c.dom.Element) records.item(i)).getElementsByTagName("field").item(0);
            assertEquals("Name", name.getAttribute("name"));
            assertEquals(ALL[i], name.getTextContent());
        }
    }

    @Test
    public void excelExporterTakesTheCsvSlotAndEmailSendsTheFile() throws Exception {
        FlexDataGrid grid = grid();
        // With useExcelExporter on, picking Excel writes download.xls with an HTML table instead
        // of csv.
        grid.excelOptions.useExcelExporter = true;
        grid.defaultExcelHandlerFunction();
        runScreen(R.id.flxs_exportpopup_currentpage_rb, "Excel", R.id.flxs_exportpopup_email_btn);
        // The email button starts a chooser wrapping a send intent whose stream is the written
        // file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(activity.getFilesDir(), "download.xls");
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Current page only, which holds both Alpha and Charlie.
        assertHolds(new String(Files.readAllBytes(file.toPath()), "UTF-8"), "<th>Name</th>", "<td>Alpha</td>", "<td>Charlie</td>");
    }

    @Test
    public void cancelClosesWithoutExporting() {
        FlexDataGrid grid = grid();
        grid.defaultExcelHandlerFunction();
        ExportActivity screen = runScreen(R.id.flxs_exportpopup_allpages_rb, "Excel", R.id.flxs_exportpopup_cancel_btn);
        assertTrue(screen.isFinishing());
        // Cancel starts no further intent and writes no csv file.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "download.csv").exists());
    }
}

/*
 * Prints grid rows through PdfPrinter and checks the rendered pages pixel by pixel. Native
 * graphics mode makes drawing produce real pixels. ShadowPrintManager keeps the last job name and
 * document info, and ShadowPdfDocument keeps every page as a bitmap in a static list, so tests
 * clear that list before each print. rowsDrawn() turns a page bitmap into a row count, which the
 * tests compare with the page breaks expected from the first page's title space.
 */
package com.prirorio.export.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;

import com.prirorio.components.R;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.screens.ExportActivity;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp", shadows = {ShadowPrintManager.class, ShadowPdfDocument.class})
public class PdfPrinterTest {

    // Fill colour expected in the cells of the header row.
    private static final int HEADER_FILL = 0xFFBBBBBB;

    /** Rows drawn on a page: the height, in rows, from the table's top line to its bottom
     * line at the right end of the last cell, above the page number. */
    private static int rowsDrawn(Bitmap page) {
        int first = -1, last = -1;
        for (int y = 0; y < 745; y++) {
            if ((page.getPixel(533, y) & 0xFF) < 230) {
                if (first < 0) first = y;
                last = y;
            }
        }
        return first < 0 ? 0 : Math.round((last - first) / 25f);
    }

    @Test
    public void pdfButtonPrintsHeaderAndEveryRowOverSeveralPages() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = activity.grid;
        List<ExampleActivity.Customer> customers = new ArrayList<ExampleActivity.Customer>();
        // 60 customers with distinct names, enough to need three pages.
        for (int i = 0; i < 60; i++) customers.add(new ExampleActivity.Customer("Customer " + i, "North", i, 0, true));
        grid.setDataProvider(customers);
        // The static list keeps pages between prints, so it is cleared to count only this print's
        // pages.
        ShadowPdfDocument.pages.clear();
        ((PagerControlAS) grid.getPagerContainer().getPager()).BTN_PDF.performClick();
        // Lets the button's posted work start the export screen.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ExportActivity screen = Robolectric.buildActivity(ExportActivity.class, started).setup().get();
        screen.findViewById(R.id.flxs_exportpopup_allpages_rb).performClick();
        screen.findViewById(R.id.flxs_exportpopup_ok_btn).performClick();
        // Lets the posted print job run before the assertions read its results.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.app_name) + " Document", ShadowPrintManager.lastJobName);
        // header + 60 customers + footer, 26 rows under the title on page 1, then 27 a page
        assertEquals(3, ShadowPrintManager.lastDocumentInfo.getPageCount());
        List<Bitmap> pages = ShadowPdfDocument.pages;
        assertEquals(3, pages.size());
        // 62 rows = 26 + 27 + 9.
        assertEquals(26, rowsDrawn(pages.get(0)));
        assertEquals(27, rowsDrawn(pages.get(1)));
        assertEquals(9, rowsDrawn(pages.get(2)));
        // the header row, filled, sits right under the title on page 1 only
        assertEquals(HEADER_FILL, pages.get(0).getPixel(42, 65 + 12));
        assertEquals(0xFFFFFFFF, pages.get(0).getPixel(42, 65 + 25 + 12));
        // On page 2 the table starts at y = 40 and its first row is white, so the header is not
        // repeated.
        assertEquals(0xFFFFFFFF, pages.get(1).getPixel(42, 40 + 12));
        // Saves page 1 as a PNG under target; no assertion reads it.
        File png = new File("target/pdf-page1.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            pages.get(0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pagesSplitRowsWithoutRepeatingOrDroppingAny() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        List<FlexDataGridColumn> columns = grid.getExportableColumns();
        // 26 rows fill page 1 exactly, 27 spill one row onto page 2, 53 fill two pages exactly
        int[][] cases = {{1, 1}, {26, 1}, {27, 2}, {53, 2}, {54, 3}};
        for (int[] c : cases) {
            List<PdfRowInfo> rows = new ArrayList<PdfRowInfo>();
            for (int i = 0; i < c[0]; i++) {
                LinkedHashMap<FlexDataGridColumn, String> cells = new LinkedHashMap<FlexDataGridColumn, String>();
                for (FlexDataGridColumn col : columns) cells.put(col, "r" + i);
                // Each cell holds "r" + i for every exportable column.
                rows.add(new PdfRowInfo(cells, 0, false, i == 0, false));
            }
            ShadowPdfDocument.pages.clear();
            // printRows sends the rows straight to print, with no export screen.
            new PdfPrinter().printRows(grid, rows);
            assertEquals(c[1], ShadowPrintManager.lastDocumentInfo.getPageCount());
            assertEquals(c[1], ShadowPdfDocument.pages.size());
            int drawn = 0;
            for (Bitmap page : ShadowPdfDocument.pages) drawn += rowsDrawn(page);
            // The rows drawn across all pages add up to the input, so no row is repeated or
            // dropped at a page break.
            assertEquals(c[0], drawn);
        }
        // no rows: nothing is sent to print
        ShadowPrintManager.lastJobName = null;
        new PdfPrinter().printRows(grid, new ArrayList<PdfRowInfo>());
        assertEquals(null, ShadowPrintManager.lastJobName);
    }

    @Test
    public void printingOnlyPageTwoDrawsTheRowsOfPageTwo() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        List<PdfRowInfo> rows = new ArrayList<PdfRowInfo>();
        for (int i = 0; i < 60; i++) {
            LinkedHashMap<FlexDataGridColumn, String> cells = new LinkedHashMap<FlexDataGridColumn, String>();
            for (FlexDataGridColumn col : grid.getExportableColumns()) cells.put(col, "r" + i);
            rows.add(new PdfRowInfo(cells, 0, false, i == 0, false));
        }
        ShadowPdfDocument.pages.clear();
        new PdfPrinter().printRows(grid, rows);
        // Page 2 as drawn in the full print, kept as the reference.
        Bitmap pageTwo = ShadowPdfDocument.pages.get(1);
        // the user picks only page 2 in the print dialog: the system asks onWrite for that range
        ShadowPdfDocument.pages.clear();
        new PdfPrinter() {
            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                    CancellationSignal signal, WriteResultCallback callback) {
                // PageRange is zero-based, so (1, 1) asks for the second page alone, whatever
                // range was passed in.
                super.onWrite(new PageRange[] {new PageRange(1, 1)}, destination, signal, callback);
            }
        }.printRows(grid, rows);
        assertEquals(1, ShadowPdfDocument.pages.size());
        // sameAs compares pixels, so page 2 has to be drawn the same whether or not page 1 was
        // drawn before it.
        assertTrue("page 2 printed alone differs from page 2 of all pages",
                pageTwo.sameAs(ShadowPdfDocument.pages.get(0)));
    }
}

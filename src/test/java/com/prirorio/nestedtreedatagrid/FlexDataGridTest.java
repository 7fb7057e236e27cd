/*
 * Tests of the grid's basic drawing. The example activity's grid shows its header and three
 * customer rows, and an empty data provider shows the no-data message and draws no rows. A further
 * test replaces a long, scrolled data provider with a short one while a row span function is set,
 * and checks that this finishes and draws from the top row. Every assertion reads drawn cell texts
 * through drawnRows.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class FlexDataGridTest {

    @Test
    public void gridBuiltFromXmlShowsItsDataProvider() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        List<List<String>> header = drawnRows(grid.getHeaderContainer());
        // The first column has an empty header; the rest follow the example XML's column order.
        assertEquals(Arrays.asList("", "Name", "Region", "Revenue", "Since", "Active"), header.get(0));
        List<List<String>> rows = drawnRows(grid.getBodyContainer());
        assertEquals(3, rows.size());
        // Since shows today's date in yyyy-MM-dd, so the first example customer is dated now.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(Arrays.asList("", "Alpha", "North", "100", today, "true"), rows.get(0));
        assertEquals("Bravo", rows.get(1).get(1));
        assertEquals("Charlie", rows.get(2).get(1));
    }

    @Test
    public void emptyDataProviderShowsTheNoDataMessage() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.setDataProvider(new ArrayList<Object>());
        // The toast is already shown when setDataProvider returns, before the looper is idled.
        assertEquals(grid.noDataMessage, ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(0, drawnRows(grid.getBodyContainer()).size());
    }

    /**
     * Returns 1 for every cell, so nothing really spans; what the test exercises is that a span
     * function is set.
     */
    public Object noSpan(IFlexDataGridCell cell) {
        return 1;
    }

    @Test
    public void shorterDataProviderWhileScrolledWithSpansReturns() {
        // (a step limit instead of a JUnit timeout: under Robolectric a spinning test is never interrupted)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        FlexDataGrid grid = new FlexDataGrid(activity) {
            int scrolls;

            @Override
            public void gotoVerticalPosition(float value) {
                // Counts the calls, so more than 1000 fails the test instead of letting the scroll
                // restore spin forever.
                assertTrue("the scroll restore does not end", ++scrolls < 1000);
                super.gotoVerticalPosition(value);
            }
        };
        // A fixed 400 by 500 frame, so the 100-row body is taller than the view and can scroll.
        frame.addView(grid, new FrameLayout.LayoutParams(400, 500));
        grid.buildFromXml("<grid><level><columns><column dataField='code' headerText='Code'/></columns></level></grid>");
        grid.setRowSpanFunction(new Function(this, "noSpan"));
        grid.setDataProvider(ColumnWidthTest.rows(100));
        ShadowLooper.idleMainLooper();
        // 2000 is far below where 10 rows end, so the old scroll position can't be kept once the
        // short provider arrives.
        grid.gotoVerticalPosition(2000);
        ShadowLooper.idleMainLooper();
        grid.setDataProvider(ColumnWidthTest.rows(10));
        ShadowLooper.idleMainLooper();
        // The grid must end back at the top row of the short list.
        assertEquals("C1", drawnRows(grid.getBodyContainer()).get(0).get(0));
    }
}

package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;

import com.prirorio.example.ExampleActivity;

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
        assertEquals(Arrays.asList("", "Name", "Region", "Revenue", "Since", "Active"), header.get(0));
        List<List<String>> rows = drawnRows(grid.getBodyContainer());
        assertEquals(3, rows.size());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(Arrays.asList("", "Alpha", "North", "100", today, "true"), rows.get(0));
        assertEquals("Bravo", rows.get(1).get(1));
        assertEquals("Charlie", rows.get(2).get(1));
    }

    @Test
    public void emptyDataProviderShowsTheNoDataMessage() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.setDataProvider(new ArrayList<Object>());
        assertEquals(grid.noDataMessage, ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(0, drawnRows(grid.getBodyContainer()).size());
    }
}

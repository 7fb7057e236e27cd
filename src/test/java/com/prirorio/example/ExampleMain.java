/*
 * Renders ExampleActivity's grid off-device and reports what it drew. main runs this class through
 * JUnitCore with Robolectric's preinstrumented jars turned off, prints each failure's trace and
 * exits with 0 on success or 1 otherwise. The test builds the activity at the 411 by 891 dp
 * qualifiers with native graphics, prints the header, body and footer rows read from each
 * container's RowInfo list, and saves the decor view as target/example.png. ExportColumnsTest
 * reuses drawnRows.
 */
package com.prirorio.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridContainerBase;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs ExampleActivity under Robolectric at a phone's size, prints the header texts and the rows
 * the grid drew, and saves a PNG of the screen as target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ExampleMain {

    public static void main(String[] args) {
        // Set before runClasses so it is in place when the Robolectric runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ExampleMain.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The texts of each row a container drew, top to bottom. */
    public static List<List<String>> drawnRows(FlexDataGridContainerBase container) {
        // Copied so that sorting by y, which gives top-to-bottom order, leaves container.rows
        // untouched; fill rows and hidden cells add no text.
        List<RowInfo> rows = new ArrayList<RowInfo>(container.rows);
        rows.sort(Comparator.comparingDouble(RowInfo::getY));
        List<List<String>> result = new ArrayList<List<String>>();
        for (RowInfo row : rows) {
            if (row.getIsFillRow()) continue;
            List<String> texts = new ArrayList<String>();
            for (ComponentInfo cell : row.cells) {
                if (((View) cell.component).getVisibility() == View.VISIBLE) texts.add(cell.component.getText());
            }
            result.add(texts);
        }
        return result;
    }

    public static void savePng(View view, File file) throws IOException {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw. PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the target directory when missing; try-with-resources closes the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws IOException {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        FlexDataGrid grid = activity.grid;
        System.out.println("Header: " + drawnRows(grid.getHeaderContainer()));
        for (List<String> row : drawnRows(grid.getBodyContainer())) System.out.println("Row: " + row);
        System.out.println("Footer: " + drawnRows(grid.getFooterContainer()));
        File png = new File("target/example.png");
        savePng(activity.getWindow().getDecorView(), png);
        System.out.println("Saved " + png.getAbsolutePath());
    }
}

/*
 * Robolectric tests that drive the grid's column and row drags the way the system would. Each
 * starts with a long press on a header or row cell. Drag events are then built by hand and
 * dispatched to the window's root view, so the grid's own drag listeners receive them, including
 * the row cell listener that routes row drags and resize moves. Public listener methods record
 * fired events, dropped rows and refusals for the assertions. One test checks locked-column
 * positions while the body scrolls and after a sort.
 */
package com.prirorio.nestedtreedatagrid;

import static com.prirorio.example.ExampleMain.drawnRows;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prirorio.controls.LineView;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ColumnsTest {

    public final List<String> events = new ArrayList<String>();

    /**
     * The Function listeners below name this method as a string, so renaming it breaks them.
     */
    public void onEvent(Event event) {
        events.add(event.type);
    }

    static View headerCell(FlexDataGrid grid, String text) {
        // Only the first header row is searched. The first cell whose text matches is returned,
        // and finding none fails the test.
        for (ComponentInfo c : grid.getHeaderContainer().rows.get(0).cells) {
            if (text.equals(c.component.getText())) return (View) c.component;
        }
        throw new AssertionError("no header " + text);
    }

    /** Holds a finger down at x on the view until the long press fires. */
    static void longPress(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the looper for a second of simulated time lets the long-press timeout pass
        // between down and up. The drags and checks after each longPress call depend on that.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Sends a drag event at x within the view to the window's root view, as the system does during a drag. */
    static void drag(View view, int action, float x, Object localState, CharSequence label) throws Exception {
        Method obtain = null;
        // DragEvent has no public constructor, so the twelve-parameter obtain is looked up by
        // reflection.
        for (Method m : DragEvent.class.getMethods()) if (m.getName().equals("obtain") && m.getParameterCount() == 12) obtain = m;
        // The label becomes the clip description's label. The row cell listener compares it with
        // the row-drag and column-resize formats to choose its mode.
        ClipData data = new ClipData(label, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(label));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is taken relative to the view and y is its vertical middle. Both are moved into window
        // coordinates because the event goes to the root view, which passes it down to the view
        // under that point.
        DragEvent event = (DragEvent) obtain.invoke(null, action, at[0] + x, at[1] + view.getHeight() / 2f, 0f, 0f, 0,
                localState, data.getDescription(), data, null, null, false);
        view.getRootView().dispatchDragEvent(event);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The same label serves both column resize and column move below. Which one happens depends on
     * where the long press lands on the header.
     */
    static final CharSequence COLUMN_DRAG = com.prirorio.utils.Constants.DRAG_FORMAT_COL_RESIZE;

    @Test
    public void longPressOnHeaderEdgeAndDragResizesColumn() throws Exception {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.getColumnLevel().addEventListener("columnsResized", new Function(this, "onEvent"));
        View region = headerCell(grid, "Region");
        // A long press 2 pixels inside Region's right edge starts a resize. Dragging to 250 within
        // Region makes it 250 wide and fires a single columnsResized event. Revenue then starts at
        // 450, which is 250 past Region's left edge.
        assertEquals(200, region.getWidth());
        longPress(region, 198);
        drag(region, DragEvent.ACTION_DRAG_STARTED, 198, region, COLUMN_DRAG);
        drag(region, DragEvent.ACTION_DRAG_LOCATION, 250, region, COLUMN_DRAG);
        drag(region, DragEvent.ACTION_DROP, 250, region, COLUMN_DRAG);
        drag(region, DragEvent.ACTION_DRAG_ENDED, 250, region, COLUMN_DRAG);
        assertEquals(Arrays.asList("columnsResized"), events);
        assertEquals(250, headerCell(grid, "Region").getWidth());
        assertEquals(450f, headerCell(grid, "Revenue").getX(), 0f);
        // Each left-edge grab resizes the column just left of the grabbed edge, however many came before.
        resize(headerCell(grid, "Revenue"), 2, -20);
        // The pointer ends 20 pixels left of Revenue's left edge, which is Region's right edge, so
        // Region goes from 250 to 230. The same grab on Since then takes Revenue from 200 to 180
        // and leaves Region as it was.
        assertEquals(230, headerCell(grid, "Region").getWidth());
        resize(headerCell(grid, "Since"), 2, -20);
        assertEquals(230, headerCell(grid, "Region").getWidth());
        assertEquals(180, headerCell(grid, "Revenue").getWidth());
    }

    /** Long-presses the header at x and drags the resize to x2. */
    static void resize(View header, float x, float x2) throws Exception {
        longPress(header, x);
        drag(header, DragEvent.ACTION_DRAG_STARTED, x, header, COLUMN_DRAG);
        drag(header, DragEvent.ACTION_DRAG_LOCATION, x2, header, COLUMN_DRAG);
        drag(header, DragEvent.ACTION_DROP, x2, header, COLUMN_DRAG);
        drag(header, DragEvent.ACTION_DRAG_ENDED, x2, header, COLUMN_DRAG);
    }

    @Test
    public void longPressInHeaderMiddleAndDragMovesColumn() throws Exception {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.getColumnLevel().addEventListener("columnsShift", new Function(this, "onEvent"));
        View name = headerCell(grid, "Name");
        View revenue = headerCell(grid, "Revenue");
        // A long press at 100, away from both edges, starts a column move instead of a resize. The
        // location and drop land on Revenue while the local state stays the Name cell.
        longPress(name, 100);
        drag(name, DragEvent.ACTION_DRAG_STARTED, 100, name, COLUMN_DRAG);
        drag(revenue, DragEvent.ACTION_DRAG_LOCATION, 150, name, COLUMN_DRAG);
        drag(revenue, DragEvent.ACTION_DROP, 150, name, COLUMN_DRAG);
        drag(revenue, DragEvent.ACTION_DRAG_ENDED, 150, name, COLUMN_DRAG);
        assertEquals("columnsShift", events.get(0));
        // Name is placed after Revenue. The body row follows the same new order, and its Since
        // value is today's date.
        assertEquals(Arrays.asList("", "Region", "Revenue", "Name", "Since", "Active"), drawnRows(grid.getHeaderContainer()).get(0).subList(0, 6));
        assertEquals(Arrays.asList("", "North", "100", "Alpha", today(), "true"), drawnRows(grid.getBodyContainer()).get(0));
        FlexDataGridColumnLevel level = grid.getColumnLevel();
        // Calling shiftColumns directly moves Since ahead of Region without any touch events.
        grid.shiftColumns(level.getColumnByDataField("since", "dataField"), level.getColumnByDataField("region", "dataField"), level, true);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("", "Since", "Region", "Revenue", "Name", "Active"), drawnRows(grid.getHeaderContainer()).get(0).subList(0, 6));
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static int windowX(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    static View bodyCell(FlexDataGrid grid, String text) {
        // Every body row is searched, and the first matching cell is returned, so a text repeated
        // in several rows gives the earliest.
        for (com.prirorio.nestedtreedatagrid.valueobjects.RowInfo row : grid.getBodyContainer().rows) {
            for (ComponentInfo c : row.cells) if (text.equals(c.component.getText())) return (View) c.component;
        }
        throw new AssertionError("no cell " + text);
    }

    @Test
    public void lockedColumnsStayWhenBodyScrolls() {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        // Name is locked left and Active locked right. Region and Revenue are made 600 pixels
        // wide, enough for the 300-pixel scroll below.
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("headerText='Name'", "headerText='Name' columnLockMode='left'")
                .replace("headerText='Active'", "headerText='Active' columnLockMode='right'")
                .replace("headerText='Region'", "headerText='Region' width='600' columnLockMode='none'")
                .replace("headerText='Revenue'", "headerText='Revenue' width='600'"));
        grid.setDataProvider(ExampleActivity.customers());
        ShadowLooper.idleMainLooper();
        int name = windowX(bodyCell(grid, "Alpha")), region = windowX(bodyCell(grid, "North")), active = windowX(bodyCell(grid, "true"));
        grid.gotoHorizontalPosition(300);
        ShadowLooper.idleMainLooper();
        // Since follows Region and Revenue, 600 + 600 = 1200 pixels right of Region's left edge.
        // The 300-pixel scroll leaves it 900 right of where Region first stood.
        assertEquals(region + 900, windowX(bodyCell(grid, today())));
        // A sort rebuilds the scrolled body: the locked disclosure cells must come back too.
        SortTest.tap(headerCell(grid, "Name"));
        assertEquals("", drawnRows(grid.getBodyContainer()).get(0).get(0));
        // After the sort, the locked Name and Active cells are where they first were. Region, in
        // body and header alike, stays 300 pixels left, so the sort kept the scroll position.
        assertEquals(name, windowX(bodyCell(grid, "Alpha")));
        assertEquals(name, windowX(headerCell(grid, "Name")));
        assertEquals(active, windowX(bodyCell(grid, "true")));
        assertEquals(region - 300, windowX(bodyCell(grid, "North")));
        assertEquals(region - 300, windowX(headerCell(grid, "Region")));
        List<String> separators = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            // Only visible line views with a color count as separators. They are collected in
            // child order, which is why the expected list has the left-locked one first.
            if (v instanceof LineView && v.getVisibility() == View.VISIBLE && ((LineView) v).color != null) {
                separators.add((int) v.getX() + ":" + v.getHeight());
            }
        }
        // Each separator runs from the header's top to the footer's bottom.
        int height = grid.getFooterContainer().getBottom() - grid.getHeaderContainer().getTop();
        assertEquals(Arrays.asList(grid.getLeftLockedContent().getWidth() + ":" + height,
                (int) grid.getRightLockedContent().getX() + ":" + height), separators);
        // A header scrolled back into view is laid out.
        grid.gotoHorizontalPosition(0);
        ShadowLooper.idleMainLooper();
        grid.gotoHorizontalPosition(300);
        ShadowLooper.idleMainLooper();
        assertEquals(region + 900, windowX(headerCell(grid, "Since")));
    }

    public final List<Object> dropped = new ArrayList<Object>();

    /**
     * Runs when a row drop completes. It records the dragged row's data, the data of the row under
     * the drop target, and whether the drop went above that row.
     */
    public void onDrop(Object target, Object grid) {
        FlexDataGrid g = (FlexDataGrid) grid;
        dropped.add(g.getDragRowData());
        dropped.add(((com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell) target).getRowInfo().getData());
        dropped.add(g.dragDropAboveRow);
    }

    @Test
    public void longPressOnRowDragsItAndDropFiresWithDraggedItem() throws Exception {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<grid ", "<grid enableDrag='true' enableDrop='true' "));
        List<ExampleActivity.Customer> customers = ExampleActivity.customers();
        grid.setDataProvider(customers);
        grid.setDragDropCompleteFunction(new Function(this, "onDrop"));
        ShadowLooper.idleMainLooper();
        View alpha = bodyCell(grid, "Alpha");
        View charlie = bodyCell(grid, "Charlie");
        CharSequence row = com.prirorio.utils.Constants.DRAG_FORMAT_ROW;
        longPress(alpha, 20);
        drag(alpha, DragEvent.ACTION_DRAG_STARTED, 20, alpha, row);
        // With the row-drag label, the row cell listener hands this location on Charlie to the
        // grid's dragEnter.
        drag(charlie, DragEvent.ACTION_DRAG_LOCATION, 20, alpha, row);
        int[] cell = new int[2], at = new int[2];
        charlie.getLocationInWindow(cell);
        grid.getLocationInWindow(at);
        assertEquals(View.VISIBLE, grid.getDropIndicator().getVisibility());
        // The indicator's y is Charlie's bottom edge in grid coordinates: Charlie's window top
        // plus its height, minus the grid's window top.
        assertEquals(cell[1] + charlie.getHeight() - at[1], grid.getDropIndicator().getY(), 0f);
        drag(charlie, DragEvent.ACTION_DROP, 20, alpha, row);
        drag(charlie, DragEvent.ACTION_DRAG_ENDED, 20, alpha, row);
        // The record is Alpha's data, Charlie's data and false. A drop at the middle of Charlie's
        // cell went below it, matching the indicator at its bottom, and the indicator is hidden
        // once the drag ends.
        assertEquals(Arrays.<Object>asList(customers.get(0), customers.get(2), false), dropped);
        assertEquals(View.INVISIBLE, grid.getDropIndicator().getVisibility());
    }

    /**
     * Answers false for any cell. It is used below both as the drag-available function and as the
     * drop accept-reject function.
     */
    public Object refuse(Object cell) {
        return Boolean.FALSE;
    }

    @Test
    public void dragRules() throws Exception {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<grid ", "<grid enableDrag='true' enableDrop='true' ")
                .replace("headerText='Since'", "headerText='Since' resizable='false' draggable='false'"));
        grid.setDataProvider(ExampleActivity.customers());
        grid.setDragDropCompleteFunction(new Function(this, "onDrop"));
        ShadowLooper.idleMainLooper();
        // A long press on a header's left edge resizes the column to its left.
        View revenue = headerCell(grid, "Revenue");
        // Revenue's left edge, grabbed at 2 and moved to 30, widens Region (the column on its
        // left) from 200 to 230, while Revenue keeps 200.
        longPress(revenue, 2);
        drag(revenue, DragEvent.ACTION_DRAG_STARTED, 2, revenue, COLUMN_DRAG);
        drag(revenue, DragEvent.ACTION_DRAG_LOCATION, 30, revenue, COLUMN_DRAG);
        drag(revenue, DragEvent.ACTION_DROP, 30, revenue, COLUMN_DRAG);
        assertEquals(230, headerCell(grid, "Region").getWidth());
        assertEquals(200, headerCell(grid, "Revenue").getWidth());
        // A column that is not resizable or not draggable does not start either drag, nor does a left
        // edge with no resizable column on its left.
        View since = headerCell(grid, "Since");
        // Since is neither resizable nor draggable, so neither its right edge nor its middle
        // starts anything. Name's left edge has no resizable column before it, and Active's left
        // edge has Since before it.
        longPress(since, 198);
        longPress(since, 100);
        longPress(headerCell(grid, "Name"), 2);
        longPress(headerCell(grid, "Active"), 2);
        assertEquals(null, grid.getHeaderContainer().columnResizingCell);
        assertEquals(null, grid.getHeaderContainer().columnDraggingDragCell);
        // A drag-available function that answers false stops a row drag; a drop the accept function
        // refuses shows no indicator.
        grid.setDragAvailableFunction(new Function(this, "refuse"));
        longPress(bodyCell(grid, "Bravo"), 20);
        // With the drag refused, no row drag starts, so there is no dragged row data.
        assertEquals(null, grid.getDragRowData());
        grid.setDragAvailableFunction(null);
        grid.setDropAcceptRejectFunction(new Function(this, "refuse"));
        View alpha = bodyCell(grid, "Alpha");
        View charlie = bodyCell(grid, "Charlie");
        CharSequence row = com.prirorio.utils.Constants.DRAG_FORMAT_ROW;
        longPress(alpha, 20);
        drag(alpha, DragEvent.ACTION_DRAG_STARTED, 20, alpha, row);
        drag(charlie, DragEvent.ACTION_DRAG_LOCATION, 20, alpha, row);
        // The accept-reject function refuses Charlie, so the location event leaves the indicator
        // hidden.
        assertEquals(View.INVISIBLE, grid.getDropIndicator().getVisibility());
    }

    @Test
    public void resizeDraggedOverARowCellMovesTheIndicator() throws Exception {
        FlexDataGrid grid = Robolectric.buildActivity(ExampleActivity.class).setup().get().grid;
        grid.buildFromXml(ExampleActivity.GRID_XML.replace("<grid ", "<grid enableDrop='true' "));
        grid.setDataProvider(ExampleActivity.customers());
        grid.expandAll();
        ShadowLooper.idleMainLooper();
        // A nested header's resize follows the pointer over a row cell, and the drop resizes the column to there.
        View product = bodyCell(grid, "Product"), apples = bodyCell(grid, "Apples");
        longPress(product, 198);
        drag(product, DragEvent.ACTION_DRAG_STARTED, 198, product, COLUMN_DRAG);
        drag(apples, DragEvent.ACTION_DRAG_LOCATION, 150, product, COLUMN_DRAG);
        // The column-resize label over a row cell sends the move to the resize handler. It puts
        // the body's indicator at the pointer: Apples' window x plus 150, minus the grid's window
        // x.
        assertEquals(windowX(apples) + 150 - windowX(grid), grid.getBodyContainer().dropIndicator.getX(), 0f);
        drag(apples, DragEvent.ACTION_DROP, 150, product, COLUMN_DRAG);
        drag(apples, DragEvent.ACTION_DRAG_ENDED, 150, product, COLUMN_DRAG);
        // The drop ends the resize 150 pixels from the column's left, so both the nested header
        // and its data cell end up 150 wide.
        assertEquals(150, bodyCell(grid, "Product").getWidth());
        assertEquals(150, bodyCell(grid, "Apples").getWidth());
    }
}

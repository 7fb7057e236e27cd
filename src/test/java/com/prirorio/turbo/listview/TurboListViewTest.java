/*
 * Checks the checkbox selection behavior of TurboListView over a plain ArrayAdapter: row layout,
 * single and multiple selection, disabled rows, selection by key field, item clicks and keyed
 * selection state. showList creates the list in a fresh activity and stores it in the list field.
 * box, tick and drawnStates then work on the drawn rows of that field, so showList, or an
 * assignment like the one in the drawing test, must come before them. Selection is read back both
 * from the behavior and from each drawn checkbox's state.
 */
package com.prirorio.turbo.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Function;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.turbo.listview.behaviors.checkbox.CheckBoxBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TurboListViewTest {

    /**
     * The list under test, set by showList and read by the helpers below.
     */
    TurboListView list;

    TurboListView showList(String mode) {
        return showList(mode, Arrays.<Object>asList("Ann", "Ben", "Cid", "Dot"));
    }

    TurboListView showList(String mode, List<Object> items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new TurboListView(activity);
        list.setEnableCheckBox(true);
        // The checkbox is turned on and its mode set before the adapter and layout, so the first
        // drawn rows already show boxes.
        list.getCheckBoxBehavior().setSelectionMode(mode);
        list.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        return list;
    }

    TriStateCheckBox box(int row) {
        // Each drawn row is a layout whose last child is the checkbox and whose first child is the
        // adapter's item view.
        ViewGroup layout = (ViewGroup) list.getChildAt(row);
        return (TriStateCheckBox) layout.getChildAt(layout.getChildCount() - 1);
    }

    void tick(int row) {
        long now = SystemClock.uptimeMillis();
        // A down then an up at (2, 2) inside the box counts as a tap; the looper is idled
        // afterwards so selection and redrawing finish.
        box(row).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        box(row).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        ShadowLooper.idleMainLooper();
    }

    List<String> drawnStates() {
        List<String> states = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) states.add(box(i).getSelectedState());
        return states;
    }

    /**
     * Row-disabled function reached by name through Function; it marks only "Ben" as disabled.
     */
    public Boolean isDisabled(Object cell, Object item) {
        return item.equals("Ben");
    }

    @Test
    public void tickingTwoRowsSelectsBoth() {
        showList(TurboListView.SELECTION_MODE_MULTIPLE_ROWS);
        assertEquals(4, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The box sits at the row's left edge, is narrower than a quarter of the row, and the item
        // view starts after it and runs to the row's end.
        assertTrue(box(0).getLeft() == 0 && box(0).getWidth() > 0 && box(0).getWidth() < row.getWidth() / 4);
        assertTrue(box(0).getRight() <= row.getChildAt(0).getLeft() && row.getChildAt(0).getRight() == row.getWidth());
        tick(0);
        tick(2);
        assertEquals(Arrays.asList("Ann", "Cid"), list.getCheckBoxBehavior().getSelectedObjects());
        assertEquals(Arrays.asList("checked", "unchecked", "checked", "unchecked"), drawnStates());
    }

    @Test
    public void singleRowKeepsTheLastAndDisabledRowsStayUnselected() {
        showList(TurboListView.SELECTION_MODE_SINGLE_ROW);
        tick(0);
        // In single-row mode the tick on row 2 drops row 0, so only Cid stays selected.
        tick(2);
        CheckBoxBehavior behavior = list.getCheckBoxBehavior();
        assertEquals(Arrays.asList("Cid"), behavior.getSelectedObjects());
        assertEquals(Arrays.asList("unchecked", "unchecked", "checked", "unchecked"), drawnStates());

        behavior.setSelectionMode(TurboListView.SELECTION_MODE_MULTIPLE_ROWS);
        behavior.setRowDisabledFunction(new Function(this, "isDisabled"));
        tick(1);
        tick(3);
        // Ben's tick is ignored because isDisabled returns true for it, and after the mode change
        // only Dot is listed.
        assertEquals(Arrays.asList("Dot"), behavior.getSelectedObjects());
        // Selecting all skips the disabled Ben.
        behavior.selectAll(true, true, null, null, false, false);
        assertEquals(Arrays.asList("Ann", "Cid", "Dot"), behavior.getSelectedObjects());
        // Setting keys replaces the selection; Ben is disabled, so only Cid is kept.
        behavior.setSelectedKeys(Arrays.asList("Ben", "Cid"), false);
        assertEquals(Arrays.asList("Cid"), behavior.getSelectedObjects());
    }

    @Test
    public void aKeyFieldSelectsByKey() {
        List<Object> items = Arrays.<Object>asList(new NameValue("Ann", "1"), new NameValue("Ben", "2"),
                new NameValue("Cid", "3"));
        showList(TurboListView.SELECTION_MODE_MULTIPLE_ROWS, items);
        CheckBoxBehavior behavior = list.getCheckBoxBehavior();
        // With key field "data", the NameValue values "1", "2" and "3" serve as the keys.
        behavior.setSelectedKeyField("data");
        tick(1);
        assertEquals(Arrays.asList("unchecked", "checked", "unchecked"), drawnStates());
        List<Object> keys = new ArrayList<Object>();
        // This overload fills the given list; with these flags it yields the selected keys rather
        // than the items, here "2".
        behavior.getSelectedObjects(keys, true, false);
        assertEquals(Arrays.asList("2"), keys);
        behavior.setSelectedKeys(Arrays.asList("1", "3"), false);
        assertEquals(Arrays.asList(items.get(0), items.get(2)), behavior.getSelectedObjects());
    }

    /** A lake, listed by its name and keyed by its code. */
    public static class Lake {
        public String name;
        public String code;

        public Lake(String name, String code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void itemClickReachesTheListener() {
        showList(TurboListView.SELECTION_MODE_MULTIPLE_ROWS);
        List<Object> clicked = new ArrayList<Object>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(parent.getItemAtPosition(position)));
        for (int row : new int[]{1, 3}) {
            android.view.View content = ((ViewGroup) list.getChildAt(row)).getChildAt(0);
            long now = SystemClock.uptimeMillis();
            // The point falls inside row's item view, just past its left edge and 5 px below the
            // row's top, so the list treats it as an item click, not a checkbox tap.
            float x = content.getLeft() + 10, y = list.getChildAt(row).getTop() + 5;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(Arrays.asList("Ben", "Dot"), clicked);
    }

    @Test
    public void checkBoxTurnedOnAfterDrawingShowsOnEveryRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new TurboListView(activity);
        list.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1,
                Arrays.<Object>asList("Ann", "Ben", "Cid", "Dot")));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        // The checkbox is enabled only after the rows are drawn; invalidateViews redraws them so
        // every row gains an unchecked box.
        list.setEnableCheckBox(true);
        list.invalidateViews();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("unchecked", "unchecked", "unchecked", "unchecked"), drawnStates());
    }

    @Test
    public void selectedKeysStateGoesByKey() {
        showList(TurboListView.SELECTION_MODE_MULTIPLE_ROWS, Arrays.<Object>asList(new Lake("Tanganyika", "TG"),
                new Lake("Victoria", "VS"), new Lake("Baikal", "BK")));
        CheckBoxBehavior behavior = list.getCheckBoxBehavior();
        behavior.setSelectedKeyField("code");
        behavior.setSelectedKeys(Arrays.asList("TG", "VS"), false);
        List<Object> reloaded = Arrays.<Object>asList(new Lake("Tanganyika", "TG"), new Lake("Victoria", "VS"),
                new Lake("Baikal", "BK"));
        // Two of three lakes are selected, so the state is "middle".
        assertEquals("middle", behavior.getSelectedKeysState(list.getRootFlat()));
        // The reloaded lakes are new objects with the same codes and still give "middle", so the
        // state is judged by key, not object identity.
        assertEquals("middle", behavior.getSelectedKeysState(reloaded));
    }
}

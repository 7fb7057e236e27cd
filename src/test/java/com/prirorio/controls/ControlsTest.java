/*
 * Robolectric tests for ComboBox, MultiSelectComboBox, TriStateCheckBox and the UIUtils popup
 * helpers. Each test gets a fresh Activity whose content is a vertical LinearLayout, adds one
 * control and drives it through draw(), which idles the main looper and measures, lays out and
 * draws the whole tree so deferred work runs. Change and click events are counted through the
 * public count method, registered by name in a Function listener, so a test can check how many
 * dispatches an action caused.
 */
package com.prirorio.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    Activity activity;
    LinearLayout root;
    /**
     * Counts events; JUnit makes a new instance for each test, so it starts at zero every time.
     */
    int changes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    /**
     * Target named in each Function listener; it only counts calls.
     */
    public void count(Event event) {
        changes++;
    }

    List<NameValue> regions() {
        // Copied into an ArrayList so the list can grow or shrink, which the fixed-size
        // Arrays.asList view cannot.
        return new ArrayList<NameValue>(Arrays.asList(new NameValue("North", "N"),
                new NameValue("South", "S"), new NameValue("East", "E")));
    }

    void draw() {
        // The first idle runs work posted by setters; measure(0, 0) passes UNSPECIFIED specs,
        // layout fixes an 800 by 1200 box, drawing onto a bitmap of that size runs every view's
        // onDraw, and the second idle runs whatever layout and drawing posted.
        ShadowLooper.idleMainLooper();
        root.measure(0, 0);
        root.layout(0, 0, 800, 1200);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 1200,
                android.graphics.Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void comboBoxShowsLabelsAndGivesThePickedValue() {
        ComboBox combo = new ComboBox(activity);
        root.addView(combo);
        combo.setDataProvider(regions());
        combo.addEventListener(Event.EVENT_CHANGE, new Function(this, "count"));
        draw();
        List<String> labels = new ArrayList<String>();
        // The adapter lists an All entry ahead of the three regions, so position 2 below is South.
        for (int i = 0; i < combo.getAdapter().getCount(); i++) labels.add((String) combo.getAdapter().getItem(i));
        assertEquals(Arrays.asList("All", "North", "South", "East"), labels);
        combo.setSelection(2);
        draw();
        // One pick gives exactly one change event; setSelectedValue then chooses by data value, E
        // giving East.
        assertEquals(1, changes);
        assertEquals("S", combo.getSelectedValue());
        assertEquals("South", combo.getSelectedItem());
        combo.setSelectedValue("E");
        draw();
        assertEquals("East", combo.getSelectedItem());
        assertEquals("E", combo.getValue());
    }

    List<Map<String, Object>> items(String labelField, String dataField, Object... data) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Object value : data) {
            Map<String, Object> item = new HashMap<String, Object>();
            // Each value gives a label such as "Shelf 450" and keeps the raw value, here 450,
            // under the data field.
            item.put(labelField, "Shelf " + value);
            item.put(dataField, value);
            items.add(item);
        }
        return items;
    }

    @Test
    public void comboBoxWithOtherFieldNamesShowsOneAllItem() {
        ComboBox combo = new ComboBox(activity);
        root.addView(combo);
        combo.setLabelField("title");
        combo.setDataField("value");
        combo.setDataProvider(items("title", "value", "A1", "B2"));
        combo.addEventListener(Event.EVENT_CHANGE, new Function(this, "count"));
        draw();
        draw();
        // Even after two draws there are three entries, All plus A1 and B2; position 1 is the
        // first data item.
        assertEquals(3, combo.getCount());
        assertEquals("All", combo.getItemAtPosition(0));
        combo.setSelection(1);
        draw();
        assertEquals(1, changes);
        assertEquals("A1", combo.getValue());
    }

    @Test
    public void comboBoxAddsItsOwnAllTextOnce() {
        ComboBox combo = new ComboBox(activity);
        root.addView(combo);
        combo.setAddAllItemText("Everything");
        combo.setDataProvider(regions());
        draw();
        // Repeated layouts must not prepend the all text again, so Everything appears only once,
        // at the front.
        draw();
        draw();
        assertEquals(Arrays.asList("Everything", "North", "South", "East"),
                UIUtils.extractPropertyValues(combo.getDataProvider(), "label"));
    }

    @Test
    public void comboBoxKeepsAPickedNumber() {
        ComboBox combo = new ComboBox(activity);
        root.addView(combo);
        combo.setDataProvider(items("label", "data", 450, 900));
        draw();
        combo.setSelection(1);
        draw();
        draw();
        assertEquals("Shelf 450", combo.getSelectedItem());
        // The data value comes back as the number 450, not its label.
        assertEquals(450, combo.getSelectedValue());
    }

    @Test
    public void multiSelectDialogTicksSelectsAllAndCancels() {
        MultiSelectComboBox multi = new MultiSelectComboBox(activity);
        root.addView(multi);
        multi.setDataProvider(regions());
        multi.addEventListener(Event.EVENT_CHANGE, new Function(this, "count"));
        // Before any pick the control counts as all selected.
        assertTrue(multi.getIsAllSelected());

        AlertDialog dialog = open(multi);
        ListView items = dialog.getListView();
        // The dialog lists the three regions with no All row; every box starts ticked, so clicking
        // position 1 unticks South and OK yields N and E.
        assertEquals(3, items.getCount());
        assertEquals("South", items.getAdapter().getItem(1).toString());
        items.performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, changes);
        assertEquals(Arrays.asList("N", "E"), multi.getValue());

        dialog = open(multi);
        dialog.getListView().performItemClick(null, 1, 1);
        // Cancel closes the dialog without a change event and keeps the earlier picks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, changes);
        assertEquals(Arrays.asList("N", "E"), multi.getValue());

        dialog = open(multi);
        assertEquals("Select All", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(2, changes);
        assertTrue(multi.getIsAllSelected());
        // Select All then OK fires the second change; all-selected is reported as an empty list of
        // selected values.
        assertEquals(Arrays.asList(), multi.getSelectedValues());
    }

    AlertDialog open(MultiSpinner multi) {
        // The click opens the dialog; idling lets it show before the latest dialog is read.
        multi.performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    int drawn(TriStateCheckBox box) {
        // Robolectric's shadow records the resource id a drawable was created from, which
        // identifies the image on screen.
        return shadowOf(box.getDrawable()).getCreatedFromResId();
    }

    int drawable(String name) {
        // Looks up a drawable id by name in the app's package; getIdentifier gives 0 when none
        // exists.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    void tap(TriStateCheckBox box) {
        long now = SystemClock.uptimeMillis();
        // Down then up at (2, 2), 50 ms apart and inside the box, followed by a draw so the new
        // state and image are in place.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        draw();
    }

    @Test
    public void triStateCheckBoxCyclesItsStatesAndDrawables() {
        TriStateCheckBox box = new TriStateCheckBox(activity);
        root.addView(box);
        box.addEventListener(Event.EVENT_CHANGE, new Function(this, "count"));
        // Starts in the middle state; plain taps go to checked, then unchecked.
        assertEquals(TriStateCheckBox.STATE_MIDDLE, box.getValue());
        assertEquals(drawable("flxs_grey_partially_selected_checkbox"), drawn(box));
        tap(box);
        assertEquals(TriStateCheckBox.STATE_CHECKED, box.getValue());
        assertEquals(drawable("flxs_grey_checked_checkbox"), drawn(box));
        tap(box);
        assertEquals(TriStateCheckBox.STATE_UNCHECKED, box.getValue());
        assertEquals(drawable("flxs_grey_unchecked_checkbox"), drawn(box));
        assertEquals(2, changes);

        box.setAllowUserToSelectMiddle(true);
        // With middle allowed, the cycle from unchecked passes through middle before checked; each
        // tap so far made one change, four in all.
        tap(box);
        assertEquals(TriStateCheckBox.STATE_MIDDLE, box.getValue());
        tap(box);
        assertEquals(TriStateCheckBox.STATE_CHECKED, box.getValue());
        assertEquals(4, changes);

        box.setAllowUserToSelectMiddle(false);
        // Radio mode swaps in the radio images: checked draws as selected, and a tap turns it
        // unchecked.
        box.setRadioButtonMode(true);
        draw();
        assertEquals(drawable("flxs_radio_button_selected"), drawn(box));
        tap(box);
        assertEquals(TriStateCheckBox.STATE_UNCHECKED, box.getValue());
        assertEquals(drawable("flxs_radio_button_unselected"), drawn(box));
    }

    @Test
    public void disabledTriStateCheckBoxIgnoresTaps() {
        TriStateCheckBox box = new TriStateCheckBox(activity);
        root.addView(box);
        box.addEventListener(Event.EVENT_CHANGE, new Function(this, "count"));
        // Listening for clicks as well means zero proves neither event fired.
        box.addEventListener(Event.EVENT_CLICK, new Function(this, "count"));
        box.setEnabled(false);
        tap(box);
        assertEquals(TriStateCheckBox.STATE_MIDDLE, box.getValue());
        assertEquals(0, changes);
    }

    @Test
    public void popupShowsTheViewAndRemovePopupClosesIt() {
        TextView content = new TextView(activity);
        content.setText("Hello");
        // addPopUp shows the view in a PopupDialog whose decor view becomes the view's root;
        // removePopup, given the same view, dismisses that dialog.
        UIUtils.addPopUp(content, activity, true);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(content, ((PopupDialog) dialog).getContentView());
        assertSame(dialog.getWindow().getDecorView(), content.getRootView());
        UIUtils.removePopup(content);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}

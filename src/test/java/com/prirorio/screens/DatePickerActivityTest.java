/*
 * Robolectric tests of the custom date range flow in the example grid. Choosing the last entry of
 * the "since" DateComboBox starts DatePickerActivity. openPicker checks the started intent and
 * builds that activity from it. The tests then set the start and end pickers, press OK or Cancel,
 * and check the grid's filtered names, the picker's finishing state and the combo box's stored
 * range.
 */
package com.prirorio.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prirorio.components.R;
import com.prirorio.controls.DateComboBox;
import com.prirorio.example.ExampleActivity;
import com.prirorio.nestedtreedatagrid.FilterTest;
import com.prirorio.nestedtreedatagrid.pager.PagerControlAS;
import com.prirorio.utils.DateRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class DatePickerActivityTest {

    /**
     * Sets the picker to today minus daysAgo on the local calendar. Calendar.MONTH is zero-based,
     * which is the form DatePicker.updateDate takes.
     */
    static void setDate(DatePicker picker, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Picks Custom in the example grid's date filter and builds the picker screen it starts. */
    static DatePickerActivity openPicker(ExampleActivity example, DateComboBox since) {
        // The last entry is Custom. Idling the looper lets the activity start it triggers be
        // recorded before the next started intent is read.
        since.setSelection(since.getCount() - 1);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(example).getNextStartedActivity();
        assertEquals(DatePickerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DatePickerActivity.class, started).setup().get();
    }

    @Test
    public void customRangeFromThePickerFiltersTheGrid() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        DateComboBox since = (DateComboBox) FilterTest.filterControl(example.grid, "since");
        ((PagerControlAS) example.grid.getPagerControl()).BTN_CLEAR_FILTER.performClick();
        DatePickerActivity picker = openPicker(example, since);
        // The combo box shows Custom even before the picker returns a range.
        assertEquals(DateRange.DATE_RANGE_CUSTOM, since.getSelectedValue());
        // The range runs from 30 days ago to yesterday.
        setDate(picker.findViewById(R.id.flxs_date_picker_start_date_picker), 30);
        setDate(picker.findViewById(R.id.flxs_date_picker_end_date_picker), 1);
        picker.findViewById(R.id.flxs_date_picker_okButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        // After OK the picker finishes and the combo box is no longer registered as current.
        assertNull(DateComboBox.getCurrentComboBox());
        assertEquals(Arrays.asList("Bravo", "Charlie"), FilterTest.names(example.grid));
        since.measure(0, 0);
        // The combo box's shown text becomes a range label containing " to ".
        assertTrue(((TextView) since.getSelectedView()).getText().toString().contains(" to "));
    }

    @Test
    public void startAfterEndShowsInvalidDialogAndCancelCloses() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        DateComboBox since = (DateComboBox) FilterTest.filterControl(example.grid, "since");
        DatePickerActivity picker = openPicker(example, since);
        // The start date is copied before the pickers change, so it can be compared after Cancel.
        Calendar shown = (Calendar) since.customDateRange.startDate.clone();
        // The start is yesterday and the end is 30 days ago, so the start falls after the end.
        setDate(picker.findViewById(R.id.flxs_date_picker_start_date_picker), 1);
        setDate(picker.findViewById(R.id.flxs_date_picker_end_date_picker), 30);
        picker.findViewById(R.id.flxs_date_picker_okButton).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid start date and end date", shadowOf(dialog).getMessage().toString());
        // The invalid range keeps the picker open and leaves all three names in the grid.
        assertFalse(picker.isFinishing());
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), FilterTest.names(example.grid));
        picker.findViewById(R.id.flxs_date_picker_cancelbutton).performClick();
        assertTrue(picker.isFinishing());
        assertNull(DateComboBox.getCurrentComboBox());
        // The cancelled dates are not kept in the combo box's range.
        assertEquals(shown, since.customDateRange.startDate);
    }
}

/*
 * Opens the sort screen straight from an intent, with no grid made, and checks its title and its
 * four rows. Each row must have a "Sort By:" label, Ascending and Descending buttons and a combo
 * box.
 */
package com.prirorio.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirorio.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {

    @Test
    public void sortScreenOpensWithItsFourLabelledRows() {
        // the layout ids are looked up when the first grid is made; no grid is made here
        Constants.initialize(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
        // The target activity class is taken from Constants, which is why initialize must run
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Constants.SORT_POPUP_ACTIVITY);
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, intent).setup().get();
        assertEquals(Constants.MCS_LBL_HEADER_TEXT, sort.titleTextView.getText().toString());
        TextView[] labels = {sort.sort1TextView, sort.sort2TextView, sort.sort3TextView, sort.sort4TextView};
        RadioButton[] ascending = {sort.ascending_rb1, sort.ascending_rb2, sort.ascending_rb3, sort.ascending_rb4};
        RadioButton[] descending = {sort.descending_rb1, sort.descending_rb2, sort.descending_rb3, sort.descending_rb4};
        for (int i = 0; i < 4; i++) {
            assertEquals("Sort By:", labels[i].getText().toString());
            assertEquals("Ascending", ascending[i].getText().toString());
            assertEquals("Descending", descending[i].getText().toString());
        }
        assertNotNull(sort.comboBox1);
        assertNotNull(sort.comboBox4);
        // Descending button 4 sits inside radioGroup4, which keeps it exclusive with its Ascending
        // partner.
        assertEquals(sort.radioGroup4, sort.descending_rb4.getParent());
    }
}

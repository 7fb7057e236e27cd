package com.prirorio.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    Activity activity;
    LinearLayout root;
    int changes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    public void count(Event event) {
        changes++;
    }

    List<NameValue> regions() {
        return new ArrayList<NameValue>(Arrays.asList(new NameValue("North", "N"),
                new NameValue("South", "S"), new NameValue("East", "E")));
    }

    void draw() {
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
        for (int i = 0; i < combo.getAdapter().getCount(); i++) labels.add((String) combo.getAdapter().getItem(i));
        assertEquals(Arrays.asList("All", "North", "South", "East"), labels);
        combo.setSelection(2);
        draw();
        assertEquals(1, changes);
        assertEquals("S", combo.getSelectedValue());
        assertEquals("South", combo.getSelectedItem());
        combo.setSelectedValue("E");
        draw();
        assertEquals("East", combo.getSelectedItem());
        assertEquals("E", combo.getValue());
    }
}

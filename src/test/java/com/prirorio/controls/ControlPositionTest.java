/*
 * Robolectric tests of the extended controls. Each control must map points between its own
 * coordinates and the content view. A multi-spinner's value must go from null to an empty list
 * through its dialog buttons. An extended view moved to a negative position must be laid out
 * there. Each test builds a real activity and idles the main looper so that layout has run before
 * anything is measured.
 */
package com.prirorio.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ControlPositionTest {

    @Test
    public void controlsOnScreenConvertPointsToAndFromTheContentView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        View spacer = new View(activity);
        // The 30-pixel spacer pushes the stacked 40-pixel controls down, so control i has its top
        // at 30 + 40 * i. For the combo box (i = 2), the local point (5, 5) is (5, 115) in the
        // content view, and mapping back gives (5, 5).
        root.addView(spacer, new LinearLayout.LayoutParams(100, 30));
        MultiSpinner multi = new MultiSpinner(activity);
        multi.setDataProvider(new ArrayList<Object>(Arrays.asList("a")));
        ExtendedTextView text = new ExtendedTextView(activity);
        ExtendedImageView image = new ExtendedImageView(activity);
        ComboBox combo = new ComboBox(activity);
        TriStateCheckBox box = new TriStateCheckBox(activity);
        View[] controls = {text, image, combo, multi, box};
        for (View control : controls) root.addView(control, new LinearLayout.LayoutParams(100, 40));
        // Layout only runs once the main looper is idled, so the positions are read after this
        // call.
        ShadowLooper.idleMainLooper();
        Point[] global = {text.localToGlobal(new Point(5, 5)), image.localToGlobal(new Point(5, 5)),
                combo.localToGlobal(new Point(5, 5)), multi.localToGlobal(new Point(5, 5)), box.localToGlobal(new Point(5, 5))};
        for (int i = 0; i < controls.length; i++) {
            assertEquals(new Point(5, 30 + 40 * i + 5), global[i]);
            assertEquals(new Point(5, 5), ((IExtendedView) controls[i]).globalToLocal(new Point(5, 30 + 40 * i + 5)));
        }
    }

    @Test
    public void multiSpinnerValueIsNullWithEveryItemTicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiSpinner multi = new MultiSpinner(activity);
        activity.setContentView(multi);
        multi.setDataProvider(new ArrayList<NameValue>(Arrays.asList(new NameValue("North", "N"), new NameValue("South", "S"))));
        // Before the dialog is used the value is null. After pressing the neutral and then the
        // positive button it is an empty list, not null.
        assertNull(multi.getValue());
        multi.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(), multi.getValue());
    }

    @Test
    public void extendedViewMovedLeftOfAndAboveItsParentIsLaidOutThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtendedView parent = new ExtendedView(activity);
        activity.setContentView(parent);
        ExtendedView child = new ExtendedView(activity);
        parent.addChild(child);
        child.setActualSize(50, 20);
        // The first move is laid out before the second, so the check covers a relayout from a
        // positive position to one left of and above the parent's origin. The width of 50 set by
        // setActualSize must survive it.
        child.move(30, 10);
        ShadowLooper.idleMainLooper();
        child.move(-20, -5);
        ShadowLooper.idleMainLooper();
        assertEquals(-20, child.getLeft());
        assertEquals(-5, child.getTop());
        assertEquals(50, child.getWidth());
    }
}

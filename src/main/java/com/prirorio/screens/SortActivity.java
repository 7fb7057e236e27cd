/*
 * A multi-column sort screen shows four identical rows, each with a label, a combo box and an
 * ascending or descending radio pair inside a radio group. onCreate sets the layout, resolves
 * every view by resource name through UIUtils, and labels them from Constants. The same sort-by,
 * ascending and descending texts are reused for all four rows. onCreate attaches no listeners and
 * reads no values; the views are kept in public fields. Events go through the activity's own
 * dispatcher, to which the IEventDispatcher methods forward.
 */
package com.prirorio.screens;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirorio.controls.ComboBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

/**
 * Implements IEventDispatcher so listeners can be registered on the screen itself and receive
 * events it dispatches.
 */
public class SortActivity extends Activity implements IEventDispatcher {
    public int layoutResID;
    public TextView titleTextView;
    public TextView sort1TextView;
    public TextView sort2TextView;
    public TextView sort3TextView;
    public TextView sort4TextView;
    public ComboBox comboBox1;
    public ComboBox comboBox2;
    public ComboBox comboBox3;
    public ComboBox comboBox4;
    public RadioButton ascending_rb1;
    public RadioButton ascending_rb2;
    public RadioButton ascending_rb3;
    public RadioButton ascending_rb4;
    public RadioButton descending_rb1;
    public RadioButton descending_rb2;
    public RadioButton descending_rb3;
    public RadioButton descending_rb4;
    public RadioGroup radioGroup1;
    public RadioGroup radioGroup2;
    public RadioGroup radioGroup3;
    public RadioGroup radioGroup4;
    /**
     * Listener store shared by addEventListener, removeEventListener and dispatchEvent.
     */
    protected EventDispatcher dispatcher = new EventDispatcher();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before the name lookups that follow.
        this.setContentView(Constants.SORT_POPUP_LAYOUT);

        // Each name must resolve to a view in the sort layout or the setText calls below fail.
        titleTextView = (TextView) findViewById(getResourceId("id", "sortdialog_titletextview"));
        // Rows are numbered 1 to 4, and each view name ends with its row number, so row n uses
        // textviewn, comboboxn, ascending_rbn, descending_rbn and radiogroupn.
        sort1TextView = (TextView) findViewById(getResourceId("id", "sortdialog_textview1"));
        sort2TextView = (TextView) findViewById(getResourceId("id", "sortdialog_textview2"));
        sort3TextView = (TextView) findViewById(getResourceId("id", "sortdialog_textview3"));
        sort4TextView = (TextView) findViewById(getResourceId("id", "sortdialog_textview4"));
        // The cast needs these ids to be declared as the library's ComboBox class in the layout,
        // or it throws.
        comboBox1 = (ComboBox) findViewById(getResourceId("id", "sortdialog_combobox1"));
        comboBox2 = (ComboBox) findViewById(getResourceId("id", "sortdialog_combobox2"));
        comboBox3 = (ComboBox) findViewById(getResourceId("id", "sortdialog_combobox3"));
        comboBox4 = (ComboBox) findViewById(getResourceId("id", "sortdialog_combobox4"));
        // Each row's ascending and descending buttons sit in that row's radio group, so only one
        // direction can be chosen per row.
        ascending_rb1 = (RadioButton) findViewById(getResourceId("id", "sortdialog_ascending_rb1"));
        ascending_rb2 = (RadioButton) findViewById(getResourceId("id", "sortdialog_ascending_rb2"));
        ascending_rb3 = (RadioButton) findViewById(getResourceId("id", "sortdialog_ascending_rb3"));
        ascending_rb4 = (RadioButton) findViewById(getResourceId("id", "sortdialog_ascending_rb4"));
        descending_rb1 = (RadioButton) findViewById(getResourceId("id", "sortdialog_descending_rb1"));
        descending_rb2 = (RadioButton) findViewById(getResourceId("id", "sortdialog_descending_rb2"));
        descending_rb3 = (RadioButton) findViewById(getResourceId("id", "sortdialog_descending_rb3"));
        descending_rb4 = (RadioButton) findViewById(getResourceId("id", "sortdialog_descending_rb4"));
        radioGroup1 = (RadioGroup) findViewById(getResourceId("id", "sortdialog_radiogroup1"));
        radioGroup2 = (RadioGroup) findViewById(getResourceId("id", "sortdialog_radiogroup2"));
        radioGroup3 = (RadioGroup) findViewById(getResourceId("id", "sortdialog_radiogroup3"));
        radioGroup4 = (RadioGroup) findViewById(getResourceId("id", "sortdialog_radiogroup4"));

        // Labels come from Constants rather than layout text, so changing a label means changing
        // the constant.
        titleTextView.setText(Constants.MCS_LBL_HEADER_TEXT);
        sort1TextView.setText(Constants.MCS_LBL_SORT_BY_TEXT);
        sort2TextView.setText(Constants.MCS_LBL_SORT_BY_TEXT);
        sort3TextView.setText(Constants.MCS_LBL_SORT_BY_TEXT);
        sort4TextView.setText(Constants.MCS_LBL_SORT_BY_TEXT);
        ascending_rb1.setText(Constants.MCS_RBN_ASCENDING_LABEL);
        ascending_rb2.setText(Constants.MCS_RBN_ASCENDING_LABEL);
        ascending_rb3.setText(Constants.MCS_RBN_ASCENDING_LABEL);
        ascending_rb4.setText(Constants.MCS_RBN_ASCENDING_LABEL);
        descending_rb1.setText(Constants.MCS_RBN_DESCENDING_LABEL);
        descending_rb2.setText(Constants.MCS_RBN_DESCENDING_LABEL);
        descending_rb3.setText(Constants.MCS_RBN_DESCENDING_LABEL);
        descending_rb4.setText(Constants.MCS_RBN_DESCENDING_LABEL);
    }

    /**
     * Resolves a resource id of the given type and name through UIUtils, using this app's context
     * and package.
     */
    private int getResourceId(String type, String resourceName) {
        return UIUtils.getResId(type, resourceName, getApplicationContext(), getPackageName());
    }

    @Override
    public void addEventListener(String type, EventCallback listener) {
        this.dispatcher.addEventListener(type,listener);
    }

    @Override
    public EventCallback removeEventListener(String type, EventCallback listener) {
        return this.dispatcher.removeEventListener(type,listener);
    }

    @Override
    public boolean dispatchEvent(Event event) {
        // An event without a target gets this activity as its target before it is forwarded to the
        // dispatcher.
        if(event.target==null) event.target = this;
        return this.dispatcher.dispatchEvent(event);
    }
}

/*
 * A settings screen lets the user tick which parts of a grid's state to keep, then saves or clears
 * those preferences on the grid and closes. onCreate binds the check boxes and buttons by resource
 * name and labels them from Constants. It takes the grid from the retained instance or else from
 * FlexDataGrid.currentGrid, then clears that static. Save turns the ticked boxes into a
 * comma-separated key list, hands it to the grid and persists; Clear asks the grid to clear its
 * preferences. Each button then leaves through onBackPressed, and the grid is retained so a
 * recreated screen finds it again.
 */
package com.prirorio.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;

/**
 * Acts as its own listener for the check boxes and as an event source, forwarding listener
 * registration and dispatch to its own EventDispatcher.
 */
public class SaveSettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, IEventDispatcher {
    public int layoutResID;
    TextView titleTextView;
    CheckBox orderOfColumnsCheckBox;
    CheckBox filterCriteriaCheckBox;
    CheckBox visibilityOfColumnsCheckBox;
    CheckBox sortSettingsCheckBox;
    CheckBox widthOfColumnsCheckBox;
    CheckBox scrollPositionsCheckBox;
    CheckBox filterFooterVisibilityCheckBox;
    CheckBox recordsPerPageCheckBox;
    CheckBox printSettingsCheckBox;
    Button clearSavedPreferenceButton;
    Button savePreferencesButton;
    Button cancelButton;
    FlexDataGrid grid;
    boolean gridFiltersEnabled;
    boolean gridFiltersEnabledNow;
    String currentPreferenceName;
    boolean currentPreferenceIsDefault;
    /**
     * Holds the listeners registered through addEventListener; the three IEventDispatcher methods
     * only forward to it.
     */
    protected EventDispatcher dispatcher = new EventDispatcher();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or every lookup returns
        // null.
        setContentView(Constants.SAVE_SETTINGS_POPUP_LAYOUT);
        this.setTitle(Constants.SAVESETTINGS_ACTIVITY_TITLE);
        // Ids are resolved by name at run time through getResourceId, so a name missing from the
        // layout gives a null view and the setText calls below fail.
        titleTextView = (TextView) findViewById(getResourceId("id", "flxs_savesettings_titletextView"));
        orderOfColumnsCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_orderofcolumns_cb"));
        filterCriteriaCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_filtercriteria_cb"));
        visibilityOfColumnsCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_visibilityofcolumns_cb"));
        sortSettingsCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_sortsettings_cb"));
        widthOfColumnsCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_widthofcolumns_cb"));
        scrollPositionsCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_scrollpositions_cb"));
        filterFooterVisibilityCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_filterfootervisibility_cb"));
        recordsPerPageCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_recordsperpage_cb"));
        printSettingsCheckBox = (CheckBox) findViewById(getResourceId("id", "flxs_savesettings_printsettings_cb"));
        clearSavedPreferenceButton = ((Button) findViewById(getResourceId("id", "flxs_savesettings_clearsavedpreference_btn")));
        savePreferencesButton = ((Button) findViewById(getResourceId("id", "flxs_savesettings_savepreferences_btn")));
        cancelButton = ((Button) findViewById(getResourceId("id", "flxs_savesettings_cancel_btn")));

        titleTextView.setText(Constants.SAVESETTINGS_LBL_TEXT_TITLE);
        orderOfColumnsCheckBox.setText(Constants.SAVESETTINGS_CBX_ORDER_OF_COLUMNS);
        filterCriteriaCheckBox.setText(Constants.SAVESETTINGS_CBX_FILTER_CRITERIA);
        visibilityOfColumnsCheckBox.setText(Constants.SAVESETTINGS_CBX_VISIBILITY_OF_COLUMNS);
        orderOfColumnsCheckBox.setText(Constants.SAVESETTINGS_CBX_ORDER_OF_COLUMNS);
        sortSettingsCheckBox.setText(Constants.SAVESETTINGS_CBX_SORT_SETTINGS);
        widthOfColumnsCheckBox.setText(Constants.SAVESETTINGS_CBX_WIDTHS_OF_COLUMNS);
        scrollPositionsCheckBox.setText(Constants.SAVESETTINGS_CBX_SCROLL_POSITIONS);
        filterFooterVisibilityCheckBox.setText(Constants.SAVESETTINGS_CBX_FILTER_AND_FOOTERVISIBILITY);
        recordsPerPageCheckBox.setText(Constants.SAVESETTINGS_CBX_RECORDS_PER_PAGE);
        printSettingsCheckBox.setText(Constants.SAVESETTINGS_CBX_PRINT_SETTINGS);
        clearSavedPreferenceButton.setText(Constants.SAVESETTINGS_BTN_CLEAR_SAVED_PREFERENCES);
        savePreferencesButton.setText(Constants.SAVESETTINGS_BTN_SAVE_PREFERENCES);
        cancelButton.setText(Constants.SAVESETTINGS_BTN_CANCEL);

        // Every box reports changes to this activity, but the ticked state is only read when Save
        // is pressed.
        orderOfColumnsCheckBox.setOnCheckedChangeListener(this);
        filterCriteriaCheckBox.setOnCheckedChangeListener(this);
        visibilityOfColumnsCheckBox.setOnCheckedChangeListener(this);
        sortSettingsCheckBox.setOnCheckedChangeListener(this);
        widthOfColumnsCheckBox.setOnCheckedChangeListener(this);
        scrollPositionsCheckBox.setOnCheckedChangeListener(this);
        filterFooterVisibilityCheckBox.setOnCheckedChangeListener(this);
        recordsPerPageCheckBox.setOnCheckedChangeListener(this);
        printSettingsCheckBox.setOnCheckedChangeListener(this);

        // Each button forwards to a final handler method, and all three handlers end by closing
        // the screen with onBackPressed.
        clearSavedPreferenceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onClearClicked();
            }
        });

        savePreferencesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onSaveClicked();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onCancelClicked();
            }
        });

        // The grid is handed over through a static field rather than the intent, so this screen
        // must be started only after FlexDataGrid.currentGrid is set; a recreated screen keeps
        // the grid it was given.
        grid = (FlexDataGrid) getLastNonConfigurationInstance();
        if (grid == null) grid = FlexDataGrid.currentGrid;
        gridFiltersEnabled = grid.getEnableFilters();
        gridFiltersEnabledNow = grid.getEnableFilters();
        // When the grid has no current preference info, the name falls back to "Default" and the
        // default flag below is false.
        currentPreferenceName = grid.getCurrentPreferenceInfo() != null ? grid.getCurrentPreferenceInfo().name : "Default";
        currentPreferenceIsDefault = grid.getCurrentPreferenceInfo() != null ? grid.getCurrentPreferenceInfo().name == grid.getCurrentPreferenceInfo().preferences : false;

        // Clearing the static means a later opening needs a freshly set grid, while a
        // configuration change gets the grid back from onRetainNonConfigurationInstance instead.
        FlexDataGrid.currentGrid = null;


    }

    /**
     * Resolves a resource id of the given type and name through UIUtils, using this app's context
     * and package; every view lookup in onCreate goes through it.
     */
    private int getResourceId(String type, String resourceName) {
        return UIUtils.getResId(type, resourceName, getApplicationContext(), getPackageName());
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Clears the grid's saved preferences without reading any check box, then closes.
     */
    final void onClearClicked() {
        grid.clearPreferences();
        onBackPressed();
    }

    final void onSaveClicked() {
        // Keys are added in this fixed order whatever the boxes' order on screen; for example,
        // ticking widths and scroll positions gives "columnWidth,verticalScroll,horizontalScroll".
        ArrayList<String> preferencesToPersist = new ArrayList<String>();
        if (orderOfColumnsCheckBox.isChecked()) {
            preferencesToPersist.add("columnOrder");
        }
        if (visibilityOfColumnsCheckBox.isChecked()) {
            preferencesToPersist.add("columnVisiblity");
        }
        if (widthOfColumnsCheckBox.isChecked()) {
            preferencesToPersist.add("columnWidth");
        }
        if (filterCriteriaCheckBox.isChecked()) {
            preferencesToPersist.add("filter");
        }
        if (sortSettingsCheckBox.isChecked()) {
            preferencesToPersist.add("sort");
        }
        if (filterFooterVisibilityCheckBox.isChecked()) {
            preferencesToPersist.add("footerFilterVisiblity");
        }
        if (recordsPerPageCheckBox.isChecked()) {
            preferencesToPersist.add("pageSize");
        }
        if (printSettingsCheckBox.isChecked()) {
            preferencesToPersist.add("printSettings");
        }
        if (scrollPositionsCheckBox.isChecked()) {
            // One box covers both scroll axes, so it adds two keys.
            preferencesToPersist.add("verticalScroll");
            preferencesToPersist.add("horizontalScroll");
        }

        // The key list is set on the grid before persisting; with no box ticked the list is empty
        // and persisting still runs.
        grid.setPreferencesToPersist(TextUtils.join(",", preferencesToPersist));

        // The name passed is always "Default", whatever currentPreferenceName holds.
        grid.persistPreferences("Default", true);
        // In "server" mode no confirmation is shown here; any other mode, null included, shows the
        // message.
        if (!"server".equals(grid.getPreferencePersistenceMode())) {
            UIUtils.showMessage("Preferences Saved!", "", grid.getContext());
        }
        onBackPressed();
    }

    final void onCancelClicked() {
        onBackPressed();
    }

    /**
     * Drops the check box references before the base teardown; the buttons and title view stay
     * set.
     */
    @Override
    protected void onDestroy() {
        orderOfColumnsCheckBox = null;
        filterCriteriaCheckBox = null;
        visibilityOfColumnsCheckBox = null;
        sortSettingsCheckBox = null;
        widthOfColumnsCheckBox = null;
        scrollPositionsCheckBox = null;
        filterFooterVisibilityCheckBox = null;
        recordsPerPageCheckBox = null;
        printSettingsCheckBox = null;
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return grid;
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
        // An event sent without a target gets this activity as its target before it is forwarded.
        if(event.target==null) event.target = this;
        return this.dispatcher.dispatchEvent(event);
    }
}

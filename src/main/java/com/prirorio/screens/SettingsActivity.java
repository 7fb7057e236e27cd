/*
 * Lets the user edit a FlexDataGrid's column order, column visibility, filter and footer rows and
 * page size, then writes the choices back to that grid. onCreate takes the grid from the retained
 * instance or, on a first start, from FlexDataGrid.currentGrid, and fills the form from it. The
 * columns become a tree of SettingsColumnItem objects shown in a second grid; the up and down
 * buttons reorder that tree in place. Apply copies the order and each item's selected flag back
 * onto the groups and columns, sets the options, rebuilds the grid and closes the screen.
 */
package com.prirorio.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnGroup;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Popup screen that lets the user choose which columns show and in what order, and whether the
 * filter and footer rows show, and the page size.
 */
public class SettingsActivity extends Activity {
    TextView titleTextView;
    FlexDataGrid columnsGrid;
    Button upButton;
    Button downButton;
    TextView recordsPerPageTextView;
    EditText recordsPerPageEditText;
    CheckBox showFilterCheckBox;
    CheckBox showFootersCheckBox;
    Button applyButton;
    Button cancelButton;
    /**
     * The grid being edited; onRetainNonConfigurationInstance hands it to a recreated activity,
     * because currentGrid is cleared once read.
     */
    FlexDataGrid grid;
    /**
     * Roots of the item tree shown in columnsGrid; items with a null parent are reordered inside
     * this list.
     */
    List<SettingsColumnItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Constants.SETTINGS_POPUP_LAYOUT);
        this.setTitle(Constants.SETTINGS_ACTIVITY_TITLE);
        // Views are found by resource name through getResourceId rather than by compile-time ids.
        titleTextView = (TextView) findViewById(getResourceId("settings_titletextView"));
        columnsGrid = (FlexDataGrid) findViewById(getResourceId("columnsettingsflexDataGrid"));
        upButton = (Button) findViewById(getResourceId("settings_up_btn"));
        downButton = (Button) findViewById(getResourceId("settings_down_btn"));
        recordsPerPageTextView = (TextView) findViewById(getResourceId("settings_recordsperpage_tv"));
        recordsPerPageEditText = (EditText) findViewById(getResourceId("settings_recordsperpage_edittext"));
        showFilterCheckBox = (CheckBox) findViewById(getResourceId("settings_showfilter_cb"));
        showFootersCheckBox = (CheckBox) findViewById(getResourceId("settings_showfooters_cb"));
        applyButton = (Button) findViewById(getResourceId("settings_apply_btn"));
        cancelButton = (Button) findViewById(getResourceId("settings_cancel_btn"));

        titleTextView.setText(Constants.SETTINGS_LBL_TEXT_TITLE);
        upButton.setText(Constants.SETTINGS_BTN_MOVE_UP);
        downButton.setText(Constants.SETTINGS_BTN_MOVE_DOWN);
        recordsPerPageTextView.setText(Constants.SETTINGS_LBL_RECORDS_PER_PAGE);
        showFilterCheckBox.setText(Constants.SETTINGS_CBX_SHOW_FILTER);
        showFootersCheckBox.setText(Constants.SETTINGS_CBX_SHOW_FOOTERS);
        applyButton.setText(Constants.SETTINGS_BTN_APPLY);
        cancelButton.setText(Constants.SETTINGS_BTN_CANCEL);

        // The grid is handed over through a static field, as for the sibling screens.
        grid = (FlexDataGrid) getLastNonConfigurationInstance();
        // Only a first start reads currentGrid; setting it to null afterwards leaves the static
        // field without a reference to this grid.
        if (grid == null) {
            grid = FlexDataGrid.currentGrid;
            FlexDataGrid.currentGrid = null;
        }

        recordsPerPageEditText.setText(String.valueOf(grid.getPageSize()));
        showFilterCheckBox.setChecked(grid.getFilterVisible());
        showFootersCheckBox.setChecked(grid.getFooterVisible());

        // The item tree is built from the live columns, then columnsGrid takes its layout from the
        // raw XML and the items as its data.
        items = createItems(grid.getGroupedColumns(), null);
        columnsGrid.buildFromXml(readRaw(Constants.SETTINGS_POPUP_GRID_XML));
        columnsGrid.setDataProvider(items);

        upButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onMoveClicked(-1);
            }
        });
        downButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onMoveClicked(1);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onApplyClicked();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return grid;
    }

    /**
     * One item per column or column group, in the grid's order; a group's members are its children.
     */
    final List<SettingsColumnItem> createItems(List<?> columns, SettingsColumnItem parent) {
        List<SettingsColumnItem> result = new ArrayList<SettingsColumnItem>();
        for (Object column : columns) {
            SettingsColumnItem item = new SettingsColumnItem();
            item.associatedItem = column;
            item.parent = parent;
            if (column instanceof FlexDataGridColumnGroup) {
                FlexDataGridColumnGroup group = (FlexDataGridColumnGroup) column;
                item.name = group.getHeaderText();
                // Groups can always be moved; a plain column follows its own draggable flag.
                item.draggable = true;
                item.children = createItems(group.getGroupedColumns(), item);
                item.selected = false;
                // A group counts as selected when any member is, e.g. members false and true give
                // true.
                for (SettingsColumnItem child : item.children) item.selected |= child.selected;
            } else {
                FlexDataGridColumn col = (FlexDataGridColumn) column;
                item.name = col.getHeaderText();
                item.uniqueIdentifier = col.getUniqueIdentifier();
                item.selected = col.getVisible();
                item.excludedFromSettings = col.getExcludeFromSettings();
                item.draggable = col.getDraggable();
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Moves the chosen item up (-1) or down (1) among its siblings, when it is draggable.
     */
    final void onMoveClicked(int direction) {
        SettingsColumnItem item = (SettingsColumnItem) columnsGrid.getSelectedItem();
        if (item == null || !item.draggable) return;
        // Moves stay among siblings, so a column never leaves its group and a group's members
        // never reach the top level.
        List<SettingsColumnItem> siblings = item.parent == null ? items : ((SettingsColumnItem) item.parent).children;
        int index = siblings.indexOf(item);
        int target = index + direction;
        if (target < 0 || target >= siblings.size()) return;
        // Remove, then insert at the target: siblings [From, To] with To chosen and direction -1
        // give index 1, target 0, then [To, From]. A move past either end returns at the bounds
        // check.
        siblings.remove(index);
        siblings.add(target, item);
        // Resetting the data provider redraws the list; reselecting the moved item lets the next
        // tap move it again.
        columnsGrid.setDataProvider(items);
        columnsGrid.setSelectedObjects(List.of(item), false);
    }

    final void onApplyClicked() {
        // Each group's member order comes from its item's children before the top-level order is
        // written.
        for (Object group : grid.getColumnGroups()) {
            ((FlexDataGridColumnGroup) group).setGroupedColumns(applyItems(findItem(items, group).children));
        }
        grid.setGroupedColumns(applyItems(items));
        grid.setFilterVisible(showFilterCheckBox.isChecked());
        grid.setFooterVisible(showFootersCheckBox.isChecked());
        try {
            // The text is trimmed first, so " 25 " sets 25.
            grid.setPageSize(Integer.parseInt(recordsPerPageEditText.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // a records-per-page that is not a number keeps the grid's page size
        }
        // The rebuild follows all the setters, then the screen closes.
        grid.rebuild();
        finish();
    }

    /**
     * Sets each column's visibility from its item and returns the items' columns in their order.
     */
    final List<Object> applyItems(List<SettingsColumnItem> list) {
        // A group item adds the group object itself as one entry; its recursive call only sets
        // member visibility and the list it returns is not used. For [Code, Route{To, From}] the
        // result is [Code column, Route group].
        List<Object> ordered = new ArrayList<Object>();
        for (SettingsColumnItem item : list) {
            if (item.associatedItem instanceof FlexDataGridColumn) {
                ((FlexDataGridColumn) item.associatedItem).setVisible(item.selected);
            } else {
                applyItems(item.children);
            }
            ordered.add(item.associatedItem);
        }
        return ordered;
    }

    /**
     * Depth-first search by reference equality; returns the first item wrapping associatedItem, or
     * null when none does.
     */
    final SettingsColumnItem findItem(List<SettingsColumnItem> list, Object associatedItem) {
        for (SettingsColumnItem item : list) {
            if (item.associatedItem == associatedItem) return item;
            if (item.children != null) {
                SettingsColumnItem found = findItem(item.children, associatedItem);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String readRaw(int resId) {
        InputStream stream = getResources().openRawResource(resId);
        try {
            // \A matches only at the start of input, so the scanner's single token is the whole
            // stream; an empty resource gives "".
            Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            try {
                // The stream is closed in finally even when reading fails.
                stream.close();
            } catch (IOException e) {
                // nothing to release
            }
        }
    }

    private int getResourceId(String resourceName) {
        return UIUtils.getResId("id", resourceName, getApplicationContext(), getPackageName());
    }
}

/*
 * Holds the per-grid settings that UserSettingsController reads: the grid being persisted, the
 * delimiters of the compact preference format, popup factories, and flags for widths and lock
 * modes. create() binds a persistable and keeps the compact format.
 */
package com.prirorio.persistence;

import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

public class UserSettingsOptions {
    public  boolean silentFailure = false;
    public  boolean allowClearOnCorruption = true;
    public  String showErrorMessageWhenCorrupt = "Error occurred while applying preferences: __ERRORMESSAGE__. Do you wish to clear preferences?";
    public  boolean useCompactPreferences = true;
    /**
     * Each delimiter is split on literally through Pattern.quote, and none may occur inside stored
     * values, since that would shift the fields when parsing.
     */
    public  String prefDelimiter = "~|";
    public  String prefColDelimiter = "@|";
    public  String prefColPrefDelimiter = "&|";
    public  String prefCustomDataDelimiter = "#|";
    public  String multiPrefDelimiter = "$|";
    public  String multiPrefGridPrefPropDelimiter = "*|";
    public  String multiPrefPrefPropDelimiter = "%|";
    public IPersistable persistable;
    public  IFactory saveSettingsPopupRenderer = new ClassFactory("SaveSettingsPopup");
    public  IFactory openSettingsPopupRenderer = new ClassFactory("OpenSettingsPopup");
    public  IFactory settingsPopupRenderer = new ClassFactory("SettingsPopup");
    public boolean userWidthsOverrideFitToContent = false;
    /**
     * When set, a sixth per-column field holds the lock mode, both when writing and when parsing.
     */
    public boolean persistLockModes = false;

	public FlexDataGrid getGrid() {
		return (FlexDataGrid) persistable;
	}

	public static UserSettingsOptions create(IPersistable persistable) {
		UserSettingsOptions options = new UserSettingsOptions();
		options.persistable = persistable;
		options.useCompactPreferences = true;
		return options;
	}

}

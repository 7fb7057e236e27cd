/*
 * Converts a grid's saved preferences to and from one delimited string, using the delimiters held
 * by UserSettingsOptions. The flag and default name are joined by the grid-level delimiter. Each
 * preference is its name and value, each followed by the per-preference delimiter and then closed
 * by the multi-preference delimiter. fromPreferenceString reverses these splits in the same order.
 */
package com.prirorio.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GridPreferencesInfo {
	public boolean loadDefaultPreferenceOnCreationComplete = true;
	public String defaultPreferenceName = "Default";
	public List<PreferenceInfo> savedPreferences = new ArrayList<PreferenceInfo>();

	/**
	 * With delimiters G, P and M, one preference "A"/"x" and the default settings, this yields
	 * "yGDefaultGAPxPM".
	 */
	public String toPreferenceString(UserSettingsOptions userSettingsOptions) {
		String prefString = "";
		// save off save & load default for all grids
		prefString += (this.loadDefaultPreferenceOnCreationComplete ? 'y' : 'n')
				+ userSettingsOptions.multiPrefGridPrefPropDelimiter;
		// save off default preference name
		prefString += this.defaultPreferenceName
				+ userSettingsOptions.multiPrefGridPrefPropDelimiter;
		// save off individual preferences
		for (PreferenceInfo prefInfo : this.savedPreferences) {
			// Save off name
			prefString += prefInfo.name
					+ userSettingsOptions.multiPrefPrefPropDelimiter;
			// Save off actual preference string
			prefString += prefInfo.preferences
					+ userSettingsOptions.multiPrefPrefPropDelimiter;
			// put in the delimiter
			prefString += userSettingsOptions.multiPrefDelimiter;
		}
		return prefString;
	}

	public GridPreferencesInfo fromPreferenceString(
			UserSettingsOptions userSettingsOptions, String prefsStrings) {
		String[] stringSplit;
		// Splitting "yGDefaultGAPxPM" on G gives ["y","Default","APxPM"]; a string with no G is
		// kept whole as a single legacy preference.
		if ((stringSplit = prefsStrings.split(Pattern.quote(userSettingsOptions
				.multiPrefGridPrefPropDelimiter))) != null
				&& stringSplit.length == 1) {
			// No grid-level properties: the whole string is the default preference
			this.loadDefaultPreferenceOnCreationComplete = true;
			PreferenceInfo pi = new PreferenceInfo();
			// The name comes from the current defaultPreferenceName, which is "Default" unless it
			// was changed before this call.
			pi.name = this.defaultPreferenceName;
			pi.preferences = stringSplit[0];
			this.savedPreferences.add(pi);
		} else {
			// Any value other than exactly "y" turns auto-loading off.
			this.loadDefaultPreferenceOnCreationComplete = stringSplit[0]
					.equals("y") ? true : false;
			this.defaultPreferenceName = stringSplit[1];

			// Split individual preference strings
			for (String prefString : (stringSplit.length > 2 ? stringSplit[2] : "")
					.split(Pattern.quote(userSettingsOptions.multiPrefDelimiter))) {
				if (prefString != null && !prefString.isEmpty()) {
					PreferenceInfo prefInfo = new PreferenceInfo();

					String[] prefSplit = prefString
							.split(Pattern.quote(userSettingsOptions
									.multiPrefPrefPropDelimiter));
					prefInfo.name = prefSplit[0];
					prefInfo.preferences = prefSplit[1];
					// Entries are appended to any existing list, so a second call on the same
					// object adds duplicates.
					this.savedPreferences.add(prefInfo);
				}

			}

		}
		return this;
	}
}

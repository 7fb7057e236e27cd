/*
 * Holds one named preference string and an isSystemPref flag, false initially.
 */
package com.prirorio.persistence;

public class PreferenceInfo {

	public String name;
	public boolean isSystemPref = false;
	public String preferences;

}

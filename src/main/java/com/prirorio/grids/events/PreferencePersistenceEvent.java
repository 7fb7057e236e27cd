/*
 * Describes a request to load, persist or clear preferences, or a notice that loading is under
 * way, keyed by preferenceKey and carrying the XML payload.
 */
package com.prirorio.grids.events;

import com.prirorio.controls.core.Event;

public class PreferencePersistenceEvent  extends Event {

	public static final String PREFERENCES_LOADING="preferencesLoading";
	public static final String LOAD_PREFERENCES="loadPreferences";		
	public static final String PERSIST_PREFERENCES="persistPreferences";		
	public static final String CLEAR_PREFERENCES="clearPreferences";

	public String preferenceKey;
	public String preferenceXml;
	public String customData;
	public String preferenceName;
	public boolean isDefault;
	
	/**
	 * Only the key and XML are set here; customData, preferenceName and isDefault start as null or
	 * false.
	 */
	public PreferencePersistenceEvent( String type,String preferenceKey,String preferenceXml,Boolean bubbles, Boolean cancelable ){
		super(type,bubbles,cancelable);
		this.preferenceKey = preferenceKey;
		this.preferenceXml = preferenceXml;
	}
}

/*
 * Declares what a grid needs to save, restore and clear its settings. It has getters and setters
 * for the preference string and the part to persist, and flags for whether persistence is on,
 * automatic, or allows several named sets. It also exposes the persistence key, the current and
 * overall preference info, print-option strings and an Android Context. Because it extends
 * IEventDispatcher, an implementation can also raise events around persisting and loading.
 */
package com.prirorio.grids.dependencies;

import android.content.Context;

import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.persistence.GridPreferencesInfo;
import com.prirorio.persistence.PreferenceInfo;

/**
 * A component whose preferences can be persisted and loaded.
 */
public interface IPersistable extends IEventDispatcher{
	String getPreferences( );
	void setPreferences( String value);
	String  getPreferencePersistenceMode( ); 

	boolean getPreferencesSet( );
	void setPreferencesSet( boolean value);
	boolean 	getEnablePreferencePersistence( ); 

	String 		getPreferencesToPersist( );
	void 		setPreferencesToPersist( String value);
	String 		getPersistedPrintOptionsString();
	void 		setPersistedPrintOptionsString(String value);	
	
	boolean 		getUseCompactPreferences();
	String 		getLastPrintOptionsString( ) ;
	void 		setLastPrintOptionsString(  String str );
	void 		persistPreferences( String name,boolean isDefault);
	void 		loadPreferences( ); 
	void 		clearPreferences();
	public String getPreferencePersistenceKey();
	public boolean getEnableMultiplePreferences();
	public PreferenceInfo getCurrentPreferenceInfo();
	public GridPreferencesInfo getGridPreferencesInfo() ;
	public void setCurrentPreferenceInfo(PreferenceInfo value,  boolean refreshXMLObj);
	public void setGridPreferencesInfo(GridPreferencesInfo value, boolean refreshXMLObj);
	public Function getUserSettingsOptionsFunction();
	public boolean getAutoLoadPreferences() ;
	public Context getContext();
}

/*
 * Saves, restores and applies a grid's user preferences: column order, visibility, widths,
 * filters, sorts, lock modes, scroll positions, footer and filter visibility, page size and print
 * settings. getCompactPreferencesString flattens the grid into one delimited string.
 * persistPreferences sends that string out in an event and, in "client" mode, commits it to
 * Android SharedPreferences under the entry "preferences". loadPreferences reads the entry back
 * and hands it to the grid's setPreferences. parseCompactPreferencesString turns a string into
 * named entries, which setPreferences then applies to the grid in list order. With multiple
 * preferences enabled, the stored entry holds every named set, and the default set is picked on
 * load.
 */
package com.prirorio.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.grids.events.PreferencePersistenceEvent;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.valueobjects.NameObjectValue;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class UserSettingsController {
	/**
	 * Created once when the class loads, and instance() always returns this object, but the public
	 * constructor still lets subclasses or callers make separate instances.
	 */
	private static UserSettingsController sharedInstance = new UserSettingsController();

	public static UserSettingsController instance() {
		return sharedInstance;
	}

	protected Object getSharedObject(String key) {//can be used by subclasses to maintain a single copy of an
		//object and share between grids
		return null;
	}

	public UserSettingsController() {
	}

	/**
	 * In "client" mode this clears every entry in the SharedPreferences file named by the
	 * persistence key, not just "preferences". The event is sent in every mode so that listeners
	 * can clear their own store, and with multiple preferences the in-memory list of saved sets is
	 * reset as well.
	 */
	public void clearPreferences(UserSettingsOptions userSettingsOptions) {
		IPersistable grid = userSettingsOptions.persistable;
		if (grid.getPreferencePersistenceMode().equals("client")) {
			SharedPreferences p = grid.getContext().getSharedPreferences(grid.getPreferencePersistenceKey(),Context.MODE_PRIVATE) ;
			SharedPreferences.Editor spe = p.edit();
			spe.clear();
			spe.commit();
		}
		grid.dispatchEvent(new PreferencePersistenceEvent("clearPreferences",
				grid.getPreferencePersistenceKey(), null, false, false));
		if (grid.getEnableMultiplePreferences()) {
			grid.getGridPreferencesInfo().savedPreferences = new ArrayList<PreferenceInfo>();
		}
	}

	/**
	 * Sends "preferencesLoading" before reading anything and "loadPreferences" after applying, so
	 * listeners can bracket the load. customData stays "" when the mode is not "client", nothing
	 * is stored, or the stored string has no custom-data delimiter.
	 */
	public void loadPreferences(UserSettingsOptions userSettingsOptions) {
		IPersistable grid = userSettingsOptions.persistable;
		String key = grid.getPreferencePersistenceKey();
		grid.dispatchEvent(new PreferencePersistenceEvent(
				"preferencesLoading", key, null, null,
				null));
		String customData = "";
		//in client mode, preferences are read from the shared preferences
		if (grid.getPreferencePersistenceMode()
				.equals("client")) {
			SharedPreferences p = grid.getContext().getSharedPreferences(key,Context.MODE_PRIVATE);
			String gp = p.getString("preferences", null);//load currently saved preferences
			GridPreferencesInfo gpi=null;
			// gp is null when nothing is stored; with multiple preferences it is a whole
			// multi-preference string that must be parsed first.
			if(grid.getEnableMultiplePreferences() && gp!=null){//if multiple preferences are enabled, load all of them
                gpi = new GridPreferencesInfo().fromPreferenceString(userSettingsOptions, gp);//and set this in the gridpreferencesinfo
                grid.setGridPreferencesInfo(gpi, false);
				gp=null;//with no entry named as the default, none is loaded
				for (PreferenceInfo pi: gpi.savedPreferences){//load default preferences rather than most recent
					// The comparison treats two nulls as equal. The loop does not break, so if
					// several sets share the default name, the last one wins both as the string to
					// apply and as the current preference info.
					if(pi.name == null ? gpi.defaultPreferenceName == null : pi.name.equals(gpi.defaultPreferenceName)){
						gp=pi.preferences;
						grid.setCurrentPreferenceInfo(pi, false);
					}
				}
			}
			if (gp != null) {
				// Pattern.quote is needed because the delimiters contain "|", a regex
				// metacharacter. With "#|", "abc#|xyz" gives gp "abc" and customData "xyz". The -1
				// limit keeps a trailing empty piece, so "abc#|" yields customData "". In
				// "a#|b#|c", only "a" and "b" are used.
				int delimindex = gp.indexOf(userSettingsOptions.prefCustomDataDelimiter);
				if (delimindex >= 0) {//if user has written preferences (without ever updating them)
					//there may not be custom data
					String split[] = gp.split(Pattern.quote(userSettingsOptions.prefCustomDataDelimiter), -1);
					gp = split[0];
					customData = split[1];
				}
				// gpi is non-null here in multiple mode, because gp can only survive to this point
				// through the loop above. A named default is applied to the grid only when
				// loadDefaultPreferenceOnCreationComplete is set; otherwise only the current
				// preference info has been recorded.
				if(!grid.getEnableMultiplePreferences() ||  gpi.loadDefaultPreferenceOnCreationComplete){
					grid.setPreferences(gp);
				}
			}
		}
		PreferencePersistenceEvent ppe = new PreferencePersistenceEvent("loadPreferences",
				key,null, null, null);
		ppe.customData = customData;
		grid.dispatchEvent(ppe);
	}

	/**
	 * The persistable must be a FlexDataGrid because of this cast. The event carries the fresh
	 * compact string plus the name and default flag, so listeners can store it elsewhere; they may
	 * also set customData during dispatch.
	 */
	public void persistPreferences(UserSettingsOptions userSettingsOptions, String prefName, boolean prefIsDefault) {
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;
		String userPreferences = getPreferencesString(userSettingsOptions);
		PreferencePersistenceEvent ppe = new PreferencePersistenceEvent(
				"persistPreferences", grid.getPreferencePersistenceKey(),
				userPreferences, false, false);
		ppe.preferenceName=prefName;
		ppe.isDefault=prefIsDefault;
		if(grid.getEnableMultiplePreferences()){//if we are persisting multiple preferences
			PreferenceInfo pi=null;
			// Looks up an existing set by name, with null matching null, and stops at the first
			// match. An unknown name gets a new PreferenceInfo appended, so saving under an
			// existing name overwrites that set in place.
			for (PreferenceInfo prefinf: grid.getGridPreferencesInfo().savedPreferences){
				if (prefinf.name == null ? prefName == null : prefinf.name.equals(prefName)){
					pi=prefinf;break;
				}
			}
			if (pi==null){//this is a new name, create new preference info
				pi= new PreferenceInfo();
				pi.name=prefName;
				grid.getGridPreferencesInfo().savedPreferences.add(pi);
			}//finally set the preferences on pi
			pi.preferences=userPreferences;
			if(prefIsDefault){
				grid.getGridPreferencesInfo().defaultPreferenceName=prefName;
			}
			// The full multi-preference string is built after the set is updated, so listeners
			// receive every saved set including this one in preferenceXml.
			ppe.preferenceXml=grid.getGridPreferencesInfo().toPreferenceString(userSettingsOptions);
			grid.dispatchEvent(ppe);
			grid.setPreferencesSet(true);
			if (ppe.customData != null) {
				userPreferences = userPreferences
						+ userSettingsOptions.prefCustomDataDelimiter
						+ ppe.customData;
			}
			if (grid.getPreferencePersistenceMode()
					.equals("client")) {
				SharedPreferences p = grid.getContext().getSharedPreferences(grid.getPreferencePersistenceKey(),Context.MODE_PRIVATE) ;
				SharedPreferences.Editor spe = p.edit();
				// What is stored is the whole set of named preferences serialized again, not the
				// single userPreferences string.
				spe.putString("preferences", grid.getGridPreferencesInfo().toPreferenceString(userSettingsOptions));
				spe.commit();
			}
			grid.setCurrentPreferenceInfo(pi, false);
		}else{
			grid.dispatchEvent(ppe);
			grid.setPreferencesSet(true);
			// customData is read after dispatch because listeners fill it in during the event. It
			// is appended after prefCustomDataDelimiter so that loadPreferences can split it back
			// off.
			if (ppe.customData != null) {
				userPreferences = userPreferences
						+ userSettingsOptions.prefCustomDataDelimiter
						+ ppe.customData;
			}
			if (grid.getPreferencePersistenceMode()
					.equals("client")) {

				SharedPreferences p = grid.getContext().getSharedPreferences(grid.getPreferencePersistenceKey(),Context.MODE_PRIVATE) ;
				SharedPreferences.Editor spe = p.edit();
				spe.putString("preferences", userPreferences);
				spe.commit();
			}
		}

	}

	/**
	 * Always uses the compact format; useCompactPreferences is not consulted here.
	 */
	public String getPreferencesString(UserSettingsOptions userSettingsOptions) {
		return getCompactPreferencesString(userSettingsOptions);
	}

	/**
	 * Null or empty input yields an empty list, so setPreferences leaves the grid unchanged.
	 */
	public ArrayList<NameObjectValue> parsePreferences(UserSettingsOptions userSettingsOptions, String preferences) {
		if (preferences == null || preferences.length() == 0) {
			return new ArrayList<NameObjectValue>();
		}
		return parseCompactPreferencesString(userSettingsOptions, preferences);
	}

	//---------------------compact
	protected ArrayList<NameObjectValue> parseCompactPreferencesString(UserSettingsOptions userSettingsOptions,String pref) {
		ArrayList<NameObjectValue> result = new ArrayList<NameObjectValue>();
		String[] prefmainarray = pref.split(Pattern.quote(userSettingsOptions.prefDelimiter));
		String[] columns= prefmainarray[0].split(Pattern.quote(userSettingsOptions.prefColDelimiter));
		String o = "o";
		ArrayList<Object> columnOrderArray= new ArrayList<Object>();
		ArrayList<NameObjectValue> columnVisibility= new ArrayList<NameObjectValue>();
		ArrayList<NameObjectValue> columnWidth=new ArrayList<NameObjectValue>();
		ArrayList<NameObjectValue> filter = new ArrayList<NameObjectValue>();
		ArrayList<FilterSort> sort=new ArrayList<FilterSort>();
		ArrayList<NameObjectValue> columnLockModes = new ArrayList<NameObjectValue>();

		FlexDataGrid grid= (FlexDataGrid)	userSettingsOptions.persistable;
		for (String column: columns){
			String[] propVector = column.split(Pattern.quote(userSettingsOptions.prefColPrefDelimiter));
			String key= propVector[0];
			columnOrderArray.add(key);
			// "o" marks a value that was not saved, so no entry is produced and the grid keeps its
			// current setting.
			if (!propVector[1].equals(o)){
				columnVisibility.add(new NameObjectValue(key, propVector[1]));
			}
			if (!propVector[2].equals(o)){
				columnWidth.add(new NameObjectValue(key, propVector[2]));
			}
			if (!propVector[3].equals(o)&&propVector[3]!=null){
				filter.add(new NameObjectValue(key, UIUtils.fromPersistenceString(propVector[3])));
			}
			// Only "y" means ascending; any other stored value, such as "n", sorts descending. The
			// key is resolved to a live column to get its sort field name, and keys with no
			// matching column produce no sort.
			if (!propVector[4].equals(o)){
				FilterSort fs=new FilterSort();
				//the sort is only kept if a column with this key exists
				for (FlexDataGridColumn gridCol:grid.getColumns()){
					if (gridCol.getPersistenceKey().equals(key)){
						fs.sortColumn=gridCol.getSortFieldName();
						fs.isAscending=propVector[4].equals("y");
						sort.add(fs);
						break;
					}
				}
			}
			// The lock mode sits at index 5 and is read only when lock modes are persisted and
			// that piece is present.
			if(userSettingsOptions.persistLockModes && propVector.length>5){
				columnLockModes.add(new NameObjectValue(key,propVector[5]));
			}
		}



		// columnOrder is always added and lists every stored key. It comes first, so
		// setPreferences reorders columns before visibility and widths are applied.
		result.add(new NameObjectValue("columnOrder",columnOrderArray));
		if (columnVisibility.size()>0)
			result.add(new NameObjectValue("columnVisiblity",columnVisibility));
		if (columnWidth.size()>0)
			result.add(new NameObjectValue("columnWidth",columnWidth));
		// A sort or filter the grid persists but left as "o" everywhere was saved as none, so
		// loading clears the current one.
		String[] persistSettings = grid.getPreferencesToPersist().split(Pattern.quote(","));
		// preferencesToPersist is matched as comma-separated exact names, so an empty sort or
		// filter list is still emitted whenever that setting is persisted.
		if (sort.size()>0 || arrayContains(persistSettings, "sort"))
			result.add(new NameObjectValue("sort",sort));
		if (filter.size()>0 || arrayContains(persistSettings, "filter"))
			result.add(new NameObjectValue("filter",filter));
		if(userSettingsOptions.persistLockModes && columnLockModes.size()>0){
			result.add(new NameObjectValue("columnLockModes",columnLockModes));
		}
		// Grid-level fields follow the column part at indexes 1 to 5: vertical scroll, horizontal
		// scroll, footer/filter flags, page size and print settings.
		if (!prefmainarray[1].equals(o)){
			result.add(new NameObjectValue("verticalScroll",prefmainarray[1].toString()));
		}
		if (!prefmainarray[2].equals(o)){
			result.add(new NameObjectValue("horizontalScroll",prefmainarray[2].toString()));
		}
		if (!prefmainarray[3].equals(o)){
			// Two flag characters, footer first and filter second. For example, "yn" gives footer
			// visible and filter hidden.
			result.add(new NameObjectValue("footerFilterVisiblity",new Boolean[]{(prefmainarray[3].toString().charAt(0)=='y'),(prefmainarray[3].toString().charAt(1)=='y')}));
		}
		if (!prefmainarray[4].equals(o)){
			result.add(new NameObjectValue("pageSize",prefmainarray[4].toString()));
		}
		if(!prefmainarray[5].equals(o)){
			result.add(new NameObjectValue("printSettings",prefmainarray[5].toString()));
		}
		return result;
	}
	/**
	 * Each column field is followed by prefColPrefDelimiter, each column by prefColDelimiter, and
	 * each grid-level field by prefDelimiter. Any setting not named in preferencesToPersist is
	 * written as "o" so the parser skips it.
	 */
	protected String getCompactPreferencesString(UserSettingsOptions userSettingsOptions) {
		String p = "";
		FlexDataGrid thisGrid = (FlexDataGrid)userSettingsOptions.persistable;
		String[] persistSettings = thisGrid.getPreferencesToPersist().split(Pattern.quote(","));
		List<FlexDataGridColumn> gridColumns = thisGrid.getColumns();
		String delim = userSettingsOptions.prefColPrefDelimiter;
		String delim2 = userSettingsOptions.prefColDelimiter;

		// Builds the grid's current filter once to read its active sorts. A column's sort is the
		// first entry whose sortColumn equals the column's sort field name.
		List<FilterSort> gridSorts = thisGrid.createFilter().sorts;
		for (FlexDataGridColumn col:gridColumns) {
			String key = col.getPersistenceKey();
			Object value = null;
			// Columns without a search field have no filter value to read, so value stays null and
			// the field is written as "o".
			if(col.getSearchField()!=null){
				value = thisGrid.getFilterValue(col.getSearchField());
			}
			FilterSort colSort = null;
			for (FilterSort sort: gridSorts) {
				if (sort.sortColumn.equals(col.getSortFieldName())) {
					colSort = sort;break;
				}
			}
			p += key;
			p += delim;
			p += arrayContains(persistSettings, "columnVisiblity")? (col.getVisible() ? "y":"n") :"o";
			p = p + delim;
			p += arrayContains(persistSettings, "columnWidth") ? col.getWidth() + "" : "o";
			p = p + delim;
			// A null or empty filter value is stored as "o", so it is not reapplied on load.
			p += (arrayContains(persistSettings, "filter") && value != null && !"".equals(value) )? UIUtils.toPersistenceString(value) : "o";
			p = p + delim;
			// && binds tighter than ?:, so this reads as (sort persisted and colSort found) ?
			// (ascending ? "y" : "n") : "o".
			p += arrayContains(persistSettings, "sort")&& colSort != null ? colSort.isAscending ? "y" : "n" : "o";
			p = p + delim;
			if(userSettingsOptions.persistLockModes){
				p+= arrayContains(persistSettings,"columnWidth")?col.getColumnLockMode():"o";
				p=p+delim;
			}
			p = p + delim2;
		}
		p += userSettingsOptions.prefDelimiter;//add another delim since whatever is to follow is NOT a column related value
		p += arrayContains(persistSettings, "verticalScroll") ? thisGrid.getVerticalScrollPosition() : "o";
		p = p + userSettingsOptions.prefDelimiter;
		p += arrayContains(persistSettings, "horizontalScroll") ? thisGrid.getHorizontalScrollPosition() : "o";
		p = p + userSettingsOptions.prefDelimiter;
		// Footer flag first and filter flag second, matching the two characters read back in
		// parseCompactPreferencesString.
		p += arrayContains(persistSettings, "footerFilterVisiblity") ? (thisGrid.getFooterVisible() ? "y" : "n") + (thisGrid.getFilterVisible() ? "y" : "n"): "o";
		p = p + userSettingsOptions.prefDelimiter;
		p += arrayContains(persistSettings, "pageSize") ? thisGrid.getPageSize() : "o";
		p = p + userSettingsOptions.prefDelimiter;
		// Prefers the print options from the latest print and falls back to the previously
		// persisted string.
		p += arrayContains(persistSettings, "printSettings") ? (thisGrid.getLastPrintOptionsString() != null ? thisGrid.getLastPrintOptionsString() :  thisGrid.getPersistedPrintOptionsString()) : "o";
		p = p + userSettingsOptions.prefDelimiter;
		return p;
	}
	/**
	 * Exact, case-sensitive whole-entry match, so " sort" with a leading space does not match
	 * "sort".
	 */
	private static boolean arrayContains(String[] a, String o){
		return Arrays.asList(a).contains(o);
	}
	//----------------------utility methods
	protected ArrayList<Object> getColumnOrder(UserSettingsOptions userSettingsOptions) {
		// Returns persistence keys in the grid's current column order.
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;
		ArrayList<Object> arr = new ArrayList<Object>();
		for (FlexDataGridColumn col : grid.getColumns()) {
			arr.add(col.getPersistenceKey());
		}
		return arr;
	}
	/**
	 * Pairs each column's persistence key with the named property, read through
	 * UIUtils.getPropertyValue.
	 */
	public ArrayList<Object> getPropertyValues(UserSettingsOptions userSettingsOptions, String propName) {
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;
		ArrayList<Object> arr = new ArrayList<Object>();
		for (FlexDataGridColumn col: grid.getColumns()) {
			arr.add(new NameObjectValue(col.getPersistenceKey(), UIUtils.getPropertyValue(col, propName)));
		}
		return arr;
	}
	protected ArrayList<Object> getColumnVisibility(UserSettingsOptions userSettingsOptions) {
		return getPropertyValues(userSettingsOptions, "visible");
	}
	protected ArrayList<Object> getColumnWidths(UserSettingsOptions userSettingsOptions) {
		return getPropertyValues(userSettingsOptions, "width");
	}

	/**
	 * Entries are applied in list order and matched by exact name; unknown names are ignored. The
	 * casts assume value types as produced by parseCompactPreferencesString.
	 */
	public void setPreferences(UserSettingsOptions userSettingsOptions, ArrayList<NameObjectValue> prefArray) {
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;
		for ( NameObjectValue nov: prefArray) {
			if (nov.name.equals("columnOrder")) {
				setColumnOrder(userSettingsOptions, (ArrayList<String>) nov.value);
			} else if (nov.name.equals("columnLockModes")) {
				setPropertyValues(userSettingsOptions, (ArrayList<NameObjectValue>) nov.value, "columnLockMode");
			} else if (nov.name.equals("columnVisiblity")) {
				setColumnVisibility(userSettingsOptions,(ArrayList<NameObjectValue>) nov.value);
			} else if (nov.name.equals("columnWidth")) {
				setColumnWidths(userSettingsOptions, (ArrayList<NameObjectValue>) nov.value);
			} else if (nov.name.equals("sort")) {
				grid.processSort((ArrayList<FilterSort>) nov.value);
			} else if (nov.name.equals("filter")) {
				// The filter is cleared and validated first, so columns absent from the saved
				// filter lose any current filter. Only saved values that are non-null and belong
				// to a column with a matching key are then set, followed by a final validateNow.
				grid.clearFilter();
				grid.validateNow();
				for(FlexDataGridColumn col: grid.getColumns()){
					for(NameObjectValue fs: (List<NameObjectValue>)nov.value){
						if(col!=null && fs!=null && col.getPersistenceKey().equals(fs.name)){
							if (fs.value!=null){
								grid.setFilterValue(col.getSearchField(), fs.value,	false);
							}
						}
					}
				}
				grid.validateNow();
			} else if (nov.name.equals("verticalScroll")) {
				// Scroll and page-size values are parsed from their stored text, so non-numeric
				// text throws NumberFormatException.
				grid.setVerticalScrollPosition(Float.parseFloat(nov.value.toString()));
			}else if (nov.name.equals("horizontalScroll")) {
				grid.setHorizontalScrollPosition( Float.parseFloat(nov.value.toString()));
			}else if(nov.name.equals("footerFilterVisiblity")){
				Boolean[] footerVar =(Boolean[]) nov.value;
				grid.setFooterVisible(footerVar[0]);
				grid.setFilterVisible(footerVar[1]);
			}
			else if(nov.name.equals("pageSize")){
				grid.setPageSize(Integer.parseInt(nov.value.toString()));
			}else if(nov.name.equals("printSettings")){
				grid.setPersistedPrintOptionsString((nov.value!=null?nov.value.toString():""));
			}
		}
	}

	/**
	 * Rebuilds order by slotting each column into a null-filled list. Without grouping, each
	 * column goes to its index in arr (matched by unique identifier), or to its current index if
	 * absent. If that slot is taken it moves to the next free one, or it is appended. Example:
	 * columns [A,B,C] with arr [C,A] give A at 1, B (absent, current 1, taken) at 2 and C at 0, so
	 * the result is [C,A,B].
	 */
	protected void setColumnOrder( UserSettingsOptions userSettingsOptions,ArrayList<String> arr) {
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;


		ArrayList<Object> filledarr = new ArrayList<Object>();
		if (grid.getHasGroupedColumns()) {
			List<Object> groupedCols = (List<Object>) grid.getGroupedColumns();
			// Slots are sized to the larger of the group count and arr so that any index found in
			// arr fits. A group is placed by its first leaf column's position in arr, and its own
			// columns are reordered recursively.
			filledarr = new ArrayList<Object>(Collections.nCopies(Math.max(grid.getGroupedColumns().size(),arr.size()), (Object)null));


			for (Object gc : groupedCols) {
				int indexInNewSet = 0;
				if (UIUtils.hasOwnProperty(gc, "children")) {
					Object firstChild = getFirstColumn(gc);
					if(firstChild != null)
						indexInNewSet = arr.indexOf(((FlexDataGridColumn)firstChild).getUniqueIdentifier());
					rearrangeColumns(gc, arr,userSettingsOptions);
				}
				else {
					indexInNewSet = arr.indexOf(((FlexDataGridColumn)gc).getUniqueIdentifier());
				}
				// Falls back to the item's position among the flat columns, then among the grouped
				// columns. If both fail, -1 stays, the probe loop never runs, and set(-1) throws.
				if (indexInNewSet == -1) {
					indexInNewSet = grid.getColumns().indexOf(gc);
				}

				if (indexInNewSet == -1) {
					indexInNewSet = grid.getGroupedColumns().indexOf(gc);
				}
				// Linear probing: an occupied slot pushes the item to the next free one, and the
				// item is appended if none is free.
				while (indexInNewSet < filledarr.size() && filledarr.get(indexInNewSet)!=null) {
					indexInNewSet++;
				}
				if (indexInNewSet >= filledarr.size())
				{
					filledarr.add(gc);
				}
				else{
					filledarr.set(indexInNewSet, gc);
				}
			}
			grid.setGroupedColumns(removeUndefined(filledarr));// Remove undefined items
		}
		else{

			filledarr = new ArrayList<Object>(Collections.nCopies(grid.getColumns().size(), (Object)null));

			int indexInPrf = 0;
			for(FlexDataGridColumn el: grid.getColumns()){
				indexInPrf = arr.indexOf(el.getUniqueIdentifier());
				if (indexInPrf ==-1) {
					indexInPrf = grid.getColumns().indexOf(el);
				}
				while (indexInPrf < filledarr.size() && filledarr.get(indexInPrf)!=null) {

					indexInPrf++;
				}
				if (indexInPrf >= filledarr.size())
					filledarr.add(el);
				else
					filledarr.set(indexInPrf, el);
			}
			List<?> newarr = removeUndefined(filledarr);// Remove undefined items
			ArrayList<FlexDataGridColumn> cols= new ArrayList<FlexDataGridColumn>();
			for(Object o: newarr){
				cols.add((FlexDataGridColumn)o);
			}
			grid.setColumns(cols);
		}
	}
	/**
	 * At the lowest level, the group's columns are reordered to follow arr, with columns not named
	 * in arr kept at the end in their original order. Higher levels recurse into child groups that
	 * have children.
	 */
	protected void rearrangeColumns( Object groupIn, ArrayList<String> arr,UserSettingsOptions userSettingsOptions) {
		boolean lowestLevel = false;
		// An explicit isColumnOnly property wins; otherwise the children are inspected.
		lowestLevel = UIUtils.hasOwnProperty(groupIn, "isColumnOnly") ? (Boolean)UIUtils.getPropertyValue(groupIn, "isColumnOnly") : getIsColumnOnly(groupIn);
		if (lowestLevel) {
			Object columnsInGroup = UIUtils.hasOwnProperty(groupIn, "columns") ? UIUtils.getPropertyValue(groupIn, "columns") : UIUtils.getPropertyValue(groupIn, "children");

			List<Object> columnsInGroupArr = (List<Object>) columnsInGroup;
			List<Object> rearranged = new ArrayList<Object>();

			for(String key: arr){
				for(Object el: columnsInGroupArr){
					if (UIUtils.getPropertyValue(el, "uniqueIdentifier").equals(key)) {
						rearranged.add(el);
					}
				}
			}
			for(Object el:columnsInGroupArr){
				if (rearranged.indexOf(el) ==-1) {
					// Column was not found in prefs, just add it at
					// the end
					rearranged.add(el);
				}
			}

			// Always writes "columns", even when the list was read from "children".
			UIUtils.setPropertyValue(groupIn, "columns", rearranged);
		}
		else {
			Object columnGroupsInGroup = UIUtils.hasOwnProperty(groupIn, "columnGroups") ? UIUtils.getPropertyValue(groupIn, "columnGroups") : UIUtils.getPropertyValue(groupIn, "children");
			for (Object grp : (List<Object>) columnGroupsInGroup) {
				if (UIUtils.hasOwnProperty(grp, "children"))
				{
					rearrangeColumns(grp, arr,userSettingsOptions);
				}
			}
		}
	}


	/**
	 * True when no child has a "children" property; an empty child list also gives true.
	 */
	protected boolean getIsColumnOnly(Object grp) {
		List<Object> children = (List<Object>) UIUtils.getPropertyValue(grp, "children");
		for (Object col : children) {
			if (UIUtils.hasOwnProperty(col, "children")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a new list in the same order without null entries; the input list is not modified.
	 */
	protected List<?> removeUndefined(List<?> l) {
		List<Object> filteredColumns = new ArrayList<Object>();
		for (Object col : l) {
			if (col != null) {
				filteredColumns.add(col);
			}
		}
		return filteredColumns;
	}

	/**
	 * Depth-first search for the first leaf, meaning an item without "children". Returns null when
	 * no leaf exists under the group.
	 */
	protected Object getFirstColumn(Object group) {
		for (Object col : (List<Object>) UIUtils.getPropertyValue(group, "children")) {
			if (!UIUtils.hasOwnProperty(col, "children")) {
				return col;
			}
			Object subCol = getFirstColumn(col);
			if (subCol != null)
				return subCol;
		}
		return null;
	}


	/**
	 * Every entry whose name equals a column's persistence key is applied, so a later duplicate
	 * overwrites an earlier one, and entries matching no column are ignored.
	 */
	public void setPropertyValues(UserSettingsOptions userSettingsOptions,ArrayList<NameObjectValue> arr, String propName) {
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;


		for (FlexDataGridColumn col : grid.getColumns()) {
			for ( NameObjectValue nov : arr) {
				if (col.getPersistenceKey().equals(nov.name)) {
					//a persisted width should not be overridden by fitToContent,
					//so such columns are switched to fixed width mode
					if(userSettingsOptions.userWidthsOverrideFitToContent && propName.equals("width")
							&& UIUtils.hasOwnProperty(col, "columnWidthMode")
							&& col.getColumnWidthMode().equals("fitToContent")){
						col.setColumnWidthMode("fixed");
					}
					UIUtils.setPropertyValue(col, propName, nov.value);
				}
			}
		}
	}
	protected void setColumnVisibility( UserSettingsOptions userSettingsOptions,ArrayList<NameObjectValue> arr) {
		for (NameObjectValue nov:arr) {
			// Converts in place: only "y" becomes true, and anything else becomes false.
			nov.value = nov.value.equals("y");
		}
		setPropertyValues(userSettingsOptions, arr, "visible");
	}

	protected void setColumnWidths( UserSettingsOptions userSettingsOptions, ArrayList<NameObjectValue> arr) {
		FlexDataGrid grid = (FlexDataGrid) userSettingsOptions.persistable;
		// Horizontal scrolling is forced on while widths are applied, and the previous policy is
		// restored afterward.
		String oldPolicy = grid.getHorizontalScrollPolicy();                  // horizontal scrolling is forced on while the widths are applied
		grid.setHorizontalScrollPolicy("on");
		// Widths are converted to Integer in place before being applied; text that is not an
		// integer throws NumberFormatException.
		for(NameObjectValue o: arr) o.value = Integer.parseInt(o.value.toString());


		setPropertyValues(userSettingsOptions, arr, "width");
		grid.setHorizontalScrollPolicy(oldPolicy);
	}

}

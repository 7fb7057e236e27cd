/*
 * Carries a Filter with a filter, page or sort change, or with a destroy notice, along with the
 * event that caused it and a cause string.
 */
package com.prirorio.grids.events;

import com.prirorio.controls.core.Event;
import com.prirorio.grids.filters.Filter;

public class FilterPageSortChangeEvent extends Event {
	public static final String FILTER_PAGE_SORT_CHANGE="filterPageSortChange";
	public static final String FILTER_CHANGE="filterChange";
	public static final String PAGE_CHANGE="pageChange";
	public static final String SORT_CHANGE="sortChange";
	public static final String DESTROY="destroy";
	public Filter filter ; 
	public Event triggerEvent;
	public String cause;
	
	public FilterPageSortChangeEvent(String type,Filter filter,Boolean bubbles, Boolean cancelable ){
		super(type,bubbles,cancelable);
		this.filter = filter;
	}	 
	
	public FilterPageSortChangeEvent(String type,Filter filter){
		// This shorter form never bubbles and cannot be cancelled.
		super(type,false,false);
		this.filter = filter;
	}		

	@Override
	public Event clone(){
		// The copy keeps the type, filter and flags but not triggerEvent or cause.
		return new FilterPageSortChangeEvent(type,filter,bubbles,cancelable);
	}	
}

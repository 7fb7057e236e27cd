/*
 * Defines an event for filter, page, sort or item-load changes, carrying the AdvancedFilter
 * involved, an optional trigger event and a cause string.
 */
package com.prirorio.nestedtreedatagrid.events;

import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;

public class ExtendedFilterPageSortChangeEvent extends Event {
	public ExtendedFilterPageSortChangeEvent(String type, AdvancedFilter filter, Boolean bubbles, Boolean cancelable) {
		super(type, bubbles, cancelable);
		this.filter = filter;
	}

	public Event triggerEvent =null;
	public AdvancedFilter filter;
	public String cause;

	public Event clone(){
		// The copy shares the same filter object and keeps cause, but its triggerEvent starts
		// null.
		ExtendedFilterPageSortChangeEvent evt = new ExtendedFilterPageSortChangeEvent(this.type,this.filter,this.bubbles,this.cancelable);
		evt.cause=this.cause;
		return evt;
	}
	public static final String FILTER_PAGE_SORT_CHANGE= "filterPageSortChange";
    public static final String FILTER_CHANGE= "filterChange";
    public static final String PAGE_CHANGE= "pageChange";
    public static final String SORT_CHANGE= "sortChange";
    public static final String ITEM_LOAD= "itemLoad";

}

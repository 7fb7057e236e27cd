/*
 * A filter that reports the start and end bounds of its search range.
 */
package com.prirorio.controls.interfaces.filters;

public interface IRangeFilterControl extends IFilterControl {

	public Object getSearchRangeStart();
	public Object getSearchRangeEnd();
}

package com.prirorio.controls.interfaces.filters;

import com.prirorio.grids.filters.FilterExpression;

/**
 * A filter control that builds its filter expression dynamically.
 */
public interface IDynamicFilterControl extends IFilterControl{
	
	 
	 /**	Filter Expression will contain the dynamic filtering which might be a single search expression,**/
	 public FilterExpression getFilterExpression();
	
}

/*
 * A filter control whose date-range choices are read and replaced as lists of strings.
 */
package com.prirorio.controls.interfaces.filters;

import java.util.List;

public interface IDateComboBox extends IFilterControl{
	
	 public List<String> getDateRangeOptions() ;
	 public void setDateRangeOptions(List<String> val);
	
}

/*
 * A filter backed by a list of options, with separate field names for the value it keeps and the
 * label it shows.
 */
package com.prirorio.controls.interfaces.filters;

import java.util.List;

public interface ISelectFilterControl extends IFilterControl{
	
	public List<?> getDataProvider() ;
	public void setDataProvider(List<?> value);

	public String getDataField() ;
	public void setDataField(String field);

	public String getLabelField();
	public void setLabelField(String field);
	
}

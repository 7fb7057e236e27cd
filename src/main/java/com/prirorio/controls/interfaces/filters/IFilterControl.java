package com.prirorio.controls.interfaces.filters;

import android.content.Context;

import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;

/**
 * This interface defines common methods that needs to be implemented by a grid filter.
 * 
 * A component that implements this  interface can register itself as a filter.
 */
public interface IFilterControl extends IEventDispatcher,IExtendedView  {
	/** The name of your filter. 
	 * If provided, then it will be used to reference this filter in filter params
	 */
	public String getSearchField() ;
	public void setSearchField(String value);
	
	public String getFilterOperation();
	public void setFilterOperation(String value);
	
	public String getFilterTriggerEvent() ;
	public void setFilterTriggerEvent(String value);
	
	/**
	 * The spelling "Comparision" is part of the contract, so implementers must use this exact name
	 * to override it.
	 */
	public String getFilterComparisionType();
	public void setFilterComparisionType(String val);

	public void clear();
	
	
	/**
	 * The value is an untyped Object; each control type decides what it holds.
	 */
	public Object getValue() ;
	public void setValue(Object value);

	public com.prirorio.nestedtreedatagrid.FlexDataGrid getGrid();
	public void setGrid(com.prirorio.nestedtreedatagrid.FlexDataGrid value);

	public IDataGridFilterColumn getGridColumn();
	public void setGridColumn(IDataGridFilterColumn value);
	 
	/**
	 * The interface doc says a control can register itself as a filter; this flag is the
	 * per-control switch read for that.
	 */
	public boolean getAutoRegister();	
	public void setAutoRegister(boolean value);
	
	public void setStyle( String styleName,Object styleValue);
	/**
	 * Same signature as Android View.getContext(), so a View subclass satisfies this method
	 * without extra code.
	 */
	public Context getContext();
	
}

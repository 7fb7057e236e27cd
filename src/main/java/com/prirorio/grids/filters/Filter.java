/*
 * Holds one query's state for a grid: filter arguments keyed by column, sort orders, paging
 * numbers and the resulting records. Arguments and sorts act as maps by column name. Adding for a
 * column that already has an entry updates that entry in place; otherwise a new one is appended,
 * so order follows first use.
 */
package com.prirorio.grids.filters;

import com.prirorio.controls.core.Function;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;

public class Filter  {
	/**
	 * This field is not final, so changing it changes what every filter control treats as the
	 * select-all choice.
	 */
	public static String ALL_ITEM = "All";
	public Filter(){
		 
	}
	
	public Object records;
	public int pageSize=20;
	/**
	 * Starts at -1, before any page has been set.
	 */
	public int pageIndex=-1;
	public int pageCount=1;
	public int recordCount;
	public ArrayList<FilterExpression> arguments= new ArrayList<FilterExpression>();
	public ArrayList<FilterSort> sorts =new ArrayList<FilterSort>();
	public String filterDescrption;
	
	/**
	 * Deep-copies expressions and sorts through their own copyFrom; records are not copied. An
	 * argument whose expression and filterControlValue are both null is dropped, so a copy can
	 * have fewer arguments than its source.
	 */
	public void copyFrom(Filter source){
		this.filterDescrption = source.filterDescrption;
		this.pageSize=source.pageSize;
		this.pageIndex=source.pageIndex;
		this.pageCount=source.pageCount;
		this.recordCount=source.recordCount;
		ArrayList<FilterExpression> temp= new ArrayList<FilterExpression>();

		for(FilterExpression expr: source.arguments){
			FilterExpression toAdd = new FilterExpression();
			toAdd.copyFrom(expr);
			if(toAdd.expression!=null || toAdd.filterControlValue!=null)
				temp.add(toAdd);
		}
		this.arguments = temp;
		ArrayList<FilterSort> tempSorts= new ArrayList<FilterSort>();
		for(FilterSort expr: source.sorts){
			FilterSort toAdd = new FilterSort();
			toAdd.copyFrom(expr);
			tempSorts.add(toAdd);
		}
		this.sorts = tempSorts;
	}
	
	/**
	 * Example: with a sort on "name" ascending, addSort("name", false, ...) turns that entry
	 * descending at its old position instead of adding a second one.
	 */
	public void addSort(String sortColumn, boolean isAscending, String sortComparisionType , Function sortCompareFunction ){	
		for(FilterSort sort: sorts){
			if(sort.sortColumn.equals(sortColumn)){
				sort.isAscending = isAscending; 
				sort.sortComparisionType = sortComparisionType;
				sort.sortCompareFunction = sortCompareFunction;
				return;
			}
		}
		FilterSort srt = new FilterSort();
		srt.sortColumn= sortColumn;
		srt.isAscending= isAscending; 
		srt.sortComparisionType = sortComparisionType;
		srt.sortCompareFunction = sortCompareFunction;
		this.sorts.add(srt);
	} 
	
	public void addCriteria(String columnName, Object value){
		this.addOperatorCriteria(columnName, FilterExpression.FILTER_OPERATION_TYPE_EQUALS, value, false);
	}
	
	/**
	 * When the column already has an argument, only its expression and operation change;
	 * wasContains applies only to new arguments built by createFilterExpression.
	 */
	public void addOperatorCriteria(String columnName,String filterOperation, Object expression,boolean wasContains){
		for(FilterExpression filter:arguments){		
			if(filter.columnName.equals(columnName)){
				filter.expression = expression;
				filter.filterOperation = filterOperation;
				return;
			}
		}
		this.arguments.add(FilterExpression.createFilterExpression(this, columnName, filterOperation, expression, wasContains));
	}
	
	public void addFilterExpression(FilterExpression expression ){
		addOperatorCriteria(expression.columnName, expression.filterOperation,expression.expression, expression.wasContains);
	}

	public void removeCriteria(String columnName){
		// A null lookup result leaves the list unchanged.
		Object crit = UIUtils.doesArrayContainValue(arguments,"ColumnName",columnName); //$NON-NLS-1$
		if(crit!=null){
			this.arguments.remove(crit);
		}
	}
	
	/**
	 * Returns the filter control value for the given column, or its expression if there is none.
	 */
	public Object getFilterValue(String searchField){
		for(FilterExpression filter:arguments){		
			if(filter.columnName.equals(searchField)){
				if(filter.filterControlValue!=null){
					return filter.filterControlValue;
				}
				return filter.expression;
			}
		}
		return null;
	}
	
	/**
	 * Returns a clone of the filter expression for the given column.
	 */
	public Object getFilterExpression(String searchField){
		for(FilterExpression filter:arguments){		
			if(filter.columnName.equals(searchField)){
				// Callers get a copy, so changing it does not alter this filter.
				return filter.clone();
			}
		}
		return null;
	}
 
	
	
}

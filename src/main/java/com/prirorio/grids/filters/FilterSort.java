package com.prirorio.grids.filters;

import com.prirorio.controls.core.Function;

/**
 * This represents a Sort by expression.
 *
 */
public class FilterSort {

	/**
	 * This is the column to sort by.
	 */
	public String sortColumn;

	public Object column;
	
	/**
	 * Boolean. When true sorts in Ascending order. When false sorts in descending order.
	 */
	public boolean isAscending=true;
	/**
	 * Comparision type. can be auto, date, number, boolean or string.
	 */
	public String sortComparisionType="auto";
	
	/**
	 * Indicates whether or not the result should be compared without case sensitivity.
	 */
	public boolean sortCaseInsensitive=false;
	/**
	 * Indicates whether the result should be compared as numeric. This is useful for the sort columns which report the sort column as text but when the developer knows that the actual value
	 * will be numeric. i.e. a sin or zip field.
	 */
	public boolean sortNumeric=false;
	public Function sortCompareFunction;
	/**
	 * Constructor which requires the column name and sort direction
	 * @param columnName
	 * @param direction
	 */
	public FilterSort(String columnName,boolean direction){
		sortColumn = columnName;
		isAscending = direction;
	}
	/**
	 * Default constructor
	 */
	public FilterSort(){
		
	}
	/**
	 * Copies the sort column, direction and comparison settings only; column and
	 * sortCompareFunction keep their current values.
	 */
	public void copyFrom(FilterSort s){
		this.sortColumn = s.sortColumn;
		this.isAscending = s.isAscending;
		this.sortComparisionType = s.sortComparisionType;
		this.sortCaseInsensitive = s.sortCaseInsensitive;
		this.sortNumeric = s.sortNumeric;
	}
	
}

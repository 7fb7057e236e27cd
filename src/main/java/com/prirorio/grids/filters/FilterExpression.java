/*
 * Holds one column condition of a grid filter and tests data items against it. isMatch works as a
 * fixed cascade. A custom-match filter control decides outright. A None operation, or a missing
 * expression, item or column name, lets the item pass. Otherwise the grid column's hooks may
 * decide the match or supply the value, or the value is read by property name or dotted path. That
 * value may then be converted by a converter control or by convert, and one string, range, list or
 * equality test chosen by filterOperation gives the result.
 */
package com.prirorio.grids.filters;

import android.util.Log;

import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.ToolkitException;
import com.prirorio.controls.interfaces.filters.IConverterControl;
import com.prirorio.controls.interfaces.filters.ICustomMatchFilterControl;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FilterExpression {

	
	
	/**
	 * Operation names are matched with equals against filterOperation in isMatch; None lets every
	 * item through, and a name not tested there makes isMatch throw.
	 */
	public static String FILTER_OPERATION_TYPE_NONE = "None";
	public static String FILTER_OPERATION_TYPE_EQUALS = "Equals";
	public static String FILTER_OPERATION_TYPE_NOT_EQUALS = "NotEquals";
	public static String FILTER_OPERATION_TYPE_BEGINS_WITH = "BeginsWith";
	public static String FILTER_OPERATION_TYPE_ENDS_WITH = "EndsWith";
	public static String FILTER_OPERATION_TYPE_CONTAINS = "Contains";
	public static String FILTER_OPERATION_TYPE_DOES_NOT_CONTAIN = "DoesNotContain";
	public static String FILTER_OPERATION_TYPE_GREATER_THAN = "GreaterThan";
	public static String FILTER_OPERATION_TYPE_LESS_THAN = "LessThan";
	public static String FILTER_OPERATION_TYPE_GREATERTHANEQUALS = "GreaterThanEquals";
	public static String FILTER_OPERATION_TYPE_LESS_THAN_EQUALS = "LessThanEquals";
	public static String FILTER_OPERATION_TYPE_IN_LIST = "InList";
	public static String FILTER_OPERATION_TYPE_NOT_IN_LIST = "NotInList";
	public static String FILTER_OPERATION_TYPE_BETWEEN = "Between";
	public static String FILTER_OPERATION_TYPE_IS_NOT_NULL = "IsNotNull";
	public static String FILTER_OPERATION_TYPE_IS_NULL = "IsNull";
	
	/**
	 * Comparison types select how convert turns the item's value before testing; the expression
	 * itself is never converted, so it must already hold the matching type.
	 */
	public static String FILTER_COMPARISION_TYPE_AUTO = "auto";
	public static String FILTER_COMPARISION_TYPE_STRING = "string";
	public static String FILTER_COMPARISION_TYPE_NUMBER = "number";
	public static String FILTER_COMPARISION_TYPE_DATE = "date";
	public static String FILTER_COMPARISION_TYPE_BOOLEAN = "boolean";
	/*
	 * The column field
	 */
	public String columnName;
	/*
	 * The filter that this filter expression is a part of
	 */
	public Filter filter;
	/*
	 * The operation, by default the Equals operation.
	 */
	public String filterOperation= FILTER_OPERATION_TYPE_EQUALS;
	/*
	 * It can be one of the following.
	    FilterExpression.FILTER_COMPARISION_TYPE_AUTO
	    FilterExpression.FILTER_COMPARISION_TYPE_STRING
		FilterExpression.FILTER_COMPARISION_TYPE_BOOLEAN
		FilterExpression.FILTER_COMPARISION_TYPE_NUMBER
		FilterExpression.FILTER_COMPARISION_TYPE_DATE
		
		NOTE: Default is auto, which compares the item values without converting them.
	 */
	public String filterComparisionType = FILTER_COMPARISION_TYPE_AUTO;
	/*
	 * The actual filter expression
	 */
	public Object expression;
	/*
	 * The value of the filter control.
	 */
	public Object filterControlValue;
	public boolean recurse = false;
	
	/**
	 * Copies the condition fields but leaves filter, wasContains and filterControl unchanged on
	 * this object; expression is shared by reference, so a List expression is the same list in
	 * both.
	 */
	public FilterExpression copyFrom(FilterExpression fe){
		this.columnName = fe.columnName;
		this.filterOperation = fe.filterOperation;
		this.filterComparisionType = fe.filterComparisionType;
		this.filterControlValue = fe.filterControlValue;
		this.recurse = fe.recurse;
		this.expression = fe.expression;
		return this;
	}
	@Override
	public FilterExpression clone(){
		FilterExpression fe =new FilterExpression();
		fe.columnName = this.columnName;
		fe.filterOperation = this.filterOperation;
		fe.filterComparisionType = this.filterComparisionType;
		fe.expression = this.expression;
		fe.filterControlValue = this.filterControlValue;
		fe.recurse = this.recurse;
		return fe;
	}
	/**
	 * Constructor which takes in simple filter expression
	 * @param columnField
	 * @param operation
	 * @param expression
	 */
	public FilterExpression(String columnField, String operation, Object expression ){
		// Only these three fields are set; comparison type stays auto, so no conversion happens in
		// isMatch unless a converter control is set.
		this.columnName = columnField;
		this.filterOperation = operation;
		this.expression = expression;
	}
	/**
	 * Default constructor.
	 */
	public FilterExpression(){
		
	}
	/**
	 * Read only by the InList test, where true switches from equality to substring containment.
	 */
	public boolean wasContains=false;
	/**
	 * Unlike the constructor, this also ties the expression to its owning filter and sets
	 * wasContains; comparison type is left at auto.
	 */
	public static FilterExpression createFilterExpression(Filter filter,String expressionName, String expressionOp, Object expressionValue,boolean wasContains){
		FilterExpression fe =new FilterExpression();
		fe.filter = filter;
		fe.columnName = expressionName;
		fe.expression = expressionValue;
		fe.filterOperation = expressionOp;
		fe.wasContains = wasContains;
		return fe;
	}	

	public static Object convert(String comparisionType, Object value){
		if(value ==null)return value;
		// Float.parseFloat throws NumberFormatException for text such as "abc", and that exception
		// propagates out of isMatch.
		if(comparisionType.equals(FilterExpression.FILTER_COMPARISION_TYPE_NUMBER) && !(value instanceof Float))
			return Float.parseFloat(value.toString());
		if(comparisionType.equals(FilterExpression.FILTER_COMPARISION_TYPE_DATE) && !(value instanceof Date)){
			String strdate =  value.toString();
			// Expects text like "2020-01-31 14:05:00"; a new formatter is made on each call.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date;
			try {
				if(strdate.length()>0){
					date = dateFormat.parse(strdate);
				}else{
					// An empty date string converts to null rather than to a date.
					return null;
				}
			} catch (ParseException e) {
				Log.w("FlexDataGrid",  "Could not parse date " + strdate);
				// Unparsable text becomes the current time, so it is compared as now instead of
				// failing.
				date = new Date();;
			}
			return date;
		}
		if(comparisionType.equals(FilterExpression.FILTER_COMPARISION_TYPE_BOOLEAN) && !(value instanceof Boolean))
			return parseBoolean(value.toString());
		if(comparisionType.equals(FilterExpression.FILTER_COMPARISION_TYPE_STRING) && !(value instanceof String))
			return value.toString();
		return value;
	}
	/**
	 * Function which looks through the filter expression and decides whether or not the passed in item is a match. For example: if the filter decides job=manager, and we call isMatch on an object that tells us whether or not the user
	 * is a manager.
	 * @param dataItem
	 * @param grid
	 * @return true when the item matches this expression
	 */
	public boolean isMatch(Object dataItem,FlexDataGrid grid){
		Object tmp;
		
		
		// A custom-match control overrides everything below, including the None operation and null
		// checks.
		if(filterControl instanceof ICustomMatchFilterControl){
			return ((ICustomMatchFilterControl) filterControl).isMatch(dataItem);
		}
		
		if (filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_NONE ))
			return true;
		
		if (this.expression == null)
			return true;
			
		if (dataItem == null)
			return true;
	
		if (this.columnName == null)
			return true;
		
		// Without a grid the column is null, so all column hooks are skipped and the value is read
		// straight from the item.
		FlexDataGridColumn col =(FlexDataGridColumn)(grid!=null? grid.getFilterColumn(columnName): null);
		
		// The column's compare function gets the item and this expression, and its Boolean is the
		// final answer, bypassing null handling, conversion and the operation tests.
		if(col!=null &&  UIUtils.hasOwnProperty(col,"filterCompareFunction") && col.filterCompareFunction!=null){
				Function f = col.filterCompareFunction;			
				return (Boolean)  f.execute(dataItem,this);
		}
		
		Object datItemValue = null;
		// Compares against the column's label text instead of the raw field value.
		if(col!=null && UIUtils.hasOwnProperty(col,"useLabelFunctionForFilterCompare") && col.getUseLabelFunctionForFilterCompare()){
			datItemValue = col.itemToLabel(dataItem, null);
		}else if(col!=null && UIUtils.hasOwnProperty(col,"filterConverterFunction") && col.filterConverterFunction!=null){
			Function f = col.filterConverterFunction;
			datItemValue = f.execute(dataItem,col);
		}else if (this.columnName.indexOf(".") > 0)
			{
			// A dotted name such as "address.city" is resolved as a nested path; indexOf > 0 means
			// a leading dot does not count.
			datItemValue = UIUtils.resolveExpression(dataItem, this.columnName, true);	
			
			if(datItemValue == null) return this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_IS_NULL);
			// A resolved value equal to Integer.MIN_VALUE counts as a match for every operation.
			if(datItemValue.equals(Integer.MIN_VALUE)) 	return true;
			} else {
			// An item that lacks the property passes the filter rather than failing it.
			if (!UIUtils.hasOwnProperty(dataItem,columnName))
				return true;
			tmp=dataItem;
		
			datItemValue =UIUtils.getPropertyValue(tmp,columnName);
			}
		// A null value fails every operation except IsNull, so IsNotNull below is always true when reached.
		if(datItemValue ==null) return this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_IS_NULL);
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_IS_NULL))
			return false;
		
		// The converter control receives the value's string form, so it parses text even when the
		// field holds a number or date.
		if(filterControl !=null && filterControl instanceof IConverterControl){
			IConverterControl  c = (IConverterControl)filterControl;
			datItemValue = c.convert(datItemValue.toString());
		}else if(this.filterComparisionType != FILTER_COMPARISION_TYPE_AUTO){
			datItemValue = convert(this.filterComparisionType, datItemValue);;
		}
		Comparable datItemValueComparable = (Comparable)datItemValue;

		
		// Case-insensitive with the default locale; "Manager" begins with "man" because indexOf
		// returns 0.
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_BEGINS_WITH))
			if (datItemValue.toString().toLowerCase(Locale.getDefault()).indexOf(this.expression.toString().toLowerCase(Locale.getDefault()).toString()) == 0)
				return true;
			else
				return false;
			
			
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_CONTAINS))
				if ((datItemValue.toString().toLowerCase(Locale.getDefault()).indexOf(this.expression.toString().toLowerCase(Locale.getDefault()).toString())) >= 0)
						return true;
					else
						return false;

		
		
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_DOES_NOT_CONTAIN))
			if ((datItemValue.toString().toLowerCase(Locale.getDefault()).indexOf(this.expression.toString().toLowerCase(Locale.getDefault()).toString())) < 0)
					return true;
			else
				return false;

			
		// The expression must be a List of exactly two bounds, and both ends are inclusive; with
		// bounds [1, 5] a value of 5 matches because compareTo gives 0 at the upper bound.
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_BETWEEN))
			{
			List items = ((List)this.expression);
			if (items == null)
				throw new ToolkitException("Expression is not an array collection for between filter operation");
			if (items.size() !=2)
				throw new ToolkitException("Invalid expression for between filter operation. Between filter operation requires array colletion with exactly 2 items.");
			if (datItemValueComparable.compareTo(items.get(0))>=0 && datItemValueComparable.compareTo((Comparable)items.get(1))<=0) 
					return true;
				else
					return false;
	
			
			}
		
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_ENDS_WITH))
			{
			// A match requires the last occurrence to sit at length minus expression length; for
			// example "abcbc" ends with "bc" because 3 == 5 - 2. A value one shorter than the
			// expression gives -1 for both, so a found occurrence is required too.
			int lastIndex=datItemValue.toString().toLowerCase(Locale.getDefault()).lastIndexOf(this.expression.toString().toLowerCase(Locale.getDefault()));
			int shouldBe = datItemValue.toString().length()-this.expression.toString().length();
			if(lastIndex >= 0 && lastIndex ==shouldBe)return true;
			return false;
			}
		
		// Uses equals, so types must agree: number conversion turns "3" into Float 3.0, which
		// equals a Float 3.0 expression but not Integer 3.
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_EQUALS))
			{
				return datItemValue.equals(this.expression);
			
			
			}
		
		// compareTo needs an expression of the converted value's type; a String value against a
		// Float expression throws ClassCastException.
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_GREATER_THAN)){
			if(datItemValueComparable.compareTo(this.expression)>0){
				return true;
			}
			return false;
		}
			
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_GREATERTHANEQUALS))
			{
			if(datItemValueComparable.compareTo(this.expression)>=0){
				return true;
			}
			return false;
			}
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_IN_LIST))
			{
			List items = (List) this.expression;
			if (items == null)
				throw new ToolkitException("expression is not an array collection for between filter operation");
			
			
				// Returns on the first list entry that matches; an empty list matches nothing.
				Iterator iter = items.iterator();
				while (iter.hasNext())
					{
					Object _obj = (Object)iter.next();
					// Containment here is case-sensitive: "Senior Manager" matches the entry
					// "Manager", but "senior manager" does not.
					if(wasContains && _obj != null && datItemValue != null){
						if(datItemValue.toString().indexOf(_obj.toString())>=0) 
							return true;	
					}
					else if(_obj.equals(datItemValue)) return true;
					}
				return false;
			
			}
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_IS_NOT_NULL))
			if (!(datItemValue == null))
				return true;
			else
				return false;
			
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_LESS_THAN)){
			if(datItemValueComparable.compareTo(this.expression)<0)return true;
			return false;
			}
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_LESS_THAN_EQUALS)){
			if(datItemValueComparable.compareTo(this.expression)<=0)return true;
			return false;	
			}
		// The negation of the Equals test, with the same type rules.
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_NOT_EQUALS))
			if (!datItemValue.equals(this.expression))
				return true;
			else
				return false;
			
		
	
		// Rejects on the first equal entry; an empty list accepts every non-null value.
		if (this.filterOperation.equals(FilterExpression.FILTER_OPERATION_TYPE_NOT_IN_LIST))
			{
			List items =(List) this.expression;
			if (items == null)
				throw new ToolkitException("expression is not an array collection for between filter operation");
						Iterator iter = items.iterator();
			while (iter.hasNext())
				{
				Object _obj = iter.next();
				if (datItemValue.equals(_obj))
					return false;
				}
			return true;		
			}
			
		// Reached only when filterOperation names none of the tested operations.
		throw new ToolkitException("Invalid expression for Filter expression");
	}
	/**
	 * Case-insensitive; "1", "true", "yes" and "y" give true, and any other text, including
	 * unrecognised words, gives false.
	 */
	public static boolean parseBoolean(String string) {
		if(string.toLowerCase(Locale.US).equals("1") || string.toLowerCase(Locale.US).equals("true") || string.toLowerCase(Locale.US).equals("yes") || string.toLowerCase(Locale.US).equals("y")){
			return true;
		}
		if(string.toLowerCase(Locale.US).equals("0") || string.toLowerCase(Locale.US).equals("false") || string.toLowerCase(Locale.US).equals("no") || string.toLowerCase(Locale.US).equals("n")){
			return false;
		}
		return false;
	}
	/**
	 * Consulted first in isMatch for a custom match, and again before conversion when it is a
	 * converter control.
	 */
	public IFilterControl filterControl;
	
}

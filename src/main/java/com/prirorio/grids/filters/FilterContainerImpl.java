/*
 * Collects filter controls and turns their current values into a Filter, which it sends to its
 * dispatcher as a FILTER_CHANGE event. Registration subscribes onChangeHandler to a control's
 * change or delayed-change event unless the control's trigger is none or enterkeyup. Those
 * controls only take effect when processFilter, clearFilter or another caller runs the handler.
 * Each run asks every registered control for an expression via the static getFilterExpression,
 * which picks its rule by the control's interface.
 */
package com.prirorio.grids.filters;

import android.view.View;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.controls.interfaces.IDelayedChange;
import com.prirorio.controls.interfaces.filters.ICustomMatchFilterControl;
import com.prirorio.controls.interfaces.filters.IDynamicFilterControl;
import com.prirorio.controls.interfaces.filters.IFilterControl;
import com.prirorio.controls.interfaces.filters.IMultiSelectFilterControl;
import com.prirorio.controls.interfaces.filters.IRangeFilterControl;
import com.prirorio.controls.interfaces.filters.ISelectedBitFilterControl;
import com.prirorio.controls.interfaces.filters.ISingleSelectFilterControl;
import com.prirorio.controls.interfaces.filters.ITextFilterControl;
import com.prirorio.controls.interfaces.filters.ITriStateCheckBoxFilterControl;
import com.prirorio.grids.events.FilterPageSortChangeEvent;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

/** 
 * Shared filter container implementation: keeps the registered filter
 * controls and dispatches filter change events.
 */
public class FilterContainerImpl {
	
	/**
	 * Kept in registration order, which sets the order of arguments in each dispatched Filter.
	 */
	private  ArrayList<IFilterControl> filterControls = new ArrayList<IFilterControl>();
	/**
	 * Receives every FILTER_CHANGE event built here; it is set once, in the constructor.
	 */
	private IEventDispatcher eventDispatcher;
	
	public FilterContainerImpl(IEventDispatcher ed){ 
		this.eventDispatcher =ed;
	}
	
	/**
	 * Sends a destroy event to every registered filter control and forgets them.
	 */
	public void resetFilterControls(){
		// The literal matches FilterPageSortChangeEvent.DESTROY; the list is cleared after the
		// loop, so no control stays registered.
		for(IFilterControl filter:this.filterControls){				
			filter.dispatchEvent(new Event("destroy"));
		}
		this.filterControls.clear();		
	}
	
	/**
	 * Picks the event the same way registration does, using a new Function bound to this object
	 * and onChangeHandler; the control leaves the list even when no listener was attached.
	 */
	public void unRegisterIFilterControl(IFilterControl flt){
		if(!flt.getFilterTriggerEvent().toLowerCase(Locale.getDefault()).equals("none") 
				&& !flt.getFilterTriggerEvent().toLowerCase(Locale.getDefault()).equals("enterkeyup"))
		{
			if(flt instanceof IDelayedChange && Boolean.TRUE.equals(UIUtils.getPropertyValue(flt, "enableDelayChange"))){
				flt.removeEventListener(Event.EVENT_DELAYED_CHANGE, new Function(this,"onChangeHandler"));
			} else {
				flt.removeEventListener(Event.EVENT_CHANGE, new Function(this,"onChangeHandler"));
			} 
		}
		this.filterControls.remove(flt);
	}
	
	
	
	public boolean isIFilterControlRegistered(IFilterControl filterControl){
		return filterControls.contains(filterControl);
	}
	/**
	 * There is no duplicate check: a control registered twice is listed twice and yields two
	 * arguments for its column.
	 */
	public void registerIFilterControl(IFilterControl flt){
		this.filterControls.add(flt);
		// Case is ignored, so "None" or "EnterKeyUp" also skip the listener.
		if(!flt.getFilterTriggerEvent().toLowerCase(Locale.getDefault()).equals("none") 
				&& !flt.getFilterTriggerEvent().toLowerCase(Locale.getDefault()).equals("enterkeyup"))
		{
			if(flt instanceof IDelayedChange && Boolean.TRUE.equals(UIUtils.getPropertyValue(flt, "enableDelayChange"))){
				flt.addEventListener(Event.EVENT_DELAYED_CHANGE, new Function(this,"onChangeHandler"));
			} else {
				flt.addEventListener(Event.EVENT_CHANGE, new Function(this,"onChangeHandler"));
			} 
		}
	}
	/**
	 * Returns the live list, so changes made by the caller affect this container.
	 */
	public ArrayList<IFilterControl> getFilterControls(){
			return this.filterControls;
	}
	
	/**
	 * Controls whose expression is null, such as disabled ones or ones with nothing selected, add
	 * nothing.
	 */
	public ArrayList<FilterExpression> getFilterArguments(){
		ArrayList<FilterExpression> arguments = new ArrayList<FilterExpression>();

		for(IFilterControl filter:this.filterControls){			
			FilterExpression expr = getFilterExpression(filter);
			if(expr!=null)
				arguments.add(expr);
		}
		return arguments;
	}
	/**
	 * Sets the value on every control with that search field, not just the first, and dispatches
	 * no event.
	 */
	public void setFilterValue(String searchField,Object payload){
 
		for(IFilterControl filter:this.filterControls){				
			if(filter.getSearchField().equals(searchField)){
				filter.setValue(payload);
				
			};
		}
	}
	public Object getFilterValue(String searchField){
		 
		for(IFilterControl filter:this.filterControls){
			if(filter.getSearchField().equals(searchField)){
				return filter.getValue();
				
			};
		}
		return null;
	}
	

	public boolean hasField(String searchField){
		 

		for(IFilterControl filter:this.filterControls){				
			if(filter.getSearchField().equals(searchField)){ 
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Builds and dispatches the filter now, with a null triggerEvent, for controls that have no
	 * automatic listener.
	 */
	public void processFilter(){
		onChangeHandler(null);
	}

	/**
	 * A null searchField clears every control; either way, exactly one FILTER_CHANGE is dispatched
	 * afterwards, even if nothing matched.
	 */
	public void clearFilter(String searchField){	 
		for(IFilterControl filter: this.filterControls){	
			 
			if(searchField==null || searchField.equals(filter.getSearchField())){ 
				filter.clear();
			};
		}
		onChangeHandler(null);		
	}
	
	/**
	 * The Filter is new each time and only its arguments are set, so page size, index and sorts
	 * keep their defaults; the caller's event is kept in triggerEvent.
	 */
	public void onChangeHandler(Event e){
		Filter filter = new Filter();
		filter.arguments = getFilterArguments();
		FilterPageSortChangeEvent fpse = new FilterPageSortChangeEvent(FilterPageSortChangeEvent.FILTER_CHANGE,filter);
		fpse.triggerEvent=e;
		eventDispatcher.dispatchEvent(fpse);
	}
	
	/**
	 * Expects the control to be an Android View, since it is cast to check isEnabled. Branches are
	 * tried in order and the first matching interface wins. The custom-match and dynamic branches
	 * return early and skip the defaults and recursion setting at the end.
	 */
	public static FilterExpression getFilterExpression(IFilterControl filterControl){
		
		if(!((View)filterControl).isEnabled()) return null;
		Object expressionValue=null;
		FilterExpression expression = new FilterExpression();
		expression.columnName = filterControl.getSearchField();
		expression.filterOperation = filterControl.getFilterOperation();
		expression.wasContains=FilterExpression.FILTER_OPERATION_TYPE_CONTAINS.equals(expression.filterOperation);
		expression.filterComparisionType = filterControl.getFilterComparisionType();
		expression.filterControl = filterControl;
		expression.filterControlValue = filterControl.getValue();
		
		// Passes the control's raw value as the expression; filterOperation stays whatever the
		// control reported, even null.
		if((filterControl instanceof ICustomMatchFilterControl)){

			expression.columnName = filterControl.getSearchField();
			expression.filterControl = filterControl;
			expression.expression = expression.filterControlValue;			
			return expression;
		} else if(filterControl instanceof IDynamicFilterControl){ 
			IDynamicFilterControl dynFilterControl =(IDynamicFilterControl)filterControl; 
			// The control builds its own expression; only the column, comparison type and control
			// are overwritten, and null means no filter.
			FilterExpression filterExpression = dynFilterControl.getFilterExpression();
			if(filterExpression==null) return null;
			filterExpression.columnName = filterControl.getSearchField(); 
			filterExpression.filterComparisionType = filterControl.getFilterComparisionType();
			filterExpression.filterControl = filterControl;
			return filterExpression;					
		} else if(filterControl instanceof IRangeFilterControl){
			// Forces the between operation, whatever the control set. Example: start 10 and end 20
			// give the list [10, 20]; a missing end gives no filter.
			expression.filterOperation = (FilterExpression.FILTER_OPERATION_TYPE_BETWEEN);
			IRangeFilterControl rangeFilterControl = (IRangeFilterControl)filterControl;
			if(rangeFilterControl.getSearchRangeStart()==null || rangeFilterControl.getSearchRangeEnd()==null) return null;
			expressionValue = new ArrayList();
			((ArrayList)expressionValue).add(rangeFilterControl.getSearchRangeStart());
			((ArrayList)expressionValue).add(rangeFilterControl.getSearchRangeEnd());		
		
		
		} else if(filterControl instanceof ISingleSelectFilterControl){
			ISingleSelectFilterControl comboFilterControl = 
				(ISingleSelectFilterControl)filterControl;
			// A String selection (the shown label) gives the picked item's data value; otherwise the
			// value is read from the item's data field, so an "All" item or null value disables the filter.
			expressionValue = ((comboFilterControl.getSelectedItem()	instanceof String)
				?comboFilterControl.getValue()
				:UIUtils.getPropertyValue(comboFilterControl.getSelectedItem(),comboFilterControl.getDataField()));
			if(comboFilterControl.getSelectedItem()==null 
					|| expressionValue==null || Filter.ALL_ITEM.equals(expressionValue)) return null;
			// The choice is converted like typed text, so number, date and boolean comparisons work.
			expressionValue = FilterExpression.convert(expression.filterComparisionType, expressionValue);
		
		} else if(filterControl instanceof IMultiSelectFilterControl){
			expressionValue = new ArrayList();
			IMultiSelectFilterControl checkBoxFilterControl = 
				(IMultiSelectFilterControl)filterControl;
			// Forces the in-list operation. Example: selected items whose data field holds A and B
			// give [A, B]. Null items are skipped, while an item lacking the field or holding
			// "All" cancels the whole filter.
			expression.filterOperation = (FilterExpression.FILTER_OPERATION_TYPE_IN_LIST);
			for(Object obj:checkBoxFilterControl.getSelectedItems()){
				if(obj==null)continue;
				if(!UIUtils.hasOwnProperty(obj,checkBoxFilterControl.getDataField()) 
						|| Filter.ALL_ITEM.equals(UIUtils.getPropertyValue(obj,checkBoxFilterControl.getDataField()).toString()))
					return null;
				((ArrayList)expressionValue).add(UIUtils.getPropertyValue(obj,checkBoxFilterControl.getDataField()));
			}	
			// Selecting nothing gives no filter.
			if(((ArrayList)expressionValue).size()==0) return null;					

		} else if(filterControl instanceof ITextFilterControl){
			// Text filters default to begins-with, set before the common equals default can apply.
			if(expression.filterOperation==null) expression.filterOperation = (FilterExpression.FILTER_OPERATION_TYPE_BEGINS_WITH);

			ITextFilterControl textInputFilterControl = (ITextFilterControl)
				filterControl;
			// Only a zero-length string counts as empty, so a single space still reaches
			// conversion.
			if (textInputFilterControl.getTextValue().length() == 0) return null;
			// The typed text is converted like the item's value, so number and date comparisons work;
			// text that is not a number applies no filter, as empty text does.
			try { expressionValue = FilterExpression.convert(expression.filterComparisionType, textInputFilterControl.getTextValue()); }
			catch (NumberFormatException e) { return null; }

		} else if(filterControl instanceof ITriStateCheckBoxFilterControl){
			ITriStateCheckBoxFilterControl triStateCheckBoxFilterControl = 
				(ITriStateCheckBoxFilterControl) filterControl;
			// "middle" means no filter; any other state filters on true for "checked" and on false
			// otherwise.
			if(triStateCheckBoxFilterControl.getSelectedState().equals("middle"))return null; 
			expressionValue = triStateCheckBoxFilterControl.getSelectedState().equals("checked");							

		} else if(filterControl instanceof ISelectedBitFilterControl){
			ISelectedBitFilterControl toggle = (ISelectedBitFilterControl)filterControl;
			expressionValue=toggle.getSelected();
		}

		// Branches that reach here with a null operation get equals; a control matching no branch
		// arrives with a null expression.
		if(expression.filterOperation==null) expression.filterOperation = (FilterExpression.FILTER_OPERATION_TYPE_EQUALS);
		expression.expression=expressionValue;
		// Read again after the branch logic, replacing the value captured at the start.
		expression.filterControlValue = filterControl.getValue();
		// Copies the grid column's enableRecursiveSearch into recurse when the column has that
		// property; otherwise recurse keeps its default.
		if(filterControl.getGridColumn()!=null && UIUtils.hasOwnProperty(filterControl.getGridColumn(), "enableRecursiveSearch")){
			expression.recurse=(Boolean)UIUtils.getPropertyValue(filterControl.getGridColumn(), "enableRecursiveSearch");
		}
		return expression;		
	}
	
	
	
	
}

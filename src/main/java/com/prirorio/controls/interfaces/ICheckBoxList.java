package com.prirorio.controls.interfaces;

import java.util.List;

/**
 * Exposes the properties of the checkboxlist control, so that the filter popup can compare them against columns
 */
public interface ICheckBoxList {
	/**
	 * Used in conditions that the filter popup needs to know if the checkbox list has a search. 
	 */
	public boolean getHasSearch();
	/**
	 * Used in conditions that the filter popup needs to know if the checkbox list has a tristate.
	 */
	public boolean getUseTriState();
	/**
	 * Used when the filter popup needs to know if all the items were selected or not.
	 */
	public boolean getIsAllSelected();
	/**
	 * Used by the filter popup to check if an item was selected or not.
	 */
	public boolean isItemSelected(Object item);
	/**
	 * Used when applying a filter, to calculate the selected items in the filterpopup
	 */
	public List<?> getSelectedItems();
	/**
	 * Used to calculate the tooltip when all the items were selected. 
	 */
	public String getTooltip(Object obj);
	/**
	 * Position of obj among the list's items. The contract does not fix the result for an item
	 * that is not in the list.
	 */
	public int indexOf(Object obj);
	

}

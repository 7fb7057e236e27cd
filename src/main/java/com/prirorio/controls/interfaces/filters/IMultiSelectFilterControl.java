/*
 * A select filter that exposes its current list of selected items.
 */
package com.prirorio.controls.interfaces.filters;

import java.util.List;

public interface IMultiSelectFilterControl extends ISelectFilterControl{

	public List<Object> getSelectedItems() ;

}

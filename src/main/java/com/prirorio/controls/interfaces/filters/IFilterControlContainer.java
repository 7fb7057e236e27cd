/*
 * Holds filter controls that register and unregister themselves, and exposes the registered
 * controls alongside a list of filter expressions.
 */
package com.prirorio.controls.interfaces.filters;

import com.prirorio.grids.filters.FilterExpression;

import java.util.List;

public interface IFilterControlContainer {
	
	public void registerIFilterControl(IFilterControl filterControl);
	public void unRegisterIFilterControl(IFilterControl filterControl);
	
	public List<FilterExpression> getFilterArguments();
	public List<IFilterControl> getFilterControls();

}

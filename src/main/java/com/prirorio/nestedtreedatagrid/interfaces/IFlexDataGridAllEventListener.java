/*
 * A single-method callback that receives grid events as Event objects.
 */
package com.prirorio.nestedtreedatagrid.interfaces;

import com.prirorio.controls.core.Event;

public interface IFlexDataGridAllEventListener{
	public void processEvent(Event event);
}

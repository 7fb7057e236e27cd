/*
 * A select filter that exposes the one item currently selected.
 */
package com.prirorio.controls.interfaces.filters;

public interface ISingleSelectFilterControl extends ISelectFilterControl{

	public Object getSelectedItem();
}

/*
 * A filter whose value is a single boolean selected state.
 */
package com.prirorio.controls.interfaces.filters;

public interface ISelectedBitFilterControl extends IFilterControl {

	public boolean getSelected();
}

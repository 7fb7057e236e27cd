/*
 * A checkbox filter with a string selected state, plus a switch for whether the middle state may
 * be chosen.
 */
package com.prirorio.controls.interfaces.filters;

public interface ITriStateCheckBoxFilterControl  extends IFilterControl {

	public String getSelectedState();

	public void setSelectedState(String s);

	public void setAllowUserToSelectMiddle(boolean val);

	public boolean getAllowUserToSelectMiddle();


	
}

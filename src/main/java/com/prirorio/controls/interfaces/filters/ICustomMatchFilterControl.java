package com.prirorio.controls.interfaces.filters;

/**
 * A filter control whose match test is supplied by the implementer through isMatch.
 */
public interface ICustomMatchFilterControl extends IFilterControl {

	/**
	 * a method for your users to indicate if the value matches custom criteria they SPECIFIED
	 */
	public abstract boolean isMatch(Object val);

}

/*
 * A filter that exposes its current entry as a text string.
 */
package com.prirorio.controls.interfaces.filters;

public interface ITextFilterControl extends IFilterControl {

	public String getTextValue();
}

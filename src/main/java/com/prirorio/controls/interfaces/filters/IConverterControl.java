/*
 * Converts a filter's search text into the value used for matching.
 */
package com.prirorio.controls.interfaces.filters;

public interface IConverterControl {

	public Object convert(String searchText);
}

/*
 * Lets printing check for a valid next page and advance to it.
 */
package com.prirorio.grids.dependencies;

public interface IPrintComponent {
	boolean getValidNextPage();
	public void nextPage();
}

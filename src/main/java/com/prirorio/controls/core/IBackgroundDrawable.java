package com.prirorio.controls.core;

/**
 * Expose the vertical scroll view of the component to the skin class, so that custom drawing can be done.
 *
 */
public interface IBackgroundDrawable {
	/**
	 * Returns the vertical scroll view of the component that we want to draw on.
	 */
	public ExtendedVerticalScrollView getSectionToDraw();
}

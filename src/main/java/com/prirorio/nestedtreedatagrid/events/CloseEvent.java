/*
 * Defines an event with a detail string, plus static methods that return the type names close, ok
 * and cancel.
 */
package com.prirorio.nestedtreedatagrid.events;

import com.prirorio.controls.core.Event;

public class CloseEvent extends Event {

	public CloseEvent(String type, Boolean bubbles, Boolean cancelable) {
		super(type, bubbles, cancelable);
	}
	public String detail;
    public static String CLOSE() {
		return "close";
	}
    public static String OK() {
		return "ok";
	}
    public static String CANCEL() {
		return "cancel";
	}
}

/*
 * Contract for objects that register listeners by event name and dispatch events to them.
 */
package com.prirorio.controls.core;

public interface IEventDispatcher{
	public void addEventListener(String eventName, EventCallback listener);
	public EventCallback removeEventListener(String eventName, EventCallback listener);
	public boolean dispatchEvent(Event event);
}

/*
 * Event subtype for list views, carrying only the event type string.
 */
package com.prirorio.turbo.listview.events;

import com.prirorio.controls.core.Event;

public class ListViewEvent extends Event{
	public ListViewEvent(String type){
		super(type);
	}
}

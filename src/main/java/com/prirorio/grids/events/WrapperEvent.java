/*
 * A generic event that carries any object in data; clone puts the same data reference into the new
 * event.
 */
package com.prirorio.grids.events;

import com.prirorio.controls.core.Event;

public class WrapperEvent extends Event {
	public Object data=null;
	public WrapperEvent(String type,Object data,Boolean bubbles, Boolean cancelable){
		super(type,bubbles,cancelable);		
		this.data = data;
	}	
	
 	@Override	
	public Event clone(){
		return new WrapperEvent(type,data,bubbles,cancelable);
	}	
 	

}

/*
 * Event carrying scroll data (delta, direction, position, detail), with constants naming thumb
 * events.
 */
package com.prirorio.controls.core;

/**
 * Class that represents a scroll event.
 *
 */
public class ScrollEvent extends Event{
	public ScrollEvent(String type){
		super(type);
	}
	
	public int delta;
	public static String THUMB_POSITION="thumbPosition";
	public static String THUMB_TRACK="thumbTrack";
	
	public String direction;
	
	public Number position;
	
	public String detail;
}

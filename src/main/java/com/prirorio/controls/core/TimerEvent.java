/*
 * Event types dispatched by FlexTimer: TIMER on each tick, TIMER_COMPLETE on stop.
 */
package com.prirorio.controls.core;

public class TimerEvent extends Event {
	public TimerEvent(String eventType) {
		super(eventType);
	}

	public static final String TIMER = "TIMER";
	public static final String TIMER_COMPLETE = "TIMER_COMPLETE";

}

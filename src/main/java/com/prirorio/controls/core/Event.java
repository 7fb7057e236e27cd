/*
 * Describes one dispatched event, with a type string, bubbling and cancel flags, target references
 * and a local point. The static strings name the types that listener maps are keyed on;
 * dispatchers look types up by string equality, so a listener must register under the same value
 * it expects to receive. Fields left unset by the short constructor stay null, including the
 * Boolean flags.
 */
package com.prirorio.controls.core;

public class Event{
 	public static String EVENT_KEY_UP="FLXS_EVENT_KEY_UP";
	public static  String EVENT_CREATION_COMPLETE="creationComplete";
	public static  String EVENT_DELAYED_CHANGE="FLXS_EVENT_DELAYED_CHANGE";
	public static  String EVENT_CHANGE="FLXS_EVENT_CHANGE";
	public static  String EVENT_CLICK="FLXS_EVENT_CLICK";
	
	public static  String EVENT_LONG_CLICK="FLXS_EVENT_LONG_CLICK";
	public static  String EVENT_MOUSE_DOWN="FLXS_MOUSE_DOWN";
	public static  String EVENT_MOUSE_OUT="FLXS_MOUSE_OUT";
	public static  String EVENT_DOUBLE_CLICK="EVENT_DOUBLE_CLICK";
	public static  String KEY_FOCUS_CHANGE="KEY_FOCUS_CHANGE";
	public static  String MOUSE_WHEEL="MOUSE_WHEEL";
	public static  String EVENT_MOUSE_UP="FLXS_MOUSE_UP";
	public static String EVENT_RESIZE="FLXS_RESIZE";
    public String type;
    /**
     * Boxed Booleans, so both are null when the one-argument constructor is used.
     */
    public  Boolean bubbles;
    public  Boolean cancelable;
    /**
     * Null until preventDefault runs; nothing in this class resets it to false.
     */
    public  Boolean isDefaultPrevented;
    public  Object currentTarget;
    public  Object target;
    public static final String EVENT_SCROLL = "EVENT_SCROLL";
    public static final String EVENT_SCROLL_COMPLETE = "EVENT_SCROLL_COMPLETE";
    /**
     * Local coordinates default to 0 and are left to whoever creates the event.
     */
    public float localX;
    public float localY;
    public static final String EVENT_DRAG = "EVENT_DRAG";
    public static final String EVENT_MOUSE_OVER = "EVENT_MOUSE_OVER";
    public static final String EVENT_MOUSE_MOVE = "EVENT_MOUSE_MOVE";

    /**
     * Event constructor
     *
     * @param type
     * @param bubbles
     * @param cancelable
     */
    public Event(String type, Boolean bubbles, Boolean cancelable) {
        this.type = type;
        this.bubbles = bubbles;
        this.cancelable = cancelable;
    }

    public Event(String type) {
        this.type = type;

    }
    
    /**
     * prevent the default event handler from running.
     */
    public void preventDefault() {
        isDefaultPrevented = true;
    }

    public static final String EVENT_VALUE_COMMIT = "VALUE_COMMIT";

    /**
     * clones the event
     *
     * @return
     */
    @Override
    public Event clone() {
        // Copies only type, bubbles and cancelable; targets, local coordinates and the prevented
        // flag start unset on the copy.
        Event evt = new Event(this.type, this.bubbles, this.cancelable);
        return evt;
    }
}

/*
 * Keeps, for each event type string, a list of callbacks, and guards both adding and removing with
 * a lock on the map. Adding appends without a duplicate check. Removal matches by method name and
 * target equality rather than by callback identity. The base dispatchEvent does nothing and
 * returns false, so subclasses such as EventDispatcher supply delivery.
 */
package com.prirorio.controls.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A base class for event dispatching
 */
public class EventDispatcherBase implements IEventDispatcher {
    protected Map<String,List<EventCallback>> eventListeners=new HashMap<String, List<EventCallback>>();

    /**
     * adds an event listener
     * @param eventType
     * @param eventCallback
     */
    public void addEventListener(String eventType, EventCallback eventCallback) {
        synchronized (eventListeners){
            List<EventCallback> calls = eventListeners.get(eventType);
            if(calls == null) {
                calls=new ArrayList<EventCallback>();
                // A list, once created, stays in the map even after every callback is removed from
                // it.
                eventListeners.put(eventType,calls);
            }
            calls.add(eventCallback);
        }
    }

    /**
     * removes an event listener
     * @param eventType
     * @param eventCallback
     * @return
     */
    public EventCallback removeEventListener(String eventType, EventCallback eventCallback) {
        synchronized (eventListeners){
            List<EventCallback> calls = eventListeners.get(eventType);
            if(calls != null) {
                for (EventCallback call : calls){
                    // Any callback with an equal target and the same method name matches, even a
                    // different EventCallback object; only the first match is removed.
                    if(call.methodName.equals(eventCallback.methodName) && call.target.equals(eventCallback.target)) {
                        calls.remove(call);
                        // Returning right after the removal ends the loop before the iterator
                        // would be advanced over the changed list.
                        return call;
                        
                    }
                }
            }
            return null;
        }
    }

    public boolean dispatchEvent(Event eventObject) {
       return false;
    }
}

package com.prirorio.controls.core;

import com.prirorio.utils.UIUtils;

import java.util.List;

public class EventDispatcher extends EventDispatcherBase implements IEventDispatcher {

	@Override
	public boolean dispatchEvent(Event evt) {
            // Unset targets default to this dispatcher before listeners run.
            if (evt.target == null) evt.target = this;
            if (evt.currentTarget == null) evt.currentTarget = this;

            List<EventCallback> objs = eventListeners.get(evt.type);
            if (objs == null) return false;
            // Listeners are invoked by method name through reflection, with the event as the only
            // argument; the result is always false. A copy is walked, since a listener may rebuild
            // the view and so re-register its listeners.
            for (EventCallback call : new java.util.ArrayList<EventCallback>(objs)){
                UIUtils.executeMethod(call.target,call.methodName,evt);
            }

            return false;
        }
}

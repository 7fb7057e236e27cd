/*
 * Pairs a target object with a method name; EventDispatcher calls that method by reflection, while
 * execute here just returns null.
 */
package com.prirorio.controls.core;

public class EventCallback{
    public EventCallback(Object target, String methodName)
    {
        this.target = target;
        this.methodName = methodName;
    }

    public Object target;
    public String methodName;

    public Object execute(Object... args)
    {
        return null;
    }

}

/*
 * Holds a factory and a sub factory together as one object, keeping each reference exactly as the
 * constructor received it.
 */
package com.prirorio.nestedtreedatagrid.caching;

import com.prirorio.controls.interfaces.IFactory;

/**
 * class that represents factory and sub factory.
 */
public class FactoryKey {


    public IFactory factory;
    public IFactory subFactory;

    public FactoryKey(IFactory factory, IFactory subFactory) {
        this.factory = factory;
        this.subFactory = subFactory;
    }
}

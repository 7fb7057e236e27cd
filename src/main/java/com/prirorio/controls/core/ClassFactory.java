/*
 * Builds objects by reflection from a Class. It uses the public constructor that takes a Context
 * when a context is given, and the no-argument constructor otherwise. It then writes each entry of
 * the properties map into the public field of the same name on the new object. Every checked
 * reflection failure, and IllegalArgumentException, is rethrown as ReflectionException with the
 * original exception as its cause. A factory built from a view name yields null and never touches
 * the class.
 */
package com.prirorio.controls.core;

import android.content.Context;

import com.prirorio.controls.interfaces.IFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Factory pattern to make objects
 *
 */
public class ClassFactory implements IFactory {
    public Class<?> classConstruct;
    public String viewName;
    /**
     * Maps a public field name to the value assigned after construction; the two-argument
     * constructors replace this empty map with the caller's map.
     */
    public HashMap<String,Object> properties = new HashMap<String, Object>();
    public ClassFactory(Class<?> classConstruct,
                        HashMap<String, Object> properties) {
        this.classConstruct = classConstruct;
        this.properties = properties;
    }
    public ClassFactory(String viewName,
                        HashMap<String, Object> properties) {
        this.viewName = viewName;
        this.properties = properties;
    }

    public ClassFactory(Class<?> classConstruct) {
        this.classConstruct = classConstruct;
    }
    public ClassFactory(String viewName) {
        this.viewName = viewName;
    }

    /**
     * Constructs a new instance of the constructed object. This is the
     * simplest form of factory.
     */
    public Object newInstance(Context context) {
        // A factory made from a view name has no class to build here, so both newInstance
        // overloads return null for it.
        if(viewName!=null) return null;
        
        try {
            Object view;
            Constructor<?> construct; 
            if(context != null) {
                // getConstructor finds only public constructors whose single parameter is exactly
                // Context; if there is none, NoSuchMethodException becomes a ReflectionException.
                construct = classConstruct.getConstructor(new Class<?>[]{Context.class});
                view = construct.newInstance(context);
            } else {
                view = classConstruct.newInstance();
            }
            
            // Fields are set after the constructor runs, so these values override whatever the
            // constructor assigned; a key with no public field gives NoSuchFieldException, and a
            // value of the wrong type gives IllegalArgumentException.
            for (String key : properties.keySet()) {
                classConstruct.getField(key).set(view,
                        properties.get(key));
            }
            return view;
        } catch (InstantiationException e) {
            throw new ReflectionException("InstantiationException.", e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("IllegalAccessException.", e);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("IllegalArgumentException.", e);
        } catch (NoSuchFieldException e) {
            throw new ReflectionException("NoSuchFieldException.", e);
        } catch (NoSuchMethodException e) {
           throw new ReflectionException("NoSuchMethodException.", e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("InvocationTargetException.", e);
        }
        
    }
    
    /**
     * Passing null selects the no-argument constructor path.
     */
    public Object newInstance() {
        return newInstance(null);
    }

}

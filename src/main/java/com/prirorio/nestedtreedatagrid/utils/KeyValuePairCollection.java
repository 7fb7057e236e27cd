/*
 * A map kept as two parallel lists in insertion order, with the key at index i paired with the
 * value at index i. Lookups scan with indexOf, so keys match by equals.
 */
package com.prirorio.nestedtreedatagrid.utils;

import java.util.ArrayList;

public class KeyValuePairCollection
{
    public KeyValuePairCollection() {
        keys = new ArrayList<Object>();
        values = new ArrayList<Object>();
    }

    private ArrayList<Object> keys;
    private ArrayList<Object> values;

    public ArrayList<Object> getKeys() {
        return keys;
    }
    public void addItem(Object key, Object value)
    {
        // A repeated key keeps its position, and only its value is replaced.
        int i = keys.indexOf(key);
        if (i == -1)
        {
            keys.add(key);
            values.add(value);

        }
        else
        {
            values.set(i,value);
        }
    }

    public void removeItem(Object key)
    {
        int i = keys.indexOf(key);
        if (i != -1)
        {
            keys.remove(i);
            values.remove(i);
        }
    }
    public Object getValue(Object key)
    {
        int i = keys.indexOf(key);
        if (i == -1) return null;
        return values.get(i);
    }
    public Boolean hasHey(Object key){
        return keys.indexOf(key)>=0;
    }
    /**
     * Swaps in new lists, so a list obtained earlier from getKeys keeps its old keys.
     */
    public void clear(){
        keys=new ArrayList<Object>();
        values=new ArrayList<Object>();
    }
}

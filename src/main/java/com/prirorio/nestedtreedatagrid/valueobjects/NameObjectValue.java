package com.prirorio.nestedtreedatagrid.valueobjects;

/**
 * class used to represent a NameValue pair
 */
public class NameObjectValue {
    public String name;
    public Object value;

    /**
     * Free-form name paired with any value.
     */
    public NameObjectValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}

/*
 * Pairs a display label with a data object; key() returns the label, so the label serves as the
 * key.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

/**
 * Used to represent a label/data pair.
 */
public class NameValue {
    public String label;
    public Object data;
    public NameValue(String label,Object data){
        this.label=label;
        this.data=data;
    }
    public String key(){
        return this.label;
    }
}

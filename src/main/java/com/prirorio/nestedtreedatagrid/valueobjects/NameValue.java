package com.prirorio.nestedtreedatagrid.valueobjects;

/**
 * Used to represent a label/data pair.
 */
public class NameValue {
    public String label;
    public String data;
    public NameValue(String label,String data){
        this.label=label;
        this.data=data;
    }
    /**
     * The key is the label, not the data.
     */
    public String key(){
        return this.label;
    }
}

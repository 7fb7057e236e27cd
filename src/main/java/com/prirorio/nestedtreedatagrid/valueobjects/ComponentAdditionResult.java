/*
 * Holds an added cell's info and whether it spilled horizontally or vertically.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

public class ComponentAdditionResult{
    public Boolean horizontalSpill = false;
    public Boolean verticalSpill = false;
    public ComponentInfo componentInfo;
}

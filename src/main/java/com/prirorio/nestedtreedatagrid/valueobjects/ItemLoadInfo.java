/*
 * Tracks whether one item at a given column level has loaded, along with its page index and total
 * record count, which is -1 by default.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.utils.UIUtils;

/**
 * Object that represents one record that has been loaded
 *
 */
public class ItemLoadInfo {
    public Object item;
    public Boolean hasLoaded =false;
    public int totalRecords =-1;
    public int pageIndex=0;
    public FlexDataGridColumnLevel level;
    public ItemLoadInfo(Object item,FlexDataGridColumnLevel level, Boolean hasLoaded){
        this.item=item;
        this.hasLoaded=hasLoaded;
        this.level=level;
    }
    public Boolean isEqual(Object compareTo, FlexDataGridColumnLevel compareToLevel, Boolean checkByHashCode){
        // With checkByHashCode, items match when their selected key field values are equal, so two
        // distinct objects with equal keys match. Otherwise the very same object is required. Both
        // ways also require the same level instance.
        if(checkByHashCode ){
            return UIUtils.resolveExpression(compareTo,this.level.getSelectedKeyField())
                    .equals( UIUtils.resolveExpression(this.item,this.level.getSelectedKeyField()))
                    && compareToLevel==this.level;
        }else
            return compareTo==this.item && compareToLevel==this.level;
    }
}

/*
 * Records where an item sits: its column level, page index and item index. The int page index is
 * stored as a float.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;

public class ItemPositionInfo {
    public FlexDataGridColumnLevel level;
    public float pageIndex;
    public float itemIndex;
    public Object item;
    public ItemPositionInfo(Object item, FlexDataGridColumnLevel level, int pageIndex, float itemIndex){
        this.item=item;
        this.level=level;
        this.pageIndex=pageIndex;
        this.itemIndex=itemIndex;
    }
}

/*
 * Wraps one grid cell placed in a row, together with a stored x position and the row that holds
 * it. The lock and content-area getters ask the cell and return false when there is no cell.
 * getPerceivedX falls back to the stored x only when the cell is null. getColIndex gives padding
 * cells fixed values apart from real column indexes.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.cells.FlexDataGridPaddingCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;

/**
 * Represents a component added to a row
 */
public class ComponentInfo {
    public IFlexDataGridCell component;
    //check the getter below. depending on what type of component this is.
    //different x position is returned.
    private float xPosition;
    //reference to row that this is in.
    public RowInfo row;
    public Boolean inCornerAreas = false;
    public Boolean useComponentPosition = false;
    public ComponentInfo(IFlexDataGridCell component,
                         float position,
                         RowInfo row){
        this.component=component;
        this.xPosition =position;
        this.row=row;
    }
    public Boolean getIsLocked(){
        return this.component!=null && this.component.getIsLocked();
    }
    public Boolean getIsRightLocked(){
        return this.component!=null && this.component.getIsRightLocked();
    }

    public Boolean getIsLeftLocked(){
        return this.component!=null && this.component.getIsLeftLocked();
    }

    public Boolean getIsContentArea(){
        return this.component!=null && this.component.getIsContentArea();
    }

    public float getPerceivedX(){
        return this.component==null?xPosition:this.component.getPerceivedX();
    }
    public int getColIndex(){
        if(component==null)return -1;

        if(component instanceof FlexDataGridPaddingCell){
            FlexDataGridPaddingCell padding=(FlexDataGridPaddingCell)this.component;
            // Scroll bar pads return 99999, forced right-lock pads 99998 and other pads -2,
            // keeping pads apart from real column indexes. The value -1 is left for a missing cell
            // or a cell without a column.
            return padding.getScrollBarPad()?99999:
                padding.forceRightLock?  99998:-2;
        }
        if(component.getColumn()!=null){
            return component.getColumn().getColIndex();
        }
        return -1;
    }



    public float getXPosition() {
        return xPosition;
    }

    public void setXPosition(float xPos){
        this.xPosition = xPos;
    }
}

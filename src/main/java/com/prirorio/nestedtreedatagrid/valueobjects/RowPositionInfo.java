/*
 * Describes one row's place in the grid: its data, index, y, height, a row type from the ROW_TYPE
 * constants, and its column level's nest depth. getLevel turns that depth back into a level by
 * walking the grid's level chain. The other getters derive the row's bottom edge, nest level and
 * type checks from the stored fields.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;

/**
 * encapsulates row position information.
 */
public class RowPositionInfo {
    public static final int ROW_TYPE_HEADER=1;
    public static final int ROW_TYPE_FOOTER=2;
    public static final int ROW_TYPE_PAGER=3;
    public static final int ROW_TYPE_FILTER=4;
    public static final int ROW_TYPE_DATA=5;
    public static final int ROW_TYPE_FILL=6;
    public static final int ROW_TYPE_RENDERER=7;
    public static final int ROW_TYPE_COLUMN_GROUP=8;

    public Object rowData;
    public int rowIndex;
    public float verticalPosition;
    public float rowHeight;
    public  int rowType;
    public  int levelNestDepth;
    public RowPositionInfo(Object rowData,
                    int rowIndex,
                    float verticalPosition,
                    float rowHeight,
                    FlexDataGridColumnLevel level,
                    int rowType){
        this.rowData=rowData;
        this.rowIndex=rowIndex;
        this.verticalPosition=verticalPosition;
        this.rowHeight=rowHeight;
        this.rowType=rowType;
        // Only the level's nest depth is kept, not the level itself, so getLevel needs a grid to
        // recover it.
        this.levelNestDepth=level.getNestDepth() ;
    }
    public int rowSpan;

    public FlexDataGridColumnLevel getLevel(FlexDataGrid grid){
        // A depth of 0 or below returns the top level directly. Otherwise the loop follows
        // getNextLevel from the top until the nest depth matches; for example, depth 3 with a top
        // level at depth 1 takes two steps.
        if(this.levelNestDepth <= 0){
            return grid.getColumnLevel();
        }else{
            FlexDataGridColumnLevel retVal=grid.getColumnLevel();
            int tgtNestDepth=this.levelNestDepth;
            while(tgtNestDepth != retVal.getNestDepth()){
                retVal=retVal.getNextLevel();
            }
            return retVal;
        }
    }

    //convenience method to get the bottom of the row
    public float getVerticalPositionPlusHeight(){
        return verticalPosition+rowHeight;
    }

    /**
       * @getter rowNestlevel
       */
      public int getRowNestlevel(){
            // Renderer rows report one level deeper than their stored depth, so depth 2 gives 3;
            // every other type returns the depth unchanged.
            return this.rowType==ROW_TYPE_RENDERER?
              this.levelNestDepth+1:this.levelNestDepth;
      }
    /**
     * @getter isRendererRow
     */
    public Boolean getIsRendererRow(){

        return  this.rowType==ROW_TYPE_RENDERER;
    }
    /**
     * @getter isDataRow
     * @return
     */
    public Boolean getIsDataRow(){
        return  this.rowType==ROW_TYPE_DATA;
    }
    /**
     * @getter isHeaderRow:Boolean
     */
    public Boolean getIsHeaderRow(){
        return this.rowType==ROW_TYPE_HEADER;
    }
}

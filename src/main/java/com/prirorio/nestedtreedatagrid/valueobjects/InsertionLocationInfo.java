/*
 * Holds running x and y cursors for placing cells in the content, header and footer areas, with
 * separate left-locked and right-locked cursors. nextChromeRow moves to the next header or footer
 * row. reset returns every cursor except headerX to zero before a new layout pass.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.FlexDataGridHeaderContainer;

/**
 * Tracks the positions at which cells are inserted while laying out rows
 */
public class InsertionLocationInfo{
    public float contentX=0;
    public float headerX=0;
    public float contentY=0;
    public float leftLockedContentX=0;
    public float rightLockedContentX=0;
    public float leftLockedHeaderX=0;
    public float leftLockedHeaderY=0;
    public float rightLockedHeaderX=0;
    public float rightLockedHeaderY=0;
    public float leftLockedFooterX=0;
    public float leftLockedFooterY=0;
    public float rightLockedFooterX=0;
    public float rightLockedFooterY=0;



    public void nextChromeRow(FlexDataGridHeaderContainer header){
        rightLockedHeaderX=0;
        rightLockedFooterX=0;
        leftLockedFooterX=0;
        leftLockedHeaderX=0;
        rightLockedContentX=0;
        leftLockedContentX=0;

        // Chrome types 1, 8 and 4 advance the header y cursors by the row height, and types 2 and
        // 3 advance the footer ones. Any other type only resets the x cursors. For example, a
        // 30-high type 2 row adds 30 to both footer y values.
        if(header.chromeType==1
                || header.chromeType==8
                || header.chromeType==4){
            leftLockedHeaderY+=header.getHeight();
            rightLockedHeaderY+=header.getHeight();
        }else if (header.chromeType==2
                || header.chromeType==3){
            leftLockedFooterY+=header.getHeight();
            rightLockedFooterY+=header.getHeight();
        }

    }

    public void reset(){
        contentX=0;
         contentY=0;
         leftLockedContentX=0;
         rightLockedContentX=0;
         leftLockedHeaderX=0;
         leftLockedHeaderY=0;
         rightLockedHeaderX=0;
         rightLockedHeaderY=0;
         leftLockedFooterX=0;
         leftLockedFooterY=0;
         rightLockedFooterX=0;
         rightLockedFooterY=0;
    }
}

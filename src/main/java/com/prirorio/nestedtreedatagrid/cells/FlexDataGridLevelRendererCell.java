/*
 * The grid's mouse-effect colors from CellUtils take priority over this cell's own background and
 * text colors. refreshCell hands the row's data object to any renderer that exposes a data
 * property.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;
import com.prirorio.utils.UIUtils;

/**
 * Cell that renders a level's content for a row; its colors and borders
 * come from the "renderer" style values.
 */
public class FlexDataGridLevelRendererCell extends FlexDataGridCell implements IFixedWidth {


    public FlexDataGridLevelRendererCell(Context context) {
        super(context);
    }
    public FlexDataGridLevelRendererCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FlexDataGridLevelRendererCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public Object getBackgroundColors(){
        Object c=null;
        if((c=CellUtils.getBackgroundColorFromGrid(this))!=null){
            return c;
        }
        return this.getStyleValue("rendererColors");
    }

    /**
     * Text color ignores the style values: the current text colors are used, otherwise black.
     */
    public Object getTextColors(){
        Object c=null;
        if((c=CellUtils.getTextColorFromGrid(this))!=null){
            return c;
        }
        if(this.getCurrentTextColors()!=null){
            c=this.getCurrentTextColors();
        }else{
            c= Color.BLACK;
        }
        return c;
    }
    public Object getRolloverColor(){
        return this.getStyleValue("rendererRollOverColors");
    }
    /**
     * Unlike the header cell, this passes the row's data object, not the row info.
     */
    public void refreshCell(){
        super.refreshCell();
        if (UIUtils.hasOwnProperty(this.getRenderer(),"data") ) {
            UIUtils.setPropertyValue(getRenderer(),"data",this.getRowInfo().getData());
        }
    }
    protected String getPrefix(){
        return "renderer";
    }
    public Boolean getDrawTopBorder()
    {
        // The cast expects the style value to be a Boolean or null.
        return (Boolean)this.getStyleValue("rendererDrawTopBorder");
    }

}

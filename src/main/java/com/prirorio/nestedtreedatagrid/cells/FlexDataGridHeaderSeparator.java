/*
 * Column separator view for the header: fixed width through IFixedWidth, a resizing flag, and a
 * drawing hook that draws nothing.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.core.ExtendedView;
import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;

public class FlexDataGridHeaderSeparator extends ExtendedView implements IFixedWidth {
    public FlexDataGridHeaderSeparator(Context context) {
        super(context);
    }
    public FlexDataGridHeaderSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FlexDataGridHeaderSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Neither read nor written anywhere in this class.
     */
    public Boolean resizing=false;

    public void updateDisplayList(float w, float h){

    }

}

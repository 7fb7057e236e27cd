/*
 * A MultiSpinner that also serves as a multi-select filter control, and whose only change is a
 * longer label limit.
 */
package com.prirorio.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.interfaces.filters.IMultiSelectFilterControl;

public class MultiSelectComboBox extends MultiSpinner implements IMultiSelectFilterControl{
   public MultiSelectComboBox(Context context)
   {
       super(context);
   }

    public MultiSelectComboBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MultiSelectComboBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void intializeComponent() {
        super.intializeComponent();
        // This is set after the parent's initialization, so it replaces any labelMaxLength the
        // parent assigned.
        labelMaxLength=512;
    }
}

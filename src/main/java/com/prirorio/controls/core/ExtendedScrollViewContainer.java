/*
 * A scroll view content container that acts as an ExtendedView, except that each layout request
 * first clears its inherited mLayoutRequested flag.
 */
package com.prirorio.controls.core;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendedScrollViewContainer extends ExtendedView {
    public ExtendedScrollViewContainer(Context context) {
        super(context);
    }

    public ExtendedScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void requestLayout() {
        // The flag is reset to false before the superclass handles the request.
        mLayoutRequested=false;
        super.requestLayout();
    }
}

package com.prirorio.controls.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * this is an extended view that can be used in the VerticalScrollView within an 
 * expansion panel in a accordion, it sets the layout requested flag in the parent to false
 * such that the measure gets called, this is required to ensure that things size correctly
 */
public class ExtendedViewForVerticalScrollView extends ExtendedView {

	public ExtendedViewForVerticalScrollView(Context context) {
		super(context);
	}

	public ExtendedViewForVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedViewForVerticalScrollView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void requestLayout() {
		// Clears the inherited mLayoutRequested flag and mInLayout so the base check never drops
		// this request, even during measure.
		mLayoutRequested=false;
		mInLayout=false;
		super.requestLayout();
	}
}

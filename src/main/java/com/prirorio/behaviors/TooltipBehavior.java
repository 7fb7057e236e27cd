/*
 * Holds a tooltip's owner view and fields for the current tooltip and the view that triggered it,
 * with entry points to show and hide one.
 */
package com.prirorio.behaviors;

import android.graphics.Point;
import android.view.View;

public class TooltipBehavior {
	public View ownerComponent;
    public View currentTooltip;
    public View currentTooltipTrigger;

	public TooltipBehavior(View ownerComponent) {
		this.ownerComponent = ownerComponent;
	}
	
	public void showTooltip(View tooltip, View trigger, Object data, Point point, Number tooltipX, Number offsetY, Boolean showToolTipArrow,  String toolTipArrowDirection, Object cls) { 
	}
	
	public void hideTooltip(){
		
	}
}

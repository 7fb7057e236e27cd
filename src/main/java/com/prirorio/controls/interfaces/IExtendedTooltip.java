/*
 * Links a tooltip to the view that owns it.
 */
package com.prirorio.controls.interfaces;

import android.view.View;

public interface IExtendedTooltip {
	public View getTooltipOwner();
	public void setTooltipOwner(View view);
}

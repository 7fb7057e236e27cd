package com.prirorio.controls.interfaces;

import android.view.View;

/**
 * A busy indicator with a label that can be started and stopped.
 */
public interface ISpinner {
	public void startSpin();
	public void stopSpin();
	public void setLabel(String label);
	public String getLabel();
	public void setStartX(float startX);
	public float getStartX();
	public void setStyle(String style,Object value);

	public boolean getVisible();
	public float getSpecifiedHeight();
	public void validateNow();
	/**
	 * ISpinner does not extend View; this returns the View that is actually placed on screen.
	 */
	public View getSpinner();
	public void setStartY(float startY);
	public float getStartY();
}

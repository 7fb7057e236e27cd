/*
 * Contract for the toolkit's views, covering child management, position and size, and the
 * display-list cycle of invalidateDisplayList and validateNow. It extends IEventDispatcher, so
 * each view also takes event listeners. Several methods match ones that View or ViewGroup already
 * declare, such as getParent, getChildCount, forceLayout and setY, so a ViewGroup subclass meets
 * them without extra code.
 */
package com.prirorio.controls.core;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewParent;

public interface IExtendedView extends IEventDispatcher {

	public void addChild(View child);
	public void invalidateDisplayList();
	public void validateNow();
	public void setVisible(Boolean visible); 

	/**
	 * Silences lint warnings about APIs newer than the minimum SDK.
	 */
	@SuppressLint("NewApi") 
	public void setXPosition(float x);
	@SuppressLint("NewApi") 
	public void setYPosition(float y);
	@SuppressLint("NewApi") 
	public float getYPosition(); 
	@SuppressLint("NewApi") 
	public float getXPosition(); 
	public void setActualSize(float width, float height);
	public void setWidth(float width);
	public Boolean getVisible();
	public void move(float x, float y);
	public int getSpecifiedWidth();
	public void setY(float y);
	
	public ViewParent getParent();
	public void setHeight(float height);
	public void removeAllViews();
	public void removeChild(View view);
	public void removeChildAt(int pos);
	public int getChildCount();
	public void forceLayout();
	public Point globalToLocal(Point pt);
	public int getSpecifiedHeight();
	public View getChildAt(int position);
	public int getNumChildren();
	public void layoutChildren();
}

/*
 * A view group that places children at absolute positions. A GestureDetector turns touches into
 * dispatched events carrying local coordinates: mouse down and up, click, double click and long
 * click. Each child is positioned from its AbsoluteLayout params, and for an ExtendedView those
 * params are first overwritten from its own specified size and position. Layout requests are
 * merged until the next onLayout and dropped while onLayout runs. The event dispatcher is created
 * on first use.
 */
package com.prirorio.controls.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridCell;
import com.prirorio.utils.UIUtils;

public class ExtendedView  extends ExtendedViewBase implements IExtendedView {
	
	/**
	 * onDown returns true so the detector keeps receiving the rest of the gesture.
	 */
	GestureDetector.SimpleOnGestureListener gl = new GestureDetector.SimpleOnGestureListener(){

		@Override
		public boolean onDown(MotionEvent e) {
			Event evt = new Event(Event.EVENT_MOUSE_DOWN);
			evt.localX = e.getX();
			evt.localY = e.getY();
			dispatchEvent(evt);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Event evt = new Event(Event.EVENT_MOUSE_UP);
			evt.localX = e.getX();
			evt.localY = e.getY();
			dispatchEvent(evt);
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Event evt = new Event(Event.EVENT_DOUBLE_CLICK);
			evt.localX = e.getX();
			evt.localY = e.getY();
			dispatchEvent(evt);
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Event evt = new Event(Event.EVENT_CLICK);
			evt.localX = e.getX();
			evt.localY = e.getY();
			dispatchEvent(evt);
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
			Event evt = new Event(Event.EVENT_LONG_CLICK);
			evt.localX = e.getX();
			evt.localY = e.getY();
			dispatchEvent(evt);
			super.onLongPress(e);
		}
		
	};
	GestureDetector gestureDetector = new GestureDetector(gl);
	
	public ExtendedView(Context context) {
		super(context);
	}

	public ExtendedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Boolean owns(View view) {
		return UIUtils.owns(this, view);
	}

	/**
	 * FlexDataGrid instances keep their params unchanged. For other views, only explicit sizes
	 * that are not negative are copied into the params.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams x = super.getLayoutParams();
		if (this instanceof FlexDataGrid) {
			return x;
		}
		if (x instanceof android.widget.AbsoluteLayout.LayoutParams) {
			android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) x;

			if (getSpecifiedHeight() >= 0) {
				params.height = Math.round(getSpecifiedHeight());
			}
			if (getSpecifiedWidth() >= 0) {
				params.width = Math.round(getSpecifiedWidth());
			}

			// Positions start at 0 here; a negative one, left of or above the parent, is copied too.
			params.x = Math.round(xPosition);
			params.y = Math.round(yPosition);
			return params;
		} else if (x instanceof android.widget.FrameLayout.LayoutParams) {
			android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) x;
			if (getSpecifiedHeight() >= 0) {
				params.height = Math.round(getSpecifiedHeight());
			}
			if (getSpecifiedWidth() >= 0) {
				params.width = Math.round(getSpecifiedWidth());
			}
			return params;
		}

		return x;
	}

	public void addChild(View view) {
		// The child is appended with placeholder params of 100x25 at (1,1), without requesting
		// layout. If the child is an ExtendedView, its own getLayoutParams replaces these values
		// when onLayout reads them.
		addViewInLayout(view, getChildCount(), new AbsoluteLayout.LayoutParams(100,
				25, 1, 1), true);
	}

	public void setChildIndex(View view, int index) {
	}

	public void removeChild(android.view.View view) {
		// Grid cells reset their bounds before being detached. removeChildAt goes through this
		// method, so the reset happens for both removal paths.
		if (view instanceof FlexDataGridCell) {
			((FlexDataGridCell) view).resetBounds();
		}
		removeView(view);
	}

	public void removeChildAt(int index) {
		removeChild(getChildAt(index));
	}

	public android.graphics.Point localToGlobal(android.graphics.Point point) {
		return UIUtils.convertPointToView(point, this, getRootView());
	}

	public android.graphics.Point globalToLocal(android.graphics.Point point) {
		return UIUtils.convertPointToView(point, getRootView(), this);
	}

	public int getNumChildren() {
		return this.getChildCount();
	}

	@Override
	public boolean performClick() {
		dispatchEvent(new Event(Event.EVENT_CLICK));
		return super.performClick();
	}

	public void initializeComponent() {
		super.initializeComponent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Every touch goes only to the detector and its result is returned; super.onTouchEvent is
		// not called.
		boolean retValue = gestureDetector.onTouchEvent(event);
        return retValue;
	}

	public Object getStyle(String styleName) {
		return UIUtils.getPropertyValue(this, styleName);
	}

	public void setStyle(String styleName, Object value) {
		UIUtils.setPropertyValue(this, styleName, value);
	}

	public void addEventListener(String type, EventCallback listener) {
		getDispatcher().addEventListener(type, listener);
	}

	public EventCallback removeEventListener(String type, EventCallback listener) {
		return getDispatcher().removeEventListener(type, listener);
	}

	public boolean dispatchEvent(Event event) {
		if (event.target == null) {
			event.target = this;
		}
		return getDispatcher().dispatchEvent(event);
	}

	/**
	 * This is created by getDispatcher on first use; setDispatcher can install a dispatcher shared
	 * with other views.
	 */
	private EventDispatcher dispatcher;
	private float xPosition = 0;

	private float yPosition = 0;

	public void move(float x, float y) {
		setXPosition(x);
		setYPosition(y);
	}

	public void setXPosition(float xPosition) {
		if (this.xPosition == xPosition)
			return;
		this.xPosition = xPosition;
		this.invalidateDisplayList();
	}

	public void setYPosition(float yPosition) {
		if (this.yPosition == yPosition)
			return;
		this.yPosition = yPosition;
		this.invalidateDisplayList();
	}

	public float getYPosition() {
		return this.yPosition;
	}

	public float getXPosition() {
		return this.xPosition;
	}

	public void setWidth(float w) {
		// The comparison uses the base class's specified width, so setting the same value does not
		// trigger a relayout.
		if (this.getSpecifiedWidth() == w)
			return;
		this.setSpecifiedWidth(w);
		this.invalidateDisplayList();
	}

	public void setHeight(float h) {
		if (this.getSpecifiedHeight() == h)
			return;
		this.setSpecifiedHeight(h);
		this.invalidateDisplayList();
	}

	public Boolean getVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void setVisible(Boolean value) {
		this.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	public EventDispatcher getDispatcher() {
		if (this.dispatcher == null) {
			this.dispatcher = new EventDispatcher();
		}
		return dispatcher;
	}

	public void setDispatcher(EventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	public boolean isInLayout() {
		return this.mInLayout;
	}
		
	/**
	 * Set when a request is passed up and cleared when onLayout starts. Three setter calls before
	 * the next pass therefore produce one super.requestLayout.
	 */
	public boolean mLayoutRequested;
	@Override
	public void requestLayout() {
		if (!mInLayout && !mLayoutRequested) {
			super.requestLayout();
			this.mLayoutRequested = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The flag is set so that requestLayout calls made while children are laid out are
		// ignored.
		this.mInLayout = true;
		this.mLayoutRequested = false;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children are skipped, and children without AbsoluteLayout params are not
			// positioned here. Params of x=10, y=20, width 100 and height 25 give layout(10, 20,
			// 110, 45).
			if (child.getVisibility() != GONE) {
				ViewGroup.LayoutParams params = child.getLayoutParams();

				if (params instanceof AbsoluteLayout.LayoutParams) {
					AbsoluteLayout.LayoutParams alParams = (AbsoluteLayout.LayoutParams) params;
					int callerX = alParams.x;
					int callerY = alParams.y;
					child.layout(callerX, callerY, callerX + alParams.width, callerY
							+ alParams.height);

				}
				
			}
		}
		this.mInLayout = false;
	}
	@Override
	public void layoutChildren() {
		UIUtils.layoutChildren(this);		
	}

}

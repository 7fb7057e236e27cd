package com.prirorio.controls;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.utils.UIUtils;

/**
 *  The ExtendedImageView component extends an ImageView with explicit positioning, sizing and event dispatching.
 */
public class ExtendedImageView extends ImageView implements  IExtendedView
{ 
	public ExtendedImageView(Context _context)
	{
		super(_context);
		// intializeComponent is called in every constructor, before the subclass's own field
		// initializers have run, so overrides must not depend on subclass fields.
		intializeComponent();
	}
	public ExtendedImageView (Context context, AttributeSet attrs) {
		super(context, attrs);
		intializeComponent();
	}
	public ExtendedImageView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		intializeComponent();
	}
	/**
	 * A flag indicating if we are currently trying to size the component.
	 */
	boolean measuring=false;

	protected void intializeComponent() {
	}
	protected EventDispatcher dispatcher= new EventDispatcher();
	/**
	 * these properties are here in case the user sets the position and/or
	 * size of this component explicitly. in this case we need to honor what the
	 * user wants owing to absolute layout.
	 */
	private float xPosition=-1;
	/**
	 * A value of -1 means unset; only values of zero or more replace what the layout parameters
	 * hold.
	 */
	private float yPosition=-1;
	private float specifiedWidth=-1;
	private float specifiedHeight=-1;
	
    //implement this as an easy way to set layout parameters.
    public ViewGroup.LayoutParams getLayoutParams() {
             ViewGroup.LayoutParams layoutParam = super.getLayoutParams();
         // Explicit values are written into the parent's layout parameters whenever they are read,
         // so the parent lays this view out with them.
         if (layoutParam instanceof AbsoluteLayout.LayoutParams){
        	 AbsoluteLayout.LayoutParams absLayoutParam = (AbsoluteLayout.LayoutParams)layoutParam;

        	 if(specifiedHeight>=0) absLayoutParam.height = Math.round(specifiedHeight);
             if(specifiedWidth>=0) absLayoutParam.width = Math.round(specifiedWidth);
             if(xPosition>=0) absLayoutParam.x = Math.round(xPosition);
             if(yPosition>=0) absLayoutParam.y = Math.round(yPosition);
             return absLayoutParam;
         }else if (layoutParam instanceof FrameLayout.LayoutParams){
        	 // Only size is applied here; x and y have no effect under FrameLayout.
        	 FrameLayout.LayoutParams frameLayout =(FrameLayout.LayoutParams) layoutParam;
        	 //frame layout does not support relative positioning.
        	 if(specifiedHeight>=0) frameLayout.height = Math.round(specifiedHeight);
             if(specifiedWidth>=0) frameLayout.width = Math.round(specifiedWidth);
             return frameLayout;
         }
         return layoutParam;
    }

	/**
	 * we will use the onMeasure method to actually set our size. The basic way
	 * is to just implement getWidth/getHeight on the component.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// While measuring is true, requestLayout is suppressed, so size changes made in
		// validateNow do not start another layout pass.
		this.measuring = true;
		validateNow();
		this.measuring = false;
	}

	
	public Point localToGlobal(Point point) {
		// Both conversions use the first child of the window's content view as the global frame.
		return UIUtils.convertPointToView(point, this, ((ViewGroup)getRootView().findViewById(android.R.id.content)).getChildAt(0));
	}
	
	
	@Override
	public Point globalToLocal(Point point) {
		return UIUtils.convertPointToView(point, ((ViewGroup)getRootView().findViewById(android.R.id.content)).getChildAt(0),this);
	}

	@Override
	public void move(float x, float y) {
		setXPosition(x);
		setYPosition(y);
	}

	@Override
	public void setXPosition(float xPosition) {
		// Setters return early when nothing changed, which avoids a needless relayout.
		if(this.xPosition==xPosition) return;
		this.xPosition=xPosition;
		invalidateDisplayList();
	}

	@Override
	public void setYPosition(float yPosition) {
		if(this.yPosition==yPosition) return;
		this.yPosition = yPosition;
		invalidateDisplayList();
	}
	

	@Override
	public float getYPosition() {
		return this.yPosition;
	}
	
	@Override
	public float getXPosition() {
		return this.xPosition;
	}
	
	
	@Override
	public void setActualSize(float w, float h) {
		if(w == specifiedWidth && h == specifiedHeight) return;
		specifiedWidth=w;
		specifiedHeight=h;
		invalidateDisplayList();
	}

	@Override
	public int getSpecifiedWidth() {
		// Falls back to the laid-out size when no explicit size was given, which is 0 before the
		// first layout.
		if(specifiedWidth>=0) return (int)this.specifiedWidth;
		return super.getWidth();
	}

	@Override
	public int getSpecifiedHeight() {
		if(specifiedHeight>=0) return (int)this.specifiedHeight;
		return super.getHeight();
	}
	@Override
	public void setWidth(float v) {
		if (this.specifiedWidth == v)return;
		specifiedWidth=v;
		invalidateDisplayList();
	}

	@Override
	public void setHeight(float v) {
		if (this.specifiedHeight == v)return;
		specifiedHeight=v;
		invalidateDisplayList();
	}
	
	@Override
	public Boolean getVisible() {
		return this.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setVisible(Boolean val) {
		// Hidden means INVISIBLE, so the view keeps its place in the layout; a null value throws
		// on unboxing.
		this.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
	}
	@Override
	public int getNumChildren() {
		// This view never holds children, so every child operation here does nothing and all
		// counts are zero.
		return 0;
	}

	@Override
	public void addChild(View child) {
		
	}

	@Override
	public void removeChild(View child) {
		
	}
	public void removeChildAt(int index) {
		
	}
	public void removeAllViews(){
	}
	@Override
	public View getChildAt(int i) {
		return null;
	}
	@Override
	public void layoutChildren() {
		
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	/**
	 * return the style value specified.
	 */
	public Object getStyle(String style) {
		return UIUtils.getPropertyValue(this, style);
	}

	/**
	 * set the style for the component.
	 */
	public void setStyle(String style, Object val) {
		UIUtils.setPropertyValue(this, style, val);
	}
	
	/**
	 * add an event listener for a specific type of event. This is the main
	 * method used for communication between the components/sub-components.
	 */
	public void addEventListener(String eventType, EventCallback callback) {
		dispatcher.addEventListener(eventType, callback);
	}

	/**
	 * remove an event listener for a specific type of event
	 */
	public EventCallback removeEventListener(String eventType, EventCallback callback) {
		return this.dispatcher.removeEventListener(eventType, callback);
	}

	/**
	 * dispatch an event.
	 */
	public boolean dispatchEvent(Event event) {
		// The target is filled in only when missing, so a forwarded event keeps its original
		// source.
		if (event.target == null)
			event.target = this;
		return dispatcher.dispatchEvent(event);
	}
	/**
	 * unless an event is dispatched from a component, none of the listeners will do anything.
	 * here we are telling android to capture all touch events and forward them to the registered listeners
	 */
	public boolean onTouchEvent(MotionEvent event) {	
		// A click is dispatched on touch down, right after mouse down, and not on release, so
		// listeners fire even when the gesture turns into a drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN ){
			Event ev = new Event(Event.EVENT_MOUSE_DOWN);
			ev.localX = event.getX();
			ev.localY = event.getY();
			this.dispatchEvent(ev);
			ev = new Event(Event.EVENT_CLICK);
			ev.localX = event.getX();
			ev.localY = event.getY();
			this.dispatchEvent(ev);
		}else if (event.getAction() == MotionEvent.ACTION_UP ){
			Event ev = new Event(Event.EVENT_MOUSE_UP);
			ev.localX = event.getX();
			ev.localY = event.getY();
			this.dispatchEvent(ev);
		}
		// The superclass still receives every event so the view's normal press and click handling
		// keeps working.
		return super.onTouchEvent(event);
	}
	/**
	 * forward the call to the layout.
	 */
	public void invalidateDisplayList(){
		this.requestLayout();
	}
	
	public void requestLayout() {
		// Layout requests made during onMeasure are dropped; see measuring.
		if(!measuring) super.requestLayout();
	}
	public void validateNow(){
		
	}
}

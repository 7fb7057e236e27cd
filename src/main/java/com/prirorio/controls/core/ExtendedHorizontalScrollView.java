/*
 * A horizontal scroll view that holds all content in a single ExtendedScrollViewContainer child
 * and forwards child operations to it. Width, height and position set through its setters override
 * the values in its layout params whenever they are read, and each change requests a new layout.
 * Scroll and touch activity become Events sent through its own EventDispatcher: every scroll step
 * sends a track event, and after a finger lift a 100 ms poll of the scroll offset sends one
 * position event when scrolling stops. The constructors call initializeComponent, which creates
 * the container and the scroll-stop machinery before any child can be added.
 */
package com.prirorio.controls.core;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.prirorio.utils.UIUtils;

public class ExtendedHorizontalScrollView extends HorizontalScrollView implements IExtendedView {
	/**
	 * Milliseconds between polls of the scroll offset after a finger lift.
	 */
	int scrollStopDelay=100;
	Runnable scrollerTask;
    int prevX=0;
    /**
     * Set only while validateNow runs inside onMeasure, so layout requests made during that call
     * are dropped.
     */
    boolean inMeasure = false;
    public interface OnScrollStoppedHandler{
        public void onScrollStopped();
    }
    ExtendedHorizontalScrollView.OnScrollStoppedHandler scrollStoppedHandler;
    public void setOnScrollStoppedListener(OnScrollStoppedHandler listener){
    	scrollStoppedHandler=listener;
    }
    /**
     * Listeners live in this separate dispatcher; dispatchEvent below first sets the event target
     * to this view, so the dispatcher fills in only currentTarget with itself.
     */
    protected EventDispatcher dispatcher=new EventDispatcher();
    /**
     * Records the offset now and checks it again after scrollStopDelay; this needs scrollerTask,
     * which setupScrollerTask creates.
     */
    public void startScrollerTask() {
        prevX = getScrollX();
        postDelayed(scrollerTask, scrollStopDelay);
    }
    
    public void setupScrollerTask(){
    	scrollerTask = new Runnable() {
            public void run() {

                int newX = getScrollX();
                // For example, prevX 240 and newX 240 means scrolling stopped and the handler
                // fires; newX 300 stores 300 and polls again in 100 ms, so fling momentum keeps
                // the poll alive.
                if(prevX - newX == 0){
                	if(scrollStoppedHandler!=null) {
                		scrollStoppedHandler.onScrollStopped();
                	}
                    
                }
                else {
                    prevX = getScrollX();
                    postDelayed(scrollerTask, scrollStopDelay);
                }
            }
        };
        // Returning false lets the touch go on to onTouchEvent and normal scrolling; a later
        // setOnTouchListener call replaces this listener and ends stop detection.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    startScrollerTask();
                }
                return false;
            }
        });

        // Turns a stop into a scroll event with THUMB_POSITION detail; calling
        // setOnScrollStoppedListener again replaces this handler.
        setOnScrollStoppedListener(new OnScrollStoppedHandler(){
            @Override
            public void onScrollStopped() {
                ScrollEvent evt = new ScrollEvent(Event.EVENT_SCROLL);
                evt.direction = "HORIZONTAL";
                evt.detail = ScrollEvent.THUMB_POSITION;
                dispatchEvent(evt);
            }
        });

    }

    public ExtendedHorizontalScrollView(Context context) {
        super(context);
        initializeComponent();
    }

    public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeComponent();
    }

    public ExtendedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeComponent();

    }

    public void setVerticalScrollPolicy(String verticalScrollPolicy) {
        this.verticalScrollPolicy = verticalScrollPolicy;
    }

    public String getVerticalScrollPolicy() {
        return verticalScrollPolicy;
    }

    private String verticalScrollPolicy = "auto";

    /**
     * Refreshes the stored value from the view's current vertical offset before returning it,
     * whereas the setter below only stores the value and never scrolls.
     */
    public float getVerticalScrollPosition() {
        verticalScrollPosition = getScrollY();
        return verticalScrollPosition;
    }

    public void setVerticalScrollPosition(float verticalScrollPosition) {
        this.verticalScrollPosition = verticalScrollPosition;
    }


    private float verticalScrollPosition = 0f;

    public float getMaxVerticalScrollPosition() {
        return maxVerticalScrollPosition;
    }

    public void setMaxVerticalScrollPosition(float maxVerticalScrollPosition) {
        this.maxVerticalScrollPosition = maxVerticalScrollPosition;
    }

    /**
     * Both maximums are plain stored values defaulting to 1000; nothing here derives them from
     * content size.
     */
    private float maxVerticalScrollPosition = 1000f;

    public float getHorizontalScrollPosition() {
        horizontalScrollPosition = getScrollX();
        return horizontalScrollPosition;
    }

    public void setHorizontalScrollPosition(float horizontalScrollPosition) {
        // Compares with the live offset rather than the stored field; when they differ, scrollTo
        // gets the value cast to int, so 12.7 becomes 12.
        if(getScrollX() != horizontalScrollPosition){
            this.horizontalScrollPosition = horizontalScrollPosition;
            scrollTo((int) this.horizontalScrollPosition, 0);    
        }        
    }

    private float horizontalScrollPosition = 0f;

    public float getMaxHorizontalScrollPosition() {
        return maxHorizontalScrollPosition;
    }

    public void setMaxHorizontalScrollPosition(float maxHorizontalScrollPosition) {
        this.maxHorizontalScrollPosition = maxHorizontalScrollPosition;
    }

    private float maxHorizontalScrollPosition = 1000f;

    public String getHorizontalScrollPolicy() {
        return horizontalScrollPolicy;
    }

    public void setHorizontalScrollPolicy(String horizontalScrollPolicy) {
        this.horizontalScrollPolicy = horizontalScrollPolicy;
    }

    private String horizontalScrollPolicy = "auto";


    protected void initializeScrollView() {
        // addViewInLayout attaches the container without requesting a layout pass, giving it fixed
        // 1000 by 1000 frame params; it is this view's only direct child.
        container = new ExtendedScrollViewContainer(getContext());
        addViewInLayout((View) container, 0, new FrameLayout.LayoutParams(1000, 1000));
    }

    protected IExtendedView container;



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Sends one track event per scroll change, with delta as the signed step: moving from 100
        // to 130 gives 30, and from 130 to 90 gives -40.
        ScrollEvent evt = new ScrollEvent(Event.EVENT_SCROLL);
        evt.delta = l - oldl;
        evt.detail = ScrollEvent.THUMB_TRACK;
        evt.direction = "HORIZONTAL";
        dispatchEvent(evt);

    }

    public Boolean owns(View view) {
        return UIUtils.owns(this, view);
    }

	public void invalidateDisplayList() {
		requestLayout();		
	}

    @Override
    public void requestLayout() {
        // Layout requests raised by property setters during the measure-time validateNow would
        // otherwise schedule another layout pass.
        if(!inMeasure){
            super.requestLayout();
        }
    }

    /**
     * A value of -1 means unset; getLayoutParams applies positions and sizes only when they are
     * zero or more.
     */
    private float xPosition = -1;
	private float yPosition = -1;
	public float getYPosition() {
		return 	yPosition;
		
	}



	public float getXPosition() {
		return xPosition;
	}
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// The overrides are written into the live params object each time it is read.
		// AbsoluteLayout params get size and position, FrameLayout params get only size, and any
		// other type comes back unchanged. Values are rounded, so 99.5 becomes 100.
		ViewGroup.LayoutParams layout  = super.getLayoutParams();
		if(layout instanceof AbsoluteLayout.LayoutParams){
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)layout;
		 	if(actualHeight >= 0){
		 		params.height = Math.round(actualHeight);
		 	}

		 	if(actualWidth >= 0){
		 		params.width = Math.round(actualWidth);
		 	}

		 	if(xPosition >=0){
		 		params.x = Math.round(xPosition);
		 	}

		 	if(yPosition >=0){
		 		params.y = Math.round(yPosition);
		 	}
		 	
		 	return params;
		} else if(layout instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout;
		 	if(actualHeight >= 0){
		 		params.height = Math.round(actualHeight);
		 	}
		 	if(actualWidth >= 0){
		 		params.width = Math.round(actualWidth);
		 	}
		 	return params;
		}
		return layout;
	}



	public View getContainerChild(int index) {
		// Indexes into the container's children, not this view's single child.
		return container.getChildAt(index);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first; the flag then covers only the validateNow call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        inMeasure = true;
        validateNow();
        inMeasure = false;
    }

    @Override
	public void validateNow() {
		// Passes explicit sizes when set, otherwise the current laid-out size, which is 0 before
		// the first layout; updateDisplayList has an empty body here for subclasses to fill.
		updateDisplayList(getSpecifiedWidth(),getSpecifiedHeight());
	}

	public void updateDisplayList(float minimum, float minimum2) {
		
	}



	/**
	 * Children go into the container, since the scroll view itself holds only that one child.
	 */
	public void addChild(View child) {
		 container.addChild(child);
	}


	private float actualWidth = -1;
	private float actualHeight = -1;
	private Boolean initialized = false;
    /**
     * Has an empty body, so child order is left unchanged.
     */
    public void setChildIndex(View view, int entriesIndex) {

    }

    @Override
    public void removeView(View view) {
         ((ViewGroup)container).removeView(view);
    }

    @Override
    public void removeAllViews() {
        container.removeAllViews();
    }

    public void removeChild(View view) {
		container.removeChild(view);
	}

	public void removeChildAt(int rowPresIndex) {
		container.removeChildAt(rowPresIndex);
	}

	public Point localToGlobal(Point point) {
		// Uses the first child of the window's content view as the global frame; the view must be
		// attached so that getRootView reaches that frame.
		return UIUtils.convertPointToView(point, this,
				((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0));
	}
	
	public Point globalToLocal(Point point) {
		return UIUtils.convertPointToView(point,
				((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0),
				this);
	}

	public int getNumChildren() {
		return container.getChildCount();
	}
    @Override
    public boolean performClick() {
        dispatchEvent(new Event(Event.EVENT_CLICK));
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The "off" policy check is case-sensitive; when it matches, the touch is refused before
        // any mouse event is sent or any scrolling happens.
        if(horizontalScrollPolicy.equals("off")) return false;
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            // Mouse-down and mouse-up events are sent before the superclass handles the touch.
            dispatchEvent(new Event(Event.EVENT_MOUSE_DOWN));
        } else if(ev.getAction()==MotionEvent.ACTION_UP){
            dispatchEvent(new Event(Event.EVENT_MOUSE_UP));
        }
        return super.onTouchEvent(ev);
    }

	public Object getStyle(String string) {
		// Styles are read and written as properties by name through UIUtils reflection helpers.
		return UIUtils.getPropertyValue(this, string);
	}

	public void setStyle(String key, Object value) {
		UIUtils.setPropertyValue(this, key, value);
		
	}
	public void addEventListener(String eventType, EventCallback eventCallback) {
		dispatcher.addEventListener(eventType, eventCallback);
		
	}

	public EventCallback removeEventListener(String eventType,
			EventCallback eventCallback) {
		return dispatcher.removeEventListener(eventType, eventCallback);
	}
	public boolean dispatchEvent(Event eventObject) {
		if(eventObject.target==null) eventObject.target=this;
		return dispatcher.dispatchEvent(eventObject);
	}

	public void move(float xPosition, float yPosition) {
		// Each setter can request its own layout, so a move that changes both coordinates may
		// request layout twice.
		setXPosition(xPosition);
		setYPosition(yPosition);
	}

	public void setXPosition(float xPosition) {
		// Skipping equal values avoids a needless layout request.
		if(this.xPosition==xPosition) return;
		this.xPosition = xPosition;
		invalidateDisplayList();
	}

	public void setYPosition(float yPosition) {
		if(this.yPosition==yPosition) return;
		this.yPosition = yPosition;
		invalidateDisplayList();
	}

	public void setActualSize(float actualWidth, float actualHeigth) {
		// Returns early only when both values are unchanged; changing either replaces both and
		// requests one layout.
		if(this.actualWidth==actualWidth && 
				this.actualHeight==actualHeigth) return;
		this.actualWidth = actualWidth;
		this.actualHeight = actualHeigth;
		invalidateDisplayList();

	}

	public int getSpecifiedWidth() {
		// Truncates instead of rounding, so an actualWidth of 250.9 gives 250; the -1 default
		// falls back to the current width.
		if(actualWidth>=0){
			
			return (int)actualWidth;
		}
		return super.getWidth();
	}

	public int getSpecifiedHeight() {
		if(actualHeight>=0){
			return (int)actualHeight;
		}
		return super.getHeight();
	}



	public void setWidth(float width) {
		if(this.actualWidth==width) return;
		this.actualWidth = width;
		invalidateDisplayList();

	}

	public void setHeight(float height) {
		if(this.actualHeight==height) return;
		this.actualHeight = height;
		invalidateDisplayList();

	}

	public Boolean getVisible() {
		return getVisibility()==VISIBLE;
	}

	public void setVisible(Boolean value) {
		// False gives INVISIBLE rather than GONE, so the view keeps its space in the layout.
		setVisibility(value?VISIBLE:INVISIBLE);
	}



	public void initializeComponent() {
        // The order matters: the container must exist before any addChild or removal call, and
        // setupScrollerTask creates the runnable and touch listener that startScrollerTask and
        // stop detection rely on.
        setWillNotDraw(false);
        setInitialized(true);
        initializeScrollView();
        setupScrollerTask();
    }


	public Boolean getInitialized() {
		 return initialized;
	}

	public void setInitialized(Boolean b) {
		initialized = b;
	}

    public void layoutChildren() {
        UIUtils.layoutChildren(this);
    }
}

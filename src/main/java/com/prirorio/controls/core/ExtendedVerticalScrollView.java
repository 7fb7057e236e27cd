/*
 * A ScrollView that holds one inner container, created at construction, and forwards child add and
 * remove calls to it. It reports scrolling through its own EventDispatcher. Every scroll change
 * dispatches a THUMB_TRACK ScrollEvent carrying the delta. After a touch is lifted, a runnable
 * checks scrollY every 100 ms until it stops changing, then dispatches THUMB_POSITION. Explicit
 * size and position fields, where -1 means unset, are written into the layout params, and line and
 * rectangle overlays are drawn over the content in onDraw.
 */
package com.prirorio.controls.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.prirorio.nestedtreedatagrid.FlexDataGridBodyContainer;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtendedVerticalScrollView extends ScrollView implements IBackgroundDrawable,
		IExtendedView {

	/**
	 * Callback run by the polling task once the scroll offset has stayed the same between two
	 * checks.
	 */
	public interface OnScrollStoppedHandler {
		public void onScrollStopped();
	}

	/**
	 * The scroll offset seen at the previous check; the next check compares against it to tell
	 * whether scrolling has settled.
	 */
	int lastScrollY;
	/**
	 * Milliseconds between checks, as passed to postDelayed.
	 */
	int scrollStopDelay = 100;
	Runnable scrollerTask;
	OnScrollStoppedHandler scrollStoppedHandler;

	public void setOnScrollStoppedListener(OnScrollStoppedHandler listener) {
		this.scrollStoppedHandler = listener;
	}

	/**
	 * Takes the starting sample and schedules the first check. It relies on setupScrollerTask
	 * having created scrollerTask, which initializeComponent does in every constructor.
	 */
	public void startScrollerTask() {
		this.lastScrollY = this.getScrollY();
		this.postDelayed(this.scrollerTask, this.scrollStopDelay);
	}

	public void setupScrollerTask() {
		this.scrollerTask = new Runnable() {
			public void run() {
				int newPosition = getScrollY();
				// If the offset is unchanged, scrolling has stopped: for example, samples of 340
				// then 340 fire the handler, while 340 then 410 record 410 and check again. With
				// no handler set, polling simply ends.
				if (lastScrollY - newPosition == 0) {
					if (scrollStoppedHandler != null)
						scrollStoppedHandler.onScrollStopped();
					else
						return;
				} else {
					lastScrollY = getScrollY();
					// The task reposts itself, so checking continues for as long as a fling keeps
					// moving the content.
					postDelayed(scrollerTask, scrollStopDelay);
				}
			}
		};

		// Returning false leaves the touch to the ScrollView's own handling; only a lifted finger
		// starts polling.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startScrollerTask();
				}
				return false;
			}
		});
		// This default handler only lasts until a later setOnScrollStoppedListener call replaces
		// it.
		this.setOnScrollStoppedListener(new OnScrollStoppedHandler() {

			@Override
			public void onScrollStopped() {
				// Unlike the THUMB_TRACK events, this final event sets no delta; listeners read
				// the settled position from the view.
				ScrollEvent be = new ScrollEvent("EVENT_SCROLL");
				be.direction = "VERTICAL";
				be.detail = ScrollEvent.THUMB_POSITION;
				dispatchEvent(be);
			}
		});
	}

	public ExtendedVerticalScrollView(Context context) {
		super(context);
		initializeComponent();

	}

	public ExtendedVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeComponent();
	}

	public ExtendedVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeComponent();
	}
	

	private String verticalScrollPolicy = "auto";

	public void setVerticalScrollPolicy(String policy) {
		this.verticalScrollPolicy = policy;
	}

	public String getVerticalScrollPolicy() {
		return this.verticalScrollPolicy;
	}

	private float verticalScrollPosition = 0.0f;

	public float getVerticalScrollPosition() {
		// Refreshed from getScrollY on each read, so the result is the live offset rather than the
		// last value set.
		verticalScrollPosition = this.getScrollY();
		return verticalScrollPosition;
	}

	public void setVerticalScrollPosition(float position) {

		// The comparison uses the truncated value. With the view at 120, setting 120.7 does not
		// scroll but still caches 120.7, while setting 150.4 scrolls to 150.
		if (this.getScrollY() != (int) position) {
			verticalScrollPosition = position;
			this.scrollTo(0, (int)verticalScrollPosition);
		}
		verticalScrollPosition = position;
	}

	/**
	 * A stored value with a default of 1000; this class does not derive it from the content
	 * height.
	 */
	private float maxVerticalScrollPosition = 1000f;

	public float getMaxVerticalScrollPosition() {
		return this.maxVerticalScrollPosition;
	}

	public void setMaxVerticalScrollPosition(float maxVerticalScrollPosition) {
		this.maxVerticalScrollPosition = maxVerticalScrollPosition;
	}

	private float horizontalScrollPosition = 0f;

	public float getHorizontalScrollPosition() {
		horizontalScrollPosition = this.getScrollX();
		return horizontalScrollPosition;
	}

	public void setHorizontalScrollPosition(float position) {
		// This compares against the cached value, not the live getScrollX. Because scrollTo passes
		// 0 for y, it also moves the vertical offset to the top.
		if (horizontalScrollPosition != position) {
			horizontalScrollPosition = position;
			this.scrollTo((int)horizontalScrollPosition,0);			
		}
	}

	private float maxHorizontalScrollPosition = 1000f;

	public float getMaxHorizontalScrollPosition() {
		return this.maxHorizontalScrollPosition;
	}

	public void setMaxHorizontalScrollPosition(float maxHorizontalScrollPosition) {
		this.maxHorizontalScrollPosition = maxHorizontalScrollPosition;
	}

	private String horizontalScrollPolicy = "auto";

	public String getHorizontalScrollPolicy() {
		return this.horizontalScrollPolicy;
	}

	public void setHorizontalScrollPolicy(String horizontalScrollPolicy) {
		this.horizontalScrollPolicy = horizontalScrollPolicy;
	}

	protected void initializeScrollView() {
		// The container is added at index 0 with 1000x1000 params. addViewInLayout adds it without
		// requesting a new layout pass.
		this.container = new ExtendedViewForVerticalScrollView(this.getContext());
		this.addViewInLayout(this.container, 0, new FrameLayout.LayoutParams(1000, 1000));
		this.container.move(0,0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		ScrollEvent be = new ScrollEvent("EVENT_SCROLL");
		// Positive when scrolling down and negative when scrolling up: a move from 200 to 260
		// gives 60. Events are sent during both dragging and flinging.
		be.delta = t - oldt;
		be.direction = "VERTICAL";
		be.detail = ScrollEvent.THUMB_TRACK;
		dispatchEvent(be);

	}

	public Boolean owns(View view) {
		return UIUtils.owns(this, view);
	}

	public void invalidateDisplayList() {
		this.requestLayout();
	}

	/**
	 * True only while validateNow runs inside onMeasure.
	 */
	boolean measuring = false;

	@Override
	public void requestLayout() {
		// Layout requests made by updateDisplayList during measuring are dropped, so measuring
		// does not schedule yet another layout pass.
		if (!measuring)
			super.requestLayout();
	}

	/**
	 * This writes the explicit values into the params object returned by super, so they remain in
	 * it. Values of -1 leave the layout-given size in place, and a width of 300.6 becomes 301.
	 * AbsoluteLayout params also receive x and y, FrameLayout params receive sizes only, and any
	 * other type is returned untouched.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams x = super.getLayoutParams();
		if (x instanceof android.widget.AbsoluteLayout.LayoutParams) {
			android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) x;

			if (height >= 0) {
				params.height = Math.round(height);
			}
			if (width >= 0) {
				params.width = Math.round(width);
			}

			if (xPosition >= 0) {
				params.x = Math.round(xPosition);
			}
			if (yPosition >= 0) {
				params.y = Math.round(yPosition);
			}
			return params;
		}else if(x instanceof FrameLayout.LayoutParams){
			android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) x;

			if (height >= 0) {
				params.height = Math.round(height);
			}
			if (width >= 0) {
				params.width = Math.round(width);
			}
			return params;
		}
		return x;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so a measured size exists. updateDisplayList then runs with
		// requestLayout suppressed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = true;
		validateNow();
		measuring = false;

	}

	public void validateNow() {
		// An unset size falls back to the laid-out size, which is 0 before the first layout.
		updateDisplayList(this.getSpecifiedWidth(), this.getSpecifiedHeight());
	}

	protected void updateDisplayList(float unscaledWidth, float unscaledHeight) {

	}

	protected ExtendedView container;

	public void addChild(View view) {
		this.container.addChild(view);
	}

	public void setChildIndex(View view, int index) {

	}

	/**
	 * Removal goes to the container, so these calls never detach the container itself from the
	 * scroll view.
	 */
	public void removeView(android.view.View child) {
		this.container.removeView(child);
	}

	@Override
	public void removeAllViews() {
		this.container.removeAllViews();
	}

	public void removeChild(android.view.View view) {
		this.container.removeChild(view);
	}

	public void removeChildAt(int index) {
		this.container.removeChildAt(index);
	}

	public android.graphics.Point localToGlobal(android.graphics.Point point) {
		// Global coordinates here are relative to the first child of the content frame, not the
		// window's root view.
		return UIUtils.convertPointToView(point, this,
				((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0));
	}

	public android.graphics.Point globalToLocal(android.graphics.Point point) {
		return UIUtils.convertPointToView(point,
				((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0), this);
	}

	/**
	 * This counts the container's children, not the scroll view's.
	 */
	public int getNumChildren() {
		return this.container.getChildCount();
	}

	@Override
	public boolean performClick() {
		dispatchEvent(new Event(Event.EVENT_CLICK));
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Mouse events are dispatched before the ScrollView processes the touch, and the
		// ScrollView's result is returned.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dispatchEvent(new Event(Event.EVENT_MOUSE_DOWN));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			dispatchEvent(new Event(Event.EVENT_MOUSE_UP));
		}
		return super.onTouchEvent(event);
	}

	public Object getStyle(String styleName) {
		return UIUtils.getPropertyValue(this, styleName);
	}

	public void setStyle(String styleName, Object value) {
		UIUtils.setPropertyValue(this, styleName, value);
	}

	public void addEventListener(String type, EventCallback listener) {
		dispatcher.addEventListener(type, listener);
	}

	public EventCallback removeEventListener(String type, EventCallback listener) {
		return dispatcher.removeEventListener(type, listener);
	}

	public boolean dispatchEvent(Event event) {
		// The target is filled in only when empty, so an event passed on from a child keeps its
		// original target.
		if (event.target == null) {
			event.target = this;
		}
		return dispatcher.dispatchEvent(event);
	}

	protected EventDispatcher dispatcher = new EventDispatcher();

	/**
	 * A value of -1 means unset for this field and the three below. Since getLayoutParams skips
	 * negative values, a negative position cannot be applied.
	 */
	private float xPosition = -1;

	private float yPosition = -1;

	private float width = -1;

	private float height = -1;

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

	public void setActualSize(float w, float h) {
		// Both dimensions are updated with a single invalidateDisplayList call.
		if (this.width == w && this.height == h)
			return;
		this.width = w;
		this.height = h;
		this.invalidateDisplayList();
	}

	public int getSpecifiedWidth() {
		// The explicit width is truncated here, so 300.9 gives 300, while getLayoutParams rounds
		// the same value to 301.
		if (this.width >= 0)
			return (int) this.width;
		return super.getWidth();
	}

	public int getSpecifiedHeight() {
		if (this.height >= 0)
			return (int) this.height;
		return super.getHeight();
	}

	public void setWidth(float width) {
		if (this.width == width)
			return;
		this.width = width;
		this.invalidateDisplayList();
	}

	public void setHeight(float height) {
		if (this.height == height)
			return;
		this.height = height;
		this.invalidateDisplayList();
	}

	public Boolean getVisible() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void setVisible(Boolean value) {
		this.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The container must exist before any child calls are forwarded, which is why
	 * initializeScrollView runs in every constructor.
	 */
	public void initializeComponent() {
		this.setWillNotDraw(false);
		this.setInitialized(true);
		initializeScrollView();
		this.setupScrollerTask();
	}

	private Boolean initialized = false;

	public Boolean getInitialized() {
		return initialized;
	}

	public void setInitialized(Boolean initialized) {
		this.initialized = initialized;
	}

	// draws the scroll bar at the right edge of the parent body container,
	// shifted by its horizontal scroll position
	protected void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r,
			int b) {
		// When the parent is not a FlexDataGridBodyContainer, no bar is drawn. For a parent 800
		// wide, a bar 10 wide and a horizontal offset of 50, the bounds run from 840 to 850.
		if (this.getParent() instanceof FlexDataGridBodyContainer) {
			FlexDataGridBodyContainer parent = ((FlexDataGridBodyContainer) this.getParent());
			int offset = Float.valueOf(parent.getHorizontalScrollPosition()).intValue();
			scrollBar.setBounds(parent.getSpecifiedWidth() - (r - l) + offset, t, parent.getSpecifiedWidth() + offset, b);
			scrollBar.draw(canvas);
		}

	}

	public IExtendedView getContainer() {
		return this.container;
	}

	@Override
	public ExtendedVerticalScrollView getSectionToDraw() {
		return this;
	}
	/**
	 * These two paints are shared by all overlays, so style and color are reset for each item
	 * drawn.
	 */
	Paint strokePaint = new Paint(), fillPaint = new Paint();

	@Override
	public void invalidate() {
		// Invalidation is skipped while suppressInvalidate is set; onDraw clears the flag after
		// each draw.
		if(!suppressInvalidate)
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// Rectangles are drawn before lines, so lines appear on top of fills. Each entry lists a
		// Rect, a color and a width.
		for (List<Object> rec : rectangles) {
			Rect r = (Rect) rec.get(0);
			Integer color = (Integer) rec.get(1);
			fillPaint.setStyle(Style.FILL);
			fillPaint.setColor(color);
			canvas.drawRect(r, fillPaint);
		}
		
		for (List<Object> li : lines) {
			// The Rect holds the two endpoints of the line, with left and top as the start and
			// right and bottom as the end.
			Rect l = (Rect) li.get(0);
			Integer color = (Integer) li.get(1);
			Integer width = (Integer) li.get(2);
			strokePaint.setStyle(Style.STROKE);
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(width);
			canvas.drawLine(l.left, l.top, l.right, l.bottom, strokePaint);
		}
		suppressInvalidate = false;
	}

	public void addLine(Float fromX, Float fromY, Float toX, Float toY, Integer color, Integer width) {
		// Coordinates are truncated, so 10.8 becomes 10. Entries accumulate until the public list
		// is cleared.
		lines.add(Arrays.asList(new Object[] { new Rect(fromX.intValue(), fromY.intValue(),
				toX.intValue(), toY.intValue()), color, width }));
		invalidate();
	}

	public void addRect(Float left, Float top, Float right, Float bottom, Integer color, Integer width) {
		rectangles.add(Arrays.asList(new Object[] { new Rect(left.intValue(), top.intValue(), right.intValue(), bottom.intValue()),
				color, width }));
		invalidate();
	}

	/**
	 * Clearing either list removes those overlays on the next draw.
	 */
	public List<List<Object>> lines = new ArrayList<List<Object>>();
	public List<List<Object>> rectangles = new ArrayList<List<Object>>();
	private boolean suppressInvalidate = false;
	@Override
	public void layoutChildren() {
		UIUtils.layoutChildren(this);
	}
}

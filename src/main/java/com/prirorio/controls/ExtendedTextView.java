/*
 * A TextView that keeps its own requested position and size and pushes them into the parent's
 * layout params whenever those params are read. The setters for these values store the value and
 * call invalidateDisplayList, which requests a layout. That request is dropped while onMeasure
 * runs validateNow. Events go through an EventDispatcher: touches become mouse-down, click and
 * mouse-up events, and change events can also restart a timer that later sends a delayed-change
 * event on the UI thread. Filter settings are forwarded to a FilterControlImpl that is created on
 * first use.
 */
package com.prirorio.controls;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.ExtendedTimerTask;
import com.prirorio.controls.interfaces.IDelayedChange;
import com.prirorio.controls.interfaces.filters.ITextFilterControl;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;
import com.prirorio.grids.filters.FilterControlImpl;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.utils.UIUtils;

import java.util.Timer;

public class ExtendedTextView extends TextView implements IDelayedChange,ITextFilterControl {
    public ExtendedTextView(Context context) {
        super(context);
        intializeComponent();

    }

    public ExtendedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        intializeComponent();
    }

    public ExtendedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intializeComponent();
    }

    /**
     * Empty hook that each constructor calls after the TextView constructor, so a subclass can
     * override it to set initial state.
     */
    protected void intializeComponent() {

    }

    public Boolean owns(View child)
    {
        return UIUtils.owns(this, child);
    }

    public void invalidateDisplayList()
    {
        requestLayout();
    }

    /**
     * True only while onMeasure runs validateNow, so any layout request made during measuring is
     * ignored instead of starting another layout pass.
     */
    boolean measuring=false;
    @Override
    public void requestLayout() {
        if(!measuring)
        super.requestLayout();
    }

    @Override
    public android.view.ViewGroup.LayoutParams getLayoutParams() {
        android.view.ViewGroup.LayoutParams p;
         // Each stored value is written into the params only when it is 0 or more, so the default
         // of -1 leaves the parent's value alone. The params object is changed in place and then
         // returned. For example, a specifiedWidth of 120.6 becomes a width of 121.
         if((p=super.getLayoutParams()) instanceof AbsoluteLayout.LayoutParams){
            AbsoluteLayout.LayoutParams layoutParams=(AbsoluteLayout.LayoutParams)p;
            if(specifiedHeight>=0)
                layoutParams.height=Math.round(specifiedHeight);
            if(specifiedWidth>=0)
                layoutParams.width=Math.round(specifiedWidth);
            if(xPosition>=0)
                layoutParams.x=Math.round(xPosition);
            if(yPosition>=0)
                layoutParams.y=Math.round(yPosition);


            return layoutParams;
        }else if(p instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)p;
            if(specifiedHeight>=0)
                layoutParams.height=Math.round(specifiedHeight);
            if(specifiedWidth>=0)
                layoutParams.width=Math.round(specifiedWidth);
            return layoutParams;
        }
        else return p;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement runs first, so a measured size exists before validateNow runs
        // with layout requests suppressed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring=true;
        validateNow();
        measuring=false;
    }

    public Point localToGlobal(Point p)
    {

        // The root used here is the first child of the window's content frame.
        return UIUtils.convertPointToView(p, this, ((ViewGroup)getRootView().findViewById(android.R.id.content)).getChildAt(0));
    }
    public Point globalToLocal(Point p)
    {
        return UIUtils.convertPointToView(p, ((ViewGroup)getRootView().findViewById(android.R.id.content)).getChildAt(0), this);
    }

    public void validateNow()
    {

    }
    /**
     * -1 means no explicit position has been set, and getLayoutParams then leaves x and y as they
     * are.
     */
    private float xPosition = -1;
    private float yPosition = -1;
    public void move(float xPosition, float yPosition)
    {
        setXPosition(xPosition);
        setYPosition(yPosition);
    }

    public void setXPosition(float xPosition)
    {
        // The equality check skips a layout request when the value has not changed.
        if (this.xPosition == xPosition) return;
        this.xPosition = xPosition;
        invalidateDisplayList();
    }

    public void setYPosition(float yPosition) {
        if (this.yPosition == yPosition) return;
        this.yPosition = yPosition;
        invalidateDisplayList();
    }

    public float getYPosition(){
        return yPosition;
    }
    public float getXPosition(){
        return xPosition;
    }

    /**
     * -1 means no explicit size has been set, and getSpecifiedWidth and getSpecifiedHeight then
     * fall back to the view's actual size.
     */
    private float specifiedWidth = -1;
    private float specifiedHeight = -1;
    public void setActualSize(float width, float height) {
        if (this.specifiedWidth == width && this.specifiedHeight == height) return;
        this.specifiedWidth = width;
        this.specifiedHeight = height;
        invalidateDisplayList();
    }

    public int getSpecifiedWidth() {
        // The cast drops the fraction while getLayoutParams rounds it, so a width of 99.9 is
        // reported here as 99 but laid out as 100.
        return  specifiedWidth>=0?(int)specifiedWidth: super.getWidth();
    }

    public int getSpecifiedHeight() {
        return  specifiedHeight>=0?(int)specifiedHeight: super.getHeight();
    }

    /**
     * This float overload only records the width used by getLayoutParams and does not call
     * TextView's setWidth(int).
     */
    public void setWidth(float width) {
        if (this.specifiedWidth == width) return;
        this.specifiedWidth = width;
        invalidateDisplayList();
    }

    public void setHeight(float height) {
        if (this.specifiedHeight == height) return;
        this.specifiedHeight = height;
        invalidateDisplayList();
    }

    public void layoutChildren()
    {

    }

    /**
     * Returns whether this view's visibility is <code>VISIBLE</code>.
     */
    public Boolean getVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Makes this view visible if <code>true</code>, otherwise invisible
     * while still taking up layout space.
     */
    public void setVisible(Boolean value) {
        setVisibility(value ? VISIBLE : INVISIBLE);
    }

    /**
     * The child-management methods do nothing, because a text view holds no children.
     */
    public void addChild(View child) {
    }

    public void removeChild(View child) {
    }

    public void removeChildAt(int index) {
    }

    public void removeAllViews() {
    }

    /**
     * A text view has no children, so this is always 0.
     */
    public int getChildCount() {
        return 0;
    }

    /**
     * Style properties are read and written by name through UIUtils, not through a separate style
     * object.
     */
    public Object getStyle(String cssProperty) {
        return UIUtils.getPropertyValue(this,cssProperty);
    }

    public void setStyle(String cssProperty, Object value) {
        UIUtils.setPropertyValue(this, cssProperty, value);
    }
    /**
     * Holds the listeners added with addEventListener, and every event sent through dispatchEvent
     * reaches them.
     */
    protected EventDispatcher dispatcher = new EventDispatcher();

    public void addEventListener(String type, EventCallback listener) {
        dispatcher.addEventListener(type, listener);
    }
    public EventCallback removeEventListener(String type, EventCallback listener) {
        return dispatcher.removeEventListener(type, listener);
    }
    /**
     * The pending delayed-change timer, or null when none is waiting. delayDuration is the delay
     * in milliseconds passed to Timer.schedule. Delaying only happens when enableDelayChange is
     * true.
     */
    Timer delayTimer;
    public int delayDuration = 500;
    public boolean enableDelayChange=false;
    public boolean dispatchEvent(Event event)
    {
        // An event without a target is stamped with this view before it is dispatched.
        if(event.target == null) event.target = this;
        if(enableDelayChange && event.type.equals(Event.EVENT_CHANGE))
        {
            // Each change cancels the pending timer and starts a new one, so the delayed-change
            // event fires only after changes stop for delayDuration. For example, with a delay of
            // 500, changes at 0 ms and 300 ms give a single delayed-change event at about 800 ms.
            if(delayTimer!= null) { delayTimer.cancel();delayTimer.purge(); delayTimer=null; }
            if(delayTimer==null)
            {
                final Timer timer = new Timer();
                delayTimer = timer;
                // The task runs on the Timer's background thread, which posts the delayed-change
                // event to the UI thread for its listeners.
                delayTimer.schedule(new ExtendedTimerTask(this) {
                    @Override
                    public void run() {
                         ExtendedTextView ct=(ExtendedTextView)parameter;
                         ct.post(() -> {
                             // Only this task's own timer is cleared; a newer timer started by a
                             // later change is left running.
                             if(ct.delayTimer==timer) ct.delayTimer=null;
                             ct.dispatchEvent(new Event(Event.EVENT_DELAYED_CHANGE));
                         });
                         // The timer is cancelled after its one task runs, which lets its
                         // background thread end.
                         timer.cancel();timer.purge();
                    }
                },delayDuration);

            }
        }
        // The original event is always dispatched right away, whether or not a delayed-change
        // event has been scheduled.
        return dispatcher.dispatchEvent(event);
    }

    public String getSearchField() {
        return getFilterControlInterface().getSearchField();
    }

    public void setSearchField(String searchField) {
        getFilterControlInterface().setSearchField(searchField);
    }

    public FlexDataGrid getGrid() {
        return getFilterControlInterface().getGrid();
    }

    public void setGrid(FlexDataGrid grid) {
        getFilterControlInterface().setGrid(grid);
    }

    public IDataGridFilterColumn getGridColumn() {
        return getFilterControlInterface().getGridColumn();
    }

    public void setGridColumn(IDataGridFilterColumn gridColumn) {
        getFilterControlInterface().setGridColumn(gridColumn);
    }

    public String getFilterOperation() {
        return getFilterControlInterface().getFilterOperation();
    }

    public void setFilterOperation(String filterOperation) {
        getFilterControlInterface().setFilterOperation(filterOperation);
    }

    public String getFilterComparisionType() {
        return getFilterControlInterface().getFilterComparisionType();
    }

    public void setFilterComparisionType(String filterComparisionType) {
        getFilterControlInterface().setFilterComparisionType(filterComparisionType);
    }

    /**
     * Created on the first call to any filter getter or setter, and it holds the state for all of
     * them.
     */
    protected FilterControlImpl _filterControlInterface;
    private FilterControlImpl getFilterControlInterface()
    {
        if (_filterControlInterface == null) {
            _filterControlInterface = new FilterControlImpl(this);
        }
        return _filterControlInterface;
    }

    public String getFilterTriggerEvent() {
        return getFilterControlInterface().getFilterTriggerEvent();
    }

    public void setFilterTriggerEvent(String filterTriggerEvent) {
        getFilterControlInterface().setFilterTriggerEvent(filterTriggerEvent);
    }

    public boolean getAutoRegister() {
        return getFilterControlInterface().getAutoRegister();
    }

    public void setAutoRegister(boolean registerValue) {
        getFilterControlInterface().setAutoRegister(registerValue);
    }

    public void clear() {
        setText("");
    }

    public Object getValue() {
        return UIUtils.toString(this.getText());
    }

    public void setValue(Object value) {
        // A null value is ignored and the current text stays, so use clear to empty the field.
        if(value!=null)
        this.setText(value.toString());
    }

    public String getTextValue() {
        return UIUtils.toString(getText()) ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A press sends mouse-down and then click, so the click fires on press rather than on
        // release. Both events carry the touch point in this view's coordinates.
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
            Event mouseEvent = new Event(Event.EVENT_MOUSE_DOWN);
            mouseEvent.localX = motionEvent.getX();
            mouseEvent.localY = motionEvent.getY();
            dispatchEvent(mouseEvent);

            mouseEvent = new Event(Event.EVENT_CLICK);
            mouseEvent.localX = motionEvent.getX();
            mouseEvent.localY = motionEvent.getY();
            dispatchEvent(mouseEvent);
        }
        else if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
            Event mouseEvent = new Event(Event.EVENT_MOUSE_UP);
            mouseEvent.localX = motionEvent.getX();
            mouseEvent.localY = motionEvent.getY();
            dispatchEvent(mouseEvent);
        }

        // The touch is still passed to TextView's own handling, and its result is returned.
        return super.onTouchEvent(motionEvent);
    }

    //dummy methods, this view has no children
    public int getNumChildren(){
        return 0;
    }

    public View getChildAt(int index) {
        return null;
    }
}

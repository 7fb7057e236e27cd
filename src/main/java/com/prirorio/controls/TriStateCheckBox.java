package com.prirorio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.ExtendedTimerTask;
import com.prirorio.controls.interfaces.IDelayedChange;
import com.prirorio.controls.interfaces.filters.ITriStateCheckBoxFilterControl;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;
import com.prirorio.grids.filters.FilterControlImpl;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.utils.UIUtils;

import java.util.Timer;

public class TriStateCheckBox extends ImageView implements IDelayedChange,ITriStateCheckBoxFilterControl{
	protected EventDispatcher dispatcher = new EventDispatcher();
	public int delayDuration=500;
	public boolean enableDelayChange=false;
	
	public static final String STATE_CHECKED= "checked";
	public static final String STATE_UNCHECKED= "unchecked";
	public static final String STATE_MIDDLE= "middle";
	private boolean middle=true;
	private boolean selected=false;
	private boolean allowUserToSelectMiddle=false;
	private boolean radioButtonMode=false;
 
	private boolean valueSet = false;
 
 
		/**
		 * the class constructor
		 * @constructor
		 *
		 */
		public TriStateCheckBox(Context context,  AttributeSet attrs, int defStyle) {
			super(context,attrs,defStyle);
			setCheckboxImage();
			 
		}
		/**
		 * the class constructor
		 * @constructor
		 *
		 */
		public TriStateCheckBox(Context context,  AttributeSet attrs) {
			super(context,attrs);
			setCheckboxImage();
		 
		}
		/**
		 * the class constructor
		 * @constructor
		 *
		 */
		public TriStateCheckBox(Context context ) {
			super(context);
			setCheckboxImage();
		}
		 
		@Override
		public boolean onTouchEvent(MotionEvent arg0) {
	 
			// The state changes on ACTION_DOWN, so a press that is later cancelled still toggles
			// the box; a disabled box neither changes nor sends a click.
			if (arg0.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
				
				// clickHandler changes state before the click event, so click listeners see the
				// new state.
				clickHandler(null);
				dispatchEvent(new Event(Event.EVENT_CLICK));
			}
			
			 
			return super.onTouchEvent(arg0);
		}
		/**
		 * @private
		 * gets the drawable id for the current state. 
		 */
		public void setCheckboxImage(){
		 
			try{
				 setImageResource(UIUtils.getResId(
						"drawable",
						((getSelectedState().equals(STATE_CHECKED))
					 
								? ((getRadioButtonMode()) ? "flxs_radio_button_selected" : "flxs_grey_checked_checkbox")
										: ((getSelectedState().equals(STATE_UNCHECKED)) 
												? ((getRadioButtonMode())?"flxs_radio_button_unselected": "flxs_grey_unchecked_checkbox")
														:((getRadioButtonMode())?"flxs_radio_button_unselected":"flxs_grey_partially_selected_checkbox")))
														,getContext().getApplicationContext(),
						getContext().getPackageName()));
			}catch (Exception e) {
				// A missing drawable only logs; the previous image stays.
				Log.e("MyTag","Failure to get drawable id.",e);
				 
			}
			
		}
		
		 
		@Override
		protected void onDraw(Canvas canvas) { 
			 // The image is re-chosen on every draw so it follows flag changes made without
			 // setSelectedState, such as setMiddle and setSelected.
			 setCheckboxImage();
			super.onDraw(canvas);
		}
		 
		/**
		 @private
		 */
		protected FilterControlImpl _filterControlInterface; 

		
		/**
		 * The name of the property of the data object on which filtering is to be performed. 
		 */
		public String getSearchField() {	 
			return this.getFilterControlInterface().getSearchField();
		} 
		public void setSearchField(String value) {
			this.getFilterControlInterface().setSearchField(value); 
		}
		
		/**
		 * a reference to the grid for which this filter appplies. 
		 */
		public FlexDataGrid getGrid(){
			return  this.getFilterControlInterface().getGrid();
		}
		public void setGrid(FlexDataGrid grid){
			 this.getFilterControlInterface().setGrid(grid);
		}
		
		/**
		 * the column this filter is used with.
		 * @return
		 */
		public IDataGridFilterColumn getGridColumn() {
			return this.getFilterControlInterface().getGridColumn();
		}
		
		public void setGridColumn(IDataGridFilterColumn value) {   
			this.getFilterControlInterface().setGridColumn(value);
		}
		 
		
		/**
		 * the filter operation.
		 */
		public String getFilterOperation() {
			return this.getFilterControlInterface().getFilterOperation();
		}

		public void setFilterOperation(String value) {
			this.getFilterControlInterface().setFilterOperation(value);
		}
		
		/**
		 * the filter comparision type.
		 */
		public String getFilterComparisionType() {
			return this.getFilterControlInterface().getFilterComparisionType();
		}
		
		public void setFilterComparisionType(String comparisionType) {
			this.getFilterControlInterface().setFilterComparisionType(comparisionType);
		}
		
		/**
		 * The filter helper is created lazily on first use, so every filter property call goes
		 * through this one instance.
		 */
		private FilterControlImpl getFilterControlInterface(){
			if(this._filterControlInterface==null){
				this._filterControlInterface= new FilterControlImpl(this);
			}
			return this._filterControlInterface;
		}
		
		public String getFilterTriggerEvent() {
			return this.getFilterControlInterface().getFilterTriggerEvent();
		}
		
		public void setFilterTriggerEvent(String triggerEvent) {
			this.getFilterControlInterface().setFilterTriggerEvent(triggerEvent);
		}
		
		public boolean getAutoRegister() {
			return this.getFilterControlInterface().getAutoRegister();
		}
		public void setAutoRegister(boolean autoRegister) {
			this.getFilterControlInterface().setAutoRegister(autoRegister);
		}
		public void   addEventListener(String eventType,EventCallback callback){
			dispatcher.addEventListener(eventType, callback);
		}
		public  EventCallback removeEventListener(String eventType,EventCallback callback){
			return  dispatcher.removeEventListener(eventType, callback);
		}
		public boolean dispatchEvent(Event ev){
			// Events without a target are stamped with this control so listeners can tell which
			// checkbox raised them.
			if(ev.target==null)ev.target=this;
			// Only change events are debounced; the original event is still dispatched immediately
			// below, so listeners get both the immediate change and, later, the delayed one.
			if(this.enableDelayChange && ev.type.equals(Event.EVENT_CHANGE)){
				if(this.timer!=null){
					this.timer.cancel();
					this.timer.purge();
					this.timer=null;
				}
				if(this.timer==null){
					final Timer timer = new Timer();
					this.timer = timer;
					// The timer thread posts EVENT_DELAYED_CHANGE to the UI thread; each
					// EVENT_CHANGE cancels the pending timer, so only the last change within
					// delayDuration ms produces one delayed event.
					this.timer.schedule(new ExtendedTimerTask(this) {
						@Override
						public void run() {
							TriStateCheckBox target=(TriStateCheckBox)this.parameter;
							target.post(() -> {
								// Only this task's own timer is cleared; a newer timer started
								// by a later change is left running.
								if(target.timer==timer) target.timer=null;
								target.dispatchEvent(new Event(Event.EVENT_DELAYED_CHANGE));
							});
							timer.cancel();
							timer.purge();
						}}, this.delayDuration );
				}
			}
			return  dispatcher.dispatchEvent(ev);	
		}

		Timer timer;
			
			public boolean getMiddle() {
				return middle;
			}
			/**
			 * sets the middle (third) state of the checkbox. 
			 *
			 */
			public void setMiddle(boolean middle) {
				valueSet = true;
				if(this.middle!=middle){ 
					// Any change to middle resets selected, so entering or leaving the middle
					// state always starts from unchecked.
					selected=false;
					this.middle = middle; 
					this.invalidate();
					this.dispatchEvent(new Event(Event.EVENT_CHANGE));
					this.dispatchEvent(new Event("VALUE_COMMIT"));
				}
			}
			/**
			 * sets the second state of the checkbox. 
			 */
			public void setSelected(boolean b) {
				valueSet = true;
				if(this.selected!=b){ 
					this.selected = b; 
					this.invalidate();
					this.dispatchEvent(new Event(Event.EVENT_CHANGE));
					this.dispatchEvent(new Event("VALUE_COMMIT"));
				}
			}
			
			public boolean getSelected() {
				return selected;
			}
			/**
			 * @private
			 * click handler. 
			 * @param event
			 */
			protected void clickHandler(Event event) {
				if(!isEnabled())return;		 
				// With the middle state allowed, clicks cycle middle -> checked -> unchecked ->
				// middle; without it, clicks only toggle checked and unchecked and clear the
				// middle state.
				if(getAllowUserToSelectMiddle()){
					if(getMiddle()){
						if(!getSelected()){
							// middle is cleared directly so setSelected(true) raises a single
							// change event for the whole transition instead of two.
							middle=false;
							setSelected(true);
						}
						else{						
							setMiddle(false);
						}
					}
					else{
						// Unchecked goes back to middle; setMiddle also forces selected to false.
						if(!getSelected()){										
							setMiddle(true);
						}
						else {
							setSelected(false);
						}
					}
				}
				else{
					// Clearing middle without an event means a click from the middle state always
					// lands on checked, because selected is false there.
					middle=false;
					setSelected(!getSelected());
				}
				this.invalidate();
			}
			/**
			 * returns the state in textual form rather then a bunch of booleans
			 */
			public String getSelectedState(){
				// middle wins over selected, so the state reads as middle even when both flags are
				// true.
				if(getMiddle()){
					return STATE_MIDDLE;
				}else if(getSelected()){
					return STATE_CHECKED;
				}else{
					return STATE_UNCHECKED;	
				}
			}
			/**
			 * Unlike setMiddle and setSelected, this raises no change events; an unknown string
			 * leaves both flags unchanged but still redraws, and a null value throws.
			 */
			public void setSelectedState(String value){
				valueSet = true;
				if(value.equals(STATE_MIDDLE)){
				 
					this.middle=true;
					this.selected=false;
				}else if(value.equals(STATE_CHECKED)){
					this.selected=true;
					this.middle=false;
				}else if(value.equals(STATE_UNCHECKED)){
					this.selected=false;
					this.middle=false;
				}
				this.invalidate();
				this.setCheckboxImage();
			}
			
			 
			/**
			 * if set to true, clicking will cycle through the middle state as well.
			 * @param value
			 */
			public void setAllowUserToSelectMiddle(boolean value){
				allowUserToSelectMiddle=value;
			}
			
			/**
			 * if set to true, clicking will cycle through the middle state as well.
			 */
			public boolean getAllowUserToSelectMiddle(){
				return allowUserToSelectMiddle;
			}
			
			public void clear(){			
				// Clearing the filter returns to the middle state, which is also the initial state
				// because middle starts true.
				this.setSelectedState(STATE_MIDDLE);
			}
			 
			public Object getValue() {
				return this.getSelectedState();
			}
			/**
			 * takes one of the constants defined in this class, STATE_MIDDLE, STATE_CHECKED, STATE_UNCHECKED
			 * @param val
			 */
			public void setValue(Object val){
				// A non-String value throws ClassCastException.
				this.setSelectedState((String)val);
			}
			public boolean getRadioButtonMode() {
				return radioButtonMode;
			}
			public void setRadioButtonMode(boolean radioButtonMode) {
				boolean oldVal=this.radioButtonMode;
				this.radioButtonMode = radioButtonMode;
			}
			public void validateNow(){
				
			}
			public void invalidateDisplayList(){
				requestLayout();
			}
			/**
			 * sets an underlying style property in the primitive. 
			 * Used when the color styles need to be reexposed as getColor setColor in the wrapper version
			 * @param name
			 * @param val
			 */
			public void setStyle(java.lang.String name,Object val) {
				UIUtils.setPropertyValue(this,name, val);
			}
			
			/**
			 * gets an underlying style property numberic value in the primitive. 
			 * Used when the color styles need to be reexposed as getColor setColor in the wrapper version
			 * @param name
			 */
			public Object getStyle(java.lang.String name) {
				return UIUtils.getPropertyValue(this, name);
			}
			@Override
			public boolean isEnabled() {
				 // Reports the view's enabled flag, so the isEnabled check in clickHandler blocks
				 // clicks while disabled.
				 return super.isEnabled();
			}
			public Boolean owns(View v) {
				return UIUtils.owns(this,v);
			}
			boolean layoutSuspended;

			@Override
			public void requestLayout() {
				// Layout requests are dropped while onMeasure runs validateNow, so validation
				// cannot trigger a layout loop.
				if(!layoutSuspended){
					super.requestLayout();
				}
			}

			@Override
			public ViewGroup.LayoutParams getLayoutParams() {
				// x and y comes from absolute layout, width and height come from frame layout
				ViewGroup.LayoutParams ret = super.getLayoutParams();
				if(ret instanceof AbsoluteLayout.LayoutParams){
					AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) ret;
					// Values of -1 mean not specified, and the layout params keep their own size
					// or position for those.
					if (specifiedHeight >= 0) alp.height = Math.round(specifiedHeight);
					if (specifiedWidth >= 0) alp.width = Math.round(specifiedWidth);
					if (xPosition >= 0) alp.x = Math.round(xPosition);
					if ( yPosition >= 0) alp.y = Math.round(yPosition);
					return alp;
				}else if(ret instanceof FrameLayout.LayoutParams){
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ret;
					if (specifiedHeight >= 0) flp.height = Math.round(specifiedHeight);
					if (specifiedWidth >= 0) flp.width = Math.round(specifiedWidth);
					return flp;
				}else{
					return ret;
				}
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				layoutSuspended=true;
				this.validateNow();

				layoutSuspended=false;
			}

			public Point localToGlobal(Point point) {
				// Coordinates are relative to the first child of the activity content view, so
				// this needs the view to be attached to an activity window.
				ViewGroup decor = (ViewGroup)getRootView().findViewById(android.R.id.content);
				View root = decor.getChildAt(0);
				return UIUtils.convertPointToView(point, this, root);
			}

			public Point globalToLocal(Point point) {
				ViewGroup decor = (ViewGroup)getRootView().findViewById(android.R.id.content);
				View root = decor.getChildAt(0);
				return UIUtils.convertPointToView(point, root, this);
			}

			public void move(float x, float y) {
				setXPosition(x);
				setYPosition(y);
			}

			private float xPosition = -1, yPosition = -1, specifiedWidth = -1, specifiedHeight = -1;
			public void setXPosition(float x) {
				// Setting the same value again returns early and requests no layout.
				if (xPosition == x) return;
				xPosition = x;
				invalidateDisplayList();
			}

			public void setYPosition(float y) {
				if (yPosition == y) return;
				yPosition = y;
				invalidateDisplayList();
			}

			public float getYPosition() {
				 return yPosition;
			}

			public float getXPosition() {
				return xPosition;
			}

			public void setActualSize(float w, float h) {
				if (specifiedWidth == w && specifiedHeight == h) return;
				specifiedWidth = w;
				specifiedHeight = h;
				invalidateDisplayList();
			}

		 	public int getSpecifiedWidth() {
				// Without a specified width, the measured width is returned.
				if (specifiedWidth >= 0) return (int)specifiedWidth;
				else return super.getWidth();
			}

			public int getSpecifiedHeight() {
				if (specifiedHeight >= 0) return (int)specifiedHeight;
				else return super.getHeight();
			}

			public void setWidth(float w){
				if (specifiedWidth == w) return;
				specifiedWidth = w;
				invalidateDisplayList();
			}

			public void setHeight(float h){
				if (specifiedHeight == h) return;
				specifiedHeight = h;
				invalidateDisplayList();
			}
			
			public java.lang.Boolean getVisible() {
				return this.getVisibility() == View.VISIBLE;
			}
			
			public void setVisible(java.lang.Boolean val ) {
				// Hidden uses INVISIBLE, not GONE, so the control keeps its layout space.
				this.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
			}
			
			// child management is a no-op; this control has no children
			public void addChild(android.view.View val) {}
			public void removeChild(android.view.View val) { }
			public void removeChildAt(int val) {}
			public void removeAllViews() {}
			public int getNumChildren() { return 0; }
			public int getChildCount() { return 0; }
			public android.view.View getChildAt(int val) { return  null; }
			public void layoutChildren() {}
		}

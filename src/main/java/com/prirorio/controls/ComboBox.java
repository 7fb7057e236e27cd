/*
 * Spinner-based single-select filter control whose items are objects in a data provider: labels
 * are read through labelField and values through dataField. Setters such as setSelectedValue and
 * setAddAllItem only record pending state and invalidate. validateNow, called from onDraw and
 * onMeasure, then commits the "all" item and after it the pending value. User picks arrive through
 * the item-selected listener, which records the new value and dispatches a change event. Filter
 * settings delegate to a lazily created FilterControlImpl. Position and size fields override the
 * layout params when they are non-negative.
 */
package com.prirorio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.interfaces.filters.ISingleSelectFilterControl;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterControlImpl;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComboBox extends	 Spinner  implements ISingleSelectFilterControl  {
	/**
	 * Position last reported by the selection listener. It is -1 until the first callback, which
	 * lets the listener skip the initial callback at position 0 and repeated callbacks for the
	 * same position.
	 */
	int lastDispatchedSelectedIndex=-1;
	public int getLastDipatchedSelectedIndex() {
		return lastDispatchedSelectedIndex;
	}
	
 
	
	private List<?> dataProvider;
	public List<?> getDataProvider() {
		return dataProvider;
	}


	private Object selectedValue;
	private boolean selectedValuePending=false;
	/**
	 * Resolves the pending value by comparing lowercased strings, so a value "Yes" matches an item
	 * whose data is "yes". The first match wins. If nothing matches, the selection is cleared to
	 * -1.
	 */
	protected void commitPropertiesSelectedValue(){
		if(selectedValuePending){
			selectedValuePending=false;
			for(Object  o : dataProvider){
				Object dataValue= UIUtils.getPropertyValue(o, getDataField());
				if(dataValue instanceof String){
					dataValue=dataValue.toString().toLowerCase(Locale.getDefault());
				}else if(dataValue!=null ){
					dataValue=dataValue.toString().toLowerCase(Locale.getDefault());
				}
				Object s=selectedValue;
				if(selectedValue!=null){
					s=selectedValue.toString().toLowerCase(Locale.getDefault());
				}
				// A null selected value matches an item whose data value is null.
				if(dataValue==null ? s==null : dataValue.equals(s)){
					
					// indexOf finds the first equal element, so a duplicate item resolves to its
					// first occurrence.
					setSelection(getDataProvider().indexOf(o));
					return;
				}
			}
			
			
			//set selected index to the label
			
			setSelectedIndex(-1);
			
		}
		
	}
	
	/**
	 * Applied at the next validateNow rather than immediately, so the spinner position does not
	 * change inside this call.
	 */
	public void setSelectedValue(Object value){
		if(dataField==null || dataField.length()==0){
			throw new RuntimeException("Cannot set selected value if value field is not set"); 
		}
		selectedValue=value;
		selectedValuePending=true;
		invalidate();
	}
	public Object getSelectedValue() {
		// While a value is pending, it is reported even though the spinner has not moved to it
		// yet.
		if(selectedValuePending) return selectedValue;
		Object selectedObject= getSelectedItem();
		if(selectedObject!=null){
		// The adapter holds only label strings, so the item is found again by its label text
		// before its dataField value is read.
		Object item= UIUtils.doesArrayContainValue(getDataProvider(), getLabelField(),selectedObject.toString());
		
		return UIUtils.getPropertyValue(item,  getDataField());
		}else{
			return null;
		}
	}
	
	

	private String labelField="label";
	public String getLabelField() {
		return labelField;
	}
	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}
	private String dataField="data";
	public String getDataField() {
		return dataField;
	}
	public void setDataField(String value) {
		this.dataField = value;
	}
	
		private boolean addAllItemEnabled=true;
		private boolean addAllItemPending=false;
		boolean addAllItemInProgress;
		private  String addAllItemText=Filter.ALL_ITEM;
		/**
		 * When enabled and no item already has the "all" label, prepends a map holding that text
		 * under both labelField and dataField. Example: items A and B become [All, A, B]. The list
		 * is rebuilt as a copy. addAllItemInProgress keeps the selection listener from dispatching
		 * change events for the programmatic selections made here.
		 */
		protected void commitPropertiesAddAllItem(){
			if(addAllItemPending){
				addAllItemInProgress=true;
				addAllItemPending=false;
				List dp= getDataProvider();
				//WE just want to add the all argument here
				if (addAllItemEnabled && UIUtils.doesArrayContainValue(dp, labelField, getAddAllItemText())==null) {
					List<Object> allelements=new ArrayList<Object>();
					for(Object  o : dp){
						allelements.add(o);
					}
					Map<String,Object> allItem=new HashMap<String,Object>();
					allItem.put(labelField, getAddAllItemText());
					allItem.put(dataField, getAddAllItemText());
					allelements.add(0, allItem);
					// setDataProvider re-arms addAllItemPending, but the next commit finds the
					// label already present and adds nothing.
					setDataProvider(allelements);
					// Selecting 1 and then 0 makes sure the spinner sees a change and moves to the
					// new first item; with the "all" item alone there is no index 1.
					if(allelements.size()>1) setSelectedIndex(1);
					setSelectedIndex(0);
				}
				addAllItemInProgress=false;
			}
		}
		public boolean getAddAllItem()
		{
			return addAllItemEnabled;
		}
		public void setAddAllItem(boolean value)
		{
			 
			 // Takes effect at the next validateNow. Both true and false schedule a commit.
			 addAllItemEnabled=value;
			 addAllItemPending=true;
			 this.invalidate();
		}
		public String getAddAllItemText()
		{
			return addAllItemText;
		}
		/**
		 * Read only at the next commit; changing the text does not schedule one.
		 */
		public void setAddAllItemText( String value)
		{
			 
			addAllItemText=value;
		}
		
		private boolean hasSearch=false;
		public boolean getHasSearch() {
			return hasSearch;
		}

		public void setHasSearch(boolean hasSearch) {
			this.hasSearch = hasSearch;
		}

	public ComboBox(Context context) {
		super(context);
		intializeComponent();
	}
	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		intializeComponent();
	}
	public ComboBox(Context context,  AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		intializeComponent();
	}
	
	/**
	 * Starts with an empty provider so getDataProvider is never null before the caller supplies
	 * data.
	 */
	protected void intializeComponent(){
		setDataProvider(new ArrayList<Object>());
		 
		this.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				if(getLastDipatchedSelectedIndex()!=position){
					Boolean initial=false;
					 
					// The first callback at position 0 is treated as the spinner's automatic
					// initial selection after an adapter is set. It is recorded but produces no
					// change event.
					if(lastDispatchedSelectedIndex==-1){
						if(position==0){
							initial=true;
						}
					}
					lastDispatchedSelectedIndex=position;
					if(!initial){
						Event eventObj = new Event(Event.EVENT_CHANGE);
						Object sel = getDataProvider().get(position);
						// A data provider of plain strings stores the string itself as the
						// selected value.
						if(sel instanceof String){
							
							setSelectedValue(sel);
						}else{
							// For non-string items with no dataField, the selected value is left
							// as it was.
							if(!UIUtils.nullOrEmpty(getDataField())){
								setSelectedValue(UIUtils.getPropertyValue(sel, getDataField()));
							}
						}
						// setSelectedValue marks the value pending, so the next validateNow
						// re-resolves it against the list.
						if(!addAllItemInProgress)dispatchEvent(eventObj);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
				
			}
		});
		
	}
	
	public void clear(){
		 
		// Resets to the "all" item only when that item is enabled and sits at index 0; otherwise
		// clears to -1.
		setSelectedIndex(  (getAddAllItem() && dataProvider.size() > 0 && getAddAllItemText().equals(UIUtils.getPropertyValue(dataProvider.get(0), labelField)) ? 0 : -1));
	}
	
	
	
	public Object getValue(){
		return getSelectedValue();
	}
	public void setValue( Object value ){
		setSelectedValue(value);
	}
	
	public int getSelectedIndex(){
		return getSelectedItemPosition();
	}
	public void setSelectedIndex(int index ){
		// Passing false selects without animation.
		this.setSelection(index, false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Commits pending properties before every draw, so setters take effect at the next frame.
		validateNow();
		super.onDraw(canvas);
	}

	
	
	public void setDataProvider( List<?> dataProvider ){
		// The adapter shows only label strings, with a null label shown as an empty string. The
		// list itself is kept as given for value lookups.
		List<Object> values= UIUtils.extractPropertyValues(dataProvider, getLabelField());
		List<String> valueAsStrings=new ArrayList<String>();
		for(Object  o : values){
			valueAsStrings.add((o!=null? o.toString():""));
		}
		ArrayAdapter<String> aa=new ArrayAdapter<String>(this.getContext(), Constants.SPINNER_DROPDOWN_ITEM_LAYOUT,
				 valueAsStrings.toArray(new String[0]));
		this.setAdapter(aa);
		this.dataProvider=dataProvider;
		// Re-arms the "all" item commit for each new provider.
		if(addAllItemEnabled) setAddAllItem(true);
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	
	public void validateNow(){
		  // The "all" item goes in first so the pending value is matched against the final list
		  // and its indices.
		  commitPropertiesAddAllItem();
		  
		  commitPropertiesSelectedValue();
	}
	
	
	
	
	
	 public void setStyle(String name, Object value){
		 UIUtils.setPropertyValue(this, name, value);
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
			protected FilterControlImpl _filterControlInterface;
			
			/**
			 * Created on first use with this control as its owner. Every filter getter and setter
			 * goes through this one instance.
			 */
			private FilterControlImpl getFilterControlInterface(){
				if(_filterControlInterface==null){
					_filterControlInterface=new FilterControlImpl(this);
				}
				return _filterControlInterface;
			}
			public String getFilterTriggerEvent(){
				return getFilterControlInterface().getFilterTriggerEvent();
			}
			public void setFilterTriggerEvent(String filterTriggerEvent){
				getFilterControlInterface().setFilterTriggerEvent(filterTriggerEvent);
			}

			public boolean getAutoRegister() {
			return getFilterControlInterface().getAutoRegister();
			}

			public void setAutoRegister(boolean autoRegister) {
			getFilterControlInterface().setAutoRegister(autoRegister);
			}

	 public Boolean owns(View val){
			  return UIUtils.owns(this, val);
	}




	
		public void invalidateDisplayList(){
			this.requestLayout();
		}
		@Override
		public void requestLayout() {
			// Suppressed while onMeasure runs validateNow, so selections committed there do not
			// queue another layout pass.
			if(!this.measuring){
				super.requestLayout();
			}
			
		}
		@Override
		public android.view.ViewGroup.LayoutParams getLayoutParams(){	
			// Values of -1 leave the parent's params untouched. Sizes are rounded, so a width of
			// 120.6 becomes 121. x and y apply only under AbsoluteLayout params.
			android.view.ViewGroup.LayoutParams p=super.getLayoutParams();
			
			if(p instanceof android.widget.AbsoluteLayout.LayoutParams){
				android.widget.AbsoluteLayout.LayoutParams ap=(android.widget.AbsoluteLayout.LayoutParams) p;
				if (height>=0) ap.height=Math.round(height);
				if (width>=0) ap.width=Math.round(width);
				if (xPosition>=0) ap.x=Math.round(xPosition);
				if (yPosition>=0) ap.y=Math.round(yPosition);
				
				
				return ap;
			}
			if(p instanceof android.widget.FrameLayout.LayoutParams){
				android.widget.FrameLayout.LayoutParams ap=(android.widget.FrameLayout.LayoutParams) p;
				if (height>=0) ap.height=Math.round(height);
				if (width>=0) ap.width=Math.round(width);
				
				
				
				return ap;
			}
			return p;
			
		}
		boolean measuring=false;
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			//commit pending properties without requesting another layout pass
			//don't allow infinite recursion
			measuring=true;
			validateNow();
			measuring=false;
		}
		
		public Point localToGlobal(Point globalPoint){
			
			 // Maps between this view and the first child of the activity's content frame.
			 return UIUtils.convertPointToView(globalPoint,this,  ((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0)); 
		}

	    public Point globalToLocal(Point localPoint){
	        return UIUtils.convertPointToView(localPoint, ((ViewGroup)getRootView().findViewById(android.R.id.content)).getChildAt(0), this);
	    }
	    
	    protected EventDispatcher dispatcher=new EventDispatcher();
		
		public void addEventListener(String type, EventCallback listener ){
			dispatcher.addEventListener(type,listener);
		}

		public EventCallback removeEventListener(String type, EventCallback listener ){
			return dispatcher.removeEventListener(type,listener);

		}
	    public boolean dispatchEvent(Event event){
	    	// Defaults the target to this control so listeners can find the sender.
	    	if(event.target==null)event.target=this;
			return dispatcher.dispatchEvent(event);
		}
	    
		public void layoutChildren(){
			
		}
		public void move(float horizontalScrollPosition2, float verticalScrollPosition2) {
			setXPosition(horizontalScrollPosition2);
			
			setYPosition(verticalScrollPosition2);
		}
		
		/**
		 * A value of -1 means "not specified" for position and size; see getLayoutParams and
		 * getSpecifiedWidth.
		 */
		private float xPosition=-1;
		private float yPosition=-1;
		private float width=-1;
		private float height=-1;
		
		public void setXPosition(float i)
		{
			 
			 
			// Returning early on an unchanged value avoids a redundant layout request.
			if (xPosition == i) 
			{
				return;
			}
			xPosition = i;
		 
			invalidateDisplayList();
		}
		
		public void setYPosition(float i)
		{
			 
			 
			if (yPosition == i) 
			{
				return;
			}
			yPosition = i;
			invalidateDisplayList();
		}
		public float getYPosition(){
			return yPosition;
		}
		public float getXPosition(){
			return xPosition;
		}
		
		/**
		 * Both values must match for the early return; changing either one stores both and
		 * requests layout.
		 */
		public void setActualSize(float w,float h)
		{
			if (width == w && height == h) 
			{
				return;
			}
			height=h;width=w;
			
			
			invalidateDisplayList();
		}

		 
		public int getNumChildren(){
			return 0;
		}
		
		
		/**
		 * Returns the explicitly set width if any, otherwise the laid-out width. An explicit 80.9
		 * truncates to 80.
		 */
		public int getSpecifiedWidth(){	
			if (width >= 0) 
			{
				return (int) width;
			}
			return super.getWidth();
		}
		public int getSpecifiedHeight(){
			if (height >= 0) 
			{
				return (int) height;
			}
			return super.getHeight();
		}
		
		public void setWidth(float w){
			if ( width== w) 
			{
				return;
			}
			width=w;
			
			invalidateDisplayList() ;
		}
		public void setHeight(float h){
			if (height == h) 
			{
				return;
			}
			height=h;
			invalidateDisplayList() ;
		}
		public Boolean getVisible()
		{
			return this.getVisibility()==View.VISIBLE;
		}
		public void setVisible( Boolean value)
		{
			// false maps to INVISIBLE, which keeps the view's layout space.
			this.setVisibility(value?View.VISIBLE:View.INVISIBLE);
		}
		
		public void addChild( View child){
			this.addView(child);
		}
		public void removeChild( View child){
			this.removeView(child);
		}
		public void removeChildAt( int index){
			this.removeViewAt(index);
		}
		
}

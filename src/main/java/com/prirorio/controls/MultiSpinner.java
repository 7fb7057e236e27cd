/*
 * A Spinner that shows one summary label and, when clicked, opens an alert dialog with one
 * checkbox per data provider item, keeping the selection in a boolean array parallel to the data
 * provider. performClick copies that array so that cancelling can restore it. OK compares the copy
 * with the current state and dispatches at most one change event per dialog session. Setters set
 * _labelDirty and invalidate, and validateNow rebuilds the label lazily from onMeasure and onDraw.
 * Filter properties are forwarded to a lazily created FilterControlImpl, and stored position and
 * size values override the layout params.
 */
package com.prirorio.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.filters.IMultiSelectFilterControl;
import com.prirorio.grids.dependencies.IDataGridFilterColumn;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterControlImpl;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSpinner extends Spinner implements
		DialogInterface.OnMultiChoiceClickListener, IMultiSelectFilterControl {
	/**
	 * Label shown when every item is checked, including when the data provider is empty.
	 */
	private String allItemText=Filter.ALL_ITEM;
	/**
	 * Copy of checkedStates taken when the dialog opens; null after OK, so a later cancel leaves
	 * the accepted state alone.
	 */
	private boolean[] savedCheckedStates;
	/**
	 * Reset in performClick and set on the first change dispatch, so one dialog session sends at
	 * most one change event.
	 */
	private boolean changeNotified;


	/**
	 * Set when data, selection or label settings change; validateNow clears it and rebuilds the
	 * label once.
	 */
	protected boolean _labelDirty = false;
	private Function labelFunction;
	private String labelField="label";
	private String dataField="data";
	/**
	 * A negative value disables truncation; otherwise the joined label is cut to this many
	 * characters.
	 */
	public int labelMaxLength=-1;

	public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		intializeComponent();

	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		intializeComponent();
	}

	public MultiSpinner(Context context) {
		super(context);
		intializeComponent();
	}

	/**
	 * Seeds a five-item NameValue list; setDataProvider then marks all five checked, so the label
	 * starts as allItemText.
	 */
	protected void intializeComponent(){
		List<NameValue> list=new ArrayList<NameValue>();
		list.add(new NameValue("USA", "1"));
		list.add(new NameValue("Canada", "2"));
		list.add(new NameValue("UK", "3"));
		list.add(new NameValue("France", "4"));
		list.add(new NameValue("Germany", "5"));
		
		setDataProvider(list);
		
	}
	
	/**
	 * One flag per data provider item in the same order; index i here is row i in the dialog and
	 * item i in getSelectedItems.
	 */
	boolean[] checkedStates;
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked)
			checkedStates[which] = true;
		else
			checkedStates[which] = false;
	}

	@Override
	public boolean performClick() {
		changeNotified=false;
		// A clone rather than the same array, so toggles made while the dialog is open do not
		// change the snapshot that cancel restores.
		savedCheckedStates = checkedStates.clone();
		/*
		 * Every button gets a listener that does nothing, so that
		 * getButton(...) returns the button once the dialog is shown. The
		 * real handlers are attached to the buttons after show().
		 */

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		
		// Labels are taken in data provider order, which keeps dialog row indexes aligned with
		// checkedStates.
		List<String> list=UIUtils.toStringList(UIUtils.extractPropertyValues(getDataProvider(),getLabelField()));

		builder.setMultiChoiceItems(
				(CharSequence[]) list.toArray(new CharSequence[list.size()]), checkedStates,
				this);
		
		


		DialogInterface.OnClickListener o=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		builder.setPositiveButton(Constants.MSCB_BTN_OK_ALL_LABEL, o);
		// Initial text reflects the current state: Clear All when everything is checked, otherwise
		// Select All.
		builder.setNeutralButton(getIsAllSelected()? Constants.MSCB_BTN_CLEAR_ALL_LABEL: Constants.MSCB_BTN_SELECT_ALL_LABEL, o);
		builder.setNegativeButton(Constants.MSCB_BTN_CANCEL_LABEL, o);
		
		// Created rather than shown by the builder so a cancel listener can be attached; back or
		// outside-touch cancellation then restores the snapshot.
		final AlertDialog dialog=builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface d) {
				onCancelButtonClick();
			}});
		dialog.show();
		// Replacing the button listeners after show() stops automatic dismissal, so the OK and
		// Cancel handlers dismiss explicitly and the neutral button keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onOkButtonClick();
				dialog.dismiss();
			}});
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Button btn=dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				Boolean all=false;
				// The button text doubles as the toggle state, e.g. opening with all checked shows
				// Clear All; clicking unchecks every row and the text becomes Select All.
				if(btn.getText().equals(Constants.MSCB_BTN_SELECT_ALL_LABEL)){
					btn.setText(Constants.MSCB_BTN_CLEAR_ALL_LABEL);
					all=true;
				}else{
					btn.setText(Constants.MSCB_BTN_SELECT_ALL_LABEL);
					all=false;
				}

				ListAdapter adapt=dialog.getListView().getAdapter();
				ListView listView=dialog.getListView();
				// The array is written alongside the list view so the state read by
				// onOkButtonClick matches what the checkboxes show.
				for(int i=0;i<adapt.getCount();i++){
					checkedStates[i]=all;
					listView.setItemChecked(i, all);
				}

			}});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onCancelButtonClick();
				dialog.dismiss();
			}});
		
		// Reports the click as handled; the Spinner's own dropdown is not opened.
		return true;
	}
	/**
	 * Boxes the array because UIUtils.areArraysEqual is given lists.
	 */
	private static List<Boolean> toBooleanList(boolean[] array){
		List<Boolean> list=new ArrayList<Boolean>(); for(boolean a:array){
			list.add(a);
		}
		return list;
	}
	protected void onOkButtonClick() {
		// Example: opening with [true,true,true], unchecking row 1 and pressing OK gives
		// [true,false,true], which differs from the snapshot, so one EVENT_CHANGE goes out; with
		// no items no event is sent.
		if(savedCheckedStates!=null && !UIUtils.areArraysEqual(toBooleanList(savedCheckedStates), toBooleanList(checkedStates)) && !changeNotified){
			changeNotified=true;
			if(checkedStates.length>0)
				this.dispatchEvent(new Event(Event.EVENT_CHANGE));
		}
		savedCheckedStates=null;
		_labelDirty=true;
		invalidate();
	}
	
	/**
	 * Swaps the snapshot back in; the label needs no rebuild because it still reflects the
	 * pre-dialog state.
	 */
	protected void onCancelButtonClick() {
		if(savedCheckedStates!=null)
			checkedStates=savedCheckedStates;		
	}

	private List<?> dataProvider;

	public List<?> getDataProvider() {
		return dataProvider;
	}

	/**
	 * Every item starts checked and the array is resized to the new list, discarding any previous
	 * selection.
	 */
	public void setDataProvider(List<?> dataProvider) {
		this.dataProvider = dataProvider;
		checkedStates=new boolean[dataProvider.size()];
		for(int i=0;i<checkedStates.length;i++){
			checkedStates[i]=true;
		}
		_labelDirty=true;
		invalidate();
	}

	/**
	 * Returns an empty list both when nothing is checked and when everything is checked, e.g. 3 of
	 * 3 checked gives [] while 2 of 3 gives those two items.
	 */
	public List<Object> getSelectedItems() {
		List<Object> retArr = new ArrayList<Object>();
		int i=0;
		for(Object p: getDataProvider()){
			if(checkedStates[i]) retArr.add(p);
			i++;
		}
		if(retArr.size()==getDataProvider().size())return new ArrayList<Object>();
		return retArr;
	}

	/**
	 * Matching is by dataField value, not identity: item i is checked only if its value appears
	 * among the values extracted from selectedItems, so an empty list unchecks everything.
	 */
	public void setSelectedItems(List<Object> selectedItems) {
		List lookIn=UIUtils.extractPropertyValues(getDataProvider(), getDataField());
		List lookFor=UIUtils.extractPropertyValues(selectedItems, getDataField());
		for(int i=0;i<lookIn.size();i++){
			checkedStates[i]=lookFor.contains(lookIn.get(i));
		}

		_labelDirty=true;
		invalidate();
	}
	/**
	 * With nothing checked, getSelectedItems is empty and the label becomes an empty string.
	 */
	protected void setLabel(){
		String strLabel = null;
		if(getIsAllSelected()){
			strLabel=allItemText;
		}else{
			List<Object> selectedItems=getSelectedItems();
			List<String> itemLabels=new ArrayList<String>();
			for(int i=0;i<selectedItems.size();i++){
				itemLabels.add(itemToLabel(selectedItems.get(i)));
			}
			// Labels are sorted, not kept in data order; e.g. France and Canada give
			// "Canada,France", and a labelMaxLength of 6 gives "Canada".
			Collections.sort(itemLabels);
			strLabel=TextUtils.join(",", itemLabels);
			if(labelMaxLength>=0 && strLabel.length()>labelMaxLength){
				strLabel=strLabel.substring(0, labelMaxLength);
			}
		}
		// The spinner shows the label through a one-element adapter that is replaced on every
		// rebuild.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{strLabel}));


	}
	/**
	 * labelFunction takes precedence over labelField; a null item yields a single space.
	 */
	public String itemToLabel(Object o){
		if( o == null ) return " ";
		if(labelFunction!=null){
			return (String) labelFunction.execute(o);
		}
		return UIUtils.toString(UIUtils.resolveExpression(o,getLabelField()));
	}
	public ArrayList<Object> getSelectedValues() {
		return UIUtils.extractPropertyValues(getSelectedItems(), getDataField());
	}

	/**
	 * Same matching as setSelectedItems, but the given list holds raw dataField values.
	 */
	public void setSelectedValues(List<?> selectedValues) {
		List<?> lookIn=UIUtils.extractPropertyValues(getDataProvider(), getDataField());
		for(int i=0;i<lookIn.size();i++){
			checkedStates[i]=selectedValues.contains(lookIn.get(i));
		}
		_labelDirty=true;
		invalidate();
	}
	/**
	 * Called from both onMeasure and onDraw; the dirty flag keeps the adapter from being rebuilt
	 * on every pass.
	 */
	public void validateNow(){
		if(_labelDirty){
			_labelDirty=false;
			setLabel();
		}
	}
	public void setStyle(String styleProp, Object value){
		UIUtils.setPropertyValue(this, styleProp, value);
	}

	public String getAllItemText() {
		return allItemText;
	}

	public void setAllItemText(String allItemText) {
		this.allItemText = allItemText;
		_labelDirty=true;
		invalidate();
	}

	public Function getLabelFunction() {
		return labelFunction;
	}

	public void setLabelFunction(Function labelFunction) {
		this.labelFunction = labelFunction;
		_labelDirty=true;
		invalidate();
		
	}


	/**
	 * Checks every item and dispatches a "clear" event, but neither marks the label dirty nor
	 * invalidates.
	 */
	@Override
	public void clear(){
		checkedStates=new boolean[getDataProvider().size()];
		for(int i=0;i<checkedStates.length;i++){
			checkedStates[i]=true;
		}
		dispatchEvent(new Event("clear"));
	}
		
	/**
	 * Returns null when nothing filters out, meaning every value is selected; this is also the
	 * case for an empty data provider.
	 */
	@Override
	public Object getValue() {
		// getSelectedValues is empty both for all and for none; getIsAllSelected separates them,
		// so no selection returns an empty list rather than null.
		ArrayList<Object> vals=getSelectedValues();
		if(getIsAllSelected()) return null;
		return vals;
	}

	@Override
	public void setValue(Object val) {
		// A null value leaves the selection unchanged but still invalidates.
		if(val!=null){
			this.setSelectedValues((List<?>)val);
			_labelDirty=true;
		}
		invalidate();
		
	}


	@Override
	protected void onDraw(Canvas canvas) {
		validateNow();
		super.onDraw(canvas);
	}
	
	/**
	 * True only while onMeasure runs validateNow, so layout requests caused by the adapter swap
	 * are dropped.
	 */
	boolean measuring=false;
	/**
	 * True for an empty array because no unchecked flag is found.
	 */
	public boolean getIsAllSelected() {
		for(boolean checkedState:checkedStates){
			if(!checkedState)return false;
		}
		return true;
	}

	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public String getSearchField(){
		return getFilterControlInterface().getSearchField();
	}
	public void setSearchField(String searchField){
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

	public String getFilterOperation(){
		return getFilterControlInterface().getFilterOperation();
	}
	public void setFilterOperation(String op){
		getFilterControlInterface().setFilterOperation(op);
	}
	public String getFilterComparisionType(){
		return getFilterControlInterface().getFilterComparisionType();
	}
	public void setFilterComparisionType(String op){
		getFilterControlInterface().setFilterComparisionType(op);
	}
	/**
	 * Keeps an instance of the filter control implementaiton class so that we don't have to re-write all
	 * of the code here.
	 */
	protected FilterControlImpl _filterControlInterface;
	/**
	 * Created on first use with this control as its argument; each filter accessor below goes
	 * through here.
	 */
	private FilterControlImpl getFilterControlInterface(){
		if(_filterControlInterface==null){
			_filterControlInterface=new FilterControlImpl(this);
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
	public void setAutoRegister(boolean autoRegister) {
		getFilterControlInterface().setAutoRegister(autoRegister);
	}
	
	public Boolean owns(View obj){
		return UIUtils.owns(this,obj);
	}
	public void invalidateDisplayList(){
		this.requestLayout();
	}
	/**
	 * Suppressed during measuring so that setLabel inside onMeasure does not schedule another
	 * layout pass.
	 */
	public void requestLayout(){
		if(!measuring)
			super.requestLayout();
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring=true;
		validateNow();
		measuring=false;

	}
	
	/**
	 * Non-negative stored values override the params object in place; x and y are applied only for
	 * AbsoluteLayout.
	 */
	public LayoutParams getLayoutParams() {
		LayoutParams resp= super.getLayoutParams();
		if(resp instanceof AbsoluteLayout.LayoutParams){
			AbsoluteLayout.LayoutParams rl=(AbsoluteLayout.LayoutParams)resp;
			if(actualHeight>=0) rl.height=Math.round(actualHeight);
			if(actualWidth>=0) rl.width=Math.round(actualWidth);
			if(xPosition>=0) rl.x=Math.round(xPosition);
			if(yPosition>=0) rl.y=Math.round(yPosition);
			return rl;
		}else if(resp instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)resp;
			if(actualHeight>=0) fl.height=Math.round(actualHeight);
			if(actualWidth>=0) fl.width=Math.round(actualWidth);
			return fl;
		}
		return resp;
	}
	public Point localToGlobal(Point point){
		// The conversion uses the first child of the window's content frame as the global space.
		ViewGroup rootSuper=(ViewGroup)getRootView().findViewById(android.R.id.content);
		return UIUtils.convertPointToView(point, this, rootSuper.getChildAt(0));
	}
	/**
	 * The inverse of localToGlobal, converting from the content frame's first child into this
	 * view.
	 */
	public Point globalToLocal(Point point){
		ViewGroup rootSuper=(ViewGroup)getRootView().findViewById(android.R.id.content);
		return UIUtils.convertPointToView(point, rootSuper.getChildAt(0), this);
	}
	protected EventDispatcher dispatcher =new EventDispatcher();
	

	@Override
	public void addEventListener(String type, EventCallback func) {
		dispatcher.addEventListener(type,func);		
	}

	@Override
	public EventCallback removeEventListener(String type, EventCallback func) {
		return dispatcher.removeEventListener(type,func);
	}

	@Override
	public boolean dispatchEvent(Event event) {
		// Fills in the target when unset so listeners receive this spinner as the source.
		if(event.target==null) event.target=this;
		return dispatcher.dispatchEvent(event);
	}


	/**
	 * -1 marks a value as unset, leaving the layout params untouched.
	 */
	private float xPosition=-1;
	private float yPosition=-1;
	private float actualWidth=-1;
	private float actualHeight=-1;
	
	public void move(float x, float y){
		setXPosition(x);
		setYPosition(y);
	}

	public void setXPosition(float xPosition) {
		if(this.xPosition==xPosition)return;
		this.xPosition = xPosition;
		invalidateDisplayList();
	}
	public void setYPosition(float yPosition) {
		if(this.yPosition==yPosition)return;
		this.yPosition = yPosition;
		invalidateDisplayList();
	}
	public float getYPosition(){
		return this.yPosition;
	}
	public float getXPosition(){
		return this.xPosition;
	}

	public void setActualSize(float width, float height) {
		// Both dimensions are compared so an unchanged size requests no layout.
		if(this.actualWidth==width && this.actualHeight==height ) return;
		this.actualWidth = width;
		this.actualHeight = height;
		invalidateDisplayList();		
	}
	/**
	 * Falls back to the laid-out width when no size was set.
	 */
	public int getSpecifiedWidth(){
		if(actualWidth>=0) return (int)actualWidth;
		return super.getWidth();
	}
	public int getSpecifiedHeight(){
		if(actualHeight>=0)	return (int)actualHeight;
		return super.getHeight();
	}
	public void setWidth(float width){
		if(this.actualWidth==width)return;
		this.actualWidth=width;
		invalidateDisplayList();		
	}
	public void setHeight(float height){
		if(this.actualHeight==height)return;
		this.actualHeight=height;
		invalidateDisplayList();		
	}
	public Boolean getVisible(){
		return getVisibility()==View.VISIBLE;
	}
	public void setVisible(Boolean visible){
		// False maps to INVISIBLE, which keeps the view's space, not GONE.
		setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}
	public void addChild(View view) {
		this.addView(view);
	}
	public void removeChild(View view) {
		this.removeView(view);
	}
	public void removeChildAt(int index){
		this.removeViewAt(index);
	}

	public int getNumChildren() {
		return 0;
	}


	
	public void layoutChildren(){
		
	}
}

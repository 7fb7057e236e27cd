package com.prirorio.controls;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.ToolkitException;
import com.prirorio.controls.interfaces.filters.IDateComboBox;
import com.prirorio.controls.interfaces.filters.IRangeFilterControl;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;
import com.prirorio.utils.Constants;
import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateComboBox extends ComboBox  implements IDateComboBox,IRangeFilterControl {
	/**
	 * Only one combo box can hand off to the date picker at a time; onItemClick opens the picker
	 * only while this is null, so whoever takes the result must reset it through
	 * setCurrentComboBox or no later combo box can open the picker.
	 */
	private static DateComboBox currentComboBox;
	public DateRange customDateRange=new DateRange(DateRange.DATE_RANGE_CUSTOM,null,null);
	
	/**
     * The date format string used to display the custom date range.
     */
	public String dateFormatString = "dd-MMM-yyyy";
	
	
	/**
     * Date range option chosen by default for the child date picker components.
     */
	public String defaultDateRangeForDatePicker = DateRange.DATE_RANGE_LAST_7_DAYS;
	
	  

	/**
	 * The child date picker component will show a time picker if this is set to true
	 */
	public boolean showTimePicker = false;
	
	 private boolean customDateChosen;
	 
	 private List<String> dateRangeOptions;
	 public DateComboBox (Context context){
		 super(context);
	 }
	 
	 public DateComboBox(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	 public DateComboBox(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
	 }
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// The superclass result is returned untouched; the gesture detector is fed the same event
    	// only so a confirmed single tap can call onItemClick again, which lets the custom picker
    	// reopen when Custom is already selected.
    	Boolean ret= super.onTouchEvent(event);
    	gestureDetector.onTouchEvent(event);
    	return ret;
    }
	 
	 
	 protected void intializeComponent(){
		 super.intializeComponent();
		 setDateRangeOptions(Arrays.asList(new String[] {
			 DateRange.DATE_RANGE_LAST_SIXTY_MINTUES,
			 DateRange.DATE_RANGE_LAST_24_HOURS,
			 DateRange.DATE_RANGE_LAST_7_DAYS,
		     DateRange.DATE_RANGE_LASTHOUR,
			 DateRange.DATE_RANGE_THISHOUR,
			 DateRange.DATE_RANGE_NEXTHOUR,
		     DateRange.DATE_RANGE_YESTERDAY,
			 DateRange.DATE_RANGE_TODAY,
			 DateRange.DATE_RANGE_TOMORROW,
			 DateRange.DATE_RANGE_LASTWEEK,
			 DateRange.DATE_RANGE_THISWEEK,
			 DateRange.DATE_RANGE_NEXTWEEK,
		     DateRange.DATE_RANGE_LASTMONTH,
			 DateRange.DATE_RANGE_THISMONTH,
			 DateRange.DATE_RANGE_NEXTMONTH,
		     DateRange.DATE_RANGE_LASTQUARTER,
			 DateRange.DATE_RANGE_THISQUARTER,
			 DateRange.DATE_RANGE_NEXTQUARTER,
		     DateRange.DATE_RANGE_LASTYEAR,
			 DateRange.DATE_RANGE_THISYEAR,
			 DateRange.DATE_RANGE_NEXTYEAR,
		     DateRange.DATE_RANGE_IN_THE_PAST,
			 DateRange.DATE_RANGE_IN_THE_FUTURE,
			 DateRange.DATE_RANGE_CUSTOM
			    }));
		 // Filters built from this control compare values as dates rather than as strings.
		 setFilterComparisionType(FilterExpression.FILTER_COMPARISION_TYPE_DATE);
		 addEventListener(Event.EVENT_CHANGE, new Function(this, "onItemClick"));
		 
    }
	 public void clear(){
		 // Clear starts Custom from an empty range, as choosing a predefined range does.
		 this.customDateRange=new DateRange(DateRange.DATE_RANGE_CUSTOM,null,null);
		 super.clear();
	 }
	 @Override
	public boolean performClick() {
		boolean ret= super.performClick();
		onDropdownOpen();
		return ret;
	}
	 
	 private int previousSelectedIndex;
	protected void onDropdownOpen() {
		 // Records the index at open time so revertToPrevious can restore it if the custom picker
		 // is abandoned.
		 previousSelectedIndex= this.getSelectedIndex();
		 
	}
	public void revertToPrevious(){
		this.setSelectedIndex(previousSelectedIndex);
	}
	public boolean getCustomDateChosen(){
		return this.customDateChosen;
	}
	public void setCustomDateChosen(boolean val){
		this.customDateChosen = val;
		// The label is rewritten only when Custom is selected, both dates are set and the flag is
		// true; clearing the flag leaves the last label text in place.
		if (this.getSelectedValue()!=null && this.getSelectedValue().equals(DateRange.DATE_RANGE_CUSTOM) 
				&& customDateRange!=null && customDateRange.startDate!=null && customDateRange.endDate!=null  && this.customDateChosen){
			Object o = UIUtils.doesArrayContainValue(this.getDataProvider(), this.getDataField(), DateRange.DATE_RANGE_CUSTOM);
			if(o!=null){
				UIUtils.setPropertyValue(o, this.getLabelField(),DateFormat.format(dateFormatString,customDateRange.startDate) + " to " + DateFormat.format(dateFormatString,customDateRange.endDate));
				// The adapter holds the label strings, so it is rebuilt to show the new label.
				int index = this.getSelectedIndex();
				setDataProvider(getDataProvider());
				setSelectedIndex(index);
			}
		}
	}
	
	
	public void onItemClick(Event event){
		if (this.getSelectedValue()!=null && this.getSelectedValue().equals(DateRange.DATE_RANGE_CUSTOM)){
        	// A second tap while another combo box holds the slot is ignored, which also prevents
        	// stacking several picker activities. A change to Custom whose range is already chosen
        	// (a restored value) opens no picker.
        	if (currentComboBox==null && !(customDateChosen && Event.EVENT_CHANGE.equals(event.type))){
        		currentComboBox=this;
        		getContext().startActivity(new Intent(
						getContext(), Constants.DATE_PICKER_ACTIVITY));;
        		
        	}
        	
        }else{
        	// Picking any other option clears the flag, but the custom dates stay in
        	// customDateRange until getDateRange replaces them.
        	this.setCustomDateChosen(false);
        }
	}
	/**
     *  @inheritDoc  
     *  
     */
	@Override
	public Object getValue() {
		// Custom is encoded as three parts joined by "__": the type, the start and the end, both
		// written with dateFormatString; setValue splits on the same separator and parses them back.
		if (DateRange.DATE_RANGE_CUSTOM.equals(this.getSelectedValue())){
			// A missing start or end falls back to the matching bound of
			// defaultDateRangeForDatePicker.
			DateRange defDateRange = new DateRange(this.defaultDateRangeForDatePicker,null,null);
			SimpleDateFormat df = new SimpleDateFormat(dateFormatString,Locale.ENGLISH);
			return DateRange.DATE_RANGE_CUSTOM +
					"__" +
					df.format(((customDateRange.startDate != null) ? customDateRange.startDate : defDateRange.startDate).getTime()) +
					"__" +
					df.format(((customDateRange.endDate != null) ? customDateRange.endDate : defDateRange.endDate).getTime()); 
		}else{
			return super.getValue();
		}
	}

	/**
     *  @inheritDoc  
     *
     */
	@Override
	public void setValue(Object val) {
		SimpleDateFormat df = new SimpleDateFormat(dateFormatString,Locale.ENGLISH);
		// Only a value that starts with the custom type is parsed; val must not be null.
		if(val.toString().indexOf(DateRange.DATE_RANGE_CUSTOM) == 0)
		{
			String valString = val.toString();
			String[] valArr = valString.split("__");
			// A custom value without exactly three parts is passed through whole and no dates are
			// parsed.
			if(valArr.length == 3)
			{
				super.setValue(valArr[0]);
				
				// Parts 1 and 2 are parsed with dateFormatString in the English locale, and a
				// parse failure is rethrown as ToolkitException. The end day is taken whole, to
				// 23:59:59, as the date picker sets it.
				customDateRange.startDate = new GregorianCalendar(); 
				try {
					customDateRange.startDate.setTime(df.parse(valArr[1].toString()));
				} catch (ParseException e) {
					throw new ToolkitException("Invalid date time specified for custom date range", e);
				}
				customDateRange.endDate = new GregorianCalendar(); 
				try {
					customDateRange.endDate.setTime(df.parse(valArr[2].toString()));
					customDateRange.endDate.set(Calendar.HOUR_OF_DAY, 23);
					customDateRange.endDate.set(Calendar.MINUTE, 59);
					customDateRange.endDate.set(Calendar.SECOND, 59);
				} catch (ParseException e) {
					throw new ToolkitException("Invalid date time specified for custom date range", e);
				}
				setCustomDateChosen(true);
			}
			else
			{
				super.setValue(val);
			}
		}
		else
		{
			super.setValue(val);
		}
		
	}
	
	public DateRange getDateRange(){
		// Returns null for no selection or the all item, so callers treat that as no filter.
		if(this.getSelectedItem()==null || this.getSelectedValue().equals(Filter.ALL_ITEM)){
			return null;
		}
		if(this.getSelectedValue().equals(DateRange.DATE_RANGE_CUSTOM)){
			// A custom range whose start and end are missing or equal counts as unset and also
			// yields null.
			if(customDateRange.startDate==null || customDateRange.endDate==null || customDateRange.startDate.getTime() == customDateRange.endDate.getTime())
				return null;
			return customDateRange;
			
		}
		// Choosing a predefined range resets the custom dates, so returning to Custom later starts
		// from an empty range.
		customDateRange=new DateRange(DateRange.DATE_RANGE_CUSTOM,null,null);
		return new DateRange((String)getValue(),null,null);
		
	}
	public void setDateRange(DateRange dateRange){
		if(dateRange==null) return;
		// Selects the range only if its type is one of the current options; an unknown type or a
		// null range leaves the selection as it was.
		for(Object o: getDataProvider()){
			Object dateRangeType = UIUtils.getPropertyValue(o, getDataField());
			if(dateRange.dateRangeType.equals(dateRangeType)){
				this.setSelectedValue(dateRange.dateRangeType);
				return;
			}
		}
		
		
		
	}
    /**
     * @return The start of the selected date range, or null if there is none.
     */
	public Object getSearchRangeStart(){
		// getDateRange is called twice here, and on the non-custom path each call builds a new
		// DateRange and resets customDateRange.
		return getDateRange()==null?null:getDateRange().startDate.getTime();
	}
	/**
     * @return The end of the selected date range, or null if there is none.
     */
	public Object getSearchRangeEnd(){
		return getDateRange()==null?null:getDateRange().endDate.getTime();
	}
	/**
     * 
     * @return The maximum value for a date range.
     */
	public Object getMaxValue(){
		// GregorianCalendar months count from zero, so month 1 is February.
		return new GregorianCalendar(2099,1,1).getTime();
	}
    /**
     * 
     * @return The minimum value for a date range.
     */
	public Object getMinValue(){
		return new GregorianCalendar(1970,1,1).getTime();
	}
	/**
	 * set the available options for the DateComboBox control
	 * @param valuesVector
	 */
	public void setDateRangeOptions(List<String> valuesVector){
		this.dateRangeOptions = valuesVector;
		List tmpDataProvider = new ArrayList(); 
		for(Object val:valuesVector)
		{
			// Each option is used as both name and value, so the data field and label field hold
			// the same text until setCustomDateChosen rewrites the Custom label.
			NameValue nv = new NameValue(val.toString(), val.toString());
			tmpDataProvider.add(nv);
		}
		setDataProvider(tmpDataProvider);
	}
	public void setDataProvider(List<?> value) {
		super.setDataProvider(value);
	}
	/**
	 * The list of date options displayed in the combo.
	 */
	public List<String> getDateRangeOptions(){
		return this.dateRangeOptions;
	}

	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
		final DateComboBox owner = DateComboBox.this;
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Event ev = new Event(Event.EVENT_CLICK);
			ev.localX = e.getX();
			ev.localY = e.getY();
			owner.onItemClick(ev);
			return super.onSingleTapConfirmed(e);
		} 
		
	};
	/**
	 * This is a field initializer, so it runs before the constructor body; the detector exists
	 * before intializeComponent is reached.
	 */
	GestureDetector gestureDetector = new GestureDetector(gestureListener);
	public static DateComboBox getCurrentComboBox() {
		return currentComboBox;
	}
	
	public static void setCurrentComboBox(DateComboBox cb) {
		DateComboBox.currentComboBox = cb;
	}
	
	
	
	
}

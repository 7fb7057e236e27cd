/*
 * Edits the custom date range of whichever DateComboBox is registered through the static
 * getCurrentComboBox. onCreate looks its views up by resource name, starts two DatePickers from
 * copies of that combo box's range, and keeps startDate and endDate in step as the pickers change.
 * OK writes a new custom DateRange back to the combo box and fires its change event only when the
 * start is strictly before the end. A successful OK and Cancel both clear the current combo box
 * and close the activity.
 */
package com.prirorio.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.prirorio.controls.DateComboBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.utils.Constants;
import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;

import java.util.Calendar;

/**
 * Lets the user pick the start and end date of a custom range for the
 * current DateComboBox.
 */
public class DatePickerActivity extends Activity implements
		IEventDispatcher {

	public int layoutResID;

	DatePicker startDatePicker;
	DatePicker endDatePicker;

	Button okButton;
	Button cancelButton;

	TextView startDateLabel;
	TextView endDateLabel;

	/**
	 * Working copies that the pickers edit. They keep the time of construction when there is no
	 * current combo box or it has no custom range, because init is then never called on the
	 * pickers.
	 */
	Calendar startDate = Calendar.getInstance();
	Calendar endDate = Calendar.getInstance();

	public DatePickerActivity() {
		super();

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle(com.prirorio.utils.Constants.DATE_PICKER_TITLE);
		setContentView(com.prirorio.utils.Constants.DATE_PICKER_LAYOUT);
		// View ids are looked up by name at run time through getResourceId, so each string must
		// match an id in the layout exactly.
		startDatePicker = (DatePicker) findViewById(getResourceId("id",
				"flxs_date_picker_start_date_picker"));
		endDatePicker = (DatePicker) findViewById(getResourceId("id",
				"flxs_date_picker_end_date_picker"));
		okButton = (Button) findViewById(getResourceId("id",
				"flxs_date_picker_okButton"));
		okButton.setText(Constants.DATE_PICKER_OK);
		cancelButton = (Button) findViewById(getResourceId("id",
				"flxs_date_picker_cancelbutton"));
		cancelButton.setText(Constants.DATE_PICKER_CANCEL);

		startDateLabel = (TextView) findViewById(getResourceId("id",
				"flxs_date_picker_start_date_label"));
		startDateLabel.setText(com.prirorio.utils.Constants.DATE_PICKER_CHOOSE_START_DATE);
		endDateLabel = (TextView) findViewById(getResourceId("id",
				"flxs_date_picker_end_date_label"));
		endDateLabel.setText(com.prirorio.utils.Constants.DATE_PICKER_CHOOSE_END_DATE);

		final DatePickerActivity activity = this;
		if (DateComboBox.getCurrentComboBox()!=null){
			DateRange range = DateComboBox.getCurrentComboBox().customDateRange;
			// A missing start or end on an existing range is filled in with the current moment, so
			// both pickers always have a date to show.
			if (range != null) {
				if (range.startDate == null)
					range.startDate = Calendar.getInstance();
				if (range.endDate == null)
					range.endDate = Calendar.getInstance();

				// The pickers write into copies, so a cancelled edit leaves the combo box's range as
				// it was.
				startDate = (Calendar) range.startDate.clone();
				endDate = (Calendar) range.endDate.clone();

				// Calendar and DatePicker both count months from zero, so MONTH passes straight
				// through. For example, March is 2 on both sides.
				startDatePicker.init(range.startDate.get(Calendar.YEAR),
						range.startDate.get(Calendar.MONTH),
						range.startDate.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
													  int year, int monthOfYear, int dayOfMonth) {
								// A start chosen in the picker is pinned to 00:00:00, so it covers
								// the whole day.
								startDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
							}
						});

				endDatePicker.init(range.endDate.get(Calendar.YEAR),
						range.endDate.get(Calendar.MONTH),
						range.endDate.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
													  int year, int monthOfYear, int dayOfMonth) {
								// An end chosen in the picker is pinned to 23:59:59. Picking the
								// same day in both pickers therefore gives one full day, which
								// passes the check in the OK handler.
								endDate.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
							}
						});
			}
		}

		
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The three-argument Calendar.set changes only the year, month and day. It keeps
				// the hour, minute and second already held, which come from the listeners above
				// or, for a picker never touched, from the cloned range.
				startDate.set(startDatePicker.getYear(),
						startDatePicker.getMonth(),
						startDatePicker.getDayOfMonth());
				endDate.set(endDatePicker.getYear(), endDatePicker.getMonth(),
						endDatePicker.getDayOfMonth());

				// Only a start strictly earlier than the end is accepted; equal instants go to the
				// error dialog. Example: both pickers on the same day after both listeners fired
				// compares 00:00:00 with 23:59:59 and passes. An untouched range whose two dates
				// are the same instant fails.
				if (startDate.getTime().getTime() < endDate.getTime()
						.getTime()) {
					startDate.set(startDatePicker.getYear(),
							startDatePicker.getMonth(),
							startDatePicker.getDayOfMonth());
					endDate.set(endDatePicker.getYear(),
							endDatePicker.getMonth(),
							endDatePicker.getDayOfMonth());

					// A fresh DateRange replaces the combo box's one. setCustomDateChosen and the
					// change event then pass the new dates on to the combo box and its listeners.
					DateRange range = new DateRange(DateRange.DATE_RANGE_CUSTOM,
							startDate, endDate);
					DateComboBox.getCurrentComboBox().customDateRange = range;
					DateComboBox.getCurrentComboBox().setCustomDateChosen(true);
					DateComboBox.getCurrentComboBox().dispatchEvent(new Event(Event.EVENT_CHANGE));
					// Clearing the static current combo box ends this hand-off. It must come after
					// the calls above, which still read it.
					DateComboBox.setCurrentComboBox(null);
					activity.finish();
				} else {
					// When the range is rejected, the activity stays open with the picked values
					// so the user can correct them. The dialog's one button only dismisses it.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage("Invalid start date and end date");
					builder.setCancelable(true);
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					builder.show();
				}
			}
		});

		// Cancel closes without writing a new range to the combo box; the pickers only ever
		// changed the cloned calendars.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DateComboBox.setCurrentComboBox(null);
				activity.finish();
			}
		});

	}
	
	/**
	 * Resolves a resource id from its type folder and name against this app's package, for the
	 * findViewById calls in onCreate.
	 */
	private int getResourceId(String folder, String fileNameWithoutExtension)
	{
		return UIUtils.getResId(folder, fileNameWithoutExtension,
				getApplicationContext(), getPackageName());
	}

	//event dispatcher methods..
	/**
	 * The controller for all events that this will dispatch or raise.
	 */
	protected EventDispatcher dispatcher = new EventDispatcher();
	@Override
	public void addEventListener(String eventType,
			EventCallback listener) {
		dispatcher.addEventListener(eventType,listener);		
	}

	@Override
	public EventCallback removeEventListener(String type, EventCallback callback) {
		return dispatcher.removeEventListener(type, callback);		
	}

	@Override
	public boolean dispatchEvent(Event event) {		
		// Listeners see this activity as the event's source unless the caller already set a
		// target.
		if(event.target==null) event.target=this;
		return dispatcher.dispatchEvent(event);
	
	}


}

/*
 * Shows an export dialog for a FlexDataGrid, where the user picks which rows to export and which
 * exporter to use, and hands the result back to the ExtendedExportController singleton. onCreate
 * binds and labels the views, then reads the grid left in the static FlexDataGrid.currentGrid and
 * the controller's ExportOptions. It fills the format combo box from that object's exporters. The
 * radio group and the combo box write straight into that options object. Export and Email set its
 * email flag and call onExportOptionsClose, while Cancel just closes.
 */
package com.prirorio.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirorio.controls.ComboBox;
import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.EventCallback;
import com.prirorio.controls.core.EventDispatcher;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.export.ExportOptions;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.events.CloseEvent;
import com.prirorio.nestedtreedatagrid.export.ExtendedExportController;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public  class ExportActivity extends Activity implements IEventDispatcher{
	public int layoutResID;

	public ExportActivity() {
		super();
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
	}

	RadioButton allPagesRadio;
	RadioButton currentPageRadio ;
	RadioButton selectedRecordsRadio;
	RadioButton specifyPagesRadio ;
	ComboBox exportFormatCombo;
	RadioGroup optionGroup;
	TextView exportFormatLabel;
	TextView toLabel;
	Button okButton;
	Button cancelButton;
	Button emailButton;
	FlexDataGrid grid;
	ExportOptions exportOptions;
	/**
	 * Figures taken from the grid in setGrid. They keep their default values when no grid was
	 * waiting in FlexDataGrid.currentGrid.
	 */
	boolean pagingEnabled;
	int pageCount;
	int selectedCount;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(Constants.EXPORT_POPUP_LAYOUT);
		setTitle(Constants.EXP_ACTIVITY_TITLE);
		allPagesRadio = (RadioButton)findViewById(getResourceId("id","flxs_exportpopup_allpages_rb"));
		currentPageRadio = (RadioButton)findViewById(getResourceId("id","flxs_exportpopup_currentpage_rb"));
		selectedRecordsRadio= (RadioButton)findViewById(getResourceId("id","flxs_exportpopup_selectedrecords_rb"));
		specifyPagesRadio = (RadioButton)findViewById(getResourceId("id","flxs_exportpopup_specifypages_rb"));
		exportFormatLabel = (TextView) findViewById(getResourceId("id","flxs_exportpopup_exportformat_tv"));
		toLabel = (TextView)findViewById(getResourceId("id","flxs_exportpopup_to_tv"));
		optionGroup = (RadioGroup)findViewById(getResourceId("id","flxs_exportpopup_radiogroup"));
		exportFormatCombo =(ComboBox)findViewById(getResourceId("id","flxs_exportpopup_combobox"));
		okButton = (Button)findViewById(getResourceId("id","flxs_exportpopup_ok_btn"));
		cancelButton= (Button)findViewById(getResourceId("id","flxs_exportpopup_cancel_btn"));
		emailButton= (Button)findViewById(getResourceId("id","flxs_exportpopup_email_btn"));
		
		cancelButton.setText(Constants.EXP_BTN_CANCEL_LABEL);
		okButton.setText(Constants.EXP_BTN_EXPORT_LABEL);
		emailButton.setText(Constants.EXP_BTN_EMAIL_LABEL);
		
		allPagesRadio.setText(Constants.EXP_RBN_ALL_PAGES_LABEL);
		currentPageRadio.setText(Constants.EXP_RBN_CURRENT_PAGE_LABEL);
		selectedRecordsRadio.setText(Constants.EXP_RBN_SELECT_RECORD_LABEL);
		specifyPagesRadio.setText(Constants.EXP_RBN_SELECT_PGS_LABEL);
		
		exportFormatLabel.setText(Constants.EXP_LBL_EXPORT_FORMAT_TEXT);
		toLabel.setText(Constants.EXP_LBL_TO_TEXT);
		
		
		// initView must run after the combo box is bound above, because it registers the format
		// change handler on it.
		initView();
		
		optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Maps the checked radio id to the option string stored on exportOptions. Any id
				// that matches none of the first three, including the -1 that RadioGroup reports
				// when cleared, gives Selected Records.
				exportOptions.printExportOption = (
						arg1== getResourceId("id","flxs_exportpopup_currentpage_rb")) ? "Current Page"
								: 
									(
											arg1== getResourceId("id","flxs_exportpopup_allpages_rb")) ? "All Pages"					 
													: 
														(
																arg1== getResourceId("id","flxs_exportpopup_specifypages_rb")) ? "Selected Pages" 
																		: "Selected Records";
				
			}
		});
		
		 okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The flag is written before onExportOptionsClose runs, so the options object
				// already holds the Export-or-Email choice when the controller is notified.
				exportOptions.email=false;
				ExtendedExportController.instance().onExportOptionsClose();
				finish();
				
			}
			
		});
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancel does not call onExportOptionsClose, so the controller is not notified.
				finish();
			}
			
		});
		emailButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exportOptions.email=true;
				ExtendedExportController.instance().onExportOptionsClose();
				finish();				
			}
			
		});
		// The static currentGrid is read once and then cleared, so a grid handed over for one
		// dialog is not picked up by a later one.
		if (FlexDataGrid.currentGrid != null)
			setGrid(FlexDataGrid.currentGrid);
		FlexDataGrid.currentGrid=null;
		// Must follow the combo box lookup, because setExportOptions fills that combo box.
		setExportOptions(ExtendedExportController.instance().getExportOptions());
	}
	final int getResourceId(String folder, String fileNameWithoutExtension)
	{
		return UIUtils.getResId(folder, fileNameWithoutExtension,
				getApplicationContext(), getPackageName());
	}
	public void initView(){
		// Function refers to onCbxExportFormatChange by its name, as a string.
		exportFormatCombo.addEventListener(Event.EVENT_CHANGE, new Function(this,"onCbxExportFormatChange"));
	}
	/**
	 * Leaves only target selected: all four radios are cleared first, and the change sits between
	 * removeEvents and addEvents.
	 */
	public void methodCalled(TriStateCheckBox target) {
		removeEvents();

		selectedRecordsRadio.setSelected(false);
		specifyPagesRadio.setSelected(false);
		allPagesRadio.setSelected(false);
		currentPageRadio.setSelected(false);
		
		target.setSelected(true);		
		addEvents();
	}

	public void addEvents(){
	}
	public void removeEvents(){
	}
	/**
	 * Leaves the dialog the same way the Back key does.
	 */
	public void buttonPressCancel(Object o){
		CloseEvent event = new CloseEvent(CloseEvent.CLOSE(),false,false); 
		event.detail = CloseEvent.OK();
		onBackPressed();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Drops the view references once the activity is destroyed.
		allPagesRadio=null;
		currentPageRadio =null;
		selectedRecordsRadio= null;
		specifyPagesRadio =null;
		exportFormatCombo =null;
		optionGroup=null;
		exportFormatLabel =null;
		toLabel = null;
		exportFormatCombo=null;
		super.onDestroy();
	}

	public void setGrid(FlexDataGrid grid){
		pagingEnabled = grid.getEnablePaging();
		// The page count is the integer division of total records by page size; for example, 95
		// records at 10 per page gives 9. A page size of zero or less gives 1, which avoids
		// dividing by zero.
		pageCount = (grid.getPageSize() > 0) ? (grid.getTotalRecords() / grid.getPageSize()) : 1;
		// A null selection list counts as zero selected rows.
		selectedCount = (grid.getSelectedObjects() != null) ? (grid.getSelectedObjects().size()) : 0;
		this.grid = grid;
	}
	public void setExportOptions(ExportOptions exportOptions){
		this.exportOptions = exportOptions;
		// The exporters are copied into a new list that becomes the combo box's data provider, so
		// combo indexes match this list.
		List<Exporter> items = new ArrayList<Exporter>();
		for (Exporter exporter : this.exportOptions.exporters) {
				items.add(exporter);
		}
		// No extra all-items entry is added, which keeps combo indexes aligned with the exporter
		// list. Each item is shown and keyed by its name field.
		exportFormatCombo.setAddAllItem(false);
		exportFormatCombo.setLabelField("name");
		exportFormatCombo.setDataField("name");
		exportFormatCombo.setDataProvider(items);
		// Preselects the current exporter. If it is not in the list, indexOf gives -1.
		exportFormatCombo.setSelectedIndex(items.indexOf(this.exportOptions.exporter));
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onCbxExportFormatChange(Event changeEvent) {
			// Looks up the chosen exporter by the selected index in the data provider built in
			// setExportOptions, and stores it as the exporter on exportOptions.
			this.exportOptions.exporter = (Exporter)exportFormatCombo.getDataProvider().get(exportFormatCombo.getSelectedIndex());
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

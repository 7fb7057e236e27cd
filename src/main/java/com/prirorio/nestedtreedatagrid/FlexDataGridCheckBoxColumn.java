package com.prirorio.nestedtreedatagrid;

import android.content.Context;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;
import com.prirorio.utils.UIUtils;

/**
 * A data grid column with support for displaying checkboxes. 
 * To use this class, simply create a column of this type with the default values, you should get a column that shows checkboxes.
 */

public class FlexDataGridCheckBoxColumn extends
		FlexDataGridColumn implements IFactory,IFixedWidth  {
	/**
	 * Shared by every checkbox column; the same factory renders both the header and the data
	 * cells' item.
	 */
	private static IFactory checkBoxFactory =new ClassFactory(TriStateCheckBox.class);
	private static IFactory dataCellFactory =new ClassFactory(FlexDataGridDataCell.class);

	/**
	 * The radioButton mode, indicates that the checkboxes should allow for only single selection (i.e. represent a single value)
	 */
	public Boolean radioButtonMode = false;
	/**
	 * Allow the select all/deselect all control in the column header row to be shown
	 */
	public Boolean allowSelectAll = true;
	/**
	 * Stays false until setEnableLabelAndCheckBox(true) reopens the column for sorting, resizing
	 * and export.
	 */
	private Boolean enableLabelAndCheckBox =false;
	
	
	public Object newInstance() {
		return new FlexDataGridCheckBoxColumn();
	}
	
	public Object newInstance(Context context) {
		return new FlexDataGridCheckBoxColumn();
	}
	
 
	/**
	 * Starts fixed at width 75, unsortable, not resizable, not editable and excluded from export,
	 * print and settings.
	 */
	public FlexDataGridCheckBoxColumn()
    {
		super();
        //make these non resizable, non sortable and such.
        this.setColumnWidthMode("fixed");
        this.setDataCellRenderer(dataCellFactory);
        this.setItemRenderer(checkBoxFactory);
        this.setHeaderRenderer(checkBoxFactory);
        this.setWidth(75);
        this.sortable=false;
        this.setResizable(false);
        this.setExcludeFromExport(true);
        this.setExcludeFromPrint(true);
        this.setExcludeFromSettings(true);
        this.setHeaderText("CheckBox Column");
        this.setEditable(false);
        // Data cell optimization is switched off for this column.
        this.setEnableDataCellOptmization(false);
        
    }
	
	/**
	 * Sets a property of this column by name.
	 * @param property
	 * @param value
	 */
	public void setStyle(String property, Object value)
	{
		UIUtils.setPropertyValue(this, property, value);
	}
	
	
	
	public Boolean getEnableSelectAll()
	{
		return allowSelectAll;
	}
	public void setEnableSelectAll(Boolean value)
	{
		allowSelectAll=value;
	}
 
	public Boolean getEnableLabelAndCheckBox()
	{
		return enableLabelAndCheckBox;
	}
	
	/**
	 * Use this method to show a label along with the checkbox. When enabled, the column
	 * becomes sortable, resizable, editable and included in export, print and settings.
	 * @param value
	 */
	public void setEnableLabelAndCheckBox(final Boolean value)
	{
		enableLabelAndCheckBox = value;
		// Passing false only stores the flag; the settings made in the constructor are not
		// restored.
		if (value)
		{
			// Dropping out of fixed mode first means the width change below is made while the mode
			// is "none".
			if (this.getColumnWidthMode().equals("fixed"))
			{
				this.setColumnWidthMode("none");
			}
			// Only a width of exactly 25 is widened to the default; the constructor's 75 stays as
			// it is.
			if (this.getWidth()==25)
			{
				this.setWidth(FlexDataGridColumn.DEFAULT_COLUMN_WIDTH);
			}
			// The mode goes back to fixed after the width has been adjusted.
			this.setColumnWidthMode("fixed");
			this.sortable=true;
	        this.setResizable(true);
	        this.setExcludeFromExport(false);
	        this.setExcludeFromPrint(false);
	        this.setExcludeFromSettings(false);
	        this.setEditable(true);
		}
		
	}
	
	public Boolean getEnableRadioButtonMode()
	{
		return radioButtonMode;
	}
	
	public void setEnableRadioButtonMode(final Boolean value)
	{
		radioButtonMode = value;
	}

	
}

package com.prirorio.nestedtreedatagrid;

import android.content.Context;

import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.cells.FlexDataGridExpandCollapseCell;

/**
 * A data grid column with support for displaying expand/collapse buttons. To
 * use this class, create a column of this type just like any other column.
 */

public class FlexDataGridExpandCollapseColumn extends
		FlexDataGridColumn implements IFactory {
	private static IFactory expandCollapseCellFactory = new ClassFactory(
			FlexDataGridExpandCollapseCell.class);

	
	public Object newInstance() {
		
		return new FlexDataGridExpandCollapseColumn();
	}

	public Object newInstance(Context context) {
		
		return new FlexDataGridExpandCollapseColumn();
	}
	/**
	 * Only the data cell renderer is changed; everything else keeps the defaults of
	 * FlexDataGridColumn.
	 */
	public FlexDataGridExpandCollapseColumn() {

		

		this.setDataCellRenderer(expandCollapseCellFactory);
	}

}

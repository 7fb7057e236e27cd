/*
 * Describes an expand/collapse control in a grid row: it exposes its row, level and owning cell,
 * tracks whether the row has children and is open, and handles clicks, refresh, tooltip and icon
 * visibility.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.view.ViewParent;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

public interface IExpandCollapseComponent {
	RowInfo getRowInfo();
	FlexDataGridColumnLevel getLevel();
	Boolean getHasChildren();
	void setHasChildren(Boolean hc);
	void doClick();
	Boolean getOpen();
	void setOpen(Boolean isOpen);

	void refreshCell();
	IFlexDataGridCell getCell();
	void setToolTip(String tt);
	ViewParent getParent();
	void showHideIcon(int visibility);
}

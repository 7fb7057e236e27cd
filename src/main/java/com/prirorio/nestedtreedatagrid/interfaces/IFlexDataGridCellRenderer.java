/*
 * Binds a cell renderer to a FlexDataGridColumn through a get and set pair.
 */
package com.prirorio.nestedtreedatagrid.interfaces;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

public interface IFlexDataGridCellRenderer
{
		public FlexDataGridColumn getColumn();
		public void setColumn(FlexDataGridColumn value);

}

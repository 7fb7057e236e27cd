package com.prirorio.nestedtreedatagrid.pager;

import com.prirorio.controls.interfaces.IPager;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

/**
 * Pager that is bound to a column level and row of the nested grid.
 */
public  interface  IExtendedPager extends IPager
{
  public FlexDataGridColumnLevel getLevel();
  public void setLevel(FlexDataGridColumnLevel value);
  public  RowInfo getRowInfo();
  public  void setRowInfo(RowInfo value);
  /**
   * Controls whether the pager dispatches events.
   */
  public void setDispatchEvents(Boolean dispatchEvents);
  public Boolean getDispatchEvents();
  public void setStyle(String name, Object value);
  public void invalidateDisplayList();
  /**
   * Builds the pager's state; setSizes lays out its parts.
   */
  public  void initializePager();
  public  void setSizes();
}

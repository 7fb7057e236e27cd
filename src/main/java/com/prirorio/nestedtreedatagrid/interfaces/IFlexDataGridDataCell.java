/*
 * Adds column and row spans, text alignment and a move to given coordinates to the base grid cell
 * contract.
 */
package com.prirorio.nestedtreedatagrid.interfaces;

public interface IFlexDataGridDataCell extends IFlexDataGridCell{
	public int getColSpan();
	public void setColSpan(int value);
	public int getRowSpan();
	public void setRowSpan(int value);
	public String getTextAlign();
	public void setTextAlign(String value);
	public void move(float x, float y) ;

}

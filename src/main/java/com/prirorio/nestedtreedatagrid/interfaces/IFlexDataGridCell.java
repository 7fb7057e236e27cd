/*
 * Contract for one cell of the nested grid, which also dispatches events. It ties a cell to its
 * column, its column level and its row info, and exposes layout flags (locked sides, elastic,
 * chrome, content area, data), the renderer and its factory, text, style lookups, background, text
 * and rollover colors, gridline settings, and sizing and positioning. Many flags return boxed
 * Boolean, so callers that unbox them rely on implementations never returning null.
 */
package com.prirorio.nestedtreedatagrid.interfaces;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewParent;

import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.cells.IExpandCollapseComponent;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;

public interface IFlexDataGridCell extends  IEventDispatcher
{
		/**
		 * Fields in an interface are implicitly public static final, so x is a constant 0; a
		 * cell's own horizontal position is read and written through getXPosition and
		 * setXPosition.
		 */
		float x=0;

		public void invalidateDisplayList();
		public FlexDataGridColumn getColumn();
		public void setColumn(FlexDataGridColumn value);
		public FlexDataGridColumnLevel getLevel();
		public void setLevel(FlexDataGridColumnLevel value);
		public Boolean getIsChromeCell();
		public Boolean getIsContentArea();
		public Boolean getIsDataCell();
		public Boolean getIsElastic();
		public Boolean getIsLeftLocked();
		public Boolean getIsLocked();
		public Boolean getIsRightLocked();
		public float getNestDepth();
		public float getPerceivedX();
		public View getRenderer();
		public IFactory getRendererFactory();
		public void setRendererFactory(IFactory value);

		public RowInfo getRowInfo();
		public void setRowInfo(RowInfo value);
		public void setSelectable(Boolean value);
		public String getText();
		public void setText(String value);
		public void setDestroyed(Boolean value);
		public Boolean getDestroyed();
		public void setWordWrap(Boolean value);
		public Boolean getWordWrap();
		public Boolean getIsNewlyCreated();
		public void setCurrentBackgroundColors(Object value) ;
		public Object getCurrentBackgroundColors() ;
		public void setComponentInfo(ComponentInfo value) ;
		public ComponentInfo getComponentInfo() ;
		public void setCurrentTextColors(Object value) ;
		public Object getCurrentTextColors() ;
		public void setBackgroundDirty(Boolean value) ;
		public Boolean getBackgroundDirty();
		public Boolean getDrawTopBorder();
		public Object getHorizontalGridLineColor();
		public Object getHorizontalGridLineThickness() ;
		public Object getVerticalGridLineColor();
		public Object getVerticalGridLineThickness();
		public Boolean getIsExpandCollapseCell();
		public IExpandCollapseComponent getIExpandCollapseComponent();
		/**
		 * Places the given child view inside the cell using the given alignment allowance and
		 * padding, and returns the resulting Point.
		 */
		public Point placeComponent(View component, float alignmentAllowance, float preferredPaddingSize,Boolean useActualWidthHeight);
		public void drawRightBorder(float bottomEdge,float indentationAllowance,Canvas canvas);
		public Object getBackgroundColors() ;
		public Object getRolloverColor();
		public Object getRolloverTextColor();
		public Object getStyleValue(String validNextPropertyName) ;
		public Object getTextColors();
		public Boolean hasHorizontalGridLines();
		public Boolean hasVerticalGridLines();
		public void setStyle(String name, Object value) ;
		public Object getStyle(String name) ;
		public void refreshCell() ;
		public void destroy();
		public void invalidateBackground();
		/**
		 * The specified height and width are paired with setHeight and setWidth, while
		 * setActualSize takes float dimensions separately.
		 */
		public int getSpecifiedHeight();
		public void setHeight(int value);
		public int getSpecifiedWidth();
		public void setWidth(int value);
		public void setActualSize(float width, float height) ;
		public Boolean getVisible();
		public void setVisible(Boolean value);
		public ViewParent getParent();
		public float getYPosition();
		public void setYPosition(float value);
		public void setXPosition(float value);
		public float getXPosition();
		public void setEnabled(boolean b);
		public boolean isEnabled();
		public Point localToGlobal(Point point);

}

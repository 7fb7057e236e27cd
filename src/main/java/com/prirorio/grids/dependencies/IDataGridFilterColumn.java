/*
 * Describes the column settings a filtering grid reads: the header and field used to search and
 * sort, the filter operation, comparison type and trigger event, the width, the options behind a
 * combo box or date-range filter, link behavior, and whether sorting is allowed.
 */
package com.prirorio.grids.dependencies;

import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;

import java.util.List;

public interface IDataGridFilterColumn {

	String getHeaderText();
	String getSearchField();
	String getSortFieldName();
	String getFilterOperation();
	Function getSortCompareFunction();
	IFactory getFilterRenderer();
	float getPercentWidth();
	String getFilterTriggerEvent();
	String getFilterComboBoxDataField();
	String getFilterComboBoxLabelField();
	String getFilterComparisionType();
	float getFilterComboBoxWidth() ; 
	boolean getFilterComboBoxBuildFromGrid() ; 
	List<?> getFilterComboBoxDataProvider();	
	List<String> getFilterDateRangeOptions(); 
	String getLinkText();
	String getClickBehavior();
	Object showPopup(Object rowData);
	String itemToLabelCommon(Object toLabel);
	boolean getUseCurrentDataProviderForFilterComboBoxValues();
	boolean getIsSortable();
}

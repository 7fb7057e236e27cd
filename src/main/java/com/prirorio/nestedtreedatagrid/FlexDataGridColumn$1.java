/*
 * Comparator bound to a FlexDataGridColumn that it stores but never reads; both arguments must be
 * NameValue instances, or the cast throws.
 */
package com.prirorio.nestedtreedatagrid;

import com.prirorio.nestedtreedatagrid.valueobjects.NameValue;

import java.util.Comparator;

	//orders NameValue items by label, ignoring case.
	class FlexDataGridColumn$1 implements Comparator
	{
		final FlexDataGridColumn column;
		FlexDataGridColumn$1( FlexDataGridColumn column)
		{
			this.column=column;
		}
		public int compare(Object object, Object object1) {
			NameValue nv = (NameValue)object;
			NameValue nv2 = (NameValue)object1;
			// Follows String.compareToIgnoreCase, so a label "apple" sorts before "Banana".
			return nv.label.compareToIgnoreCase(nv2.label);
		}
		
	}

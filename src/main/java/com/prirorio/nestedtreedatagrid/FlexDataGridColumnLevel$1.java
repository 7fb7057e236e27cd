/*
 * Comparator that uses each object's natural ordering; the stored level is never read, and
 * non-Comparable arguments make the cast throw.
 */
package com.prirorio.nestedtreedatagrid;

import java.util.Comparator;

	class FlexDataGridColumnLevel$1 implements Comparator<Object>
	{
		final FlexDataGridColumnLevel level;
		FlexDataGridColumnLevel$1( FlexDataGridColumnLevel level)
		{
			this.level=level;
		}
		public int compare(Object object, Object object1) {
			Comparable c = (Comparable)object;
			Comparable c1 = (Comparable)object1;
			return c.compareTo(c1);
		}
		
	}

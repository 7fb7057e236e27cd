/*
 * Orders two objects by comparing values of one named property, read through
 * UIUtils.getPropertyValue.
 */
package com.prirorio.utils;

import java.util.Comparator;

final class PropertyComparator implements Comparator<Object> {
	PropertyComparator(String s) {
		propertyName = s;
	}

	public final int compare(Object obj, Object obj1) {
		// The first object's property value must be Comparable; otherwise the cast throws
		// ClassCastException.
		Comparable comparable = (Comparable) UIUtils.getPropertyValue(obj,propertyName);
		return comparable.compareTo(UIUtils.getPropertyValue(obj1, propertyName));
	}

	final String propertyName;
}

/*
 * Orders rows by a list of FilterSort entries, with null rows placed after non-null ones. Each
 * sort is then tried in turn and the first non-zero result decides, so later sorts only break
 * ties. A sort compares by its own function, by lower-cased text or by raw value.
 */
package com.prirorio.nestedtreedatagrid.utils;

import com.prirorio.grids.filters.FilterSort;
import com.prirorio.utils.UIUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class FilterSortComparator implements Comparator<Object>
{public final int compare(Object first, Object second)
{
    Object value1 = null;
    Integer result = Integer.valueOf(0);
    if (first == null && second != null)
    {
        return 1;
    }
    if (first != null && second == null)
    {
        return -1;
    }
    if (first == null && second == null)
    {
        return 0;
    }
    for (FilterSort sort : (List<FilterSort>) this.sorts)
    {
        if (sort.sortCompareFunction != null)
        {
            // Descending order swaps the arguments rather than negating the result.
            result = sort.isAscending ?((Integer) sort.sortCompareFunction.execute(first, second)) :((Integer) sort.sortCompareFunction.execute(second, first));
        }
        else if (sort.sortCaseInsensitive)
        {
            // A row missing the sort column on either side makes the whole comparison 0 at once,
            // so later sorts are never tried.
            if (!UIUtils.hasOwnProperty(first, sort.sortColumn) || !UIUtils.hasOwnProperty(second, sort.sortColumn))
            {
                return 0;
            }
            // Text is lower-cased with the device's default locale, so the order can shift with
            // the locale.
            result = UIUtils.toString(UIUtils.getPropertyValue(sort.isAscending ? (first) : (second), sort.sortColumn)).toLowerCase(Locale.getDefault()).compareTo(UIUtils.toString(UIUtils.getPropertyValue(sort.isAscending ? (second) : (first), sort.sortColumn)).toLowerCase(Locale.getDefault()));
        }
        else
        {
            if (!UIUtils.hasOwnProperty(first, sort.sortColumn) || !UIUtils.hasOwnProperty(second, sort.sortColumn))
            {
                return 0;
            }
            value1 = (Comparable) UIUtils.getPropertyValue(sort.isAscending ? (first) : (second), sort.sortColumn);
            Object value2 = UIUtils.getPropertyValue(sort.isAscending ? (second) : (first), sort.sortColumn);
            if (value1 == null || value2 == null)
            {
                // A null value sorts after the others, and so before them when descending.
                result = value1 == value2 ? 0 : value1 == null ? 1 : -1;
            }
            // sortNumeric compares the values as numbers, even when they are held as text; so do
            // two numbers of different types, such as an Integer and a Float.
            else result = sort.sortNumeric || (value1 instanceof Number && value2 instanceof Number) ? Double.compare(Double.parseDouble(UIUtils.toString(value1)), Double.parseDouble(UIUtils.toString(value2))) : ((Comparable) value1).compareTo(value2);
        }
        if (result!=0)
        {
            return result;
        }
    }
    return 0;
}
    /**
     * The list is stored as passed and read on every compare call.
     */
    final List sorts;

    FilterSortComparator(List sorts) {
        this.sorts = sorts;
    }
}

/*
 * Turns a base grid Filter into an AdvancedFilter that can also carry a parent object and a
 * nested-grid column level. from() copies the paging fields and arguments directly, then copies by
 * reflection each public field of the base filter's runtime class whose value UIUtils treats as
 * primitive.
 */
package com.prirorio.nestedtreedatagrid.filter;

import com.prirorio.controls.core.ReflectionException;
import com.prirorio.grids.filters.Filter;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.utils.UIUtils;

import java.lang.reflect.Field;

public class AdvancedFilter extends Filter {
    public Object parentObject;
    public FlexDataGridColumnLevel level;
    public static AdvancedFilter from(Filter baseFilter){
        AdvancedFilter advFilter = new AdvancedFilter();
        advFilter.pageIndex=baseFilter.pageIndex;
        advFilter.pageSize=baseFilter.pageSize;
        advFilter.recordCount=baseFilter.recordCount;
        advFilter.arguments=baseFilter.arguments;
        // If a field cannot be read or set on the new filter, the reflection exception is rethrown
        // as a ReflectionException.
        for (Field field : baseFilter.getClass().getFields()) {
            try {
                if(UIUtils.isPrimitive(field.get(baseFilter)))field.set(advFilter,field.get(baseFilter));
            } catch (IllegalAccessException e) {
                throw new ReflectionException("IllegalAccessException.",e);
            } catch (IllegalArgumentException e) {
                throw new ReflectionException("IllegalArgumentException.",e);
            }
        }
        return advFilter;
    }


}

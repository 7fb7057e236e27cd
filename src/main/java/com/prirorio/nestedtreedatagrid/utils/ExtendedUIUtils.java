/*
 * Holds the grid's list helpers: filterPageSort sorts a list, filters it, records the match count
 * and cuts out a page. matchesFilter walks nested levels through getChildren, so a parent row can
 * stand or fall by its children. gradientFill draws with one Paint that every call shares, and the
 * shader it sets stays on that Paint.
 */
package com.prirorio.nestedtreedatagrid.utils;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewParent;

import com.prirorio.controls.core.ExtendedView;
import com.prirorio.grids.filters.Filter;
import com.prirorio.grids.filters.FilterExpression;
import com.prirorio.grids.filters.FilterSort;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtendedUIUtils {
    static Paint paint = new Paint();
    public static String toString(Object value){
        if(value!=null) {
            return value.toString();
        }
        return "";
    }

    /**
     * An empty or null dataField returns the item. When value is non-null or isModelMoreImportant
     * is true, the last property is set to value before it is read back. A missing property gives
     * NaN or null, as isNanIfNoBinding decides.
     */
    public static Object resolveExpression(Object item, String dataField, Object value, Boolean isNanIfNoBinding,Boolean isModelMoreImportant) {
        if (dataField == null || dataField.equals("")) return item;
        Object output = item;
        // This branch handles a single property name; here a non-null value lets the setter run
        // even when the item lacks the property.
        if (dataField.indexOf(".") == -1 && dataField.indexOf("[") == -1) {
            if ((item != null) && (UIUtils.hasOwnProperty(item, dataField) || value != null)) {
                if (value != null || isModelMoreImportant)
                    UIUtils.setPropertyValue(item, dataField, value);
                return UIUtils.getPropertyValue(item, dataField);
            } else {
                if (isNanIfNoBinding) return Float.NaN;
                return null;
            }
        } else {
            int i = 0;
            // For "address.city", address is read from item, then city is set and read on it. A
            // missing segment returns NaN or null, and a null reached midway makes the result
            // null.
            String[] vals = dataField.split("\\.");

            for (String val : vals) {
                i++;
                if (output == null || i > vals.length) {
                    continue;
                }
                if (!UIUtils.hasOwnProperty(output, val)) {
                    if (isNanIfNoBinding) return Float.NaN;
                    else return null;
                }
                if ((value != null || isModelMoreImportant) && i == vals.length) {
                    UIUtils.setPropertyValue(output, val, value);
                }
                output = UIUtils.getPropertyValue(output, val);
            }
            return output;
        }


    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public static List<?> sortArray(List<?> array, final List<FilterSort> sorts) {
        Collections.sort(array, new FilterSortComparator(sorts));
        return array;
    }

    /**
     * pageNum counts from 0. With 10 rows and pageSize 3, page 2 gives rows 6 to 8, while page 3
     * is clamped to total - 1 and gives only row 9. A page past the end, or an empty list, gives
     * an empty list.
     */
    public static List<?> pageArray( List<?> sortedArray, int pageNum, float pageSize) {
        float total = sortedArray.size();
        float start = pageNum*pageSize;
        float end = pageNum*pageSize+pageSize > total - 1 ? total - 1 : pageNum*pageSize+pageSize - 1;
        List ret = new ArrayList();
        for(int i=(int)start;i<=end;i++){
            ret.add(sortedArray.get(i));
        }
        return ret;
    }

    /**
     * pageNums gives a first and last page counted from 1, with 0 read as 1; when the first is not
     * below the last, only the first page comes back. With pageSize 10 and pages {2, 3}, start is
     * 10 and end is 10 + 10 * 2 - 1 = 29. With only 25 rows, end is clamped to 24.
     */
    public static List<?> pageArrayByPageNumbers(List<?> sortedArray, int[] pageNums, int pageSize) {
        int total = sortedArray.size();
        int startPage = pageNums[0] > 0? pageNums[0]-1 : 0;
        if(pageNums[0] >= pageNums[1]) {
            return pageArray(sortedArray,startPage,pageSize);
        }
        int start = startPage*pageSize;
        int end =start+pageSize*(pageNums[1]-startPage);

        end = end > total - 1 ? total - 1 : end - 1;
        List ret = new ArrayList();
        for(int i=start;i<=end;i++){
            ret.add(sortedArray.get(i));
        }
        return ret;

    }

    public static List<?> filterArray(List<?> sortedArray, Filter filter,FlexDataGrid grid,  FlexDataGridColumnLevel level,Boolean searchChildren)   {
        return filterArray(sortedArray, filter, grid, level, searchChildren, true);
    }

    /** ownLevel: whether the filter is the level's own (see matchesFilter). */
    public static List<?> filterArray(List<?> sortedArray, Filter filter,FlexDataGrid grid,  FlexDataGridColumnLevel level,Boolean searchChildren,Boolean ownLevel)   {

          List ret = new ArrayList();

        for (Object obj : sortedArray) {
            if( matchesFilter(obj, filter,level,searchChildren,ownLevel)) {
                ret.add(obj);
            }
        }
        return ret;

    }

    /**
     * ownLevel is true for the rows of the level the filter belongs to; children walked with it
     * (searchChildren and recursive expressions) get its arguments only when their level reuses
     * the previous level's columns.
     */
    private static Boolean matchesFilter(Object obj, Filter filter, FlexDataGridColumnLevel level, Boolean searchChildren, Boolean ownLevel)
    {
        // A grid-wide match function decides alone. Otherwise, when neither the arguments nor a
        // level filter function apply, the row passes unchecked.
        Boolean ret = true;
        // filterPageSort passes a null level: its rows are then matched on the arguments alone.
        FlexDataGrid grid = level != null ? level.getGrid() : null;

        if(grid!=null && grid.globalFilterMatchFunction!=null){
            return (Boolean) grid.globalFilterMatchFunction.execute(obj);

        } else if ((filter.arguments.size() > 0 && (ownLevel || level.getReusePreviousLevelColumns())) || level.getHasFilterFunction() ) {
            ret = true;
            if ( filter.arguments.size() > 0 && (ownLevel || level.getReusePreviousLevelColumns())  ) {
                for(FilterExpression exp: filter.arguments){
                    // With filterExcludeObjectsWithoutMatchField set, a row that lacks an
                    // expression's column fails before isMatch runs.
                    if(grid!= null && grid.filterExcludeObjectsWithoutMatchField && exp.columnName!=null && obj != null && !UIUtils.hasOwnProperty(obj,exp.columnName)) {
                        ret = false;
                        break;
                    }
                    if(!exp.isMatch(obj, grid)) {
                        ret = false;
                        break;
                    }

                }

            }

            // Runs only when every argument matched, so the row must pass both tests.
            if (level != null && level.getFilterFunction() != null && ret) {
                ret = (Boolean) level.getFilterFunction().execute(obj);
            }
            if (level == null || level.getNextLevel() == null) return ret;
            else if (ret) {
                // With searchChildren, a matching parent stays only if some child matches on the
                // next level, checked with ownLevel false. A parent with no children is dropped.
                if (searchChildren) {
                    List<?> children = level.getChildren(obj,false,false,false);
                    for(Object child:children){
                         if (matchesFilter(child, filter, level.getNextLevel(), searchChildren, false))
                        {
                            return true;
                        }
                    }
                    return false;
                }
                return true;

            }

            else {

                // A failing row is still kept when any expression has recurse set and one of its
                // children matches.
                Boolean recurse = false;
                for(FilterExpression exp:filter.arguments){
                    if(exp.recurse){recurse=true;break;}
                }
                if(recurse){
                    List<?> children = level.getChildren(obj,false,false,false);
                    for(Object child:children){
                        if(matchesFilter(child,filter,level.getNextLevel(),searchChildren,false))
                        {
                            return true;
                        }
                    }
                    return false;

                }
            }

            return false;

        }
        else
        {
            return true;
        }
    }
 /**
  * Unlike filterArray, a row is kept when any one expression matches. The check uses no grid and
  * no child levels.
  */
 public  static List<?>        filterArrayFlat(List<?> sortedArray, Filter filter)   {

     List ret = new ArrayList();

        for (Object obj : sortedArray) {
            // The object is added once, at its first matching expression.
            for (FilterExpression exp : filter.arguments) {
                if (exp.isMatch(obj, null)) {
                    ret.add(obj);
                    break;
                }
            }

        }
        return ret;

    }

    /**
     * Sorts, then filters, with isFlat choosing the any-expression match. It then sets recordCount
     * and pages when pageIndex is 0 or more, using the pages range when one is given. recordCount
     * counts matches before paging, so 50 matches shown 10 per page report 50.
     */
    public static List<?> filterPageSort(List<?> data, Filter filter,int[] pages,Boolean isFlat) {
        if (filter.sorts.size() > 0) {
            data= sortArray(UIUtils.copyOfRange(data, 0, data.size(),Object.class), filter.sorts);
            List ret = new ArrayList();
            for (Object obj: data) ret.add(obj);

            data = ret;
        }


        if (filter.arguments.size() > 0 ) {
            if(!isFlat)data = filterArray(data, filter,null,null,false);
            else data = filterArrayFlat(data, filter);
        }

        filter.recordCount = data.size();

        if (filter.pageIndex >= 0 ) {
            if(pages!=null)data =pageArrayByPageNumbers(data,pages,filter.pageSize);
            else data = pageArray(data, filter.pageIndex, filter.pageSize);
        }


        return data;
    }

    /**
     * Integer.MAX_VALUE becomes 0 and other values come back unchanged. A null width throws
     * NullPointerException, and a non-Integer value fails the cast.
     */
    public static Integer nanToZero(Object width) {
        return (Integer) (width.equals(Integer.MAX_VALUE) ? 0 : width);
    }

    /**
     * Fills the view's specified width and height with a vertical gradient from colors[0] at the
     * top to colors[1] at the bottom, clamped beyond; colors needs at least two entries.
     */
    public static void gradientFill(ExtendedView bkgndFill, Integer[] colors,  int flNaN, int direction, Canvas graphics) {
        LinearGradient vgradient = new LinearGradient(0f,0f,0f,bkgndFill.getSpecifiedHeight(),colors[0],colors[1], Shader.TileMode.CLAMP);
        paint.setShader(vgradient);
        graphics.drawRect(new RectF( 0, 0,  bkgndFill.getSpecifiedWidth(), bkgndFill.getSpecifiedHeight()),paint);

    }

    /**
     * Walks the parent chain up to the root. currentIndicator itself is not compared, so passing
     * the same view for both gives false.
     */
    public static Boolean isInUIHierarchy(View currentIndicator, View grouperFillCanvas) {
        ViewParent currentContainer = currentIndicator.getParent();
        while(currentContainer != null){
            if(currentContainer ==  grouperFillCanvas) return true;
            currentContainer = currentContainer.getParent();

        }
        return false;
    }

}

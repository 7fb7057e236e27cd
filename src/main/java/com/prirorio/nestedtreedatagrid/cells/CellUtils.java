/*
 * Static helpers for grid cells: they pick a cell's background and text colors by a fixed priority
 * order, and paint its background, horizontal lines and vertical lines onto a Canvas. They also
 * size renderers minus grid line thickness, refresh a cell's text and bound data, and set a
 * tri-state checkbox from the selection. A single static Paint serves every draw, so each draw
 * sets style, color and stroke width before use. drawBackground paints only while the cell's
 * background dirty flag is set, and refreshCell sets that flag. drawBackground ends in
 * drawBorders, which hands off to the cell's own drawRightBorder.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.IExtendedView;
import com.prirorio.nestedtreedatagrid.FlexDataGridCheckBoxColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCellRenderer;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.UIUtils;

import java.util.Locale;

/**
 * Utilities to ease drawing cells
 *
 */
public class CellUtils {
    /**
     * Shared by every drawing method here; settings from the previous draw linger, so each draw
     * sets style, color and stroke width first.
     */
    static Paint paint=new Paint();

    /**
     * Clears the dirty flag before drawing, so later calls return at once until refreshCell sets
     * it again. With no level, nothing is drawn, not even borders.
     */
    public static void drawBackground(IFlexDataGridCell c, Canvas canvas) {
        if(!c.getBackgroundDirty())return;
        c.setBackgroundDirty(false);
        FlexDataGridColumn column = c.getColumn();
        FlexDataGridColumnLevel level = c.getLevel();
        if(level==null)return;
        Object customDraw=null;
        //Do column level custom draws first.
        if (column!=null && column.getCellCustomDrawFunction() != null) {
            customDraw= column.getCellCustomDrawFunction().execute(c);
        }
        //level override.
        if (level.getCellCustomBackgroundDrawFunction() != null) {
            // The level's result replaces the column's result, so the level decides whether the
            // default background is drawn.
            customDraw= level.getCellCustomBackgroundDrawFunction().execute(c);
        }
        //unless a custom draw returned false, draw the default background.
        if(!Boolean.FALSE.equals(customDraw)){

            Object colors= c.getBackgroundColors();
            // An Integer[] gives a gradient fill. A single Integer gives a solid rectangle over
            // the specified width and height. Null paints nothing.
            if(colors instanceof Integer[]){
                ExtendedUIUtils.gradientFill((ExtendedView) c, (Integer[]) colors, 0,0,canvas);
            }else if(colors!=null){
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((Integer)colors);
                canvas.drawRect(0, 0, c.getSpecifiedWidth(), c.getSpecifiedHeight(), paint);
            }
            Object textColors= c.getTextColors();
            // Text color is pushed only into TextView renderers, and the value must be an Integer.
            if(textColors!=null && c.getRenderer() instanceof TextView){
                ((TextView)c.getRenderer()).setTextColor((Integer)textColors);
            }
        }

        drawBorders(c,canvas);
    }

    /**
     * Fill rows always take the "color" style. Otherwise the named style comes from the column
     * when there is one, and from the cell itself when there is not.
     */
    public static Object getRolloverColor(IFlexDataGridCell c, String style) {
        if (c.getRowInfo() != null && c.getRowInfo().getIsFillRow()) {
            return c.getStyleValue("color");
        }
        Object hc;
        if (c.getColumn() != null) {
            hc= (Object)c.getColumn().getStyleValue(style);
        } else {
            hc=c.getStyleValue(style);
        }
        return hc;

    }

    public static Object getStyleValue(IFlexDataGridCell c, String style) {

        // The column's style wins. Without a column the level must be non-null, or this throws.
        if (c.getColumn() != null) {
            return c.getColumn().getStyleValue(style);
        } else {
            return c.getLevel().getStyleValue(style);
        }

    }
    public static String getBackGroundColorString(IFlexDataGridCell c) {
        return "";
    }

    /**
     * Walks a priority chain and returns the first usable answer: fill row color, colors already
     * set on the cell, disabled color, column function, level row function, edit-row color,
     * selection color, column color, then alternating colors.
     */
    public static Object getTextColors(IFlexDataGridCell c) {
        RowInfo ri=c.getRowInfo();
        FlexDataGridColumnLevel level=c.getLevel();
        FlexDataGridColumn column= c.getColumn();
        Object cachedColor;
        if(ri!=null && ri.getIsFillRow()){
            cachedColor=c.getStyleValue("color");
            return cachedColor;
        }
        // Colors already set on the cell override everything after the fill-row check, including
        // disabled and selection colors.
        if(c.getCurrentTextColors()!=null)return c.getCurrentTextColors();
        if(!c.isEnabled()){
            cachedColor=c.getStyleValue("textDisabledColor");
            // The disabled color applies only when the style is set; otherwise the chain carries
            // on.
            if(cachedColor!=null) return cachedColor;
        }
        if (column != null && column.getCellTextColorFunction() != null) {
            cachedColor = column.getCellTextColorFunction().execute(c);
            if (cachedColor != null)
                return cachedColor;
        }

        if (level.getRowTextColorFunction() != null) {
            cachedColor = level.getRowTextColorFunction().execute(c);
            if (cachedColor != null)
                return cachedColor;
        }

        //text color for the row being edited.
        if(level.getGrid().getBodyContainer().getCurrentEditCell()!=null &&
                level.getGrid().getBodyContainer().getCurrentEditCell().getRowInfo()==c.getRowInfo())	{
            cachedColor=c.getStyleValue("editTextColor");
            if(cachedColor!=null) return cachedColor;
        }

        // RowInfo must be non-null from here on. For example, rowIndex 3 gives 3%2=1, which is
        // odd, so entry 1 of the alternating colors is used.
        Boolean even=ri.rowPositionInfo.rowIndex%2==0;
        // A selected row or a selected cell returns textSelectedColor even when that style is
        // null.
        if (level.isItemSelected(ri.getData(),true)){
            return c.getStyleValue("textSelectedColor");
        } else if (column != null && level.isCellSelected(ri.getData(),column)!=null) {
            return c.getStyleValue("textSelectedColor");
        }
        else{
            //if the column has a text color, use the column's.
            if(column!=null &&  column.columnTextColor!=null){
                return  column.columnTextColor;

            }
            // The style must be an Integer[] with at least two entries, or this throws.
            Integer[] alternatingTextColors= (Integer[])c.getStyleValue("alternatingTextColors");
            return alternatingTextColors[even?0:1];
        }

    }

    public static Object getBackgroundColorFromGrid(IFlexDataGridCell c) {
        // Returns null when the grid has no cell background color function, so callers can fall
        // back to their own colors.
        if(c.getLevel().getGrid().getCellBackgroundColorFunction() != null) {
            return (Object)(c.getLevel().getGrid().getCellBackgroundColorFunction().execute(c));
        }
        return null;
    }

    /**
     * Returns null when the grid has no cell text color function.
     */
    public static Object getTextColorFromGrid(IFlexDataGridCell c) {
        if(c.getLevel().getGrid().getCellTextColorFunction() != null) {
            return (Object)(c.getLevel().getGrid().getCellTextColorFunction().execute(c));
        }
        return null;
    }
    /**
     * Returns either an Integer or an Integer[]; drawBackground handles both shapes.
     */
    public static Object getBackgroundColors(IFlexDataGridCell c) {

        Object cachedColor;
        RowInfo ri=c.getRowInfo();
        FlexDataGridColumnLevel level=c.getLevel();
        FlexDataGridColumn column=c.getColumn();
        // RowInfo must be non-null, because rowIndex is read before the fill-row check below.
        Boolean even=ri.rowPositionInfo.rowIndex%2==0;
        if(ri!=null && ri.getIsFillRow()){
            // Fill rows continue the alternating pattern when filler rows are enabled, and
            // otherwise blend into the grid's background color.
            if(level.getGrid().getEnableFillerRows()){
                return ((Integer[])c.getStyleValue("alternatingItemColors"))[even?0:1];
            }else{
                return level.getGrid().backgroundColor;
            }
        }

        if(!c.isEnabled()){

            cachedColor=c.getStyleValue("selectionDisabledColor");
            // The disabled color is used unless it is null or the literal string "null"; in those
            // cases the chain continues.
            if(cachedColor!=null && !cachedColor.equals("null")) return cachedColor;
        }
        if (column != null && column.getCellBackgroundColorFunction() != null) {
             // The column function is asked before the level's row function, and a null result
             // falls through to the next source.
             cachedColor = column.getCellBackgroundColorFunction().execute(c);
            if (cachedColor != null)
                return cachedColor;
        }

        if (level.getRowBackgroundColorFunction() != null) {
            cachedColor = level.getRowBackgroundColorFunction().execute(c);
            if (cachedColor != null)
                return cachedColor;
        }

        // Rows with a grid error show the error color ahead of the edit highlight and the cell's
        // own colors.
        if (level.getGrid().hasErrors && level.getGrid().getError(ri.getData()) != null) {
            return c.getStyleValue("errorBackgroundColor");
        }


        //background colors for the row being edited.
        if(level.getGrid().enableEditRowHighlight &&
                level.getGrid().getBodyContainer().getCurrentEditCell()!=null &&
                level.getGrid().getBodyContainer().getCurrentEditCell().getRowInfo()==c.getRowInfo())	{
            Integer[] editBackgroundColors=(Integer[]) c.getStyleValue("editItemColors");
            if(editBackgroundColors!=null) return editBackgroundColors;
        }

        //use the colors currently set on the cell.
        if(c.getCurrentBackgroundColors()!=null) return c.getCurrentBackgroundColors();

        if (level.getGrid().hasErrors && level.getGrid().getError(ri.getData()) != null) {
            return c.getStyleValue("errorBackgroundColor");
        } else if (level.isItemSelected(ri.getData(),true) && level.getGrid().getIsRowSelectionMode()) {
            return c.getStyleValue("selectionColor");
        }else if (column != null && level.isCellSelected(ri.getData(),column)!=null ) {
            return c.getStyleValue("selectionColor");
        }else{

            //if the column has a background color style, use the column's.
            if(column!=null &&  column.getStyle("backgroundColor")!=null){
                return column.backgroundColor;

            }
            // For example, rowIndex 4 is even, so it takes alternatingItemColors[0]; rowIndex 5
            // takes [1].
            Boolean isEven=ri.rowPositionInfo.rowIndex%2==0;
            Integer[] alternatingItemColors=(Integer[]) c.getStyleValue("alternatingItemColors");
            return alternatingItemColors[isEven?0:1];
        }
    }


    public static void drawBorders(IFlexDataGridCell c, Canvas canvas){
        FlexDataGridColumnLevel level=c.getLevel();
        FlexDataGridColumn column=c.getColumn();

        // A one-pixel offset when horizontal lines are on, so the bottom line sits just inside the
        // cell.
        float halfHoizontalThickness=c.hasHorizontalGridLines()?1:0;

        boolean showErrors=level.getGrid().hasErrors;
        //determine if custom draw or we draw.
        Object overrideBorder;
        // The column's border function runs first. A FALSE from either the column or the level
        // skips all borders, including the right border.
        if(column!=null && column.getCellBorderFunction()!=null){
            overrideBorder=column.getCellBorderFunction().execute(c);
            if(Boolean.FALSE.equals(overrideBorder))return;
        }
        if(level.getCellBorderFunction()!=null){
            overrideBorder=level.getCellBorderFunction().execute(c);
            if(Boolean.FALSE.equals(overrideBorder))return;
        }
        if(c.hasHorizontalGridLines()){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((Integer)c.getHorizontalGridLineColor());
            // The thickness is parsed through toString, so any numeric type whose text parses as a
            // float works.
            paint.setStrokeWidth(Float.parseFloat(c.getHorizontalGridLineThickness().toString()));
            // For example, with height 30 the bottom line runs at y=29 across the full specified
            // width.
            canvas.drawLine(0,c.getSpecifiedHeight() - halfHoizontalThickness,c.getSpecifiedWidth() ,c.getSpecifiedHeight() -  halfHoizontalThickness,paint);
        }
        Boolean isTop;
        // A top line is drawn only when getDrawTopBorder returns a non-null true. It uses the
        // horizontal line color and thickness.
        if( (isTop=c.getDrawTopBorder()) != null && isTop ){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((Integer)c.getHorizontalGridLineColor());
            paint.setStrokeWidth(Float.parseFloat(c.getHorizontalGridLineThickness().toString()));
            canvas.drawLine(0,0,c.getSpecifiedWidth() ,0,paint);
        }
        // Vertical lines are left to the cell's own drawRightBorder, so a cell type can supply its
        // own.
        c.drawRightBorder(c.getSpecifiedWidth(),c.getSpecifiedHeight(),canvas);
    }

    /**
     * Draws the vertical grid line on the right of the cell, and for column group cells the line on the left.
     * @param c the cell to draw for
     * @param canvas the canvas to draw on
     */
    public static void drawRightBorder(IFlexDataGridCell c, Canvas canvas){
        // Pager cells get no vertical lines at all.
        if(c instanceof FlexDataGridPagerCell)return;
        // The last unlocked and the last right-locked columns draw no right line.
        if(c.getColumn()!=null &&
                (c.getColumn().getIsLastUnLocked() || c.getColumn().getIsLastrightLocked()))return;
        // Both thicknesses are cast to Integer and must be Integer values; they count as 0 when
        // the matching lines are off.
        int verticalThickness=(Integer)(c.hasVerticalGridLines()?c.getVerticalGridLineThickness():Integer.valueOf(0));
        int horizontalThickness=(Integer)(c.hasHorizontalGridLines()?c.getHorizontalGridLineThickness():Integer.valueOf(0));
        FlexDataGridColumnGroupCell groupCell= c instanceof FlexDataGridColumnGroupCell?(FlexDataGridColumnGroupCell)c:null;
        FlexDataGridPaddingCell paddingCell= c instanceof FlexDataGridPaddingCell?(FlexDataGridPaddingCell)c:null;
        // Background group cells draw no vertical lines.
        if(groupCell!=null && groupCell.isBackGroundCell)return;
        if(c.hasVerticalGridLines()){
            paint.setStrokeWidth(Float.parseFloat(c.getVerticalGridLineThickness().toString()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((Integer)c.getVerticalGridLineColor());
            if(paddingCell!=null){
                // A padding cell draws only a left edge line, and only when it pads for the scroll
                // bar. It still gets the right line below.
                if(paddingCell.getScrollBarPad()){
                    canvas.drawLine(0,0,0,c.getSpecifiedHeight(),paint);
                }
            }else if(groupCell!=null){
                //skip the left line when the previous column ends a group, since that group already drew it.
                Boolean drawLeft=true;
                FlexDataGridColumn startColumn;
                FlexDataGridColumn previousColumn;
                // The left line is dropped when the group's start column is not the first and the
                // visible column just before it ends its own group. Visible column positions are
                // assumed to follow getColIndex.
                if((startColumn=groupCell.getColumnGroup()!=null?groupCell.getColumnGroup().getStartColumn():null)!=null
                        && startColumn.getColIndex()>0
                        && (previousColumn=(FlexDataGridColumn)startColumn.getLevel().getVisibleColumns(null).get(startColumn.getColIndex()-1))!=null
                        && previousColumn.getColumnGroup()!=null && previousColumn.getColumnGroup().getEndColumn()==previousColumn){
                    drawLeft=false;
                }
                if(drawLeft){
                    // The line sits at x=-1, just left of the cell. It stops at height minus the
                    // horizontal thickness so it does not cross the bottom line.
                    canvas.drawLine(-1,0,-1,c.getSpecifiedHeight()-horizontalThickness,paint);
                }
                // A group ending at the last unlocked or last right-locked column gets no right
                // line.
                if(groupCell.getColumnGroup().getEndColumn().getIsLastUnLocked()
                        || groupCell.getColumnGroup().getEndColumn().getIsLastrightLocked())return;
            }
            // Integer division. For example, thickness 2 gives a centre at width-1, so the 2px
            // stroke spans width-2 to width and stays inside the cell.
            int halfThickness=verticalThickness/2;
            canvas.drawLine(c.getSpecifiedWidth()-halfThickness,0,c.getSpecifiedWidth()-halfThickness,c.getSpecifiedHeight(),paint);
        }
    }



    /**
     * Sets the renderer's size. Removes line thickness
     * @param renderer the renderer to size
     * @param width the width including grid lines
     * @param height the height including grid lines
     */
    public static void setRendererSize(View renderer,float width,float height){
        // Only data cells subtract grid line thickness; other renderers get the full width and
        // height.
        IFlexDataGridCell cell= renderer instanceof IFlexDataGridDataCell? (IFlexDataGridCell)renderer: null;
        Integer th=(Integer)(cell!=null && cell.hasVerticalGridLines()?cell.getVerticalGridLineThickness():0);
        Integer hth=(Integer)(cell!=null && cell.hasHorizontalGridLines()?cell.getHorizontalGridLineThickness():0);
        // Extended views take float sizes. Other views need non-null layout params and get
        // truncated ints: width 100.7 minus 1 gives 99.
        if(renderer instanceof  IExtendedView) {
            ((IExtendedView) renderer).setActualSize(width - th, height - hth);
        }else {
            ViewGroup.LayoutParams lp = renderer.getLayoutParams();
            lp.width = (int) (width - th);
            lp.height = (int) (height - hth);
            renderer.setLayoutParams(lp);
        }
    }

    /**
     * if prefix is not null or empty, the beginning character of the label will be capitalized
     */
    public static String capitalizeFirstLetterIfPrefix(String prefix, String label) {
         // A null or empty prefix returns the label unchanged.
         return prefix!=null  && prefix.length()>0? doCap(label):label;
    }

    public static String doCap(String s){
        // s must be non-empty, or substring(0,1) throws. Upper-casing uses the default locale.
        return s.substring(0,1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    /**
     * Starts updating the renderer to match new value bound
     *
     * @param cell			the cell to refresh
     */
    public static void refreshCell(IFlexDataGridCell cell) {
        // Marked dirty before the fill-row check, so fill rows still repaint their background.
        cell.setBackgroundDirty(true);
        RowInfo ri= cell.getRowInfo();
        // Fill rows have no data, so they get no text and no bound data.
        if(ri.getIsFillRow())return;
        //set the cell text from the column


        FlexDataGridColumn column= cell.getColumn();
        if(column !=null){
            // Without a column the text is left as it was.
            cell.setText(column.itemToLabel(ri.getData(), cell));
        }
        View renderer=cell.getRenderer();
        if(renderer instanceof IFlexDataGridCellRenderer){
            ((IFlexDataGridCellRenderer) renderer).setColumn(column);
        }
        // Checkbox columns are skipped here; their state is set by initializeCheckBoxRenderer
        // instead.
        if (!(column instanceof FlexDataGridCheckBoxColumn) && UIUtils.hasOwnProperty(renderer, "data")) {
            UIUtils.setPropertyValue(renderer, "data", ri.getData());
        }
    }

    /**
     * Initializes the checkbox based on selection etc.
     *
     *
     */
    public static void initializeCheckBoxRenderer(IFlexDataGridCell cell,
                                                           FlexDataGridColumnLevel flexDataGridColumnLevel){
        // The casts run before the null check, so a renderer that is not a TriStateCheckBox, or a
        // column of another type, throws here.
        TriStateCheckBox r = (TriStateCheckBox)cell.getRenderer();
        FlexDataGridCheckBoxColumn c = (FlexDataGridCheckBoxColumn)cell.getColumn();
        if(r==null || c==null) return;

        r.enableDelayChange=false;
        // Radio behaviour comes on when either the column asks for it or the level allows only a
        // single selection.
        r.setRadioButtonMode(c.radioButtonMode || flexDataGridColumnLevel.enableSingleSelect);

        // There are three modes. With exclusion enabled, the level computes the state. With
        // tri-state enabled, the state is checked, middle or unchecked. Otherwise it is a plain
        // checked or unchecked.
        if(flexDataGridColumnLevel.getGrid().enableSelectionExclusion){
            r.setSelectedState(flexDataGridColumnLevel.getCheckBoxStateBasedOnExclusion(cell.getRowInfo().getData(),true,true));
        }
        else if(flexDataGridColumnLevel.getGrid().getEnableTriStateCheckbox()){
            if(flexDataGridColumnLevel.isItemSelected(cell.getRowInfo().getData(),true)){
                r.setSelectedState("checked");
            }else if(flexDataGridColumnLevel.getNextLevel()!=null && flexDataGridColumnLevel.getNextLevel().areAnySelected(flexDataGridColumnLevel.getChildren(cell.getRowInfo().getData(),false,false,false),true)){
                //if it is a single select, we have to check the item, not the middle state
                if(flexDataGridColumnLevel.getNextLevel()!=null && flexDataGridColumnLevel.getNextLevel().enableSingleSelect){
                    r.setSelectedState("checked");
                }else{
                    r.setSelectedState("middle");
                }
            }else{
                r.setSelectedState("unchecked");
            }
        }else{
            r.setSelectedState(flexDataGridColumnLevel.isItemSelected(cell.getRowInfo().getData(),true)?"checked":"unchecked");
        }

        c.getEnableLabelAndCheckBox().booleanValue();

    }
}

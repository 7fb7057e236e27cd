/*
 * Pairs one row's data object with one grid column, so a single cell can be identified or passed
 * around as one value. The constructor sets both fields, and either can be replaced later through
 * its setter.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;

/**
 * helper class that encapsulates a row info and a column info
 *
 */
public class CellInfo {
    private Object rowData;
    private FlexDataGridColumn column;

    public Object getRowData() {
        return rowData;
    }

    public void setRowData(Object rowData) {
        this.rowData = rowData;
    }

    public FlexDataGridColumn getColumn() {
        return column;
    }

    public void setColumn(FlexDataGridColumn column) {
        this.column = column;
    }

    public CellInfo(Object rowData, FlexDataGridColumn column) {
        this.rowData = rowData;
        this.column = column;
    }
}

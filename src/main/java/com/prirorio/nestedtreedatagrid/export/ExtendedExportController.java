/*
 * Exports a nested tree grid by writing each record and then its child records level by level,
 * joining the exporter's header, record and footer text into one string that is handed to
 * uploadForEcho. doExport either requests data from the server (server-side paging with the "All
 * Pages" or "Selected Pages" scope) or takes the grid's print/export data and calls runExport,
 * which always delegates to runNestedExport. runNestedExport fills exporter.allRecords so
 * getTotalRecords can count rows across all levels, then recurses through writeRecord.
 * setExportLevel keeps the exporter's nest depth, its column-reuse flag and
 * grid.currentExportLevel matched to the level being written, and it is reset to null once the
 * export ends.
 */
package com.prirorio.nestedtreedatagrid.export;

import com.prirorio.export.ExportController;
import com.prirorio.export.ExportOptions;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;

import java.util.ArrayList;
import java.util.List;

public class ExtendedExportController extends ExportController{

    /**
     * One eagerly created instance is returned by instance(), so every caller shares the same
     * controller and its export options.
     */
    private static ExtendedExportController sInstance=new ExtendedExportController();

    public static ExtendedExportController instance(){
        return sInstance;
    }
    @Override
    protected void doExport() {
         ExportOptions options = this.getExportOptions();
         FlexDataGrid grid = this.getGrid();

         // With server-side paging the local data cannot cover whole or selected page ranges, so
         // those scopes go through dispatchDataRequest; every other case exports the data the grid
         // already holds.
         if (grid.getFilterPageSortMode().equals("server") && (options.printExportOption.equals("All Pages") || options.printExportOption.equals("Selected Pages")))
         {
             this.dispatchDataRequest();
         }
         else
         {
             List<Object> data = (List) grid.getDataForPrintExport(options);
             this.runExport(data, false);
         }
     }
    @Override
    protected void runExport(List<Object> data, boolean group)
    {
        // The group flag is ignored; the export always starts at the grid's top column level.
        runNestedExport(data,null);
    }
    protected void runNestedExport(List<Object> data, FlexDataGridColumnLevel level){
        FlexDataGrid grid= getGrid();
        if(level==null)level=grid.getColumnLevel();

        ExportOptions options = this.getExportOptions();
        //setting this so that it is accessible from the exporter
        options.exporter.exportOptions = options;

        // Only the top-level records go into allRecords; countNestedRecords expands their children
        // when the total is asked for.
        for (Object obj:data){
            options.exporter.allRecords.add(obj);
        }

        // A width of 0 counts as unset and falls back to defaultTableWidth, which is 1000.
        if (options.tableWidth == 0)
        {
            options.tableWidth=(float)defaultTableWidth;
        }
        options.exporter.startDocument(grid);

        String strXML = options.exporter.writeHeader(this.getGrid());

        for(Object obj: data){
            strXML = strXML + this.writeRecord(obj,level);
        }
        // writeRecord leaves the exporter at the last level it wrote, so the top level is restored
        // here before the footer is written.
        this.setExportLevel(level);

         if (level.getEnableFooters() && options.includeFooters)
         {
             strXML = strXML + options.exporter.writeFooter(this.getGrid(), data);
         }

         options.exporter.endDocument(grid);
         options.exporter.uploadForEcho(strXML, options);
         // Clearing the level and allRecords keeps the grid from seeing a stale export level and
         // keeps the next export from counting records twice.
         this.setExportLevel(null);
         options.exporter.allRecords.clear();
    }
    private float defaultTableWidth = 1000f;
    @Override
    public int getTotalRecords(Exporter exporter)
    {
        FlexDataGrid grid= getGrid();

        return countNestedRecords(exporter.allRecords, grid.getColumnLevel());
    }
    /**
     * Counts each record as one row, adds one for a header row when the next level has its own
     * columns, then adds its child rows recursively; a parent with two open children whose level
     * has its own columns gives 1 + 1 + 2 = 4.
     */
    private int countNestedRecords(List<Object> records, FlexDataGridColumnLevel level)
    {
        FlexDataGrid grid= level.getGrid();

        int i = 0;
        for(Object record:records)
        {
            i++;
            if (level.getNextLevel() != null)
            {
                if (!level.getNextLevel().getReusePreviousLevelColumns()) i++;


                // Children are fetched only when collapsed rows are exported or the record is
                // open; otherwise an empty list skips the subtree.
                List<Object> childRecords = (this.getExportOptions().exportCollapsedRows || level.isItemOpen(record)) ? (List<Object>)level.getChildren(record, true, false, true): new ArrayList<Object>();
                if (grid.getLength(childRecords).intValue() > 0)
                {
                    i += this.countNestedRecords(childRecords, level.getNextLevel());

                }

            }
        }


        return i;
    }
     /**
      * Returns the record's own row, skipped in "Selected Records" mode when the record is not
      * selected, followed by its child level's header, its child rows written recursively and its
      * footer.
      */
     public String writeRecord( Object record, FlexDataGridColumnLevel level)
    {
        FlexDataGrid grid = getGrid();
         ExportOptions options = this.getExportOptions();
         String strRecord = "";

         // The level is set before the exporter writes, so the row is written with this level's
         // depth and column settings.
         this.setExportLevel(level);

         boolean selectedOnly = options.printExportOption.equals("Selected Records");
         if (!selectedOnly || level.isItemSelected(record, true)) strRecord = strRecord + options.exporter.writeRecord(getGrid(),record);

        List<Object> childRecords;
         if (level.getNextLevel() != null){
             String strChildren = "";
             this.setExportLevel(level.getNextLevel());
         
              childRecords = (this.getExportOptions().exportCollapsedRows || level.isItemOpen(record)) ? (List<Object>)level.getChildren(record, true, false, true): new ArrayList<Object>();
             if (grid.getLength(childRecords).intValue() > 0)
             {
                 // A child header is written only when the child level has its own columns and, in
                 // selected-only mode, at least one child is selected.
                 if (!grid.currentExportLevel.getReusePreviousLevelColumns() && (!selectedOnly || level.getNextLevel().areAnySelected(childRecords, false)))
                 {
                     strRecord = strRecord + options.exporter.writeHeader(grid);
                 }

                 for(Object recordCh:childRecords){
                     strRecord = strRecord + this.writeRecord(recordCh, level.getNextLevel());
                 }
                 // The recursive calls may have moved the exporter to deeper levels, so the child
                 // level is set again before its footer is written.
                 this.setExportLevel(level.getNextLevel());
                 if (level.getNextLevel().getEnableFooters() && options.includeFooters)
                 {
                     strChildren = options.exporter.writeFooter(grid,childRecords);
                 }

                 strRecord = strRecord + strChildren;
             }
         }

        return strRecord;
         
    }
    protected void setExportLevel(FlexDataGridColumnLevel currentExportLevel){
        FlexDataGrid grid= getGrid();

        // The depth given to the exporter is one less than the level's nest depth, and 0 when no
        // level is set.
        this.getExportOptions().exporter.nestDepth = currentExportLevel != null ? currentExportLevel.getNestDepth() - 1: 0;
         this.getExportOptions().exporter.reusePreviousLevelColumns = currentExportLevel != null ? currentExportLevel.getReusePreviousLevelColumns() : false;
         grid.currentExportLevel = currentExportLevel;
    }
}

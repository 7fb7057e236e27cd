/*
 * Lays out collected rows as a ruled grid on PDF pages through Android's print framework.
 * printRows stores the grid and rows, builds the paints and starts a print job with this adapter.
 * The framework then calls onLayout, which sizes the pages in points and computes the page count
 * and column widths, and onWrite, which draws the requested pages and writes the document to the
 * given descriptor. drawRows returns the index of the row the next page starts on, or -1 when no
 * rows remain. skipRows advances that index for pages that are not requested, so later pages still
 * start on the right row. onFinish clears the state and notifies the callback.
 */
package com.prirorio.export.exporters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import com.prirorio.components.R;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.utils.UIUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(19)
class PdfPrinter extends PrintDocumentAdapter {
	
	/**
	 * Page height in points, set in onLayout from the media size.
	 */
	private int pageHeight;
	private int pageWidth;
	private PdfDocument document;
	/**
	 * Stays -1 until onLayout computes it.
	 */
	private int pageCount=-1;
    private static final int ROW_HEIGHT = 25;
    private int cellPaddingLeft = 5;
    private int cellPaddingRight = 5;    
	private int textOffset=5;
	/**
	 * Static, so every instance shares these margins, in points.
	 */
	private static Rect margins = new Rect(40, 40, 40, 40);
	private boolean showPageNumbers = true;
	private int textSize=10;

	private boolean autoSizeColumns=true;
	/**
	 * Caps the measured text width before padding is added.
	 */
	private int maxColumnWidth=300;
	/**
	 * When set, a column followed by one that does not fit is widened to the right edge and the
	 * row ends there; otherwise that column is clipped at the edge.
	 */
	private boolean shrinkOverflow=true;
	private Paint gridLinePaint;
	private Paint headerTextPaint;
	private Paint headerFillPaint;
	private Paint footerTextPaint;
	private Paint bodyTextPaint;
	private Paint footerFillPaint;
	private Paint titlePaint;
	private Paint pageNumberPaint;
	private FlexDataGrid grid;
	private List<PdfRowInfo> rows;
	/**
	 * Width per column in points, padding included, computed in onLayout.
	 */
	private Map<FlexDataGridColumn,Integer> columnWidths;
	private String reportHeaderText = "Report generated on " + UIUtils.formatDate(new Date(), "MMM-dd-yyyy");
	private PdfPrinterCallback callback;
	
	public final void setCallback(PdfPrinterCallback value)
	{
		callback = value;
	}
	
	@Override
	public void onLayout(PrintAttributes oldAttributes,
			PrintAttributes newAttributes, CancellationSignal cancellationSignal,
			LayoutResultCallback callback,
			Bundle metadata) {
        // Create a new PdfDocument with the requested page attributes
        document = new PrintedPdfDocument(grid.getContext(), newAttributes);
        // Mils are thousandths of an inch, and the integer division drops the fraction before
        // multiplying by 72; for example, 8500 mils gives 8*72 = 576 points, not 612.
        pageHeight = (newAttributes.getMediaSize().getHeightMils()/1000) * 72;
        pageWidth = (newAttributes.getMediaSize().getWidthMils()/1000) * 72;
        
        int contentHeight = pageHeight - margins.top
                - margins.bottom - (showPageNumbers?25:0);
        // For example, an 11000-mil height gives 792 points; 792-40-40-25 = 687, and 687/25 gives
        // 27 rows.
        int rowsPerPage = contentHeight / ROW_HEIGHT;
        // One extra row is counted for the report title on the first page.
        int totalRows = rows.size()+1;
        // Example: 100 rows plus 1 over 27 rows per page gives 4 pages.
        pageCount = (int) Math.ceil((double)totalRows / rowsPerPage);
        
        // Widths are computed before the cancellation check and depend on the paints that
        // printRows created.
        this.columnWidths =computeColumnWidths();
        
        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }
             
        // Return print information to print framework
        if (pageCount > 0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(grid.pdfOptions!=null?grid.pdfOptions.exportFileName + ".pdf":"file.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero.");
        }
	}

	@Override
	public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
			final CancellationSignal cancellationSignal, final WriteResultCallback callback) {

		// row to continue drawing from, carried over to the next page
		int pageRow = 0;
		// Every page is walked, including pages that were not requested, because each page's first
		// row depends on the pages before it.
		for (int i = 0; i < pageCount; i++) {
			
			boolean inPages = false;
			// Page ranges are zero-based and inclusive at both ends.
			for (int j = 0; j < pages.length; j++) {
				if (i >= pages[j].getStart() && 
						i <= pages[j].getEnd()) {
					inPages = true;
					break;
				}
			}

			if (inPages) {
				PageInfo newPage = new PageInfo.Builder(pageWidth, pageHeight,
						i).create();

				Page page =
						document.startPage(newPage);

				// check for cancellation
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					document.close();
					document = null;
					return;
				}

				// Draw page content for printing
				pageRow = drawRows( page,i,pageRow);

				// Rendering is complete, so page can be finalized.
				document.finishPage(page);

				// -1 means every row is drawn, so no further pages are started.
				if(pageRow==-1){
					break;
				}
			} else {
				// A page that is not requested still advances pageRow by the rows it would have
				// held.
				pageRow = skipRows(i, pageRow);
				if(pageRow==-1){
					break;
				}
			}
		}
		
		try {
			// The document is closed in finally, whether the write succeeds or fails.
			document.writeTo(new FileOutputStream(
					destination.getFileDescriptor()));
		} catch (IOException e) {
			callback.onWriteFailed(e.toString());
			return;
		} finally {
			document.close();
			document = null;
		}

		// Signal the print framework the document is complete
		callback.onWriteFinished(pages);
	}

	@Override
	public void onFinish() {
    	// Releases the paints, grid and rows, then tells the callback so the exporter can drop its
    	// copy of the rows.
    	super.onFinish();
    	gridLinePaint = null;
    	headerTextPaint = null;
    	bodyTextPaint = null;
    	headerFillPaint = null;
    	footerFillPaint = null;
    	footerTextPaint = null;
    	titlePaint= null;
    	pageNumberPaint = null;
    	grid=null;
    	rows = null;
    	columnWidths = null;
    	if(callback!=null){
    		callback.onFinish();
    	}
	}

	public final void printRows(FlexDataGrid grid, List<PdfRowInfo> rows)
	{
		this.grid = grid;
		this.rows=rows;
		// With no rows, the method returns before any paint or print job is created, so nothing is
		// printed.
		if (rows == null || rows.size()==0) return;

		gridLinePaint = new Paint();
		gridLinePaint.setColor(0xFF666666);
		gridLinePaint.setStrokeWidth(1);
		gridLinePaint.setStyle(Paint.Style.STROKE);
		
		bodyTextPaint = new Paint();
		bodyTextPaint.setColor(0xFF414141);
		bodyTextPaint.setTextSize(textSize);

		headerTextPaint = new Paint();
		headerTextPaint.setColor(0xFF151515);
		headerTextPaint.setTextSize(textSize);

		headerFillPaint = new Paint();
		headerFillPaint.setColor(0xFFBBBBBB);
		headerFillPaint.setStyle(Paint.Style.FILL);

		footerFillPaint = new Paint();
		footerFillPaint.setColor(0xFFE3E3E3);
		footerFillPaint.setStyle(Paint.Style.FILL);


		footerTextPaint = new Paint();
		footerTextPaint.setColor(0xFF282828);
		footerTextPaint.setTextSize(textSize);

		titlePaint = new Paint();
		titlePaint.setColor(0xff333333);
		titlePaint.setTextSize(16);
		
		pageNumberPaint = new Paint();
		pageNumberPaint.setColor(0xff333333);
		pageNumberPaint.setTextSize(13);
		
		// print() makes the framework call onLayout and onWrite later; the job name is the app
		// name followed by " Document".
		PrintManager printMgr =
				(PrintManager) this.grid.getContext()
				.getSystemService(Context.PRINT_SERVICE);

		// Start a print job, passing in a PrintDocumentAdapter 
		// implementation to handle the generation of a print document
		printMgr.print(this.grid.getContext().getString(R.string.app_name) + " " +
				"Document", this, null);
	}
	
	private Map<FlexDataGridColumn,Integer> computeColumnWidths()
	{
		Map<FlexDataGridColumn,Integer> widths = new HashMap<FlexDataGridColumn,Integer>();

		
		if (!autoSizeColumns)
		{
			// Fixed widths use the column's own width for each column in the first row only.
			for (FlexDataGridColumn c: this.rows.get(0).cells.keySet())
			{
				widths.put(c, c.getWidth());
			}
		}
		else
		{
			int lvl =0;
			for (PdfRowInfo row: this.rows)
			{
				Paint paint = null;
				if (row.header)
					paint = headerTextPaint;
				else if (row.footer)
					paint = footerTextPaint;
				else
					paint = bodyTextPaint;
				
				for (FlexDataGridColumn c: row.cells.keySet()) 
				{
					// Text is measured with the paint of the row's kind, so a header row is
					// measured with the header paint.
					int width = (int)paint.measureText(row.cells.get(c));
					
					// Seeding with -1 makes the first measured width always win.
					if (widths.get(c) == null)
						widths.put(c, -1);
					
					// The stored width includes padding, so each text is compared with its padding.
					int w = Math.min(maxColumnWidth, width) + cellPaddingLeft + cellPaddingRight;
					if (w > widths.get(c))
					{
						widths.put(c, w);
					}
				}
			}
		}
		return widths;
	}

	/**
	 * Draws rows from rowIndex until the page is full and returns the index of the next row, or -1
	 * once the last row is drawn.
	 */
	private int drawRows(Page page, int pageIndex,int rowIndex){
		Canvas canvas = page.getCanvas();
        int pageNum = pageIndex + 1;
        int reportRow = margins.top;
        int contentBottom = pageHeight - margins.bottom - (showPageNumbers?25:0);
        int reportColumn = margins.left;
        int contentRight = pageWidth-margins.right;
        
        // The title sits on the top margin of the first page, and rows start 25 points below it.
        if(pageNum==1)
        {
            canvas.drawText(reportHeaderText, reportColumn, reportRow, titlePaint);
        	reportRow+=25;
        	reportColumn=margins.left;
        }


        for (int i=rowIndex;i<rows.size();i++) {
        	
        	PdfRowInfo row = (PdfRowInfo)rows.get(i);
        	int cnt=0;
        	reportColumn = margins.left;
        	boolean stopAfterRow=false;
        	FlexDataGridColumn[] keys = row.cells.keySet().toArray(new FlexDataGridColumn[]{});
        	for (int j=0;j<keys.length;j++) {
        		
        		FlexDataGridColumn key = keys[j];
        		//find the col width and text
        		int colWidth = columnWidths.get(key);
        		FlexDataGridColumn nextKey = (keys.length-1==j)?null:keys[j+1];
        		if(nextKey!=null){
        			int nextColWidth = columnWidths.get(nextKey);
        			// Example with the right edge at 536: a column at 380 that is 100 wide,
        			// followed by one 100 wide, needs 580. With shrinkOverflow it grows by 536-480
        			// to 156 and the row stops at the edge.
        			if(reportColumn+colWidth+nextColWidth>contentRight){
        				if(shrinkOverflow){
        					colWidth = colWidth+(contentRight-(reportColumn+colWidth));
        					stopAfterRow=true;
        				}else{
        					nextKey=null;
        				}
        			}
        		}
        		
        		if(nextKey==null){
        			if(reportColumn+colWidth>contentRight){
        				// The column is clipped at the edge; for example, at 500 and 100 wide with
        				// the edge at 536, it becomes 100-64 = 36.
        				colWidth = colWidth-((reportColumn+colWidth)-contentRight);
        				stopAfterRow=true;
        			}
        		}
        		// A last column that still fits is stretched to the right edge, so full rows end
        		// at contentRight.
        		if(j==keys.length-1 && !stopAfterRow){
        			//stretch the last column to fill the remaining width
        			stopAfterRow=true;
        			colWidth += (contentRight-(reportColumn+colWidth));
        		}
				
            	String cellString = row.cells.get(key);
            	// Every row kind is cut using the body paint, within the column width minus
            	// padding.
            	cellString = cutString(cellString, this.bodyTextPaint, colWidth - cellPaddingLeft - cellPaddingRight);
            	
            	
            	// Nested rows with their own columns get six spaces per level beyond the first in
            	// their first cell, which also widens that cell.
            	if (cnt==0 && row.depth>1 && !row.reusePreviousLevelColumns)
            	{
            		String indent = "";
            		for (int level=1;level<row.depth;level++) indent += "      ";
    				int indentWidth = (int)(row.header?headerTextPaint: 
    						row.footer? this.footerTextPaint:
    							this.bodyTextPaint).measureText(indent);
    				colWidth=colWidth+indentWidth;
    				cellString = indent + cellString;
            	}
				// The fill is inset by fractions of a point so it does not cover the grid lines.
				if (row.header||row.footer)
					canvas.drawRect(reportColumn+0.7f, reportRow+0.5f, reportColumn+colWidth-0.7f, reportRow+ROW_HEIGHT-0.5f, 
							row.header? headerFillPaint: footerFillPaint);
				
				
				
                // Each cell draws its bottom and right edges. The left edge is drawn only for the
                // first cell, and the top edge only for the first row on the page, so shared edges
                // are drawn once.
                canvas.drawLine(reportColumn,reportRow + ROW_HEIGHT, reportColumn + colWidth, reportRow + ROW_HEIGHT, gridLinePaint);
                canvas.drawLine(reportColumn+colWidth, reportRow, reportColumn+colWidth, reportRow + ROW_HEIGHT, gridLinePaint);
                if (cnt==0) canvas.drawLine(reportColumn,reportRow, reportColumn, reportRow + ROW_HEIGHT, gridLinePaint);

                if ((i-rowIndex)==0) 
                {             	
                    canvas.drawLine(reportColumn,reportRow, reportColumn+colWidth, reportRow, gridLinePaint);
                }

                // The baseline sits 12+textOffset = 17 points below the row top.
                canvas.drawText(cellString, 
                		reportColumn + cellPaddingLeft, 
                		reportRow + 12 + textOffset,
                		row.header? headerTextPaint: row.footer? this.footerTextPaint:this.bodyTextPaint);
            	
            	reportColumn+=colWidth;
    			cnt++;
    			// Stops the row once the columns reach the right edge.
    			if(reportColumn>=contentRight){
    				break; //no more room on this page
    			}
    			if(stopAfterRow){
    				break;
    			}
    		}
  	    	reportRow += ROW_HEIGHT;
        	reportColumn=margins.left;
        	// When the next row would pass the content bottom, its index i+1 is returned, so the
        	// next page starts on that row.
        	if (reportRow + ROW_HEIGHT > contentBottom) 
        	{
        		if (showPageNumbers) 
        		{
        			// Draw the page number
        			drawPageNumber(canvas,pageNum);
        		}
        		return i+1;
        	}
		}
      	// All rows are drawn, so the page number is added and -1 tells onWrite to stop.
      	if (showPageNumbers) 
		{
			// Draw the page number
      		drawPageNumber(canvas,pageNum);
		}
		return -1;
	}
	/**
	 * Repeats drawRows' vertical stepping without drawing, including the 25-point title offset on
	 * the first page, so it returns the same next-row index.
	 */
	private int skipRows(int pageIndex, int rowIndex){
		int reportRow = margins.top + (pageIndex==0?25:0);
		int contentBottom = pageHeight - margins.bottom - (showPageNumbers?25:0);
		for (int i=rowIndex;i<rows.size();i++) {
			reportRow += ROW_HEIGHT;
			if (reportRow + ROW_HEIGHT > contentBottom) {
				return i+1;
			}
		}
		return -1;
	}
	/**
	 * Null gives an empty string, and a text that fits is returned whole. Otherwise characters are
	 * added one at a time, and the longest prefix that fits is returned; for example, if only
	 * "abcd" is too wide, "abc" is returned.
	 */
	private String cutString(String cellString, Paint paint, int colWidth) {
		if(cellString==null){
			return "";
		}
		if((int)paint.measureText(cellString)<=colWidth){
			return cellString;
		}
		String build="";
		for(int i=0;i<cellString.length();i++){
			build+=cellString.charAt(i);
			int measure = (int)paint.measureText(build);
			if(measure>colWidth){
				return build.substring(0,build.length()-1);
			}
		}
		return cellString;
	}

	private void drawPageNumber(Canvas canvas,int pageNum)
	{
   		// After onFinish has cleared the paints, nothing is drawn.
   		if (pageNumberPaint == null)
   			return;
   		// The text sits 10 points below the bottom margin and is right-aligned at the right
   		// margin.
   		int pageNumRow = pageHeight - margins.bottom + 10;
   		int pageNumColumn = pageWidth - margins.right;
		String pageNumText = "Page " + pageNum + " of " + pageCount + " pages";
        float pageNumTextWidth = (int)pageNumberPaint.measureText(pageNumText);
        pageNumColumn -= pageNumTextWidth;
        canvas.drawText(pageNumText, pageNumColumn, pageNumRow, pageNumberPaint);
	}
}

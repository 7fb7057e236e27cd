/*
 * Base class for the format exporters. Its write hooks return empty text and are overridden per
 * format, while the shared options, collected records and nesting state shape how subclasses lay
 * out rows. Static helpers build column labels, including a column-group prefix. uploadForEcho
 * passes finished text through an AFTER_EXPORT event, then either copies it to the clipboard or
 * hands it to saveFile. saveFile writes an app-private file, then emails it or opens it with a
 * viewer for getContentType.
 */
package com.prirorio.export.exporters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prirorio.export.ExportEvent;
import com.prirorio.export.ExportOptions;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnGroup;
import com.prirorio.utils.Constants;
import com.prirorio.utils.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Exporter {
	/**
	 * saveFile, emailFile and uploadForEcho reach the Android context through this object's grid,
	 * so exportOptions.grid must be set before they run.
	 */
	public ExportOptions exportOptions;
	public ArrayList<Object> allRecords= new ArrayList<Object>();
	/**
	 * Nesting level of the rows being written. CsvExporter adds one empty cell per level, and
	 * getSpaces multiplies this value by nestIndent.
	 */
	public int nestDepth=0;
	public int nestIndent=15;
	/**
	 * When true, nesting is shown by leading spaces from getSpaces instead of empty leading cells.
	 */
	public boolean reusePreviousLevelColumns = false;
	

		public void	startDocument(com.prirorio.nestedtreedatagrid.FlexDataGrid grid){
			
		}
	 
		public void	endDocument(com.prirorio.nestedtreedatagrid.FlexDataGrid grid){
			
		}

	 

		 public String writeHeader(FlexDataGrid grid){
			return "";
		}

	 public String writeRecord(com.prirorio.nestedtreedatagrid.FlexDataGrid grid, Object record){
			return "";
		}

	 
	 public String writeFooter(FlexDataGrid grid, Object item){
			return "";
		}

	 
	 public String getContentType(){
			return "";
		}

	 
	 public String getName(){
			return "";
		}

	 
	 public String getExtension(){
			return "";
		}


	 public  static String getColumnHeader(FlexDataGridColumn col, int colIndex){
		return getColumnHeaderUltimate(col, colIndex);
	}
	 
	 /**
	  * The label falls back from header text to data field to "Column n", with n one-based; index
	  * 2 with both empty gives Column 3. A column found in a group's getAllColumns(null) list gets
	  * that group's header as a prefix, as in Totals - Column 3.
	  */
	 public static String getColumnHeaderUltimate(FlexDataGridColumn col, int colIndex)
		{
			com.prirorio.nestedtreedatagrid.FlexDataGrid grid = col.getLevel().getGrid();
		
			String headertext = col.getHeaderText()!=null && !col.getHeaderText().isEmpty()? col.getHeaderText() :((col.getDataField() !=null && !col.getDataField().isEmpty()) ? col.getDataField() : "Column "+(colIndex+1));
			
			// Groups are checked only when the column's level has a grid, and the first matching
			// group wins.
			if(grid!=null) {
				List<?> groupedColumns=col.getLevel().getGroupedColumns();
				for( int i=0; i<groupedColumns.size(); i++) {
					if(groupedColumns.get(i) instanceof FlexDataGridColumnGroup){
						FlexDataGridColumnGroup cGroup= (FlexDataGridColumnGroup) groupedColumns.get(i);
						if(cGroup.getAllColumns(null).indexOf(col)>=0){
							return cGroup.getHeaderText()+" - "+headertext;
						}
					} 
				}
				}
			
			return headertext;

		}

		
		protected void saveFile(Object data,String fileName){
			try {
				// openFileOutput writes into the app's private files directory, the same path
				// getFileStreamPath resolves below for viewing or attaching.
				FileOutputStream fOut =exportOptions.grid.getContext().openFileOutput(fileName,android.content.Context.MODE_WORLD_READABLE);
				OutputStreamWriter fOutOS=new OutputStreamWriter(fOut);
				fOutOS.write(data.toString());
				fOutOS.close();
			} catch (IOException e) {
				// After a write failure the user sees a message, and neither email nor a viewer is
				// tried.
				Log.e("Exception", "File write failed: " + e.toString());
				UIUtils.showMessage("Unable to write file!","",exportOptions.grid.getContext());
				return;
			} 
			if(exportOptions.email){
				emailFile(fileName);
				return;
			}
			File fileLocation= exportOptions.grid.getContext().getFileStreamPath(fileName);
			try{
				Uri path = Uri.fromFile(fileLocation);
				Intent intent = new Intent(Intent.ACTION_VIEW, path);
				intent.setDataAndType(path, getContentType()); 
				exportOptions.grid.getContext().startActivity(intent);  
			}catch(Exception e){
				Log.e("Exception", "Launch failed: " + e.toString());
				(new AlertDialog.Builder(exportOptions.grid.getContext()))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(Constants.CONFIRM)
				.setMessage(Constants.CANNOT_LAUNCH_ACTIVITY)
				.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						emailFile(fileName);
					}
				}).setNegativeButton(android.R.string.no, null).show();
				return;
			}
		}
		/**
		 * Each line gets a trailing newline, so CRLF input comes back as LF and text without a
		 * final newline gains one. Closing the reader also closes the stream.
		 */
		public static String convertStreamToString(InputStream is) 
				throws IOException {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));        
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null)
				{
				    sb.append(line).append("\n");
				}
				reader.close();
				
				return sb.toString();
			    }       

			public static String getStringFromFile (String filePath) throws IOException {
				File fl = new File(filePath);
				FileInputStream fin = new FileInputStream(fl);
				String ret = convertStreamToString(fin);
			    //Make sure you close all streams.
				fin.close();       
				return ret;
				}
		public void emailFile(String fileName){
			// The attachment is the app-private file that saveFile wrote under the same name.
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
	        
	        i.setType("text/plain");
	        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ Constants.EMAIL_FROM});
	        i.putExtra(android.content.Intent.EXTRA_SUBJECT, Constants.EMAIL_SUBJECT);
	        i.putExtra(android.content.Intent.EXTRA_TEXT, Constants.EMAIL_BODY);
	        Uri att = Uri.fromFile(exportOptions.grid.getContext().getFileStreamPath(fileName));
	        i.putExtra(Intent.EXTRA_STREAM, att);
	        exportOptions.grid.getContext().startActivity(Intent.createChooser(i, Constants.EMAIL_INTENT_TITLE));  
		}
		public void uploadForEcho(Object txtToWrite,ExportOptions options){
			
			String textWritten=(String)txtToWrite;
			 
			if(options.grid!=null){
				ExportEvent event;
				//create the export event
				event=new ExportEvent(ExportEvent.AFTER_EXPORT,false,false);
				event.exportOptions=options;
				event.textWritten=textWritten;
				//fire it
				options.grid.dispatchEvent(event);
			
				//take over text replaced by a listener
			 	if(event.textWritten!=txtToWrite){
					textWritten=event.textWritten;
				}
			}
			
			// Clipboard copy takes precedence over saving. With neither flag set, nothing more
			// happens after the event.
			if (options.copyToClipboard){
				UIUtils.pasteToClipBoard(textWritten, options.grid.getContext());
				return;
			}
			
			if(options.enableLocalFilePersistence){
				saveFile(textWritten,options.exportFileName+"."+getExtension());
				return;
			}

		}
		
		protected boolean isIncludedInExport(FlexDataGridColumn col){
			// A non-empty columnsToExport acts as an allow-list matched by name against the
			// column's unique identifier; for example, [{name: c1}] keeps only c1. With
			// excludeHiddenColumns set, invisible columns are also dropped. Without options, every
			// column is included.
			if(exportOptions!=null && exportOptions.columnsToExport.size()!=0 && UIUtils.doesArrayContainValue(exportOptions.columnsToExport, "name",col.getUniqueIdentifier())==null) return false;
			if(exportOptions!=null && exportOptions.excludeHiddenColumns && !col.getVisible()) return false;
			
			return true;
		}
	
		 protected String getSpaces(Object col,String returnval)
		{
			//exit if we do not reuse previous level
			if(!this.reusePreviousLevelColumns) return "";
			//exit if the object does not have that property
			if(!UIUtils.hasOwnProperty(col,"enableHierarchicalNestIndent")) return "";
			//exit if the hierarchical indent is switched off
			if(Boolean.FALSE.equals(UIUtils.getPropertyValue(col,"enableHierarchicalNestIndent"))) return "";
			String retval="";
			int i=0;
			// Repeats returnval nestIndent times per level, so 15 spaces times 2 levels gives 30
			// spaces.
			while(i<this.nestIndent*nestDepth){
				retval+=returnval;i++;
			}
			return retval;
		}

}

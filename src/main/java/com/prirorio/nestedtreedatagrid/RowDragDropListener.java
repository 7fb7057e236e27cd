/*
 * Handles drag events on row cells and on the header container for the grid. The clip description
 * label picks the drag kind: a row drag or a column resize. For a row drag, moves over a cell call
 * dragEnter and a drop calls dragDrop on the cell's level grid. Resize moves go to the container's
 * resize or column move handler. Any end on a cell, and any drop or end off a cell, calls
 * dragCancel.
 */
package com.prirorio.nestedtreedatagrid;

import android.view.DragEvent;
import android.view.View;
import android.widget.Toast;

import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.utils.Constants;

class RowDragDropListener implements View.OnDragListener{
	final FlexDataGridContainerBase base;
	RowDragDropListener( FlexDataGridContainerBase base )
	{
		this.base=base;
	}
	public boolean onDrag(View onView,DragEvent item) {
		final FlexDataGridEvent event =new FlexDataGridEvent("EVENT_DRAG",  base.grid);
		IFlexDataGridCell cell = null;
		
		// Stays empty when the view is not a cell or the label matches neither format, so location
		// events then do nothing.
		CharSequence clipDesc = "";
		if (onView instanceof IFlexDataGridCell)
		{
			if (item.getClipDescription()!=null && item.getClipDescription().getLabel().equals( Constants.DRAG_FORMAT_ROW))
				clipDesc = Constants.DRAG_FORMAT_ROW;
			else if (item.getClipDescription()!=null && item.getClipDescription().getLabel().equals(Constants.DRAG_FORMAT_COL_RESIZE))
				clipDesc = Constants.DRAG_FORMAT_COL_RESIZE;
			cell = (IFlexDataGridCell) onView;
		}
		else if (onView instanceof FlexDataGridHeaderContainer)
		{
			// On the header container the only visible effect is a short toast when the drag
			// enters it.
			if (item.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
				Toast toast = Toast.makeText(base.grid.getContext(), "On header", Toast.LENGTH_SHORT);
				toast.show();
			}
			
		}
		
		switch (item.getAction()){
		case  DragEvent.ACTION_DRAG_EXITED:
			break;
		case  DragEvent.ACTION_DRAG_ENTERED:
			break;
		case  DragEvent.ACTION_DRAG_LOCATION:
			if (cell!=null){
				
				// The grid is reached through the cell's level, not through base.grid.
				if (clipDesc.equals(Constants.DRAG_FORMAT_ROW) ){
					event.target=onView;
					event.cell=(IFlexDataGridCell) onView;
					event.column = event.cell.getColumn();
					event.item = item;
					cell.getLevel().getGrid().dragEnter(event);
				}
				else if (clipDesc.equals(Constants.DRAG_FORMAT_COL_RESIZE)){
					event.target=onView;
					event.cell=(IFlexDataGridCell) onView;
					event.column = event.cell.getColumn();
					event.item = item;
					event.localX=item.getX();
					event.localY=item.getY();
					// As on the header cells, moves go to the resize handler while a resize is
					// under way.
					if( base.columnResizingCell!=null)
						base.onColumnResizeDragMove(event);
					else
					base.onColumnDragMove(event);
				}
				
			}
			break;
		case  DragEvent.ACTION_DRAG_STARTED:
			break;
		// A drop on anything but a cell is treated as a cancel on the container's grid.
		case  DragEvent.ACTION_DROP:
			if (cell!=null){
			
				event.target = onView;
				event.cell = (IFlexDataGridCell)onView;
				event.column = event.cell.getColumn();
				event.item = item;
				
				cell.getLevel().getGrid().dragDrop(event);
				
				
			}
			else
				base.grid.dragCancel(event);
			break;
		// Ended is sent after a drop as well, so dragCancel also runs once a drop has completed.
		case  DragEvent.ACTION_DRAG_ENDED:
			if (cell!=null){
				event.target = onView;
				event.cell = (IFlexDataGridCell)onView;
				event.column = event.cell.getColumn();
				event.item = item;
				cell.getLevel().getGrid().dragCancel(event);
				
			}
			else
				base.grid.dragCancel(event);
			
			break;
		}
		return true;
	}
}

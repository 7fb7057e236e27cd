/*
 * Turns Android drag events on a header cell into column move or resize calls on the container.
 * Each event is wrapped in a new FlexDataGridEvent. While columnResizingCell is set, moves go to
 * onColumnResizeDragMove and finishes go to columnResizingMouseUpHandler; otherwise they go to
 * onColumnDragMove and endColumnDrag. Entered, exited and started events do nothing.
 */
package com.prirorio.nestedtreedatagrid;

import android.view.DragEvent;
import android.view.View;

import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;

	//this is an additional dragdrop listener for the header cell
	class HeaderCellDragListener implements View.OnDragListener
	{
		final FlexDataGridContainerBase base;
		HeaderCellDragListener( FlexDataGridContainerBase base )
		{
			this.base=base;
		}
		public boolean onDrag(View target,DragEvent item) {
			final FlexDataGridEvent event =new FlexDataGridEvent("EVENT_DRAG",  base.grid);
			// The cast runs before the action is checked, so the listener must only be set on
			// views that implement IFlexDataGridCell.
			final IFlexDataGridCell cell = (IFlexDataGridCell) target;
			
			switch (item.getAction()){
			case  DragEvent.ACTION_DRAG_EXITED:
				break;
			case  DragEvent.ACTION_DRAG_ENTERED:
				break;
			case  DragEvent.ACTION_DRAG_LOCATION:
				if (cell!=null){
					event.target=target;
					event.cell=(IFlexDataGridCell) target;
					event.column = event.cell.getColumn();
					event.item = item;
					event.localX=item.getX();
					event.localY=item.getY();
					if( base.columnResizingCell!=null)
						base.onColumnResizeDragMove(event);
					else
					base.onColumnDragMove(event);
				}
				break;
			case  DragEvent.ACTION_DRAG_STARTED:
				break;
			case  DragEvent.ACTION_DROP:
				event.target=target;
				event.cell=(IFlexDataGridCell) target;
				event.column = event.cell.getColumn();
				event.item = item;
				if( base.columnResizingCell!=null)
					base.columnResizingMouseUpHandler(event);
				else
					base.endColumnDrag();
				break;
			// Ended runs the same finishing calls as drop, so a completed drop can reach them
			// twice.
			case  DragEvent.ACTION_DRAG_ENDED:
				
				event.target=target;
				event.cell=(IFlexDataGridCell) target;
				event.column = event.cell.getColumn();
				event.item = item;
				if( base.columnResizingCell!=null)
					base.columnResizingMouseUpHandler(event);
				else
					base.endColumnDrag();
				break;
			}
			// Returning true, above all for ACTION_DRAG_STARTED, keeps Android sending this view
			// the rest of the drag events.
			return true;
		}
	}

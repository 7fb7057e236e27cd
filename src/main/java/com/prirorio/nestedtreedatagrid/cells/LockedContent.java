/*
 * Provides a view bound to a grid. The grid-taking constructor builds it on the grid's context and
 * stores the grid, while the other constructors leave grid null; placeSection has an empty body.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.core.ExtendedView;
import com.prirorio.nestedtreedatagrid.FlexDataGrid;

public class LockedContent extends ExtendedView {

	public LockedContent(Context context) {
		super(context);
	}

	public LockedContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockedContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlexDataGrid grid;
	public LockedContent(FlexDataGrid grid){
		super(grid.getContext());
		this.grid = grid;

	}

	public void placeSection(){
		
	}
}

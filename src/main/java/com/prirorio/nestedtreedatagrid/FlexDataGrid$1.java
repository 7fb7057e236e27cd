package com.prirorio.nestedtreedatagrid;

//Re-runs the grid's vertical scroll handling
class FlexDataGrid$1 implements Runnable{
	final FlexDataGrid grid;
	FlexDataGrid$1( FlexDataGrid grid)
	{
		this.grid=grid;
	}
		/**
		 * Passes null because onVerticalScroll is invoked outside of a real scroll event.
		 */
		public void run() {
			grid.onVerticalScroll(null);
		}
	}

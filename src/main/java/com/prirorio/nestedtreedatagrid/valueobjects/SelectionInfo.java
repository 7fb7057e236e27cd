/*
 * Records which objects are selected or excluded at each nesting level of a grid, plus an
 * isSelectAll flag. toString reports only per-level counts, and getHasAnySelections scans the same
 * levels.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import java.util.ArrayList;

public class SelectionInfo
{
	public ArrayList<LevelSelectionInfo> levelSelections;
	/**
	 * Boxed and not set by the constructor, so it starts null and toString prints "null" until
	 * assigned.
	 */
	public Boolean isSelectAll;
	
	public SelectionInfo()
	{
		levelSelections = new ArrayList<LevelSelectionInfo>();
	}
	@Override
	public String toString()
	{
		String stringResult=  "IsSelectAll:"+this.isSelectAll +"\n";
		for(LevelSelectionInfo levelSelection : this.levelSelections)
		{
			stringResult+= ", Level Depth:"+ levelSelection.levelNestDepth+ ", Selected Objects:"+levelSelection.selectedObjects.size() +", Excluded Objects:"+ levelSelection.excludedObjects.size() + "\n";
		}
		return stringResult;
	}
	/**
	 * Returns true as soon as any level has a selected or an excluded object; isSelectAll is not
	 * consulted, so an empty list gives false.
	 */
	public Boolean getHasAnySelections()
	{
		for(LevelSelectionInfo levelSelection: this.levelSelections)
		{
			if(levelSelection.selectedObjects.size() > 0) {return true;} 
			if(levelSelection.excludedObjects.size() > 0){return true;}
		}
		return false;
	}

}

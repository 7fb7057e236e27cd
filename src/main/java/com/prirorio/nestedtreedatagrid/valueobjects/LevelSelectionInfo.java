package com.prirorio.nestedtreedatagrid.valueobjects;

import java.util.ArrayList;
import java.util.List;

//a helper object within the grid to capture
    //information on what is selected
    public class LevelSelectionInfo{
        /**
         * Stays -1 until a nest depth is assigned.
         */
        public float levelNestDepth=-1;
        public List<Object> selectedObjects=new ArrayList<Object>();
        //these are items where the parents are selected but the item itself is not
        public List<Object> excludedObjects=new ArrayList<Object>();
        /**
         * Stores the caller's list itself, so later changes to that list show up here.
         */
        public void setSelectedObjects(List<Object> selected){
            this.selectedObjects=selected;
        }
    }

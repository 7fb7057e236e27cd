/*
 * Keeps a row selection for a flat list and shows it with a TriStateCheckBox in each row.
 * applyBehavior finds or adds the box and sets its state from selectedObjects. A change on the box
 * comes back through onCheckChange to selectRow, which applies the disabled and selectable checks
 * and the selection mode, then the list is redrawn. selectAll and the list-based setters rebuild
 * selectedObjects from the adapter's items. When selectedKeyField is set, membership and removal
 * compare items by the value that field resolves to.
 */
package com.prirorio.turbo.listview.behaviors.checkbox;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.utils.ExtendedUIUtils;
import com.prirorio.turbo.listview.TurboListView;
import com.prirorio.turbo.listview.behaviors.BehaviorBase;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CheckBoxBehavior implementation for flattened treeList.

 */
public class CheckBoxBehavior extends BehaviorBase {
    public CheckBoxBehavior(ListView  nestedFlatList) {
        super(nestedFlatList);
    }

    public void onCheckChange(Event event) {
        // The checkbox tag holds the row item, set in applyBehavior; the rows are redrawn so that
        // every box shows the selection.
        TriStateCheckBox cb = (TriStateCheckBox) event.target;
        Object item=cb.getTag();
        // Only the item and the new checked state are used. The bubble, cascade and event
        // arguments are passed through without affecting the result.
        selectRow(item, cb.getSelected(), false, false, true, event);
        // invalidateViews rebuilds the visible rows, so applyBehavior runs again and, in singleRow
        // mode, the previously checked box is cleared.
        getListView().invalidateViews();
    }
    /**
     * A flat list has depth 1. selectAll uses this to clear the selection first and to filter the
     * root list, and getItemKey appends it to full keys.
     */
    public int  getNestDepth(){return 1;}
    /**
     * Clears the selection, and when value is true it adds every candidate item that is enabled,
     * selectable and, if keys are given, listed in keys. With value false it only clears and
     * returns false. Example: items keyed a, b, c with keys [a, c] and areKeys true leaves a and c
     * selected and returns true.
     */
    public Boolean selectAll(Boolean value, Boolean dispatchEvent, List<?> objects, List<?> keys, Boolean areKeys, Boolean isFromEvent) {
        TurboListView c = (TurboListView) this.getListView();
        if(this.getNestDepth()==1)
        this.clearSelection(false);
        boolean changed = false;
        if (value) {
            //without given objects, select from the (filtered) root list
            if (objects == null){objects = c.getRootFlat();
                if (this.getNestDepth() == 1 && c.getIsClientFilterPageSortMode())
                    objects = ExtendedUIUtils.filterArray(objects, c.getRootFilter(), null, new FlexDataGridColumnLevel(), false);}

            for (Object itm: objects) {

                boolean add = true;

                if (this.getRowDisabledFunction() != null) {
                    // The function must return a Boolean, since a null result would fail on
                    // unboxing.
                    add = !(Boolean) this.getRowDisabledFunction().execute(null, itm);
                }
                if (add) add = this.checkRowSelectable(null, itm);
                // With areKeys, the item's key from getItemKey is searched for. Otherwise the item
                // itself is. Both use equals.
                if (add && (keys !=null)) add = keys.indexOf( areKeys ? this.getItemKey(itm,false) : itm) >=0;
                if (add) {this.addSelectedItem(itm); changed = true;}


            }

        }
        return changed;

    }

    /**
     * The disabled and selectable checks come before any clearing, so clicking a rejected row
     * leaves the current selection untouched.
     */
    public void selectRow(Object data, boolean state, boolean bubble, boolean cascade, boolean now, Object event) {
        TurboListView c = (TurboListView) this.getListView();
        selectionCache = null;
        if (this.getRowDisabledFunction() != null) {
            if ((Boolean) this.getRowDisabledFunction().execute(null, data)) return;

        }
        if (!this.checkRowSelectable(null, data)) return;
        // In singleRow mode the whole selection is cleared first, so checking B while A is checked
        // leaves only B. Unchecking a row also clears the rest.
        if (this.getSelectionMode().equals("singleRow"))
            c.clearSelection();

        if (state)
            this.addSelectedItem(data);
        else if (!state) {
            this.removeSelectedItem(data);
        }

    }

    protected void bubbleSelection(Object d) {
        //flat list, so nothing to bubble to.
    }

    /**
     * Membership test used by areAllSelected and areAnySelected. It follows selectedKeyField in
     * the same way as isItemSelected.
     */
    protected boolean existsInCursor(Object itemOrKey) {

        return isItemSelected(itemOrKey, false);
    }

    public void addSelectedItem(Object item) {


        // Duplicates are detected with equals, so two distinct objects that share a key field
        // value can both be added.
        if (getSelectedObjects().indexOf(item) == -1) {
            selectionCache = null;
            getSelectedObjects().add(item);
        }
    }

    public void removeSelectedItem(Object item) {

        // With a key field set, an item that is not itself in the selection is matched by key
        // instead. Example: a fresh object with id 5 removes the stored object that also has id 5.
        // A null resolved key throws here.
        if (getSelectedKeyField() != null && getSelectedKeyField().length() > 0 && getSelectedObjects().indexOf(item) == -1) {

            Object key = UIUtils.resolveExpression(item, getSelectedKeyField());
            Object foundItem = null;
            for (Object i : getSelectedObjects()) {

                if (key.equals(UIUtils.resolveExpression(i, getSelectedKeyField()))) {
                    foundItem = i;
                    break;
                }
            }
            if (foundItem != null)
                item = foundItem;
        }
        // Only the first equal entry is removed.
        int index = getSelectedObjects().indexOf(item);
        if (index >= 0) {
            getSelectedObjects().remove(index);
            selectionCache = null;
        }

    }

    /**
     * Selects all root items for "checked", otherwise only clears the selection.
     *
     * @param newVal
     */
    public void setSelectedKeysState(String newVal) {

        // Any value other than "checked" leaves the selection empty.
        this.clearSelection(false);
        if (newVal.equals("checked")) {
            // Unlike selectAll, this takes every adapter item unfiltered, and it does not consult
            // the disabled or selectable checks.
            for (Object o : ((TurboListView) getListView()).getRootFlat()) {
                addSelectedItem(o);
            }
        }

    }

    /***
     * Sets the selection based on a set of objects.
     *
     * @param newVal
     * @param event
     */
    public void setSelectedObjects(List<?> newVal, boolean event) {
        // The selection becomes the items of the filtered root list that equal a member of newVal.
        // Members that are not in the list are not added.
        selectAll(true, true, null, newVal, false, event);
    }

    /***
     * Sets the selection based on a set of keys.
     *
     * @param newVal
     * @param event
     */
    public void setSelectedKeys(List<?> newVal, boolean event) {
        // Same as setSelectedObjects, except that items are matched by their getItemKey value
        // against newVal.
        selectAll(true, true, null, newVal, true, event);
    }

    /**
     * Appends to the caller's list without clearing it first, adding keys or objects in selection
     * order. callEvent is not read.
     */
    public void getSelectedObjects (List<Object> selectedKeys, boolean keys, boolean callEvent){

        for(Object o:getSelectedObjects())
        selectedKeys.add(keys? getItemKey(o, false): o);

    }

    /**
     * Gives a header-style state for a set of items. "checked" means every selectable item is
     * selected, "middle" means some are, and "unchecked" means none are or the list is empty.
     * Example: three selectable items with one selected gives "middle". If no item is selectable,
     * the result is "checked".
     */
    public String getSelectedKeysState(List<?> at) {
        if (at.size() == 0) return "unchecked";
        boolean allSelected = areAllSelected(at, false);
        if (allSelected) return "checked";
        if (areAnySelected(at, false)) return "middle";
        return "unchecked";
    }

    public boolean areAllSelected(List<?> objects,boolean keys){
        for(Object o:objects){
            // Unselected rows that are not selectable are skipped, so they never prevent
            // "checked".
            if(!existsInCursor(o) && checkRowSelectable(null,o))
                return false;
        }
        return true;
    }

    public boolean areAnySelected(List<?> objects,boolean keys){
        for(Object o:objects){
            if(existsInCursor(o)) return true;
        }
        return false;
    }
    /**
     * A flat list has no child rows, so this returns an empty list and getChildrenLength returns
     * 0.
     */
    public List<?> getChildren (Object parent, boolean selectableOnly, boolean checkRowDisabledFunction,boolean viewOnly){
        return new ArrayList();
    }
    public Integer getChildrenLength (Object parent, boolean selectableOnly, boolean checkRowDisabledFunction,boolean viewOnly){
        return 0;
    }


    /**
     * Empties the stored list in place rather than replacing it, so any holder of the list
     * returned by getSelectedObjects sees the change. isFromEvent is not read.
     */
    public void clearSelection(boolean isFromEvent) {

        selectionCache = null;
        if (getSelectedObjects().size() > 0) {
            getSelectedObjects().clear();
        }

    }

    //Return the selection into the state we would expect it to be.
    @Override
    public void applyBehavior(View view, Boolean reUsed, Object data) {
        // The cell must be a ViewGroup. On reuse the first TriStateCheckBox child is updated. If
        // there is none, one is added.
        ViewGroup cell = (ViewGroup) view;
        TriStateCheckBox v = null;
        // Only recycled rows are searched, since a new frame cannot yet contain a box.
        if(reUsed){
           int count= cell.getChildCount();
            for(int i=0;i<count;i++){
                View child=cell.getChildAt(i); if(child instanceof TriStateCheckBox) {v=(TriStateCheckBox) child;  break ;}
            }
        }
        // A box is added once per frame. It calls onCheckChange by name through Function, and the
        // content view, which is the frame's first child, gets a start margin equal to the box
        // drawable's width.
        if(v==null){
            v = new TriStateCheckBox(this.getListView().getContext());
            v.addEventListener(Event.EVENT_CHANGE,new  Function(this,"onCheckChange")) ;
            // The box keeps its own size at the row's start, and the row's content moves beside it.
            cell.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            ((ViewGroup.MarginLayoutParams) cell.getChildAt(0).getLayoutParams()).setMarginStart(v.getDrawable().getIntrinsicWidth());
        }

        if (v != null) {
            // The tag carries the row item that onCheckChange reads back.
            v.setTag(data);
            // In tri-state mode only "checked" or "unchecked" is set here, never "middle".
            if (this.getEnableTriStateCheckbox()){
                if (isItemSelected(data, true))
                    v.setSelectedState("checked");
                else
                v.setSelectedState("unchecked");
                }
            else {
                v.setSelected(this.isItemSelected(data, true));
            }
        }
    }



    public boolean isItemSelected(Object item, boolean asKey) {
        // Without a key field, membership is checked in selectedObjects. With one, the item's key
        // is looked up among the keys of selectedObjects.
        if (selectedKeyField == null || selectedKeyField.isEmpty()) {
            return getSelectedObjects().indexOf(item) != -1;
        } else {

            // With a key field set, each call rebuilds the key list from the whole selection, so
            // the lookup cost grows with the selection size.
            Object value = UIUtils.resolveExpression(item, selectedKeyField);
            List<Object> keys = new ArrayList<Object>();
            // Keys are taken with fullKey false, so they carry no depth suffix and compare
            // directly with the resolved value.
            getSelectedObjects(keys, true, false);
            return keys.indexOf(value) != -1;
        }
    }

    /**
     * Compares value with the item itself, or with the item's key when isKey is true. A null item
     * throws.
     */
    public boolean isItemEqual(Object value, Object item, boolean isKey) {
        if (!isKey && item.equals(value))
            return true;
        if (isKey && getItemKey(item, false).equals(value))
            return true;
        return false;

    }

    /**
     * With fullKey and a non-blank key field, the result is the key plus "|" plus the nest depth,
     * for example 42 becomes "42|1". Without fullKey it is the key alone, and without a key field
     * it is the item itself.
     */
    public Object getItemKey(Object item, boolean fullKey) {
        if (fullKey && getSelectedKeyField() != null && !(selectedKeyField.trim().isEmpty()))
            return getValue(UIUtils.resolveExpression(item, selectedKeyField)) + "|" + getNestDepth();
        if (selectedKeyField != null && !(selectedKeyField.trim().isEmpty()))
            return getValue(UIUtils.resolveExpression(item, selectedKeyField));
        return item;
    }

   /**
    * Identity hook applied to every resolved key. A subclass can override it to change what keys
    * compare as.
    */
   public Object getValue(Object item){
       return item;
   }

    private String selectedKeyField = null;
    private boolean enableTriStateCheckbox = true;
    /**
     * The selection store. Its setter stores the caller's list itself with no copy, so later
     * changes to either show up in both.
     */
    private List<Object> selectedObjects = new ArrayList<Object>();
    private List<Object> selectedKeys = new ArrayList<Object>();
    private Object selectionCache;

    private Function rowDisabledFunction;
    private Function rowSelectableFunction;
    private String selectableField;


    private boolean enableSelectionBubble = true;
    private boolean enableSelectionCascade = true;
    /**
     * Defaults to multipleRows, so any number of rows can be checked until the mode is changed.
     */
    private String selectionMode = TurboListView.SELECTION_MODE_MULTIPLE_ROWS;
    public String getSelectedKeyField() {
        return selectedKeyField;
    }

    public void setSelectedKeyField(String value) {
        selectedKeyField = value;
    }

    public boolean getEnableTriStateCheckbox() {
        return enableTriStateCheckbox;
    }

    public void setEnableTriStateCheckBox(boolean value) {
        enableTriStateCheckbox = value;
    }

    public List<Object> getSelectedKeys() {
        return selectedKeys;
    }

    public void setSelectedKeys(List<Object> selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    public List<Object> getSelectedObjects() {
        return selectedObjects;
    }

    /**
     * Swaps in the given list as is, unlike setSelectedObjects(List, boolean), which rebuilds the
     * selection through selectAll.
     */
    public void setSelectedObjects(List<Object> selectedObjects) {
        this.selectedObjects = selectedObjects;
    }

    public Function getRowDisabledFunction() {
        return rowDisabledFunction;
    }

    public void setRowDisabledFunction(Function rowDisabledFunction) {
        this.rowDisabledFunction = rowDisabledFunction;
    }

    public Function getRowSelectableFunction() {
        return rowSelectableFunction;
    }

    public void setRowSelectableFunction(Function rowSelectableFunction) {
        this.rowSelectableFunction = rowSelectableFunction;
    }

    public boolean checkRowSelectable(IFlexDataGridCell cell, Object data) {
        // Precedence: selectable function first, then disabled function (a disabled row is not
        // selectable), then selectableField when the item has it, otherwise true.
        if (rowSelectableFunction != null)
            return (Boolean) rowSelectableFunction.execute(cell, data);
        if (this.rowDisabledFunction != null)
            return !(Boolean) rowDisabledFunction.execute(cell, data);
        // Consulted only when neither function is set and the item has the field, whose value must
        // resolve to a Boolean.
        if (selectableField != null && selectableField.length() > 0 && UIUtils.hasOwnProperty(data, selectableField)) {
            return (Boolean) UIUtils.resolveExpression(data, selectableField);
        }

        return true;
    }

    public String getSelectableField() {
        return selectableField;
    }

    public void setSelectableField(String selectableField) {
        this.selectableField = selectableField;
    }

    public boolean getEnableSelectionBubble() {
        return enableSelectionBubble;
    }

    public void setEnableSelectionBubble(boolean enableSelectionBubble) {
        this.enableSelectionBubble = enableSelectionBubble;
    }

    public boolean getEnableSelectionCascade() {
        return enableSelectionCascade;
    }

    public void setEnableSelectionCascade(boolean enableSelectionCascade) {
        this.enableSelectionCascade = enableSelectionCascade;
    }

    public String getSelectionMode() {
        return selectionMode;
    }

    /***
     * Controls what mode the checkboxes behave in: singleRow, multipleRows or none.
     * Changing the mode clears the selection.
     */
    public void setSelectionMode(String selectionMode) {
        // A switch between two different modes always clears the selection before the new mode is
        // stored, so no checked rows carry over.
        if(this.selectionMode!=selectionMode){
            this.clearSelection(false);
        }
        this.selectionMode = selectionMode;
    }

}

package com.prirorio.turbo.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirorio.grids.filters.Filter;
import com.prirorio.nestedtreedatagrid.filter.AdvancedFilter;
import com.prirorio.turbo.listview.behaviors.BehaviorBase;
import com.prirorio.turbo.listview.behaviors.checkbox.CheckBoxBehavior;
import com.prirorio.turbo.listview.behaviors.dragdrop.DragDropBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView whose rows are wrapped so checkbox and drag/drop behaviors can attach to them. Both
 * behaviors are created per instance and keep a reference to this list.
 */
public class  TurboListView extends ListView {

    /**
     * Field initializers run after super() and before init(), so both behaviors already exist when
     * init() is called from any constructor.
     */
    private CheckBoxBehavior checkBoxBehavior=new CheckBoxBehavior(this);
    /**
     * Replaceable through setDragDropBehavior. The drag and drop getters and setters below always
     * use whatever instance is current.
     */
    private DragDropBehavior dragDropBehavior=new DragDropBehavior(this);
    /**
     * Constructor
     *
     * @param context The current context.
     */
    public TurboListView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * <p>The method onFinishInflate() will be called after all children have
     * been added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #TurboListView(Context, AttributeSet, int)
     */
    public TurboListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file.
     *
     * <p>The method onFinishInflate() will be called after all children have
     * been added.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     * @see #TurboListView(Context, AttributeSet)
     */
    public TurboListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    /**
     * Hook for subclasses. It runs last in every constructor.
     */
    protected void init(){
    }

    //the checkbox behavior.
    public CheckBoxBehavior getCheckBoxBehavior() {
        return checkBoxBehavior;
    }

    //enable or disable the checkbox.
    public Boolean getEnableCheckBox(){
        // Delegates to the behavior. A behavior starts disabled, so this is false until it is
        // enabled.
        return checkBoxBehavior.getEnabled();
    }
    public void setEnableCheckBox(Boolean b){
        checkBoxBehavior.setEnabled(b);
    }

    public DragDropBehavior getDragDropBehavior() {
        return dragDropBehavior;
    }

    public void setDragDropBehavior(DragDropBehavior dragDropBehavior) {
        this.dragDropBehavior = dragDropBehavior;
    }

    //enable or disable the row drag.
    public Boolean getEnableDrag(){
        return dragDropBehavior.getEnableDrag();
    }
    public void setEnableDrag(Boolean b){
        dragDropBehavior.setEnableDrag(b);
    }

    //enable or disable the row drop.
    public Boolean getEnableDrop(){
        return dragDropBehavior.getEnableDrop();
    }
    public void setEnableDrop(Boolean b) {
        dragDropBehavior.setEnableDrop(b);
    }
    //-------------------ADAPTER stuff.---------------------------
    @Override
    public void setAdapter(ListAdapter adapter){
        // Every adapter is wrapped in a TurboListViewAdapter before the list sees it. The adapter
        // passed in is still reachable through getWrappedAdapter().
        super.setAdapter(new TurboListViewAdapter(getContext(),adapter,this){

        });
    }

    /**
     * CheckBoxBehavior compares its mode to the literal "singleRow" with equals(), so this value
     * must stay in step with that literal.
     */
    public static final String SELECTION_MODE_SINGLE_ROW="singleRow";
    public static final String SELECTION_MODE_MULTIPLE_ROWS="multipleRows";
    public static final String SELECTION_MODE_NONE="none";

    //-------------------BEHAVIOR Cooperation.---------------------------
    public List<?> getRootFlat() {
        // Needs an adapter to have been set first. It returns a new list each call, in adapter
        // order, one entry per getItem(i).
        Adapter a= getAdapter();
        List l=new ArrayList();
        for (int i=0;i<a.getCount();i++){
            l.add(a.getItem(i));
        }
        return l;
    }

    /**
     * A new AdvancedFilter is built on every call, so no filter state is kept between calls.
     */
    public Filter getRootFilter(){
        return new AdvancedFilter();
    }
    /**
     * Set this to true if you want clientside page/sort/filter/group/rollup
     */
    public boolean getIsClientFilterPageSortMode(){
        // Always true. selectAll therefore always passes the root list through the root filter.
        return true;
    }

    public void clearSelection(){
        // Clears only the checkbox selection, with isFromEvent set to false.
        getCheckBoxBehavior().clearSelection(false);
    }

    public List<BehaviorBase> getActiveBehaviors(){
        // A new list of the enabled behaviors, applied to each row by TurboListViewAdapter.
        List<BehaviorBase> behaviors = new ArrayList<BehaviorBase>();
        if (checkBoxBehavior.getEnabled()) behaviors.add(checkBoxBehavior);
        if (dragDropBehavior.getEnabled()) behaviors.add(dragDropBehavior);
        return behaviors;
    }
}

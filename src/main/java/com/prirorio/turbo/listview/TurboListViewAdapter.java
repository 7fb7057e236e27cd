/*
 * Wraps a ListAdapter so that each row given to the list is a TurboListViewLayout frame holding
 * the wrapped adapter's row view. getView creates or reuses the frame, stores the row's item on
 * it, then lets each active behavior of the owning list decorate it. Every other adapter call,
 * data set observers included, goes straight to the wrapped adapter, so counts, ids, view types
 * and enabled states match it exactly.
 */
package com.prirorio.turbo.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.prirorio.turbo.listview.behaviors.BehaviorBase;

/**
 * Wraps a list adapter so that each row sits in a TurboListViewLayout.
 */
public class TurboListViewAdapter implements WrapperListAdapter {
    private ListAdapter adapter;
    private Context context;
    private TurboListView listView ;
    public TurboListViewAdapter(Context context ,ListAdapter adapter ,TurboListView listView) {
        this.adapter = adapter;
        this.context = context;
        this.listView = listView;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        TurboListViewLayout layout;
        // Behaviors use this flag to decide whether the frame may already hold their own views,
        // such as a checkbox added on an earlier pass.
        boolean reUsed = convertView != null;
        if (convertView == null) {
            // A null convertView lets the wrapped adapter create a fresh content view, which the
            // new frame then adds as its first child.
            convertView = this.adapter.getView(position, convertView, parent);
            // The parent must be a TurboListView, or this cast throws.
            layout = new TurboListViewLayout(convertView, (TurboListView) parent);

        } else  {

             // A non-null convertView must be a frame this adapter returned earlier. The wrapped
             // adapter rebinds the frame's content view in place and its return value is ignored,
             // so that adapter has to reuse the convertView it receives.
             layout = (TurboListViewLayout) convertView;
            this.adapter.getView(position, layout.getContentView(), parent);
        }
        //set the object that is shown in this row.
        layout.setListDataItem(this.adapter.getItem(position));
        // Behaviors come from the list passed to the constructor and run in the order
        // getActiveBehaviors gives, checkbox before drag-drop.
        for (BehaviorBase behavior : listView.getActiveBehaviors())
            behavior.applyBehavior(layout, reUsed, layout.getListDataItem());

        // The list always receives the frame, never the bare content view, so any later
        // convertView is a frame again.
        return layout;
    }

    public int getItemViewType(int position) {
        return this.adapter.getItemViewType(position);
    }

    public boolean isEmpty() {
        return this.adapter.isEmpty();
    }

    //delegate the rest.
    public int getCount() {
        return this.adapter.getCount();
    }

    public Object getItem(int i) {
        return this.adapter.getItem(i);
    }

    public int getViewTypeCount() {
        return this.adapter.getViewTypeCount();
    }

    public long getItemId(int topIndex) {
        return this.adapter.getItemId(topIndex);
    }

    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.adapter.registerDataSetObserver(dataSetObserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.adapter.unregisterDataSetObserver(dataSetObserver);
    }

    public boolean hasStableIds() {
        return this.adapter.hasStableIds();
    }

    public boolean areAllItemsEnabled() {
        return this.adapter.areAllItemsEnabled();
    }

    public boolean isEnabled(int i) {
        return this.adapter.isEnabled(i);
    }

    public ListAdapter getWrappedAdapter() {
        return this.adapter;
    }

}

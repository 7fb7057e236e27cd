package com.prirorio.turbo.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * This class serves as the container for the attached behaviors
 */
public class TurboListViewLayout extends FrameLayout {

    /**
     * Constructor
     *
     * @param context The current context.
     */
    public TurboListViewLayout(Context context) {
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
     * @see #TurboListViewLayout(Context, AttributeSet, int)
     */
    public TurboListViewLayout(Context context, AttributeSet attrs) {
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
     * @see #TurboListViewLayout(Context, AttributeSet)
     */
    public TurboListViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The view supplied by the wrapped adapter. It is reused when the row is recycled.
     */
    private View contentView;
    private Object listDataItem;
    //reference to the containing listview.
    TurboListView listView;

    /**
     * Content view and list are stored before init(), and the content view is added after init()
     * has set the row layout params.
     */
    public TurboListViewLayout(View contentView, TurboListView listView) {
        super(contentView.getContext());
        setContentView(contentView);
        setListView(listView);
        init();
        this.addView(contentView);

    }

    protected void init() {

        // Rows inside an AbsListView need AbsListView.LayoutParams: full width, height following
        // the content.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Only rows of a list with drag on handle long clicks, so the list's item clicks reach
        // the other rows.
        if (listView != null && listView.getEnableDrag()) setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Reads listView at click time. It returns false so the long click is not
                // consumed.
                if (listView.getEnableDrag()) Toast.makeText(getContext(), "Trigger Long Click", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public TurboListView getListView() {
        return listView;
    }

    public void setListView(TurboListView listView) {
        this.listView = listView;
    }

    public Object getListDataItem() {
        return listDataItem;
    }

    public void setListDataItem(Object listDataItem) {
        this.listDataItem = listDataItem;
    }
}

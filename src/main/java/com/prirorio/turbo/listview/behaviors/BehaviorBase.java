/*
 * Base class for row behaviors of a list. It holds the owning list and the enabled and paused
 * flags, and declares applyBehavior, which each behavior implements to decorate a row view.
 */
package com.prirorio.turbo.listview.behaviors;

import android.view.View;
import android.widget.ListView;

public abstract class BehaviorBase {
    private ListView listView;
    /**
     * Starts false, so a new behavior is left out of TurboListView.getActiveBehaviors until it is
     * enabled.
     */
    private boolean enabled=false;
    private boolean paused=false;

    public BehaviorBase(ListView listView){
        this.listView=listView;
    }
    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public abstract void applyBehavior(View cell, Boolean reUsed, Object data);
}

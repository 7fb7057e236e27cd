package com.prirorio.turbo.listview.behaviors.dragdrop;

import android.view.View;
import android.widget.ListView;

import com.prirorio.turbo.listview.behaviors.BehaviorBase;

/**
 * Manages the Drag and Drop behavior for the list view.
 */
public class DragDropBehavior extends BehaviorBase {
	public DragDropBehavior(ListView list){
		super(list);		
	}
	public Boolean getEnableDrag() {
		return enableDrag;
	}
	/**
	 * Turning drag on also enables the behavior; turning it off leaves the behavior enabled, so
	 * disabling it must be done separately.
	 */
	public void setEnableDrag(Boolean enableDrag) {
		this.enableDrag=enableDrag;
		if(enableDrag)this.setEnabled(true);
	}

	public Boolean getEnableDrop() {
		return enableDrop;
	}

	/**
	 * Turning drop on also enables the behavior; passing false leaves the enabled state unchanged.
	 */
	public void setEnableDrop(Boolean enableDrop) {
		this.enableDrop=enableDrop;
		if(enableDrop)this.setEnabled(true);
		
	}

	private boolean enableDrag=false;
	private boolean enableDrop=false;
	  /**
	   * Applies the behavior to the view; does nothing here.
	   */
	  @Override
	  public void applyBehavior(View view, final Boolean val,Object data){
		  
	  }

}

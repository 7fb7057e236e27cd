/*
 * Shows and hides a progress dialog on behalf of an ISpinnerOwner. The constructor subscribes to
 * the owner's creation-complete event, and the handler shows the spinner when the owner asks for
 * it, unless the owner is an NdgBase. Only one dialog is meant to be open at a time: showSpinner
 * dismisses any earlier one first.
 */
package com.prirorio.behaviors;

import android.app.ProgressDialog;

import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.nestedtreedatagrid.NdgBase;

public class SpinnerBehavior {
	ProgressDialog progressDialog=null;
	public ISpinnerOwner ownerComponent;
	public SpinnerBehavior(ISpinnerOwner ownerComponent){
		this.ownerComponent=ownerComponent;
		ownerComponent.addEventListener(Event.EVENT_CREATION_COMPLETE, new Function(this, "onOwnerCreationComplete"));
	}
	public void onOwnerCreationComplete(Event event){   
		ISpinnerOwner currentOwner=( ISpinnerOwner) event.target;
		if(currentOwner.getShowSpinnerOnCreationComplete() && !(currentOwner instanceof NdgBase))currentOwner.showSpinner("");
	}
	public void showSpinner(String msg){
		// An empty message falls back to the owner's spinner label, which is then used as both
		// title and message.
		if(msg.equals("")) msg=ownerComponent.getSpinnerLabel();
		if(progressDialog!=null) hideSpinner();
		progressDialog = ProgressDialog.show(ownerComponent.getContext(), msg,msg);
	}
	public void hideSpinner(){
		if(progressDialog!=null) progressDialog.dismiss();
	}
	 
}

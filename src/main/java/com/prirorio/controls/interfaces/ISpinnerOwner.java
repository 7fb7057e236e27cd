/*
 * Contract for a component that hosts a busy spinner: it shows and hides the spinner with a label
 * and holds the ISpinner instance. It also exposes child ordering, styles, the spinner's parent
 * and a Context so the spinner can be created and placed. It extends IEventDispatcher, so owners
 * also take listeners.
 */
package com.prirorio.controls.interfaces;

import android.content.Context;
import android.view.View;

import com.prirorio.controls.core.IEventDispatcher;

/**
 * the spinner owner's contract
 */
public interface ISpinnerOwner extends IEventDispatcher {

	public boolean getShowSpinnerOnCreationComplete() ;
    public int getNumChildren();
    public void setChildIndex(View object,int index);
    public void showSpinner(String label);
    public void hideSpinner();
    public ISpinner getSpinner();
    public void setSpinner(ISpinner spinner);
    public Object getStyle(String s);
    public Object getSpinnerParent();
    public void setSpinnerLabel(String label);
    public String getSpinnerLabel();
    
    public boolean getUseElements();
    public Context getContext();
    
}

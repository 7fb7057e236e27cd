/*
 * Dialog that remembers what was passed to setContentView so getContentView can return it: a view
 * directly, or for a layout resource the first child of the window's content frame.
 */
package com.prirorio.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PopupDialog extends Dialog {
	private View contentView;
	/**
	 * -1 means no layout resource has been set.
	 */
	private int contentLayoutId=-1;
	
	public PopupDialog(Context context) {
		super(context);
	}
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView=view;
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentView=view;
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		contentLayoutId=layoutResID;
	}
	public View getContentView(){
		// A stored view takes precedence even when a layout resource was set later.
		if(contentView!=null) return contentView;
		// Content set by layout resource is the root view inflated into the window's content frame.
		if(contentLayoutId!=-1){
			ViewGroup frame=(ViewGroup)this.findViewById(android.R.id.content);
			if(frame!=null && frame.getChildCount()>0) return frame.getChildAt(0);
		}
		return null;
	}
}

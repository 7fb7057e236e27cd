/*
 * Listens for dismissal of a popup and removes that popup's content view from the shared tracking
 * collection kept in UIUtils.
 */
package com.prirorio.utils;

import android.content.DialogInterface;
import android.view.View;

import com.prirorio.controls.PopupDialog;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Assumes every dialog it listens to is a PopupDialog; any other dialog type fails this
		// cast.
		PopupDialog popup=(PopupDialog)dialog;
		//stop tracking the dismissed popup's content view
		View view=popup.getContentView();
		UIUtils.popupDialogs.remove(view);
	    
	}
}

/*
 * Toolkit exception for failed reflection that logs its message and every nested cause when it is
 * created.
 */
package com.prirorio.controls.core;

import android.util.Log;

public class ReflectionException extends ToolkitException {
	public ReflectionException(String message, Throwable e) {
		super(message, e);
		Log.e("FlexDataGrid", "Exception : " + message);
		while (e != null && e.getCause()!=null) {
			Log.e("FlexDataGrid", "Exception",e.getCause());

			e = e.getCause();
		}
	}

}

/*
 * Creates objects, either from an Android Context or without one.
 */
package com.prirorio.controls.interfaces;

import android.content.Context;

public interface IFactory {
	public Object newInstance(Context context);
	public Object newInstance();
}

/*
 * Callback that invokes the named method on its target through UIUtils.executeMethod and returns
 * its result.
 */
package com.prirorio.controls.core;

import com.prirorio.utils.UIUtils;

public  class Function extends EventCallback{
	public Function(Object target, String methodName) {
		super(target, methodName);
	}
	
	@Override
	public  Object execute(Object... args) {
		return UIUtils.executeMethod(target,methodName,args);
	} 
}

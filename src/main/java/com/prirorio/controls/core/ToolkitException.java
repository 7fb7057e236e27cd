/*
 * Unchecked base exception for toolkit errors, with or without a cause; callers need not declare
 * it.
 */
package com.prirorio.controls.core;

/**
 * Exceptions thrown by the toolkit. 
 */
public class ToolkitException extends RuntimeException {
	public ToolkitException(String message, Throwable e){
		super(message, e);
	}
	public ToolkitException(String message){
		super(message);
	}
}

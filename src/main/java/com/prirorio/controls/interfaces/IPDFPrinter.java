package com.prirorio.controls.interfaces;

/**
 * this interface is implemented by a class that adds PDF print support to the application
 */
public interface IPDFPrinter {

}

/*
 * Gives printing what it needs: an enable flag, a parent document, a PDF printer and a factory for
 * print components.
 */
package com.prirorio.grids.dependencies;

import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.controls.interfaces.IPDFPrinter;

public interface IPrintable {
	public Object getParentDocument();
	public boolean getEnablePrint() ;
	public void setEnablePrint(boolean value) ;
	public IFactory createPrintComponentFactory();
	public IPDFPrinter getPdfPrinter();
	public void setPdfPrinter(IPDFPrinter value);
}

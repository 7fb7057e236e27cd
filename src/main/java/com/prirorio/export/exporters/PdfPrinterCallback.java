/*
 * Lets PdfPrinter tell its owner when the print job has finished.
 */
package com.prirorio.export.exporters;

interface PdfPrinterCallback {

	public abstract void onFinish();

}

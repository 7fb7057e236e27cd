/*
 * Event sent to the grid before export with its options, and after export with the generated text,
 * which a listener may replace.
 */
package com.prirorio.export;

import com.prirorio.controls.core.Event;

public class ExportEvent extends Event {
	public static final String BEFORE_EXPORT="beforeExport";
	public static final String AFTER_EXPORT="afterExport";
	public ExportOptions exportOptions;
	public String textWritten;
	public ExportEvent(String type, Boolean bubbles, Boolean cancelable) {
		super(type, bubbles, cancelable);
	}

}

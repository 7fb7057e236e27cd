package com.prirorio.stubs;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the system print service, which Robolectric lacks (its PrintManager.print returns
 * null and never runs the adapter). As the system would, print() drives the adapter through
 * onStart, onLayout (A4 portrait), onWrite (all pages, into a temporary file) and onFinish, and
 * keeps the job name and the layout's PrintDocumentInfo. Register with @Config(shadows=...).
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {

    public static String lastJobName;
    public static PrintDocumentInfo lastDocumentInfo;

    @Resetter
    public static void reset() {
        lastJobName = null;
        lastDocumentInfo = null;
    }

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
            PrintAttributes attributes) {
        lastJobName = printJobName;
        lastDocumentInfo = null;
        if (attributes == null) {
            attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("stub", "stub", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .build();
        }
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        lastDocumentInfo = info;
                    }
                }, new Bundle());
        // Only a layout that calls onLayoutFinished before onLayout returns gets written. The
        // system print service also accepts a later callback.
        if (lastDocumentInfo != null) {
            try {
                File out = File.createTempFile("print", ".pdf");
                FileOutputStream stream = new FileOutputStream(out);
                ParcelFileDescriptor destination = new ParcelFileDescriptor(stream.getFD());
                documentAdapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, destination,
                        new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {});
                // the destination's own close needs java.io opened to reflection: close the
                // stream and release the descriptor's guard instead
                stream.close();
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(destination, "mGuard"), "close");
                out.delete();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        documentAdapter.onFinish();
        return null;
    }
}

package com.prirorio.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF renderer, which Robolectric lacks (PdfDocument.startPage throws "document
 * is closed!"). Each page gets a canvas over a white bitmap of the page's size in points; finished
 * pages are kept in {@link #pages}. writeTo writes nothing; close releases the document's guard. Register with @Config(shadows=...).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /** The bitmaps of the pages finished since the last reset, in order. */
    public static final List<Bitmap> pages = new ArrayList<Bitmap>();

    @RealObject
    private PdfDocument document;
    private Bitmap current;

    @Resetter
    public static void reset() {
        pages.clear();
    }

    @Implementation
    protected Page startPage(PageInfo pageInfo) {
        current = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        return ReflectionHelpers.callConstructor(Page.class,
                ClassParameter.from(Canvas.class, new Canvas(current)),
                ClassParameter.from(PageInfo.class, pageInfo));
    }

    /**
     * The page argument is ignored and nothing is checked. The real PdfDocument throws for a null,
     * foreign or already finished page.
     */
    @Implementation
    protected void finishPage(Page page) {
        pages.add(current);
        current = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) {
    }

    @Implementation
    protected void close() {
        Object closeGuard = ReflectionHelpers.getField(document, "mCloseGuard");
        ReflectionHelpers.callInstanceMethod(closeGuard, "close");
    }
}

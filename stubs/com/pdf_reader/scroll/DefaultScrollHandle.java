// Stand-in for the PDF viewer library (com.pdf_reader): a scroll handle, which the text-only
// PDFView stand-in has no pages to scroll with.
package com.pdf_reader.scroll;

import android.content.Context;
import android.view.View;

/**
 * The handle for scrolling through pages.
 */
public class DefaultScrollHandle extends View {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}

// Stand-in for the PDF viewer library (com.pdf_reader): no renderer here, so the view opens the
// file through iText and shows its page count as text, or why it could not be opened.
package com.pdf_reader;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.pdf_reader.scroll.DefaultScrollHandle;
import com.pdf_reader.util.FitPolicy;

import java.io.IOException;

/**
 * Shows a PDF file's page count, e.g. "3 pages", or the error message (such as a wrong password).
 */
public class PDFView extends TextView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Starts the settings for a file:// uri; load() opens it. */
    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /**
     * The chained settings of one load. Spacing, fitting and the scroll handle lay out pages,
     * which a page count has none of, so they only keep the chain going.
     */
    public class Configurator {

        private final Uri uri;
        private String password;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /** The user password, or null for none. */
        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            getPaint().setAntiAlias(antialiasing);
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            try {
                PdfReader reader = new PdfReader(uri.getPath(), password == null ? null : password.getBytes());
                int pages = reader.getNumberOfPages();
                reader.close();
                setText(pages + (pages == 1 ? " page" : " pages"));
            } catch (IOException e) {
                setText(e.getMessage());
            }
        }
    }
}

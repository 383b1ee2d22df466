package com.evlalio.imagetopdf.helper;

import android.content.Context;
import android.net.Uri;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;

import java.io.InputStream;

/**
 * Base for readers that append a file's contents to an iText document; subclasses supply the
 * parsing for their file type.
 */
public abstract class FileReader {

    Context mContext;

    public FileReader(Context context) {
        mContext = context;
    }

   /**
    * Any exception is printed and thrown on as a DocumentException; the stream is closed either
    * way. The document keeps whatever was added before the failure, and a null stream leaves it
    * unchanged.
    */
   public void read(Uri fileUri, Document document, Font font) throws DocumentException {

        // Open a stream from the URI
        try (InputStream stream = mContext.getContentResolver().openInputStream(fileUri)) {

            if (stream == null) {
                // could not read file return
                return;
            }

            // call the abstract method, so each file type can implement its own logic
            createDocumentFromStream(fileUri, document, font, stream);

        } catch (Exception e) {

            e.printStackTrace();
            throw new DocumentException(e);

        }
    }

    protected abstract void createDocumentFromStream(Uri fileUri, Document document, Font font,
                                                     InputStream stream) throws Exception;

}

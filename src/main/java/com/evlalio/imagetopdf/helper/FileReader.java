package com.evlalio.imagetopdf.helper;

import android.content.Context;
import android.net.Uri;

import com.itextpdf.text.Document;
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
    * Any exception is printed and not rethrown. The document keeps whatever was added before the
    * failure, and a null stream leaves it unchanged.
    */
   public void read(Uri fileUri, Document document, Font font) {

        try {

            // Open a stream from the URI
            InputStream stream = mContext.getContentResolver().openInputStream(fileUri);

            if (stream == null) {
                // could not read file return
                return;
            }

            // call the abstract method, so each file type can implement its own logic
            createDocumentFromStream(fileUri, document, font, stream);

            stream.close();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    protected abstract void createDocumentFromStream(Uri fileUri, Document document, Font font,
                                                     InputStream stream) throws Exception;

}

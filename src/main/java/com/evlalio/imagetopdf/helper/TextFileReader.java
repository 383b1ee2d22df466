/*
 * Implements FileReader's per-stream step for plain text, adding the stream's lines to the
 * document in order, each as its own iText Paragraph.
 */
package com.evlalio.imagetopdf.helper;

import android.content.Context;
import android.net.Uri;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Adds a text file to the document, one paragraph per line, in the given font.
 */
public class TextFileReader extends FileReader {

    public TextFileReader(Context context) {
        super(context);
    }

    @Override
    protected void createDocumentFromStream(Uri fileUri, Document document, Font font, InputStream stream) throws Exception {
        // Without a charset argument, InputStreamReader decodes with the platform default;
        // readLine drops line endings, and an empty line becomes an empty paragraph.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            document.add(new Paragraph(line, font));
        }
    }
}

package com.evlalio.imagetopdf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.UI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Output paths of created PDFs, file times and sharing.
 */
public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * The creation folder (made when missing) + name + suffix + ".pdf".
     */
    public String getOutputPathPDF(String name, String suffix) {
        String directory = UI.getDefaultStorageLocation() + Constant.DIRECTORY_PDF;
        // Returns false when the folder already exists; that result is ignored.
        new File(directory).mkdirs();
        return directory + name + suffix + Constant.pdfExtension;
    }

    /**
     * The path itself when no file is there, else the first free NAME(1).pdf, NAME(2).pdf, ...
     */
    public String getUniqueFileName(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        // The ".pdf" is cut off so the counter goes before it. A path without ".pdf" keeps its
        // whole name and gains ".pdf", so "doc" becomes "doc(1).pdf".
        String base = path.endsWith(Constant.pdfExtension) ? path.substring(0, path.length() - Constant.pdfExtension.length()) : path;
        int i = 1;
        String uniquePath;
        do {
            // Counts up from 1 and stops at the first free name. With doc.pdf and doc(1).pdf
            // taken, this gives doc(2).pdf.
            uniquePath = base + Constant.OPEN_LEFT_BRACKET + i + Constant.CLOSE_RIGHT_BRACKET + Constant.pdfExtension;
            i++;
        } while (new File(uniquePath).exists());
        return uniquePath;
    }

    /**
     * The file's last-modified time in milliseconds.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public long getFileTimestamp(File file) throws IOException {
        // java.nio.file needs API 26, hence the RequiresApi.
        return Files.readAttributes(file.toPath(), BasicFileAttributes.class).lastModifiedTime().toMillis();
    }

    /**
     * Opens a send chooser with the PDF as a FileProvider content URI.
     */
    public void shareFile(File file) {
        Uri uri = FileProvider.getUriForFile(context, Constant.AUTHORITY_APP, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can open the content URI only through this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with the system's default title.
        context.startActivity(Intent.createChooser(intent, null));
    }
}

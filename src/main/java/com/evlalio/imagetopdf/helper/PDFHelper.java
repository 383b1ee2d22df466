/*
 * Runs PDF creation through PDFActions on the calling thread and reports the outcome to a
 * PDFHelperListener: the output path on success, or a message on failure. A null or empty path is
 * reported with the localised failed-to-create text. A caught DocumentException or IOException is
 * reported with its own message, which may be null.
 */
package com.evlalio.imagetopdf.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.itextpdf.text.DocumentException;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.activities.ReadActivity;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.UI;

import java.io.IOException;

public class PDFHelper {

    private final Activity activity;
    private final PDFActions actions;
    private final PDFHelperListener listener;

    public PDFHelper(@NonNull Activity activity, @NonNull PDFHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        actions = new PDFActions(activity);
    }

    public void createImageToPDF(@NonNull PDFOptions options) {
        try {
            final String path = actions.doImagePDF(options);
            if (path != null && !path.isEmpty()) {
                listener.onPDFHelperProcessComplete(path);
            } else {
                listener.onPDFHelperProcessError(activity.getString(R.string.failed_to_create_pdf));
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            // Only these two checked types are caught; unchecked exceptions such as
            // NumberFormatException from doImagePDF go on to the caller.
            listener.onPDFHelperProcessError(e.getMessage());
        }
    }

    public void createTextToPDF(@NonNull PDFOptions options) {
        try {
            final String path = actions.doTextPDF(options);
            if (path != null && !path.isEmpty()) {
                listener.onPDFHelperProcessComplete(path);
            } else {
                listener.onPDFHelperProcessError(activity.getString(R.string.failed_to_create_pdf));
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            listener.onPDFHelperProcessError(e.getMessage());
        }
    }

    /**
     * Opens ReadActivity on the final output path with the file prefix added, passing the name and
     * password as extras. It then finishes the current activity so Back does not return to it.
     */
    private void viewPDF(@NonNull PDFOptions options) {
        String fileName = options.getFileName();
        String fileUri = UI.addFilePrefix(options.getFinalOutputPath());
        String password = options.getPassword();

        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra(Constant.INTENT_EXTRA_FILE_NAME, fileName);
        intent.putExtra(Constant.INTENT_EXTRA_FILE_PATH, fileUri);
        intent.putExtra(Constant.INTENT_EXTRA_FILE_PASSWORD, password);
        activity.startActivity(intent);
        activity.finish();
    }

    public interface PDFHelperListener {
        void onPDFHelperProcessComplete(String path);

        void onPDFHelperProcessError(String message);
    }
}

package com.evlalio.imagetopdf.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetAlertDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetProgressDialog;
import com.evlalio.imagetopdf.models.PDFOptions;

/**
 * Base of the app's screens: the PDF options of the screen, the progress sheet and the yes/no
 * alert sheet.
 */
public class Base extends AppCompatActivity {

    /**
     * Options of the PDF made on this screen, starting from their defaults; the sheets edit it in
     * place.
     */
    protected PDFOptions options = new PDFOptions();

    /**
     * Holds the sheet last opened by showProgressDialog.
     */
    private BottomSheetProgressDialog progressDialog;

    /**
     * Shows the loading sheet until dismiss() is called.
     */
    public void showProgressDialog() {
        progressDialog = new BottomSheetProgressDialog();
        // Not cancelable, so Back or a tap outside cannot close it; only dismiss() does.
        progressDialog.setCancelable(false);
        progressDialog.show(getSupportFragmentManager(), progressDialog.getTag());
    }

    /**
     * Closes the sheet opened by showProgressDialog, if any.
     */
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second dismiss() does nothing.
            progressDialog = null;
        }
    }

    /**
     * isExit shows the exit button in place of the delete button.
     */
    public void showAlertDialog(String title, String message, boolean isExit, DialogListener listener) {
        BottomSheetAlertDialog dialog = new BottomSheetAlertDialog(this, listener, title, message, isExit);
        // A new fragment has no tag yet, so the sheet is shown with a null tag.
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    public interface DialogListener {
        void onPositiveClicked();

        void onNegativeClicked();
    }
}

/*
 * Bottom sheet of actions on one saved PDF: share, rename, duplicate and delete, under a header
 * showing the file's name, date and size. Each action locates the file by building a File from the
 * model's URI string in getPDF(). Duplicate and rename show the host MyCreation's progress dialog
 * and close it with creation.dismiss(), while delete first asks for confirmation through the
 * host's alert dialog. After a successful delete, duplicate or rename, the OnCompleteListener is
 * notified and the sheet closes.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.activities.MyCreation;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.models.PDFModel;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.Preferences;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.FileUtils;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BottomSheetMyCreationDialog extends BottomDialogBase implements View.OnClickListener {

    /**
     * Log tag, used when the file to rename is not found.
     */
    private final static String TAG = BottomSheetMyCreationDialog.class.getName();

    public BottomSheetMyCreationDialog(MyCreation myCreation, PDFModel model, OnCompleteListener listener) {
        this.listener = listener;
        this.pdfModel = model;
        this.creation = myCreation;
    }

    /**
     * Notified after a successful delete, duplicate or rename; it may be null, and each call site
     * checks for that.
     */
    private final OnCompleteListener listener;
    private final PDFModel pdfModel;
    /**
     * Host activity providing the progress and alert dialogs and the fileUtils used to choose the
     * duplicate's path.
     */
    private final MyCreation creation;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_my_creation_dialog, container, false);
        context = getContext();
        resize(view);
        initUI(view);
        return view;
    }

    private void resize(View view) {
        Resize.getHeightAndWidth(context);
        Resize.setWidth(context, view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
        Resize.setWidth(context, view.findViewById(R.id.topPanel), Resize.getDimens(context, R.dimen._825px));
        Resize.setWidth(context, view.findViewById(R.id.divider), Resize.getDimens(context, R.dimen._825px));
        Resize.setMargins(view.findViewById(R.id.topPanel), 0, Resize.getDimens(context, R.dimen._33px), 0, Resize.getDimens(context, R.dimen._33px));
        Resize.setMargins(view.findViewById(R.id.contentPanel), 0, Resize.getDimens(context, R.dimen._42px), 0, Resize.getDimens(context, R.dimen._42px));
        Resize.setMargins(view.findViewById(R.id.tvRename), 0, Resize.getDimens(context, R.dimen._30px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.tvDuplicate), 0, Resize.getDimens(context, R.dimen._30px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.tvDelete), 0, Resize.getDimens(context, R.dimen._30px), 0, 0);

        Resize.setSize(view.findViewById(R.id.ivAvatar), Resize.getDimens(context, R.dimen._93px), Resize.getDimens(context, R.dimen._93px), true);
        Resize.setSize(view.findViewById(R.id.tvShare), Resize.getDimens(context, R.dimen._795px), Resize.getDimens(context, R.dimen._120px), true);
        Resize.setSize(view.findViewById(R.id.tvRename), Resize.getDimens(context, R.dimen._795px), Resize.getDimens(context, R.dimen._120px), true);
        Resize.setSize(view.findViewById(R.id.tvDuplicate), Resize.getDimens(context, R.dimen._795px), Resize.getDimens(context, R.dimen._120px), true);
        Resize.setSize(view.findViewById(R.id.tvDelete), Resize.getDimens(context, R.dimen._795px), Resize.getDimens(context, R.dimen._120px), true);
    }

    private void initUI(View view) {
        TextView tvTitle = view.findViewById(R.id.tvPrimary);
        TextView tvSubtitle = view.findViewById(R.id.tvSecondary);
        ImageView tvShare = view.findViewById(R.id.tvShare);
        ImageView tvRename = view.findViewById(R.id.tvRename);
        ImageView tvDuplicate = view.findViewById(R.id.tvDuplicate);
        ImageView tvDelete = view.findViewById(R.id.tvDelete);

        tvShare.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvDuplicate.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        // The subtitle joins the formatted date and the readable size with " - ".
        String creationDate = UI.getDateInDefaultFormat(pdfModel.getFileDate());
        String size = UI.getSize(pdfModel.getFileSize());
        String info = creationDate + " - " + size;
        tvTitle.setText(pdfModel.getFileName());
        tvSubtitle.setText(info);
    }

    @Override
    public void onClick(View v) {
        // The action is chosen by the clicked view's id; duplicate is the only branch that can
        // throw.
        if (v.getId() == R.id.tvShare) {
            share();
        } else if (v.getId() == R.id.tvRename) {
            rename();
        } else if (v.getId() == R.id.tvDuplicate) {
            // IOException from opening the source file is caught here: the progress dialog shown in
            // duplicate() is closed and the failure shown.
            try {
                duplicate();
            } catch (IOException e) {
                e.printStackTrace();
                UI.Toast(getContext(), getString(R.string.failed_to_duplicate));
                if (creation != null) {
                    creation.dismiss();
                }
            }
        } else if (v.getId() == R.id.tvDelete) {
            showDeleteDialog();
        }
    }

    private void share() {
        // Hands the File from getPDF() to FileUtils.shareFile; the sheet stays open afterwards.
        new FileUtils(getContext()).shareFile(getPDF());
    }

    private void showDeleteDialog() {
        // Deletion runs only from the positive button. The negative button does nothing, so the
        // sheet stays open.
        creation.showAlertDialog(getString(R.string.delete), getString(R.string.are_you_sure_delete), false, new Base.DialogListener() {
            @Override
            public void onPositiveClicked() {
                delete();
            }

            @Override
            public void onNegativeClicked() {

            }
        });
    }

    private void delete() {
        // File.delete() reports failure by returning false instead of throwing; on failure the
        // sheet stays open with a toast.
        if (getPDF().delete()) {
            if (listener != null) {
                // The listener is told before the toast and dismiss().
                listener.onComplete();
            }
            UI.Toast(getContext(), getString(R.string.successfully_deleted));
            dismiss();
        } else {
            UI.Toast(getContext(), getString(R.string.failed_to_delete));
        }
    }

    private void duplicate() throws IOException {
        if (creation != null) {
            // The progress dialog is shown first, and each exit path below closes it with
            // creation.dismiss().
            creation.showProgressDialog();
        }
        File inputFile = getPDF();

        try (InputStream is = new FileInputStream(inputFile)) {
            String fileName = pdfModel.getFileName();
            String filePath = "";
            String outputFilePath = "";
            if (creation != null) {
                // Builds a path in the PDF output folder from the same file name, then passes it
                // through getUniqueFileName to get the copy's target path.
                filePath = creation.fileUtils.getOutputPathPDF(fileName, "");
                outputFilePath = creation.fileUtils.getUniqueFileName(filePath);
            }

            File out = new File(outputFilePath);

            try (OutputStream os = new FileOutputStream(out)) {
                // Copies in 1 KB chunks, and read() returning -1 at end of stream ends the loop.
                // For example, a 2,500-byte file is written as 1024 + 1024 + 452 bytes.
                final byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                // Reached only after the whole copy has completed; try-with-resources closes both
                // streams when the blocks exit.
                if (listener != null) {
                    listener.onComplete();
                }
                UI.Toast(getContext(), getString(R.string.successfully_duplicated));
                if (creation != null) {
                    creation.dismiss();
                }
                dismiss();

            } catch (IOException e) {
                // Write failures are handled here rather than rethrown, so the caller's catch only
                // sees failures from opening either stream; this path also closes the sheet.
                UI.Toast(getContext(), getString(R.string.failed_to_duplicate));
                if (creation != null) {
                    creation.dismiss();
                }
                dismiss();
            }
        }

    }

    private void rename() {
        // The editor is pre-filled with the current name, and the callback receives the name the
        // user entered.
        BottomEditTextDialog dialog = new BottomEditTextDialog(pdfModel.getFileName(), Constant.BOTTOM_SHEET_RENAME, newName -> {
            creation.showProgressDialog();

            // Adds the extension only when it is missing, so "report" becomes "report.pdf" and
            // "report.pdf" stays as it is.
            if (!newName.endsWith(".pdf")) {
                newName = newName + ".pdf";
            }

            // The target is always in the default storage PDF directory, whatever folder the
            // source file is in.
            File file = new File(UI.getDefaultStorageLocation() + Constant.DIRECTORY_PDF, newName);

            if (getPDF().exists()) {
                if (getPDF().renameTo(file)) {
                    // The new-file flag keyed by the old name is removed, then set under the new
                    // name with every ".pdf" removed, so "report.pdf" is stored under "report".
                    Preferences.removeNewFilePrefs(getContext(), pdfModel.getFileName());

                    Preferences.setIsNewFile(getContext(), newName.replace(".pdf", ""), true);

                    if (listener != null) {
                        listener.onComplete();
                    }
                    UI.Toast(getActivity(), getString(R.string.success_rename));
                    creation.dismiss();
                    dismiss();

                } else {
                    // On a failed rename the progress dialog closes but the sheet stays open.
                    creation.dismiss();
                    UI.Toast(getActivity(), getString(R.string.failed_rename));
                }
            } else {
                // A missing source file is only logged; the progress dialog closes, with no toast
                // shown and no listener call.
                Log.d(TAG, "rename: File not exist");
                creation.dismiss();
            }
        });
        dialog.show(getFragmentManager(), dialog.getTag());
    }

    private File getPDF() {
        // The URI's toString() is used as the file path unchanged, and a new File is built on
        // every call.
        return new File(pdfModel.getFileUri().toString());
    }

    /**
     * Called with no arguments, once per successful delete, duplicate or rename.
     */
    public interface OnCompleteListener {
        void onComplete();
    }
}

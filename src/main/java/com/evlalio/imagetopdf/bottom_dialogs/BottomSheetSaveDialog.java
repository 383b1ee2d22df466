/*
 * A bottom sheet that asks for a file name and a page size, writes both into the caller's
 * PDFOptions and then tells the listener. initUI prefills the name with the current time in
 * milliseconds plus ".pdf". save strips ".pdf", rejects an empty name, shortens A and B page-size
 * labels, stores the values, calls onSave and dismisses. Cancel and close dismiss without touching
 * the options.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetSaveDialog extends BottomDialogBase implements View.OnClickListener {
    private EditText edSave;
    private Spinner spPageSize;
    private Context context;
    private final PDFOptions pdfOptions;
    /**
     * May be null; save checks it before calling onSave.
     */
    private final BottomSheetSaveDialogListener listener;

    public BottomSheetSaveDialog(PDFOptions pdfOptions, BottomSheetSaveDialogListener listener) {
        this.pdfOptions = pdfOptions;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_save_dialog, container, false);
        context = getContext();
        resize(view);
        initUI(view);
        return view;
    }

    private void resize(View view) {
        Resize.getHeightAndWidth(context);
        Resize.setWidth(context, view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
        Resize.setWidth(context, view.findViewById(R.id.tvSizeTitle), Resize.getDimens(context, R.dimen._812px));
        Resize.setHeight(context, view.findViewById(R.id.topPanel), Resize.getDimens(context, R.dimen._146px));
        Resize.setMargins(view.findViewById(R.id.btContainer), 0, Resize.getDimens(context, R.dimen._60px), 0, Resize.getDimens(context, R.dimen._60px));
        Resize.setMargins(view.findViewById(R.id.tvSizeTitle), 0, Resize.getDimens(context, R.dimen._42px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.spPageSize), 0, Resize.getDimens(context, R.dimen._16px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._42px), 0, 0, 0);
        Resize.setMargins(view.findViewById(R.id.edSave), 0, Resize.getDimens(context, R.dimen._60px), 0, 0);
        Resize.setPadding(view.findViewById(R.id.edSave), Resize.getDimens(context, R.dimen._42px), 0, 0, 0);
        Resize.setSize(view.findViewById(R.id.edSave), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.spPageSize), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivClose), Resize.getDimens(context, R.dimen._81px), Resize.getDimens(context, R.dimen._81px), true);
    }

    private void initUI(View view) {
        spPageSize = view.findViewById(R.id.spPageSize);
        edSave = view.findViewById(R.id.edSave);
        ImageView ivSave = view.findViewById(R.id.ivSave);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        ivSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Gives a default name such as "1234567890123.pdf" built from System.currentTimeMillis().
        String name = System.currentTimeMillis() + ".pdf";
        edSave.setText(name);
        // Selecting all on focus lets typing replace the default name at once.
        edSave.setSelectAllOnFocus(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The non-short-circuit | evaluates both comparisons, with the same result as ||.
        if (id == R.id.ivSave) save();
        else if (id == R.id.ivCancel | id == R.id.ivClose) dismiss();
    }

    private void save() {
        // replace removes every ".pdf", not just a suffix: "a.pdf.pdf" becomes "a", and an entry
        // of only ".pdf" becomes empty and is rejected.
        String fileName = edSave.getText().toString().replace(".pdf", "");
        // Only an empty name is refused; a name made only of spaces passes.
        if (fileName.length() > 0) {
            String pageSize = spPageSize.getSelectedItem().toString();
            // A label starting with A or B is cut at its first space, e.g. "A4 (210 x 297)"
            // becomes "A4"; such a label must contain a space, or substring(0, -1) throws. Other
            // labels are stored whole.
            if (pageSize.startsWith("A") | pageSize.startsWith("B"))
                pageSize = pageSize.substring(0, pageSize.indexOf(" "));
            // The options are set before onSave so that the listener reads the new name and size.
            pdfOptions.setFileName(fileName);
            pdfOptions.setPageSize(pageSize);
            if (listener != null) listener.onSave();
            dismiss();
        } else UI.Toast(getContext(), getString(R.string.field_can_not_be_empty));
    }

    /**
     * Called once per successful save, after PDFOptions is updated and before the dialog is
     * dismissed.
     */
    public interface BottomSheetSaveDialogListener {
        void onSave();
    }
}

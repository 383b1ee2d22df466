/*
 * A bottom sheet that edits one setting of a PDFOptions object passed in by the caller: the image
 * scale type, the quality string or the border width, chosen by the constructor's type.
 * onCreateView inflates the layout, sizes its views through Resize and then calls initUI. initUI
 * shows either the two radio buttons (scale) or the text field (compress or border) and fills them
 * from the current options. On save, onClick writes the value back into that same PDFOptions
 * instance, while out-of-range numbers only raise a toast and leave the options as they were.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetPdfPropertiesDialog extends BottomDialogBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RadioButton rbAspectRatio;
    private RadioButton rbStretch;
    private Context context;
    /**
     * When true the radio buttons are used instead of the text field; every ternary tests it
     * before isCompress, so it takes precedence.
     */
    private final boolean isScale;
    private EditText edBottomDialog;
    /**
     * Held by reference and changed in place on save; the dialog returns no result of its own.
     */
    private final PDFOptions pdfOptions;
    private final boolean isCompress;

    // Any type other than scale or compress edits the border.
    public BottomSheetPdfPropertiesDialog(int type, PDFOptions pdfOptions) {
        this.isScale = type == Constant.SCALE_DIALOG;
        this.isCompress = type == Constant.COMPRESS_DIALOG;
        this.pdfOptions = pdfOptions;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_pdf_properties_dialog, container, false);
        // Must be assigned before resize and initUI, which both read this field.
        context = getContext();
        resize(view);
        initUI(view);
        return view;
    }

    private void resize(View view) {
        Resize.getHeightAndWidth(context);
        Resize.setHeight(context, view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._146px));
        Resize.setWidth(context, view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
        Resize.setMargins(view.findViewById(R.id.btContainer), 0, Resize.getDimens(context, R.dimen._80px), 0, Resize.getDimens(context, R.dimen._60px));
        Resize.setMargins(view.findViewById(R.id.edBottomDialog), 0, Resize.getDimens(context, R.dimen._80px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.contentPanel), 0, Resize.getDimens(context, R.dimen._80px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.rbStretch), 0, Resize.getDimens(context, R.dimen._42px), 0, 0);
        Resize.setPadding(view.findViewById(R.id.edBottomDialog), Resize.getDimens(context, R.dimen._42px), 0, 0, 0);
        Resize.setSize(view.findViewById(R.id.edBottomDialog), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.rbAspectRatio), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.rbStretch), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
    }

    private void initUI(View view) {
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvSecondary = view.findViewById(R.id.tvSecondary);
        ImageView ivSave = view.findViewById(R.id.ivSave);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        edBottomDialog = view.findViewById(R.id.edBottomDialog);
        rbAspectRatio = view.findViewById(R.id.rbAspectRatio);
        rbStretch = view.findViewById(R.id.rbStretch);

        ivSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        // Scale shows only the radio buttons; compress and border show the secondary text and the
        // text field.
        tvSecondary.setVisibility(isScale ? View.GONE : View.VISIBLE);
        edBottomDialog.setVisibility(isScale ? View.GONE : View.VISIBLE);
        rbAspectRatio.setVisibility(isScale ? View.VISIBLE : View.GONE);
        rbStretch.setVisibility(isScale ? View.VISIBLE : View.GONE);

        tvTitle.setText(getString(isScale ? R.string.bottom_scale_title : isCompress ? R.string.bottom_compress_title : R.string.bottom_border_title));
        // For scale this still sets the border text, but the view was hidden just above.
        tvSecondary.setText(getString(isCompress ? R.string.bottom_compress_secondary_text : R.string.bottom_border_secondary_text));

        // Prefills the field with the current value, e.g. a border width of 10 becomes "10"; for
        // scale it stays empty because the field is hidden.
        edBottomDialog.setText((isScale ? "" : isCompress ? (pdfOptions.getQualityString() + "") : (pdfOptions.getBorderWidth() + "") + ""));
        // Selecting all on focus lets a typed number replace the prefilled one instead of being
        // appended to it.
        edBottomDialog.setSelectAllOnFocus(!isScale);
        // If the stored scale type matches neither constant, both buttons start unchecked.
        rbAspectRatio.setChecked(pdfOptions.getImageScaleType().equals(Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO));
        rbStretch.setChecked(pdfOptions.getImageScaleType().equals(Constant.IMAGE_SCALE_TYPE_STRETCH));

        // Listeners are attached after the initial setChecked calls, so filling the state does not
        // trigger onCheckedChanged.
        rbAspectRatio.setOnCheckedChangeListener(this);
        rbStretch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one button clears the other, so at most one stays checked; an uncheck event
        // does nothing.
        if (buttonView.getId() == rbAspectRatio.getId() && isChecked) rbStretch.setChecked(false);
        if (buttonView.getId() == rbStretch.getId() && isChecked) rbAspectRatio.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivSave) {
            if (isScale) {
                // If neither button is checked, stretch is saved.
                boolean isMaintain = rbAspectRatio.isChecked();
                pdfOptions.setImageScaleType(isMaintain ? Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO : Constant.IMAGE_SCALE_TYPE_STRETCH);
                dismiss();
                return;
            }

            String str = edBottomDialog.getText().toString();
            int value;
            try {
                // parseInt does not trim, so " 5" throws and is rejected like "abc".
                value = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // Non-numeric or empty input is treated as out of range
                value = -1;
            }

            // Examples: "abc" parses to -1 and "-3" is below zero, so both show the toast; for
            // compress the upper limit is MAX_COMPRESSION, otherwise MAX_BORDER_WIDTH.
            if (str.isEmpty() || (isCompress ? (value < 0 || value > Constant.MAX_COMPRESSION) : (value < 0 || value > Constant.MAX_BORDER_WIDTH)) ) {
                UI.Toast(getActivity(), getString(isCompress ? R.string.invalid_compress_entry : R.string.invalid_border_entry));
            } else {
                if (isCompress) {
                    // The raw text is stored, not the parsed int, so "007" is kept as "007".
                    pdfOptions.setQualityString(str);
                } else {
                    // This second parse cannot throw: reaching here means the first parse
                    // succeeded with a value of 0 or more.
                    pdfOptions.setBorderWidth(Integer.parseInt(str));
                }
            }
        }
        // Runs after cancel, after a successful save and after a rejected entry alike, so the
        // dialog closes once the toast is shown.
        dismiss();
    }

}

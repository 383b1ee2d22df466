/*
 * Bottom sheet where the user picks a font for PDF output from a radio group. The choice is stored
 * as the checked radio button's view id in the PDFOptions passed in by the caller. onCreateView
 * inflates and scales the layout, then onViewCreated preselects the stored id and wires Save and
 * Cancel. Save writes the checked id back into that same options object and closes the sheet,
 * while Cancel closes it without touching the options, so the caller reads the result from its own
 * instance.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetFontFamilyDialog extends BottomDialogBase implements View.OnClickListener {

    /**
     * Shared with the caller and changed in place by save(); nothing is returned to the caller in
     * any other way.
     */
    private final PDFOptions options;
    private Context context;
    private RadioGroup rbGroup;

    public BottomSheetFontFamilyDialog(PDFOptions options) {
        this.options = options;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_font_family_dialog, container, false);
        // Captured before resize(), which passes it to every dimension lookup and setter.
        context = getContext();
        resize(view);
        return view;
    }

    /**
     * Scales the title, container, button row, radio group and each option to dimension-resource
     * sizes; rbCourier gets a size here but no top margin.
     */
    private void resize(View view) {
        // Runs ahead of the setters below, using the same context they receive.
        Resize.getHeightAndWidth(context);
        Resize.setHeight(context, view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._146px));
        Resize.setWidth(context, view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
        Resize.setMargins(view.findViewById(R.id.btContainer), 0, Resize.getDimens(context, R.dimen._60px), 0, Resize.getDimens(context, R.dimen._60px));
        Resize.setMargins(view.findViewById(R.id.rbGroup), 0, Resize.getDimens(context, R.dimen._42px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.rbHelvetica), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.rbTimesRoman), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.rbSymbol), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.rbZapfdingbats), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.rbUndefined), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);

        Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);

        Resize.setSize(view.findViewById(R.id.rbCourier), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.rbHelvetica), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.rbTimesRoman), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.rbSymbol), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.rbZapfdingbats), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.rbUndefined), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._110px), true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rbGroup = view.findViewById(R.id.rbGroup);
        ImageView ivSave = view.findViewById(R.id.ivSave);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);

        ivSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        // The stored font value is a radio button view id, so it can be checked directly; an id of
        // -1 makes check() clear the selection.
        rbGroup.check(options.getFontId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses without writing, so the options keep whatever value they held before
        // the sheet opened.
        if (id == R.id.ivSave) {
            save();
        } else if (id == R.id.ivCancel) {
            dismiss();
        }
    }

    private void save() {
        // getCheckedRadioButtonId() returns -1 when nothing is checked, and that -1 is stored as
        // is.
        options.setFontId(rbGroup.getCheckedRadioButtonId());
        dismiss();
    }
}

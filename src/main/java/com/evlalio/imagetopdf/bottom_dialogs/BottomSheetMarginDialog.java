/*
 * Bottom sheet for editing the four PDF page margins held in a shared PDFOptions. initUI fills
 * four text fields from the options. While the linked checkbox is checked, each edit of the top
 * field is copied into bottom, left and right through the TextWatcher callbacks. Save rejects any
 * empty field, parses all four as ints and writes them back before dismissing, while Cancel leaves
 * the options untouched. onCreateView sets the context before resize and initUI, because both
 * depend on it.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

/**
 * A fragment representing a bottom sheet.
 */
public class BottomSheetMarginDialog extends BottomDialogBase implements View.OnClickListener, TextWatcher {

    /**
     * options is read in initUI and written in save(), so it must be non-null by the time the view
     * is created.
     */
    public BottomSheetMarginDialog(PDFOptions options) {
        this.options = options;
    }

    private final PDFOptions options;
    private EditText edMarginTop, edMarginBottom, edMarginLeft, edMarginRight;
    private CheckBox cbLinked;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_margin_dialog, container, false);
        context = getContext();
        resize(view);
        initUI(view);
        return view;
    }

    private void resize(View view) {
        Resize.getHeightAndWidth(context);
        Resize.setHeight(context, view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._146px));
        Resize.setWidth(context, view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
        Resize.setMargins(view.findViewById(R.id.contentPanel), 0, Resize.getDimens(context, R.dimen._60px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.btContainer), 0, Resize.getDimens(context, R.dimen._60px), 0, Resize.getDimens(context, R.dimen._60px));

        Resize.setSize(view.findViewById(R.id.edMarginTop), Resize.getDimens(context, R.dimen._382px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.edMarginBottom), Resize.getDimens(context, R.dimen._382px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.edMarginLeft), Resize.getDimens(context, R.dimen._382px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.edMarginRight), Resize.getDimens(context, R.dimen._382px), Resize.getDimens(context, R.dimen._112px), true);

        Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
        Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px), true);
    }

    private void initUI(View view) {
        edMarginTop = view.findViewById(R.id.edMarginTop);
        edMarginBottom = view.findViewById(R.id.edMarginBottom);
        edMarginLeft = view.findViewById(R.id.edMarginLeft);
        edMarginRight = view.findViewById(R.id.edMarginRight);
        cbLinked = view.findViewById(R.id.cbLinked);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        ImageView ivSave = view.findViewById(R.id.ivSave);

        // Concatenating with "" turns each int margin into its decimal text, for example 20
        // becomes "20".
        String marginTop = options.getMarginTop() + "";
        String marginBottom = options.getMarginBottom() + "";
        String marginLeft = options.getMarginLeft() + "";
        String marginRight = options.getMarginRight() + "";

        // The fields are filled before the watcher is attached, so this first setText does not
        // trigger the linked copy and all four stored values show unchanged.
        edMarginTop.setText(marginTop);
        edMarginBottom.setText(marginBottom);
        edMarginLeft.setText(marginLeft);
        edMarginRight.setText(marginRight);

        // Only the top field is watched. Edits to bottom, left or right are never copied, so top
        // is the only source when the fields are linked.
        edMarginTop.addTextChangedListener(this);

        // With select-all on focus, typing replaces the old value instead of appending to it.
        edMarginTop.setSelectAllOnFocus(true);
        edMarginLeft.setSelectAllOnFocus(true);
        edMarginRight.setSelectAllOnFocus(true);
        edMarginBottom.setSelectAllOnFocus(true);

        ivSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSave) {
            save();
        } else if (id == R.id.ivCancel) {
            dismiss();
        }
    }

    private void save() {
        String marginTopStr = edMarginTop.getText().toString();
        String marginBottomStr = edMarginBottom.getText().toString();
        String marginLeftStr = edMarginLeft.getText().toString();
        String marginRightStr = edMarginRight.getText().toString();

        // The non-short-circuit | evaluates all four isEmpty checks, with the same result as ||. A
        // single empty field shows a toast, and the dialog stays open with nothing saved.
        if (marginTopStr.isEmpty() | marginBottomStr.isEmpty() | marginLeftStr.isEmpty() | marginRightStr.isEmpty()) {
            UI.Toast(getActivity(), getString(R.string.field_can_not_be_empty));
        } else {
            // Parsing starts only once every field is known to be non-empty; for example, "15"
            // becomes 15.
            int marginTop = Integer.parseInt(marginTopStr);
            int marginBottom = Integer.parseInt(marginBottomStr);
            int marginLeft = Integer.parseInt(marginLeftStr);
            int marginRight = Integer.parseInt(marginRightStr);

            // The setters run only after all four parses have finished, so this path never leaves
            // the options partly updated.
            options.setMarginTop(marginTop);
            options.setMarginBottom(marginBottom);
            options.setMarginLeft(marginLeft);
            options.setMarginRight(marginRight);
            dismiss();
        }
    }

    /**
     * Only afterTextChanged does work; this callback and onTextChanged are required by TextWatcher
     * and left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The checkbox is read on each edit, so ticking it copies nothing until the top field
        // changes again. For example, with linked checked and top typed as "1" then "12", the
        // other three become "1" and then "12".
        if (cbLinked.isChecked()) {
            // These three fields have no watcher attached, so setting their text does not re-enter
            // this method.
            edMarginBottom.setText(s.toString());
            edMarginLeft.setText(s.toString());
            edMarginRight.setText(s.toString());
        }
    }
}

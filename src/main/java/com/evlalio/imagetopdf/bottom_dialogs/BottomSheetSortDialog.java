/*
 * A bottom sheet offering four sort choices (by date or by name, each up or down) and a close
 * button. onCreateView only inflates and sizes the views, and onViewCreated attaches the click
 * handlers once the view exists. Tapping a choice passes the clicked view's id to the listener and
 * then dismisses, while close only dismisses. Because the listener receives a raw view id, callers
 * compare it with this layout's R.id values to tell which order was picked.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetSortDialog extends BottomDialogBase implements View.OnClickListener {
    private Context context;
    /**
     * Must not be null: onClick calls it without a check for every click other than close.
     */
    private final BottomSheetSortListener listener;

    public BottomSheetSortDialog(BottomSheetSortListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sort_dialog, container, false);
        context = getContext();
        resize(view);
        return view;
    }

    private void resize(View view) {
        Resize.getHeightAndWidth(context);
        Resize.setWidth(context, view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
        Resize.setHeight(context, view.findViewById(R.id.topPanel), Resize.getDimens(context, R.dimen._146px));
        Resize.setMargins(view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._42px), 0, 0, 0);
        Resize.setMargins(view.findViewById(R.id.tvDateUp), 0, Resize.getDimens(context, R.dimen._42px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.tvDateDown), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);
        Resize.setMargins(view.findViewById(R.id.tvNameUp), 0, Resize.getDimens(context, R.dimen._36px), 0, 0);
        // The last option also gets a bottom margin, spacing it from the sheet's bottom edge.
        Resize.setMargins(view.findViewById(R.id.tvNameDown), 0, Resize.getDimens(context, R.dimen._36px), 0, Resize.getDimens(context, R.dimen._42px));
        Resize.setSize(view.findViewById(R.id.tvDateUp), Resize.getDimens(context, R.dimen._810px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.tvDateDown), Resize.getDimens(context, R.dimen._810px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.tvNameUp), Resize.getDimens(context, R.dimen._810px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.tvNameDown), Resize.getDimens(context, R.dimen._810px), Resize.getDimens(context, R.dimen._110px), true);
        Resize.setSize(view.findViewById(R.id.ivClose), Resize.getDimens(context, R.dimen._81px), Resize.getDimens(context, R.dimen._81px), true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All five views share this one click listener, so onClick tells them apart by id.
        super.onViewCreated(view, savedInstanceState);
        TextView tvDateUp = view.findViewById(R.id.tvDateUp);
        TextView tvDateDown = view.findViewById(R.id.tvDateDown);
        TextView tvNameUp = view.findViewById(R.id.tvNameUp);
        TextView tvNameDown = view.findViewById(R.id.tvNameDown);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(this);
        tvDateUp.setOnClickListener(this);
        tvDateDown.setOnClickListener(this);
        tvNameUp.setOnClickListener(this);
        tvNameDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every other view wired here is a sort option, so its id names the choice, e.g. tapping
        // tvNameDown passes R.id.tvNameDown.
        if (v.getId() != R.id.ivClose) listener.onSorted(v.getId());
        dismiss();
    }

    /**
     * Receives the view id of the chosen option, one of tvDateUp, tvDateDown, tvNameUp or
     * tvNameDown.
     */
    public interface BottomSheetSortListener {
        void onSorted(int id);
    }
}

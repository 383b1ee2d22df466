/*
 * A bottom sheet with no controls that only shows an animated loading image; showing and
 * dismissing it is left to the caller. onCreateView sizes the container and image, then initUI
 * loads the animation.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetProgressDialog extends BottomDialogBase {
    private Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_progress_dialog, container, false);
        context = getContext();
        resize(view);
        initUI(view);
        return view;
    }

    private void resize(View view) {
        Resize.getHeightAndWidth(context);
        Resize.setSize(view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px), Resize.getDimens(context, R.dimen._300px));
        Resize.setSize(view.findViewById(R.id.ivLoading), Resize.getDimens(context, R.dimen._150px), Resize.getDimens(context, R.dimen._150px));
    }

    /**
     * Public, but it reads the context field that onCreateView assigns, so it must run after that
     * assignment.
     */
    public void initUI(View view) {
        ImageView imageView = view.findViewById(R.id.ivLoading);
        // The drawable is decoded as an animated GIF; if loading fails Glide shows ic_error
        // instead.
        Glide.with(context).asGif().load(R.drawable.loading).error(R.drawable.ic_error).into(imageView);
    }
}

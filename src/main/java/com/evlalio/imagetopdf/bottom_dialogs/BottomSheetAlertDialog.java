/*
 * Bottom confirmation dialog with a title, a message and two image buttons; it reports the user's
 * choice to a Base.DialogListener and then closes. The isExit flag only switches the positive
 * button's image between exit and delete artwork. The context passed to the constructor is
 * replaced by getContext() when the view is created, so resize uses the attached context.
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
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetAlertDialog extends BottomDialogBase implements View.OnClickListener {


  private final String title;
  private final String message;
  private  Context context;
  private final boolean isExit;
  private final Base.DialogListener listener;

  /**
   * listener is called without a null check in onClick, so it must be non-null.
   */
  public BottomSheetAlertDialog(Context context, Base.DialogListener listener, String title, String message, boolean isExit) {
    this.context = context;
    this.isExit = isExit;
    this.title = title;
    this.message = message;
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.bottom_alert_dialog, container, false);
    context = getContext();
    resize(view);
    initUI(view);

    return view;
  }

  private void resize(View view){
    Resize.getHeightAndWidth(context);
    Resize.setHeight(context,view.findViewById(R.id.tvTitle),Resize.getDimens(context, R.dimen._146px));
    Resize.setMargins(view.findViewById(R.id.btContainer),0, Resize.getDimens(context, R.dimen._80px),0, Resize.getDimens(context, R.dimen._60px));
    Resize.setMargins(view.findViewById(R.id.tvMessage),0, Resize.getDimens(context, R.dimen._80px),0,0);

    // Here the parent gets a fixed height as well as a width, and setSize is called without the
    // trailing boolean used elsewhere in these dialogs.
    Resize.setSize(view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px), Resize.getDimens(context, R.dimen._595px));
    Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px));
    Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px));
  }


  public void initUI(View view) {
    TextView tvTitle = view.findViewById(R.id.tvTitle);
    TextView tvMessage = view.findViewById(R.id.tvMessage);
    ImageView ivSave = view.findViewById(R.id.ivSave);
    ImageView ivCancel = view.findViewById(R.id.ivCancel);

    tvTitle.setText(title);
    tvMessage.setText(message);

    // isExit true shows the exit image on the positive button; false shows the delete image. The
    // click handling is the same in both cases.
    ivSave.setImageResource(isExit ? R.drawable.bt_exit : R.drawable.bt_delete_dialog);


    ivSave.setOnClickListener(this);
    ivCancel.setOnClickListener(this);

  }

  @Override
  public void onClick(View view) {
    // Only ivSave and ivCancel have this listener, so any click other than ivSave counts as
    // negative. Either way the dialog closes after the callback.
    if (view.getId() == R.id.ivSave)
      listener.onPositiveClicked();
    else
      listener.onNegativeClicked();

    dismiss();
  }

}

/*
 * Bottom dialog for entering a text string together with a color, used to add or edit text; Save
 * passes both to a listener. The current color lives in the static Constant.EDITOR_TEXT_COLOR,
 * which is shared with the rest of the program. The swatch is painted from it, the nested color
 * picker writes to it, and Save reads it, so a color chosen here stays selected for later dialogs.
 * onCreateView stores the context before resize and initUI use it.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetAddTextDialog extends BottomDialogBase implements View.OnClickListener {
  private final BottomSheetAddTexListener listener;
  private View colorView;
  private EditText edAddText;
  private Context context;
  private String oldText;

  /**
   * Used for new text; the field starts empty because oldText stays null.
   */
  public BottomSheetAddTextDialog(BottomSheetAddTexListener listener) {
    this.listener = listener;
  }

  /**
   * Used to edit existing text: oldText is placed in the field, and select-all-on-focus lets
   * typing replace it.
   */
  public BottomSheetAddTextDialog(String oldText,BottomSheetAddTexListener listener) {
    this.oldText = oldText;
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.bottom_add_text_dialog, container, false);
    context = getContext();
    resize(view);
    initUI(view);
  return view;
  }

  /**
   * Sets fixed dimension resources on views by id; getHeightAndWidth is called with the context
   * before the other Resize calls.
   */
  private void resize(View view){
    Resize.getHeightAndWidth(context);
    Resize.setHeight(context,view.findViewById(R.id.tvTitle),Resize.getDimens(context, R.dimen._146px));
    Resize.setWidth(context,view.findViewById(R.id.parent),Resize.getDimens(context, R.dimen._900px));
    Resize.setMargins(view.findViewById(R.id.btContainer),0, Resize.getDimens(context, R.dimen._60px),0, Resize.getDimens(context, R.dimen._60px));
    Resize.setMargins(view.findViewById(R.id.edAddText),0, Resize.getDimens(context, R.dimen._74px),0,0);
    Resize.setMargins(view.findViewById(R.id.colorPickerContainer),0, Resize.getDimens(context, R.dimen._60px),0,0);

    Resize.setSize(view.findViewById(R.id.edAddText), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.colorView), Resize.getDimens(context, R.dimen._74px), Resize.getDimens(context, R.dimen._74px),true);
    Resize.setSize(view.findViewById(R.id.colorPickerContainer), Resize.getDimens(context, R.dimen._600px), Resize.getDimens(context, R.dimen._120px),true);
  }

  private void initUI(View view) {
    colorView = view.findViewById(R.id.colorView);
    edAddText = view.findViewById(R.id.edAddText);
    FrameLayout colorPickerContainer = view.findViewById(R.id.colorPickerContainer);

    ImageView ivSave = view.findViewById(R.id.ivSave);
    ImageView ivCancel = view.findViewById(R.id.ivCancel);

    ivSave.setOnClickListener(this);
    ivCancel.setOnClickListener(this);
    colorPickerContainer.setOnClickListener(this);
    colorView.setBackgroundColor(Constant.EDITOR_TEXT_COLOR);

    if(oldText != null)
      edAddText.setText(oldText);

    edAddText.setSelectAllOnFocus(true);
  }


  @Override
  public void onClick(View view) {
    int id = view.getId();
    // Save requires a non-empty string and a listener; whitespace counts as content because the
    // text is not trimmed. If either check fails, the toast shows and the dialog stays open.
    if (id == R.id.ivSave) {
        String editText = edAddText.getText().toString();
        if (!editText.isEmpty() && listener != null){
          listener.onFinish(editText, Constant.EDITOR_TEXT_COLOR);
          dismiss();
        }else
          UI.Toast(getContext(), getString(R.string.field_can_not_be_empty));
    } else if (id == R.id.ivCancel) {
        dismiss();
    } else if (id == R.id.colorPickerContainer) {
        BottomSheetColorPickerDialog dialog = new BottomSheetColorPickerDialog(Constant.EDITOR_TEXT_COLOR, color -> {
          Constant.EDITOR_TEXT_COLOR = color;
          colorView.setBackgroundColor(color);
        });
        if(getFragmentManager() != null)
          dialog.show(getFragmentManager(),dialog.getTag());

    }



  }

  /**
   * Receives the entered text and the color int read from Constant.EDITOR_TEXT_COLOR at the moment
   * of Save.
   */
  public interface BottomSheetAddTexListener {
    void onFinish(String text,int color);
  }
}

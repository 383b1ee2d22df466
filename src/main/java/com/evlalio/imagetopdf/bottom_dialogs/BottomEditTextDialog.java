/*
 * Shows a bottom dialog with a title, one text field prefilled with the given text, and
 * Save/Cancel buttons, and hands the entered text to a listener on Save. onCreateView inflates the
 * layout, stores the context, sizes the views and then wires them, so resize and initUI rely on
 * context being set first. The title string also works as a mode switch: matching the font-size or
 * set-password constant changes the hint and the keyboard type. Save with blank input keeps the
 * dialog open with a toast; otherwise the dialog closes.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomEditTextDialog extends BottomDialogBase implements View.OnClickListener {
  private final BottomEditTextDialogListener listener;
  private final String title;
  private final String text;
  private EditText editText;
  private Context context;
  /**
   * text is the initial field content, and title is both the shown heading and the mode key; title
   * must be non-null because initUI calls equals on it.
   */
  public BottomEditTextDialog(String text, String title,BottomEditTextDialogListener listener) {
    this.text = text;
    this.title = title;
    this.listener = listener;
  }
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.bottom_edit_text_dialog, container, false);
    context = getContext();
    resize(view);
    initUI(view);
    return view;
  }

  /**
   * Applies fixed dimension resources by view id as widths, heights, margins, padding and sizes;
   * getHeightAndWidth is called with the context before the other Resize calls.
   */
  private void resize(View view){
    Resize.getHeightAndWidth(context);
     Resize.setWidth(context,view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
    Resize.setHeight(context,view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._146px));
    Resize.setMargins(view.findViewById(R.id.btContainer),0, Resize.getDimens(context, R.dimen._74px),0, Resize.getDimens(context, R.dimen._60px));
   Resize.setMargins(view.findViewById(R.id.edRename),0, Resize.getDimens(context, R.dimen._74px),0,0);

   Resize.setPadding(view.findViewById(R.id.edRename), Resize.getDimens(context, R.dimen._42px),0,0,0);
    Resize.setSize(view.findViewById(R.id.edRename), Resize.getDimens(context, R.dimen._812px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
  }
  private void initUI(View view) {
    editText = view.findViewById(R.id.edRename);
    TextView tvTitle = view.findViewById(R.id.tvTitle);
    ImageView ivCancel = view.findViewById(R.id.ivCancel);
    ImageView ivSave = view.findViewById(R.id.ivSave);

    ivSave.setOnClickListener(this);
    ivCancel.setOnClickListener(this);

    // Modes are exclusive by string equality: the font-size title gives a number-only keyboard and
    // the default-size hint, the set-password title gives a masked text keyboard, and any other
    // title gives plain text.
    boolean isFontSize = title.equals(Constant.BOTTOM_SHEET_FONT_SIZE);
    boolean isSetPassword = title.equals(Constant.BOTTOM_SHEET_SET_PASSWORD);
    // With select-all-on-focus, focusing the field selects the prefilled text, so typing replaces
    // it.
    editText.setSelectAllOnFocus(true);
    editText.setText(text);
    editText.setHint(getString(isFontSize ? R.string.default_size_11 : R.string.type_here));

    editText.setInputType(isFontSize ? InputType.TYPE_CLASS_NUMBER : (isSetPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT));

    tvTitle.setText(title);
  }

  @Override
  public void onClick(View view) {
    // Input of only whitespace, e.g. "   ", trims to length 0 and is rejected; accepted text
    // reaches the listener untrimmed. Cancel, and Save after onDone, both fall through to dismiss.
    if (view.getId() == R.id.ivSave) {
        String s = editText.getText().toString();
      if (s.trim().length() == 0) {
        UI.Toast(context, getString(R.string.field_can_not_be_empty));
        return;
      }
      if (listener != null)
        listener.onDone(s);
    }
    dismiss();
  }

  /**
   * Callback for the Save button; it receives the raw field text, which is never blank.
   */
  public interface BottomEditTextDialogListener{
    void onDone(String text);
  }
}

/*
 * Bottom dialog that lets the user pick a color either by dragging in a ColorPickerView or by
 * typing a hex code, and returns the picker's color on Save. The picker, the hex text field and
 * the swatch are kept in step. Picker changes rewrite the text, and text edits of a parseable
 * length move the picker and the swatch. The starting color from the constructor is applied to all
 * three views before their listeners are attached, so that setup reaches none of this dialog's
 * callbacks.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetColorPickerDialog extends BottomDialogBase implements View.OnClickListener ,
  ColorPickerView.OnColorChangedListener , TextWatcher {
  private TextView edColorCode;
  private View colorView;
  private final int color;
  private final BottomSheetColorPickerListener listener;
  private ColorPickerView colorPickerView;
  private Context context;

  /**
   * color is an ARGB int used only to seed the views; the result is read back from the picker, not
   * from this field.
   */
  public BottomSheetColorPickerDialog(int color, BottomSheetColorPickerListener listener) {
    this.color = color;
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.bottom_color_picker_dialog,container,false);
    context = getContext();
    resize(view);
    initUI(view);

    return view;
  }

  /**
   * Sets fixed dimension resources by view id for the picker, the hex field, the swatch and the
   * buttons; getHeightAndWidth is called with the context before the other Resize calls.
   */
  private void resize(View view){
    Resize.getHeightAndWidth(context);
    Resize.setHeight(context,view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._146px));
    Resize.setWidth(context,view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));
    Resize.setWidth(context,view.findViewById(R.id.edColorCode), Resize.getDimens(context, R.dimen._284px));

    Resize.setMargins(view.findViewById(R.id.btContainer),0, Resize.getDimens(context, R.dimen._60px),0, Resize.getDimens(context, R.dimen._60px));
    Resize.setMargins(view.findViewById(R.id.colorPicker),0, Resize.getDimens(context, R.dimen._42px),0,0);
    Resize.setMargins(view.findViewById(R.id.colorPickerContainer),0, Resize.getDimens(context, R.dimen._60px),0,0);


    Resize.setSize(view.findViewById(R.id.colorPicker), Resize.getDimens(context, R.dimen._766px), Resize.getDimens(context, R.dimen._593px),true);
    Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.colorView), Resize.getDimens(context, R.dimen._74px), Resize.getDimens(context, R.dimen._74px),true);
    Resize.setSize(view.findViewById(R.id.colorPickerContainer), Resize.getDimens(context, R.dimen._600px), Resize.getDimens(context, R.dimen._120px),true);
  }

  private void initUI(View view) {
    colorPickerView = view.findViewById(R.id.colorPicker);
    colorView = view.findViewById(R.id.colorView);
    edColorCode = view.findViewById(R.id.edColorCode);

    colorPickerView.setColor(color);
    colorView.setBackgroundColor(color);
    edColorCode.setText(getColorString(color));

    ImageView ivSave = view.findViewById(R.id.ivSave);
    ImageView ivCancel = view.findViewById(R.id.ivCancel);

    ivSave.setOnClickListener(this);
    ivCancel.setOnClickListener(this);

    colorPickerView.setOnColorChangedListener(this);
    edColorCode.addTextChangedListener(this);
  }

  @Override
  public void onColorChanged(int newColor) {
    // Writing the hex text here also runs afterTextChanged, which moves the picker to the same
    // color.
    colorView.setBackgroundColor(newColor);
    edColorCode.setText(getColorString(newColor));
  }

  /**
   * Integer.toHexString drops leading zeros, so the length depends on alpha. Any fully opaque
   * color, e.g. 0xFF2196F3, gives "#ff2196f3" with 9 characters, which afterTextChanged accepts.
   */
  private String getColorString(int newColor) {
    return "#" + Integer.toHexString(newColor);
  }

  @Override
  public void onClick(View view) {
    // Save reports colorPickerView.getColor(), so hex text that was never parsed does not affect
    // the result. Cancel closes without calling the listener.
    if (view.getId() == R.id.ivSave){
      if(listener != null)
        listener.onColorPick(colorPickerView.getColor());
      dismiss();
    }else if(view.getId() == R.id.ivCancel)
      dismiss();
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

  /**
   * Lengths other than 7 or 9, such as partial input while typing, leave the picker and the swatch
   * unchanged.
   */
  @Override
  public void afterTextChanged(Editable editable) {
    // "#RRGGBB" or "#AARRGGBB"
    if(editable.length() == 7 | editable.length() == 9){
      int color = Color.parseColor(editable.toString());
      colorPickerView.setColor(color);
      colorView.setBackgroundColor(color);
    }
  }

  /**
   * Called only from Save, with the picker's current ARGB color.
   */
  public interface BottomSheetColorPickerListener {
    void onColorPick(int color);
  }

}

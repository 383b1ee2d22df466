/*
 * Bottom dialog for brush settings, with two seek bars for opacity and size and a color swatch
 * that opens the color picker. Values are pushed to a Properties listener as they change, not on
 * Save, so the listener sees every intermediate seek bar value. The listener is attached after
 * construction through setPropertiesChangeListener and may be absent, which each callback checks.
 * Sizing happens in onCreateView, and click and seek bar wiring happens in onViewCreated, once the
 * view exists.
 */
package com.evlalio.imagetopdf.bottom_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.utils.Resize;

public class BottomSheetBrushPropertiesDialog extends BottomDialogBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  /**
   * Null until setPropertiesChangeListener is called; every forwarding step is skipped while it is
   * null.
   */
  private Properties properties;
  private View colorView;
  private Context context;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.bottom_brush_properties_dialog, container, false);
    context = getContext();
    resize(rootView);
    return rootView;
  }

  /**
   * Sets fixed dimension resources on views by id, including both seek bar widths;
   * getHeightAndWidth is called with the context before the other Resize calls.
   */
  private void resize(View view){
    Resize.getHeightAndWidth(context);
    Resize.setHeight(context,view.findViewById(R.id.tvTitle), Resize.getDimens(context, R.dimen._146px));

    Resize.setWidth(context,view.findViewById(R.id.sbSize), Resize.getDimens(context, R.dimen._642px));
    Resize.setWidth(context,view.findViewById(R.id.sbOpacity), Resize.getDimens(context, R.dimen._642px));
    Resize.setWidth(context,view.findViewById(R.id.parent), Resize.getDimens(context, R.dimen._900px));


    Resize.setMargins(view.findViewById(R.id.btContainer),0, Resize.getDimens(context, R.dimen._60px),0, Resize.getDimens(context, R.dimen._60px));
    Resize.setMargins(view.findViewById(R.id.colorPickerContainer),0, Resize.getDimens(context, R.dimen._60px),0,0);
    Resize.setMargins(view.findViewById(R.id.opContainer),0, Resize.getDimens(context, R.dimen._42px),0,0);
    Resize.setMargins(view.findViewById(R.id.sizeContainer),0, Resize.getDimens(context, R.dimen._60px),0,0);

    Resize.setSize(view.findViewById(R.id.ivCancel), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.ivSave), Resize.getDimens(context, R.dimen._300px), Resize.getDimens(context, R.dimen._112px),true);
    Resize.setSize(view.findViewById(R.id.colorView), Resize.getDimens(context, R.dimen._74px), Resize.getDimens(context, R.dimen._74px),true);
    Resize.setSize(view.findViewById(R.id.colorPickerContainer), Resize.getDimens(context, R.dimen._600px), Resize.getDimens(context, R.dimen._120px),true);
  }


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SeekBar sbBrushOpacity = view.findViewById(R.id.sbOpacity);
    SeekBar sbBrushSize = view.findViewById(R.id.sbSize);
    FrameLayout colorPickerContainer = view.findViewById(R.id.colorPickerContainer);

    ImageView ivCancel = view.findViewById(R.id.ivCancel);
    ImageView ivSave = view.findViewById(R.id.ivSave);

    ivSave.setOnClickListener(this);
    ivCancel.setOnClickListener(this);
    sbBrushOpacity.setOnSeekBarChangeListener(this);
    sbBrushSize.setOnSeekBarChangeListener(this);
    colorPickerContainer.setOnClickListener(this);
    colorView = view.findViewById(R.id.colorView);
    // The swatch starts from the shared Constant.EDITOR_BRUSH_COLOR. This dialog never writes that
    // constant, so keeping it current is left to the listener.
    colorView.setBackgroundColor(Constant.EDITOR_BRUSH_COLOR);
  }

  /**
   * Call before the user moves a seek bar or picks a color, because changes made while no listener
   * is set are not stored or replayed.
   */
  public void setPropertiesChangeListener(Properties properties) {
    this.properties = properties;
  }

  /**
   * Progress values pass straight through, whatever the seek bar's range. fromUser is ignored, so
   * changes set from code are forwarded too.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
    int id = seekBar.getId();
    if (id == R.id.sbOpacity) {
        if(properties != null)
          properties.onOpacityChanged(progresValue);
    } else if (id == R.id.sbSize) {
        if(properties != null)
          properties.onBrushSizeChanged(progresValue);
    }
  }
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
  /**
   * Every click ends in dismiss, so Save and Cancel act alike, and Cancel undoes nothing because
   * changes were already sent. A click on the color container first opens the picker and then
   * closes this dialog; the picker's callback still repaints colorView and informs the listener.
   */
  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.colorPickerContainer){
      BottomSheetColorPickerDialog colorPickerDialog = new BottomSheetColorPickerDialog(Constant.EDITOR_BRUSH_COLOR, color -> {
        colorView.setBackgroundColor(color);
        if(properties != null)
          properties.onColorChanged(color);
      });
      if(getFragmentManager()!= null)
        colorPickerDialog.show(getFragmentManager(), colorPickerDialog.getTag());
    }
    dismiss();
  }

  /**
   * Receives live changes: a color int from the picker, and raw progress values for opacity and
   * size.
   */
  public interface Properties {
    void onColorChanged(int colorCode);
    void onOpacityChanged(int opacity);
    void onBrushSizeChanged(int brushSize);
  }

}

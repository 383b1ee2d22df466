package com.evlalio.imagetopdf.ui;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of every bottom sheet of the app.
 */
public class BottomDialogBase extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        // The cast holds only while onCreateDialog returns a BottomSheetDialog; a subclass
        // building another dialog type would fail here.
        super.onStart();
        // Sheets open fully expanded, so their buttons show without dragging the sheet up.
        ((BottomSheetDialog) requireDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

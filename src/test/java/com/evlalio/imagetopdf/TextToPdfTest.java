/*
 * Robolectric tests that drive the text-to-PDF screen through its toolbar buttons and bottom
 * sheets. They read each saved PDF back with iText to check its text, font size and encryption,
 * and they check that the colour sheet keeps its hex field, picker and swatch in step. write puts
 * input files under the emulated external storage, and open starts the screen on one of them.
 * sheet clicks a button and finds the fragment it shows, and fillSheet and save build on it, so
 * each of those calls costs over a second of real time.
 */
package com.evlalio.imagetopdf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evlalio.imagetopdf.activities.MainActivity;
import com.evlalio.imagetopdf.activities.ReadActivity;
import com.evlalio.imagetopdf.activities.TextToPDF;
import com.evlalio.imagetopdf.constant.Constant;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextToPdfTest {

    /**
     * Has line breaks, a comma and a colon; the extracted page is compared to it after trimming,
     * so the PDF must keep all of them.
     */
    private static final String TEXT = "Shopping list\nApples and pears\nBread, milk: 2 litres";

    private File write(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Lets nested paths such as Download/poem.txt be written; the result is ignored, so a
        // folder that already exists is fine.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** The shown sheet of that class; the screen's buttons ignore taps under 1 s (real time) apart. */
    private <T extends Fragment> View sheet(TextToPDF activity, int button, Class<T> cls) throws Exception {
        Thread.sleep(1001);
        activity.findViewById(button).performClick();
        // Runs the main looper's queued work so the fragment transaction commits before the
        // fragment list is searched.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls + " not shown");
    }

    private void fillSheet(TextToPDF activity, int button, String text) throws Exception {
        // The same edit-text sheet takes the font size here and the password in a later test:
        // edRename holds the value and ivSave applies it.
        View view = sheet(activity, button, com.evlalio.imagetopdf.bottom_dialogs.BottomEditTextDialog.class);
        ((EditText) view.findViewById(R.id.edRename)).setText(text);
        view.findViewById(R.id.ivSave).performClick();
    }

    private File save(TextToPDF activity, String name) throws Exception {
        View view = sheet(activity, R.id.ivDone, com.evlalio.imagetopdf.bottom_dialogs.BottomSheetSaveDialog.class);
        ((EditText) view.findViewById(R.id.edSave)).setText(name);
        view.findViewById(R.id.ivSave).performClick();
        // Advances the looper clock a second so work posted by saving runs before the file or the
        // snackbar is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The test builds the path itself from the save folder and the entered name, so "Notes"
        // gives Image to PDF/Image to PDF Creation/Notes.pdf.
        return new File(Environment.getExternalStorageDirectory(), "Image to PDF/Image to PDF Creation/" + name + ".pdf");
    }

    private TextToPDF open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextToPDF.class)
                .putExtra("file_name", file.getName()).putExtra("file_path", "file://" + file);
        return Robolectric.buildActivity(TextToPDF.class, intent).setup().get();
    }

    @Test
    public void textFileFromHomeBecomesPdfInChosenSizeAndViewOpensReader() throws Exception {
        write("Download/poem.txt", "Roses are red");
        write("Documents/notes.txt", TEXT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvTextToPdf).performClick();
        // Polls up to 100 times at 20 ms, about 2 s, because the chooser dialog may show only
        // after later looper work.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Robolectric records the started intent without launching it, so the screen is built from
        // that intent by hand.
        TextToPDF activity = Robolectric.buildActivity(TextToPDF.class, shadowOf(main).getNextStartedActivity()).setup().get();

        fillSheet(activity, R.id.ivFontSize, "14");
        File pdf = save(activity, "Notes");

        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(TEXT, PdfTextExtractor.getTextFromPage(reader, 1).trim());
        // Tf is the PDF operator that sets the font and size, so " 14 Tf" shows the chosen size
        // reached the page.
        assertTrue(new String(reader.getPageContent(1)).contains(" 14 Tf"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snackBar).getVisibility());

        activity.findViewById(R.id.ivView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file://" + pdf.getPath(), next.getStringExtra(Constant.INTENT_EXTRA_FILE_PATH));
    }

    @Test
    public void passwordMakesAnEncryptedPdf() throws Exception {
        TextToPDF activity = open(write("notes.txt", TEXT));
        View view = sheet(activity, R.id.ivSetPassword, com.evlalio.imagetopdf.bottom_dialogs.BottomEditTextDialog.class);
        EditText field = view.findViewById(R.id.edRename);
        // Masking keeps only the variation bits, so the class flags do not affect the check that
        // input is hidden.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
        field.setText("secret");
        view.findViewById(R.id.ivSave).performClick();
        File pdf = save(activity, "Locked");

        // Opening without the password must fail; the same password then unlocks it.
        assertThrows(BadPasswordException.class, () -> new PdfReader(pdf.getPath()));
        PdfReader reader = new PdfReader(pdf.getPath(), "secret".getBytes());
        assertEquals(TEXT, PdfTextExtractor.getTextFromPage(reader, 1).trim());
    }

    @Test
    public void colourPickerFollowsTheHexFieldAndBack() throws Exception {
        TextToPDF activity = open(write("notes.txt", TEXT));
        View view = sheet(activity, R.id.ivFontColor, com.evlalio.imagetopdf.bottom_dialogs.BottomSheetColorPickerDialog.class);
        EditText hex = view.findViewById(R.id.edColorCode);
        ColorPickerView picker = view.findViewById(R.id.colorPicker);
        View swatch = view.findViewById(R.id.colorView);

        hex.setText("#1a5fb4");
        // A six-digit code gets full alpha, so it becomes 0xff1a5fb4.
        assertEquals(0xff1a5fb4, picker.getColor());
        assertEquals(0xff1a5fb4, ((ColorDrawable) swatch.getBackground()).getColor());
        hex.setText("#80c01c28");
        // An eight-digit code reads the alpha first, here 0x80.
        assertEquals(0x80c01c28, picker.getColor());
        hex.setText("#c01c2");
        // A five-digit code is not applied, and the picker keeps the last colour.
        assertEquals(0x80c01c28, picker.getColor());

        long now = SystemClock.uptimeMillis();
        // Half the width and a third of the height falls inside the saturation/value square, which
        // spans 0.85 of the width. HSVToColor returns full alpha, so the new colour cannot equal
        // the half-transparent one.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() / 3f, 0));
        assertNotEquals(0x80c01c28, picker.getColor());
        // Integer.toHexString gives lowercase digits with alpha, so an opaque pick reads "#ff"
        // followed by six digits.
        assertEquals("#" + Integer.toHexString(picker.getColor()), hex.getText().toString());
        assertEquals(picker.getColor(), ((ColorDrawable) swatch.getBackground()).getColor());
        int picked = picker.getColor();
        view.findViewById(R.id.ivSave).performClick();
        shadowOf(getMainLooper()).idle();

        view = sheet(activity, R.id.ivFontColor, com.evlalio.imagetopdf.bottom_dialogs.BottomSheetColorPickerDialog.class);
        // The reopened sheet must show the saved pick, so the choice outlives the dismissed sheet.
        assertEquals("#" + Integer.toHexString(picked), ((EditText) view.findViewById(R.id.edColorCode)).getText().toString());
    }
}

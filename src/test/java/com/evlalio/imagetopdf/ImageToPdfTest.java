/*
 * Covers ImageToPDF and the parts it uses. The long test walks from MainActivity through Gallery
 * into ImageToPDF, deletes and drags cells, and saves through the save sheet. It reads the PDF
 * back with iText to check page sizes and where each image was drawn, then follows the snackbar to
 * ReadActivity. The other tests cover FileUtils naming, the properties, margin and sort sheets,
 * and PDFActions.doImagePDF on its own. The helpers share one pattern: act on a view, then idle
 * the main looper so posted work and fragment transactions finish before the asserts.
 */
package com.evlalio.imagetopdf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.activities.ImageToPDF;
import com.evlalio.imagetopdf.activities.MainActivity;
import com.evlalio.imagetopdf.activities.ReadActivity;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetMarginDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetPdfPropertiesDialog;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.PDFActions;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.BottomDialogBase;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.FileUtils;
import com.evlalio.imagetopdf.utils.Gallery;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageToPdfTest {

    @Before
    public void clearSelection() {
        // The selection is static and shared by every test.
        Constant.selectedList.clear();
    }

    /** A w x h PNG on external storage, named as Gallery names it ("file://" + path). */
    static String png(String name, int w, int h) throws Exception {
        // Files go under DCIM in external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return UI.addFilePrefix(file.getPath());
    }

    /** The bottom sheet showing last on the activity. */
    static Fragment sheet(FragmentActivity activity) {
        // Idling first commits a pending show(); the loop keeps the last BottomDialogBase it
        // meets, or null if none is shown.
        shadowOf(getMainLooper()).idle();
        Fragment sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BottomDialogBase) sheet = f;
        return sheet;
    }

    static View click(Fragment sheet, int id) {
        View view = sheet.getView().findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
        return view;
    }

    static void type(Fragment sheet, int id, String text) {
        ((EditText) sheet.getView().findViewById(id)).setText(text);
    }

    /** Placement of the (one) image on a page: width, height, x, y. */
    static List<Float> image(String pdf, int page) throws Exception {
        // A one-element array because the anonymous strategy may only capture effectively final
        // locals; renderImage writes the image's transform into it, and on a page with several
        // images the last one drawn would win.
        Matrix[] ctm = new Matrix[1];
        new PdfReaderContentParser(new PdfReader(pdf)).processContent(page, new SimpleTextExtractionStrategy() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                ctm[0] = info.getImageCTM();
            }
        });
        // In the image transform, I11 and I22 are the drawn width and height in points, and I31
        // and I32 are the lower-left corner measured from the page's bottom-left.
        return Arrays.asList(ctm[0].get(Matrix.I11), ctm[0].get(Matrix.I22), ctm[0].get(Matrix.I31), ctm[0].get(Matrix.I32));
    }

    @Test
    public void twoChosenImagesBecomeTwoPagesInOrderOnTheChosenSize() throws Exception {
        // wide is 800 x 400, tall 300 x 600, square 500 x 500.
        String wide = png("wide.png", 800, 400), tall = png("tall.png", 300, 600), square = png("square.png", 500, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvImageToPdf).performClick();
        Gallery gallery = Robolectric.buildActivity(Gallery.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The selection is filled directly instead of by tapping the gallery.
        Constant.selectedList.addAll(Arrays.asList(wide, tall, square));
        gallery.findViewById(R.id.tvDone).performClick();
        ImageToPDF activity = Robolectric.buildActivity(ImageToPDF.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        TextView count = activity.findViewById(R.id.tvCount);
        assertEquals("3 Images selected", count.getText().toString());

        // Delete the square, then long-press the tall image and drag it onto the wide one's place.
        RecyclerView grid = activity.findViewById(R.id.rvImageToPdf);
        shadowOf(getMainLooper()).idle();
        // Deletes cell 2, the square.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvDelete).performClick();
        assertEquals("2 Images selected", count.getText().toString());
        shadowOf(getMainLooper()).idle();
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        // y is the row's middle, x0 the first cell's centre and x1 the second's, taking both cells
        // as equally wide.
        float y = first.getHeight() / 2f, x0 = first.getWidth() / 2f, x1 = second.getLeft() + x0;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y, 0));
        // Holding for 1 s lets the long press fire and start the drag.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finger moves left in three steps and ends 10 px left of the first cell's centre.
        for (float x : new float[]{x1 - 20, (x0 + x1) / 2, x0 - 10}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 - 10, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both the list and the views swapped: the tall image's view now sits under x0.
        assertEquals(Arrays.asList(tall, wide), Constant.selectedList);
        assertEquals(Arrays.asList(second, first), Arrays.asList(grid.findChildViewUnder(x0, y), grid.findChildViewUnder(x1, y)));

        activity.findViewById(R.id.ivDone).performClick();
        Fragment save = sheet(activity);
        // An empty name is refused with a toast.
        type(save, R.id.edSave, "");
        click(save, R.id.ivSave);
        assertEquals("Field can not be empty", ShadowToast.getTextOfLatestToast());
        type(save, R.id.edSave, "pages");
        ((Spinner) save.getView().findViewById(R.id.spPageSize)).setSelection(2); // A5, 420 x 595
        click(save, R.id.ivSave);
        // Gives the PDF writing 500 ms of main-looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        // The same method and name give the path of the file the save wrote: the creation folder
        // plus "pages.pdf".
        String pdf = new FileUtils(activity).getOutputPathPDF("pages", "");
        PdfReader reader = new PdfReader(pdf);
        assertEquals(2, reader.getNumberOfPages());
        assertEquals(420, reader.getPageSize(2).getWidth(), 0);
        assertEquals(595, reader.getPageSize(2).getHeight(), 0);
        // Page 1, tall 300 x 600 on A5 420 x 595: the scale is min(420/300, 595/600) = 595/600,
        // giving 297.5 x 595, centred at x = (420 − 297.5)/2 = 61.25, y = 0.
        assertEquals(Arrays.asList(297.5f, 595f, 61.25f, 0f), image(pdf, 1));
        // Page 2, wide 800 x 400: the scale is min(420/800, 595/400) = 0.525, giving 420 x 210 at
        // x = 0, y = (595 − 210)/2 = 192.5.
        assertEquals(Arrays.asList(420f, 210f, 0f, 192.5f), image(pdf, 2));

        View snackBar = activity.findViewById(R.id.snackBar);
        assertEquals(View.VISIBLE, snackBar.getVisibility());
        activity.findViewById(R.id.ivView).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("pages", read.getStringExtra("file_name"));
        assertEquals("file://" + pdf, read.getStringExtra("file_path"));
        // After 2 s the snackbar has hidden itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, snackBar.getVisibility());
    }

    @Test
    public void uniqueFileNameCountsUpFromOne() throws Exception {
        FileUtils fileUtils = new FileUtils(Robolectric.setupActivity(FragmentActivity.class));
        // getOutputPathPDF also creates the folder, so files can be created in it below.
        String path = fileUtils.getOutputPathPDF("doc", "");
        assertEquals(path, fileUtils.getUniqueFileName(path));
        new File(path).createNewFile();
        String first = path.replace("doc.pdf", "doc(1).pdf");
        // doc.pdf exists, so ".pdf" is cut off and the counter starts at 1, giving doc(1).pdf.
        assertEquals(first, fileUtils.getUniqueFileName(path));
        new File(first).createNewFile();
        // With doc(1).pdf also taken, the loop moves on to doc(2).pdf.
        assertEquals(path.replace("doc.pdf", "doc(2).pdf"), fileUtils.getUniqueFileName(path));
    }

    /** Types text into a properties sheet of that type and saves; returns the toast, if any. */
    private static String enter(FragmentActivity activity, int type, PDFOptions options, String text) {
        // Clearing earlier toasts makes a null result mean this entry raised none.
        ShadowToast.reset();
        // Each call shows a fresh sheet over the same options, so accepted entries build up there.
        new BottomSheetPdfPropertiesDialog(type, options).show(activity.getSupportFragmentManager(), null);
        Fragment sheet = sheet(activity);
        type(sheet, R.id.edBottomDialog, text);
        click(sheet, R.id.ivSave);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void propertiesSheetStoresScaleAndOnlyInRangeEntries() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PDFOptions options = new PDFOptions();
        new BottomSheetPdfPropertiesDialog(0, options).show(activity.getSupportFragmentManager(), null);
        Fragment scale = sheet(activity);
        ((RadioButton) scale.getView().findViewById(R.id.rbStretch)).setChecked(true);
        assertFalse(((RadioButton) scale.getView().findViewById(R.id.rbAspectRatio)).isChecked());
        click(scale, R.id.ivSave);
        assertEquals(Constant.IMAGE_SCALE_TYPE_STRETCH, options.getImageScaleType());

        // Type 1 takes a quality: both ends, 0 and 100, are accepted, while out-of-range, empty
        // and non-numeric entries are refused.
        assertEquals(null, enter(activity, 1, options, "0"));
        assertEquals(null, enter(activity, 1, options, "100"));
        for (String bad : new String[]{"101", "-1", "", "ten"})
            assertEquals(activity.getString(R.string.invalid_compress_entry), enter(activity, 1, options, bad));
        // Refused entries leave the last accepted value, "100", in place.
        assertEquals("100", options.getQualityString());

        // Type 2 takes a border width: 200 is accepted, while 201, negatives, empty and decimal
        // entries are refused and 200 stays stored.
        assertEquals(null, enter(activity, 2, options, "200"));
        for (String bad : new String[]{"201", "-5", "", "1.5"})
            assertEquals(activity.getString(R.string.invalid_border_entry), enter(activity, 2, options, bad));
        assertEquals(200, options.getBorderWidth());
    }

    @Test
    public void marginSheetCopiesTopWhenLinkedAndRefusesAnEmptyField() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PDFOptions options = new PDFOptions();
        new BottomSheetMarginDialog(options).show(activity.getSupportFragmentManager(), null);
        Fragment sheet = sheet(activity);
        View view = sheet.getView();
        ((CheckBox) view.findViewById(R.id.cbLinked)).setChecked(true);
        type(sheet, R.id.edMarginTop, "20");
        for (int id : new int[]{R.id.edMarginBottom, R.id.edMarginLeft, R.id.edMarginRight})
            assertEquals("20", ((EditText) view.findViewById(id)).getText().toString());
        ((CheckBox) view.findViewById(R.id.cbLinked)).setChecked(false);
        // Once unlinked, top changes alone.
        type(sheet, R.id.edMarginTop, "5");
        assertEquals("20", ((EditText) view.findViewById(R.id.edMarginBottom)).getText().toString());

        // One empty field refuses the whole save: the toast shows, the sheet stays, and no margin
        // reaches options, so top is still 0.
        type(sheet, R.id.edMarginRight, "");
        click(sheet, R.id.ivSave);
        assertEquals("Field can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isAdded());
        assertEquals(0, options.getMarginTop());

        type(sheet, R.id.edMarginRight, "7");
        click(sheet, R.id.ivSave);
        assertFalse(sheet.isAdded());
        // The order is top, bottom, left, right: top 5 from the unlinked edit, bottom and left 20
        // from the linked copy, right 7.
        assertEquals(Arrays.asList(5, 20, 20, 7), Arrays.asList(options.getMarginTop(),
                options.getMarginBottom(), options.getMarginLeft(), options.getMarginRight()));
    }

    private static List<String> sort(ImageToPDF activity, int id) throws InterruptedException {
        Thread.sleep(1100); // the screen ignores a second tap within 1 s of the last one
        // Opens the sort sheet and taps one option; the list is copied because the next sort
        // reorders the same list.
        activity.findViewById(R.id.ivSort).performClick();
        click(sheet(activity), id);
        return new ArrayList<>(Constant.selectedList);
    }

    @Test
    public void sortSheetOrdersByDateAndByNameBothWays() throws Exception {
        // Modified times make a the newest, c the middle and b the oldest; the list starts as c,
        // a, b.
        String a = png("a.png", 10, 10), b = png("b.png", 10, 10), c = png("c.png", 10, 10);
        new File(UI.removeFilePrefix(a)).setLastModified(1_700_000_000_000L);
        new File(UI.removeFilePrefix(b)).setLastModified(1_500_000_000_000L);
        new File(UI.removeFilePrefix(c)).setLastModified(1_600_000_000_000L);
        Constant.selectedList.addAll(Arrays.asList(c, a, b));
        ImageToPDF activity = Robolectric.setupActivity(ImageToPDF.class);
        // Date down gives oldest first (b, c, a) and date up newest first; name down gives a, b, c
        // and name up c, b, a.
        assertEquals(Arrays.asList(b, c, a), sort(activity, R.id.tvDateDown));
        assertEquals(Arrays.asList(a, c, b), sort(activity, R.id.tvDateUp));
        assertEquals(Arrays.asList(a, b, c), sort(activity, R.id.tvNameDown));
        assertEquals(Arrays.asList(c, b, a), sort(activity, R.id.tvNameUp));
    }

    @Test
    public void doImagePdfKeepsTheAspectRatioOrStretchesInsideTheMargins() throws Exception {
        PDFOptions options = new PDFOptions();
        // One 800 x 400 image; the margins are left 10, right 30, top 20, bottom 40.
        options.setImagesUri(new ArrayList<>(Arrays.asList(png("wide.png", 800, 400))));
        options.setMarginLeft(10);
        options.setMarginRight(30);
        options.setMarginTop(20);
        options.setMarginBottom(40);
        options.setFileName("fit");
        // doImagePDF returns the written file's path; with the default keep-ratio scale the image
        // scales by 555/800 to 555 x 277.5 at x = (595 − 555)/2 = 20, y = (842 − 277.5)/2 =
        // 282.25.
        PDFActions actions = new PDFActions(Robolectric.setupActivity(FragmentActivity.class));
        // A4 is 595 x 842, so the area inside the margins is 555 x 782, centred on the page.
        assertEquals(Arrays.asList(555f, 277.5f, 20f, 282.25f), image(actions.doImagePDF(options), 1));
        options.setImageScaleType(Constant.IMAGE_SCALE_TYPE_STRETCH);
        options.setFileName("stretch");
        // Stretched to the full 555 x 782 at y = (842 − 782)/2 = 30.
        assertEquals(Arrays.asList(555f, 782f, 20f, 30f), image(actions.doImagePDF(options), 1));
    }
}

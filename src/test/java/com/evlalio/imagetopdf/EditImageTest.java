/*
 * Drives EditImageActivity under Robolectric with two blue PNGs that setUp puts into
 * Constant.selectedList. The first test reaches the editor as a user does, through the second cell
 * of the ImageToPDF grid. It draws text and a brush stroke, saves, and reads the saved PNG back to
 * check its pixels and that it took the second slot of the list. The other tests open the editor
 * directly through edit() and check undo/redo order by counting the editor's child views and
 * reading the brush layer, and that an empty text is refused. Clicks that post work are followed
 * by idle() so queued main-looper tasks run before the asserts.
 */
package com.evlalio.imagetopdf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.activities.EditImageActivity;
import com.evlalio.imagetopdf.activities.ImageToPDF;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.UI;
import com.image_editor.PhotoEditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Bitmap drawing and PNG encoding and decoding produce real pixels, which the
 * pixel asserts depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {

    /**
     * Path of the second selected image; edit() opens it, and a save is expected to replace it in
     * the list.
     */
    private String original;

    @Before
    public void setUp() throws Exception {
        // The selection is static, so it is emptied before each test; first.png then sits at index
        // 0 and photo.png at index 1.
        Constant.selectedList.clear();
        Constant.selectedList.add(png("first.png"));
        original = png("photo.png");
        Constant.selectedList.add(original);
    }

    /** A blue 400 x 300 PNG on external storage, as the selection holds it. */
    private static String png(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stored with the file prefix, the same form the list holds, so the editor's input and the
        // path asserts agree.
        return UI.addFilePrefix(file.getPath());
    }

    @Test
    public void editedImageIsSavedInPlaceOfTheOriginal() throws Exception {
        ImageToPDF grid = Robolectric.buildActivity(ImageToPDF.class).setup().get();
        // Lets the grid lay out its children before one is clicked.
        idle();
        ((RecyclerView) grid.findViewById(R.id.rvImageToPdf)).getChildAt(1).performClick();
        // Building the editor from the intent the grid started tests the extras the grid really
        // sends.
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        PhotoEditorView editor = activity.findViewById(R.id.ivSelected);
        // The source drawable arrives later; this polls up to 100 times at 20 ms, about 2 s,
        // running the main looper each time, and the assert below fails if it never arrives.
        for (int i = 0; i < 100 && editor.getSource().getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(editor.getSource().getDrawable());
        addText(activity, "Hello");
        // Brush mode is switched on before the drag so that the drag draws a stroke.
        activity.findViewById(R.id.ivBrush).performClick();
        drag(editor);

        // Without the storage permission, done does nothing.
        activity.findViewById(R.id.ivDone).performClick();
        assertFalse(activity.isFinishing());
        // With the permission granted, the same click saves and finishes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ivDone).performClick();
        // Runs the save's queued work before isFinishing is checked.
        idle();
        assertTrue(activity.isFinishing());

        // Still two entries: the edited copy replaced photo.png at index 1 rather than being
        // appended.
        assertEquals(2, Constant.selectedList.size());
        String saved = Constant.selectedList.get(1);
        assertTrue(saved, saved.startsWith(UI.addFilePrefix(UI.getDefaultStorageLocation() + "Images/")));
        // The prefix is stripped to get a file system path.
        byte[] bytes = Files.readAllBytes(Paths.get(UI.removeFilePrefix(saved)));
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The stroke (default brush colour black) over the blue picture.
        assertEquals(Color.BLACK, png.getPixel(20, 100));
        // The text, in the middle row.
        boolean text = false;
        // Scans the middle row, y = 150 for this 400 x 300 image; |= keeps the flag true once any
        // black pixel is found.
        for (int x = 0; x < png.getWidth(); x++) text |= png.getPixel(x, png.getHeight() / 2) == Color.BLACK;
        assertTrue(text);
    }

    @Test
    public void undoTakesBackTheLastChangeAndRedoBringsItBack() {
        EditImageActivity activity = edit();
        PhotoEditorView editor = activity.findViewById(R.id.ivSelected);
        addText(activity, "Hi");
        activity.findViewById(R.id.ivBrush).performClick();
        drag(editor);
        View undo = activity.findViewById(R.id.ivUndo);
        View redo = activity.findViewById(R.id.ivRedo);

        // Undo takes back the newest change first: the stroke, leaving 3 children (the two base
        // views plus the text view), then the text, leaving 2. Redo replays the most recently
        // undone change first, so the text returns before the stroke.
        undo.performClick();
        assertFalse(hasStroke(editor));
        assertEquals(3, editor.getChildCount());
        undo.performClick();
        assertEquals(2, editor.getChildCount());
        redo.performClick();
        assertEquals(3, editor.getChildCount());
        assertFalse(hasStroke(editor));
        redo.performClick();
        assertTrue(hasStroke(editor));
    }

    @Test
    public void addTextSheetRefusesEmptyText() {
        EditImageActivity activity = edit();
        activity.findViewById(R.id.ivText).performClick();
        idle();
        Fragment sheet = topSheet(activity);
        sheet.getView().findViewById(R.id.ivSave).performClick();
        idle();
        // The toast is the only feedback; the sheet stays open below.
        assertEquals(activity.getString(R.string.field_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isAdded());
        // Nothing was added: the editor keeps its two base children.
        assertEquals(2, ((PhotoEditorView) activity.findViewById(R.id.ivSelected)).getChildCount());
    }

    private EditImageActivity edit() {
        // The "file_uri" extra names the image to edit, here photo.png, without going through the
        // grid.
        Intent intent = new Intent().putExtra("file_uri", original);
        return Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
    }

    private static void addText(EditImageActivity activity, String text) {
        activity.findViewById(R.id.ivText).performClick();
        idle();
        // The sheet opened by ivText is taken as the last fragment in the manager.
        View sheet = topSheet(activity).getView();
        ((EditText) sheet.findViewById(R.id.edAddText)).setText(text);
        sheet.findViewById(R.id.ivSave).performClick();
        idle();
    }

    private static Fragment topSheet(EditImageActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** A drag down the left edge, x = 20. */
    private static void drag(View view) {
        // The points (20, 20), (20, 100), (20, 200) at 0, 10 and 20 ms pass through (20, 100), the
        // pixel that both hasStroke and the saved-image check read.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 200, 0));
    }

    /** Whether the brush layer shows a stroke where drag drew. */
    private static boolean hasStroke(PhotoEditorView editor) {
        // Child 1 of the editor is taken as the brush layer.
        View layer = editor.getChildAt(1);
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        // The bitmap starts fully transparent, value 0, so any non-zero pixel at (20, 100) means
        // the layer drew there.
        return bitmap.getPixel(20, 100) != 0;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work completes before the next
        // line.
        shadowOf(getMainLooper()).idle();
    }
}

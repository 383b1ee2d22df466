/*
 * Runs the image picker against a fake media store. MediaProvider, registered under the "media"
 * authority, answers every query with the rows setUp adds for four real PNGs: three in a Camera
 * bucket with id "1" and one in Pictures with id "2". The first test taps through MainActivity,
 * Gallery and ImageToPDF and follows Constant.selectedList. The second opens Gallery in edit mode
 * and checks the returned path, and the third calls ReadExternalStorage's grouping directly. The
 * helpers next and tap build the started activities and click list rows, idling the main looper
 * after each step.
 */
package com.evlalio.imagetopdf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.activities.ImageToPDF;
import com.evlalio.imagetopdf.activities.MainActivity;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.ReadExternalStorage;
import com.evlalio.imagetopdf.models.FileModel;
import com.evlalio.imagetopdf.utils.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The device's media store: one row (DATA, BUCKET_ID, BUCKET_DISPLAY_NAME) per image. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; tests fill this shared
         * list and setUp clears it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort order are ignored, so every query returns all rows in the
         * order they were added.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : rows) c.addRow(row);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final String[] paths = new String[4];

    @Before
    public void setUp() throws Exception {
        Constant.selectedList.clear();
        MediaProvider.rows.clear();
        // "media" is the authority of MediaStore URIs, so the app's image queries reach this
        // class.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String[][] folders = {{"Camera", "1"}, {"Camera", "1"}, {"Camera", "1"}, {"Pictures", "2"}};
        for (int i = 0; i < 4; i++) {
            // Files land in Camera/img0.png to Camera/img2.png and Pictures/img3.png under
            // external storage.
            File file = new File(Environment.getExternalStorageDirectory(), folders[i][0] + "/img" + i + ".png");
            file.getParentFile().mkdirs();
            // Each is a real PNG, 40 + 20·i pixels wide (40, 60, 80, 100) and 60 high.
            ImageIO.write(new BufferedImage(40 + 20 * i, 60, BufferedImage.TYPE_INT_RGB), "png", file);
            // Values follow the provider's column order: DATA, BUCKET_ID, BUCKET_DISPLAY_NAME.
            MediaProvider.rows.add(new Object[]{file.getPath(), folders[i][1], folders[i][0]});
            paths[i] = "file://" + file.getPath();
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started intent targets cls; the activity is then built from that
        // same intent so its extras arrive.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks row i of the list, once the background read has filled it. */
    private static void tap(Activity activity, int list, int i) throws InterruptedException {
        RecyclerView rv = activity.findViewById(list);
        // Waits up to 100 × 20 ms for row i to exist; the real sleep gives the background read
        // time, and idling runs its posted results and the layout.
        for (int n = 0; n < 100 && rv.findViewHolderForAdapterPosition(i) == null; n++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void chosenImagesAreCarriedIntoImageToPdf() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvImageToPdf).performClick();
        Gallery gallery = next(main, Gallery.class);

        // "Camera" sorts before "Pictures", so folder 0 is Camera. Taps add paths 0, 1 and 2, the
        // second tap on 1 removes it, and row 1 of the folder list switches to Pictures, whose
        // first image is paths[3].
        tap(gallery, R.id.rvGallery, 0);
        tap(gallery, R.id.rvGallery, 1);
        tap(gallery, R.id.rvGallery, 2);
        tap(gallery, R.id.rvGallery, 1);
        tap(gallery, R.id.rvFolder, 1);
        tap(gallery, R.id.rvGallery, 0);
        assertEquals(Arrays.asList(paths[0], paths[2], paths[3]), Constant.selectedList);

        RecyclerView strip = gallery.findViewById(R.id.rvSelected);
        // Strip position 1 holds paths[2]; its close button removes it.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivClose).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(paths[0], paths[3]), Constant.selectedList);
        assertEquals(2, strip.getChildCount());

        gallery.findViewById(R.id.tvDone).performClick();
        ImageToPDF toPdf = next(gallery, ImageToPDF.class);
        // ImageToPDF counts the shared selection, so the two remaining images show as "2 Images
        // selected".
        assertEquals("2 Images selected", ((TextView) toPdf.findViewById(R.id.tvCount)).getText().toString());
    }

    @Test
    public void editModeReturnsTheTappedImage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery.class).putExtra("isEdit", true);
        Gallery gallery = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        // Position 2 of folder 0, Camera, is img2.
        tap(gallery, R.id.rvGallery, 2);

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(paths[2], shadowOf(gallery).getResultIntent().getStringExtra("result"));
        assertTrue(gallery.isFinishing());
        // Edit mode never writes to the selection.
        assertTrue(Constant.selectedList.isEmpty());
    }

    @Test
    public void filesGroupByFolderNameAndMediaByBucketId() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Two .txt files sit in folders named Docs at different depths, one sits in Notes, and a
        // .pdf sits in Notes too.
        for (String name : new String[]{"Docs/a.txt", "x/Docs/b.txt", "Notes/c.txt", "Notes/d.pdf"}) {
            new File(root, name).getParentFile().mkdirs();
            new File(root, name).createNewFile();
        }
        HashMap<String, ArrayList<FileModel>> map = new HashMap<>();
        ReadExternalStorage.getFiles(root, ".txt", map);
        // Files group by the folder's name, not its path, so both Docs files share a key; d.pdf
        // fails the suffix and the PNGs from setUp add no keys, leaving 2.
        assertEquals(2, map.get("Docs").size());
        assertEquals("c.txt", map.get("Notes").get(0).getFileName());
        assertEquals(2, map.size());

        // A second folder also named Camera, with its own bucket id, stays apart.
        MediaProvider.rows.add(new Object[]{root + "/x/Camera/y.png", "3", "Camera"});
        // The map is static and may still hold results from earlier reads.
        Constant.directoryMediaMap.clear();
        // getMedia is called directly, with no listener, and fills Constant.directoryMediaMap
        // keyed by bucket id.
        new ReadExternalStorage(null).getMedia(RuntimeEnvironment.getApplication());
        assertEquals(3, Constant.directoryMediaMap.get("1").size());
        assertEquals("Camera", Constant.directoryMediaMap.get("3").get(0).getDirectoryName());
        assertEquals(paths[3], Constant.directoryMediaMap.get("2").get(0).getPath());
    }
}

/*
 * Robolectric tests of the page preview that the image-to-PDF screen opens, and of its adapter's
 * row moves. The main test puts three images in the shared static selection and sets a border and
 * linked margins through the screen's bottom sheets. It then opens the preview and checks each
 * page's label, margins and drawn border. Last, it shows that the adapter reorders that same
 * selection list and that backing out goes home while advancing the rating counter.
 */
package com.evlalio.imagetopdf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.activities.ImageToPDF;
import com.evlalio.imagetopdf.activities.MainActivity;
import com.evlalio.imagetopdf.activities.ViewActivity;
import com.evlalio.imagetopdf.adapters.ViewAdapter;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.models.PDFOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.evlalio.imagetopdf.ImageToPdfTest.click;
import static com.evlalio.imagetopdf.ImageToPdfTest.png;
import static com.evlalio.imagetopdf.ImageToPdfTest.sheet;
import static com.evlalio.imagetopdf.ImageToPdfTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void previewShowsEachPageWithTheChosenBorderAndMargins() throws Exception {
        // Constant.selectedList is static and outlives a single test, so it is emptied first.
        Constant.selectedList.clear();
        // Three shapes: wide, tall and square.
        List<String> images = Arrays.asList(png("a.png", 800, 400), png("b.png", 300, 600), png("c.png", 500, 500));
        Constant.selectedList.addAll(images);
        ImageToPDF activity = Robolectric.setupActivity(ImageToPDF.class);
        activity.findViewById(R.id.ivBorder).performClick();
        type(sheet(activity), R.id.edBottomDialog, "10");
        click(sheet(activity), R.id.ivSave);
        Thread.sleep(1100); // the screen ignores a second tap within 1 s of the last one
        activity.findViewById(R.id.ivMargin).performClick();
        // Ticking linked makes one value apply to every side, which is why only the top is typed
        // but all four margins read 20.
        click(sheet(activity), R.id.cbLinked);
        type(sheet(activity), R.id.edMarginTop, "20");
        click(sheet(activity), R.id.ivSave);
        Thread.sleep(1100);
        activity.findViewById(R.id.ivPreview).performClick();

        ViewActivity preview = Robolectric.buildActivity(ViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView pages = preview.findViewById(R.id.rvView);
        assertEquals(3, pages.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Scrolling and then idling makes each page bind, so its view holder can be fetched.
            pages.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            ViewAdapter.MyViewHolder page = (ViewAdapter.MyViewHolder) pages.findViewHolderForAdapterPosition(i);
            assertEquals("Page " + (i + 1), page.tvCount.getText().toString());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.ivView.getLayoutParams();
            assertEquals(Arrays.asList(20, 20, 20, 20), Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
            float[] border = new float[2];
            // A canvas that records instead of drawing: the width of any stroked rect, and the
            // left edge of the last rect drawn.
            page.ivView.draw(new Canvas() {
                @Override
                public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                    if (paint.getStyle() == Paint.Style.STROKE) border[0] = paint.getStrokeWidth();
                    border[1] = left;
                }
            });
            assertEquals(10f, border[0], 0);
            // The left edge is 5, half the width of 10: a stroke is centred on the rect's edge, so
            // insetting by half keeps the whole border inside the view.
            assertEquals(5f, border[1], 0);
        }

        // The pages are the selection itself: moving one reorders it.
        ((ViewAdapter) pages.getAdapter()).onRowMoved(2, 0);
        // Moving position 2 to 0 changed Constant.selectedList itself, so the adapter works on
        // that list rather than a copy.
        assertEquals(Arrays.asList(images.get(2), images.get(0), images.get(1)), Constant.selectedList);

        // Back off the rating counter's 0, 3, 6 goes home and counts.
        preview.getSharedPreferences("MyPrefs", 0).edit().putInt("rate", 1).commit();
        preview.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, preview.getSharedPreferences("MyPrefs", 0).getInt("rate", 0));
    }

    @Test
    public void onRowMovedRotatesTheRowsBetweenBothWays() {
        List<String> rows = new ArrayList<>(Arrays.asList("A", "B", "C", "D"));
        ViewAdapter adapter = new ViewAdapter(RuntimeEnvironment.getApplication(), rows, new PDFOptions());
        // Moving 0 to 3 takes A to the end and shifts B, C and D up one; moving 3 to 1 then puts A
        // at index 1 and pushes C and D down.
        adapter.onRowMoved(0, 3);
        assertEquals(Arrays.asList("B", "C", "D", "A"), rows);
        adapter.onRowMoved(3, 1);
        assertEquals(Arrays.asList("B", "A", "C", "D"), rows);
    }
}

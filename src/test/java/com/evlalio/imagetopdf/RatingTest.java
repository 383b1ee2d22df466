/*
 * Robolectric tests of the PDF reader: opening real PDFs made by PDFActions, the rating dialog
 * that may show on leaving it, and the store links a rating opens. The "MyPrefs" store holds the
 * counter under "rate" and the done-rating flag under "yes", and the tests set and read both
 * directly. Each test makes its PDF and opens the reader with the extras the list screen sends. It
 * then presses the reader's back button and works the dialog's stars and submit button.
 */
package com.evlalio.imagetopdf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalio.imagetopdf.activities.ReadActivity;
import com.evlalio.imagetopdf.helper.PDFActions;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same store and keys the reader uses; writing "rate" here decides whether the next back press
     * shows the dialog.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    /** A one-page PDF made by the app's PDFActions, with that password (or none). */
    private String makePdf(String name, String password) throws Exception {
        // Every call rewrites the same a.txt, so only the PDF's name and password vary.
        File text = new File(Environment.getExternalStorageDirectory(), "a.txt");
        Files.write(text.toPath(), "line one\nline two".getBytes());
        PDFOptions options = new PDFOptions();
        options.setFileName(name);
        options.setFileUri(Uri.fromFile(text));
        options.setPassword(password);
        options.setPasswordProtected(password != null);
        // doTextPDF returns the path of the PDF it wrote, which callers pass to open.
        return new PDFActions(app).doTextPDF(options);
    }

    private ReadActivity open(String name, String path, String password) {
        Intent intent = new Intent(app, ReadActivity.class).putExtra("file_name", name)
                .putExtra("file_path", "file://" + path).putExtra("file_password", password);
        return Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
    }

    /** Back on the reader, then the dialog that shows, once its stars are visible (2.6 s). */
    private Dialog back(ReadActivity activity) {
        // getLatestDialog keeps returning the last dialog ever shown, so only a different instance
        // after the click means a new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.ivBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == before) return null;
        // Delayed tasks within this window run here; the next line fails if the star row is still
        // hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(dialog.findViewById(R.id.linear_rate).isShown());
        return dialog;
    }

    private boolean filled(Dialog dialog, int star) {
        ImageView view = dialog.findViewById(star);
        // Star state is read from the drawable's resource id, since filled stars use
        // R.drawable.fill.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.fill;
    }

    @Test
    public void readThenLowRatingThanksAndCloses() throws Exception {
        ReadActivity activity = open("Doc", makePdf("Doc", null), null);
        assertEquals("Doc", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The pdfView is read as text here; for this one-page file it reads "1 page".
        assertEquals("1 page", ((TextView) activity.findViewById(R.id.pdfView)).getText().toString());
        // Opening the file clears its new flag.
        assertFalse(Preferences.getIsNewFile(app, "Doc"));

        Dialog dialog = back(activity);
        dialog.findViewById(R.id.star2).performClick();
        // Choosing star 2 fills stars up to it and leaves star 3 empty.
        assertTrue(filled(dialog, R.id.star2) && !filled(dialog, R.id.star3));
        dialog.findViewById(R.id.ratenow).performClick();

        assertEquals("Thank you For Your Valuable Feedback", ShadowToast.getTextOfLatestToast());
        // A low rating only thanks: no new dialog appears, this one is dismissed and the reader
        // finishes.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * With the counter at 0 to 3 before back, the dialog shows for 0 and 3 (count % 3 == 0);
     * otherwise the reader finishes at once, and each back raises the counter by one either way.
     */
    @Test
    public void dialogShowsOnCountsZeroAndThreeOnly() throws Exception {
        String path = makePdf("Doc", null);
        for (int count = 0; count <= 3; count++) {
            prefs.edit().putInt("rate", count).commit();
            ReadActivity activity = open("Doc", path, null);
            boolean shown = back(activity) != null;
            assertEquals("count " + count, count % 3 == 0, shown);
            assertEquals("count " + count, !shown, activity.isFinishing());
            assertEquals(count + 1, prefs.getInt("rate", 0));
        }
    }

    @Test
    public void highRatingOpensTheStoreOnceAndForAll() throws Exception {
        String path = makePdf("Doc", null);
        ReadActivity activity = open("Doc", path, null);
        Dialog dialog = back(activity);
        dialog.findViewById(R.id.ratenow).performClick();
        // Submitting with no star chosen only prompts and keeps the dialog open.
        assertEquals("Please give stars and then click on Submit..", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.star5).performClick();
        dialog.findViewById(R.id.ratenow).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Five stars open the store page for the package through a market: URI and set "yes".
        assertEquals("market://details?id=com.evlalio.imagetopdf", store.getDataString());
        assertTrue(prefs.getBoolean("yes", false));
        assertFalse(dialog.isShowing());
        // The counter is 1 now, so back shows no dialog and the reader finishes.
        assertNull(back(activity));
        assertTrue(activity.isFinishing());

        // With no store app, the web page opens instead.
        prefs.edit().clear().commit();
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market: link fails; only the web store URL is given a handler.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evlalio.imagetopdf"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity = open("Doc", path, null);
        dialog = back(activity);
        dialog.findViewById(R.id.star4).performClick();
        dialog.findViewById(R.id.ratenow).performClick();
        // Four stars also count as high, and the fallback starts the web URL.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        String path = makePdf("Locked", "pw");
        assertEquals("1 page", ((TextView) open("Locked", path, "pw").findViewById(R.id.pdfView)).getText().toString());
        ReadActivity activity = open("Locked", path, "nope");
        // A wrong password shows the error message in place of the page count.
        assertEquals("Bad user password", ((TextView) activity.findViewById(R.id.pdfView)).getText().toString());
    }
}

/*
 * Robolectric tests of the screen that lists the app's saved PDFs, and of the size formatter, the
 * per-file "new" flag and the encryption check that screen uses. The main test reaches the list
 * from the home screen and fills the creation folder with real PDFs that PDFActions makes from
 * text files. It then drives rows, option sheets and confirmation sheets in one sequence. Each
 * step relies on the files and list order left by earlier steps, so reordering steps changes which
 * file a row index points at. The helpers idle the main looper so queued layout and fragment work
 * has run before views are read.
 */
package com.evlalio.imagetopdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalio.imagetopdf.activities.MainActivity;
import com.evlalio.imagetopdf.activities.MyCreation;
import com.evlalio.imagetopdf.activities.ReadActivity;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetProgressDialog;
import com.evlalio.imagetopdf.helper.PDFActions;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.Preferences;
import com.evlalio.imagetopdf.ui.UI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * Path where PDFActions saves a PDF of that name, in the creation folder under the default
     * storage location; used to build expected rows and to check files on disk.
     */
    private static File file(String name) {
        return new File(UI.getDefaultStorageLocation() + "Image to PDF Creation/" + name + ".pdf");
    }

    /** A PDF made by the app from a real .txt, modified at a set time (so the list order is known). */
    private static void pdf(Context context, String name, int minute, String password) throws Exception {
        // The source text goes in the external storage root, with content that differs per name.
        File txt = new File(Environment.getExternalStorageDirectory(), name + ".txt");
        Files.write(txt.toPath(), ("Text of " + name).getBytes());
        PDFOptions options = new PDFOptions();
        options.setFileName(name);
        options.setFileUri(Uri.fromFile(txt));
        options.setPasswordProtected(password != null);
        options.setPassword(password);
        new PDFActions(context).doTextPDF(options);
        // Overrides the real creation time so list order follows minute, not call order: Beta is
        // made first, but minute 2 gives 1700000000000 + 2 × 60000 = 1700000120000, after Alpha's
        // 1700000060000 and before Gamma's 1700000180000.
        file(name).setLastModified(1700000000000L + minute * 60000L);
    }

    /** "name|date - size[ - New]" of each row. */
    private static List<String> rows(RecyclerView rv) {
        // Idling first lets pending adapter updates bind the rows; only rows currently laid out as
        // children are read.
        shadowOf(getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvPrimary)).getText() + "|"
                    + ((TextView) rv.getChildAt(i).findViewById(R.id.tvSecondary)).getText());
        return rows;
    }

    private static String row(String name, boolean isNew) {
        File f = file(name);
        // Builds the expected text from the file's own time and size, so the check holds whatever
        // bytes the PDF has; size is passed in kilobytes, e.g. 2048 bytes gives UI.getSize(2.0).
        return name + "|" + UI.getDateInDefaultFormat(f.lastModified()) + " - " + UI.getSize(f.length() / 1024d) + (isNew ? " - New" : "");
    }

    /** A view of the newest sheet. */
    private static View find(MyCreation mc, int id) {
        shadowOf(getMainLooper()).idle();
        // The last fragment in the manager is taken as the newest sheet; the idle before it lets a
        // just-requested sheet commit and create its view.
        List<Fragment> fragments = mc.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView().findViewById(id);
    }

    private static void sheet(MyCreation mc, int id) {
        find(mc, id).performClick();
        // Idle after the click so whatever it opens or starts has run before the caller looks.
        shadowOf(getMainLooper()).idle();
    }

    private static void more(RecyclerView rv, int pos) {
        rv.getChildAt(pos).findViewById(R.id.ivMore).performClick();
    }

    /**
     * Rows are ordered by modification time, oldest at index 0, so the list reads Alpha, Beta,
     * Gamma.
     */
    @Test
    public void listsOpensSharesRenamesDuplicatesAndDeletes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvMyCreation).performClick();
        ActivityController<MyCreation> controller = Robolectric.buildActivity(MyCreation.class, shadowOf(main).getNextStartedActivity()).setup();
        MyCreation mc = controller.get();
        RecyclerView rv = mc.findViewById(R.id.rvMyWork);
        assertEquals(View.VISIBLE, mc.findViewById(R.id.tvNoWork).getVisibility());

        pdf(main, "Beta", 2, null);
        pdf(main, "Alpha", 1, null);
        pdf(main, "Gamma", 3, "pw");
        // The PDFs were written while the screen was up, so the activity is cycled back to
        // resumed; the check below shows the list is refilled then.
        controller.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, mc.findViewById(R.id.tvNoWork).getVisibility());

        // The encrypted one asks for its password, then opens in the reader.
        rv.getChildAt(2).performClick();
        ((EditText) find(mc, R.id.edRename)).setText("pw");
        // Confirming the password for row 2 (Gamma) starts the reader with the name, the typed
        // password and the prefixed path as extras.
        sheet(mc, R.id.ivSave);
        Intent read = shadowOf(mc).getNextStartedActivity();
        assertEquals("Gamma", read.getStringExtra("file_name"));
        assertEquals("pw", read.getStringExtra("file_password"));
        assertEquals(UI.addFilePrefix(file("Gamma").getPath()), read.getStringExtra("file_path"));
        Robolectric.buildActivity(ReadActivity.class, read).setup();
        // Once read, Gamma is no longer new, so after this refresh its row lacks the " - New"
        // suffix.
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList(row("Alpha", true), row("Beta", true), row("Gamma", false)), rows(rv));

        more(rv, 0);
        sheet(mc, R.id.tvShare);
        // The started intent wraps the send intent in EXTRA_INTENT; the stream is a content URI
        // under that authority, not a plain file path.
        Intent send = shadowOf(mc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ImageToPDFConverter", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/Alpha.pdf"));

        // Alpha's options sheet is still the newest fragment after sharing, so this duplicates
        // Alpha into "Alpha(1)" with identical bytes.
        sheet(mc, R.id.tvDuplicate);
        assertArrayEquals(Files.readAllBytes(file("Alpha").toPath()), Files.readAllBytes(file("Alpha(1)").toPath()));

        // Row 2 is Gamma, because Alpha(1) is newer than Beta and Gamma and comes after them.
        more(rv, 2);
        sheet(mc, R.id.tvDelete);
        // Delete asks for confirmation: cancelling keeps the file, confirming removes it.
        sheet(mc, R.id.ivCancel);
        assertTrue(file("Gamma").exists());
        sheet(mc, R.id.tvDelete);
        sheet(mc, R.id.ivSave);
        assertFalse(file("Gamma").exists());

        // Renamed onto the name of the Gamma that was read and deleted, Beta is marked new.
        more(rv, 1);
        sheet(mc, R.id.tvRename);
        EditText name = (EditText) find(mc, R.id.edRename);
        // A blank name is refused even though it is not the empty string.
        name.setText(" ");
        sheet(mc, R.id.ivSave);
        assertEquals("Field can not be empty", ShadowToast.getTextOfLatestToast());
        name.setText("Gamma");
        sheet(mc, R.id.ivSave);
        assertFalse(file("Beta").exists());

        // Gamma here is the renamed Beta, which keeps its minute 2 time and so sits between Alpha
        // and Alpha(1).
        assertEquals(Arrays.asList(row("Alpha", true), row("Gamma", true), row("Alpha(1)", true)), rows(rv));

        // A file gone since the list was read fails to duplicate, and the progress sheet closes.
        more(rv, 2);
        // The file is removed after its sheet opened, so the duplicate step finds no source.
        assertTrue(file("Alpha(1)").delete());
        sheet(mc, R.id.tvDuplicate);
        assertEquals("Failed to duplicate the file", ShadowToast.getTextOfLatestToast());
        // On failure the progress sheet must be gone, not only the toast shown.
        for (Fragment f : mc.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof BottomSheetProgressDialog);
    }

    /**
     * UI.getSize takes kilobytes: below 1024 it prints KB with two decimals, and from 1024 on it
     * divides by 1024, so 2560 gives 2.50 MB.
     */
    @Test
    public void getSizeShowsKbBelowOneMbElseMb() {
        assertEquals("512.00 KB", UI.getSize(512));
        assertEquals("1.00 MB", UI.getSize(1024));
        assertEquals("2.50 MB", UI.getSize(2560));
    }

    /**
     * A name with no stored flag counts as new; setting the flag false affects that name only, and
     * removing the entry brings back the default.
     */
    @Test
    public void aFileIsNewUntilFlaggedAndAgainOnceItsFlagIsRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Preferences.getIsNewFile(context, "Report"));
        Preferences.setIsNewFile(context, "Report", false);
        assertFalse(Preferences.getIsNewFile(context, "Report"));
        assertTrue(Preferences.getIsNewFile(context, "Other"));
        Preferences.removeNewFilePrefs(context, "Report");
        assertTrue(Preferences.getIsNewFile(context, "Report"));
    }

    @Test
    public void isPDFEncryptedForPasswordedAndUnreadableFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        pdf(context, "Open", 0, null);
        pdf(context, "Locked", 0, "secret");
        assertFalse(PDFActions.isPDFEncrypted(file("Open").getPath()));
        assertTrue(PDFActions.isPDFEncrypted(file("Locked").getPath()));
        // A missing file also reports encrypted, so a file that can't be opened is treated like a
        // passworded one.
        assertTrue(PDFActions.isPDFEncrypted(file("Missing").getPath()));
    }
}

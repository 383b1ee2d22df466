/*
 * Robolectric tests of app start: the splash screen, its consent dialog, the hand-off to the home
 * screen, the home screen's entries, its exit sheet and its app-open ad request. Timing is driven
 * by idling the main looper for set spans, since the splash moves on only after delays. The EEA
 * setting in ConsentSDK is static, so setUp resets it to outside the EEA before every test, and
 * the consent test switches it on partway through.
 */
package com.evlalio.imagetopdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.evlalio.imagetopdf.activities.MainActivity;
import com.evlalio.imagetopdf.activities.MyCreation;
import com.evlalio.imagetopdf.activities.SplashActivity;
import com.evlalio.imagetopdf.activities.TextToPDF;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.utils.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Outside the EEA no consent dialog shows, so the other tests reach the home screen
        // without answering one.
        ConsentSDK.setUserLocationWithinEea(false);
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within that many seconds of fake time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early, naming both classes, if the started screen is not the expected one.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The MainActivity the splash hands over to 3 s after the ad fails; it asks for permissions. */
    private static MainActivity toMain(SplashActivity splash) {
        idle(2);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing has started at 2 s, but the home screen has by 4 s, which brackets the delay.
        idle(2);
        MainActivity main = next(splash, MainActivity.class);
        // On start the home screen asks for exactly the permissions in Constant.permissions.
        assertArrayEquals(Constant.permissions, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // It also starts some activity at once; taking it off the queue here means later next
        // calls see the one the test triggers.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        return main;
    }

    @Test
    public void splashReachesMainWhoseEntriesOpenTheirScreens() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Two text files in different folders; the text picker lists them by path relative to the
        // storage root.
        for (String name : new String[]{"z/y.txt", "a/old/x.txt"}) {
            new File(root, name).getParentFile().mkdirs();
            new FileWriter(new File(root, name)).append("line").close();
        }
        MainActivity main = toMain(launch());

        main.findViewById(R.id.tvImageToPdf).performClick();
        next(main, Gallery.class);
        main.findViewById(R.id.tvMyCreation).performClick();
        next(main, MyCreation.class);

        main.findViewById(R.id.tvTextToPdf).performClick();
        // The file list appears only after work that idling alone doesn't finish, so this waits up
        // to about 2 s of real time, idling every 20 ms, until a dialog shows.
        for (int n = 0; n < 100 && ShadowDialog.getLatestDialog() == null; n++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        // Item 1 is z/y.txt, which leaves a/old/x.txt at item 0.
        assertEquals("z/y.txt", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        TextToPDF text = next(main, TextToPDF.class);
        assertEquals("y.txt", text.getIntent().getStringExtra("file_name"));
        assertEquals("file://" + root + "/z/y.txt", text.getIntent().getStringExtra("file_path"));
    }

    /**
     * Online outside the EEA and offline inside it, no dialog shows; online inside the EEA, one
     * does, and only once.
     */
    @Test
    public void consentIsAskedOnlyInsideTheEeaOnlineAndOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (NetworkInfo network : new NetworkInfo[]{up, null}) {
            shadowOf(cm).setActiveNetworkInfo(network);
            toMain(launch());
            assertNull(ShadowDialog.getLatestDialog());
            // Switched on after the first pass, so the offline pass runs inside the EEA.
            ConsentSDK.setUserLocationWithinEea(true);
        }

        shadowOf(cm).setActiveNetworkInfo(up);
        SplashActivity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The splash waits on the dialog: 4 s pass and nothing starts.
        idle(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Declining still lets the splash move on, and the answer is stored as done.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        toMain(splash);
        assertFalse(dialog.isShowing());
        assertTrue(splash.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));

        toMain(launch());
        // The latest dialog is still the earlier one, so this launch showed no new consent dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitSheetFinishesOnExitAndStaysOnCancel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancel comes first, so the activity is still running for the second back press and Exit.
        for (int id : new int[]{R.id.ivCancel, R.id.ivSave}) {
            main.onBackPressed();
            shadowOf(getMainLooper()).idle();
            Fragment sheet = main.getSupportFragmentManager().getFragments().get(0);
            // The sheet's confirm button shows the exit image, which marks it as the exit sheet.
            assertEquals(R.drawable.bt_exit, shadowOf(((ImageView) sheet.getView().findViewById(R.id.ivSave)).getDrawable()).getCreatedFromResId());
            sheet.getView().findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
            // Only the exit button finishes the home screen.
            assertEquals(id == R.id.ivSave, main.isFinishing());
        }
    }

    @Test
    public void appOpenAdIsAskedForOnStart() {
        // Starts the process lifecycle owner so app-wide start events are dispatched.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        assertTrue(ShadowLog.getLogsForTag("AppOpenAd").isEmpty());
        Robolectric.buildActivity(MainActivity.class).create().start();
        // Starting the home screen logs under "AppOpenAd", which shows an ad was requested.
        assertFalse(ShadowLog.getLogsForTag("AppOpenAd").isEmpty());
    }
}

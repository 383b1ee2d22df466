/*
 * Shows the images in Constant.selectedList as a drag-reorderable list, loads an interstitial and
 * an adaptive banner ad, and may ask for a rating when the user leaves. onCreate runs resize,
 * getIntentData, initUI and setRecyclerView in that order, so options and rvView are set before
 * the adapter is built. Leaving goes through onBackPressed, which uses the "rate" counter and the
 * "yes" flag in the "MyPrefs" preferences to choose between the rating dialog and MainActivity.
 * Star taps in the dialog call updateRatings, which stores the chosen index in totalRatings; the
 * rate-now handler reads that index.
 */
package com.evlalio.imagetopdf.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.adapters.ViewAdapter;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.ItemMoveCallback;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.InputStream;
import java.util.ArrayList;

public class ViewActivity extends Base {

    /**
     * Read from the launching intent and handed unchanged to ViewAdapter.
     */
    private PDFOptions options;
    private RecyclerView rvView;
    AdView adView;
    InterstitialAd interstitialAd;
    ImageView star1, star2, star3, star4, star5;
    private FrameLayout adContainerView;
    /**
     * Holds the dialog's five star views in order, so a list index equals the zero-based value
     * passed to updateRatings.
     */
    ArrayList<ImageView> ratingStars = new ArrayList<>();
    boolean isFromlist = false;
    boolean isPlay = false;
    /**
     * Set by any star tap; the rate-now button refuses to continue until it is true.
     */
    boolean isRated = false;
    /**
     * Preferences and one shared editor; the editor is reused by onBackPressed and by the dialog
     * handlers.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Zero-based index of the last star tapped: 0 means one star and 4 means five.
     */
    int totalRatings = 0;
    boolean hasRated = false;
    Dialog ratingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        editor = sharedpreferences.edit();

        resize();
        getIntentData();
        initUI();
        setRecyclerView();
        loadInterstitial();
        loadBanner();
    }

    private void resize() {
        Resize.getHeightAndWidth(this);

        Resize.setHeight(this, findViewById(R.id.appbar), Resize.getDimens(this, R.dimen._150px));

        Resize.setSize(findViewById(R.id.ivBack),
                Resize.getDimens(this, R.dimen._90px),
                Resize.getDimens(this, R.dimen._90px), true);
    }

    private void getIntentData() {
        // If the extra is missing, options stays null and is passed to the adapter as null.
        options = (PDFOptions) getIntent().getSerializableExtra(Constant.INTENT_EXTRA_BUNDLE);
    }

    private void initUI() {
        rvView = findViewById(R.id.rvView);
    }

    private void setRecyclerView() {
        // The adapter works on the shared static selection list; ItemMoveCallback wraps it so drag
        // moves detected by ItemTouchHelper reach the adapter.
        ViewAdapter adapter = new ViewAdapter(this, Constant.selectedList, options);
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvView);
        rvView.setAdapter(adapter);
    }

    /**
     * The public View parameter fits an XML onClick handler; it delegates so the toolbar back icon
     * and system back share the same rating logic.
     */
    public void OnBackClick(View view) {
        onBackPressed();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_view_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * The view is added to its container before its size is set and before loading starts.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_view_id));
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void showRatingDialog() {
        // Not cancelable, so the user can leave only through the rate-now or not-now buttons.
        ratingDialog = new Dialog(this, R.style.MaterialDialogSheet);
        ratingDialog.setContentView(R.layout.dialog_rating);
        ratingDialog.setCancelable(false);
        ImageView ratenowButton = ratingDialog.findViewById(R.id.ratenow);
        ImageView notNowButton = ratingDialog.findViewById(R.id.notnow);
        LinearLayout popupLayout = ratingDialog.findViewById(R.id.popuplay);
        star1 = ratingDialog.findViewById(R.id.star1);
        star2 = ratingDialog.findViewById(R.id.star2);
        star3 = ratingDialog.findViewById(R.id.star3);
        star4 = ratingDialog.findViewById(R.id.star4);
        star5 = ratingDialog.findViewById(R.id.star5);
        // Cleared first because showRatingDialog can run more than once. Without this, the list
        // would keep stale stars and indices past 4, and updateRatings would walk them.
        ratingStars.clear();
        ratingStars.add(star1);
        ratingStars.add(star2);
        ratingStars.add(star3);
        ratingStars.add(star4);
        ratingStars.add(star5);
        final ImageView mygifView = ratingDialog.findViewById(R.id.mygif);

        ResizeUtils.SetUILinearVivo(this, popupLayout, 900, 900);
        ResizeUtils.SetUILinear(this, star1, 60, 65);
        ResizeUtils.SetUILinear(this, star2, 60, 65);
        ResizeUtils.SetUILinear(this, star3, 60, 65);
        ResizeUtils.SetUILinear(this, star4, 60, 65);
        ResizeUtils.SetUILinear(this, star5, 60, 65);

        // Both buttons scale from a 1080x1920 reference; on a 720x1280 screen the width is
        // 720*380/1080 = 253 px and the height 1280*120/1920 = 80 px. The multiplication runs
        // before the integer division, and the 50 px margins do not scale.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 380 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        params.gravity = Gravity.CENTER;
        params.setMargins(50, 0, 0, 0);
        ratenowButton.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 380 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        params1.gravity = Gravity.CENTER;
        params1.setMargins(0, 0, 50, 0);
        notNowButton.setLayoutParams(params1);

        ResizeUtils.SetUILinear(this, ratingDialog.findViewById(R.id.starlayout), 600, 150);
        Glide.with(this).load(R.drawable.rategif).into(mygifView);
        // After 2600 ms the animated image is hidden and the rating row becomes visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mygifView.setVisibility(View.GONE);
                ratingDialog.findViewById(R.id.linear_rate).setVisibility(View.VISIBLE);
            }
        }, 2600);

        // The asset's bytes are read into a buffer that is then dropped. The only lasting effect
        // is the 3000 ms hide, which is scheduled only if opening the asset succeeds, because any
        // exception is swallowed.
        try {
            InputStream ims = getAssets().open("rate_animation.gif");
            ims.read(new byte[ims.available()]);
            ims.close();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mygifView.setVisibility(View.GONE);
                }
            }, 3000);
        } catch (Exception e) {
        }

        // Each star passes its own zero-based position, so tapping the third star calls
        // updateRatings(2).
        star1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateRatings(0);
                isRated = true;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateRatings(1);
                isRated = true;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateRatings(2);
                isRated = true;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateRatings(3);
                isRated = true;
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateRatings(4);
                isRated = true;
            }
        });
        // Without a star tapped, this only shows a prompt. Otherwise the branch depends on the
        // star index: 0 to 2 stay in the app, and 3 or 4 open the store listing.
        ratenowButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                if (isRated) {
                    hasRated = true;
                    // These writes happen before the check below, so inside it "yes" reads false
                    // and the counter reads 0. The first inner branch then runs, thanks the user,
                    // returns to MainActivity and leaves "rate" at 1.
                    editor.putBoolean("yes", false);
                    editor.putInt("rate", 0);
                    editor.apply();
                    editor.commit();
                    // Indices 0, 1 and 2 mean one to three stars; index 3 falls to the final else
                    // and 4 to the next branch, and both of those do the same work.
                    if (totalRatings < 3) {
                        try {
                            if (!sharedpreferences.getBoolean("yes", false)) {
                                int counter = sharedpreferences.getInt("rate", 0);
                                if (counter % 3 == 0) {
                                    Toast.makeText(getApplicationContext(), "Thank you For Your Valuable Feedback", Toast.LENGTH_SHORT).show();
                                    Log.d("Not Rate", String.valueOf(totalRatings < 3));
                                    ratingDialog.dismiss();
                                    // MainActivity is started and this activity finished before
                                    // the counter is written. The write still goes through because
                                    // the editor outlives the finish call.
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finish();
                                    editor.putInt("rate", counter + 1);
                                    editor.apply();
                                    editor.commit();
                                } else {
                                    editor.putInt("rate", counter + 1);
                                    editor.apply();
                                    editor.commit();
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finish();
                                }
                            } else {
                                // Clears activities above MainActivity in the task and returns to
                                // it.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    } else if (totalRatings > 3) {
                        // Setting "yes" to true makes onBackPressed skip the dialog from now on.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        ratingDialog.dismiss();
                        try {
                            // If nothing handles the market scheme, startActivity throws and the
                            // catch opens the web store page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e2) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } else {
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        ratingDialog.dismiss();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e3) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please give stars and then click on Submit..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Changes no preferences; onBackPressed has already advanced the counter, so the next
        // prompt waits for the counter to reach a multiple of three again.
        notNowButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ratingDialog.dismiss();
                startActivity(new Intent(ViewActivity.this, MainActivity.class));
                finish();
            }
        });
        ratingDialog.show();
    }

    /**
     * Fills stars 0 through val and empties the rest; val 2 fills three stars and empties two. A
     * negative val would empty all five.
     */
    public void updateRatings(int val) {
        totalRatings = val;
        for (int i = 0; i < ratingStars.size(); i++) {
            if (i <= val) {
                ratingStars.get(i).setImageResource(R.drawable.fill);
            } else {
                ratingStars.get(i).setImageResource(R.drawable.rating_empty_star);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Stops keeping the screen on once the user leaves.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Until the user has rated, show the rating dialog on every third back press.
        if (!sharedpreferences.getBoolean("yes", false)) {
            // Starting from 0, the first press shows the dialog and stores 1. Presses at 1 and 2
            // go straight to MainActivity, and the press at 3 shows the dialog again.
            int counter = sharedpreferences.getInt("rate", 0);
            if (counter % 3 == 0) {
                // showRatingDialog only shows the dialog without blocking. The counter is still
                // bumped right after, so leaving through "not now" does not show the dialog again on
                // the next press.
                showRatingDialog();
                editor.putInt("rate", counter + 1);
                editor.apply();
                editor.commit();
                return;
            }
            editor.putInt("rate", counter + 1);
            editor.apply();
            editor.commit();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            // After a rating of four or five stars, back always returns straight to MainActivity.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

}

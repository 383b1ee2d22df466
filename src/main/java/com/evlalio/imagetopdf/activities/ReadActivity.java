/*
 * Shows one PDF whose name, path and password arrive as intent extras, and decides what happens
 * when the user leaves. onCreate reads the extras first because the title and the viewer depend on
 * them, then loads a banner and an interstitial. Back presses go through onBackPressed, which
 * keeps a "rate" counter and a "yes" flag in the "MyPrefs" preferences. While "yes" is false,
 * every third exit (counter 0, 3, 6 and so on) shows the rating dialog instead of leaving. Other
 * exits show the preloaded interstitial when MyCreation set showStatus to 1, then finish.
 */
package com.evlalio.imagetopdf.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pdf_reader.PDFView;
import com.pdf_reader.scroll.DefaultScrollHandle;
import com.pdf_reader.util.FitPolicy;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.Preferences;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.InputStream;
import java.util.ArrayList;

public class ReadActivity extends Base {

    /**
     * Holds the five star views in order. updateRatings treats the index into this list as the
     * rating.
     */
    ArrayList<ImageView> ratingStars = new ArrayList<>();
    ImageView star1, star2, star3, star4, star5;
    Dialog ratingDialog;

    boolean isFromlist = false;

    boolean isPlay = false;
    /**
     * Set by any star tap. Rate now refuses to submit until it is true.
     */
    boolean isRated = false;
    /**
     * Index of the last star tapped, 0 to 4, not a count of stars. Rate now compares it with 3.
     */
    int totalRatings = 0;

    private String filepath;
    private String filename;
    private String password;

    InterstitialAd interstitialAd;
    AdView adView;
    private FrameLayout adContainerView;
    boolean hasRated = false;
    /**
     * A single editor serves every write in this activity, and each write calls both apply and
     * commit.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

        // "MyPrefs" outlives this activity, so the rating counter keeps counting across every file
        // the user opens.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        resize();

        // getIntentData must run before setFileName and setPdfView, which read the fields it
        // fills.
        getIntentData();
        setFileName();
        setPdfView();

        // The interstitial is requested at start so it has time to load. onBackPressed shows it
        // only if isLoaded reports true.
        loadInterstitial();
        loadBanner();
    }

    private void resize() {
        Resize.getHeightAndWidth(this);
        Resize.setHeight(this, findViewById(R.id.appbar), Resize.getDimens(this, R.dimen._150px));
        Resize.setSize(findViewById(R.id.ivBack), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);
    }

    private void getIntentData() {
        filepath = getIntent().getStringExtra(Constant.INTENT_EXTRA_FILE_PATH);
        filename = getIntent().getStringExtra(Constant.INTENT_EXTRA_FILE_NAME);
        password = getIntent().getStringExtra(Constant.INTENT_EXTRA_FILE_PASSWORD);
        // Clears the is-new flag under the same name key that MyCreation reads, so the file stops
        // being marked new on the next list refresh.
        Preferences.setIsNewFile(this, filename, false);
    }

    private void setFileName() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(filename);
    }

    private void setPdfView() {
        PDFView pdfView = findViewById(R.id.pdfView);
        // The prefixed path string from MyCreation is parsed back to a Uri. Each page is fitted to
        // the view's width, with spacing 3 between pages, and the password extra is handed to the
        // viewer for encrypted files.
        pdfView.fromUri(Uri.parse(filepath))
                .spacing(3)
                .password(password)
                .enableAntialiasing(true)
                .fitEachPage(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    public void OnBackClick(View view) {
        onBackPressed();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_read_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * Builds a fresh non-cancelable dialog on every call, so the user must pick Rate now or Not
     * now to leave it. An animation plays first, then the stars and buttons appear.
     */
    public void showRatingDialog() {


        ratingDialog = new Dialog(ReadActivity.this, R.style.MaterialDialogSheet);
        ratingDialog.setContentView(R.layout.dialog_rating);
        ratingDialog.setCancelable(false);
        final ImageView ratenow = ratingDialog.findViewById(R.id.ratenow);
        ImageView notnow = ratingDialog.findViewById(R.id.notnow);

        final LinearLayout popuplay = ratingDialog.findViewById(R.id.popuplay);

        star1 = ratingDialog.findViewById(R.id.star1);
        star2 = ratingDialog.findViewById(R.id.star2);
        star3 = ratingDialog.findViewById(R.id.star3);
        star4 = ratingDialog.findViewById(R.id.star4);
        star5 = ratingDialog.findViewById(R.id.star5);

        // Cleared first so repeated calls keep exactly five entries. Appending again would push
        // the new stars past the indexes that updateRatings fills.
        ratingStars.clear();

        ratingStars.add(star1);
        ratingStars.add(star2);
        ratingStars.add(star3);
        ratingStars.add(star4);
        ratingStars.add(star5);


        final ImageView mygif = ratingDialog.findViewById(R.id.mygif);


        ResizeUtils.SetUILinearVivo(ReadActivity.this, popuplay, 900, 900);


        ResizeUtils.SetUILinear(ReadActivity.this, star1, 60, 65);
        ResizeUtils.SetUILinear(ReadActivity.this, star2, 60, 65);
        ResizeUtils.SetUILinear(ReadActivity.this, star3, 60, 65);
        ResizeUtils.SetUILinear(ReadActivity.this, star4, 60, 65);
        ResizeUtils.SetUILinear(ReadActivity.this, star5, 60, 65);

        // Sizes scale from a 1080 by 1920 reference. On a 720 by 1280 screen the button is
        // 720*380/1080 = 253 pixels wide (integer division) and 1280*120/1920 = 80 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 380 / 1080,
                getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        params.gravity = Gravity.CENTER;
        // Rate now gets a 50-pixel left margin and Not now a 50-pixel right margin, which spaces
        // the pair in from the dialog edges.
        params.setMargins(50, 0, 0, 0);
        ratenow.setLayoutParams(params);


        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 380 / 1080,
                getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        params1.gravity = Gravity.CENTER;
        params1.setMargins(0, 0, 50, 0);
        notnow.setLayoutParams(params1);


        ResizeUtils.SetUILinear(ReadActivity.this, ratingDialog.findViewById(R.id.starlayout), 600, 150);
        Glide.with(this).load(R.drawable.rategif).into(mygif);


        final int GIF_DISPLAY_LENGTH = 2600;

        // The Handler is bound to the calling thread's looper. After 2600 ms it swaps the
        // animation for the linear_rate panel that holds the stars and buttons.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mygif.setVisibility(View.GONE);
                ratingDialog.findViewById(R.id.linear_rate).setVisibility(View.VISIBLE);
            }
        }, GIF_DISPLAY_LENGTH);


        // The asset read only gates a second hide of the animation at 3000 ms. If opening or
        // reading throws, the exception is dropped and only the 2600 ms timer runs.
        try {
            InputStream ims = getAssets().open("rate_animation.gif");

            byte[] buffer = new byte[ims.available()];

            ims.read(buffer);
            ims.close();

            final int GIF_HIDE_DELAY = 3000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mygif.setVisibility(View.GONE);
                }
            }, GIF_HIDE_DELAY);


        } catch (Exception ex) {
        }


        // Each star passes its zero-based index, so star1 stores 0 and star5 stores 4, and marks
        // the dialog as rated.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(0);
                isRated = true;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(1);
                isRated = true;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(2);
                isRated = true;

            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(3);
                isRated = true;

            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(4);
                isRated = true;
            }
        });

        ratenow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Without a star tap nothing is stored, and the dialog stays open with a prompt.
                if (isRated) {
                    hasRated = true;
                    editor.putBoolean("yes", false);
                    editor.putInt("rate", 0);
                    editor.apply();
                    editor.commit();
                    // Fewer than three stars (index 0 to 2) do not go to the store. The flags were
                    // just reset to "yes"=false and "rate"=0, so this check always takes the
                    // rate%3==0 branch. That branch counts the press before onBackPressed, which
                    // then sees rate 1 and leaves, as Not now does.
                    if (totalRatings < 3) {

                        try {
                            if (!sharedpreferences.getBoolean("yes", false)) {

                                int rate = sharedpreferences.getInt("rate", 0);
                                if (rate % 3 == 0) {

                                    Toast.makeText(getApplicationContext(), "Thank you For Your Valuable Feedback", Toast.LENGTH_SHORT).show();
                                    Log.d("Not Rate", String.valueOf(totalRatings < 3));
                                    ratingDialog.dismiss();
                                    editor.putInt("rate", rate + 1);
                                    editor.apply();
                                    editor.commit();
                                    onBackPressed();
                                } else {
                                    editor.putInt("rate", rate + 1);
                                    editor.apply();
                                    editor.commit();
                                    onBackPressed();
                                }
                            } else {
                                onBackPressed();
                            }
                        } catch (Exception ex) {
                        }

                    } else if (totalRatings > 3) {
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        ratingDialog.dismiss();
                        // The market: scheme needs an app that handles it. When none does,
                        // startActivity throws and the catch opens the web page instead.
                        try {
                            // Playstore
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception anfe) {
                            // Web browser
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } else {

                        // Index 3, the fourth star, is handled the same way as five stars.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        ratingDialog.dismiss();
                        try {
                            // Playstore
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception anfe) {
                            // Web browser
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please give stars and then click on Submit..", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Not now re-enters onBackPressed. The dialog was shown at a counter that is a multiple of
        // three and the counter was then advanced, so that call takes the leave path.
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
                onBackPressed();
            }
        });
        ratingDialog.show();


    }

    /**
     * Fills stars up to and including index i and empties the rest. For example, i = 2 fills the
     * first three and empties the last two.
     */
    public void updateRatings(int i) {
        totalRatings = i;
        for (int j = 0; j < ratingStars.size(); j++) {
            if (j <= i) {
                ratingStars.get(j).setImageResource(R.drawable.fill);
            } else {
                ratingStars.get(j).setImageResource(R.drawable.rating_empty_star);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the keep-screen-on window flag before the exit logic runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Trace with "yes" false: counter 0 shows the dialog and stores 1 while the activity
        // stays; counters 1 and 2 store 2 and 3 and leave; counter 3 shows the dialog again.
        if (!sharedpreferences.getBoolean("yes", false)) {
            int rate = sharedpreferences.getInt("rate", 0);
            if (rate % 3 == 0) {

                // The dialog is shown before the counter is written. apply still updates the
                // stored value before any dialog button can be pressed, so a re-entry from the
                // dialog sees the advanced value.
                showRatingDialog();
                editor.putInt("rate", rate + 1);
                editor.apply();
                editor.commit();

            } else {
                editor.putInt("rate", rate + 1);
                editor.apply();
                editor.commit();

                // In the shown code, showStatus is set only by MyCreation.startIntent. When it is
                // not 1, the activity finishes without an ad.
                if (MyCreation.showStatus == 1) {
                    if (interstitialAd.isLoaded()) {


                        // The listener defers finish until the ad is closed, so the reader stays
                        // underneath while the ad shows.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                finish();
                            }
                        });
                        interstitialAd.show();

                    } else {
                        finish();
                    }
                } else {
                    finish();

                }

            }
        } else {

            // After the user has gone to the store, exits skip the counter, and only the ad
            // decision remains.
            if (MyCreation.showStatus == 1) {
                if (interstitialAd.isLoaded()) {


                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    });
                    interstitialAd.show();

                } else {
                    finish();
                }
            } else {
                finish();

            }

        }

    }

    /**
     * Same adaptive-banner setup as MyCreation, with this screen's ad unit id.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_read_Activity_id));
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.layADs).getLayoutParams();
        layoutParams.height = (int) Resize.convertDpToPixel(adSize.getHeight(), this);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}

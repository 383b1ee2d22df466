/*
 * Screen that turns a text file, whose path arrives in the launch intent, into a PDF with
 * user-chosen styling, then opens the result in a reader. Toolbar handlers open bottom-sheet
 * dialogs that write font color, family, size, page color and password into the options object
 * inherited from Base. The save dialog then hands those options to PDFHelper, which reports back
 * through the two listener callbacks. An interstitial and a banner start loading at startup, and
 * the interstitial is shown before the reader opens if it is ready. Pressing back runs a counter
 * kept in the MyPrefs preferences; it shows a star rating dialog every third time until the user
 * gives four or five stars.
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
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.bottom_dialogs.BottomEditTextDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetColorPickerDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetFontFamilyDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetSaveDialog;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.PDFHelper;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.InputStream;
import java.util.ArrayList;

public class TextToPDF extends Base implements PDFHelper.PDFHelperListener {

    private PDFHelper helper;
    /**
     * Shared by every toolbar handler and by done(), so a tap on any of them within 1000 ms of the
     * last accepted tap on any other is ignored.
     */
    private long lastClickTime = 0;
    private String filename, filepath;
    private FrameLayout adContainerView;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * MyPrefs holds the rating state: "yes" becomes true once the user is sent to the store, and
     * "rate" counts the back presses that space out the rating dialog.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    Dialog ratingDialog;
    /**
     * The five star views are fetched again and re-added in order each time the dialog is built;
     * updateRatings indexes them 0 to 4.
     */
    ImageView star1, star2, star3, star4, star5;
    ArrayList<ImageView> ratingStars = new ArrayList<>();
    boolean isFromlist = false;
    boolean isPlay = false;
    /**
     * Set by any star tap; the ratenow button refuses to submit until it is true.
     */
    boolean isRated = false;
    /**
     * Holds the index of the last tapped star, 0 to 4, not a star count: tapping the third star
     * stores 2.
     */
    int totalRatings = 0;
    boolean hasRated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_pdf);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        MyCreation.showStatus = 0;
        resize();
        // getIntentData must run before setFileName, which shows the name it reads; filepath is
        // kept for save.
        getIntentData();
        setFileName();
        // Both ads start loading here so the interstitial may already be loaded when viewPDF
        // checks isLoaded.
        loadInterstitial();
        loadBanner();
        // The activity passes itself as the listener, so PDF creation results arrive in
        // onPDFHelperProcessComplete or onPDFHelperProcessError.
        helper = new PDFHelper(this, this);
    }

    /**
     * Sizes the app bar and option buttons from dimension resources: 90px squares for back and
     * done, 400 by 307 for the four styling tiles, 850 by 200 for the password button.
     */
    private void resize() {
        Resize.getHeightAndWidth(this);
        Resize.setHeight(this, findViewById(R.id.appbar), Resize.getDimens(this, R.dimen._150px));

        Resize.setSize(findViewById(R.id.ivBack), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);
        Resize.setSize(findViewById(R.id.ivDone), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);
        Resize.setSize(findViewById(R.id.ivFontColor), Resize.getDimens(this, R.dimen._400px), Resize.getDimens(this, R.dimen._307px), true);
        Resize.setSize(findViewById(R.id.ivFontFamily), Resize.getDimens(this, R.dimen._400px), Resize.getDimens(this, R.dimen._307px), true);
        Resize.setSize(findViewById(R.id.ivFontSize), Resize.getDimens(this, R.dimen._400px), Resize.getDimens(this, R.dimen._307px), true);
        Resize.setSize(findViewById(R.id.ivPageColor), Resize.getDimens(this, R.dimen._400px), Resize.getDimens(this, R.dimen._307px), true);
        Resize.setSize(findViewById(R.id.ivSetPassword), Resize.getDimens(this, R.dimen._850px), Resize.getDimens(this, R.dimen._200px), true);
        Resize.setSize(findViewById(R.id.ivView), Resize.getDimens(this, R.dimen._250px), Resize.getDimens(this, R.dimen._90px), true);


    }

    /**
     * The name is only shown in the toolbar; the path is what save turns into the input URI for
     * the helper.
     */
    private void getIntentData() {
        this.filename = getIntent().getStringExtra(Constant.INTENT_EXTRA_FILE_NAME);
        this.filepath = getIntent().getStringExtra(Constant.INTENT_EXTRA_FILE_PATH);
    }

    private void setFileName() {
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(filename);
    }

    /**
     * Each On...Click handler is public and takes a single View, the signature a layout onClick
     * attribute requires.
     */
    public void OnFontColorClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        // The dialog starts from the current font color and writes the chosen color straight back
        // into options; nothing is rendered until save runs.
        BottomSheetColorPickerDialog dialog = new BottomSheetColorPickerDialog(options.getFontColor(), color -> options.setFontColor(color));
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    public void OnFontFamilyClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        BottomSheetFontFamilyDialog dialog = new BottomSheetFontFamilyDialog(options);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    public void OnFontSizeClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        // The current size is passed in as text and the returned text goes through
        // Integer.parseInt, so the dialog must hand back a decimal integer string.
        BottomEditTextDialog dialog = new BottomEditTextDialog(String.valueOf(options.getFontSize()), Constant.BOTTOM_SHEET_FONT_SIZE, text -> options.setFontSize(Integer.parseInt(text)));
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    public void OnPageColorClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        BottomSheetColorPickerDialog dialog = new BottomSheetColorPickerDialog(options.getPageColor(), color -> options.setPageColor(color));
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    public void OnPasswordClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        // The dialog starts empty rather than showing an existing password; each confirmed text
        // sets the password and turns protection on, and nothing in this class turns it back off.
        BottomEditTextDialog dialog = new BottomEditTextDialog("", Constant.BOTTOM_SHEET_SET_PASSWORD, text -> {
            options.setPassword(text);
            options.setPasswordProtected(true);
        });
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    public void OnDoneClick(View view) {
        done();

    }

    private void done() {
        if (System.currentTimeMillis() - lastClickTime < 1000) return;
        lastClickTime = System.currentTimeMillis();
        // The save dialog receives the options and calls save as its confirm action.
        BottomSheetSaveDialog dialog = new BottomSheetSaveDialog(options, this::save);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    private void save() {
        showProgressDialog();
        options.setFileUri(Uri.parse(filepath));
        // createTextToPDF runs one second after the progress dialog is shown, posted on the main
        // thread's looper.
        new Handler(Looper.getMainLooper()).postDelayed(() -> helper.createTextToPDF(options), 1000);

    }

    @Override
    public void onPDFHelperProcessComplete(String pdfPath) {
        // Both callbacks dismiss the progress dialog opened by save.
        dismiss();
        // viewPDF reads this path back when opening the reader.
        options.setFinalOutputPath(pdfPath);
        // The snackbar view is shown for 2000 ms, then hidden again by the posted runnable.
        findViewById(R.id.snackBar).setVisibility(View.VISIBLE);
        new Handler(Looper.myLooper()).postDelayed(() -> findViewById(R.id.snackBar).setVisibility(View.GONE), 2000);
    }

    @Override
    public void onPDFHelperProcessError(String message) {
        dismiss();
        // The helper's message is shown as a toast, and the screen stays open with the options
        // unchanged.
        UI.Toast(this, message);
    }

    public void OnViewClick(View view) {
        viewPDF();
    }

    /**
     * Opens the saved file in ReadActivity with its name, path and password. When the
     * interstitial has loaded, this waits for it to close; otherwise it happens at once.
     */
    private void viewPDF() {
        // The name comes from options, not from the filename field read from the intent.
        String filename = this.options.getFileName();
        // Uses the output path stored by onPDFHelperProcessComplete, passed through
        // UI.addFilePrefix.
        String filepath = UI.addFilePrefix(this.options.getFinalOutputPath());
        String password = this.options.getPassword();

        if (interstitialAd.isLoaded()) {
            // Replacing the listener here makes the reader open only after the ad is closed; the
            // locals read above are captured by the anonymous class.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(TextToPDF.this, ReadActivity.class);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_NAME, filename);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_PATH, filepath);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_PASSWORD, password);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();

        } else {
            // Sends the same extras as the ad path, at once, when no ad has loaded.
            Intent intent = new Intent(TextToPDF.this, ReadActivity.class);
            intent.putExtra(Constant.INTENT_EXTRA_FILE_NAME, filename);
            intent.putExtra(Constant.INTENT_EXTRA_FILE_PATH, filepath);
            intent.putExtra(Constant.INTENT_EXTRA_FILE_PASSWORD, password);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Routes the toolbar back icon through onBackPressed, so it runs the same rating counter as
     * the system back button.
     */
    public void OnBackClick(View view) {
        onBackPressed();
    }


    /**
     * No listener is set at load time; viewPDF attaches one only when it shows the ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(TextToPDF.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_text_to_pdf_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(TextToPDF.this));
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(TextToPDF.this);
        adView.setAdUnitId(getString(R.string.admob_banner_text_to_pdf_id));
        // The view is added to its container before its size is set and its ad requested.
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(ConsentSDK.getAdRequest(TextToPDF.this));
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner:
     * a 1080 px wide screen at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a fresh rating dialog on each call, sizes its parts and wires the stars and both
     * buttons. The dialog cannot be cancelled, so only ratenow or notnow closes it.
     */
    public void showRatingDialog() {
        ratingDialog = new Dialog(TextToPDF.this, R.style.MaterialDialogSheet);
        ratingDialog.setContentView(R.layout.dialog_rating);
        ratingDialog.setCancelable(false);
        ImageView ratenow = ratingDialog.findViewById(R.id.ratenow);
        ImageView notnow = ratingDialog.findViewById(R.id.notnow);
        LinearLayout popuplay = ratingDialog.findViewById(R.id.popuplay);
        star1 = ratingDialog.findViewById(R.id.star1);
        star2 = ratingDialog.findViewById(R.id.star2);
        star3 = ratingDialog.findViewById(R.id.star3);
        star4 = ratingDialog.findViewById(R.id.star4);
        star5 = ratingDialog.findViewById(R.id.star5);
        ratingStars.clear();
        ratingStars.add(star1);
        ratingStars.add(star2);
        ratingStars.add(star3);
        ratingStars.add(star4);
        ratingStars.add(star5);
        ImageView mygif = ratingDialog.findViewById(R.id.mygif);

        ResizeUtils.SetUILinearVivo(this, popuplay, 900, 900);
        ResizeUtils.SetUILinear(this, star1, 60, 65);
        ResizeUtils.SetUILinear(this, star2, 60, 65);
        ResizeUtils.SetUILinear(this, star3, 60, 65);
        ResizeUtils.SetUILinear(this, star4, 60, 65);
        ResizeUtils.SetUILinear(this, star5, 60, 65);
        // Button size scales from a 1080 by 1920 reference: on a 720 by 1280 screen the width is
        // 720*380/1080 = 253 px after integer division, and the height is 1280*120/1920 = 80 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 380 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        params.gravity = Gravity.CENTER;
        params.setMargins(50, 0, 0, 0);
        ratenow.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 380 / 1080, getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        params1.gravity = Gravity.CENTER;
        params1.setMargins(0, 0, 50, 0);
        notnow.setLayoutParams(params1);
        ResizeUtils.SetUILinear(this, ratingDialog.findViewById(R.id.starlayout), 600, 150);
        Glide.with(TextToPDF.this).load(R.drawable.rategif).into(mygif);
        // After 2600 ms the animation view is hidden and the rating controls appear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mygif.setVisibility(View.GONE);
                ratingDialog.findViewById(R.id.linear_rate).setVisibility(View.VISIBLE);

            }
        }, 2600);
        // The bytes read from the asset are not used afterwards. When the read succeeds, a second
        // runnable also hides the animation at 3000 ms; any exception skips only that runnable.
        try {
            InputStream ims = getAssets().open("rate_animation.gif");
            byte[] bytes = new byte[ims.available()];
            ims.read(bytes);
            ims.close();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mygif.setVisibility(View.GONE);

                }
            }, 3000);

        } catch (Exception ignored) {

        }
        // Each star passes its zero-based index, so star1 gives 0 and star5 gives 4, and marks the
        // dialog as rated.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRatings(0);
                isRated = true;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRatings(1);
                isRated = true;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRatings(2);
                isRated = true;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRatings(3);
                isRated = true;
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRatings(4);
                isRated = true;
            }
        });
        ratenow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Branches on the star index: below 3 (one to three stars) returns to
                // MainActivity; 3 or 4 (four or five stars) sets yes to true and opens the store
                // listing.
                if (isRated) {
                    hasRated = true;
                    // These writes come before the check below. apply updates the in-memory values
                    // at once, so the reads that follow see yes false and rate 0; the thank-you
                    // branch then runs and rate ends at 1.
                    editor.putBoolean("yes", false);
                    editor.putInt("rate", 0);
                    editor.apply();
                    editor.commit();
                    if (totalRatings < 3) {

                        try {
                            if (!sharedpreferences.getBoolean("yes", false)) {
                                int count = sharedpreferences.getInt("rate", 0);
                                if (count % 3 == 0) {
                                    Toast.makeText(getApplicationContext(), "Thank you For Your Valuable Feedback", Toast.LENGTH_SHORT).show();
                                    Log.d("Not Rate", String.valueOf(totalRatings < 3));
                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finish();
                                    editor.putInt("rate", count + 1);
                                    editor.apply();
                                    editor.commit();
                                } else {
                                    editor.putInt("rate", count + 1);
                                    editor.apply();
                                    editor.commit();

                                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                    finish();

                                }

                            } else {
                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        } catch (Exception c) {

                        }

                    } else if (totalRatings > 3) {
                        // Setting yes to true makes onBackPressed skip the dialog from now on;
                        // rate is set to 1.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        ratingDialog.dismiss();

                        try {
                            // Tries the store app's market scheme first; if startActivity throws
                            // because nothing handles it, the web listing is opened instead. This
                            // activity is not finished on this path.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                    } else {
                        // Reached only when the index is exactly 3 (four stars); it does the same
                        // as the five-star branch above.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        ratingDialog.dismiss();

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }

                    }

                } else {
                    // Nothing is saved, and the dialog stays open until a star is chosen.
                    Toast.makeText(getApplicationContext(), "Please give stars and then click on Submit..", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Leaves without touching the preferences; onBackPressed has already advanced the counter.
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();

                startActivity(new Intent(TextToPDF.this, MainActivity.class));
                finish();
            }
        });
        ratingDialog.show();


    }

    /**
     * Fills every star up to and including the given index and empties the rest: 2 fills stars one
     * to three and empties four and five.
     */
    public void updateRatings(int ratings) {
        totalRatings = ratings;

        for (int i = 0; i < ratingStars.size(); i++) {
            if (i <= ratings) {
                ratingStars.get(i).setImageResource(R.drawable.fill);
            } else {
                ratingStars.get(i).setImageResource(R.drawable.rating_empty_star);
            }
        }
    }

    /**
     * Shows the rating dialog when the stored count is a multiple of 3, and otherwise returns
     * straight to MainActivity; either way the count goes up by one. Starting from 0, presses show
     * the dialog, leave, leave, then show the dialog again at 3. Once yes is true, every press
     * goes straight to MainActivity.
     */
    @Override
    public void onBackPressed() {
        // The keep-screen-on flag is cleared first, on every path.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!sharedpreferences.getBoolean("yes", false)) {
            int count = sharedpreferences.getInt("rate", 0);
            if (count % 3 == 0) {
                // showRatingDialog only shows the dialog. This activity stays open until one of the
                // dialog buttons leaves it.
                showRatingDialog();
                editor.putInt("rate", count + 1);
                editor.apply();
                editor.commit();
            } else {
                editor.putInt("rate", count + 1);
                editor.apply();
                editor.commit();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();

            }

        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }


}

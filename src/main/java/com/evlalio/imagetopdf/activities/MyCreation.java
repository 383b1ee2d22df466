/*
 * Lists the PDF files saved in the app's PDF folder and opens a chosen one in ReadActivity.
 * onStart rebuilds the list each time the screen comes forward, and the bottom sheet's callback
 * rebuilds it the same way. A tap checks whether the file is encrypted, asks for a password if so,
 * and passes the name, path and password to the reader as intent extras. Setting the static
 * showStatus to 1 before launch is what lets ReadActivity show its interstitial when the reader
 * closes.
 */
package com.evlalio.imagetopdf.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.adapters.MyCreationAdapter;
import com.evlalio.imagetopdf.bottom_dialogs.BottomEditTextDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetMyCreationDialog;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.PDFActions;
import com.evlalio.imagetopdf.models.PDFModel;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.Preferences;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.FileUtils;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreation extends Base {

    /**
     * Backing list for the current adapter. setRecyclerView replaces the reference, and the click
     * listener reads this field at click time, so positions index the list the current adapter was
     * built from.
     */
    ArrayList<PDFModel> pdfList = new ArrayList<>();

    private RecyclerView rvMyWork;

    public FileUtils fileUtils;
    AdView adView;
    private FrameLayout adContainerView;

    /**
     * Read by ReadActivity.onBackPressed, where the value 1 set in startIntent allows the
     * interstitial.
     */
    public static int showStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        resize();
        initUI();


        // Resets the static Resize.checkAds field to 0 each time this screen is created, before
        // the banner is requested.
        Resize.checkAds = 0;
        loadBanner();
    }

    private void resize() {
        Resize.getHeightAndWidth(this);
        Resize.setHeight(this, findViewById(R.id.appbar), Resize.getDimens(this, R.dimen._150px));
        Resize.setSize(findViewById(R.id.ivBack), Resize.getDimens(this, R.dimen._90px), Resize.getDimens(this, R.dimen._90px), true);
    }


    private void initUI() {
        rvMyWork = findViewById(R.id.rvMyWork);

        fileUtils = new FileUtils(this);

    }

    /**
     * Rebuilds the list from disk and installs a fresh adapter on every call. The empty-state text
     * shows only when no .pdf file is found.
     */
    final void setRecyclerView() {

        pdfList.clear();
        pdfList = getPdfList();

        MyCreationAdapter adapter = new MyCreationAdapter(this, pdfList);
        rvMyWork.setAdapter(adapter);

        findViewById(R.id.tvNoWork).setVisibility(pdfList.size() == 0 ? View.VISIBLE : View.GONE);

        adapter.setOnItemClickListener(new MyCreationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                PDFModel model = pdfList.get(pos);

                // Encryption is tested on the file's path string. Encrypted files go through the
                // password sheet first, and others open at once.
                if (PDFActions.isPDFEncrypted(model.getFileUri().toString()))
                    openPasswordDialog(model);
                else
                    startIntent(model);
            }

            @Override
            public void onMoreClick(int pos) {
                // The callback passed to the sheet rebuilds the list, so changes made from the
                // sheet show without leaving the screen.
                BottomSheetMyCreationDialog dialog = new BottomSheetMyCreationDialog(MyCreation.this, pdfList.get(pos), () -> setRecyclerView());
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        });

    }

    /**
     * Whatever the user types is stored on the model and the file is opened with it;
     * ReadActivity's viewer receives the password as typed.
     */
    final void openPasswordDialog(PDFModel model) {
        BottomEditTextDialog dialog = new BottomEditTextDialog("", Constant.BOTTOM_SHEET_SET_PASSWORD, password -> {
            model.setPassword(password);
            startIntent(model);
        });
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    final void startIntent(PDFModel model) {

        String title = model.getFileName();
        // The absolute path goes through UI.addFilePrefix before it becomes the path extra, which
        // ReadActivity parses back into a Uri.
        String path = UI.addFilePrefix(model.getFileUri().toString());
        String password = model.getPassword();

        showStatus = 1;

        Intent iShowPDF = new Intent(MyCreation.this, ReadActivity.class);
        iShowPDF.putExtra(Constant.INTENT_EXTRA_FILE_NAME, title);
        iShowPDF.putExtra(Constant.INTENT_EXTRA_FILE_PATH, path);
        iShowPDF.putExtra(Constant.INTENT_EXTRA_FILE_PASSWORD, password);
        startActivity(iShowPDF);
    }

    @NonNull
    private ArrayList<PDFModel> getPdfList() {

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ArrayList<PDFModel> list = new ArrayList<>();
        // Only the top level of the folder is scanned, and only names ending in lower-case ".pdf"
        // are kept, so "Scan.PDF" is skipped. listFiles returns null when the folder is missing or
        // unreadable, which leaves the list empty.
        File directory = new File(UI.getDefaultStorageLocation() + Constant.DIRECTORY_PDF);
        File[] filesArray = directory.listFiles();
        if (filesArray != null)
            for (File file : filesArray)
                if (file.getName().endsWith(".pdf"))
                    list.add(getModel(file));

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        // Dates are compared as text, not as numbers: equal-length values such as "1500" and
        // "1700" sort ascending, but "999" sorts after "1500".
        Collections.sort(list, (o1, o2) -> String.valueOf(o1.getFileDate()).compareTo(String.valueOf(o2.getFileDate())));
        return list;
    }

    @NonNull
    private PDFModel getModel(File file) {
        // replace removes every ".pdf" in the name, so "a.pdf.pdf" becomes "a". Size is in
        // kilobytes as a double, so 2048 bytes gives 2.0. The trimmed name is also the key for the
        // is-new flag that ReadActivity clears.
        return new PDFModel(file.getName().replace(".pdf", ""),
                ((double) file.length() / 1024),
                file.lastModified(),
                Uri.parse(file.getAbsolutePath()),
                Preferences.getIsNewFile(MyCreation.this, file.getName().replace(".pdf", "")));
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Refreshing here rather than in onCreate means that returning from the reader rebuilds
        // the list and picks up the cleared is-new flag.
        setRecyclerView();
    }

    /**
     * Takes a View so it fits the signature an android:onClick layout attribute requires.
     */
    public void OnBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * The layADs holder's height is set to the ad's height in pixels so the slot matches the
     * adaptive banner.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_my_creation_id));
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
        // Converts pixels to dp: a screen 1080 pixels wide at density 3.0 gives an ad width of
        // 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}

/*
 * Shows the shared Constant.selectedList in a two-column grid. The user can drag items to reorder
 * them, delete them, open one in EditImageActivity, or sort by name or date. Bottom-sheet dialogs
 * work on the same options object. Done then leads to PDFHelper building the PDF, with the result
 * reported back through the two PDFHelperListener methods. onCreate must run initUI before
 * setRecyclerView, which needs rvImageToPdf, and setRecyclerView before setItemTouchHelper, which
 * needs the adapter. viewPDF relies on the output path stored by onPDFHelperProcessComplete and on
 * the interstitial created in onCreate.
 */
package com.evlalio.imagetopdf.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.adapters.ImageToPdfAdapter;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetMarginDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetPdfPropertiesDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetSaveDialog;
import com.evlalio.imagetopdf.bottom_dialogs.BottomSheetSortDialog;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.ItemMoveCallback;
import com.evlalio.imagetopdf.helper.PDFHelper;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.FileUtils;
import com.evlalio.imagetopdf.utils.Resize;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class ImageToPDF extends Base implements PDFHelper.PDFHelperListener {
    /**
     * Time in milliseconds of the last accepted tap; zero lets the first tap through. The
     * one-second guard is kept in OnPreviewClick, the dialog handlers, sort and done.
     */
    private long lastClickTime = 0;
    private RecyclerView rvImageToPdf;
    private ImageToPdfAdapter imageToPdfAdapter;
    private TextView tvCount;
    private FileUtils fileUtils;
    AdView adView;
    private FrameLayout adContainerView;
    /**
     * Created in initUI with this activity as both context and listener, so its results arrive in
     * onPDFHelperProcessComplete or onPDFHelperProcessError.
     */
    private PDFHelper helper;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_pdf);
        MyCreation.showStatus = 0;
        // Runs before any other setup, so the app bar, bottom bar and icons get their sizes before
        // the grid and ads are attached.
        resize();
        initUI();
        setAppbarTitle();
        setRecyclerView();
        setItemTouchHelper();

        loadInterstitial();
        loadBanner();
    }

    private void resize() {
        // Called first, before any of the setHeight and setSize calls below.
        Resize.getHeightAndWidth(this);

        Resize.setHeight(this, findViewById(R.id.appbar),Resize.getDimens(this,R.dimen._150px));
        Resize.setHeight(this, findViewById(R.id.bottomBar),Resize.getDimens(this,R.dimen._158px));

        Resize.setSize(findViewById(R.id.ivBack),
                Resize.getDimens(this,R.dimen._90px),
                Resize.getDimens(this,R.dimen._90px),true);

        Resize.setSize(findViewById(R.id.ivDone),
                Resize.getDimens(this,R.dimen._90px),
                Resize.getDimens(this,R.dimen._90px),true);

        Resize.setSize(findViewById(R.id.ivSort),
                Resize.getDimens(this,R.dimen._90px),
                Resize.getDimens(this,R.dimen._90px),true);

        // The five tool icons (scale, compress, border, margin, preview) share one 155 by 123
        // size, while back, done and sort are 90 by 90 squares.
        Resize.setSize(findViewById(R.id.ivScale),
                Resize.getDimens(this,R.dimen._155px),
                Resize.getDimens(this,R.dimen._123px),true);

        Resize.setSize(findViewById(R.id.ivCompress),
                Resize.getDimens(this,R.dimen._155px),
                Resize.getDimens(this,R.dimen._123px),true);

        Resize.setSize(findViewById(R.id.ivBorder),
                Resize.getDimens(this,R.dimen._155px),
                Resize.getDimens(this,R.dimen._123px),true);

        Resize.setSize(findViewById(R.id.ivMargin),
                Resize.getDimens(this,R.dimen._155px),
                Resize.getDimens(this,R.dimen._123px),true);

        Resize.setSize(findViewById(R.id.ivPreview),
                Resize.getDimens(this,R.dimen._155px),
                Resize.getDimens(this,R.dimen._123px),true);

        Resize.setSize(findViewById(R.id.ivView),
                Resize.getDimens(this,R.dimen._250px),
                Resize.getDimens(this,R.dimen._90px),true);
    }

    private void initUI() {
        rvImageToPdf = findViewById(R.id.rvImageToPdf);
        tvCount = findViewById(R.id.tvCount);
        fileUtils = new FileUtils(this);
        // Both arguments are this activity: one serves as the context, the other as the
        // PDFHelperListener.
        helper = new PDFHelper(this, this);
    }

    private void setAppbarTitle() {
        try {
            // With three selected images this gives "3 " followed by the images_selected string.
            String title = Constant.selectedList.size() + " " + getString(R.string.images_selected);
            tvCount.setText(title);

            // The warning text shows only when the list is empty and is hidden as soon as one
            // image is present.
            findViewById(R.id.tvWarn).setVisibility(Constant.selectedList.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {

        }
    }

    private void setRecyclerView() {
        // The adapter is built once, on Constant.selectedList itself, so sorting and deletes here
        // change the list other screens see, and the drag callback moves the adapter the grid shows.
        if (imageToPdfAdapter == null) {
            imageToPdfAdapter = new ImageToPdfAdapter(this, Constant.selectedList);
        }
        // A new two-span layout manager is set on every call, including each onResume, and the
        // click listener below is set again each time too.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        rvImageToPdf.setLayoutManager(gridLayoutManager);
        rvImageToPdf.setAdapter(imageToPdfAdapter);

        imageToPdfAdapter.setOnItemClickListener(new ImageToPdfAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ImageToPDF.this, EditImageActivity.class);
                // The list element itself is passed as the file URI extra, so the editor receives
                // the same string the grid shows at that position.
                intent.putExtra(Constant.INTENT_EXTRA_FILE_URI, Constant.selectedList.get(position));
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {
                // Removes from the shared list the adapter was built on. A full refresh then
                // follows, and the count and warning are recomputed.
                Constant.selectedList.remove(position);
                imageToPdfAdapter.notifyDataSetChanged();
                setAppbarTitle();
            }
        });
    }

    private void setItemTouchHelper() {
        // ItemMoveCallback gets the adapter created in setRecyclerView, so drags reorder that
        // adapter; onResume keeps the same adapter instance, so the attached helper stays valid.
        ItemTouchHelper.Callback callback = new ItemMoveCallback(imageToPdfAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvImageToPdf);
    }

    public void OnPreviewClick(View view) {
        // A tap within 1000 ms of the last accepted tap is ignored. The same lastClickTime is
        // shared by preview, margin, border, compress, scale, sort and done, so one accepted tap
        // blocks all of them for a second.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        Intent intent = new Intent(this, ViewActivity.class);
        // Passes the options object the dialogs work on, so the preview reflects the current
        // settings.
        intent.putExtra(Constant.INTENT_EXTRA_BUNDLE, options);
        startActivity(intent);
    }

    public void OnMarginClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The margin dialog receives the same options object that createImagePDF later hands to
        // PDFHelper.
        BottomSheetMarginDialog bottomSheetDialog = new BottomSheetMarginDialog(options);
        bottomSheetDialog.show(getSupportFragmentManager(),bottomSheetDialog.getTag());
    }

    public void OnBorderClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // One dialog class serves border, compress and scale; the constant passed first selects
        // which of these it handles.
        BottomSheetPdfPropertiesDialog bottomSheetDialog = new BottomSheetPdfPropertiesDialog(Constant.BORDER_DIALOG, options);
        bottomSheetDialog.show(getSupportFragmentManager(),bottomSheetDialog.getTag());
    }

    public void OnCompressClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        BottomSheetPdfPropertiesDialog bottomSheetDialog = new BottomSheetPdfPropertiesDialog(Constant.COMPRESS_DIALOG, options);
        bottomSheetDialog.show(getSupportFragmentManager(),bottomSheetDialog.getTag());
    }

    public void OnScaleClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        BottomSheetPdfPropertiesDialog bottomSheetDialog = new BottomSheetPdfPropertiesDialog(Constant.SCALE_DIALOG, options);
        bottomSheetDialog.show(getSupportFragmentManager(),bottomSheetDialog.getTag());
    }

    public void OnDoneClick(View view) {
        // The one-second guard runs inside done(), not here, and likewise inside sort() for
        // OnSortClick.
        done();
    }

    public void OnSortClick(View view) {
        sort();
    }

    private void sort() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The dialog calls sortList with the id of the view the user chose.
        BottomSheetSortDialog bottomSheetDialog = new BottomSheetSortDialog(this::sortList);
        bottomSheetDialog.show(getSupportFragmentManager(),bottomSheetDialog.getTag());
    }

    private void sortList(int which) {
        // The comparator always builds an ascending order, by file name or by time; direction is
        // applied afterwards by the reverse step.
        Collections.sort(Constant.selectedList, (o1, o2) -> {
            File f1 = new File(UI.removeFilePrefix(o1));
            File f2 = new File(UI.removeFilePrefix(o2));
            boolean byDate = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Date sorting is chosen by either date id; any other id sorts by name.
                byDate = which == R.id.tvDateUp | which == R.id.tvDateDown;
                try {
                    // Time keys come from fileUtils.getFileTimestamp and are compared through
                    // String.valueOf, as are the lastModified keys on older SDKs.
                    return byDate ?
                            String.valueOf(fileUtils.getFileTimestamp(f1)).compareTo(String.valueOf(fileUtils.getFileTimestamp(f2))) :
                            f1.getName().compareTo(f2.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    // Falls back to the lastModified key used below, so each file sorts by one time.
                    return String.valueOf(f1.lastModified()).compareTo(String.valueOf(f2.lastModified()));
                }
            } else {
                // Below Android O the time key is File.lastModified; for a name choice this branch
                // falls through to the name comparison after the if.
                byDate = which == R.id.tvDateUp | which == R.id.tvDateDown;
                if (byDate) {
                    return String.valueOf(f1.lastModified()).compareTo(String.valueOf(f2.lastModified()));
                }
            }
            return f1.getName().compareTo(f2.getName());
        });

        //for decending
        boolean isUp = which == R.id.tvDateUp | which == R.id.tvNameUp;
        // An "Up" choice reverses the ascending result. For a.jpg and b.jpg, tvNameUp leaves b.jpg
        // first, while tvNameDown keeps a.jpg first.
        if (isUp) {
            Collections.reverse(Constant.selectedList);
        }
        if (imageToPdfAdapter != null) {
            imageToPdfAdapter.notifyDataSetChanged();
        }
    }

    private void done() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // An empty list only shows a toast; the save dialog opens only when there is at least one
        // image.
        if (Constant.selectedList.size() == 0) {
            UI.Toast(this, getString(R.string.please_add_at_least_one_image));
        } else {
            // createImagePDF is passed as the dialog's callback, so the PDF is built only when the
            // save dialog invokes it.
            BottomSheetSaveDialog bottomSheetDialog = new BottomSheetSaveDialog(options, this::createImagePDF);
            bottomSheetDialog.show(getSupportFragmentManager(),bottomSheetDialog.getTag());
        }
    }

    private void createImagePDF() {
        // The progress dialog is shown before the work is scheduled and is dismissed by whichever
        // listener method PDFHelper calls.
        showProgressDialog();

        // Hands the current, possibly reordered or sorted, list to options at build time, so the
        // PDF follows the grid's order.
        options.setImagesUri(Constant.selectedList);

        // Builds the PDF 500 ms later on this thread's looper, after the progress dialog has been
        // shown.
        new Handler(Looper.myLooper()).postDelayed(() -> helper.createImageToPDF(options), 500);
    }

    @Override
    public void onPDFHelperProcessComplete(String outputPath) {
        dismiss();
        // Stores the path so viewPDF can read it from options with getFinalOutputPath.
        options.setFinalOutputPath(outputPath);

        findViewById(R.id.snackBar).setVisibility(View.VISIBLE);
        // The snackBar view stays visible for 2000 ms and is then hidden again.
        new Handler(Looper.myLooper()).postDelayed(() -> findViewById(R.id.snackBar).setVisibility(View.GONE), 2000);
    }

    @Override
    public void onPDFHelperProcessError(String msg) {
        dismiss();
        UI.Toast(this,msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the grid when the activity becomes visible again; this relies on the adapter
        // already existing from onCreate.
        imageToPdfAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes in both cases; only an empty list also goes through the default
        // back handling first.
        if (Constant.selectedList.size() == 0) {
            super.onBackPressed();
        }
        finish();
    }

    public void OnBackClick(View view) {
        onBackPressed();
    }

    public void OnViewClick(View view) {
        viewPDF();
    }

    private void viewPDF() {
        // The name, path and password are read when the button is tapped and held in finals, so
        // the ad-close listener opens the values of that moment.
        final String filename = options.getFileName();
        final String filepath = UI.addFilePrefix(options.getFinalOutputPath());
        final String filepassword = options.getPassword();

        // A loaded interstitial defers opening ReadActivity until the ad is closed; otherwise it
        // opens at once. Either way this activity finishes afterwards.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(ImageToPDF.this, ReadActivity.class);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_NAME, filename);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_PATH, filepath);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_PASSWORD, filepassword);
                    startActivity(intent);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            Intent intent = new Intent(ImageToPDF.this, ReadActivity.class);
            intent.putExtra(Constant.INTENT_EXTRA_FILE_NAME, filename);
            intent.putExtra(Constant.INTENT_EXTRA_FILE_PATH, filepath);
            intent.putExtra(Constant.INTENT_EXTRA_FILE_PASSWORD, filepassword);
            startActivity(intent);
            finish();
        }
    }

    private void loadInterstitial() {
        // Created once in onCreate; viewPDF calls isLoaded on this instance without a null check.
        interstitialAd = new InterstitialAd(ImageToPDF.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_image_to_pdf_id));
        // The request is built by ConsentSDK.getAdRequest, as it is for the banner.
        AdRequest adRequest = ConsentSDK.getAdRequest(ImageToPDF.this);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is set up again on every resume with the same adapter, so changes made to the
        // shared list by other screens appear here.
        setRecyclerView();
    }


    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // The banner is added to ad_view_container before its size is set, and loading starts only
        // after the size is applied.
        adView.setAdUnitId(getString(R.string.admob_banner_ImageToPdf_id));
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        View adParentView = findViewById(R.id.layADs);
        ViewGroup.LayoutParams params = adParentView.getLayoutParams();
        // The layADs parent's height is set to the adaptive banner's height, converted from dp to
        // pixels.
        params.height = (int) Resize.convertDpToPixel(adSize.getHeight(), this);
        // Create an ad request.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density and truncated to an int; a 1080-pixel screen at
        // density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}

package com.evlalio.imagetopdf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.helper.ReadExternalStorage;
import com.evlalio.imagetopdf.models.FileModel;
import com.evlalio.imagetopdf.ui.Base;
import com.evlalio.imagetopdf.ui.UI;
import com.evlalio.imagetopdf.utils.Gallery;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Home screen with three entries: Image to PDF (the gallery), Text to PDF (a list of the .txt
 * files on external storage) and My Creation. It asks for the app's permissions when it opens.
 */
public class MainActivity extends Base implements ReadExternalStorage.ReadExternalStorageListener {

    /**
     * Identifies this request in the permission result callback.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asked on every create, rotation included.
        ActivityCompat.requestPermissions(this, Constant.permissions, REQUEST_CODE_PERMISSIONS);
    }

    public void OnImageToPdfClick(View view) {
        startActivity(new Intent(this, Gallery.class));
    }

    /**
     * The files are listed once the background read reports back in onReadComplete.
     */
    public void OnTextToPdfClick(View view) {
        // Passes this screen as the listener, so onReadComplete runs when the read is done.
        new ReadExternalStorage(this).readTextFiles();
    }

    public void OnMyCreationClick(View view) {
        startActivity(new Intent(this, MyCreation.class));
    }

    /**
     * Lists every text file found as "folder/file.txt", sorted by that label; a tap opens it in
     * TextToPDF.
     */
    @Override
    public void onReadComplete() {
        // Flattens every folder's list from the shared map into one list.
        ArrayList<FileModel> files = new ArrayList<>();
        for (ArrayList<FileModel> list : Constant.directoryTextMap.values())
            files.addAll(list);

        if (files.isEmpty()) {
            UI.Toast(this, getString(R.string.main_no_text_files));
            return;
        }

        // The comparison is case-sensitive, so upper case sorts first: "Zeta/a.txt" comes before
        // "alpha/a.txt".
        Collections.sort(files, (o1, o2) -> getLabel(o1).compareTo(getLabel(o2)));
        // Built after the sort, so labels[i] matches files.get(i) and the tapped index picks the
        // file directly.
        String[] labels = new String[files.size()];
        for (int i = 0; i < files.size(); i++)
            labels[i] = getLabel(files.get(i));

        new AlertDialog.Builder(this)
                .setTitle(R.string.main_choose_text_file)
                .setItems(labels, (dialog, which) -> {
                    Intent intent = new Intent(MainActivity.this, TextToPDF.class);
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_NAME, files.get(which).getFileName());
                    // Sent as a String path with its file prefix, not as a Uri.
                    intent.putExtra(Constant.INTENT_EXTRA_FILE_PATH, files.get(which).getUri());
                    startActivity(intent);
                })
                .show();
    }

    private String getLabel(FileModel model) {
        // The label doubles as the sort key, so changing its form changes the list order.
        return model.getDirectoryName() + Constant.PATH_SEPARATOR + model.getFileName();
    }

    @Override
    public void onBackPressed() {
        // true shows the exit button in place of the delete button.
        showAlertDialog(getString(R.string.exit_title), getString(R.string.exit_message), true, new DialogListener() {
            @Override
            public void onPositiveClicked() {
                finish();
            }

            @Override
            public void onNegativeClicked() {
                // Cancel keeps the home screen open.
            }
        });
    }
}

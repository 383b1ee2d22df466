/*
 * Scans device storage for text files, PDF files and gallery images and stores the results in the
 * shared maps in Constant. Each read method clears its map and fills it on a fresh single-thread
 * executor. It then posts onReadComplete to the main looper, so the map is complete by the time
 * the listener runs. Text and PDF scans walk the external storage tree recursively and group files
 * by parent directory name; the image scan queries MediaStore and groups by bucket id.
 */
package com.evlalio.imagetopdf.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.models.FileModel;
import com.evlalio.imagetopdf.models.GalleryModel;
import com.evlalio.imagetopdf.ui.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadExternalStorage {

    private final ReadExternalStorageListener listener;

    public ReadExternalStorage(ReadExternalStorageListener listener){
        this.listener=listener;
    }

    public void readTextFiles() {
        // A new executor is made for each call; the shutdown below lets the queued scan finish and
        // then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // Clearing first means the map holds only this scan's results, but the map is empty or
            // partly filled while the scan runs.
            Constant.directoryTextMap.clear();
            getFiles(Environment.getExternalStorageDirectory(), Constant.textExtension, Constant.directoryTextMap);
            if (listener != null) {
                // Posted to the main thread so the listener can update views.
                handler.post(listener::onReadComplete);
            }
        });
        executor.shutdown();
    }

    public void readPDFFiles() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Constant.directoryPDFMap.clear();
            getFiles(Environment.getExternalStorageDirectory(), Constant.pdfExtension, Constant.directoryPDFMap);
            if (listener != null) {
                handler.post(listener::onReadComplete);
            }
        });
        executor.shutdown();
    }

    public void readImageFiles(Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Constant.directoryMediaMap.clear();
            getMedia(context);
            if (listener != null) {
                handler.post(listener::onReadComplete);
            }
        });
        executor.shutdown();
    }

    /**
     * Walks the tree depth first. Each call collects only the direct files of its own directory,
     * and each subdirectory gets its own list through the recursive call. A directory whose
     * listFiles returns null is skipped. Matching is a case-sensitive suffix test, so report.PDF
     * is not found by .pdf.
     */
    public static void getFiles(File directory, String extension, HashMap<String, ArrayList<FileModel>> map) {
        ArrayList<FileModel> arrayList = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getFiles(file, extension, map);
                } else {
                    if (file.getName().endsWith(extension)) {
                        saveFile(directory, file, arrayList, map);
                    }
                }
            }
        }
    }

    /**
     * The first matching file of a directory stores that directory's list under its name; later
     * files find the key and append to the stored list. Because the key is only the name, two
     * directories called docs in different places end up in one list.
     */
    private static void saveFile(File topDirectory, File file, ArrayList<FileModel> arrayList, HashMap<String, ArrayList<FileModel>> map) {
        if (file != null) {

            String directoryName = topDirectory.getName();
            String fileName = file.getName();
            String uri = UI.addFilePrefix(file.getAbsolutePath());

            FileModel fileModel = new FileModel(directoryName, fileName, uri);
            if (!map.containsKey(topDirectory.getName())) {

                arrayList.add(fileModel);
                map.put(topDirectory.getName(), arrayList);
            } else {

                ArrayList<FileModel> list = map.get(topDirectory.getName());
                if (list != null) {
                    list.add(fileModel);
                    map.put(topDirectory.getName(), list);
                }
            }

        }
    }

    public void getMedia(Context context) {
        Cursor imageCursor = null;
        try {
            // My Gallery
            String[] imageProjection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

            // A null selection returns every image in external storage, sorted by _ID.
            imageCursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            imageProjection, null, null, MediaStore.Images.Media._ID);

            if (imageCursor != null && imageCursor.getCount() > 0) {
                while (imageCursor.moveToNext()) {

                    int pathColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int bucketColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    int directoryColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                    String imagePath = imageCursor.getString(pathColumn);
                    String imageBucket = imageCursor.getString(bucketColumn);
                    String imageDirectory = imageCursor.getString(directoryColumn);

                    imagePath = UI.addFilePrefix(imagePath);

                    GalleryModel galleryModel = new GalleryModel(imageDirectory, imagePath, -1, false);

                    // The first image of a bucket creates its list and later ones append, so each
                    // list keeps the _ID order of the query.
                    if (!Constant.directoryMediaMap.containsKey(imageBucket)) {
                        ArrayList<GalleryModel> list = new ArrayList<>();
                        list.add(galleryModel);
                        Constant.directoryMediaMap.put(imageBucket, list);
                    } else {
                        ArrayList<GalleryModel> arrayList = Constant.directoryMediaMap.get(imageBucket);
                        if (arrayList != null) {
                            arrayList.add(galleryModel);
                            Constant.directoryMediaMap.put(imageBucket, arrayList);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column, is printed and swallowed. Images read before
            // the failure stay in the map, and readImageFiles still notifies the listener.
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
    }

    public interface ReadExternalStorageListener{
        void onReadComplete();
    }
}

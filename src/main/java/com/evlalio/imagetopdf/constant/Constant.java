/*
 * Holds the app's shared constants and some mutable global state. Most fields are fixed strings
 * and numbers that other code compares against: intent extra keys, file extensions, directory
 * names, page number style keys and image scale types. The three static maps and selectedList are
 * shared containers. ReadExternalStorage clears and refills the text, PDF and media maps on a
 * background thread, then notifies its listener on the main thread, so readers should wait for
 * that callback.
 */
package com.evlalio.imagetopdf.constant;

import com.evlalio.imagetopdf.models.FileModel;
import com.evlalio.imagetopdf.models.GalleryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class Constant {
    public static final String  A = "A";
    public static final String  B = "B";
    public static final String EMPTY = "";
    public static final String OPEN_LEFT_BRACKET = "(";
    public static final String CLOSE_RIGHT_BRACKET = ")";
    public static final String UNDERSCORE = "_";
    public static final String DASH ="-";
    public static final String KB ="KB";
    public static final String MB ="MB";

    public static final int ZERO =0;
    /**
     * Kept as a double so a size division stays fractional, for example 1536 KB / 1024 gives 1.5
     * MB rather than 1.
     */
    public static final double ONE_MB_IN_KB =1024D;

    /**
     * PDFActions uses this when no quality string is given; it is scaled by 0.09 and truncated, so
     * 30 becomes compression level 2.
     */
    public static final int DEFAULT_COMPRESSION_RATIO =30;

    public static String [] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String AUTHORITY_APP = "com.ImageToPDFConverter";
    public static final String PG_NUM_STYLE_PAGE_X_OF_N = "pg_num_style_page_x_of_n";
    public static final String PG_NUM_STYLE_X_OF_N = "pg_num_style_x_of_n";
    /**
     * These are non-final and unassigned here, so they start at 0 and null until some code sets
     * them.
     */
    public static int EDITOR_TEXT_COLOR;
    public static int EDITOR_BRUSH_COLOR;
    public static final int MAX_BORDER_WIDTH =200;
    /**
     * This is the top of the quality range; times 0.09 in doImagePDF it gives level 9.
     */
    public static final int MAX_COMPRESSION =100;

    public static final String SPACE = " ";
    public static final String pdfExtension = ".pdf";
    public static final String pngExtension = ".png";
    public static final String textExtension = ".txt";
    public static final String INTENT_EXTRA_FILE_PATH = "file_path";
    public static final String INTENT_EXTRA_FILE_NAME = "file_name";
    public static final String INTENT_EXTRA_FILE_PASSWORD = "file_password";
    public static String BOTTOM_SHEET_FONT_SIZE;
    public static String BOTTOM_SHEET_RENAME;
    public static String BOTTOM_SHEET_SET_PASSWORD;

    public static final String DIRECTORY_IMAGES = "Images/";
    public static final String DIRECTORY_SAVE = "/Image to PDF/";
    public static final String DIRECTORY_PDF = "Image to PDF Creation/";
    public static final String FILE_PREFIX = "file://";
    public static final String PATH_SEPARATOR = "/";
    public static final String INTENT_EXTRA_FILE_URI = "file_uri";
    public static final ArrayList<String> selectedList = new ArrayList<>();
    /**
     * Keyed by the bare name of each file's parent directory, so same-named directories in
     * different places share one list.
     */
    public static HashMap<String, ArrayList<FileModel>> directoryTextMap = new HashMap<>();
    public static HashMap<String, ArrayList<FileModel>> directoryPDFMap = new HashMap<>();
    /**
     * Keyed by MediaStore bucket id rather than by directory name.
     */
    public static HashMap<String, ArrayList<GalleryModel>> directoryMediaMap = new HashMap<>();

    public static final int SCALE_DIALOG = 0;
    public static final int COMPRESS_DIALOG = 1;
    public static final int BORDER_DIALOG = 2;
    /**
     * doImagePDF keeps the aspect ratio only for this exact value; any other value stretches the
     * image to fill the page area.
     */
    public static final String IMAGE_SCALE_TYPE_ASPECT_RATIO = "maintain_aspect_ratio";
    public static final String IMAGE_SCALE_TYPE_STRETCH = "stretch_image";


    public static final String INTENT_EXTRA_BUNDLE ="extra_bundle";
    public static final String DEFAULT_PREFERENCE_NEW = "com_image_pdf_converter_new_";
    public static final String MASTER_PASSWORD = "ImageToPDFConverter";
}

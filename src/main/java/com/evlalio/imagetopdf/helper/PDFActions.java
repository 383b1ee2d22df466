/*
 * Builds PDF files with iText from a PDFOptions object and checks whether an existing PDF is
 * encrypted. doImagePDF places one image per page, scaled into the margin box and centred, with an
 * optional footer page number and watermark. doTextPDF writes the contents of a text file in a
 * chosen font, read through TextFileReader into the open document. Both pick a unique output path,
 * apply the page size and background colour, and optionally encrypt. Each returns the path after
 * closing the document.
 */
package com.evlalio.imagetopdf.helper;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.constant.Constant;
import com.evlalio.imagetopdf.models.PDFOptions;
import com.evlalio.imagetopdf.utils.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class PDFActions {

    private final FileUtils fileUtils;
    private final Context context;

    public PDFActions(@NonNull Context context) {
        this.context = context;
        fileUtils = new FileUtils(context);
    }

    /**
     * Returns the written file's path and runs on the calling thread. It can throw on an
     * unreadable image path, and Integer.parseInt throws NumberFormatException on a non-numeric
     * quality string.
     */
    @CheckResult
    public String doImagePDF(@NonNull final PDFOptions options) throws DocumentException, IOException {
        String outPath = fileUtils.getOutputPathPDF(options.getFileName(), "");
        outPath = fileUtils.getUniqueFileName(outPath);

        @ColorInt final int pageColor = options.getPageColor();

        Rectangle mPageRect = new Rectangle(PageSize.getRectangle(options.getPageSize()));
        mPageRect.setBackgroundColor(getBaseColor(pageColor));
        Document document = new Document(mPageRect, options.getMarginLeft(), options.getMarginRight(),
                options.getMarginTop(), options.getMarginBottom());

        document.setMargins(options.getMarginLeft(), options.getMarginRight(),
                options.getMarginTop(), options.getMarginBottom());

        Rectangle rect = document.getPageSize();

        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outPath));

        if (options.isPasswordProtected()) {
            // Encrypts with AES 128, using the first bytes as the user password and the second as
            // the owner password, and lets readers print and copy. getBytes uses the platform
            // default charset.
            writer.setEncryption(
                    options.getPassword().getBytes(),
                    options.getMasterPassword().getBytes(),
                    PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128
            );
        }

        if (options.isWatermarkAdded()) {
            WatermarkPageEvent event = new WatermarkPageEvent();
            event.setWatermark(options.getWatermark());
            writer.setPageEvent(event);
        }

        // The document must be open before anything is added. For each image, the footer is drawn
        // on the current page, then the image is added and a new page is started.
        document.open();
        for (int i = 0; i < options.getImagesUri().size(); i++) {
            int compression= Constant.DEFAULT_COMPRESSION_RATIO;
            if(!options.getQualityString().isEmpty()) {
                compression = Integer.parseInt(options.getQualityString());
            }
            Image image = Image.getInstance(options.getImagesUri().get(i));
            // Maps the 0 to 100 quality value onto iText's 0 to 9 compression levels by
            // truncation; for example 50 * 0.09 = 4.5 becomes 4.
            image.setCompressionLevel((int) (compression *.09) );
            image.setBorder(Image.BOX);
            image.setBorderWidth(options.getBorderWidth());
            // This is the area inside the margins; for example a width of 595 with 36 on each side
            // leaves 523.
            float documentWidth = document.getPageSize().getWidth() - (options.getMarginLeft() + options.getMarginRight());
            float documentHeight = document.getPageSize().getHeight() - (options.getMarginBottom() + options.getMarginTop());

            // scaleToFit keeps the proportions inside the box, while scaleAbsolute fills the box
            // exactly and can distort the image.
            if (options.getImageScaleType().equals(Constant.IMAGE_SCALE_TYPE_ASPECT_RATIO))
                image.scaleToFit(documentWidth, documentHeight);
            else {
                image.scaleAbsolute(documentWidth, documentHeight);
            }

            // Centres on the full page; for example a 595 by 842 page and a 523 by 392 image put
            // the corner at 36, 225.
            image.setAbsolutePosition((rect.getWidth() - image.getScaledWidth()) / 2, (rect.getHeight() - image.getScaledHeight()) / 2);
            // Called before the add so that writer.getPageNumber() is the page the image goes on.
            addPageNumber(options, rect, writer);
            document.add(image);
            document.newPage();
        }
        document.close();

        return outPath;
    }

    @CheckResult
    public String doTextPDF(@NonNull final PDFOptions options) throws DocumentException, FileNotFoundException {
        String outPath = fileUtils.getOutputPathPDF(options.getFileName(), "");
        outPath = fileUtils.getUniqueFileName(outPath);

        @ColorInt final int pageColor = options.getPageColor();
        @ColorInt final int textColor = options.getFontColor();

        Rectangle mPageRect = new Rectangle(PageSize.getRectangle(options.getPageSize()));
        mPageRect.setBackgroundColor(getBaseColor(pageColor));
        // Uses iText's default margins, unlike doImagePDF, which takes them from options.
        Document document = new Document(mPageRect);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outPath));
        writer.setPdfVersion(PdfWriter.VERSION_1_7);

        if (options.isPasswordProtected()) writer.setEncryption(
                options.getPassword().getBytes(),
                options.getMasterPassword().getBytes(),
                PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128
        );

        document.open();
        Font font = new Font(getFamilyFont(options.getFontId()));
        font.setStyle(Font.NORMAL);
        font.setSize(options.getFontSize());
        font.setColor(getBaseColor(textColor));

        //To add space on front page
        document.add(new Paragraph("\n"));
        if(!outPath.endsWith(Constant.pdfExtension)){
            // the output path must carry the pdf extension
            throw new DocumentException();
        }
        // A read failure is thrown on as a DocumentException, after the document is closed.
        try {
            new TextFileReader(context).read(options.getFileUri(), document, font);
        } finally {
            document.close();
        }
        return outPath;
    }

    /**
     * Maps a selected radio button id to an iText font family; any unknown id falls back to Times
     * Roman.
     */
    private Font.FontFamily getFamilyFont(int fontId) {

        if (fontId == R.id.rbCourier) {
            return Font.FontFamily.COURIER;
        } else if (fontId == R.id.rbHelvetica) {
            return Font.FontFamily.HELVETICA;
        } else if (fontId == R.id.rbSymbol) {
            return Font.FontFamily.SYMBOL;
        } else if (fontId == R.id.rbZapfdingbats) {
            return Font.FontFamily.ZAPFDINGBATS;
        } else if (fontId == R.id.rbUndefined) {
            return Font.FontFamily.UNDEFINED;
        }
        return Font.FontFamily.TIMES_ROMAN;
    }


private void addPageNumber(PDFOptions options, Rectangle rect, PdfWriter writer) {
    if (options.getPageNumStyle() != null) {
        // The footer is centred horizontally, 25 points above the page bottom; no footer is drawn
        // when the style is null.
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER
                , getPhrase(writer, options.getPageNumStyle(), options.getImagesUri().size())
                , (rect.getRight() + rect.getLeft()) / 2, rect.getBottom() + 25, 0);
    }
}

@NonNull
private Phrase getPhrase(PdfWriter writer, String pageNumStyle, int totalPageCount) {
    Phrase footer;

    // The total is the image count, since each image gets one page. On page 3 of 5 the styles give
    // "Page 3 of 5" or "3 of 5", and any other style gives just "3".
    switch (pageNumStyle) {
        case Constant.PG_NUM_STYLE_PAGE_X_OF_N: {
            footer = new Phrase(String.format(Locale.US, "Page %d of %d", writer.getPageNumber(), totalPageCount));
        }
        break;

        case Constant.PG_NUM_STYLE_X_OF_N: {
            footer = new Phrase(String.format(Locale.US, "%d of %d", writer.getPageNumber(), totalPageCount));
        }
        break;
        default: {
            footer = new Phrase(String.format(Locale.US, "%d", writer.getPageNumber()));
        }
    }
    return footer;
}

private BaseColor getBaseColor(int color) {
    // Alpha is dropped; only red, green and blue reach iText.
    return new BaseColor(Color.red(color), Color.green(color), Color.blue(color));
}

@WorkerThread
public static boolean isPDFEncrypted(String filePath) {
    PdfReader pdfReader = null;
    // Starts as true, so a file that PdfReader cannot open is reported as encrypted.
    boolean isEncrypted = true;
    try {
        pdfReader = new PdfReader(filePath);
        isEncrypted = pdfReader.isEncrypted();
    } catch (IOException e) {
        // an unreadable file is treated as encrypted
    } finally {
        // The reader is closed whenever it was created, so the file is released before returning.
        if (pdfReader != null) pdfReader.close();
    }
    return isEncrypted;
}
}

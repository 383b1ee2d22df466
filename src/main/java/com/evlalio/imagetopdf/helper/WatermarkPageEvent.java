/*
 * Draws one text watermark on every page as iText finishes it, centred on the page and rotated by
 * the watermark's angle. setWatermark builds the phrase and font once; it must run before the
 * first page ends, since onEndPage reads both fields.
 */
package com.evlalio.imagetopdf.helper;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.evlalio.imagetopdf.models.Watermark;

public class WatermarkPageEvent extends PdfPageEventHelper {

    private Watermark mWatermark;
    private Phrase mPhrase;

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte directContent = writer.getDirectContent();
        float x = (document.getPageSize().getLeft() + document.getPageSize().getRight()) / 2;
        float y = (document.getPageSize().getTop() + document.getPageSize().getBottom()) / 2;
        // Drawn at the end of the page, so the watermark lies over the page's content.
        ColumnText.showTextAligned(directContent, Element.ALIGN_CENTER, mPhrase, x, y, mWatermark.getRotationAngle());
    }

    public Watermark getWatermark() {
        return mWatermark;
    }

    public void setWatermark(Watermark watermark) {
        this.mWatermark = watermark;
        mPhrase = new Phrase(mWatermark.getWatermarkText(),
                new Font(mWatermark.getFontFamily(), mWatermark.getTextSize(), mWatermark.getFontStyle(), mWatermark.getTextColor()));
    }
}

package Cvt.Export.Pdf;

import com.lowagie.text.Font;

/**
 * Fonts of the texts written in the PDF files.
 */
public final class CellStyleProvider {

    /** Family of the default font. */
    public static final int FONT_DEFAULT = Font.HELVETICA;

    private CellStyleProvider() {
    }
}

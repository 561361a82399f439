/*
 * Writes an image file as a PDF page: a paragraph with the file's name, then the image fitted
 * inside the margins. The image is painted from its Swing icon into an ARGB bitmap, which is added
 * as a PDF image.
 */
package Cvt.File.Wrapper;

import Cvt.File.CvtFile;
import Cvt.File.CvtFileImage;
import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Icon;

/**
 * Image files (svg, png, jpg, gif, bmp): a page holding the image.
 */
public class WrapperImage extends WrapperFile {

	public WrapperImage() {
		super("svg", "png", "jpg", "jpeg", "gif", "bmp");
	}

	@Override
	protected void addContent(Document doc, PdfContentByte cb, LogFile file) throws IOException, DocumentException {
		doc.add(new Paragraph(file.getFilename()));
		CvtFile content = file.getFile();
		// Missing content, or content not held as an image, leaves only the name on the page.
		if (!(content instanceof CvtFileImage)) {
			return;
		}
		float w = doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin();
		// The height keeps 30 points free below the name paragraph.
		float h = doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin() - 30;
		Icon icon = ((CvtFileImage) content).getIcon(w, h, true);
		if (icon == null) {
			return;
		}
		BufferedImage img = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		doc.add(Image.getInstance(img, null));
	}
}

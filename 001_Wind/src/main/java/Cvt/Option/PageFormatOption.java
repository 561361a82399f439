package Cvt.Option;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Locale;

/**
 * Page format (orientation, paper size and printable area) kept as an option value.
 */
public class PageFormatOption extends PageFormat
{
	public PageFormatOption()
	{
	}

	public PageFormatOption(PageFormat pf)
	{
		setOrientation(pf.getOrientation());
		setPaper(pf.getPaper());
	}

	/** "orientation;width;height;x;y;imageableWidth;imageableHeight" (sizes in 1/72 inch). */
	public String writeToXML()
	{
		Paper p = getPaper();
		return String.format(Locale.ROOT, "%d;%s;%s;%s;%s;%s;%s", getOrientation(), p.getWidth(), p.getHeight(),
			p.getImageableX(), p.getImageableY(), p.getImageableWidth(), p.getImageableHeight());
	}

	/** Reads the form written by writeToXML; null or a malformed text leaves the format as is. */
	public void readFromXML(String str)
	{
		if (str == null)
			return;
		String[] parts = str.split(";");
		if (parts.length != 7)
			return;
		Paper p = new Paper();
		p.setSize(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		p.setImageableArea(Double.parseDouble(parts[3]), Double.parseDouble(parts[4]), Double.parseDouble(parts[5]), Double.parseDouble(parts[6]));
		setOrientation(Integer.parseInt(parts[0]));
		setPaper(p);
	}

	@Override
	public PageFormatOption clone()
	{
		return new PageFormatOption(this);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof PageFormatOption && writeToXML().equals(((PageFormatOption) obj).writeToXML());
	}

	@Override
	public int hashCode()
	{
		return writeToXML().hashCode();
	}

	@Override
	public String toString()
	{
		return writeToXML();
	}

	public static PageFormatOption valueOf(String str)
	{
		PageFormatOption res = new PageFormatOption();
		res.readFromXML(str);
		return res;
	}
}

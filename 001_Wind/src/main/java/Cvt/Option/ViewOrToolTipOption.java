package Cvt.Option;

import java.util.Objects;

/**
 * Where an information of a graphic is displayed: in the view, in its tool tip, or both.
 */
public class ViewOrToolTipOption implements Cloneable
{
	private boolean displayInInfo;
	private boolean displayInToolTip;

	public ViewOrToolTipOption()
	{
		this(false, false);
	}

	/** Displayed (or not) in both places. */
	public ViewOrToolTipOption(boolean display)
	{
		this(display, display);
	}

	public ViewOrToolTipOption(boolean displayInInfo, boolean displayInToolTip)
	{
		this.displayInInfo = displayInInfo;
		this.displayInToolTip = displayInToolTip;
	}

	public boolean isDisplayInInfo()		{ return displayInInfo; }
	public boolean isDisplayInToolTip()		{ return displayInToolTip; }
	public void setDisplayInInfo(boolean display)		{ displayInInfo = display; }
	public void setDisplayInToolTip(boolean display)	{ displayInToolTip = display; }

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ViewOrToolTipOption o && o.displayInInfo == displayInInfo && o.displayInToolTip == displayInToolTip;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(displayInInfo, displayInToolTip);
	}

	/** Whether displayed in the tool tip (forToolTip) or in the view. */
	public boolean getValue(boolean forToolTip)
	{
		return forToolTip ? displayInToolTip : displayInInfo;
	}

	@Override
	public ViewOrToolTipOption clone()
	{
		return new ViewOrToolTipOption(displayInInfo, displayInToolTip);
	}

	/** "view;tooltip", e.g. "true;false". */
	@Override
	public String toString()
	{
		return displayInInfo + ";" + displayInToolTip;
	}

	public static ViewOrToolTipOption valueOf(String str)
	{
		String[] parts = str.split(";");
		return new ViewOrToolTipOption(Boolean.parseBoolean(parts[0].trim()), parts.length > 1 && Boolean.parseBoolean(parts[1].trim()));
	}
}

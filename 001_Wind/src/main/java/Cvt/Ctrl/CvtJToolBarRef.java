package Cvt.Ctrl;

import Cvt.Appl;

import javax.swing.JToolBar;

/**
 * Tool bar of the main frame, filled from the UI description by its reference id; whether it is
 * shown is kept in the application properties.
 */
public class CvtJToolBarRef extends JToolBar
{
	private static final long serialVersionUID = 1L;

	private final String _refId;

	public CvtJToolBarRef()
	{
		this("default");
	}

	public CvtJToolBarRef(String refId)
	{
		_refId = refId;
		setName(refId);
		setRollover(true);
	}

	public String getRefId()
	{
		return _refId;
	}

	private String key()
	{
		return "ToolBar." + _refId + ".Show";
	}

	public void readProperties(Appl appl)
	{
		setVisible(appl.readBooleanProperty(key(), true));
	}

	public void writeProperties(Appl appl)
	{
		appl.writeBooleanProperty(key(), isVisible());
	}
}

package Cvt.Box.SelectionInfo;

import Util.LanguageChangeListener;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Register of the classes of the information panels of the selected logical, by data type (0 for
 * the default one). It follows the changes of language of the application.
 */
public final class CvtLogInfoPanelFactory implements LanguageChangeListener
{
	private static final CvtLogInfoPanelFactory INSTANCE = new CvtLogInfoPanelFactory();

	private final Map<Integer, Class<? extends JComponent>> _types = new HashMap<>();

	private CvtLogInfoPanelFactory()
	{
	}

	public static CvtLogInfoPanelFactory getInstance()
	{
		return INSTANCE;
	}

	public void addType(int dataType, Class<? extends JComponent> panelClass)
	{
		_types.put(dataType, panelClass);
	}

	/** The register holds classes, not panels: there is no text to translate again. */
	@Override
	public void refreshUI()
	{
	}
}

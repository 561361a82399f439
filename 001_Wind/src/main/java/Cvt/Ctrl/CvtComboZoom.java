package Cvt.Ctrl;

import Cvt.CentralizedZoom;

import javax.swing.JComboBox;

/**
 * Editable combo box of the zoom, in percent, bound to the application's zoom: choosing or typing
 * a value changes the zoom, a change of the zoom is shown.
 */
public class CvtComboZoom extends JComboBox<String>
{
	private static final long serialVersionUID = 1L;

	private static final String[] ZOOMS = { "25 %", "50 %", "75 %", "100 %", "150 %", "200 %", "400 %" };
	/** Bounds of the zoom factor. */
	private static final double MIN = 0.05, MAX = 10;

	private final CentralizedZoom _zoom;
	private boolean _updating;

	public CvtComboZoom(CentralizedZoom zoom)
	{
		super(ZOOMS);
		_zoom = zoom;
		setEditable(true);
		showZoom();
		zoom.addChangeListener(e -> showZoom());
		addActionListener(e -> applyZoom());
	}

	private void showZoom()
	{
		_updating = true;
		setSelectedItem(Math.round(_zoom.doubleValue() * 100) + " %");
		_updating = false;
	}

	/** Gives the typed or chosen percentage to the zoom; an unreadable text shows the zoom again. */
	private void applyZoom()
	{
		if (_updating)
			return;
		Object item = getSelectedItem();
		try
		{
			double pct = Double.parseDouble(String.valueOf(item).replace("%", "").trim().replace(',', '.'));
			double zoom = Math.max(MIN, Math.min(MAX, pct / 100));
			if (zoom != _zoom.doubleValue())
				_zoom.setValue(zoom);
		}
		catch (NumberFormatException e)
		{
			// not a number: the current zoom is shown back below
		}
		showZoom();
	}
}

package Util.Swing;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.CvtTextComponentSupport;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTextField;

/**
 * Text field of the program: coloured while edited, with optional auto completion and tooltip
 * provider, and reading of numbers checked against an interval.
 */
public class CvtJTextField extends JTextField implements CvtTextComponent {

	private final CvtTextComponentSupport _support = new CvtTextComponentSupport(this);

	public CvtJTextField() {
		this(null, 0);
	}

	public CvtJTextField(int columns) {
		this(null, columns);
	}

	public CvtJTextField(String text) {
		this(text, 0);
	}

	public CvtJTextField(String text, int columns) {
		super(text, columns);
		installDecorator(new JTextComponentEditionColored(this));
	}

	@Override
	public List<JTextComponentDecorator> getDecorators() {
		return _support.getDecorators();
	}

	@Override
	public void setToolTipManager(ToolTipTextProvider mng) {
		_support.setToolTipManager(mng);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		String tip = _support.getToolTipText(event);
		return tip != null ? tip : super.getToolTipText(event);
	}

	@Override
	public void setAutoCompletionManager(AbstractTextCompletion comp) {
		_support.setAutoCompletionManager(comp);
	}

	@Override
	public void removeAutoCompletionMng() {
		_support.removeAutoCompletionMng();
	}

	/** The text as a long. */
	public long getLong() throws DialogException {
		return getLong(null, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
	}

	/** The text as a long lying in interval (any value when null); errorMsg otherwise. */
	public long getLong(Interval interval, String errorMsg) throws DialogException {
		long val;
		try {
			val = Long.parseLong(getText().trim());
		} catch (NumberFormatException e) {
			throw new DialogException(errorMsg, this);
		}
		if (interval != null && !interval.contains(val))
			throw new DialogException(errorMsg, this);
		return val;
	}

	/** The text as a double lying in interval (any value when null); errorMsg otherwise. */
	public double getDouble(Interval interval, String errorMsg) throws DialogException {
		double val;
		try {
			val = Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			throw new DialogException(errorMsg, this);
		}
		if (Double.isNaN(val) || (interval != null && !interval.contains(val)))
			throw new DialogException(errorMsg, this);
		return val;
	}
}

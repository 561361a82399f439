/*
 * Dialog editing a width and a height. The caller sets the starting values, copyToCtrl shows them,
 * and copyFromCtrl parses both fields and stores them only when each is a whole number above zero;
 * the getters then return the result. The fields sit in two labelled rows of a panel that
 * classicInit wraps.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * Box giving a width and a height, in points, both positive whole numbers.
 */
public class BoxEditDimension extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	private final CvtJTextField _width = new CvtJTextField(6);
	private final CvtJTextField _height = new CvtJTextField(6);
	/**
	 * These hold the caller's values until copyFromCtrl replaces them with accepted input.
	 */
	private int _userWidth;
	private int _userHeight;

	protected BoxEditDimension(Window parent)
	{
		super(parent);
		setTitle(ResCvt.getString("DLG_DIMENSION_TITLE"));
	}

	public static BoxEditDimension create(Window parent)
	{
		return new BoxEditDimension(parent);
	}

	public void setUserWidth(int width)
	{
		_userWidth = width;
	}

	public void setUserHeight(int height)
	{
		_userHeight = height;
	}

	public int getUserWidth()
	{
		return _userWidth;
	}

	public int getUserHeight()
	{
		return _userHeight;
	}

	@Override
	protected void doCreate()
	{
		CvtJPanel panel = new CvtJPanel();
		panel.add(new JLabel(ResCvt.getString("GLOBAL_WIDTH")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_width, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_HEIGHT")), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_height, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl()
	{
		_width.setText(String.valueOf(_userWidth));
		_height.setText(String.valueOf(_userHeight));
	}

	/**
	 * Trims the text, then parses it; zero, negatives, blanks, non-numbers and values beyond int
	 * range all end in the same DialogException naming the field. For example, " 40 " gives 40,
	 * while "0" or "4.5" is refused.
	 */
	private static int read(CvtJTextField field) throws DialogException
	{
		try
		{
			int value = Integer.parseInt(field.getText().trim());
			if (value > 0)
				return value;
		}
		catch (NumberFormatException e)
		{
			// refused below
		}
		throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), field);
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		// Width is read into a local first, so a refused height leaves both stored values
		// unchanged; for example, width 50 with height "x" keeps the old width and height.
		int width = read(_width);
		_userHeight = read(_height);
		_userWidth = width;
	}
}

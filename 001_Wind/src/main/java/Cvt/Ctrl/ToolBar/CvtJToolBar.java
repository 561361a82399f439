package Cvt.Ctrl.ToolBar;

import Cvt.Action.GrifUIAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool bar (not floatable) built from a list of items: actions (a button each), components,
 * GLUE (space pushing the next items to the right) and SEP (a separator).
 */
public class CvtJToolBar extends JToolBar
{
	private static final long serialVersionUID = 1L;

	public static final String GLUE = "CvtJToolBar_Glue";
	public static final String SEP = "CvtJToolBar_Sep";

	public CvtJToolBar()
	{
		setFloatable(false);
		setRollover(true);
		setBorderPainted(false);
	}

	public CvtJToolBar(Object... objs)
	{
		this();
		buildFromObjs(objs);
	}

	/** Adds the items; null items are skipped. */
	public void buildFromObjs(Object... objs)
	{
		for (Object obj : objs)
			addItem(obj);
		revalidate();
	}

	protected void addItem(Object obj)
	{
		if (obj == null)
			return;
		if (GLUE.equals(obj))
			add(Box.createHorizontalGlue());
		else if (SEP.equals(obj))
			addSeparator();
		else if (obj instanceof GrifUIAction action)
			action.addTo(this);
		else if (obj instanceof Action action)
		{
			JButton button = new JButton(action);
			button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
			add(button);
		}
		else if (obj instanceof Component comp)
			add(comp);
	}
}

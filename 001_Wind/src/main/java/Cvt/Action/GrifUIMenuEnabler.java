package Cvt.Action;

/**
 * Keeps the menus and tool bars usable (enabled) whatever the state of their actions, so they can
 * still be opened in read-only or simulation mode.
 */
public class GrifUIMenuEnabler implements GrifUIActionVisitor
{
	@Override
	public void visit(GrifUIAction action)
	{
		if (action instanceof GrifUIMenu || action instanceof GrifToolBarAction)
			action.setEnabled(true);
	}
}

package Cvt.Ctrl.ToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the items of a tool bar in three groups, left, middle and right, separated by a glue
 * item: createList gives them in order for CvtJToolBar.buildFromObjs.
 */
public class CvtJToolBarAlignBuilder
{
	private final CvtJToolBar _toolBar;
	private final Object _glue;
	private final List<Object> _left = new ArrayList<>();
	private final List<Object> _mid = new ArrayList<>();
	private final List<Object> _right = new ArrayList<>();

	private CvtJToolBarAlignBuilder(CvtJToolBar toolBar, Object glue)
	{
		_toolBar = toolBar;
		_glue = glue;
	}

	public static CvtJToolBarAlignBuilder getInstance(CvtJToolBar toolBar, Object glue)
	{
		return new CvtJToolBarAlignBuilder(toolBar, glue);
	}

	public CvtJToolBar getToolBar()
	{
		return _toolBar;
	}

	public void addLeftAction(Object action)
	{
		_left.add(action);
	}

	public void addMidAction(Object action)
	{
		_mid.add(action);
	}

	public void addRightAction(Object action)
	{
		_right.add(action);
	}

	public List<Object> createList()
	{
		List<Object> res = new ArrayList<>(_left);
		res.add(_glue);
		res.addAll(_mid);
		res.add(_glue);
		res.addAll(_right);
		return res;
	}
}

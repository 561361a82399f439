package Cvt.Bloc;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of a block diagram. Glued in a sub-system, the flow goes through it: it comes from the
 * output tags glued to it and goes on to the input tags glued to it.
 */
public class BlocToolGroup extends ToolGroup
{
	private List<ToolNode> getGluedTags(boolean outputs)
	{
		List<ToolNode> res = new ArrayList<>();
		if (getGlue() instanceof ToolGlueGroup glue)
			for (ToolGraph tg : glue.getGluedList())
				if (outputs ? tg instanceof ToolTagOutput : tg instanceof ToolTagInput)
					res.add((ToolNode) tg);
		return res;
	}

	@Override
	public List<ToolNode> getNexts()
	{
		List<ToolNode> nexts = new ArrayList<>(super.getNexts());
		nexts.addAll(getGluedTags(false));
		return nexts;
	}

	@Override
	public List<ToolNode> getPrevs()
	{
		List<ToolNode> prevs = new ArrayList<>(super.getPrevs());
		prevs.addAll(getGluedTags(true));
		return prevs;
	}
}

package Cvt.Bloc;

import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub-system of a block diagram: its group glued with the tags joining it to the page. An output
 * tag glued before the group brings a flow in (an input tag inside the group repeats it); an input
 * tag glued after the group takes a flow out (it repeats an output tag inside the group).
 */
public class ToolGlueGroup extends ToolGlue
{
	public ToolGroup getToolGroup()
	{
		for (ToolGraph tg : _glued)
			if (tg instanceof ToolGroup grp)
				return grp;
		return null;
	}

	private <T> List<T> getInGrp(Class<T> cl)
	{
		List<T> res = new ArrayList<>();
		ToolGroup grp = getToolGroup();
		if (grp != null && grp.getGroup() != null)
			for (ToolGraph tg : grp.getGroup())
				if (cl.isInstance(tg))
					res.add(cl.cast(tg));
		return res;
	}

	/** The input tags inside the group. */
	public List<ToolTagInput> getInputsInGrp()
	{
		return getInGrp(ToolTagInput.class);
	}

	/** The output tags inside the group. */
	public List<ToolTagOutput> getOutPutsInGrp()
	{
		return getInGrp(ToolTagOutput.class);
	}

	/** The output tag inside the group repeated by an input tag glued after it; null when none. */
	public ToolNode getOutPutInGrp(ToolTagInput outputOutOfGroup)
	{
		NodeObservable observed = outputOutOfGroup.getObserved();
		return observed instanceof ToolTagOutput out && getOutPutsInGrp().contains(out) ? out : null;
	}

	public double getHeight()
	{
		return m_alignBounds.getHeight();
	}

	/** Opens the group. */
	@Override
	public void setProperties()
	{
		ToolGroup grp = getToolGroup();
		if (grp != null)
			grp.setProperties();
	}

	@Override
	protected String getXMLType()
	{
		return "gluegroup";
	}
}

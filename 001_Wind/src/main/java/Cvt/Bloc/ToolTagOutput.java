/*
 * A graphic tag-output node whose drawing depends on whether it sits in a glue group: outside one
 * it is drawn as a big circle (mode 5), with a fixed 30x30 rectangle, its ID property as inner
 * text and a shared icon; inside one it uses the small mode 3 and the inherited sizes, text and
 * icon. getDraw is the single switch that the size, text and icon overrides consult. The node's
 * observers are scanned to find its linked ToolTagInput nodes, both for the deletion check and for
 * lookup. Inside a ToolGlueGroup, traversal leaves the node towards the group's tool instead of
 * the inherited links.
 */
package Cvt.Bloc;

import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * noeud graphique TAG OUTPUT.
 */

public abstract class ToolTagOutput extends ToolConnect
{
	//------------------------------------------------------------------------
	static public final int WIDTH_OUT_GLUE = 30;
	/**
	 * Rectangle size used only in big-circle mode (5); mode 3 keeps the inherited width and
	 * height.
	 */
	static public final int HEIGHT_OUT_GLUE = 30;


	public ToolTagOutput()
	{
		super();
		initialize();
	}

	/**
	 * Incoming and outgoing links never attach to the top or bottom edge of this node.
	 */
	@Override
	public boolean isTopBotommArrivingLinks()
	{
		return false;
	}
	@Override
	public boolean isTopBotommOutgoingLinks()
	{
		return false;
	}

	@Override
	protected int getRectWidth()
	{
		if (getDraw() == 5)
			return WIDTH_OUT_GLUE;
		return super.getRectWidth();
	}
	@Override
	protected int getRectHeight()
	{
		if (getDraw() == 5)
			return HEIGHT_OUT_GLUE;
		return super.getRectHeight();
	}

	@Override
	public int getDraw()
	{
		// 3 : petite sortie dans un groupe, 5 : gros rond
		return isInGlueGroup() ? 3 : 5;
	}

	@Override
	protected String getInsideTxt(Logical log, int drawType)
	{
		// In big-circle mode the ID property is shown; other modes keep the inherited text.
		if (drawType == 5)
			return String.valueOf(log.getProperty("ID"));
		return super.getInsideTxt(log, drawType);
	}

	@Override
	public String getXMLType()
	{
		return "tagout";
	}

	//---------------------------------------------------------------------


    /**
     * plusieurs paires de tag in/out peuvent etre dans un groupe à condition que tous les ToolTagInput soient dans le groupe aussi.
     */
	public boolean verifyActionWithSubSystem(List<ToolGlue> selectedGlues) {
		// Only ToolTagInput observers that are themselves in a glue group can block; ungrouped
		// inputs and other observers are ignored. Example: one grouped input whose glue is
		// selected plus one ungrouped input gives true, while a grouped input whose glue is absent
		// from selectedGlues returns false at once.
		List observers = getObservers();
		for (int k=0;k<observers.size();k++) {
			NodeObserver obs = (NodeObserver)observers.get(k);
			if (obs instanceof ToolTagInput tagInput) {
				if (tagInput.isInGlueGroup()) 
				{
					if (!selectedGlues.contains(tagInput.getGlue()))
						return false;
				}
			}
			
		}
		return true;	
	}


	@Override
	public boolean canBeDeleted(List<ToolGlue> selectedGlues, GRIFMessages msgs)
	{
		// The tag-in check runs first; on failure the error is added and the inherited checks are
		// skipped.
		if(!verifyActionWithSubSystem(selectedGlues))
		{
			msgs.addError(ResCvt.getString("DLG_MSG_GLUE_GRP_DELETE_SUBSYS_CONNECT"));
			return false;
		}
		return super.canBeDeleted(selectedGlues,msgs);
	}



	/**
	 * Returns the first ToolTagInput among the observers, or null when there is none.
	 */
	public ToolTagInput getToolTagInput()
	{
		List observers = getObservers();
		for (int k=0;k<observers.size();k++)
		{
			NodeObserver obs = (NodeObserver)observers.get(k);
			if (obs instanceof ToolTagInput)
				return (ToolTagInput)obs;
		}
		return null;
	}



    //--------------------------------------------------------------------

    /**
     * cache l'icone par defaut d'un @see ToolConnect lorsqu'il est affiche comme gros rond dans un dessin.
     */
    private static Icon _iconBigBlue = new ConnectorIcon(5).configure(ToolIcon.IconConfiguration.TREENODE);

    @Override
    public Icon getDisplayedIcon() {
        // Big-circle mode shares one static icon; in-group mode keeps the inherited icon.
        if (getDraw() == 5)
            return _iconBigBlue;
        return super.getDisplayedIcon();
    }
    //--------------------------------------------------------------------
    /**
     * Dans un ToolGlueGroup, renvoie vers le groupe de la glue.
     * 
     * @return liste des noeuds atteignables
     */
    @Override
	public List<ToolNode> getNexts()
    {
    	// A fresh single-element list holding the group's tool is returned, so reachability goes
    	// through the group rather than the node's own links.
    	if (isInGlue() && getGlue() instanceof ToolGlueGroup grp)
    	{
    		List<ToolNode> nexts = new ArrayList<ToolNode>();
    		nexts.add(grp.getToolGroup());
    		return nexts;
        }
    	return super.getNexts();
    }

}

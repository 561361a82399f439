package Petri.Doc;

import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petri.Simul.PSimulator;

import Util.Graphics.TextPaintConfiguration;

/**
 * Group drawn with its own outline and label colors while a simulation shows it as fireable.
 */
public class PToolGroup extends ToolGroup
{
	/** Configuration used for the outline of the group when it shows
	 * simulation information. */
	public static final ShapePaintConfiguration DEFAULT_FIREABLE_CONFIGURATION_OUTLINE =
		new ShapePaintConfiguration(
			PSimulator.__COLOR_TRANS_VALID_STOCHASTICS,// GroupColor
			null,	// BackGround
			0,		// Angle
			3,		// LineWidth
			false,	// Dashed
			ShapePaintConfiguration.ShapeEnum.RECTANGLE);

	/** Configuration used for the label of the group when it shows
	 * simulation information. */
	public static final TextPaintConfiguration DEFAULT_FIREABLE_CONFIGURATION_TXT =
		new TextPaintConfiguration(
			PSimulator.__COLOR_TRANS_VALID_STOCHASTICS,	// Color
			"SansSerif",						// Font
			false,								// Italic
			false,								// Bold
			10);								// Size
	
	public PToolGroup()
	{
		super();
	}

	public PToolGroup(Group group)
	{
		super(group);
	}
	
	/** Clones the group, returning a new independent object, with
	 * the same content and points to the same arborescence. */
	@Override
	public Object clone()
	{
		//	If no group is attached
		if (_group == null)
			return cloneWithoutGroup();

		PToolGroup clone = new PToolGroup((Group) _group.clone());
		clone.copy(this);
		// Must be done after copy() that sets currently _group to _group.
		clone.getGroup().setToolGroup(clone);
		return clone;
	}
	
	/** Clones this object without cloning its group and its arborescence.
	 * Returns the new object, with same content and font that `this`.*/
	@Override
	public ToolGroup cloneWithoutGroup()
	{
		PToolGroup clone = new PToolGroup();
		clone.copy(this);
		return clone;
	}
	
	/** Gets the configuration for the back shape. */
	@Override
	protected ShapePaintConfiguration getBackGroundShapeCfg()
	{
		ShapePaintConfiguration cfg;
		// Outside simulation mode, or with no fireable transition, the base configuration is used
		// unchanged.
		if (isFireable())
			cfg = DEFAULT_FIREABLE_CONFIGURATION_OUTLINE;
		else 
			cfg = super.getBackGroundShapeCfg();
		return cfg;
	}
	
	/** Gets the configuration for the name text. */
	@Override
	protected TextPaintConfiguration getNameTxtCfg()
	{
		TextPaintConfiguration cfg;
		if (isFireable())
		{
			// This static configuration is shared by all fireable groups and rewritten on every
			// call; the color is set after copy() so the copied color is overridden.
			DEFAULT_FIREABLE_CONFIGURATION_TXT.copy(super.getNameTxtCfg());
			DEFAULT_FIREABLE_CONFIGURATION_TXT.setColor(
				PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
			cfg = DEFAULT_FIREABLE_CONFIGURATION_TXT;
		}
		else
			cfg = super.getNameTxtCfg();
		return cfg;
	}
	
	/** @return true if the simulation mode is on and this group contains, at least,
	 * one transition that may be fired. */
	private boolean isFireable()
	{
		// Short-circuits, so _group is read only in simulation mode, where it must not be null. A
		// group is fireable when its #Simul counter is positive.
		return m_ParentDoc.getAppl().getCurrentMode().isMode(m_ParentDoc, "simul")
			&& _group.getCpt("#Simul") > 0;
	}
}

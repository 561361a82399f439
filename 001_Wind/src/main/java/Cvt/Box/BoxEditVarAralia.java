package Cvt.Box;

import Bool.Doc.ComputeBehavior;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Box editing a variable of a boolean model: besides its name, ID and description, its computing
 * behaviour, its law and the values of its attributes. Commands run from inside the box (law
 * parameters...) go to the array given to init.
 */
public abstract class BoxEditVarAralia extends BoxEditLogNameIDDesc
{
	private static final long serialVersionUID = 1L;

	public ComputeBehavior _behavior;
	protected Law _law;
	protected CmdArray _innerCmds;
	/** New values of the attributes, filled by copyFromCtrl. */
	protected final Map<Attribut, Object> _values = new HashMap<>();

	protected BoxEditVarAralia(Window parent)
	{
		super(parent);
	}

	public void init(DataManager mng, CmdArray innerCmds)
	{
		setMng(mng);
		_innerCmds = innerCmds;
		_values.clear();
	}

	public void setLaw(Law law)
	{
		_law = law;
	}

	public Law getLaw()
	{
		return _law;
	}

	public Map<Attribut, Object> getValues()
	{
		return _values;
	}
}

package Cvt.TableLog.Delegates;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

/**
 * Modifier for unit, also change dimension   
 */
public class CmdLogModifierUnit extends AbstractCmdListLogModifier {

	/** Constructor with document only. */
	public CmdLogModifierUnit(Document doc) {
		super(doc);
	}

	/**
	 * Constructor with document, logical and unit.
	 * 
	 * @param doc
	 *            document.
	 * @param log
	 *            logical.
	 * @param newVal
	 *            new unit.
	 */
	public CmdLogModifierUnit(Document doc, Logical log, CvtUnit newVal) {
		super(doc, log, "Unit", newVal);
	}

	/** Set property and update dimension */
	@Override
	public void firstdo() {
		// Two sub-commands are queued, unit first and then dimension, before delegating to
		// super.firstdo().
		CvtUnit unit = getUnit();

		CmdLogChgDataProperty unitCmd = new CmdLogChgDataProperty(getDoc(), getLogical(), "Unit", unit);
		_cmds.add(unitCmd);

		// enable users to change the unit value, but always update the dimension
		CvtDimension newDim = CvtDimension.OTHER;
		// A null unit sets the dimension to OTHER, so the dimension is always rewritten together
		// with the unit.
		if (unit != null) {
			newDim = unit.getDimension();
		}
		CmdLogChgDataProperty dimensionCmd = new CmdLogChgDataProperty(getDoc(), getLogical(), "Dimension", newDim);
		_cmds.add(dimensionCmd);

		super.firstdo();
	}

	@Override
	public String getXMLID() {
		return "UnitModifCmd";
	}

	private CvtUnit getUnit() {
		return (CvtUnit) _nVal;
	}

	@Override
	public CmdLogModifierUnit clone() {
		// Rebuilt from document, logical and value only; the sub-commands are created again by
		// firstdo().
		return new CmdLogModifierUnit(_doc, _log, (CvtUnit) _nVal);
	}

}

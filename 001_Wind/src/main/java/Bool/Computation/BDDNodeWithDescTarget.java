/*
 * Targets a DAG variable, either whole or as its intrinsic part without the common-cause
 * contribution. Which one is decided by whether the engine ID, unquoted, ends in "_NO_CCF". That
 * flag drives equality, rebuilding the engine ID from the variable name, and the " (Intrinsic)"
 * suffix on displayed names. Displayed names can use the logical's description when the document's
 * Results/Showdesc option is on.
 */
package Bool.Computation;

import Bool.Doc.DagVariable;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Swing.WithToolTip;

public class BDDNodeWithDescTarget extends CATargetLogical implements WithToolTip {

	protected boolean _noCCFPart=false;
	
	/**
	 * 
	 * @param log
	 * @param engineID
	 */
	public BDDNodeWithDescTarget(Logical log, String engineID) {
		super(log, engineID);
		// The flag is derived once here from the given ID, e.g. a quoted "V_NO_CCF" gives true and
		// "V" gives false.
		_noCCFPart = AlbiziaEngineManager.unQuote(engineID).endsWith("_NO_CCF");
		assert log instanceof DagVariable;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj==null)
			return false;	

		if (obj==this)
			return true;
		
		if (this.getClass().equals(obj.getClass())) {
			BDDNodeWithDescTarget tgt = (BDDNodeWithDescTarget)obj;
			// Same-class targets match on logical identity and the intrinsic flag, so the whole
			// variable and its intrinsic part stay distinct.
			return (tgt._logical == this._logical) && (tgt._noCCFPart == this._noCCFPart) ;  
		}
		return ((CATarget)obj).getEngineID().equals(getEngineID());
	}
	
	private boolean isNOCCF() {
		return _noCCFPart;
	}
	
	@Override
	public CATarget clone() {
		// The copy re-derives the intrinsic flag from the current engine ID, so that ID must still
		// carry the suffix.
		return new BDDNodeWithDescTarget(this._logical,this._engineID);
	}
	
	@Override
	public void updateEngineID() {
		_engineID = updateEngineIDNoCFFSuffix(((DagVariable)_logical).getVariableName());
	}
	
	/**
	 * With the flag set, variable name "V" is unquoted, suffixed and quoted again as "V_NO_CCF".
	 * Without the flag the name is returned unchanged.
	 */
	protected String updateEngineIDNoCFFSuffix(String varName) {
		if (isNOCCF()) {
			String dagVarName = AlbiziaEngineManager.unQuote(varName);
			return AlbiziaEngineManager.quote(dagVarName + "_NO_CCF");
		}
		return varName;
	}
	
	/**
	 * Overrides the default implementation to return the desc instead of the name of the logical
	 */
	@Override
	public final String getUserFriendlyExport() {
		if(_logical == null) {
			return getEngineID();
		}
		
		Document doc = _logical.getDoc();
		// The description is used only when the option is on, the Name property equals the export
		// ID, and Desc is non-empty. Otherwise the target name is used.
		if(doc != null && doc.getDocOptions().isProperty("Results", "Showdesc")) {
			String name = (String)_logical.getProperty("Name");
			if(name.equals(_logical.getExportID())) {
				String desc = (String)_logical.getProperty("Desc");
				if(desc != null && !desc.isEmpty()) {
					return getUserName(desc);
				}
			}
		}
		
		return getUserName(getTargetName());
	}
			
	protected String getUserName(String descOrName) {
		if (isNOCCF()) {
			// For example "Pump" becomes "Pump (Intrinsic)".
			return descOrName+" (Intrinsic)";
		}	
		return descOrName;
	}

}

/*
 * Lists the kinds of result a BDD computation can produce, each with a lookup key, a tooltip
 * resource key, a flag for importance-factor kinds, a math symbol, a display name and a
 * function-symbol resource key. getAraliaComputeType turns a key string into a constant. Display
 * text is resolved through ResCvt on each tooltip request. toString and getCode both return the
 * function name, so that name is what shows wherever a constant is printed or coded.
 */
package Bool.Computation;

import Computation.ComputeType;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum BDDComputeTypes implements ComputeType {
	PR("Pr", "DLG_DATABOX_PROBABILITY",false,"U","U(t)","FUNCTION_SYMBOL_PR"), 
	AVAIL("Availability", "DLG_DATABOX_AVAILABILITY",false,"A","A(t)","FUNCTION_SYMBOL_AVAIL"), 
	UFI("UFI", "DLG_DATABOX_PROBAW",false,"w","w(t)","FUNCTION_SYMBOL_UFI"),
	LBDEQ("CFI", "DLG_DATABOX_PROBALBDEQ",false,"λeq","λeq(t)","FUNCTION_SYMBOL_LBDEQ"),
	R("R", "DLG_DATABOX_PROBARELIABILITY",false,"R","R(t)","FUNCTION_SYMBOL_R"), 
	F("F", "DLG_DATABOX_PROBAUNRELIABILITY",false,"F","F(t)","FUNCTION_SYMBOL_F"), 
	PRODUCTS("CUTS_LIST", "DLG_DATABOX_CUTSLIST",false,"cutsets","cutsets","FUNCTION_SYMBOL_PRODUCTS"), 
	PRODUCTS_FOR_COMPS("COMPS_CUTSETS_LIST", "DLG_DATABOX_CUTSLIST",false,"comp-cutset","comp-cutset","FUNCTION_SYMBOL_PRODUCTS_FOR_COMPS"), 
	PRODUCTS_FOR_SYS("SYS_CUTSETS_LIST", "DLG_DATABOX_CUTSLIST",false,"sys-cutset","sys-cutset","FUNCTION_SYMBOL_PRODUCTS_FOR_SYS"), 
	MIN_ORDER("MIN_ORDER", "DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT",false,"shortest-cutset","shortest-cutset","FUNCTION_SYMBOL_PRODUCTS_SHORTEST"), 
	/**
	 * MIF through BP are the only six constants whose third argument is true, and isIFType reports
	 * exactly that flag.
	 */
	MIF("MIF", "DLG_DATABOX_FACTOR_MIF",true,"Ib","Ib","FUNCTION_SYMBOL_MIF"), 
	CIF("CIF", "DLG_DATABOX_FACTOR_CIF",true,"L","L","FUNCTION_SYMBOL_CIF"), 
	DIF("DIF", "DLG_DATABOX_FACTOR_DIF",true,"VF","VF","FUNCTION_SYMBOL_DIF"), 
	RAW("RAW", "DLG_DATABOX_FACTOR_RAW", true,"RAW","RAW","FUNCTION_SYMBOL_RAW"), 
	RRW("RRW", "DLG_DATABOX_FACTOR_RRW", true,"RRW","RRW","FUNCTION_SYMBOL_RRW"), 
	BP("BP", "DLG_DATABOX_FACTOR_BP",true,"BP","BP","FUNCTION_SYMBOL_BP"),
	RISK("Risk", "DLG_DATABOX_RISK",false,"Risk","Risk","FUNCTION_SYMBOL_RISK"),
	RISKFRQ("RiskFreq", "DLG_DATABOX_RISK",false,"RiskFreq","RiskFreq","FUNCTION_SYMBOL_RISKFRQ"),
	ALLOC("Alloc", "DLG_DATABOX_ALLOCATION_TOOLTIP",false,"Alloc","Alloc","FUNCTION_SYMBOL_PRALLOC"),
	/**
	 * Shares FUNCTION_SYMBOL_PRALLOC with ALLOC, so both resolve to the same function symbol key.
	 */
	ALLOCMARGIN("Margin", "DLG_DATABOX_ALLOCATION_MARGIN_TOOLTIP",false,"Margin","Margin","FUNCTION_SYMBOL_PRALLOC"),
	/**
	 * The four cost constants and OMEGA25 reuse their tooltip resource key as function key name.
	 */
	COST_OCCURENCE("CostOccurence", "DLG_COST_OCCURENCE",false,"CostOcc","Cost Occurence","DLG_COST_OCCURENCE"),
	COST_HOURLY("CostHourly", "DLG_COST_HOURLY",false,"CostHrl","Cost Hourly","DLG_COST_HOURLY"),
	COST_TEST("CostTest", "DLG_COST_TEST",false,"CostTest","Cost Test","DLG_COST_TEST"),
	COST_ALL("CostAll", "DLG_TOTAL_COST",false,"CostAll","All cost","DLG_TOTAL_COST"),
	OMEGA25("NPOmega","DLG_OMEGA25",false,"Ω25","Ω25","DLG_OMEGA25");
	
	private String _araliaKey;
	private boolean _isIFType;
	private String _mathSymbol;
	private String _functionName;
	private String _functionKeyName;
	private String _tooltip;
	/**
	 * Argument order differs from field order: the second argument is the tooltip resource key and
	 * the third is the importance-factor flag.
	 */
	BDDComputeTypes(String araliaKey,String toolTipKey,boolean ifType,String mathSymbol,String functionName,String functionKeyName) {
		_araliaKey = araliaKey;
		_tooltip = toolTipKey;
		_isIFType=ifType;
		_mathSymbol=mathSymbol;
		_functionName=functionName;
		_functionKeyName=functionKeyName;
	}
	public boolean isIFType()
	{
		return _isIFType;
	}
	/**
	 * Scans the constants in declaration order and matches the first constructor argument ignoring
	 * case, e.g. "pr" or "PR" gives PR. The keys are all distinct, so at most one constant
	 * matches. An unknown or null key fails the assertion when assertions are enabled and
	 * otherwise returns null, so callers must handle null.
	 */
	public static BDDComputeTypes getAraliaComputeType(String computeType) {
		for (BDDComputeTypes val : values()) {
			if (val._araliaKey.equalsIgnoreCase(computeType)) 
				return val;
		}
		assert false : "BDDComputeTypes not recognized " + computeType;
		return null;
	}
	@Override
	public String getToolTip() {
		// Looks the resource up on every call instead of caching the text.
		return ResCvt.getString(_tooltip);
	}
	@Override
	public String getDesc() {
		return getToolTip();
	}
	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
	public String getMathSymbol()
	{
		return _mathSymbol;
	}
	public String getFunctionName()
	{
		return _functionName;
	}
	public String getFunctionKeyName()
	{
		return _functionKeyName;
	}
	@Override
	public String toString() {
		// Returns the function name, e.g. "U(t)" for PR, not the constant name, so this text
		// cannot be fed back to valueOf.
		return getFunctionName();
	}
    @Override
    public String getCode() {
        return getFunctionName();
    }
}

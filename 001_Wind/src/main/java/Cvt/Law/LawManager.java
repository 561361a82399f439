/*
 * Keeps a registry of law managers by id, built on demand by reflection from a fixed id-to-class
 * table, while each manager holds its own ordered list of law definitions and a map of parameter
 * definitions that laws reference by id. Laws come from defineLaw and parameters from defineParam,
 * and addParam links them, so both must exist before the link is made. createLaw builds a law with
 * default parameter values, and parseLaw reads whitespace-separated text that starts with an
 * export name. In that text an identifier may be parsed as a nested law of the parameter manager.
 * writeForEngine does the reverse, writing the export name and then the parameters joined by
 * separator(), optionally wrapped in factor(...).
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public abstract class LawManager
{
	/**
	 * The sign bit marks an option as facultative and REAL_MASK clears it:
	 * getFacultativOption(101) gives 101 | 0x80000000, a negative int, and getRealOption turns
	 * that back into 101.
	 */
	public static final int OPTIONAL_MASK = 0x80000000;
	public static final int REAL_MASK = ~OPTIONAL_MASK;
	
	public static final int TYPE_NOTDATA = 0x40000000;
	
	public static final int NODEFAULT = 0x20000000;
	
	/**
	 * Passed to createLaw, this selects _defaultLaw; findLawId also returns -1 when nothing
	 * matches, so passing its miss to createLaw silently yields the default law.
	 */
	public static final int IDLAW_DEFAULT = -1;

	public static boolean isFacultativOption(int option)
	{
		return (option & OPTIONAL_MASK) == OPTIONAL_MASK;
	}

	public static int getFacultativOption(int realOption)
	{
		return realOption |OPTIONAL_MASK;
	}
	
	public static int getRealOption(int option)
	{
		return option & REAL_MASK;
	}
	
	/**
	 * Maps a manager id to a class name that getManager instantiates through a public no-argument
	 * constructor.
	 */
	private static final Map<String,String>	__classFactories = new HashMap<String,String>();
	static 
	{
		__classFactories.put("Delay10","Moca.MoK10LawManager");
		__classFactories.put("Delay12","Moca.MoK12DelayManager");
		__classFactories.put("Fire12","Moca.MoK12FireManager");
		__classFactories.put("Aralia","Bool.Law.ArlLawManager");
	}
	
	/**
	 * Registry shared by all managers; getManager fills it lazily and addManager also registers
	 * each manager's parameter manager chain.
	 */
	private static final Map<String,LawManager>	__managers = new HashMap<String,LawManager>(); 
	public static void addManager(LawManager mng)
	{
		// Checked only when assertions are enabled; otherwise a duplicate id replaces the earlier
		// entry, and a parameter manager shared by two managers trips this assertion on its second
		// registration.
		assert !__managers.containsKey(mng._id):"LawManager ["+mng._id+"] already added\n";
		__managers.put(mng._id,mng);

		LawManager paramMng = mng.getParamManager();
		if(paramMng != null)
		{
			addManager(paramMng);
		}
	}
	
	/**
	 * Never returns null: an id that is neither registered nor in the factory table gives
	 * Class.forName(null), whose NullPointerException is rethrown as a RuntimeException like any
	 * other reflection failure.
	 */
	public static LawManager getManager(String id)
	{
		LawManager mng = __managers.get(id);
		if(mng==null)
		{
			String cl = __classFactories.get(id);
			try
			{
				mng = (LawManager) Class.forName(cl).getConstructor().newInstance();
				// Stored under the new instance's own _id, so if that differs from the requested
				// id, the next call builds another instance.
				LawManager.addManager(mng);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return mng;
	}
	
	protected String _id;
	
	/**
	 * Searched linearly; list order is definition order, which getLaws reports and which decides
	 * ties in the export and XML-key lookups.
	 */
	protected ArrayList<LawData>		_laws; 
	protected HashMap<Integer,ParamData>	_params;

	/**
	 * Supplies the laws that parseParam may nest as parameters and that createUncertaintyLaw
	 * builds; null means no nesting.
	 */
	protected LawManager				_paramManager;
		
	protected int _defaultLaw;

	public LawManager(String id)
	{
		this(id,IDLAW_DEFAULT);
	}
	
	public LawManager(String id,int defaultLaw)
	{
		_id = id;
		_laws = new ArrayList<LawData>();
		_params = new HashMap<Integer, ParamData>();
		_paramManager = null;
		_defaultLaw = defaultLaw;
	}

	public void setParamManager(LawManager mng)
	{
		_paramManager = mng;
	}
	
	public LawManager getParamManager()
	{
		return _paramManager;
	}
	
	public abstract boolean containsFunction(String name);
	
	public String getID(){return _id;}
	/**
	 * Returns the first law with that id, or null.
	 */
	protected final LawData findLaw(int id)
	{
		for (Iterator iter = _laws.iterator(); iter.hasNext();)
		{
			LawData cur = (LawData) iter.next();
			if(cur.getLawDataId() == id)
				return cur;
		}
		return null;
	}
	
	/**
	 * Only the input is trimmed and upper-cased, so a law matches only if its code is stored in
	 * upper case: " norm " is compared as "NORM".
	 */
	public final int findLawId(String code)
	{
		String reformatCode = code.trim().toUpperCase();
		for (Iterator iter = _laws.iterator(); iter.hasNext();)
		{
			LawData cur = (LawData) iter.next();
			if(reformatCode.equals(cur.getLawCode()))
				return cur.getLawDataId();
		}
		return -1;
	}

	/**
	 * The three-argument forms reuse export as the law code and use version 0.
	 */
	public final boolean defineLaw(int id,String lbl,String export)
	{
		return defineLaw(id, export, lbl, export, 0,false);
	}
	
	public final boolean defineLaw(int id,String lbl,String export,boolean exprList)
	{
		return defineLaw(id, export, lbl, export, 0,exprList);
	}
	
	public final boolean defineLaw(int id, String code,String lbl,String export, int version)
	{
		return defineLaw(id, code, lbl, export, version,false);
	}

	public final boolean defineLaw(int id, String code,String lbl,String export, int version, boolean exprList)
	{
		return defineLaw(id, code, lbl, export, null, version, exprList, null);
	}

	public final boolean defineLaw(int id, String code,String lbl,String export, int version, boolean exprList, String helpID)
	{
		return defineLaw(id, code, lbl, export, null, version, exprList, helpID);
	}

	public final boolean defineLaw(int id, String code,String lbl,String export, String xmlExport, int version, boolean exprList)
	{
		return defineLaw(id, code, lbl, export, xmlExport, version, exprList, null);
	}

	/**
	 * Redefining an id removes the old entry and appends the new one at the end, and the result is
	 * false in that case. If another law already has this export and no xmlExport is given, that
	 * older law's XML key becomes "export-id": law 3 exporting "norm" is rekeyed "norm-3" when law
	 * 7 also exports "norm", so the two keys stay distinct.
	 */
	public final boolean defineLaw(int id, String code,String lbl,String export, String xmlExport, int version, boolean exprList, String helpID)
	{
		LawData old = findLaw(id);
		if(old!=null)
		{
			_laws.remove(old);
		}
		
		int oldIDExport = findIdLawFromExport(export);
		if(oldIDExport!= -1 && xmlExport==null)
		{
			LawData oldExport = findLaw(oldIDExport);
			oldExport.setXmlKey(oldExport.getExportEngine()+"-"+oldIDExport);
		}

		if(xmlExport==null)
			xmlExport = export;

		_laws.add(new LawData(id, code, lbl, export, xmlExport,helpID, version, exprList));
		return (old==null);
	}
	
	public final int getNbrLaw(){return _laws.size();}
	
	public final int[] getLaws()
	{
		int[] result = new int[_laws.size()];
		for (int i=0;i<_laws.size();i++) 
		{
			result[i] = _laws.get(i).getLawDataId();
		}
		return result;
	}

	/**
	 * -1 signals an unknown law, since a known law may have zero parameters.
	 */
	public final int getNbrParam(int idLaw)
	{
		LawData law = findLaw(idLaw);
		if(law != null)
			return law.size();
		return -1;
	}

	/**
	 * Returns null, not an empty array, for an unknown law; the ids come in parameter position
	 * order.
	 */
	public final int[] getParams(int idLaw)
	{
		int[] result = null;
		LawData law = findLaw(idLaw);
		if(law != null)
		{
			result = new int[law.size()];
			for (int i=0;i<law.size();i++) 
			{
				result[i] = law.get(i);
			}
		}
		return result;
	}
	
	public final String getLawLabel(int idLaw)
	{
		LawData law = findLaw(idLaw);
		if(law==null)
			return "";
		return ResCvt.getString(law.getLabel());
	}
	
	public final String getLawDesc(int idLaw)
	{
		LawData law = findLaw(idLaw);
		if(law==null)
			return "";
		return ResCvt.findString(law.getDesc());
	}
	
	public final String getLawExport(int idLaw)
	{
		LawData law = findLaw(idLaw);
		if(law==null)
			return "";
		return law.getExportEngine();
	}
	
	/**
	 * Builds "Lois.Lois.5" for a defined law 5, and "Lois.Lois" alone when the law is unknown.
	 */
	public final String getLawHelp(int idLaw)
	{
		LawData law = findLaw(idLaw);
		StringBuilder sb = new StringBuilder("Lois.Lois");
		if(law!=null)
		{
			sb.append(".");
			sb.append(idLaw);
		}
		return sb.toString();
	}
	
	public final int getLawVersion(int idLaw)
	{
		LawData law = findLaw(idLaw);
		if(law==null)
			return 0;
		return law.getVersion();
	}
	
	/**
	 * Scans the whole list without stopping, so the id of the last law with this export wins; -1
	 * if none.
	 */
	protected final int findIdLawFromExport(String export)
	{
		int i = -1;
		for (Iterator iter = _laws.iterator(); iter.hasNext();)
		{
			LawData lawData = (LawData) iter.next();
			if(export.equals(lawData.getExportEngine()))
			{
				i = lawData.getLawDataId();
			}
		}
		return i;
	}
	
	public final String getLawXmlKey(int idLaw)
	{
		LawData law = findLaw(idLaw);
		if(law==null)
			return "Error";
		return law.getXmlKey();
	}
	
	/**
	 * Like findIdLawFromExport, the last match wins.
	 */
	public final int findIdLawFromXmlKey(String xmlKey)
	{
		int i = -1;
		for (Iterator iter = _laws.iterator(); iter.hasNext();)
		{
			LawData lawData = (LawData) iter.next();
			if(xmlKey.equals(lawData.getXmlKey()))
			{
				i = lawData.getLawDataId();
			}
		}
		return i;
	}
	
	/**
	 * _opt holds option bits whose sign bit marks a facultative parameter; _numberDataPerRow stays
	 * -1 until set and is read only for list-of-value parameters.
	 */
	protected class ParamData
	{
		public int _paramDataId;
		public String _label;
		public String _symbol;
		public String _toolTip;
		private ParameterMathType _mathType;
		public int _type;
		public double _default;
		public int _opt;
		public int _numberDataPerRow = -1;
		
		public ParamData(int id,String lbl,int idType,double def,String symbol,String toolTip)
		{
			_paramDataId = id;
			_label = lbl;
			_type = idType;
			_default = def;
			_opt = 0;
			_symbol = symbol;
			// A missing tooltip falls back to the resource key label + "_DESC", e.g. "SIGMA" gives
			// "SIGMA_DESC".
			if(toolTip!=null)
				_toolTip = toolTip;
			else
				_toolTip = lbl+"_DESC";
		}
		
		public int getType()
		{
			return _type;
		}
		
		public ParameterMathType getMathType()
		{
		    return _mathType;
		}
		
		public void setMathType(ParameterMathType mathType)
		{
		    _mathType = mathType;
		}
		
		public int getNumberDataPerRow()
		{
            return _numberDataPerRow;
		}
		
		public void setNumberDataPerRow(int number)
		{
		    _numberDataPerRow = number;
		}
	}
	
	public boolean defineParam(int id,String lbl,int type, double def)
	{
		return defineParam(id, lbl, type, def, null);
	}
	
	public boolean defineParam(int id,String lbl,int type, double def,String symbol)
	{
		return defineParam(id, lbl, type, def, symbol, null);
	}
	
	/**
	 * Double.MIN_VALUE, the smallest positive double, is rejected as a default. A duplicate id
	 * replaces the stored definition before the assertion runs, so with assertions off the call
	 * returns false but the new definition is kept.
	 */
	public boolean defineParam(int id,String lbl,int type, double def,String symbol,String toolTip)
	{
		if(def==Double.MIN_VALUE)
		{
			throw new IllegalArgumentException("Default Value can't be Double.MIN_VALUE");
		}
		ParamData old = _params.put(id, new ParamData(id, lbl, type, def, symbol, toolTip));
		assert old == null;
		return (old==null);
	}
	
	/**
	 * Unknown ids are ignored; the whole option value is replaced, for example with
	 * getFacultativOption(x).
	 */
	public void setParamOpt(int idParam,int option)
	{
		ParamData param = _params.get(idParam);
		if(param!=null)
		{
			param._opt = option;
		}
	}
    
    public void setParamNumberPerRows(int idParam, int numberPerRows)
    {
        ParamData param = _params.get(idParam);
        if (param != null)
        {
            param._numberDataPerRow = numberPerRows;
        }
    }
	
	/**
	 * Returns false and changes nothing unless both the law and the parameter are already defined.
	 * The order of calls sets parameter positions, which createLaw and parseLaw follow; a repeated
	 * parameter is caught only by the assertion.
	 */
	public boolean addParam(int idLaw, int idParam)
	{			
		LawData law = findLaw(idLaw);
		ParamData param = _params.get(idParam);
		if(law==null || param==null)
		{
			return false;
		}
		assert !law.contains(idParam);
		law.add(idParam);
		return true;
	}
	
    public boolean isLawExpressionList(int idLaw)
    {
    	LawData law = findLaw(idLaw);
    	return (law!=null && law.isExpressionList());
    }
    
	public String getParamLabel(int idParam)
	{
		ParamData param = _params.get(idParam);
		if(param==null)
			return "Error";
		return ResCvt.getString(param._label);
	}

	/**
	 * Three outcomes: "Error" for an unknown id, null when no symbol was given, otherwise the
	 * resolved resource string.
	 */
	public String getParamSymbol(int idParam)
	{
		ParamData param = _params.get(idParam);
		if(param==null)
			return "Error";
		if(param._symbol==null)
			return null;
		return ResCvt.getString(param._symbol);
	}
	
	public String getParamToolTip(int idParam)
	{
		ParamData param = _params.get(idParam);
		if(param==null)
			return "Error";
		if(param._toolTip==null)
			return null;
		return ResCvt.findString(param._toolTip);
	}
	
	public ParameterMathType getParamMathType(int idParam)
    {
        ParamData param = _params.get(idParam);
        if (param == null) return null;
        return param.getMathType();
    }
	
	/**
	 * Unlike the getters, an unknown id is not tolerated: with assertions off it fails with a
	 * NullPointerException.
	 */
	public void setParamMathType(int idParam, ParameterMathType mathType)
	{
	    ParamData param = _params.get(idParam);
	    assert (param != null);
	    param.setMathType(mathType);
	}
	
	public int getParamType(int idParam)
	{
		ParamData param = _params.get(idParam);
		if(param==null)
			return -1;  
		return param.getType();
	}
    
    /**
     * idParam is a position in the law, turned into a parameter id by law.get. Laws unknown here
     * are looked up in the parameter manager, and only list-of-value parameters report a row
     * count.
     */
    public int getParamNumberPerRow(int idLaw, int idParam)
    {
        LawData law = findLaw(idLaw);
        if ((law == null) && (getParamManager() != null))
        {
            return getParamManager().getParamNumberPerRow(idLaw, idParam);
        }
        else if (law == null)
        {
            return -1;
        }

        int idParamLaw = law.get(idParam);
        if (idParamLaw == -1)
            return -1;
        ParamData param = _params.get(idParamLaw);
        if ((param != null) && (param.getType() == LawManager.PARAM_TYPE_LIST_OF_VALUE)) 
        { 
            return param.getNumberDataPerRow();
        } 
        else 
        {
            return -1;
        }
    }
    
    /**
     * Same position-based lookup and delegation to the parameter manager as getParamNumberPerRow.
     */
    public boolean isParamWithList(int idLaw, int idParam)
    {
        LawData law = findLaw(idLaw);
        if ((law == null) && (getParamManager() != null))
        {
            return getParamManager().isParamWithList(idLaw, idParam);
        }
        else if (law == null)
        {
            return false;
        }
        int idParamLaw = law.get(idParam);
        if (idParamLaw == -1)
            return false;
        int type = getParamType(idParamLaw);
        return (type == LawManager.PARAM_TYPE_LIST_OF_VALUE);
    }

	public double getDefValue(int idParam)
	{
		ParamData param = _params.get(idParam);
		if(param==null)
			return 0;
		return param._default;
	}
	
	/**
	 * Compares the whole option value, so an option stored as getFacultativOption(2) does not
	 * equal 2; isFacultativParam tests only the sign bit.
	 */
	public boolean isParamOpt(int idParam, int optType)
	{
		ParamData param = _params.get(idParam);
		assert param!=null;
		if(param==null)
			return false;
		return param._opt == optType;
	}
	
	public boolean isFacultativParam(int idParam)
	{
		ParamData param = _params.get(idParam);
		assert param!=null;
		if(param==null)
			return false;
		return isFacultativOption(param._opt);
	}

	public String getParamFileExtension(int idParam)
	{
		return "txt";
	}
	
	
	public final int getOpt(int idParam)
	{
		ParamData param = _params.get(idParam);
		if(param==null)
			return 0;
		return param._opt;
	}
	
	/**
	 * createParam turns both value and list-of-value types into a ParamValue holding the default;
	 * only parseParam treats list-of-value text differently.
	 */
	public static final int PARAM_TYPE_VALUE = 0;
	public static final int PARAM_TYPE_FILE = 1;
	public static final int PARAM_TYPE_LIST_OF_VALUE = 2;
	
	/**
	 * An unknown law fails the assertion, or with assertions off throws NullPointerException at
	 * datalaw.size(). The result is null if any linked parameter id has no definition.
	 */
	public final Law createLaw(int idLaw)
	{
		if(idLaw==IDLAW_DEFAULT)
			idLaw = _defaultLaw;
		assert idLaw!=IDLAW_DEFAULT;
		LawData datalaw = findLaw(idLaw);
		assert datalaw != null:"No law (" + idLaw + ")";
		Law create = new Law(idLaw,this);
		for (int i=0;i<datalaw.size();i++) 
		{
			Param par = createParam(datalaw.get(i));
			if(par == null) 
				return null;
			create.setParamAt(i, par);
		}
		return create;
	}

	/**
	 * Returns null for an undefined id or an unrecognised type.
	 */
	public final Param createParam(int idParam)
	{
		ParamData data = _params.get(idParam);
		if(data==null)
		{
			return null;
		}
		int paramType = data.getType();
		if(paramType == PARAM_TYPE_VALUE)
		{
			return new ParamValue(idParam, this, data._default);
		}
		else if(paramType == PARAM_TYPE_FILE)
		{
			return new ParamFile(idParam, this);
		}
		else if(paramType == PARAM_TYPE_LIST_OF_VALUE)
		{
			return new ParamValue(idParam, this, data._default);
		}
		else
		{
			assert false;
		}
		return null;
	}
	
	/**
	 * Picks the first parameter-manager law whose export equals lawName, else that manager's
	 * default law.
	 */
	public Law createUncertaintyLaw(String lawName)
	{
		assert _paramManager!=null;
		if(_paramManager==null)
			return null;
		int[] laws = _paramManager.getLaws();
		for (int i=0;i<laws.length;i++) 
		{
			int lawID = laws[i];
			if(_paramManager.getLawExport(lawID).equals(lawName))
			{
				return _paramManager.createLaw(lawID);
			}
		}
		return _paramManager.createLaw(IDLAW_DEFAULT);
	}
	
	/**
	 * Law identifiers must start with a letter and allow letters, digits, '-' and '_'; general
	 * identifiers may also start with '_' and contain '.', so "a.b" is an identifier but not a law
	 * identifier.
	 */
	protected static Pattern __lawIdentifierPattern 	= Pattern.compile("[a-zA-Z][a-zA-Z0-9\\-_]*");
	protected static Pattern __identifierPattern 		= Pattern.compile("[a-zA-Z_][a-zA-Z0-9\\-_\\.]*");
	
	public boolean isLawIdentifier(String str)
	{
		return __lawIdentifierPattern.matcher(str).matches();
	}
	
	public boolean isIdentifier(String str)
	{
		return __identifierPattern.matcher(str).matches();
	}
	
    /**
     * Used both as the tokenizer delimiter in parseParam and as the joiner in
     * writeForEngineParams, so an override keeps reading and writing in step.
     */
    public String separator(boolean exprList)
	{
		return " ";
	}
	
	public Param parseParam(String str,int idLaw,int idParam) throws LawException
	{
		StringTokenizer st = new StringTokenizer(str);
		return parseParam(st, idLaw, idParam);
	}
	
	/**
	 * Consumes tokens from a tokenizer shared with the caller and with nested law parses. When
	 * input is exhausted, a facultative parameter becomes a ParamOpt and any other parameter
	 * raises LawException.
	 */
	protected Param parseParam(StringTokenizer st,int idLaw,int idParam) throws LawException
	{
		if(!st.hasMoreTokens())
		{
			if(isFacultativParam(idParam))
			{
				return new ParamOpt(idParam, this);
			}
			throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
		}
		String token = null;
		boolean isLawExpressionList = isLawExpressionList(idLaw);
		
		boolean listOfValueParameter = (getParamType(idParam) == LawManager.PARAM_TYPE_LIST_OF_VALUE);
        // A list-of-value parameter consumes every remaining token, joined by the separator, so
        // any later parameter of the same law finds no tokens.
        if (listOfValueParameter)
        {    
            StringBuilder params = new StringBuilder();
            while (st.hasMoreElements())
            {
                params.append(st.nextElement());
                if (st.hasMoreElements())
                    params.append(separator(isLawExpressionList));
            }
            token = params.toString();
        }
        else
        {
            // nextToken with a delimiter argument also switches the delimiter set for every later
            // read from this tokenizer.
            token = st.nextToken(separator(isLawExpressionList));
        }
		
		// An identifier is first tried as a law of the parameter manager. If that parse throws
		// before reading any token, the identifier is kept as a named parameter.
		if(!listOfValueParameter && isIdentifier(token))
		{
			if(_paramManager != null)
			{
				int left = st.countTokens();
				try
				{
					Law law = _paramManager.parseLaw(token,st);
					return createParamLaw(idParam, law);
				}
				catch (LawException e)
				{
					// A nested law that consumed tokens and then failed cannot be rewound, so its
					// error propagates.
					if(st.countTokens() != left)
						throw e;
					// no token read: kept as a named parameter
				} 
			}
			return new ParamNamed(idParam, this,token);
		}
		// The joined list text is kept as a named parameter and never parsed as a number.
		if(listOfValueParameter)
		{
			return new ParamNamed(idParam, this,token);
		}
        // Any other token must parse as a double: "2.5" gives a ParamValue of 2.5, while "x!"
        // fails both the identifier check and the parse and raises LawException.
        try 
        { 
			double value = Double.parseDouble(token);
			return new ParamValue(idParam, this, value);
        }
        catch (NumberFormatException e) 
        {
        	throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
        }
	}
	
	public abstract ParamLaw createParamLaw(int idParam, Law law);

	/**
	 * The first token must be a law identifier; "norm 0 1" selects the law exporting "norm" and
	 * leaves "0" and "1" for its parameters.
	 */
	public Law parseLaw(String str) throws LawException
	{
		StringTokenizer st = new StringTokenizer(str);
		if(!st.hasMoreTokens())
		{
			throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
		}
		String token = st.nextToken();
		if(!isLawIdentifier(token))
		{
			throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM")+" "+token);
		}
		return parseLaw(token,st);
	}

	/**
	 * Matches the export name exactly, using the first law in list order, and parses the
	 * parameters in position order. Tokens left after the last parameter are not read or reported.
	 */
	protected Law parseLaw(String token, StringTokenizer st) throws LawException
	{
		for (Iterator iter = _laws.iterator(); iter.hasNext();)
		{
			LawData cur = (LawData) iter.next();
			if(cur.getExportEngine().compareTo(token)==0)
			{
				Law result = new Law(cur.getLawDataId(),this);
				for(int i=0;i<cur.size();i++)
				{
					int idParam = Integer.valueOf(cur.get(i));
					result.setParamAt(i, parseParam(st,cur.getLawDataId(),idParam));
				}
				return result;
			}
		}
		throw new LawException(ResCvt.getString("VERIFY_LAW_UNKNOWNID")+" "+token);
	}

	/**
	 * For 101 this prints false, then -2147483547 (101 | 0x80000000), then true, then 101 again.
	 */
	public static void main(String[] args)
	{
		int pl = 101;
		System.out.println("type = "+String.valueOf(pl));
		System.out.println("optionel :"+LawManager.isFacultativOption(pl));
		int opt = getFacultativOption(pl);
		System.out.println("valeu opt ="+opt);
		System.out.println("valeu opt est optionelle :"+LawManager.isFacultativOption(opt));
		System.out.println("reelle depuis opt = "+LawManager.getRealOption(opt));
	}
	
	/**
	 * Produces "factor(F," + export + prefix + parameters + suffix + ")", with the factor parts
	 * only when a factor exists and withLawFactor allows it. A law "norm" with parameters 0 and 1
	 * and prefix " " gives "norm 0 1". On a false result, sb already holds the partial text.
	 */
	protected final boolean writeForEngine(Law law,
		Appendable sb, 
		EvaluateHelper evaluator,
		boolean positized,
        EngineManager engine,
        String paramPrefix,
        String paramSuffix, 
        OptionsToolsInterface opts) throws IOException
    {
		FormatLogicals modifierFactor = law.getFactorModifier();
		if(modifierFactor!=null && withLawFactor(opts))
        {
		    sb.append("factor(");
		    sb.append(engine!=null ? engine.toEngineCode(modifierFactor) : modifierFactor.getFormatedText());
		    sb.append(",");
        }
		sb.append(getLawExport(law.getID()));
		sb.append(paramPrefix);
		boolean ret = writeForEngineParams(law, sb, evaluator, positized, engine);
		sb.append(paramSuffix);
		if(modifierFactor!=null && withLawFactor(opts))
		    sb.append(")");
		return ret;
	}
	
	
	/**
	 * Called once before and once after the law text, so an override must give the same answer
	 * both times or the parentheses won't balance.
	 */
	protected boolean withLawFactor(OptionsToolsInterface opts) { return true;}

	/**
	 * Each parameter is written to its own buffer first. Empty output from a facultative parameter
	 * is dropped, and separators go only between non-empty pieces, so pieces "0", "" and "1" give
	 * "0 1". Writing stops at the first parameter that fails.
	 */
	private final boolean writeForEngineParams(Law law, 
            Appendable sb, 
            EvaluateHelper evaluator,
            boolean positized,
            EngineManager engine) throws IOException
	{    
		boolean written = false;
		for (int i=0;i<law.getNbrParam();i++)
		{
			StringBuffer paramStr = new StringBuffer();
			Param param = law.getParamAt(i);
			if(!param.writeForEngine(paramStr, evaluator, positized, engine))
			{
				return false;
			}
			if((paramStr.length()!=0)||(!isFacultativParam(param.getID())))
			{
				if(paramStr.length()>0 && written) 
					sb.append(separator(law.isExpressionList()));
				if(paramStr.length()>0)
					written = true;
				sb.append(paramStr.toString());
			}
		}
		return true;
	}

	public boolean writeForEngine(Law law,Appendable sb,
		EvaluateHelper evaluator,
		boolean positized,
        EngineManager engine, 
        OptionsToolsInterface computationOpts) throws IOException
    {
        // A transformable law is replaced by createTransformedLaw's result before writing; by
        // default isTransformableLaw is false.
        if (isTransformableLaw (law.getID ())) {
            Law newlaw = createTransformedLaw (law, evaluator);
            return writeForEngine (newlaw, sb, evaluator, positized, engine, " ", "", computationOpts);
        } else
            return writeForEngine (law, sb, evaluator, positized, engine, " ", "", computationOpts);
    }

    /**
     * Writes the same text as writeForEngine, minus the transformation step, unless a subclass
     * overrides it.
     */
    public boolean writeForUser (
        Law law,
        Appendable sb, 
        EvaluateHelper evaluator,
        boolean positized, 
        EngineManager engine, 
        OptionsToolsInterface computationOpts) throws IOException 
    {
        return writeForEngine (law, sb, evaluator, positized, engine, " ", "", computationOpts);
    }

    public boolean writeForModel (
        Law law,
        Appendable sb, 
        EvaluateHelper evaluator,
        boolean positized, 
        EngineManager engine, 
        OptionsToolsInterface computationOpts) throws IOException 
    {
        return writeForEngine (law, sb, evaluator, positized, engine, " ", "", computationOpts);
    }
    
    public boolean isTransformableLaw (int lawID) {
        return false;
    }

    /**
     * Looks the id up in the parameter manager's law list, not in this manager's.
     */
    public final boolean isIncertitudeLaw (int lawID) { return getParamManager()!=null && getParamManager().findLaw (lawID)!=null;}

	public Law createTransformedLaw(Law law, EvaluateHelper evaluator){return null;}
	
	/**
	 * Unlike the other law getters, an unknown id throws NullPointerException instead of returning
	 * a default.
	 */
	public final String getLawCode(int id){return this.findLaw(id).getLawCode();}

    public int[] getAvailableLaws () {
        return getLaws ();
    }
	
}

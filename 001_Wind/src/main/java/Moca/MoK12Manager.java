/*
 * Turns exported law text into Law objects and their parameters for the MoK12 engine. parseLaw
 * checks the whole text with MoKSimulator.verifyCode and reads the leading identifier. It then
 * matches that identifier against the export name of each defined law and cuts the remaining text
 * into parameter pieces with nextBegin. Each piece goes to parseParam, which builds an optional,
 * numeric or named-code parameter. convertString tries the "Delay12" manager first and falls back
 * to the Fire12 manager.
 */
package Moca;

import Cvt.Law.Law;
import Cvt.Law.LawData;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamLaw;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamOpt;
import Cvt.Law.ParamValue;
import Cvt.Res.ResCvt;

import Moca.Functions.Moca12FuncRetriever;

import Util.Exception.GrifException;

import com.draririo.moca.MoK12HelpVerifySyntax;
import com.draririo.moca.MoKSimulator;
import com.draririo.moca.MocaException;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MoK12Manager extends LawManager {
    
	public MoK12Manager(String id) {
		super(id);
	}
	@Override
	public String separator(boolean exprList_param) {
		return ",";
    }
    public ParamLaw createParamLaw(int id_param, Law law) {
    	return new ParamLawMoca(id_param, this, law);
    }
    
    /**
     * One static helper is shared by every manager instance; each caller sets its target and code
     * right before verifyCode, so that order must be kept.
     */
    private static MoK12HelpVerifySyntax __VSyntax = new MoK12HelpVerifySyntax();
        
    protected MoK12HelpVerifySyntax getHlpSyntax() {
    	return __VSyntax;
    }
	/**
	 * Empty text or a facultative parameter gives ParamOpt. A non-array parameter is first tried
	 * as a plain number, so "2.5" becomes a ParamValue. Any other text is syntax-checked as code
	 * with the array or scalar target and kept verbatim in a ParamNamed.
	 */
	public Param parseParam(String str, int id_law, int id_param) throws LawException {
		if (str.length() == 0 || isFacultativParam(id_param)) {
			return new ParamOpt(id_param, this);
		}
		// A parameter counts as an array when option 105 is set or its type is 2; arrays skip the
		// numeric attempt and are verified with target 2 instead of 1.
		boolean isTab = (isParamOpt(id_param, 105) || (getParamType(id_param) == 2));
        final MoK12HelpVerifySyntax hlpSyntax = getHlpSyntax();
		hlpSyntax.setTarget(isTab ? 2 : 1);
        
		// MOKA Valeur
		if (!isTab) {
			try {
				double value =  Double.parseDouble(str);
				return new ParamValue(id_param, this, value);
			} catch(NumberFormatException e2) {
			}
		}
		// MOKA  Code
		hlpSyntax.setCode(str);
		try {
			MoKSimulator.verifyCode(hlpSyntax);
		} catch (MocaException me) {
			throw new LawException( ResCvt.getString("GLOBAL_SYNTAX_ERROR") + '\n' + me.getMessage());
        } catch (Exception e) {
			throw new LawException( ResCvt.getString("GLOBAL_SYNTAX_ERROR") + '\n' + e.getMessage());
		}
		return new ParamNamed(id_param, this, str);
	}
	public Param parseParam(StringTokenizer st, int id_law, int id_param) throws LawException {
		throw new UnsupportedOperationException("Internal error");
	}
	
	/**
	 * Captures the leading identifier plus the whitespace around it, so m.end() lands on the first
	 * parameter: for "sol 1,2" the token is "sol" and b is 4.
	 */
	protected static  Pattern __findLawPattern = Pattern.compile("^\\s*([a-zA-Z][a-zA-Z0-9\\-_]*)\\s*");
	
	public Law parseLaw(String str) throws LawException {
		final MoK12HelpVerifySyntax hlpSyntax = getHlpSyntax();
		hlpSyntax.setTarget(5);
		hlpSyntax.setCode(str);
		try {
			MoKSimulator.verifyCode(hlpSyntax);
		} catch (MocaException me) {
			throw new LawException( ResCvt.getString("GLOBAL_SYNTAX_ERROR") + '\n' + me.getMessage());
        }
		Matcher m = __findLawPattern.matcher(str);
		if (m.find()) {
			int b = m.end();
			String token = m.group(1);
			// b holds the start of the next parameter's text and becomes -1 once the text is used
			// up; after that, each remaining parameter must be facultative or parsing fails.
			for (LawData cur : _laws) {
				if (cur.getExportEngine().compareTo(token) == 0) {
					int id_law = cur.getLawDataId();
					Law law = new Law(id_law, this);
					StringBuilder sb = new StringBuilder(str);
					for (int i=0; i<cur.size(); i++) {
						int id_param = cur.get(i);
						if (b == -1) {
							if (!isFacultativParam(id_param)) {
								throw new LawException( ResCvt.getString("VERIFY_LAW_PARAM_NUMBER"));
							}
							law.setParamAt(i, new ParamOpt(id_param, this));
							continue;
						}
						// An option-105 parameter takes all the remaining text, commas included,
						// so it must be the last one that receives text.
						if (isParamOpt(id_param, 105)) {
							law.setParamAt(i, parseParam(sb.substring(b), id_law, id_param));
							b = -1;
						} else {
							if (getParamType(id_param) == 2) {
								law.setParamAt(i, parseParam(sb.substring(b), id_law, id_param));
								b = -1;
							} else {    							
								if (b >= sb.length() && !isFacultativParam(id_param)) {
									throw new LawException( ResCvt.getString("VERIFY_LAW_PARAM_NUMBER"));
								}
								// next is the index just past the separating comma, and
								// substring(b, next-1) drops that comma. For "spec 3,x", b=5 and
								// next=7 give "3", then b=7 gives "x".
								int next = (b < sb.length()) ? nextBegin(sb, b) : -1;
								if (next == -1) {	
									law.setParamAt(i, parseParam(sb.substring(b), id_law, id_param));
									b = -1;
								} else {
    								law.setParamAt(i, parseParam(sb.substring(b, next-1), id_law, id_param));
									b = next;
								}
							}
						}
					}

					return law;
				}
			}
			// The text passed the syntax check, but its identifier matches no law this manager
			// defines.
			throw new LawException( ResCvt.getString("VERIFY_LAW_UNKNOWNID") + token);
		}
		throw new LawException("Parsing internal error");
	}
	
	/**
	 * Walks forward from ptr and tracks parenthesis depth, so commas inside calls do not split
	 * parameters. It returns the index after the first comma at depth 0, or -1 when the text ends
	 * balanced. It throws on a stray ')', on an unclosed '(' and on a comma as the last character.
	 */
	private int nextBegin(StringBuilder sb, int ptr) throws LawException {
		int state = 0;
		do {
			char car = sb.charAt(ptr);
    		if (car == '(') {
    			state++;
    		}
    		if (car == ')') {
				if (--state < 0) {
					throw new LawException("Internal Error");
				}
    		}
			if (car == ',' && state == 0) {
    			if (ptr+1 >= sb.length()) {
    				throw new LawException("Internal Error");
    			}
    			return ptr+1;
    		}
			ptr++;
		} while (ptr < sb.length());
		if (state == 0) {
			return -1;
		} else {
			throw new LawException("Internal Error");
		}
	}
	
	public Law parseLaw(String str, StringTokenizer itr) throws LawException {
		throw new UnsupportedOperationException("Internal error");
	}
	/**
	 * Any failure from the Delay12 manager is swallowed; only a Fire12 parsing error is reported,
	 * wrapped in a GrifException.
	 */
	public static final Law convertString(String exportedString) throws GrifException {
        try {
            return LawManager.getManager("Delay12").parseLaw(exportedString);
        } catch(Exception e) {
            // essai suivant avec Fire12
        }
        try {
            return LawManager.getManager(MoK12FireManager.ID).parseLaw(exportedString);
        } catch(LawException e) {
			throw new GrifException(e);
		}
	}
	/**
	 * Indique si txt contient une fonction personnalisée.
	 * @param txt String Texte à tester
	 * @return boolean
	 */
	public boolean containsFunction(String txt){
		return Moca12FuncRetriever.containsFunction(txt);
	}   
}
